/*
 * Starts drawing an oval. actionPerformed builds a float element painted by a new
 * OvalShapePainter, named from the "Oval" prefix, and passes it to startDraw, which sets it on the
 * report grid.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.ReportHelper;
import com.fr.report.painter.shape.OvalShapePainter;

import java.awt.event.ActionEvent;

/**
 * Action of inserting a oval.
 */

public class OvalShapeFloatAction extends AbstractShapeAction {
		
	public OvalShapeFloatAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Shape_Oval"));
		this.setMnemonic('O');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_oval.png"));
	}

	public void actionPerformed(ActionEvent evt) {
		// An absent report frame ends the action before any element exists.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// The report is needed only for generating the element's name.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("Oval", report),
					new OvalShapePainter()));
	}
	
}
