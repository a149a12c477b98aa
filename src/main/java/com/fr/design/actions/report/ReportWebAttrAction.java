/*
 * Edits the web attributes of the current report in a modal three-tab dialog. executeAction
 * fetches the report's ReportWebAttr, or a fresh one, and lets the toolbar, email and server
 * printer panes each read it. On OK it has each pane write into that same object before the object
 * is set on the report.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.web.ReportEmailPane;
import com.fr.design.web.ReportServerPrinterPane;
import com.fr.design.web.ReportToolBarPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * 模板Web属性: the toolbar, email and server printer settings of the report on the web, which
 * take the place of the server's.
 */
public class ReportWebAttrAction extends UndoableAction {

	public ReportWebAttrAction() {
		super.setName(Inter.getLocText("M_Report-Report_Web_Attributes") + "...");
		this.setMnemonic('E');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/webAttr.png"));
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();

		if (reportPane == null) {
			return false;
		}

		Report report = reportPane.getReport();
		// A report without web attributes is shown the defaults; they are attached on OK only.
		ReportWebAttr reportWebAttr = report.getReportWebAttr();
		if (reportWebAttr == null) {
			reportWebAttr = new ReportWebAttr();
		}

		// The dialog is owned by the window that holds the report pane.
		ReportWebAttrDialog dialog = ReportWebAttrDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
		dialog.populate(reportWebAttr);
		dialog.setVisible(true);

		// 0 is taken as OK. setReportWebAttr is what attaches a fresh object to a report that had
		// none; an existing one has already been edited in place by update.
		if (dialog.getReturnValue() == 0) {
			dialog.update(reportWebAttr);
			report.setReportWebAttr(reportWebAttr);
			return true;
		}

		return false;
	}

	/**
	 * Unlike the insert actions, this one needs no selection: enabling is left entirely to
	 * ActionUtils.checkContainReportEnabled.
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}

	/**
	 * The report's web panes, a tab each.
	 */
	static class ReportWebAttrDialog extends BaseDialog {
		/**
		 * These are kept as fields because populate and update need the panes after the tabs are
		 * built.
		 */
		private ReportToolBarPane toolBarPane;
		private ReportEmailPane emailPane;
		private ReportServerPrinterPane serverPrinterPane;

		static ReportWebAttrDialog showWindow(Window window) {
			if (window instanceof Frame) {
				return new ReportWebAttrDialog((Frame) window);
			}
			return new ReportWebAttrDialog((Dialog) window);
		}

		private ReportWebAttrDialog(Frame parent) {
			super(parent);
			initComponents();
		}

		private ReportWebAttrDialog(Dialog parent) {
			super(parent);
			initComponents();
		}

		/**
		 * Called from both constructors after the owner is set; each pane becomes one tab, in the
		 * order toolbar, email, server printers.
		 */
		protected void initComponents() {
			super.initComponents();
			JPanel contentPane = (JPanel) getContentPane();

			JTabbedPane tabbedPane = new JTabbedPane();
			contentPane.add(tabbedPane, BorderLayout.CENTER);
			toolBarPane = new ReportToolBarPane();
			tabbedPane.addTab(Inter.getLocText("ReportServerP-Toolbar"), toolBarPane);
			emailPane = new ReportEmailPane();
			tabbedPane.addTab(Inter.getLocText("Email"), emailPane);
			serverPrinterPane = new ReportServerPrinterPane();
			tabbedPane.addTab(Inter.getLocText("ReportServerP-Printers(Server)"), serverPrinterPane);

			contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

			setTitle(Inter.getLocText("M_Report-Report_Web_Attributes"));
			setModal(true);
			setSize(700, 500);
			GUIUtils.centerWindow(this);
		}

		/**
		 * All three panes read the same ReportWebAttr instance.
		 */
		void populate(ReportWebAttr reportWebAttr) {
			toolBarPane.populate(reportWebAttr);
			emailPane.populate(reportWebAttr);
			serverPrinterPane.populate(reportWebAttr);
		}

		void update(ReportWebAttr reportWebAttr) {
			toolBarPane.update(reportWebAttr);
			emailPane.update(reportWebAttr);
			serverPrinterPane.update(reportWebAttr);
		}
	}
}
