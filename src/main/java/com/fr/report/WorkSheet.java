/*
 * Keeps a sheet's cells in a grid of rows, where each row is a slot array: a cell sits in its
 * top-left slot, and every other slot it covers holds a Span that points back to that corner.
 * Every edit (add, remove, merge, row and column insert or delete) goes through the private
 * _add/_get/_removeCellElement helpers and the increment/decrease helpers. Together these keep
 * anchors, Span back-pointers and the cached columnCount in step. Parameters gathered by
 * getParameters are stored, then bound as "$name" variables by recalculate and execute, which
 * evaluate formulas directly or through SheetExecuter. Iteration, XML read/write and deep cloning
 * all walk the same row structure.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.SizeIterator;
import com.fr.data.TableData;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.BSHUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetExecuter;
import com.fr.report.core.SheetHelper;
import com.fr.report.core.SheetIterator;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WorkSheet extends AbstractReport {
    
    private static final long serialVersionUID = -8922304295595224713L;

    /**
     * One WorkSheetRow per sheet row, indexed by row number; ensureCapacity adds rows on demand,
     * so the list only reaches the lowest row any cell has occupied.
     */
    private List rowList;
    /**
     * Cached sheet width, the largest column + columnSpan of any cell added; _addCellElement and
     * insertColumn raise it, and removeColumn or a rescan in _recalculateColumnCount lowers it.
     */
    private int columnCount;
    
    /**
     * Row and column ranges read from and written to SpreadSheetAttributes; -1 marks a value as
     * unset, and writeXML omits any field still at -1.
     */
    private int pageRowHeaderFrom = -1;
    private int pageRowHeaderTo = -1;
    private int pageColumnHeaderFrom = -1;
    private int pageColumnHeaderTo = -1;
    /**
     * Stays null until set or until readXML meets one of its three tag names; clone and writeXML
     * skip it while null.
     */
    private WorkSheetAttr workSheetAttr = null;

    /**
     * Starts empty and switches shrink-row-height-to-fit off, so easy_execute leaves row heights
     * alone unless that setting is turned back on.
     */
    public WorkSheet() {
    	rowList = new ArrayList();
    	this.getReportSettings().setShrinkRowHeightToFitContent(false);
    }

    /**
     * Appends empty rows until at least rowCount rows exist; it never removes rows.
     */
    private void ensureCapacity(int rowCount) {
        while (rowCount > rowList.size())
            rowList.add(new WorkSheetRow());
    }
    
    /**
     * With clear true, every cell overlapping the new cell's area is removed first; with false,
     * the caller must make sure the area is free, since the slots are simply overwritten.
     */
    public void addCellElement(CellElement cellElement, boolean clear) {
        _addCellElement(cellElement, clear);
    }

    /**
     * Linear row-major scan over anchor cells that returns the first whose name matches, or null
     * when none does.
     */
    public CellElement getCellElement(String name) { 
        Iterator iterator = this.cellIterator();
        while (iterator.hasNext()) {
            CellElement cellElement = (CellElement) iterator.next();
            if (ComparatorUtils.equals(cellElement.getName(), name)) {
                return cellElement;
            }
        }
        return null;
    }
    
    /**
     * A coordinate inside a merged cell resolves to that merged cell's value; an empty slot or a
     * row beyond the grid yields null.
     */
    public Object getCellValue(int column, int row) {
        CellElement cellElement = _getCellElement(column, row);
        return cellElement != null ? cellElement.getValue() : null;
    }
    
    /**
     * When the coordinate is covered by a merged cell, the value of the cell anchoring it changes;
     * otherwise a new 1x1 cell is created at that coordinate.
     */
    public void setCellValue(int column, int row, Object value) {
        CellElement cellElement = _getCellElement(column, row);
        if (cellElement != null)
            cellElement.setValue(value);
        else
            _addCellElement(new CellElement(column, row, value), true);
    }

    public CellElement getCellElement(int column, int row) {
        return _getCellElement(column, row);
    }

    /**
     * Null counts as success. The cell is removed only if the grid at its own coordinates holds
     * this exact instance; a different object there yields false and nothing changes.
     */
    public boolean removeCellElement(CellElement cellElement) { 
        if (cellElement == null) return true;
        if (_getCellElement(cellElement.getColumn(), cellElement.getRow()) == cellElement) {
            _removeCellElement(cellElement.getColumn(), cellElement.getRow());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the cell covering the slot after removing its whole area, or null when the slot is
     * empty.
     */
    public CellElement removeCellElement(int column, int row) { 
        return _removeCellElement(column, row);
    }
    
    /**
     * Drops every row, which empties the grid; column widths and row heights are kept until reset.
     */
    public void removeAllCellElements() {
        this.rowList.clear();
    }

    /**
     * Clears the cells and also resets the column width and row height lists.
     */
    public void reset() {
        removeAllCellElements();
        
        columnWidthList_DEC.reset();
        rowHeightList_DEC.reset();
    }

    /**
     * Deletes a row in three passes. Cells anchored in it are removed, except that a cell taller
     * than one row moves down one row with its rowSpan reduced. Merged cells from above that cross
     * the row lose one row. Every anchor below moves up. Returns how many cells were dropped
     * entirely.
     */
    public int removeRow(int row) {
        //移掉该行.
    	int ret = 0;
        WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row);
        int columnCount = wsRow.width();
        for (int i = 0; i < columnCount; i++) {
            Object o = wsRow.getElement(i);
            if (o instanceof CellElement) {
                CellElement ce = (CellElement) o;
                _removeCellElement(ce);
                // Example: a cell at row 4 with rowSpan 3 becomes row 5 with rowSpan 2; the shift
                // pass below brings it back to row 4 once rowList.remove takes out the old row.
                if (ce.rowSpan > 1) {
                	ce.row++;
                	ce.rowSpan--;
                	_addCellElement(ce, false);
                } else{
                	ret++;
                }
            } else if (o instanceof Span && ((Span) o).ceColumn == i) {
                // Only the Span in the merged cell's own first column triggers this, so each
                // crossing merged cell shrinks once, not once per covered column.
                _getCellElement(((Span) o).ceColumn, ((Span) o).ceRow).rowSpan--;
            }
        }

        //下面的行往上移
        int rowCount = rowList.size();
        // The shift runs before the row leaves rowList, so decreaseRow still finds each anchor's
        // Spans at their current indices.
        for (int i = row + 1; i < rowCount; i++) {
            WorkSheetRow wsRow2 = (WorkSheetRow) rowList.get(i);
             columnCount = wsRow2.width();
            for (int j = 0; j < columnCount; j++) {
                Object o2 = wsRow2.getElement(j);
                if (o2 instanceof CellElement) {
                    decreaseRow((CellElement) o2);
                }
            }
        }
         
        rowList.remove(row);
        super.removeRow(row);
        return ret;
    }

    /**
     * Column counterpart of removeRow. Cells anchored in the column are dropped, or, if wider than
     * one column, moved right by one and narrowed. Merged cells from the left that cross it are
     * narrowed, and anchors to the right move left. Then the slot is cut from every row. Returns
     * how many cells were dropped entirely.
     */
    public int removeColumn(int column) {
        //移掉该列.
    	int ret = 0;
        int rowCount = rowList.size();
        for (int i = 0; i < rowCount; i++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(i);
            Object o = wsRow.getElement(column);
            if (o instanceof CellElement) {
                CellElement ce = (CellElement) o;
                _removeCellElement(ce);
                if (ce.columnSpan > 1) {
                	ce.column++;
                	ce.columnSpan--;
                	_addCellElement(ce, false);
                } else{
                	ret++;
                }

            } else if (o instanceof Span && ((Span) o).ceRow == i) {
                // Only the Span in the merged cell's own first row triggers this, so each crossing
                // cell narrows once.
                _getCellElement(((Span) o).ceColumn, ((Span) o).ceRow).columnSpan--;
            }
        }
        //右边的列往左移.
        rowCount = rowList.size();
        for (int i = 0; i < rowCount; i++) {
            WorkSheetRow wsRow2 = (WorkSheetRow) rowList.get(i);
            int columnCount = wsRow2.width();
            // Starting at column + 1 includes any cell the first pass re-added there, so that cell
            // ends at the original column after the cut.
            for (int j = column + 1; j < columnCount; j++) {
                Object o2 = wsRow2.getElement(j);
                if (o2 instanceof CellElement) {
                    decreaseColumn((CellElement) o2);
                }
            }
        }

        //移掉需要移的
        rowCount = rowList.size();
        for (int i = 0; i < rowCount; i++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(i);
            wsRow.removeColumn(column);
        }
        // This is the field, not the loop-local variable of the same name: the sheet is now one
        // column narrower.
        columnCount--;
        super.removeColumn(column);
        return ret;
    }
    
    /**
     * A row index past the end is ignored, and inserting at exactly rowList.size() appends an
     * empty row. Anchors at or below the index move down first. The new row then copies the Spans
     * of merged cells that begin above it and run through it, so those cells grow by one row.
     */
    public void insertRow(int row) {
        if (row > rowList.size()) return;
        
        int rc = rowList.size();
        // incrementRow walks each anchor's area at its current rows, so this pass must finish
        // before the new row is put into rowList.
        for (int i = row; i < rc; i++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(i);
            int cc = wsRow.width();
            for (int j = 0; j < cc; j++) {
                Object o = wsRow.getElement(j);
                if (o instanceof CellElement) {
                    incrementRow((CellElement) o);
                }
            }
        }
        
        WorkSheetRow wsRow = new WorkSheetRow();
        if (row < rowList.size()) {
            WorkSheetRow wsRow2 = (WorkSheetRow) rowList.get(row);
            int columnCount = wsRow2.width();
            for (int j = 0; j < columnCount; j++) {
                Object o = wsRow2.getElement(j);
                // Example: a cell anchored at row 2 with rowSpan 3, insertion at row 3. The Span
                // at row 3 has ceRow 2 < 3, so the new row gets copies of its Spans and rowSpan
                // becomes 4.
                if (o instanceof Span && ((Span) o).ceRow < row) {
                    // Only the anchor's first column bumps rowSpan, so the increase happens once
                    // per merged cell.
                    if (((Span) o).ceColumn == j) {
                        _getCellElement(((Span)o).ceColumn, ((Span)o).ceRow).rowSpan++;
                    }
                    try {
                        wsRow.setElement(j, ((Span) o).clone());
                    } catch (CloneNotSupportedException e) {
                        FRCoreContext.log(e);
                    }
                }
            }
        }
        rowList.add(row, wsRow);
        super.insertRow(row);
    }

    /**
     * Column counterpart of insertRow. Anchors at or right of the column move right, each row gets
     * an empty slot opened at the column, and merged cells that start left of it and cover it get
     * a copied Span there plus one more columnSpan. Rows narrower than the column stay unchanged
     * because WorkSheetRow.insert ignores them.
     */
    public void insertColumn(int column) {
    	int rowCount = rowList.size();
        for (int i = 0; i < rowCount; i++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(i);
            int columnCount = wsRow.width();
            for (int j = column; j < columnCount; j++) {
                Object o = wsRow.getElement(j);
                if (o instanceof CellElement) {
                    incrementColumn((CellElement) o);
                }
            }
        }
        
        rowCount = rowList.size();
        for (int i = 0; i < rowCount; i++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(i);
            // The slot's old content is read before insert shifts it to column + 1; it decides
            // whether the new slot belongs to a merged cell crossing the insertion point.
            Object cell = wsRow.getElement(column);
            wsRow.insert(column);
            
            if (cell instanceof Span && ((Span)cell).ceColumn < column) {
                // Only the row holding the anchor bumps columnSpan, so each merged cell widens
                // once.
                if (((Span)cell).ceRow == i) {
                    _getCellElement(((Span)cell).ceColumn, ((Span)cell).ceRow).columnSpan++;
                }
                try {
                    wsRow.setElement(column, ((Span) cell).clone());
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            }
        }
        columnCount++;
        super.insertColumn(column);
    }

    /**
     * Builds the parameter list in this order: global, report parameter attribute, write
     * attribute, cell elements, table parameter maps, float element values, then each table data's
     * own parameters. Table data are looked up once into a local map, handed to the helpers, then
     * written back with putTableData before their parameters are added. The result is also kept in
     * allParameters, which recalculate and execute bind as variables.
     */
    public Parameter[] getParameters() throws Exception {
    	Map tableDataMap = new HashMap();
        for (Iterator ite = this.getTableDataNameIterator(); ite.hasNext();) {
            String tableDataName = (String) ite.next();
            tableDataMap.put(tableDataName, getTableData(tableDataName));
        }
        
    	List parameterList = new ArrayList();
        ParameterHelper.addGlobeParameterToList(parameterList);
        //添加参数报表的参数.
        ParameterHelper.addReportParameterAttrToList(parameterList, this.getReportParameterAttr());
        //填报属性的参数.
        ParameterHelper.addReportWriteAttrParameterToList(parameterList, this.getReportWriteAttr());
        
        // Filled by addCellElementParameterToList; each value is a map passed to
        // addMapParameterToList after every cell has been visited.
        HashMap tablePNMap = new HashMap();
        Iterator iterator = this._iterator();
        while (iterator.hasNext()) {
            ParameterHelper.addCellElementParameterToList(parameterList, tableDataMap, tablePNMap, (CellElement) iterator.next());
        } 
        //add tableparameters
        Iterator tpit = tablePNMap.keySet().iterator();
        while(tpit.hasNext()){
            ParameterHelper.addMapParameterToList(tableDataMap, (Map) tablePNMap.get(tpit.next()));
        }
        
        //悬浮元素提取参数.
        int fec = this.getFloatElementCount();
        for (int i = 0; i < fec; i++) {
            ParameterHelper.addValueParameterToList(parameterList, tableDataMap, getFloatElement(i).getValue());
        }
        
        for (Iterator it = tableDataMap.keySet().iterator(); it.hasNext();) {
            String tableDataName = (String) it.next();
            TableData td = (TableData) tableDataMap.get(tableDataName);
            putTableData(tableDataName, td);
            ParameterHelper.addParametersToParameterList(parameterList, td.getParameters());
        }
        allParameters = new Parameter[parameterList.size()];
        allParameters = (Parameter[]) parameterList.toArray(allParameters);
        return allParameters;
    }


    public int getPageRowHeaderFrom() {
        return pageRowHeaderFrom;
    }
    public void setPageRowHeaderFrom(int pageRowHeaderFrom) {
        this.pageRowHeaderFrom = pageRowHeaderFrom;
    }

    public int getPageRowHeaderTo() {
        return pageRowHeaderTo;
    }
    public void setPageRowHeaderTo(int pageRowHeaderTo) {
        this.pageRowHeaderTo = pageRowHeaderTo;
    }
    
    public int getPageColumnHeaderFrom() {
        return pageColumnHeaderFrom;
    }
    public void setPageColumnHeaderFrom(int pageColumnHeaderFrom) {
        this.pageColumnHeaderFrom = pageColumnHeaderFrom;
    }

    public int getPageColumnHeaderTo() {
        return pageColumnHeaderTo;
    }
    public void setPageColumnHeaderTo(int pageColumnHeaderTo) {
        this.pageColumnHeaderTo = pageColumnHeaderTo;
    }
        
    public WorkSheetAttr getWorkSheetAttr(){
        return workSheetAttr;
    }
    public void setWorkSheetAttr(WorkSheetAttr workSheetAttr){
        this.workSheetAttr = workSheetAttr;
    }
    
    /**
     * Only anchors in this column with a String value count. The width becomes the larger of the
     * current width and the widest such string measured in its cell's font, so it never shrinks. A
     * merged cell is measured against this one column alone.
     */
    public void adjustColumnPreferredWidth(int column){
        // 调整列宽，使其能容纳本列的字符串内容.
        Iterator ite = cellIterator();
        while (ite.hasNext()) {
            CellElement cellElement = (CellElement) ite.next();
            if (cellElement.getColumn() == column) {
                Style style = cellElement.getStyle();
                Object value = cellElement.getValue();
                if (value instanceof String) {
                    FontMetrics fontMetrics = GraphHelper.getFontMetrics(style.getFRFont());
                    this.columnWidthList_DEC.set(column, Math.max(this.columnWidthList_DEC.get(column), fontMetrics.stringWidth((String) value)));
                }
            }
        }
    }
    
    /**
     * For each anchor in the row, measures the preferred height at the combined width of the
     * columns it spans, and raises the row height when that exceeds the current height; the height
     * never shrinks.
     */
    public void adjustRowPreferredHeight(int row){
        // 调整本行的高度.
        Iterator ite = cellIterator();
        while (ite.hasNext()) {
            CellElement cellElement = (CellElement) ite.next();
            if (cellElement.getRow() == row) {
                int c = cellElement.getColumn();
                int r = cellElement.getRow();
                double width = this.columnWidthList_DEC.getRangeValue(c, c + cellElement.getColumnSpan());
                double height = PaintUtil.analyzeCellElementPreferredHeight(cellElement, width);
                if (height > this.getRowHeight(r)) {
                    this.setRowHeight(row, height);
                }
            }
        }
    }

    /**
     * Re-evaluates every formula in place against a fresh Calculator. Stored parameters are bound
     * first and the sheet's own report parameters after, so a report parameter with the same name
     * replaces the stored value. Any binding or formula failure is rethrown as RuntimeException; a
     * formula error names the cell and its formula content.
     */
    public void recalculate() {
        Calculator c = new Calculator(this);        
        // First the parameters execute binds (with those of the workbook), then the sheet's own.
        for (int i = 0; allParameters != null && i < allParameters.length; i++) {
            try {
                c.set("$" + allParameters[i].getName(), allParameters[i].getValue());
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        ReportParameterAttr param = this.getReportParameterAttr();
        if (param != null) {
            for (int i = 0; i < param.getParameterCount(); i++) {
                try {
                    Parameter p = param.getParameter(i);
                    c.set("$" + p.getName(), p.getValue());
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                
            }
        }
        
        Iterator ite = this._iterator();
        while (ite.hasNext()) {
            CellElement cellElement = (CellElement) ite.next();
            Object o = cellElement.getValue();
            if (o instanceof Formula) {
                Formula f = (Formula) o;
                try {
                    f.setResult(ScriptUtils.executeFormula(c, f, this, cellElement));
                } catch (Throwable te) {
                    throw new RuntimeException(
                        "Error ColumnRow:" + new ColumnRow(cellElement.getColumn(), cellElement.getRow()) + "\t" +
                            "content:" + f.getContent() +
                        te.getMessage(), te);
                }
            }

        }
    }


    /**
     * Binds the stored parameters, logging rather than throwing on failure, runs the sheet's
     * script, and binds the two page-number variables to their own names as text. Sheets with
     * float elements or expansion go through SheetExecuter, whose result is returned. Otherwise
     * formulas are filled in on this sheet and this sheet is returned.
     */
    public Report execute() {
        WorkSheet ws = this;
        Calculator c = new Calculator(ws);
        Parameter[] allPa = ws.allParameters;

        if (allPa != null) {
            for (int i = 0; i < allPa.length; i++) {
                try {
                    c.set("$" + allPa[i].getName(), allPa[i].getValue());
                } catch (Exception e) {
                    FRCoreContext.log(e);
                }
            }
        }

        BSHUtils.executeScript(ws);

        try {
            //这里“伪装”一下.
            c.set("$$totalPage_number", "$$totalPage_number");
            c.set("$$page_number", "$$page_number");
        } catch (Exception e) {
            FRCoreContext.log(e);
        }
        
        if (this.getFloatElementCount() > 0 || SheetHelper.needExpand(ws)) {
            //带有悬浮元素或需要扩展.
            return new SheetExecuter(ws, c).execute();
        }
        //简单的填充数据.
        return this.easy_execute(c);
    }

	/**
	 * Evaluates each anchor's formula and, when shrink-to-fit is on, grows row heights to fit
	 * visible content. A second pass, run after every formula has a result, prepares each cell for
	 * painting.
	 */
	private Report easy_execute(Calculator c) {
		Iterator ite = cellIterator();
        while (ite.hasNext()) {
            CellElement ce = (CellElement) ite.next();
            Object value = ce.getValue();
            if (value instanceof Formula) {
                ((Formula)value).setResult(ScriptUtils.executeFormula(c,
                        (Formula) value, ce));
            }
            
            if(this.getReportSettings().isShrinkRowHeightToFitContent()){
                CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
                if(cellGUIAttr == null) cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
                // Skips hidden cells, cells shown in neither preview nor print, and formulas whose
                // result is null; a missing CellGUIAttr is treated as the default one.
                if(cellGUIAttr.isVisible() && (cellGUIAttr.isPreviewContent() || cellGUIAttr.isPrintContent()) && !(ce.getValue() instanceof Formula && ((Formula)ce.getValue()).getResult() == null)){
                    // The available width is the sum of the widths of all spanned columns.
                    double w = 0;
                    for(int i = ce.getColumn(); i < ce.getColumn() + ce.getColumnSpan(); i++){
                        w += this.getColumnWidth(i);
                    }
                    double h = PaintUtil.analyzeCellElementPreferredHeight(ce, w);
                    // A one-row cell raises its own row. A taller cell leaves its upper rows as
                    // they are and gives the last row whatever height is still missing. Example:
                    // rowSpan 3 over rows of 20 and 20 with a preferred height of 70 sets the
                    // third row to max(30, its height).
                    if(ce.getRowSpan() == 1){
                        setRowHeight(ce.getRow(), Math.max(h, getRowHeight(ce.getRow())));
                    }else{
                        int lr = ce.getRow() + ce.getRowSpan() - 1;
                        double rh = 0;
                        for(int i = ce.getRow(); i < lr; i++){
                            rh += this.getRowHeight(i);
                        }
                        this.setRowHeight(lr, Math.max(h - rh, this.getRowHeight(lr)));
                    }
                }
            }
        }
        
        ite = cellIterator();
        while (ite.hasNext()) {
            ReportHelper.applyCellElementForPaint(c, (CellElement) ite.next(), false);
        }
        
        return this;
    }

    
    /**
     * Executes the sheet and wraps the resulting page iterator together with its page count.
     */
    public Iterator generateReportPageIterator() {
        SheetIterator sheetIterator = new SheetIterator(execute());
        return new SizeIterator(sheetIterator.size(), sheetIterator);
    }

    /**
     * Executes a clone so the formula results set during execution land on the copy. If cloning
     * fails, it executes this sheet itself. Every call runs a full execution only to count pages.
     */
    public int getReportPageCount() {
        WorkSheet ws;
        try {
            ws = (WorkSheet) ((Report)this.clone()).execute();
        } catch (CloneNotSupportedException e) {
            FRCoreContext.log(e);
            ws = (WorkSheet) execute();
        }
        return new SheetIterator(ws).size();
    }

    public int getColumnCount() {
        return columnCount;
    }
    
    /**
     * Rescans every row's width; it is called when a removed cell touched the right edge.
     */
    private void _recalculateColumnCount() {
        int c = 0;
        int rc = rowList.size();
        for (int i = 0; i < rc; i++) {
            c = Math.max(c, ((WorkSheetRow) rowList.get(i)).width());
        }
        columnCount = c;
    }

    public int getRowCount() {
        return rowList.size();
    }

    public Iterator cellIterator() {
        return _iterator();
    }

    /**
     * Returns only cells anchored in the column; merged cells that cover it from the left are not
     * included.
     */
    public CellElement[] getColumn(int column) {
        List cellList = new ArrayList();
        int rc = rowList.size();
        for (int i = 0; i < rc; i++) {
            Object cell = ((WorkSheetRow) rowList.get(i)).getElement(column);
            if (cell instanceof CellElement) cellList.add(cell);
        }
        
        CellElement[] cellArray = new CellElement[cellList.size()];
        return (CellElement[]) cellList.toArray(cellArray);
    }

    /**
     * Returns the anchors in that row only; a row index at or past getRowCount makes rowList.get
     * throw IndexOutOfBoundsException.
     */
    public CellElement[] getRow(int row) {
        WorkSheetRow r = (WorkSheetRow) rowList.get(row);
        
        return r != null ? r.cells() : new CellElement[0];
    }
    
    /**
     * Bounds are inclusive. Every cell anchored in or overlapping the rectangle is removed, and a
     * merged cell reaching outside it is removed whole. The first one found in row-major order
     * lends its content through deriveCellElement to the new cell at (columnFrom, rowFrom).
     * Example: merge(1, 2, 0, 3) builds a 4-column, 2-row cell at column 0, row 1.
     */
    public void merge(int rowFrom, int rowTo, int columnFrom, int columnTo) {
        CellElement firstCell = null;

        for (int i = rowFrom; i <= rowTo; i++) {
            for (int j = columnFrom; j <= columnTo; j++) {
                CellElement ce = _getCellElement(j, i);
                if (ce == null) continue;
                if (firstCell == null) firstCell = ce;
                // Removes by the found cell's anchor coordinates, so a Span slot removes its whole
                // cell.
                _removeCellElement(ce.getColumn(), ce.getRow());
            }
        }

        CellElement ce = null;
        if (firstCell != null) {
            ce = firstCell.deriveCellElement(columnFrom, rowFrom, columnTo - columnFrom + 1, rowTo - rowFrom + 1);
        } else {
            ce = new CellElement(columnFrom, rowFrom, columnTo - columnFrom + 1, rowTo - rowFrom + 1, null);
        }
        _addCellElement(ce, true);
    }

    /**
     * Iterates the cells meeting the rectangle whose top-left is (column, row) with the given
     * width and height, returning each cell once.
     */
    public Iterator intersect(int column, int row, int width, int height) {
        return new IntersectIterator(column, row, width, height);
    }


    /**
     * After the base attributes, reads the repeat ranges, the cell list and the sheet attribute.
     * An unparseable number is skipped, leaving the previous value. The three attribute tag names
     * all feed one WorkSheetAttr, created on first use.
     */
    public void readXML(Element reportXML) {
        super.readXML(reportXML);
        
        NodeList children = reportXML.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element attDataElem = (Element) child;
                String attDataTagName = attDataElem.getTagName();
                if (attDataTagName.equals("SpreadSheetAttributes")) {
                	String startRepeatRow, endRepeatRow;
                    if((startRepeatRow = BaseUtils.getAttrValue(attDataElem, "startRepeatRow")) != null){
                        try{
                            this.setPageRowHeaderFrom(Integer.parseInt(startRepeatRow));
                        } catch(NumberFormatException e){
                        }
                    }
                    
                    if((endRepeatRow = BaseUtils.getAttrValue(attDataElem, "endRepeatRow")) != null){
                        try{
                            this.setPageRowHeaderTo(Integer.parseInt(endRepeatRow));
                        } catch(NumberFormatException e){
                        }
                    }
                    
                    String startRepeatColumn, endRepeatColumn;
                    if((startRepeatColumn = BaseUtils.getAttrValue(attDataElem, "startRepeatColumn")) != null){
                        try{
                            this.setPageColumnHeaderFrom(Integer.parseInt(startRepeatColumn));
                        } catch(NumberFormatException e){
                        }
                    }
                    
                    if((endRepeatColumn = BaseUtils.getAttrValue(attDataElem, "endRepeatColumn")) != null){
                        try{
                            this.setPageColumnHeaderTo(Integer.parseInt(endRepeatColumn));
                        } catch(NumberFormatException e){
                        }
                    }
                } else if (attDataTagName.equals("CellElementList")) {
                    ReportXMLUtils.readReportCellElementList(attDataElem, this);
                } else if("WorkSheetAttr".equals(attDataTagName) || "LinearReportAttr".equals(attDataTagName) || "ComplexSheetAttr".equals(attDataTagName)){
                    if(this.workSheetAttr == null) this.workSheetAttr = new WorkSheetAttr();
                    workSheetAttr.readXML(attDataElem);
                }
            }
        }
    }

    /**
     * Mirrors readXML. SpreadSheetAttributes is written only when at least one range field differs
     * from -1. Then every anchor cell follows in row-major order, then the sheet attribute if
     * present.
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        
        StringBuffer sb = new StringBuffer();
        if(this.getPageRowHeaderFrom() != -1){
            sb.append(" startRepeatRow=\"").append(this.getPageRowHeaderFrom()).append("\"");
        }
        if(this.getPageRowHeaderTo() != -1){
            sb.append(" endRepeatRow=\"").append(this.getPageRowHeaderTo()).append("\"");
        }
        if(this.getPageColumnHeaderFrom() != -1){
            sb.append(" startRepeatColumn=\"").append(this.getPageColumnHeaderFrom()).append("\"");
        }
        if(this.getPageColumnHeaderTo() != -1){
            sb.append(" endRepeatColumn=\"").append(this.getPageColumnHeaderTo()).append("\"");
        }
        if(sb.length() > 0) writer.println("<SpreadSheetAttributes" + sb.toString() + " />");
        
        writer.println("<CellElementList>");
        Iterator ci = this._iterator();
        while (ci.hasNext()) {
            ReportXMLUtils.writeCellElement(writer, (CellElement) ci.next());
        }
        writer.println("</CellElementList>");
        
        if(workSheetAttr != null){
            workSheetAttr.writeXML(writer);
        }
    }

    /**
     * Deep copy: the row list is rebuilt with the same list class and each row is cloned along
     * with its cells and Spans, so cell edits on the copy leave this sheet's grid unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        WorkSheet cwe = (WorkSheet) super.clone();

        if(workSheetAttr != null){
            cwe.workSheetAttr = (WorkSheetAttr)workSheetAttr.clone();
        }

        // 用与原 rowList 相同的类新建列表，再逐行深度克隆.
        List newRowList;
        try {
            // Any failure creating the new list is rethrown as RuntimeException.
            newRowList = (List) FRCoreContext.classForName(rowList.getClass().getName()).newInstance();
        } catch(Exception e){
            throw new RuntimeException(e.getMessage(), e);      	
        }
        if (newRowList != null) {
            int r = rowList.size();
            for (int i = 0; i < r; i++) {
                newRowList.add(((WorkSheetRow) this.rowList.get(i)).clone());
            }
            cwe.rowList = newRowList;
        }
        
        return cwe;
    }

    /**
     * Silently rejects null, negative positions and non-positive spans. The cell goes in the
     * top-left slot, and a Span pointing at (column, row) goes in each other covered slot.
     * Example: a 2x2 cell at column 1, row 0 puts the cell in (1,0) and Span(1,0) in (2,0), (1,1)
     * and (2,1).
     */
    private void _addCellElement(CellElement cellElement, boolean clear) {
        if (cellElement == null) return;
        
        final int row = cellElement.getRow();
        final int rowSpan = cellElement.getRowSpan();
        final int column = cellElement.getColumn();
        final int columnSpan = cellElement.getColumnSpan();

        if (row < 0 || rowSpan <= 0 || column < 0 || columnSpan <= 0) return;

        // Makes rows exist down to the cell's last spanned row before any slot is written.
        this.ensureCapacity(row + rowSpan);

        // Removes whole cells that overlap any slot of the new area, so no cell is left partly
        // covered by the new one.
        if (clear) {
            for (int r = 0; r < cellElement.rowSpan; r++) {
                for (int c = 0; c < cellElement.columnSpan; c++) {
                    this._removeCellElement(cellElement.column + c, cellElement.row + r);
                }
            }
        }

        WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row);
        // The range form widens the row's logical width to column + columnSpan, although only the
        // first slot is written here.
        wsRow.setElement(column, column + columnSpan, cellElement);

        for (int r = 0; r < rowSpan; r++) {
            final WorkSheetRow wsRow2 = (WorkSheetRow) rowList.get(row + r);
            for (int c = 0; c < columnSpan; c++) {
                if (!(c == 0 && r == 0)) {
                    wsRow2.setElement(column + c, new Span(column, row));
                }
            }
        }
        // columnCount only grows here; shrinking happens on removal.
        columnCount = Math.max(columnCount, column + columnSpan);
    }

    /**
     * A Span slot is followed to its anchor; rows past the end and empty slots return null.
     */
    private CellElement _getCellElement(int column, int row) {
        if(row >= rowList.size()){
            return null;
        }
        Object cell = ((WorkSheetRow) rowList.get(row)).getElement(column);
        if (cell instanceof CellElement) {
            return (CellElement) cell;
        } else if (cell instanceof Span) {
            return _getCellElement(((Span) cell).ceColumn, ((Span) cell).ceRow);
        }
        return null;
    }

    /**
     * Removes the cell covering the slot, wherever its anchor is, and rescans columnCount only
     * when that cell reached the sheet's right edge.
     */
    private CellElement _removeCellElement(int column, int row) {
        CellElement ce = _getCellElement(column, row);
        if (_removeCellElement(ce)) {
            if (ce.column + ce.columnSpan == columnCount) _recalculateColumnCount();
            return ce;
        }
        return null;
    }

    /**
     * Clears every slot of the cell's area, Spans included. If the anchor slot does not hold this
     * instance, it returns false before touching anything; null also returns false.
     */
    private boolean _removeCellElement(CellElement cellElement) {
        if (cellElement != null) {
            for (int r = 0; r < cellElement.rowSpan; r++) {
                WorkSheetRow wsRow = (WorkSheetRow) rowList.get(cellElement.row + r);
                for (int c = 0; c < cellElement.columnSpan; c++) {
                    if (r == 0 && c == 0 && wsRow.getElement(cellElement.column) != cellElement) return false;
                    // Writing null also trims the row's logical width back past trailing empty
                    // slots.
                    wsRow.setElement(cellElement.column + c, null);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Shifts one cell's recorded coordinates up by one: the anchor's row and the ceRow of each of
     * its Spans. It reads the slots at the cell's current position, so it must run before rows
     * leave rowList; the slots themselves do not move here.
     */
    private void decreaseRow(CellElement ce) {
        int row = ce.row;
        int column = ce.column;
        int rowSpan = ce.rowSpan;
        int columnSpan = ce.columnSpan;
        for (int r = 0; r < rowSpan; r++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row + r);
            for (int c = 0; c < columnSpan; c++) {
                Object o = wsRow.getElement(column + c);
                if (c == 0 && r == 0) {
                    ((CellElement) o).row--;
                } else {
                    ((Span) o).ceRow--;
                }
            }
        }
    }
    
    /**
     * Moves a cell's recorded position down one row. Like decreaseRow, it changes coordinates
     * only, and the caller shifts the slots afterwards by inserting a row.
     */
    private void incrementRow(CellElement ce) {
        int row = ce.row;
        int column = ce.column;
        int rowSpan = ce.rowSpan;
        int columnSpan = ce.columnSpan;
        for (int r = 0; r < rowSpan; r++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row + r);
            for (int c = 0; c < columnSpan; c++) {
                Object o = wsRow.getElement(column + c);
                if (c == 0 && r == 0) {
                    ((CellElement) o).row++;
                } else {
                    ((Span) o).ceRow++;
                }
            }
        }
    }

    /**
     * Column counterpart of decreaseRow: the anchor's column and each Span's ceColumn drop by one,
     * read at the cell's current slots before the column is cut.
     */
    private void decreaseColumn(CellElement ce) {
        int row = ce.row;
        int column = ce.column;
        int rowSpan = ce.rowSpan;
        int columnSpan = ce.columnSpan;
        for (int r = 0; r < rowSpan; r++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row + r);
            for (int c = 0; c < columnSpan; c++) {
                Object o = wsRow.getElement(column + c);
                if (c == 0 && r == 0) {
                    ((CellElement) o).column--;
                } else {
                    ((Span) o).ceColumn--;
                }
            }
        }
    }
   
    /**
     * Column counterpart of incrementRow; it runs before the empty slot is opened, while the cell
     * still occupies its old slots.
     */
    private void incrementColumn(CellElement ce) {
        int row = ce.row;
        int column = ce.column;
        int rowSpan = ce.rowSpan;
        int columnSpan = ce.columnSpan;
        for (int r = 0; r < rowSpan; r++) {
            WorkSheetRow wsRow = (WorkSheetRow) rowList.get(row + r);
            for (int c = 0; c < columnSpan; c++) {
                Object o = wsRow.getElement(column + c);
                if (c == 0 && r == 0) {
                    ((CellElement) o).column++;
                } else {
                    ((Span) o).ceColumn++;
                }
            }
        }
    }

    /**
     * Row-major iterator over anchor cells only, shared by the public iterator, parameter
     * gathering, recalculation and XML writing.
     */
    private Iterator _iterator() {
        return new CellIterator();
    }

    /**
     * Rewrites every row to the sheet's full columnCount, putting a new empty CellElement in each
     * empty slot, so afterwards each slot holds a cell or a Span. Example: with columnCount 3 and
     * a row holding only a cell at column 1, columns 0 and 2 get new empty cells at (0, i) and (2,
     * i).
     */
    public static void fillBlank(WorkSheet ws) {
        int rc = ws.rowList.size();
        int cc = ws.columnCount;
        List newRowList = new ArrayList(rc);

        for (int i = 0; i < rc; i++) {
            WorkSheetRow wsRow = new WorkSheetRow(cc);
            newRowList.add(wsRow);
            WorkSheetRow wsRow2 = (WorkSheetRow) ws.rowList.get(i);

            int width = wsRow.elementCount;
            for (int j = 0; j < width; j++) {
                Object o = wsRow2.elementCount > j ? wsRow2.elementData[j] : null;
                if (o == null) o = new CellElement(j, i);
                wsRow.elementData[j] = o;
            }
        }
        ws.rowList = newRowList;
    }

    /**
     * Growable slot array for one sheet row. elementCount is the logical width, one past the last
     * slot in use, and elementData may be longer; getElement returns null for any column at or
     * past elementCount.
     */
    private static class WorkSheetRow implements Serializable, Cloneable {
        private static final long serialVersionUID = 4518514222514670793L;
        private int elementCount;
        private Object[] elementData = new Object[0];
        WorkSheetRow() {}
        
        /**
         * Creates a row whose width already equals columnCount, with every slot null.
         */
        WorkSheetRow(int columnCount) {
            elementData = new Object[columnCount];
            this.elementCount = columnCount;
        }
        
        public void setElement(int column, Object cell) {
            setElement(column, column + 1, cell);
        }
        
        /**
         * Only columnBegin is written. columnEnd grows the capacity and, when the slot was empty,
         * raises the width to columnEnd. Example: on an empty row, setElement(2, 5, ce) leaves
         * slots 0, 1, 3 and 4 null with width 5, keeping room for the cell's Spans. Writing null
         * trims trailing nulls.
         */
        public void setElement(int columnBegin, int columnEnd, Object cell) {
            ensureCapacity(columnEnd);
            if(elementData[columnBegin] == null) elementCount = Math.max(elementCount, columnEnd);
            elementData[columnBegin] = cell;
            if (cell == null) {
                recalculateColumnCount();
            }
        }

        /**
         * Scans back from the end of the array to the last non-null slot; an all-null row gets
         * width 0.
         */
        public void recalculateColumnCount() {
            int c = elementData.length - 1;
            while (c >= 0 && elementData[c] == null) c--;
            elementCount = c + 1;
        }

        /**
         * A column past the width is ignored, and a column equal to the width appends an empty
         * slot; later slots move right by one.
         */
        public void insert(int columnBegin) {
            if (columnBegin > elementCount) return;
            
            ensureCapacity(elementCount + 1);
            System.arraycopy(elementData, columnBegin, elementData, columnBegin + 1, elementCount - columnBegin);
            elementData[columnBegin] = null;
            elementCount++;
        }
        
        public Object getElement(int column) {
            if (column >= elementCount) return null;
            return elementData[column];
        }

        /**
         * Shifts later slots left and shortens the width by one; a column at or past the width
         * returns null and changes nothing.
         */
        public Object removeColumn(int column) {
            if (column >= elementCount) return null;

            Object oldValue = elementData[column];

            int numMoved = elementCount - column - 1;
            if (numMoved > 0) System.arraycopy(elementData, column + 1, elementData, column, numMoved);
            elementData[--elementCount] = null;

            return oldValue;
        }

        public int width() {
            return elementCount;
        }

        /**
         * Returns only CellElement slots, leaving out Spans and empty slots.
         */
        public CellElement[] cells() {
            final List cells = new ArrayList();
            for (int i = 0; i < elementCount; i++) {
                if (elementData[i] instanceof CellElement) {
                    cells.add(elementData[i]);
                }
            }
            
            CellElement[] cellElements = new CellElement[cells.size()];
            return (CellElement[])cells.toArray(cellElements);
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("size:").append(elementCount);
            return sb.toString();
        }

        /**
         * The copy's array is exactly elementCount long. CellElements and Spans are cloned one by
         * one, and any other kind of entry is left null.
         */
        public Object clone() throws CloneNotSupportedException {
            final WorkSheetRow clone = (WorkSheetRow) super.clone();
            clone.elementData = new Object[clone.elementCount];

            for (int i = 0; i < elementCount; i++) {
                if (this.elementData[i] instanceof CellElement) {
                    clone.elementData[i] = ((CellElement) elementData[i]).clone();
                } else if (this.elementData[i] instanceof Span) {
                    clone.elementData[i] = ((Span) elementData[i]).clone();
                }
            }

            return clone;
        }

        /**
         * Grows by half plus one, or straight to minCapacity when that is larger; only the first
         * elementCount entries are copied. Example: capacity 4 and minCapacity 5 give 7.
         */
        private void ensureCapacity(int minCapacity) {
            int oldCapacity = elementData.length;
            if (minCapacity > oldCapacity) {
                Object oldData[] = elementData;
                int newCapacity = (oldCapacity * 3) / 2 + 1;
                if (newCapacity < minCapacity) newCapacity = minCapacity;
                elementData = new Object[newCapacity];
                System.arraycopy(oldData, 0, elementData, 0, elementCount);
            }
        }

    }
    /**
     * Marks a slot covered by a merged cell and holds the column and row of that cell's anchor
     * slot, which the increment and decrease helpers keep current as rows or columns move.
     */
    private static class Span implements Serializable, Cloneable{
        
        private static final long serialVersionUID = 800395729767477774L;
        private int ceColumn;
        private int ceRow;

        Span(int column, int row) {
            this.ceColumn = column;
            this.ceRow = row;
        }

        public String toString() {
            return new StringBuffer("S[").append(this.ceColumn).append(":").append(this.ceRow).append("]").toString();
        }

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Yields each anchor cell once in row-major order by skipping Span slots. It keeps one cell of
     * look-ahead: next is the cell to return and nextrow/nextcol its slot, while thisrow/thiscol
     * record the slot of the last cell returned, which remove deletes.
     */
    private class CellIterator implements Iterator {
        int thisrow = -1;
        int thiscol = -1;
        int nextrow = 0;
        int nextcol = -1;
        CellElement next = null;

        CellIterator() {
            this.findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) throw new NoSuchElementException("At last element");
            CellElement thisnext = this.next;
            this.thiscol = this.nextcol;
            this.thisrow = this.nextrow;
            this.findNext();
            return thisnext;
        }

        /**
         * Deletes the cell last returned, found by its recorded slot; the look-ahead cell was
         * already found and is unaffected.
         */
        public void remove() {
            WorkSheet.this._removeCellElement(thiscol, thisrow);
        }

        /**
         * Resumes one slot after the previous find and restarts at column 0 on each later row;
         * next becomes null once the grid is exhausted.
         */
        private void findNext() {
            int curCol = nextcol + 1;

            for (int r = nextrow; r < rowList.size(); r++) {
                WorkSheetRow wsRow = (WorkSheetRow) rowList.get(r);
                for (int c = curCol; c < wsRow.width(); c++) {
                    Object cell = wsRow.getElement(c);
                    if (cell instanceof CellElement) {
                        this.nextrow = r;
                        this.nextcol = c;
                        this.next = (CellElement) cell;
                        return;
                    }
                }
                curCol = 0;
            }
            this.next = null;
        }
    }

    /**
     * Like CellIterator but limited to a rectangle. A merged cell anchored outside the rectangle
     * is still returned once, at the first slot of its overlap with the rectangle.
     */
    private class IntersectIterator implements Iterator {
        private int columnFrom, columnTo, rowFrom, rowTo;
        private int thisrow, thiscol;
        private int nextrow, nextcol;
        CellElement next = null;

        private IntersectIterator(int column, int row, int width, int height) {
            // column,column+width-1 and row,row+height-1 inclusive.
            // No cell element < 0. rowTo <= rowCount-1, columnTo <= columnCount-1
            columnFrom = Math.max(column, 0);
            // Clamped to the grid: width 5 from column 8 on a 10-column sheet ends at column 9.
            columnTo = Math.min(column + width - 1, columnCount - 1);
            rowFrom = Math.max(row, 0);
            rowTo = Math.min(row + height - 1, rowList.size() - 1);
            thisrow = -1;
            thiscol = -1;
            nextrow = rowFrom;
            nextcol = columnFrom - 1;
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) throw new NoSuchElementException("At last element");
            CellElement thisnext = this.next;
            this.thiscol = this.nextcol;
            this.thisrow = this.nextrow;
            this.findNext();
            return thisnext;
        }

        public void remove() {
            WorkSheet.this._removeCellElement(thiscol, thisrow);
        }

        /**
         * Scans the rectangle row by row from the slot after the last find, with each later row
         * restarting at columnFrom.
         */
        private void findNext() {
            int curCol = nextcol + 1;

            for (int r = nextrow; r <= rowTo && rowList.size() > r; r++) {
                WorkSheetRow wsRow = (WorkSheetRow) rowList.get(r);
                for (int c = curCol; c <= columnTo; c++) {
                    Object cell = wsRow.getElement(c);
                    if (cell instanceof CellElement) {
                        this.nextrow = r;
                        this.nextcol = c;
                        this.next = (CellElement) cell;
                        return;
                    } else if (cell instanceof Span) {
                        //算法如下，每次找位于此范围内第一个格子进行处理，如果这个被span，那么，
                        //在给定的xywh范围，和span出来的格子xywh范围，取出交集，这次的交集xywh和本次循环的xy
                        //相等的话，那这个格子就是被Range选到的.

                        CellElement ce = _getCellElement(((Span) cell).ceColumn, ((Span) cell).ceRow);
                        // Example: a cell anchored at (0,0) spanning 3 columns and 2 rows, with a
                        // 2x2 range starting at column 1, row 1. The overlap starts at (1,1), so
                        // the cell is returned when the scan reaches slot (1,1) and skipped at
                        // slot (2,1).
                        Rectangle r1 = ReportUtils.intersection(ce.column, ce.column + ce.columnSpan, ce.row, ce.row + ce.rowSpan, columnFrom, columnTo + 1, rowFrom, rowTo + 1);
                        if (r1.width > 0 && r1.height > 0 && r1.x == c && r1.y == r) {
                            this.nextrow = r;
                            this.nextcol = c;
                            this.next = ce;
                            return;
                        }
                    }
                }
                curCol = columnFrom;
            }
            this.next = null;
        }
    }
}
