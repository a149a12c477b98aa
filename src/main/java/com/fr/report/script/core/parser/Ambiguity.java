package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;
import com.fr.report.script.core.DefaultNameSpace;

import java.util.Map;

/**
 * Ambiguity
 */
public class Ambiguity extends AbstractNode{
	String statement;
	/**
	 * return String Description: get statement
	 */
	public String getStatement() {
		return statement;
	}
	/**
	 * return void Description: set statement
	 */
	public void setStatement(String statement) {
		this.statement = statement;
	}
	/**
	 * return Object Description: evaluate the statement
	 * @param ct A set of variables used to do the calculation.
	 */
	public Object eval(Calculator ct) {
		Object target = null;
		if (statement == null) {
			throw new InterpreterError("statement in literal is null");
		}
		// A value bound in the calculator wins, so it shadows a keyword or cell reference with the
		// same name.
		target = ct.get(statement);
		if (target == null) {
			//先在计算器中找，找不到再在NameSpace里面找
			NameSpace space = ct.getNameSpace();
			if(space == null) {
				// Fall back to the shared namespace when the calculator has none.
				space = DefaultNameSpace.getInstance();
			}
			target = space.getVariable(statement, ct);
		}
		// Unresolved names fail here; the keyword null passes because it resolves to
		// Primitive.NULL, not Java null.
		if (target == null) {
			throw new InterpreterError("null field resolved: " + statement);
		}
		return target;
	}

	/**
	 * return void Description: collect the variables
	 */
	public void collect(Map names) {
		super.collect(names);
	}
	/**
	 * return String
	 */
	public String toString() {
		return statement;
	}
}
