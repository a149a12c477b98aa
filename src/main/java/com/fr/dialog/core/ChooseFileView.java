package com.fr.dialog.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * Shows each file of a file chooser with the icon put for its extension; other files keep the
 * look's icon.
 */
public class ChooseFileView extends FileView {
	private Map iconMap = new HashMap();

	public ChooseFileView() {
	}

	/**
	 * The icon of the files of the extension (without the dot, in any case).
	 */
	public void putIcon(String extension, Icon icon) {
		iconMap.put(extension.toLowerCase(), icon);
	}

	public Icon getIcon(File file) {
		if (file == null || file.isDirectory()) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		return (Icon) iconMap.get(name.substring(dot + 1).toLowerCase());
	}
}
