/*
 * Helpers that act on a DesignerFrame. exit saves the window bounds and the designer environment
 * and then closes reports, and getReportFrame finds the report window selected in the frame's
 * desktop pane.
 */
package com.fr.design.core;

import com.fr.design.DesignerFrame;
import com.fr.design.JReportInternalFrame;
import com.fr.design.env.DesignerEnvManager;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

/**
 * 设计器辅助类
 * 
 */
public class DesignerHelper {

	/**
	 * 终止系统
	 * @param designerFrame
	 */
	public static void exit(DesignerFrame designerFrame) {
		// 最后退出的时候要保存下
		final DesignerEnvManager desEnv = DesignerEnvManager.getEnvManager();
		desEnv.setWindowBounds(designerFrame.getBounds());
		// The environment is saved before closeReport, so the bounds persist even when the user
		// then cancels.
		desEnv.saveXMLFile();

		// The process ends only when closeReport returns something other than CANCEL_OPTION.
		if (designerFrame.closeReport() != JOptionPane.CANCEL_OPTION) {
			System.exit(0);
		}
	}

	/**
	 * 获取报表界面
	 * @param designerFrame
	 * @return
	 */
	public static JReportInternalFrame getReportFrame(DesignerFrame designerFrame) {
		JDesktopPane desktopPane = designerFrame.getDesktopPane();
		// Returns null when there is no desktop pane, no selected frame, or the selected frame is
		// not a JReportInternalFrame.
		if ((desktopPane != null) && (desktopPane.getSelectedFrame() != null) && (desktopPane.getSelectedFrame() instanceof JReportInternalFrame)) {
			return (JReportInternalFrame) desktopPane.getSelectedFrame();
		}
		return null;
	}

}
