package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

/**
 * A string or number literal; the statement is its source text.
 */
public class Literal extends AbstractNode {
	String statement;

	public void setStatement(String statement) {
		this.statement = statement;
	}

	/**
	 * A quoted text gives the text inside the quotes, a number an Integer, or a Long or Double
	 * when it does not fit.
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		if (statement == null) {
			throw new InterpreterError("statement in literal is null");
		}
		if (statement.length() >= 2 && (statement.charAt(0) == '"' || statement.charAt(0) == '\'')) {
			return statement.substring(1, statement.length() - 1);
		}
		try {
			if (statement.indexOf('.') < 0) {
				long l = Long.parseLong(statement);
				if (l == (int) l) {
					return new Integer((int) l);
				}
				return new Long(l);
			}
			return new Double(statement);
		} catch (NumberFormatException e) {
			try {
				return new Double(statement);
			} catch (NumberFormatException ex) {
				throw new UtilEvalError("not a number: " + statement);
			}
		}
	}

	public String toString() {
		return statement;
	}
}
