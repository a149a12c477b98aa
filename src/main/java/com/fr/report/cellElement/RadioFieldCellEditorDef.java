/*
 * Describes a radio-button cell editor through a map from actual values to display values and a
 * column count. writeXML emits an Attribute element followed by the map, and readXML reads those
 * same child elements back.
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
 * 单选框字段编辑.
 */
public class RadioFieldCellEditorDef extends AbstractCellEditorDef {
    // 实际值到显示值的映射.
    private Map map = null;
    /**
     * 列数
     */
    private int columns = 5;

    /**
     * 构造函数
     */
    public RadioFieldCellEditorDef() {
    }

    /**
     * 返回MAP
     * @return 返回MAP
     */
    public Map getMap() {
        // Creates an empty ListMap on first access, so callers can add entries to the returned map
        // without a null check.
        if (map == null) {
            map = new ListMap();
        }
        return map;
    }

    /**
    * 设置MAP
    * @param map 设置MAP
    */
    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * 返回列数
     * @return 返回列数
     */
    public int getColumns() {
        return columns;
    }

    /**
     * 设置列数
     * @param columns 列数
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * 从XML中读取对象.
     * @param element XML对象
     */
    public void readXML(Element element) {
        NodeList eleList = element.getChildNodes();
        for (int i = 0; i < eleList.getLength(); i++) {
            Node eleNode = eleList.item(i);
            if (!(eleNode instanceof Element)) {
                continue;
            }

            Element ele = (Element) eleNode;
            String eleName = ele.getNodeName();

            // A Map child replaces the whole map rather than merging into it. An Attribute without
            // columns leaves the current value, and a non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            if (eleName.equals("Map")) {
                map = DataXMLUtils.readXMLMap(ele);
            } else if (eleName.equals("Attribute")) {
                String s = BaseUtils.getAttrValue(ele, "columns");
                if (s != null) {
                    setColumns(Integer.parseInt(s));
                }
            }
        }
    }

    /**
     * 向流中写入对象.
     * @param writer XML流
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<Attribute columns=\"" + columns + "\" />");
        // A map that was never set or fetched stays null and is left out here, so reading this
        // output back also leaves map null.
        if (map != null) {
            DataXMLUtils.writeXMLMap(writer, map);
        }
    }
}
