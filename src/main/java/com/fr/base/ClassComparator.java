/*
 * Comparator that loads its real comparator class by name on the first compare, through
 * FRCoreContext.classForNameWithClasses and a no-argument constructor, and delegates to it. The
 * class name is read from and written to a ClassComparatorAttr XML element.
 */
package com.fr.base;

import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;
import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 按类名加载实际比较器的比较器
 */
public class ClassComparator implements FComparator, XMLable {
    private String className = "";

    /**
     * Transient, so after deserialization, as after clone, the delegate is loaded again on the
     * next compare.
     */
    private transient Comparator comparator = null;

    public ClassComparator() {
    }

    /**
     * @param name 类名
     */
    public ClassComparator(String name) {
        this.className = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String name) {
        this.className = name;
    }

    public int compare(Object o1, Object o2) {
        // If loading or instantiation fails, the error is logged and the field stays null, so
        // every later compare retries and logs again and returns 0, treating all objects as equal.
        if (comparator == null) {
            try {
                Class comparatorCls = FRCoreContext.classForNameWithClasses(this.className);
                comparator = (Comparator) comparatorCls.newInstance();
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }
        if (comparator == null) {
            return 0;
        }
        return comparator.compare(o1, o2);
    }

    public String toString() {
        return "ClassComparator" + "[Class:" + getClassName() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        return new ClassComparator(this.getClassName());
    }

    /**
     * 读取配置文件
     *
     * @param parent 配置文件中的元素
     */
    public void readXML(Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node val = children.item(i);
            if (val instanceof Element) {
                Element elem = (Element) val;
                // Only the className attribute of a ClassComparatorAttr child changes the name; an
                // absent attribute keeps the current one.
                if (elem.getTagName().equals("ClassComparatorAttr")) {
                    String attr = BaseUtils.getAttrValue(elem, "className");
                    if (attr != null) {
                        this.setClassName(attr);
                    }
                }
            }
        }
    }


    /**
     * 输出配置文件
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<ClassComparatorAttr className=\"" + this.getClassName() + "\" />");
    }
}
