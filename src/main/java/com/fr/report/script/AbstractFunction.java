package com.fr.report.script;

import java.util.Stack;

/**
 * Base of the formula functions: holds the calculator the function runs in.
 */
public abstract class AbstractFunction implements Function {
    private Calculator calculator;

    public void setCalculator(Calculator calculator) {
        this.calculator = calculator;
    }

    public Calculator getCalculator() {
        return calculator;
    }

    public abstract Object run(Stack stack);
}
