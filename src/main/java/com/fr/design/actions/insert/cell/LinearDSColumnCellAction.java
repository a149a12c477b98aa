/*
 * Inserts a data column cell with the same pattern as the serial number action: a lazily loaded,
 * cached value class and an update that disables the action outside worksheets. In a workbook, the
 * sheet at the selected index is the one tested.
 */
package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

/**
 * Action of editing the data column.
 */

public class LinearDSColumnCellAction extends AbstractCellAction {
	
	public LinearDSColumnCellAction() {
		super();
		
		this.setName(Inter.getLocText("M_Insert-Data_Column"));
		this.setMnemonic('B');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/bindColumn.png"));
	}

	/**
	 * Linear data cell class
	 * @return A linear dataColumn cell class.
	 */
	public Class getCellValueClass() {
		// Loaded once by name and kept in a static field shared by every instance of this class.
		return dsColumnClass == null
					? (dsColumnClass = classForName("com.fr.report.painter.core.DSColumn"))
					: dsColumnClass;
	}

	/**
	 * Disables the action unless the selected report is a worksheet.
	 */
	public void update() {
		super.update();

		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			this.setEnabled(false);
			return;
		}
		Report report = ui.getReportPane().getReport();
		// A workbook is resolved to the report at its selected index before the worksheet test.
		if(report instanceof WorkBook){
			WorkBook workBook = (WorkBook)report;
			report = workBook.getReport(workBook.getSelectedIndex());
		}
		// setEnabled(false) is the only change made here, so this check can only narrow what
		// super.update allowed.
		if(!(report instanceof WorkSheet)){
			this.setEnabled(false);
		}
	}
		
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// A missing class surfaces as NoClassDefFoundError rather than a checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Class dsColumnClass;
}
