package com.fr.report.core;

import com.fr.data.util.function.DataFunction;

/**
 * A summary function together with the name under which its result is given to formulas.
 */
public class NameFunction {
    private String name;
    private DataFunction function;

    public NameFunction(String name, DataFunction function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public DataFunction getFunction() {
        return function;
    }
}
