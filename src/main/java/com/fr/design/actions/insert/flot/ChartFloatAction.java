/*
 * Inserts a chart as a float element. executeAction opens a chart dialog on a new ChartPainter. On
 * confirmation it builds a named float element from the dialog's result, centres it in the report
 * pane and selects it. It returns true only when an element was added.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.chart.core.ChartPainter;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui2.core.ChartDialog;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.ReportHelper;

import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * Action of inserting a chart.
 */

public class ChartFloatAction extends UndoableAction {
	
	public ChartFloatAction() {
		super();		
		this.setName(Inter.getLocText("M_Insert-Chart"));
		this.setMnemonic('h');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/chart.png"));
	}

	/**
	 * Insert a chart floatElement to ReportPane.
	 */
	public boolean executeAction(EventObject e) {
		ReportPane reportPane = this.getReportPane();
		if(reportPane == null){
			return false;
		}
		Report report =reportPane.getReport();		

		// The dialog is owned by the window that holds the report pane and is filled from a new
		// ChartPainter.
		ChartDialog chartDialog = ChartDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane), report);
		chartDialog.populate(new ChartPainter());
		chartDialog.setVisible(true);
		
		// 0 means the dialog was confirmed
		if(chartDialog.getReturnValue() == 0){
			// The name is generated by ReportHelper from the "Chart" prefix and the current
			// report.
			FloatElement floatElement = new FloatElement(
												ReportHelper.createNextFloatElementName("Chart", report), 
												chartDialog.update());
			// Every inserted chart starts at a fixed 500 by 270 size, whatever the chart content.
			floatElement.setSize(new Dimension(500, 270));
			DesignUtils.addFloatElementTheCenterOfReportPane(reportPane, floatElement);
			reportPane.setSelectedFloatElement(floatElement);
			return true;
		}else{
			// Any other dialog result inserts nothing.
			return false;	
		}
	}
	
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
	
}
