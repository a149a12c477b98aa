package com.fr.report.script;

import java.util.Stack;

/**
 * A formula function. The arguments come on a stack, the first argument on top.
 */
public interface Function {
    public void setCalculator(Calculator calculator);

    public Calculator getCalculator();

    public Object run(Stack stack);
}
