package com.fr.base;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * An object that reads itself from and writes itself to the template XML. It is serializable too,
 * as the cells and report pages that hold it are written to the page cache.
 */
public interface XMLable extends FCloneable, Serializable {
    /**
     * Reads the attributes of this object from the element.
     */
    public void readXML(Element parent);

    /**
     * Writes this object as XML.
     */
    public void writeXML(PrintWriter writer);
}
