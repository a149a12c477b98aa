/*
 * Declares every operation a report offers. These cover cell access and editing, rows and columns
 * with double-valued sizes, and float elements and their stacking. They also cover named table
 * data, attached attribute objects and per-page headers and footers, parameters with calculation
 * and printing, and listener registration. All methods are abstract here, so what a removal
 * returns or how overlap is decided is left to each implementation.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.NameSpace;
import com.fr.report.write.ValueVerifier;

import java.awt.print.PrinterException;
import java.io.Serializable;
import java.util.Iterator;

/**
 * A report: a grid of cell elements with float elements, row heights and column widths, its own
 * table data, settings, headers and footers, and the attributes for the web, writing back and
 * parameters. WorkSheet and GroupReport (through AbstractReport) and WorkBook implement it.
 */
public interface Report extends XMLable, Serializable {

	// Cells --------------------------------------------------------------

	public void addCellElement(CellElement cellElement);

	/**
	 * Adds the cell; when clear is true the cells it overlaps are removed first.
	 */
	public void addCellElement(CellElement cellElement, boolean clear);

	/**
	 * Coordinates are given column first, then row, as in `getCellValue` and `setCellValue`.
	 */
	public CellElement getCellElement(int column, int row);

	public CellElement getCellElement(String name);

	public Object getCellValue(int column, int row);

	public void setCellValue(int column, int row, Object value);

	public boolean removeCellElement(CellElement cellElement);

	public CellElement removeCellElement(int column, int row);

	public void removeAllCellElements();

	public Iterator cellIterator();

	public CellElement[] getColumn(int column);

	public CellElement[] getRow(int row);

	/**
	 * The cells that overlap the given area.
	 */
	public Iterator intersect(int column, int row, int columnSpan, int rowSpan);

	/**
	 * Unlike the cell accessors, `merge` takes rows before columns, so swapping argument pairs
	 * merges a different area.
	 */
	public void merge(int rowFrom, int rowTo, int columnFrom, int columnTo);

	// Rows and columns ---------------------------------------------------

	public int getRowCount();

	/**
	 * Counts and last indexes are separate methods, so callers should not assume one is derived
	 * from the other here.
	 */
	public int getColumnCount();

	public int getLastRow();

	public int getLastColumn();

	public void insertRow(int row);

	public void insertColumn(int column);

	public int removeRow(int row);

	public int removeColumn(int column);

	/**
	 * Ranges are given as a start and an end index, whereas `intersect` takes a start and a span.
	 */
	public int removeRowRange(int fromRow, int endRow);

	public int removeColumnRange(int fromColumn, int endColumn);

	/**
	 * Row heights and column widths are doubles, not whole pixels.
	 */
	public double getRowHeight(int row);

	public void setRowHeight(int row, double height);

	public double getColumnWidth(int column);

	public void setColumnWidth(int column, double width);

	public void shrinkToFitRowHeight();

	// Float elements -----------------------------------------------------

	public void addFloatElement(FloatElement element);

	public int getFloatElementCount();

	/**
	 * Float elements can be reached by index together with `getFloatElementCount`, or by name.
	 */
	public FloatElement getFloatElement(int index);

	public FloatElement getFloatElement(String name);

	/**
	 * Removing by name returns the element, while removing by instance returns a boolean.
	 */
	public FloatElement removeFloatElement(String name);

	public boolean removeFloatElement(FloatElement element);

	public void removeAllFloatElements();

	public void bringFloatElementToFront(FloatElement element);

	public void sendFloatElementToBack(FloatElement element);

	public void bringFloatElementForward(FloatElement element);

	public void sendFloatElementBackward(FloatElement element);

	// Table data ---------------------------------------------------------

	public Iterator getTableDataNameIterator();

	/**
	 * Table data is kept by name; `getTableDataNameIterator` lists the names that can be passed
	 * here.
	 */
	public TableData getTableData(String name);

	public void putTableData(String name, TableData tableData);

	public boolean renameTableData(String oldName, String newName);

	public void removeTableData(String name);

	public void clearAllTableData();

	// Attributes ---------------------------------------------------------

	public WorkBook getWorkBook();

	public void setWorkBook(WorkBook workBook);

	public NameSpace getNameSpace();

	public void setNameSpace(NameSpace nameSpace);

	public ReportSettings getReportSettings();

	public void setReportSettings(ReportSettings reportSettings);

	public ReportGUIAttr getReportGUIAttr();

	public void setReportGUIAttr(ReportGUIAttr reportGUIAttr);

	public ReportWebAttr getReportWebAttr();

	public void setReportWebAttr(ReportWebAttr reportWebAttr);

	public ReportWriteAttr getReportWriteAttr();

	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr);

	public ReportParameterAttr getReportParameterAttr();

	public void setReportParameterAttr(ReportParameterAttr reportParameterAttr);

	public ReportHF getHeader();

	/**
	 * Headers and footers are read with or without a page index, but they are set only per page
	 * index.
	 */
	public ReportHF getHeader(int reportPageIndex);

	public void setHeader(int reportPageIndex, ReportHF header);

	public ReportHF getFooter();

	public ReportHF getFooter(int reportPageIndex);

	public void setFooter(int reportPageIndex, ReportHF footer);

	public Object getTemporaryObject();

	public void setTemporaryObject(Object temporaryObject);

	public XMLable getXMLable();

	public void setXMLable(XMLable xmlable);

	public String getPaginateScript();

	public void setPaginateScript(String paginateScript);

	public boolean isAutoRecalculate();

	public void setAutoRecalculate(boolean autoRecalculate);

	// Parameters, calculation and output ---------------------------------

	/**
	 * All parameters the report needs: global, report, write and table data parameters.
	 */
	public Parameter[] getParameters() throws Exception;

	/**
	 * Unlike `getParameters`, this declares no checked exception.
	 */
	public Parameter[] getFormulaParameters();

	public void setFormulaParameters(Parameter[] parameters);

	public ValueVerifier[] checkFailedValueVerifiers();

	public void recalculate();

	/**
	 * Runs the report against its data and returns the executed report.
	 */
	public Report execute();

	/**
	 * The pages (ReportPage) of the executed report.
	 */
	public Iterator generateReportPageIterator();

	/**
	 * Each `print` overload adds one argument to the previous one: preview, printer name, then
	 * number of copies. Every one may throw `PrinterException`.
	 */
	public void print() throws PrinterException;

	public void print(boolean preview) throws PrinterException;

	public void print(boolean preview, String printerName) throws PrinterException;

	public void print(boolean preview, String printerName, int copyNumber) throws PrinterException;

	// Listeners ----------------------------------------------------------

	public void addCellElementListener(CellElementListener listener);

	/**
	 * Each listener kind has the same trio of add, remove and an array getter.
	 */
	public void removeCellElementListener(CellElementListener listener);

	public CellElementListener[] getCellElementListeners();

	public void addColumnListener(ColumnListener listener);

	public void removeColumnListener(ColumnListener listener);

	public ColumnListener[] getColumnListeners();

	public void addRowListener(RowListener listener);

	public void removeRowListener(RowListener listener);

	public RowListener[] getRowListeners();

	public void addColumnWidthListener(ColumnWidthListener listener);

	public void removeColumnWidthListener(ColumnWidthListener listener);

	public ColumnWidthListener[] getColumnWidthListeners();

	public void addRowHeightListener(RowHeightListener listener);

	public void removeRowHeightListener(RowHeightListener listener);

	public RowHeightListener[] getRowHeightListeners();
}
