/*
 * Applies an optional prefix operator, set by setOp, to the value of the atom. An absent operator
 * or + returns the value unchanged, ! negates its truth, and - negates it.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.Map;

/**
 * An atom with an optional prefix operator: - + or !.
 */
public class UnaryExpression extends AbstractNode {
	String op;
	Atom atom;

	public void setOp(String op) {
		this.op = op;
	}

	public void setAtom(Atom atom) {
		this.atom = atom;
	}

	public Object eval(Calculator ct) throws UtilEvalError {
		if (atom == null) {
			throw new InterpreterError("atom should not be null");
		}
		Object value = atom.eval(ct);
		// An error value passes through every operator unchanged.
		if (op == null || "+".equals(op) || Operators.isError(value)) {
			return value;
		}
		if ("!".equals(op)) {
			return Boolean.valueOf(!Operators.toBoolean(value));
		}
		// "-"
		if (value instanceof Integer && ((Integer) value).intValue() != Integer.MIN_VALUE) {
			return new Integer(-((Integer) value).intValue());
		}
		// Integer.MIN_VALUE has no int negation. It and every other value are subtracted from 0,
		// so a text "5" gives 0 - 5.
		return Operators.binary("-", new Integer(0), value);
	}

	public void collect(Map names) {
		if (atom != null) {
			atom.collect(names);
		}
	}

	public String toString() {
		return op == null ? String.valueOf(atom) : op + atom;
	}
}
