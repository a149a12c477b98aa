/*
 * Window with a localized print-preview title that holds a PreviewPane and passes each print
 * overload straight to it; closing it disposes only this window.
 */
package com.fr.view;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PreviewFrame extends JFrame {
	private PreviewPane previewPane;
	/**
	 * The pane is built in the constructor, so the print methods work as soon as the frame exists.
	 */
	public PreviewFrame() {
		super(Inter.getLocText("PrintP-Print_Preview"));

		JPanel currentContentPane = new JPanel();
		setContentPane(currentContentPane);
        currentContentPane.setLayout(LayoutFactory.createBorderLayout());
		
		previewPane = new PreviewPane();
	    currentContentPane.add(previewPane, BorderLayout.CENTER);
		
		
		// 点击关闭按钮时默认关闭预览
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// The window is sized before GUIUtils.centerWindow is called on it.
		setSize(800, 600);        
        GUIUtils.centerWindow(this);
      }
      
      public void print(Report report) {
          previewPane.print(report);
      }
      public void print(List reportPageList) {
          previewPane.print(reportPageList);
      }
      
      public void print(Iterator reportPageIterator) {
          previewPane.print(reportPageIterator);
      }
}
