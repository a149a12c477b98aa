package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

import java.io.Serializable;

/**
 * One change that a highlight makes to a cell (its value, style, page breaks, row height, ...).
 */
public interface HighlightAction extends XMLable, Serializable {
	public void action(CellElement ce, Calculator c);
}
