package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.DesignerFrame;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.GroupReportDialog;
import com.fr.report.GroupReport;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * @Description: 新建分组报表
 */
public class GroupReportAction extends UpdateAction {
    public GroupReportAction() {
        this.setName(Inter.getLocText("NewReport-GroupReport"));
        this.setMnemonic('G');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/report/groupReport.png"));
    }

    /**
     * Binds the data of a new group report in the binding dialog, then opens it in the designer.
     * Cancelling the dialog creates nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        GroupReport groupReport = new GroupReport();

        GroupReportDialog dialog = GroupReportDialog.showWindow(designerFrame);
        dialog.populate(groupReport);
        dialog.setVisible(true);
        if (dialog.getReturnValue() != 0) {
            return;
        }
        try {
            dialog.update(groupReport);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(designerFrame, e.getMessage());
            return;
        }
        // As after binding data to an open group report: no automatic recalculation, and the tag
        // elements built from the bound columns.
        groupReport.setAutoRecalculate(false);
        groupReport.generateTagElements();
        designerFrame.newReport(groupReport);
    }
}
