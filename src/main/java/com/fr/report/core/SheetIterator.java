/*
 * Splits a report into printed pages and hands them out one at a time through the Iterator
 * interface. The constructor first prepares the sheet. It blanks hidden cell content, zeroes the
 * widths of hidden columns and rows, and copies the repeated header rows and columns into
 * page-local coordinates. It then finds the column and row indexes where each page starts, along
 * with optional restarted page numbers. The first hasNext call starts a background
 * PageGenerateThread. That thread walks the grid of page ranges in the configured order, builds a
 * ReportPage for each range with its cells, float elements and header/footer, and appends it to
 * the shared workSheetPageLists. hasNext polls that list until a page appears or the thread sets
 * finish, and next takes the head of the list.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.list.IntList;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.ReportHFPaintable;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Pages are produced by the inner thread and only read here. next never returns null: when nothing
 * is queued it hands back an empty ReportPage, and remove does nothing.
 */
public class SheetIterator implements Iterator {
    private Report report;
    /**
     * Holds one helper per float element, with the last column and row it reaches; the initial
     * empty list is replaced in the constructor.
     */
    private List floatElementExecuteHelperList = new ArrayList();
    /**
     * Stays the shared empty list for reports that are not a WorkSheet or that set no repeated
     * column range; the painting loops then simply find nothing.
     */
    private List colRepeatCELst = Collections.EMPTY_LIST;
    private List rowRepeatCELst = Collections.EMPTY_LIST;
    /**
     * Cells that lie both in the repeated rows and in the repeated columns;
     * recordRepeatCellElementList moves them here out of the two lists above.
     */
    private List allRepeatCELst = new ArrayList();
    /**
     * Null means no repeated columns; dealWithPageInfor and the page builder test for null before
     * using it.
     */
    private DoubleList colRepeatWidthList = null;
    private DoubleList rowRepeatHeightList = null;
    private DynamicValueList columnWidthList;
    private DynamicValueList rowHeightList;
    /**
     * Page boundaries: element 0 is always 0 and the last element is the total column count, so
     * page strip k covers columns get(k-1) up to but not including get(k).
     */
    private IntList pageColumnIndexList = new IntList();
    private IntList pageRowIndexList = new IntList();
    //页码List和页码总数List
    private int[] pageNumberArray = null;
    /**
     * Pages of one numbering group share the same ObjectInteger, so raising the total for a later
     * page also raises it for the earlier pages of that group.
     */
    private ObjectInteger[] totalPageNumberArray = null;
    /**
     * Number of pages, set once at the end of the constructor and read by size and by each painted
     * page as its default total.
     */
    private int pageCount = -1;
    /**
     * Created lazily by the first hasNext call, so no pages are built until a caller starts
     * iterating.
     */
    private Thread pageGenerateThread;
    /**
     * Queue filled by the generator thread and drained by next; hasNext waits on its size.
     */
    private List workSheetPageLists = new CacheObjectList();

    /**
     * Set by the generator only after the last page has been added, so hasNext answers false only
     * once every page was queued and consumed.
     */
    private boolean finish = false;

    private ReportSettings reportSettings;

    private PaperSize paperSize;

    /**
     * Raw paper width after the landscape swap, set by the generator thread; margins are not taken
     * off here.
     */
    private double paperWidth;
    private double paperHeight;

    /**
     * The order of steps matters: hidden columns and rows must be zeroed before the width and
     * height lists are read, and the repeat lists need those widths before paging can subtract
     * them.
     */
    public SheetIterator(Report report) {
        this.report = report;
        this.reportSettings = this.report.getReportSettings();
        this.paperSize = reportSettings.getPaperSize();
        //用于计算报表的最后一列和行, 以便于执行浮动元素.
        this.floatElementExecuteHelperList = ReportHelper.calculateLastColRowAndFlowElementExecuteHelper(report);
        //对如果cell被隐藏了, 将cell的值以及格式清除, 但单元格元素类型并没有清除.
        dealWithCellGUIAttr();
        //初始化每列/行的最大宽度, 高度
        this.columnWidthList = ReportHelper.getColumnWidthList(report);
        // Read after dealWithCellGUIAttr so that rows it hid already have height 0 and add nothing
        // to a page.
        this.rowHeightList = ReportHelper.getRowHeightList(report);
        //定义列/行重复时间列/行集合
        if (this.report instanceof WorkSheet) {
            // Only a WorkSheet carries repeated header ranges; other reports keep empty repeat
            // lists and null repeat sizes.
            recordRepeatCellElementList((WorkSheet) this.report);
        }
        // Fills pageColumnIndexList, pageRowIndexList and, if any repage break exists, the page
        // number arrays.
        dealWithPageInfor();
        // Each list has one more entry than strips, so with column bounds [0, 5, 9] and row bounds
        // [0, 20, 40, 52] there are (3-1)*(4-1) = 6 pages.
        this.pageCount = (pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1);
    }

    /**
     * 得到总页数
     *
     * @return 总页数.
     */
    public int size() {
        // Known from construction, so it is available before any page has been generated.
        return pageCount;
    }

    /**
     * 对CellGUIAttr进行处理, 如果cell被隐藏了, 将cell的值以及格式清除, 但单元格元素类型并没有清除.
     */
    private void dealWithCellGUIAttr() {    //首先判断了可见 然后判断了 是否预览或打印内容 是否打印背景色 其实是了解预览和打印的
        // Changes the report's own cells and column/row sizes in place, so the report stays
        // altered after the iterator is built.
        Iterator ci = report.cellIterator();
        while (ci.hasNext()) {
            CellElement cellElement = (CellElement) ci.next();
            //默认为全部都能打印和显示.
            CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
            // A cell without its own attribute is treated as visible with content and background
            // printed.
            if (cellGUIAttr == null) {
                cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }
            //预览和打印时, 该单元格可见.
            if (cellGUIAttr.isVisible()) {

                //预览和打印时内容不可见
                if (!(cellGUIAttr.isPreviewContent()) && !(cellGUIAttr.isPrintContent())) {
                    // Content hidden in both preview and print: the value is blanked but the
                    // style, and so borders and background, remains.
                    cellElement.setValue("");
                }

                //如果可见, 但是不需要背景的话, 那么就把style的背景去掉.
                if (!cellGUIAttr.isPrintBackground()) {
                    // Keeps the rest of the style and drops only the background.
                    cellElement.setStyle(cellElement.getStyle().deriveBackground(null));
                }
            } else {
                // An invisible cell loses both its value and its style.
                cellElement.setValue("");
                //如果该cell不可见, style也去掉.
                cellElement.setStyle(null);
            }

            // Hiding a column or row only happens for cells that are now empty, including those
            // blanked just above.
            if (ReportHelper.isNull(cellElement.getValue())) {
                //如果当前cell不可见时, 还要检查表格是否隐藏.
                if (cellGUIAttr.isHideCol()) {
                    // Every column the cell spans is hidden; a cell at column 3 with span 2 sets
                    // columns 3 and 4 to width 0.
                    for (int i = 0; i < cellElement.getColumnSpan(); i++) {
                        report.setColumnWidth(cellElement.getColumn() + i, 0.0);
                    }
                }

                // Same for rows: each row the cell spans gets height 0.
                if (cellGUIAttr.isHideRow()) {
                    for (int i = 0; i < cellElement.getRowSpan(); i++) {
                        report.setRowHeight(cellElement.getRow() + i, 0.0);
                    }
                }
            }
        }
    }

    /**
     * 处理列重复, 行重复列表
     *
     * @param ws 当前worksheet.
     */
    private void recordRepeatCellElementList(WorkSheet ws) {
        // A negative value means unset; repeating starts if either end is set.
        int pageRowHeaderFrom = ws.getPageRowHeaderFrom();
        int pageRowHeaderTo = ws.getPageRowHeaderTo();
        if (pageRowHeaderFrom >= 0 || pageRowHeaderTo >= 0) { //验证行重复是否 执行
            this.rowRepeatCELst = new ArrayList();
            // A negative start is clamped to 0.
            int rs = Math.max(0, pageRowHeaderFrom);  //开始行不小于0
            // An end before the start collapses the range to one row; From = 2 and To = -1 give rs
            // = re = 2.
            int re = pageRowHeaderTo < rs ? rs : pageRowHeaderTo;
            // Heights of the repeated rows in order; these are prepended to every row strip except
            // the first.
            this.rowRepeatHeightList = new DoubleList();
            for (int i = rs; i <= re; i++) {
                this.rowRepeatHeightList.add(rowHeightList.get(i));
            }
            // Takes all columns and only the repeated rows.
            Iterator ci = report.intersect(0, rs, Integer.MAX_VALUE, re - rs + 1);  //此处处理的是相交的所在行
            while (ci.hasNext()) {
                CellElement ce = (CellElement) ci.next();
                if (ce == null) {
                    continue;
                }
                try {
                    // Works on a clone so the report's own cell keeps its position and span.
                    ce = (CellElement) ce.clone();
                    // Shifts the cell so the repeated band starts at row 0 and cuts its span at
                    // the band end; with rs = 2, re = 3, a cell at row 3 with span 4 becomes row 1
                    // with span min(4, 4 - 3) = 1.
                    ce = ce.deriveCellElement(ce.getColumn(), ce.getRow() - rs, ce.getColumnSpan(), Math.min(ce.getRowSpan(), re + 1 - ce.getRow()));
                    this.rowRepeatCELst.add(ce);
                } catch (CloneNotSupportedException e) {

                }
            }
        }

        // Same steps for repeated columns, using column positions instead of rows.
        int pageColumnHeaderFrom = ws.getPageColumnHeaderFrom();
        int pageColumnHeaderTo = ws.getPageColumnHeaderTo();
        if (pageColumnHeaderFrom >= 0 || pageColumnHeaderTo >= 0) {
            this.colRepeatCELst = new ArrayList();
            int rs = Math.max(0, pageColumnHeaderFrom);
            // An end before the start collapses the range to the single column rs.
            int re = pageColumnHeaderTo < rs ? rs : pageColumnHeaderTo;
            this.colRepeatWidthList = new DoubleList();
            for (int i = rs; i <= re; i++) {
                this.colRepeatWidthList.add(columnWidthList.get(i));
            }

            // Takes only the repeated columns across all rows.
            Iterator ci = this.report.intersect(rs, 0, re - rs + 1, Integer.MAX_VALUE);
            while (ci.hasNext()) {
                CellElement ce = (CellElement) ci.next();
                if (ce == null) {
                    continue;
                }
                try {
                    ce = (CellElement) ce.clone();
                    // Shifts the cell so the repeated columns start at column 0 and cuts its
                    // column span at re; e.g. rs = 1, re = 2, a cell at column 2 with span 3
                    // becomes column 1 with span 1.
                    ce = ce.deriveCellElement(ce.getColumn() - rs, ce.getRow(), Math.min(ce.getColumnSpan(), re + 1 - ce.getColumn()), ce.getRowSpan());
                    this.colRepeatCELst.add(ce);
                } catch (CloneNotSupportedException e) {

                }
            }
        }
        //这么说来allRepeatCELst就是行重复和列重复的交汇部分了.
        for (int i = 0; i < this.rowRepeatCELst.size(); i++) {
            // A cell found at the same band position in both lists sits where repeated rows and
            // columns cross; it is painted once as a corner cell.
            CellElement rce = (CellElement) rowRepeatCELst.get(i);
            int rsz = this.colRepeatCELst.size();
            for (int j = 0; j < rsz; j++) {
                CellElement cce = (CellElement) colRepeatCELst.get(j);
                if (rce.getColumn() == cce.getColumn() && rce.getRow() == cce.getRow()) {
                    // Keeps the smaller span of the two copies so the corner cell stays inside
                    // both bands.
                    rce = rce.deriveCellElement(
                            rce.getColumn(),
                            rce.getRow(),
                            Math.min(rce.getColumnSpan(), cce.getColumnSpan()),
                            Math.min(rce.getRowSpan(), cce.getRowSpan())
                    );
                    this.allRepeatCELst.add(rce);
                    //两个都删除, 代表已经在allRepeatCELst中处理过了.
                    colRepeatCELst.remove(j);
                    this.rowRepeatCELst.remove(i);
                    // Stepping i back revisits the index now holding the next row cell; break ends
                    // the inner scan after the single match.
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 处理完每页的高宽以及该页所占有的行列信息
     */
    private void dealWithPageInfor() {
        // These locals shadow the fields and mean the usable area scaled by resolution, not the
        // raw paper size the generator thread stores.
        PaperSize paperSize = reportSettings.getPaperSize();
        Margin margin = reportSettings.getMargin();
        double paperWidth = paperSize.getWidth();
        double paperHeight = paperSize.getHeight();
        //如果是横向, 则高宽颠倒, 不过如果宽本身就大于高的话不用计算.
        if (reportSettings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
            paperWidth = Math.max(paperSize.getWidth(), paperSize.getHeight());
            paperHeight = Math.min(paperSize.getWidth(), paperSize.getHeight());
        }
        // Usable width is paper minus left and right margins times resolution: 297 wide with
        // margins of 10 and resolution 2 gives (297 - 20) * 2 = 554.
        paperWidth = (paperWidth - margin.getLeft() - margin.getRight()) * reportSettings.getResolution();
        //去掉了header footer
        paperHeight = (paperHeight - margin.getTop() - margin.getBottom() - reportSettings.getHeaderHeight() - reportSettings.getFooterHeight()) * reportSettings.getResolution();

        //如果本身报表设置了pagebefrmrow什么的
        IntList pageColumnBreak = new IntList();
        // Forced break positions from cell settings, each the index of the first column or row of
        // a new page.
        IntList pageRowBreak = new IntList();
        //repage的break信息
        IntList repageRowBreak = new IntList();
        // Breaks marked repage are also recorded here; page numbering restarts at pages beginning
        // on one of them.
        IntList repageColumnBreak = new IntList();
        Iterator ite = report.cellIterator();
        while (ite.hasNext()) {
            CellElement ce = (CellElement) ite.next();
            if (ce.isPageAfterColumn()) {
                // A break after a cell starts the next page just past its span: column 2 with span
                // 3 breaks at column 5.
                pageColumnBreak.add(ce.getColumn() + ce.getColumnSpan());
                if (ce.isRepage()) {
                    repageColumnBreak.add(ce.getColumn() + ce.getColumnSpan());
                }
            }

            if (ce.isPageBeforeColumn()) {
                // A break before a cell starts the new page at the cell's own column.
                pageColumnBreak.add(ce.getColumn());
                if (ce.isRepage()) {
                    repageColumnBreak.add(ce.getColumn());
                }
            }

            if (ce.isPageAfterRow()) {
                pageRowBreak.add(ce.getRow() + ce.getRowSpan());
                if (ce.isRepage()) {
                    repageRowBreak.add(ce.getRow() + ce.getRowSpan());
                }
            }

            if (ce.isPageBeforeRow()) {
                pageRowBreak.add(ce.getRow());
                if (ce.isRepage()) {
                    repageRowBreak.add(ce.getRow());
                }
            }
        }

        //开始分页
        pageColumnIndexList = new IntList();
        pageColumnIndexList.add(0);
        double width = 0;
        int fr = 0, fc = 0;
        // Float elements may reach past the last cell, so their furthest end column and row widen
        // the paged area.
        int fsz = report.getFloatElementCount();
        for (int i = 0; i < fsz; i++) {
            Point2D[] point2D = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, report.getFloatElement(i));
            fc = Math.max(fc, (int) point2D[0].getX());
            fr = Math.max(fr, (int) point2D[0].getY());
        }

        // Pages cover every column that holds a cell or is reached by a float element.
        int column = Math.max(fc, report.getColumnCount());

        // Greedy fill: widths are summed until the page overflows or a forced break is hit, then a
        // new page starts at that column. With paper width 100 and widths 40, 40, 40, 30 the
        // bounds become [0, 2, 4]. Column 0 never breaks, and a column wider than the paper still
        // gets a page of its own.
        for (int i = 0; i < column; i++) {
            width += columnWidthList.get(i);
            if (i != 0 && (width > paperWidth || pageColumnBreak.contain(i))) {
                if (pageColumnIndexList.size() == 1) {
                    // From the second column strip on, the repeated columns are printed first, so
                    // after the first break the width left is reduced by their total; the size
                    // check makes this happen only once.
                    paperWidth -= colRepeatWidthList != null ? colRepeatWidthList.toSum() : 0;
                }
                pageColumnIndexList.add(i);
                // The column that overflowed opens the new page, so the running width restarts
                // with its own width.
                width = columnWidthList.get(i);
            }
        }

        // Closing bound, so the last strip ends at the total column count.
        pageColumnIndexList.add(column);

        pageRowIndexList = new IntList();
        pageRowIndexList.add(0);
        double height = 0;
        // Rows are paged in the same way as columns, against the usable height.
        int row = Math.max(fr, report.getRowCount());
        for (int i = 0; i < row; i++) {
            height += rowHeightList.get(i);
            if (i != 0 && (height > paperHeight || pageRowBreak.contain(i))) {
                if (pageRowIndexList.size() == 1) {
                    // Later row strips carry the repeated rows at the top, so the height left
                    // shrinks once by their total.
                    paperHeight -= rowRepeatHeightList != null ? rowRepeatHeightList.toSum() : 0;
                }
                pageRowIndexList.add(i);
                height = rowHeightList.get(i);
            }
        }

        // Closing bound for the last row strip.
        pageRowIndexList.add(row);

        //处理页码设置
        if (repageRowBreak.size() > 0 || repageColumnBreak.size() > 0) {
            // One entry per page, the same count as pageCount.
            pageNumberArray = new int[(pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1)];
            totalPageNumberArray = new ObjectInteger[(pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1)];
            // Starts one below the first number so the first increment gives the first page
            // number.
            int pageNumber = reportSettings.getFirstPageNumber() - 1;
            ObjectInteger totalPageNumber = new ObjectInteger(1);
            int index = 0;
            // Order 0 walks column strips outside and row strips inside, exactly as the
            // generator's case 0, so index matches the generated page index.
            if (reportSettings.getPageOrder() == 0) { // 先纵向再横向分页.
                for (int j = 1; j < pageColumnIndexList.size(); j++) {
                    for (int k = 1; k < pageRowIndexList.size(); k++) {
                        // A page whose first row and first column are not repage breaks continues
                        // the count and raises the shared total. With first page 1 and four pages
                        // where the third starts on a repage break: pages 1 and 2 end with total
                        // 2, page 3 restarts at 1 with a new total, and page 4 becomes 2 with
                        // total 2.
                        if (!repageRowBreak.contain(pageRowIndexList.get(k - 1))
                                && !repageColumnBreak.contain(pageColumnIndexList.get(j - 1))) {
                            pageNumber++;
                            pageNumberArray[index] = pageNumber;
                            totalPageNumber.setIntValue(pageNumber);
                            totalPageNumberArray[index] = totalPageNumber;
                        } else {
                            int rbi = repageRowBreak.indexOf(pageRowIndexList.get(k - 1));
                            if (rbi > -1) {
                                // The matched break is removed, so it restarts numbering only at
                                // the first page in this order that starts on it.
                                repageRowBreak.remove(rbi);
                            }
                            int cbi = repageColumnBreak.indexOf(pageColumnIndexList.get(j - 1));
                            if (cbi > -1) {
                                repageColumnBreak.remove(cbi);
                            }
                            // A restarted page takes the first page number and opens a new total
                            // object for its group.
                            pageNumber = reportSettings.getFirstPageNumber();
                            pageNumberArray[index] = pageNumber;
                            totalPageNumber = new ObjectInteger(1);
                            totalPageNumberArray[index] = totalPageNumber;
                        }
                        index++;
                    }
                }
            } else {
                // Any other order walks row strips outside and column strips inside, matching the
                // generator's default case.
                for (int j = 1; j < pageRowIndexList.size(); j++) {
                    for (int k = 1; k < pageColumnIndexList.size(); k++) {
                        if (!repageRowBreak.contain(pageRowIndexList.get(j - 1)) && !repageColumnBreak.contain(pageColumnIndexList.get(k - 1))) {
                            pageNumber++;
                            pageNumberArray[index] = pageNumber;
                            totalPageNumber.setIntValue(pageNumber);
                            totalPageNumberArray[index] = totalPageNumber;
                        } else {
                            int rbi = repageRowBreak.indexOf(pageRowIndexList.get(j - 1));
                            if (rbi > -1) {
                                repageRowBreak.remove(rbi);
                            }
                            int cbi = repageColumnBreak.indexOf(pageColumnIndexList.get(k - 1));
                            if (cbi > -1) {
                                repageColumnBreak.remove(cbi);
                            }
                            pageNumber = reportSettings.getFirstPageNumber();
                            pageNumberArray[index] = pageNumber;
                            totalPageNumber = new ObjectInteger(1);
                            totalPageNumberArray[index] = totalPageNumber;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * 如果还有worksheet pagelist
     * 则返回true
     *
     * @return true 如果还有 worksheet pagelist
     */
    public boolean hasNext() {
        //创建线程生成页面信息.
        if (pageGenerateThread == null) {
            // Generation starts on the first call and runs in the background at a priority two
            // below normal.
            pageGenerateThread = new SheetIterator.PageGenerateThread(this);
            pageGenerateThread.setPriority(Thread.NORM_PRIORITY - 2);
            pageGenerateThread.start();
        }

        // Polls every 500 ms; returns true as soon as one page is queued, and false only when the
        // queue is empty and the generator has finished.
        while (workSheetPageLists.size() <= 0) {
            if (finish) {
                return false;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is only logged; polling goes on.
                FRCoreContext.log(e);
            }
        }
        return true;
    }

    /**
     * 下一页
     *
     * @return 下一页
     */
    public Object next() {
        Object reportPage = null;
        // Takes and removes the head of the queue, so pages come out in the order they were
        // generated.
        if (workSheetPageLists.size() > 0) { // 防止当前队列中已经没有被存放的page
            reportPage = workSheetPageLists.get(0);
            workSheetPageLists.remove(0);
        }

        if (reportPage == null) { // 防止出现pageList中没有page被存进去或被消费的情况而报错
            // Called without a queued page, next returns a blank page instead of throwing; callers
            // should check hasNext first.
            reportPage = new ReportPage();
        }
        return reportPage;
    }

    /**
     * 移除迭代器.
     */
    public void remove() {
        //不支持
    }

    /**
     * Reads and writes the enclosing iterator's fields directly, including the queue and the
     * finish flag.
     */
    static class PageGenerateThread extends Thread {

        private final SheetIterator sheetIterator;

        PageGenerateThread(SheetIterator iterator) {
            super();
            this.sheetIterator = iterator;
        }

        /**
         * 开始.
         */
        public void run() {

            // Stores the raw paper size; createReportPage scales it by resolution and
            // paintReportPage takes margins off it for the header width.
            sheetIterator.paperWidth = sheetIterator.paperSize.getWidth();
            sheetIterator.paperHeight = sheetIterator.paperSize.getHeight();
            //如果是横向, 则高宽颠倒, 不过如果宽本身就大于高的话不用计算.
            if (sheetIterator.reportSettings.getOrientation() == 1 && sheetIterator.paperSize.getWidth() < sheetIterator.paperSize.getHeight()) {
                sheetIterator.paperWidth = Math.max(sheetIterator.paperSize.getWidth(), sheetIterator.paperSize.getHeight());
                sheetIterator.paperHeight = Math.min(sheetIterator.paperSize.getWidth(), sheetIterator.paperSize.getHeight());
            }

            //开始分页
            int index = 0;
            // Page order 0 yields all row strips of one column strip before moving right; any
            // other value yields a full row of pages before moving down. The index counter follows
            // the same order as the page number arrays.
            switch (sheetIterator.reportSettings.getPageOrder()) {
                case 0:  // 纵向再横向分页.
                    for (int j = 1; j < sheetIterator.pageColumnIndexList.size(); j++) {
                        //一列列的来
                        int columnStart = sheetIterator.pageColumnIndexList.get(j - 1);
                        int columnEnd = sheetIterator.pageColumnIndexList.get(j);
                        double[] columnWidth;
                        // 列重复长度数组
                        if (sheetIterator.colRepeatWidthList != null && sheetIterator.colRepeatWidthList.size() != 0 && j != 1) {
                            int crwlsz = sheetIterator.colRepeatWidthList.size();
                            columnWidth = new double[columnEnd - columnStart + crwlsz];
                            for (int i = 0; i < crwlsz; i++) {
                                columnWidth[i] = sheetIterator.colRepeatWidthList.get(i);
                            }

                            for (int i = 0; i < columnEnd - columnStart; i++) {
                                columnWidth[i + crwlsz] = sheetIterator.columnWidthList.get(i + columnStart);
                            }
                        } else {
                            columnWidth = new double[columnEnd - columnStart];
                            for (int i = 0; i < columnEnd - columnStart; i++) {
                                columnWidth[i] = sheetIterator.columnWidthList.get(i + columnStart);
                            }
                        }

                        //一行行的来
                        for (int k = 1; k < sheetIterator.pageRowIndexList.size(); k++) {
                            int rowStart = sheetIterator.pageRowIndexList.get(k - 1);
                            int rowEnd = sheetIterator.pageRowIndexList.get(k);

                            double[] rowHeight;
                            //行重复高度数组
                            if (sheetIterator.rowRepeatHeightList != null && sheetIterator.rowRepeatHeightList.size() != 0 && k != 1) {
                                int rrhlsz = sheetIterator.rowRepeatHeightList.size();
                                rowHeight = new double[rowEnd - rowStart + rrhlsz];
                                for (int i = 0; i < rrhlsz; i++) {
                                    rowHeight[i] = sheetIterator.rowRepeatHeightList.get(i);
                                }

                                for (int i = 0; i < rowEnd - rowStart; i++) {
                                    rowHeight[i + rrhlsz] = sheetIterator.rowHeightList.get(i + rowStart);
                                }
                            } else {
                                rowHeight = new double[rowEnd - rowStart];
                                for (int i = 0; i < rowEnd - rowStart; i++) {
                                    rowHeight[i] = sheetIterator.rowHeightList.get(i + rowStart);
                                }
                            }

                            //纸的高度和宽度
                            ReportPage wp = createReportPage(sheetIterator.report, sheetIterator.paperWidth, sheetIterator.paperHeight, columnWidth, rowHeight);
                            // The rectangle is in grid units: x and y are the first column and
                            // row, width and height the counts. The last-page flag is true only
                            // for the final strip in both directions.
                            paintReportPage(wp, new Rectangle(columnStart, rowStart, columnEnd - columnStart, rowEnd - rowStart), index, (j == sheetIterator.pageColumnIndexList.size() - 1 && k == sheetIterator.pageRowIndexList.size() - 1));
                            // Queued only after painting, so a consumer never takes a page still
                            // being filled.
                            sheetIterator.workSheetPageLists.add(wp);
                            index++;
                        }
                    }
                    break;
                // Same work with the loops swapped: rows outer, columns inner.
                default: // 横向再纵向分页.
                    for (int j = 1; j < sheetIterator.pageRowIndexList.size(); j++) {
                        //一行行的来
                        int rowStart = sheetIterator.pageRowIndexList.get(j - 1);
                        int rowEnd = sheetIterator.pageRowIndexList.get(j);

                        double[] rowHeight;
                        //行重复高度数组
                        if (sheetIterator.rowRepeatHeightList != null && sheetIterator.rowRepeatHeightList.size() != 0 && j != 1) {
                            int rrhlsz = sheetIterator.rowRepeatHeightList.size();
                            rowHeight = new double[rowEnd - rowStart + rrhlsz];
                            for (int i = 0; i < rrhlsz; i++) {
                                rowHeight[i] = sheetIterator.rowRepeatHeightList.get(i);
                            }

                            for (int i = 0; i < rowEnd - rowStart; i++) {
                                rowHeight[i + rrhlsz] = sheetIterator.rowHeightList.get(i + rowStart);
                            }
                        } else {
                            rowHeight = new double[rowEnd - rowStart];
                            for (int i = 0; i < rowEnd - rowStart; i++) {
                                rowHeight[i] = sheetIterator.rowHeightList.get(i + rowStart);
                            }
                        }

                        //一列列的来
                        for (int k = 1; k < sheetIterator.pageColumnIndexList.size(); k++) {
                            int columnStart = sheetIterator.pageColumnIndexList.get(k - 1);
                            int columnEnd = sheetIterator.pageColumnIndexList.get(k);

                            double[] columnWidth;
                            // 列重复长度数组
                            if (sheetIterator.colRepeatWidthList != null && sheetIterator.colRepeatWidthList.size() != 0 && k != 1) {
                                int crwlsz = sheetIterator.colRepeatWidthList.size();
                                columnWidth = new double[columnEnd - columnStart + crwlsz];
                                for (int i = 0; i < crwlsz; i++) {
                                    columnWidth[i] = sheetIterator.colRepeatWidthList.get(i);
                                }

                                for (int i = 0; i < columnEnd - columnStart; i++) {
                                    columnWidth[i + crwlsz] = sheetIterator.columnWidthList.get(i + columnStart);
                                }
                            } else {
                                columnWidth = new double[columnEnd - columnStart];
                                for (int i = 0; i < columnEnd - columnStart; i++) {
                                    columnWidth[i] = sheetIterator.columnWidthList.get(i + columnStart);
                                }
                            }

                            //纸的高度和宽度
                            ReportPage wp = createReportPage(sheetIterator.report, sheetIterator.paperWidth, sheetIterator.paperHeight, columnWidth, rowHeight);
                            // Last page only when both the last row strip and the last column
                            // strip are reached.
                            paintReportPage(wp, new Rectangle(columnStart, rowStart, columnEnd - columnStart, rowEnd - rowStart), index, (k == sheetIterator.pageColumnIndexList.size() - 1 && j == sheetIterator.pageRowIndexList.size() - 1));
                            sheetIterator.workSheetPageLists.add(wp);
                            index++;
                        }
                    }
                    break;
            }
            // Set after the final add, so hasNext can tell finished-and-empty from
            // not-yet-produced.
            sheetIterator.finish = true;
            FRContext.getFRContext().getLogger().log(Level.INFO, "finish generate pages");
        }

        /**
         * 创建一个页.
         *
         * @param report       report.
         * @param paperWidth   纸张的宽度
         * @param paperHeight  纸张的高度
         * @param columnWidth  列宽
         * @param rowHeight    行高
         * @return  返回一个页
         */
        private ReportPage createReportPage(Report report, double paperWidth, double paperHeight, double[] columnWidth, double[] rowHeight) {
            // Every length on the page is the stored size times the report's resolution.
            ReportSettings reportSettings = report.getReportSettings();
            Margin margin = reportSettings.getMargin();
            ReportPage wp = new ReportPage();
            wp.setOrientation(reportSettings.getOrientation());
            // paperWidth here is the raw paper size, so the page carries full paper size, with
            // margins stored separately.
            wp.setWidth(paperWidth * reportSettings.getResolution());
            wp.setHeight(paperHeight * reportSettings.getResolution());
            wp.setMarginTop(margin.getTop() * reportSettings.getResolution());
            wp.setMarginLeft(margin.getLeft() * reportSettings.getResolution());
            wp.setMarginBottom(margin.getBottom() * reportSettings.getResolution());
            wp.setMarginRight(margin.getRight() * reportSettings.getResolution());
            wp.setHorizontalCenterOnPage(reportSettings.isHorizontalCenterOnPage());
            wp.setVerticalCenterOnPage(reportSettings.isVerticalCenterOnPage());
            wp.setHeaderHeight(reportSettings.getHeaderHeight() * reportSettings.getResolution());
            wp.setFooterHeight(reportSettings.getFooterHeight() * reportSettings.getResolution());
            wp.setPreviewBackground(reportSettings.isPreviewBackground());
            wp.setPrintBackground(reportSettings.isPrintBackground());
            wp.setBackground(reportSettings.getBackground());

            // The arrays already hold the repeated band first, followed by the strip's own sizes.
            wp.setColumnWidthArray(columnWidth);
            wp.setRowHeightArray(rowHeight);
            return wp;
        }

        /**
         * 得到一页的信息.
         *
         * @param wp           要坐标系转移的目标对象,兼具背景设置的功能.
         * @param viewRect     当前页的cellrect
         * @param i            当前页的序号.
         * @param isLastPage   是否最后一页
         */
        private void paintReportPage(ReportPage wp, Rectangle viewRect, int i, boolean isLastPage) {
            // Re-reads the settings into the shared field before numbering this page.
            sheetIterator.reportSettings = sheetIterator.report.getReportSettings();
            // Default number is the page index plus the first page number: index 3 with first page
            // 1 gives 4.
            int pageNumber = i + sheetIterator.reportSettings.getFirstPageNumber();
            // With repage breaks, the precomputed number and group total replace the defaults.
            if (sheetIterator.pageNumberArray != null && sheetIterator.pageNumberArray.length > i) {
                pageNumber = sheetIterator.pageNumberArray[i];
            }

            int pageCount = sheetIterator.pageCount;
            if (sheetIterator.totalPageNumberArray != null && sheetIterator.totalPageNumberArray.length > i) {
                pageCount = sheetIterator.totalPageNumberArray[i].getIntValue();
            }

            int column = viewRect.x;
            int row = viewRect.y;
            // Ranges are inclusive: a page starting at column 5 and 4 columns wide covers columns
            // 5 to 8.
            int columnRange = column + viewRect.width - 1;   //原点 + item的length - 1  就是当前页的最后一列
            int rowRange = row + viewRect.height - 1;
            double colWidth = 0;      //重复列和重复行所占的宽度和高度
            double rowHeight = 0;

            // Shifts each cell's grid index on the page past the repeated columns.
            int repeatColCount = 0;
            // Moves each cell's grid row on the page down past the repeated rows.
            int repeatRowCount = 0;

            //先处理重复单元格
            CellElement cell = null;
            Rectangle2D bounds;
            Rectangle2D.Double paperBounds;
            Rectangle pageSpan = new Rectangle();
            // Corner cells go on every page except the top-left one. allRepeatCELst is only filled
            // when both repeat ranges are set, so both size lists are non-null here.
            if (column > 0 || row > 0) {
                for (int j = 0, rsz = sheetIterator.allRepeatCELst.size(); j < rsz; j++) {
                    cell = (CellElement) sheetIterator.allRepeatCELst.get(j);
                    try {
                        cell = (CellElement) cell.clone();
                    } catch (CloneNotSupportedException e) {
                    }

                    // Fills page-number placeholders in formula results with this page's values.
                    dealWithPageNumber(cell, pageCount, pageNumber);

                    //重复单元格在页面上的位置
                    bounds = new Rectangle2D.Double(sheetIterator.colRepeatWidthList.toRangeSum(0, cell.getColumn()),
                            sheetIterator.rowRepeatHeightList.toRangeSum(0, cell.getRow()),
                            sheetIterator.colRepeatWidthList.toRangeSum(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()),
                            sheetIterator.rowRepeatHeightList.toRangeSum(cell.getRow(), cell.getRow() + cell.getRowSpan())
                    );
                    // The clip area starts at the cell's own origin with its full size, so the
                    // whole cell is shown.
                    paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                    //行数 列数
                    pageSpan.setBounds(cell.getColumn(), cell.getRow(), cell.getColumnSpan(), cell.getRowSpan());
                    //根据传入的参数生成一个cell画图元素
                    wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                }
            }

            // Repeated columns only appear on pages not starting at column 0; their total width
            // shifts every other element right.
            if (column > 0) {
                //针对列重复进行处理
                colWidth = sheetIterator.colRepeatWidthList != null ? sheetIterator.colRepeatWidthList.toSum() : 0;
                repeatColCount = sheetIterator.colRepeatWidthList != null ? sheetIterator.colRepeatWidthList.size() : 0;
            }
            // Likewise, repeated rows push content down on pages not starting at row 0.
            if (row > 0) {
                rowHeight = sheetIterator.rowRepeatHeightList != null ? sheetIterator.rowRepeatHeightList.toSum() : 0;
                repeatRowCount = sheetIterator.rowRepeatHeightList != null ? sheetIterator.rowRepeatHeightList.size() : 0;
            }

            // Repeated-column cells keep their sheet rows, so each is checked against this page's
            // row range.
            if (column > 0 && sheetIterator.colRepeatCELst != null) {
                for (int j = 0, csz = sheetIterator.colRepeatCELst.size(); j < csz; j++) {
                    cell = (CellElement) sheetIterator.colRepeatCELst.get(j);
                    // Cells starting below the page are skipped; cells ending above it match
                    // neither branch below and are skipped as well.
                    if (cell.getRow() > rowRange) { //超出当前页的行范围
                        continue;
                    }
                    // A cell starting on this page sits below the repeated rows and is cut at the
                    // page's last row. With row 20, rowRange 39 and a cell at row 38 spanning 5,
                    // it shows rows 38 to 39 and its page span height is 2.
                    if (cell.getRow() >= row) {    //起始行位于当前页内
                        try {
                            cell = (CellElement) cell.clone();
                        } catch (CloneNotSupportedException e) {
                        }

                        dealWithPageNumber(cell, pageCount, pageNumber);
                        bounds = new Rectangle2D.Double(sheetIterator.colRepeatWidthList.toRangeSum(0, cell.getColumn()),
                                rowHeight + sheetIterator.rowHeightList.getRangeValue(row, cell.getRow()),
                                sheetIterator.colRepeatWidthList.toRangeSum(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()),
                                sheetIterator.rowHeightList.getRangeValue(cell.getRow(), Math.min(cell.getRow() + cell.getRowSpan(), rowRange + 1))
                        );
                        paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                        pageSpan.setBounds(cell.getColumn(), cell.getRow() - row + repeatRowCount, cell.getColumnSpan(), Math.min(cell.getRow() + cell.getRowSpan(), rowRange + 1) - cell.getRow());

                        wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                    } else if (cell.getRow() + cell.getRowSpan() > row) {  //从上一页跨入当前页的单元格
                        try {
                            cell = (CellElement) cell.clone();
                        } catch (CloneNotSupportedException e) {
                        }

                        dealWithPageNumber(cell, pageCount, pageNumber);
                        bounds = new Rectangle2D.Double(sheetIterator.colRepeatWidthList.toRangeSum(0, cell.getColumn()),
                                rowHeight + 0,
                                sheetIterator.colRepeatWidthList.toRangeSum(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()),
                                sheetIterator.rowHeightList.getRangeValue(row, Math.min(cell.getRow() + cell.getRowSpan(), rowRange + 1))
                        );

                        paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                        pageSpan.setBounds(cell.getColumn(), 0, cell.getColumnSpan(), Math.min(cell.getRow() + cell.getRowSpan() - row, cell.getRowSpan()));

                        wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                    }
                }
            }

            // Mirror of the column pass: repeated-row cells keep their sheet columns and are
            // checked against the page's column range.
            if (row > 0 && sheetIterator.rowRepeatCELst != null) {
                for (int j = 0, rsz = sheetIterator.rowRepeatCELst.size(); j < rsz; j++) {
                    cell = (CellElement) sheetIterator.rowRepeatCELst.get(j);
                    if (cell.getColumn() > columnRange) {
                        continue;
                    }
                    // Placed right of the repeated columns and cut at the page's last column.
                    if (cell.getColumn() >= column) {
                        try {
                            cell = (CellElement) cell.clone();
                        } catch (CloneNotSupportedException e) {
                        }

                        dealWithPageNumber(cell, pageCount, pageNumber);
                        bounds = new Rectangle2D.Double(colWidth + sheetIterator.columnWidthList.getRangeValue(column, cell.getColumn()),
                                sheetIterator.rowRepeatHeightList.toRangeSum(0, cell.getRow()),
                                sheetIterator.columnWidthList.getRangeValue(cell.getColumn(), Math.min(cell.getColumn() + cell.getColumnSpan(), columnRange + 1)),
                                sheetIterator.rowRepeatHeightList.toRangeSum(cell.getRow(), cell.getRow() + cell.getRowSpan())
                        );
                        paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                        pageSpan.setBounds(cell.getColumn() - column + repeatColCount, cell.getRow(), Math.min(cell.getColumn() + cell.getColumnSpan(), columnRange + 1) - cell.getColumn(), cell.getRowSpan());

                        wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                    } else if (cell.getColumn() + cell.getColumnSpan() > column) {
                        try {
                            cell = (CellElement) cell.clone();
                        } catch (CloneNotSupportedException e) {
                        }

                        dealWithPageNumber(cell, pageCount, pageNumber);
                        bounds = new Rectangle2D.Double(colWidth,
                                sheetIterator.rowRepeatHeightList.toRangeSum(0, cell.getRow()),

                                sheetIterator.columnWidthList.getRangeValue(column, Math.min(cell.getColumn() + cell.getColumnSpan(), columnRange + 1)),
                                sheetIterator.rowRepeatHeightList.toRangeSum(cell.getRow(), cell.getRow() + cell.getRowSpan())
                        );
                        paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                        pageSpan.setBounds(0, cell.getRow(), Math.min(cell.getColumn() + cell.getColumnSpan() - column, cell.getColumnSpan()), cell.getRowSpan());

                        wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                    }
                }
            }

            //针对中间部分进行处理
            Iterator ci = sheetIterator.report.intersect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
            while (ci.hasNext()) {
                cell = (CellElement) ci.next();
                Rectangle cr = new Rectangle(cell.getColumn(), cell.getRow(), cell.getColumnSpan(), cell.getRowSpan());
                // A cell fully on the page is offset by the repeated band plus the sizes of rows
                // and columns before it on this page. Its page span starts after the repeat
                // counts.
                if (viewRect.contains(cr)) {
                    dealWithPageNumber(cell, pageCount, pageNumber);
                    bounds = new Rectangle2D.Double(colWidth + sheetIterator.columnWidthList.getRangeValue(column, cell.getColumn()),
                            rowHeight + sheetIterator.rowHeightList.getRangeValue(row, cell.getRow()),
                            sheetIterator.columnWidthList.getRangeValue(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()),
                            sheetIterator.rowHeightList.getRangeValue(cell.getRow(), cell.getRow() + cell.getRowSpan())
                    );
                    paperBounds = new Rectangle2D.Double(0d, 0d, bounds.getWidth(), bounds.getHeight());
                    pageSpan.setBounds(cell.getColumn() - column + repeatColCount, cell.getRow() - row + repeatRowCount, cell.getColumnSpan(), cell.getRowSpan());

                    wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, bounds, paperBounds));
                } else if (viewRect.intersects(cr)) {
                    try {
                        cell = (CellElement) cell.clone();
                    } catch (CloneNotSupportedException e) {
                    }

                    dealWithPageNumber(cell, pageCount, pageNumber);
                    //单元格与当前页相交的部分
                    Rectangle ir = viewRect.intersection(cr);
                    Rectangle2D.Double paper, range;
                    // For a normal cell, paper is the whole cell placed at its own origin and
                    // range is the slice of it that is visible. A cell over columns 3 to 6 on a
                    // page of columns 5 to 9 gives ir columns 5 to 6: rangeX is the width of
                    // columns 3 and 4, and rangeWidth is the width of columns 5 and 6.
                    if (!cell.isRepeat()) {
                        double rangeX = 0;
                        if (viewRect.x > cr.x) {
                            rangeX = sheetIterator.columnWidthList.getRangeValue(cr.x, viewRect.x);
                        }
                        double rangeWidth = sheetIterator.columnWidthList.getRangeValue(ir.x, ir.x + ir.width);
                        double rangeY = 0;
                        if (viewRect.y > cr.y) {
                            rangeY = sheetIterator.rowHeightList.getRangeValue(cr.y, viewRect.y);
                        }
                        double rangeHeight = sheetIterator.rowHeightList.getRangeValue(ir.y, ir.y + ir.height);
                        range = new Rectangle2D.Double(
                                rangeX,
                                rangeY,
                                rangeWidth,
                                rangeHeight
                        );   //单元格被剪切后在自身中的区域
                        paper = new Rectangle2D.Double(         //放在页面上的什么区域
                                colWidth + sheetIterator.columnWidthList.getRangeValue(column, cell.getColumn()),
                                rowHeight + sheetIterator.rowHeightList.getRangeValue(row, cell.getRow()),
                                sheetIterator.columnWidthList.getRangeValue(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()),
                                sheetIterator.rowHeightList.getRangeValue(cell.getRow(), cell.getRow() + cell.getRowSpan())
                        );
                    } else {
                        // A cell marked repeat is drawn in full within the visible part: range
                        // starts at 0 and paper covers only the intersection, offset when the cell
                        // starts inside the page.
                        range = new Rectangle2D.Double(0d,
                                0d,
                                sheetIterator.columnWidthList.getRangeValue(ir.x, ir.x + ir.width),
                                sheetIterator.rowHeightList.getRangeValue(ir.y, ir.y + ir.height)
                        );
                        double rangeX = 0;
                        if (viewRect.x < cr.x) {
                            rangeX = sheetIterator.columnWidthList.getRangeValue(viewRect.x, cr.x);
                        }
                        double rangeY = 0;
                        if (viewRect.y < cr.y) {
                            rangeY = sheetIterator.rowHeightList.getRangeValue(viewRect.y, cr.y);
                        }
                        paper = new Rectangle2D.Double(
                                colWidth + rangeX,
                                rowHeight + rangeY,
                                sheetIterator.columnWidthList.getRangeValue(ir.x, ir.x + ir.width),
                                sheetIterator.rowHeightList.getRangeValue(ir.y, ir.y + ir.height)
                        );
                    }

                    // The grid span covers only the visible columns and rows, moved past the
                    // repeated band.
                    pageSpan.setBounds(ir.x - column + repeatColCount, ir.y - row + repeatRowCount, ir.width, ir.height);
                    wp.addPaintElement(ReportHelper.generateCellPaintElement(cell, cell.getValue(), pageSpan, paper, range));
                }
            }

            //添加浮动元素
            for (int k = 0; k < sheetIterator.floatElementExecuteHelperList.size(); k++) {
                FloatElementExecuteHelper fueh = (FloatElementExecuteHelper) sheetIterator.floatElementExecuteHelperList.get(k);
                FloatElement fe = fueh.getFloatElement();

                //这里因为FloatElement的位置是指左上角的位置.
                //但是计算出来的FlaotElement的最后一列和最后一行是指占有的宽度和高度值, 
                Rectangle fr = new Rectangle(fe.getColumn(), fe.getRow(), fueh.getEndColumn() - fe.getColumn(), fueh.getEndRow() - fe.getRow());
                // An element fully on the page is placed at its anchor plus its left and top
                // distance, after the repeated band.
                if (viewRect.contains(fr)) {
                    Rectangle2D newFloatBounds = new Rectangle2D.Double(colWidth + sheetIterator.columnWidthList.getRangeValue(column, fe.getColumn()) + fe.getLeftDistance(),
                            rowHeight + sheetIterator.rowHeightList.getRangeValue(row, fe.getRow()) + fe.getTopDistance(), fe.getSize().getWidth(), fe.getSize().getHeight());

                    // An element anchored in the first column or row with a negative offset would
                    // stick out past the page. The overhang is clipped away: a left distance of
                    // -10 on a page with no repeat columns gives x = -10, clip x 10 and clip width
                    // = element width - 10.
                    if ((fe.getColumn() == 0 && newFloatBounds.getX() < 0) || (fe.getRow() == 0 && newFloatBounds.getY() < 0)) { //说明浮动的左上角在面板外面
                        double cx, cy, cw, ch;
                        if (fe.getColumn() == 0 && newFloatBounds.getX() < 0) {
                            cx = Math.abs(newFloatBounds.getX());
                            cw = fe.getSize().getWidth() - (Math.abs(newFloatBounds.getX()));
                        } else {
                            cx = 0;
                            cw = fe.getSize().getWidth();
                        }
                        if (fe.getRow() == 0 && newFloatBounds.getY() < 0) {
                            cy = Math.abs(newFloatBounds.getY());
                            ch = fe.getSize().getHeight() - (Math.abs(newFloatBounds.getY()));
                        } else {
                            cy = 0;
                            ch = fe.getSize().getHeight();
                        }
                        wp.addPaintElement(ReportHelper.generateFloatPaintElement(fe, newFloatBounds, new Rectangle2D.Double(cx, cy, cw, ch)));
                    } else {
                        // A null clip draws the whole element.
                        wp.addPaintElement(ReportHelper.generateFloatPaintElement(fe, newFloatBounds, null));
                    }
                } else if (viewRect.intersects(fr)) {
                    Rectangle ir = viewRect.intersection(fr);
                    Rectangle2D newFloatBounds = new Rectangle2D.Double(colWidth + sheetIterator.columnWidthList.getRangeValue(column, fe.getColumn()) + fe.getLeftDistance(),
                            rowHeight + sheetIterator.rowHeightList.getRangeValue(row, fe.getRow()) + fe.getTopDistance(),
                            fe.getSize().getWidth(), fe.getSize().getHeight());

                    double tx = 0;
                    if (newFloatBounds.getX() < 0) {
                        tx = sheetIterator.columnWidthList.getRangeValue(Math.min(viewRect.x, fr.x), ir.x) - fe.getLeftDistance();
                    }
                    double ty = 0;
                    if (newFloatBounds.getY() < 0) {
                        ty = sheetIterator.rowHeightList.getRangeValue(Math.min(viewRect.y, fr.y), ir.y) - fe.getTopDistance();
                    }
                    double tw = 0;
                    // When every column the element covers is on the page, no horizontal cut is
                    // needed and the full width is kept.
                    if (ir.getWidth() == fr.getWidth()) {
                        tw = newFloatBounds.getWidth();
                    } else if (newFloatBounds.getX() < 0) {
                        tw = fe.getSize().getWidth() - (sheetIterator.columnWidthList.getRangeValue(fe.getColumn(), ir.x) - fe.getLeftDistance());
                    } else {
                        tw = sheetIterator.columnWidthList.getRangeValue(ir.x, ir.x + ir.width) - fe.getLeftDistance();
                    }
                    double th = 0;
                    // Same height rule: full height when all its rows are on the page, otherwise
                    // the height of the visible part.
                    if (ir.getHeight() == fr.getHeight()) {
                        th = newFloatBounds.getHeight();
                    } else if (newFloatBounds.getY() < 0) {
                        th = fe.getSize().getHeight() - (sheetIterator.rowHeightList.getRangeValue(fe.getRow(), ir.y) - fe.getTopDistance());
                    } else {
                        th = sheetIterator.rowHeightList.getRangeValue(ir.y, ir.y + ir.height) - fe.getTopDistance();
                    }
                    wp.addPaintElement(ReportHelper.generateFloatPaintElement(fe, newFloatBounds, new Rectangle2D.Double(tx, ty, tw, th)));
                }
            }

            // Header and footer are chosen by page number and by whether this is the last page.
            ReportHF reportHeader = ReportUtils.getReportHF(sheetIterator.report, pageNumber, isLastPage, true);
            ReportHF reportFooter = ReportUtils.getReportHF(sheetIterator.report, pageNumber, isLastPage, false);

            Margin margin = sheetIterator.reportSettings.getMargin();
            // Header and footer width is the paper width minus left and right margins, scaled by
            // resolution.
            double unitWidth = (sheetIterator.paperWidth - margin.getLeft() - margin.getRight()) * sheetIterator.reportSettings.getResolution();
            // Each paintable gets its own ObjectInteger holding this page's total, separate from
            // the shared group totals.
            wp.setHeaderPaintable(new ReportHFPaintable(reportHeader, unitWidth, sheetIterator.reportSettings.getHeaderHeight() * sheetIterator.reportSettings.getResolution(), pageNumber, new ObjectInteger(pageCount)));
            wp.setFooterPaintable(new ReportHFPaintable(reportFooter, unitWidth, sheetIterator.reportSettings.getFooterHeight() * sheetIterator.reportSettings.getResolution(), pageNumber, new ObjectInteger(pageCount)));
            // The page records the same number and total used for its placeholders and header.
            wp.setPageNumber(pageNumber);
            wp.setNumberOfPage(pageCount);
        }

        /**
         * Only formula cells change; the placeholder is searched in the formula content and
         * replaced in its result text.
         */
        private void dealWithPageNumber(CellElement cellElement, int pageCount, int pageNumber) {
            //公式结果中含有页码占位符时替换为实际值
            if (cellElement.getValue() instanceof Formula && ((Formula) cellElement.getValue()).getContent().indexOf("$$totalPage_number") != -1) {
                ((Formula) cellElement.getValue()).setResult(((Formula) cellElement.getValue()).getResult().toString().replaceAll("\\Q$$totalPage_number\\E", "" + pageCount));
            }
            // \Q and \E quote the placeholder, so its dollar signs match literally instead of
            // being read as regex anchors; the same holds for the total-page token above.
            if (cellElement.getValue() instanceof Formula && ((Formula) cellElement.getValue()).getContent().indexOf("$$page_number") != -1) {
                ((Formula) cellElement.getValue()).setResult(((Formula) cellElement.getValue()).getResult().toString().replaceAll("\\Q$$page_number\\E", "" + pageNumber));
            }
        }
    }
}
