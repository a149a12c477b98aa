/*
 * Holds a paper width and height in inches, and offers named standard sizes as shared constants.
 * The US sizes are given directly in inches. The ISO A and B sizes are built by `fromMillimeters`
 * from their millimetre sizes. The no-argument constructor copies the A4 constant.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * The size of a sheet of paper, in inches.
 */
public class PaperSize implements Cloneable, Serializable {
	public static final PaperSize PAPERSIZE_LETTER = new PaperSize(8.5, 11);
	public static final PaperSize PAPERSIZE_NOTE = new PaperSize(8.5, 11);
	public static final PaperSize PAPERSIZE_LEGAL = new PaperSize(8.5, 14);
	public static final PaperSize PAPERSIZE_TABLOID = new PaperSize(11, 17);
	/**
	 * Ledger is tabloid with width and height swapped.
	 */
	public static final PaperSize PAPERSIZE_LEDGER = new PaperSize(17, 11);
	public static final PaperSize PAPERSIZE_HALFLETTER = new PaperSize(5.5, 8.5);
	/**
	 * A4 at 210x297 mm becomes about 8.268x11.693 inches.
	 */
	public static final PaperSize PAPERSIZE_A0 = fromMillimeters(841, 1189);
	public static final PaperSize PAPERSIZE_A1 = fromMillimeters(594, 841);
	public static final PaperSize PAPERSIZE_A2 = fromMillimeters(420, 594);
	public static final PaperSize PAPERSIZE_A3 = fromMillimeters(297, 420);
	public static final PaperSize PAPERSIZE_A4 = fromMillimeters(210, 297);
	public static final PaperSize PAPERSIZE_A5 = fromMillimeters(148, 210);
	public static final PaperSize PAPERSIZE_A6 = fromMillimeters(105, 148);
	public static final PaperSize PAPERSIZE_A7 = fromMillimeters(74, 105);
	public static final PaperSize PAPERSIZE_A8 = fromMillimeters(52, 74);
	public static final PaperSize PAPERSIZE_B0 = fromMillimeters(1000, 1414);
	public static final PaperSize PAPERSIZE_B1 = fromMillimeters(707, 1000);
	public static final PaperSize PAPERSIZE_B2 = fromMillimeters(500, 707);
	public static final PaperSize PAPERSIZE_B3 = fromMillimeters(353, 500);
	public static final PaperSize PAPERSIZE_B4 = fromMillimeters(250, 353);
	public static final PaperSize PAPERSIZE_B5 = fromMillimeters(176, 250);

	private double width;
	private double height;

	/**
	 * A4.
	 */
	public PaperSize() {
		// This constructor reads `PAPERSIZE_A4`, so a constant declared above A4 must not be built
		// with it, or A4 would still be null.
		this(PAPERSIZE_A4.getWidth(), PAPERSIZE_A4.getHeight());
	}

	public PaperSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	private static PaperSize fromMillimeters(double width, double height) {
		// Divides by 25.4, the number of millimetres in an inch.
		return new PaperSize(width / 25.4, height / 25.4);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PaperSize)) {
			return false;
		}
		PaperSize ps = (PaperSize) obj;
		// Exact `==` on doubles, so a size read back from text equals a constant only if the
		// digits round-trip exactly.
		return width == ps.width && height == ps.height;
	}

	public int hashCode() {
		// For example, letter gives 850 + 11 = 861, and A4 gives 826.77 + 11.69, truncated to 838.
		return (int) (width * 100 + height);
	}

	public String toString() {
		return "PaperSize[width=" + width + ",height=" + height + "]";
	}

	public Object clone() throws CloneNotSupportedException {
		// Both fields are primitives, so `super.clone` is enough for an independent copy.
		return super.clone();
	}
}
