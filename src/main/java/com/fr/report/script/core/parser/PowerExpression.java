/*
 * Holds the operands of a chain of ^, filled by addUnary in source order. eval raises the result
 * so far to each next operand through Operators.binary.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operands joined by ^, computed from left to right.
 */
public class PowerExpression extends AbstractNode {
	private List unaryList = new ArrayList();

	public void addUnary(UnaryExpression unary) {
		unaryList.add(unary);
	}

	public Object eval(Calculator ct) throws UtilEvalError {
		if (unaryList.isEmpty()) {
			throw new InterpreterError("unaryList should not be empty");
		}
		Object result = ((UnaryExpression) unaryList.get(0)).eval(ct);
		// Left to right, so 2^3^2 is (2^3)^2 = 64, not 2^9 = 512.
		for (int i = 1; i < unaryList.size(); i++) {
			result = Operators.binary("^", result, ((UnaryExpression) unaryList.get(i)).eval(ct));
		}
		return result;
	}

	public void collect(Map names) {
		for (int i = 0; i < unaryList.size(); i++) {
			((UnaryExpression) unaryList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < unaryList.size(); i++) {
			if (i > 0) {
				sb.append("^");
			}
			sb.append(unaryList.get(i));
		}
		return sb.toString();
	}
}
