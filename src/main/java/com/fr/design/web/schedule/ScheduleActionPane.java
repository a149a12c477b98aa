/*
 * Swing panel that edits a ReportletScheduleAction: a table of ReportletInfo rows with add,
 * remove, edit and move buttons, four output-format check boxes, and a save-directory field.
 * populate copies the action's reportlet list, format flags and path into the widgets and
 * remembers the action. update writes the widget state back into that same remembered action, so
 * populate must run first or update does nothing. Add and edit open a ReportletInfoDialog and keep
 * its result only when getReturnValue is 0. checkButtonEnabled recomputes which row buttons are
 * enabled after each selection or list change.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.gui.ListTableModel;
import com.fr.design.gui.SelectFilePane;
import com.fr.web.schedule.ReportletInfo;
import com.fr.web.schedule.ReportletScheduleAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Schedule action panel.
 */
public class ScheduleActionPane extends JPanel {

    /**
     * Action last accepted by populate and the target that update writes into; it stays null until
     * populate receives a ReportletScheduleAction.
     */
    private com.fr.web.schedule.ScheduleAction scheduleAction;

    private JTable reportletGroupTable;
    private AbstractButton addButton, removeButton, editButton;
    private AbstractButton moveUpButton, moveDownButton;

    private JCheckBox savePDFCheckBox, saveExcelCheckBox, saveWordCheckBox, saveXMLCheckBox;
    private SelectFilePane selectFilePane;

    public ScheduleActionPane() {
		this.setLayout(new BorderLayout(0, 4));

		//主要部分
		JPanel c = new JPanel();
		this.add(c, BorderLayout.CENTER);
		c.setLayout(LayoutFactory.createBorderLayout());
		{
			JPanel p = new JPanel();
			c.add(p, BorderLayout.CENTER);
			p.setLayout(new BorderLayout(2, 0));
			p.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Schedule-Reportlet_Group")));
			{
				this.reportletGroupTable = new JTable();
				p.add(new JScrollPane(this.reportletGroupTable), BorderLayout.CENTER);
				// The model's list holds ReportletInfo objects, and populate and update cast the
				// model to ReportletInfoTableModel, so replacing this model would break both.
				this.reportletGroupTable.setModel(new ReportletInfoTableModel());
				this.reportletGroupTable.setAutoscrolls(true);
				// Every selection change re-runs checkButtonEnabled, so the row buttons follow the
				// selected row.
				this.reportletGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						checkButtonEnabled();
					}
				});

				//双击即可编辑
				this.reportletGroupTable.addMouseListener(new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {
						// Single clicks are ignored; a double click goes through editRow, which
						// edits the selected row or appends a new one when nothing is selected.
						if(e.getClickCount() < 2){return;}
						editRow();
					}
				});
			}
			JPanel updownButtonPane = new JPanel();
			p.add(updownButtonPane, BorderLayout.EAST);
			{
				updownButtonPane.setLayout(LayoutFactory.createBorderLayout());
				JPanel mainButtonPane = new JPanel();
				updownButtonPane.add(mainButtonPane, BorderLayout.NORTH);
				{
					// Five rows, one for each of the add, remove, edit, move-up and move-down
					// buttons.
					mainButtonPane.setLayout(new GridLayout(5, 1, 0, 2));
					this.addButton = new JButton(Inter.getLocText("Add"));
					this.addButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
					this.addButton.setMnemonic('A');
					this.addButton.addActionListener(addActionListener);
					mainButtonPane.add(addButton);
					
					this.removeButton = new JButton(Inter.getLocText("Remove"));
					this.removeButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
					this.removeButton.setMnemonic('R');
					this.removeButton.addActionListener(removeActionListener);
					mainButtonPane.add(removeButton);
					
					this.editButton = new JButton(Inter.getLocText("Edit"));
					this.editButton.setIcon(BaseUtils.readIcon("/com/fr/design/images/control/edit.png"));
					this.editButton.setMnemonic('E');
					this.editButton.addActionListener(editActionListener);
					mainButtonPane.add(editButton);
					
					// The move buttons come from GUICoreUtils bound to this table, and their
					// enabled state is then managed by checkButtonEnabled.
					this.moveUpButton = GUICoreUtils.createMoveUpButton(this.reportletGroupTable);
					mainButtonPane.add(moveUpButton);
					
					this.moveDownButton = GUICoreUtils.createMoveDownButton(this.reportletGroupTable);
					mainButtonPane.add(moveDownButton);
				}
			}
		}
		//底部
		JPanel southPane = new JPanel();
		c.add(southPane, BorderLayout.SOUTH);
		southPane.setLayout(new GridLayout(3, 1));
		{
			//保存类型
			JPanel saveTypePane = new JPanel();
			southPane.add(saveTypePane);
			saveTypePane.setLayout(new GridLayout(1, 4));
			saveTypePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Save")));
			
			this.savePDFCheckBox = new JCheckBox("PDF");
			saveTypePane.add(GUICoreUtils.createFlowPane(savePDFCheckBox,
					FlowLayout.CENTER));

			this.saveExcelCheckBox = new JCheckBox("Excel");
			saveTypePane.add(GUICoreUtils.createFlowPane(saveExcelCheckBox,
					FlowLayout.CENTER));

			this.saveWordCheckBox = new JCheckBox("Word");
			saveTypePane.add(GUICoreUtils.createFlowPane(saveWordCheckBox,
					FlowLayout.CENTER));
			
			this.saveXMLCheckBox = new JCheckBox("XML");
			saveTypePane.add(GUICoreUtils.createFlowPane(saveXMLCheckBox,
					FlowLayout.CENTER));

			//属性设置
			JPanel p = new JPanel();
			southPane.add(p);
			p.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Attributes")));
			p.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
			{
				JLabel fileLabel = new JLabel(Inter.getLocText("Path") + ":");
				p.add(fileLabel);

				this.selectFilePane = new SelectFilePane();
				// FlowLayout sizes children by preferred size, so this fixes the path field at 400
				// by 25 pixels.
				this.selectFilePane.setPreferredSize(new Dimension(400, 25));
				p.add(selectFilePane);
			}
		}
	}

    /**
     * Add reportlet info.
     */
    ActionListener addActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ReportletInfoDialog dialog = ReportletInfoDialog
					.showWindow(javax.swing.SwingUtilities
							.getWindowAncestor(ScheduleActionPane.this));

			dialog.setVisible(true);

			// A return value of 0 counts as confirmation; any other value discards what was
			// entered in the dialog.
			if (dialog.getReturnValue() == 0) {
				ReportletInfo it = dialog.update();
				ListTableModel model = (ListTableModel) reportletGroupTable
						.getModel();
				model.getList().add(it);
				model.fireTableDataChanged();
				// The new row is appended at the end, so the last row is selected; for example,
				// adding to 3 rows gives 4 rows and selects index 3.
				if (model.getRowCount() > 0) {
					reportletGroupTable.getSelectionModel()
							.setSelectionInterval(
									reportletGroupTable.getRowCount() - 1,
									reportletGroupTable.getRowCount() - 1);
				}
				checkButtonEnabled();
			}
		}
	};

    /**
     * Edit reportlet info;
     */
    ActionListener editActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			editRow();
		}
	};

    /**
     * Remove reportlet info;
     */
    ActionListener removeActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Button state is refreshed only when the removal call returns true.
			if (GUICoreUtils.removeJTableSelectedNodes(
					SwingUtilities.getWindowAncestor(reportletGroupTable),
					reportletGroupTable)) {
				checkButtonEnabled();
			}
		}
	};

    /**
     * Disables all four row buttons, then enables remove and edit for any selection, move up
     * unless the first row is selected, and move down unless the last row is selected. With 3
     * rows, selecting row 2 enables up but not down; with a single row neither is enabled.
     */
    private void checkButtonEnabled() {
		this.removeButton.setEnabled(false);
		this.editButton.setEnabled(false);
		this.moveUpButton.setEnabled(false);
		this.moveDownButton.setEnabled(false);

		int selectRow = this.reportletGroupTable.getSelectedRow();
		if (selectRow != -1) {
			int count = this.reportletGroupTable.getRowCount();
			this.removeButton.setEnabled(true);
			this.editButton.setEnabled(true);
			if (selectRow > 0) {
				this.moveUpButton.setEnabled(true);
			}
			if (selectRow < count - 1) {
				this.moveDownButton.setEnabled(true);
			}
		}
	}

    /**
     * Edit row.
     */
    final void editRow() {
		// The dialog is created before the selection is checked, so with no row selected it opens
		// unpopulated and its result is appended as a new row.
		ReportletInfoDialog dialog = ReportletInfoDialog
				.showWindow(javax.swing.SwingUtilities
						.getWindowAncestor(this));

		int selectedRow = this.reportletGroupTable.getSelectedRow();
		if (selectedRow != -1) {
			ReportletInfo oldValue = (ReportletInfo) ((ListTableModel) this.reportletGroupTable
					.getModel()).getList().get(selectedRow);
			dialog.populate(oldValue);
		}

		dialog.setVisible(true);

		if (dialog.getReturnValue() == 0) {
			ReportletInfo it = dialog.update();
			ListTableModel model = (ListTableModel) reportletGroupTable
					.getModel();
			if (selectedRow == -1) {
				model.getList().add(it);
				// An appended row sits at the last index, so the selection is moved there.
				selectedRow = model.getList().size() - 1;
			} else {
				model.getList().set(selectedRow, it);
			}
			// A full data-changed event clears the JTable selection, so the edited or appended row
			// is selected again afterwards.
			model.fireTableDataChanged();
			if (model.getRowCount() > 0) {
				reportletGroupTable.getSelectionModel().setSelectionInterval(
						selectedRow, selectedRow);
			}
			checkButtonEnabled();
		}
	}

    /**
     * Populate.
     * 
     * @param scheduleAction Schedule action.
     */
    public void populate(com.fr.web.schedule.ScheduleAction scheduleAction) {
		// A null action or one that is not a ReportletScheduleAction leaves both the widgets and
		// the remembered action unchanged.
		if (scheduleAction == null) {
			return;
		}
		if (!(scheduleAction instanceof ReportletScheduleAction)) {
			return;
		}

		{
			this.scheduleAction = scheduleAction;
			ReportletScheduleAction rsa = (ReportletScheduleAction) this.scheduleAction;

			//填充表格
			ReportletInfoTableModel model = ((ReportletInfoTableModel) this.reportletGroupTable
					.getModel());
			List reportletInfoList = model.getList();
			// The table list is cleared before copying, so rows from an earlier populate do not
			// build up; the ReportletInfo objects returned by getReportletInfo are added
			// themselves.
			reportletInfoList.clear();
			int count = rsa.getReportletInfoCount();
			for (int i = 0; i < count; i++) {
				ReportletInfo ri = rsa.getReportletInfo(i);
				reportletInfoList.add(ri);
			}
			model.fireTableDataChanged();

			// The first row is selected whenever the action has any reportlets.
			if (model.getRowCount() > 0) {
				this.reportletGroupTable.setRowSelectionInterval(0, 0);
			}

			//保存类型
			this.savePDFCheckBox.setSelected(rsa.isSavePDF());
			this.saveExcelCheckBox.setSelected(rsa.isSaveExcel());
			this.saveWordCheckBox.setSelected(rsa.isSaveWord());
			this.saveXMLCheckBox.setSelected(rsa.isSaveXML());

			// A null directory path leaves whatever path the field already shows.
			if (rsa.getSavedDirectoryPath() != null) {
				this.selectFilePane.setFilePath(rsa.getSavedDirectoryPath());
			}
		}
	}

    /**
     * Update.
     */
    public void update() {
		// Without an earlier populate that received a reportlet action, nothing is written.
		if (this.scheduleAction == null) {
			return;
		}
		if (!(this.scheduleAction instanceof ReportletScheduleAction)) {
			return;
		}

		{
			ReportletScheduleAction rsa = (ReportletScheduleAction) this.scheduleAction;
			// The action's list is cleared and rebuilt in table order, so removals and moves made
			// in the table carry over.
			rsa.clearReportletInfos();

			List reportletInfoList = ((ReportletInfoTableModel) this.reportletGroupTable
					.getModel()).getList();

			for (int i = 0; i < reportletInfoList.size(); i++) {
				ReportletInfo ri = (ReportletInfo) reportletInfoList.get(i);
				rsa.addReportletInfo(ri);
			}

			//保存类型
			rsa.setSavePDF(this.savePDFCheckBox.isSelected());
			rsa.setSaveExcel(this.saveExcelCheckBox.isSelected());
			rsa.setSaveWord(this.saveWordCheckBox.isSelected());
			rsa.setSaveXML(this.saveXMLCheckBox.isSelected());

			// A null, empty or whitespace-only path leaves the action's previous directory path
			// unchanged.
			if (this.selectFilePane.getFilePath() != null
					&& !"".equals(this.selectFilePane.getFilePath().trim())) {
				rsa.setSavedDirectoryPath(this.selectFilePane.getFilePath());
			}
		}

	}

}
