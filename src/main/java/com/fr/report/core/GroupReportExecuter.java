/*
 * Expands a grouped report template into a flat WorkSheet by running its bands over the rows of a
 * table data source. execute first copies column widths, settings, headers and footers, then scans
 * every band into band-relative cell templates and row-height lists. While scanning, it reads cell
 * formulas for aggregate names and builds accumulators for them. It then walks the data rows,
 * publishing column values, counters and aggregate results into the shared Calculator, and emits
 * group footers and headers whenever a grouping column's value changes, plus the detail band for
 * every row. A running row offset places each band below the previous one; the finished cells are
 * passed through a vertical merge step before the sheet is returned.
 */
package com.fr.report.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.DoubleList;
import com.fr.data.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DateFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.CellElementRow;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * All fields are filled during execute and read by the private helpers below; the accumulator
 * lists and band templates must be built in execute's first phase before any helper that reads
 * them runs.
 */
public class GroupReportExecuter{


	/**
	 * Template whose bands, grouping columns, summary columns and data functions drive the
	 * expansion.
	 */
	private GroupReport groupReport;
	/**
	 * Variable store that every band formula is evaluated against; column values, counters and
	 * aggregate results are written into it by name as rows are processed.
	 */
	private Calculator calculator;
	/**
	 * Source rows, after a named table data has been resolved and the result filtered by
	 * GroupReportHelper.
	 */
	private TableData tableData;

	/**
	 * Column names of the filtered table data; position i here is column i for getValueAt, and
	 * both index arrays below point into this array.
	 */
	private String[] columnNames;
	/**
	 * Starts at -1 so the first getNextRowDataArray call reads row 0.
	 */
	private int curRowIndex = -1; //当前行
	private Object[] curRowDataArray; //当前行的数据数组
	/**
	 * Compared with the current row column by column to detect where a group boundary falls.
	 */
	private Object[] lastRowDataArray; //上一行的数据数组

	/**
	 * Grouping columns, outermost level first; position g in this array is the group level g used
	 * by every [s][g] array.
	 */
	private int[] groupColumnIndices;
	/**
	 * Summary columns; position s in this array is the summary index s used by every per-summary
	 * array.
	 */
	private int[] summaryColumnIndices;
	
	/**
	 * [s][g] holds the accumulators found in formulas of the form XxxOf<column>(G:<group>) for
	 * summary column s at group level g.
	 */
	private List[][] groupNameFunctionsArray;
	/**
	 * Per summary column, accumulators for the plain XxxOf<column> form, fed by every row and
	 * never reset after the start.
	 */
	private List[] grandNameFunctions;
	/**
	 * Per summary column, accumulators for the XxxOf<column>(Page) form.
	 */
	private List[] pageNameFunctions;
	
	/**
	 * [s][g] holds a clone of the template's sub data function for summary s at group level g,
	 * published as "$$" plus the column name, so every level of one column writes the same
	 * variable.
	 */
	private NameFunction[][] oldGroupSummaryArray;
	/**
	 * Per summary column, a clone of the template's grand data function, published as "$$$" plus
	 * the column name.
	 */
	private NameFunction[] odlGrandSummarys;
	/**
	 * Built from the same grand data functions and under the same "$$$" names as odlGrandSummarys,
	 * so both write one variable and whichever set call runs last decides its value.
	 */
	private NameFunction[] oldPageSummarys;

	/**
	 * Each height list is band-relative: entry i is the height of row i of that band, recorded
	 * even for rows that hold no cells.
	 */
	private DoubleList defaultReportHeaderRowHeightList = new DoubleList();
	private DoubleList defaultPageHeaderRowHeightList = new DoubleList();
	/**
	 * Keyed by Integer group column index, each value a DoubleList of that group header's row
	 * heights.
	 */
	private Hashtable defaultGroupHeaderRowHeightHash = new Hashtable();
	private DoubleList defaultDetailRowHeightList = new DoubleList(); 
	private Hashtable defaultGroupFooterRowHeightHash = new Hashtable();
	private DoubleList defaultPageFooterRowHeightList = new DoubleList();
	private DoubleList defaultReportFooterRowHeightList = new DoubleList();


	/**
	 * Cell templates of each band with rows rebased to start at 0 within the band; the output row
	 * is template row plus the running offset.
	 */
	private List reportHeaderCellElementList = new ArrayList();
	private List pageHeaderCellElementList = new ArrayList();
	/**
	 * Keyed by Integer group column index, each value a List of that level's header cell
	 * templates.
	 */
	private Hashtable groupHeaderCellElementHash = new Hashtable();
	private Hashtable groupFooterCellElementHash = new Hashtable(); 
	private List pageFooterCellElementList = new ArrayList();
	private List reportFooterCellElementList = new ArrayList();

	/**
	 * Sorted row-first after the scan, which fixes the order detail cells are added to the sheet.
	 */
	private List orgDetailElementList = new ArrayList(); // 明细行的CellElement或GroupFormulaColumnIndex

	/**
	 * Each counter is incremented for every row read; groupDetail_number is also forced back to 1
	 * when a group boundary is crossed.
	 */
	private int detail_number = 0;
	private int groupDetail_number = 0;
	private int pageDetail_number = 0;

	/**
	 * Stores the template and the calculator; nothing is read until execute runs.
	 */
	public GroupReportExecuter(GroupReport groupReport, Calculator calculator) {
		this.groupReport = groupReport;
		this.calculator = calculator;
	}

	/**
	 * Runs in two phases: first it scans the template into band lists and accumulators, then it
	 * walks the data rows and writes evaluated cells into a new WorkSheet, which it returns.
	 */
	public Report execute() {

		WorkSheet sheet = new WorkSheet();

		//复制列宽和报表设置
		int lastColumn = groupReport.getLastColumn();
		// Copies widths for columns 0 through lastColumn inclusive.
		for (int i = 0; i <= lastColumn; i++) {
			sheet.setColumnWidth(i, groupReport.getColumnWidth(i));
		}

		// Settings are cloned so edits to the sheet don't reach the template; when cloning fails
		// it is only logged and the sheet is not given these settings here.
		ReportSettings reportSettings = groupReport.getReportSettings();
		if (reportSettings != null) {
			try {
				sheet.setReportSettings((ReportSettings) reportSettings.clone());
			} catch (CloneNotSupportedException e) {
				FRCoreContext.log(e);
			}
		}

		// Copies header and footer slots 0 to 4; when a clone fails the template's own object is
		// placed on the sheet instead, so the two then share it.
		for (int i = 0; i <= 4; i++) {
			ReportHF hf = groupReport.getHeader(i);
			if (hf != null) {
				try {
					sheet.setHeader(i, (ReportHF) hf.clone());
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
					sheet.setHeader(i, hf);
				}
			}
			hf = groupReport.getFooter(i);
			if (hf != null) {
				try {
					sheet.setFooter(i, (ReportHF) hf.clone());
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
					sheet.setFooter(i, hf);
				}
			}
		}


		//group & groupFooter
		groupColumnIndices = groupReport.getGroupColumnIndexs(); //所有分组的列索引
		summaryColumnIndices = groupReport.getSummaryColumnIndexs();  //所有汇总的列索引

		// The per-summary lists exist only when summary columns exist, and the group matrix
		// additionally needs grouping columns; collectFunctionList and the summary helpers index
		// into these.
		if(summaryColumnIndices != null){
			if (groupColumnIndices != null) {
				groupNameFunctionsArray = new List[summaryColumnIndices.length][groupColumnIndices.length];
				for(int i = 0; i < groupNameFunctionsArray.length; i++){
					for (int j = 0; j < groupNameFunctionsArray[i].length; j++) {
						groupNameFunctionsArray[i][j] = new ArrayList();
					}
				}
			}
			pageNameFunctions = new List[summaryColumnIndices.length];
			for(int i = 0; i < pageNameFunctions.length; i++){
				pageNameFunctions[i] = new ArrayList();
			}
			
			grandNameFunctions = new List[summaryColumnIndices.length];
			for(int i = 0; i < grandNameFunctions.length; i++){
				grandNameFunctions[i] = new ArrayList();
			}
		}

		tableData = groupReport.getTableData();
		// A named table data is swapped for the table the template registers under that name,
		// before filtering.
		if(tableData instanceof NameTableData) {
			tableData = groupReport.getTableData(((NameTableData)tableData).getName());
		}
		tableData = GroupReportHelper.getFilteredTableData(tableData, groupReport);

		// Every name-based lookup below, in formulas and in the calculator, uses these names.
		columnNames = GroupReportHelper.getColumnNames(tableData);

		//reportHeader
		int rowIndex = -1;
		// rowIndex is shared by all bands and walks the template's single row-height list in band
		// order: report header, page header, group headers outer to inner, detail, group footers
		// inner to outer, page footer, report footer. With 2 report header rows and 1 page header
		// row, the page header's height is at index 2.
		int rowCount = groupReport.getReportHeaderRowCount();
		for (int row = 0; row < rowCount; row++) {

			rowIndex++;
			// The height is taken before the empty-row check so a row without cells still occupies
			// space in the output.
			defaultReportHeaderRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

			CellElementRow oldRow = GroupReportHelper.getReportHeaderCERow(groupReport, row);
			if (oldRow == null) {
				continue;
			}

			CellElement[] cellElements = oldRow.getCellElements();
			for (int s = 0; s < cellElements.length; s++) {
				CellElement cellElement = cellElements[s];
				if (cellElement == null) {
					continue;
				}
				Object value = cellElement.getValue();
				if (value instanceof Formula) {
					// The first character of the stored content is dropped before the text is
					// scanned for aggregate names.
					String formula = ((Formula) value).getContent().substring(1);
					collectFunctionList(formula);
				}

				try {
					// Clones the template cell and derives it at the band-relative row, so the
					// stored template is independent of the source cell.
					cellElement = (CellElement) cellElement.clone();
					CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
					reportHeaderCellElementList.add(newCellElement);
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
				}

			}

		}


		//pageHeader
		rowCount = groupReport.getPageHeaderRowCount();
		for (int row = 0; row < rowCount; row++) {

			rowIndex++;
			defaultPageHeaderRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

			CellElementRow oldRow = GroupReportHelper.getPageHeaderCERow(groupReport, row);
			if (oldRow == null) {
				continue;
			}

			CellElement[] cellElements = oldRow.getCellElements();
			for (int s = 0; s < cellElements.length; s++) {
				CellElement cellElement = cellElements[s];
				if (cellElement == null) {
					continue;
				}
				Object value = cellElement.getValue();
				if (value instanceof Formula) {
					String formula = ((Formula) value).getContent().substring(1);
					collectFunctionList(formula);
				}

				try {
					cellElement = (CellElement) cellElement.clone();
					CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
					pageHeaderCellElementList.add(newCellElement);
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
				}

			}

		}

		//group 文件头
		if (groupColumnIndices != null && groupColumnIndices.length > 0) {
			// Group headers are scanned in groupColumnIndices order, so their heights follow that
			// order in the shared height list.
			for (int i = 0; i < groupColumnIndices.length; i++) {

				int groupColumnIndex = groupColumnIndices[i];

				rowCount = groupReport.getGroupHeaderRowCount(groupColumnIndex);
				DoubleList rowHeightList = new DoubleList();
				List cellElementList = new ArrayList();

				for (int row = 0; row < rowCount; row++) {

					rowIndex++;
					rowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

					CellElementRow oldRow = GroupReportHelper.getGroupHeaderCERow(groupReport, groupColumnIndex, row);
					if (oldRow == null) {
						continue;
					}

					CellElement[] cellElements = oldRow.getCellElements();
					for (int s = 0; s < cellElements.length; s++) {
						CellElement cellElement = cellElements[s];
						if (cellElement == null) {
							continue;
						}

						Object value = cellElement.getValue();
						if (value instanceof Formula) {
							String formula = ((Formula) value).getContent().substring(1);
							collectFunctionList(formula);
						}

						try {
							cellElement = (CellElement) cellElement.clone();
							CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
							cellElementList.add(newCellElement);
						} catch (CloneNotSupportedException e) {
							FRCoreContext.log(e);
						}

					}

				}

				// Keyed by Integer column index, so two group levels on the same column would
				// share one entry, the later one replacing the earlier.
				defaultGroupHeaderRowHeightHash.put(
					new Integer(groupColumnIndex),
					rowHeightList);

				groupHeaderCellElementHash.put(new Integer(groupColumnIndex), cellElementList);


			}
		}      	


		//detail
		rowCount = groupReport.getDetailRowCount();
		// Detail cells are kept in one list whose entries are either a plain cell or a
		// column-reference wrapper.
		for (int row = 0; row < rowCount; row++) {

			rowIndex++;
			defaultDetailRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

			CellElementRow oldRow = GroupReportHelper.getDetailCERow(groupReport, row);
			if (oldRow == null) {
				continue;
			}

			CellElement[] cellElements = oldRow.getCellElements();
			for (int s = 0; s < cellElements.length; s++) {
				CellElement cellElement = cellElements[s];
				if (cellElement == null) {
					continue;
				}
				// On clone failure only a log entry is written, and the uncloned template cell is
				// used from here on.
				try{
					cellElement = (CellElement) cellElement.clone();
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
				}
				CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
				
				Object o = newCellElement;
				Object value = newCellElement.getValue();
				if (value != null && value instanceof Formula) {
					String formula = ((Formula) value).getContent().substring(1).trim(); // 去除前后空白字符 
					
					// An empty formula after trimming is neither matched to a column nor scanned.
					if (formula.length() > 0) {
						//公式只是列名时, 直接取该列的值
						for (int i = 0; i < columnNames.length; i++) {
							String columnName = columnNames[i];
							// A formula that is exactly a column name, or "$" plus it, becomes a
							// direct column reference, filled with the raw row value at output
							// instead of being evaluated; with columns [Region, Amount], "$Amount"
							// maps to index 1. The first match wins.
							if (ComparatorUtils.equals(columnName, formula) || ComparatorUtils.equals("$" + columnName, formula)) {
								o = new GroupFormulaColumnIndex(newCellElement, i);
								break;
							}
						}
					}		
					
					// Only formulas that are not a bare column reference are scanned for aggregate
					// names.
					if ( !(o instanceof GroupFormulaColumnIndex)) {
						//收集公式
						collectFunctionList(formula); 
					}			
				}
				
				orgDetailElementList.add(o);
			}

		}
		
		
		Collections.sort(orgDetailElementList, CellElementComparator.getRowFirstComparator());
		
		
		
		//groupFooter
		if (groupColumnIndices != null && groupColumnIndices.length > 0) {
			// Group footers are scanned innermost level first, so their heights are consumed from
			// the shared list in that order.
			for (int i = groupColumnIndices.length - 1; i >= 0; i--) {

				int groupColumnIndex = groupColumnIndices[i];

				rowCount = groupReport.getGroupFooterRowCount(groupColumnIndex);
				DoubleList rowHeightList = new DoubleList();
				List cellElementList = new ArrayList();

				for (int row = 0; row < rowCount; row++) {

					rowIndex++;
					rowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

					CellElementRow oldRow = GroupReportHelper.getGroupFooterCERow(groupReport, groupColumnIndex, row);
					if (oldRow == null) {
						continue;
					}

					CellElement[] cellElements = oldRow.getCellElements();
					for (int s = 0; s < cellElements.length; s++) {
						CellElement cellElement = cellElements[s];
						if (cellElement == null) {
							continue;
						}
						Object value = cellElement.getValue();
						if (value instanceof Formula) {
							String formula = ((Formula) value).getContent().substring(1);
							collectFunctionList(formula);
						}

						try {
							cellElement = (CellElement) cellElement.clone();
							CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
							cellElementList.add(newCellElement);
						} catch (CloneNotSupportedException e) {
							FRCoreContext.log(e);
						}

					}

				}

				defaultGroupFooterRowHeightHash.put(
					new Integer(groupColumnIndex),
					rowHeightList);

				groupFooterCellElementHash.put(new Integer(groupColumnIndex), cellElementList);

			}
		}      	


		//pageFooter
		rowCount = groupReport.getPageFooterRowCount();
		for (int row = 0; row < rowCount; row++) {

			rowIndex++;
			defaultPageFooterRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

			CellElementRow oldRow = GroupReportHelper.getPageFooterCERow(groupReport, row);
			if (oldRow == null) {
				continue;
			}

			CellElement[] cellElements = oldRow.getCellElements();
			for (int s = 0; s < cellElements.length; s++) {
				CellElement cellElement = cellElements[s];
				if (cellElement == null) {
					continue;
				}
				Object value = cellElement.getValue();
				if (value instanceof Formula) {
					String formula = ((Formula) value).getContent().substring(1);
					collectFunctionList(formula);
				}

				try {
					cellElement = (CellElement) cellElement.clone();
					CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
					pageFooterCellElementList.add(newCellElement);
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
				}

			}

		}

		//reportFooter
		rowCount = groupReport.getReportFooterRowCount();
		for (int row = 0; row < rowCount; row++) {

			rowIndex++;
			defaultReportFooterRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(rowIndex));

			CellElementRow oldRow = GroupReportHelper.getReportFooterCERow(groupReport, row);
			if (oldRow == null) {
				continue;
			}

			CellElement[] cellElements = oldRow.getCellElements();
			for (int s = 0; s < cellElements.length; s++) {
				CellElement cellElement = cellElements[s];
				if (cellElement == null) {
					continue;
				}
				Object value = cellElement.getValue();
				if (value instanceof Formula) {
					String formula = ((Formula) value).getContent().substring(1);
					collectFunctionList(formula);
				}
				try {
					cellElement = (CellElement) cellElement.clone();
					CellElement newCellElement = cellElement.deriveCellElement(cellElement.getColumn(), row);
					reportFooterCellElementList.add(newCellElement);
				} catch (CloneNotSupportedException e) {
					FRCoreContext.log(e);
				}
			}
		}


		// The template's sub and grand data functions are cloned only when summary columns exist.
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {

			//subSummary
			if (groupReport.getSubDataFunctions() != null && groupColumnIndices != null && groupReport.getSubDataFunctions() != null) { //cloneSummary
				// Allocated [summary][group] but filled with the group loop outside; each cell
				// gets its own clone, so each level accumulates independently under the shared
				// "$$" name.
				oldGroupSummaryArray = new NameFunction[summaryColumnIndices.length][groupColumnIndices.length];
				for(int i = 0; i < groupColumnIndices.length; i++){
					for(int j = 0; j < summaryColumnIndices.length; j++){
						int columnIndex = summaryColumnIndices[j];
						try {
							oldGroupSummaryArray[j][i] = new NameFunction("$$" + columnNames[columnIndex],
									(DataFunction) groupReport.getSubDataFunctions()[j].clone());
						} catch (CloneNotSupportedException e) {
							FRCoreContext.log(e);
						} 
					}
				}
			}
			//end subSummary


			//grandSummary

			if (groupReport.getGrandDataFunctions() != null) {
				//cloneSummary
				odlGrandSummarys = new NameFunction[summaryColumnIndices.length];
				// One grand accumulator per summary column, named "$$$" plus the column name, e.g.
				// "$$$Amount".
				for (int i = 0; i < summaryColumnIndices.length; i++) {
					int columnIndex = summaryColumnIndices[i];
					try {
						odlGrandSummarys[i] = new NameFunction("$$$" + columnNames[columnIndex],
								(DataFunction) groupReport.getGrandDataFunctions()[i].clone());
					} catch (CloneNotSupportedException e) {
						FRCoreContext.log(e);
					}
				}
				//end cloneSummary

				//cloneSummary
				oldPageSummarys = new NameFunction[summaryColumnIndices.length];
				// A separate clone of the same grand data function, so page and grand accumulate
				// independently under the same name.
				for(int i = 0; i < summaryColumnIndices.length; i++){
					int columnIndex = summaryColumnIndices[i];
					try {
						oldPageSummarys[i] = new NameFunction("$$$" + columnNames[columnIndex],
								(DataFunction) groupReport.getGrandDataFunctions()[i].clone());
					} catch (CloneNotSupportedException e) {
						FRCoreContext.log(e);
					}
				}
				//end cloneSummary

			}
			//end grandSummary
		}



		// Seeds the keyword variables before any band is evaluated; any failure is logged and
		// execution continues.
		try {
			//初始化
			calculator.set("$$groupDetail_number", new Integer(0));
			calculator.set("$$pageDetail_number", new Integer(0));
			calculator.set("$$detail_number", new Integer(0));
			// The page number starts from the settings' first page number.
			calculator.set("$$page_number", new Integer(groupReport.getReportSettings().getFirstPageNumber()));
			calculator.set("$$totalPage_number", "???"); //懒算
			calculator.set("$$isLastPage", new Boolean(false));

			//初始化
			if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
				for (int i = 0; i < summaryColumnIndices.length; i++) {
					// Both the "$$" and "$$$" names start at 0 so formulas see a value before any
					// accumulator publishes.
					calculator.set("$$" + columnNames[summaryColumnIndices[i]], new Integer(0));
					calculator.set("$$$" + columnNames[summaryColumnIndices[i]], new Integer(0));
				}
			}

		} catch (Exception e) {
			FRCoreContext.log(e);
		}


		//汇总
		resetGrandSummary();
		resetGroupSummary(0);
		resetPageSummary();
		//加载总计和组汇总默认值
		setGrandSummary();
		setGroupSummary();
		setPageSummary();

		// After this call the current array exists even if the table is empty; curRowIndex then
		// stays -1, which is what keeps the row loop below from running.
		getNextRowDataArray();
		if (curRowDataArray != null) {
			setColumnNameValue(curRowDataArray);
		}

		// Next free sheet row; each band adds its height-list size, so empty rows still advance
		// it.
		int rowOffset = 0; // 行偏移量

		//reportHeader
		for (int i = 0; i < reportHeaderCellElementList.size(); i++) {
			CellElement cellElement = (CellElement) reportHeaderCellElementList.get(i);
			ReportHelper.applyCellElementForPaint(calculator, cellElement);
			sheet.addCellElement(cellElement.deriveCellElement(cellElement.getColumn(), cellElement.getRow() + rowOffset), false);
		}

		for (int i = 0; i < defaultReportHeaderRowHeightList.size(); i++) {
			sheet.setRowHeight(rowOffset + i, defaultReportHeaderRowHeightList.get(i));
		}

		rowOffset += defaultReportHeaderRowHeightList.size();
		//end reportHeader

		//pageHeader && groupHeader
		if (curRowDataArray != null) {
			//fisrtPage
			for (int i = 0; i < pageHeaderCellElementList.size(); i++) {
				CellElement cellElement = (CellElement) pageHeaderCellElementList.get(i);
				// This band is written from a fresh copy, so the stored cell keeps its formula.
				CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement); //不将计算后的式子赋给自己
				sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement
						.getRow()
						+ rowOffset), false);
			}

			for (int i = 0; i < defaultPageHeaderRowHeightList.size(); i++) {
				sheet.setRowHeight(rowOffset + i, defaultPageHeaderRowHeightList.get(i));
			}
			rowOffset += defaultPageHeaderRowHeightList.size();
			//end fisrtPage
		}


		if (curRowDataArray != null) { 
			boolean isFirstRow = true;
			// The first pass uses row 0 already loaded by the earlier fetch; later passes fetch
			// the next row, and the loop ends when none remains. With three rows: pass 1 row 0,
			// pass 2 row 1, pass 3 row 2, then the fetch fails.
			while ((curRowIndex == 0 && isFirstRow) || getNextRowDataArray()) {

				// Rows after the first compare themselves against the previous row to decide
				// whether groups close.
				if (curRowIndex != 0) {					
					//groupFooter
					int ignoreColumnIndex = 0;
					// Finds the outermost level whose value changed, or groupColumnIndices.length
					// when none did. With groups [Region, City], same Region and a new City gives
					// 1, so only the City level closes and reopens.
					for (ignoreColumnIndex = 0; groupColumnIndices != null && ignoreColumnIndex < groupColumnIndices.length; ignoreColumnIndex++) {
						int ignoreColumn = groupColumnIndices[ignoreColumnIndex];
						if (!ComparatorUtils.equals(curRowDataArray[ignoreColumn], lastRowDataArray[ignoreColumn])) {
							groupDetail_number = 1;
							break;
						}
					}

					// Footers for the changed level and every inner level are written innermost
					// first, before the new row's values are published, so footer formulas still
					// see the previous group's values and totals.
					if (groupColumnIndices != null && ignoreColumnIndex != groupColumnIndices.length) {
						for (int i = groupColumnIndices.length - 1; i >= ignoreColumnIndex; i--) {

							int columnIndex = groupColumnIndices[i];

							List cellElementList = (List) groupFooterCellElementHash.get(new Integer(columnIndex));
							DoubleList rowHeightList = (DoubleList) defaultGroupFooterRowHeightHash.get(new Integer(columnIndex));

							for (int j = 0; cellElementList != null && j < cellElementList.size(); j++) {
								CellElement cellElement = (CellElement) cellElementList.get(j);
								CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
								sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement
										.getRow()
										+ rowOffset), false);
							}

							for (int r = 0; rowHeightList != null && r < rowHeightList.size(); r++) {
								sheet.setRowHeight(rowOffset + r, rowHeightList.get(r));
							}
							rowOffset += rowHeightList.size();
						}                 		
						// Only now are the new row's column values published, ready for the group
						// headers.
						setColumnNameValue(curRowDataArray);

						//汇总
						resetGroupSummary(ignoreColumnIndex);
						//加载总计和组汇总默认值
						setGroupSummary();
						//groupDetailNumber
						groupDetail_number = 1;
						// Publishes 1 so the reopened group's headers see the first row of the
						// group.
						setGroupDetailNumber();


						//groupHeader
						for (int i = ignoreColumnIndex; i < groupColumnIndices.length; i++) {

							int columnIndex = groupColumnIndices[i];

							List cellElementList = (List) groupHeaderCellElementHash.get(new Integer(columnIndex));
							DoubleList rowHeightList = (DoubleList) defaultGroupHeaderRowHeightHash.get(new Integer(columnIndex));

							for (int j = 0; cellElementList != null && j < cellElementList.size(); j++) {
								CellElement cellElement = (CellElement) cellElementList.get(j);
								CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
								sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement
										.getRow()
										+ rowOffset), false);
							}

							for (int r = 0; rowHeightList != null && r < rowHeightList.size(); r++) {
								sheet.setRowHeight(rowOffset + r, rowHeightList.get(r));
							}
							rowOffset += rowHeightList.size();
						}
						//end groupHeader
					} else {
						// No boundary crossed: only the column values change.
						setColumnNameValue(curRowDataArray);
					}

				} else {
					// The first row opens every group level, so all group headers are written.
					isFirstRow = false;
					setColumnNameValue(curRowDataArray);

					//groupHeader
					for (int i = 0; groupColumnIndices != null && i < groupColumnIndices.length; i++) {

						int columnIndex = groupColumnIndices[i];

						List cellElementList = (List) groupHeaderCellElementHash.get(new Integer(columnIndex));
						DoubleList rowHeightList = (DoubleList) defaultGroupHeaderRowHeightHash.get(new Integer(columnIndex));

						for (int j = 0; cellElementList != null && j < cellElementList.size(); j++) {
							CellElement cellElement = (CellElement) cellElementList.get(j);
							CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
							sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement
									.getRow()
									+ rowOffset), false);
						}

						for (int j = 0; rowHeightList != null && j < rowHeightList.size(); j++) {
							sheet.setRowHeight(rowOffset + j, rowHeightList.get(j));
						}
						rowOffset += rowHeightList.size();
					}
					//end groupHeader
				}
			
			
				//汇总的工作在这里进行
				setSummary();
				
				//汇总
				setDetailNumber();
				// Counters are published after the group logic so detail cells see the values for
				// this row.
				setGroupDetailNumber();
				setPageDetailNumber();

				//detail
				for (int i = 0; i < orgDetailElementList.size(); i++) {
					Object o = orgDetailElementList.get(i);
					CellElement cellElement = null;
					//直接使用当前行该列的值
					if (o instanceof GroupFormulaColumnIndex) {
						GroupFormulaColumnIndex groupFormulaColumnIndex = (GroupFormulaColumnIndex) o;
						cellElement = groupFormulaColumnIndex.getCellElement();
						// The raw value is written onto the stored template cell itself, which is
						// then copied for output, so the template carries the last row's value.
						cellElement.setValue(curRowDataArray[groupFormulaColumnIndex.getColumnIndex()]);
					} else if (o instanceof CellElement) {
						//根据Calculator中的session来初始化
						cellElement = (CellElement) o;
					} else {
						continue;
					}
					// Each detail cell is a fresh copy evaluated against the calculator's state
					// for this row.
					CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
					sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(),
							newCellElement.getRow() + rowOffset), false);
				}


				for (int j = 0; defaultDetailRowHeightList != null && j < defaultDetailRowHeightList.size(); j++) {
					sheet.setRowHeight(rowOffset + j, defaultDetailRowHeightList.get(j));
				}
				// Detail height is added per row, so N data rows take N times the detail band's
				// height.
				rowOffset += defaultDetailRowHeightList.size();


			}
		}    	


		//endGroupFooter
		if (groupColumnIndices != null) {
			// Closes every group level innermost first with the last group's totals; this runs
			// whenever grouping columns exist, even if no data row was read.
			for (int i = groupColumnIndices.length - 1; i >= 0; i--) {

				int columnIndex = groupColumnIndices[i];

				List cellElementList = (List) groupFooterCellElementHash.get(new Integer(columnIndex));
				DoubleList rowHeightList = (DoubleList) defaultGroupFooterRowHeightHash.get(new Integer(columnIndex));

				for (int j = 0; cellElementList != null && j < cellElementList.size(); j++) {
					CellElement cellElement = (CellElement) cellElementList.get(j);
					CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
					sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement
							.getRow()
							+ rowOffset), false);
				}

				for (int r = 0; rowHeightList != null && r < rowHeightList.size(); r++) {
					sheet.setRowHeight(rowOffset + r, rowHeightList.get(r));
				}
				rowOffset += rowHeightList.size();

			}
		}
		//endGroupFooter

		//endPageFooter
		for (int j = 0; j < pageFooterCellElementList.size(); j++) {
			CellElement cellElement = (CellElement) pageFooterCellElementList.get(j);
			CellElement newCellElement = ReportHelper.cloneCellElementForPaint(calculator, cellElement);
			sheet.addCellElement(newCellElement.deriveCellElement(newCellElement.getColumn(), newCellElement.getRow()
					+ rowOffset), false);
		}

		for (int j = 0; j < defaultPageFooterRowHeightList.size(); j++) {
			sheet.setRowHeight(rowOffset + j, defaultPageFooterRowHeightList.get(j));
		}
		rowOffset += defaultPageFooterRowHeightList.size();
		//end endPageFooter

		//reportFooter
		for (int j = 0; j < reportFooterCellElementList.size(); j++) {
			CellElement cellElement = (CellElement) reportFooterCellElementList.get(j);
			ReportHelper.applyCellElementForPaint(calculator, cellElement);
			sheet.addCellElement(cellElement.deriveCellElement(cellElement.getColumn(), cellElement.getRow()
					+ rowOffset), false);
		}

		for (int j = 0; j < defaultReportFooterRowHeightList.size(); j++) {
			sheet.setRowHeight(rowOffset + j, defaultReportFooterRowHeightList.get(j));
		}
		//end reportFooter



		List cellElementList = new ArrayList();
		// Collects every cell on the sheet so the whole set can go through the vertical merge step
		// at once.
		Iterator cellElementItr = sheet.cellIterator();
		while (cellElementItr.hasNext()) {
			cellElementList.add(cellElementItr.next());
		} 

		// Whatever the list holds after GroupReportHelper.mergeSameValueCellVertically becomes the
		// sheet's full cell set.
		GroupReportHelper.mergeSameValueCellVertically(cellElementList);

		// The sheet is emptied first so only the merged list's cells remain.
		sheet.removeAllCellElements();
		for (int i = 0, size = cellElementList.size(); i < size; i++) {
			sheet.addCellElement((CellElement) cellElementList.get(i));
		}

		try {
			// A failure to release is printed and swallowed; the sheet is still returned.
			tableData.release();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return sheet;
	}

	/**
	 * Moves to the next row: copies the current values into lastRowDataArray, then loads row
	 * curRowIndex+1. Returns false without moving the index or counters when no such row exists or
	 * reading throws; an exception is logged and treated as end of data.
	 */
	private boolean getNextRowDataArray() {

		int columnCount = columnNames.length;

		// The first call only allocates; lastRowDataArray stays null until the second call, which
		// is why the first-row branch never compares rows.
		if (curRowDataArray == null) {
			curRowDataArray = new Object[columnCount];
		} else {
			if (lastRowDataArray == null) {
				lastRowDataArray = new Object[columnCount];
			}
			// A copy, not a shared reference, so the comparison with the previous row still works
			// after the current array is overwritten.
			System.arraycopy(curRowDataArray, 0, lastRowDataArray, 0, curRowDataArray.length);
		}

		try {
			if (tableData.hasRow(curRowIndex + 1)) {
				for (int i = 0; i < columnCount; i++) {
					curRowDataArray[i] = tableData.getValueAt(curRowIndex + 1, i);
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			FRCoreContext.log(e);
			return false;
		}

		// The index and the three counters advance only after a full row has been read.
		curRowIndex++;
		detail_number++;
		groupDetail_number++;
		pageDetail_number++;

		return true;
	}




	/**
	 * Scans one formula for aggregate names over the summary columns and registers a NameFunction
	 * for each distinct one in the matching list: page for XxxOf<col>(Page), group for
	 * XxxOf<col>(G:<group>), grand for a bare XxxOf<col>. Seven kinds are recognised, from Sum to
	 * None, each with its own function class.
	 */
	private void collectFunctionList(String formula) {
		if (summaryColumnIndices == null) {
			return;
		}
		// Quick exit: every recognised name contains "Of".
		if (!formula.matches(".*Of.*")) {
			return;
		}
		// Page forms are matched literally using \Q...\E quoting, so brackets in the name are not
		// treated as regex syntax.
		if (formula.matches(".*\\Q(Page)\\E.*")) {
			for (int s = 0; s < summaryColumnIndices.length; s++) {
				int summaryColumnIndex = summaryColumnIndices[s];
				String columnName = columnNames[summaryColumnIndex];
				if (formula.matches(".*\\QSumOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("SumOf" + columnName + "(Page)", new SumFunction()));
				}
				if (formula.matches(".*\\QAvgOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("AvgOf" + columnName + "(Page)", new AverageFunction()));
				}
				if (formula.matches(".*\\QCountOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
							pageNameFunctions[s],
							new NameFunction("CountOf" + columnName + "(Page)", new CountFunction()));
					}
				if (formula.matches(".*\\QMaxOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("MaxOf" + columnName + "(Page)", new MaxFunction()));
				}
				if (formula.matches(".*\\QMinOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("MinOf" + columnName + "(Page)", new MinFunction()));
				}
				if (formula.matches(".*\\QDateOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("DateOf" + columnName + "(Page)", new DateFunction()));
				}
				if (formula.matches(".*\\QNoneOf" + columnName + "(Page)\\E.*")) {
					addNameFunctionToList(
						pageNameFunctions[s],
						new NameFunction("NoneOf" + columnName + "(Page)", new NoneFunction()));
				}
			}
		}

		// Each summary column is tried against each group level; with summary Amount and group
		// Region, "SumOfAmount(G:Region)" lands in groupNameFunctionsArray[s][g] for that pair.
		if (formula.matches(".*\\Q(G:\\E.*")) {
			for (int s = 0; s < summaryColumnIndices.length; s++) {
				int summaryColumnIndex = summaryColumnIndices[s];

				for (int g = 0; g < groupColumnIndices.length; g++) {

					int groupColumnIndex = groupColumnIndices[g];

					List groupNameFunctionList = groupNameFunctionsArray[s][g];

					String columnName = columnNames[summaryColumnIndex];
					String groupName = columnNames[groupColumnIndex];

					if (formula.matches(".*\\QSumOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("SumOf" + columnName + "(G:" + groupName + ")", new SumFunction()));
					}
					if (formula.matches(".*\\QAvgOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("AvgOf" + columnName + "(G:" + groupName + ")", new AverageFunction()));
					}
					if (formula.matches(".*\\QCountOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
								groupNameFunctionList,
								new NameFunction("CountOf" + columnName + "(G:" + groupName + ")", new CountFunction()));
						}
					if (formula.matches(".*\\QMaxOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("MaxOf" + columnName + "(G:" + groupName + ")", new MaxFunction()));
					}
					if (formula.matches(".*\\QMinOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("MinOf" + columnName + "(G:" + groupName + ")", new MinFunction()));
					}
					if (formula.matches(".*\\QDateOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("DateOf" + columnName + "(G:" + groupName + ")", new DateFunction()));
					}
					if (formula.matches(".*\\QNoneOf" + columnName + "(G:" + groupName + ")\\E.*")) {
						addNameFunctionToList(
							groupNameFunctionList,
							new NameFunction("NoneOf" + columnName + "(G:" + groupName + ")", new NoneFunction()));
					}

				}

			}
		}

		// Grand names use word boundaries; because "(" after the column name is a boundary,
		// "SumOfAmount(G:Region)" also registers a grand SumOfAmount.
		for (int s = 0; s < summaryColumnIndices.length; s++) {
			List grandNameFunctionList = grandNameFunctions[s];
			int summaryColumnIndex = summaryColumnIndices[s];
			String columnName = columnNames[summaryColumnIndex];

			if (formula.matches(".*\\bSumOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("SumOf" + columnName, new SumFunction()));
			}
			if (formula.matches(".*\\bAvgOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("AvgOf" + columnName, new AverageFunction()));
			}
			if (formula.matches(".*\\bCountOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
						grandNameFunctionList,
						new NameFunction("CountOf" + columnName, new CountFunction()));
				}
			if (formula.matches(".*\\bMaxOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("MaxOf" + columnName, new MaxFunction()));
			}
			if (formula.matches(".*\\bMinOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("MinOf" + columnName, new MinFunction()));
			}
			if (formula.matches(".*\\bDateOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("DateOf" + columnName, new DateFunction()));
			}
			if (formula.matches(".*\\bNoneOf" + columnName + "\\b.*")) {
				addNameFunctionToList(
					grandNameFunctionList,
					new NameFunction("NoneOf" + columnName, new NoneFunction()));
			}

		}
	}

	/**
	 * Adds the function only when no entry in the list already has the same name, so many cells
	 * using one aggregate share a single accumulator, the first registered.
	 */
	private void addNameFunctionToList(List list, NameFunction nameFunction) {
		if (list == null) {
			list = new ArrayList();
		}

		// A linear scan comparing names with equals; lists stay small, at most seven names per
		// summary and scope.
		boolean contained = false;
		for (int i = 0; i < list.size(); i++) {
			NameFunction originFunction = (NameFunction) list.get(i);
			if (originFunction.getName().equals(nameFunction.getName())) {
				contained = true;
				break;
			}
		}

		if (!contained) {
			list.add(nameFunction);
		}
	}


	/**
	 * Publishes each column value under its bare name and under "$" plus it; the array must be at
	 * least as long as columnNames. A failure is logged and the remaining columns are still set.
	 */
	private void setColumnNameValue(Object[] objectArray) {
		for (int i = 0; i < columnNames.length; i++) {
			try {
				calculator.set(columnNames[i], objectArray[i]);
				calculator.set("$" + columnNames[i], objectArray[i]);
			} catch (Exception e) {
				FRCoreContext.log(e);
			}
		}
	}
	/**
	 * Feeds the current row's value of each summary column into every accumulator: all group
	 * levels, legacy group, grand, legacy grand, page and legacy page. It then republishes group,
	 * page and grand in that order, so for shared "$$$" names the grand result is set last.
	 */
	private void setSummary() {
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for (int s = 0; s < summaryColumnIndices.length; s++) {

				int summaryColumnIndex = summaryColumnIndices[s];

				if (groupColumnIndices != null && groupColumnIndices.length > 0) {
					for (int g = 0; g < groupColumnIndices.length; g++) {
						//加入组汇总
						List groupNameFunctionList = groupNameFunctionsArray[s][g];

						for (int j = 0; groupNameFunctionList != null && j < groupNameFunctionList.size(); j++) {
							NameFunction nameFunction = (NameFunction) groupNameFunctionList.get(j);
							nameFunction.getFunction().addData(curRowDataArray[summaryColumnIndex]);
						}
					}
					//旧组汇总
					if (oldGroupSummaryArray != null) {
						for (int g = 0; g < groupColumnIndices.length; g++) {
							oldGroupSummaryArray[s][g].getFunction().addData(curRowDataArray[summaryColumnIndex]);
						}
					}
				}

				List grandNameFunctionList = grandNameFunctions[s];
				List pageNameFunctionList = pageNameFunctions[s];
				for (int j = 0; grandNameFunctionList != null && j < grandNameFunctionList.size(); j++) {
					NameFunction nameFunction = (NameFunction) grandNameFunctionList.get(j);
					nameFunction.getFunction().addData(curRowDataArray[summaryColumnIndex]);
				}
				
				//旧总计汇总
				if (odlGrandSummarys != null) {
					odlGrandSummarys[s].getFunction().addData(curRowDataArray[summaryColumnIndex]);
				}

				for (int j = 0; pageNameFunctionList != null && j < pageNameFunctionList.size(); j++) {
					NameFunction nameFunction = (NameFunction) pageNameFunctionList.get(j);
					nameFunction.getFunction().addData(curRowDataArray[summaryColumnIndex]);
				}
				//旧页汇总
				if (oldPageSummarys != null) {
					oldPageSummarys[s].getFunction().addData(curRowDataArray[summaryColumnIndex]);
				}

			}
		}

		setGroupSummary();
		setPageSummary();
		setGrandSummary();
		
	}

	//设置默认值
	private void setPageSummary() {
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for(int i = 0; i < summaryColumnIndices.length; i++) {
				List nameFunctionList = pageNameFunctions[i];
				for (int j=0; nameFunctionList != null && j<nameFunctionList.size(); j++){
					NameFunction nameFunction = (NameFunction) nameFunctionList.get(j);
					try {
						calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
					} catch (Exception e) {
						FRCoreContext.log(e);
					}
				}
			}
		}
		
		//旧汇总
		compatePageSummary();
		
	}
	
	//重置为0
	private void resetPageSummary() {
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for(int i = 0; i < summaryColumnIndices.length; i++) {
				List nameFunctionList = pageNameFunctions[i];
				for (int j=0; nameFunctionList != null && j<nameFunctionList.size(); j++){
					NameFunction nameFunction = (NameFunction) nameFunctionList.get(j);
					nameFunction.getFunction().reset();
				}
			}
		}
		//旧汇总
		resetCompatePageSummary();
	}
	
	/**
	 * Publishes every group-level result across all levels, then the legacy group values; does
	 * nothing without grouping columns.
	 */
	private void setGroupSummary() {
		if (groupColumnIndices == null) {
			return;
		}

		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for (int s = 0; s < summaryColumnIndices.length; s++) {
				for (int g = 0; g < groupColumnIndices.length; g++) {
					List groupNameFunctionList = groupNameFunctionsArray[s][g];
					for (int j=0; groupNameFunctionList != null && j<groupNameFunctionList.size(); j++){
						NameFunction nameFunction = (NameFunction) groupNameFunctionList.get(j);
						try {
							calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
						} catch (Exception e) {
							FRCoreContext.log(e);
						}
					}
				}
			}
		}

		//旧汇总
		compateGroupSummary();
	}

	/**
	 * Clears accumulators for level ignoreColumnIndex and every inner level; 0 clears them all.
	 */
	private void resetGroupSummary(int ignoreColumnIndex) {
		if (groupColumnIndices == null) {
			return;
		}

		//重置从ignoreColumnIndex开始的各组汇总
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for (int s = 0; s < summaryColumnIndices.length; s++) {
				for (int g = ignoreColumnIndex; g < groupColumnIndices.length; g++) {
					List groupNameFunctionList = groupNameFunctionsArray[s][g];
					for (int j = 0; groupNameFunctionList != null && j < groupNameFunctionList.size(); j++) {
						NameFunction nameFunction = (NameFunction) groupNameFunctionList.get(j);
						nameFunction.getFunction().reset();
					}
				}
			}
		}
		
		//旧汇总
		resetCompateGroupSummary(ignoreColumnIndex);
	}
	
	
	//设置默认值
	private void setGrandSummary() {
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for(int i = 0; i < summaryColumnIndices.length; i++) {
				List nameFunctionList = grandNameFunctions[i];
				for (int j=0; nameFunctionList != null && j<nameFunctionList.size(); j++){
					NameFunction nameFunction = (NameFunction) nameFunctionList.get(j);
					try {
						calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
					} catch (Exception e) {
						FRCoreContext.log(e);
					}
				}
			}
		}
		//旧汇总
		compateGrandSummary();
		
	}
	
	//重置为0
	private void resetGrandSummary() {
		if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
			for(int i = 0; i < summaryColumnIndices.length; i++) {
				List nameFunctionList = grandNameFunctions[i];
				for (int j=0; nameFunctionList != null && j<nameFunctionList.size(); j++){
					NameFunction nameFunction = (NameFunction) nameFunctionList.get(j);
					nameFunction.getFunction().reset();
				}
			}
		}
		//旧汇总
		resetCompateGrandSummary();
		
	}
	
	/**
	 * Returns early in the two cases where oldPageSummarys is never built.
	 */
	private void compatePageSummary() {
		if (groupReport.getGrandDataFunctions() == null) {
			return;
		}
		if (summaryColumnIndices == null) {
			return;
		}

		// Null entries are those whose clone failed, and they are skipped.
		for (int s = 0; s < oldPageSummarys.length; s++) {
			NameFunction nameFunction = oldPageSummarys[s];
			if (nameFunction != null) {
				try {
					calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}
	}
	
	/**
	 * Clears every legacy page accumulator under the same guards as compatePageSummary.
	 */
	private void resetCompatePageSummary() {
		if (groupReport.getGrandDataFunctions() == null) {
			return;
		}
		if (summaryColumnIndices == null) {
			return;
		}

		for (int i = 0; i < oldPageSummarys.length; i++) {
			NameFunction nameFunction = oldPageSummarys[i];
			if (nameFunction != null) {
				nameFunction.getFunction().reset();
			}
		}
		
	}
	
	
	/**
	 * Publishes each legacy grand result under its "$$$" name, skipping entries whose clone
	 * failed.
	 */
	private void compateGrandSummary() {
		if (groupReport.getGrandDataFunctions() == null) {
			return;
		}
		if (summaryColumnIndices == null) {
			return;
		}

		for (int s = 0; s < odlGrandSummarys.length; s++) {
			NameFunction nameFunction = odlGrandSummarys[s];
			if (nameFunction != null) {
				try {
					calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}
	}
	
	/**
	 * Clears every legacy grand accumulator under the same guards as compateGrandSummary.
	 */
	private void resetCompateGrandSummary() {
		if (groupReport.getGrandDataFunctions() == null) {
			return;
		}
		if (summaryColumnIndices == null) {
			return;
		}

		for (int i = 0; i < odlGrandSummarys.length; i++) {
			NameFunction nameFunction = odlGrandSummarys[i];
			if (nameFunction != null) {
				nameFunction.getFunction().reset();
			}
		}
	}
	
	/**
	 * Publishes legacy group results summary by summary, levels outer to inner; since all levels
	 * of a column share one "$$" name, the innermost level's result is the one left. With groups
	 * [Region, City], "$$Amount" ends holding the City-level total.
	 */
	private void compateGroupSummary() {
		if (groupReport.getSubDataFunctions() == null) {
			return;
		}

		if (summaryColumnIndices == null) {
			return;
		}

		for (int i = 0; i < oldGroupSummaryArray.length; i++) {
			NameFunction[] nameFunctionArray = oldGroupSummaryArray[i];
			for (int j = 0; j < nameFunctionArray.length; j++) {
				NameFunction nameFunction = nameFunctionArray[j];
				if (nameFunction != null) {
					try {
						calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
					} catch (Exception e) {
						FRCoreContext.log(e);
					}
				}

			}
		}
	}
	
	/**
	 * Clears legacy group accumulators from level ignoreColumnIndex inward, matching
	 * resetGroupSummary for the named ones.
	 */
	private void resetCompateGroupSummary(int ignoreColumnIndex) {
		if (groupReport.getSubDataFunctions() == null) {
			return;
		}

		if (summaryColumnIndices == null) {
			return;
		}

		// oldGroupSummaryArray[汇总列][分组列], 只重置从ignoreColumnIndex开始的分组
		for (int s = 0; s < oldGroupSummaryArray.length; s++) {
			NameFunction[] nameFunctionArray = oldGroupSummaryArray[s];
			for (int j = ignoreColumnIndex; j < nameFunctionArray.length; j++) {
				NameFunction nameFunction = nameFunctionArray[j];
				if (nameFunction != null) {
					nameFunction.getFunction().reset();
				}
			}
		}
	}
	
	//接下来三个函数是为了各种关键字的需要
	private void setDetailNumber() {
		// Publishes the number of rows read so far, so the row at index 0 shows 1.
		try {
			calculator.set("$$detail_number", new Integer(detail_number));
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
	}

	private void setGroupDetailNumber() {
		// Counts rows in the current group: incremented on each fetch, then forced to 1 at a
		// boundary. Rows A, A, B give 1, 2, 1.
		try {
			calculator.set("$$groupDetail_number", new Integer(groupDetail_number));
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
	}
	private void setPageDetailNumber() {
		// Incremented on each fetch and not reset anywhere in this class, so it runs in step with
		// detail_number.
		try {
			calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
	}


}
