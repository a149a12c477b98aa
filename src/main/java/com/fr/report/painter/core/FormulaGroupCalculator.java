/*
 * Groups a table cell by the result of a formula run with the cell's value bound to "$$$". owner
 * returns a one-element array holding that result, or falls back to the superclass grouping when
 * no formula is set. The formula text is the element's only content in XML.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public class FormulaGroupCalculator extends AbstractGroupCalculator implements XMLable {

    /**
     * Null means no formula and selects the inherited grouping in owner.
     */
    private String formulaContent = null;
    
    /**
     * Constructor.
     */
    public FormulaGroupCalculator() {
        this(null);
    }
    
    /**
     * Constructor.
     */
    public FormulaGroupCalculator(String formulaContent) {
        super();
        this.formulaContent = formulaContent;
    }
    
    public String getFormulaContent(){
        return this.formulaContent;
    }
    
    public void setFormulaContent(String formulaContent){
        this.formulaContent = formulaContent;
    }
    
    /**
     * Evaluates the formula with the cell value bound to "$$$".
     * Without a formula the default grouping is used.
     */
    public Object [] owner(TableData data, int row, int col, Calculator cal){
    	if(this.formulaContent == null){
    		return super.owner(data, row, col, cal);
    	}
        // The binding stays on the shared Calculator after the call, and each call overwrites it
        // with the current cell value.
        cal.set("$$$", data.getValueAt(row, col));
        // A new Formula is built from the text on every call, and its single result becomes the
        // group key.
        return new Object[] {ScriptUtils.executeFormula(cal, new Formula(this.formulaContent))};
    }
    
    public void readXML(Element element) {
        // The whole text content of the element becomes the formula.
        this.formulaContent = BaseUtils.getElementValue(element);
    }
    
    public void writeXML(PrintWriter writer) {
        if (this.formulaContent != null) {
            // Without a formula nothing is written, so the element reads back as empty content.
            writer.write("<![CDATA[" + this.formulaContent + "]]>");
        }
    }
    
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

}
