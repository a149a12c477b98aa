package com.fr.report.write;

import com.fr.base.Style;

import java.awt.Graphics;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A convenience abstract class which implements the readXML(Element),
 * writeXML(PrintWriter) and paint(Graphics g, double sx, double sy, Style style)
 * methods with empty implementations.
 * 
 */
public abstract class AbstractNote implements Note {

	/**
	 * Subclasses override only the hooks they need. paint, readXML and writeXML do nothing here,
	 * and clone is a shallow copy, so a subclass holding mutable fields must copy them itself.
	 */
	public AbstractNote() {
	}

	/**
	 * Paints the content.
	 * @param g Graphics
	 * @param sx double
	 * @param sy double
	 * @param style Style
	 */
    public void paint(Graphics g, double sx, double sy, Style style) {
    }

    /**
     * Reads xml.
     * @param ob Element
     */
    public void readXML(Element ob) {
    }

    /**
     * Writes xml.
     * @param writer PrintWriter
     */
    public void writeXML(PrintWriter writer) {
    }

    /**
     * Clones the note.
     * @return A shallow copy of this note.
     * @throws CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException {
    	// shallow clone
    	return super.clone();
    }

}
