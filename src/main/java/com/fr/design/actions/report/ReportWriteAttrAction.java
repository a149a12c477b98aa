package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.dialog.ReportWriteAttrDialog;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 模板填报属性: the submitters and value verifiers of the report (for a work book, of its selected
 * sheet).
 */
public class ReportWriteAttrAction extends UndoableAction {

	public ReportWriteAttrAction() {
		super.setName(Inter.getLocText("M_Report-Report_Write_Attributes") + "...");
		this.setMnemonic('W');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/writeAttr.png"));
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();

		if (reportPane == null) {
			return false;
		}

		ReportWriteAttrDialog dialog = ReportWriteAttrDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));

		dialog.populate(reportPane.getReport());

		dialog.setVisible(true);

		// Only a confirming close writes the attributes back.
		if (dialog.getReturnValue() == 0) {
			dialog.update(reportPane.getReport());
			return true;
		}

		return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
