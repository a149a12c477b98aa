/*
 * Collects the cells and row heights of one run of report pages, appending bands one below
 * another. Each add method shifts incoming cells down by the number of rows already in
 * rowHeightList and then appends that band's heights, so the call order fixes each band's vertical
 * position. Report and page header cells are cloned before shifting; other bands go through
 * deriveCellElement only. check tells whether anything besides page header and footer cells was
 * added.
 */
package com.fr.report.core;

import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.DoubleList;
import com.fr.report.CellElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupReportPageList implements Cloneable, Serializable{
    private List reportPageList;//分页列表
    private Object[] firstRowDataArray;//第一行的数据
    private DoubleList rowHeightList = new DoubleList();//总的行高度
    private List cellElementList = new ArrayList();//单元格列表
    private List pageHeaderCellElementList;//每页的头在此分页的CellElementlist
    private List pageFooterCellElementList;//每页的尾在此分页的CellElementlist
    private List reportHeaderCellElementList;//报表头
    private int detailRowNumber = 0;//明细行数
    private int firstPageNumber = 0;//第一页的页码
    /**
     * Stored from the constructor and only read back through its getter.
     */
    private int totalPageNumberIndex = 0;

	public GroupReportPageList(List pageList, Object[] firstRowDataArray, int firstPageNumber, int totalPageNumberIndex) {
		this.reportPageList = pageList;
		this.firstRowDataArray = firstRowDataArray;
		this.firstPageNumber = firstPageNumber;
		this.totalPageNumberIndex = totalPageNumberIndex;
	}
	
	/**
	 * The offset is read before the heights are appended. Example: with 5 rows held, a cell at row
	 * 1 is stored at row 6. The band's heights must come in the same call, or later bands get a
	 * wrong offset.
	 */
	public void addNormalCellElementList(List normalCellElementList,
			DoubleList rowHeightList) {
		int startRowIndex = this.rowHeightList.size();
		int length = normalCellElementList.size();
		for (int i = 0; i < length; i++) {
			CellElement cellElement = (CellElement) normalCellElementList.get(i);
			cellElement = cellElement.deriveCellElement(cellElement.getColumn(),
					startRowIndex + cellElement.getRow());
			this.cellElementList.add(cellElement);
		}
		this.rowHeightList.addAll(rowHeightList);
	}

	/**
	 * clone一个cellElementList出来，并按当前已有的行数偏移行索引
	 * 
	 * @param cellElementList
	 *            单元格列表
	 * @return List 返回修改rowIndex的后的cellElementList
	 */
	private List cloneModifyCellElementListRowIndex(List cellElementList) {
		// If clone fails, the exception is logged and the uncloned element is derived instead.
		int startRowIndex = this.rowHeightList.size();
		List list = new ArrayList();
		int length = cellElementList.size();
		for (int i = 0; i < length; i++) {
			CellElement cellElement = (CellElement) cellElementList.get(i);
			try {
				cellElement = (CellElement) cellElement.clone();
			} catch (CloneNotSupportedException e) {
				FRCoreContext.log(e);
			}
			cellElement = cellElement.deriveCellElement(cellElement.getColumn(),
					startRowIndex + cellElement.getRow());
			list.add(cellElement);
		}
		return list;
	}

	public void addReportHeaderCellElementList(List reportHeaderCellElementList,
			DoubleList reportHeaderHeightList) {
		// Skipped only when an argument is null; an empty height list is accepted and adds no
		// rows.
		if (reportHeaderCellElementList == null || reportHeaderHeightList == null) {
			return;
		}
		this.reportHeaderCellElementList = cloneModifyCellElementListRowIndex(reportHeaderCellElementList);
		this.cellElementList.addAll(this.reportHeaderCellElementList);
		this.rowHeightList.addAll(reportHeaderHeightList);
	}

	public void addPageHeaderCellElementList(List pageHeaderCellElementList,
			DoubleList pageHeaderHeightList) {
		// Unlike the report header, a page header with an empty height list adds nothing.
		if (pageHeaderCellElementList == null || pageHeaderHeightList == null
                || pageHeaderHeightList.size() == 0) {
			return;
		}
		this.pageHeaderCellElementList = cloneModifyCellElementListRowIndex(pageHeaderCellElementList);
		this.cellElementList.addAll(this.pageHeaderCellElementList);
		this.rowHeightList.addAll(pageHeaderHeightList);
	}

	public void addPageFooterCellElementList(List pageFooterCellElementList,
			DoubleList pageFooterHeightList) {
		// The stored footer list is the one passed in, with its original row indexes, not the
		// shifted cells added to cellElementList.
		addNormalCellElementList(pageFooterCellElementList, pageFooterHeightList);
		this.pageFooterCellElementList = pageFooterCellElementList;
	}

	public void addDetailCellElementList(List detailCellElementList,
			DoubleList rowHeightList) {
		if (detailCellElementList == null || rowHeightList == null) {
			return;
		}
		addNormalCellElementList(detailCellElementList, rowHeightList);
		// Counts calls, not rows: one detail block of three rows raises detailRowNumber by one.
		this.detailRowNumber++;
	}

	/**
	 * 是否能够输出，当除页头页尾外还有单元格时，才能进行输出操作
	 * 
	 * @return 当单元格数多于页头与页尾单元格数之和时，返回true
	 */
	public boolean check() {
		// Report header cells count as content here. Example: with 4 page header and 2 page footer
		// cells, 7 cells give true and 6 give false.
		return this.cellElementList.size() > ((this.pageHeaderCellElementList == null) ? 0
				: this.pageHeaderCellElementList.size())
						+ ((this.pageFooterCellElementList == null) ? 0
								: this.pageFooterCellElementList.size());
	}

	/**
	 * 获取此分页报表的高度
	 * 
	 * @return double 此分页报表的高度
	 */
	public double getRowHeight() {
		return rowHeightList.toSum();
	}
	
	/**
	 * Returns the live list, so edits by callers change getRowHeight and later row offsets.
	 */
	public DoubleList getRowHeightList() {
		return rowHeightList;
	}
	
    public int getFirstPageNumber() {
		return firstPageNumber;
	}
    
    public int getLastPageNumber(){
		// Example: first page 3 with four pages gives 6.
		return firstPageNumber + reportPageList.size() - 1;
    }

	public int getTotalPageNumberIndex() {
		return totalPageNumberIndex;
	}

	public Object[] getFirstRowDataArray() {
		return firstRowDataArray;
	}

	public List getReportHeaderCellElementList() {
		return reportHeaderCellElementList;
	}

	public List getPageHeaderCellElementList() {
		return pageHeaderCellElementList;
	}

	public List getCellElementList() {
		return cellElementList;
	}

	public int getDetailRowNumber() {
		return detailRowNumber;
	}

	public List getPageFooterCellElementList() {
		return pageFooterCellElementList;
	}

	public void setPageFooterCellElementList(List pageFooterCellElementList) {
		this.pageFooterCellElementList = pageFooterCellElementList;
	}

	public List getReportPageList() {
		return reportPageList;
	}

	public void setReportPageList(List list) {
		this.reportPageList = list;
	}

}
