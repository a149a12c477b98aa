package com.fr.report.painter;

import com.fr.base.Painter;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Base of the painters: reads and writes nothing of its own and clones field by field.
 */
public abstract class AbstractPainter implements Painter {

	public void readXML(Element element) {
	}

	public void writeXML(PrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
