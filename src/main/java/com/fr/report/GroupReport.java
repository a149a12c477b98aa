/*
 * Holds a banded, grouped-report template as separate lists of CellElementRow, one set for each
 * region: report header, page header, one header block per group column, detail, one footer block
 * per group column, page footer and report footer. Every editing method works on one flat row
 * index. It finds the list that owns a row by adding up region sizes in that fixed order, with
 * group footers walked from the last group column back to the first. Row and column inserts,
 * removals and merges first stamp each element's row with its flat position, then empty the rows
 * and re-add the adjusted elements. generateTagElements builds a default layout from the bound
 * column names. getParameters fills allParameters, which execute and generateReportPageIterator
 * read, so it has to run before them.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.IteratorChain;
import com.fr.base.core.NameObject;
import com.fr.data.TableData;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.define.GroupColumn;
import com.fr.data.core.define.LineJoinCondition;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.core.define.SummaryColumn;
import com.fr.data.filter.DefaultTableDataFilter;
import com.fr.data.filter.TableDataFilter;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameDatabase;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DataFunctionUtils;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.BSHUtils;
import com.fr.report.core.GroupIterator;
import com.fr.report.core.GroupReportExecuter;
import com.fr.report.core.GroupReportHelper;
import com.fr.report.core.PageUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.style.GroupTableStyle;
import com.fr.report.core.style.GroupTableStyle_Bold;
import com.fr.report.io.xml.ReportDeprecatedXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.render.FunctionRender;
import com.fr.report.script.Calculator;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupReport extends AbstractReport {

	private static final long serialVersionUID = -4075441053299854404L;
	
	/**
	 * Data source bound to the report. getParameters replaces a NameTableData reference here with
	 * a cloned table taken from the shared table-data map.
	 */
	private TableData tableData;
	/**
	 * Written to XML only when it implements XMLable. readOldGroupBindXML installs a
	 * DefaultTableDataFilter only while this is still null.
	 */
	private TableDataFilter tableDataFilter;
	
	/**
	 * Saved to XML by class name and re-created in readXML through a no-argument instantiation, so
	 * a render class must allow that.
	 */
	private FunctionRender funtionRender = null;
	
	/**
	 * Positions in the list from GroupReportHelper.getColumnNames. Their order sets the order of
	 * the group header blocks, and the reverse order sets the footer blocks. Each value, boxed as
	 * an Integer, is also a key in the two group hashtables below.
	 */
	private int[] groupColumnIndexs = null; //分组列索引
	/**
	 * Matches groupColumnIndexs by position. In the legacy format each entry comes from a
	 * GroupColumn's SortOrder.getOrder().
	 */
	private int[] sortOrders = null; //分组列排序方式
	/**
	 * Entry i pairs with subDataFunctions[i] and grandDataFunctions[i]; generateTagElements finds
	 * that slot with checkIndexInArray.
	 */
	private int[] summaryColumnIndexs = null; //统计列索引
	/**
	 * Entries may be null; writeXML stores a null as the text "null", and readXML turns that text
	 * back into null. When an entry is missing, generateTagElements falls back to the "SumOf"
	 * prefix.
	 */
	private DataFunction[] subDataFunctions = null;//部分汇总统计类别
	private DataFunction[] grandDataFunctions = null;//总汇总统计类别

	/**
	 * Each region list holds CellElementRow objects. A row's flat index is its position in its
	 * list plus the sizes of all regions before it, in the order the fields are declared here.
	 */
	private List reportHeaderRowList_DEC = new ArrayList(); //报表头
	private List pageHeaderRowList_DEC = new ArrayList(); //页面头
	/**
	 * Maps an Integer group column index to a List of CellElementRow. Lookups go through
	 * GroupReportHelper.getGroupCERowList. The group footer hashtable below has the same shape.
	 */
	private Hashtable groupHeaderRowHash_DEC = new Hashtable(); //分组头
	private List detailRowList_DEC = new ArrayList(); //细节
	private Hashtable groupFooterRowHash_DEC = new Hashtable(); //分组尾
	private List pageFooterRowList_DEC = new ArrayList(); //页面尾
	private List reportFooterRowList_DEC = new ArrayList(); //报表尾

	/**
	 * readXML either fills this object from a GroupReportAttr element or sets its report header
	 * and footer page values from separate elements.
	 */
	private GroupReportAttr groupReportAttr = new GroupReportAttr();

	/**
	 * When XML supplies group columns but no GroupPages element, readXML fills this with
	 * PageUtils.NOPAGE, one entry per group column.
	 */
	private int[] groupPages = null; //分组换页
	/**
	 * Exposed through getGroupCounts and setGroupCounts, and saved as the GroupCounts XML element.
	 */
	private int[] groupCountsToPage = null;//分组够几个换页
	
	public GroupReport() {
		super();
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}
	
	public TableDataFilter getTableDataFilter() {
		return this.tableDataFilter;
	}

	public void setTableDataFilter(TableDataFilter tableDataFilter) {
		this.tableDataFilter = tableDataFilter;
	}
	
	public FunctionRender getFuntionRender() {
		return funtionRender;
	}

	public void setFuntionRender(FunctionRender funtionRender) {
		this.funtionRender = funtionRender;
	}

	public int[] getGroupColumnIndexs() {
		return groupColumnIndexs;
	}
	
	public void setGroupColumnIndexs(int[] groupColumnIndexs) {
		this.groupColumnIndexs = groupColumnIndexs;
	}
	
	/**
	 * Maps each group index to its column name. An index past the end of the name list leaves null
	 * in that slot. Example: names [A,B,C] and indexes [2,5] give [C, null].
	 */
	public String[] getGroupColumnNameArray() {
		if (getGroupColumnIndexs() == null) {
			return null;
		}
		
		String[] cns = GroupReportHelper.getColumnNames(this);
		int cis[] = getGroupColumnIndexs();
		String[] result = new String[cis.length];

		for (int i = 0; i < result.length; i++) {
			if (cis[i] < cns.length) {
				result[i] = cns[cis[i]];
			}
		}

		return result;
	}

    public int[] getSortOrders() {
        return sortOrders;
    }

    public void setSortOrders(int[] sortOrders) {
        this.sortOrders = sortOrders;
    }

	public int[] getSummaryColumnIndexs() {
		return summaryColumnIndexs;
	}
	
	public void setSummaryColumnIndexs(int[] summaryColumnIndexs) {
		this.summaryColumnIndexs = summaryColumnIndexs;
	}
	
	public String[] getSummaryColumnNameArray() {
		if (getSummaryColumnIndexs() == null) {
			return null;
		}

		String[] cns = GroupReportHelper.getColumnNames(this);
		int cis[] = getSummaryColumnIndexs();
		String[] result = new String[cis.length];

		// The loop bound is the smaller of the name count and the index count, not the index
		// values. Example: names [A,B] and indexes [1,0,1] give [B, A, null].
		int len = Math.min(cns.length, result.length);
		for (int i = 0; i < len; i++) {
			result[i] = cns[cis[i]];
		}

		return result;
	}
	
	public DataFunction[] getSubDataFunctions() {
		return subDataFunctions;
	}
	
	public void setSubDataFunctions(DataFunction[] subDataFunctions) {
		this.subDataFunctions = subDataFunctions;
	}
	
	public DataFunction[] getGrandDataFunctions() {
		return grandDataFunctions;
	}
	
	public void setGrandDataFunctions(DataFunction[] grandDataFunctions) {
		this.grandDataFunctions = grandDataFunctions;
	}
	
	public int[] getGroupPages() {
		return groupPages;
	}
	
	public void setGroupPages(int[] ints) {
		this.groupPages = ints;
	}
	
	/**
	 * Returns and stores the groupCountsToPage array; the accessor names differ from the field
	 * name.
	 */
	public int[] getGroupCounts() {
		return groupCountsToPage;
	}
	
	public void setGroupCounts(int[] ints) {
		this.groupCountsToPage = ints;
	}

	/**
	 * 取得覆盖指定列和行的CellElement
	 */
	public CellElement getCellElement(int column, int row) {
		// Scans every region in flat layout order and tests each element's rectangle (column, row,
		// column span, row span) against the point. The first element that covers it is returned,
		// so a point inside a merged cell yields the merged element and not one anchored exactly
		// there. The lookup depends on each element's stored row matching its flat position.
		int nowRow = 0;

		// 先找Report_Header行
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			CellElement[] ces = ((CellElementRow)reportHeaderRowList_DEC.get(i)).getCellElements();
			for (int j = 0; j < ces.length; j++) {
				CellElement ce = ces[j];

				// Rectangle.contains treats the span as half-open. A cell at column 1, row 2 with
				// spans 2 by 3 covers columns 1–2 and rows 2–4, so the point (2,4) matches.
				Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
						ce.getColumnSpan(), ce.getRowSpan());
				if (rect.contains(column, row)) {
					return ce;
				}
			}

			nowRow++;
		}

		// 找Page_Header行
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			CellElement[] ces = ((CellElementRow)pageHeaderRowList_DEC.get(i)).getCellElements();
			for (int j = 0; j < ces.length; j++) {
				CellElement ce = ces[j];

				Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
						ce.getColumnSpan(), ce.getRowSpan());
				if (rect.contains(column, row)) {
					return ce;
				}
			}

			nowRow++;
		}

		// Group headers are visited in group order here, and the footer blocks below in reverse
		// order, matching the flat layout.
		int[] groupColumnIndexs = getGroupColumnIndexs();

		// 找Group_Header行
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					CellElementRow gcr = GroupReportHelper.getGroupHeaderCERow(this, 
							groupColumnIndexs[i], j);
					CellElement[] ces = gcr.getCellElements();
					for (int p = 0; p < ces.length; p++) {
						CellElement ce = ces[p];
						Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
								ce.getColumnSpan(), ce.getRowSpan());
						if (rect.contains(column, row)) {
							return ce;
						}
					}
					nowRow++;
				}
			}
		}

		// 找Detail行
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			CellElement[] ces = ((CellElementRow) detailRowList_DEC.get(i)).getCellElements();
			for (int j = 0; j < ces.length; j++) {
				CellElement ce = ces[j];
				
				Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
						ce.getColumnSpan(), ce.getRowSpan());
				if (rect.contains(column, row)) {
					return ce;
				}
			}

			nowRow++;
		}

		// 找Group_Footer行
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			// Footer blocks are walked from the last group column back to the first, because the
			// innermost group's footer sits directly under the detail rows.
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					CellElementRow gcr = GroupReportHelper.getGroupFooterCERow(this, 
							groupColumnIndexs[i], j);
					CellElement[] ces = gcr.getCellElements();
					for (int p = 0; p < ces.length; p++) {
						CellElement ce = ces[p];
						
						Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
								ce.getColumnSpan(), ce.getRowSpan());
						if (rect.contains(column, row)) {
							return ce;
						}
					}

					nowRow++;
				}
			}
		}

		// 找Page_Footer行
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			CellElement[] ces = ((CellElementRow)pageFooterRowList_DEC.get(i)).getCellElements();
			for (int j = 0; j < ces.length; j++) {
				CellElement ce = ces[j];
				
				Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
						ce.getColumnSpan(), ce.getRowSpan());
				if (rect.contains(column, row)) {
					return ce;
				}
			}

			nowRow++;
		}

		// 找Report_Footer行
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			CellElement[] ces = ((CellElementRow)reportFooterRowList_DEC.get(i)).getCellElements();
			for (int j = 0; j < ces.length; j++) {
				CellElement ce = ces[j];
				
				Rectangle rect = new Rectangle(ce.getColumn(), ce.getRow(), 
						ce.getColumnSpan(), ce.getRowSpan());
				if (rect.contains(column, row)) {
					return ce;
				}
			}

			nowRow++;
		}

		return null;
	}
	
	/**
	 * Finds only an element anchored exactly at (column, row) within that layout row. A merged
	 * cell that covers the point from another anchor is not found.
	 */
	public CellElement _getCellElement(int column, int row) {
		CellElementRow elemRow = getCellElementRow(row);
		return elemRow.getCellElementByColumn(column);
	}

	/**
	 * Delegates to insertRow, which adds a blank row inside whichever region owns rowIndex.
	 */
	public void addRowBefore(int rowIndex) {
		insertRow(rowIndex, true);
	}

	/**
	 * Inserts a styled row and reflows every element across the whole grid. It gathers all
	 * elements with their rows stamped to flat positions, adds a row to the owning region, empties
	 * every row, adjusts the elements, fills uncovered columns with new cells and re-adds
	 * everything. Elements that span the insertion point grow by one row; their columns are marked
	 * covered so no filler cell is placed beneath them.
	 */
	private void addGroupRowBeforeAfter(int rowIndex, boolean isBefore) {
		// Must run before any list changes, so each element's row is set from the current layout.
		List ces = collectAllCellElementToOneList();
		int lastCol = getLastColumn();
		
		// The row this adds is cleared again by removeAllCE below; only its effect on region sizes
		// matters, plus the style it returns for the filler cells.
		Style style = inner_addRowBeforeAfter(rowIndex, isBefore);
		
        //其它的CellElement与之重合部分
		removeAllCE();
        // Column numbers occupied in the new row by elements that were stretched over it.
        List coveredColumnList = new ArrayList();
        for (int i = 0; i < ces.size(); i++) {
        	CellElement ce = (CellElement)ces.get(i);
        	int ceRow = ce.getRow();
        	int ceRowSpan = ce.getRowSpan();
        	// Inserting before rowIndex 3: an element at row 2 with span 2 (rows 2–3) grows to
        	// span 3, and an element at row 3 moves to row 4.
        	if (isBefore) {
        		if (ceRow < rowIndex && ceRow + ceRowSpan > rowIndex) {
        			ce.rowSpan = ce.getRowSpan() + 1;

        			for (int j = 0; j < ce.getColumnSpan(); j++) {
        				coveredColumnList.add(new Integer(ce.getColumn() + j));
        			}
            	}

        		if (ceRow >= rowIndex) {
    				ce.row = ce.getRow() + 1;
        		}
        	} else {
        		// Inserting after rowIndex 2: an element at row 1 with span 3 (rows 1–3) satisfies
        		// 1+3 > 3, so it grows. An element at row 2 with span 1 neither grows nor moves.
        		if (ceRow > rowIndex) {
        			ce.row = ce.getRow() + 1;
        		}
        		
        		if ((ceRow < rowIndex && ceRow + ceRowSpan > rowIndex + 1) 
        				|| (ceRow == rowIndex && ceRow + ceRowSpan > rowIndex + 1))  {
        			ce.rowSpan = ce.getRowSpan() + 1;

        			for (int j = 0; j < ce.getColumnSpan(); j++) {
        				coveredColumnList.add(new Integer(ce.getColumn() + j));
        			}
        		}
        	}
        }

        // One filler cell is created for each uncovered column from 0 to the last used column, in
        // the newly opened row.
        for (int i = 0; i <= lastCol; i++) {
        	if (!coveredColumnList.contains(new Integer(i))) {
        		CellElement ce = new CellElement();
        		if (isBefore) {
    	        	ce.row = rowIndex;
        		} else {
        			ce.row = rowIndex + 1;
        		}
	        	ce.column = i;
	        	
	        	// Each filler cell gets its own clone of the region style. If cloning fails, that
	        	// column gets no filler cell.
	        	if (style != null) {
	        		try {
	        			ce.setStyle((Style)style.clone());
	        		} catch (CloneNotSupportedException ex) {
	        			continue;
	        		}
	        	}
	        	
	        	ces.add(ce);
        	}
        }

        // Re-adding by row places each element into whichever region list now owns its updated
        // row.
        for (int i = 0; i < ces.size(); i++) {
        	addCellElement((CellElement)ces.get(i));
        }
		// The row-height list receives a matching slot so later heights stay aligned with their
		// rows.
		if (isBefore) {
			rowHeightList_DEC.insert(rowIndex);
		} else {
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}

	/**
	 * Builds colCount cells with empty text at columns 0..colCount-1 on rowIndex. Each cell gets a
	 * separate style clone, so restyling one cell leaves the others unchanged. If cloning fails,
	 * the stack trace is printed and that cell stays unstyled. Callers pass getColumnCount, which
	 * is 0 when the report has no cells, and then the row is empty.
	 */
	public CellElementRow createCellElementRow(int rowIndex, int colCount, Style style) {
		CellElementRow newRow = new CellElementRow();
		for (int i = 0; i < colCount; i++) {
			CellElement newCe = new CellElement(i, rowIndex, "");
			newRow.addCellElement(newCe);

			if (style != null) {
				try {
					newCe.setStyle((Style)style.clone());
				} catch (CloneNotSupportedException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		return newRow;
	}
	
	/**
	 * Shifts every row from startRowIndex down by one through incrementRow. Callers run it before
	 * adding the new row, while the row count and flat positions still describe the old layout.
	 * Example: with 5 rows, inserting before row 2 moves rows 2, 3 and 4 to 3, 4 and 5, and the
	 * new row is then created at 2.
	 */
	public void incrementRowIndex(int startRowIndex) {
		int rowCount = getRowCount();
		for (int i = startRowIndex; i < rowCount; i++) {
			getCellElementRow(i).incrementRow();
		}
	}

	/**
	 * Indexes outside [0, rowCount) are ignored. For an index in range, getRegionName always finds
	 * a region, because getRowCount adds up the same region sizes.
	 */
	public void insertRow(int rowIndex, boolean isBefore) {
		int rowCount = getRowCount();

		if (rowIndex < 0 || rowIndex >= rowCount) {
			return;
		}
		
		// The region name decides which list receives the row, so a new row always joins the
		// region of the row it is placed next to.
		String regionName = getRegionName(rowIndex);
		if (regionName.equalsIgnoreCase("REPORT_HEADER")) {
			insertReportHeaderRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("PAGE_HEADER")) {
			insertPageHeaderRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("GROUP_HEADER")) {
			insertGroupHeaderRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("DETAIL_ROW")) {
			insertDetailRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("GROUP_FOOTER")) {
			insertGroupFooterRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("PAGE_FOOTER")) {
			insertPageFooterRow(rowIndex, isBefore);
		} else if (regionName.equalsIgnoreCase("REPORT_FOOTER")) {
			insertReportFooterRow(rowIndex, isBefore);
		}
	}
	
	/**
	 * With an empty region, the new row becomes flat row 0 and pushes every existing row down.
	 * Otherwise it is appended after the region's current last row.
	 */
	public void insertReportHeaderRow() {
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		if (reportHeaderRowCount == 0) {
			incrementRowIndex(0);

			CellElementRow cer = createCellElementRow(0, getColumnCount(), null);
			reportHeaderRowList_DEC.add(0, cer);
			rowHeightList_DEC.insert(0);
		} else {
			insertReportHeaderRow(reportHeaderRowCount - 1, false);
		}
	}

	/**
	 * rowIndex must lie inside the region, between its first and last flat index. The list
	 * position is rowIndex minus the region start, plus one when inserting after. Empty regions
	 * are never accepted here, so the no-argument form handles them.
	 */
	public void insertReportHeaderRow(int rowIndex, boolean isBefore) {
		int startRowIndex = 0;
		int endRowIndex = reportHeaderRowList_DEC.size() - 1;
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		if (isBefore) {
			incrementRowIndex(rowIndex);
			
			CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
			reportHeaderRowList_DEC.add(rowIndex - startRowIndex, cer);
			rowHeightList_DEC.insert(rowIndex);
		} else {
			incrementRowIndex(rowIndex + 1);
			
			CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
			reportHeaderRowList_DEC.add(rowIndex - startRowIndex + 1, cer);
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}
	
	/**
	 * An empty page header is created right after the report header. Its first flat row is the
	 * report header's last index plus 1, which is 0 when the report header is also empty.
	 */
	public void insertPageHeaderRow() {
		List pageHeaderRowList = this.pageHeaderRowList_DEC;
		if (pageHeaderRowList.size() == 0) {
			int wStartRowIndex = getReportHeaderLastRowIndex() + 1;
			incrementRowIndex(wStartRowIndex);
			
			CellElementRow cer = createCellElementRow(wStartRowIndex, getColumnCount(), null);
			pageHeaderRowList.add(0, cer);
			rowHeightList_DEC.insert(wStartRowIndex);
		} else {
			insertPageHeaderRow(getPageHeaderLastRowIndex(), false);
		}
	}
	
	/**
	 * Example: a report header of 2 rows and a page header of 3 rows give a valid range of 2–4.
	 * Inserting after row 3 puts the new row at list position 2 and flat row 4.
	 */
	public void insertPageHeaderRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getReportHeaderLastRowIndex() + 1;
		int endRowIndex = getPageHeaderLastRowIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		if (isBefore) {
			incrementRowIndex(rowIndex);
			
			CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
			pageHeaderRowList_DEC.add(rowIndex - startRowIndex, cer);
			rowHeightList_DEC.insert(rowIndex);
		} else {
			incrementRowIndex(rowIndex + 1);
			
			CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
			pageHeaderRowList_DEC.add(rowIndex - startRowIndex + 1, cer);
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}
	
	/**
	 * Appends after the last group-header row. When every group header list is empty, that index
	 * equals the page header's last index, which is below the start bound, so nothing is inserted.
	 */
	public void insertGroupHeaderRow() {
		insertGroupHeaderRow(getGroupHeaderLastRowIndex(), false);
	}
	
	/**
	 * Walks the group blocks in group order, moving wStartRowIndex to each block's first flat row,
	 * and inserts into the first block that contains rowIndex.
	 */
	public void insertGroupHeaderRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getPageHeaderLastRowIndex() + 1;
		int endRowIndex = getGroupHeaderLastRowIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		int wStartRowIndex = startRowIndex;
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs == null) return;
		
		for (int i = 0; i < groupColumnIndexs.length; i++) {
			List gRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
					groupColumnIndexs[i]);
			// Example: the page header ends at row 1, group A has 2 rows (2–3) and group B has 1
			// row (4). For rowIndex 4, A is skipped because 4 >= 2+2 and the start becomes 4;
			// inserting after puts the row at position 1 of B, as flat row 5.
			if (rowIndex >= wStartRowIndex + gRowList.size()) {
				wStartRowIndex += gRowList.size();
				continue;
			}
			
			if (isBefore) {
				incrementRowIndex(rowIndex);
				
				CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
				gRowList.add(rowIndex - wStartRowIndex, cer);
				rowHeightList_DEC.insert(rowIndex);

				break;
			} else {
				incrementRowIndex(rowIndex + 1);
				
				CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
				gRowList.add(rowIndex - wStartRowIndex + 1, cer);
				rowHeightList_DEC.insert(rowIndex + 1);
				
				break;
			}
		}
	}
	
	/**
	 * With no detail rows, the new row goes right after the group headers; otherwise it is
	 * appended after the last detail row.
	 */
	public void insertDetailRow() {
		List detailRowList = this.detailRowList_DEC;
		if (detailRowList.size() == 0) {
			int wStartRowIndex = getGroupHeaderLastRowIndex() + 1;
			incrementRowIndex(wStartRowIndex);
			
			CellElementRow cer = createCellElementRow(wStartRowIndex, getColumnCount(), null);
			detailRowList.add(0, cer);
			rowHeightList_DEC.insert(wStartRowIndex);
		} else {
			insertDetailRow(getDetailRowLastIndex(), false);
		}
	}
	
	/**
	 * The valid range runs from the row after the last group header to the last detail row.
	 */
	public void insertDetailRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getGroupHeaderLastRowIndex() + 1;
		int endRowIndex = getDetailRowLastIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		if (isBefore) {
			incrementRowIndex(rowIndex);
			
			CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
			detailRowList_DEC.add(rowIndex - startRowIndex, cer);
			rowHeightList_DEC.insert(rowIndex);
		} else {
			incrementRowIndex(rowIndex + 1);
			
			CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
			detailRowList_DEC.add(rowIndex - startRowIndex + 1, cer);
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}
	
	public void insertGroupFooterRow() {
		insertGroupFooterRow(getGroupFooterLastRowIndex(), false);
	}
	
	/**
	 * The range starts right after the detail rows. Blocks are searched from the last group column
	 * back to the first, which is their layout order.
	 */
	public void insertGroupFooterRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getDetailRowLastIndex() + 1;
		int endRowIndex = getGroupFooterLastRowIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		int wStartRowIndex = startRowIndex;
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs == null) return;
		
		for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
			List gRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
					groupColumnIndexs[i]);
			if (rowIndex >= wStartRowIndex + gRowList.size()) {
				wStartRowIndex += gRowList.size();
				continue;
			}
			
			if (isBefore) {
				incrementRowIndex(rowIndex);
				
				CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
				gRowList.add(rowIndex - wStartRowIndex, cer);
				rowHeightList_DEC.insert(rowIndex);

				break;
			} else {
				incrementRowIndex(rowIndex + 1);
				
				CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
				gRowList.add(rowIndex - wStartRowIndex + 1, cer);
				rowHeightList_DEC.insert(rowIndex + 1);
				
				break;
			}
		}
	}
	
	/**
	 * An empty page footer starts right after the last group-footer row.
	 */
	public void insertPageFooterRow() {
		List pageFooterRowList = this.pageFooterRowList_DEC;
		if (pageFooterRowList.size() == 0) {
			int wStartRowIndex = getGroupFooterLastRowIndex() + 1;
			incrementRowIndex(wStartRowIndex);
			
			CellElementRow cer = createCellElementRow(wStartRowIndex, getColumnCount(), null);
			pageFooterRowList.add(0, cer);
			rowHeightList_DEC.insert(wStartRowIndex);
		} else {
			insertPageFooterRow(getPageFooterLastRowIndex(), false);
		}
	}
	
	/**
	 * The valid range runs from the row after the group footers to the last page-footer row.
	 */
	public void insertPageFooterRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getGroupFooterLastRowIndex() + 1;
		int endRowIndex = getPageFooterLastRowIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		if (isBefore) {
			incrementRowIndex(rowIndex);
			
			CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
			pageFooterRowList_DEC.add(rowIndex - startRowIndex, cer);
			rowHeightList_DEC.insert(rowIndex);
		} else {
			incrementRowIndex(rowIndex + 1);
			
			CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
			pageFooterRowList_DEC.add(rowIndex - startRowIndex + 1, cer);
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}

	/**
	 * An empty report footer starts right after the page footer, which makes it the last row of
	 * the layout.
	 */
	public void insertReportFooterRow() {
		List reportFooterRowList = this.reportFooterRowList_DEC;
		if (reportFooterRowList.size() == 0) {
			int wStartRowIndex = getPageFooterLastRowIndex() + 1;
			incrementRowIndex(wStartRowIndex);
			
			CellElementRow cer = createCellElementRow(wStartRowIndex, getColumnCount(), null);
			reportFooterRowList.add(0, cer);
			rowHeightList_DEC.insert(wStartRowIndex);
		} else {
			insertReportFooterRow(getReportFooterLastRowIndex(), false);
		}
	}
	
	/**
	 * The report footer is the final region, so its end bound is also getRowCount() - 1.
	 */
	public void insertReportFooterRow(int rowIndex, boolean isBefore) {
		int startRowIndex = getPageFooterLastRowIndex() + 1;
		int endRowIndex = getReportFooterLastRowIndex();
		if (rowIndex < startRowIndex || rowIndex > endRowIndex) {
			return;
		}

		if (isBefore) {
			incrementRowIndex(rowIndex);
			
			CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), null);
			reportFooterRowList_DEC.add(rowIndex - startRowIndex, cer);
			rowHeightList_DEC.insert(rowIndex);
		} else {
			incrementRowIndex(rowIndex + 1);
			
			CellElementRow cer = createCellElementRow(rowIndex + 1, getColumnCount(), null);
			reportFooterRowList_DEC.add(rowIndex - startRowIndex + 1, cer);
			rowHeightList_DEC.insert(rowIndex + 1);
		}
	}
	
	/**
	 * These last-index getters form a chain: each one adds its region's size to the previous
	 * region's last index, starting from -1 for an empty report header. Example: region sizes 1,
	 * 1, 2 for group headers and 1 for detail give 0, 1, 3 and 4.
	 */
	public int getReportHeaderLastRowIndex() {
		return reportHeaderRowList_DEC.size() - 1; 
	}
	
	public int getPageHeaderLastRowIndex() {
		return getReportHeaderLastRowIndex() + pageHeaderRowList_DEC.size();
	}
	
	/**
	 * Adds the sizes of all group header blocks; with no group columns this equals the page
	 * header's last index.
	 */
	public int getGroupHeaderLastRowIndex() {
		int wRowCount = 0;
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount += GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		
		return getPageHeaderLastRowIndex() + wRowCount;
	}

	public int getDetailRowLastIndex() {
		return getGroupHeaderLastRowIndex() + detailRowList_DEC.size();
	}
	
	/**
	 * Order does not matter for this total, even though the footer blocks are laid out in reverse
	 * group order.
	 */
	public int getGroupFooterLastRowIndex() {
		int wRowCount = 0;
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount += GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		
		return getDetailRowLastIndex() + wRowCount;
	}

	public int getPageFooterLastRowIndex() {
		return getGroupFooterLastRowIndex() + pageFooterRowList_DEC.size();
	}

	public int getReportFooterLastRowIndex() {
		return getPageFooterLastRowIndex() + reportFooterRowList_DEC.size();
	}
	
	/**
	 * Locates the region that holds rowIndex by adding each region's size to endRowIndex until it
	 * passes rowIndex. It inserts a new row styled with that region's GroupTableStyle_Bold style
	 * and returns the style; past the last row it returns null and inserts nothing. The list
	 * position is count + rowIndex − end, which is rowIndex's offset inside the region, plus one
	 * for an insert after.
	 */
	private Style inner_addRowBeforeAfter(int rowIndex, boolean isBefore) {
		GroupTableStyle gts = new GroupTableStyle_Bold();
		
		int startRowIndex = 0;
		// Rows are made as wide as the last used column plus one.
		int colCount = getLastColumn() + 1;
		
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		int endRowIndex = startRowIndex + reportHeaderRowCount;
		// Example: a report header of 1 row and a page header of 2 rows. rowIndex 2 falls in the
		// page header because the end bound 3 > 2, at position 2 + 2 − 3 = 1; inserting after uses
		// position 2.
		if (endRowIndex > rowIndex) {
			if (isBefore) {
				reportHeaderRowList_DEC.add(
					reportHeaderRowCount +  rowIndex - endRowIndex, 
					createCERowWithStyle(colCount, gts.getTitleStyle()));
			} else {
				reportHeaderRowList_DEC.add(
						reportHeaderRowCount +  rowIndex - endRowIndex + 1, 
						createCERowWithStyle(colCount, gts.getTitleStyle()));
			}
			
			return gts.getTitleStyle();
		}
		
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		endRowIndex += pageHeaderRowCount;
		if (endRowIndex > rowIndex) {
			if (isBefore) {
				pageHeaderRowList_DEC.add(
					pageHeaderRowCount +  rowIndex - endRowIndex, 
					createCERowWithStyle(colCount, gts.getHeaderStyle()));
			} else {
				pageHeaderRowList_DEC.add(
						pageHeaderRowCount +  rowIndex - endRowIndex + 1, 
						createCERowWithStyle(colCount, gts.getHeaderStyle()));
			}
			
			return gts.getHeaderStyle();
		}
		
		// Group header blocks follow in group order, and each adds its own size to the running end
		// bound.
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
    		for (int i = 0; i < groupColumnIndexs.length; i++) {
    			int groupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
    			endRowIndex += groupHeaderRowCount;
    			if (endRowIndex > rowIndex) {
    				if (isBefore) {
	    				GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
	    						groupColumnIndexs[i]).add(
		    					groupHeaderRowCount + rowIndex - endRowIndex, 
		    					createCERowWithStyle(colCount, gts.getGroupHeaderStyle()));
    				} else {
    					GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
	    						groupColumnIndexs[i]).add(
		    					groupHeaderRowCount + rowIndex - endRowIndex + 1, 
		    					createCERowWithStyle(colCount, gts.getGroupHeaderStyle()));
    				}
    				
        			return gts.getGroupHeaderStyle();
    			}
    		}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		endRowIndex += detailRowCount;
		if (endRowIndex > rowIndex) {
			if (isBefore) {
				detailRowList_DEC.add(
					detailRowCount + rowIndex - endRowIndex, 
					createCERowWithStyle(colCount, gts.getDetailStyle()));
			} else {
				detailRowList_DEC.add(
						detailRowCount + rowIndex - endRowIndex + 1, 
						createCERowWithStyle(colCount, gts.getDetailStyle()));
			}

			return gts.getDetailStyle();
		}

		// Footer blocks follow the detail rows, from the last group column back to the first.
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
    		for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
    			int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
    			endRowIndex += groupFooterRowCount;
    			if (endRowIndex > rowIndex) {
    				if (isBefore) {
	    				GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
	    						groupColumnIndexs[i]).add(
	    						groupFooterRowCount + rowIndex - endRowIndex, 
		    					createCERowWithStyle(colCount, gts.getGroupFooterStyle()));
    				} else {
    					GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
	    						groupColumnIndexs[i]).add(
	    						groupFooterRowCount + rowIndex - endRowIndex + 1, 
		    					createCERowWithStyle(colCount, gts.getGroupFooterStyle()));
    				}
    				
        			return gts.getGroupFooterStyle();
    			}
    		}
		}
		
		// The page footer and report footer both use the footer style.
		int pageFooterRowCount = getPageFooterRowCount();
		endRowIndex += pageFooterRowCount;
		if (endRowIndex > rowIndex) {
			if (isBefore) {
				pageFooterRowList_DEC.add(
					pageFooterRowCount +  rowIndex - endRowIndex, 
					createCERowWithStyle(colCount, gts.getFooterStyle()));
			} else {
				pageFooterRowList_DEC.add(
						pageFooterRowCount +  rowIndex - endRowIndex + 1, 
						createCERowWithStyle(colCount, gts.getFooterStyle()));
			}
			
			return gts.getFooterStyle();
		}
		
		int reportFooterRowCount = getReportFooterRowCount();
		endRowIndex += reportFooterRowCount;
		if (endRowIndex > rowIndex) {
			if (isBefore) {
				reportFooterRowList_DEC.add(
					reportFooterRowCount +  rowIndex - endRowIndex, 
					createCERowWithStyle(colCount, gts.getFooterStyle()));
			} else {
				reportFooterRowList_DEC.add(
						reportFooterRowCount +  rowIndex - endRowIndex + 1, 
						createCERowWithStyle(colCount, gts.getFooterStyle()));
			}
			
			return gts.getFooterStyle();
		}
		
		// Reached only when rowIndex is at or beyond the total row count.
		return null;
	}
	
	/**
	 * Builds a row of columnCount empty cells, each with its own style clone. The cells are
	 * created on row 0, and nothing here sets them to their real flat row.
	 */
	private CellElementRow createCERowWithStyle(int columnCount, Style style) {
		CellElementRow cer = new CellElementRow();
		for (int i = 0; i < columnCount; i++) {
			CellElement newCe = new CellElement(i, 0, "");
			cer.addCellElement(newCe);

			if (style != null) {
				try {
					newCe.setStyle((Style)style.clone());
				} catch (CloneNotSupportedException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		return cer;
	}

	/**
	 * Delegates to insertRow with isBefore false, so the row joins the region of rowIndex.
	 */
	public void addRowAfter(int rowIndex) {
		insertRow(rowIndex, false);
	}

	public void addColumnBefore(int colIndex) {
		addGroupColBeforeAfter(colIndex, true);
	}

	/**
	 * Column counterpart of the row reflow. It collects every element with flat rows stamped,
	 * empties all rows, shifts or widens the elements, adds one filler cell for each row not
	 * covered by a widened element, re-adds everything and inserts a column-width slot.
	 */
	private void addGroupColBeforeAfter(int colIndex, boolean isBefore) {
		GroupTableStyle_Bold gts = new GroupTableStyle_Bold();
		
		// Collected before removeAllCE so each element's row still reflects the current layout.
		List ces = collectAllCellElementToOneList();
		int lastRow = getLastRow();
		
		removeAllCE();

        List coveredRowList = new ArrayList();
        coveredRowList.clear();
        // Inserting before column 2: an element at column 1 with span 2 (columns 1–2) meets 1+2−1
        // >= 2 and widens to span 3, and an element at column 2 moves to 3. Inserting after column
        // 2: an element at column 2 with span 2 widens, and one at column 3 moves to 4.
        for (int i = 0; i < ces.size(); i++) {
        	CellElement ce = (CellElement)ces.get(i);
        	int ceCol = ce.getColumn();
        	int ceColSpan = ce.getColumnSpan();
        	if (isBefore) {
    			if (ceCol >= colIndex) {
    				ce.column = ce.getColumn() + 1;
    			}
    			
        		if (ceCol < colIndex && ceCol + ceColSpan - 1 >= colIndex) {
        			ce.columnSpan = ce.getColumnSpan() + 1;

        			for (int j = 0; j < ce.getRowSpan(); j++) {
        				coveredRowList.add(new Integer(ce.getRow() + j));
        			}
        		}
        	} else {
    			if (ceCol > colIndex) {
        			ce.column = ce.getColumn() + 1;
        		}
        		
        		if (ceCol <= colIndex && ceCol + ceColSpan - 1 > colIndex) {
        			ce.columnSpan = ce.getColumnSpan() + 1;

        			for (int j = 0; j < ce.getRowSpan(); j++) {
        				coveredRowList.add(new Integer(ce.getRow() + j));
        			}
        		}
        	}
        }

        // Filler cells go into the new column on every row from 0 to the last used row that no
        // widened element covers.
        for (int i = 0; i <= lastRow; i++) {
        	if (!coveredRowList.contains(new Integer(i))) {
        		CellElement ce = new CellElement(colIndex, i, "");
        		if (!isBefore) {
        			ce.column = colIndex + 1;
        		}

        		// The filler cell's style depends on which region its row belongs to. If cloning
        		// fails, that row gets no filler cell.
        		Style style = getStyleFromRow(gts, i);
	        	if (style != null) {
	        		try {
	        			ce.setStyle((Style)style.clone());
	        		} catch (CloneNotSupportedException ex) {
	        			continue;
	        		}
	        	}
	        	ces.add(ce);
        	}
        }
        for (int i = 0; i < ces.size(); i++) {
        	addCellElement((CellElement)ces.get(i));
        }
        
		// The width list gets a matching slot at the new column's position.
		if (isBefore) {
			columnWidthList_DEC.insert(colIndex);
		} else {
			columnWidthList_DEC.insert(colIndex + 1);
		}
    }
    
	/**
	 * Compares rowIndex with cumulative boundaries to choose a style: header, group header,
	 * detail, group footer, and footer for anything later.
	 */
	private Style getStyleFromRow(GroupTableStyle gts, int rowIndex) {
		int wStartRowIndex = 0; 

		// The running boundary starts at the page-header row count; report header rows are not
		// added to it.
		wStartRowIndex += getPageHeaderRowCount();
		if (rowIndex < wStartRowIndex) {
			return gts.getHeaderStyle();
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wStartRowIndex += getGroupHeaderRowCount(groupColumnIndexs[i]);
			}
		}
		
		if (rowIndex < wStartRowIndex) {
			return gts.getGroupHeaderStyle();
		}
		
		wStartRowIndex += detailRowList_DEC.size();
		if (rowIndex < wStartRowIndex) {
			return gts.getDetailStyle();
		}
		
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wStartRowIndex += getGroupFooterRowCount(groupColumnIndexs[i]);
			}
		}
		
		if (rowIndex < wStartRowIndex) {
			return gts.getGroupFooterStyle();
		}
		
		return gts.getFooterStyle();
	}

    public void addColumnAfter(int colIndex) {
		addGroupColBeforeAfter(colIndex, false);
	}

	/**
	 * Empties each row but keeps the row objects, so region sizes and flat indexes stay unchanged.
	 * removeAllCellElements, by contrast, drops the rows themselves.
	 */
	private void removeAllCE() {
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			((CellElementRow)reportHeaderRowList_DEC.get(i)).clear();
		}
		
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			((CellElementRow)pageHeaderRowList_DEC.get(i)).clear();
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).clear();
				}
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			((CellElementRow)detailRowList_DEC.get(i)).clear();
		}

		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j).clear();
				}
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			((CellElementRow)pageFooterRowList_DEC.get(i)).clear();
		}
		
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			((CellElementRow)reportFooterRowList_DEC.get(i)).clear();
		}
	}
	
	/**
	 * Overwrites each element's row with its flat position wRow. This keeps rows consistent with
	 * the layout before callers adjust them and re-add them by row.
	 */
	private void addCellElementFromRowToList(List list, CellElementRow cer, int wRow) {
		CellElement[] ces = cer.getCellElements();
		for (int j = 0; j < ces.length; j++) {
			CellElement ce = ces[j];
			
			// A merged element keeps its anchor here; only its row number is set, and its span is
			// unchanged.
			ce.row = wRow;
			list.add(ce);
		}
	}
	
	/**
	 * Returns every element in flat layout order, with rows already stamped. Callers then clear
	 * the rows and rebuild them from this list.
	 */
	private List collectAllCellElementToOneList() {
		List ces = new ArrayList();
		int wRow = 0;
		
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			addCellElementFromRowToList(ces, (CellElementRow)reportHeaderRowList_DEC.get(i), wRow);
			wRow++;
		}
		
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			addCellElementFromRowToList(ces, (CellElementRow)pageHeaderRowList_DEC.get(i), wRow);
			wRow++;
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					addCellElementFromRowToList(ces, 
							GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j), wRow);
					wRow++;
				}
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			addCellElementFromRowToList(ces, (CellElementRow)detailRowList_DEC.get(i), wRow);
			wRow++;
		}
		
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					addCellElementFromRowToList(ces, 
							GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j), wRow);
					wRow++;
				}
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			addCellElementFromRowToList(ces, (CellElementRow)pageFooterRowList_DEC.get(i), wRow);
			wRow++;
		}
		
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			addCellElementFromRowToList(ces, (CellElementRow)reportFooterRowList_DEC.get(i), wRow);
			wRow++;
		}
		
		return ces;
	}
	
	/**
	 * Walks the regions in flat order to find the list and local position of rowIndex, then
	 * removes that row object from its list. Cells and row heights are left to the caller.
	 */
	private boolean innerRemoveRow_Group(int rowIndex) {
		int wRow = 0;
		
		// 先找Report_Header行
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			if (wRow == rowIndex) {
				removeReportHeaderRow(i);
				return true;
			}
			
			wRow++;
		}
		
		// 找Page_Header行
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			if (wRow == rowIndex) {
				removePageHeaderRow(i);
				return true;
			}
			
			wRow++;
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		
		// 找Group_Header行
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					if (wRow == rowIndex) {
						removeGroupHeaderRow(groupColumnIndexs[i], j);
						return true;
					}
					wRow++;
				}
			}
		}
		
		// 找Detail行
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			if (wRow == rowIndex) {
				removeDetailRow(i);
				return true;
			}
			
			wRow++;
		}

		// 找Group_Footer行
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					if (wRow == rowIndex) {
						removeGroupFooterRow(groupColumnIndexs[i], j);
						return true;
					}
					wRow++;
				}
			}
		}
		
		// 找Page_Footer行
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			if (wRow == rowIndex) {
				removePageFooterRow(i);
				return true;
			}
			
			wRow++;
		}
		
		// 找Report_Footer行
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			if (wRow == rowIndex) {
				removeReportFooterRow(i);
				return true;
			}
			
			wRow++;
		}
		// Returned when rowIndex is at or past the total row count, in which case nothing was
		// removed.
		return false;
	}
	
	/**
	 * 通过name得到cell元素
	 */
	public CellElement getCellElement(String elementName) {
		// Linear scan over every cell through cellIterator, returning the first element whose name
		// matches, or null.
		Iterator iterator = cellIterator();
		while (iterator.hasNext()) {
			CellElement ce = (CellElement)iterator.next();
			if (ComparatorUtils.equals(ce.getName(), elementName)) {
				return ce;
			}
		}
		
		return null;
	}

	/**
	 * 取一个单元格里的内容.
	 */
	public Object getCellValue(int col, int row) {
		// Uses the covering lookup, so a point inside a merged cell returns the merged cell's
		// value.
		CellElement ce = getCellElement(col, row); 
		if (ce != null) {
			return ce.getValue();
		}
		
		return null;
	}

	/**
	 * 设置单元格里的内容.
	 */
	public void setCellValue(int col, int row, Object value) {
		// A new element is created only when no element covers the point; otherwise the covering
		// element, possibly anchored elsewhere, receives the value.
		CellElement ce = getCellElement(col, row);
		if (ce == null) {
			ce = new CellElement(col, row, value);
		}
		ce.setValue(value);
		addCellElement(ce);
	}
	
	/**
	 * 删除指定列和行上的CellElement，成功返回被删除的CellElement，否则返回null.
	 */
	public CellElement removeCellElement(int column, int row) {
		// Removes only an element anchored exactly at (column, row). Returns null when the row is
		// outside the layout or holds nothing in that column.
		CellElementRow elemRow = getCellElementRow(row);
		if (elemRow == null) {
			return null;
		}
		
		CellElement elem = elemRow.getCellElementByColumn(column);
		if (elem != null) {
			elemRow.removeCellElement(column);
			return elem;
		}
		
		return null;
	}

	/**
	 * 删除所有CellElement.
	 */
	public void removeAllCellElements() {
		// Drops every row object and empties both group hashtables, which also removes their keys.
		// Row heights are not touched. generateTagElements calls this first and then puts fresh
		// keys back.
		reportHeaderRowList_DEC.clear();
		pageHeaderRowList_DEC.clear();
		groupHeaderRowHash_DEC.clear();
		detailRowList_DEC.clear();
		groupFooterRowHash_DEC.clear();
		pageFooterRowList_DEC.clear();
		reportFooterRowList_DEC.clear();
	}

	/**
	 * Removes one flat row from both cells and layout, and returns how many single-row elements
	 * anchored on that row were dropped.
	 */
	public int removeRow(int rowIndex) {
		int removedCellCount = 0;
		
        // Rows are stamped to flat positions before clearing, so the comparisons below use current
        // indexes.
        List ces = collectAllCellElementToOneList();
		removeAllCE();
        // Iterates backwards so that removing an entry does not shift entries not yet visited.
        for (int i = ces.size() - 1; i >= 0 ; i--) {
        	CellElement ce = (CellElement)ces.get(i);
        	int ceRow = ce.getRow();
        	int ceRowSpan = ce.getRowSpan();
        	// Example for removing row 3: an element at row 2 with span 3 shrinks to span 2; one
        	// at row 3 with span 1 is dropped and counted; one at row 3 with span 2 stays at row 3
        	// with span 1; one at row 5 moves to row 4.
        	if (rowIndex >= ceRow && rowIndex < ceRow + ceRowSpan) {
        		if ((rowIndex) == ceRow) {
        			if (ceRowSpan == 1) {
                    	ces.remove(ce);
                    	removedCellCount++;
        			} else {
	        			ce.rowSpan = ceRowSpan - 1;
        			}
        		} else {
        			ce.rowSpan = ceRowSpan - 1;
        		}
        	} else if (rowIndex < ceRow) {
    			ce.row = ceRow - 1;
    		}
        }
        
        // The row object leaves its region list before re-adding, so every decremented row number
        // matches the shortened layout when addCellElement places it.
        innerRemoveRow_Group(rowIndex);
        
        // Overlap removal is off because the elements came from a grid that was already
        // consistent.
        for (int i = 0; i < ces.size(); i++) {
        	addCellElement((CellElement)ces.get(i), false);
        }
        
		// The height entry and listeners are updated last, after the layout and cells agree.
		rowHeightList_DEC.remove(rowIndex);
		fireRowRemoved(this, rowIndex, rowIndex);
        
        return removedCellCount;
	}
	
	/**
	 * Column counterpart of removeRow. No region list changes, because columns live inside the
	 * rows.
	 */
	public int removeColumn(int colIndex) {
        int removedCellCount = 0;
        
        List ces = collectAllCellElementToOneList();
        
		removeAllCE();

        // Example for removing column 1: an element at column 0 with span 3 shrinks to span 2; one
        // at column 1 with span 1 is dropped and counted; one at column 4 moves to 3.
        for (int i = ces.size() - 1; i >= 0 ; i--) {
        	CellElement ce = (CellElement)ces.get(i);
        	int ceCol = ce.getColumn();
        	int ceColSpan = ce.getColumnSpan();
        	if (colIndex >= ceCol && colIndex < ceCol + ceColSpan) {
        		if ((colIndex) == ceCol) {
        			if (ceColSpan == 1) {
                    	ces.remove(ce);
                    	removedCellCount++;
        			} else {
	        			ce.columnSpan = ceColSpan - 1;
        			}
        		} else {
        			ce.columnSpan = ceColSpan - 1;
        		}
        	} else if (colIndex < ceCol) {
    			ce.column = ceCol - 1;
    		}
        }

        for (int i = 0; i < ces.size(); i++) {
        	addCellElement((CellElement)ces.get(i), false);
        }
		
		// The width entry is dropped and listeners are notified after the cells are rebuilt.
		columnWidthList_DEC.remove(colIndex);
		fireColumnRemoved(this, colIndex, colIndex);
		
		return removedCellCount;
	}
	
	public GroupReportAttr getGroupReportAttr() {
		return groupReportAttr;
	}
	
	public void setGroupReportAttr(GroupReportAttr groupReportAttr) {
		this.groupReportAttr = groupReportAttr;
	}
	
    /**
     * Builds the full parameter list and stores it in allParameters for execute and
     * generateReportPageIterator. It also rewrites table-data state: a NameTableData binding is
     * replaced by a real table, and every table in the working map is written back through
     * putTableData.
     */
    public Parameter[] getParameters() throws Exception {
    	// Seeded with the report's own named tables. Later steps can add cloned tables to it, so
    	// cells, the binding and the final pass all share one table per name.
    	Map repeatedTableData = new HashMap(); // 记录循环里的表数据 TableData
    	Iterator iterator = getTableDataNameIterator();
    	while (iterator.hasNext()) {
    		String tdName = (String)iterator.next();
    		repeatedTableData.put(tdName, getTableData(tdName));
    	}
		
		List parameterList = new ArrayList();
    	
		// 把全局参全加进来
		ParameterHelper.addGlobeParameterToList(parameterList);
		// Global parameters come first, then those from the report parameter attributes and the
		// write attributes.
		ParameterHelper.addReportParameterAttrToList(parameterList, getReportParameterAttr());
		ParameterHelper.addReportWriteAttrParameterToList(parameterList, getReportWriteAttr());

		// 把过滤条件里的参数加进来
		if (tableDataFilter != null) {
			// The filter contributes parameters only when it is set and returns a non-null array.
			Parameter[] filterParams = tableDataFilter.getParameters();
			if (filterParams != null) {
				parameterList.addAll(Arrays.asList(filterParams));
			}
		}

		Map tmpValueRepeatedTableData = new HashMap(); // 临时,收集另外含参的循环表数据
		
		// Each cell adds its own parameters and may register tables in the shared map. Tables that
		// also carry parameter values are collected separately and merged in the next loop.
		iterator = _iterator();
		while (iterator.hasNext()) {
			CellElement ce = (CellElement) iterator.next();

			ParameterHelper.addCellElementParameterToList(parameterList, repeatedTableData, 
					tmpValueRepeatedTableData, ce);
		}
		
		// Each collected map is merged into the shared table-data map through
		// ParameterHelper.addMapParameterToList.
		Iterator tmpValuekeys = tmpValueRepeatedTableData.keySet().iterator();
		while (tmpValuekeys.hasNext()) {
			ParameterHelper.addMapParameterToList(repeatedTableData, (Map) tmpValueRepeatedTableData.get(tmpValuekeys.next()));
		}

		// Float element values are scanned for parameters in the same way as cell values.
		int floatElementCount = getFloatElementCount();
		for (int i = 0; i < floatElementCount; i++) {
			ParameterHelper.addValueParameterToList(parameterList, repeatedTableData, 
					getFloatElement(i).getValue());
		}
		
		// A named binding is resolved to the shared clone for that name, cloned from the
		// datasource manager when the map lacks it. After this call getTableData no longer returns
		// the NameTableData.
		if (getTableData() != null) {
			// A named binding adds no parameters in this step; its table's parameters come from
			// the final loop over the map.
			if (getTableData() instanceof NameTableData) {
				String dsName = ((NameTableData)getTableData()).getName();
				
				TableData td = (TableData)repeatedTableData.get(dsName);
				if (td == null) {
					td = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(), 
							dsName);
					repeatedTableData.put(dsName, td);
				}
				setTableData(td);
			} else {
				ParameterHelper.addParametersToParameterList(parameterList, tableData.getParameters());
			}
		}
		
		// Every table in the map, including the resolved binding, is stored on the report, and its
		// parameters are appended.
		Iterator reTdIter = repeatedTableData.keySet().iterator();
		while (reTdIter.hasNext()) {
			String key = (String)reTdIter.next();
			TableData td = (TableData)repeatedTableData.get(key);
			putTableData(key, td);
			ParameterHelper.addParametersToParameterList(parameterList, td.getParameters());
		}
		
		// The array is sized to the list, so toArray fills and returns this same array.
		allParameters = new Parameter[parameterList.size()];
		return (Parameter[])parameterList.toArray(allParameters);
    }
	
	/**
	 * Needs getParameters to have run first, since the length of allParameters is read straight
	 * away.
	 */
	public Report execute() {
		GroupReport groupReport = this;
		
		Calculator cal = new Calculator(groupReport);
		// Each parameter is exposed to formulas as "$" plus its name. A parameter that fails to
		// set is logged and skipped.
		int len = allParameters.length;
		
		// 将所有的参数都放到上下文计算环境中
		for (int i = 0; i < len; i++) {
			try {
				cal.set("$" + allParameters[i].getName(), allParameters[i].getValue());
			} catch (Exception ex) {
				FRCoreContext.log(ex);
			}
		}
		
        // Scripts run after parameters are bound and before the executer expands the template.
        BSHUtils.executeScript(groupReport);
		
        // GroupReportExecuter produces the result report; the row-height fitting below changes
        // only that result, not this template.
        Report report = new GroupReportExecuter(groupReport, cal).execute();
        
        //如果生成的Report对应的reportSettings中的isShrinkRowHeightToFitContent为
        //true，则调整单元格高度以适应内容
        if (report.getReportSettings().isShrinkRowHeightToFitContent()) {
            // Each row only grows: a row takes its current height or the cell's preferred height,
            // whichever is larger.
            for (Iterator ite = report.cellIterator(); ite.hasNext(); ) {
                CellElement ce = (CellElement)ite.next();
                CellGUIAttr guiAttr = ce.getCellGUIAttr();
                if (guiAttr == null) {
                    guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
                }
                
                //如果这个单元格是不可见或者既不会被显示在预览中也不会被显示在打印中，则不做伸缩处理
                if (!guiAttr.isVisible() || !guiAttr.isPreviewContent() && !guiAttr.isPrintContent()) {
                	continue;
                }
                
                // A formula cell whose result is still null is skipped, so a row is not sized for
                // a value that is not there.
                if (ce.getValue() instanceof Formula) {
                    //公式中的单元格只处理已经求过值了的
                    if (((Formula)ce.getValue()).getResult() == null) {
                        continue;
                    }
                }
                
                // The wrapping width is the sum of all spanned column widths. Example: spanning
                // columns of width 40 and 60 gives 100.
                double totalColumnWidth = 0;
                int startColumn = ce.getColumn();
                int endColumn = ce.getColumn() + ce.getColumnSpan();
                for (int index = startColumn; index < endColumn; index++) {
                    totalColumnWidth += report.getColumnWidth(index);
                }            
                
                // The preferred height comes from PaintUtil at the total width, so wrapped text
                // needs more height in narrow columns.
                double cePreferredSize = PaintUtil.analyzeCellElementPreferredHeight(ce, totalColumnWidth);
                if (ce.getRowSpan() == 1) {         
                    report.setRowHeight(ce.getRow(), Math.max(cePreferredSize, report.getRowHeight(ce.getRow())));
                } else {
                    // A multi-row cell changes only its last row. That row is set to at least the
                    // preferred height minus the current total of the spanned rows above it.
                    int endRow = ce.getRow() + ce.getRowSpan() - 1;
                    double totalRowHeight = 0;
                    for (int index = ce.getRow(); index < endRow; index++) {
                        totalRowHeight += report.getRowHeight(index);
                    }
                    
                    // Example: spanning rows with heights 20 and 20 above a last row of height 15,
                    // with a preferred height of 70, sets the last row to max(70 − 40, 15) = 30.
                    report.setRowHeight(endRow, Math.max(cePreferredSize - totalRowHeight, report.getRowHeight(endRow)));
                }
            }
        } 
        
        return report; 
	}
	
	/**
	 * Replaces all template rows with a default layout built from the bound column names. With
	 * group columns, each row puts the group columns first, in group order; the remaining columns
	 * follow in source order. It builds one page header row, one header row per group, one detail
	 * row and, only when summary columns exist, one footer row per group (innermost first) plus a
	 * report footer row.
	 */
	public void generateTagElements() {
		// Clears the group hashtables too; the loop below then registers an empty list under every
		// group key, so later lookups find each group.
		removeAllCellElements();
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		int[] summaryColumnIndexs = getSummaryColumnIndexs();
		
		String[] colNames = GroupReportHelper.getColumnNames(this);
		int padColCount = colNames.length;

		// Starts at −1 and is incremented before each new row, so rows are numbered 0, 1, 2 in
		// build order. The report header stays empty, which makes these numbers the flat indexes.
		int wRow = -1;
		
		// 先向groupHeaderRowHash_DEC和groupFooterRowHash_DEC中加入一些key值
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				groupHeaderRowHash_DEC.put(new Integer(groupColumnIndexs[i]), new ArrayList());
				groupFooterRowHash_DEC.put(new Integer(groupColumnIndexs[i]), new ArrayList());
			}
		}
		
		GroupTableStyle gts = new GroupTableStyle_Bold();
		
		// 页面头
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			// Page header cells hold plain column-name text.
			Style style = gts.getHeaderStyle();
			if (true) {
				CellElementRow tmpCEAR = new CellElementRow();
				wRow++;
				pageHeaderRowList_DEC.add(tmpCEAR);
				
				// Non-group columns are placed from the group count upwards. Example: names
				// [A,B,C,D] with group column [2] place C at column 0 and A, B, D at 1, 2, 3.
				int gCount = groupColumnIndexs.length;
				for (int i = 0; i < padColCount; i++) {
					// checkIndexInArray returns the column's position in the group list, which
					// becomes its column; −1 means it is not a group column.
					int idx = checkIndexInArray(groupColumnIndexs, i);
					
					CellElement tmpCE = null;
					if (idx == -1) {
						tmpCE = new CellElement(gCount++, wRow, colNames[i]);
					} else {
						tmpCE = new CellElement(idx, wRow, colNames[i]);
					}
					if (tmpCE != null) {
						if (style != null) {
							tmpCE.setStyle(style);
						}
						
						tmpCEAR.addCellElement(tmpCE);
					}
				}
			}
			
			// 分组头
			Style gStyle = gts.getGroupHeaderStyle();
			// Group i gets a single row: a formula on the group column's name in column i, and
			// empty cells in every other column up to the column count.
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				List tmpCEARList = new ArrayList();
				CellElementRow tmpCEAR = new CellElementRow();
				wRow++;
				
				// The header cell sits at column i, which is where the reordering above places
				// that group column.
				CellElement tmpCE = new CellElement(i, wRow, new Formula(colNames[groupColumnIndexs[i]]));
				if (gStyle != null) {
					tmpCE.setStyle(gStyle);
				}
				tmpCEAR.addCellElement(tmpCE);
				
				for (int j = 0; j < i; j++) {
					tmpCE = new CellElement(j, wRow, "");
					if (gStyle != null) {
						tmpCE.setStyle(gStyle);
					}
					tmpCEAR.addCellElement(tmpCE);
				}
				for (int j = i + 1; j < padColCount; j++) {
					tmpCE = new CellElement(j, wRow, "");
					if (gStyle != null) {
						tmpCE.setStyle(gStyle);
					}
					tmpCEAR.addCellElement(tmpCE);
				}
					
				// Putting the one-row list replaces the empty list registered at the start.
				tmpCEARList.add(tmpCEAR);
				groupHeaderRowHash_DEC.put(new Integer(groupColumnIndexs[i]), tmpCEARList);
			}
			
			// 细节
			Style detailStyle = gts.getDetailStyle();
			if (true) {
				CellElementRow tmpCEAR = new CellElementRow();
				wRow++;
				detailRowList_DEC.add(tmpCEAR);
				
				// The detail row uses the same reordering as the page header, with formulas
				// instead of text.
				int gCount = groupColumnIndexs.length;
				for (int i = 0; i < padColCount; i++) {
					int idx = checkIndexInArray(groupColumnIndexs, i);
					
					CellElement tmpCE = null;
					if (idx == -1) {
						tmpCE = new CellElement(gCount++, wRow, new Formula(colNames[i]));
					} else {
						tmpCE = new CellElement(idx, wRow, new Formula(colNames[i]));
					}
					if (tmpCE != null) {
						if (detailStyle != null) {
							tmpCE.setStyle(detailStyle);
						}
						
						tmpCEAR.addCellElement(tmpCE);
					}
				}
			}
			
			// 分组尾
			if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0) {
				// Footer blocks are built from the last group column back to the first, so row
				// numbers rise in the order those blocks are laid out.
				Style groupFooterStyle = gts.getGroupFooterStyle();
				// Each footer row is registered under its own group key, replacing the empty list
				// put there at the start.
				for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
					List tmpCEARList = new ArrayList();
					CellElementRow tmpCEAR = new CellElementRow();
					wRow++;

					tmpCEARList.add(tmpCEAR);

					// Each cell keeps the reordered column position: a group column goes to its
					// group position, anything else to gCount, which rises only for non-group
					// columns.
					int gCount = groupColumnIndexs.length;
					for (int j = 0; j < padColCount; j++) {
						int idx = checkIndexInArray(groupColumnIndexs, j);
						int sIdx = checkIndexInArray(summaryColumnIndexs, j);
						CellElement tmpCE = null;
						if (sIdx != -1) {
							// A summary column uses its sub function's text as the prefix, or
							// "SumOf" when no function is set for that slot.
							String functionPrefix = "SumOf";
							if (subDataFunctions != null && subDataFunctions.length > sIdx) {
								functionPrefix = DataFunctionUtils.getDataFunctionStr(subDataFunctions[sIdx]);
							}
							
							// Example: group column C with summary column D and no function gives
							// the formula "SumOfD(G:C)".
							String groupSuffix = "(G:" + colNames[groupColumnIndexs[i]] + ")";
							if (idx != -1) {
								tmpCE = new CellElement(idx, wRow, new Formula(functionPrefix + colNames[j] + groupSuffix));
							} else {
								tmpCE = new CellElement(gCount, wRow, new Formula(functionPrefix + colNames[j] + groupSuffix));
							}
						} else {
							if (idx != -1) {
								tmpCE = new CellElement(idx, wRow, "");
							} else {
								tmpCE = new CellElement(gCount, wRow, "");
							}
						}
						if (tmpCE != null) {
							if (groupFooterStyle != null) {
								tmpCE.setStyle(groupFooterStyle);
							}
							
							tmpCEAR.addCellElement(tmpCE);
						}
						// gCount rises only after non-group columns, so the next non-group column
						// gets the next free position.
						if (idx == -1) {
							gCount++;
						}
					}
						
					groupFooterRowHash_DEC.put(new Integer(groupColumnIndexs[i]), tmpCEARList);
				}
			}

			// The report footer row repeats the same layout with grand functions and no group
			// suffix. Example: "SumOfD".
			if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0) {
				Style footerStyle = gts.getFooterStyle();
				if (true) {
					CellElementRow tmpCEAR = new CellElementRow();
					wRow++;
					reportFooterRowList_DEC.add(tmpCEAR);
					
					// Like the footer rows above, non-group columns start after the group columns.
					int gCount = groupColumnIndexs.length;
					for (int i = 0; i < padColCount; i++) {
						int idx = checkIndexInArray(groupColumnIndexs, i);
						int sIdx = checkIndexInArray(summaryColumnIndexs, i);
						
						CellElement tmpCE = null;
						if (sIdx != -1) {
							String functionPrefix = "SumOf";
							if (grandDataFunctions != null && grandDataFunctions.length > sIdx) {
								functionPrefix = DataFunctionUtils.getDataFunctionStr(grandDataFunctions[sIdx]);
							}
							
							if (idx != -1) {
								tmpCE = new CellElement(idx, wRow, new Formula(functionPrefix + colNames[i]));
							} else {
								tmpCE = new CellElement(gCount, wRow, new Formula(functionPrefix + colNames[i]));
							}
						} else {
							if (idx != -1) {
								tmpCE = new CellElement(idx, wRow, "");
							} else {
								tmpCE = new CellElement(gCount, wRow, "");
							}
						}
						if (tmpCE != null) {
							if (footerStyle != null) {
								tmpCE.setStyle(footerStyle);
							}
							
							tmpCEAR.addCellElement(tmpCE);
						}
						if (idx == -1) {
							gCount++;
						}
					}
				}
			}
		} else {
			// Without group columns every row keeps source column order: one header row, one
			// detail row and, only with summaries, one report footer row.
			Style style = gts.getHeaderStyle();
			if (true) {
				CellElementRow tmpCEAR = new CellElementRow();
				wRow++;
				pageHeaderRowList_DEC.add(tmpCEAR);
				
				for (int i = 0; i < padColCount; i++) {
					CellElement tmpCE = new CellElement(i, wRow, colNames[i]);
					if (tmpCE != null) {
						if (style != null) {
							tmpCE.setStyle(style);
						}
						
						tmpCEAR.addCellElement(tmpCE);
					}
				}
			}
			
			Style detailStyle = gts.getDetailStyle();
			if (true) {
				CellElementRow tmpCEAR = new CellElementRow();
				wRow++;
				detailRowList_DEC.add(tmpCEAR);
					
				for (int i = 0; i < padColCount; i++) {
					CellElement tmpCE = new CellElement(i, wRow, new Formula(colNames[i]));
					if (tmpCE != null) {
						if (detailStyle != null) {
							tmpCE.setStyle(detailStyle);
						}
						
						tmpCEAR.addCellElement(tmpCE);
					}
				}
			}
			
			// A summary column gets a grand-function formula; any other column gets an empty cell
			// in the same style.
			if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0) {
				Style footerStyle = gts.getFooterStyle();
				if (true) {
					CellElementRow tmpCEAR = new CellElementRow();
					wRow++;
					reportFooterRowList_DEC.add(tmpCEAR);
						
					for (int i = 0; i < padColCount; i++) {
						int sIdx = checkIndexInArray(summaryColumnIndexs, i);
						if (sIdx != -1) {
							String pre = "SumOf";
							if (grandDataFunctions != null && grandDataFunctions.length > sIdx) {
								pre = DataFunctionUtils.getDataFunctionStr(grandDataFunctions[sIdx]);
							}
							
							CellElement tmpCE = new CellElement(i, wRow, new Formula(pre + colNames[i]));
							if (footerStyle != null) {
								tmpCE.setStyle(footerStyle);
							}
							
							tmpCEAR.addCellElement(tmpCE);
						} else {
							CellElement tmpCE = new CellElement(i, wRow, "");
							if (footerStyle != null) {
								tmpCE.setStyle(footerStyle);
							}
							
							tmpCEAR.addCellElement(tmpCE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 参数removeOverlap表示加入行尾Tag栏时，表格区本容易重叠
	 * 将表格区可以重叠的CellElement移走
	 */
	public void addCellElement(CellElement ce, boolean removeOverlap) {
		// A null element is ignored. An element whose row is past the last layout row matches no
		// region and is not added.
		if (ce == null) return;
		
		// Removes every existing element whose rectangle intersects the new one, including
		// elements anchored outside it but spanning into it.
		if (removeOverlap) {
			Iterator iterator = _iterator();
			while (iterator.hasNext()) {
				CellElement tmpCe = (CellElement)iterator.next();
				if (ReportUtils.intersects(ce.getColumn(), ce.getRow(),
						ce.getColumnSpan(), ce.getRowSpan(),
						tmpCe.getColumn(), tmpCe.getRow(),
						tmpCe.getColumnSpan(), tmpCe.getRowSpan())) {
					removeCellElement(tmpCe);
				}
			}
		}
		
		// Walks the regions in flat order and places the element into the row whose flat index
		// equals the element's row.
		int wRow = 0;

		// 先向reportHeaderRowList中加CellElement
		for (int i = 0; i < reportHeaderRowList_DEC.size(); i++) {
			if (wRow == ce.getRow()) {
				addCellElementToRowList(reportHeaderRowList_DEC, i, ce);
				return;
			}
			
			wRow++;
		}
		
		// 向pageHeaderRowList_DEC中加
		for (int i = 0; i < pageHeaderRowList_DEC.size(); i++) {
			if (wRow == ce.getRow()) {
				addCellElementToRowList(pageHeaderRowList_DEC, i, ce);
				return;
			}
			
			wRow++;
		}
		
		// Group header blocks are checked in group order, the same order as the layout.
		int[] groupColumnIndexs = getGroupColumnIndexs();
		
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				List gcl = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
						groupColumnIndexs[i]);
				for (int j = 0; j < gcl.size(); j++) {
					if (wRow == ce.getRow()) {
						addCellElementToRowList(gcl, j, ce);
						return;
					}
					
					wRow++;
				}
			}
		}

		// 向detailRowList_DEC中加
		for (int i = 0; i < detailRowList_DEC.size(); i++) {
			if (wRow == ce.getRow()) {
				addCellElementToRowList(detailRowList_DEC, i, ce);
				return;
			}
			
			wRow++;
		}
		
		// Footer blocks are checked from the last group column back to the first, matching the
		// layout.
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				List gcl = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
						groupColumnIndexs[i]);
				for (int j = 0; j < gcl.size(); j++) {
					if (wRow == ce.getRow()) {
						addCellElementToRowList(gcl, j, ce);
						return;
					}
					
					wRow++;
				}
			}
		}
		
		// 向pageFooterRowList_DEC中加
		for (int i = 0; i < pageFooterRowList_DEC.size(); i++) {
			if (wRow == ce.getRow()) {
				addCellElementToRowList(pageFooterRowList_DEC, i, ce);
				return;
			}
			
			wRow++;
		}

		// 向reportFooterRowList_DEC中加
		for (int i = 0; i < reportFooterRowList_DEC.size(); i++) {
			if (wRow == ce.getRow()) {
				addCellElementToRowList(reportFooterRowList_DEC, i, ce);
				return;
			}
			
			wRow++;
		}
	}
	
	/**
	 * Accepts the element only when its row span fits in the rows left in that region's list.
	 * Example: in a 3-row region at position 1, span 2 fits but span 3 is dropped without notice.
	 * A merged cell therefore never crosses a region boundary, which is why merge splits its range
	 * by region.
	 */
	private void addCellElementToRowList(List list, int idx, CellElement ce) {
		if (list.size() - idx < ce.getRowSpan()) return;
		
		((CellElementRow)list.get(idx)).addCellElement(ce);
	}

	/**
	 * Removes by the element's anchor row and column. Returns true only when something was
	 * removed.
	 */
	public boolean removeCellElement(CellElement ce) {
		int row = ce.getRow();
		int col = ce.getColumn();
		CellElementRow elemRow = getCellElementRow(row);
		if (elemRow == null) {
			return false;
		}
		
		CellElement elem = elemRow.removeCellElement(col);
		if (elem != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first position whose value equals index, or −1; used to map a source column to
	 * its group or summary slot.
	 */
	private int checkIndexInArray(int[] eachArray, int index) {
		for (int i = 0; i < eachArray.length; i++) {
			if (eachArray[i] == index) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Inserting a column always means inserting before colIndex.
	 */
	public void insertColumn(int colIndex) {
		addColumnBefore(colIndex);
	}

	public void insertRow(int rowIndex) {
		addRowBefore(rowIndex);
	}

	public void addReportHeaderRow() {
		insertReportHeaderRow();
	}
	
	/**
	 * These region-level removers drop only the row object; removeRow is the method that also
	 * fixes cell rows and heights.
	 */
	public void removeReportHeaderRow(int rowIndex) {
		reportHeaderRowList_DEC.remove(rowIndex);
	}
	
	public void clearReportHeaderRow() {
		reportHeaderRowList_DEC.clear();
	}
	
	public int getReportHeaderRowCount() {
		return reportHeaderRowList_DEC.size();
	}

	public void addPageHeaderRow() {
		insertPageHeaderRow();
	}
	
	public void removePageHeaderRow(int rowIndex) {
		pageHeaderRowList_DEC.remove(rowIndex);
	}
	
	public void clearPageHeaderRow() {
		pageHeaderRowList_DEC.clear();
	}
	
	public int getPageHeaderRowCount() {
		return pageHeaderRowList_DEC.size();
	}

	/**
	 * Appends one row to the end of the given group's header block. The row is filled with the
	 * group-header style, and a formula on the group column's name is placed at that group's
	 * position.
	 */
	public void addGroupHeaderRow(int groupColIndex) {
		GroupTableStyle gts = new GroupTableStyle_Bold();
		Style style = null;
		try {
			style = (Style)gts.getGroupHeaderStyle().clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		// The group's position in groupColumnIndexs gives both the block order and the column of
		// the header formula.
		int groupIdx = getArrayIndex(groupColumnIndexs, groupColIndex);
		// The new flat index is the report and page header counts plus the sizes of every header
		// block up to and including this group. Example: 1+1 header rows with block sizes [1,2],
		// adding to the second group, gives 2+1+2 = 5.
		int rowIndex = getReportHeaderRowCount() + getPageHeaderRowCount();

		for (int i = 0; i <= groupIdx; i++) {
			rowIndex += GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
					groupColumnIndexs[i]).size();
		}
		
		List list = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
				groupColIndex);

		// Rows at the new index and below shift down before the row is created there.
		incrementRowIndex(rowIndex);
		
		CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), style);

		String[] colNames = GroupReportHelper.getColumnNames(this);
		// This formula cell is added to a row that createCellElementRow already filled with empty
		// cells.
		CellElement ce = new CellElement(groupIdx, rowIndex, 
				new Formula(colNames[groupColIndex]));
		cer.addCellElement(ce);
		
		list.add(cer);
		rowHeightList_DEC.insert(rowIndex);
	}

	/**
	 * Same search as checkIndexInArray: returns the first matching position, or −1.
	 */
	private int getArrayIndex(int[] groupColumnIndexs, int groupColIndex) {
		for (int i = 0; i < groupColumnIndexs.length; i++) {
			if (groupColumnIndexs[i] == groupColIndex) {
				return i;
			}
		}
		
		return -1;
	}
	
	public void removeGroupHeaderRow(int groupColIndex, int rowIndex) {
		GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, groupColIndex)
				.remove(rowIndex);
	}
	
	public void clearGroupHeaderRow(int groupColIndex) {
		GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, groupColIndex).clear();
	}
	
	public int getGroupHeaderRowCount(int groupColIndex) {
		return GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, groupColIndex).size();
	}

	public void addDetailRow() {
		insertDetailRow();
	}

	public void removeDetailRow(int rowIndex) {
		detailRowList_DEC.remove(rowIndex);
	}
	
	public void clearDetailRow() {
		detailRowList_DEC.clear();
	}
	
	public int getDetailRowCount() {
		return detailRowList_DEC.size();
	}

	/**
	 * Appends one row to the end of the given group's footer block. Summary formulas with a group
	 * suffix go into the rightmost columns. The group and summary index arrays are read without
	 * null checks.
	 */
	public void addGroupFooterRow(int groupColIndex) {
		GroupTableStyle gts = new GroupTableStyle_Bold();
		Style style = null;
		try {
			style = (Style)gts.getGroupFooterStyle().clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		
		// Everything before the footers: both header regions, every group header block and the
		// detail rows.
		int rowIndex = getReportHeaderRowCount() + getPageHeaderRowCount();
		for (int i = 0; i < groupColumnIndexs.length; i++) {
			rowIndex += getGroupHeaderRowCount(groupColumnIndexs[i]);
		}
		rowIndex += getDetailRowCount();
		
		// Footer blocks are laid out in reverse group order, so the reversed array decides which
		// block sizes come first. Example: for groups [A,B], adding to A counts B's footer block
		// and then A's.
		int[] dupGroupCols = convertArray(groupColumnIndexs);
		int groupIdx = getArrayIndex(dupGroupCols, groupColIndex);
		for (int i = 0; i <= groupIdx; i++) {
			rowIndex += GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
					dupGroupCols[i]).size();
		}
		
		List list = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
				groupColIndex);

		incrementRowIndex(rowIndex);
		
		CellElementRow cer = createCellElementRow(rowIndex, getColumnCount(), style);
		
		int[] summaryColumnIndexs = getSummaryColumnIndexs();
		String[] colNames = GroupReportHelper.getColumnNames(this);
		// Summary i goes to column count − summary count + i. Example: 5 columns with 2 summaries
		// use columns 3 and 4.
		for (int i = 0; i < summaryColumnIndexs.length; i++) {
			String stringDataFunction = "SumOf" + colNames[summaryColumnIndexs[i]] + "(G:" + colNames[groupColIndex] + ")";
			Formula formulaDataFunction = new Formula(stringDataFunction);
			CellElement ce = new CellElement(getColumnCount() - summaryColumnIndexs.length + i, rowIndex, formulaDataFunction);
			cer.addCellElement(ce);
		}
		
		list.add(cer);
		rowHeightList_DEC.insert(rowIndex);
	}

	/**
	 * Returns a reversed copy; the input array is not changed.
	 */
	private int[] convertArray(int[] groupColumnIndexs) {
		int[] newArray = new int[groupColumnIndexs.length];
		
		for (int i = 0; i < groupColumnIndexs.length; i++) {
			newArray[i] = groupColumnIndexs[groupColumnIndexs.length - 1 - i];
		}
		
		return newArray;
	}
	
	public void removeGroupFooterRow(int groupColIndex, int rowIndex) {
		GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, groupColIndex)
				.remove(rowIndex);
	}
	
	public void clearGroupFooterRow(int groupColIndex) {
		GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, groupColIndex).clear();
	}

	public int getGroupFooterRowCount(int groupColIndex) {
		return GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, groupColIndex).size();
	}
	
	public void addPageFooterRow() {
		insertPageFooterRow();
	}
	
	public void removePageFooterRow(int rowIndex) {
		pageFooterRowList_DEC.remove(rowIndex);
	}
	
	public void clearPageFooterRow() {
		pageFooterRowList_DEC.clear();
	}
	
	public int getPageFooterRowCount() {
		return pageFooterRowList_DEC.size();
	}

	/**
	 * Appends a footer-styled row as wide as the last used column plus one. If the style clone
	 * fails, nothing is added.
	 */
	public void addReportFooterRow() {
		GroupTableStyle gts = new GroupTableStyle_Bold();
		Style style = null;
		try {
			style = (Style)gts.getFooterStyle().clone();
		} catch (CloneNotSupportedException ex) {
			return;
		}
		
		// The row comes from createCERowWithStyle, so its cells are created on row 0 rather than
		// the row's flat index.
		CellElementRow cer = createCERowWithStyle(getLastColumn() + 1, style);
		reportFooterRowList_DEC.add(cer);
		
		// Counts every row, including the new one. Since the report footer is the last region, the
		// new row's flat index is the total minus one.
		int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();

		int[] groupColumnIndexs = getGroupColumnIndexs();
		for (int i = 0; groupColumnIndexs != null && i < groupColumnIndexs.length; i++) {
			rowCount += getGroupHeaderRowCount(groupColumnIndexs[i]);
		}
		rowCount += detailRowList_DEC.size();
		for (int i = (groupColumnIndexs == null ? 0 : groupColumnIndexs.length) - 1; i >= 0; i--) {
			rowCount += getGroupFooterRowCount(groupColumnIndexs[i]);
		}
		rowCount += pageFooterRowList_DEC.size() + reportFooterRowList_DEC.size();
		
		rowHeightList_DEC.insert(rowCount - 1);
	}
	
	public void removeReportFooterRow(int rowIndex) {
		reportFooterRowList_DEC.remove(rowIndex);
	}
	
	public void clearReportFooterRow() {
		reportFooterRowList_DEC.clear();
	}
	
	public int getReportFooterRowCount() {
		return reportFooterRowList_DEC.size();
	}
	
	/**
	 * Copies the row lists so the clone can be edited separately from this template. Group blocks
	 * are copied only for the current group column indexes; keys outside that list are not carried
	 * over. The table data is cloned when set; the filter is cloned only when it implements
	 * FCloneable.
	 */
	public Object clone() throws CloneNotSupportedException {
		GroupReport rp = (GroupReport) super.clone();
		
		if (getTableData() != null) {
			rp.setTableData((TableData) getTableData().clone());
		}
		
		if (getTableDataFilter() instanceof FCloneable) {
			rp.setTableDataFilter((TableDataFilter)((FCloneable)(getTableDataFilter())).clone());
		}
		
		List newList;
		
		newList = new ArrayList();
		int reportHeaderRowCount = getReportHeaderRowCount();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			newList.add(((CellElementRow)reportHeaderRowList_DEC.get(i)).clone());
		}
		rp.reportHeaderRowList_DEC = newList;
		
		newList = new ArrayList();
		int pageHeaderRowCount = getPageHeaderRowCount();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			newList.add(((CellElementRow)pageHeaderRowList_DEC.get(i)).clone());
		}
		rp.pageHeaderRowList_DEC = newList;
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		// With no group columns these hashtables are not rebuilt and keep whatever super.clone
		// left.
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			Hashtable newHash = new Hashtable();
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				newList = new ArrayList();
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				
				for (int j = 0; j < goupHeaderRowCount; j++) {
					newList.add(GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).clone());
				}

				newHash.put(new Integer(groupColumnIndexs[i]), newList);
			}
			rp.groupHeaderRowHash_DEC = newHash;
			
			newHash = new Hashtable ();
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				newList = new ArrayList();
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				
				for (int j = 0; j < groupFooterRowCount; j++) {
					newList.add(GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j).clone());
				}

				newHash.put(new Integer(groupColumnIndexs[i]), newList);
			}
			rp.groupFooterRowHash_DEC = newHash;
		}
		
		newList = new ArrayList();
		int detailRowCount = getDetailRowCount();
		for (int i = 0; i < detailRowCount; i++) {
			newList.add(((CellElementRow)detailRowList_DEC.get(i)).clone());
		}
		rp.detailRowList_DEC = newList;
		
		newList = new ArrayList();
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			newList.add(((CellElementRow)pageFooterRowList_DEC.get(i)).clone());
		}
		rp.pageFooterRowList_DEC = newList;
		
		newList = new ArrayList();
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			newList.add(((CellElementRow)reportFooterRowList_DEC.get(i)).clone());
		}
		rp.reportFooterRowList_DEC = newList;

		return rp;
    }

    /**
     * Largest column plus span over all cells; 0 with no cells. Example: a cell at column 3 with
     * span 2 gives 5. Each call scans every cell.
     */
    public int getColumnCount() {
    	int result = 0;

    	Iterator iterator = cellIterator();
        while (iterator.hasNext()) {
        	CellElement ce = (CellElement) iterator.next();
            result = Math.max(result, ce.getColumn() + ce.getColumnSpan());
        }

        return result;
    }

	/**
	 * Sum of all region sizes. Valid flat indexes run from 0 to this value minus one.
	 */
	public int getRowCount() {
	    int result = 0;
	    
	    int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		result += reportHeaderRowCount;
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		result += pageHeaderRowCount;

		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int groupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				result += groupHeaderRowCount;
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		result += detailRowCount;
		
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				result += groupFooterRowCount;
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		result += pageFooterRowCount;
		
		int reportFooterRowCount = reportFooterRowList_DEC.size();
		result += reportFooterRowCount;
		
		return result;
	}
	
	/**
	 * Reads allParameters, so getParameters must have run first.
	 */
	public Iterator generateReportPageIterator() {
		return new GroupIterator(this, allParameters);
	}
	
	/**
	 * 读取XML
	 */
	public void readXML(Element element) {
		// The base class reads its part first; this class then handles its own child elements,
		// matched by tag name. Row elements are appended to the existing lists, so reading into a
		// report that already has rows adds to them.
		super.readXML(element);
		
		// Tag mapping for rows: Title fills the report header, Header the page header, Detail the
		// detail rows, RFooter the page footer, and Footer or GrandFooter the report footer.
		// GroupHeader and GroupFooter fill the hashtables under their columnIndex attribute.
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element el = (Element)node;
				String elementName = el.getNodeName();
			
				// A datasource name becomes a NameTableData reference, which getParameters later
				// resolves to a real table.
				if (elementName.equals("DatasourceName")) {
					String name = BaseUtils.getElementValue(el);
					if (name != null) {
						setTableData(new NameTableData(name));
					}
				} else if (elementName.equals("TableData")) {
					TableData td = DataXMLUtils.readXMLTableData(el);
					if (td != null) {
						setTableData(td);

						// A database table bound to a named, non-NameDatabase database is
						// repointed to a NameDatabase with the same name.
						if (td instanceof DBTableData) {
							Database db = ((DBTableData)td).getDatabase();
							if (!(db instanceof NameDatabase)) {
								// 有名字的数据库改用NameDatabase引用
								if (db.getName() != null && db.getName().length() > 0) {
									((DBTableData)td).setDatabase(new NameDatabase(db.getName()));
								}
							} 
						}
					}
				} else if (elementName.equals("TableDataFilter")) {
					// The filter is replaced outright by whatever ReportXMLUtils reads.
					tableDataFilter = ReportXMLUtils.readTableDataFilter(el);
				} else if (elementName.equals("FunctionRender")) {
					String str = null;
					// Class name written by writeXML; a failure to load or create the class is
					// logged, and the render stays unset.
					if ((str = BaseUtils.getAttrValue(el, "class")) != null) {
						try {
							funtionRender = (FunctionRender)FRCoreContext.classForName(str).newInstance();
						} catch (Exception ex) {
							FRCoreContext.log(ex);
						}
					}
				} else if (elementName.equals("GroupColumnIndices")) {
					// Index lists are stored as comma-separated integers, the format writeXML
					// writes.
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					int[] tmpArray = new int[strArray.length];
					this.groupColumnIndexs = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						tmpArray[j] = Integer.parseInt(strArray[j]);
					}
				} else if (elementName.equals("SortOrders")) {
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					int[] tmpArray = new int[strArray.length];
					this.sortOrders = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						tmpArray[j] = Integer.parseInt(strArray[j]);
					}
				} else if (elementName.equals("SummaryColumnIndices")) {
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					int[] tmpArray = new int[strArray.length];
					this.summaryColumnIndexs = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						tmpArray[j] = Integer.parseInt(strArray[j]);
					}
				} else if (elementName.equals("SubDataFunctions")) {
					// Tokens name function classes; the token "null" leaves that slot null,
					// matching how writeXML stores empty slots.
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					DataFunction[] tmpArray = new DataFunction[strArray.length];
					this.subDataFunctions = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						if (!strArray[j].equals("null")) {
							tmpArray[j] = DataXMLUtils.readXMLDataFunction(strArray[j]);
						}
					}
				} else if (elementName.equals("GrandDataFunctions")) {
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					DataFunction[] tmpArray = new DataFunction[strArray.length];
					this.grandDataFunctions = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						if (!strArray[j].equals("null")) {
							tmpArray[j] = DataXMLUtils.readXMLDataFunction(strArray[j]);
						}
					}
				} else if (elementName.equals("GroupPages")) {
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					int[] tmpArray = new int[strArray.length];
					this.groupPages = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						tmpArray[j] = Integer.parseInt(strArray[j]);
					}
				} else if (elementName.equals("GroupCounts")) {
					String str = BaseUtils.getElementValue(el);
					String[] strArray = str.split(",");
					int[] tmpArray = new int[strArray.length];
					this.groupCountsToPage = tmpArray;
					for (int j = 0; j < strArray.length; j++) {
						tmpArray[j] = Integer.parseInt(strArray[j]);
					}
				} else if (elementName.equals("Title")) {
					// Only CellElementRow children become rows; other child elements are ignored.
					NodeList nodeList = el.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						if (chNode instanceof Element) {
							Element ele = (Element)chNode;
							if (ele.getNodeName().equals("CellElementRow")) {
								reportHeaderRowList_DEC.add(readCellElementRow(ele));
							}
						}
					}
				} else if (elementName.equals("Header")) {
					NodeList nodeList = el.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						if (chNode instanceof Element) {
							Element ele = (Element)chNode;
							if (ele.getNodeName().equals("CellElementRow")) {
								pageHeaderRowList_DEC.add(readCellElementRow(ele));
							}
						}
					}
				} else if (elementName.equals("GroupHeader")) {
					// A group block without a columnIndex attribute is skipped entirely.
					int idx = -1;
					String str = null;
					if ((str = BaseUtils.getAttrValue(el, "columnIndex")) != null) {
						idx = Integer.parseInt(str);
					}
					
					if (idx != -1) {
						List ldl = new ArrayList();
						NodeList nodeList = el.getChildNodes();
						for (int j = 0; j < nodeList.getLength(); j++) {
							Node chNode = nodeList.item(j);
							if (chNode instanceof Element) {
								Element ele = (Element)chNode;
								if (ele.getNodeName().equals("CellElementRow")) {
									ldl.add(readCellElementRow(ele));
								}
							}
						}
						// Putting the list replaces any block read earlier under the same index.
						groupHeaderRowHash_DEC.put(new Integer(idx), ldl);
					}
				} else if (elementName.equals("Detail")) {
					NodeList nodeList = el.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						if (chNode instanceof Element) {
							Element ele = (Element)chNode;
							if (ele.getNodeName().equals("CellElementRow")) {
								detailRowList_DEC.add(readCellElementRow(ele));
							}
						}
					}
				} else if (elementName.equals("GroupFooter")) {
					int idx = -1;
					String str = null;
					if ((str = BaseUtils.getAttrValue(el, "columnIndex")) != null) {
						idx = Integer.parseInt(str);
					}
					
					if (idx != -1) {
						List ldl = new ArrayList();
						NodeList nodeList = el.getChildNodes();
						for (int j = 0; j < nodeList.getLength(); j++) {
							Node chNode = nodeList.item(j);
							if (chNode instanceof Element) {
								Element ele = (Element)chNode;
								if (ele.getNodeName().equals("CellElementRow")) {
									ldl.add(readCellElementRow(ele));
								}
							}
						}
						groupFooterRowHash_DEC.put(new Integer(idx), ldl);
					}
				} else if (elementName.equals("RFooter")) {
					NodeList nodeList = el.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						if (chNode instanceof Element) {
							Element ele = (Element)chNode;
							if (ele.getNodeName().equals("CellElementRow")) {
								pageFooterRowList_DEC.add(readCellElementRow(ele));
							}
						}
					}
				} else if (elementName.equals("Footer") || elementName.equals("GrandFooter")) {
					NodeList nodeList = el.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						if (chNode instanceof Element) {
							Element ele = (Element)chNode;
							if (ele.getNodeName().equals("CellElementRow")) {
								reportFooterRowList_DEC.add(readCellElementRow(ele));
							}
						}
					}
				} else if (elementName.equals("GroupReportAttr")) {
					// A fresh attribute object is created only if the field was set to null; the
					// reader then fills it.
					if (groupReportAttr == null) {
						groupReportAttr = new GroupReportAttr();
					}
					groupReportAttr.readXML(el);
				} else if (elementName.equals("GroupTableBind")) {
					// 读取旧格式的分组绑定信息
					readOldGroupBindXML(el);
				} else if (elementName.equals("ReportHeaderPage")) {
					// These separate elements set single values on the same attribute object.
					String str = BaseUtils.getElementValue(el);
					groupReportAttr.setReportHeaderPage(Integer.parseInt(str));
				} else if (elementName.equals("ReportFooterPage")) {
					String str = BaseUtils.getElementValue(el);
					groupReportAttr.setReportFooterPage(Integer.parseInt(str));
				}
			}
		}

		// Runs after all children are read, so group page settings from the XML are not
		// overwritten.
		if (groupColumnIndexs != null && groupPages == null) {
			groupPages = new int[groupColumnIndexs.length];
			for (int i = 0; i < groupPages.length; i++) {
				groupPages[i] = PageUtils.NOPAGE;
			}
		}
	}

	/**
	 * Reads the legacy group-binding element. It collects the table source, selection columns,
	 * join conditions, group columns and summary columns, then turns them into a
	 * DefaultTableDataFilter plus group and summary index arrays. Names become positions in the
	 * selection column list.
	 */
	private void readOldGroupBindXML(Element el) {
		SelectionColumn[] selectColumns = null;
		List lineJoinList = new ArrayList();
		GroupColumn[] groupColumns = null;
		SummaryColumn[] summaryColumns = null;
		
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element element = (Element)node;
				String nodeName = element.getNodeName();
				
				// An outer definition names a registered table; an inner one carries the table
				// inline.
				if (nodeName.equals("SourceOuterDefinition") || nodeName.equals("SourceInnerDefinition")) {
					if (nodeName.equals("SourceOuterDefinition")) {
						String tableDataName = null;
						
						NodeList rnodes = element.getChildNodes();
						for (int j = 0; j < rnodes.getLength(); j++) {
							Node rnode = rnodes.item(j);
							if (rnode instanceof Element) {
								Element relement = (Element)rnode;
								String rnodeName = relement.getNodeName();
								String attrValue = null;
									
								// The name can come from either child; if both are present, the
								// later one wins.
								if (rnodeName.equals("SourceDefinitionAttr")) {
									if ((attrValue = BaseUtils.getAttrValue(relement, "name")) != null) {
										tableDataName = attrValue;
									}
								} else if (rnodeName.equals("Attributes")) {
									if ((attrValue = BaseUtils.getAttrValue(relement, "datasourceName")) != null) {
										tableDataName = attrValue;
									}
								}
							}
						}
						
						// The named table is cloned from the datasource manager and used only when
						// no table is bound yet.
						TableData tmpTD = FRContext.getFRContext().getDatasourceManager().getTableData(tableDataName);
						if (tmpTD != null) {
							try {
								if (getTableData() == null) {
									this.setTableData((TableData)tmpTD.clone());
								}
							} catch (Exception ex) {
								FRCoreContext.log(ex);
							}
						}
					} else if (nodeName.equals("SourceInnerDefinition")) {
						NodeList rnodes = element.getChildNodes();
						for (int j = 0; j < rnodes.getLength(); j++) {
							Node rnode = rnodes.item(j);
							if (rnode instanceof Element) {
								Element relement = (Element)rnode;
								String rnodeName = relement.getNodeName();
									
								// An inline TableData is used only when no table is bound yet. A
								// NamedDatasource that resolves to a TableData replaces the
								// binding regardless.
								if (rnodeName.equals("TableData")) {
									if (getTableData() == null) {
										TableData tmpTD = DataXMLUtils.readXMLTableData(relement);
										this.setTableData(tmpTD);
									}
								} else if (rnodeName.equals("NamedDatasource")) {
									NameObject nb = ReportDeprecatedXMLUtils.readNamedDatasource_2006_02(relement);
									if (nb != null) {
										Object tableData = nb.getObject();
										if (tableData != null && (tableData instanceof TableData)) {
											setTableData((TableData)tableData);
										}
									}
								}
							}
						}
					}
				} else if (nodeName.equals("ColumnSelectionTableDataFilterDefinition")) {
					// Selection columns define the column order; the group and summary names below
					// are looked up against this list.
					NodeList rnodes = element.getChildNodes();
					for (int j = 0; j < rnodes.getLength(); j++) {
						Node rnode = rnodes.item(j);
						if (rnode instanceof Element) {
							Element relement = (Element)rnode;
							String rnodeName = relement.getNodeName();
									
							if (rnodeName.equals("SelectionColumnArray")) {
								List selectColumnList = new ArrayList();
								
								NodeList snodes = relement.getChildNodes();
								for (int k = 0; k < snodes.getLength(); k++) {
									Node selColNode = snodes.item(k);
									if (selColNode instanceof Element) {
										Element selColElement = (Element)selColNode;
										if (selColElement.getNodeName().equals("SelectionColumn")) {
											SelectionColumn col = new SelectionColumn();
											col.readXML(selColElement);
											selectColumnList.add(col);
										}
									}
								}
								
								selectColumns = new SelectionColumn[selectColumnList.size()];
								selectColumnList.toArray(selectColumns);
							}
						}
					}
				} else if (nodeName.equals("ConditionsDefinition")) {
					// Each line-join condition is kept in order for a ListCondition on the new
					// filter.
					NodeList rnodes = element.getChildNodes();
					for (int j = 0; j < rnodes.getLength(); j++) {
						Node rnode = rnodes.item(j);
						if (rnode instanceof Element) {
							Element relement = (Element)rnode;
							String rnodeName = relement.getNodeName();
									
							if (rnodeName.equals("LineJoinCondition")) {
								LineJoinCondition line = new LineJoinCondition();
								line.readXML(relement);
								lineJoinList.add(line);
							}
						}
					}
				} else if ("GroupSortTableDataFilterDefinition".equals(nodeName)) {
					NodeList rnodes = element.getChildNodes();
					for (int j = 0; j < rnodes.getLength(); j++) {
						Node rnode = rnodes.item(j);
						if (rnode instanceof Element) {
							Element relement = (Element)rnode;
							String rnodeName = relement.getNodeName();
									
							if (rnodeName.equals("GroupColumnArray")) {
								List groupColumnList = new ArrayList();
								
								NodeList snodes = relement.getChildNodes();
								for (int k = 0; k < snodes.getLength(); k++) {
									Node groupColNode = snodes.item(k);
									if (groupColNode instanceof Element) {
										Element groupColElement = (Element)groupColNode;
										if (groupColElement.getNodeName().equals("GroupColumn")) {
											// A group column is kept only when it has a name; its
											// SortOrder child sets the order.
											GroupColumn col = null;
											String attrValue = null;

											if ((attrValue = BaseUtils.getAttrValue(groupColElement, "name")) != null) {
												col = new GroupColumn(attrValue);
											}
											
											NodeList unodes = groupColElement.getChildNodes();
											for (int h = 0; h < unodes.getLength(); h++) {
												Node ucolNode = unodes.item(h);
												if (ucolNode instanceof Element) {
													Element ucolElement = (Element)ucolNode;
													if (ucolElement.getNodeName().equals("SortOrder")) {
														if ((attrValue = BaseUtils.getAttrValue(ucolElement, "order")) != null) {
															col.setSortOrder(new SortOrder(Integer.parseInt(attrValue)));
														}
													}
												}
											}
											
											if (col != null) {
												groupColumnList.add(col);
											}
										}
									}
								}
								
								groupColumns = new GroupColumn[groupColumnList.size()];
								groupColumnList.toArray(groupColumns);
							} else if (rnodeName.equals("SummaryColumnArray")) {
								List summaryColumnList = new ArrayList();
								
								NodeList snodes = relement.getChildNodes();
								for (int k = 0; k < snodes.getLength(); k++) {
									Node summaryColNode = snodes.item(k);
									if (summaryColNode instanceof Element) {
										Element summaryColElement = (Element)summaryColNode;
										String sNodeName = summaryColElement.getNodeName();
										// Both tag names are read as summary columns, each with
										// optional sub and grand functions. A failed function read
										// is logged, and that function stays unset.
										if (sNodeName.equals("SummaryColumn") || sNodeName.equals("GroupSummaryColumn")) {
											SummaryColumn col = null;
											String attrValue = null;
	
											if ((attrValue = BaseUtils.getAttrValue(summaryColElement, "name")) != null) {
												col = new SummaryColumn(attrValue);
											}
											
											if ((attrValue = BaseUtils.getAttrValue(summaryColElement, "subFunction")) != null) {
												try {
													col.setSubFunction(DataXMLUtils.readXMLDataFunction(attrValue));
												} catch (Exception ex) {
													FRCoreContext.log(ex);
												}
											}
											if ((attrValue = BaseUtils.getAttrValue(summaryColElement, "grandFunction")) != null) {
												try {
													col.setGrandFunction(DataXMLUtils.readXMLDataFunction(attrValue));
												} catch (Exception ex) {
													FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
												}
											}
												
											if (col != null) {
												summaryColumnList.add(col);
											}
										}
									}
								}
								
								summaryColumns = new SummaryColumn[summaryColumnList.size()];
								summaryColumnList.toArray(summaryColumns);
							}
						}
					}
				}
			}
		}
		
		// Nothing is converted when a filter is already set, so a newer TableDataFilter element
		// takes priority over the legacy binding.
		if (getTableDataFilter() == null) {
			DefaultTableDataFilter dtDataFilter = new DefaultTableDataFilter();
			setTableDataFilter(dtDataFilter);
			
			if (selectColumns != null) {
				dtDataFilter.setSelectionColumnArray(selectColumns);
			}
			
			// The conditions are attached to the filter through one ListCondition, in the order
			// they were read.
			if (lineJoinList != null && lineJoinList.size() > 0) {
				ListCondition lc = new ListCondition();
				dtDataFilter.setLiteCondition(lc);
				
				for (int i = 0; i < lineJoinList.size(); i++) {
					lc.addLineJoinCondition((LineJoinCondition)lineJoinList.get(i));
				}
			}
			
			// Summary columns are converted only when group columns are present.
			if (groupColumns != null) {
				int[] groupIndexes = new int[groupColumns.length];
				int[] sortOrders = new int[groupColumns.length];
				setGroupColumnIndexs(groupIndexes);
				setSortOrders(sortOrders);
				
				for (int i = 0; i < groupColumns.length; i++) {
					GroupColumn col = groupColumns[i];
					String name = col.getName();
					
					// Names not found among the selection columns keep the array's default of 0.
					// Example: selection [region, year, amount] and group column "year" give index
					// 1.
					if (selectColumns != null) {
						for (int j = 0; j < selectColumns.length; j++) {
							if (selectColumns[j].getName().equals(name)) {
								groupIndexes[i] = j;
								break;
							}
						}
					}
					
					// Sort order values are stored by position, parallel to the group index array.
					sortOrders[i] = col.getSortOrder().getOrder();
				}

				// Summary index, sub function and grand function are filled at the same position
				// for each summary column.
				if (summaryColumns != null) {
					int[] summaryIndexes = new int[summaryColumns.length];
					DataFunction[] subFunctions = new DataFunction[summaryColumns.length];
					DataFunction[] grandFunctions = new DataFunction[summaryColumns.length];
					setSummaryColumnIndexs(summaryIndexes);
					this.subDataFunctions = subFunctions;
					this.grandDataFunctions = grandFunctions;

					for (int i = 0; i < summaryColumns.length; i++) {
						SummaryColumn col = summaryColumns[i];
						String name = col.getName();
						
						if (selectColumns != null) {
							for (int j = 0; j < selectColumns.length; j++) {
								if (selectColumns[j].getName().equals(name)) {
									summaryIndexes[i] = j;
									break;
								}
							}
						}
						
						subFunctions[i] = col.getSubFunction();
						grandFunctions[i] = col.getGrandFunction();
					}
				}
			}
		}
	}
	
	/**
	 * Every child element is read as a cell, whatever its tag name, and added to one new row.
	 */
	private CellElementRow readCellElementRow(Element el) {
		CellElementRow tmpCEAR = new CellElementRow();
		NodeList nodeList = el.getChildNodes();
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element element = (Element)node;
				tmpCEAR.addCellElement(ReportXMLUtils.readCellElement(element));
			}
		}
		
		return tmpCEAR;
	}
	
	/**
	 * Writes the base report, then the data binding, the comma-separated index and function lists
	 * in CDATA, and then the rows of each region in layout order. Tag names match what readXML
	 * accepts; the report footer is written as GrandFooter and the page footer as RFooter.
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		if (tableData != null) {
			DataXMLUtils.writeXMLTableData(writer, tableData);
		}

		if (tableDataFilter instanceof XMLable) {
			((XMLable)(tableDataFilter)).writeXML(writer);
		}
		
		// Only the class name is stored, so no render state survives a save and reload.
		if (funtionRender != null) {
			writer.print("<FunctionRender class=\"" + funtionRender.getClass().getName() + "\" />");
		}
		
		// Empty or null index arrays are left out entirely.
		if (this.groupColumnIndexs != null && this.groupColumnIndexs.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < this.groupColumnIndexs.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				
				sb.append(this.groupColumnIndexs[i]);
			}
			
			writer.print("<GroupColumnIndices><![CDATA[");
			writer.print(sb.toString());
			writer.println("]]></GroupColumnIndices>");
		}
		
		if (sortOrders != null && sortOrders.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sortOrders.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				
				sb.append(sortOrders[i]);
			}
			
			writer.print("<SortOrders><![CDATA[");
			writer.print(sb.toString());
			writer.println("]]></SortOrders>");
		}
		
		if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < summaryColumnIndexs.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				
				sb.append(summaryColumnIndexs[i]);
			}
			
			writer.print("<SummaryColumnIndices><![CDATA[");
			writer.print(sb.toString());
			writer.println("]]></SummaryColumnIndices>");
		}
		
		if (subDataFunctions != null && subDataFunctions.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < subDataFunctions.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				
				// A null function slot is written as "null", so slot positions survive a round
				// trip through readXML.
				if (subDataFunctions[i] != null) {
					sb.append(subDataFunctions[i].getClass().getName());
				} else {
					sb.append("null");
				}
			}
			
			writer.print("<SubDataFunctions><![CDATA[");
			writer.print(sb.toString());
			writer.println("]]></SubDataFunctions>");
		}
		
		if (grandDataFunctions != null && grandDataFunctions.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < grandDataFunctions.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				
				if (grandDataFunctions[i] != null) {
					sb.append(grandDataFunctions[i].getClass().getName());
				} else {
					sb.append("null");
				}
			}
			
			writer.print("<GrandDataFunctions><![CDATA[");
			writer.print(sb.toString());
			writer.println("]]></GrandDataFunctions>");
		}
		
    	// These two arrays are written whenever they are non-null, even when empty.
    	if (groupPages != null) {
    		StringBuffer sb = new StringBuffer();
        	int len = groupPages.length;
        	for (int i = 0; i < len; i++) {
        		if (i > 0) {
        			sb.append(",");
        		}
        		sb.append(groupPages[i]);
        	}
        	writer.print("<GroupPages><![CDATA[");
			writer.print(sb);
			writer.println("]]></GroupPages>");
        }
        if (groupCountsToPage != null) {
        	StringBuffer sb = new StringBuffer();
        	int len = groupCountsToPage.length;
        	for (int i = 0; i < len; i++) {
        		if (i > 0) {
        			sb.append(",");
        		}
        		sb.append(groupCountsToPage[i]);
        	}
        	writer.print("<GroupCounts><![CDATA[");
			writer.print(sb);
			writer.println("]]></GroupCounts>");
        }
        
		// Empty top regions are left out; readXML then leaves those lists empty.
		int reportHeaderRowCount = getReportHeaderRowCount();
		if (reportHeaderRowCount > 0) {
			writer.println("<Title>");
			for (int i = 0; i < reportHeaderRowCount; i++) {
				writeCellElementRow(writer, (CellElementRow)reportHeaderRowList_DEC.get(i));
			}
			writer.println("</Title>");
		}
		
		int pageHeaderRowCount = getPageHeaderRowCount();
		if (pageHeaderRowCount > 0) {
			writer.println("<Header>");
			for (int i = 0; i < pageHeaderRowCount; i++) {
				writeCellElementRow(writer, (CellElementRow)pageHeaderRowList_DEC.get(i));
			}
			writer.println("</Header>");
		}

		// Each group column gets a GroupHeader element, even with no rows, carrying its index as
		// columnIndex.
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				writer.println("<GroupHeader columnIndex=\"" + groupColumnIndexs[i] + "\">");
				int groupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupHeaderRowCount; j++) {
					writeCellElementRow(writer, GroupReportHelper.getGroupHeaderCERow(this, 
							groupColumnIndexs[i], j));
				}

				writer.println("</GroupHeader>");
			}
		}
		
		int detailRowCount = getDetailRowCount();
		if (detailRowCount > 0) {
			writer.println("<Detail>");
			for (int i = 0; i < detailRowCount; i++) {
				writeCellElementRow(writer, 
						(CellElementRow) detailRowList_DEC.get(i));
			}

			writer.println("</Detail>");
		}
		
		// Footers are written in group order; readXML keys them by columnIndex, so the write order
		// does not change the layout.
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				writer.println("<GroupFooter columnIndex=\"" + groupColumnIndexs[i] + "\">");
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					writeCellElementRow(writer, 
							GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j));
				}

				writer.println("</GroupFooter>");
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		if (pageFooterRowCount > 0) {
			writer.println("<RFooter>");
			for (int i = 0; i < pageFooterRowCount; i++) {
				writeCellElementRow(writer, (CellElementRow)pageFooterRowList_DEC.get(i));
			}
			writer.println("</RFooter>");
		}
		
		int reportFooterRowCount = getReportFooterRowCount();
		if (reportFooterRowCount > 0) {
			writer.println("<GrandFooter>");
			for (int i = 0; i < reportFooterRowCount; i++) {
				writeCellElementRow(writer, (CellElementRow)reportFooterRowList_DEC.get(i));
			}
			writer.println("</GrandFooter>");
		}
		
		// Attributes come last, after every region.
		if (groupReportAttr != null) {
			groupReportAttr.writeXML(writer);
		}
	}
	
	/**
	 * Wraps one row's cells in a CellElementRow element, the tag readXML looks for.
	 */
	private void writeCellElementRow(PrintWriter writer, CellElementRow cer) {
		writer.println("<CellElementRow>");
		
		CellElement[] ces = cer.getCellElements();
		for (int j = 0; j < ces.length; j++) {
			CellElement tmpCE = ces[j];
			ReportXMLUtils.writeCellElement(writer, tmpCE);
		}

		writer.println("</CellElementRow>");
	}
	
	/**
	 * Chains the cell iterators of every row object in flat layout order, straight from the region
	 * lists. getParameters and overlap removal use it.
	 */
	private Iterator _iterator() {
		List list = new ArrayList();

		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			list.add(((CellElementRow)reportHeaderRowList_DEC.get(i)).cellIterator());
		}
		
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			list.add(((CellElementRow)pageHeaderRowList_DEC.get(i)).cellIterator());
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					list.add(GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).cellIterator());
				}
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			list.add(((CellElementRow)detailRowList_DEC.get(i)).cellIterator());
		}
		
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					list.add(GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j).cellIterator());
				}
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			list.add(((CellElementRow)pageFooterRowList_DEC.get(i)).cellIterator());
		}
		
		int reportFooterRowCount = reportFooterRowList_DEC.size();
		for (int i = 0; i < reportFooterRowCount; i++) {
			list.add(((CellElementRow)reportFooterRowList_DEC.get(i)).cellIterator());
		}
		
		// IteratorChain presents the per-row iterators as one sequence.
		Iterator[] tmpIT = (Iterator[])list.toArray(new Iterator[0]);
		return new IteratorChain(tmpIT);
	}

	/**
	 * 用这个方法时一定注意速度问题
	 */
	public Iterator cellIterator() {
		// Looks up each row through getCellElementRow, which re-adds region sizes on every call,
		// so the cost grows with the square of the row count.
		List list = new ArrayList();

		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			list.add(getCellElementRow(i).cellIterator());
		}

		Iterator[] tmpIT = (Iterator[])list.toArray(new Iterator[0]);
		return new IteratorChain(tmpIT);
	}
	
	/**
	 * Collects the element anchored in columnIndex from each row, in layout order. A merged cell
	 * anchored in another column is not included.
	 */
	public CellElement[] getColumn(int columnIndex) {
		List list = new ArrayList();
		
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		for (int i = 0; i < reportHeaderRowCount; i++) {
			CellElement ce = ((CellElementRow)reportHeaderRowList_DEC.get(i)).getCellElementByColumn(columnIndex);
			if (ce != null) {
				list.add(ce);
			}
		}
		
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		for (int i = 0; i < pageHeaderRowCount; i++) {
			CellElement ce = ((CellElementRow)pageHeaderRowList_DEC.get(i)).getCellElementByColumn(columnIndex);
			if (ce != null) {
				list.add(ce);
			}
		}
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				int goupHeaderRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < goupHeaderRowCount; j++) {
					CellElement ce = GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).getCellElementByColumn(columnIndex);
					if (ce != null) {
						list.add(ce);
					}
				}
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		for (int i = 0; i < detailRowCount; i++) {
			CellElement ce = ((CellElementRow)detailRowList_DEC.get(i)).getCellElementByColumn(columnIndex);
			if (ce != null) {
				list.add(ce);
			}
		}
		
		if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
			for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
				int groupFooterRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
				for (int j = 0; j < groupFooterRowCount; j++) {
					CellElement ce = GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], 
							j).getCellElementByColumn(columnIndex);
					if (ce != null) {
						list.add(ce);
					}
				}
			}
		}
		
		int pageFooterRowCount = getPageFooterRowCount();
		for (int i = 0; i < pageFooterRowCount; i++) {
			CellElement ce = ((CellElementRow)pageFooterRowList_DEC.get(i)).getCellElementByColumn(columnIndex);
			if (ce != null) {
				list.add(ce);
			}
		}
		
		int reportFooterRowCount = getReportFooterRowCount();
		for (int i = 0; i < reportFooterRowCount; i++) {
			CellElement ce = ((CellElementRow)reportFooterRowList_DEC.get(i)).getCellElementByColumn(columnIndex);
			if (ce != null) {
				list.add(ce);
			}
		}
		
		return (CellElement[]) list.toArray(new CellElement[0]);
	}
	
	/**
	 * Maps a flat index to its row object by stepping over region sizes. Returns null for a
	 * negative index or one past the last row.
	 */
	public CellElementRow getCellElementRow(int rowIndex) {
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		int[] groupColumnIndexs = getGroupColumnIndexs();
		int wRowCount = 0;
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount += GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		int detailRowCount = detailRowList_DEC.size();
		int wRowCount2 = 0;
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount2 += GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		int pageFooterRowCount = pageFooterRowList_DEC.size();
		int reportFooterRowCount = reportFooterRowList_DEC.size();
		
		int wRow = 0;
		
		if (rowIndex < wRow) return null;
		
		if (rowIndex < wRow + reportHeaderRowCount) {
			return (CellElementRow)reportHeaderRowList_DEC.get(rowIndex - wRow);
		}
		wRow += reportHeaderRowCount;
		
		if (rowIndex < wRow + pageHeaderRowCount) {
			return (CellElementRow)pageHeaderRowList_DEC.get(rowIndex - wRow);
		}
		wRow += pageHeaderRowCount;
		
		// Inside the group header range, blocks are walked in group order. Example: headers 1 and
		// 1, then blocks A(1) and B(2): index 3 skips A, since 3 < 2+1 fails, and returns B's
		// first row.
		if (rowIndex < wRow + wRowCount) {
			if (groupColumnIndexs == null) return null;
			if (groupColumnIndexs != null) {
				for (int i = 0; i < groupColumnIndexs.length; i++) {
					List groupElement = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
							groupColumnIndexs[i]);
					if (rowIndex < wRow + groupElement.size()) {
						return (CellElementRow)groupElement.get(rowIndex - wRow);
					}
					wRow += groupElement.size();
				}
			}
		} else {
			wRow += wRowCount;
		}
		
		if (rowIndex < wRow + detailRowCount) {
			return (CellElementRow)detailRowList_DEC.get(rowIndex - wRow);
		}
		wRow += detailRowCount;
		
		// Inside the group footer range, blocks are walked from the last group column back to the
		// first, the order in which they are laid out.
		if (rowIndex < wRow + wRowCount2) {
			if (groupColumnIndexs == null) return null;
			int[] dupGroupCols = convertArray(groupColumnIndexs);
			for (int i = 0; i < dupGroupCols.length; i++) {
				List groupElement = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
						dupGroupCols[i]);
				if (rowIndex < wRow + groupElement.size()) {
					return (CellElementRow)groupElement.get(rowIndex - wRow);
				}
				wRow += groupElement.size();
			}
		} else {
			wRow += wRowCount2;
		}

		if (rowIndex < wRow + pageFooterRowCount) {
			return (CellElementRow)pageFooterRowList_DEC.get(rowIndex - wRow);
		}
		wRow += pageFooterRowCount;
		
		if (rowIndex < wRow + reportFooterRowCount) {
			return (CellElementRow)reportFooterRowList_DEC.get(rowIndex - wRow);
		}
		wRow = wRow + reportFooterRowCount;
		
		// Reached when rowIndex is at or past the total row count.
		return null;
	}

	/**
	 * An out-of-range row yields an empty array rather than null.
	 */
	public CellElement[] getRow(int rowIndex) {
		CellElementRow cer = getCellElementRow(rowIndex);
		if (cer != null) {
			return cer.getCellElements();
		} else {
			return new CellElement[0];
		}
	}
	
	/**
	 * Splits the rows into runs that share one region and merges each run separately.
	 * addCellElementToRowList rejects spans that run past a region's list, so one merged cell
	 * cannot cover two regions. Example: rows 1–4, with 1–2 in the page header and 3–4 in detail,
	 * merge as 1–2 and 3–4.
	 */
	public void merge(int beginRow, int endRow, int beginColumn, int endColumn) {
		int wStartRow = beginRow;
		String fristRegionName = getRegionName(wStartRow);
		String regionName;
		
		// When the region changes, the run that just ended is merged and a new run starts at the
		// current row.
		for (int i = beginRow; i <= endRow; i++) {
			regionName = getRegionName(i);
			if (!fristRegionName.equalsIgnoreCase(regionName)) {
				if (fristRegionName.equalsIgnoreCase("GROUP_HEADER")) {
					mergeGroupHeaderRegion(wStartRow, i - 1, beginColumn, endColumn);
				} else if (fristRegionName.equalsIgnoreCase("GROUP_FOOTER")) {
					mergeGroupFooterRegion(wStartRow, i - 1, beginColumn, endColumn);
				} else {
					mergeRegion(wStartRow, i - 1, beginColumn, endColumn);
				}
				
				wStartRow = i;
				fristRegionName = regionName;
				
				continue;
			}
		}

		// The final run, which reaches endRow, is merged after the loop.
		if (fristRegionName.equalsIgnoreCase("GROUP_HEADER")) {
			mergeGroupHeaderRegion(wStartRow, endRow, beginColumn, endColumn);
		} else if (fristRegionName.equalsIgnoreCase("GROUP_FOOTER")) {
			mergeGroupFooterRegion(wStartRow, endRow, beginColumn, endColumn);
		} else {
			mergeRegion(wStartRow, endRow, beginColumn, endColumn);
		}
	}
	
	/**
	 * Replaces the rectangle with one element spanning (endColumn − beginColumn + 1) by (endRow −
	 * beginRow + 1). The template is the first element with a non-empty value in row-major order.
	 * If every value is null or empty, the last element found is used; with no elements at all, an
	 * empty cell is created.
	 */
	private void mergeRegion(int beginRow, int endRow, int beginColumn, int endColumn) {
		CellElement _ce = null;
		
		for (int row = beginRow; row <= endRow; row++) {
			for (int col = beginColumn; col <= endColumn; col++) {
				CellElement tmpCE = _getCellElement(col, row);
				if (tmpCE != null) {
					// Once a non-empty value is held, later elements no longer replace it.
					// Example: if (1,2) is empty and (2,2) holds text, the element at (2,2) is the
					// template.
					if (_ce == null || _ce.getValue() == null || _ce.getValue().toString().equalsIgnoreCase("")) {
						_ce = tmpCE;
					}
					
					// Every element anchored inside the rectangle is removed, including the
					// template, which survives only through deriveCellElement.
					removeCellElement(tmpCE.getColumn(), tmpCE.getRow());
				}
			}
		}
		
		CellElement ce = null;
		if (_ce != null) {
			ce = _ce.deriveCellElement(beginColumn, beginRow, endColumn - beginColumn + 1, endRow - beginRow + 1);
		} else {
			ce = new CellElement(beginColumn, beginRow, endColumn - beginColumn + 1, endRow - beginRow + 1, null);
		}
		// Overlap removal also drops elements anchored outside the rectangle that span into it.
		this.addCellElement(ce, true);
	}

	/**
	 * Splits a group-header range at block boundaries so each merge stays within one group's list.
	 */
	private void mergeGroupHeaderRegion(int beginRow, int endRow, int beginColumn, int endColumn) {
		// Begins at the page header's last row, so a block occupies the rows after wStartRowIndex
		// up to wStartRowIndex + size.
		int wStartRowIndex = getPageHeaderLastRowIndex();
		int wStartRow = beginRow;
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs == null) return;
		
		for (int i = 0; i < groupColumnIndexs.length; i++) {
			List gRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
					groupColumnIndexs[i]);
			// Example: the page header ends at row 1, A has rows 2–3 and B has rows 4–5. Merging
			// 3–5 merges 3–3 inside A, then moves on to row 4 and merges 4–5 inside B.
			if (wStartRow > wStartRowIndex + gRowList.size()) {
				wStartRowIndex += gRowList.size();
				continue;
			}
			
			// If the range ends inside this block, the rest is merged at once. Otherwise the block
			// is merged up to its last row and the next block starts one row later.
			if (endRow <= wStartRowIndex + gRowList.size()) {
				mergeRegion(wStartRow, endRow, beginColumn, endColumn);
				break;
			} else {
				mergeRegion(wStartRow, wStartRowIndex + gRowList.size(), beginColumn, endColumn);
				wStartRowIndex += gRowList.size();
				wStartRow = wStartRowIndex + 1;
				
				continue;
			}
		}
	}

	/**
	 * Same splitting for group footers, starting after the detail rows and visiting blocks from
	 * the last group column back to the first, as they are laid out.
	 */
	private void mergeGroupFooterRegion(int beginRow, int endRow, int beginColumn, int endColumn) {
		int wStartRowIndex = getDetailRowLastIndex();
		int wStartRow = beginRow;

		int[] groupColumnIndexs = getGroupColumnIndexs();
		if (groupColumnIndexs == null) return;

		// Reverse order matters here, because the first footer block below the detail rows belongs
		// to the last group column.
		for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
			List gRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
					groupColumnIndexs[i]);
			if (wStartRow > wStartRowIndex + gRowList.size()) {
				wStartRowIndex += gRowList.size();
				continue;
			}
			
			if (endRow <= wStartRowIndex + gRowList.size()) {
				mergeRegion(wStartRow, endRow, beginColumn, endColumn);
				break;
			} else {
				mergeRegion(wStartRow, wStartRowIndex + gRowList.size(), beginColumn, endColumn);
				wStartRowIndex += gRowList.size();
				wStartRow = wStartRowIndex + 1;
			}
		}
	}
	
	/**
	 * Names the region that owns a flat row, by comparing rowIndex with running region sizes;
	 * returns null past the last row. insertRow and merge branch on these exact names.
	 */
	public String getRegionName(int rowIndex) {
		int reportHeaderRowCount = reportHeaderRowList_DEC.size();
		int pageHeaderRowCount = pageHeaderRowList_DEC.size();
		
		int[] groupColumnIndexs = getGroupColumnIndexs();
		int wRowCount = 0;
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount += GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		
		int detailRowCount = detailRowList_DEC.size();
		
		int wRowCount2 = 0;
		if (groupColumnIndexs != null) {
			for (int i = 0; i < groupColumnIndexs.length; i++) {
				wRowCount2 += GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, 
						groupColumnIndexs[i]).size();
			}
		}
		
		int pageFooterRowCount = pageFooterRowList_DEC.size();
		int reportFooterRowCount = reportFooterRowList_DEC.size();
		
		int wRow = 0;
		
		if (wRow < 0) return null;
		
		if (rowIndex < wRow + reportHeaderRowCount) {
			return "REPORT_HEADER";
		}
		wRow += reportHeaderRowCount;
		
		if (rowIndex < wRow + pageHeaderRowCount) {
			return "PAGE_HEADER";
		}
		wRow += pageHeaderRowCount;
		
		// All group header blocks form a single GROUP_HEADER range; callers that need a particular
		// group re-walk the blocks themselves.
		if (rowIndex < wRow + wRowCount) {
			return "GROUP_HEADER";
		} else {
			wRow += wRowCount;
		}
		
		if (rowIndex < wRow + detailRowCount) {
			return "DETAIL_ROW";
		}
		wRow += detailRowCount;
		
		if (rowIndex < wRow + wRowCount2) {
			return "GROUP_FOOTER";
		} else {
			wRow += wRowCount2;
		}
		
		if (rowIndex < wRow + pageFooterRowCount) {
			return "PAGE_FOOTER";
		}
		wRow += pageFooterRowCount;
		
		if (rowIndex < wRow + reportFooterRowCount) {
			return "REPORT_FOOTER";
		}
		wRow = wRow + reportFooterRowCount;
		
		return null;
	}
}
