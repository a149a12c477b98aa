/*
 * Holds a chain of PowerExpression operands and the operators between them, filled by addPower and
 * addOp in source order. eval folds the chain from left to right through Operators.binary, collect
 * passes the name map to every operand, and toString rebuilds the text without spaces.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operands joined by *, / and %.
 */
public class MultiExpression extends AbstractNode {
	/**
	 * eval reads operator i - 1 before operand i, so there must be at least one operator fewer
	 * than operands.
	 */
	private List powerList = new ArrayList();
	private List opList = new ArrayList();

	public void addPower(PowerExpression node) {
		powerList.add(node);
	}

	public void addOp(String op) {
		opList.add(op);
	}

	/**
	 * Computes from left to right: operator i joins the result so far and operand i + 1.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (powerList.isEmpty()) {
			throw new InterpreterError("powerList should not be empty");
		}
		Object result = ((PowerExpression) powerList.get(0)).eval(ct);
		// Example: 8 / 4 * 2 is (8 / 4) * 2, giving 4, not 8 / 8.
		for (int i = 1; i < powerList.size(); i++) {
			Object next = ((PowerExpression) powerList.get(i)).eval(ct);
			result = Operators.binary((String) opList.get(i - 1), result, next);
		}
		return result;
	}

	public void collect(Map names) {
		for (int i = 0; i < powerList.size(); i++) {
			((PowerExpression) powerList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < powerList.size(); i++) {
			if (i > 0) {
				sb.append(opList.get(i - 1));
			}
			sb.append(powerList.get(i));
		}
		return sb.toString();
	}
}
