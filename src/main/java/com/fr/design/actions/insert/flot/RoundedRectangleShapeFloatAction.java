/*
 * Starts drawing a rounded rectangle. actionPerformed builds a float element painted by a new
 * RoundedRectangleShapePainter, named from the "RoundedRectangle" prefix, and passes it to
 * startDraw, which sets it on the report grid as the element being drawn.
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
import com.fr.report.painter.shape.RoundedRectangleShapePainter;

import java.awt.event.ActionEvent;

/**
 * Action of inserting a roundedRectangle.
 */

public class RoundedRectangleShapeFloatAction extends AbstractShapeAction {

	public RoundedRectangleShapeFloatAction() {
		super();
		this.setName(Inter.getLocText("M_Insert-Shape_Rounded_Rectangle"));
		this.setMnemonic('u');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_rounded_rectangle.png"));
	}
	
	/**
	 * Create a roundRect floatElement named 'roundRect'.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Nothing is created or drawn when no report frame is open.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// The name prefix differs from the one in the method comment above; ReportHelper derives
		// the final name from it and the report.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("RoundedRectangle", report),
					new RoundedRectangleShapePainter()));
	}
}
