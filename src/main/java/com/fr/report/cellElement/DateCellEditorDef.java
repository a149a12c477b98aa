/*
 * Keeps the date pattern for a date cell editor, which defaults to MM/dd/yyyy, and stores it in
 * the format attribute of an Attribute child element.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DateCellEditorDef extends AbstractCellEditorDef {
    private String formatText = "MM/dd/yyyy";

    /**
     * 返回格式字符串。
     * @return 格式。
     */
    public String getFormatText() {
        return formatText;
    }

    /**
     * 设置格式字符串。
     * @param formatText 格式。
     */
    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    /**
     * 读取XML
     * @param element xml节点.
     */
    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++){
            Node node = children.item(i);

            if (!(node instanceof Element)) {
                continue;
            }

            Element child = (Element)node;
            String name = child.getNodeName();

            // Without an Attribute child carrying format, the current pattern stays, so a new
            // object keeps the default.
            if(name.equals("Attribute")) {
                String attrValue = null;
                if((attrValue = BaseUtils.getAttrValue(child, "format")) != null){
                    setFormatText(attrValue);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // The pattern is always written, even when it is the default. It passes through
        // BaseXMLUtils.xmlAttrEncode before being placed in the attribute.
        writer.println("<Attribute format=\"" + BaseXMLUtils.xmlAttrEncode(getFormatText()) + "\" />");
    }
}
