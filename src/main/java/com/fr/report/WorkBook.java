/*
 * Groups several sheets, each a Report, under one template that itself acts as a Report. Two
 * parallel lists hold the sheets and their names, and two more hold named table data at matching
 * indexes. The parameter, web and name-space attributes belong to the workbook as a whole. Cell,
 * row, column, float element, settings and listener calls go to the sheet chosen by selectedIndex,
 * while calculation, paging, printing and verification walk every sheet in order. Before a sheet
 * computes parameters, executes or yields pages, the workbook copies its table data into that
 * sheet. XML reading and writing cover the workbook data first, then one element per sheet.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.IteratorChain;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.AbstractDatabase;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabase;
import com.fr.report.core.ParameterHelper;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.NameSpace;
import com.fr.report.write.ValueVerifier;

import java.awt.print.PrinterException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A template of several named reports (WorkSheet or GroupReport), the sheets. The workbook holds
 * the template-level data: the table data its sheets share, the parameters with the parameter
 * window and the web attributes. Everything that belongs to one sheet (cells, rows and columns,
 * float elements, page settings, headers and footers, write attributes, ...) is read from and
 * written to the selected sheet.
 */
public class WorkBook implements Report {

	/**
	 * Sheets in tab order, with each sheet's name at the same index in sheetNameList. The methods
	 * here append to both only through addReport, which keeps the two lists the same length.
	 */
	private List reportList = new ArrayList();
	private List sheetNameList = new ArrayList();
	/**
	 * Not checked against the sheet count when set; getSelectedReport clamps it on each read, so
	 * any int is accepted here.
	 */
	private int selectedIndex = 0;

	// template-level data
	private List tableDataNameList = new ArrayList();
	/**
	 * Table data by position, matching tableDataNameList index for index. Every method here that
	 * changes one list changes the other at the same index.
	 */
	private List tableDataList = new ArrayList();
	/**
	 * Starts non-null, but the setter accepts null; getFormulaParameters, setFormulaParameters,
	 * writeXML and clone each check for that.
	 */
	private ReportParameterAttr reportParameterAttr = new ReportParameterAttr();
	private ReportWebAttr reportWebAttr = new ReportWebAttr();
	/**
	 * Null until set. execute hands the same object to the executed workbook, and clone leaves the
	 * copy pointing at it as well.
	 */
	private NameSpace nameSpace = null;

	public WorkBook() {
	}

	// Sheets ---------------------------------------------------------------

	/**
	 * Adds a sheet named after its position ("Sheet1", "Sheet2", ...).
	 */
	public void addReport(Report report) {
		// Passing null makes the two-argument form derive the name from the current sheet count.
		addReport(null, report);
	}

	/**
	 * Adds a sheet; a null name is replaced by one after its position.
	 */
	public void addReport(String sheetName, Report report) {
		// A null sheet is dropped without notice, so neither list grows and the sheet count is
		// unchanged.
		if (report == null) {
			return;
		}
		if (sheetName == null) {
			// Counted from the sheets already held: with two sheets, the new one becomes Sheet3.
			// Names are not checked for duplicates, so a sheet explicitly named Sheet3 earlier
			// would leave two sheets with that name.
			sheetName = "Sheet" + (reportList.size() + 1);
		}
		reportList.add(report);
		sheetNameList.add(sheetName);
		// Each added sheet points back at the workbook that holds it; clone and execute go through
		// this method, so their sheets end up linked to the new workbook.
		report.setWorkBook(this);
	}

	public int getReportCount() {
		return reportList.size();
	}

	public Report getReport(int index) {
		// ArrayList throws IndexOutOfBoundsException for an index outside 0 to getReportCount()-1,
		// unlike getSelectedReport, which clamps.
		return (Report) reportList.get(index);
	}

	public String getSheetName(int index) {
		return (String) sheetNameList.get(index);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Stored as given; a negative or too large value is only corrected when the sheet is
		// looked up.
		this.selectedIndex = selectedIndex;
	}

	/**
	 * The selected sheet, or null when the workbook has none.
	 */
	public Report getSelectedReport() {
		if (reportList.isEmpty()) {
			return null;
		}
		// Clamps into the valid range: with three sheets, selectedIndex 5 gives min(5, 2) = 2, and
		// -1 gives max(0, -1) = 0.
		int index = Math.max(0, Math.min(selectedIndex, reportList.size() - 1));
		return (Report) reportList.get(index);
	}

	/**
	 * Puts the table data of the workbook into the sheet, except where the sheet has table data
	 * of that name itself: sheets look their table data up by name in themselves.
	 */
	private void applyTableData(Report report) {
		for (int i = 0; i < tableDataNameList.size(); i++) {
			String name = (String) tableDataNameList.get(i);
			// The sheet's own entry wins; only names the sheet lacks are filled in from the
			// workbook.
			if (report.getTableData(name) == null) {
				report.putTableData(name, (TableData) tableDataList.get(i));
			}
		}
	}

	// Template-level data -------------------------------------------------

	public Iterator getTableDataNameIterator() {
		// Iterates the live name list in insertion order; the table data for each name comes from
		// getTableData(name).
		return tableDataNameList.iterator();
	}

	public TableData getTableData(String name) {
		// Both lists share indexes, so the name's position locates its table data; an unknown name
		// gives null.
		int index = tableDataNameList.indexOf(name);
		return index == -1 ? null : (TableData) tableDataList.get(index);
	}

	/**
	 * A null table data removes the one of that name.
	 */
	public void putTableData(String name, TableData tableData) {
		// A null name is ignored entirely, so readTableDataMap skips a NameTableData element that
		// has no name attribute.
		if (name == null) {
			return;
		}
		int index = tableDataNameList.indexOf(name);
		if (tableData == null) {
			// Removing a name that is absent does nothing; both lists lose the same index, so they
			// stay aligned.
			if (index != -1) {
				tableDataNameList.remove(index);
				tableDataList.remove(index);
			}
		} else if (index != -1) {
			// Replacing keeps the entry's position, so the order that writeXML writes does not
			// change.
			tableDataList.set(index, tableData);
		} else {
			// New names go at the end of both lists.
			tableDataNameList.add(name);
			tableDataList.add(tableData);
		}
	}

	/**
	 * False when either name is null, no table data has the old name or the new name is taken.
	 */
	public boolean renameTableData(String oldName, String newName) {
		if (oldName == null || newName == null) {
			return false;
		}
		int index = tableDataNameList.indexOf(oldName);
		// Renaming a name to itself passes this check and returns true with nothing changed.
		// Renaming onto any other existing name is refused.
		if (index == -1 || (!oldName.equals(newName) && tableDataNameList.contains(newName))) {
			return false;
		}
		// Only the name changes; the table data at that index and its position are untouched.
		tableDataNameList.set(index, newName);
		return true;
	}

	public void removeTableData(String name) {
		// Same as putTableData with null, so an unknown name is a no-op.
		putTableData(name, null);
	}

	public void clearAllTableData() {
		tableDataNameList.clear();
		tableDataList.clear();
	}

	public ReportParameterAttr getReportParameterAttr() {
		return reportParameterAttr;
	}

	public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
		this.reportParameterAttr = reportParameterAttr;
	}

	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}

	public void setReportWebAttr(ReportWebAttr reportWebAttr) {
		this.reportWebAttr = reportWebAttr;
	}

	public NameSpace getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(NameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}

	/**
	 * The parameters of the workbook's parameter attribute.
	 */
	public Parameter[] getFormulaParameters() {
		if (reportParameterAttr == null) {
			return new Parameter[0];
		}
		// Builds a fresh array on each call, in the attribute's order; an attribute with no
		// parameters gives an empty array.
		Parameter[] parameters = new Parameter[reportParameterAttr.getParameterCount()];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = reportParameterAttr.getParameter(i);
		}
		return parameters;
	}

	public void setFormulaParameters(Parameter[] parameters) {
		// A null array keeps the current parameters, whereas an empty array clears them.
		if (parameters == null) {
			return;
		}
		if (reportParameterAttr == null) {
			// Recreates the attribute if it was set to null, so the parameters have somewhere to
			// go.
			reportParameterAttr = new ReportParameterAttr();
		}
		reportParameterAttr.clearParameters();
		for (int i = 0; i < parameters.length; i++) {
			reportParameterAttr.addParameter(parameters[i]);
		}
	}

	/**
	 * A workbook is not part of another workbook.
	 */
	public WorkBook getWorkBook() {
		// getWorkBook always returns null here and setWorkBook ignores its argument, so a workbook
		// records no holder even when passed to addReport.
		return null;
	}

	public void setWorkBook(WorkBook workBook) {
	}

	// Calculation and output ----------------------------------------------

	/**
	 * The parameters of the workbook followed by those of every sheet. Each sheet first gets the
	 * table data of the workbook, and the parameters of the workbook are added to those the sheet
	 * binds when it is executed, so one value set on them reaches every sheet.
	 */
	public Parameter[] getParameters() throws Exception {
		List workBookParameterList = new ArrayList();
		// Workbook parameters are collected once and kept apart, so they can be placed first in
		// the result and also appended to each sheet's own list.
		ParameterHelper.addReportParameterAttrToList(workBookParameterList, reportParameterAttr);

		List parameterList = new ArrayList(workBookParameterList);
		for (int i = 0; i < getReportCount(); i++) {
			Report report = getReport(i);
			// Done before the sheet's getParameters call, so the sheet already holds the
			// workbook's table data by name when it computes its parameters.
			applyTableData(report);
			Parameter[] parameters = report.getParameters();
			if (parameters == null) {
				// A sheet that returns null counts as having no parameters, so the helpers below
				// never get null.
				parameters = new Parameter[0];
			}
			ParameterHelper.addParametersToParameterList(parameterList, parameters);
			// Only AbstractReport sheets get the merged list, and only when the workbook has
			// parameters; other sheets keep what they bind themselves. For a sheet with a and b
			// and a workbook with p, the helper receives a and b first, then p is appended last.
			if (report instanceof AbstractReport && !workBookParameterList.isEmpty()) {
				List sheetParameterList = new ArrayList();
				ParameterHelper.addParametersToParameterList(sheetParameterList, parameters);
				sheetParameterList.addAll(workBookParameterList);
				((AbstractReport) report).allParameters = (Parameter[]) sheetParameterList.toArray(new Parameter[sheetParameterList.size()]);
			}
		}
		// An exception from any sheet's getParameters ends the loop and reaches the caller; sheets
		// before it have already received table data and merged parameters.
		return (Parameter[]) parameterList.toArray(new Parameter[parameterList.size()]);
	}

	/**
	 * Executes every sheet and returns a workbook of the executed sheets, with the same names and
	 * template-level data. Like the sheets themselves, the sheets of this workbook may be filled
	 * in place: execute a clone to keep the template.
	 */
	public Report execute() {
		WorkBook executed = new WorkBook();
		// The executed workbook shares these lists and attribute objects rather than copying them,
		// so adding or removing table data on either workbook changes both.
		executed.tableDataNameList = tableDataNameList;
		executed.tableDataList = tableDataList;
		executed.reportParameterAttr = reportParameterAttr;
		executed.reportWebAttr = reportWebAttr;
		executed.nameSpace = nameSpace;
		// Kept so the same position is selected after execution. If a sheet's execute returns
		// null, addReport drops it and later sheets move up one position.
		executed.selectedIndex = selectedIndex;
		for (int i = 0; i < getReportCount(); i++) {
			Report report = getReport(i);
			// Each sheet gets the table data just before its own execute, in sheet order.
			applyTableData(report);
			// The name is passed explicitly, so executed sheets keep their names instead of being
			// numbered; addReport links each executed sheet to the new workbook.
			executed.addReport(getSheetName(i), report.execute());
		}
		return executed;
	}

	/**
	 * The pages of all sheets, sheet after sheet.
	 */
	public Iterator generateReportPageIterator() {
		// All sheets receive table data and have their page iterators created up front, before the
		// first page is read.
		Iterator[] iterators = new Iterator[getReportCount()];
		for (int i = 0; i < iterators.length; i++) {
			Report report = getReport(i);
			applyTableData(report);
			iterators[i] = report.generateReportPageIterator();
		}
		return new IteratorChain(iterators);
	}

	public void recalculate() {
		for (int i = 0; i < getReportCount(); i++) {
			// Unlike execute and paging, this does not copy table data into the sheets first.
			getReport(i).recalculate();
		}
	}

	/**
	 * The failed verifiers of all sheets; null when no sheet has any.
	 */
	public ValueVerifier[] checkFailedValueVerifiers() {
		// Gathers failures in sheet order, and within a sheet in that sheet's order; sheets that
		// return null add nothing.
		List failedList = new ArrayList();
		for (int i = 0; i < getReportCount(); i++) {
			ValueVerifier[] failed = getReport(i).checkFailedValueVerifiers();
			if (failed != null) {
				for (int j = 0; j < failed.length; j++) {
					failedList.add(failed[j]);
				}
			}
		}
		if (failedList.isEmpty()) {
			// Null rather than an empty array when nothing failed, including for a workbook
			// without sheets.
			return null;
		}
		return (ValueVerifier[]) failedList.toArray(new ValueVerifier[failedList.size()]);
	}

	public void print() throws PrinterException {
		// Prints without a preview.
		print(false);
	}

	public void print(boolean preview) throws PrinterException {
		// Each print form builds a fresh page iterator, so every sheet receives the table data and
		// is paged again on each call.
		GraphHelper.print(generateReportPageIterator(), preview);
	}

	public void print(boolean preview, String printerName) throws PrinterException {
		GraphHelper.print(generateReportPageIterator(), preview, printerName);
	}

	public void print(boolean preview, String printerName, int copyNumber) throws PrinterException {
		GraphHelper.print(generateReportPageIterator(), preview, printerName, copyNumber);
	}

	// The selected sheet ----------------------------------------------------

	public void addCellElement(CellElement cellElement) {
		// Like every method in this section, it acts on the sheet that getSelectedReport returns.
		// With no sheets it does nothing, or gives null, zero or an empty result.
		Report report = getSelectedReport();
		if (report != null) {
			report.addCellElement(cellElement);
		}
	}

	public void addCellElement(CellElement cellElement, boolean clear) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addCellElement(cellElement, clear);
		}
	}

	public CellElement getCellElement(int column, int row) {
		Report report = getSelectedReport();
		return report == null ? null : report.getCellElement(column, row);
	}

	public CellElement getCellElement(String name) {
		Report report = getSelectedReport();
		return report == null ? null : report.getCellElement(name);
	}

	public Object getCellValue(int column, int row) {
		Report report = getSelectedReport();
		return report == null ? null : report.getCellValue(column, row);
	}

	public void setCellValue(int column, int row, Object value) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setCellValue(column, row, value);
		}
	}

	public boolean removeCellElement(CellElement cellElement) {
		Report report = getSelectedReport();
		return report != null && report.removeCellElement(cellElement);
	}

	public CellElement removeCellElement(int column, int row) {
		Report report = getSelectedReport();
		return report == null ? null : report.removeCellElement(column, row);
	}

	public void removeAllCellElements() {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeAllCellElements();
		}
	}

	public Iterator cellIterator() {
		Report report = getSelectedReport();
		// An empty iterator stands in for a missing sheet, so callers can loop without a null
		// check.
		return report == null ? Collections.EMPTY_LIST.iterator() : report.cellIterator();
	}

	public CellElement[] getColumn(int column) {
		Report report = getSelectedReport();
		return report == null ? new CellElement[0] : report.getColumn(column);
	}

	public CellElement[] getRow(int row) {
		Report report = getSelectedReport();
		return report == null ? new CellElement[0] : report.getRow(row);
	}

	public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
		Report report = getSelectedReport();
		return report == null ? Collections.EMPTY_LIST.iterator() : report.intersect(column, row, columnSpan, rowSpan);
	}

	public void merge(int rowFrom, int rowTo, int columnFrom, int columnTo) {
		Report report = getSelectedReport();
		if (report != null) {
			report.merge(rowFrom, rowTo, columnFrom, columnTo);
		}
	}

	public int getRowCount() {
		Report report = getSelectedReport();
		return report == null ? 0 : report.getRowCount();
	}

	public int getColumnCount() {
		Report report = getSelectedReport();
		return report == null ? 0 : report.getColumnCount();
	}

	public int getLastRow() {
		// With no sheets the count is 0, so this gives -1; a sheet with five rows gives 4.
		return getRowCount() - 1;
	}

	public int getLastColumn() {
		return getColumnCount() - 1;
	}

	public void insertRow(int row) {
		Report report = getSelectedReport();
		if (report != null) {
			report.insertRow(row);
		}
	}

	public void insertColumn(int column) {
		Report report = getSelectedReport();
		if (report != null) {
			report.insertColumn(column);
		}
	}

	public int removeRow(int row) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.removeRow(row);
	}

	public int removeColumn(int column) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.removeColumn(column);
	}

	public int removeRowRange(int fromRow, int endRow) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.removeRowRange(fromRow, endRow);
	}

	public int removeColumnRange(int fromColumn, int endColumn) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.removeColumnRange(fromColumn, endColumn);
	}

	public double getRowHeight(int row) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.getRowHeight(row);
	}

	public void setRowHeight(int row, double height) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setRowHeight(row, height);
		}
	}

	public double getColumnWidth(int column) {
		Report report = getSelectedReport();
		return report == null ? 0 : report.getColumnWidth(column);
	}

	public void setColumnWidth(int column, double width) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setColumnWidth(column, width);
		}
	}

	public void shrinkToFitRowHeight() {
		Report report = getSelectedReport();
		if (report != null) {
			report.shrinkToFitRowHeight();
		}
	}

	public void addFloatElement(FloatElement element) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addFloatElement(element);
		}
	}

	public int getFloatElementCount() {
		Report report = getSelectedReport();
		return report == null ? 0 : report.getFloatElementCount();
	}

	public FloatElement getFloatElement(int index) {
		return getSelectedReport().getFloatElement(index);
	}

	public FloatElement getFloatElement(String name) {
		Report report = getSelectedReport();
		return report == null ? null : report.getFloatElement(name);
	}

	public FloatElement removeFloatElement(String name) {
		Report report = getSelectedReport();
		return report == null ? null : report.removeFloatElement(name);
	}

	public boolean removeFloatElement(FloatElement element) {
		Report report = getSelectedReport();
		return report != null && report.removeFloatElement(element);
	}

	public void removeAllFloatElements() {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeAllFloatElements();
		}
	}

	public void bringFloatElementToFront(FloatElement element) {
		Report report = getSelectedReport();
		if (report != null) {
			report.bringFloatElementToFront(element);
		}
	}

	public void sendFloatElementToBack(FloatElement element) {
		Report report = getSelectedReport();
		if (report != null) {
			report.sendFloatElementToBack(element);
		}
	}

	public void bringFloatElementForward(FloatElement element) {
		Report report = getSelectedReport();
		if (report != null) {
			report.bringFloatElementForward(element);
		}
	}

	public void sendFloatElementBackward(FloatElement element) {
		Report report = getSelectedReport();
		if (report != null) {
			report.sendFloatElementBackward(element);
		}
	}

	public ReportSettings getReportSettings() {
		Report report = getSelectedReport();
		return report == null ? null : report.getReportSettings();
	}

	public void setReportSettings(ReportSettings reportSettings) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setReportSettings(reportSettings);
		}
	}

	public ReportGUIAttr getReportGUIAttr() {
		Report report = getSelectedReport();
		return report == null ? null : report.getReportGUIAttr();
	}

	public void setReportGUIAttr(ReportGUIAttr reportGUIAttr) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setReportGUIAttr(reportGUIAttr);
		}
	}

	public ReportWriteAttr getReportWriteAttr() {
		Report report = getSelectedReport();
		return report == null ? null : report.getReportWriteAttr();
	}

	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setReportWriteAttr(reportWriteAttr);
		}
	}

	public ReportHF getHeader() {
		Report report = getSelectedReport();
		return report == null ? null : report.getHeader();
	}

	public ReportHF getHeader(int reportPageIndex) {
		Report report = getSelectedReport();
		return report == null ? null : report.getHeader(reportPageIndex);
	}

	public void setHeader(int reportPageIndex, ReportHF header) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setHeader(reportPageIndex, header);
		}
	}

	public ReportHF getFooter() {
		Report report = getSelectedReport();
		return report == null ? null : report.getFooter();
	}

	public ReportHF getFooter(int reportPageIndex) {
		Report report = getSelectedReport();
		return report == null ? null : report.getFooter(reportPageIndex);
	}

	public void setFooter(int reportPageIndex, ReportHF footer) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setFooter(reportPageIndex, footer);
		}
	}

	public Object getTemporaryObject() {
		Report report = getSelectedReport();
		return report == null ? null : report.getTemporaryObject();
	}

	public void setTemporaryObject(Object temporaryObject) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setTemporaryObject(temporaryObject);
		}
	}

	public XMLable getXMLable() {
		Report report = getSelectedReport();
		return report == null ? null : report.getXMLable();
	}

	public void setXMLable(XMLable xmlable) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setXMLable(xmlable);
		}
	}

	public String getPaginateScript() {
		Report report = getSelectedReport();
		return report == null ? null : report.getPaginateScript();
	}

	public void setPaginateScript(String paginateScript) {
		Report report = getSelectedReport();
		if (report != null) {
			report.setPaginateScript(paginateScript);
		}
	}

	/**
	 * True when any sheet recalculates automatically.
	 */
	public boolean isAutoRecalculate() {
		// One sheet with the flag is enough; a workbook without sheets gives false.
		for (int i = 0; i < getReportCount(); i++) {
			if (getReport(i).isAutoRecalculate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets it on every sheet.
	 */
	public void setAutoRecalculate(boolean autoRecalculate) {
		for (int i = 0; i < getReportCount(); i++) {
			// Sets the flag only on the sheets present now; sheets added later keep their own
			// setting.
			getReport(i).setAutoRecalculate(autoRecalculate);
		}
	}

	// Listeners, of the selected sheet -------------------------------------

	public void addCellElementListener(CellElementListener listener) {
		// Registered on the sheet selected at this moment. Changing selectedIndex later does not
		// move the listener, and a remove call made while another sheet is selected goes to that
		// other sheet.
		Report report = getSelectedReport();
		if (report != null) {
			report.addCellElementListener(listener);
		}
	}

	public void removeCellElementListener(CellElementListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeCellElementListener(listener);
		}
	}

	public CellElementListener[] getCellElementListeners() {
		Report report = getSelectedReport();
		// A missing sheet gives an empty array rather than null, as for the other listener types
		// below.
		return report == null ? new CellElementListener[0] : report.getCellElementListeners();
	}

	public void addColumnListener(ColumnListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addColumnListener(listener);
		}
	}

	public void removeColumnListener(ColumnListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeColumnListener(listener);
		}
	}

	public ColumnListener[] getColumnListeners() {
		Report report = getSelectedReport();
		return report == null ? new ColumnListener[0] : report.getColumnListeners();
	}

	public void addRowListener(RowListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addRowListener(listener);
		}
	}

	public void removeRowListener(RowListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeRowListener(listener);
		}
	}

	public RowListener[] getRowListeners() {
		Report report = getSelectedReport();
		return report == null ? new RowListener[0] : report.getRowListeners();
	}

	public void addColumnWidthListener(ColumnWidthListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addColumnWidthListener(listener);
		}
	}

	public void removeColumnWidthListener(ColumnWidthListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeColumnWidthListener(listener);
		}
	}

	public ColumnWidthListener[] getColumnWidthListeners() {
		Report report = getSelectedReport();
		return report == null ? new ColumnWidthListener[0] : report.getColumnWidthListeners();
	}

	public void addRowHeightListener(RowHeightListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.addRowHeightListener(listener);
		}
	}

	public void removeRowHeightListener(RowHeightListener listener) {
		Report report = getSelectedReport();
		if (report != null) {
			report.removeRowHeightListener(listener);
		}
	}

	public RowHeightListener[] getRowHeightListeners() {
		Report report = getSelectedReport();
		return report == null ? new RowHeightListener[0] : report.getRowHeightListeners();
	}

	// XML --------------------------------------------------------------------

	/**
	 * Reads the children of a WorkBook element: the table data, parameter and web attributes, and
	 * one Report element (class and name attributes) per sheet.
	 */
	public void readXML(Element parent) {
		// Existing sheets are not cleared, so reading into a workbook that already has sheets adds
		// the read ones after them.
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			// Text and comment nodes between elements are skipped, and unknown element names fall
			// through all branches and are ignored.
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String name = element.getTagName();
			if ("TableDataMap".equals(name)) {
				readTableDataMap(element);
			} else if ("ReportParameterAttr".equals(name)) {
				ReportParameterAttr rpa = new ReportParameterAttr();
				rpa.readXML(element);
				// A fresh attribute replaces the current one rather than merging into it; the web
				// attribute below works the same way.
				setReportParameterAttr(rpa);
			} else if ("ReportWebAttr".equals(name)) {
				ReportWebAttr rwa = new ReportWebAttr();
				rwa.readXML(element);
				setReportWebAttr(rwa);
			} else if ("Report".equals(name)) {
				String className = BaseUtils.getAttrValue(element, "class");
				// A missing class attribute is passed on as an empty string; which Report type
				// results is decided by ReportXMLUtils.
				Report report = ReportXMLUtils.readReportFromClassName(className == null ? "" : className);
				// The sheet reads its content before it is added, so it is linked to this workbook
				// only once it is fully read.
				report.readXML(element);
				// A missing name attribute gives null, and addReport then names the sheet after
				// its position.
				addReport(BaseUtils.getAttrValue(element, "name"), report);
			}
		}
	}

	private void readTableDataMap(Element parent) {
		// The map replaces all table data held so far, including anything put before the
		// TableDataMap element was reached.
		clearAllTableData();
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (!(node instanceof Element) || !"NameTableData".equals(((Element) node).getTagName())) {
				continue;
			}
			Element element = (Element) node;
			String name = BaseUtils.getAttrValue(element, "name");
			TableData data = null;
			NodeList dataList = element.getChildNodes();
			for (int j = 0; j < dataList.getLength(); j++) {
				Node dataNode = dataList.item(j);
				// If a NameTableData holds several TableData elements, the last one read is kept.
				if (dataNode instanceof Element && "TableData".equals(dataNode.getNodeName())) {
					data = DataXMLUtils.readXMLTableData((Element) dataNode);
					// a database of the template is looked up by name among the server's
					if (data instanceof DBTableData) {
						DBTableData dbTableData = (DBTableData) data;
						// A database with no name, or an empty one, stays as read.
						if (dbTableData.getDatabase() instanceof AbstractDatabase && dbTableData.getDatabase().getName() != null
								&& dbTableData.getDatabase().getName().length() > 0) {
							dbTableData.setDatabase(new NameDatabase(dbTableData.getDatabase().getName()));
						}
					}
				}
			}
			// When no TableData element was found, data is null, so putTableData removes the name
			// instead of adding it; a missing name attribute makes the call a no-op.
			putTableData(name, data);
		}
	}

	public void writeXML(PrintWriter writer) {
		// No TableDataMap is written when there is no table data, so reading the output back
		// leaves the reading workbook's table data as it was.
		if (!tableDataNameList.isEmpty()) {
			writer.println("<TableDataMap>");
			for (int i = 0; i < tableDataNameList.size(); i++) {
				writer.println("<NameTableData name=\"" + BaseXMLUtils.xmlAttrEncode((String) tableDataNameList.get(i)) + "\">");
				TableData data = (TableData) tableDataList.get(i);
				// A null entry is written as an empty NameTableData, which readTableDataMap reads
				// as no table data and then drops the name.
				if (data != null) {
					DataXMLUtils.writeXMLTableData(writer, data);
				}
				writer.println("</NameTableData>");
			}
			writer.println("</TableDataMap>");
		}
		// Null attributes are left out; readXML then keeps whatever attribute the reading workbook
		// already has.
		if (reportParameterAttr != null) {
			writer.println("<ReportParameterAttr>");
			reportParameterAttr.writeXML(writer);
			writer.println("</ReportParameterAttr>");
		}
		if (reportWebAttr != null) {
			writer.println("<ReportWebAttr>");
			reportWebAttr.writeXML(writer);
			writer.println("</ReportWebAttr>");
		}
		for (int i = 0; i < getReportCount(); i++) {
			Report report = getReport(i);
			// The runtime class name is written so readXML can build the same Report type back
			// through ReportXMLUtils.
			writer.println("<Report class=\"" + report.getClass().getName() + "\" name=\""
					+ BaseXMLUtils.xmlAttrEncode(getSheetName(i)) + "\">");
			report.writeXML(writer);
			writer.println("</Report>");
		}
	}

	/**
	 * The sheets, table data and attributes are copied; the copied sheets belong to the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies selectedIndex and nameSpace as they are, so the copy shares the name
		// space object. The lists are replaced below so the copy gets its own.
		WorkBook wb = (WorkBook) super.clone();
		wb.reportList = new ArrayList();
		wb.sheetNameList = new ArrayList();
		for (int i = 0; i < getReportCount(); i++) {
			// Going through addReport links each cloned sheet to the copy rather than to this
			// workbook.
			wb.addReport(getSheetName(i), (Report) getReport(i).clone());
		}
		// Names are immutable strings and can be shared. Each table data is cloned into a new list
		// at the same index, so the two lists stay aligned.
		wb.tableDataNameList = new ArrayList(tableDataNameList);
		wb.tableDataList = new ArrayList();
		for (int i = 0; i < tableDataList.size(); i++) {
			TableData data = (TableData) tableDataList.get(i);
			wb.tableDataList.add(data == null ? null : data.clone());
		}
		if (reportParameterAttr != null) {
			wb.reportParameterAttr = (ReportParameterAttr) reportParameterAttr.clone();
		}
		if (reportWebAttr != null) {
			wb.reportWebAttr = (ReportWebAttr) reportWebAttr.clone();
		}
		return wb;
	}
}
