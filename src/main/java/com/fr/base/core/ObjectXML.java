package com.fr.base.core;

import com.fr.base.BaseUtils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Base64;

import org.w3c.dom.Element;

/**
 * Writes objects into the template XML and reads them back.
 */
public class ObjectXML {

    private ObjectXML() {
    }

    /**
     * Writes the image as &lt;Image&gt; holding its PNG bytes in Base64.
     */
    public static void writeImage(PrintWriter writer, Image image) {
        if (image == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BaseUtils.writeImage(image, "png", out);
        writer.print("<Image width=\"" + image.getWidth(null) + "\" height=\"" + image.getHeight(null) + "\">");
        writer.print("<![CDATA[");
        writer.print(Base64.getEncoder().encodeToString(out.toByteArray()));
        writer.print("]]>");
        writer.println("</Image>");
    }

    /**
     * Reads an image written by writeImage; null when the element holds none.
     */
    public static Image readImage(Element element) {
        String text = BaseUtils.getElementValue(element);
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            FRCoreContext.log(e);
            return null;
        }
        return BaseUtils.readImage(new ByteArrayInputStream(bytes));
    }
}
