/*
 * Holds the relations of one && chain in parser order; eval, collect and toString walk them in
 * that order, and toString rebuilds the text with && between them.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relations joined by &&.
 */
public class ConditionalAndExpression extends AbstractNode {
	private List relationList = new ArrayList();

	public void addRelation(RelationExpression relation) {
		relationList.add(relation);
	}

	/**
	 * A single relation gives its own value; otherwise true when all are true, evaluated from the
	 * left until one is false.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (relationList.isEmpty()) {
			throw new InterpreterError("relationList should not be empty");
		}
		if (relationList.size() == 1) {
			// A single relation is passed through unconverted, so a number keeps its value; only
			// chains of two or more give Boolean results.
			return ((RelationExpression) relationList.get(0)).eval(ct);
		}
		for (int i = 0; i < relationList.size(); i++) {
			Object value = ((RelationExpression) relationList.get(i)).eval(ct);
			// An error value ends the chain and is returned itself, so an error in the first
			// relation is not turned into false.
			if (Operators.isError(value)) {
				return value;
			}
			if (!Operators.toBoolean(value)) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	public void collect(Map names) {
		for (int i = 0; i < relationList.size(); i++) {
			((RelationExpression) relationList.get(i)).collect(names);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < relationList.size(); i++) {
			if (i > 0) {
				sb.append("&&");
			}
			sb.append(relationList.get(i));
		}
		return sb.toString();
	}
}
