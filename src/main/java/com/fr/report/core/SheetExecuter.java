/*
 * Expands a WorkSheet template into its run-time layout and writes the result back into the same
 * WorkSheet. Each template cell is first linked to its left and up parent cells, then expanded in
 * one of three ways: by data-set rows, by a number series, or placed once. Two Planar grids are
 * shared by every step. reportPlanar keeps one RCellElement per template cell, and ePlanar holds
 * the growing grid of NCellElement, FCellElement and Span entries. rowIndexList and colIndexList
 * run parallel to ePlanar's rows and columns and name the template row or column each came from.
 * The constructor installs a name space so that formulas resolve cell references against both
 * grids; execute then runs once and returns either the filled sheet or an ExWorkSheet.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.chart.core.ChartPainter;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.Compare;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.DefaultGroupCalculator;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.core.FormulaResult;
import com.fr.report.painter.core.Group;
import com.fr.report.painter.core.GroupCalculator;
import com.fr.report.painter.core.SelectCount;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.DefaultNameSpace;
import com.fr.report.script.core.ObjectArray;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

/**
 * execute appends to rowIndexList, colIndexList and both planars without clearing them first, so a
 * second call on one instance would start from the first call's state.
 */
public class SheetExecuter {

    private WorkSheet report;
    private Calculator calculator;

    /**
     * Each entry belongs to one ePlanar row (or column) and holds the template row (or column) it
     * was copied from. The expanders and the work-area cuts insert, append and remove entries in
     * step with the grid, and step 8 of execute reads them to copy sizes and header ranges.
     */
    private IntList rowIndexList = new IntList();
    private IntList colIndexList = new IntList();

    /**
     * reportPlanar is indexed by template position and holds the RCellElements built by
     * calculateParent. ePlanar starts at the template layout and is rewritten during expansion.
     * The constructor hands both objects to LinNameSpace, so formula lookups always see their
     * current contents.
     */
    private Planar reportPlanar = new Planar();
    private Planar ePlanar = new Planar();

    /**
     * The calculator's existing name space becomes the parent of a LinNameSpace, and the
     * calculator is switched to it in place. Every later evaluation through this calculator asks
     * the old space first and then the planars, and nothing here switches it back after execute.
     */
    public SheetExecuter(WorkSheet report, Calculator calculator) {
        this.report = report;
        this.calculator = calculator;

        LinNameSpace lns = new LinNameSpace(reportPlanar, ePlanar, calculator.getNameSpace());
        this.calculator.setNameSpace(lns);
    }

    /**
     * Mutates report in place. Steps depend on their order: parents are linked before
     * NCellElements exist, expansion finishes before the work-area split, and fillWorkSheet runs
     * before heights, widths and formulas are handled, so that report rows then match ePlanar
     * rows.
     */
    public Report execute() {
        // 1. 把浮动单元的被浮动位置补全
        int count = report.getFloatElementCount();
        FloatElement fe;
        // A float element gets an anchor cell here, an empty-text CellElement at its column and
        // row when none exists. The anchor then takes part in parent linking and expansion, and
        // step 11 can look up where it ended up.
        for (int i = 0; i < count; i++) {
            fe = report.getFloatElement(i);
            if (report.getCellElement(fe.getColumn(), fe.getRow()) == null) {
                report.addCellElement(new CellElement(fe.getColumn(), fe.getRow(), ""));
            }
        }

        // 2. 计算单元格默认的父格(按照扩展方向设置默认)
        SheetHelper.calculateDefaultParent(report);

        // 3. 拷贝report的行高列宽
        int rCount = report.getRowCount();
        // rowHeight and colWidth snapshot template sizes before fillWorkSheet replaces the layout.
        // The index lists start as the identity 0..n-1, one entry per template row and column.
        int cCount = report.getColumnCount();
        DoubleList rowHeight = new DoubleList();
        DoubleList colWidth = new DoubleList();
        for (int i = 0; i < rCount; i++) {
            rowHeight.add(report.getRowHeight(i));
            rowIndexList.add(i);
        }
        for (int i = 0; i < cCount; i++) {
            colWidth.add(report.getColumnWidth(i));
            colIndexList.add(i);
        }

        // 4. 用Column和Row把所有的CellElement串联起来. 这个串联结果最重要
        Iterator cit = report.cellIterator();
        CellElement ce;
        // Each cell starts a fresh path that holds its own position, which checkCyc uses to reject
        // parent chains looping back to it. A cell already built by an earlier recursive call is
        // returned at once, so each template cell gets exactly one RCellElement.
        while (cit.hasNext()) {
            ce = (CellElement) cit.next();
            List pathList = new ArrayList();
            pathList.add(new ColumnRow(ce.getColumn(), ce.getRow()));
            calculateParent(report, ce, reportPlanar, pathList);
        }

        // 5. 初始化ncellElementList, 循环得到nceList
        RCellElement rce;
        int rowSize = reportPlanar.height();
        // Only root cells, with neither a left nor an up parent, seed the expansion.
        // calculateNCellElement builds the NCellElement tree for each root and all its descendants
        // at template positions in ePlanar, and only the root itself is marked ENABLE.
        for (int i = 0; i < rowSize; i++) {
            List row = reportPlanar.getRow(i);
            int size = row.size();
            for (int j = 0; j < size; j++) {
                PlanarElement pe = (PlanarElement) row.get(j);
                Object val = pe.val;
                if (val instanceof RCellElement) {
                    rce = (RCellElement) val;
                    if (rce.leftParent == null && rce.upParent == null) {
                        calculateNCellElement(ePlanar, rce);
                        rce.state = RCellElement.ENABLE;
                    }
                }
            }
        }

        // 6. 计算扩展的NCellElement, 迭代到没有扩展项
        NCellElement nce;
        boolean isEnd = false;
        // Fixed-point loop. Each pass scans reportPlanar for RCellElements that are ENABLE with a
        // pending list. Expanding one places copies of its sons, and refresh marks those sons
        // ENABLE with the copies as their new list. The loop ends after a full pass that finds
        // nothing enabled, so expansion moves down the parent tree one level per processed cell.
        while (!isEnd) {
            isEnd = true;
            int prs = reportPlanar.height();
            for (int i = 0; i < prs; i++) {
                List row = reportPlanar.getRow(i);
                int size = row.size();
                for (int j = 0; j < size; j++) {
                    PlanarElement pe = (PlanarElement) row.get(j);
                    Object val = pe.val;
                    if (val instanceof RCellElement) {
                        if (((RCellElement) val).state == RCellElement.ENABLE && ((RCellElement) val).nceElementList != null) {
                            isEnd = false;
                            rce = (RCellElement) val;
                            List nceElementList = rce.nceElementList;
                            // 先按行排序, 行相等再按列排序
                            Collections.sort(nceElementList, new Comparator() {
                                public int compare(Object p1, Object p2) {
                                    PlanarElement pe1 = (PlanarElement) p1;
                                    PlanarElement pe2 = (PlanarElement) p2;
                                    if (pe1.getRow() == pe2.getRow()) {
                                        return pe1.getCol() - pe2.getCol();
                                    } else {
                                        return pe1.getRow() - pe2.getRow();
                                    }
                                }
                            });

                            // Built per RCellElement across all its instances: each son
                            // PlanarElement that got copied maps to the list of its copies.
                            // refresh turns this map into the sons' next work lists.
                            Map p_nceListMap = new HashMap();
                            for (int k = 0, ksize = nceElementList.size(); k < ksize; k++) {
                                // An earlier placement in this pass can overwrite the slot of a
                                // queued element. isElementExist skips any element that is no
                                // longer the object stored at its own position.
                                if (isElementExist((PlanarElement) nceElementList.get(k))) {
                                    expandElement((PlanarElement) nceElementList.get(k), p_nceListMap);
                                }
                            }
                            // 只要入过一次Map, 就要refresh
                            refresh(p_nceListMap);

                            // DONE is what stops reprocessing, because the cleared list stays
                            // non-null. nceArray snapshots every queued NCellElement in sorted
                            // order, including any that were skipped as no longer present.
                            rce.state = RCellElement.DONE;
                            rce.nceArray = new NCellElement[nceElementList.size()];
                            for (int k = 0, ksize = rce.nceArray.length; k < ksize; k++) {
                                nce = (NCellElement) ((PlanarElement) nceElementList.get(k)).val;
                                rce.nceArray[k] = nce;
                            }
                            rce.nceElementList.clear();
                        }
                    }
                }
            }
        }

        // 6.1 按照工作区域的属性调整展开后的格子
        modifyEPlanarByWorkSheetAttr();

        // 7. 用ePlanar填充report
        SheetHelper.fillWorkSheet(report, ePlanar);

        // 8. 计算Report的newRowHeight, newColumnWidth. 并且设置report的高和宽
        int rowHeaderFrom = report.getPageRowHeaderFrom();
        int rowHeaderTo = report.getPageRowHeaderTo();
        if (rowHeaderTo < rowHeaderFrom) {
            rowHeaderTo = rowHeaderFrom;
        }
        boolean hasRowHeader = rowHeaderFrom > -1;
        int newRowHeaderFrom = Integer.MAX_VALUE;
        int newRowHeaderTo = -1;
        int riSize = rowIndexList.size();
        for (int i = 0; i < riSize; i++) {
            int rowIndex = rowIndexList.get(i);
            // Row i of the filled report takes the height of template row rowIndexList[i], so
            // every copy of a template row keeps that row's height.
            report.setRowHeight(i, rowHeight.get(rowIndex));

            if (hasRowHeader) {
                if (rowIndex == rowHeaderFrom) {
                    newRowHeaderFrom = Math.min(newRowHeaderFrom, i);
                }
                if (rowIndex == rowHeaderTo) {
                    newRowHeaderTo = Math.max(newRowHeaderTo, i);
                }
            }
        }
        if (hasRowHeader) {
            report.setPageRowHeaderFrom(newRowHeaderFrom);
            report.setPageRowHeaderTo(newRowHeaderTo);
        }

        // Same remapping for columns through colIndexList: the first copy of columnHeaderFrom and
        // the last copy of columnHeaderTo. An end before the start counts as a one-column range.
        int columnHeaderFrom = report.getPageColumnHeaderFrom();
        int columnHeaderTo = report.getPageColumnHeaderTo();
        if (columnHeaderTo < columnHeaderFrom) {
            columnHeaderTo = columnHeaderFrom;
        }
        boolean hasColumnHeader = columnHeaderFrom > -1;
        int newColumnHeaderFrom = Integer.MAX_VALUE;
        int newColumnHeaderTo = -1;
        int ciSize = colIndexList.size();
        for (int i = 0; i < ciSize; i++) {
            int colIndex = colIndexList.get(i);
            report.setColumnWidth(i, colWidth.get(colIndex));

            if (hasColumnHeader) {
                if (colIndex == columnHeaderFrom) {
                    newColumnHeaderFrom = Math.min(newColumnHeaderFrom, i);
                }
                if (colIndex == columnHeaderTo) {
                    newColumnHeaderTo = Math.max(newColumnHeaderTo, i);
                }
            }
        }
        if (hasColumnHeader) {
            report.setPageColumnHeaderFrom(newColumnHeaderFrom);
            report.setPageColumnHeaderTo(newColumnHeaderTo);
        }

        // 9. 对report进行处理. 去掉父格设置, 计算公式, 调整行高
        Iterator iterator = report.cellIterator();
        CellExpandAttr cea;
        while (iterator.hasNext()) {
            CellElement cellElement = (CellElement) iterator.next();

            // The returned cells already sit at expanded positions, so their parent settings,
            // which name template positions, are cleared along with the default-parent flags.
            cea = cellElement.getCellExpandAttr();
            if (cea != null) {
                cea.setLeftParentColumnRow(null);
                cea.setUpParentColumnRow(null);
                cea.setLeftParentDefault(false);
                cea.setUpParentDefault(false);
            }

            Object val = cellElement.getValue();
            // Formulas are computed only now, after fillWorkSheet, so references inside them
            // resolve through LinNameSpace against the fully expanded ePlanar.
            if (val instanceof Formula) {
                Formula f = (Formula) val;
                f.setResult(ScriptUtils.executeFormula(calculator, f, cellElement));
            }

            // Rows only grow to fit content. Hidden cells, cells shown in neither preview nor
            // print, and formulas with a null result leave row heights alone.
            if (report.getReportSettings().isShrinkRowHeightToFitContent() == true) {
                CellGUIAttr guiAttr = cellElement.getCellGUIAttr();
                if (guiAttr == null) {
                    guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
                }

                if (!guiAttr.isVisible() || (!guiAttr.isPreviewContent() && !guiAttr.isPrintContent()) ||
                        (cellElement.getValue() instanceof Formula && ((Formula) cellElement.getValue()).getResult() == null)) {
                    continue;
                }

                //width
                double cellW = 0;
                // The widths of all spanned columns are summed, so the preferred height is
                // measured at the cell's full merged width.
                for (int i = cellElement.getColumn(), j = cellElement.getColumn() + cellElement.getColumnSpan(); i < j; i++) {
                    cellW += report.getColumnWidth(i);
                }
                double preferedHeight = PaintUtil.analyzeCellElementPreferredHeight(cellElement, cellW);

                // A one-row cell can only raise its own row. A multi-row cell keeps the rows above
                // its last one and raises only the last row to cover what remains. Example:
                // preferred height 60 and span 3 over rows of 20 and 15 sets the last row to
                // max(25, its current height).
                if (cellElement.getRowSpan() == 1) {
                    report.setRowHeight(cellElement.getRow(),
                            Math.max(preferedHeight, report.getRowHeight(cellElement.getRow())));
                } else {
                    int calrow = cellElement.getRow() + cellElement.getRowSpan() - 1;
                    double sumHeight = 0;
                    for (int i = cellElement.getRow(); i < calrow; i++) {
                        sumHeight += report.getRowHeight(i);
                    }
                    report.setRowHeight(calrow,
                            Math.max(preferedHeight - sumHeight, report.getRowHeight(calrow)));
                }
            }
        }

        // 10. 计算cellElement
        iterator = report.cellIterator();
        CellElement cellElement;
        while (iterator.hasNext()) {
            cellElement = (CellElement) iterator.next();
            ReportHelper.applyCellElementForPaint(calculator, cellElement, false);

            Object value = cellElement.getValue();
            // A ReportDataDefinition chart reads its data from the template grid reportPlanar,
            // while a ChartDataDefinition chart is handed to SheetHelper along with the expanded
            // ePlanar.
            if (value instanceof ChartPainter) {
                ChartPainter cp = (ChartPainter) value;
                if (cp.getDefinition() instanceof ReportDataDefinition) {
                    cp.setChartData(SheetHelper.createReportChartData(
                            (ReportDataDefinition) cp.getDefinition(), reportPlanar));
                } else if (cp.getDefinition() instanceof ChartDataDefinition) {
                    SheetHelper.dealChartDataDefinition(cellElement, ePlanar);
                }
            }
        }

        // 11. 处理浮动元素
        int floatElementCount = report.getFloatElementCount();
        for (int i = 0; i < floatElementCount; i++) {
            fe = report.getFloatElement(i);
            Object val = fe.getValue();
            // A float formula is replaced by its computed value, with no current cell passed. A
            // float chart with a ReportDataDefinition gets its data from reportPlanar.
            if (val instanceof Formula) {
                Formula f = (Formula) val;
                fe.setValue(ScriptUtils.executeFormula(calculator, f, null));
            } else if (val instanceof ChartPainter) {
                ChartPainter cp = (ChartPainter) val;
                if (cp.getDefinition() instanceof ReportDataDefinition) {
                    cp.setChartData(SheetHelper.createReportChartData(
                            (ReportDataDefinition) cp.getDefinition(), reportPlanar));
                }
            }

            int column = fe.getColumn();
            int row = fe.getRow();

            // A float anchored beyond the template grid keeps its distance from the grid's far
            // edge. Example: column 12 on a 10-column template that expanded to 25 columns moves
            // to 27. A float inside the grid moves to the last FCellElement that getAllFceArray
            // returns for its anchor, and it stays put if that array is empty.
            if (column >= reportPlanar.width() || row >= reportPlanar.height()) {
                if (column >= reportPlanar.width()) {
                    fe.setColumn(ePlanar.width() + column - reportPlanar.width());
                }

                if (row >= reportPlanar.height()) {
                    fe.setRow(ePlanar.height() + row - reportPlanar.height());
                }
            } else {
                FCellElement cellClipArray[] = SheetHelper.getAllFceArray(
                        new ColumnRow(column, row), reportPlanar);
                if (cellClipArray.length > 0) {
                    fe.setColumn(cellClipArray[cellClipArray.length - 1].ce.getColumn());
                    fe.setRow(cellClipArray[cellClipArray.length - 1].ce.getRow());
                }
            }
        }

        // 12. return report
        // The run-time sheet gives the report's formulas the positions of their expanded cells, as
        // recalculate needs them; it is kept only when there are submitters.
        ExWorkSheet exWorkSheet = new ExWorkSheet(report, reportPlanar, ePlanar);
        if (report.getReportWriteAttr().getSubmiterCount() > 0) {
            // 有提交项时. 返回一个包含提交项的Report
            return exWorkSheet;
        } else {
            // 否则返回计算后的report
            this.reportPlanar.clear();
            this.ePlanar.clear();
            return report;
        }
    }

    /**
     * 计算单元格的父格
     */
    private RCellElement calculateParent(Report report, CellElement ce,
                                         Planar planar, List pathList) {
        // A null ce comes from a parent position that has no cell; returning null leaves that link
        // empty.
        if (ce == null) {
            return null;
        }
        // planar only grows as cells are set, so the read is guarded by its current height and
        // width.
        if (planar.height() > ce.getRow() && planar.width() > ce.getColumn()) {
            Object obj = planar.get(ce.getRow(), ce.getColumn());
            if (obj != null) {
                return (RCellElement) obj;
            }
        }

        RCellElement rce = new RCellElement(ce);
        // The element is stored before recursing, so any later lookup of this cell finds it and no
        // second RCellElement is made for it.
        planar.set(ce.getRow(), ce.getColumn(), rce, true);
        // cea is dereferenced without a check, so every cell reaching here must carry a
        // CellExpandAttr.
        CellExpandAttr cea = ce.getCellExpandAttr();

        // 左父格
        ColumnRow p = cea.getLeftParentColumnRow();
        if (p != null) {
            CellElement pce = report.getCellElement(p.getColumn(), p.getRow());
            if (pce == null) {
                FRCoreContext
                        .log("Parent of " + new ColumnRow(ce.getColumn(), ce.getRow()) + ": " + p + " does not exist!!");
            }

            // p stays on the path only while its own recursion runs, so two branches that share an
            // ancestor are not mistaken for a cycle.
            checkCyc(pathList, p);
            pathList.add(p);

            rce.leftParent = calculateParent(report, pce, planar, pathList);

            pathList.remove(p);

            if (rce.leftParent != null) {
                rce.leftParent.addSon(rce);
            }
        }
        // 上父格
        p = cea.getUpParentColumnRow();
        if (p != null) {
            CellElement pce = report.getCellElement(p.getColumn(), p.getRow());
            if (pce == null) {
                FRCoreContext
                        .log("Parent of " + new ColumnRow(ce.getColumn(), ce.getRow()) + ": " + p + " does not exist!!");
            }

            checkCyc(pathList, p);
            pathList.add(p);

            rce.upParent = calculateParent(report, pce, planar, pathList);

            pathList.remove(p);

            if (rce.upParent != null) {
                rce.upParent.addSon(rce);
            }
        }
        return rce;
    }

    /**
     * 检查有没有死循环
     */
    private void checkCyc(List pathList, ColumnRow p) {
        // Example: path [C3, B3] with parent C3 throws, since C3 is already on the way up.
        // Matching uses ColumnRow equality through List.contains.
        if (pathList.contains(p)) {
            throw new RuntimeException("Cycle exists! " + pathList.toString());
        }
    }

    /**
     * 计算NCellElement表达式
     */
    private PlanarElement calculateNCellElement(Planar ePlanar, RCellElement rce) {
        NCellElement nce;
        CellElement ce = rce.ce;
        // NCellElement的行列扩展至少和CellElement一样
        int prs = ce.getRowSpan();
        int pcs = ce.getColumnSpan();

        if (rce.nceElementList.size() > 0) {
            nce = (NCellElement) ((PlanarElement) rce.nceElementList.get(0)).val;
        } else {
            nce = new NCellElement(rce, null, null);
            // 新格
            nce.rowSpan = prs;
            nce.colSpan = pcs;

            nce.nceElementSonSet = new HashSet();
            PlanarElement pe = Planar.setSpanCellElement(ePlanar, ce.getRow(), ce.getColumn(), nce);
            rce.nceElementList.add(pe);
        }
        List sons = rce.sons;
        if (sons != null) {
            for (int i = 0, size = sons.size(); i < size; i++) {
                PlanarElement pe = calculateNCellElement(ePlanar, (RCellElement) sons.get(i));
                NCellElement son = (NCellElement) pe.val;
                if (son.rce.leftParent == rce) {
                    son.left = nce;
                }
                if (son.rce.upParent == rce) {
                    son.up = nce;
                }
                nce.nceElementSonSet.add(pe);
            }
        }

        return ePlanar.getElement(ce.getRow(), ce.getColumn());
    }

    /**
     * 展开Element
     */
    private void expandElement(PlanarElement pe, Map p_nceListMap) {
        int col = pe.getCol();
        int row = pe.getRow();
        NCellElement nce = (NCellElement) pe.val;

        if (!(nce.left instanceof FCellElement) && nce.left != null) {
            System.out.println(nce.left.getClass().getName());
        }
        // The casts expect that expansion already turned both parent links into FCellElements or
        // null. placeFirst and placeAllSons point copied sons at their parent's FCellElement.
        FCellElement leftd = (FCellElement) nce.left;
        FCellElement up = (FCellElement) nce.up;

        // 设置当前的单元格, 供展开时的计算使用
        CellElement ce = new CellElement(col, row, "");
        calculator.setCurrentCellElement(ce);

        Object val = nce.rce.ce.getValue();
        if (val instanceof DSColumn) {
            expandDSColumn((DSColumn) val, nce, col, row, leftd, up, p_nceListMap);
        } else if (val instanceof ExpandSerial) {
            expandNumber((ExpandSerial) val, nce, col, row, p_nceListMap);
        } else {
            expandNormal(nce, col, row);
        }

        // sonColumnRowNCEMap gathers a parent instance's son instances by their template position,
        // so one template son can have many instances under one parent.
        if (nce.left != null) {
            FCellElement pfce = (FCellElement) nce.left;

            ColumnRow myCR = new ColumnRow(nce.rce.ce.getColumn(), nce.rce.ce.getRow());
            List list = (List) pfce.sonColumnRowNCEMap.get(myCR);
            if (list == null) {
                list = new ArrayList();
                pfce.sonColumnRowNCEMap.put(myCR, list);
            }
            list.add(nce);
        }
        if (nce.up != null) {
            FCellElement pfce = (FCellElement) nce.up;

            ColumnRow myCR = new ColumnRow(nce.rce.ce.getColumn(), nce.rce.ce.getRow());
            List list = (List) pfce.sonColumnRowNCEMap.get(myCR);
            if (list == null) {
                list = new ArrayList();
                pfce.sonColumnRowNCEMap.put(myCR, list);
            }
            list.add(nce);
        }
    }

    /**
     * 重新生成其子元素集合
     */
    private void refresh(Map p_nceListMap) {
        PlanarElement[] parentPlanarArray = (PlanarElement[]) p_nceListMap.keySet().toArray(
                new PlanarElement[0]);

        Set parentNCESet = new HashSet();
        for (int i = 0, size = parentPlanarArray.length; i < size; i++) {
            parentNCESet.add(parentPlanarArray[i].val);
        }

        NCellElement childNCE, parentNCE;

        // 新子集的放入工作
        Set rceSet = new HashSet();
        for (int i = 0, size = parentPlanarArray.length; i < size; i++) {
            List list = (List) p_nceListMap.get(parentPlanarArray[i]);
            parentNCE = (NCellElement) ((PlanarElement) list.get(0)).val;
            if (parentNCE.left != null && !(parentNCE.left instanceof FCellElement)) {
                continue;
            }
            if (parentNCE.up != null && !(parentNCE.up instanceof FCellElement)) {
                continue;
            }

            RCellElement rce = parentNCE.rce;
            if (!rceSet.contains(rce)) {
                rce.state = RCellElement.ENABLE;
                rce.nceElementList = new ArrayList();
                rceSet.add(rce);
            }
            rce.nceElementList.addAll(list);
        }
        // 子元素集合的变更工作
        for (int i = 0, size = parentPlanarArray.length; i < size; i++) {
            // Keys whose parent is itself a key were relinked while copying, so only parents
            // outside the copied block need their son sets updated here.
            childNCE = (NCellElement) parentPlanarArray[i].val;
            // 左父格
            if (childNCE.left != null && !parentNCESet.contains(childNCE.left)) {
                if (childNCE.left instanceof NCellElement) {
                    parentNCE = (NCellElement) childNCE.left;
                    if (parentNCE.nceElementSonSet.contains(parentPlanarArray[i])) {
                        parentNCE.nceElementSonSet.remove(parentPlanarArray[i]);
                        parentNCE.nceElementSonSet.addAll((List) p_nceListMap.get(parentPlanarArray[i]));
                    }
                }
            }
            // 上父格
            if (childNCE.up != null && !parentNCESet.contains(childNCE.up)) {
                if (childNCE.up instanceof NCellElement) {
                    parentNCE = (NCellElement) childNCE.up;
                    if (parentNCE.nceElementSonSet.contains(parentPlanarArray[i])) {
                        parentNCE.nceElementSonSet.remove(parentPlanarArray[i]);
                        parentNCE.nceElementSonSet.addAll((List) p_nceListMap.get(parentPlanarArray[i]));
                    }
                }
            }
        }
    }

    /**
     * 展开DSColumn对象
     */
    private void expandDSColumn(DSColumn dc, NCellElement nce, int col, int row,
                                FCellElement leftFce, FCellElement upFce, Map p_nceListMap) {
        Source leftSource = null;
        Source upSource = null;
        if (leftFce != null && leftFce.nce.rce.ce.getValue() instanceof DSColumn) {
            leftSource = new Source(((DSColumn) leftFce.nce.rce.ce.getValue()).getDSName(),
                    leftFce.matchRowIndexList);
        }
        if (upFce != null && upFce.nce.rce.ce.getValue() instanceof DSColumn) {
            upSource = new Source(((DSColumn) upFce.nce.rce.ce.getValue()).getDSName(), upFce.matchRowIndexList);
        }

        Group[] indexArray = calculateIntArrayValue(dc, nce, leftSource, upSource);
        String name = dc.getDSName();
        TableData data = report.getTableData(name);
        place(indexArray, nce, col, row, p_nceListMap, data);
    }

    /**
     * 计算matchRowIndex
     */
    private Group[] calculateIntArrayValue(DSColumn dc, NCellElement nce, Source leftSource, Source upSource) {
        String name = dc.getDSName();
        TableData data = report.getTableData(name);
        if (data == null) {
            return new Group[]{createNullValue(dc.getType() == DSColumn.FUNCTION)};
        }

        int index = Column.getColumnIndex(dc.getColumn(), data, calculator);
        if (index < 0) {
            return new Group[]{createNullValue(dc.getType() == DSColumn.FUNCTION)};
        }

        int[] sourceIndexArray = null;
        // Unless reselect is set, candidate rows start as the intersection of the rows matched by
        // a left and an up parent from the same data set. A parent on another data set contributes
        // null, and reselect leaves the whole array null for the condition filter.
        if (!dc.isReselect()) {
            int[] leftRows = null;
            int[] upRows = null;
            if (leftSource != null && ComparatorUtils.equals(leftSource.dsName, dc.getDSName())) {
                leftRows = leftSource.sourceIntArray;
            }
            if (upSource != null && ComparatorUtils.equals(upSource.dsName, dc.getDSName())) {
                upRows = upSource.sourceIntArray;
            }

            sourceIndexArray = IntList.intersectIntArray(leftRows, upRows);
        }

        sourceIndexArray = filterSourceIntArray(sourceIndexArray, data, dc, nce);
        if (sourceIndexArray.length == 0) {
            return new Group[]{createNullValue(dc.getType() == DSColumn.FUNCTION)};
        }

        Group[] sourceIntArray = split(dc, sourceIndexArray, data, index);
        if (sourceIntArray.length == 0) {
            return new Group[]{createNullValue(dc.getType() == DSColumn.FUNCTION)};
        }

        // Sort
        sourceIntArray = sort(dc, sourceIntArray, data);

        // SelectCount
        sourceIntArray = applySelectCount(dc.getSelectCount(), sourceIntArray);

        if (sourceIntArray.length == 0) {
            return new Group[]{createNullValue(dc.getType() == DSColumn.FUNCTION)};
        }

        return sourceIntArray;
    }

    /**
     * 展开数序
     */
    private void expandNumber(ExpandSerial serial, NCellElement nce, int col, int row,
                              Map p_nceListMap) {
        Object[] array = ExpandSerial.getResult(serial, calculator);
        if (array.length == 0) {
            array = new Object[]{new Integer(1)};
        }

        Group[] array_ = new Group[array.length];
        for (int i = 0, size = array_.length; i < size; i++) {
            array_[i] = new Group(array[i], null);
        }

        place(array_, nce, col, row, p_nceListMap, null);
    }

    /**
     * Places the template value once, with its spans, as the only FCellElement of this
     * NCellElement. No son copies are made here and nothing is added to the placement map.
     */
    private void expandNormal(NCellElement nce, int col, int row) {
        FCellElement fce = new FCellElement(nce);
        fce.value = nce.rce.ce.getValue();

        fce.rowSpan = nce.rowSpan;
        fce.colSpan = nce.colSpan;

        nce.fceArray = new FCellElement[]{fce};

        Planar.setSpanCellElement(ePlanar, row, col, fce);
    }

    /**
     * 过滤Index数组
     */
    private int[] filterSourceIntArray(int[] s, TableData data, DSColumn dc,
                                       NCellElement nce) {
        return conditionFilter(s, data, dc, nce);
    }

    /**
     * 拆分数据列
     */
    private Group[] split(DSColumn dc, int[] filteredIndexArray, TableData data,
                          int noi) {
        int type = dc.getType();
        int count = filteredIndexArray.length;
        Group[] sourceIntArray;

        switch (type) {
            case DSColumn.SELECT:
                // 不分组, 筛选出的每一行各成一组
                sourceIntArray = new Group[count];
                for (int i = 0; i < count; i++) {
                    int r = filteredIndexArray[i];
                    sourceIntArray[i] = new Group(data.getValueAt(r, noi), new int[]{r});
                }
                break;
            case DSColumn.FUNCTION:
                DataFunction df = dc.getDataFunction();
                // reset runs before feeding rows, so an earlier accumulation on this DataFunction
                // does not leak into this instance's result.
                df.reset();
                for (int i = 0; i < count; i++) {
                    int r = filteredIndexArray[i];
                    df.addData(data.getValueAt(r, noi));
                }
                Object o = df.getResult();
                sourceIntArray = new Group[]{new Group(o, filteredIndexArray)};
                break;
            case DSColumn.GROUP:
                GroupCalculator gpcl = dc.getGroupCalculator();
                if (gpcl == null) {
                    gpcl = new DefaultGroupCalculator();
                }
                
                ListMap map = new ListMap();
                for (int i = 0; i < count; i++) {
                    int r = filteredIndexArray[i];
                    // owner may return null, which drops the row, or several keys, which put the
                    // row into several groups.
                    Object[] oa = gpcl.owner(data, r, noi, calculator);
                    if (oa != null) {
                        for (int j = 0, size = oa.length; j < size; j++) {
                            Object key = oa[j];
                            Object oka = map.get(key);
                            if (oka == null) {
                                IntList l = new IntList();
                                l.add(r);
                                map.put(key, l);
                            } else {
                                ((IntList) oka).add(r);
                            }
                        }
                    }
                }
                Object[] keys = map.keySet().toArray();
                Group[] tmp = new Group[keys.length];
                for (int i = 0, size = keys.length; i < size; i++) {
                    Object o1 = keys[i];
                    IntList ik = (IntList) map.get(o1);
                    tmp[i] = new Group(o1, ik.toArray());
                }

                tmp = gpcl.groupResult(tmp);

                sourceIntArray = tmp;
                break;
            default:
                // 其它类型只取筛选出的第一行
                int r1 = filteredIndexArray[0];
                sourceIntArray = new Group[]{new Group(data.getValueAt(r1, noi), new int[]{r1})};
                break;
        }
        return sourceIntArray;
    }

    /**
     * 排序
     */
    private Group[] sort(DSColumn dc, Group[] sourceIntArray, TableData dataSource) {
        int orderType = dc.getOrder();
        if (orderType != 0) {
            List sortList = new ArrayList();

            Formula f = dc.getSortFormula();
            if (f == null) {
                for (int i = 0, size = sourceIntArray.length; i < size; i++) {
                    Group source = sourceIntArray[i];
                    sortList.add(new ObjectComparable(source, source.getValue()));
                }
            } else {
                for (int i = 0, size = sourceIntArray.length; i < size; i++) {
                    Group source = sourceIntArray[i];

                    try {
                        calculator.set("$$$", source.getValue());
                        if (source.getArray().length > 0) {
                            int cc = dataSource.getColumnCount();

                            for (int j = 0; j < cc; j++) {
                                calculator.set("$" + dataSource.getColumnName(j),
                                        dataSource.getValueAt(source.getArray()[0], j));
                                calculator.set(dataSource.getColumnName(j), dataSource.getValueAt(
                                        source.getArray()[0], j));
                            }
                        }

                        String script = f.getContent();
                        script = script.substring(1);// 去掉=号
                        Object comparable = calculator.eval(script);
                        sortList.add(new ObjectComparable(source, comparable));
                    } catch (Exception e) {
                        FRCoreContext.log(e);
                    }
                }
            }
            Collections.sort(sortList, new ObjectComparableComparator(orderType, dc
                    .getSortComparator()));

            sourceIntArray = new Group[sortList.size()];
            for (int i = 0, size = sourceIntArray.length; i < size; i++) {
                sourceIntArray[i] = ((ObjectComparable) sortList.get(i)).group;
            }
        }
        return sourceIntArray;
    }

    /**
     * 筛选数目
     */
    private Group[] applySelectCount(SelectCount selectCount, Group[] groups) {
        if (selectCount == null) {
            return groups;
        }

        int scCount = selectCount.getCount();
        int type = selectCount.getType();

        Group[] selected;
        switch (type) {
            case SelectCount.TOP:
                scCount = Math.min(scCount, groups.length);
                selected = new Group[scCount];
                System.arraycopy(groups, 0, selected, 0, scCount);
                break;
            case SelectCount.BOTTOM:
                scCount = Math.min(scCount, groups.length);
                selected = new Group[scCount];
                System.arraycopy(groups, groups.length - scCount, selected,
                        0, scCount);
                break;
            case SelectCount.ODD:// 奇数行
                scCount = groups.length / 2 + groups.length % 2;
                selected = new Group[scCount];
                for (int i = 0, size = selected.length; i < size; i++) {
                    selected[i] = groups[i * 2];
                }
                break;
            case SelectCount.EVEN:// 偶数行
                scCount = groups.length / 2;
                selected = new Group[scCount];
                for (int i = 0, size = selected.length; i < size; i++) {
                    selected[i] = groups[i * 2 + 1];
                }
                break;
            default:// 秩数
                int[] array = IntList.toIntArrayDecimal(selectCount.getSerial(), ',');

                List list = new ArrayList();
                for (int i = 0, size = array.length; i < size; i++) {
                    int index = array[i] - 1;
                    if (index < groups.length && index >= 0) {
                        list.add(groups[index]);
                    }
                }

                selected = new Group[list.size()];
                list.toArray(selected);

                break;
        }
        return selected;
    }

    /**
     * 展开单个单元格以及它的后续格子
     */
    private void place(Group[] indexArray, NCellElement nce, int col, int row, Map p_nceListMap,
                       TableData data) {
        int et = nce.rce.ce.getCellExpandAttr().getType();
        int ed = nce.rce.ce.getCellExpandAttr().getDirection();

        Set nceSet = getAllSonSet(nce);
        PlanarElement nceArray[] = (PlanarElement[]) nceSet.toArray(new PlanarElement[0]);

        IntList rowArray = new IntList();
        IntList colArray = new IntList();

        int minRow = row;
        int maxRow = row + nce.rowSpan - 1;
        int minCol = col;
        int maxCol = col + nce.colSpan - 1;

        List realList = new ArrayList();
        for (int i = 0, size = nceArray.length; i < size; i++) {
            // Descendants overwritten by an earlier placement are dropped, and offsets are kept
            // only for the kept ones, so rowArray, colArray and realList stay index-aligned.
            if (isElementExist(nceArray[i])) {
                realList.add(nceArray[i]);

                int crow = nceArray[i].getRow();
                int ccol = nceArray[i].getCol();
                int prs = ((NCellElement) nceArray[i].val).rowSpan;
                int pcs = ((NCellElement) nceArray[i].val).colSpan;
                rowArray.add(crow - row);
                colArray.add(ccol - col);

                minRow = Math.min(minRow, crow);
                maxRow = Math.max(maxRow, crow + prs - 1);
                minCol = Math.min(minCol, ccol);
                maxCol = Math.max(maxCol, ccol + pcs - 1);
            }
        }

        // 真实的孩子
        nceArray = (PlanarElement[]) realList.toArray(new PlanarElement[0]);
        // 真实孩子的行和列
        int[] colIndexArray = colArray.toArray();
        int[] rowIndexArray = rowArray.toArray();

        int[] rectArray = new int[]{minRow, maxRow, minCol, maxCol};

        // 方向: 0为纵向, 1为横向, 其它不扩展; 方式: 0插入, 1延伸, 其它推移
        switch (ed) {
            case 0:
                switch (et) {
                    case 0:
                        insertTopToBottom(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                    case 1:
                        extendTopToBottom(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                    default:
                        pushTopToBottom(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                }
                break;
            case 1:
                switch (et) {
                    case 0:
                        insertLeftToRight(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                    case 1:
                        extendLeftToRight(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                    default:
                        pushLeftToRight(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                                rectArray, p_nceListMap, data);
                        break;
                }
                break;
            default:
                noneExpand(indexArray, nce, nceArray, col, row, colIndexArray, rowIndexArray,
                        p_nceListMap, data);
                break;
        }
    }

    /**
     * Identity, not equality: true only when pe is the very object stored at its own row and
     * column, so an element that was overwritten or moved away reads as gone.
     */
    private boolean isElementExist(PlanarElement pe) {
        return pe == ePlanar.getElement(pe.getRow(), pe.getCol());
    }

    /**
     * Collects nce's son elements and, recursively, those of each son into one set, so a son
     * reached through two parents appears once. A null son set ends the recursion.
     */
    private Set getAllSonSet(NCellElement nce) {
        Set set = new HashSet();
        Set set_ = nce.nceElementSonSet;
        if (set_ != null) {
            set.addAll(set_);

            Iterator iterator = set_.iterator();
            while (iterator.hasNext()) {
                PlanarElement pe = (PlanarElement) iterator.next();
                set.addAll(getAllSonSet((NCellElement) pe.val));
            }
        }
        return set;
    }

    /**
     * Insert mode, vertical. Group 1 stays in place; each further group gets splitRows new rows
     * inserted right after the previous copy, holding a copy of the cell and its descendants at
     * the same offsets. Example: a block on rows 3..4 with 3 groups inserts rows 5..6, then 7..8.
     * Merged cells in other columns that cross the block's last row are stretched over the
     * inserted rows.
     */
    private void insertTopToBottom(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                   int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                   TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        // 放置第一个元素
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);

        if (indexArray.length > 1) {
            int minRow = rectArray[0];
            int maxRow = rectArray[1];
            int minCol = rectArray[2];
            int maxCol = rectArray[3];

            int splitRows = maxRow - minRow + 1;

            IntList colList = new IntList();
            List spanList = new ArrayList();

            // Scans the block's last row for merged cells outside its columns. A Span contributes
            // the SpanCellElement it belongs to, and a SpanCellElement is taken directly.
            PlanarHeader ph = ePlanar.rowHeaderList.get(maxRow);
            PlanarElementList pel = ph.elementList;
            for (int i = 0, size = pel.size(); i < size; i++) {
                PlanarElement pe = pel.get(i);
                int ccol = pe.getCol();
                if (ccol < minCol || ccol > maxCol) {
                    Object val = pe.val;
                    if (val instanceof Span) {
                        colList.add(ccol);
                        val = ((Span) val).obj;
                        spanList.add(val);
                    } else if (val instanceof SpanCellElement) {
                        colList.add(ccol);
                        spanList.add(val);
                    }
                }
            }

            // rowis holds the template rows behind the block, so every inserted copy maps back to
            // the same template rows.
            int[] rowis = new int[splitRows];
            for (int i = minRow; i <= maxRow; i++) {
                int ri = rowIndexList.get(i);
                rowis[i - minRow] = ri;
            }

            for (int i = 1, size = indexArray.length; i < size; i++) {
                ePlanar.insertRows(maxRow + splitRows * (i - 1) + 1, splitRows);

                // Every copy carries the same rowis, so inserting each at maxRow + 1 gives the
                // same list as appending them in grid order.
                rowIndexList.addAll(maxRow + 1, IntList.asList(rowis));

                int r = row + splitRows * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);
                Planar.setSpanCellElement(ePlanar, r, col, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, r, col, p_nceListMap);

                for (int j = 0, size_ = colList.size(); j < size_; j++) {
                    int c = colList.get(j);
                    SpanCellElement sce = (SpanCellElement) spanList.get(j);

                    int r_ = minRow + splitRows * i;
                    PlanarElement pe_ = sce.spanElement;// 可能为null
                    // Each inserted row at column c gets a Span to the merged cell. rowSpan grows
                    // only when spanElement is null or lies in column c, so a merged cell met in
                    // several columns is counted through one column.
                    for (int k = 0; k < splitRows; k++) {
                        ePlanar.set(r_ + k, c, new Span(sce), false);
                        if (pe_ == null || pe_.getCol() == c) {
                            sce.rowSpan++;
                        }
                    }

                    // spanElement moves to the new bottom entry in column c when it was null or
                    // sat just above the inserted rows, so the next group's rows continue the same
                    // merged cell.
                    if (pe_ == null || (pe_.getRow() == r_ - 1 && pe_.getCol() == c)) {
                        sce.spanElement = ePlanar.getElement(r_ + splitRows - 1, c);
                    }
                }
            }
        }
    }

    /**
     * Horizontal counterpart of insertTopToBottom: columns are inserted to the right of each
     * previous copy, and colIndexList maps them back to the template. Merged cells in rows outside
     * the block that cross its last column are stretched over the new columns.
     */
    private void insertLeftToRight(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                   int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                   TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);
        if (indexArray.length > 1) {
            int minRow = rectArray[0];
            int maxRow = rectArray[1];
            int minCol = rectArray[2];
            int maxCol = rectArray[3];

            int splitCols = maxCol - minCol + 1;

            IntList rowList = new IntList();
            List spanList = new ArrayList();

            for (int i = 0, rs = ePlanar.height(); i < rs; i++) {
                if (i < minRow || i > maxRow) {
                    PlanarElement pe = ePlanar.getElement(i, maxCol);
                    if (pe != null) {
                        Object val = pe.val;
                        if (val instanceof Span) {
                            rowList.add(i);
                            val = ((Span) val).obj;
                            spanList.add(val);
                        } else if (val instanceof SpanCellElement) {
                            rowList.add(i);
                            spanList.add(val);
                        }
                    }
                }
            }

            // colis holds the template columns behind the block, reused for every inserted copy.
            int[] colis = new int[splitCols];
            for (int i = minCol; i <= maxCol; i++) {
                int ci = colIndexList.get(i);
                colis[i - minCol] = ci;
            }

            for (int i = 1, size = indexArray.length; i < size; i++) {
                ePlanar.insertColumns(maxCol + splitCols * (i - 1) + 1, splitCols);

                colIndexList.addAll(maxCol + 1, IntList.asList(colis));

                int c = col + splitCols * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);
                Planar.setSpanCellElement(ePlanar, row, c, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, row, c, p_nceListMap);

                for (int j = 0, size_ = rowList.size(); j < size_; j++) {
                    int r = rowList.get(j);
                    SpanCellElement sce = (SpanCellElement) spanList.get(j);

                    int c_ = minCol + splitCols * i;
                    PlanarElement pe_ = sce.spanElement;// 可能为null
                    for (int k = 0; k < splitCols; k++) {
                        ePlanar.set(r, k + c_, new Span(sce), false);
                        if (pe_ == null || pe_.getRow() == r) {
                            sce.colSpan++;
                        }
                    }

                    if (pe_ == null
                            || (pe_.getCol() == c_ - 1 && pe_.getRow() == r)) {
                        sce.spanElement = ePlanar.getElement(r, c_ + splitCols - 1);
                    }
                }
            }
        }
    }

    /**
     * Extend mode, vertical. No rows are inserted; each further group and its descendants are
     * written splitRows further down, over whatever is there or growing the grid. Only rows that
     * grow ePlanar beyond its old height are added to rowIndexList, all mapped to the template row
     * behind the block's last row.
     */
    private void extendTopToBottom(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                   int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                   TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);
        if (indexArray.length > 1) {
            int minRow = rectArray[0];
            int maxRow = rectArray[1];

            int splitRows = maxRow - minRow + 1;
            // Example: the block's last row maps to template row 6, the grid is 10 rows high, and
            // group 2 lands on rows 9..11. Rows 10 and 11 are new, so two entries of 6 are
            // appended.
            int endRealRow = rowIndexList.get(maxRow);

            for (int i = 1, size = indexArray.length; i < size; i++) {
                int r = row + splitRows * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);

                int ph = ePlanar.height();
                Planar.setSpanCellElement(ePlanar, r, col, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, r, col, p_nceListMap);
                int rs = ePlanar.height();
                for (int j = ph; j < rs; j++) {
                    rowIndexList.add(endRealRow);
                }
            }
        }
    }

    /**
     * Horizontal counterpart of extendTopToBottom: copies go splitCols columns further right, and
     * only columns that grow the grid are mapped, to the template column behind the block's last
     * column.
     */
    private void extendLeftToRight(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                   int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                   TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);
        if (indexArray.length > 1) {
            int minCol = rectArray[2];
            int maxCol = rectArray[3];

            int splitCols = maxCol - minCol + 1;
            int endRealCol = colIndexList.get(maxCol);

            for (int i = 1, size = indexArray.length; i < size; i++) {
                int c = col + splitCols * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);
                int pw = ePlanar.width();
                Planar.setSpanCellElement(ePlanar, row, c, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, row, c, p_nceListMap);
                int cs = ePlanar.width();
                for (int j = pw; j < cs; j++) {
                    colIndexList.add(endRealCol);
                }
            }
        }
    }

    /**
     * Push mode, vertical. Rows are inserted and mapped as in insertTopToBottom, but without that
     * method's pass that stretches merged cells outside the block over the new rows.
     */
    private void pushTopToBottom(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                 int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                 TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);
        if (indexArray.length > 1) {
            int minRow = rectArray[0];
            int maxRow = rectArray[1];

            int splitRows = maxRow - minRow + 1;

            int[] rowis = new int[splitRows];
            for (int i = minRow; i <= maxRow; i++) {
                int ri = rowIndexList.get(i);
                rowis[i - minRow] = ri;
            }

            for (int i = 1, size = indexArray.length; i < size; i++) {
                ePlanar.insertRows(maxRow + splitRows * (i - 1) + 1, splitRows);

                rowIndexList.addAll(maxRow + 1, IntList.asList(rowis));

                int r = row + splitRows * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);

                Planar.setSpanCellElement(ePlanar, r, col, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, r, col, p_nceListMap);
            }
        }
    }

    /**
     * Horizontal push: columns are inserted after each copy and mapped through colIndexList, with
     * no stretching of merged cells in other rows.
     */
    private void pushLeftToRight(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                                 int col, int row, int[] cha, int[] rha, int[] rectArray, Map p_nceListMap,
                                 TableData data) {
        nce.fceArray = new FCellElement[indexArray.length];
        placeFirst(indexArray[0], nce, nceArray, row, col, rha, cha, p_nceListMap, data);
        if (indexArray.length > 1) {
            int minCol = rectArray[2];
            int maxCol = rectArray[3];

            int splitCols = maxCol - minCol + 1;

            int[] colis = new int[splitCols];
            for (int i = minCol; i <= maxCol; i++) {
                int ci = colIndexList.get(i);
                colis[i - minCol] = ci;
            }

            for (int i = 1, size = indexArray.length; i < size; i++) {
                ePlanar.insertColumns(maxCol + splitCols * (i - 1) + 1, splitCols);

                colIndexList.addAll(maxCol + 1, IntList.asList(colis));

                int c = col + splitCols * i;
                FCellElement fce = getFCellElement(nce, indexArray[i], i + 1, data);

                Planar.setSpanCellElement(ePlanar, row, c, fce);
                placeAllSons(nceArray, nce, fce, rha, cha, row, c, p_nceListMap);
            }
        }
    }

    /**
     * No expansion direction: all groups are merged into one by mergeIntArrayValues and placed
     * once, so fceArray has a single slot.
     */
    private void noneExpand(Group[] indexArray, NCellElement nce, PlanarElement[] nceArray,
                            int col, int row, int[] cha, int[] rha, Map p_nceListMap, TableData data) {
        nce.fceArray = new FCellElement[1];
        placeFirst(mergeIntArrayValues(indexArray), nce, nceArray, row, col, rha, cha, p_nceListMap,
                data);
    }

    /**
     * Row arrays are merged with IntList.mergeIntList, and values go through mergeObjectArray, so
     * one group keeps its own value and several become an ObjectArray.
     */
    private Group mergeIntArrayValues(Group[] indexArray) {
        Object o[] = new Object[indexArray.length];
        int[] ia = new int[0];
        for (int i = 0, size = indexArray.length; i < size; i++) {
            o[i] = indexArray[i].getValue();
            int[] array = indexArray[i].getArray();
            ia = IntList.mergeIntList(ia, array);
        }

        return new Group(mergeObjectArray(o), ia);
    }

    /**
     * A single value comes back unchanged. Several values, or none, are wrapped in order in an
     * ObjectArray, which is empty for an empty input.
     */
    protected Object mergeObjectArray(Object[] o) {
        if (o.length == 1) {
            return o[0];
        }

        ObjectArray oa = new ObjectArray();
        for (int i = 0, size = o.length; i < size; i++) {
            oa.addValue(o[i]);
        }
        return oa;
    }

    /**
     * Fills slot 1. The group becomes FCellElement index 1 at the cell's own position, and each
     * kept descendant gets a fresh NCellElement copy at its recorded offset. createNewPSLink then
     * relinks the copies to each other and to the new FCellElement, and each original-to-copy pair
     * is recorded for refresh.
     */
    private void placeFirst(Group iv, NCellElement nce, PlanarElement[] nceArray, int row, int col,
                            int[] rha, int[] cha, Map p_nceListMap, TableData data) {
        // 首先把iv元素放入正确的位置
        FCellElement fce = getFCellElement(nce, iv, 1, data);
        Planar.setSpanCellElement(ePlanar, row, col, fce);

        // 然后再把所有的子元素放入正确的位置
        PlanarElement[] pealArray = new PlanarElement[nceArray.length];
        for (int i = 0, size = nceArray.length; i < size; i++) {
            NCellElement son = getNCellElement((NCellElement) nceArray[i].val);
            pealArray[i] = Planar.setSpanCellElement(ePlanar, row + rha[i], col + cha[i], son);
        }

        createNewPSLink(nceArray, pealArray, nce, fce);

        // 把所有的子元素放入Map, 以便后续移动
        for (int i = 0, size = nceArray.length; i < size; i++) {
            addToPlaceMap(p_nceListMap, nceArray[i], pealArray[i]);
        }
    }

    /**
     * index is 1-based and fills nce.fceArray[index - 1], so the caller must have sized that array
     * first. For a formula template, the value becomes a cloned Formula whose text has the group
     * value, and, when data is given, every column of the group's first row, substituted as
     * literals. A bare =$$$ or = keeps the group value itself.
     */
    private FCellElement getFCellElement(NCellElement nce, Group iv, int index, TableData data) {
        FCellElement fce = new FCellElement(nce);
        // 生成新的格
        fce.rowSpan = nce.rowSpan;
        fce.colSpan = nce.colSpan;

        fce.matchRowIndexList = iv.getArray();
        fce.value = iv.getValue();

        /* 对Formula展开的处理 */
        Object val = nce.rce.ce.getValue();
        if (val instanceof FormulaResult) {
            Formula f = ((FormulaResult) val).getFormula();
            if (f != null) {
                String fctt = f.getContent();
                fctt = fctt.substring(1);
                if (fctt.equals("$$$") || fctt.length() <= 0) {
                    // =$$$
                    // 的展开时就不出错
                } else {
                    try {
                        fce.value = f.clone();

                        // $$$ becomes a literal: integers as written, other numbers through
                        // convertNumberStringToString, Primitive.NULL and null as null, anything
                        // else in double quotes. Example: content =len($$$) with value abc becomes
                        // len("abc").
                        if (iv.getValue() instanceof Integer) {
                            fctt = Utils.replaceAllString(fctt, "$$$", iv.getValue().toString());
                        } else if (iv.getValue() instanceof Number) {
                            fctt = Utils.replaceAllString(fctt, "$$$", Utils
                                    .convertNumberStringToString(iv.getValue().toString()));
                        } else if (iv.getValue() == Primitive.NULL) {
                            fctt = Utils.replaceAllString(fctt, "$$$", "null");
                        } else if (iv.getValue() != null) {
                            fctt = Utils.replaceAllString(fctt, "$$$",
                                    "\"" + iv.getValue().toString() + "\"");
                        } else {
                            fctt = Utils.replaceAllString(fctt, "$$$", "null");
                        }
                    } catch (CloneNotSupportedException cloneNotSupportedException) {
                        FRCoreContext.log(cloneNotSupportedException);
                    }

                    if (data != null) {
                        // k is the group's first row. With no rows, every column is substituted
                        // with Primitive.NULL as its value.
                        int k = -1;
                        if (iv.getArray() != null && iv.getArray().length > 0) {
                            k = iv.getArray()[0];
                        }

                        for (int i = 0, pos = data.getColumnCount(); i < pos; i++) {
                            Object v = Primitive.NULL;
                            if (k >= 0) {
                                v = data.getValueAt(k, i);
                            }
                            String cn = data.getColumnName(i);
                            // Each column name is replaced twice: first as $name, then as a whole
                            // word by a word-bounded regex, so a bare column name also becomes the
                            // literal. Example: column QTY with value 12 turns QTY*2 into 12*2.
                            if (v instanceof Integer) {
                                fctt = Utils.replaceAllString(fctt, "$" + cn, v.toString());
                                try {
                                    fctt = fctt.replaceAll("\\b" + cn + "\\b", v.toString());
                                } catch (PatternSyntaxException pe) {
                                    // 列名中含有正则特殊字符时, 按普通字符串替换
                                    fctt = Utils.replaceAllString(fctt, cn, v.toString());
                                }
                            } else if (v instanceof Number) {
                                fctt = Utils.replaceAllString(fctt, "$" + cn, Utils
                                        .convertNumberStringToString(v.toString()));
                                try {
                                    fctt = fctt.replaceAll("\\b" + cn + "\\b", Utils
                                            .convertNumberStringToString(v.toString()));
                                } catch (PatternSyntaxException pe) {
                                    fctt = Utils.replaceAllString(fctt, cn, Utils
                                            .convertNumberStringToString(v.toString()));
                                }
                            } else if (v != null) {
                                fctt = Utils.replaceAllString(fctt, "$" + cn, "\"" + v.toString()
                                        + "\"");
                                try {
                                    // Only the quoted-string branch passes its replacement through
                                    // Matcher.quoteReplacement, so a $ or backslash in the value
                                    // is taken literally by replaceAll.
                                    fctt = fctt.replaceAll("\\b" + cn + "\\b", Matcher.quoteReplacement("\"" + v.toString()
                                            + "\""));
                                } catch (PatternSyntaxException pe) {
                                    fctt = Utils.replaceAllString(fctt, cn, "\"" + v.toString()
                                            + "\"");
                                }
                            } else {
                                fctt = Utils.replaceAllString(fctt, "$" + cn, "null");

                                try {
                                    fctt = fctt.replaceAll("\\b" + cn + "\\b", "null");
                                } catch (PatternSyntaxException pe) {
                                    fctt = Utils.replaceAllString(fctt, cn, "null");
                                }
                            }
                        }
                    }
                    ((Formula) fce.value).setContent(fctt);
                }
            }
        }
        fce.index = index;
        nce.fceArray[index - 1] = fce;

        fce.sonColumnRowNCEMap = new HashMap();
        return fce;
    }

    /**
     * Makes a new NCellElement with the same RCellElement, parent links and spans, but no son set.
     * Callers repoint the parent links, and linkCopiedElement creates the son set.
     */
    private NCellElement getNCellElement(NCellElement old) {
        NCellElement nce = new NCellElement(old.rce, old.left, old.up);
        nce.rowSpan = old.rowSpan;
        nce.colSpan = old.colSpan;
        return nce;
    }

    /**
     * Does for groups 2 onward what placeFirst does: each descendant is copied to its offset from
     * (row, col). A copy whose parent was nce now points at groupFce, this group's FCellElement,
     * and every pair is recorded for refresh.
     */
    private void placeAllSons(PlanarElement[] nceArray, NCellElement nce, FCellElement groupFce,
                              int[] rha, int[] cha, int row, int col, Map p_nceListMap) {
        PlanarElement[] pealArray = new PlanarElement[nceArray.length];
        for (int i = 0, size = nceArray.length; i < size; i++) {
            NCellElement son = getNCellElement((NCellElement) nceArray[i].val);

            if (son.left == nce) {
                son.left = groupFce;
            }
            if (son.up == nce) {
                son.up = groupFce;
            }
            pealArray[i] = Planar.setSpanCellElement(ePlanar, row + rha[i], col + cha[i], son);
        }
        createNewPSLink(nceArray, pealArray, nce, groupFce);

        // 把所有的子元素放入Map, 以便后续移动
        for (int i = 0, size = nceArray.length; i < size; i++) {
            addToPlaceMap(p_nceListMap, nceArray[i], pealArray[i]);
        }
    }

    /**
     * Runs linkCopiedElement for each index, which rescans the whole block each time, so relinking
     * n descendants takes n squared checks.
     */
    private void createNewPSLink(PlanarElement[] sonSet, PlanarElement[] pealArray, NCellElement nce,
                                 FCellElement groupFce) {
        for (int i = 0, size = sonSet.length; i < size; i++) {
            linkCopiedElement(i, sonSet, pealArray, nce, groupFce);
        }
    }

    /**
     * Rebuilds the parent links inside a copied block. The copy at index takes groupFce as parent
     * wherever the original's parent was nce. It then becomes parent of every other copy whose
     * original pointed at the original at index, and collects those copies in its son set. Each
     * call scans the whole block.
     */
    private void linkCopiedElement(int index, PlanarElement[] sonSet, PlanarElement[] pealArray,
                                   NCellElement nce, FCellElement groupFce) {
        NCellElement childNCE = (NCellElement) sonSet[index].val;
        NCellElement newChildNCE = (NCellElement) pealArray[index].val;

        if (newChildNCE.nceElementSonSet == null) {
            newChildNCE.nceElementSonSet = new HashSet();
        }
        if (childNCE.left == nce) {
            newChildNCE.left = groupFce;
        }
        if (childNCE.up == nce) {
            newChildNCE.up = groupFce;
        }

        for (int i = 0, size = sonSet.length; i < size; i++) {
            if (i == index) {
                continue;
            }

            NCellElement othernce = (NCellElement) sonSet[i].val;
            if (othernce.left == childNCE) {
                ((NCellElement) pealArray[i].val).left = newChildNCE;
                newChildNCE.nceElementSonSet.add(pealArray[i]);
            } else if (othernce.up == childNCE) {
                ((NCellElement) pealArray[i].val).up = newChildNCE;
                newChildNCE.nceElementSonSet.add(pealArray[i]);
            }
        }
    }

    /**
     * Appends the copy to the list kept under its original, creating the list on first use, so one
     * original can collect a copy from every group.
     */
    private void addToPlaceMap(Map p_nceListMap, PlanarElement old, PlanarElement nce) {
        List list = (List) p_nceListMap.get(old);
        if (list == null) {
            list = new ArrayList();
            p_nceListMap.put(old, list);
        }
        list.add(nce);
    }

    /**
     * Works on a clone of the DSColumn's condition, or an empty ListCondition. A CommonCondition
     * compared with a cell position is bound to that cell's value from the parent chain, falling
     * back to the template cell's value. One compared with another data set's column is bound to
     * that column's distinct values over rows matched by parents, or over its first row when there
     * are none. The bound condition is then evaluated over data within s.
     */
    private int[] conditionFilter(int[] s, TableData data, DSColumn dc,
                                  NCellElement nce) {
        // 整合得到LiteCondition
        Condition lc = dc.getLiteCondition();
        Condition condition;
        if (lc == null) {
            condition = new ListCondition();
        } else {
            try {
                condition = (Condition) lc.clone();
            } catch (CloneNotSupportedException e) {
                // With no condition left, matchRowIndex stays empty, so a failed clone filters out
                // every row.
                condition = null;
                FRCoreContext.log(e);
            }
        }

        // 缓存父格值
        Map pcellValueMap = new HashMap();
        List commonConditionList = new ArrayList();
        LiteConditionUtils.getAllLiteCondition(condition, commonConditionList);
        for (int i = 0; i < commonConditionList.size(); i++) {
            Condition c = (Condition) commonConditionList.get(i);

            if (c instanceof CommonCondition) {
                CommonCondition cc = (CommonCondition) c;
                Compare compare = cc.getCompare();

                Object value = compare.getValue();
                if (value instanceof ColumnRow) {
                    // 关联格
                    Object aci = pcellValueMap.get(value);
                    if (aci == null) {
                        aci = getColumnRowValueByParent((ColumnRow) value,
                                nce, pcellValueMap);
                    }

                    // 如果按照父格没有找到值. 则按照当前格去找值.
                    if (aci == null) {
                        Object obj = reportPlanar.get(((ColumnRow) value).getRow(),
                                ((ColumnRow) value).getColumn());
                        if (obj instanceof RCellElement) {
                            aci = ((RCellElement) obj).ce.getValue();
                        }
                    }
                    compare.setValue(aci);
                } else if (value instanceof AnDSColumn) {
                    // 关联数据集
                    AnDSColumn adc = (AnDSColumn) value;
                    String aciDSName = adc.getDsName();
                    Column column = adc.getColumn();

                    TableData aciData = report.getTableData(aciDSName);
                    ObjectArray aci = new ObjectArray();
                    if (aciData != null) {
                        int aci_N = Column.getColumnIndex(column, aciData, calculator);
                        if (aci_N > -1) {
                            int[] matchRowIndex = getRowIndexByParent(nce, aciDSName);
                            Set set = new HashSet();
                            if (matchRowIndex.length > 0) {
                                for (int j = 0, size = matchRowIndex.length; j < size; j++) {
                                    set.add(aciData.getValueAt(matchRowIndex[j], aci_N));
                                }

                            } else {
                                // 没有父格的行时, 只取第一行的值
                                int k = 0;
                                if (aciData.hasRow(k)) {
                                    set.add(aciData.getValueAt(k, aci_N));
                                }
                            }
                            aci.addCollection(set);
                        }
                    }
                    compare.setValue(aci);
                }
            } else if (c instanceof FormulaCondition) {
            }
        }

        int[] matchRowIndex = new int[0];
        if (condition != null) {
            IntList filteredArrayIndex = s == null ? null : IntList.asList(s);
            matchRowIndex = condition.evalTableData(data, filteredArrayIndex, calculator).toArray();
        }

        pcellValueMap.clear();
        return matchRowIndex;
    }

    /**
     * Walks up parent FCellElements, left before up at each level, for the one whose template
     * position equals cr, and returns its value. Example: if B3's left parent is A3 and its up
     * parent is B1, looking for B1 checks A3, then B1, and stops. A null value found at cr looks
     * like not found, so the search goes on.
     */
    private Object getColumnRowValueByParent(ColumnRow cr, NCellElement nce,
                                             Map pcellValueMap) {
        Object value = null;
        FCellElement leftd = (FCellElement) nce.left;
        if (leftd != null) {
            CellElement pce = leftd.nce.rce.ce;
            ColumnRow pca = new ColumnRow(pce.getColumn(), pce.getRow());
            pcellValueMap.put(pca, leftd.value);
            if (cr.equals(pca)) {
                value = leftd.value;
            }
        }

        FCellElement up = (FCellElement) nce.up;
        if (value == null && up != null) {
            CellElement pce = up.nce.rce.ce;
            ColumnRow pca = new ColumnRow(pce.getColumn(), pce.getRow());
            pcellValueMap.put(pca, up.value);

            if (cr.equals(pca)) {
                value = up.value;
            }
        }

        if (value == null && leftd != null) {
            value = getColumnRowValueByParent(cr, leftd.nce, pcellValueMap);
        }
        if (value == null && up != null) {
            value = getColumnRowValueByParent(cr, up.nce, pcellValueMap);
        }
        return value;
    }

    /**
     * 通过父格取得关联的所有dsName数据集的重复rowIndex数组
     */
    private int[] getRowIndexByParent(NCellElement nce, String dsName) {
        IntList list = new IntList();
        FCellElement leftd = (FCellElement) nce.left;
        if (leftd != null) {
            Object val = leftd.nce.rce.ce.getValue();
            if (val instanceof DSColumn
                    && ComparatorUtils.equals(((DSColumn) val).getDSName(), dsName)) {
                list.addAll(IntList.asList(leftd.matchRowIndexList));
            } else {
                list.addAll(IntList.asList(getRowIndexByParent(leftd.nce, dsName)));
            }
        }

        IntList listUp = new IntList();
        FCellElement up = (FCellElement) nce.up;
        if (up != null) {
            Object val = up.nce.rce.ce.getValue();
            if (val instanceof DSColumn
                    && ComparatorUtils.equals(((DSColumn) val).getDSName(), dsName)) {
                listUp.addAll(IntList.asList(up.matchRowIndexList));
            } else {
                listUp.addAll(IntList.asList(getRowIndexByParent(up.nce, dsName)));
            }
        }

        if (list.size() == 0) {
            return listUp.toArray();
        }
        if (listUp.size() == 0) {
            return list.toArray();
        }

        return IntList.mergeIntList(list, listUp).toArray();
    }

    /**
     * 不存在的数据索引
     */
    private Group createNullValue(boolean b) {
        if (b) {
            return new Group(new Integer(0), new int[0]);
        } else {
            return new Group(Primitive.NULL, new int[0]);
        }
    }

    /**
     * 根据<完全展开的格子>和<工作区域的属性设置>来调整展开后的格子
     */
    private void modifyEPlanarByWorkSheetAttr() {
        WorkSheetAttr attr = report.getWorkSheetAttr();
        if (attr == null) {
            return;
        }

        // Start and end are template indexes, checked against the template size, and the row mode
        // is used whenever the start row is valid. Each bound then maps to ePlanar: the first
        // expanded row from startRow and the last from endRow. Example: rowIndexList [0,1,1,1,2]
        // with template rows 1..1 gives rows 1..3.
        int prh = reportPlanar.height();
        int prw = reportPlanar.width();

        int startRow = attr.getStartRowIndex();
        int startCol = attr.getStartColumnIndex();

        if (startRow > -1 && startRow < prh) {
            int endRow = attr.getEndRowIndex();
            if (endRow < startRow) {
                endRow = startRow;
            } else if (endRow >= prh) {
                endRow = prh - 1;
            }


            for (int i = 0, size = rowIndexList.size(); i < size; i++) {
                if (rowIndexList.get(i) == startRow) {
                    startRow = i;
                    break;
                }
            }
            for (int i = rowIndexList.size() - 1; i >= 0; i--) {
                if (rowIndexList.get(i) == endRow) {
                    endRow = i;
                    break;
                }
            }

            z_rowModify(startRow, endRow, attr, colIndexList.toArray());

        } else if (startCol > -1 && startCol < prw) {
            int endCol = attr.getEndColumnIndex();
            if (endCol < startCol) {
                endCol = startCol;
            } else if (endCol >= prw) {
                endCol = prw - 1;
            }

            for (int i = 0, size = colIndexList.size(); i < size; i++) {
                if (colIndexList.get(i) == startCol) {
                    startCol = i;
                    break;
                }
            }
            for (int i = colIndexList.size() - 1; i >= 0; i--) {
                if (colIndexList.get(i) == endCol) {
                    endCol = i;
                    break;
                }
            }

            z_colModify(startCol, endCol, attr, rowIndexList.toArray());
        }

        // 修正所有FCellElement的span
        for (int i = 0, size = ePlanar.height(); i < size; i++) {
            PlanarElementList row = ePlanar.rowHeaderList.
                    get(i).elementList;
            for (int j = 0, col = row.size(); j < col; j++) {
                PlanarElement pe = row.get(j);
                z_modifySpan(pe);
            }
        }
    }

    /**
     * 根据指向FCellElement的Span修正它的rowSpan和colSpan
     */
    private void z_modifySpan(PlanarElement pe) {
        // Scans rightward, row by row from the cell's position, over Spans that point at fce,
        // remembering the last one. The scan stops at the first row whose starting column is not
        // part of the cell. The last Span gives the bottom-right corner: one at (row+2, col+1)
        // means rowSpan 3 and colSpan 2. With no Span the cell becomes 1x1.
        Object val = pe.val;
        if (val instanceof FCellElement) {
            FCellElement fce = (FCellElement) val;

            int cc = pe.getCol();
            int rr = pe.getRow();

            PlanarElement lc = null;
            // 行
            for (int i = rr, size = ePlanar.height(); i < size; i++) {
                PlanarElementList row = ePlanar.rowHeaderList.
                        get(i).elementList;

                boolean stop = false;

                // 从起始列向右找属于该格的Span
                for (int j = cc; ; j++) {
                    if (i == rr && j == cc) {
                        continue;
                    }

                    PlanarElement rp = row.getElementByColumn(j);
                    if (rp != null && rp.val instanceof Span) {
                        Span sp = (Span) rp.val;
                        if (sp.obj == fce) {
                            lc = rp;
                            continue;
                        }
                    }

                    // 本行的起始列已不属于该格时结束
                    stop = j == cc;
                    break;
                }

                if (stop) {
                    break;
                }
            }

            // 为null的话. 则不展开. span设为1
            if (lc == null) {
                fce.rowSpan = 1;
                fce.colSpan = 1;
                return;
            }

            int ppv = lc.getRow() - pe.getRow() + 1;
            int pph = lc.getCol() - pe.getCol() + 1;

            // span设置
            fce.rowSpan = ppv;
            fce.colSpan = pph;
        }
    }

    /**
     * Splits rows startRow..endRow into sections placed side by side in new columns. With maxCount
     * set, each section has maxCount rows. Otherwise getCount sets the number of sections, and the
     * rows per section are rounded up. colIndexList then repeats the column mapping once per extra
     * section. Rows outside the area are copied into every section when listed in getRowsToCopy,
     * or merged across the extra columns otherwise.
     */
    private void z_rowModify(int startRow, int endRow, WorkSheetAttr attr, int[] colNumber) {
        int splitCount = endRow - startRow + 1;
        int maxCount = attr.getMaxCount();
        int col_size = attr.getCount();

        // 分割需要更改的行
        if (maxCount > -1) {
            col_size = 1;
            int remainRowCount = splitCount;
            // Example: 7 rows with maxCount 3. The first cut moves 3 rows beside the first
            // section, leaving 4. The next cut moves the last row and z_cutRow pads that section
            // to 3, so col_size ends at 3.
            while (remainRowCount > 2 * maxCount) {
                z_cutRow(startRow + maxCount, maxCount, startRow, maxCount, colNumber.length);
                remainRowCount -= maxCount;
                col_size++;
            }
            if (remainRowCount > maxCount) {
                z_cutRow(startRow + maxCount, remainRowCount - maxCount, startRow, maxCount, colNumber.length);
                remainRowCount = maxCount;
                col_size++;
            }
            // Reached only when the area had fewer than maxCount rows. It is padded with valueless
            // copies of its last row's cells, each new row mapped to the last rowIndexList entry.
            if (remainRowCount < maxCount) {
                int rn = rowIndexList.get(rowIndexList.size() - 1);
                PlanarElementList parentList = ePlanar.rowHeaderList.get(endRow).elementList;

                for (int i = remainRowCount; i < maxCount; i++) {
                    for (int k = 0, lth = parentList.size(); k < lth; k++) {
                        PlanarElement pe = parentList.get(k);
                        if (pe.val instanceof FCellElement) {
                            FCellElement val_ = copyFceAttr((FCellElement) pe.val);
                            Planar.setSpanCellElement(ePlanar, startRow + i, pe.getCol(), val_);
                        }
                    }
                    rowIndexList.add(rn);
                }
            }
            endRow = startRow + maxCount - 1;
        } else if (col_size > -1) {
            // Example: 10 rows in 3 sections gives cutRow = 10/3 = 3, rounded up to 4. One cut
            // moves 4 rows, and the final cut moves 10 - 2*4 = 2 rows padded to 4. Fewer rows than
            // sections returns early, before any remapping.
            int cutRow = splitCount / col_size;
            if (cutRow == 0) {
                // 不需要分割
                return;
            }
            if (splitCount % col_size != 0) {
                cutRow++;
            }
            for (int i = 0; i < col_size - 2; i++) {
                z_cutRow(startRow + cutRow, cutRow, startRow, cutRow, colNumber.length);
            }
            z_cutRow(startRow + cutRow, splitCount - (col_size - 1) * cutRow, startRow, cutRow, colNumber.length);
            endRow = startRow + cutRow - 1;
        }

        // 为了放更多的列
        for (int i = 0; i < col_size - 1; i++) {
            colIndexList.addAll(IntList.asList(colNumber));
        }

        // 保留需要复制的行
        if (col_size > 1) {
            // getRowsToCopy lists 1-based template rows, hence the +1 on the mapped row.
            IntList rowsToCopy = IntList.toIntListDecimal(attr.getRowsToCopy(), ',');
            IntList copyNum = new IntList();
            for (int i = 0, lth = rowIndexList.size(); i < lth; i++) {
                if ((i < startRow || i > endRow) && rowsToCopy.contain(rowIndexList.get(i) + 1)) {
                    copyNum.add(i);
                }
            }
            for (int i = 0, lth = copyNum.size(); i < lth; i++) {
                z_copyRow(copyNum.get(i), colNumber.length, col_size - 1);
            }
            for (int i = 0, lth = rowIndexList.size(); i < lth; i++) {
                if ((i < startRow || i > endRow) && !copyNum.contain(i)) {
                    z_mergeRow(i, colNumber.length, col_size - 1);
                }
            }
        }
    }

    /**
     * Column counterpart of z_rowModify. Column sections are stacked as new row blocks below, and
     * rowIndexList repeats the row mapping once per extra section. Columns outside the area are
     * copied when listed in getColumnsToCopy, or merged down otherwise.
     */
    private void z_colModify(int startCol, int endCol, WorkSheetAttr attr, int[] rowNumber) {
        int splitCount = endCol - startCol + 1;
        int maxCount = attr.getMaxCount();
        int row_size = attr.getCount();

        // 分割需要更改的列
        if (maxCount > -1) {
            row_size = 1;
            int remainColCount = splitCount;
            while (remainColCount > 2 * maxCount) {
                z_cutCol(startCol + maxCount, maxCount, startCol, maxCount, rowNumber.length);
                remainColCount -= maxCount;
                row_size++;
            }
            if (remainColCount > maxCount) {
                z_cutCol(startCol + maxCount, remainColCount - maxCount, startCol, maxCount, rowNumber.length);
                remainColCount = maxCount;
                row_size++;
            }
            if (remainColCount < maxCount) {
                int cn = colIndexList.get(colIndexList.size() - 1);
                Object parents[] = new Object[ePlanar.height()];
                for (int i = 0, ph = ePlanar.height(); i < ph; i++) {
                    parents[i] = ePlanar.get(i, endCol);
                }

                for (int i = remainColCount; i < maxCount; i++) {
                    for (int k = 0; k < parents.length; k++) {
                        if (!(parents[k] instanceof PlanarElement)) {
                            continue;
                        }
                        PlanarElement pe = (PlanarElement) parents[k];
                        if (pe.val instanceof FCellElement) {
                            FCellElement val_ = copyFceAttr((FCellElement) pe.val);
                            Planar.setSpanCellElement(ePlanar, pe.getRow(), startCol + i, val_);
                        }
                    }
                    colIndexList.add(cn);
                }
            }
            endCol = startCol + maxCount - 1;
        } else if (row_size > -1) {
            int cutCol = splitCount / row_size;

            if (cutCol == 0) {
                // 不需要分割
                return;
            }
            if (splitCount % row_size != 0) {
                cutCol++;
            }
            for (int i = 0; i < row_size - 2; i++) {
                z_cutCol(startCol + cutCol, cutCol, startCol, cutCol, rowNumber.length);
            }
            z_cutCol(startCol + cutCol, splitCount - (row_size - 1) * cutCol, startCol, cutCol, rowNumber.length);
            endCol = startCol + cutCol - 1;
        }

        // 为了放更多的行
        for (int i = 0; i < row_size - 1; i++) {
            rowIndexList.addAll(IntList.asList(rowNumber));
        }

        // 保留需要复制的列
        if (row_size > 1) {
            IntList columnsToCopy = IntList.toIntListDecimal(attr.getColumnsToCopy(), ',');
            IntList copyNum = new IntList();
            for (int i = 0, lth = colIndexList.size(); i < lth; i++) {
                if ((i < startCol || i > endCol) && columnsToCopy.contain(colIndexList.get(i) + 1)) {
                    copyNum.add(i);
                }
            }
            for (int i = 0, lth = copyNum.size(); i < lth; i++) {
                z_copyCol(copyNum.get(i), rowNumber.length, row_size - 1);
            }

            for (int i = 0, pw = ePlanar.width(); i < pw; i++) {
                if ((i < startCol || i > endCol) && !copyNum.contain(i)) {
                    z_mergeCol(i, rowNumber.length, row_size - 1);
                }
            }
        }
    }

    /**
     * 设置工作区域. 从某行开始. 切割一定的行数.
     * 
     * @param startRow
     *                需要切割的起始行
     * @param cutRow
     *                需要切割的行数
     * @param insertRow
     *                切割后的位置
     * @param fillRow
     *                补齐该区域的行数
     * @param col_size
     *                每个区域的列数
     */
    private void z_cutRow(int startRow, int cutRow, int insertRow, int fillRow, int col_size) {
        // New columns are appended at the current width. Each moved element keeps its column
        // offset shifted by that width, so the section sits right of everything. Example: with
        // width 5, a moved element from column 1 lands in column 6. Removing at startRow
        // repeatedly takes consecutive rows, since each removal pulls the next one up, and they
        // are re-homed onto rows insertRow, insertRow+1, and so on.
        int insertViewPortRow = ePlanar.width();
        // 增加视图
        ePlanar.colHeaderList.addHeaders(insertViewPortRow, col_size);
        List removeHeaderList = new ArrayList();
        for (int i = 0; i < cutRow; i++) {
            removeHeaderList.add(ePlanar.rowHeaderList.remove(startRow));
            rowIndexList.remove(startRow);
        }
        PlanarHeader head = null;
        PlanarElementList pel = null;
        for (int i = 0, size = removeHeaderList.size(); i < size; i++) {
            head = ePlanar.rowHeaderList.get(insertRow + i);
            pel = ((PlanarHeader) removeHeaderList.get(i)).elementList;
            for (int j = 0, col = pel.size(); j < col; j++) {
                PlanarElement pe = pel.get(j);
                pe.row = head;
                // 内嵌格视图处理
                pe.col = ePlanar.colHeaderList.get(pe.col.idx + insertViewPortRow);
                head.elementList.add(pe);
            }
        }
        // 补齐行
        if (pel != null && cutRow < fillRow) {
            for (int i = cutRow; i < fillRow; i++) {
                head = ePlanar.rowHeaderList.get(insertRow + i);
                for (int j = 0, col = pel.size(); j < col; j++) {
                    PlanarElement pe = pel.get(j);
                    if (pe.val instanceof FCellElement) {
                        FCellElement val_ = copyFceAttr((FCellElement) pe.val);
                        Planar.setSpanCellElement(ePlanar, head.idx, pe.getCol(), val_);
                    }
                }
            }
        }
    }

    /**
     * Duplicates each FCellElement of the row, with its value, into every extra section, sp_rt_col
     * columns further right per section. The loop reads a snapshot of the row, so entries added
     * while placing copies are not revisited.
     */
    private void z_copyRow(int rowIndex, int sp_rt_col, int copyRow) {
        PlanarElementList l = ePlanar.rowHeaderList.get(rowIndex).elementList;
        List list = new ArrayList();
        list.addAll(l.list);
        for (int i = 1; i <= copyRow; i++) {
            for (int j = 0, col = list.size(); j < col; j++) {
                PlanarElement pe = (PlanarElement) list.get(j);
                if (pe.val instanceof FCellElement) {
                    int col_ = pe.getCol() + sp_rt_col * i;
                    FCellElement val_ = copyFceAttr((FCellElement) pe.val);
                    val_.value = ((FCellElement) pe.val).value;
                    Planar.setSpanCellElement(ePlanar, rowIndex, col_, val_);
                }
            }
        }
    }

    /**
     * Stretches the entry at the row's last original column, sp_rt_col - 1, over all extra section
     * columns by filling them with Spans to its cell. Example: 4 columns and 2 extra sections fill
     * columns 4..11.
     */
    private void z_mergeRow(int rowIndex, int sp_rt_col, int copyRow) {
        PlanarElementList l = ePlanar.rowHeaderList.get(rowIndex).elementList;
        PlanarElement rp = l.getElementByColumn(sp_rt_col - 1);
        if (rp != null) {
            SpanCellElement sce = null;
            if (rp.val instanceof Span) {
                sce = ((Span) rp.val).obj;
            } else if (rp.val instanceof FCellElement) {
                sce = (FCellElement) rp.val;
            }
            if (sce != null) {
                for (int i = sp_rt_col; i < sp_rt_col * (copyRow + 1); i++) {
                    Span sp = new Span(sce);
                    ePlanar.set(rowIndex, i, sp, true);
                }
            }
        }
    }

    /**
     * 设置工作区域. 从某列开始. 切割一定的列数.
     * 
     * @param startCol
     *                需要切割的起始列
     * @param cutCol
     *                需要切割的列数
     * @param insertCol
     *                切割后的位置
     * @param fillCol
     *                补齐该区域的列数(未使用)
     * @param row_size
     *                每个区域的行数
     */
    private void z_cutCol(int startCol, int cutCol, int insertCol, int fillCol, int row_size) {

        // New rows are appended at the current height. Entries in the moved columns are taken out
        // of every row, and each FCellElement among them is placed again at row + old height and
        // column - startCol + insertCol. Span entries are removed but not placed again. The moved
        // columns are then dropped from colHeaderList and colIndexList.
        int insertViewPortCol = ePlanar.height();
        // 增加视图
        ePlanar.rowHeaderList.addHeaders(insertViewPortCol, row_size);

        List spanList = new ArrayList();
        List endList = new ArrayList();
        for (int i = 0, size = ePlanar.height(); i < size; i++) {
            PlanarElementList elementList = ePlanar.rowHeaderList.get(i).elementList;
            for (int j = 0; j < elementList.size(); j++) {
                PlanarElement pe = elementList.get(j);
                if (pe.getCol() >= startCol && pe.getCol() < startCol + cutCol - 1) { // 小于结束列
                    spanList.add(elementList.remove(j));
                    // j-- keeps the index on the element that slid into the removed slot.
                    j--;
                } else if (pe.getCol() == startCol + cutCol - 1) { // 等于结束列
                    endList.add(pe);
                    spanList.add(elementList.remove(j));
                    j--;
                }
            }
        }

        PlanarElement pe = null;
        FCellElement fce = null;
        for (int i = 0, lt = spanList.size(); i < lt; i++) {
            pe = (PlanarElement) spanList.get(i);

            if (pe.val instanceof FCellElement) {
                fce = (FCellElement) pe.val;

                int rr = pe.getRow();
                int cc = pe.getCol();
                Planar.setSpanCellElement(ePlanar, rr + insertViewPortCol, cc - startCol + insertCol, fce);
            }
        }


        for (int i = 0; i < cutCol; i++) {
            ePlanar.colHeaderList.remove(startCol);
            colIndexList.remove(startCol);
        }
    }

    /**
     * Collects the column's entries first, then copies each FCellElement with its value into every
     * extra section, sp_rt_row rows further down per section.
     */
    private void z_copyCol(int colIndex, int sp_rt_row, int copyCol) {

        List parentColList = new ArrayList();
        for (int i = 0, stop = ePlanar.height(); i < stop; i++) {
            PlanarElement rp = ePlanar.getElement(i, colIndex);
            if (rp != null) {
                parentColList.add(rp);
            }
        }

        for (int i = 1; i <= copyCol; i++) {
            for (int j = 0, plen = parentColList.size(); j < plen; j++) {
                PlanarElement pe = (PlanarElement) parentColList.get(j);
                if (pe.val instanceof FCellElement) {
                    int row_ = pe.getRow() + sp_rt_row * i;
                    FCellElement val_ = copyFceAttr((FCellElement) pe.val);
                    val_.value = ((FCellElement) pe.val).value;

                    Planar.setSpanCellElement(ePlanar, row_, colIndex, val_);
                }
            }
        }
    }

    /**
     * New FCellElement on the same NCellElement with the same spans. Value, index, matched rows
     * and son map are not copied, which gives a blank cell of the right size.
     */
    private FCellElement copyFceAttr(FCellElement old) {
        FCellElement val_ = new FCellElement(old.nce);
        val_.rowSpan = old.rowSpan;
        val_.colSpan = old.colSpan;
        return val_;
    }

    /**
     * Takes the column's entry in the last original row, sp_rt_row - 1, and fills the same column
     * in every extra section row with Spans to its cell, so the column runs down as one merged
     * cell.
     */
    private void z_mergeCol(int colIndex, int sp_rt_row, int copyCol) {
        PlanarElementList l = ePlanar.rowHeaderList.get(sp_rt_row - 1).elementList;
        PlanarElement rp = l.getElementByColumn(colIndex);
        if (rp != null) {
            SpanCellElement sce = null;
            if (rp.val instanceof Span) {
                sce = ((Span) rp.val).obj;
            } else if (rp.val instanceof FCellElement) {
                sce = (FCellElement) rp.val;
            }
            if (sce != null) {
                for (int i = sp_rt_row; i < sp_rt_row * (copyCol + 1); i++) {
                    Span span = new Span(sce);
                    ePlanar.set(i, colIndex, span, true);
                }
            }
        }
    }

    /**
     * Sits in front of the calculator's original name space. The parent is asked first, and only a
     * null answer is tried against the cell-name patterns. Those patterns are built from a run of
     * non-digit word characters followed by digits, such as B12, with $ or & prefixes, a :range,
     * or a [...] location with an optional {...}. Anything still unresolved goes to
     * DefaultNameSpace.
     */
    private static class LinNameSpace extends AbstractNameSpace {
        private NameSpace parent;
        Planar oPlanar, ePlanar;

        private LinNameSpace(Planar oPlanar, Planar ePlanar, NameSpace parent) {
            this.oPlanar = oPlanar;
            this.ePlanar = ePlanar;
            this.parent = parent;
        }

        public Object getVariable(String name, Calculator calculator) {
            Object resolveResult = null;

            if (parent != null) {
                resolveResult = parent.getVariable(name, calculator);
            }
            if (resolveResult == null) {
                resolveResult = resolveResult(name, calculator);
            }
            return resolveResult;
        }

        private Object resolveResult(String name, Calculator calculator) {
            Object o = null;
            if (name.matches("\\$[\\w&&\\D]+\\d+")) { // 列行索相值
                o = SheetHelper.parseValue(calculator, name, ePlanar);
            } else if (name.matches("\\&[\\w&&\\D]+\\d+")) { // 列行索址格
                o = SheetHelper.parseAddress(calculator, name, ePlanar);
            } else if (name.matches("[\\w&&\\D]+\\d+(:[\\w&&\\D]+\\d+)?")) { // 列行索相区域
                o = SheetHelper.parseArea(calculator, name, oPlanar, ePlanar);
            } else if (name.matches("[\\w&&\\D]+\\d+" + "\\[" + 
                    "([\\w&&\\D]+\\d+(:[+-]?\\d+)?(,[\\w&&\\D]+\\d+(:[+-]?\\d+)?)*|`0)?" + // 列
                    "(;([\\w&&\\D]+\\d+(:[+-]?\\d+)?(,[\\w&&\\D]+\\d+(:[+-]?\\d+)?)*|`0)?)?" + // 行
                    "\\]" + "(\\{.*\\})?")) { // 关联格处理
                o = SheetHelper.parseLocation(calculator, name, oPlanar, ePlanar);
            }
            if (o == null) {
                o = DefaultNameSpace.getInstance().getVariable(name, calculator);
            }

            return o;
        }
    }

    // 父格对应的数据集名和匹配行
    private static class Source {

        String dsName;
        int[] sourceIntArray;

        Source(String dsName, int[] sourceIntArray) {
            this.dsName = dsName;
            this.sourceIntArray = sourceIntArray;
        }

    }

    /**
     * Compares the ObjectComparable sort keys with the DSColumn's comparator, or
     * ComparatorUtils.compare when there is none. Order 1 keeps that result and any other order
     * negates it, so keys 3 and 5 compare negative under order 1 and positive otherwise. Arguments
     * that are not ObjectComparable compare as equal.
     */
    private static class ObjectComparableComparator implements Comparator {

        private int order = 1;

        private Comparator comparator = null;

        public ObjectComparableComparator(int order, Comparator c) {
            this.order = order;
            this.comparator = c;
        }

        public int compare(Object o1, Object o2) {
            if (o1 instanceof ObjectComparable && o2 instanceof ObjectComparable) {
                ObjectComparable oc1 = (ObjectComparable) o1;
                ObjectComparable oc2 = (ObjectComparable) o2;

                int i;
                if (comparator == null) {
                    i = ComparatorUtils.compare(oc1.comparable, oc2.comparable);
                } else {
                    i = comparator.compare(oc1.comparable, oc2.comparable);
                }
                // 升降是通过取反实现的
                if (order == 1) {
                    return i;
                } else {
                    return 0 - i;
                }
            }
            return 0;
        }
    }

    /**
     * Pairs a group with its sort key, so sorting the keys carries the groups along.
     */
    private static class ObjectComparable {

        private Group group;
        private Object comparable;

        public ObjectComparable(Group group, Object comparable) {
            this.group = group;
            this.comparable = comparable;
        }
    }

}
