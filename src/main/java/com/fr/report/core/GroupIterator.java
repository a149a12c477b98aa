/*
 * Lays out a grouped report page by page and hands the finished pages out one at a time through
 * the Iterator interface. The constructor resolves the table data and splits the columns into
 * horizontal page slices that fit the paper width. It clones the cells and row heights of every
 * band, records the summary functions that band formulas refer to, and starts a
 * PageGenerateThread. That thread reads the data rows in order and compares each row's group
 * columns with the previous row's to decide which group footers and headers to emit. It feeds the
 * summary values into the shared Calculator and fills GroupReportPageList objects, queueing them
 * in groupReportPageLists, or first in tmpReportPageLists while an outermost group is still open.
 * hasNext and next run on the consumer's thread: they poll that queue, paint each list's pages
 * when the list is first reached, and restart the generator when it paused with few lists left.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DateFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.CellElementRow;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.Variable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Class to get GroupReportPageLists.
 */

public class GroupIterator implements Iterator{
    /**
     * Template being laid out; its settings, band row counts and cells are read throughout, and
     * its own cells are never placed on a page directly, only clones of them.
     */
    private GroupReport groupReport;
    /**
     * Produces the expression text that collectFunctionList searches for in formulas, one text per
     * function kind, summary column and scope; DefaultFunctionRender is used when the report
     * supplies none.
     */
    private com.fr.report.render.FunctionRender functionRender;
    /**
     * When true, band row heights may grow to each evaluated cell's preferred height before the
     * band is fitted on the page (see shrinkRowHeight).
     */
    private boolean isShrink;
    //use to calculate the functions
    private Calculator calculator;
    /**
     * Resolved and filtered in the constructor, then read row by row in getNextRowDataArray;
     * released by the generator thread when stopThread is set.
     */
    private TableData tableData;
    /**
     * Positions here line up with the entries of every row array and with the values in
     * groupColumnIndices and summaryColumnIndices.
     */
    private String[] columnNames;
    /**
     * Index of the last row read; starting at -1 makes the first read ask the table for row 0.
     */
    private int curRowIndex = -1;
    /**
     * Values of the row being processed; the same array is overwritten on each read, so anything
     * that must keep a row copies it.
     */
    private Object[] curRowDataArray;
    /**
     * Copy of the previous row, compared column by column with curRowDataArray to find which group
     * levels changed.
     */
    private Object[] lastRowDataArray;
    /**
     * Copy of the row whose values the Calculator should hold while rows are processed;
     * dealWithCurrentReportPageList rebinds it after evaluating page headers against a page's
     * first row.
     */
    private Object[] calculatorRowDataArray;
    /**
     * Group columns from outermost (index 0) to innermost; a change at level i closes and reopens
     * levels i and deeper.
     */
    private int[] groupColumnIndices;
    private int[] summaryColumnIndices;
    
    /**
     * Indexed [summary column][group level]; each list holds NameFunctions found in band formulas
     * and is reset when its group level starts over.
     */
    private List[][] groupNameFunctionsArray;
    private List[] grandNameFunctions;
    private List[] pageNameFunctions;
    /**
     * Maps a group function name to the Variable bound in the Calculator while that group's header
     * is added; the same Variable objects stay bound, so setGroupHeaderSummary can update their
     * values later without another calculator.set.
     */
    private Map groupHeaderSummaryMap = new HashMap();  
    
    /**
     * Summaries configured on the report itself rather than found in formulas: group ones are
     * named "$$" plus the column, grand and page ones "$$$" plus the column.
     */
    private NameFunction[][] oldGroupSummaryArray;
    private NameFunction[] oldGrandSummarys;
    private NameFunction[] oldPageSummarys;
    
    /**
     * Default row heights per band, copied from the template's row height list in band order; the
     * group header and footer tables are keyed by the Integer group column index.
     */
    private DoubleList defaultReportHeaderRowHeightList = new DoubleList();
    private DoubleList defaultPageHeaderRowHeightList = new DoubleList();
    private Hashtable defaultGroupHeaderRowHeightHash = new Hashtable();
    private DoubleList defaultDetailRowHeightList = new DoubleList();
    private Hashtable defaultGroupFooterRowHeightHash = new Hashtable();
    private DoubleList defaultPageFooterRowHeightList = new DoubleList();
    private DoubleList defaultReportFooterRowHeightList = new DoubleList();
    
    /**
     * Band cells cloned from the template with rows renumbered from 0 within the band, so each
     * band can be appended at any height on a page.
     */
    private List reportHeaderCellElementList = new ArrayList();
    private List pageHeaderCellElementList = new ArrayList();
    private Hashtable groupHeaderCellElementHash = new Hashtable();
    private Hashtable groupFooterCellElementHash = new Hashtable();
    private List pageFooterCellElementList = new ArrayList();
    private List reportFooterCellElementList = new ArrayList();
    /**
     * Holds CellElements, or GroupFormulaColumnIndex wrappers for cells whose formula is just a
     * column name; executeCellElementList and makeupBlankDetail accept both.
     */
    private List orgDetailElementList = new ArrayList();
    /**
     * Float elements are painted once, on the first page of the first list painted, and this field
     * is then cleared.
     */
    private List floatElementExecuteHelperList;
    /**
     * PageUtils.PAGE and PageUtils.REPAGE put the band on pages of its own; REPAGE also restarts
     * page numbering with a new total counter.
     */
    private int reportHeaderPage = PageUtils.NOPAGE;
    private int reportFooterPage = PageUtils.NOPAGE;
    /**
     * Per group level: the page break style applied after its footer, and how many group
     * occurrences must be counted in groupIndices before that break happens.
     */
    private int[] groupPages = null;
    private int[] groupCountsToPage = null;
    private DynamicValueList columnWidthList;
    /**
     * Column index where each horizontal slice begins, followed by the end column, so there are
     * size()-1 slices and each GroupReportPageList has one ReportPage per slice.
     */
    private IntList columnSepIndexList = new IntList();
    //this is a page to hold the final result
    private List groupReportPageLists = new CacheObjectList();
    //this is a page to hold the mid result in group
    private List tmpReportPageLists = new LinkedList();
    private GroupReportPageList currentGroupReportPageList;
    /**
     * Height available for band rows on one page, after margins, header and footer, multiplied by
     * the resolution; it is compared with summed band row heights.
     */
    private double paperPaintHeight;
    /**
     * Shared counter of pages in the current numbering run; paintables and lists refer to it
     * through totalPageNumberList, and a REPAGE break replaces it with a new object so earlier
     * pages keep their own total.
     */
    private ObjectInteger totalPageNumber = new ObjectInteger(0);
    /**
     * Each GroupReportPageList records an index into this list to find the total page counter that
     * applies to it.
     */
    private List totalPageNumberList = new ArrayList();
    
    //the page number
    private int pageNumber = 1;
    /**
     * Index within the head list of the page returned last; -1 means the head list has not been
     * painted or returned yet.
     */
    private int nextPageIdxInPageList = -1;
    //this value is defaulted as 0.
    private int detail_number = 0;
    private int groupDetail_number = 0;
    private int pageDetail_number = 0;
    /**
     * Calculator variable names "inGroupOf" plus each group column, set to TRUE while that group
     * level is open and FALSE while its footer is added.
     */
    private String[] inGroupOfColumns = new String[0];
    /**
     * Occurrences of each group level since its last page break, compared with groupCountsToPage
     * to decide when a group footer breaks the page.
     */
    private int[] groupIndices = new int[0];
    /**
     * Page footer placement; pageFooterAtBottom pads the page so the footer lands at the bottom,
     * and the constructor makes it imply pageFooterAfterReportFooter.
     */
    private boolean pageFooterAtBottom = false;
    private boolean pageFooterAfterReportFooter = false;
    /**
     * Background producer of page lists; may be replaced by a new thread in next() after it
     * paused.
     */
    private Thread pageGenerateThread;
    /**
     * Set from outside through setStopThread; the generator checks it once per row, releases the
     * table data and exits.
     */
    private boolean stopThread = false;
    private boolean firstRow = true;
    /**
     * FALSE while some formula uses $$totalPage_number, so hasNext blocks until every page exists
     * and the total is known; the generator sets it TRUE when done.
     */
    private boolean enableGet = true;
    private boolean hasTotalPageCell = false;
    private boolean finishPageGenerate = false;
    /**
     * Becomes TRUE after the last row, so grand summaries shown only at the end
     * (isOnlyLastShowGrand) start reporting their results.
     */
    private boolean checkOutResult = false;
    /**
     * Shared marker value; painted as an empty string and compared by identity in paintReportPage.
     */
    public static final Blank BLANK = Blank.blank;

    /**
     * Order matters here: the Calculator and band scripts come first, function lists must exist
     * before band formulas are scanned, the table data must be resolved before column names are
     * used, and the first page list is built before the generator thread starts.
     */
    public GroupIterator(GroupReport groupReport, Parameter[] parameters){
        this.groupReport = groupReport;
        this.calculator = new Calculator(this.groupReport);
        // Runs the report's scripts before the function render is read and before any cell is
        // evaluated.
        BSHUtils.executeScript(this.groupReport);
        functionRender = this.groupReport.getFuntionRender();
        if (functionRender == null) {
        	functionRender = new com.fr.report.render.DefaultFunctionRender();
        }
        isShrink = this.groupReport.getReportSettings().isShrinkRowHeightToFitContent();
        
        
        // A single formula containing $$totalPage_number switches the iterator into
        // wait-for-everything mode: hasNext blocks, and the generator never pauses for idle pages.
        Iterator it = groupReport.cellIterator();
        while(it.hasNext()){
            Object value = ((CellElement)it.next()).getValue();
            if(value instanceof Formula && ((Formula)value).getContent().indexOf("$$totalPage_number") != -1){
                enableGet = false;
                hasTotalPageCell = true;
                break;
            }
        }


        // Computed once and painted on the first page list only; paintReportPage clears the
        // reference afterwards.
        floatElementExecuteHelperList = ReportHelper.calculateLastColRowAndFlowElementExecuteHelper(this.groupReport);
        
        pageFooterAtBottom = groupReport.getGroupReportAttr().isPageFooterAtBottom();
        pageFooterAfterReportFooter = groupReport.getGroupReportAttr().isPageFooterAfterReportFooter();
        // A footer pinned to the bottom must come after the report footer too, so that placement
        // is forced here.
        if(pageFooterAtBottom){this.pageFooterAfterReportFooter = true;}
        // Missing index and page arrays become empty or zero-filled arrays of the group count, so
        // later loops can index them without null checks.
        groupColumnIndices = groupReport.getGroupColumnIndexs();
        if(groupColumnIndices == null){groupColumnIndices = new int[0];}
        summaryColumnIndices = groupReport.getSummaryColumnIndexs();
        if(summaryColumnIndices == null){summaryColumnIndices = new int[0];}
        
        reportHeaderPage = groupReport.getGroupReportAttr().getReportHeaderPage();
        reportFooterPage = groupReport.getGroupReportAttr().getReportFooterPage();
        groupPages = groupReport.getGroupPages();
        if(groupPages == null){groupPages = new int[groupColumnIndices.length];}
        groupCountsToPage = groupReport.getGroupCounts();
        if(groupCountsToPage == null){groupCountsToPage = new int[groupColumnIndices.length];}
        
        //group function list
        if(summaryColumnIndices != null){
            // Containers are created empty; collectFunctionList fills them while the band formulas
            // are scanned below, so they must exist before that scan.
            if(groupColumnIndices != null){
//              create the group functions container array.
                groupNameFunctionsArray = new List[summaryColumnIndices.length][groupColumnIndices.length];
                for(int i = 0, arrayLen = groupNameFunctionsArray.length; i < arrayLen; i++){
                    for(int j = 0, arrayLen2 = groupNameFunctionsArray[i].length; j < arrayLen2; j++){
                        groupNameFunctionsArray[i][j] = new ArrayList();
                    }
                }
            }

            //page function list
            pageNameFunctions = new List[summaryColumnIndices.length];
            // One page-scope function list per summary column, reset whenever a new page list
            // starts.
            for(int i = 0, arrayLen = pageNameFunctions.length; i < arrayLen; i++){
                pageNameFunctions[i] = new ArrayList();
            }
            
            //grand function list
            grandNameFunctions = new List[summaryColumnIndices.length];
            // One grand-scope list per summary column, accumulated over all rows and reset only at
            // construction.
            for(int i = 0, arrayLen = grandNameFunctions.length; i < arrayLen; i++){
                grandNameFunctions[i] = new ArrayList();
            }
        }
        
        // A NameTableData is only a reference, so the real data is looked up by its name before
        // filtering.
        tableData = groupReport.getTableData();
        if(tableData instanceof NameTableData){
//          fetch the real tabelData
            tableData = groupReport.getTableData(((NameTableData)tableData).getName());
        }
        // Filtering is applied by the report helper; a null result means no usable data, and
        // construction fails with a RuntimeException.
        tableData = GroupReportHelper.getFilteredTableData(tableData, this.groupReport);
        if(tableData == null){
            throw new RuntimeException("TableData this GroupReport used is not found!");
        }
        // Column names fix the variable names bound for each row: the plain name and "$" plus the
        // name.
        columnNames = GroupReportHelper.getColumnNames(tableData);

        // Builds the inGroupOf variable name for every group level, taking the column name from
        // the group's column index.
        if(groupColumnIndices != null){
//          init the group column names.
            int groupLen = groupColumnIndices.length;
            inGroupOfColumns = new String[groupLen];
            for(int i = 0; i < groupLen; i++){
                inGroupOfColumns[i] = new StringBuffer().append("inGroupOf").append(columnNames[groupColumnIndices[i]]).toString();
            }

//          init the group indices
            groupIndices = new int[groupLen];
        }
        
        // Each parameter is bound as "$" plus its name; a failure is logged and the remaining
        // parameters are still set.
        int len = parameters.length;
        for(int i = 0; i < len; i++){
            try{
                calculator.set(new StringBuffer().append("$").append(parameters[i].getName()).toString(), parameters[i].getValue());
            }catch(Exception e){
                FRCoreContext.log(e);
            }
        }

        //init the column list
        ReportSettings reportSettings = groupReport.getReportSettings();
        // Orientation 1 with a portrait-shaped paper swaps the sides, e.g. a paper 8.5 wide and 11
        // high is laid out 11 wide and 8.5 high.
        PaperSize paperSize = reportSettings.getPaperSize();
        double paperWidth = paperSize.getWidth(), paperHeight = paperSize.getHeight();
        if(reportSettings.getOrientation() == 1 && 
           paperSize.getWidth() < paperSize.getHeight()){
            paperWidth = Math.max(paperSize.getWidth(), paperSize.getHeight());
            paperHeight = Math.min(paperSize.getWidth(), paperSize.getHeight());
        }
        // Paint width is the paper width minus left and right margins, times the resolution, and
        // is the budget each column slice must fit into.
        double paperPaintWidth = (paperWidth - reportSettings.getMargin().getLeft() - reportSettings.getMargin().getRight()) * reportSettings.getResolution();
        paperPaintHeight = (paperHeight - reportSettings.getMargin().getTop() - reportSettings.getMargin().getBottom() - reportSettings.getHeaderHeight() - reportSettings.getFooterHeight()) * reportSettings.getResolution();
        columnWidthList = ReportHelper.getColumnWidthList(groupReport);
        double sepWidth = 0;
        // Greedy slicing: columns are packed left to right and a new slice starts at the first
        // column that would overflow. Example: paint width 600 and widths 200, 300, 250, 100 give
        // the list [0, 2, 4], i.e. slices of columns 0-1 and 2-3.
        columnSepIndexList.add(0);
        int lastCol = groupReport.getLastColumn() + 1;
        for(int i = 0; i < lastCol; i++){
            double tmpColWid = columnWidthList.get(i);
            if(sepWidth + tmpColWid > paperPaintWidth){
                columnSepIndexList.add(i);
                sepWidth = 0;
            }
            sepWidth += tmpColWid;
        }
        columnSepIndexList.add(lastCol);

        //prepare the reportHeaderCellElements List and RowHeightList
        int initIndex = -1;
        // initIndex takes template row heights consecutively: report header, page header, each
        // group header from outer to inner, detail, group footers from inner to outer, page
        // footer, report footer.
        int reportHeaderRowCount = groupReport.getReportHeaderRowCount();
        for(int i = 0; i < reportHeaderRowCount; i++){
            initIndex++;
            // The template's full row height list is fetched again on every row; only the entry at
            // initIndex is used.
            defaultReportHeaderRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
            CellElementRow cellElementRow = GroupReportHelper.getReportHeaderCERow(groupReport, i);
            if(cellElementRow != null){
                CellElement[] rowElementsArray = cellElementRow.getCellElements();
                for(int j = 0, elLen = rowElementsArray.length; j < elLen; j++){
                    CellElement cellElement = rowElementsArray[j];
                    if(cellElement != null){
                        if(cellElement.getValue() instanceof Formula){
                            // substring(1) drops the formula's first character before scanning for
                            // summary expressions.
                            collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                        }
                        try{
                            CellElement clonedCellElement = (CellElement)cellElement.clone();
                            // deriveCellElement moves the clone to row i, so cell rows are
                            // relative to the band and later index into the band's own height
                            // list.
                            cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(), i);
                            reportHeaderCellElementList.add(cellElement);
                        }catch(CloneNotSupportedException cloneNotSupportedException){
                            FRCoreContext.log(cloneNotSupportedException);
                        }
                    }
                }
            }
        }
        //prepare the pageHeaderCellElements List and RowHeightList
        int pageHeaderRowCount = groupReport.getPageHeaderRowCount();
        for(int i = 0; i < pageHeaderRowCount; i++){
            initIndex++;
            defaultPageHeaderRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
            CellElementRow cellElementRow = GroupReportHelper.getPageHeaderCERow(groupReport, i);
            if(cellElementRow != null){
                CellElement[] rowElementsArray = cellElementRow.getCellElements();
                for(int j = 0, elLen = rowElementsArray.length; j < elLen; j++){
                    CellElement cellElement = rowElementsArray[j];
                    if(cellElement != null){
                        if(cellElement.getValue() instanceof Formula){
                            collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                        }
                        try{
                            CellElement clonedCellElement = (CellElement)cellElement.clone();
                            cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(), i);
                            pageHeaderCellElementList.add(cellElement);
                        }catch(CloneNotSupportedException cloneNotSupportedException){
                            FRCoreContext.log(cloneNotSupportedException);
                        }
                    }
                }
            }
        }
        //prepare the groupHeader cellElements and RowHeightList
        if(groupColumnIndices != null && groupColumnIndices.length > 0){
            // Group headers are stored per group column, outermost first, each with its own row
            // heights.
            for(int i = 0, groupColumIdxLen = groupColumnIndices.length; i < groupColumIdxLen; i++){
                int groupHeaderRowCount = groupReport.getGroupHeaderRowCount(groupColumnIndices[i]);
                DoubleList groupHeaderRowHeightList = new DoubleList();
                List groupHeaderElementsList = new ArrayList();
                for(int j = 0; j < groupHeaderRowCount; j++){
                    initIndex++;
                    groupHeaderRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
                    CellElementRow cellElementRow = GroupReportHelper.getGroupHeaderCERow(groupReport, groupColumnIndices[i], j);
                    if(cellElementRow != null){
                        CellElement[] rowElementsArray = cellElementRow.getCellElements();
                        for(int n = 0, elLen = rowElementsArray.length; n < elLen; n++){
                            CellElement cellElement = rowElementsArray[n];
                            if(cellElement != null){
                                if(cellElement.getValue() instanceof Formula){
                                    collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                                }
                                try{
                                    CellElement clonedCellElement = (CellElement)cellElement.clone();
                                    cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(), j);
                                    groupHeaderElementsList.add(cellElement);
                                }catch(CloneNotSupportedException cloneNotSupportedException){
                                    FRCoreContext.log(cloneNotSupportedException);
                                }
                            }
                        }
                    }
                }
                defaultGroupHeaderRowHeightHash.put(new Integer(groupColumnIndices[i]), groupHeaderRowHeightList);
                groupHeaderCellElementHash.put(new Integer(groupColumnIndices[i]), groupHeaderElementsList);
            }
        }
        
        //prepare the cellElements and RowHeightList in DetailAttr part
        int detailRowCount = groupReport.getDetailRowCount();
        for(int i = 0; i < detailRowCount; i++){
            initIndex++;
            defaultDetailRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
            CellElementRow cellElementRow = GroupReportHelper.getDetailCERow(groupReport, i);
            if(cellElementRow != null){
                CellElement[] rowElementsArray = cellElementRow.getCellElements();
                for(int j = 0, elLen = rowElementsArray.length; j < elLen; j++){
                    CellElement cellElement = rowElementsArray[j];
                    // A detail cell whose clone fails is still used, only without being cloned,
                    // because the failure is just logged.
                    if(cellElement == null){continue;}
                    try{
                        cellElement = (CellElement)cellElement.clone();
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        FRCoreContext.log(cloneNotSupportedException);
                    }
                    
                    // Row is renumbered to i within the detail band, as for the other bands.
                    CellElement renderCellElement = cellElement.deriveCellElement(cellElement.getColumn(), i);
                    Object detailElement = renderCellElement;
                    
//                  the value of cellElement use "=DsColumnName" to calculate fast.
                    Object value = renderCellElement.getValue();
                    // A formula that is only a column name, with or without "$", skips the
                    // Calculator: the wrapper lets executeCellElementList copy the row value
                    // directly. Example: columns [Region, Sales] and the formula "=$Sales" give
                    // content "$Sales", which matches k = 1.
                    if(value != null && value instanceof Formula){
                        String content = ((Formula)value).getContent();
//                      if content same as a column name, then mark it.
                        content = content.substring(1).trim();
                        if(content.length() > 0){
                            for(int k = 0, colNameLen = columnNames.length; k < colNameLen; k++){
                                String columnName = columnNames[k];
                                if(ComparatorUtils.equals(columnName, content) || ComparatorUtils.equals(new StringBuffer().append("$").append(columnName).toString(), content)){
                                    detailElement = new GroupFormulaColumnIndex(renderCellElement, k);
                                    break;
                                }
                            }
                        }
                        // Only formulas that are not plain column references are scanned for
                        // summary functions.
                        if(!(detailElement instanceof GroupFormulaColumnIndex)){
                            collectFunctionList(content);
                        }
                    }
                    // Gathered in template row order, then sorted row first so the detail cells
                    // are placed in row order.
                    orgDetailElementList.add(detailElement);
                }
            }
        }
        //order the detail cellElements, row first.
        Collections.sort(orgDetailElementList, CellElementComparator.getRowFirstComparator());
        //prepare the groupFooter cellElements and RowHeightList
        if(groupColumnIndices != null && groupColumnIndices.length > 0){
            // Group footers are read innermost first, the same order in which the generator emits
            // them and in which the template's footer rows follow the detail rows.
            for(int i = groupColumnIndices.length - 1; i >= 0; i--){
                int groupFooterRowCount = groupReport.getGroupFooterRowCount(groupColumnIndices[i]);
                DoubleList groupFooterRowHeightList = new DoubleList();
                List groupFooterElementsList = new ArrayList();
                for(int j = 0; j < groupFooterRowCount; j++){
                    initIndex++;
                    groupFooterRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
                    CellElementRow cellElementRow = GroupReportHelper.getGroupFooterCERow(groupReport, groupColumnIndices[i], j);
                    if(cellElementRow != null){
                        CellElement[] rowElementsArray = cellElementRow.getCellElements();
                        for(int n = 0, elLen = rowElementsArray.length; n < elLen; n++){
                            CellElement cellElement = rowElementsArray[n];
                            if(cellElement != null){
                                if(cellElement.getValue() instanceof Formula){
                                    collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                                }
                                try{
                                    CellElement clonedCellElement = (CellElement)cellElement.clone();
                                    cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(),j);
                                    groupFooterElementsList.add(cellElement);
                                }catch(CloneNotSupportedException cloneNotSupportedException){
                                    FRCoreContext.log(cloneNotSupportedException);
                                }
                            }
                        }
                    }
                }
                defaultGroupFooterRowHeightHash.put(new Integer(groupColumnIndices[i]), groupFooterRowHeightList);
                groupFooterCellElementHash.put(new Integer(groupColumnIndices[i]), groupFooterElementsList);
            }
        }

        //prepare the pageFooterCellElements List and RowHeightList
        int pageFooterRowCount = groupReport.getPageFooterRowCount();
        for(int i = 0; i < pageFooterRowCount; i++){
            initIndex++;
            defaultPageFooterRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
            CellElementRow cellElementRow = GroupReportHelper.getPageFooterCERow(groupReport, i);
            if(cellElementRow != null){
                CellElement[] rowElementsArray = cellElementRow.getCellElements();
                for(int j = 0, elLen = rowElementsArray.length; j < elLen; j++){
                    CellElement cellElement = rowElementsArray[j];
                    if(cellElement != null){
                        if(cellElement.getValue() instanceof Formula){
                            collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                        }
                        try{
                            CellElement clonedCellElement = (CellElement)cellElement.clone();
                            cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(), i);
                            pageFooterCellElementList.add(cellElement);
                        }catch(CloneNotSupportedException cloneNotSupportedException){
                            FRCoreContext.log(cloneNotSupportedException);
                        }
                    }
                }
            }
        }

        //prepare reportFooterCellElements list CELL_ELEMENTS, (PS:these cellElements are different with the PAGEFooters)
        int reportFooterRowCount = groupReport.getReportFooterRowCount();
        for(int i = 0; i < reportFooterRowCount; i++){
            initIndex++;
            defaultReportFooterRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(initIndex));
            CellElementRow cellElementRow = GroupReportHelper.getReportFooterCERow(groupReport, i);
            if(cellElementRow != null){
                CellElement[] rowElementsArray = cellElementRow.getCellElements();
                for(int j = 0, elLen = rowElementsArray.length; j < elLen; j++){
                    CellElement cellElement = rowElementsArray[j];
                    if(cellElement != null){
                        if(cellElement.getValue() instanceof Formula){
                            collectFunctionList(((Formula)cellElement.getValue()).getContent().substring(1));
                        }
                        try{
                            CellElement clonedCellElement = (CellElement)cellElement.clone();
                            cellElement = clonedCellElement.deriveCellElement(clonedCellElement.getColumn(), i);
                            reportFooterCellElementList.add(cellElement);
                        }catch(CloneNotSupportedException cloneNotSupportedException){
                            FRCoreContext.log(cloneNotSupportedException);
                        }
                    }
                }
            }
        }
        // The page header, page footer and one detail band must fit on a page together; otherwise
        // every new page would be too short for the detail and
        // addDetailCellElementListToReportPage would keep starting pages, so construction fails
        // here with a localized message.
        if(defaultPageHeaderRowHeightList.toSum() + defaultPageFooterRowHeightList.toSum() + defaultDetailRowHeightList.toSum() > paperPaintHeight){
            throw new RuntimeException(Inter.getLocText("Des-Group"));
        }
        //no error occur

        //process function
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            // Configured group summaries are built as [summary][group level], each entry a clone
            // of the summary's sub data function so every level accumulates separately.
            if((groupReport.getSubDataFunctions() != null) && (groupColumnIndices != null)
                && (groupReport.getSubDataFunctions() != null)){
                oldGroupSummaryArray = new NameFunction[summaryColumnIndices.length][groupColumnIndices.length];
                for(int i = 0, groupColLen = groupColumnIndices.length; i < groupColLen; i++){
                    for(int j = 0, summaryLen = summaryColumnIndices.length; j < summaryLen; j++){
                        int summaryColumnIndex = summaryColumnIndices[j];
                        try{
                            oldGroupSummaryArray[j][i] = new NameFunction(new StringBuffer().append("$$").append(columnNames[summaryColumnIndex]).toString(), (DataFunction)groupReport.getSubDataFunctions()[j].clone());
                        }catch(CloneNotSupportedException cloneNotSupportedException){
                            FRCoreContext.log(cloneNotSupportedException);
                        }
                    }
                }
            }


            // Grand and page summaries both clone the grand data functions and share the "$$$"
            // name, so the value last pushed to the Calculator decides which one a formula sees.
            if(groupReport.getGrandDataFunctions() != null){
                oldGrandSummarys = new NameFunction[summaryColumnIndices.length];
                for(int i = 0, summaryLen = summaryColumnIndices.length; i < summaryLen; i++){
                    int summaryColumnIndex = summaryColumnIndices[i];
                    try{
                        oldGrandSummarys[i] = new NameFunction(new StringBuffer().append("$$$").append(columnNames[summaryColumnIndex]).toString(),
                                                               (DataFunction)groupReport.getGrandDataFunctions()[i].clone());
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        FRCoreContext.log(cloneNotSupportedException);
                    }
                }

                oldPageSummarys = new NameFunction[summaryColumnIndices.length];
                for(int i = 0, summaryLen = summaryColumnIndices.length; i < summaryLen; i++){
                    int summaryColumnIndex = summaryColumnIndices[i];
                    try{
                        oldPageSummarys[i] = new NameFunction(new StringBuffer().append("$$$").append(columnNames[summaryColumnIndex]).toString(),
                                                              (DataFunction)groupReport.getGrandDataFunctions()[i].clone());
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        FRCoreContext.log(cloneNotSupportedException);
                    }
                }
            }

        }

        //init the numeric values in the report.
        try{
            // Start values for every numeric variable a formula may read before the first detail
            // row is placed.
            calculator.set("$$groupDetail_number", new Integer(0));
            calculator.set("$$pageDetail_number", new Integer(0));
            calculator.set("$$detail_number", new Integer(0));

            calculator.set("$$page_number", new Integer(groupReport.getReportSettings().getFirstPageNumber()));
            // The text ??? stands in the results until dealWithCellElementGUIAndTotalPageNumber
            // swaps it for the final count when a page is painted.
            calculator.set("$$totalPage_number", "???");
            calculator.set("$$isLastPage",Boolean.FALSE);

            // No group is open yet, so every inGroupOf variable starts FALSE.
            for(int i = 0, inGroupOfColumnsLen = inGroupOfColumns.length; i < inGroupOfColumnsLen; i++){
                calculator.set(inGroupOfColumns[i], Boolean.FALSE);
            }

            if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
                for(int i = 0, sumIdxLen = summaryColumnIndices.length; i < sumIdxLen; i++){
                    calculator.set(new StringBuffer().append("$$").append(columnNames[summaryColumnIndices[i]]).toString(), new Integer(0));
                    calculator.set(new StringBuffer().append("$$$").append(columnNames[summaryColumnIndices[i]]).toString(), new Integer(0));
                }
            }

        }catch(Exception e){
            FRCoreContext.log(e);
        }
        //init the summery values
        resetGrandSummary();
        // Resetting and then publishing puts the initial result of every collected function into
        // the Calculator before any cell is evaluated.
        resetGroupSummary(0);
        resetPageSummary();
        setGrandSummary();
        setGroupSummary();
        setPageSummary();
        //following code is to generate the reportPageLists by detailRows
        //Step 1: generate the first empty detail reportPageLists
        /**
         * @see #generateFirstEmptyGroupReportPageList()
         */
        currentGroupReportPageList = generateFirstEmptyGroupReportPageList();
        //Step 2: add the reportHeader part to the reportPageLists
        currentGroupReportPageList.addReportHeaderCellElementList(reportHeaderCellElementList, defaultReportHeaderRowHeightList);
        //Step 3: add the pageHeader part to the reportPageList
        if(reportHeaderPage != PageUtils.PAGE && reportHeaderPage != PageUtils.REPAGE){//if the reportHeader is not in separate pages, than always add the pageHeader
            // When the report header shares the page, the page header follows on the same list.
            currentGroupReportPageList.addPageHeaderCellElementList(pageHeaderCellElementList, defaultPageHeaderRowHeightList);
        }else{//if the reportHeader is  in separate pages, than always add the pageHeader in newPages
            // REPAGE restarts page numbering, so a new total counter is started and the page
            // number goes back to the first page number.
            if(reportHeaderPage == PageUtils.REPAGE){
                totalPageNumber = new ObjectInteger(0);
                totalPageNumberList.add(totalPageNumber);
                pageNumber = groupReport.getReportSettings().getFirstPageNumber();
            }
            // If the report header placed any cells, the page header is added to that page and a
            // new list begins, so detail rows start on the next page; otherwise the page header
            // simply opens the first list.
            if(currentGroupReportPageList.getCellElementList().size() > 0){
                currentGroupReportPageList.addPageHeaderCellElementList(pageHeaderCellElementList, defaultPageHeaderRowHeightList);
                currentGroupReportPageList = generateNewGroupReportPageList();
            }else{
                currentGroupReportPageList.addPageHeaderCellElementList(pageHeaderCellElementList, defaultPageHeaderRowHeightList);
            }
        }
        //Step 4: add the detail part to the reportPageList,refer to the orgDetailElementList,  orgDetailElementList are the orgCellElements and there values are not formated
        pageGenerateThread = new PageGenerateThread(this);
        // The constructor returns while rows are still being processed; hasNext and next wait for
        // the lists this thread produces.
        pageGenerateThread.setPriority(Thread.MIN_PRIORITY+2);
        pageGenerateThread.start();
    }

    /**
     * Static nested thread that drives all row processing through the owner's private fields; a
     * stopped thread can be replaced by a new one that continues from the owner's current row.
     */
    static class PageGenerateThread extends Thread{
        private final GroupIterator owner;

        PageGenerateThread(GroupIterator owner){
            super();
            this.owner = owner;
        }

        public void run(){
            // Cleared on start so that a thread started after a pause runs even though stopThread
            // was set earlier.
            owner.stopThread = false;
            // Each pass places one data row: group headers for changed levels, the detail band,
            // then the footers of the groups that the next row closes.
            for(; ;){

              // Stop request: release the table data and exit without finishing the remaining
              // pages.
              if(owner.stopThread){
                try{
                    owner.tableData.release();
                }catch(Exception e){
                    FRCoreContext.log(e);
                }
                return;
              }

              // Pauses once more than 40 lists are waiting, unless total page cells need every
              // page first; next() starts a new thread when fewer than 20 remain.
              if(owner.groupReportPageLists.size() > 40 && !owner.hasTotalPageCell){
                  FRContext.getFRContext().getLogger().log(Level.INFO, "stop for too much idle pages");
                  return;
              }

              // A null row means the table had no rows and detail is hidden, so nothing is placed
              // and the closing steps run at once.
              if(owner.curRowDataArray == null)break;

              // After the scan, i is the outermost group level whose value changed, or the group
              // count when none changed; the loops below work on levels i and deeper.
              int i, k;
              // On every row after the first, the footers of the closed groups were already added
              // at the end of the previous pass; this part opens the new groups.
              if(!owner.firstRow){
                  // Any group change restarts the within-group detail counter at 1.
                  for(i = 0; owner.groupColumnIndices != null && i < owner.groupColumnIndices.length; i++){
                      k = owner.groupColumnIndices[i];
                      if(!ComparatorUtils.equals(owner.curRowDataArray[k], owner.lastRowDataArray[k])){
                          owner.groupDetail_number = 1;
                          break;
                      }
                  }
                  // The new row's values are bound in the Calculator before the group headers are
                  // evaluated, so headers show the new group's values.
                  owner.setColumnNameValue(owner.curRowDataArray, true);

                  // Publishes the counter that the group scan above may have reset.
                  owner.setGroupDetailNumber();
                  // The group functions still hold the totals of the groups that just closed, so
                  // their header Variables receive their final values before the functions are
                  // reset below.
                  owner.setGroupHeaderSummary();

                  // When the outermost group changes, the lists completed while it was open become
                  // available to next().
                  if(i == 0){
                      owner.groupReportPageLists.addAll(owner.tmpReportPageLists);
                      owner.tmpReportPageLists.clear();
                  }

                  // Fresh Variables for levels i and deeper are bound before their headers are
                  // added, while the old Variables keep the values of the groups that closed.
                  owner.resetGroupHeaderSummary(i);

                  if(owner.groupColumnIndices != null){
                      // Each reopened level counts one more occurrence and gets its header added,
                      // outer level first.
                      for(int j = i; j < owner.groupColumnIndices.length; j++){
                          owner.groupIndices[j] = owner.groupIndices[j] + 1;
                          k = owner.groupColumnIndices[j];
                          List groupHeaderCellElementList = (List)owner.groupHeaderCellElementHash.get(new Integer(k));
                          DoubleList groupHeaderRowHeightList = (DoubleList)owner.defaultGroupHeaderRowHeightHash.get(new Integer(k));
                          owner.addGroupCellElementListToReportPage(groupHeaderCellElementList, groupHeaderRowHeightList, false, 0);
                      }
                      // Levels i and deeper are open again, so their inGroupOf variables become
                      // TRUE.
                      if(owner.groupColumnIndices.length > 0){
                          for(int j = i, cgroupLen = owner.groupColumnIndices.length; j < cgroupLen; j++){
                              try{
                                  owner.calculator.set(owner.inGroupOfColumns[j], Boolean.TRUE);
                              }catch(Exception e){
                                  throw new RuntimeException(e);
                              }
                          }
                      }
                  }

                  // Reopened levels start their group functions from zero; outer levels keep
                  // accumulating.
                  owner.resetGroupSummary(i);
                  owner.setGroupSummary();
              }else{
                  // On the first row every group level opens, so all group headers are added in
                  // order and every inGroupOf becomes TRUE.
                  owner.firstRow = false;
                  owner.setColumnNameValue(owner.curRowDataArray, true);
                  owner.resetGroupHeaderSummary(0);
                  for(i = 0; owner.groupColumnIndices != null && i < owner.groupColumnIndices.length; i++){
                      owner.groupIndices[i] = owner.groupIndices[i] + 1;
                      k = owner.groupColumnIndices[i];
                      List groupHeaderCellElementList = (List)owner.groupHeaderCellElementHash.get(new Integer(k));
                      DoubleList groupHeaderRowHeightList = (DoubleList)owner.defaultGroupHeaderRowHeightHash.get(new Integer(k));
                      owner.addGroupCellElementListToReportPage(groupHeaderCellElementList, groupHeaderRowHeightList, false, 0);
                  }
                  if(owner.inGroupOfColumns.length > 0){
                      for(i = 0; i < owner.inGroupOfColumns.length; i++){
                          try{
                              owner.calculator.set(owner.inGroupOfColumns[i], Boolean.TRUE);
                          }catch(Exception e){
                              throw new RuntimeException(e);
                          }
                      }
                  }
              }


              // Publishes all three detail counters before the detail cells are evaluated.
              owner.setDetailNumber();
              owner.setGroupDetailNumber();
              owner.setPageDetailNumber();

              //Add the detail part
              owner.addDetailCellElementListToReportPage(owner.orgDetailElementList, owner.defaultDetailRowHeightList);

              // Reads the next row; false at the end of the data leaves the loop, with
              // curRowDataArray still holding the last row.
              if(!owner.getNextRowDataArray())break;

              // Compares the newly read row with the previous row to find the outermost changed
              // level, which decides which footers are added before the next pass.
              for(i = 0; owner.groupColumnIndices != null && i < owner.groupColumnIndices.length; i++){
                  k = owner.groupColumnIndices[i];
                  if(!ComparatorUtils.equals(owner.curRowDataArray[k], owner.lastRowDataArray[k])){
                      owner.groupDetail_number = 1;
                      break;
                  }
              }

              // Closing levels get inGroupOf FALSE before their footers are evaluated. The
              // Calculator still holds the previous row's column values here, so footers show the
              // closing group's data.
              for(int j = owner.groupColumnIndices.length - 1; j >= i; j--){
                  try{
                      owner.calculator.set(owner.inGroupOfColumns[j], Boolean.FALSE);
                  }catch(Exception e){
                      throw new RuntimeException(e);
                  }
              }

              //Add the groupFooter part
              if(owner.groupColumnIndices != null){
                  // Footers of closing levels are added innermost first; a level's page break
                  // style is passed on only once its occurrence count has reached
                  // groupCountsToPage.
                  for(int j = owner.groupColumnIndices.length - 1; j >= i; j--){
                      k = owner.groupColumnIndices[j];
                      List groupFooterCellElementList = (List)owner.groupFooterCellElementHash.get(new Integer(k));
                      DoubleList groupFooterRowHeightList = (DoubleList)owner.defaultGroupFooterRowHeightHash.get(new Integer(k));
                      // When the count has not been reached, 0 is passed as the style, so the
                      // footer is added without a page break.
                      owner.addGroupCellElementListToReportPage(groupFooterCellElementList, groupFooterRowHeightList, true, (owner.groupIndices[j] >= owner.groupCountsToPage[j]) ? owner.groupPages[j] : 0);

//                    start a new page after the group footer if the group needs to break the page
                      boolean hasDetail = owner.currentGroupReportPageList.check();
                      // A PAGE or REPAGE group whose count is reached starts a new page list after
                      // its footer and begins counting occurrences again.
                      if((owner.groupPages[j] == PageUtils.PAGE || owner.groupPages[j] == PageUtils.REPAGE)&&
                              hasDetail && owner.groupIndices[j] >= owner.groupCountsToPage[j]){
                          owner.currentGroupReportPageList = owner.generateNewGroupReportPageList();
                          owner.groupIndices[j] = 0;
                      }

                      // Levels inside the outermost changed level restart their counts, because
                      // their parent group changed. Example: groups [Region, City] with a Region
                      // change give i = 0, so City's count is zeroed.
                      if(j > i){
                          owner.groupIndices[j] = 0;
                      }
                  }

              }
              // Forces a page after the configured number of detail rows. Example: with 10
              // repeats, the list that reaches 10 detail rows is closed and a new one begins.
              if(owner.groupReport.getGroupReportAttr().getPageBreakAfterDetailRepeatTimes() == owner.currentGroupReportPageList.getDetailRowNumber()){
                  owner.currentGroupReportPageList = owner.generateNewGroupReportPageList();
              }
          }
          //init grand summary value
          owner.setGroupHeaderSummary();
          // From here grand summaries are reported even when they are set to show only at the end.
          owner.checkOutResult = true;
          owner.setGrandSummary();

//        make up the blank detail rows
          owner.makeupBlankDetail(owner.currentGroupReportPageList);

//        in group flag should set to false
          if(owner.inGroupOfColumns.length > 0){
              // All groups close at the end of the data, so every inGroupOf becomes FALSE before
              // the final footers.
              for(int j = 0; j < owner.inGroupOfColumns.length; j++){
                  try{
                      owner.calculator.set(owner.inGroupOfColumns[j], Boolean.FALSE);
                  }catch(Exception e){
                    throw new RuntimeException(e);
                  }
              }
          }

//          add the last groupFooters
          {
            // Final footers for every level, innermost first, with no page break style after them.
            for(int j = owner.groupColumnIndices.length - 1; j >= 0; j--){
                int k = owner.groupColumnIndices[j];
                List groupFooterCellElementList = (List)owner.groupFooterCellElementHash.get(new Integer(k));
                DoubleList groupFooterRowHeightList = (DoubleList)owner.defaultGroupFooterRowHeightHash.get(new Integer(k));
                owner.addGroupCellElementListToReportPage(groupFooterCellElementList, groupFooterRowHeightList, true, 0);
            }
          }
          {
//          Add the reportFooter part
            boolean hasPageFooterAdded = true;
            // With no report footer rows hasPageFooterAdded stays TRUE, so
            // dealWithCurrentReportPageList adds the page footer to the last page.
            if(owner.defaultReportFooterRowHeightList.size() > 0){
                // A report footer on its own page starts a new list only when the current list has
                // content; REPAGE also restarts numbering.
                if(owner.reportFooterPage == PageUtils.PAGE || owner.reportFooterPage == PageUtils.REPAGE){
                    if(owner.currentGroupReportPageList.check()){
                        owner.currentGroupReportPageList = owner.generateNewGroupReportPageList();
                    }
                    if(owner.reportFooterPage == PageUtils.REPAGE){
                        owner.totalPageNumber = new ObjectInteger(0);
                        owner.totalPageNumberList.add(owner.totalPageNumber);
                        owner.pageNumber = owner.groupReport.getReportSettings().getFirstPageNumber();
                    }
                }
                // Returns false when the page footer was already placed with the report footer,
                // so dealWithCurrentReportPageList must not add it again.
                hasPageFooterAdded = owner.addReportFooterCellElementListToReportPage(owner.reportFooterCellElementList, owner.defaultReportFooterRowHeightList);
            }
            // Closes the last list with $$isLastPage TRUE, queueing it like any other.
            owner.dealWithCurrentReportPageList(true, hasPageFooterAdded);
            // The final total is the last page number of the last list, written into the counter
            // that the paintables of this numbering run share.
            owner.totalPageNumber.setIntValue(owner.currentGroupReportPageList.getLastPageNumber());
          }
          // Finishing and the release below are one step for hasNext, which would otherwise see
          // "finished" with nothing waiting and stop before the last group's pages.
          synchronized(owner){
              // enableGet becomes TRUE here, releasing hasNext callers that waited for total page
              // numbers.
              owner.finishPageGenerate = true;
              owner.enableGet = true;
              owner.groupReportPageLists.addAll(owner.tmpReportPageLists);
              owner.tmpReportPageLists.clear();
          }
        }
    }

    /**
     * Reports the stop request flag, not whether the generator has actually exited.
     */
    public boolean isStopThread(){
        return stopThread;
    }

    /**
     * Asks the generator to stop at its next row; it then releases the table data.
     */
    public void setStopThread(boolean stopThread){
        this.stopThread = stopThread;
    }

    /**
     * Check if there are left group report page lists.
     */
    public boolean hasNext(){
        // Polls until a page is available or generation has finished; while enableGet is FALSE it
        // sleeps in 200 ms steps, and an interrupt is logged and then falls through to the queue
        // check.
        for(;;){
            // With total page cells, no page can be handed out until every page exists, because
            // each page shows the final count.
            if(!enableGet){
                try{
                    //The getTotalPageNumberType is true when $$totalPage_number is included,
                    //this is to wait PageGenerateThread to get the totalPageNumber.
                    Thread.sleep(200);//Or the thread will consume too much cpu time.
                    continue;
                }catch(InterruptedException intExp){
                    FRCoreContext.log(intExp);
                }
            }
            // A page is available if a second list is buffered, or the head list still has pages
            // after nextPageIdxInPageList.
            // Checked under the lock the generator finishes under, so "finished" comes with its last lists.
            synchronized(this){
                // More than one list means pages remain: at least the second list is unread.
                if(groupReportPageLists.size() > 1)
                    return true;
                else if(groupReportPageLists.size() == 1){
                    if(((GroupReportPageList)groupReportPageLists.get(0)).getReportPageList().size()-1 > nextPageIdxInPageList){
                        return true;
                    }
                }
                if(finishPageGenerate)
                    return false;
            }
            // Nothing available yet and generation not finished, so wait 100 ms and check again.
            try{
                Thread.sleep(100);
            }catch(Exception e){
                FRCoreContext.log(e);
            }
        }
    }

    /**
     * Return ReportPageList for next GroupReport.
     */
    public Object next(){
        // Returns the next page of the head list, moving to the second list when the head is used
        // up. Example: a head with 3 pages returns pages 0, 1, 2; the next call paints list 1,
        // returns its page 0 and removes the head.
        GroupReportPageList groupReportPageList = null;
        ReportPage reportPage = null;
        ObjectInteger totalPageNumber = new ObjectInteger(0);
        // With no queued lists, the method falls through and returns an empty ReportPage.
        if(groupReportPageLists.size() > 0){
            groupReportPageList = (GroupReportPageList)groupReportPageLists.get(0);
            GroupReportPageList nextGroupReportPageList = null;
            // Pages remain in the head list after the index returned last.
            if(groupReportPageList.getReportPageList().size()-1 > nextPageIdxInPageList){
                // The head list is painted lazily, just before its first page is returned;
                // painting it as the last list depends on it being the only one queued.
                if(nextPageIdxInPageList == -1){
//                  before first page of GroupReportPage, paint it
                    paintReportPage(groupReportPageList, groupReportPageLists.size()==1);
                }
//                page in current group
                nextPageIdxInPageList++;
                // Pages of a list come from its horizontal slices, in slice order.
                reportPage = (ReportPage)groupReportPageList.getReportPageList().get(nextPageIdxInPageList);
            }else if(groupReportPageList.getReportPageList().size()-1 == nextPageIdxInPageList){
                // The index restarts at 0 because page 0 of the next list is returned now.
                nextPageIdxInPageList = 0;
//              turn to next GroupReportPages
                if(groupReportPageLists.size() > 1){
                    // The next list is painted before its page is taken, and the used-up head is
                    // then removed.
                    nextGroupReportPageList = (GroupReportPageList)groupReportPageLists.get(1);
                    paintReportPage(nextGroupReportPageList, groupReportPageLists.size()==2);
                    reportPage = (ReportPage)nextGroupReportPageList.getReportPageList().get(nextPageIdxInPageList);
                    groupReportPageLists.remove(0);
                    groupReportPageList = nextGroupReportPageList;
                }
            }
            // Each list carries the index of its numbering run's total counter, which reflects
            // REPAGE restarts.
            totalPageNumber = (ObjectInteger)totalPageNumberList.get(groupReportPageList.getTotalPageNumberIndex());
        }
        // No page could be taken, e.g. the queue was empty or the last page was already returned,
        // so an empty page is returned.
        if(reportPage == null){//makeup at first or last
            reportPage = new ReportPage();
        }

        // Header and footer paintables get the shared counter, so they show whatever total it
        // holds when they paint.
        if(reportPage.getHeaderPaintable() != null){
            reportPage.getHeaderPaintable().setNumberOfPage(totalPageNumber);//Add page number, total page number
        }
        if(reportPage.getFooterPaintable() != null){
            reportPage.getFooterPaintable().setNumberOfPage(totalPageNumber);
        }
        // Once generation has finished the shared total is final, so the page may carry it.
        if(finishPageGenerate){
            // The page also gets the plain number, but only once generation is finished and the
            // count is final.
            reportPage.setNumberOfPage(totalPageNumber.getIntValue());
        }

        // Restarts a generator that paused for too many waiting lists once fewer than 20 remain
        // and generation is not finished.
        if(groupReportPageLists.size() < 20&& !pageGenerateThread.isAlive() && !finishPageGenerate){
            pageGenerateThread= new PageGenerateThread(this);
            pageGenerateThread.setPriority(Thread.MIN_PRIORITY+2);
            pageGenerateThread.start();
            FRContext.getFRContext().getLogger().log(Level.INFO, "restart for new pages");
        }
        return reportPage;
    }

    /**
     * Do nothing.
     */
    public void remove(){
        //do nothing
    }

    /**
     * Sets $$page_number for one cell: only formulas mentioning $$page_number are affected, and
     * the value is the list's first page number plus the slice holding the cell's column. Example:
     * a list starting at page 7 with slices [0, 4, 9] and a cell in column 5 gives slice 1, page
     * 8.
     */
    private void setPageNumber(CellElement cellElement,int firstPageNumber){
        if(cellElement == null || !(cellElement.getValue() instanceof Formula)){return;}
        // The leading character is dropped and the rest trimmed, as when functions are collected.
        String content = ((Formula)cellElement.getValue()).getContent().substring(1).trim();
        // The pattern quotes $$page_number literally, so its dollar signs are not read as regex
        // anchors.
        if(!content.matches(".*\\Q$$page_number\\E.*")){return;}
        int column = cellElement.getColumn();
        // Slice j covers columns from begin up to but not including end, so each column falls in
        // one slice.
        for(int i = 0; i < columnSepIndexList.size()-1; i++){
            int begin = columnSepIndexList.get(i);
            int end = columnSepIndexList.get(i+1);
            if(column >= begin && column < end){
                try{
                    calculator.set("$$page_number", new Integer(firstPageNumber+i));
                    break;
                }catch(Exception e){
                    FRCoreContext.log(e);
                    break;
                }
            }
        }
    }

    /**
     * Calcultate the paint rectangle width from a beginIndex of column to an endIndex of column.
     * @param pageIndex pageIndex of the page.
     * @return Paint rectangle width.
     */
    private synchronized double getPageSepIndexReportPaintColumnWidth(int pageIndex){
        // Sum of the column widths of slice pageIndex; used as the width of the visible area when
        // cells that cross slice edges are clipped.
        int beginColumnIndex = columnSepIndexList.get(pageIndex);
        int endColumnIndex = columnSepIndexList.get(pageIndex+1);
        double paintWidth = 0;
        for(int i = 0; i < endColumnIndex-beginColumnIndex; i++){
            paintWidth += columnWidthList.get(beginColumnIndex+i);
        }
        return paintWidth;
    }

    /**
     * Return the first empty GroupReportPageList.
     * @return The first empty GroupReportPageList.
     */
    private GroupReportPageList generateFirstEmptyGroupReportPageList(){
        // First list: one ReportPage per slice, and the total counter grows by the slice count and
        // is registered as the first numbering run.
        List reportPageList = new ArrayList();
        for(int i = 0; i < columnSepIndexList.size()-1; i++){
            reportPageList.add(new ReportPage());
        }

        totalPageNumber.setIntValue(totalPageNumber.getIntValue() + reportPageList.size());
        totalPageNumberList.add(totalPageNumber);
        // The first row is read here if it has not been read yet, so the first list can record it
        // for evaluating its headers.
        if(curRowDataArray == null){
            getNextRowDataArray();
        }
        //create a new GroupReportPageList
        pageNumber = groupReport.getReportSettings().getFirstPageNumber();
        // The row is copied because curRowDataArray is overwritten by later reads; the copy stays
        // null when no row exists.
        Object[] firstRowData = null;
        if(curRowDataArray != null){
            firstRowData = new Object[curRowDataArray.length];
            System.arraycopy(curRowDataArray, 0, firstRowData, 0, curRowDataArray.length);
        }
        // The list stores its slices, first row, first page number and the index of its total
        // counter.
        GroupReportPageList cGroupReportPageList = new GroupReportPageList(reportPageList, firstRowData , pageNumber, totalPageNumberList.size()-1);

        // Pages of one list are numbered consecutively, one per slice.
        pageNumber += reportPageList.size();
        return cGroupReportPageList;
    }

    /**
     * Return a new GroupReportPageList for data record.
     * @return A new GroupReportPageList for data record.
     */
    private GroupReportPageList generateNewGroupReportPageList(){

        //pre deal with old currentGroupReportPageList
        if(currentGroupReportPageList != null){
            // The previous list is finished first: footer added, headers evaluated and queued, all
            // while the Calculator still holds that page's values.
            dealWithCurrentReportPageList(false, true);
        }
        // Page-scope summaries start from zero on the new page.
        resetPageSummary();
        setPageSummary();
        // Set to 1 and published, so cells placed next on the new page count from 1.
        pageDetail_number = 1;
        setPageDetailNumber();
        //create a new GroupReportPageList
        List reportPageList = new ArrayList();
        // One ReportPage per horizontal slice, as for the first list, and the current total grows
        // by that many pages.
        for(int i = 0; i < columnSepIndexList.size()-1; i++){
            reportPageList.add(new ReportPage());
        }
        totalPageNumber.setIntValue(totalPageNumber.getIntValue() + reportPageList.size());
        // Requires a current row; the copy becomes the new list's first row for evaluating its
        // page header.
        Object[] firstRowData = new Object[curRowDataArray.length];
        System.arraycopy(curRowDataArray, 0, firstRowData, 0, curRowDataArray.length);
        GroupReportPageList cGroupReportPageList = new GroupReportPageList(reportPageList, firstRowData, pageNumber, totalPageNumberList.size()-1);
        // The page header is added right away so it takes its height at the top of the page; its
        // cells are evaluated later when the list closes.
        cGroupReportPageList.addPageHeaderCellElementList(pageHeaderCellElementList, defaultPageHeaderRowHeightList);
        // The next list starts numbering after this list's slices.
        pageNumber += reportPageList.size();
        return cGroupReportPageList;
    }

    /**
     * Closes the current list: marks the last page, adds the page footer, evaluates its header
     * cells and queues it. Headers are evaluated now, at the end of the page, against the page's
     * first row and with page summaries covering the whole page.
     */
    private void dealWithCurrentReportPageList(boolean isLastReportPageList, boolean isFooterAdded){
        // Set before the page footer is evaluated, so the footer on the final page can react to
        // $$isLastPage.
        if(isLastReportPageList){
            //set calculator $$isLastPage as true
            try{
                calculator.set("$$isLastPage", Boolean.TRUE);
            }catch(Exception e){
                FRCoreContext.log(e);
            }
        }
        // Passed as FALSE when the report footer step already placed the page footer, so it is not
        // added twice.
        if(isFooterAdded){
            //add the pageFootCellElements to the currentGroupReportPageList
            addPageFooterCellElementListToReportPage(pageFooterCellElementList, defaultPageFooterRowHeightList);
        }

        //set the group value, the group value is stored at the first position of GroupReportPageList
        //set the header , footer , tell the calculator the firstPageNumber
        Object[] firstRowDataArray = currentGroupReportPageList.getFirstRowDataArray();
        // Header cells come from the list itself, so a list without a report header has nothing to
        // evaluate for it.
        List reportHeaderCellElementList = currentGroupReportPageList.getReportHeaderCellElementList();
        List pageHeaderCellElementList = currentGroupReportPageList.getPageHeaderCellElementList();
        int firstPageNumber = currentGroupReportPageList.getFirstPageNumber();
        boolean setCalulator = false;
        // The page's first row is bound just once, before the first header cell is evaluated, and
        // only if some header cell exists.
        if(reportHeaderCellElementList != null){
            for(int i = 0; i < reportHeaderCellElementList.size(); i++){
                if(!setCalulator){setColumnNameValue(firstRowDataArray, false);setCalulator = true;}
                CellElement cellElement = (CellElement) reportHeaderCellElementList.get(i);
                setPageNumber(cellElement,firstPageNumber);
                ReportHelper.applyCellElementForPaint(calculator, cellElement);
            }
        }
        if(pageHeaderCellElementList != null){
            for(int i = 0; i < pageHeaderCellElementList.size(); i++){
                if(!setCalulator){setColumnNameValue(firstRowDataArray, false);setCalulator = true;}
                CellElement cellElement = (CellElement)pageHeaderCellElementList.get(i);
                setPageNumber(cellElement,firstPageNumber);
                ReportHelper.applyCellElementForPaint(calculator,cellElement);
            }
        }
        // This restores the bindings of the row being processed, so later cells are not evaluated
        // against the page's first row.
        if(setCalulator){
            //because the calculatorRowDataArray has changed , here set again
            setColumnNameValue(this.calculatorRowDataArray, false);
        }

        //hold the old currentGroupReportPageList,if group is existing
        if(groupColumnIndices == null || groupColumnIndices.length == 0){
            // Without groups, lists are available as soon as they close; with groups they wait in
            // tmpReportPageLists until the outermost group changes or generation ends.
            groupReportPageLists.add(currentGroupReportPageList);
        }else{
            tmpReportPageLists.add(currentGroupReportPageList);
        }
    }

    /**
     * Set the $$detail_number variant in calculator.
     */
    private void setDetailNumber(){
        // Failures to set a counter are logged and the stale value remains; the same holds for the
        // two counters below.
        try{
            calculator.set("$$detail_number", new Integer(detail_number));
        }catch(Exception e){
            FRCoreContext.log(e);
        }
    }
    /**
     * Set the $$groupDetail_number variant in calculator.
     */
    private void setGroupDetailNumber(){
        try{
            calculator.set("$$groupDetail_number", new Integer(groupDetail_number));
        }catch(Exception e){
            FRCoreContext.log(e);
        }
    }
    /**
     * Set the $$pageDetail_number variant in calculator.
     */
    private void setPageDetailNumber(){
        try{
            calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
        }catch(Exception e){
            FRCoreContext.log(e);
        }
    }

    /**
     * Set the column values (as name and $name) of a data row into the calculator.
     * @param rowDataArray The data row.
     * @param keepCurrentRow Whether to keep a copy of the current row as the calculator row.
     */
    private void setColumnNameValue(Object[] rowDataArray, boolean keepCurrentRow){
        // Each column is bound under its plain name and under "$" plus its name; a null row leaves
        // the Calculator unchanged.
        if(rowDataArray == null){return;}
        for(int i = 0; i < columnNames.length; i++){
            try{
                calculator.set(columnNames[i], rowDataArray != null ? rowDataArray[i] : Primitive.NULL);
                calculator.set(new StringBuffer().append("$").append(columnNames[i]).toString(),
                        rowDataArray != null ? rowDataArray[i] : Primitive.NULL);
            }catch(Exception e){
                FRCoreContext.log(e);
            }
        }
        // With keepCurrentRow, curRowDataArray is copied into calculatorRowDataArray, which is
        // allocated on first use.
        if(keepCurrentRow){
            if(calculatorRowDataArray == null){
                calculatorRowDataArray = new Object[rowDataArray.length];
            }
            System.arraycopy(curRowDataArray, 0, calculatorRowDataArray, 0, curRowDataArray.length);
        }
    }

    /**
     * Adds the current row's value of each summary column to every collected function at every
     * group level, the grand and page scopes and the configured summaries, then publishes all
     * results. It runs once per placed detail row, before that row's cells are evaluated, so
     * detail cells see running totals that include the row.
     */
    private void calAndSetSummary(){
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int j = 0; j < summaryColumnIndices.length; j++){
                int summaryColumnIndex = summaryColumnIndices[j];
                // Every group level accumulates each row; resetGroupSummary decides where each
                // level's total starts.
                if(groupColumnIndices != null && groupColumnIndices.length > 0){
                    for(int i = 0; i < groupColumnIndices.length; i++){
                        List nameFunctionList = groupNameFunctionsArray[j][i];
                        for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                            ((NameFunction)nameFunctionList.get(k)).getFunction().addData(curRowDataArray[summaryColumnIndex]);
                        }
                    }
                    // Configured group summaries exist only when sub data functions were given,
                    // hence the null check.
                    if(oldGroupSummaryArray != null){
                        for(int i = 0, oldGroupSummaryLen = groupColumnIndices.length; i < oldGroupSummaryLen; i++){
                            oldGroupSummaryArray[j][i].getFunction().addData(curRowDataArray[summaryColumnIndex]);
                        }
                    }
                }
                List nameFunctionList = grandNameFunctions[j];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    ((NameFunction)nameFunctionList.get(k)).getFunction().addData(curRowDataArray[summaryColumnIndex]);
                }
                if(oldGrandSummarys != null){
                    oldGrandSummarys[j].getFunction().addData(curRowDataArray[summaryColumnIndex]);
                }
                nameFunctionList = pageNameFunctions[j];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    ((NameFunction)nameFunctionList.get(k)).getFunction().addData(curRowDataArray[summaryColumnIndex]);
                }
                if(oldPageSummarys != null){
                    oldPageSummarys[j].getFunction().addData(curRowDataArray[summaryColumnIndex]);
                }
            }
        }
        // Group, grand and page results are pushed in that order; the page step runs last, so for
        // shared names the page value is what formulas read.
        setGroupSummary();
        setGrandSummary();
        setPageSummary();
    }

    /**
     * Add pageFunction(eg. $$$page.sum) to calc pool
     */
    private void setPageSummary(){
        // Publishes every page-scope function result under its expression name, then the
        // configured page summaries.
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                List nameFunctionList = pageNameFunctions[i];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    NameFunction nameFunction = (NameFunction)nameFunctionList.get(k);
                    try{
                        calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                    }catch(Exception e){
                        FRCoreContext.log(e);
                    }
                }
            }
        }
        compatePageSummary();
    }
    /**
     * Called when a new page list starts, so page totals cover just the rows placed on that page.
     */
    private void resetPageSummary(){
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                List nameFunctionList = pageNameFunctions[i];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    ((NameFunction)nameFunctionList.get(k)).getFunction().reset();
                }
            }
        }
        resetCompatePageSummary();
    }

    /**
     * Publishes every level's current result; the configured group summaries follow.
     */
    private void setGroupSummary(){
        if(groupColumnIndices == null){return;}
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                for(int j = 0; j < groupColumnIndices.length; j++){
                    List nameFunctionList = groupNameFunctionsArray[i][j];
                    for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                        NameFunction nameFunction = (NameFunction)nameFunctionList.get(k);
                        try{
                            calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                        }catch(Exception e){
                            FRCoreContext.log(e);
                        }
                    }
                }
            }
        }
        compateGroupSummary();
    }

    /**
     * Resets levels from and deeper only, so outer groups keep accumulating across inner group
     * changes. Example: from = 1 with groups [Region, City] resets City and leaves Region.
     */
    private void resetGroupSummary(int from){
        if(groupColumnIndices == null){return;}
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                for(int j = from; j < groupColumnIndices.length; j++){
                    List nameFunctionList = groupNameFunctionsArray[i][j];
                    for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                        ((NameFunction)nameFunctionList.get(k)).getFunction().reset();
                    }
                }
            }
        }
        resetCompateGroupSummary(from);
    }

    /**
     * Publishes grand results, or empty strings while they are set to show only at the end and the
     * last row has not been reached.
     */
    private void setGrandSummary(){
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                List nameFunctionList = grandNameFunctions[i];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    NameFunction nameFunction = (NameFunction)nameFunctionList.get(k);
                    try{
                        // isOnlyLastShowGrand hides grand values until checkOutResult is set after
                        // the last row.
                        if(groupReport.getGroupReportAttr().isOnlyLastShowGrand() && !checkOutResult){
                            calculator.set(nameFunction.getName(), "");
                        }else{
                            calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                        }
                    }catch(Exception e){
                        FRCoreContext.log(e);
                    }
                }
            }
        }
        compateGrandSummary();
    }

    /**
     * Resets grand functions; called once during construction.
     */
    private void resetGrandSummary(){
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                List nameFunctionList = grandNameFunctions[i];
                for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                    ((NameFunction)nameFunctionList.get(k)).getFunction().reset();
                }
            }
        }
        resetCompateGrandSummary();
    }

    /**
     * Binds new Variables holding 0 for levels from and deeper, then binds every entry of the map,
     * including untouched outer levels, so the Calculator refers to the current Variable objects.
     */
    private void resetGroupHeaderSummary(int from){
        if(groupColumnIndices == null){return;}
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                for(int j = from; j < groupColumnIndices.length; j++){
                    List nameFunctionList = groupNameFunctionsArray[i][j];
                    for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                        NameFunction nameFunction = (NameFunction)nameFunctionList.get(k);
                        // A new object, not a reset of the old one, so anything still holding the
                        // previous Variable keeps the closed group's value.
                        groupHeaderSummaryMap.put(nameFunction.getName(), new Variable(new Integer(0)));
                    }
                }
            }
        }
        Iterator it = groupHeaderSummaryMap.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            Object value = groupHeaderSummaryMap.get(key);
            try{
                calculator.set(key, value);
            }catch(Exception e){
                FRCoreContext.log(e);
            }
        }
    }

    /**
     * Writes each group function's current result into its Variable, which updates header cells
     * bound to it without another calculator.set.
     */
    private void setGroupHeaderSummary(){
        if(groupColumnIndices == null){return;}
        if(summaryColumnIndices != null && summaryColumnIndices.length > 0){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                for(int j = 0; j < groupColumnIndices.length; j++){
                    List nameFunctionList = groupNameFunctionsArray[i][j];
                    for(int k = 0; nameFunctionList!=null && k < nameFunctionList.size(); k++){
                        NameFunction nameFunction = (NameFunction)nameFunctionList.get(k);
                        // Functions whose name was never bound in the map are skipped.
                        Variable var = (Variable)groupHeaderSummaryMap.get(nameFunction.getName());
                        if(var != null){
                            var.setValue(nameFunction.getFunction().getResult());
                        }
                    }
                }
            }
        }
    }

    /**
     * Set the old style page summaries ($$$column) to the calculator.
     */
    private void compatePageSummary(){
        // Runs only when grand data functions are configured, the case in which oldPageSummarys
        // was built.
        if(groupReport.getGrandDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldPageSummarys.length; i++){
                NameFunction nameFunction = oldPageSummarys[i];
                if(nameFunction != null){
                    try{
                        calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                    }catch(Exception e){
                        FRCoreContext.log(e);
                    }
                }
            }
        }
    }

    /**
     * Resets the configured page summaries alongside the page-scope functions.
     */
    private void resetCompatePageSummary(){
        if(groupReport.getGrandDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldPageSummarys.length; i++){
                NameFunction nameFunction = oldPageSummarys[i];
                if(nameFunction != null){
                    nameFunction.getFunction().reset();
                }
            }
        }
    }

    /**
     * Set the old style grand summaries ($$$column) to the calculator.
     */
    private void compateGrandSummary(){
        // Same show-at-end rule as setGrandSummary, applied to the configured grand summaries.
        if(groupReport.getGrandDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldGrandSummarys.length; i++){
                NameFunction nameFunction = oldGrandSummarys[i];
                if(nameFunction != null){
                    try{
                        if(groupReport.getGroupReportAttr().isOnlyLastShowGrand() && !checkOutResult){
                            calculator.set(nameFunction.getName(), "");
                        }else{
                            calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                        }
                    }catch(Exception e){
                        FRCoreContext.log(e);
                    }
                }
            }
        }
    }

    /**
     * Resets the configured grand summaries, which are built only when grand data functions exist.
     */
    private void resetCompateGrandSummary(){
        if(groupReport.getGrandDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldGrandSummarys.length; i++){
                NameFunction nameFunction = oldGrandSummarys[i];
                if(nameFunction != null){
                    nameFunction.getFunction().reset();
                }
            }
        }
    }

    /**
     * Set the old style group summaries ($$column) to the calculator.
     */
    private void compateGroupSummary(){
        // Publishes every configured group summary at every level; entries whose clone failed are
        // null and skipped.
        if(groupReport.getSubDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldGroupSummaryArray.length; i++){
                NameFunction[] nameFunctions = oldGroupSummaryArray[i];
                for(int j = 0; j < nameFunctions.length; j++){
                    NameFunction nameFunction = nameFunctions[j];
                    if(nameFunction != null){
                        try{
                            calculator.set(nameFunction.getName(), nameFunction.getFunction().getResult());
                        }catch(Exception e){
                            FRCoreContext.log(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like resetGroupSummary, only levels from and deeper are reset.
     */
    private void resetCompateGroupSummary(int from){
        if(groupReport.getSubDataFunctions() != null && summaryColumnIndices != null){
            for(int i = 0; i < oldGroupSummaryArray.length; i++){
                NameFunction[] nameFunctions = oldGroupSummaryArray[i];
                for(int j = from; j < nameFunctions.length; j++){
                    NameFunction nameFunction = nameFunctions[j];
                    if(nameFunction != null){
                        nameFunction.getFunction().reset();
                    }
                }
            }
        }
    }

    /**
     * Registers the summary functions that a formula refers to. For each summary column and each
     * function kind, the render supplies the expression text for page, group and grand scope; a
     * formula containing that text registers a fresh clone under that name.
     */
    private void collectFunctionList(String content){
        if(summaryColumnIndices == null){return;}
        // New function objects on every call, so each registered clone starts from a fresh
        // instance.
        DataFunction[] dataFunctions = new DataFunction[]{
            new SumFunction(),
            new AverageFunction(),
            new MaxFunction(),
            new MinFunction(),
            new CountFunction(),
            new DateFunction(),
            new com.fr.data.util.function.NoneFunction(),
        };

        // Page scope: the render is told PAGE is TRUE.
        for(int i = 0; i < summaryColumnIndices.length; i++){
            int summaryColumnIndex = summaryColumnIndices[i];
            String summaryName = columnNames[summaryColumnIndex];
            List nameFunctionList = pageNameFunctions[i];
            for(int k = 0; k < dataFunctions.length; k++){
                Map map = new HashMap();
                map.put("FUNCTION", dataFunctions[k]);
                map.put("SUMMARY", summaryName);
                map.put("PAGE", Boolean.TRUE);
                // The render turns the function, summary column and scope into the exact text a
                // formula would contain.
                String expressionName = functionRender.getExpression(map);
                // \Q and \E quote the expression, so its characters match literally and may appear
                // anywhere in the formula.
                if(content.matches(new StringBuffer().append(".*\\Q").append(expressionName).append("\\E.*").toString())){
                    try{
                        addNameFunctionToList(nameFunctionList, new NameFunction(expressionName, (DataFunction)dataFunctions[k].clone()));
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        throw new RuntimeException(cloneNotSupportedException.getMessage(), cloneNotSupportedException);
                    }
                }
            }
        }
        // Group scope: one check per summary column and group level, with the group column's name
        // passed as GROUP.
        if(groupColumnIndices != null){
            for(int i = 0; i < summaryColumnIndices.length; i++){
                int summaryColumnIndex = summaryColumnIndices[i];
                for(int j = 0; j < groupColumnIndices.length; j++){
                    int groupColumnIndex = groupColumnIndices[j];
                    List nameFunctionList = groupNameFunctionsArray[i][j];
                    String summaryName = columnNames[summaryColumnIndex];
                    String groupName = columnNames[groupColumnIndex];
                    for(int k = 0; k < dataFunctions.length; k++){
                        Map map = new HashMap();
                        map.put("FUNCTION", dataFunctions[k]);
                        map.put("SUMMARY", summaryName);
                        map.put("GROUP", groupName);
                        String expressionName = functionRender.getExpression(map);
                        if(content.matches(new StringBuffer().append(".*\\Q").append(expressionName).append("\\E.*").toString())){
                            try{
                                addNameFunctionToList(nameFunctionList, new NameFunction(expressionName, (DataFunction)dataFunctions[k].clone()));
                            }catch(CloneNotSupportedException cloneNotSupportedException){
                                throw new RuntimeException(cloneNotSupportedException.getMessage(), cloneNotSupportedException);
                            }
                        }
                    }
                }
            }
        }
        // Grand scope: only the function and summary column are passed, with no PAGE or GROUP
        // entry.
        for(int i = 0; i < summaryColumnIndices.length; i++){
            List nameFunctionList = grandNameFunctions[i];
            int summaryColumnIndex = summaryColumnIndices[i];
            String summaryName = columnNames[summaryColumnIndex];
            for(int k = 0; k < dataFunctions.length; k++){
                Map map = new HashMap();
                map.put("FUNCTION", dataFunctions[k]);
                map.put("SUMMARY", summaryName);
                String expressionName = functionRender.getExpression(map);
                if(content.matches(new StringBuffer().append(".*\\Q").append(expressionName).append("\\E.*").toString())){
                    try{
                        addNameFunctionToList(nameFunctionList, new NameFunction(expressionName, (DataFunction)dataFunctions[k].clone()));
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        throw new RuntimeException(cloneNotSupportedException.getMessage(), cloneNotSupportedException);
                    }
                }
            }
        }
    }

    /**
     * Adds the function unless one with the same name is already registered, so a summary used by
     * several cells accumulates once.
     */
    private void addNameFunctionToList(List list, NameFunction nameFunction){
        if(list == null){list = new ArrayList();}
        boolean exist = false;
        for(int i = 0; i < list.size(); i++){
            // Duplicates are found by name, not by function kind or object identity.
            if(((NameFunction)list.get(i)).getName().equals(nameFunction.getName())){
                exist = true;
                break;
            }
        }
        if(!exist){list.add(nameFunction);}
    }

    /**
     * Reads the next table row into curRowDataArray and returns TRUE, or returns FALSE at the end
     * of the data or on a read error, which is logged.
     */
    private boolean getNextRowDataArray(){
        //lastRowDataArray = curRowDataArray
        int cloumnCount = columnNames.length;
        // On the first read the row array is allocated; on later reads the current row is copied
        // to lastRowDataArray first, for group comparison.
        if(curRowDataArray == null){
            curRowDataArray = new Object[cloumnCount];
        }else{
            if(lastRowDataArray == null){lastRowDataArray = new Object[cloumnCount];}
            System.arraycopy(curRowDataArray, 0, lastRowDataArray, 0, curRowDataArray.length);
        }

        try{
            // Row existence is checked by index before any value is read.
            if(!tableData.hasRow(curRowIndex+1)){
                // At the end the previous row stays current, so final footers and closing headers
                // still see the last data row.
                curRowDataArray = lastRowDataArray;
                // With no data at all and details not hidden, a row of Primitive.NULL values lets
                // the report lay out one detail band; with details hidden the row stays null and
                // the generator places nothing.
                if(curRowDataArray == null && !groupReport.getGroupReportAttr().isHideDetail()){
//                  If there is no valid datas,curRowDataArray should be an array that all elements are Primitive.NULL.
                    curRowDataArray = new Object[columnNames.length];
                    for(int i = 0; i < curRowDataArray.length; i++){
                        curRowDataArray[i] = Primitive.NULL;
                    }
                }
                return false;
            }
            // Values are copied column by column from the table into the reused array.
            for(int i = 0; i < cloumnCount; i++){
                curRowDataArray[i] = tableData.getValueAt(curRowIndex+1, i);
            }
        }catch(Exception e){
            FRCoreContext.log(e);
            return false;
        }
        // The index and all three detail counters advance only after a successful read.
        curRowIndex++;
        detail_number++;
        groupDetail_number++;
        pageDetail_number++;
        return true;
    }

    /**
     * Add the groupCellElements to the reportPageList.
     * @param groupCellElementList The group cellElements.
     * @param groupRowHeightList The rowHeightList of the groupRows.
     * @param isGroupFooter Whether the cellElements belong to a group footer.
     * @param lastPageStyle The page style applied after the group footer.
     */
    private void addGroupCellElementListToReportPage(List groupCellElementList, DoubleList groupRowHeightList,
            boolean isGroupFooter, int lastPageStyle){
        // An empty band adds no rows, but a group footer with a PAGE or REPAGE style still applies
        // its numbering restart and the blank detail filling before the caller breaks the page.
        if(groupCellElementList == null || groupRowHeightList == null || groupRowHeightList.size() == 0){
            // REPAGE starts a new numbering run with its own total counter and resets the page
            // number.
            if(isGroupFooter && (lastPageStyle == PageUtils.PAGE || lastPageStyle == PageUtils.REPAGE)){
                if(lastPageStyle == PageUtils.REPAGE){
                    totalPageNumber = new ObjectInteger(0);
                    totalPageNumberList.add(totalPageNumber);
                    pageNumber = groupReport.getReportSettings().getFirstPageNumber();
                }
                if(currentGroupReportPageList.check()){
                    makeupBlankDetail(currentGroupReportPageList);
                }
            }
            return;
        }
        // Space left on the page, keeping room for the page footer that closes the page.
        double paintRemainHeight = paperPaintHeight - currentGroupReportPageList.getRowHeight()
            - defaultPageFooterRowHeightList.toSum();
        //fetch the cellElements from the wrappers, and set the char values
        if(isShrink){
            // With shrinking, the default heights are checked first: if even they do not fit, a
            // new page is started before any cell is evaluated.
            if(paintRemainHeight < groupRowHeightList.toSum()){
                currentGroupReportPageList = generateNewGroupReportPageList();
                addGroupCellElementListToReportPage(groupCellElementList, groupRowHeightList, isGroupFooter, lastPageStyle);
            }else{
                // Cells are evaluated before the final fit check, so on a retry they are evaluated
                // again on the new page.
                List groupExecutedCellElementList = executeCellElementList(groupCellElementList);
                try{
                    // The heights are cloned so that growing them does not change the shared
                    // default list; a failed clone is ignored and the original is used.
                    groupRowHeightList = (DoubleList)groupRowHeightList.clone();
                }catch(CloneNotSupportedException cloneNotSupportedException){
                }
                //shrink the groupRowHeightList to fit the CELL_ELEMENT
                shrinkRowHeight(groupExecutedCellElementList, groupRowHeightList);

                // The grown heights decide the final fit; if they overflow, a new page is started
                // and the band is placed again with the grown heights.
                if(paintRemainHeight >= groupRowHeightList.toSum()){

                    addGroupExecuted(groupExecutedCellElementList, groupRowHeightList, isGroupFooter, lastPageStyle);
                }else{
                    // The retry passes the grown height list, so the new page reserves the larger
                    // rows.
                    currentGroupReportPageList = generateNewGroupReportPageList();
                    addGroupCellElementListToReportPage(groupCellElementList, groupRowHeightList, isGroupFooter, lastPageStyle);
                }
            }
        }else{
            // Without shrinking the default heights decide: the band is placed here or on a new
            // page, evaluated only where it is placed.
            if(paintRemainHeight >= groupRowHeightList.toSum()){
                addGroupExecuted(executeCellElementList(groupCellElementList), groupRowHeightList, isGroupFooter, lastPageStyle);
            }else{
                currentGroupReportPageList = generateNewGroupReportPageList();
                addGroupCellElementListToReportPage(groupCellElementList, groupRowHeightList, isGroupFooter, lastPageStyle);
            }
        }
    }

    /**
     * Appends an evaluated band; a group footer with a PAGE or REPAGE style first restarts
     * numbering for REPAGE and fills blank detail rows, while the page break itself is done by the
     * generator after this call.
     */
    private void addGroupExecuted(List executedCellElementList, DoubleList rowHeightList, boolean isGroupFooter, int lastPageStyle){
        // Blank rows are filled before the footer, so they sit above it on the page.
        if(isGroupFooter && (lastPageStyle == PageUtils.PAGE || lastPageStyle == PageUtils.REPAGE)){
            if(lastPageStyle == PageUtils.REPAGE){
                totalPageNumber = new ObjectInteger(0);
                totalPageNumberList.add(totalPageNumber);
                pageNumber = groupReport.getReportSettings().getFirstPageNumber();
            }
            makeupBlankDetail(currentGroupReportPageList);
        }
        // The evaluated cells are added as normal rows, not counted as detail rows.
        currentGroupReportPageList.addNormalCellElementList(executedCellElementList, rowHeightList);
    }

    /**
     * Add the detailCellElements to the currentGroupReportPageList.
     * @param detailCellElementList The detail cellElementList.
     * @param detailRowHeightList  The detailRowHeightList.
     */
    private void addDetailCellElementListToReportPage(List detailCellElementList, DoubleList detailRowHeightList){
        // An empty detail band still feeds the row into the summaries, so totals stay correct with
        // no detail rows.
        if(detailCellElementList == null
            || detailRowHeightList == null
            || detailRowHeightList.size() == 0){
            // Summaries advance even though nothing is placed.
            this.calAndSetSummary();
            return;
        }
        // Space left after the page footer reservation, as for group bands.
        double paintRemainHeight = paperPaintHeight - currentGroupReportPageList.getRowHeight()
            - defaultPageFooterRowHeightList.toSum();
        //fetch the cellElements from the wrappers, and set the char values
        if(isShrink){
            // The default heights are checked first with shrinking; a band that cannot fit even at
            // default height goes to a new page unevaluated.
            if(paintRemainHeight < detailRowHeightList.toSum()){
                currentGroupReportPageList = generateNewGroupReportPageList();
                addDetailCellElementListToReportPage(detailCellElementList, detailRowHeightList);
            }else{
                List detailExecutedCellElementList = executeCellElementList(detailCellElementList);
                try{
                    detailRowHeightList = (DoubleList)detailRowHeightList.clone();
                }catch(CloneNotSupportedException cloneNotSupportedException){
                }
                //shrink the detailRowHeightList to fit the CELL_ELEMENT
                shrinkRowHeight(detailExecutedCellElementList, detailRowHeightList);
                // Summaries advance just before the band is added on the page where it fits, so a
                // row moved to a new page is counted once, after the page summaries were reset.
                if(paintRemainHeight >= detailRowHeightList.toSum()){
                    // Called after evaluation, so detail cells evaluated above saw totals before
                    // this row; in the non-shrink path below, summaries are updated first.
                    calAndSetSummary();
                    currentGroupReportPageList.addDetailCellElementList(detailExecutedCellElementList, detailRowHeightList);
                }else{
                    currentGroupReportPageList = generateNewGroupReportPageList();
                    addDetailCellElementListToReportPage(detailCellElementList, detailRowHeightList);
                }
            }
        }else{
            // Without shrinking, summaries advance before the cells are evaluated, so the row's
            // own value is in the totals its cells show.
            if(paintRemainHeight >= detailRowHeightList.toSum()){
                calAndSetSummary();
                currentGroupReportPageList.addDetailCellElementList(executeCellElementList(detailCellElementList), detailRowHeightList);
            }else{
                currentGroupReportPageList = generateNewGroupReportPageList();
                addDetailCellElementListToReportPage(detailCellElementList, detailRowHeightList);
            }
        }
    }

    /**
     * Turns band templates into painted-ready clones: column references take the row value
     * directly, other cells are evaluated by the Calculator, and $$page_number is set per cell.
     */
    private List executeCellElementList(List cellElementList){
        List executedCellElementList = new ArrayList();
        for(int j = 0; j < cellElementList.size(); j++){
            Object orgCellElement = cellElementList.get(j);
            CellElement cellElement = null;
            // The wrapped template cell gets the current row's value for its column, and that
            // template is then cloned for paint.
            if(orgCellElement instanceof GroupFormulaColumnIndex){
                GroupFormulaColumnIndex groupFormula = (GroupFormulaColumnIndex)orgCellElement;
                cellElement = groupFormula.getCellElement();
                cellElement.setValue(curRowDataArray[groupFormula.getColumnIndex()]);
            }else if(orgCellElement instanceof CellElement){
                cellElement = (CellElement)orgCellElement;
            }else {
                continue; //skip the elements which are not cellElements
            }
            // Each cell's $$page_number depends on its column's slice, so it is set just before
            // the cell is evaluated.
            setPageNumber(cellElement, currentGroupReportPageList.getFirstPageNumber());
            executedCellElementList.add(ReportHelper.cloneCellElementForPaint(calculator, cellElement));
        }
        return executedCellElementList;
    }

    /**
     * Grows row heights to fit evaluated cells: a one-row cell raises its row to its preferred
     * height, and a multi-row cell spreads any shortfall evenly over its rows. Example: a cell
     * spanning two rows of 20 with preferred height 60 adds 10 to each, giving 30 and 30.
     */
    private void shrinkRowHeight(List cellElementList, DoubleList rowHeightList){
        int size = cellElementList.size();
        for(int index = 0; index < size; index ++ ){
            CellElement cellElement = (CellElement)cellElementList.get(index);
            // Preferred height is measured for the total width of the columns the cell spans.
            double height = PaintUtil.analyzeCellElementPreferredHeight(cellElement, columnWidthList.getRangeValue(cellElement.getColumn(),cellElement.getColumn()+cellElement.getColumnSpan()));
            // Cell rows are relative to the band, so they index the band's own height list.
            if(cellElement.getRowSpan() == 1){
                rowHeightList.set(cellElement.getRow(), Math.max(height, rowHeightList.get(cellElement.getRow())));
            }else{
                // Rows are only raised, never lowered: the shortfall is added only when the
                // preferred height exceeds the current span.
                int endRow = cellElement.getRow()+cellElement.getRowSpan()-1;
                // toRangeSum covers rows from the start row up to, but not including, endRow + 1.
                double remainder = height - rowHeightList.toRangeSum(cellElement.getRow(), endRow + 1);
                if(remainder > 0){
                    for(int i = cellElement.getRow(); i <= endRow; i++){
                        rowHeightList.set(i, rowHeightList.get(i) + remainder / cellElement.getRowSpan());
                    }
                }
            }
        }
    }

    /**
     * Evaluates the page footer cells and appends them to the current list; with
     * pageFooterAtBottom a blank row first fills the remaining height.
     */
    private void addPageFooterCellElementListToReportPage(List pageFooterCellElementList, DoubleList rowHeightList){
        if(pageFooterCellElementList == null
            || rowHeightList == null
            || rowHeightList.size() == 0){
            return;
        }

        // The blank row's height is the space left after the footer reservation. Example: paint
        // height 1000, 700 used and a footer of 100 give a blank row of 200.
        if(pageFooterAtBottom){
            //补空到currentGroupReportPageList
            double hei = paperPaintHeight - currentGroupReportPageList.getRowHeight()
                - defaultPageFooterRowHeightList.toSum();
            // An empty cell list with one height adds pure spacing.
            DoubleList blankHeight = new DoubleList();
            blankHeight.add(hei);
            currentGroupReportPageList.addNormalCellElementList(new ArrayList(), blankHeight);
        }
        List footCellElementList = new ArrayList();
        // Each footer cell gets its slice's page number before evaluation.
        for(int i = 0; i < pageFooterCellElementList.size(); i++){
            CellElement cellElement = (CellElement) pageFooterCellElementList.get(i);
            setPageNumber(cellElement, currentGroupReportPageList.getFirstPageNumber());
            footCellElementList.add(ReportHelper.cloneCellElementForPaint(calculator, cellElement));
        }
        // Evaluated clones are added, so the stored template cells stay unevaluated for the next
        // page.
        currentGroupReportPageList.addPageFooterCellElementList(footCellElementList, rowHeightList);
    }

    /**
     * Adds the report footer where it fits, starting a new page when it does not. $$isLastPage is
     * set first, so the report footer and the final page footer see it. Returns false when the
     * page footer was placed here, before or after the report footer.
     */
    private boolean addReportFooterCellElementListToReportPage(List reportFooterCellElementList, DoubleList rowHeightList){
        // Returns TRUE only when the page footer was not placed here, so the caller adds it when
        // closing the last list.
        boolean hasPageFooter = true;
        //careful, the pageFooter height is included in in the method to get true
        if(paperPaintHeight - currentGroupReportPageList.getRowHeight()
            - defaultPageFooterRowHeightList.toSum() >= rowHeightList.toSum()){
            // Reached only where the report footer fits, which is on the final page.
            try{
                calculator.set("$$isLastPage", Boolean.TRUE);
            }catch(Exception e){
                FRCoreContext.log(e);
            }
            // Footer before report footer when not configured to come after it.
            if(!pageFooterAfterReportFooter){
//                add the pageFooter before the reportFooter
                addPageFooterCellElementListToReportPage(pageFooterCellElementList, defaultPageFooterRowHeightList);
                hasPageFooter = false;
            }

            // Report footer cells are evaluated with their slice page numbers and added as normal
            // rows.
            List footCellElementList = new ArrayList();
            for(int i = 0; i < reportFooterCellElementList.size(); i++){
                CellElement cellElement = (CellElement) reportFooterCellElementList.get(i);
                setPageNumber(cellElement, currentGroupReportPageList.getFirstPageNumber());
                footCellElementList.add(ReportHelper.cloneCellElementForPaint(calculator, cellElement));
            }
            currentGroupReportPageList.addNormalCellElementList(footCellElementList, rowHeightList);
//            add the pageFooter after the reportFooter
            if(pageFooterAfterReportFooter){
                addPageFooterCellElementListToReportPage(pageFooterCellElementList, defaultPageFooterRowHeightList);
                hasPageFooter = false;
            }
        }else{
            // No room: the current list is closed with its page footer, and placement is retried
            // on the new page.
            currentGroupReportPageList = generateNewGroupReportPageList();
            hasPageFooter = addReportFooterCellElementListToReportPage(reportFooterCellElementList, rowHeightList);
        }
        return hasPageFooter;
    }

    /**
     * Paint the report pages of a group report page list.
     * @param groupReportPageList The group report page list.
     * @param isTheLastGroupReportPageList Whether it is the last group report page list.
     */
    private void paintReportPage(GroupReportPageList groupReportPageList, boolean isTheLastGroupReportPageList){
        // Paints every slice page of a list: sets the page geometry, header and footer, then adds
        // one paint element per cell that lies in or crosses the slice. Cells spanning slices are
        // clipped; repeating cells are drawn again in each slice.
        List reportPageList = groupReportPageList.getReportPageList();
        int firstPageNumber = groupReportPageList.getFirstPageNumber();
        List cellElementList = groupReportPageList.getCellElementList();
        // The list's total counter is shared with the paintables, so later changes to the total
        // are seen when they paint.
        ObjectInteger totalPageNumber = (ObjectInteger)totalPageNumberList.get(groupReportPageList.getTotalPageNumberIndex());
        DoubleList rowHeightList = groupReportPageList.getRowHeightList();
        Rectangle tempRectangle = new Rectangle();
        // One ReportPage per slice; slice j covers columns columnSepIndexList[j] up to
        // columnSepIndexList[j+1].
        for(int j = 0; j < columnSepIndexList.size() - 1; j++){
            ReportPage reportPage = (ReportPage)reportPageList.get(j);
            // Pages of one list are numbered consecutively from the list's first page number.
            int pageNumber = j + firstPageNumber;
            int beginColumnIndex = columnSepIndexList.get(j);
            int endColumnIndex = columnSepIndexList.get(j+1);

            double[] columnWidthArray = new double[endColumnIndex-beginColumnIndex];
            for(int i = 0; i < columnWidthArray.length; i++){
                columnWidthArray[i] = columnWidthList.get(beginColumnIndex+i);
            }
            reportPage.setColumnWidthArray(columnWidthArray);
            // All slices of a list share the list's row heights; only the columns differ.
            reportPage.setRowHeightArray(rowHeightList.toArray());

            //the cell range of this page
            Rectangle pageCellRange = new Rectangle(beginColumnIndex, 0, endColumnIndex - beginColumnIndex, rowHeightList.size());
            // Paper size, orientation swap and margins are recomputed for each page, with the same
            // rule as in the constructor, and scaled by the resolution.
            ReportSettings reportSettings = groupReport.getReportSettings();
            PaperSize paperSize = reportSettings.getPaperSize();
            double width = paperSize.getWidth(), height = paperSize.getHeight();
            if (reportSettings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
                width = Math.max(paperSize.getWidth(), paperSize.getHeight());
                height = Math.min(paperSize.getWidth(), paperSize.getHeight());
            }

            reportPage.setOrientation(reportSettings.getOrientation());
            reportPage.setWidth(width * reportSettings.getResolution());
            reportPage.setHeight(height * reportSettings.getResolution());
            Margin margin = reportSettings.getMargin();
            reportPage.setMarginTop(margin.getTop() * reportSettings.getResolution());
            reportPage.setMarginLeft(margin.getLeft() * reportSettings.getResolution());
            reportPage.setMarginBottom(margin.getBottom() * reportSettings.getResolution());
            reportPage.setMarginRight(margin.getRight() * reportSettings.getResolution());
            reportPage.setHorizontalCenterOnPage(reportSettings.isHorizontalCenterOnPage());
            reportPage.setVerticalCenterOnPage(reportSettings.isVerticalCenterOnPage());
            reportPage.setHeaderHeight(reportSettings.getHeaderHeight() * reportSettings.getResolution());
            reportPage.setFooterHeight(reportSettings.getFooterHeight() * reportSettings.getResolution());

            reportPage.setPreviewBackground(reportSettings.isPreviewBackground());
            reportPage.setPrintBackground(reportSettings.isPrintBackground());
            reportPage.setBackground(reportSettings.getBackground());

            // The last page of the report is the last slice of the last queued list; that flag
            // selects the header and footer definitions.
            ReportHF reportHeader = ReportUtils.getReportHF(groupReport, pageNumber, isTheLastGroupReportPageList && j == columnSepIndexList.size()-2, true);
            ReportHF reportFooter = ReportUtils.getReportHF(groupReport, pageNumber, isTheLastGroupReportPageList && j == columnSepIndexList.size()-2, false);
            // Header and footer are given the slice's width, the scaled band height, the page
            // number and the shared total counter.
            reportPage.setHeaderPaintable(new ReportHFPaintable(reportHeader, columnWidthList.getRangeValue(beginColumnIndex, endColumnIndex),
                    groupReport.getReportSettings().getHeaderHeight() * groupReport.getReportSettings().getResolution(), pageNumber, totalPageNumber));
            reportPage.setFooterPaintable(new ReportHFPaintable(reportFooter, columnWidthList.getRangeValue(beginColumnIndex, endColumnIndex),
                    groupReport.getReportSettings().getFooterHeight() * groupReport.getReportSettings().getResolution(), pageNumber, totalPageNumber));
            reportPage.setPageNumber(pageNumber);


            //merge the same values pointing to vertical directions
            GroupReportHelper.mergeSameValueCellVertically(cellElementList);
            //fetch the cellElements from the wrappers, and set the char values
            CellElement cellElement;
            // Visible area of the slice in paint units, used to clip cells that cross slice edges.
            Rectangle2D.Double repeatPageBound = new Rectangle2D.Double(0, 0,
                getPageSepIndexReportPaintColumnWidth(j), rowHeightList.toSum());
            Rectangle2D pageBound;
            // The list's cells are already cloned for paint with their formulas evaluated.
            for(int k = 0, cellElementListLen = cellElementList.size(); k < cellElementListLen; k++){
                cellElement = (CellElement)cellElementList.get(k);//elements are cloned for paint and formulas are executed.
                Rectangle cellElementRect = new Rectangle(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());
                // Cells wholly within the slice are painted at full size.
                if(pageCellRange.contains(cellElementRect)){
                    // pageCellRange is in cell units: the slice's columns and all rows. x is measured
                    // from the slice's left edge. Example: a slice starting at column 5 and a cell
                    // in column 7 give x = width of columns 5 and 6.
                    Rectangle2D componentBound = new Rectangle2D.Double(columnWidthList.getRangeValue(columnSepIndexList.get(j), cellElement.getColumn()),
                        rowHeightList.toRangeSum(0, cellElement.getRow()),
                        columnWidthList.getRangeValue(cellElement.getColumn(), cellElement.getColumn() + cellElement.getColumnSpan()),
                        rowHeightList.toRangeSum(cellElement.getRow(), cellElement.getRow() + cellElement.getRowSpan()));
                    // Paint bounds start at the cell's own origin and cover the whole cell.
                    Rectangle2D paintBounds = new Rectangle2D.Double(0, 0, componentBound.getWidth(), componentBound.getHeight());
                    // Applies visibility flags and fills in the final total page count before
                    // painting.
                    dealWithCellElementGUIAndTotalPageNumber(cellElement, totalPageNumber.getIntValue());
                    // The grid position is made relative to the slice's first column.
                    tempRectangle.setBounds(cellElement.getColumn()-columnSepIndexList.get(j), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());
                    CellPaintElement cellPaintElement = ReportHelper.generateCellPaintElement(cellElement, null, tempRectangle, componentBound, paintBounds);
                    // Blank detail values are painted as empty text.
                    if(cellPaintElement.getValue() == Blank.blank){
                        cellPaintElement.setValue("");
                    }
                    reportPage.addPaintElement(cellPaintElement);
                }else if(pageCellRange.intersects(cellElementRect)){
                    // The part of the cell inside the slice, in cell units, becomes the grid
                    // rectangle on this page.
                    Rectangle interRect = pageCellRange.intersection(cellElementRect);
                    try{
                        cellElement = (CellElement)cellElement.clone();
                    }catch(CloneNotSupportedException cloneNotSupportedException){
                        FRCoreContext.log(cloneNotSupportedException);
                    }
                    Rectangle2D componentBound;
                    Rectangle2D paintBounds;
                    // A non-repeating cell keeps its full bounds, and the paint bounds select the
                    // visible part, so each slice shows its piece of one drawing. Example: a cell
                    // from x 500 to 700 on a slice 600 wide paints the region from x 0 to 100 of
                    // the cell.
                    if(!cellElement.isRepeat()){
                        componentBound = new Rectangle2D.Double(columnWidthList.getRangeValue(columnSepIndexList.get(j), cellElement.getColumn()),
                            rowHeightList.toRangeSum(0, cellElement.getRow()), columnWidthList.getRangeValue(cellElement.getColumn(),
                            cellElement.getColumn() + cellElement.getColumnSpan()),
                            rowHeightList.toRangeSum(cellElement.getRow(), cellElement.getRow() + cellElement.getRowSpan()));
                        // Intersecting with the slice area gives the visible part in page
                        // coordinates.
                        pageBound= repeatPageBound.createIntersection(componentBound);
                        paintBounds = pageBound;
                        // The visible part is shifted to the cell's own coordinates.
                        paintBounds.setRect(pageBound.getX() - componentBound.getX(), pageBound.getY() - componentBound.getY(), pageBound.getWidth(), pageBound.getHeight());
                    }else{
                        // A repeating cell is shrunk to the visible part and painted from its
                        // origin, so its content is drawn whole in every slice it touches.
                        componentBound = new Rectangle2D.Double(columnWidthList.getRangeValue(columnSepIndexList.get(j), cellElement.getColumn()),
                            rowHeightList.toRangeSum(0, cellElement.getRow()), columnWidthList.getRangeValue(cellElement.getColumn(),
                            cellElement.getColumn() + cellElement.getColumnSpan()),
                            rowHeightList.toRangeSum(cellElement.getRow(), cellElement.getRow() + cellElement.getRowSpan()));
                        pageBound= repeatPageBound.createIntersection(componentBound);
                        componentBound.setRect(pageBound);
                        paintBounds = pageBound;
                        paintBounds.setRect(0, 0, pageBound.getWidth(), pageBound.getHeight());
                    }
                    dealWithCellElementGUIAndTotalPageNumber(cellElement, totalPageNumber.getIntValue());
                    // Grid position of the visible part, relative to the slice.
                    tempRectangle.setBounds(interRect.x - pageCellRange.x, interRect.y, interRect.width, interRect.height);
                    CellPaintElement cellPaintElement = ReportHelper.generateCellPaintElement(cellElement, null, tempRectangle, componentBound, paintBounds);
                    if(cellPaintElement.getValue() == Blank.blank){
                        cellPaintElement.setValue("");
                    }
                    reportPage.addPaintElement(cellPaintElement);
                }
            }
        }
        //Add floatElement to the first ReportPage
        if(floatElementExecuteHelperList != null){
            // Float elements go on the first slice page of this list, positioned by template row
            // heights and column widths plus their offsets.
            for(int j = 0; j < floatElementExecuteHelperList.size(); j++) {
                FloatElement floatElement = ((FloatElementExecuteHelper)floatElementExecuteHelperList.get(j)).getFloatElement();
                ReportPage reportPage = (ReportPage)reportPageList.get(0);
                DynamicValueList rowHeightList2 = ReportHelper.getRowHeightList(groupReport);
                reportPage.addPaintElement(ReportHelper.generateFloatPaintElement(floatElement,
                    new Rectangle2D.Double(columnWidthList.getRangeValue(0, floatElement.getColumn()) + floatElement.getLeftDistance(),
                    rowHeightList2.getRangeValue(0, floatElement.getRow()) + floatElement.getTopDistance(), floatElement.getSize().getWidth(),
                    floatElement.getSize().getHeight()), null));
            }

            // Cleared so that float elements appear only on the first list painted.
            floatElementExecuteHelperList = null;
        }
    }

    /**
     * Applies cell visibility and print flags to a clone before painting, and replaces ??? in
     * formula results with the final total when total page cells exist.
     */
    private void dealWithCellElementGUIAndTotalPageNumber(CellElement cellElement, int totalPageNumber){
        CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
        if(cellGUIAttr == null){cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;}
        // A visible cell loses its value when set to show content neither in preview nor in print,
        // and loses its background when backgrounds are not printed.
        if(cellGUIAttr.isVisible()){
            if(!cellGUIAttr.isPreviewContent()&&!cellGUIAttr.isPrintContent())cellElement.setValue("");
            if(!cellGUIAttr.isPrintBackground())cellElement.setStyle(cellElement.getStyle().deriveBackground(null));
        }else{
            cellElement.setValue("");
            cellElement.setStyle(null);
        }
        // A total of -1 or less means the count is not final, so the text is left unchanged.
        if(hasTotalPageCell && totalPageNumber > -1){
            Object value = cellElement.getValue();
            // Only formulas mentioning $$totalPage_number are rewritten, e.g. the result "Page 3
            // of ???" with a total of 12 becomes "Page 3 of 12".
            if(value instanceof Formula && ((Formula)value).getContent().indexOf("$$totalPage_number") != -1){
                ((Formula)value).setResult(((Formula)value).getResult().toString().replaceAll("\\Q???\\E", "" + totalPageNumber));
            }
        }
    }



    /**
     * Fills a page with blank detail rows up to the configured detail rows per page, while they
     * still fit above the page footer. Example: 10 per page and 7 placed add up to 3 rows, fewer
     * if space runs out.
     */
    private void makeupBlankDetail(GroupReportPageList groupReportPageList){
        // Does nothing unless blank detail filling is enabled.
        if(!groupReport.getGroupReportAttr().isMakeUpBlankDetail()){return;}
        int detailRowNumber = groupReportPageList.getDetailRowNumber();
        int pageBreakAfterDetailRepeatTimes = groupReport.getGroupReportAttr().getPageBreakAfterDetailRepeatTimes();
        // Starts from the detail rows already on the page; if that number already meets the repeat
        // count, nothing is added.
        for(int i = detailRowNumber; i < pageBreakAfterDetailRepeatTimes; i++){
            double remainHeight = paperPaintHeight - groupReportPageList.getRowHeight()
                - defaultPageFooterRowHeightList.toSum();
            // Stops as soon as one more detail band would cut into the page footer reservation.
            if(remainHeight < defaultDetailRowHeightList.toSum()){
                break;
            }
            // Blank rows advance the overall and page counters, but not the group counter.
            detail_number++;
            pageDetail_number++;
            List newCellElements = new ArrayList();
            for(int j = 0; j < orgDetailElementList.size(); j++){
                Object orgCellElement = orgDetailElementList.get(j);
                CellElement cellElement = null;
                if(orgCellElement instanceof GroupFormulaColumnIndex){
                    cellElement = ((GroupFormulaColumnIndex)orgCellElement).getCellElement();
                }else if(orgCellElement instanceof CellElement){
                    cellElement = (CellElement)orgCellElement;
                }
                if(cellElement != null){
                    // Cells showing detail numbers keep their formula, so blank rows continue the
                    // numbering.
                    Object cellValue = cellElement.getValue();
                    if(cellValue instanceof Formula && (((Formula)cellValue).getContent().indexOf("$$detail_number") != -1
                        || ((Formula)cellValue).getContent().indexOf("$$pageDetail_number") != -1)){
                        setDetailNumber();
                        setPageDetailNumber();
                        newCellElements.add(ReportHelper.cloneCellElementForPaint(calculator, cellElement));
                    }else{
                        // Other cells are evaluated as Blank, and their template value is then put
                        // back, so later real rows evaluate normally.
                        cellElement.setValue(Blank.blank);
                        newCellElements.add(ReportHelper.cloneCellElementForPaint(calculator, cellElement));
                        cellElement.setValue(cellValue);
                    }
                }
            }
            // The blank rows count as detail rows with default heights.
            groupReportPageList.addDetailCellElementList(newCellElements, defaultDetailRowHeightList);
        }
    }


    /**
     * Marker for blank detail cells: prints as an empty string and equals any other Blank.
     */
    static class Blank implements java.io.Serializable{
        private static final Blank blank = new Blank();
        /**
         * Equality is by type, so any Blank instance matches the shared marker.
         */
        public boolean equals(Object obj){
            return obj instanceof Blank;
        }
        public String toString(){
            return "";
        }
        /**
         * Deserialization returns the shared instance, so identity checks against Blank.blank
         * still hold for a Blank that was deserialized.
         */
        private Object readResolve(){
          return blank;
        }
    }

}
