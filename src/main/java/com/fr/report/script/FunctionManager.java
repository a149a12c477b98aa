/*
 * Holds the custom function definitions as a list in document order. readXML fills the list from
 * the FunctionDef child elements of a parent element, and writeXML prints it back in the same
 * form. The add and clear methods change that same list directly, so code that adds definitions
 * before readXML loses them.
 */
package com.fr.report.script;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The custom functions, read from functions.xml:
 * <pre>
 * &lt;FunctionManager&gt;
 * &lt;FunctionDef name="NAME" class="com.example.NAME"/&gt;
 * &lt;/FunctionManager&gt;
 * </pre>
 * A formula function name is looked up here first, ignoring case, then among the built-in
 * functions of com.fr.report.script.function.
 */
public class FunctionManager extends XMLFileManager {
    /**
     * Duplicates are kept: nothing here checks whether a name is already present.
     */
    private List functionDefList = new ArrayList();

    public FunctionManager() {
        super();
    }

    public int getFunctionDefCount() {
        return functionDefList.size();
    }

    /**
     * The index must be from 0 to getFunctionDefCount() - 1; any other index makes the list throw
     * IndexOutOfBoundsException.
     */
    public FunctionDef getFunctionDef(int index) {
        return (FunctionDef) functionDefList.get(index);
    }

    public void addFunctionDef(FunctionDef functionDef) {
        functionDefList.add(functionDef);
    }

    public void clearFunctionDefs() {
        functionDefList.clear();
    }

    /**
     * Reading replaces the functions held before.
     */
    public void readXML(Element parent) {
        clearFunctionDefs();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only element children tagged FunctionDef count; text, comments and elements of any
            // other tag are skipped.
            if (node instanceof Element && "FunctionDef".equals(((Element) node).getTagName())) {
                Element e = (Element) node;
                String name = BaseUtils.getAttrValue(e, "name");
                String className = BaseUtils.getAttrValue(e, "class");
                // When getAttrValue gives null for either attribute, the element is dropped
                // without an error.
                if (name != null && className != null) {
                    addFunctionDef(new FunctionDef(name, className));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<FunctionManager>");
        for (int i = 0; i < getFunctionDefCount(); i++) {
            FunctionDef fd = getFunctionDef(i);
            // The name and class name pass through xmlAttrEncode before they are put inside the
            // quoted attributes.
            writer.println("<FunctionDef name=\"" + BaseXMLUtils.xmlAttrEncode(fd.getName()) + "\" class=\""
                    + BaseXMLUtils.xmlAttrEncode(fd.getClassName()) + "\"/>");
        }
        writer.println("</FunctionManager>");
    }
}
