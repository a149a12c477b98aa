/*
 * Starts drawing a rectangle. actionPerformed creates a float element with a new
 * RectangleShapePainter, named by ReportHelper from the "Rectangle" prefix and the current report,
 * and hands it to startDraw, which sets it on the report grid.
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
import com.fr.report.painter.shape.RectangleShapePainter;

import java.awt.event.ActionEvent;

/**
 * Action of inserting a rectangle.
 */

public class RectangleShapeFloatAction extends AbstractShapeAction {
	
	public RectangleShapeFloatAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Shape_Rectangle"));
		this.setMnemonic('R');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_rectangle.png"));
	}
	
	/**
	 * Create a rectangle floatElement named 'rectangle'.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// When no report frame is open, the method returns before building anything.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// A fresh painter is made on every call, so each rectangle is its own element.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("Rectangle", report),
					new RectangleShapePainter()));
	}
}
