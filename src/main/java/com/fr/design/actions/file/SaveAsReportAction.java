/*
 * Save-as action that hands the work to the designer frame. After a successful save it disables
 * itself until update re-checks through ActionUtils.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;

public class SaveAsReportAction extends ReportAction {
	/**
	 * 另存为
	 */
    public SaveAsReportAction() {
        this.setName(Inter.getLocText("M-Save_As") + "...");
        this.setMnemonic('A');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/saveAs.png"));
    }

    /**
     * 动作监听
     * @param evt    事件
     */
    public void actionPerformed(ActionEvent evt) {
        if (DesignerContext.getDesignerFrame().saveAsReport()) {
            // A false result leaves the enabled state unchanged.
            this.setEnabled(false);
        }
    }

    /**
     * 更新status
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
