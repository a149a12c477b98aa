/*
 * Holds one call in the tree: an upper-cased name and its argument conditions in source order.
 * eval looks the name up in the calculator's namespace, falling back to the default one, and runs
 * it on a stack of evaluated arguments; collect reports the arguments as text.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.NameSpace;
import com.fr.report.script.core.DefaultNameSpace;
import com.fr.report.script.core.ObjectArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FunctionCall extends AbstractNode {
	private String name;
	private List arguments;

	/**
	 * Null leaves any earlier name in place; otherwise trimming and upper-casing make sum and SUM
	 * store the same name.
	 */
	public void setName(String name) {
		if(name == null) {
			return ;
		}
		this.name = name.trim().toUpperCase();
	}
	
	public void addArgument(ConditionalExpression conditional) {
		if(this.arguments == null) {
			arguments = new ArrayList();
		}
		arguments.add(conditional);
	}
	
	public Object eval(Calculator calculator) throws UtilEvalError {
		NameSpace ns = calculator.getNameSpace();
		if(ns == null) {
			ns = DefaultNameSpace.getInstance();
		}
		
		Function f = ns.getMethod(this.name, calculator);
		if(f == null) {
        	throw new InterpreterError("no function found: " + this.name);
        }
		
		f.setCalculator(calculator);
        Stack stack = new Stack();
        
        // arguments are pushed last to first, so the first argument ends up on top
        if (arguments != null) {
        	for (int i = arguments.size() - 1; i >= 0; i --) {
        		Object obj = arguments.get(i);
        		if(obj instanceof Node) {
        			obj = ((Node)obj).eval(calculator);
        		} else {
        			continue;
        		}
        		// For f(a, b) where b evaluates to an ObjectArray [x, y], the stack from bottom to
        		// top is y, x, a, so popping yields a, x, y.
        		if(obj instanceof ObjectArray) {
        			// values are added last to first, so an ObjectArray [x, y] leaves x above y on
        			// the stack.
        			List values = new ArrayList(((ObjectArray)obj).getValueList());
        			Collections.reverse(values);
        			stack.addAll(values);
        		} else {
        			stack.push(obj);
        		}
        	}
        }
		
		return f.run(stack);
	}
	
	/**
	 * Adds one entry per call with arguments under the name: the argument texts with every single
	 * and double quote removed. A call without arguments still creates the name's list but adds
	 * nothing.
	 */
	public void collect(Map map) {
        List l = (List)map.get(name);
        if(l == null) {
            l = new ArrayList();
            map.put(name, l);
        }
        if(this.arguments != null) {
            List arg = new ArrayList();
            l.add(arg);
            for(int i = 0, count = this.arguments.size(); i < count; i ++) {
                arg.add(this.arguments.get(i).toString().replaceAll("[\"\']", ""));
                System.out.println(Arrays.asList(arg.toArray()));
            }
        }
    }
	
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(this.name).append("(");
		for(int i = 0; arguments != null && i < arguments.size(); i ++) {
			if(i != 0) {
				s.append(",");
			}
			s.append(arguments.get(i));
		}
		s.append(")");
		return s.toString();
	}
}
