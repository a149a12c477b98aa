package com.fr.report.script;

/**
 * A custom function of functions.xml: the name formulas call it by and the class that computes
 * it, a Function with a public constructor without arguments.
 */
public class FunctionDef {
    private String name;
    private String className;

    public FunctionDef() {
    }

    public FunctionDef(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
