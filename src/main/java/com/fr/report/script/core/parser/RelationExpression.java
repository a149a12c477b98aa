package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operands joined by relations.
 */
public class RelationExpression extends AbstractNode {
	private List addList = new ArrayList();
	private List opList = new ArrayList();

	public void addAdd(AddExpression node) {
		addList.add(node);
	}

	public void addOp(String op) {
		opList.add(op);
	}

	/**
	 * A single operand gives its own value. A chain gives true when every relation holds
	 * between its neighbours, so "a<b<c" is "a<b" and "b<c"; an error value passes through.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (addList.isEmpty()) {
			throw new InterpreterError("addList should not be empty");
		}
		Object left = ((AddExpression) addList.get(0)).eval(ct);
		if (addList.size() == 1) {
			return left;
		}
		for (int i = 1; i < addList.size(); i++) {
			Object right = ((AddExpression) addList.get(i)).eval(ct);
			Object r = Operators.relation((String) opList.get(i - 1), left, right);
			if (!Boolean.TRUE.equals(r)) {
				return r;
			}
			left = right;
		}
		return Boolean.TRUE;
	}

	public void collect(Map names) {
		for (int i = 0; i < addList.size(); i++) {
			((AddExpression) addList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < addList.size(); i++) {
			if (i > 0) {
				sb.append(opList.get(i - 1));
			}
			sb.append(addList.get(i));
		}
		return sb.toString();
	}
}
