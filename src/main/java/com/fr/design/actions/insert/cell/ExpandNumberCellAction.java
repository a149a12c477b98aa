/*
 * Inserts a serial number cell. The value class is loaded by name on first request and cached. The
 * action is disabled unless the current report, or a workbook's selected report, is a worksheet.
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
 *  Action of inserting a serial number cell.
 */

public class ExpandNumberCellAction extends AbstractCellAction {
	
	public ExpandNumberCellAction() {
		super();
		
		this.setName(Inter.getLocText("M_Insert-Serial_Number"));
		this.setMnemonic('E');

		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/expandCell.gif"));
	}

	/**return class of ExpandSerial
	 */
	public Class getCellValueClass() {
		// The first call loads the class by reflection and stores it in the static field; later
		// calls return the cached value.
		return expandSerialClass == null
					? (expandSerialClass = classForName("com.fr.report.painter.core.ExpandSerial"))
					: expandSerialClass;
	}
	
	public void update() {
		super.update();

		// Only ever turns the action off; enabling is left to super.update, which runs first.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			this.setEnabled(false);
			return;
		}
		Report report = ui.getReportPane().getReport();
		if(report instanceof WorkBook){
			report = ((WorkBook)report).getSelectedReport();
		}
		if(!(report instanceof WorkSheet)){
			this.setEnabled(false);
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Turns the checked exception into an Error, so callers of getCellValueClass need no
			// try block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Class expandSerialClass;
}
