package com.fr.design.actions.other;

import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.awt.Point;

/**
 * Base of the actions of the row and column header menus: the row or column that was clicked, and
 * the point of the click, where their dialogs open.
 */
public abstract class AbstractColumnRowAction extends UndoableAction {
	private int index = 0;
	private Point location = new Point(0, 0);

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
