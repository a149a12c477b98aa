/*
 * A paint element for one report cell: position and spans, the value to draw, the source cell
 * element, a tooltip and a flag for printing the background. paint draws background, content and
 * border in that order on a copy of the graphics, so content never covers the border. Content is
 * chosen by value type: images and painters are drawn in cell-local coordinates, and everything
 * else is formatted to text. The value is transient and written after the default fields, with
 * images wrapped in ImageSerializable.
 */
package com.fr.report.core.paint;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.UploadedImage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CellPaintElement extends AbstractPaintElement {

	private int column = 0;
	private int row = 0;
	/**
	 * A single cell spans one column and one row.
	 */
	private int columnSpan = 1;
	private int rowSpan = 1;

	private transient Object value;

	private CellElement cellElement;

	private boolean isPrintBackground = true;

	private String tooltipText = null;

	public CellPaintElement() {

	}

	public CellPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle, int column, int row, Object value) {
		super(paintRectangle, clipRectangle);
		setColumn(column);
		setRow(row);
		setValue(value);
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public CellElement getCellElement() {
		return cellElement;
	}

	public void setCellElement(CellElement ce) {
		this.cellElement = ce;
	}

	public boolean isPrintBackground() {
		return isPrintBackground;
	}

	public void setPrintBackground(boolean b) {
		isPrintBackground = b;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String toolTipText) {
		this.tooltipText = toolTipText;
	}

	public void paint(Graphics2D g) {
		// A copy, so the caller's graphics is unchanged after painting.
		Graphics2D g2d = (Graphics2D) g.create();
		Style style = getStyle();
		// A missing style falls back to the default style here and in each paint step.
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		if (isPrintBackground()) {
			paintBackground(g2d, getPaintRectangle(), getClipRectangle());
		}
		paintContent(g2d, getPaintRectangle(), getClipRectangle());
		PaintUtil.paintBorder(g2d, getPaintRectangle(), getClipRectangle(), style);
		g2d.dispose();
	}

	public void paintBackground(Graphics2D g, Rectangle2D maxRectangle, Rectangle2D clip) {
		Style style = getStyle();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// Draws over the element's own paint and clip rectangles; the two rectangle arguments are
		// not used.
		PaintUtil.paintBackground(g, getPaintRectangle(), getClipRectangle(), style);
	}

	public void paintContent(Graphics2D g2d_local, Rectangle2D maxRectangle, Rectangle2D clip) {
		Style style = getStyle();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// The formula is replaced by its result in the field, so later paints and serialization
		// see the result, not the formula.
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if (value instanceof UploadedImage) {
			// The clip is applied after the translation, so it is read in cell-local coordinates;
			// the old clip and origin are restored afterward so the border step draws on an
			// unchanged graphics.
			Shape clip_old = g2d_local.getClip();
			g2d_local.translate(maxRectangle.getX(), maxRectangle.getY());
			g2d_local.clip(clip);
			// The cell size is truncated to whole pixels before the image is laid out by the
			// style's image layout.
			GraphHelper.paintImage(g2d_local, (int) maxRectangle.getWidth(), (int) maxRectangle.getHeight(), ((UploadedImage) value).getImage(), style, style.getImageLayout(), -1, -1);
			g2d_local.translate(-maxRectangle.getX(), -maxRectangle.getY());
			g2d_local.setClip(clip_old);
		} else if (value instanceof Painter) {
			Shape clip_old = g2d_local.getClip();
			g2d_local.translate(maxRectangle.getX(), maxRectangle.getY());
			g2d_local.clip(clip);
			((Painter) value).paint(g2d_local, maxRectangle.getWidth(), maxRectangle.getHeight(), style);
			g2d_local.translate(-maxRectangle.getX(), -maxRectangle.getY());
			g2d_local.setClip(clip_old);
		} else if (value instanceof Image) {
			Shape clip_old = g2d_local.getClip();
			g2d_local.translate(maxRectangle.getX(), maxRectangle.getY());
			g2d_local.clip(clip);
			GraphHelper.paintImage(g2d_local, (int) maxRectangle.getWidth(), (int) maxRectangle.getHeight(), (Image) value, style, style.getImageLayout(), -1, -1);
			g2d_local.translate(-maxRectangle.getX(), -maxRectangle.getY());
			g2d_local.setClip(clip_old);
		} else {
			// Values of any other type, null included, are formatted through the style's format
			// and drawn as text.
			PaintUtil.paintCellStyleString(g2d_local, maxRectangle, clip, PaintUtil.valueToText(value, style.getFormat()), style);
		}
	}

	/**
	 * Returns the string representation of this object.
	 * 
	 * @return A string.
	 */
	public String toString() {
		return "CellPaintElement[" + getColumn() + "," + getRow() + "," + getColumnSpan() + "," + getRowSpan() + "]";
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// Reads the value written after the default fields; an ImageSerializable is unwrapped back
		// to its Image.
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
		// Image values go inside an ImageSerializable wrapper; other values, null included, are
		// written as they are.
		if (value != null && value instanceof Image) {
			out.writeObject(new ImageSerializable((Image) value));
		} else {
			out.writeObject(value);
		}
	}
}
