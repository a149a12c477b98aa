/*
 * Holds the registration fields, fills them from the attributes of a Registration element, and
 * writes them back as one such element. saveXMLFile writes that element into registration.xml
 * under the resources folder. readXML and writeXML use the same attribute names, so a change to
 * one must match the other. isRight reports whether the record lacks a registration code.
 */
package com.fr.base.core.util;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

/**
 * The server registration record, kept in WEB-INF/resources/registration.xml. A record without
 * a registration code is empty: the server is then unregistered.
 */
public class BigList extends XMLFileManager {
    private String registrationCode;
    private String companyName;
    private String projectName;
    private String version;
    /**
     * Stays 0 until an integer is read. Unlike the string fields, it is always written.
     */
    private int concurrency = 0;
    private String macAddress;

    public BigList() {
    }

    /**
     * True when the record is empty, that is it holds no registration code.
     */
    public boolean isRight() {
        // Both null and the empty string count as no code.
        return registrationCode == null || registrationCode.length() == 0;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Writes the record to WEB-INF/resources/registration.xml: of the web application on the
     * server, where it is read, else under the real path.
     */
    public void saveXMLFile() {
        ServletContext servletContext = FRContext.getFRContext().getServletContext();
        // Without a servlet context, the core context's real path is joined directly to
        // "resources", with no separator added between them.
        String resources = servletContext != null ? servletContext.getRealPath("/WEB-INF/resources") + File.separator
                : FRCoreContext.getFRCoreContext().getRealPath() + "resources" + File.separator;
        writeXMLFile(new File(resources + "registration.xml"));
    }

    /**
     * Reads &lt;Registration&gt;; a missing attribute leaves its field as it is.
     */
    public void readXML(Element parent) {
        String value;
        // Each attribute is read into value and tested in one step. An absent attribute gives null
        // and leaves its field as it was, so reading into a filled record overrides only what the
        // element carries.
        if ((value = BaseUtils.getAttrValue(parent, "registrationCode")) != null) {
            setRegistrationCode(value);
        }
        if ((value = BaseUtils.getAttrValue(parent, "companyName")) != null) {
            setCompanyName(value);
        }
        if ((value = BaseUtils.getAttrValue(parent, "projectName")) != null) {
            setProjectName(value);
        }
        if ((value = BaseUtils.getAttrValue(parent, "version")) != null) {
            setVersion(value);
        }
        if ((value = BaseUtils.getAttrValue(parent, "concurrency")) != null) {
            // A concurrency that is not an integer is logged and keeps the old count, and the
            // attributes after it are still read.
            try {
                setConcurrency(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                FRCoreContext.log(e);
            }
        }
        if ((value = BaseUtils.getAttrValue(parent, "macAddress")) != null) {
            setMacAddress(value);
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Registration");
        writeAttr(writer, "registrationCode", registrationCode);
        writeAttr(writer, "companyName", companyName);
        writeAttr(writer, "projectName", projectName);
        writeAttr(writer, "version", version);
        // Written even when 0, as a plain number that needs no encoding.
        writer.print(" concurrency=\"" + concurrency + "\"");
        writeAttr(writer, "macAddress", macAddress);
        writer.println("/>");
    }

    private static void writeAttr(PrintWriter writer, String name, String value) {
        // A null field writes no attribute, which readXML then reads as absent. Values pass
        // through BaseXMLUtils.xmlAttrEncode, so characters such as quotes do not end the
        // attribute early.
        if (value != null) {
            writer.print(" " + name + "=\"" + BaseXMLUtils.xmlAttrEncode(value) + "\"");
        }
    }
}
