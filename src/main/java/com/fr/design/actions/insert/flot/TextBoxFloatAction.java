/*
 * Starts drawing a text float element. actionPerformed creates an element whose value is the plain
 * string "Text", named from the "Text" prefix, and hands it to startDraw, which sets it on the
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

import java.awt.event.ActionEvent;

/**
 * Action of inserting a textBox. 
 */

public class TextBoxFloatAction extends AbstractShapeAction {

	public TextBoxFloatAction() {
		super();
		this.setName(Inter.getLocText("M_Insert-Text"));
		this.setMnemonic('B');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/text.png"));
	}

	/**
	 * Create a text floatElement named 'text'.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Returns early when no report frame is open.
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(ui == null){
			return;
		}
		Report report = ui.getReportPane().getReport();
		
		// Unlike the shape actions, the value here is a String rather than a painter.
		startDraw(new FloatElement(
					ReportHelper.createNextFloatElementName("Text", report),
					"Text"));
	}	
}
