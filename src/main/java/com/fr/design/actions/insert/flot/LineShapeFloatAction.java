/*
 * Starts drawing a line. actionPerformed wraps a new LineShapePainter in a float element named
 * from the "Line" prefix and passes it to startDraw, which sets it on the report grid.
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
import com.fr.report.painter.shape.LineShapePainter;

import java.awt.event.ActionEvent;

/**
 * Action of inserting a line.
 */

public class LineShapeFloatAction extends AbstractShapeAction {
	
	public LineShapeFloatAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Shape_Line"));
		this.setMnemonic('L');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_line.png"));
	}
	
	/**
	 * Create a line floatElement named 'line'.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Returns without creating an element when no report frame is open.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// Each call builds a new painter and element, so separate lines never share one.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("Line", report),
					new LineShapePainter()));
	}

}
