/*
 * Wraps a table in up to two layers: first a SelectedColumnAlter that keeps only the columns whose
 * names match the selection array, then a LiteConditionAlter that applies the condition over that
 * narrowed table. Either setting may be null, in which case its layer is skipped. The same two
 * settings are written to and read from XML, each under its own child element, and getParameters
 * gathers the parameters found in the condition.
 */
package com.fr.data.filter;

import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.impl.alter.LiteConditionAlter;
import com.fr.data.impl.alter.SelectedColumnAlter;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 缺省的过滤器。
 * <p/>
 * 该filter支持选择列、指定范围条件
 */
public class DefaultTableDataFilter extends AbstractTableDataFilter {
    /**
     * 列选择
     */
    private SelectionColumn selectionColumnArray[] = null;

    /**
     * 指定范围条件
     */
    private Condition liteCondition = null;

    /**
     * 默认的构造函数
     */
    public DefaultTableDataFilter() {

    }

    /**
     * 创建TableData对象。
     *
     * @param tableData 待包装的TableData
     * @return 返回TableData
     */
    public TableData createTableData(TableData tableData) {
        // A null or empty array leaves all columns in place.
        if (selectionColumnArray != null && selectionColumnArray.length > 0) {
            List nameList = new ArrayList();
            int columnCount = tableData.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                nameList.add(tableData.getColumnName(i));
            }

            List indexList = new ArrayList();
            for (int i = 0; i < selectionColumnArray.length; i++) {
                // Only the name is matched, via List.indexOf, so the SelectionColumn's own index
                // is ignored and names not found are dropped. Example: columns [A, B, C] with
                // selection [C, X, A] give indexes [2, 0], so the result shows C then A. A name
                // listed twice adds the same index twice.
                int nameIndex = nameList.indexOf(selectionColumnArray[i].getName());
                if (nameIndex >= 0)
                    indexList.add(new Integer(nameIndex));
            }

            // If no name matched, the table is passed on without a column wrapper rather than
            // reduced to zero columns.
            if (indexList.size() > 0) {
                int[] selectArray = new int[indexList.size()];
                for (int i = 0; i < selectArray.length; i++)
                    selectArray[i] = ((Integer) indexList.get(i)).intValue();
                tableData = new SelectedColumnAlter(tableData, selectArray);
            }
        }

        if (liteCondition != null) {
            // Applied after the column wrapper, so the condition works on the table of selected
            // columns.
            tableData = new LiteConditionAlter(tableData, liteCondition);
        }

        return tableData;
    }

    /**
     * 得到参数
     *
     * @return 参数集合
     */
    public Parameter[] getParameters() {
        List parameterList = new ArrayList();
        // LiteConditionUtils fills the list from the condition; a condition with no parameters
        // leaves it empty.
        LiteConditionUtils.getAllParameters(liteCondition, parameterList);

        // Returns null rather than an empty array, as the base class default does.
        if (parameterList.size() == 0)
            return null;

        Parameter[] parameters = new Parameter[parameterList.size()];
        parameterList.toArray(parameters);

        return parameters;
    }

    /**
     * 得到liteCondition属性。
     *
     * @return liteCondition
     */
    public Condition getLiteCondition() {
        return this.liteCondition;
    }

    /**
     * 设置 liteCondition
     *
     * @param liteCondition 指定范围条件
     */
    public void setLiteCondition(Condition liteCondition) {
        this.liteCondition = liteCondition;
    }

    /**
     * 得到SelectionColumn数组
     *
     * @return SelectionColumn数组
     */
    public SelectionColumn[] getSelectionColumnArray() {
        return this.selectionColumnArray;
    }


    /**
     * 设置SelectionColumn数组。
     *
     * @param selectionColumnArray SelectionColumn数组
     */
    public void setSelectionColumnArray(SelectionColumn[] selectionColumnArray) {
        this.selectionColumnArray = selectionColumnArray;
    }


    /**
     * 读取XML
     *
     * @param parent XML元素
     */
    public void readXML(Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element == false) {
                continue;
            }
            Element tmpElement = (Element) node;
            String tagName = tmpElement.getNodeName();

            // Each SelectionColumnArray element replaces the whole array, so if several appear the
            // last one wins; one with no SelectionColumn children yields an empty array.
            if (tagName.equals("SelectionColumnArray")) {
                List selectColList = new ArrayList();
                NodeList selectCols = tmpElement.getChildNodes();
                for (int j = 0; j < selectCols.getLength(); j++) {
                    Node eachNode = selectCols.item(j);
                    if (eachNode instanceof Element == false) {
                        continue;
                    }
                    Element element = (Element) eachNode;
                    if (element.getNodeName().equals("SelectionColumn")) {
                        // Each column starts from defaults, so attributes missing in the XML give
                        // a null name, index -1 and String type.
                        SelectionColumn selectionColumn = new SelectionColumn();
                        selectionColumn.readXML(element);
                        selectColList.add(selectionColumn);
                    }
                }
                SelectionColumn[] selectionColumnArray = new SelectionColumn[selectColList.size()];
                selectColList.toArray(selectionColumnArray);
                this.setSelectionColumnArray(selectionColumnArray);
            } else if (tagName.equals("Condition")) {
                // A Condition element likewise replaces any condition set before.
                Condition con = ReportXMLUtils.readLiteCondition(tmpElement);
                this.setLiteCondition(con);
            }
        }
    }

    /**
     * 输出XML
     *
     * @param writer 输出类
     */
    public void writeXML(PrintWriter writer) {
        // The class attribute records the concrete filter type, this class or a subclass.
        writer.println("<TableDataFilter class=\"" + this.getClass().getName() + "\"" + ">");
        // Empty arrays are not written, so reading back leaves the field as it was, null on a new
        // filter.
        if (selectionColumnArray != null && selectionColumnArray.length > 0) {
            writer.println("<SelectionColumnArray>");
            for (int i = 0; i < selectionColumnArray.length; i++) {
                selectionColumnArray[i].writeXML(writer);
            }
            writer.println("</SelectionColumnArray>");
        }

        if (liteCondition != null) {
            liteCondition.writeXML(writer);
        }

        writer.println("</TableDataFilter>");
    }


    /**
     * 对象克隆。
     *
     * @return 克隆对象。
     * @throws CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Deep copy: the clone gets its own selection array, selection columns and condition.
        DefaultTableDataFilter cloned = (DefaultTableDataFilter) super.clone();
        if (selectionColumnArray != null) {
            SelectionColumn[] clonedArray = new SelectionColumn[selectionColumnArray.length];
            for (int i = 0; i < selectionColumnArray.length; i++) {
                // Null slots stay null in the copy.
                clonedArray[i] = selectionColumnArray[i] == null ? null : (SelectionColumn) selectionColumnArray[i].clone();
            }
            cloned.selectionColumnArray = clonedArray;
        }
        if (liteCondition != null) {
            cloned.liteCondition = (Condition) liteCondition.clone();
        }
        return cloned;
    }
}
