/*
 * Starts drawing an isosceles triangle. actionPerformed creates a float element painted by
 * IssoscelesTriangleShapePainter and hands it to startDraw, which sets it on the report grid as
 * the element being drawn. Nothing happens without an open report frame.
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
import com.fr.report.painter.shape.IssoscelesTriangleShapePainter;

import java.awt.event.ActionEvent;

/**
 * Action of inserting an isoscelesTriangle.
 */

public class IsoscelesTriangleShapeFloatAction extends AbstractShapeAction {
	
	public IsoscelesTriangleShapeFloatAction() {
		super();
		this.setName(Inter.getLocText("M_Insert-Shape_Isosceles_Triangle"));
		this.setMnemonic('I');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_issosceles_triangle.png"));
	}

	public void actionPerformed(ActionEvent evt) {
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// The name is generated by ReportHelper from the "IssoscelesTriangle" prefix and the
		// current report, and each call builds a new painter.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("IssoscelesTriangle", report),
					new IssoscelesTriangleShapePainter()));
	}
}
