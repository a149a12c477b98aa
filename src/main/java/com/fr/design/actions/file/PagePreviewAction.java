/*
 * Print preview action. It finds the selected report frame in the designer and asks that frame for
 * a preview, while update leaves the enabled state to ActionUtils.checkContainReportEnabled.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

import java.awt.event.ActionEvent;

public class PagePreviewAction extends ReportAction {
	
	/**
	 * 打印预览
	 */
    public PagePreviewAction() {
        this.setName(Inter.getLocText("M-Print_Preview"));
        this.setMnemonic('v');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/preview.png"));
    }

    /**
     * 操作
     * @param evt     事件
     */
    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame toBePreview = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
        // With no selected report frame there is nothing to preview, so the action ends without
        // any message.
        if (toBePreview == null) {
            return;
        }

        toBePreview.printPreview();
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
