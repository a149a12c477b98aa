/*
 * Evaluates a chain of operands joined by + or - and kept as two parallel lists, where operator i
 * sits between operand i and operand i + 1. The parser must add operands and operators in
 * alternating order.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operands joined by + and -.
 */
public class AddExpression extends AbstractNode {
	private List multiList = new ArrayList();
	private List opList = new ArrayList();

	public void addMulti(MultiExpression node) {
		multiList.add(node);
	}

	public void addOp(String op) {
		opList.add(op);
	}

	/**
	 * Computes from left to right: operator i joins the result so far and operand i + 1.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		// An empty chain means the parser built nothing, so evaluation stops with
		// InterpreterError.
		if (multiList.isEmpty()) {
			throw new InterpreterError("multiList should not be empty");
		}
		Object result = ((MultiExpression) multiList.get(0)).eval(ct);
		for (int i = 1; i < multiList.size(); i++) {
			Object next = ((MultiExpression) multiList.get(i)).eval(ct);
			// Example: 1 - 2 + 3 gives (1 - 2) + 3 = 2, not 1 - (2 + 3).
			result = Operators.binary((String) opList.get(i - 1), result, next);
		}
		return result;
	}

	public void collect(Map names) {
		for (int i = 0; i < multiList.size(); i++) {
			((MultiExpression) multiList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < multiList.size(); i++) {
			if (i > 0) {
				sb.append(opList.get(i - 1));
			}
			sb.append(multiList.get(i));
		}
		return sb.toString();
	}
}
