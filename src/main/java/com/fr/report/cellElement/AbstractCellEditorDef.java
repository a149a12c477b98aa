/*
 * Base CellEditorDef whose createCellEditor always returns a new GeneralCellEditor and whose
 * paint, readXML and writeXML do nothing, so subclasses override only what they need.
 */
package com.fr.report.cellElement;

import com.fr.base.Style;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.GeneralCellEditor;

import java.awt.Graphics;
import java.io.PrintWriter;

import org.w3c.dom.Element;

public abstract class AbstractCellEditorDef implements CellEditorDef{

	public CellEditor createCellEditor() {
		return new GeneralCellEditor();
	}

	public void paint(Graphics graphics, double x, double y, Style st) {
		
	}

	public void readXML(Element element) {
		
	}

	public void writeXML(PrintWriter writer){
		
	}
	
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
	
	

}
