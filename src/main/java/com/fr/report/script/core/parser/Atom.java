package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.Map;

/**
 * Atom
 */
public class Atom extends AbstractNode {
	Object object;

	/**
	 * return Object Description: get the object
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * return void Description: set object
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * return Object Description: evaluate the object
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (object == null) {
			throw new InterpreterError("object should not be null");
		}
		// Nested nodes are evaluated at each call with the current calculator; plain values are
		// returned unchanged.
		if (object instanceof Node) {
			return ((Node) object).eval(ct);
		}
		return object; // object is a plain value, not a Node
	}

	/**
	 * return void Description: collect the variables
	 */
	public void collect(Map names) {
		// Only nested nodes can hold variables; plain values add nothing.
		if (object != null && object instanceof Node) {
			((Node) object).collect(names);
		}
	}

	/**
	 * return String
	 */
	public String toString() {
		// Parentheses keep the grouping of a conditional sub-expression when the tree is printed
		// back.
		if(object instanceof ConditionalExpression)
			return new StringBuffer().append(" ( ").append(object).append(" ) ").toString();
		else 
			return object.toString();
	}
}
