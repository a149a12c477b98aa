/*
 * Returns the 1-based row number of the cell being calculated, or 0 when there is no calculator or
 * no current cell; stack arguments are ignored.
 */
package com.fr.report.script.function;

import com.fr.report.CellElement;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Calculator;

import java.util.Stack;

/**
 * This function ROW
 */
public class ROW extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {

		CellElement cellElement = null;
		Calculator calculator = getCalculator();
		if (calculator != null) {
			cellElement = calculator.getCurrentCellElement();
		}
		// Adds 1 to getRow, so a getRow of 0 reports row 1.
		return cellElement != null ? new Integer(cellElement.getRow() + 1) : new Integer(0);

	}

}
