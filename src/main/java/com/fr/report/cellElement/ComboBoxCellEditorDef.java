/*
 * Defines a drop-down cell editor from a map of option keys to values. createCellEditor turns the
 * map entries into KeyValuePair items for a ComboBoxCellEditor. paint draws a blank JComboBox as a
 * preview inside the cell. readXML accepts either a Map child or a KeyValuePairs list, while
 * writeXML always writes the Map form.
 */
package com.fr.report.cellElement;

import com.fr.base.KeyValuePair;
import com.fr.base.Style;
import com.fr.base.core.util.ListMap;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.ComboBoxCellEditor;
import com.fr.data.core.DataXMLUtils;

import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 带下拉框CELL
 */
public class ComboBoxCellEditorDef extends AbstractCellEditorDef {
	private Map map = null;

    /**
     * The field is transient, so it is rebuilt on the first paint after deserialisation.
     */
    private transient JComboBox jComboBox; //it is unncessary to serialize.

	/**
	 * getMap
	 * 
	 * @return map 当前ComboBoxCellEditorDef的map
	 */
	public Map getMap() {
		if (this.map == null) {
            this.map = new ListMap();
        }
		return this.map;
	}

	/**
	 * 设置Map
	 * 
	 * @param map
	 *            下拉选项
	 */
	public void setMap(Map map) {
		this.map = map;
	}

    /**
     * 返回下拉框编辑器。
     * @return 编辑器。
     */
    public CellEditor createCellEditor() {
        // Pairs follow the map's key iteration order; with a null map the editor gets an empty
        // array.
        List cellEditorElementList = new ArrayList();
        if (map != null) {
            Iterator kIt = map.keySet().iterator();
            Object key;
            while (kIt.hasNext()) {
                key = kIt.next();
                cellEditorElementList.add(new KeyValuePair(key, map.get(key)));
            }
        }

        KeyValuePair[] cellEditorElementArray = new KeyValuePair[cellEditorElementList.size()];
        cellEditorElementList.toArray(cellEditorElementArray);

        return new ComboBoxCellEditor(cellEditorElementArray);
    }

    /**
     *
     * 在 designSet里面paint时的绘图.不可编辑。用户不用关心
     * @param g2d 2D设备(screen or printer)
     * @param width cell的宽
     * @param height cell的高
     */
    public void paint(Graphics g2d, double width, double height,Style curStl) {
        if (jComboBox == null) {
            jComboBox = new JComboBox();
        }
        // The box is one pixel smaller than the cell and drawn one pixel in, then the translation
        // is undone so the caller's Graphics origin is unchanged. Example: width 80.6 and height
        // 20 give a 79 x 19 box, since the cast truncates before subtracting.
        jComboBox.setSize((int) width - 1, (int) height - 1);
        g2d.translate(1, 1);
        jComboBox.paint(g2d);
        g2d.translate(-1, -1);
    }

	/**
	 * 读取XML
	 * 
	 * @param element
	 *            xml节点.
     */
	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);

			if (!(node instanceof Element)) {
				continue;
            }

			Element child = (Element) node;
			String name = child.getNodeName();

			// If both a Map and a KeyValuePairs child appear, whichever comes later replaces the
			// map.
			if (name.equals("Map")){
                this.map = DataXMLUtils.readXMLMap(child);
            }else if (name.equals("KeyValuePairs")){
                readKeyValuePairs(child);
            }
		}
    }

    private void readKeyValuePairs(Element element) {
		// Starts a fresh map, so any earlier entries are dropped. Pairs whose key reads back as
		// null are skipped.
		this.map = new ListMap();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);

			if (!(node instanceof Element)) {
				continue;
            }
			Element child = (Element) node;
			String name = child.getNodeName();

			if (name.equals("KeyValuePair")) {
				KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.readXML(child);
                if(keyValuePair.getKey() != null){
                    this.map.put(keyValuePair.getKey(),keyValuePair.getValue());
                }
            }
        }
    }

	/**
	 * write Map
	 * 
	 * @param writer
	 *            output stream writer
	 */
	public void writeXML(PrintWriter writer) {
		// Nothing is written for a null map, so a reader keeps a null map and getMap later
		// supplies an empty one.
		if (map != null){
            DataXMLUtils.writeXMLMap(writer, map);
        }
    }
}
