/*
 * Describes one column to select by name, by zero-based index or by both, along with an optional
 * display name and a value type, and saves or restores those four settings as one SelectionColumn
 * XML element. Unset values are a null name or display name and an index of -1. writeXML leaves
 * out attributes that hold these values or the default String type, and readXML overwrites only
 * fields whose attributes are present, so a column written out and read into a fresh instance
 * comes back equal.
 */
package com.fr.data.core.define;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 列选择.
 * <p/>
 * 指定选择哪些列, 这些列可以根据名字、可以根据列号、还可以根据名字加列号。
 */

public class SelectionColumn implements Cloneable, Serializable {

    /**
     * Null means the column is not picked by name; it is also the last fallback text in toString.
     */
    private String name = null;
    private String displayName = null;
    /**
     * -1 means no index was given; writeXML and toString treat any value above -1 as set.
     */
    private int columnIndex = -1;
    /**
     * Defaults to String.class; writeXML omits the class attribute for this default, so reading
     * into a fresh instance restores it.
     */
    private Class classType = String.class;

    /**
     * 构造函数
     */
    public SelectionColumn() {

    }

    public SelectionColumn(String name) {
        setName(name);
    }

    public SelectionColumn(int columnIndex) {
        setColumnIndex(columnIndex);
    }

    public SelectionColumn(String name, int columnIndex) {
        setName(name);
        setColumnIndex(columnIndex);
    }

    /**
     * The index stays -1, so this column is picked by name only.
     */
    public SelectionColumn(String name, Class classType) {
        this(name, null, classType);
    }

    public SelectionColumn(String name, String displayName, Class classType) {
        setName(name);
        setDisplayName(displayName);
        setClassType(classType);
    }

    /**
     * 返回此列的名字。
     *
     * @return 指定列的名字。
     */
    public String getName() {
        return name;
    }

    /**
     * 设置指定列的名字。
     *
     * @param name 指定列的名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 得到列的显示名。
     *
     * @return 列的显示名。
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置列的显示名。
     *
     * @param displayName 列的显示名。
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 如果使用数字来指定列的话, 通过此方法来得到它。这里的 columnIndex 从 0开始, 即第一列的向量号为 0.
     *
     * @return 所要选择的列号。
     */
    public int getColumnIndex() {
        return this.columnIndex;
    }

    /**
     * 如果使用数字来指定列的话, 通过此方法来设置它。
     *
     * @param columnIndex 所要选择的列号。
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }


    /**
     * 返回类型。
     *
     * @return 类型。
     */
    public Class getClassType() {
        return classType;
    }

    /**
     * 设计列数据的类型。
     *
     * @param classType 类型。
     */
    public void setClassType(Class classType) {
        this.classType = classType;
    }

    /**
     * 输出XML。
     *
     * @param writer 输出类
     */
    public void writeXML(PrintWriter writer) {
        StringBuffer str = new StringBuffer();
        if (name != null) {
            str.append(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
        }
        if (displayName != null) {
            str.append(" displayName=\"" + BaseXMLUtils.xmlAttrEncode(displayName) + "\"");
        }
        // Zero is written too, so the first column survives a round trip.
        if (columnIndex > -1) {
            str.append(" columnIndex=\"" + columnIndex + "\"");
        }
        if (classType != null && classType != String.class) {
            str.append(" class=\"" + classType.getName() + "\"");
        }

        writer.println("<SelectionColumn" + str.toString() + " />");
    }

    /**
     * 读取XML。
     *
     * @param element XML的节点元素。
     */
    public void readXML(Element element) {
        String name;
        if ((name = BaseUtils.getAttrValue(element, "name")) != null) {
            setName(name);
        }
        String displayName;
        if ((displayName = BaseUtils.getAttrValue(element, "displayName")) != null) {
            setDisplayName(displayName);
        }
        String columnIndex;
        if ((columnIndex = BaseUtils.getAttrValue(element, "columnIndex")) != null) {
            // A non-numeric attribute makes Integer.parseInt throw NumberFormatException out of
            // this method, and fields read before it keep their new values.
            setColumnIndex(Integer.parseInt(columnIndex));
        }
        String classType;
        if ((classType = BaseUtils.getAttrValue(element, "class")) != null) {
            try {
                // If the class cannot be found, the error is logged and the previous type is kept,
                // which is String.class on a fresh instance.
                setClassType(FRCoreContext.classForName(classType));

            } catch (ClassNotFoundException e) {
                FRCoreContext.log(e);
            }

        }
    }

    /**
     * 判断2个SelectionColumn是否相等。
     *
     * @param object 要比较的obj
     * @return 如果相同则返回true, 不同则返回false.
     */
    public boolean equals(Object object) {
        if (!(object instanceof SelectionColumn)) {
            return false;
        }

        SelectionColumn selectionColumn = (SelectionColumn) object;
        // All four fields must match; names, display names and types compare through
        // ComparatorUtils.equals, while the index compares with ==.
        return ComparatorUtils.equals(selectionColumn.getName(), this.getName())
                && ComparatorUtils.equals(selectionColumn.getDisplayName(), this.getDisplayName())
                && selectionColumn.getColumnIndex() == this.getColumnIndex()
                && ComparatorUtils.equals(selectionColumn.getClassType(), this.getClassType());
    }


    public String toString() {
        // The display name wins; otherwise the index is shown one-based, e.g. index 2 with name
        // "price" gives "#3 --- price" and index 2 alone gives "#3"; with no index the name is
        // returned, which may be null.
        if (getDisplayName() != null) return getDisplayName();
        if (getColumnIndex() > -1) {
            if (getName() == null) {
                return "#" + (getColumnIndex() + 1);
            } else {
                return "#" + (getColumnIndex() + 1) + " --- " + getName();
            }
        } else {
            return getName();
        }
    }

    /**
     * 克隆对象。
     *
     * @return 克隆对象。
     * @throws CloneNotSupportedException 复制异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the four fields as they are into a new instance.
        return super.clone();
    }

}
