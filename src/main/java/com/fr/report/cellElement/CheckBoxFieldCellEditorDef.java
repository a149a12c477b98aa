/*
 * Describes a check-box cell editor by its option map and a column count, which is 5 unless set.
 * Both are read from and written to Map and Attribute child elements.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 复选框编辑器定义
 */
public class CheckBoxFieldCellEditorDef extends AbstractCellEditorDef {
    private Map map = null;
    private int columns = 5;

    /**
     * The map is created lazily as an empty ListMap, so callers never get null here. Once this has
     * been called, writeXML also emits the map, even if it is empty.
     */
    public Map getMap() {
        if(this.map == null) {
            this.map = new ListMap();
        }
        return this.map;
    }

    /**
     * 设置Map
     * @param map 选项
     */
    public void setMap(Map map){
        this.map = map;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++){
            Node node = children.item(i);

            if (!(node instanceof Element)) {
                continue;
            }

            Element child = (Element)node;
            String name = child.getNodeName();

            // A Map child replaces the whole map. An Attribute child without a columns value keeps
            // the current count.
            if(name.equals("Map")) {
                this.map = DataXMLUtils.readXMLMap(child);
            } else if(name.equals("Attribute")) {
                String attrValue = null;
                if((attrValue = BaseUtils.getAttrValue(child, "columns")) != null){
                    this.setColumns(Integer.parseInt(attrValue));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer){
        // The column count is always written, and the map only when one has been set or created.
        writer.println("<Attribute columns=\"" + this.columns + "\" />");
        if (map != null)
            DataXMLUtils.writeXMLMap(writer, map);
    }
}
