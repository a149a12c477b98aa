/*
 * Holds a row-selection setting: a mode such as top, bottom, odd, even or specified, with a count
 * and a serial string. readXML and writeXML store the three values as attributes of one
 * SelectCount element.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public class SelectCount implements Serializable, Cloneable {

    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    public static final int ODD = 3;

    public static final int EVEN = 4;

    public static final int SPECIFY = 5;

    /**
     * Starts as 1, the value of TOP.
     */
    private int type = 1;
    private int count = 0;
    private String serial = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serialNumber) {
        this.serial = serialNumber;
    }


    public void readXML(Element e) {
        String type;
        // Each attribute is applied only when present. Non-numeric type or count text makes
        // Integer.parseInt throw NumberFormatException.
        if ((type = BaseUtils.getAttrValue(e, "type")) != null) {
            this.setType(Integer.parseInt(type));
        }
        String count;
        if ((count = BaseUtils.getAttrValue(e, "count")) != null) {
            this.setCount(Integer.parseInt(count));
        }
        String serial;
        if ((serial = BaseUtils.getAttrValue(e, "serial")) != null) {
            this.setSerial(serial);
        }
    }

    public void writeXML(PrintWriter writer) {
    	writer.print("<SelectCount");
        // TOP is left out, and the default of 1 gives TOP back when the attribute is missing.
        if(type != TOP){
	        writer.print(" type=\"" + type  + "\"");        	
        }
        // The default count of 0 is still written. Only -1 is left out, and reading it back then
        // keeps whatever count the object already holds.
        if (count != -1) {
            writer.print(" count=\"" + count + "\"");
        }
        // The serial is attribute-encoded, and a null serial writes no attribute.
        if (serial != null) {
            writer.print(" serial=\"" + BaseXMLUtils.xmlAttrEncode(serial) + "\"");
        }
        writer.print(" />");
    }
}
