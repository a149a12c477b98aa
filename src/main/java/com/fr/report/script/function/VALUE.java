/*
 * Reads one cell from a named data set. The name, row and column are popped in that order. The
 * table is looked up first in the calculator's current report, then cloned from the global
 * datasource manager, and the row and column, counted from 1, pick the value. An unknown table or
 * an index out of range gives Primitive.NULL.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * parameter1=value(A,1,1)表示数据集名称为A中的第一行第一列的值。
 * A代表数据集名称，第二个参数代表是第几行，第三个参数代表第几列。如果第三个参数大于数据集A的列数，则返回空值。
 *
 */
public class VALUE extends AbstractFunction {

    /**
     * 构造函数
     */
    public VALUE() {
    }

    /**
     * 计算函数值
     *
     * @param values 值
     *
     * @return 函数计算后的值
     */
    public Object run(Stack values) {
        if (values.size() < 3) {
            return Primitive.ERROR_NAME;
        }
        String dsName = values.pop().toString();
        // Row and column must be integer text in their string form; Integer.parseInt throws on
        // anything else, such as "1.0".
        int rowIndex = Integer.parseInt(values.pop().toString());
        int columnIndex = Integer.parseInt(values.pop().toString());

        TableData tabelData = null;
        Calculator cal = getCalculator();
        if (cal != null && cal.getCurrentReport() != null) {
            tabelData = cal.getCurrentReport().getTableData(dsName);
        }
        if (tabelData == null) {
            DatasourceManager datasourceManager = FRContext.getFRContext().getDatasourceManager();
            try {
                tabelData = DataUtils.getClonedTableData(datasourceManager, dsName);
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }
        // Rows run from 1 to getRowCount and columns from 0 to getColumnCount; VALUE(A,2,3) reads
        // getValueAt(1,2), while row 0 gives NULL.
        if (tabelData != null && rowIndex <= tabelData.getRowCount() && rowIndex >= 1 && columnIndex <= tabelData.getColumnCount() && columnIndex >= 0) {
            if (columnIndex == 0) {
                //如果columnIndex为零，则返回rowIndex的值
                return new Integer(rowIndex);
            }
            return tabelData.getValueAt(rowIndex - 1, columnIndex - 1);
        }
        return Primitive.NULL;
    }
}
