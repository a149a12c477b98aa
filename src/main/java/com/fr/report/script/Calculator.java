package com.fr.report.script;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.core.parser.Expression;
import com.fr.report.script.core.parser.FRLexer;
import com.fr.report.script.core.parser.FRParser;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates formulas. A name in a formula is looked up first among the values set in the
 * calculator, then in its name space (the default name space when none is set); functions are
 * found through the name space too. The current report and cell are the context of cell
 * references and of functions such as ROW.
 */
public class Calculator {
    private Map variableMap = new HashMap();
    private NameSpace nameSpace;
    private Report currentReport;
    private CellElement currentCellElement;

    public Calculator() {
    }

    /**
     * A calculator over the report: its cells are the cells of references, and the report's name
     * space resolves names.
     */
    public Calculator(Report report) {
        this.currentReport = report;
        if (report != null) {
            this.nameSpace = report.getNameSpace();
        }
    }

    /**
     * Binds a value to a name. A Variable is read at each evaluation, so a later change of its
     * value is seen by the formulas.
     */
    public void set(String name, Object value) {
        variableMap.put(name, value);
    }

    /**
     * The value bound to the name, the value of a Variable bound to it, or null.
     */
    public Object get(String name) {
        Object value = variableMap.get(name);
        if (value instanceof Variable) {
            return ((Variable) value).getValue();
        }
        return value;
    }

    public NameSpace getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(NameSpace nameSpace) {
        this.nameSpace = nameSpace;
    }

    public Report getCurrentReport() {
        return currentReport;
    }

    public void setCurrentReport(Report currentReport) {
        this.currentReport = currentReport;
    }

    public CellElement getCurrentCellElement() {
        return currentCellElement;
    }

    public void setCurrentCellElement(CellElement currentCellElement) {
        this.currentCellElement = currentCellElement;
    }

    /**
     * Evaluates a formula given without its leading "=". A formula that does not parse throws
     * UtilEvalError; an unknown name or function throws InterpreterError.
     */
    public Object eval(String formula) throws UtilEvalError {
        return parse(formula).eval(this);
    }

    private static Expression parse(String formula) throws UtilEvalError {
        if (formula == null) {
            throw new UtilEvalError("formula is null");
        }
        try {
            FRParser parser = new FRParser(new FRLexer(new StringReader(formula)));
            return parser.parse();
        } catch (RecognitionException e) {
            throw new UtilEvalError("can not parse formula \"" + formula + "\": " + e.getMessage());
        } catch (TokenStreamException e) {
            throw new UtilEvalError("can not parse formula \"" + formula + "\": " + e.getMessage());
        }
    }
}
