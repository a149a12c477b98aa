/*
 * Gathers the parameters a report needs into a list the caller supplies, drawing on global
 * settings, report and write attributes, cell highlights, cell values and table data, with no
 * duplicate removal. The cell methods also resolve named data through two caller-owned caches
 * keyed by name: tdCacheMap for table data and nmCacheMap for name maps. Sharing the caches across
 * cells fetches each name once. Resolved objects are written back into cells, editors, chart
 * definitions and table data maps. cloneParameters copies an array with each element cloned.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.chart.core.ChartPainter;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.impl.NameMap;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.TableDataMap;
import com.fr.report.CellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.highlight.AbstractHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.DefaultGroupCalculator;
import com.fr.report.painter.core.GroupAttr;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.Submiter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParameterHelper {
	private ParameterHelper() {
	}

	

	/**
	 * 添加全局参数
	 * 
	 * @param paramList
	 *            参数列表
	 */
	public static void addGlobeParameterToList(List paramList) {
		List cfgParamList = FRContext.getFRContext().getServerConfigManager()
				.getGlobeParameters();
		// A null global list adds nothing.
		if (cfgParamList != null) {
			paramList.addAll(cfgParamList);
		}
	}

	/**
	 * 添加报表级参数
	 * 
	 * @param paramList
	 *            参数列表
	 * @param rpa
	 *            报表级参数
	 */
	public static void addReportParameterAttrToList(List paramList, ReportParameterAttr rpa) {
		if (rpa == null) {
			return;
		}
		int count = rpa.getParameterCount();
		// Adds whatever getParameter returns for each index, with no null filtering, unlike
		// addParametersToParameterList.
		for (int i = 0; i < count; i++) {
			paramList.add(rpa.getParameter(i));
		}
	}

	/**
	 * 添加参数
	 * 
	 * @param paramList
	 *            参数列表
	 * @param rwa
	 *            报表写入属性
	 */
	public static void addReportWriteAttrParameterToList(List paramList, ReportWriteAttr rwa) {
		if (rwa == null) {
			return;
		}
		int count = rwa.getSubmiterCount();
		for (int i = 0; i < count; i++) {
			Submiter submiter = rwa.getSubmiter(i);
			// Only built-in SQL submitters are inspected, and a column value counts only when it
			// is itself a Parameter.
			if (submiter instanceof BuiltInSQLSubmiter) {
				UpdateInsertRow uir = ((BuiltInSQLSubmiter) submiter).getUpdateInsertRow();
				int cnvCount = uir.getColumnNameValueCount();
				for (int k = 0; k < cnvCount; k++) {
					Object obj = uir.getColumnValue(k);
					if (obj != null && obj instanceof Parameter) {
						paramList.add(obj);
					}
				}
			}
		}
	}

	/**
	 * Handles highlight conditions, then the value, then the cell's map and a combo box editor's
	 * map; each NameMap is replaced with the map resolved through nmCacheMap, so the cell and its
	 * editor are modified.
	 */
	public static void addCellElementParameterToList(List paramList, Map tdCacheMap,Map nmCacheMap, CellElement ce) throws Exception {
		if (ce == null){
			return;
		}
		addHighlightParameterToList(paramList, ce.getHighlightGroup());
		addValueParameterToList(paramList, tdCacheMap, ce.getValue());
		Map map = ce.getMap();
		if (map instanceof NameMap){
			ce.setMap(dealWithNameMap((NameMap) map,nmCacheMap));
		}
		CellGUIAttr cgAttr = ce.getCellGUIAttr();
        if (cgAttr != null) {
        	CellEditorDef ced = cgAttr.getCellEditorDef();
        	if (ced instanceof ComboBoxCellEditorDef){
        		ComboBoxCellEditorDef ccebd = (ComboBoxCellEditorDef)ced;
        		map = ccebd.getMap();
        		if (map instanceof NameMap){
        			ccebd.setMap(dealWithNameMap((NameMap) map,nmCacheMap));
        		}
        	}
        }
	}

	/**
	 * A name the datasource manager has no map for is cached as the empty map, so later cells with
	 * that name reuse it without a second lookup.
	 */
	private static Map dealWithNameMap(NameMap nm, Map nmCacheMap) {
		String name = nm.getName();
		Map m = (Map)nmCacheMap.get(name);
		if (m == null){
			m = FRContext.getFRContext().getDatasourceManager().getMap(name);
			if (m == null){
				m = Collections.EMPTY_MAP;
			}
			nmCacheMap.put(name, m);
		}
		return m;
	}

	/**
	 * 添加Value对象的参数。<br>
	 * 处理的类型是DSColumn和ChartPainter
	 * 
	 * @param paramList
	 *            参数列表
	 * @param value
	 *            值
	 */
	public static void addValueParameterToList(List paramList, Map tdCacheMap,Object value) throws Exception {
		// Only DSColumn and ChartPainter values are handled; any other value adds nothing.
		if (value instanceof DSColumn) {
			DSColumn dc = (DSColumn) value;
			LiteConditionUtils.getAllParameters(dc.getLiteCondition(), paramList);
			if (dc.getGroupCalculator() instanceof DefaultGroupCalculator) {
				GroupAttr groupAttr = ((DefaultGroupCalculator) dc.getGroupCalculator()).getAttr();
				if (groupAttr != null) {
					for (int i = 0; i < groupAttr.getGroupCount(); i++) {
						LiteConditionUtils.getAllParameters(groupAttr.getConditionGroup(i).getCondition(), paramList);
					}
				}
			}
			// The DSColumn's table data is cloned into the cache by name but adds no parameters
			// here.
			String dn = dc.getDSName();
			TableData td = (TableData)(tdCacheMap.get(dn));
			if (td == null){
				td = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(),dn);
				tdCacheMap.put(dn, td);
			}
		}else if (value instanceof ChartPainter) {
			ChartPainter painter = (ChartPainter) value;
			TableData td = null;
			if (painter.getDefinition() instanceof ChartDataDefinition) {
				td = ((ChartDataDefinition) painter.getDefinition()).getTableData();
			}
			if(td != null) {
			    // Named chart data is swapped for the cached clone without adding its parameters;
			    // only inline table data adds its own parameters.
			    if(td instanceof NameTableData) {
				    String tdName = ((NameTableData)td).getName();
				    td = (TableData)tdCacheMap.get(tdName);
				    if(td == null){
				    	td = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(),tdName);
				    	tdCacheMap.put(tdName, td);
				    }
				    ((ChartDataDefinition)painter.getDefinition()).setTableData(td);
			    }else{
			        addParametersToParameterList(paramList, td.getParameters());
			    }
			}
		} 
	}

	public static void addHighlightParameterToList(List paramList, HighlightGroup highlightGroup) {
		if (highlightGroup == null) {
			return;
		}
		int size = highlightGroup.size();
		for (int i = 0; i < size; i++) {
			Highlight h = highlightGroup.getHighlight(i);
			if (h instanceof AbstractHighlight) {
				LiteConditionUtils.getAllParameters(((AbstractHighlight) h).getCondition(), paramList);
			}
		}
	}

	/**
	 * 添加Map对象中的tabledata
	 * @param map Map 含有tabledata的map
	 */
	public static void addMapParameterToList(Map tdCacheMap,Map map) throws Exception{
        if (map == null){
            return;
        }
        // Gives a TableDataMap its table data from the cache, cloning and caching it on first use;
        // other maps are left alone.
        if (map instanceof TableDataMap){
        	TableDataMap tdm = (TableDataMap)map;
        	String tdn = tdm.getTableDataName();
        	TableData td = (TableData)tdCacheMap.get(tdn);
        	if (td == null){
        		td = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(), tdn);
        		tdCacheMap.put(tdn, td);
        	}
        	tdm.setInnerTableData(td);
        }
    }
	
	/**
	 * 将表数据的参数加入参数列表中
	 * @param paramList
	 * @param td 表数据
	 */
	public static void addTableDataParameterToList(List paramList, TableData td){
		if (td == null) {
			return;
		}
		addParametersToParameterList(paramList, td.getParameters());
	}

	/**
	 * 添加参数对象到参数列表中，忽略null
	 * 
	 * @param paramList
	 *            参数列表
	 * @param parameterArray
	 *            参数对象
	 */
	public static void addParametersToParameterList(List paramList, Parameter[] parameterArray) {
		if (parameterArray == null) {
			return;
		}
		// Null entries are skipped, so this never adds null to the list.
		for (int i = 0; i < parameterArray.length; i++) {
			Parameter parameter = parameterArray[i];
			if (parameter != null) {
				paramList.add(parameter);
			}
		}
	}

	/**
	 * 深层clone参数对象，null元素以DefaultParameter代替
	 * 
	 * @param ps
	 *            参数对象
	 * @return 深层Clone过的参数对象
	 */
	public static Parameter[] cloneParameters(Parameter[] ps) throws CloneNotSupportedException {
		// A null array returns null. Otherwise the result has the same length, each null becomes a
		// new DefaultParameter and every other element becomes its clone, so the copy has no null
		// entries.
		if (ps == null) {
			return null;
		}
		Parameter[] nps = new Parameter[ps.length];
		for (int i = 0; i < ps.length; i++) {
			if (ps[i] == null) {
				nps[i] = new DefaultParameter();
			} else {
				nps[i] = (Parameter) ps[i].clone();
			}
		}
		return nps;
	}
}
