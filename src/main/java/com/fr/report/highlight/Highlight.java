package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

import java.io.Serializable;

/**
 * A conditional highlight of a cell: when eval is true for a cell, action changes it.
 */
public interface Highlight extends XMLable, Serializable {
	/**
	 * Whether the highlight applies to the cell.
	 */
	public boolean eval(CellElement ce, Calculator c);

	/**
	 * Applies the highlight to the cell.
	 */
	public void action(CellElement ce, Calculator c);
}
