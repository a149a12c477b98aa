/*
 * Base class for actions that work on a report. Such an action uses an explicitly set ReportPane,
 * or otherwise the ReportPane of the designer's active report frame, looked up on each call.
 */
package com.fr.design.actions;

import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

/**
 * ReportAction涉及到报表的动作, 根据决定当前Pane的报表Pane
 *
 */
public abstract class ReportAction extends UpdateAction {
	
	private ReportPane reportPane;

	/**
	 * 两个target，
	 * 如果显式设定，则取设定的，
	 * 如果没有设定，则取激活的
	 */
	public ReportPane getReportPane() {
		if (this.reportPane == null) {
			JReportInternalFrame frame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
			// With no active report frame the result is null, which callers such as UndoableAction
			// must check.
			if (frame == null) {
				return null;
			}
			return frame.getReportPane();
		}
		
		return this.reportPane;
	}
	
	/**
	 * Passing null makes getReportPane fall back to the active frame again.
	 */
	public void setReportPane(ReportPane reportPane) {
		this.reportPane = reportPane;
	}
}
