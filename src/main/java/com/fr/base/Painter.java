/*
 * Contract for objects that paint a value and percentage with a Style onto Graphics and read and
 * write themselves as XML.
 */
package com.fr.base;

import java.awt.Graphics;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public interface Painter extends Cloneable, Serializable {
    	
	public void paint(Graphics g, double value, double percentage, Style style); 

	public void readXML(Element ele);

	public void writeXML(PrintWriter writer);

	public Object clone() throws CloneNotSupportedException;

}
