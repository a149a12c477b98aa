package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

import javax.swing.SwingConstants;

/**
 * 左对齐
 */
public class AlignmentLeftAction extends AbstractAlignmentAction {
    /**
     * A toggle of the designer's toolbar.
     */
    public AlignmentLeftAction() {
        this(null);
    }

    /**
     * @param groupName the button group the toggle joins, apart from the designer's toolbar
     */
    public AlignmentLeftAction(String groupName) {
        super(SwingConstants.LEFT, groupName);
        this.setName(Inter.getLocText("StyleAlignment-Left"));
        this.setMnemonic('L');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/align_left.png"));
    }
}
