package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.Map;

/**
 * Expression
 */
public class Expression extends AbstractNode{
	ConditionalExpression conditionalExpression;

	/**
	 * return void Description: set conditionalExpression
	 */
	public void setConditionalExpression(ConditionalExpression conditionalExpression) {
		this.conditionalExpression = conditionalExpression;
	}

	/**
	 * return Object Description: evaluate the expression
	 * @param ct A set of variables used to do the calculation.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (conditionalExpression == null) {
			throw new InterpreterError("conditionalExpression should not be null");
		}
		Object target = conditionalExpression.eval(ct);
		// Java null becomes Primitive.NULL, so eval never returns null.
		if(target == null) {
			target = Primitive.NULL;
		}
		return target;
	}

	/**
	 * return void Description: collect the variables
	 */
	public void collect(Map names) {
		// Assumes setConditionalExpression was called first, as eval requires.
		conditionalExpression.collect(names);
	}

	/**
	 * return String
	 */
	public String toString() {
		return conditionalExpression.toString();
	}
}
