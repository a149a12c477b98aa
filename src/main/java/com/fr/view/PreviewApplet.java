/*
 * Applet that shows a PreviewPane filling its content pane and passes each print overload straight
 * to it.
 */
package com.fr.view;

import com.fr.cell.core.LayoutFactory;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.JApplet;

public class PreviewApplet extends JApplet { 

	private PreviewPane previewPane;
	
	public PreviewApplet() {
		super();
	}

	/**
	 * The pane is created here rather than in the constructor, so the print methods must not be
	 * called before init.
	 */
	public void init() {
        Container contentPane = getContentPane();
		contentPane.setLayout(LayoutFactory.createBorderLayout());
		previewPane = new PreviewPane();
        contentPane.add(previewPane, BorderLayout.CENTER);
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
