/*
 * A JFileChooser whose file view shows icons, read from classpath resources, for the jpg, gif,
 * png, bmp and cpt extensions.
 */
package com.fr.design.core;

import com.fr.base.BaseUtils;
import com.fr.dialog.core.ChooseFileView;

import javax.swing.JFileChooser;

/**
 * 实现简单的选择界面
 * 
 */
public class EnhancedFileChooser extends JFileChooser {

	/**
	 * 构造器
	 */
	public EnhancedFileChooser() {
		// A null path reaches JFileChooser, which then starts in the user's default directory.
		this(null);
	}

	/**
	 * 构造器
	 * @param currentDirectoryPath 当前地址路径
	 */
	public EnhancedFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		
		ChooseFileView chooseFileView = new ChooseFileView();
		chooseFileView.putIcon("jpg", BaseUtils.readIcon("/com/fr/design/gui/images/jpgFile.gif"));
		chooseFileView.putIcon("gif", BaseUtils.readIcon("/com/fr/design/gui/images/gifFile.gif"));
		chooseFileView.putIcon("png", BaseUtils.readIcon("/com/fr/design/gui/images/pngFile.png"));
		chooseFileView.putIcon("bmp", BaseUtils.readIcon("/com/fr/design/gui/images/bmpFile.gif"));
		chooseFileView.putIcon("cpt", BaseUtils.readIcon("/com/fr/cell/images/logo.png"));

		// Every chooser built here, including the shared save chooser in DesignerContext, uses
		// this icon view.
		this.setFileView(chooseFileView);
	}
}
