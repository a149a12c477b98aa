/*
 * Turns header and footer elements into XML and back again. writeXML emits the runtime class name
 * of the element, then child tags that depend on its kind. readXML rebuilds the object by
 * reflection from that class name. It then fills the object from whichever child tags fit the kind
 * of instance it made.
 */
package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.ObjectXML;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes and reads the elements of headers and footers: an HFElement tag naming the class, with
 * the font and text of a text element or the image of an image element.
 */
public class HFElementXML {

	/**
	 * Only the static methods are meant to be used, so no instance is made.
	 */
	private HFElementXML() {
	}

	public static void writeXML(PrintWriter writer, HFElement hfe) {
		// A null element writes no tag at all, not an empty HFElement tag.
		if (hfe == null) {
			return;
		}
		// The full class name is what readXML hands to classForName, so the class needs a
		// no-argument constructor for the element to be read back.
		writer.println("<HFElement class=\"" + hfe.getClass().getName() + "\">");
		if (hfe instanceof TextHFElement) {
			TextHFElement text = (TextHFElement) hfe;
			// A null font or text is left out, and reading then keeps whatever the freshly made
			// instance starts with.
			if (text.getFRFont() != null) {
				BaseXMLUtils.writeFRFont(writer, text.getFRFont());
			}
			if (text.getText() != null) {
				writer.println("<Text><![CDATA[" + text.getText() + "]]></Text>");
			}
		} else if (hfe instanceof ImageHFElement) {
			ImageHFElement image = (ImageHFElement) hfe;
			if (image.getImage() != null) {
				ObjectXML.writeImage(writer, image.getImage());
			}
		}
		writer.println("</HFElement>");
	}

	/**
	 * Returns the element written by writeXML, or null when its class cannot be made.
	 */
	public static Object readXML(Element element) {
		String className = BaseUtils.getAttrValue(element, "class");
		if (className == null) {
			return null;
		}
		HFElement hfe;
		try {
			// The cast is inside the try, so a class that is not an HFElement is logged and gives
			// null, like a class that cannot be found.
			hfe = (HFElement) FRCoreContext.classForName(className).newInstance();
		} catch (Exception e) {
			FRCoreContext.log(e);
			return null;
		}

		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String name = child.getNodeName();
			// Tags are matched against the kind of instance made, and tags that do not fit it are
			// skipped.
			if (hfe instanceof TextHFElement) {
				if (BaseXMLUtils.isFRFontTagName(name)) {
					((TextHFElement) hfe).setFRFont(BaseXMLUtils.readReportFont(child));
				} else if ("Text".equals(name)) {
					// When no value is read, the text becomes empty rather than null.
					String value = BaseUtils.getElementValue(child);
					((TextHFElement) hfe).setText(value == null ? "" : value);
				}
			} else if (hfe instanceof ImageHFElement && "Image".equals(name)) {
				((ImageHFElement) hfe).setImage(ObjectXML.readImage(child));
			}
		}
		return hfe;
	}
}
