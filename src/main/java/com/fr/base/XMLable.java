package com.fr.base;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * An object that reads itself from and writes itself to the template XML.
 */
public interface XMLable extends FCloneable {
    /**
     * Reads the attributes of this object from the element.
     */
    public void readXML(Element parent);

    /**
     * Writes this object as XML.
     */
    public void writeXML(PrintWriter writer);
}
