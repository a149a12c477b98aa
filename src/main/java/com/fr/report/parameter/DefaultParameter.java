/*
 * Holds a named parameter with a value, a type code, a popup flag and an optional editor
 * definition. readXML fills it from the Attributes, O and CellEditorDef children, and writeXML
 * emits them in the same order. clone copies the value and the editor where it can.
 */
package com.fr.report.parameter;

import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parameter of reports and data sets. In XML:
 * <pre>
 * &lt;Attributes name="..." type="0" popup="true"/&gt;
 * &lt;O t="..."&gt;value&lt;/O&gt;
 * &lt;CellEditorDef class="..."&gt;...&lt;/CellEditorDef&gt;
 * </pre>
 */
public class DefaultParameter implements Parameter {
    private String name;
    private Object value;
    /**
     * These defaults stay in place when the Attributes tag lacks type or popup.
     */
    private int type = 0;
    private boolean popup = true;
    /**
     * When this is null, writeXML leaves out the CellEditorDef tag.
     */
    private CellEditorDef cellEditorDef;

    public DefaultParameter() {
    }

    public DefaultParameter(String name) {
        this.name = name;
    }

    public DefaultParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public CellEditorDef getCellEditorDef() {
        return cellEditorDef;
    }

    public void setCellEditorDef(CellEditorDef cellEditorDef) {
        this.cellEditorDef = cellEditorDef;
    }

    /**
     * Attributes missing from the XML keep their current values, and when a tag appears twice the
     * later one wins. Reading into an instance that was already used therefore keeps any old
     * values the XML does not mention.
     */
    public void readXML(Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element e = (Element) node;
            String tagName = e.getTagName();
            if ("Attributes".equals(tagName)) {
                String txt = BaseUtils.getAttrValue(e, "name");
                if (txt != null) {
                    setName(txt);
                }
                txt = BaseUtils.getAttrValue(e, "type");
                if (txt != null) {
                    // A type that is not a number throws NumberFormatException out of readXML.
                    setType(Integer.parseInt(txt));
                }
                txt = BaseUtils.getAttrValue(e, "popup");
                if (txt != null) {
                    // Only "true", in any case, gives true, so any other text turns popup off.
                    setPopup(Boolean.valueOf(txt).booleanValue());
                }
            } else if ("O".equals(tagName)) {
                setValue(ReportXMLUtils.readObject(e));
            } else if ("CellEditorDef".equals(tagName)) {
                setCellEditorDef(ReportXMLUtils.readCellEditorDef(e));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Attributes");
        // A null name leaves out the attribute, and reading the XML back then keeps the name the
        // instance already had.
        if (name != null) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
        }
        // Type and popup are always written, so reading the XML back always restores them.
        writer.println(" type=\"" + type + "\" popup=\"" + popup + "\"/>");
        // A null value writes no O tag, and reading then leaves the value unchanged.
        if (value != null) {
            ReportXMLUtils.writeObject(writer, value);
            writer.println();
        }
        if (cellEditorDef != null) {
            ReportXMLUtils.writeCellEditorDef(writer, cellEditorDef);
            writer.println();
        }
    }

    /**
     * The copy holds copies of the value, where it can be copied, and of the editor.
     */
    public Object clone() throws CloneNotSupportedException {
        DefaultParameter cloned = (DefaultParameter) super.clone();
        // A value that is not FCloneable is shared between the original and the copy.
        if (value instanceof FCloneable) {
            cloned.value = ((FCloneable) value).clone();
        }
        if (cellEditorDef != null) {
            cloned.cellEditorDef = (CellEditorDef) cellEditorDef.clone();
        }
        return cloned;
    }

    /**
     * A parameter shows as its name, as in a cell of the parameter window.
     */
    public String toString() {
        // With no name set, this returns null.
        return getName();
    }
}
