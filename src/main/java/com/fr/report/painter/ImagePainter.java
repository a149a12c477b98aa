/*
 * Holds an image and a layout code for a cell, and paints the image through GraphHelper. Because
 * the image field is transient, custom serialization writes a presence flag and then a
 * serializable wrapper of the image.
 */
package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An image in a cell with the layout it is drawn in (the image layouts of Style).
 */
public class ImagePainter extends AbstractPainter {
	/**
	 * Image is not serializable, so writeObject and readObject carry it separately.
	 */
	private transient Image image = null;
	private int layout = 0;

	public ImagePainter() {
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void paint(Graphics g, double width, double height, Style style) {
		if (image == null) {
			return;
		}
		// Width and height are truncated to whole pixels before painting.
		GraphHelper.paintImage(g, (int) width, (int) height, image, style, layout, -1, -1);
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// The flag must be read in the same order writeObject wrote it, right after the default
		// fields.
		if (in.readBoolean()) {
			image = ((ImageSerializable) in.readObject()).getImage();
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		if (image != null) {
			out.writeBoolean(true);
			out.writeObject(new ImageSerializable(image));
		} else {
			out.writeBoolean(false);
		}
	}
}
