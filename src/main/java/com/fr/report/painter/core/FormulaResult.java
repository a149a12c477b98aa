package com.fr.report.painter.core;

import com.fr.report.cellElement.Formula;

/**
 * A cell value whose expanded values are passed through a formula, in which "$$$" stands for the
 * value.
 */
public interface FormulaResult {
	public Formula getFormula();
}
