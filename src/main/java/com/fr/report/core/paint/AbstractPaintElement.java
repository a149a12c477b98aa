/*
 * Base for paint elements, holding a paint rectangle, an optional clip rectangle, a style and a
 * hyperlink map; subclasses supply paint. The two rectangles are transient and go through custom
 * serialization: each is written as a presence flag followed, when present, by a ShapeSerializable
 * wrapper.
 */
package com.fr.report.core.paint;

import com.fr.base.Style;
import com.fr.base.core.serializable.ShapeSerializable;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public abstract class AbstractPaintElement implements PaintElement {

	private transient Rectangle2D paintRectangle;
	private transient Rectangle2D clipRectangle;

	private Style style;

	private Map hyperlinkMap;

	public AbstractPaintElement() {

	}

	/**
	 * Leaves the clip rectangle null.
	 */
	public AbstractPaintElement(Rectangle2D paintRectangle) {
		this(paintRectangle, null);
	}

	public AbstractPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
		setPaintRectangle(paintRectangle);
		setClipRectangle(clipRectangle);
	}

	public Rectangle2D getPaintRectangle() {
		return paintRectangle;
	}

	public void setPaintRectangle(Rectangle2D rectangle) {
		this.paintRectangle = rectangle;
	}

	public Rectangle2D getClipRectangle() {
		return clipRectangle;
	}

	public void setClipRectangle(Rectangle2D clipRectangle) {
		this.clipRectangle = clipRectangle;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Map getHyperlinkMap() {
		return hyperlinkMap;
	}

	public void setHyperlinkMap(Map hyperlinkMap) {
		this.hyperlinkMap = hyperlinkMap;
	}

	public abstract void paint(Graphics2D g);

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// Must read in the order writeObject wrote: paint flag and shape, then clip flag and
		// shape; a false flag leaves that rectangle null.
		if (in.readBoolean()) {
			paintRectangle = (Rectangle2D) ((ShapeSerializable) in.readObject()).getShape();
		}
		if (in.readBoolean()) {
			clipRectangle = (Rectangle2D) ((ShapeSerializable) in.readObject()).getShape();
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		if (paintRectangle != null) {
			out.writeBoolean(true);
			out.writeObject(new ShapeSerializable(paintRectangle));
		} else {
			out.writeBoolean(false);
		}
		if (clipRectangle != null) {
			out.writeBoolean(true);
			out.writeObject(new ShapeSerializable(clipRectangle));
		} else {
			out.writeBoolean(false);
		}
	}
}
