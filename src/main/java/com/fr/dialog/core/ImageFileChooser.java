/*
 * Opens a file chooser that shows folders, plus files whose names end in one of five image
 * extensions.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser of the image files Java reads: gif, jpg, jpeg, png and bmp.
 */
public class ImageFileChooser extends JFileChooser {
	private static final String[] EXTENSIONS = new String[]{"gif", "jpg", "jpeg", "png", "bmp"};

	public ImageFileChooser() {
		this.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// Folders pass so that the user can browse into them.
				if (file.isDirectory()) {
					return true;
				}
				// Lowercased so that PHOTO.JPG matches; the dot is required, so a name ending in
				// xpng does not match.
				String name = file.getName().toLowerCase();
				for (int i = 0; i < EXTENSIONS.length; i++) {
					if (name.endsWith("." + EXTENSIONS[i])) {
						return true;
					}
				}
				return false;
			}

			public String getDescription() {
				return Inter.getLocText("Image") + " (*.gif, *.jpg, *.jpeg, *.png, *.bmp)";
			}
		});
	}
}
