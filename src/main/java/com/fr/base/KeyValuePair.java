package com.fr.base;

import org.w3c.dom.Element;

/**
 * A key with its value, such as an option of a combo box: the key is stored, the value shown.
 */
public class KeyValuePair {
    private Object key;
    private Object value;

    public KeyValuePair() {
    }

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Reads &lt;KeyValuePair key="..." value="..."/&gt;; a missing attribute leaves null.
     */
    public void readXML(Element element) {
        this.key = BaseUtils.getAttrValue(element, "key");
        this.value = BaseUtils.getAttrValue(element, "value");
    }
}
