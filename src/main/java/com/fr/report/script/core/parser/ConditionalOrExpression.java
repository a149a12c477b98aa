/*
 * Holds the && chains of one || expression in parser order; eval, collect and toString walk them
 * in that order, and toString puts || between them in the rebuilt text.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conditions joined by ||.
 */
public class ConditionalOrExpression extends AbstractNode {
	private List andList = new ArrayList();

	public void addAnd(ConditionalAndExpression and) {
		andList.add(and);
	}

	/**
	 * A single condition gives its own value; otherwise true when one is true, evaluated from the
	 * left until one is true.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (andList.isEmpty()) {
			throw new InterpreterError("andList should not be empty");
		}
		if (andList.size() == 1) {
			// As with &&, a lone condition keeps its own value, so 5 stays 5 rather than becoming
			// true.
			return ((ConditionalAndExpression) andList.get(0)).eval(ct);
		}
		for (int i = 0; i < andList.size(); i++) {
			Object value = ((ConditionalAndExpression) andList.get(i)).eval(ct);
			// An error met before any true condition is returned as it is; one after a true
			// condition is never reached, so true || error gives true.
			if (Operators.isError(value)) {
				return value;
			}
			if (Operators.toBoolean(value)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public void collect(Map names) {
		for (int i = 0; i < andList.size(); i++) {
			((ConditionalAndExpression) andList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < andList.size(); i++) {
			if (i > 0) {
				sb.append("||");
			}
			sb.append(andList.get(i));
		}
		return sb.toString();
	}
}
