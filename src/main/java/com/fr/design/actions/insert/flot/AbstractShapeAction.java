/*
 * Base for float insert actions that hand a new element to the report grid as the element to draw,
 * rather than adding it to the report directly. Enabling is delegated to ActionUtils.
 */
package com.fr.design.actions.insert.flot;

import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.FloatElement;

/**
 * Abstract shape action.
 * Responsible for set shape to grid.
 */

public abstract class AbstractShapeAction extends ReportAction {
	
	/**
	 * Start draw shape.
	 * @param floatElement	Float-element
	 */
	public void startDraw(FloatElement floatElement) {
		// Does nothing when no report frame is open. NoneShapeFloatAction passes null as the
		// element here.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		ui.getReportPane().getGrid().setDrawingFloatElement(floatElement);
	}
	
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
	
}
