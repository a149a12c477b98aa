package com.fr.base;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The base of the managers that keep their settings in an XML file: it parses the file and
 * hands the root element to readXML, and writes what writeXML prints.
 */
public abstract class XMLFileManager {

    /**
     * Reads the settings from the root element of the file.
     */
    public abstract void readXML(Element parent);

    /**
     * Writes the settings as the root element of the file.
     */
    public abstract void writeXML(PrintWriter writer);

    /**
     * Reads the settings from an XML stream. The stream is not closed; a stream that does not
     * parse leaves the settings as they are and is logged.
     */
    public void readInputStreamXML(InputStream in) {
        Document doc = BaseCoreUtils.parseXML(in);
        if (doc == null || doc.getDocumentElement() == null) {
            FRCoreContext.log("Cannot parse the XML of " + getClass().getName());
            return;
        }
        readXML(doc.getDocumentElement());
    }

    /**
     * Reads the settings from the file; a missing file leaves them as they are.
     */
    public void readXMLFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                readInputStreamXML(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Writes the settings to the file, creating its directory first.
     */
    public void writeXMLFile(File file) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            Utils.mkdirs(file.getParentFile());
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                writeOutputStreamXML(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Writes the settings as a UTF-8 XML document. The stream is flushed, not closed.
     */
    public void writeOutputStreamXML(OutputStream out) {
        try {
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writeXML(writer);
            writer.flush();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }
}
