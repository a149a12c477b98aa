package com.fr.data.filter;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * filter的基类, 默认不做任何处理。
 */
public abstract class AbstractTableDataFilter implements TableDataFilter, XMLable {
    /**
     * 创建TableData。
     *
     * @param tableData 待包装的tableData。
     * @return 返回tableData
     */
    public TableData createTableData(TableData tableData) {
        // Passes the table through unchanged; subclasses wrap it.
        return tableData;
    }

    /**
     * 默认无参数，直接返回null
     *
     * @return null, 无参数
     */
    public Parameter[] getParameters() {
        // No parameters is reported as null, not an empty array, so callers must check for null.
        return null;
    }

    /**
     * clone对象
     *
     * @return 新建对象
     * @throws CloneNotSupportedException 复制异常
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 读取XML
     *
     * @param parent XML元素
     */
    public void readXML(Element parent) {

    }

    /**
     * 写到XML
     *
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {

    }
}
