/*
 * An image element for a header or footer. It reports its pixel size for layout. Because the image
 * field is transient, it writes the image through an ImageSerializable after a presence flag.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An image, painted at its own size.
 */
public class ImageHFElement extends AbstractHFElement {
	private transient Image image = null;

	public ImageHFElement() {
	}

	public ImageHFElement(Image image) {
		setImage(image);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Dimension2D getSize() {
		// With no image, the element takes no room.
		if (image == null) {
			return new Dimension(0, 0);
		}
		// getWidth(null) and getHeight(null) return -1 while the size is not yet known, so
		// negative values are clamped to 0.
		return new Dimension(Math.max(0, image.getWidth(null)), Math.max(0, image.getHeight(null)));
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// The flag is true only when writeObject found an image. Otherwise the image stays null.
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
