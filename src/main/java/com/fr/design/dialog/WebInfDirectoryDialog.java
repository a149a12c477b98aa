/*
 * Lets the user pick a folder in a local file tree and accepts it only if the folder is named
 * WEB-INF. A factory method picks the constructor by owner type. setWebInfDirectory then adds a
 * read-only path row above the tree area and resizes the dialog. checkValid runs the parent's
 * checks before it tests the tree selection. Each call to setWebInfDirectory builds a new path
 * panel and moves the content pane's child at index 2 into it.
 */
package com.fr.design.dialog;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.filetree.LocalFileDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p/> WebInfDirectoryDialog allows selecting the WEB-INF directory.
 */
@SuppressWarnings("serial")
public class WebInfDirectoryDialog extends LocalFileDialog {

	/**
	 * Any owner that is not a Frame is cast to Dialog.
	 */
	public static WebInfDirectoryDialog showWebInfDirectoryDialog(Window window){
		if(window instanceof Frame){
			return new WebInfDirectoryDialog((Frame)window); 
		} else{
			return new WebInfDirectoryDialog((Dialog)window); 
		}
	}
	
	protected WebInfDirectoryDialog(Frame parent) {
		super(parent);
	}

	protected WebInfDirectoryDialog(Dialog parent) {
		super(parent);
	}

	/**
	 * The given path is shown in a field that cannot be edited, so it only tells the user the
	 * current location.
	 */
	public void setWebInfDirectory(String path){
		// do some layout
		Container cp = this.getContentPane();
		JPanel pathPane = new JPanel();
		cp.add(pathPane, BorderLayout.NORTH);
		pathPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel pathTextPane = new JPanel();
		pathPane.add(pathTextPane, BorderLayout.NORTH);
		pathTextPane.setLayout(new BorderLayout(4, 2));
		String labelText = Inter.getLocText("Web-WEB-INF_Directory") + ":";
		pathTextPane.add(new JLabel(labelText), BorderLayout.WEST);

		JTextField pathText = new JTextField();
		pathTextPane.add(pathText, BorderLayout.CENTER);
		pathText.setText(path);
		pathText.setEditable(false);

		// The content pane's child at index 2 comes from the parent dialog's layout. Adding it
		// here moves it into the centre of the path panel, so the path row sits above it.
		pathPane.add(cp.getComponent(2), BorderLayout.CENTER);
		// The dialog is enlarged to 450x480 to make room for the extra path row.
		this.setSize(450, 480);
	}

	/**
	 * Checks whether the dialog is in a valid state. In other
	 * words, this method checks whether the user selected a
	 * valid ".../WEB-INF" folder.
	 */
	public void checkValid() throws Exception{
		// The parent's checks run first, and any exception they throw stops validation before the
		// selection is examined.
		super.checkValid();
		File selectedFile = m_tree.getSelectedFile();
		if (selectedFile == null){
			throw new Exception("Must select a directory.");
		}
		// Only the last name element is compared, case-sensitively, so "/app/WEB-INF" passes while
		// "/app/web-inf" and "/app/WEB-INF/lib" fail.
		if (!"WEB-INF".equals(selectedFile.getName())){
			throw new Exception(Inter.getLocText("Web-The_selected_directory_must_be_named_WEB-INF") + ".");
		}
	}
}
