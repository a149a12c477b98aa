/*
 * Holds the four page margins as plain doubles with getters and setters. Two margins are equal
 * only when all four values match exactly. Since every field is a primitive, `super.clone` gives a
 * fully independent copy.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * The page margins of a report, in inches.
 */
public class Margin implements Cloneable, Serializable {
	private double top;
	private double left;
	private double bottom;
	private double right;

	/**
	 * One inch at the top and bottom, three quarters of an inch at the left and right.
	 */
	public Margin() {
		// The arguments follow the constructor's order: top, left, bottom, right.
		this(1, 0.75, 1, 0.75);
	}

	public Margin(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Margin)) {
			return false;
		}
		Margin m = (Margin) obj;
		// Exact `==` on doubles, so values that differ only by rounding are unequal.
		return top == m.top && left == m.left && bottom == m.bottom && right == m.right;
	}

	public int hashCode() {
		// The default margin gives 1000 + 75 + 10 + 0.75 = 1085.75, which is truncated to 1085.
		// Equal margins always hash alike, as `equals` compares the same four fields.
		return (int) (top * 1000 + left * 100 + bottom * 10 + right);
	}

	public String toString() {
		return "Margin[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
