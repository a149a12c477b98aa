/*
 * Contract for a cell editor definition: create the editor, paint through Painter, save and
 * restore itself as XML, and be cloneable and serializable.
 */
package com.fr.report.cellElement;

import com.fr.base.Painter;
import com.fr.cell.editor.CellEditor;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public interface CellEditorDef extends Serializable,Cloneable,Painter{
	
	public CellEditor createCellEditor();
	
	public void readXML(Element element);
	
	public void writeXML(PrintWriter writer);
    
    public Object clone() throws CloneNotSupportedException ;

}
