/*
 * A paint element for a floating object whose value is an image, a painter or anything else drawn
 * as text. paint draws the background and border on the caller's graphics and the content on a
 * translated copy, so content coordinates start at the paint rectangle's top-left corner. The
 * value is transient and serialized the same way as in a cell element.
 */
package com.fr.report.core.paint;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FloatPaintElement extends AbstractPaintElement {
	private transient Object value = null;

	public FloatPaintElement(Rectangle2D paintRectangle) {
		super(paintRectangle);
	}

	public FloatPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
		super(paintRectangle, clipRectangle);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void paint(Graphics2D g) {
		Style style = getStyle();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// The paint rectangle must be set: it is used here and below without a null check.
		PaintUtil.paintBackground(g, getPaintRectangle(), getClipRectangle(), style);

		Graphics2D g2d = (Graphics2D) g.create();
		g2d.translate(getPaintRectangle().getX(), getPaintRectangle().getY());
		// The clip, when present, is applied after the translation, so it is read relative to the
		// paint rectangle.
		if (getClipRectangle() != null) {
			g2d.clip(getClipRectangle());
		}
		double width = getPaintRectangle().getWidth();
		double height = getPaintRectangle().getHeight();
		if (value instanceof Image) {
			// The image is scaled to fill the whole rectangle, with its size truncated to whole
			// pixels.
			g2d.drawImage((Image) value, 0, 0, (int) width, (int) height, null);
		} else if (value instanceof Painter) {
			((Painter) value).paint(g2d, width, height, style);
		} else {
			paintString(g2d, width, height);
		}
		g2d.dispose();

		PaintUtil.paintBorder(g, getPaintRectangle(), getClipRectangle(), style);
	}

	private void paintString(Graphics g, double width, double height) {
		Graphics2D g2d = (Graphics2D) g;
		// draw String
		Object value = getValue();
		Style style = getStyle();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// Any other value, null included, is formatted with the style's format and drawn within
		// the given width and height.
		String drawString = PaintUtil.valueToText(value, style.getFormat());

		PaintUtil.paintCellStyleString(g2d, width, height, drawString, style);
	}

	// readObject and writeObject
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		Object obj = in.readObject();
		if (obj != null) {
			if (obj instanceof ImageSerializable) {
				value = ((ImageSerializable) obj).getImage();
			} else {
				value = obj;
			}
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Images are wrapped in ImageSerializable and unwrapped again by readObject; other values
		// are written as they are.
		if (value != null && value instanceof Image) {
			out.writeObject(new ImageSerializable((Image) value));
		} else {
			out.writeObject(value);
		}
	}
}
