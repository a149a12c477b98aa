package com.fr.cell;

import com.fr.cell.core.GridUtils;
import com.fr.cell.core.ReportPaneEditState;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A report pane editing a work book: the grid shows the selected sheet, and the tabs at the
 * bottom choose the sheet. Each sheet keeps its own selection and scroll position while another
 * one is shown.
 */
public class JWorkBook extends ReportPane {
	// a toggle button for each sheet
	private JPanel sheetTabPane;
	// the edit state of each sheet, by index
	private List editStateList = new ArrayList();
	// set while the tabs are refilled, when their changes select no sheet
	private boolean refreshingTabs = false;

	/**
	 * Edits the work book; one without sheets gets an empty one.
	 */
	public JWorkBook(WorkBook workBook) {
		super();
		sheetTabPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add("SheetTab", sheetTabPane);

		if (workBook.getReportCount() == 0) {
			workBook.addReport(new WorkSheet());
		}
		this.setReport(workBook);
		// the state to come back to when undoing
		this.undoRecord();
	}

	/**
	 * The work book edited.
	 */
	public WorkBook getWorkBook() {
		return (WorkBook) getReport();
	}

	/**
	 * Edits the work book; the tabs follow its sheets.
	 */
	public void setReport(Report report) {
		super.setReport(report);
		if (sheetTabPane != null && report instanceof WorkBook) {
			refreshTabs((WorkBook) report);
		}
	}

	private void refreshTabs(WorkBook workBook) {
		refreshingTabs = true;
		try {
			sheetTabPane.removeAll();
			ButtonGroup sheetButtonGroup = new ButtonGroup();
			for (int i = 0; i < workBook.getReportCount(); i++) {
				final int index = i;
				JToggleButton button = new JToggleButton(workBook.getSheetName(i));
				button.setMargin(new Insets(1, 8, 1, 8));
				button.setFocusable(false);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!refreshingTabs) {
							selectSheet(index);
						}
					}
				});
				sheetButtonGroup.add(button);
				sheetTabPane.add(button);
			}
			while (editStateList.size() < workBook.getReportCount()) {
				editStateList.add(null);
			}
			while (editStateList.size() > workBook.getReportCount()) {
				editStateList.remove(editStateList.size() - 1);
			}
			int selected = workBook.getSelectedIndex();
			if (selected >= 0 && selected < workBook.getReportCount()) {
				((JToggleButton) sheetTabPane.getComponent(selected)).setSelected(true);
			}
		} finally {
			refreshingTabs = false;
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows the sheet of the index, keeping the edit state of the sheet left.
	 */
	private void selectSheet(int index) {
		WorkBook workBook = getWorkBook();
		int old = workBook.getSelectedIndex();
		if (index == old || index >= workBook.getReportCount()) {
			return;
		}
		getGrid().stopEditing();
		ReportPaneEditState oldState = new ReportPaneEditState();
		oldState.backupJWorkBook(this);
		if (old >= 0 && old < editStateList.size()) {
			editStateList.set(old, oldState);
		}

		workBook.setSelectedIndex(index);
		ReportPaneEditState newState = (ReportPaneEditState) editStateList.get(index);
		if (newState != null) {
			newState.popupJWorkBook(this);
		} else {
			getVerticalScrollBar().setValue(0);
			getHorizontalScrollBar().setValue(0);
			GridUtils.doSelectCell(this, 0, 0);
		}
		// the selection now stands for cells of another sheet, even where it did not change
		firePropertyChange("cellSelection", null, getCellSelection());
		revalidate();
		repaint();
		requestFocus();
	}
}
