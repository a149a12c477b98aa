/*
 * Wraps another Map and forwards every operation to it, except get, which scans the keys one by
 * one and matches them with ComparatorUtils.equals. Entries are written to XML as CustomMap
 * elements inside a CustomMapAttr element, with both key and value turned into text. Reading back
 * turns each text into an Integer, a Double or a String and adds the pair to the wrapped map.
 */
package com.fr.data.impl;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 此Map在get方法中使用ComparatorUtils.equals判断键，而不是其他Map使用的hash判断。<br>
 */
public class CustomMap implements Map, XMLable, FCloneable {
    /**
     * Receives every operation; the default constructor fills it with a ListMap.
     */
    private Map listMap = null;

    public CustomMap() {
        this(new ListMap());
    }

    public CustomMap(Map map){
        this.listMap = map;
    }

    public Map getListMap() {
        return listMap;
    }

    public void setListMap(Map listMap) {
        this.listMap = listMap;
    }

    @Override
    public Object get(Object key) {
        // A linear scan whose cost grows with size; the first key in the wrapped map's iteration
        // order that compares equal supplies the value, and null comes back both when nothing
        // matches and when the matching key maps to null.
        Iterator iter = listMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key_ = iter.next();
            if (ComparatorUtils.equals(key_, key)) {
                return listMap.get(key_);
            }
        }
        return null;
    }

    @Override
    public void putAll(Map map) {
           listMap.putAll(map);
    }

    @Override
    public Object remove(Object o) {
        return listMap.remove(o);
    }

    @Override
    public Set entrySet() {
        return listMap.entrySet();
    }

    @Override
    public Collection values() {
        return listMap.values();
    }

    @Override
    public boolean containsKey(Object o) {
        // Delegates directly, so this check uses the wrapped map's own key matching, which can
        // differ from the matching in get.
        return listMap.containsKey(o);
    }

    @Override
    public Set keySet() {
        return listMap.keySet();
    }

    @Override
    public Object put(Object key, Object value) {
         return listMap.put(key,value);
    }

    @Override
    public void clear() {
         listMap.clear();
    }

    @Override
    public boolean isEmpty() {
        return listMap.isEmpty();
    }

    @Override
    public int size() {
        return listMap.size();
    }

    @Override
    public boolean containsValue(Object o) {
        return listMap.containsValue(o);
    }


    @Override
    public void readXML(Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element == false) {
                continue;
            }
            Element attrElement = (Element) node;
            if ("CustomMapAttr".equals(attrElement.getTagName())) {
                NodeList entries = attrElement.getChildNodes();
                Object key=null, value=null;
                for (int j = 0; j < entries.getLength(); j++) {
                    Node entryNode=entries.item(j);
                    if (entryNode instanceof Element == false) {
                        continue;
                    }
                    Element ele=(Element)entryNode;
                    if ("CustomMap".equals(ele.getTagName())) {
                        key=ele.getAttribute("key");
                        value=ele.getAttribute("value");
                    }
                    try{
                        // Integer is tried first, so "12" becomes Integer 12, "1.5" fails that and
                        // becomes Double 1.5, and "abc" fails both and stays a String; values
                        // below follow the same steps.
                        key = new Integer(key.toString()).intValue();
                    }catch(NumberFormatException e){
                        try{
                            key = new Double(key.toString()).doubleValue();
                        }catch(NumberFormatException e2){
                        }
                    }
                    try{
                        value = new Integer(value.toString()).intValue();
                    }catch (NumberFormatException e){
                        try{
                            value = new Double(value.toString()).doubleValue();
                        }catch(NumberFormatException e2){
                        }
                    }
                    // Entries are added on top of what the map already holds; nothing is cleared
                    // first.
                    listMap.put(key,value);
                }
            }
        }

    }     

    @Override
    public void writeXML(PrintWriter writer) {
        writer.println("<CustomMapAttr>");
        if (size() > 0) {
            Iterator iter = this.listMap.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object value = listMap.get(key);
                // String.valueOf turns a null key or value into the text "null", which reads back
                // as the String "null".
                writer.println("<CustomMap key=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(key))
                        + "\" value=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(value)) + "\"/>");
            }
        }

        writer.println("</CustomMapAttr>");
    }

    public String toString() {
        return "CustomMap[MapSize:" + this.size() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the listMap reference, so the clone and this map share one wrapped
        // map.
        return super.clone();
    }
}
