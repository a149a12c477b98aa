package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.paint.PaintUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints a text as the barcode its attribute describes, centred in the cell.
 */
public class BarcodePainter extends AbstractPainter {
	private BarcodeAttr barcodeAttr;
	private String text;

	public BarcodePainter(BarcodeAttr barcodeAttr, String text) {
		this.barcodeAttr = barcodeAttr;
		this.text = text;
	}

	public void paint(Graphics g, double width, double height, Style style) {
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		PaintUtil.paintBarcode((Graphics2D) g, width, height, text, style, barcodeAttr);
	}

	/**
	 * The encoded text, for outputs that show the value as text.
	 */
	public String toString() {
		return text;
	}
}
