package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Random;
import java.util.Stack;

/**
 * This function RANDBETWEEN(number1,number2)
 */
public class RANDBETWEEN extends AbstractFunction {
	public Object run(Stack stack) {
		if (stack.size() < 2) {
			return Primitive.ERROR_NAME;
		}

		Object b = stack.pop();

		Object a = stack.pop();
		if (b instanceof Number && a instanceof Number) {
			// Bounds may come in either order, and each is truncated to an int.
			int high = Math.max(((Number) a).intValue(), ((Number) b).intValue()) ;
			int low = Math.min(((Number) a).intValue(), ((Number) b).intValue());
			// nextInt excludes its bound, so high - low + 1 makes the result run from low up to high.
			return new Integer(low + new Random().nextInt(high - low + 1));
		}
		return Primitive.ERROR_NAME;
	}
}
