/*
 * Resolves script variable and function names against a calculator.
 */
package com.fr.report.script;

/**
 * 处理函数和变量名的接口。
 */
public interface NameSpace{
    public Object getVariable(String varname, Calculator ct);
    public Function getMethod(String name, Calculator ct);
    
}
