/*
 * Replaces the value of a cell when a highlight fires, either with a fixed object or with the
 * result of a formula that can see the cell's old value. The value is also carried through Java
 * serialization and XML. Custom writeObject and readObject send an image wrapped in
 * ImageSerializable, because java.awt.Image is not serializable.
 */
package com.fr.report.highlight;

import com.fr.base.core.serializable.ImageSerializable;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Change value of an expanding cell element.
 *
 */


public class ValueHighlightAction extends AbstractHighlightAction {
    /**
     * Either a Formula, which action() evaluates for each cell, or any other object, which is set
     * as it is; null clears the cell value.
     */
    private Object value = null;
    
    public ValueHighlightAction() {

    }

    public ValueHighlightAction(Object value) {

        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void action(CellElement ce, Calculator c) {
        super.action(ce, c);

        if (ce == null) return;

        Object newValue = value;

        // Without a calculator, a Formula is not evaluated and the Formula object itself becomes
        // the cell value.
        if ((newValue instanceof Formula) && (c != null)) {
        	Object currentValue = ce.getValue();

        	// If the cell already holds a formula, the new formula sees its computed result, not
        	// the formula object.
        	if (currentValue instanceof Formula) {
        		currentValue = ((Formula)currentValue).getResult();
        	}

            // Binds the old value under the name $$$ in the calculator so the formula can refer to
            // it; the binding stays in the calculator after the call.
            c.set("$$$", currentValue);

            newValue = ScriptUtils.executeFormula(c, (Formula)value, ce);
        }

        ce.setValue(newValue);
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException ,IOException{
		ois.defaultReadObject();
		
        Object readObject = ois.readObject();
        // A null extra object means the value was null when written, so the field keeps what
        // defaultReadObject restored.
        if(readObject != null){
			if(readObject instanceof ImageSerializable){
				this.value = ((ImageSerializable)readObject).getImage();
			}else{
				this.value = readObject;
			}
		}
	}
	

	/**
	 * For an image, the field is nulled around defaultWriteObject and restored in finally even if
	 * writing fails. The value is then written once more as an extra object, which readObject must
	 * read back in the same position.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException{
		Object fieldValue = value;
		if(fieldValue instanceof Image){
			value = null;
		}
		try{
			oos.defaultWriteObject();
		}finally{
			value = fieldValue;
		}
		
		if(value instanceof Image){
			oos.writeObject(new ImageSerializable(((Image)value)));
		}else{
			oos.writeObject(value);
		}
	}
	
    /**
     * Shallow: the clone shares the same value object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);

            if (node instanceof Element) {
                Element tni = (Element)node;
                String  tag = tni.getNodeName();

                if ("O".equals(tag)) {
                    // Each O child replaces the value, so the last one wins.
                    this.setValue(ReportXMLUtils.readObject(tni, true, null));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // A null value writes nothing; reading that back into a new instance leaves the value
        // null.
        if (this.value != null) {
            ReportXMLUtils.writeObject(writer, this.getValue());
        }
    }
}
