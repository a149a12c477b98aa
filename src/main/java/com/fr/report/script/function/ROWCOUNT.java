/*
 * Returns the row count of a named table data set. The current report is asked for the table
 * first. Otherwise a cloned copy comes from the global datasource manager. The result is 0 when
 * neither lookup yields a table.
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
 * This function ROWCOUNT(TableName)
 */
public class ROWCOUNT extends AbstractFunction {
	
	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}		
		
		String tableName = stack.pop().toString();
		TableData data = null;
		Calculator c = getCalculator();
		// The report lookup is skipped when there is no calculator or current report.
		if(c != null && c.getCurrentReport() != null){
			data =  c.getCurrentReport().getTableData(tableName);
		}
		if(data == null) {
			DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();
			try {
				// A failed lookup is only logged, leaving data null so the count becomes 0.
				data =  DataUtils.getClonedTableData(manager, tableName);
			} catch (Exception e){
				FRCoreContext.log(e);
			}
		}		
		return new Integer(data == null? 0 : data.getRowCount());
	}
}
