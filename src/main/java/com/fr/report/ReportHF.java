/*
 * Holds the elements of a header or footer in three lists, one each for left, center and right,
 * plus an optional background. The setters and getters store and return the lists themselves, so a
 * caller's changes through them change this object. `clone` builds new lists and clones every
 * element and the background, so the copy shares none of them.
 */
package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.TextHFElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page header or footer: the elements (HFElement) shown at its left, center and right, and its
 * background.
 */
public class ReportHF implements Cloneable, Serializable {
	/**
	 * The lists are raw types, but `cloneList` casts each entry to `HFElement`. Any other object
	 * makes `clone` throw `ClassCastException`.
	 */
	private List leftList = new ArrayList();
	private List centerList = new ArrayList();
	private List rightList = new ArrayList();
	private Background background = null;

	public ReportHF() {
	}

	public List getLeftList() {
		return leftList;
	}

	public void setLeftList(List leftList) {
		this.leftList = leftList;
	}

	public List getCenterList() {
		return centerList;
	}

	public void setCenterList(List centerList) {
		this.centerList = centerList;
	}

	public List getRightList() {
		return rightList;
	}

	public void setRightList(List rightList) {
		this.rightList = rightList;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	/**
	 * Appends a text in the given font to the center.
	 */
	public void addCenterText(String text, FRFont frFont) {
		if (centerList == null) {
			// `setCenterList(null)` is allowed, so a fresh list is made before appending.
			centerList = new ArrayList();
		}
		centerList.add(new TextHFElement(text, frFont));
	}

	/**
	 * The element lists and their elements are copied.
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportHF hf = (ReportHF) super.clone();
		hf.leftList = cloneList(leftList);
		hf.centerList = cloneList(centerList);
		hf.rightList = cloneList(rightList);
		if (background != null) {
			hf.background = (Background) background.clone();
		}
		return hf;
	}

	private static List cloneList(List list) throws CloneNotSupportedException {
		if (list == null) {
			// A list set to null stays null in the clone.
			return null;
		}
		List target = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Each element's own `clone` is used, so editing an element of the copy leaves the
			// original unchanged.
			target.add(((HFElement) list.get(i)).clone());
		}
		return target;
	}
}
