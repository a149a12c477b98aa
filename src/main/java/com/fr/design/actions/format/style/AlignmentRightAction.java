package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

import javax.swing.SwingConstants;

/**
 * 右对齐
 */
public class AlignmentRightAction extends AbstractAlignmentAction {
    /**
     * A toggle of the designer's toolbar.
     */
    public AlignmentRightAction() {
        this(null);
    }

    /**
     * @param groupName the button group the toggle joins, apart from the designer's toolbar
     */
    public AlignmentRightAction(String groupName) {
        super(SwingConstants.RIGHT, groupName);
        this.setName(Inter.getLocText("StyleAlignment-Right"));
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/align_right.png"));
    }
}
