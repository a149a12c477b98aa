/*
 * Starts drawing a formula float element. actionPerformed builds an element that holds an empty
 * Formula, named from the "Formula" prefix. It then passes the element to startDraw, which sets it
 * on the grid as the element being drawn.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportHelper;

import java.awt.event.ActionEvent;

/**
 * Action of inserting a formula.
 */

public class FormulaFloatAction extends AbstractShapeAction {

	public FormulaFloatAction() {
		super();
		this.setName(Inter.getLocText("M_Insert-Formula"));
		this.setMnemonic('B');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/formula.png"));
	}

	/**
	 * Start drawing a formula floatElement named 'Formula'.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Without an open report frame, nothing is created and no drawing starts.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		// The formula text starts as an empty string.
		startDraw(new FloatElement(
							ReportHelper.createNextFloatElementName("Formula", report),
							new Formula("")));
	}
}
