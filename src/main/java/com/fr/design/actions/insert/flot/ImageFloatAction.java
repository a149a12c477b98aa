/*
 * Inserts an image from a file as a float element. executeAction asks for one file, reads the
 * image and waits for it to load, then sizes a new float element to the image's pixel size. It
 * centres the element in the report pane and selects it. Each early exit returns false and adds
 * nothing.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.core.ImageFileChooser;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.ReportHelper;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.EventObject;

import javax.swing.JFileChooser;

/**
 * Action of inserting a image.
 */

public class ImageFloatAction extends UndoableAction {
	
	public ImageFloatAction() {
		super();
		this.setName(Inter.getLocText("M_Insert-Image"));
		this.setMnemonic('I');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/image.png"));
	}

	/**
	 * Create a image floatElement named 'image'.
	 * @param e Event
	 * @return true if an image was inserted.
	 */
	public boolean executeAction(EventObject e) {
		ReportPane reportPane = this.getReportPane();
		if(reportPane == null){
			return false;
		}
		Report report = reportPane.getReport();		
		
		ImageFileChooser fileChooser = new ImageFileChooser();
		// Only one file may be picked, so getSelectedFile returns the single choice.
		fileChooser.setMultiSelectionEnabled(false);
		
		int returnVal = fileChooser.showOpenDialog(DesignerContext.getDesignerFrame());
		// Only cancel is tested here; other results without a usable file are caught by the file
		// check below.
		if(returnVal == JFileChooser.CANCEL_OPTION){
			return false;
		}
		File file = fileChooser.getSelectedFile();
		// Rejects a missing choice or a path that is not a regular file, such as a directory.
		if(file == null || !file.isFile()){
			return false;
		}
		Image image = BaseUtils.readImage(file.getPath());
		// Waiting first matters because AWT returns -1 from getWidth and getHeight while an image
		// is still loading, which would give the element a negative size.
		GraphHelper.waitForImage(image);
		FloatElement floatElement = new FloatElement(
				ReportHelper.createNextFloatElementName("Image", report), 
				image);
		// The element matches the image, so a 120 by 80 pixel picture gives a 120 by 80 element.
		floatElement.setSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		DesignUtils.addFloatElementTheCenterOfReportPane(reportPane, floatElement);
		reportPane.setSelectedFloatElement(floatElement);
		return true;
	}
	
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
	
}
