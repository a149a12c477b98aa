package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

import javax.swing.SwingConstants;

/**
 * 居中
 */
public class AlignmentCenterAction extends AbstractAlignmentAction {
    /**
     * A toggle of the designer's toolbar.
     */
    public AlignmentCenterAction() {
        this(null);
    }

    /**
     * @param groupName the button group the toggle joins, apart from the designer's toolbar
     */
    public AlignmentCenterAction(String groupName) {
        super(SwingConstants.CENTER, groupName);
        this.setName(Inter.getLocText("StyleAlignment-Center"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/align_center.png"));
    }
}
