package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.Map;

/**
 * A condition, with an optional choice "condition ? y : n".
 */
public class ConditionalExpression extends AbstractNode {
	private ConditionalOrExpression condition;
	private ConditionalOrExpression yExpression;
	private ConditionalOrExpression nExpression;

	public void setCondition(ConditionalOrExpression condition) {
		this.condition = condition;
	}

	public void setYExpression(ConditionalOrExpression yExpression) {
		this.yExpression = yExpression;
	}

	public void setNExpression(ConditionalOrExpression nExpression) {
		this.nExpression = nExpression;
	}

	/**
	 * Without a choice, the value of the condition; with one, the value of y when the condition
	 * is true, else the value of n.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (condition == null) {
			throw new InterpreterError("condition should not be null");
		}
		Object value = condition.eval(ct);
		if (yExpression == null) {
			return value;
		}
		if (Operators.isError(value)) {
			return value;
		}
		return Operators.toBoolean(value) ? yExpression.eval(ct) : nExpression.eval(ct);
	}

	public void collect(Map names) {
		if (condition != null) {
			condition.collect(names);
		}
		if (yExpression != null) {
			yExpression.collect(names);
		}
		if (nExpression != null) {
			nExpression.collect(names);
		}
	}

	public String toString() {
		if (yExpression == null) {
			return String.valueOf(condition);
		}
		return condition + "?" + yExpression + ":" + nExpression;
	}
}
