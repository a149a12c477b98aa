package com.fr.report.highlight;

import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * Base of the highlight actions. action does nothing here; subclasses call it first and then make
 * their change.
 */
public abstract class AbstractHighlightAction implements HighlightAction {

	public void action(CellElement ce, Calculator c) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
