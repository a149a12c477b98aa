/*
 * Static helpers for grouped reports: reflective row lookups in the report's private band lists,
 * cumulative band boundaries, column names, filtered and sorted table data, and vertical merging
 * or hiding of equal cells. The row getters read a declared field by name from the report's
 * runtime class. Any exception during the lookup is logged, and the getter then returns null
 * instead of throwing. Group header and footer rows live in a Hashtable keyed by Integer group and
 * are reached through getGroupCERowList, which stores an empty list for a group on first access.
 * getFilteredTableData applies the report filter before the group sort.
 */
package com.fr.report.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.filter.DefaultTableDataFilter;
import com.fr.data.filter.TableDataFilter;
import com.fr.data.impl.alter.SortAlter;
import com.fr.report.CellElement;
import com.fr.report.CellElementRow;
import com.fr.report.GroupReport;
import com.fr.report.cellElement.CellGroupAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.util.CellElementComparator;
import com.fr.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class GroupReportHelper {
	/**
	 * Not instantiable; every member is static.
	 */
	private GroupReportHelper() {
	}

	

	/**
	 * Returns the row at the given index from the list in the report's reportHeaderRowList_DEC
	 * field; an out-of-range index is caught and logged, and the method returns null.
	 */
	public static CellElementRow getReportHeaderCERow(GroupReport rep, int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"reportHeaderRowList_DEC");
		// Needed to read a private field; without it f.get throws IllegalAccessException, which
		// would only be logged and give null.
		f.setAccessible(true);
		try {
			cer = (CellElementRow) ((List) f.get(rep)).get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	public static CellElementRow getPageHeaderCERow(GroupReport rep, int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"pageHeaderRowList_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) ((List) f.get(rep)).get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	/**
	 * A group with no entry gets an empty list stored into the report's own table, so any row
	 * index then fails, is logged, and the method returns null.
	 */
	public static CellElementRow getGroupHeaderCERow(GroupReport rep, int group,
			int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"groupHeaderRowHash_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) getGroupCERowList((Hashtable) f.get(rep), group)
					.get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	/**
	 * Unlike the reflective getters, this throws on a bad row index, and it also stores an empty
	 * list for an unknown group.
	 */
	public static CellElementRow getGroupHashtableCERow(Hashtable ht, int group,
			int row) {
		return (CellElementRow) getGroupCERowList(ht, group).get(row);
	}

	public static CellElementRow getDetailCERow(GroupReport rep, int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(), "detailRowList_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) ((List) f.get(rep)).get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	/**
	 * Plain cast of list.get(row); throws on a bad index or on an element that is not a row.
	 */
	public static CellElementRow getListCERow(List list, int row) {
		return (CellElementRow) list.get(row);
	}
	
	public static CellElementRow getGroupFooterCERow(GroupReport rep, int group,
			int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"groupFooterRowHash_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) getGroupCERowList((Hashtable) f.get(rep), group)
					.get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	
	

	public static CellElementRow getPageFooterCERow(GroupReport rep, int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"pageFooterRowList_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) ((List) f.get(rep)).get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	public static CellElementRow getReportFooterCERow(GroupReport rep, int row) {
		CellElementRow cer = null;
		Field f = Utils.getDeclaredField(rep.getClass(),
				"reportFooterRowList_DEC");
		f.setAccessible(true);
		try {
			cer = (CellElementRow) ((List) f.get(rep)).get(row);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return cer;
	}

	
	
	
	
	/**
	 * new Integer(group) compares equal by value, so lookups find what was stored. A lazily
	 * created list is put into ht, so the caller's table changes even on a read.
	 */
	public static List getGroupCERowList(Hashtable ht, int group) {
		List list = (List) ht.get(new Integer(group));
		if (list == null) {
			list = new ArrayList();
			ht.put(new Integer(group), list);
		}
		return list;
	}

	/**
	 * Builds cumulative row boundaries in layout order: 0, then after report header, page header,
	 * each group header, detail, each group footer, page footer and report footer, which gives 6 +
	 * 2n entries for n group columns. Example: counts 2 and 1, group headers 1 and 1, detail 2,
	 * group footers 1 and 0, and page and report footers of 1 each give 0,2,3,4,5,7,8,8,9,10.
	 */
	public static int[] endRowForMerge(GroupReport rep) {
		IntList its = new IntList();
		its.add(0);
		// A null report still yields the single boundary 0.
		if (rep == null) {
			return its.toArray();
		}
		int begin = 0;
		begin += rep.getReportHeaderRowCount();
		its.add(begin);
		begin += rep.getPageHeaderRowCount();
		its.add(begin);

		// Each entry is a group column index, used as the key for that group's header and footer
		// row counts; both loops walk the array in the same order.
		int[] group = rep.getGroupColumnIndexs();

		if (group != null) {
			for (int i = 0, len = group.length; i < len; i++) {
				begin += rep.getGroupHeaderRowCount(group[i]);
				its.add(begin);
			}
		}
		begin += rep.getDetailRowCount();
		its.add(begin);

		if (group != null) {
			for (int i = 0, len = group.length; i < len; i++) {
				begin += rep.getGroupFooterRowCount(group[i]);
				its.add(begin);
			}
		}
		begin += rep.getPageFooterRowCount();
		its.add(begin);

		begin += rep.getReportFooterRowCount();
		its.add(begin);
		return its.toArray();
	}


	/**
	 * Selection columns take precedence when the filter is a DefaultTableDataFilter with a
	 * non-null array; an empty array then gives an empty result instead of falling back to the
	 * table data.
	 */
	public static String[] getColumnNames(GroupReport rep) {
		TableDataFilter tdf = rep.getTableDataFilter();
		List list = new ArrayList();
		if (tdf != null && tdf instanceof DefaultTableDataFilter
				&& ((DefaultTableDataFilter) tdf).getSelectionColumnArray() != null) {
			SelectionColumn[] selCols = ((DefaultTableDataFilter) tdf)
					.getSelectionColumnArray();
			if (selCols != null && selCols.length > 0) {
				for (int i = 0; i < selCols.length; i++) {
					// Each name goes through BindUtils.getOnlyColumnName together with the names
					// collected so far, so a result can depend on the earlier entries.
					list.add(BindUtils.getOnlyColumnName(list, selCols[i].getName()));
				}
			}
			return (String[]) list.toArray(new String[list.size()]);
		}
		return getColumnNames(rep.getTableData());
	}

	public static String[] getColumnNames(TableData td) {
		if (td == null) {
			return new String[0];
		}
		List list = new ArrayList();
		int columnCount = td.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			list.add(BindUtils.getOnlyColumnName(list, td.getColumnName(i)));
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns null for null input. Sorting wraps the already filtered data, so it orders only the
	 * rows the filter kept.
	 */
	public static TableData getFilteredTableData(TableData ds, GroupReport rep) {
		if (ds == null) {
			return null;
		}
		if (rep.getTableDataFilter() != null) {
			ds = rep.getTableDataFilter().createTableData(ds);
		}
		int[] columnIndexes = rep.getGroupColumnIndexs();
		int[] sortOrders = rep.getSortOrders();
		// Without two arrays of equal length, no sort is applied.
		if (columnIndexes == null || sortOrders == null
				|| columnIndexes.length != sortOrders.length) {
			return ds;
		}
		List idxList = new ArrayList();
		List orderList = new ArrayList();
		// Orders other than 1 and 2 drop that column from the sort. Example: indexes [4,1,7] with
		// orders [2,0,1] give SortAlter columns [4,7] and flags [false,true].
		for (int i = 0; i < columnIndexes.length; i++) {
			// 1 = ascending, 2 = descending
			if (sortOrders[i] == 1) {
				idxList.add(new Integer(columnIndexes[i]));
				orderList.add(Boolean.TRUE);
			} else if (sortOrders[i] == 2) {
				idxList.add(new Integer(columnIndexes[i]));
				orderList.add(Boolean.FALSE);
			}
		}
		if (idxList.size() > 0) {
			int[] idxArray = new int[idxList.size()];
			boolean[] orderArray = new boolean[idxList.size()];
			for (int i = 0; i < idxArray.length; i++) {
				idxArray[i] = ((Integer) idxList.get(i)).intValue();
				orderArray[i] = ((Boolean) orderList.get(i)).booleanValue();
			}
			ds = new SortAlter(ds, idxArray, orderArray);
		}
		return ds;
	}

	/**
	 * 垂直合并或隐藏相同值的单元格
	 * 
	 * @param list 单元格列表
	 */
	public static void mergeSameValueCellVertically(List list) {
		// Sorts the caller's list in place; the checks below compare each cell only with the one
		// right after it, so they rely on this order. The list is also changed by set and remove.
		Collections.sort(list, CellElementComparator.getColumnFirstComparator());
		for (int i = 0; i < list.size(); i++) {
			CellElement cell = (CellElement) list.get(i);
			CellGroupAttr cgAttr = cell.getCellGroupAttr();
			if (cgAttr == null) {
				cgAttr = CellGroupAttr.DEFAULT_CELLGROUPATTR;
			}
            if (cgAttr.isMergeSameCellsVertically()) {
    			int row = cell.getRow();
    			int rowSpan = cell.getRowSpan();
    			int column = cell.getColumn();
    			int columnSpan = cell.getColumnSpan();
    			if (i+1 < list.size()){
    				CellElement next = (CellElement)list.get(i+1);
    				Object curValue = cell.getValue();
    				Object nextValue = next.getValue();
    				// With extra-blank merging, a blank cell directly below with the same column
    				// and width is absorbed whatever the current value is.
    				if (cgAttr.isMergeExtraBlankCell() && GroupIterator.BLANK.equals(nextValue)
    						&& next.getRow() == row + rowSpan
    						&& next.getColumn() == column
    						&& next.getColumnSpan() == columnSpan){
    					// Replaces the cell with one spanning both, drops next, and steps i back
    					// so the grown cell is checked against the following cell. Example: equal
    					// cells at rows 0, 1 and 2, each with span 1, end as one cell at row 0
    					// with span 3.
    					list.set(i, cell.deriveCellElement(cell.getColumn(), cell.getRow(),
    	                    cell.getColumnSpan(), rowSpan + next.getRowSpan()));
    					list.remove(i+1);
    					i--;
    					continue;
    				}
    				// Different classes never merge; this test uses the raw values, before formula
    				// results are taken.
    				if (curValue != null && nextValue != null && curValue.getClass() != nextValue.getClass()){
    					continue;
    				}
    				if (curValue instanceof Formula){
    					curValue = ((Formula)curValue).getResult();
    				}
    				if (nextValue instanceof Formula){
    					nextValue = ((Formula)nextValue).getResult();
    				}
    				
    				if (next.getRow() == row + rowSpan
    						&& next.getColumn() == column
    						&& next.getColumnSpan() == columnSpan
    						&& ComparatorUtils.equals(curValue, nextValue)){
    					list.set(i, cell.deriveCellElement(cell.getColumn(), cell.getRow(),
    	                                cell.getColumnSpan(), rowSpan + next.getRowSpan()));
                        list.remove(i+1);
                        i--;
    				}
    			}
            }else if(cgAttr.isHideSameCellVertically()){
            	// Hiding keeps every cell but clears each equal cell below the first; sumRowSpan
            	// tracks how far the run reaches, so each next cell must start exactly where the
            	// run ends.
            	int row = cell.getRow();
    			int rowSpan = cell.getRowSpan();
    			int column = cell.getColumn();
    			int columnSpan = cell.getColumnSpan();
    			
    			int sumRowSpan = 0;
    			while (i+1 < list.size()){
    				CellElement next = (CellElement)list.get(i+1);
    				Object curValue = cell.getValue();
    				Object nextValue = next.getValue();
    				if (curValue != null && nextValue != null && curValue.getClass() != nextValue.getClass()){
    					break;
    				}
    				if (curValue instanceof Formula){
    					curValue = ((Formula)curValue).getResult();
    				}
    				if (nextValue instanceof Formula){
    					nextValue = ((Formula)nextValue).getResult();
    				}
    				
    				if (next.getRow() == row + rowSpan + sumRowSpan
    						&& next.getColumn() == column
    						&& next.getColumnSpan() == columnSpan
    						&& ComparatorUtils.equals(curValue, nextValue)){
    					// A run whose value is the empty string stops here. Otherwise next is
    					// cleared and i advances, so the outer loop resumes after the hidden
    					// cells. Example: values x, x, x at rows 0, 1 and 2 keep x at row 0 and
    					// clear rows 1 and 2.
    					if (!ComparatorUtils.equals(curValue, "")){
        					next.setValue("");
        					i++;
        					sumRowSpan += next.getRowSpan();
    					}else{
    						break;
    					}
    				}else{
    					break;
    				}
    			}
            }
		}
	}
}
