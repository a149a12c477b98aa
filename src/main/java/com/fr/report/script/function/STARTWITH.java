/*
 * Tests whether the top value's text starts with the next value's text and returns a Boolean; any
 * argument count other than two gives ERROR_VALUE.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * This function STARTWITH(String, Start)
 */
public class STARTWITH extends AbstractFunction {

    /**
     * To executions method.
     */
    public Object run(Stack stack) {
        if (stack.size() < 2 || stack.size() > 2) {
            return Primitive.ERROR_VALUE;
        }
        Object str1 = stack.pop();
        Object str2 = stack.pop();
        boolean b = str1.toString().startsWith(str2.toString());
        if (b) {
            return new Boolean(true);
        } else {
            return new Boolean(false);
        }
    }

    /**
     * Pushes "WO" then "WOSHI", so "WOSHI" is popped first as the string and "WO" as the prefix,
     * and this prints true.
     */
    public static void main(String[] args) {
        Stack stack = new Stack();
        stack.push("WO");
        stack.push("WOSHI");
        STARTWITH startwith = new STARTWITH();
        System.out.println(startwith.run(stack));

    }
}
