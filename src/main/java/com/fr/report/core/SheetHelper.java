/*
 * Static helpers that connect a report's template cells with the expanded grid held in a Planar.
 * fillWorkSheet copies the expanded cells back into a report. calculateDefaultParent runs before
 * expansion to fill in default left and up parent cells. A chart group splits a data area into
 * value, category-name and series-name ranges, then reads numbers and names from expanded cells
 * into a ReportChartData. A location group resolves cell expressions with bracketed index markers
 * by walking the parent and child links of expanded cells. dealChartDataDefinition filters a
 * chart's table data by the values of an expanded cell's DSColumn ancestors.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.Painter;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.core.ChartPainter;
import com.fr.chart.core.ChartUtil;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.filter.DefaultTableDataFilter;
import com.fr.data.impl.ReportChartData;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.ObjectArray;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static members, and the private constructor stops instantiation. Many methods share the
 * planar's three-level model. An RCellElement for each template cell keeps NCellElements in
 * nceArray. Each of those keeps its expanded FCellElements in fceArray. Back links run through nce
 * and rce, and parent links through leftParent/upParent and left/up.
 */
public class SheetHelper {
   
    private SheetHelper() {
    }

    /**
     * Gathers every expanded FCellElement made from the template cell at cr, joining each
     * NCellElement's fceArray in nceArray order. The result is an empty array when cr is at or
     * past the planar's height or width, when nothing is stored there, or when nceArray is empty.
     * NCellElements with a null fceArray are skipped. A non-null entry at cr has to be an
     * RCellElement for the cast to work.
     */
    public static FCellElement[] getAllFceArray(ColumnRow cr, Planar planar){
        if(cr.getRow() >= planar.height() || cr.getColumn() >= planar.width()){
            return new FCellElement[0];
        }
        RCellElement rce = (RCellElement)planar.get(cr.getRow(), cr.getColumn());
        if(rce == null || rce.nceArray == null || rce.nceArray.length <= 0){
            return new FCellElement[0];
        }
        List fceList = new ArrayList();
        int len = rce.nceArray.length;
        for(int i = 0; i < len; i++){
            if(rce.nceArray[i].fceArray != null){
                fceList.addAll(Arrays.asList(rce.nceArray[i].fceArray));
            }
        }
        return (FCellElement[])fceList.toArray(new FCellElement[0]);
    }
    
    public static void fillWorkSheet(Report report, Planar planar){
       // Clearing first means any cell not rebuilt from the planar is gone from the report
       // afterwards.
       report.removeAllCellElements();
       int h = planar.height();
       // Walks rows 0 to height-1 through each row header's element list; entries whose val is not
       // an FCellElement produce no cell.
       for(int i = 0; i < h; i++) {
               PlanarHeader rowHeader = planar.rowHeaderList.get(i);
               int len = rowHeader.elementList.size();
               for(int j = 0; j < len; j++){
                       PlanarElement pe = rowHeader.elementList.get(j);
                       if(pe.val instanceof FCellElement){
                               FCellElement fce = (FCellElement)pe.val;
                               CellElement ce;
                               try {
                                       // The template cell is cloned so the output keeps its style
                                       // and attributes while the template stays unchanged. If
                                       // cloning fails, an empty CellElement is used and the error
                                       // is logged, so the position is still filled.
                                       ce = (CellElement)fce.nce.rce.ce.clone();
                               } catch (CloneNotSupportedException e) {
                                   	   ce = new CellElement();
                                       FRCoreContext.log(e);
                               }
                               // The derived cell is placed at the planar element's column and row
                               // and takes the expanded cell's own column and row spans, which can
                               // differ from the template's.
                               CellElement cell = ce.deriveCellElement(pe.getCol(), pe.getRow(), fce.colSpan, fce.rowSpan);
                               // Links the expanded cell to its output cell. createName,
                               // replaceLocation and formulaJudgement later read format, address
                               // and value through fce.ce, so they need this step to have run.
                               fce.ce = cell;
                               Object obj = fce.value;
                               try{
                                       // Formula and Painter values are cloned so each output cell
                                       // owns its own instance. If cloning fails, the old value is
                                       // kept, the error is logged, and the cell still gets a
                                       // value.
                                       if (obj instanceof Formula) {
                                         obj = ((Formula)obj).clone();
                                       } else if (obj instanceof com.fr.base.Painter) {
                                         obj = ((Painter)obj).clone();
                                       }
                                       fce.value = obj;
                               }catch(CloneNotSupportedException e){
                               	   FRCoreContext.log(e);
                               }
                               cell.setValue(fce.value);
                               report.addCellElement(cell, false);
                       }
               }
       
       }
    }
    
    /**
     * Returns true at the first cell whose value is a DSColumn, ExpandSerial or ChartPainter. It
     * returns false for an empty sheet or when no cell matches. The do/while with a break acts as
     * a plain loop over the iterator.
     */
    public static boolean needExpand(WorkSheet worksheet){
        Iterator iterator = worksheet.cellIterator();
        do{
            if(!iterator.hasNext()){
                break;
            }
            
            Object obj = iterator.next();
            if(obj instanceof CellElement){
                CellElement celement = (CellElement)obj;
                if(celement != null && (celement.getValue() instanceof DSColumn || celement.getValue() instanceof ExpandSerial || celement.getValue() instanceof ChartPainter)){
                    return true;
                }
            }
        }
        while(true);
        return false;
    }
    /**
     * 计算报表扩展父格
     * @param report
     */
    public static void calculateReportDefaultParent(Report report){
        // A WorkBook is handled by recursing into each of its reports. A WorkSheet only gets
        // default parents computed when needExpand finds an expanding value. Other report types
        // are left untouched.
        if (report instanceof WorkBook) {
            WorkBook wb = (WorkBook) report;
            int size = wb.getReportCount();
            for (int i = 0; i < size; i++) {
                calculateReportDefaultParent(wb.getReport(i));
            }
        } else if (report instanceof WorkSheet) {
            WorkSheet ws = (WorkSheet) report;
            if(SheetHelper.needExpand(ws)){
                calculateDefaultParent(ws);
            }
        }
    }
    
    /**
     * 计算默认扩展父格.
     */
    public static void calculateDefaultParent(WorkSheet ws) {
        // Three passes. The row pass sets default up parents from a per-column cache of the
        // nearest cell above that expands in direction 1. The column pass does the same for left
        // parents, using a per-row cache and direction 0. The last pass lets each fixed parent
        // reach the non-expanding cells between it and its child. Each cache slot holds the last
        // suitable cell seen in that column or row, or null after a cell that cuts the chain.
        int rowCount = ws.getRowCount(), colCount = ws.getColumnCount();

        // 按行处理，计算每个默认上父格
        CellElement[] cellElements = new CellElement[colCount];
        // Rows are visited top to bottom, so the cache only ever holds cells in rows above or on
        // the current one.
        for (int j = 0; j < rowCount; j++) {
            CellElement[] celRow = ws.getRow(j);
            for (CellElement cell : celRow) {
                if (cell == null) {
                    continue;
                }
                Object value = cell.getValue();
                // 特定类型的DSColumn，设定扩展方向
                if (value instanceof DSColumn) {
                    // Only DEFAULT and FUNCTION columns are forced to direction 2, overwriting any
                    // direction already set. Other DSColumn types keep their own.
                    int columnType = ((DSColumn) value).getType();
                    if (columnType == DSColumn.DEFAULT || columnType == DSColumn.FUNCTION) {
                        if (cell.getCellExpandAttr() == null) {
                            cell.setCellExpandAttr(new CellExpandAttr());
                        }
                        cell.getCellExpandAttr().setDirection(2);
                    }
                }

                // A cell without an expand attribute gets a new one with direction 2. Later steps,
                // including the last pass, can then read the attribute without a null check.
                CellExpandAttr cellExpandAttr = cell.getCellExpandAttr();
                if (cellExpandAttr == null) {
                    cellExpandAttr = new CellExpandAttr();
                    cellExpandAttr.setDirection(2);
                    cell.setCellExpandAttr(cellExpandAttr);
                }
                // 如果是默认的父格（上格）
                if (cellExpandAttr.isUpParentDefault()) {
                    CellElement parentCell = null;
                    // For a merged cell, the spanned columns are checked left to right and the
                    // first cached cell that is not the cell itself is taken. Example: a cell at
                    // column 2 spanning 3 columns, with slots 2 to 4 holding null, X and Y, gets
                    // X. If no slot gives one, the default up parent is set to null.
                    int cellColumn = cell.getColumn(), colSpan = cell.getColumnSpan();
                    for (int k = 0; k < colSpan; k++) {
                        parentCell = cellElements[cellColumn + k];
                        if (parentCell != null && parentCell != cell) {
                            break;
                        }
                    }
                    cellExpandAttr.setUpParentColumnRow(parentCell == null || parentCell == cell ? null : new ColumnRow(parentCell.getColumn(), parentCell.getRow()));
                }

                // An ExpandSerial, or a GROUP or SELECT DSColumn, expanding in direction 1 becomes
                // the cached candidate for every column it spans, and cells below pick it up. Its
                // own parent is assigned above before it is cached, and the != cell test covers
                // the cache already holding this cell.
                if (cellExpandAttr.getDirection() == 1 && (value instanceof ExpandSerial || (value instanceof DSColumn && (((DSColumn) value).getType() == DSColumn.GROUP || ((DSColumn) value).getType() == DSColumn.SELECT)))) {
                    // 缓存，供相邻扩展格子查询父格
                    int cellColumn = cell.getColumn();
                    int colSpan = cell.getColumnSpan();
                    for (int k = 0; k < colSpan; k++) {
                        cellElements[cellColumn + k] = cell;
                    }
                }
                // 如果是默认父格（上格）会重新指定，如果不是，但是又没有指定有效的父格，重置父格缓存单元格为null，供相邻扩展格子查询父格
                else if (!cellExpandAttr.isUpParentDefault() && cellExpandAttr.getUpParentColumnRow() == null) {
                    int cellColumn = cell.getColumn();
                    int colSpan = cell.getColumnSpan();
                    for (int k = 0; k < colSpan; k++) {
                        cellElements[cellColumn + k] = null;
                    }
                }
            }
        }

        // 按列处理，计算每个默认左父格
        cellElements = new CellElement[rowCount];
        // Mirrors the row pass along columns: the cache is indexed by row, uses row spans and
        // direction 0, and sets left parents.
        for (int j = 0; j < colCount; j++) {
            CellElement[] celRow = ws.getColumn(j);
            for (CellElement cell : celRow) {
                if (cell == null) {
                    continue;
                }
                Object value = cell.getValue();
                CellExpandAttr cellExpandAttr = cell.getCellExpandAttr();
                if (cellExpandAttr == null) {
                    cellExpandAttr = new CellExpandAttr();
                    cellExpandAttr.setDirection(2);
                    cell.setCellExpandAttr(cellExpandAttr);
                }
                // 如果是默认的父格（左格）
                if (cellExpandAttr.isLeftParentDefault()) {
                    // Example: a cell at row 4 spanning 2 rows, with cache rows 4 and 5 holding
                    // this cell and then Z, gets Z as its left parent. A result that is null or
                    // the cell itself clears the default left parent.
                    CellElement parentCell = null;
                    int cellRow = cell.getRow(), rowSpan = cell.getRowSpan();
                    for (int k = 0; k < rowSpan; k++) {
                        parentCell = cellElements[cellRow + k];
                        if (parentCell != null && parentCell != cell) {
                            break;
                        }
                    }
                    cellExpandAttr.setLeftParentColumnRow(parentCell == null || parentCell == cell ? null : new ColumnRow(parentCell.getColumn(), parentCell.getRow()));
                }

                // Cells expanding in direction 0 with an ExpandSerial or a GROUP or SELECT
                // DSColumn become the cached left-parent candidate for each row they span.
                if (cellExpandAttr.getDirection() == 0 && (value instanceof ExpandSerial || (value instanceof DSColumn && (((DSColumn) value).getType() == DSColumn.GROUP || ((DSColumn) value).getType() == DSColumn.SELECT)))) {
                    // 缓存，供相邻扩展格子查询父格
                    int cellRow = cell.getRow();
                    int rowSpan = cell.getRowSpan();
                    for (int k = 0; k < rowSpan; k++) {
                        cellElements[cellRow + k] = cell;
                    }
                }
                // 如果是默认父格（左格）会重新指定，如果不是，但是又没有指定有效的父格，重置父格缓存单元格为null，供相邻扩展格子查询父格
                else if (!cellExpandAttr.isLeftParentDefault() && cellExpandAttr.getLeftParentColumnRow() == null) {
                    int cellRow = cell.getRow();
                    int rowSpan = cell.getRowSpan();
                    for (int k = 0; k < rowSpan; k++) {
                        cellElements[cellRow + k] = null;
                    }
                }
            }
        }

        // 对每一个有固定父格的扩展格子，设定父格分界内还没有指定父格的格子的父格。
        Iterator itr = ws.cellIterator();
        // For every cell that now has a left or up parent address pointing at an existing cell,
        // fills the default parent of the non-expanding cells lying between them. An address whose
        // position is empty is skipped.
        while (itr.hasNext()) {
            ColumnRow parentColumnRow;
            CellElement cell = (CellElement) itr.next();
            if (cell == null) {
                continue;
            }
            CellExpandAttr cellExpandAttr = cell.getCellExpandAttr();
            parentColumnRow = cellExpandAttr.getLeftParentColumnRow();
            if (parentColumnRow != null) {
                CellElement parent = ws.getCellElement(parentColumnRow.getColumn(), parentColumnRow.getRow());
                if (parent != null) {
                    // 设定父格分界。
                    setAreaDefaultLeftParent(ws, parent, cell);
                }
            }

            parentColumnRow = cellExpandAttr.getUpParentColumnRow();
            if (parentColumnRow != null) {
                CellElement parent = ws.getCellElement(parentColumnRow.getColumn(), parentColumnRow.getRow());
                if (parent != null) {
                    // 设定父格分界。
                    setAreaDefaultUpParent(ws, parent, cell);
                }
            }
        }
    }

    /**
     * 向左，设定父格分界。
     * 
     * @param ws 表格
     * @param leftParent 左父格
     * @param cell 当前扩展格
     */
    private static void setAreaDefaultLeftParent(WorkSheet ws, CellElement leftParent, CellElement cell) {
        // 左父格的第一格。
        int parentBegin = leftParent.getRow(), parentEnd = leftParent.getRow() + leftParent.getRowSpan() - 1;
        // 当前格的第一格。
        int cellBegin = cell.getRow(), cellEnd = cell.getRow() + cell.getRowSpan() - 1;

        // The parent's and the cell's row ranges are compared as inclusive ranges. Example: parent
        // rows 2 to 3 and a cell at row 6 give parentEnd 3 < cellBegin 6, so rows 4 to 6 get
        // (parent column, row 2) as their default left parent. A parent that ends on the cell's
        // last row and starts at or above it needs nothing. Other overlaps match no branch and
        // change nothing.
        int column = leftParent.getColumn();
        if (parentEnd == cellEnd) {
            if (parentBegin <= cellBegin) {
                return;
            } else {
                // Same last row, but the parent starts lower: rows from the cell's first row down
                // to the row just above the parent are filled.
                setDefaultLeftParent(new ColumnRow(column, parentBegin), ws, cellBegin, parentBegin - 1);
            }
        } else if (parentEnd < cellBegin) {
            setDefaultLeftParent(new ColumnRow(column, parentBegin), ws, parentEnd + 1, cellBegin);
        } else if (cellEnd < parentBegin) {
            // The cell lies wholly above the parent: rows from the cell's last row down to the row
            // just above the parent get the default.
            setDefaultLeftParent(new ColumnRow(column, parentBegin), ws, cellEnd, parentBegin - 1);
        }
    }

    /**
     * 向上，设定父格分界。
     * 
     * @param ws 表格
     * @param upParent 上父格
     * @param cell 当前扩展格
     */
    private static void setAreaDefaultUpParent(WorkSheet ws, CellElement upParent, CellElement cell) {
        // 上父格的第一格。
        int parentBegin = upParent.getColumn(), parentEnd = upParent.getColumn() + upParent.getColumnSpan() - 1;
        // 当前格的第一格。
        int cellBegin = cell.getColumn(), cellEnd = cell.getColumn() + cell.getColumnSpan() - 1;

        // The up-direction version of the method above, comparing column ranges. Example: parent
        // columns 0 to 1 and a cell in column 1 give parentEnd == cellEnd with parentBegin 0 <= 1,
        // so it returns at once. A parent ending at column 1 with a cell at column 4 fills columns
        // 2 to 4.
        int row = upParent.getRow();
        if (parentEnd == cellEnd) {
            if (parentBegin <= cellBegin) {
                return;
            } else {
                setDefaultUpParent(new ColumnRow(parentBegin, row), ws, cellBegin, parentBegin - 1);
            }
        } else if (parentEnd < cellBegin) {
            setDefaultUpParent(new ColumnRow(parentBegin, row), ws, parentEnd + 1, cellBegin);
        } else if (cellEnd < parentBegin) {
            setDefaultUpParent(new ColumnRow(parentBegin, row), ws, cellEnd, parentBegin - 1);
        }
    }

    /**
     * 向左，设定默认父格（左格）。
     * 
     * @param cr 父格
     * @param ws 表格
     * @param rowBegin 设定父格范围
     * @param rowEnd 设定父格范围
     */
    private static void setDefaultLeftParent(ColumnRow cr, WorkSheet ws, int rowBegin, int rowEnd) {
        // Scans every cell of the sheet, not only those in the parent's column. A cell whose first
        // row lies in rowBegin..rowEnd and whose value is not a DSColumn or ExpandSerial gets cr
        // as its left parent, but only while that parent is default and still unset. The first
        // parent to reach a cell therefore wins. A merged cell starting above the range is not
        // touched. The same ColumnRow instance is given to every matching cell.
        Iterator itr = ws.cellIterator();
        while (itr.hasNext()) {
            CellElement cell = (CellElement) itr.next();
            int row = cell.getRow();
            if (row >= rowBegin && row <= rowEnd) {
                Object value = cell.getValue();
                if ((value instanceof DSColumn) || (value instanceof ExpandSerial)) {
                    continue;
                }
                CellExpandAttr cellExpandAttr = cell.getCellExpandAttr();
                if (cellExpandAttr.isLeftParentDefault() && cellExpandAttr.getLeftParentColumnRow() == null) {
                    cellExpandAttr.setLeftParentColumnRow(cr);
                }
            }
        }
    }

    /**
     * 向上，设定默认父格（上格）。
     * 
     * @param cr 父格
     * @param ws 表格
     * @param columnBegin 设定父格范围
     * @param columnEnd 设定父格范围
     */
    private static void setDefaultUpParent(ColumnRow cr, WorkSheet ws, int columnBegin, int columnEnd) {
        // Column form of setDefaultLeftParent. Only a cell's first column is tested against
        // columnBegin..columnEnd, and already assigned up parents are kept.
        Iterator itr = ws.cellIterator();
        while (itr.hasNext()) {
            CellElement cell = (CellElement) itr.next();
            int column = cell.getColumn();
            if (column >= columnBegin && column <= columnEnd) {
                Object value = cell.getValue();
                if ((value instanceof DSColumn) || (value instanceof ExpandSerial)) {
                    continue;
                }
                CellExpandAttr cellExpandAttr = cell.getCellExpandAttr();
                if (cellExpandAttr.isUpParentDefault() && cellExpandAttr.getUpParentColumnRow() == null) {
                    cellExpandAttr.setUpParentColumnRow(cr);
                }
            }
        }
    }
    
    /**
     * Splits the definition's data area into a value range, a category-name range and a
     * series-name range, and stores each as a cell string. Groups are scanned from last to first,
     * and cells in a group from last to first. The scan extends while every expanded value is a
     * number, a formula whose result is a number, or the infinity sign. A blank or missing data
     * area changes nothing.
     */
    public static void createCNameSNameSValueArea( ReportDataDefinition rd, Planar planar ){
        // 获得数据区字符串
        String dataArea = rd.getDataArea();

        if (rd.getDataArea() == null || rd.getDataArea().trim().length() <= 0) {
            return;
        }

        ColumnRow[][] groupCr = ChartUtil.convertStringToColumnRow(dataArea, true);

        // beg pairs the smallest column with the smallest row over all cells, so the corner may
        // not be a cell of the area itself.
        ColumnRow beg = getFirstCRofDataArea(groupCr);
        // end is the last cell of the last group and closes the value range.
        ColumnRow end = groupCr[groupCr.length - 1][groupCr[groupCr.length - 1].length - 1];

        List list = new ArrayList();
        int i = groupCr.length - 1;
        for (; i >= 0; i--) {
            ColumnRow comeFrom = null;
            boolean hasNull = false;
            int j = groupCr[i].length - 1;
            for (; j >= 0; j--) {
                ColumnRow current = groupCr[i][j];
                if (current == null) {
                    continue;
                }
                // A template cell with no expanded cells has an empty array here and counts as
                // numeric.
                FCellElement[] fceArray = SheetHelper.getAllFceArray(current,planar);
                boolean allIsNumberOrInfinity = true;
                for (int ii = 0; ii < fceArray.length; ii++) {
                    FCellElement fce = fceArray[ii];
                    Object val = fce.value;
                    if (val instanceof Number) {
                        //数字类型都可以做指标值
                        continue;
                    } else if (val instanceof Formula) {
                        // A formula with a null result marks the cell as non-numeric without
                        // breaking, so the flag stays false for the rest of the loop.
                        Object tempObj = ((Formula)val).getResult();
                        //tempObj是null时,或者不是数字,达不到指标值
                        if(tempObj == null){
                            allIsNumberOrInfinity = false;
                        } else if (tempObj instanceof Number){
                            continue;
                        } else if (tempObj.toString().equals("\u221e")) {
                            continue;
                        } else {
                            allIsNumberOrInfinity = false;
                            break;
                        }
                    } else {
                    	//其他类型不能做指标值
                        allIsNumberOrInfinity = false;
                        break;
                    }
                }
                if (allIsNumberOrInfinity) {
                    comeFrom = current;
                } else {
                    // If a group's last cell is not numeric, the scan stops at that group and
                    // everything before it is left to the name ranges. Otherwise the start of that
                    // group's numeric run is recorded.
                    if (j == groupCr[i].length - 1) {
                        hasNull = true;
                    } else {
                        list.add(comeFrom);
                    }
                    break;
                }
            }
            if (hasNull) {
                break;
            } else {
                // Every group that ends in numbers adds the start of its numeric tail: the
                // leftmost index it reached before a non-numeric cell, or its first cell if all
                // are numeric.
                list.add(comeFrom);
                continue;
            }
        }

        // The value block's top-left takes the largest column and smallest row over the recorded
        // run starts. Example: starts (2,3) and (2,2) give (2,2). If only the last group's last
        // cell is numeric, the block is that single cell.
        int minRow = Integer.MAX_VALUE, maxColumn = 0;
        // An empty list means the very last cell was not numeric, and nothing is stored.
        if (list.size() == 0){
            return;
        }
        for (int xx = 0; xx < list.size(); xx++) {
            ColumnRow cr = (ColumnRow) list.get(xx);
            maxColumn = Math.max(cr.getColumn(), maxColumn);
            minRow = Math.min(cr.getRow(), minRow);
        }
        
        ColumnRow seriesStartColumnRow = new ColumnRow(maxColumn, minRow);
        StringBuffer seriesSB = new StringBuffer(BaseUtils.convertColumnRowToCellString(seriesStartColumnRow));
        // A single cell is written as one reference; a larger range is written as start:end.
        if(!(seriesStartColumnRow.equals(end))) {
        	seriesSB.append(":").append(BaseUtils.convertColumnRowToCellString(end));
        }
        rd.setSeriesValueString(seriesSB.toString());
        
        // With seriesPos 0, the strip left of the value block (from beg's column, across the value
        // rows) holds category names. The strip above it (from beg's row, across the value
        // columns) holds series names. Each string is only written when its strip exists;
        // otherwise the old string is kept, not cleared.
        if (rd.getSeriesPos() == 0) {
            //纵向数据序列时
            if(seriesStartColumnRow.getColumn() > beg.getColumn()){

                ColumnRow categoryStartColumnRow = new ColumnRow(beg.getColumn(), seriesStartColumnRow.getRow());
                ColumnRow categoryEndColumnRow = new ColumnRow(seriesStartColumnRow.getColumn() - 1, end.getRow());
            
                StringBuffer categorySB = new StringBuffer(BaseUtils.convertColumnRowToCellString(categoryStartColumnRow));
                if(!(categoryStartColumnRow.equals(categoryEndColumnRow))) {
                	categorySB.append(":").append(BaseUtils.convertColumnRowToCellString(categoryEndColumnRow));
                }
            	rd.setCategoryNameString(categorySB.toString());
            }
            if(seriesStartColumnRow.getRow() > beg.getRow()){

                ColumnRow seriesNameStartColumnRow = new ColumnRow(seriesStartColumnRow.getColumn(), beg.getRow());
                ColumnRow seriesNameEndColumnRow = new ColumnRow(end.getColumn(), seriesStartColumnRow.getRow()-1);
               
                StringBuffer seriesNameSB = new StringBuffer(BaseUtils.convertColumnRowToCellString(seriesNameStartColumnRow));
                if(!(seriesNameStartColumnRow.equals(seriesNameEndColumnRow))) {
                	seriesNameSB.append(":").append(BaseUtils.convertColumnRowToCellString(seriesNameEndColumnRow));
                }
            	rd.setSeriesNameString(seriesNameSB.toString());
            }
        } else {
            //横向数据序列时
            if(seriesStartColumnRow.getRow() > beg.getRow()){

                // For other seriesPos values the strips swap roles: the one above the value block
                // gives category names and the one to its left gives series names.
                ColumnRow categoryStartColumnRow = new ColumnRow(seriesStartColumnRow.getColumn(), beg.getRow());
                ColumnRow categoryEndColumnRow = new ColumnRow(end.getColumn(), seriesStartColumnRow.getRow()-1);
               
                StringBuffer categorySB = new StringBuffer(BaseUtils.convertColumnRowToCellString(categoryStartColumnRow));
                if(!(categoryStartColumnRow.equals(categoryEndColumnRow))) {
                	categorySB.append(":").append(BaseUtils.convertColumnRowToCellString(categoryEndColumnRow));
                }
            	rd.setCategoryNameString(categorySB.toString());
            }
            if(seriesStartColumnRow.getColumn() > beg.getColumn()){

                ColumnRow seriesNameStartColumnRow = new ColumnRow(beg.getColumn(), seriesStartColumnRow.getRow());
                ColumnRow seriesNameEndColumnRow = new ColumnRow(seriesStartColumnRow.getColumn()-1,end.getRow());
                
                StringBuffer seriesNameSB = new StringBuffer(BaseUtils.convertColumnRowToCellString(seriesNameStartColumnRow));
                if(!(seriesNameStartColumnRow.equals(seriesNameEndColumnRow))) {
                	seriesNameSB.append(":").append(BaseUtils.convertColumnRowToCellString(seriesNameEndColumnRow));
                }
            	rd.setSeriesNameString(seriesNameSB.toString());
            }
        }
            
        
    }
    
    /**
     * Takes the minimum column and the minimum row separately over all non-null entries. Example:
     * (3,1) and (1,4) give (1,1). (0,0) is returned when every entry is null.
     */
    private static ColumnRow getFirstCRofDataArea(ColumnRow[][] columnRows) {
        //得到指标区的第一格，用于之后求出类别名和序列名
        int minColumn = Integer.MAX_VALUE;
        int minRow = Integer.MAX_VALUE;
        boolean allNull = true;
        int startRow = 0, endRow = columnRows.length;
        for(int i = startRow; i < endRow; i++) {
            int startCol = 0, endCol = columnRows[i].length;
            for(int j = startCol; j < endCol; j++) {
                ColumnRow curCR = columnRows[i][j];
                if (curCR != null) {
                    minColumn = Math.min(minColumn, curCR.getColumn());
                    minRow = Math.min(minRow, curCR.getRow());
                    allNull = false;
                }
            }
        }
        if (!allNull) {
            return new ColumnRow(minColumn, minRow);
        } else {
            return new ColumnRow(0, 0);
        }
    }
    
    /**
     * 由指标描述获取指标值,序列名,目录名.
     * @param rd ReportDataDefinition
     * @param p Planar
     * @return ReportChartData
     */
    public static ReportChartData createReportChartData(ReportDataDefinition rd,Planar p) {
        // Chooses a builder according to the definition's baseOnSeriesValueArea flag.
        if (rd.baseOnSeriesValueArea()){
            return createReportChartDataBaseOnSeriesValueArea(rd, p);
        }else{
            return createReportChartDataNotBaseOnSeriesValueArea(rd, p);
        }
    }
    
    private static ReportChartData createReportChartDataNotBaseOnSeriesValueArea(ReportDataDefinition rd,Planar p){
        // 未实现
        return null;
    }
    
    /**
     * 由指标区描述获取指标值,序列名,目录名.
     */
    private static ReportChartData createReportChartDataBaseOnSeriesValueArea(ReportDataDefinition rd,Planar p) {
        //获得指标字符串
        String seriesValueString = rd.getSeriesValueString();
        
        // When no value range is stored yet, it is derived from the data area first. If it is
        // still blank afterwards, null is returned and no chart data is built.
        if(seriesValueString == null || seriesValueString.trim().length() == 0){
            createCNameSNameSValueArea(rd, p);
        }
       
        seriesValueString = rd.getSeriesValueString();
        if(seriesValueString == null || seriesValueString.trim().length() == 0){
            return null;
        }
        
        //获得指标区真正的cr集合
        ColumnRow[][] srcSeriesValueColumnRows = ChartUtil.convertStringToColumnRow(
                rd.getSeriesValueString(), true);

        // 构造存放指标值的表；
        Hashtable data = new Hashtable();
                
        //[0]: 指标值的列数, [1]: 指标值的行数
        int[] seriesValueRealColumnRowCount = {-1, -1};
        // The {-1,-1} start value is replaced outright. The call fills data with a map from
        // expanded positions to numbers and returns the expanded value column count at [0] and row
        // count at [1].
        seriesValueRealColumnRowCount = calcuateSeriesValueCRCount(srcSeriesValueColumnRows, p, data);
        //得到类别名.
        List cNameList = new ArrayList();
        //得到序列名.
        List sNameList = new ArrayList();
        // Orientation sets how many names each list needs. With seriesPos 0, category names take
        // the value row count and series names the column count; otherwise the counts swap. The
        // flag passed to convertStringToColumnRow also flips between the two name ranges.
        if( rd.getSeriesPos() == 0 ){
            //纵向数值序列
            ColumnRow[][] categoryName = ChartUtil.convertStringToColumnRow(rd.getCategoryNameString(), false);
            ColumnRow[][] seriesName = ChartUtil.convertStringToColumnRow(rd.getSeriesNameString(), true);
            //number后还有几行，也就是category的行数
        	calculateCorSNameList(categoryName, p, cNameList,seriesValueRealColumnRowCount[1],0,true);
            //序列名的名称
            calculateCorSNameList(seriesName, p, sNameList,seriesValueRealColumnRowCount[0],0,false);
        }else{
            //横向数值序列
            ColumnRow[][] categoryName = ChartUtil.convertStringToColumnRow(rd.getCategoryNameString(), true);
            ColumnRow[][] seriesName = ChartUtil.convertStringToColumnRow(rd.getSeriesNameString(), false);
            //number后还有几列，也就是category的列数
            calculateCorSNameList(categoryName, p, cNameList,seriesValueRealColumnRowCount[0],1,true);
            //序列名的名称
            calculateCorSNameList(seriesName, p, sNameList,seriesValueRealColumnRowCount[1],1,false);
        }
        return new ReportChartData(cNameList,sNameList,data,rd.getSeriesPos());
    }
    
    
    
    /**
     * Lays the expanded values of each template value cell out on a grid. Within a group, offsets
     * grow across cells by the up-parent count. Across groups, each cell position j builds up its
     * own row offset. The width is the widest group and the height is the tallest position. Values
     * that are not numbers, including formulas whose result is not a number, are stored as 0.
     */
    private static int[] calcuateSeriesValueCRCount(ColumnRow[][] seriesValueColumnRows, Planar p, Hashtable data) {
        int[] retn = {0, 0};
        int[] columnRowCount = new int[seriesValueColumnRows[0].length];
        for(int i = 0, len = seriesValueColumnRows.length; i < len; i++) {
            int seriesValRealColumnRowCountI = 0;
            for(int j = 0, len2 = seriesValueColumnRows[i].length; j < len2; j++) {
                ColumnRow curCR = seriesValueColumnRows[i][j];
                if(curCR == null) {
                    continue;
                }
                // Planar lookups take (row, column). A position with no template cell adds nothing
                // and does not advance either offset.
                RCellElement rce = (RCellElement)p.get(curCR.getRow(),
                        curCR.getColumn());
                if(rce!=null){
                    //得到扩展行列数.
                    int[] candRRealColumnRowCount = calcuateCandRCount(rce);
                    
                    //查找所有FCellElement.
                    FCellElement[] fces = getAllFceArray(curCR, p);
                    //扩展计数.
                    int extendCount = 0;
                    //得到第一个cell.
                    FCellElement candFcell = fces.length > 0 ? fces[0] : null;

                    for (int k = 0, fcesLen = fces.length; k < fcesLen; k++) {
                        FCellElement f = fces[k];
                        // Expanded cells wrap every candRRealColumnRowCount[0] items. Example: an
                        // up-parent count of 3 and six value cells with span 1 give columns
                        // 0,1,2,0,1,2 and rows 0,0,0,1,1,1 (plus offsets), because extendCount
                        // rises after the third and sixth items.
                        ColumnRow fCR = new ColumnRow(k%candRRealColumnRowCount[0] * f.colSpan + seriesValRealColumnRowCountI, extendCount * f.rowSpan + columnRowCount[j]);
                        if((k+1)%candRRealColumnRowCount[0] == 0){
                            extendCount ++;
                        }
                        Object value = f.value;
                        if (value != null && value instanceof Number) {
                            data.put(fCR,value);
                        }else if (value instanceof Formula) {
                            Object result = ((Formula) value).getResult();
                            Number number = result instanceof Number ? (Number) result : new Integer(0);
                            data.put(fCR,number);
                        } else {
                            data.put(fCR, new Integer(0));
                        }
                    }
                    // The next cell in this group starts to the right by the up-parent count, and
                    // this cell position's next group starts lower by the left-parent count.
                    seriesValRealColumnRowCountI += candRRealColumnRowCount[0];
                    columnRowCount[j] += candRRealColumnRowCount[1];
                }
            }
            //列
            retn[0] = Math.max(retn[0], seriesValRealColumnRowCountI);
        }
        //行
        for(int i = 0, len = columnRowCount.length; i < len; i++) {
            // The row count is the largest height built up at any cell position, while the column
            // count was already taken from the widest group.
            retn[1] = Math.max(retn[1], columnRowCount[i]);
        }
        return retn;
    }
    
    
    /**
     * 计算指标区域中父格两个方向的CellElement行(列)数.
     * @param rce RCellElement.
     * @return int[].
     */
    private static int[] calcuateCandRCount(RCellElement rce) {
        // Index 0 counts through the up parent and index 1 through the left parent.
        return new int[] {calcuateCorRCount(rce, true), calcuateCorRCount(rce, false)};
    }
    
    
    /**
     * Counts the expanded cells of the up parent (column direction) or the left parent, summed
     * over its NCellElements. The result is at least 1, so a cell with no parent, or one whose
     * parent produced nothing, still counts as one. This keeps the modulo in
     * calcuateSeriesValueCRCount above zero. A null rce gives 0.
     */
    private static int calcuateCorRCount(RCellElement rce, boolean isColumnDriection) {
        if (rce == null) {
            return 0;
        }
        int count = 0;
        NCellElement[] nceArray = null;
        if (isColumnDriection) {
            if (rce.upParent != null) {
                nceArray = rce.upParent.nceArray;
            }
        } else { // 横向
            if (rce.leftParent != null) {
                nceArray = rce.leftParent.nceArray;
            }
        }
        if (nceArray != null && nceArray.length > 0) {
            for (int i = 0, len = nceArray.length; i < len; i++) {
                if (nceArray[i].fceArray != null) {
                    count += nceArray[i].fceArray.length;
                }
            }
        }
        return count > 0 ? count : 1;
    }
    
    /**
     * 指标区的类别名,序列名序列
     * @param sOrCNameCR 类别名或序列名的区域
     * @param p Planar.
     * @param list 存放名称的列表
     * @param number 名称的个数
     * @param CorS 数值序列方向
     * @param isCName 是否为类别名
     */
    private static void calculateCorSNameList(ColumnRow[][] sOrCNameCR,
                                              Planar p, List list, int number,
                                              int CorS,
                                              boolean isCName) {
        // With no usable name range, number default names are made. Categories become Integer 0 to
        // number-1. Series become the localized text for the "Series" key followed by 1 to number;
        // for example, number 3 gives entries ending in 1, 2 and 3.
        if (sOrCNameCR == null || sOrCNameCR.length == 0 || sOrCNameCR[sOrCNameCR.length-1].length == 0) {
            for (int i = 0; i < number; i++) {
                if (isCName) {
                    list.add(new Integer(i));
                } else {
                    StringBuffer seriesName = new StringBuffer(Inter.getLocText("Series"));
                    seriesName.append(i + 1);
                    list.add(seriesName.toString());
                }
            }
            return;
        }
        // Only the last group of the name range is read, cell by cell. Each expanded cell gives
        // one name, and the first cell of the first group limits how far createName climbs.
        ColumnRow firstColumnRow = sOrCNameCR[0][0];
        for(int j = 0, len = sOrCNameCR[sOrCNameCR.length-1].length; j < len; j++){
            ColumnRow cr = sOrCNameCR[sOrCNameCR.length-1][j];
            FCellElement[] fces = getAllFceArray(cr, p);
            for(int ii = 0; ii < fces.length; ii++){
                List tmp = createName(fces[ii], firstColumnRow, CorS, isCName, p);
                StringBuffer sb = new StringBuffer();
                // createName lists the cell's own text first and its ancestors after, so reading
                // it backwards puts the outermost name first, separated by spaces. Example: ["Q1",
                // "North"] becomes "North Q1".
                for (int i = tmp.size()-1; i >= 0; i--) {
                    String tmpName = tmp.get(i).toString();
                    sb.append(tmpName + " ");
                }
                
                list.add(sb.toString().trim());
            }
        }
        
        int size = list.size();
        // Pads the list up to number. Missing series names get the default name numbered by
        // position (for example, with 2 found and number 4, positions 3 and 4). Missing categories
        // get empty strings.
        for(int i = size; i < number; i++){
            if (!isCName) {
                StringBuffer seriesName = new StringBuffer(Inter.getLocText("Series"));
                seriesName.append(i + 1);
                list.add(seriesName.toString());
            }else{
                list.add("");
            }
        }
        // Extra names past number are dropped by rebuilding the list from the first number
        // entries. A number of -1 turns the cut off.
        if (size > number && number != -1) {
            List tempList = new ArrayList();
            for (int i = 0; i < number; i++) {
                tempList.add(list.get(i));
            }
            list.clear();
            list.addAll(tempList);
        }
    }
    /**
     * Builds a name for one expanded cell. It starts with the cell's text, using the formula
     * result for formulas and its output cell's format, so fce.ce must be set. Then come the
     * ancestors' names in one direction: the up chain for CorS 1 categories and for other series,
     * the left chain otherwise. A parent of that direction is named recursively while its template
     * is not before cr. Without a parent, template cells between cr and the cell are read nearest
     * first.
     */
    private static List createName(FCellElement fce, ColumnRow cr, int CorS, boolean isCName, Planar p) {
        List list = new ArrayList();
        String nameString = "";
        if(fce.value instanceof Formula) {
            list.add(PaintUtil.valueToText(((Formula)fce.value).getResult(), fce.ce.getStyle().getFormat()));
        }else{
            list.add(PaintUtil.valueToText(fce.value, fce.ce.getStyle().getFormat()));
        }
        if (CorS == 1) {
            if (isCName) {
                ParentCellElement parent = fce.nce.up;
                if (parent != null) {
                    if (parent instanceof FCellElement) {
                        FCellElement f = (FCellElement) parent;
                        // The parent is only named while its template row is at or below cr's row,
                        // so the name never climbs above the name range.
                        if (f.nce.rce.ce.getRow() >= cr.getRow()) {
                            List l = createName(f, cr, CorS, isCName, p);
                            list.addAll(l);
                        }
                    }
                }else{
                    //横着取上边的第一格.
                    for (int i = fce.nce.rce.ce.getRow(), j = cr.getRow(); i - 1 >= j; i--) {
                        // Example: a template cell at row 5 with cr at row 3 reads rows 4 and then
                        // 3 in the same column, adding the first expanded value of each that has
                        // any.
                        FCellElement[] upFces = getAllFceArray(new ColumnRow(fce.nce.rce.ce.getColumn(), i - 1), p);
                        if (upFces != null && upFces.length > 0) {
                            if(upFces[0].value instanceof Formula) {
                                list.add(PaintUtil.valueToText(((Formula)upFces[0].value).getResult(), upFces[0].ce.getStyle().getFormat()));
                            }else{
                                list.add(PaintUtil.valueToText(upFces[0].value, upFces[0].ce.getStyle().getFormat()));
                            }
                        }
                    }
                }
            } else {
                // Series names with CorS 1 follow the left chain, bounded by cr's column.
                ParentCellElement parent = fce.nce.left;
                if(parent != null){
                    if(parent instanceof FCellElement){
                        FCellElement f = (FCellElement)parent;
                        if (f.nce.rce.ce.getColumn() >= cr.getColumn()) {
                            List l = createName(f, cr, CorS, isCName, p);
                            list.addAll(l);
                        }
                    }
                }else{
                    //竖着取左边的第一格.
                    for (int i = fce.nce.rce.ce.getColumn(), j = cr.getColumn(); i - 1 >= j; i--) {
                        // Example: a template at column 4 with cr at column 2 reads columns 3 and
                        // then 2 in the same row.
                        FCellElement[] leftFces = getAllFceArray(new ColumnRow(i - 1, fce.nce.rce.ce.getRow()), p);
                        if (leftFces != null && leftFces.length > 0) {
                            if(leftFces[0].value instanceof Formula) {
                                list.add(PaintUtil.valueToText(((Formula)leftFces[0].value).getResult(), leftFces[0].ce.getStyle().getFormat()));
                            }else{
                                list.add(PaintUtil.valueToText(leftFces[0].value, leftFces[0].ce.getStyle().getFormat()));
                            }
                        }
                    }
                }
            }
        }else{
            if (isCName) {
                // Category names with CorS other than 1 follow the left chain, bounded by cr's
                // column.
                ParentCellElement parent = fce.nce.left;
                if (parent != null) {
                    if (parent instanceof FCellElement) {
                        FCellElement f = (FCellElement) parent;
                        if (f.nce.rce.ce.getColumn() >= cr.getColumn()) {
                            List l = createName(f, cr, CorS, isCName, p);
                            list.addAll(l);
                        }
                    }
                } else {
                    //竖着取左边的第一格.
                    for (int i = fce.nce.rce.ce.getColumn(), j = cr.getColumn(); i - 1 >= j; i--) {
                        // Same nearest-first walk to the left, reading the first expanded value of
                        // each template cell from the cell's column minus one down to cr's column.
                        FCellElement[] leftFces = getAllFceArray(new ColumnRow(i - 1, fce.nce.rce.ce.getRow()), p);
                        if (leftFces != null && leftFces.length > 0) {
                            if(leftFces[0].value instanceof Formula) {
                                list.add(PaintUtil.valueToText(((Formula)leftFces[0].value).getResult(), leftFces[0].ce.getStyle().getFormat()));
                            }else{
                                list.add(PaintUtil.valueToText(leftFces[0].value, leftFces[0].ce.getStyle().getFormat()));
                            }
                        }
                    }
                }
            } else {
                // Series names with CorS other than 1 follow the up chain, bounded by cr's row.
                ParentCellElement parent = fce.nce.up;
                if(parent != null){
                    if(parent instanceof FCellElement){
                        FCellElement f = (FCellElement)parent;
                        if (f.nce.rce.ce.getRow() >= cr.getRow()) {
                            List l = createName(f, cr, CorS, isCName, p);
                            list.addAll(l);
                        }
                    }
                }else{
                    //横着取上边的第一格.
                    for (int i = fce.nce.rce.ce.getRow(), j = cr.getRow(); i - 1 >= j; i--) {
                        // Same nearest-first walk upward, reading rows from the cell's row minus
                        // one down to cr's row.
                        FCellElement[] upFces = getAllFceArray(new ColumnRow(fce.nce.rce.ce.getColumn(), i - 1), p);
                        if (upFces != null && upFces.length > 0) {
                            if(upFces[0].value instanceof Formula) {
                                list.add(PaintUtil.valueToText(((Formula)upFces[0].value).getResult(), upFces[0].ce.getStyle().getFormat()));
                            }else{
                                list.add(PaintUtil.valueToText(upFces[0].value, upFces[0].ce.getStyle().getFormat()));
                            }
                        }
                    }
                }
            }
        }
		return list;
	}
	
	private static void dealSpanCellElement(List list, FCellElement fce, int CorS, boolean isCName, boolean isReverse) {
		if (CorS == 0) {
			if (isCName) {
				for (int i = 1; i < fce.rowSpan; i++) {
					list.add(isReverse ? list.get(list.size() - 1) : "");
				}
			}else{
				for (int i = 1; i < fce.colSpan; i++) {
					StringBuffer seriesName = new StringBuffer(Inter.getLocText("Series"));
					seriesName.append(list.size() + 1);
					list.add(isReverse ? list.get(list.size() - 1) : seriesName.toString());
				}
			}
		}else{
			if (isCName) {
				for (int i = 1; i < fce.colSpan; i++) {
					list.add(isReverse ? list.get(list.size() - 1) : "");
				}
			}else{
				for (int i = 1; i < fce.rowSpan; i++) {
					StringBuffer seriesName = new StringBuffer(Inter.getLocText("Series"));
					seriesName.append(list.size() + 1);
					list.add(isReverse ? list.get(list.size() - 1) : seriesName.toString());
				}
			}
		}
		
	}
    
    
    /**
     * Recomputes the value, category and series-name range strings of every chart whose definition
     * is a ReportDataDefinition. Charts held in cells are handled first, then those in float
     * elements. The given planar supplies the numeric tests.
     */
    public static void refreshReportDataDefintion(Report report, Planar planar) {
        Iterator iterator = report.cellIterator();
        do {
            if(!iterator.hasNext())
                break;
            CellElement cellElement = (CellElement) iterator.next();
            Object obj = cellElement.getValue();
            if(obj instanceof ChartPainter) {
                ChartPainter chartPainter = (ChartPainter) obj;
                if(chartPainter.getDefinition() instanceof ReportDataDefinition)
                    createCNameSNameSValueArea((ReportDataDefinition) chartPainter.getDefinition(), planar);
            }
        } while(true);
        
        int k = report.getFloatElementCount();
        for(int j = 0; j < k; j++) {
            Object obj = report.getFloatElement(j).getValue();
            if(obj instanceof ChartPainter) {
                ChartPainter chartPainter = (ChartPainter) obj;
                if (chartPainter.getDefinition() instanceof ReportDataDefinition)
                    createCNameSNameSValueArea((ReportDataDefinition) chartPainter.getDefinition(), planar);
            }
        }
    }
    
    /**
     * 解析值，轴公式字符串的解析入口
     * @param cal 计算的上下文
     * @param str 要解析的字符串
     * @param pl 计算需要的planar对象
     * @return 值的大小，如果没有达到要求，返回Primitive.NULL
     */
	public static Object parseValue(Calculator cal, String str, Planar pl){
		// Looks up what the planar holds at the current cell's position and searches its ancestors
		// for the expanded cell whose template sits at the address in str after its first
		// character. The result is that cell's value, or Primitive.NULL when there is no current
		// cell, the position holds another kind of element, or no ancestor matches.
		Object obj = Primitive.NULL;
		CellElement ce = cal.getCurrentCellElement();
		if(ce != null){
			
			int col = ce.getColumn();
			Object sample = pl.get(ce.getRow(), col);
			FCellElement fce = null;
			if(sample instanceof FCellElement){
				fce = getParentFce((FCellElement)sample, BaseUtils.convertCellStringToColumnRow(str.substring(1)));
			}else if(sample instanceof NCellElement){
				fce = getParentFce((NCellElement)sample, BaseUtils.convertCellStringToColumnRow(str.substring(1)));
			}
			if(fce != null){
				obj = fce.value;
			}
		}
		return obj;
	}
    
    
	/**
	 * 解析地址，轴公式字符串的解析入口
	 * @param cal 计算的上下文
	 * @param str 要解析的字符串
	 * @param pl 计算需要的planar对象
	 * @return 返回地址,如果没有达到要求，返回0
	 */
	public static Object parseAddress(Calculator cal, String str, Planar pl){
		// Same lookup as parseValue, but returns the matched cell's index as an Integer, or 0 when
		// nothing matches.
		Object obj = new Integer(0);
		CellElement ce = cal.getCurrentCellElement();
		if(ce != null){
			
			int col = ce.getColumn();
			Object sample = pl.get(ce.getRow(), col);
			FCellElement fce = null;
			if(sample instanceof FCellElement){
				fce = getParentFce((FCellElement)sample, BaseUtils.convertCellStringToColumnRow(str.substring(1)));
			}else if(sample instanceof NCellElement){
				fce = getParentFce((NCellElement)sample, BaseUtils.convertCellStringToColumnRow(str.substring(1)));
			}
			if(fce != null){
				obj =  new Integer(fce.index);
			}
		}
		
		return obj;
	}
	

	/**
	 * 解析值，轴公式字符串的解析入口
	 * @param cal 计算的上下文
	 * @param str 要解析的字符串
	 * @param pl 计算需要的planar对象
	 * @param viewPlanar 当前的planar
	 * @return 值的大小，如果没有达到要求，返回Primitive.NULL
	 */
	public static Object parseLocation(Calculator cal, String str, Planar pl, Planar viewPlanar) {
		// Resolves a location string: a template address, optionally followed by [A;B] markers. A
		// filters along the template's left ancestor chain and B along its up chain. Markers
		// become ColumnRowIndex chains, each chain is resolved to expanded cells, and the two
		// results are intersected. The current cell's ancestry supplies the default indexes.
		// Returns one value, an ObjectArray of values, or Primitive.NULL.
		Object obj = Primitive.NULL;
		
		//根据字符串位置格式化
		int index = str.indexOf("[");
		String locString;
		// Letters and underscores followed by digits, such as "B3", are used whole as the address.
		// Any other form takes the text before the first [, so "B3[A1:2]" gives "B3".
		if(str.matches("[\\w&&\\D]+\\d+") ){
		    locString = str;
		}else{
            locString = str.substring(0, index);
        	
		}
		//得到中心点.
		ColumnRow curCR = BaseUtils.convertCellStringToColumnRow(locString);
		//得到中心点RCellElement.
		if(curCR.getColumn() > -1 && curCR.getRow() > -1 && curCR.getColumn()<pl.width() && curCR.getRow() < pl.height()){
			// An address outside the planar, or a position not holding an RCellElement, returns
			// Primitive.NULL.
			Object sample = pl.get(curCR.getRow(), curCR.getColumn());
			if(sample instanceof RCellElement){
				RCellElement rce = (RCellElement)sample;

				//取选区树
				List left = getRceDirectoryList(rce, true);
				// Both lists hold the template's ancestors from the root down to the template
				// itself. They later drop markers that name cells off each direction's chain.
				List upper = getRceDirectoryList(rce, false);
				
				ColumnRowIndex[] AColumnRowIndex = new ColumnRowIndex[0];
				ColumnRowIndex[] BColumnRowIndex = new ColumnRowIndex[0];
		
				String signString = "";
				int startIndex = str.indexOf("[");
				int endIndex = str.indexOf("]");
				// The marker text lies between the first [ and the first ]; a [ at position 0 or
				// missing brackets leave it empty. Example: "B3[A1:2;C1]" gives A = "A1:2" and B =
				// "C1". B is only read when the split gives exactly two parts.
				if (startIndex > 0 && endIndex > 0) {
					signString = str.substring(startIndex + 1, endIndex);
				}
				String[] temp = signString.split(";");
				String AString = temp[0];
				String BString = "";
				if (temp.length == 2) {
					BString = temp[1];
				}

				//根据适宜的坐标元素来构演出标识值以便于后续的基准点计算
				
				List locationIndex = Collections.EMPTY_LIST;
				// If the current cell is expanded, its ancestry gives the reference indexes. When
				// the target template is a left ancestor of the current cell's template, B becomes
				// the "`0" marker; when it is an up ancestor, A does. The left check runs first.
				CellElement current = cal.getCurrentCellElement();
				if (current != null) {
					int column = current.getColumn();
					Object source = viewPlanar.get(current.getRow(), column);
					if (source instanceof FCellElement) {
						FCellElement fce = (FCellElement) source;
						if (fce != null) {
							locationIndex = getFceLocation(fce);

							if (isParent(rce, fce.nce.rce, true)) {
								BString = "`0";
							} else if (isParent(rce, fce.nce.rce, false)) {
								AString = "`0";
							}
						}
					} else if (source instanceof NCellElement) {
						NCellElement nce = (NCellElement) source;
						if (nce != null) {
							locationIndex = getNceLocation(nce);

							if (isParent(rce, nce.rce, true)) {
								BString = "`0";
							} else if (isParent(rce, nce.rce, false)) {
								AString = "`0";
							}
						}
					}
				}

				//根据A集与B集提取过滤选区范围
				
				if (!AString.equals("`0")) {
					// A part set to "`0" keeps an empty index array, and in calculateFceArray that
					// means all expanded cells of the target. Otherwise an empty part still brings
					// in the reference chain, limited by modifyArrayByRceDirectory.
					AColumnRowIndex = modifyArrayByRceDirectory(createColumnIndexArray(AString, locationIndex), left);
				}
				if (!BString.equals("`0")) {
					BColumnRowIndex = modifyArrayByRceDirectory(createColumnIndexArray(BString, locationIndex), upper);
				}

				//计算出最终结果.
				
				FCellElement[] cFceA = calculateFceArray(AColumnRowIndex, curCR, true, pl);
				FCellElement[] cFceB = calculateFceArray(BColumnRowIndex, curCR, false, pl);
				// A null result on one side means that direction gave no constraint, so the other
				// side is used alone.
				FCellElement[] result = mergeLeftUpResult(cFceA, cFceB);
				
				//根据起始符号, {表示返回序列. [表示只返回序列中的第一个.
				if (str.indexOf("{") == -1 && index != -1) {
					if (result != null && result.length > 1) {
						result = new FCellElement[] { result[0] };
					}
				}
				if (result != null && result.length != 0) {
					if (result.length == 1) {
						//单值
						obj = formulaJudgement(result[0], cal);
					} else {
						//序列
						ObjectArray objectArray = new ObjectArray();
						for (int i = 0, len = result.length; i < len; i++) {
							// Each value goes through formulaJudgement, so formulas are evaluated
							// with the calculator if they have no cached result.
							objectArray.addValue(formulaJudgement(result[i], cal));
						}
						obj = objectArray;
					}
				} else {
					obj = Primitive.NULL;
				}
			}
		}
		return obj;
	}
	
    
    
    
    
    /**
     * 替换位置，得到对应的格子坐标
     * @param str 要解析的字符串
     * @param ce 当前单元格
     * @param pl 计算需要的planar对象
     * @param viewPlanar 当前的planar
     * @return 对应的格子坐标
     */
	public static ColumnRow[] replaceLocation(String str, CellElement ce, Planar pl, Planar viewPlanar) {
		
		//根据字符串位置格式化
		int index = str.indexOf("[");
		// Same resolution as parseLocation, with ce as the current cell. It returns the output
		// addresses of the matches instead of their values, and an empty array when the address is
		// outside the planar or holds no RCellElement. The view-planar entry at ce's position is
		// cast straight to FCellElement.
		String locString;
		if(str.matches("[\\w&&\\D]+\\d+") ){
		    locString = str;
		}else{
            locString = str.substring(0, index);
        	
		}
		//得到中心点.
		ColumnRow curCR = BaseUtils.convertCellStringToColumnRow(locString);
		//得到中心点RCellElement.
		if(curCR.getColumn() > -1 && curCR.getRow() > -1 && curCR.getColumn()<pl.width() && curCR.getRow() < pl.height()){
			Object sample = pl.get(curCR.getRow(), curCR.getColumn());
			if(sample instanceof RCellElement){
				RCellElement rce = (RCellElement)sample;

				//取选区树
				
				List left = getRceDirectoryList(rce, true);
				List upper = getRceDirectoryList(rce, false);
				
				ColumnRowIndex[] AColumnRowIndex = new ColumnRowIndex[0];
				ColumnRowIndex[] BColumnRowIndex = new ColumnRowIndex[0];
				
				String signString = "";
				int startIndex = str.indexOf("[");
				int endIndex = str.indexOf("]");
				if (startIndex > 0 && endIndex > 0) {
					signString = str.substring(startIndex + 1, endIndex);
				}
				String[] temp = signString.split(";");
				String AString = temp[0];
				String BString = "";
				if (temp.length == 2) {
					BString = temp[1];
				}

				//根据适宜的坐标元素来构演出标识值以便于后续的基准点计算
				
				List locationIndex = Collections.EMPTY_LIST;
				
				if (ce != null) {
					int column = ce.getColumn();
					Object source = viewPlanar.get(ce.getRow(), column);
					FCellElement fce = (FCellElement) source;
					if (fce != null) {
						locationIndex = getFceLocation(fce);

						if (isParent(rce, fce.nce.rce, true)) {
							BString = "`0";
						} else if (isParent(rce, fce.nce.rce, false)) {
							AString = "`0";
						}
					}
				}

				//根据A集与B集提取过滤选区范围
				
				if (!AString.equals("`0")) {
					AColumnRowIndex = modifyArrayByRceDirectory(createColumnIndexArray(AString, locationIndex), left);
				}
				if (!BString.equals("`0")) {
					BColumnRowIndex = modifyArrayByRceDirectory(createColumnIndexArray(BString, locationIndex), upper);
				}

				//计算出最终结果.
				
				FCellElement[] cFceA = calculateFceArray(AColumnRowIndex, curCR, true, pl);
				FCellElement[] cFceB = calculateFceArray(BColumnRowIndex, curCR, false, pl);
				FCellElement[] result = mergeLeftUpResult(cFceA, cFceB);
				// A null merge gives an empty array, so no addresses are returned.
				if (result == null) {
					result = new FCellElement[0];
				}
				
				//根据起始符号, {表示返回序列. [表示只返回序列中的第一个.
				if (str.indexOf("{") == -1 && index != -1) {
					if (result.length > 1) {
						result = new FCellElement[] { result[0] };
					}
				}
				ColumnRow[] retn = new ColumnRow[result.length];
				for (int i = 0, len = result.length; i < len; i++) {
				    // Addresses come from each match's output cell, so the expanded cells must
				    // already be linked through fce.ce, as fillWorkSheet does.
				    retn[i] = new ColumnRow(result[i].ce.getColumn(), result[i].ce.getRow());
				}
				return retn;
			}
		}
		return new ColumnRow[]{};
	}
    
	/**
	 * 解析域.
	 * @param cal 计算的上下文
     * @param str 要解析的字符串
     * @param pl 计算需要的planar对象
     * @param viewPlanar 当前的planar
     * @return Object
	 */
	public static Object parseArea(Calculator cal, String str, Planar pl, Planar viewPlanar) {
		// Takes the bounding box of every valid address in a colon-separated string and evaluates
		// each position in it through parseLocation. Example: "B2:A3" spans columns A to B and
		// rows 2 to 3, giving the lookups A2, B2, A3, B3. One collected value is returned as is,
		// several as one ObjectArray, none as Primitive.NULL.
		Object retn = Primitive.NULL;
		int s_c = -1, e_c = -1, s_r = -1, e_r = -1;
		String[] pieces = Utils.splitString(str, ':');
		for (int i = 0; i < pieces.length; i++) {
			ColumnRow columnRow = BaseUtils.convertCellStringToColumnRow(pieces[i]);
			// Addresses with a negative column or row are ignored; the first valid one starts the
			// box and the rest widen it.
			if(columnRow.getColumn() > -1 && columnRow.getRow() > -1 ) {
				if (s_c == -1) {
					s_c = columnRow.getColumn();
					e_c = columnRow.getColumn();
					s_r = columnRow.getRow();
					e_r = columnRow.getRow();
				 }else{
					 s_c = Math.min(s_c, columnRow.getColumn());
						e_c = Math.max(e_c, columnRow.getColumn());
						s_r = Math.min(s_r, columnRow.getRow());
						e_r = Math.max(e_r, columnRow.getRow());
				 }
			}
		}
		ObjectArray oa = new ObjectArray();
		// Each position is passed as a bare address without markers, so parseLocation keeps every
		// match for it.
		for (int i = s_r; i <= e_r; i++) {
			for (int j = s_c; j <= e_c; j++) {
				String x = BaseUtils.convertColumnRowToCellString(new ColumnRow(j, i));
				Object val = parseLocation(cal, x, pl, viewPlanar);
				// ObjectArray results are merged through addObjectArray, other non-null results
				// through addValue.
				if(val instanceof ObjectArray){
                    ObjectArray tmp = (ObjectArray)val;
                    oa.addObjectArray(tmp);
                }else if (val != null) {
                    oa.addValue(val);
                }
			}
		}
		if(oa.getValueList().size() == 1 ){
		    Object tmp = oa.getValueList().get(0);
		    // A lone null entry becomes Primitive.NULL.
		    if(tmp == null){
		        retn = Primitive.NULL;
		    }else{
		        retn = tmp;
		    }
		}else if(oa.getValueList().size() > 1 ){
		    retn = oa;
		}
		return retn;
	}
	
	/**
	 * 域的单元格替换
	 * @param str 目标字符串.
	 * @param ce 当前单元格.
	 * @param pl 计算需要的planar对象
	 * @param viewPlanar 当前的planar
	 * @return ColumnRow[] 返回块内所有的
	 */
	public static ColumnRow[] replaceArea(String str, CellElement ce, Planar pl, Planar viewPlanar) {
		// Same bounding-box walk as parseArea. The addresses replaceLocation returns for each
		// position are collected in row-major order, and duplicates are kept.
		List list = new ArrayList();
		int s_c = -1, e_c = -1, s_r = -1, e_r = -1;
		String[] pieces = Utils.splitString(str, ':');
		for (int i = 0; i < pieces.length; i++) {
			ColumnRow columnRow = BaseUtils.convertCellStringToColumnRow(pieces[i]);
			if(columnRow.getColumn() > -1 && columnRow.getRow() > -1 ) {
				if (s_c == -1) {
					s_c = columnRow.getColumn();
					e_c = columnRow.getColumn();
					s_r = columnRow.getRow();
					e_r = columnRow.getRow();
				 }else{
					 s_c = Math.min(s_c, columnRow.getColumn());
						e_c = Math.max(e_c, columnRow.getColumn());
						s_r = Math.min(s_r, columnRow.getRow());
						e_r = Math.max(e_r, columnRow.getRow());
				 }
			}
		}
		for (int i = s_r; i <= e_r; i++) {
			for (int j = s_c; j <= e_c; j++) {
				String x = BaseUtils.convertColumnRowToCellString(new ColumnRow(j, i));
				ColumnRow[] CRs = replaceLocation(x, ce, pl, viewPlanar);
				list.addAll(Arrays.asList(CRs));
			}
		}
		
		return (ColumnRow[]) list.toArray(new ColumnRow[list.size()]);
	}
	/**
     * 根据nce树的遍历查询获得父格.
     * @param nce NCellElement
     * @param cr ColumnRow
     * @return FCellElement
     */
    private static FCellElement getParentFce(NCellElement nce, ColumnRow cr) {
        // Searches from the NCellElement's left parent and then, if that branch finds nothing,
        // from its up parent. The NCellElement itself is never matched, and each parent is cast to
        // FCellElement.
        FCellElement retn = null;
        if (nce.left != null) {
            retn = getParentFce((FCellElement) nce.left, cr);
        }
        if (retn == null) {
            if (nce.up != null) {
                retn = getParentFce((FCellElement) nce.up, cr);
            }
        }
        return retn;
    }
    
    /**
     * 根据fce树的遍历查询获得父格.
     * @param fce FCellElement
     * @param cr ColumnRow
     * @return FCellElement
     */
    private static FCellElement getParentFce(FCellElement fce, ColumnRow cr) {
        // Depth-first over the parent links, left branch before up branch. It returns the first
        // expanded cell, this one included, whose template sits at cr, and null once both branches
        // end without a match.
        if (fce.nce.rce.ce.getColumn() == cr.getColumn() && fce.nce.rce.ce.getRow() == cr.getRow()) {
            return fce;
        }
        FCellElement retn = null;
        if (fce.nce.left != null) {
            retn = getParentFce((FCellElement) fce.nce.left, cr);
        }
        if (retn == null) {
            if (fce.nce.up != null) {
                retn = getParentFce((FCellElement) fce.nce.up, cr);
            }
        }
        return retn;
    }
    
    /**
     * center是否为target在该方向上的祖先格.
     * @param center
     * @param target
     * @param direction true为左父格方向,false为上父格方向
     * @return
     */
    private static boolean isParent(RCellElement center, RCellElement target, boolean direction) {
        // Follows target's parent links in one direction only. It is true when center appears
        // anywhere along them and false at the end of the chain; target itself is never compared
        // with center.
        if (target == null) {
            return false;
        }
        if (direction) { // 左
            return target.leftParent == center ? true : isParent(center, target.leftParent, direction);
        } else { // 上
            return target.upParent == center ? true : isParent(center, target.upParent, direction);
        }
    }
    
    /**
     * 是公式就执行下，不是就返回值.
     * @param fce FCellElement
     * @param cal Calculator
     * @return Object
     */
    private static Object formulaJudgement(FCellElement fce, Calculator cal) {
        // Reads the value from the output cell when fce.ce is set, otherwise from fce.value. A
        // formula with no cached result is evaluated once with the calculator and fce.ce, and the
        // result is stored on the formula, so later lookups reuse it.
        Object result = null;
        Object value = null;
        if (fce.ce == null) {
        	value = fce.value;
        	
        }else{
        	value = fce.ce.getValue();
        }
        if (value instanceof Formula) {
            if (((Formula) value).getResult() == null) {
                ((Formula) value).setResult(ScriptUtils.executeFormula(cal, (Formula) value, fce.ce));
            }
            result = ((Formula) value).getResult();
        } else {
            result = value;
        }
		return result;
	}
    
    /**
     * 根据提供的ColumnRowIndexs，计算出最终的待选格子数组.
     * @param indexes ColumnRowIndex[]
     * @param cr ColumnRow
     * @param leftOrUp boolean
     * @param pl Planar
     * @return FCellElement[]
     */
    private static FCellElement[] calculateFceArray(ColumnRowIndex[] indexes, ColumnRow cr, boolean leftOrUp, Planar pl) {
    	//如果标识为空,则直接获取当前格的所有fce.
        if (indexes.length == 0) {
            return getAllFceArray(cr, pl);
        }
        // Each ColumnRowIndex narrows the candidates in turn. The first picks the expanded cell
        // with that index directly from the planar. Each later one maps every candidate to its
        // ancestor, or else its descendants, at that template and index. A null from the first
        // step returns null for this direction, which mergeLeftUpResult treats as no constraint.
        // An empty index array returns every expanded cell of cr.
        List list = new ArrayList();
        for (int i = 0, len = indexes.length; i < len; i++) {
            ColumnRowIndex cri = indexes[i];
            if (i == 0) {
                list = base(null, cri, leftOrUp, pl);
            } else {
                List tempList = new ArrayList();
                for (int j = 0, len2 = list.size(); j < len2; j++) {
                	FCellElement fce = (FCellElement)list.get(j);
                	List result = base(fce, cri, leftOrUp, pl);
                	tempList.addAll(result);
                }
                list.clear();
                list.addAll(tempList);
            }
            if (list == null) {
                return null;
            }
        }
        if (list.size() == 0) {
            return new FCellElement[0];
        }
        //步骤1:得到提供类CellElement与当前CellElement之间的链.
        CellElement providerCell = ((FCellElement) list.get(0)).nce.rce.ce;
        // The path down to cr is computed once, from the first candidate's template cell, and used
        // for every candidate.
        List seedPath = findClue(new ColumnRow(providerCell.getColumn(), providerCell.getRow()), cr, leftOrUp, pl);
        //步骤2:根据提供的list循环筛选.得到结果.
        List result = new ArrayList();
        for (int i = 0, len = list.size(); i < len; i++) {
            // Each candidate is replaced by its descendants along the path, so the final list
            // holds expanded cells of cr.
            result.addAll(calculateFceResult((FCellElement) list.get(i), seedPath));
        }
        return (FCellElement[]) result.toArray(new FCellElement[0]);
    }

    /**
     * 合并left以及up结果.
     * @param cFceA FCellElement[]
     * @param cFceB FCellElement[]
     * @return FCellElement[]
     */
    private static FCellElement[] mergeLeftUpResult(FCellElement[] cFceA, FCellElement[] cFceB) {
        // Keeps A's elements that are the same object as some element of B, in A's order. Equality
        // is by identity, not equals.
        if (cFceA == null) {
            return cFceB;
        }
        if (cFceB == null) {
            return cFceA;
        }
        
        List list = new ArrayList();
        for(int i = 0; i < cFceA.length; i++){
        	FCellElement cfa = cFceA[i];
        	for(int j = 0; j < cFceB.length; j++){
        		FCellElement cfb = cFceB[j];
        		if(cfa == cfb){
        			list.add(cfa);
        			break;
        		}
        	}
        }
        return (FCellElement[]) list.toArray(new FCellElement[0]);
    }
    
    /**
     * ColumnRowIndex数据的整合.
     * @param fce FCellElement
     * @param cri ColumnRowIndex
     * @param leftOrUp boolean
     * @param pl 
     * @return List
     */
    private static List base(FCellElement fce, ColumnRowIndex cri, boolean leftOrUp, Planar pl) {
        // Resolves one ColumnRowIndex. The index is 1-based; 0 or below gives an empty list, and
        // an index past an array's length adds nothing. Example: index 2 against an fceArray of 3
        // cells picks the second cell.
        List list = new ArrayList();
        if (cri.getIndex() <= 0) {
            return list;
        }
        //父fce的随机访问计算.
        if (fce == null) {
            // Without a candidate, the template at the index's position must have exactly one
            // NCellElement, and its fceArray supplies the pick. Any other content returns null.
            Object sample = pl.get(cri.getColumnRow().getRow(), cri.getColumnRow().getColumn());
            if (sample instanceof RCellElement && ((RCellElement) sample).nceArray != null
                    && ((RCellElement) sample).nceArray.length == 1) {
                FCellElement[] fceArray = ((RCellElement) sample).nceArray[0].fceArray;
                if (fceArray != null && fceArray.length >= cri.getIndex()) {
                    list.add(fceArray[cri.getIndex() - 1]);
                }
            }else{
            	//非RCellElement或者nceArray为null或者nceArray不为null,但长度不为1返回null.
                return null;
            }
        } else {
            //步骤1:得到两个方向的父cell，如果没有继续向前获取.
            FCellElement parentFce = getParentFce(fce, cri.getColumnRow(), leftOrUp);
            // With a candidate, the ancestor at that template in the given direction is used
            // first, and the index-th cell among that ancestor's siblings is taken.
            if (parentFce == null) {
                // If the template is not an ancestor, the candidate's child groups for that
                // position are searched instead, taking the index-th cell of each group.
                List nceList = (List) fce.sonColumnRowNCEMap.get(cri.getColumnRow());
                if (nceList != null) {
                    for (int i = 0, len = nceList.size(); i < len; i++) {
                        FCellElement[] fceArray = ((NCellElement) nceList.get(i)).fceArray;
                        if (fceArray != null && fceArray.length >= cri.getIndex()) {
                            list.add(fceArray[cri.getIndex() - 1]);
                        }
                    }
                }
            } else {
                FCellElement[] fceArray = parentFce.nce.fceArray;
                if (fceArray != null && fceArray.length >= cri.getIndex()) {
                    list.add(fceArray[cri.getIndex() - 1]);
                }
            }
        }
        return list;
    }

    /**.
     * 根据左边或者上边的方向,寻找到提供格子与当前格子的一条父关系链.
     * @param providerColumnRow ColumnRow
     * @param cr ColumnRow
     * @param leftOrUp boolean
     * @param pl Planar
     * @return List
     */
    private static List findClue(ColumnRow providerColumnRow, ColumnRow cr, boolean leftOrUp, Planar pl) {
    	// Walks from cr's template up its left or up parent chain until the provider's position is
    	// reached. The positions passed, cr included and the provider excluded, are then reversed.
    	// Example: provider A1 and chain D1 → C1 → B1 → A1 give [B1, C1, D1]. The path is empty
    	// when the two positions are the same, and null when the provider is not on the chain or
    	// cr holds no RCellElement.
    	List list = new ArrayList();
        boolean isParent = false;
        if (providerColumnRow.equals(cr)) { // 父子格是同一个
            isParent = true;
        } else if (leftOrUp) {
        	RCellElement rce = (RCellElement) pl.get(cr.getRow(), cr.getColumn());
        	if(rce != null){
        		list.add(new ColumnRow(rce.ce.getColumn(), rce.ce.getRow()));
                while (rce.leftParent != null) {
                    RCellElement parent = rce.leftParent;
                    if (parent.ce.getColumn() == providerColumnRow.getColumn() && parent.ce.getRow() == providerColumnRow.getRow()) {
                        isParent = true;
                        break;
                    } else {
                        list.add(new ColumnRow(parent.ce.getColumn(), parent.ce.getRow()));
                    }
                    rce = parent;
                }
        	}
        } else { // 上
        	RCellElement rce = (RCellElement) pl.get(cr.getRow(), cr.getColumn());
        	if(rce != null){
        		list.add(new ColumnRow(rce.ce.getColumn(), rce.ce.getRow()));
                while (rce.upParent != null) {
                    RCellElement parent = rce.upParent;
                    if (parent.ce.getColumn() == providerColumnRow.getColumn() && parent.ce.getRow() == providerColumnRow.getRow()) {
                        isParent = true;
                        break;
                    } else {
                        list.add(new ColumnRow(parent.ce.getColumn(), parent.ce.getRow()));
                    }
                    rce = parent;
                }
        	}
        }
        if(isParent){
        	Collections.reverse(list);
        	return list;
        }else{
        	return null;
        }
    }
    
    /**
     * Expands one candidate level by level along the path. At each step every current cell is
     * replaced by all expanded cells of its child groups for that position, found in
     * sonColumnRowNCEMap. A cell with no children there drops out, and an empty path returns the
     * candidate alone.
     */
    private static List calculateFceResult(FCellElement fce, List recordedSeeds) {
        List tempList = new ArrayList();
        tempList.add(fce);
        for (int i = 0, len = recordedSeeds.size(); i < len; i++) {
            ColumnRow cri = (ColumnRow) recordedSeeds.get(i);
            List tempUseList = new ArrayList();
            for (int j = 0, len2 = tempList.size(); j < len2; j++) {
                List childNces = (List) ((FCellElement) tempList.get(j)).sonColumnRowNCEMap.get(cri);
                if (childNces != null) {
                    for (int m = 0, len3 = childNces.size(); m < len3; m++) {
                        tempUseList.addAll(Arrays.asList(((NCellElement) childNces.get(m)).fceArray));
                    }
                }
            }
            tempList.clear();
            tempList.addAll(tempUseList);
            tempUseList.clear();
        }
        return tempList;
    }
    
    /**
     * 得到左或者上的父fce.
     * @param fce FCellElement
     * @param cr ColumnRow
     * @param leftOrUp boolean
     * @return FCellElement
     */
    private static FCellElement getParentFce(FCellElement fce, ColumnRow cr, boolean leftOrUp) {
        // Climbs only one direction's parent links, starting above fce itself. It returns the
        // first ancestor whose template sits at cr, or null when the chain ends.
        FCellElement tempFce = null;
        if (leftOrUp) {
            tempFce = (FCellElement) fce.nce.left;
            while (tempFce != null
                    && (tempFce.nce.rce.ce.getColumn() != cr.getColumn() || tempFce.nce.rce.ce.getRow() != cr
                            .getRow())) {
                tempFce = (FCellElement) tempFce.nce.left;
            }
        } else {
            tempFce = (FCellElement) fce.nce.up;
            while (tempFce != null
                    && (tempFce.nce.rce.ce.getColumn() != cr.getColumn() || tempFce.nce.rce.ce.getRow() != cr
                            .getRow())) {
                tempFce = (FCellElement) tempFce.nce.up;
            }
        }
        return tempFce;
    }
    
    /**
     * 得到RCellElement的左上树.
     * @param rce RCellElement
     * @param leftOrUp boolean
     * @return List of RCellElement
     */
    private static List getRceDirectoryList(RCellElement rce,boolean leftOrUp) {
        // Lists the template ancestors in one direction, root first, ending with rce. Example: C1
        // with left parent B1, whose left parent is A1, gives [A1, B1, C1].
        List list = new ArrayList();
        if (leftOrUp && rce.leftParent != null) {
            list.addAll(getRceDirectoryList(rce.leftParent, leftOrUp));
        } else if (!leftOrUp && rce.upParent != null) {
            list.addAll(getRceDirectoryList(rce.upParent, leftOrUp));
        }
        list.add(rce);
        return list;
    }

    /**
     * 得到fce的左上结构标识值,同向合并.
     * @param fce FCellElement
     * @return List<ColumnRowIndex>
     */
    private static List getFceLocation(FCellElement fce) {
        // Adds entries for ancestors reached through left links and then up links, then the cell's
        // own template position with its index. Ancestors come before descendants. An ancestor
        // reachable by both links appears once for each path.
        List list = new ArrayList();
        if (fce.nce.left != null) {
            list.addAll(getFceLocation((FCellElement) fce.nce.left));
        }
        if (fce.nce.up != null) {
            list.addAll(getFceLocation((FCellElement) fce.nce.up));
        }
        CellElement ce = fce.nce.rce.ce;
        list.add(new ColumnRowIndex(ce.getColumn(), ce.getRow(), fce.index));
        return list;
    }

    /**
     * 得到nce的左上结构标识值,同向合并.
     * @param nce NCellElement
     * @return List<ColumnRowIndex>
     */
    private static List getNceLocation(NCellElement nce) {
        // Like getFceLocation, but the NCellElement's own entry gets index 0, since it is not an
        // expanded cell.
        List list = new ArrayList();
        if (nce.left != null) {
            list.addAll(getFceLocation((FCellElement) nce.left));
        }
        if (nce.up != null) {
            list.addAll(getFceLocation((FCellElement) nce.up));
        }
        CellElement ce = nce.rce.ce;
        list.add(new ColumnRowIndex(ce.getColumn(), ce.getRow(), 0));
        return list;
    }

    /**
     * 由标识值串得到一个ColumnRowIndex数组.
     * @param str String
     * @param locationIndex List 参考值.
     * @return ColumnRowIndex[]
     */
    private static ColumnRowIndex[] createColumnIndexArray(String str, List locationIndex) {
        // Parses comma-separated markers, each an address optionally followed by :n, :+n or :-n. A
        // plain address or :0 takes the reference index that the current ancestry holds at that
        // address, or 0 if the address is absent. :n sets n, and :+n and :-n shift the reference.
        // Example with reference 3 at A1: "A1" gives 3, "A1:+2" gives 5, "A1:-1" gives 2, "A1:4"
        // gives 4. Negative fixed values add nothing.
        List list = new ArrayList();
        if (str.length() > 0) {
            String[] pieces = str.split(",");
            for (int i = 0, len = pieces.length; i < len; i++) {
                String temp = pieces[i];
                String[] tempArray = temp.split(":");
                ColumnRow tempCurrentCR = BaseUtils.convertCellStringToColumnRow(tempArray[0]);
                if(tempCurrentCR.getColumn() >= -1 && tempCurrentCR.getRow() >= -1){
	                //定位得到参照值.
	                int refIndex = 0;
	                for (int j = 0, len2 = locationIndex.size(); j < len2; j++) {
	                    if (((ColumnRowIndex) locationIndex.get(j)).getColumnRow().equals(tempCurrentCR)) {
	                        refIndex = ((ColumnRowIndex) locationIndex.get(j)).getIndex();
	                        break;
	                    }
	                }
	                if (tempArray.length == 1) {
	                    //sample:A1
	                    list.add(new ColumnRowIndex(tempCurrentCR, refIndex));
	                } else {
	                    String tail = tempArray[1];
	                    if (tail.startsWith("+")) {
	                        int result = Integer.parseInt(tail.substring(1));
	                        //sample:A1:+1
	                        list.add(new ColumnRowIndex(tempCurrentCR,refIndex + result));
	                    } else if (tail.startsWith("-")) {
	                        int result = Integer.parseInt(tail.substring(1));
	                        //sample:A1:-1
	                        list.add(new ColumnRowIndex(tempCurrentCR,refIndex - result));
	                    } else {
	                        int result = Integer.parseInt(tail);
	                        if (result > 0) {
	                            //sample:A1:1
	                            list.add(new ColumnRowIndex(tempCurrentCR,result));
	                        } else if (result == 0) {
	                            //sample:A1:0
	                            list.add(new ColumnRowIndex(tempCurrentCR,refIndex));
	                        }
	                    }
	                }
                }
            }
        }
        // The result starts with the reference entries found before the first marker's address in
        // the ancestry, then adds the parsed markers. If that address is absent, the whole
        // ancestry comes first. Example: ancestry [A1#2, B1#1, C1#4] with marker "B1:3" gives
        // [A1#2, B1#3]. With no markers, the ancestry alone is used.
        List listTemp = new ArrayList();
        if (list.size() == 0) {
            listTemp.addAll(locationIndex);
        } else {
            ColumnRowIndex cri = ((ColumnRowIndex) list.get(0));
            for (int i = 0, len = locationIndex.size(); i < len; ++i) {
                if (cri.getColumnRow().equals(((ColumnRowIndex) locationIndex.get(i)).getColumnRow())) {
                    break;
                }
                listTemp.add(locationIndex.get(i));
            }
            listTemp.addAll(list);
        }
        return (ColumnRowIndex[]) listTemp.toArray(new ColumnRowIndex[0]);
    }

    /**
     * 根据某个选区的RceDirectory提取的cr替换某个准备好的ColumnRowIndex数组.
     * @param cris ColumnRowIndex[]
     * @param rceDirectory List
     * @return ColumnRowIndex[]
     */
    private static ColumnRowIndex[] modifyArrayByRceDirectory(ColumnRowIndex[] cris, List rceDirectory) {
        // Keeps, in their original order, only the entries whose address is one of the templates
        // in the given ancestor list, so markers naming cells off that direction's chain are
        // dropped.
        ColumnRow[] crArray = new ColumnRow[rceDirectory.size()];
        for (int i = 0, len = crArray.length; i < len; i++) {
            RCellElement rce = (RCellElement) rceDirectory.get(i);
            crArray[i] = new ColumnRow(rce.ce.getColumn(), rce.ce.getRow());
        }
        List temp = new ArrayList();
        for (int i = 0, len = cris.length; i < len; i++) {
            for (int j = 0, len2 = crArray.length; j < len2; j++) {
                if (cris[i].getColumnRow().equals(crArray[j])) {
                    temp.add(cris[i]);
                    break;
                }
            }
        }
        return (ColumnRowIndex[])temp.toArray(new ColumnRowIndex[0]);
    }
    
    /**
     * 根据普通加载时的planar还原并指定使用NCE 来构建包含定义的chart.
     * @param ce CellElement
     * @param pl Planar
     */
    public static void dealChartDataDefinition(CellElement ce, Planar pl){
        //得到ChartDataDefinition.
        ChartDataDefinition cdd = (ChartDataDefinition) ((ChartPainter) ce.getValue()).getDefinition();
        //得到TableData.
        DefaultTableDataFilter defaultTableDataFilter = new DefaultTableDataFilter();
        // Filters the chart's table data by the expanded cell at ce's position in pl. Each
        // ancestor whose template value is a DSColumn named among the table's columns adds a
        // condition built from that column and the ancestor's expanded value. The filtered table
        // then replaces the original in the chart definition.
        TableData td = cdd.getTableData();
        List list = new ArrayList();
        for (int i = 0, len = td.getColumnCount(); i < len; i++) {
            list.add(td.getColumnName(i));
        }
        //得到fce.
        FCellElement fce = (FCellElement) pl.get(ce.getRow(), ce.getColumn());
        //得到条件.
        List conList = new ArrayList();
        refreshConditionList(conList, list, fce);
        //根据conList生成条件.
        if(conList.size() == 1){
            // One condition is used directly. Several are each wrapped in a JoinCondition with
            // join 0 and gathered in a ListCondition. With none, the filter is applied without a
            // condition.
            defaultTableDataFilter.setLiteCondition((CommonCondition) conList.get(0));
        }else if(conList.size() > 1 ){
            ListCondition listCondition = new ListCondition();
            for(int i = 0, len = conList.size(); i < len; i++){
                JoinCondition jc = new JoinCondition();
                jc.setJoin(0);
                jc.setLiteCondition((CommonCondition) conList.get(i));
                listCondition.addJoinCondition(jc);
            }
            defaultTableDataFilter.setLiteCondition(listCondition);
        }
        //使用condition生成td2并set到cdd里面
        TableData td2 = defaultTableDataFilter.createTableData(cdd.getTableData());
        cdd.setTableData(td2);
    }
    
    /**
     * Recurses over the whole ancestor tree, left branch before up branch, adding one condition
     * per matching ancestor. An ancestor reachable by two paths contributes its condition twice.
     */
    private static void refreshConditionList(List list, List columnList, FCellElement fce) {
        FCellElement left = (FCellElement) fce.nce.left;
        FCellElement up = (FCellElement) fce.nce.up;
        CommonCondition commonCondition;
        if (left != null) {
            Object templateValue = left.nce.rce.ce.getValue();
            Object value = left.value;
            if (templateValue instanceof DSColumn) {
                String columnName = ((DSColumn) templateValue).getColumnName();
                if (containedInColumnNameList(columnName, columnList)) {
                    commonCondition = new CommonCondition(columnName, 0, value);
                    list.add(commonCondition);
                }
            }
            refreshConditionList(list, columnList, left);
        }
        if (up != null) {
            Object templateValue = up.nce.rce.ce.getValue();
            Object value = up.value;
            if (templateValue instanceof DSColumn) {
                String columnName = ((DSColumn) templateValue).getColumnName();
                if (containedInColumnNameList(columnName, columnList)) {
                    commonCondition = new CommonCondition(columnName, 0, value);
                    list.add(commonCondition);
                }
            }
            refreshConditionList(list, columnList, up);
        }
    }

    /**
     * Compares each entry's toString with the name, exactly and case-sensitively.
     */
    private static boolean containedInColumnNameList(String columnName, List columnList) {
        for(int i=0,len=columnList.size(); i<len; i++) {
            if(columnName.equals(columnList.get(i).toString()))
                return true;
        }
        return false;
    }
}
