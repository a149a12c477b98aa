/*
 * Wraps a WorkSheet together with two Planar grids so that rows or columns of expanded data can be
 * appended to, or deleted from, an already executed sheet, while the other Report calls are
 * forwarded unchanged to the wrapped sheet. appendData and deleteData edit the run-time element
 * graph held in ePlanar (FCellElement, NCellElement and RCellElement links plus span markers).
 * rebuildOWorkSheet then clears the sheet's cells and refills them from ePlanar, remapping formula
 * coordinates from the oPlanar layout to the ePlanar layout through replaceFormulaContent.
 * submitBuildInSQL later reads the rebuilt sheet, including the "DEL" marks that deletion leaves,
 * to build the rows sent to a table. The constructor runs one rebuild, so the sheet matches
 * ePlanar before any append or delete.
 */
package com.fr.report.core;

import antlr.Token;
import antlr.TokenStreamException;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.core.DataUtils;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportGUIAttr;
import com.fr.report.ReportHF;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellWriteAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.NameSpace;
import com.fr.report.script.core.parser.FRLexer;
import com.fr.report.script.core.parser.FRParserTokenTypes;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ValueVerifier;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * 扩展 WorkSheet ，支持对运行时的 WorkSheet 追加和删除数据。
 */
public class ExWorkSheet implements Report {

    /**
     * The sheet callers see through the Report methods; rebuildOWorkSheet empties and refills its
     * cells after every append or delete, so a cell put in by other means survives a rebuild only
     * if ePlanar holds it too.
     */
    private WorkSheet oWorkSheet; //code worksheet.
    /**
     * Passed to SheetHelper to translate coordinates into run-time ones, and read in
     * submitBuildInSQL to find the run elements of a ColumnRow; no method here writes to it
     * directly.
     */
    private Planar oPlanar;       //code worksheet对应的planar.
    /**
     * The code reads its grid cells as FCellElement, Span, SpanCellElement or plain CellElement
     * objects; appendData and deleteData change it and rebuildOWorkSheet copies it into
     * oWorkSheet.
     */
    private Planar ePlanar;       //run worksheet对应的planar.

    /**
     * 测试程序.
     */
    public static void main(String[] args) {
        // Loads a template from a file, collects its parameters, executes it and runs
        // replaceFormula on the first sheet of the result; the cast assumes that sheet is an
        // ExWorkSheet.
        try {
            FRCoreContext.getFRCoreContext().setRealPath("C:\\FineReport5.2\\WebReport\\WEB-INF");
            Report report = new TemplateImporter(new File("d:/wb.cpt")).generateReport();
            report.getParameters();
            ((ExWorkSheet) ((WorkBook) report.execute()).getReport(0)).replaceFormula();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the VM with status 1 after either outcome; any failure has already been printed.
        System.exit(1);
    }

    /**
     * The fields are set first because both calls below read them: refreshValueVerifier maps
     * coordinates through oPlanar and ePlanar, and rebuildOWorkSheet copies ePlanar into
     * oWorkSheet.
     */
    public ExWorkSheet(WorkSheet oWorkSheet, Planar oPlanar, Planar ePlanar) {
        this.oWorkSheet = oWorkSheet;
        this.oPlanar = oPlanar;
        this.ePlanar = ePlanar;
        // Verifier expressions are rewritten before the first rebuild, with no cell as context.
        // Only a sheet with submitters keeps this run-time sheet; any other keeps its verifiers.
        if (oWorkSheet.getReportWriteAttr().getSubmiterCount() > 0) refreshValueVerifier();//worksheet更新ValueVerifier
        // Replaces the sheet's cells with the run-time layout, so getCellElement and the other
        // getters already see ePlanar's cells before the first append or delete.
        rebuildOWorkSheet();
    }

    //替换ValueVerifier表达式中的单元格坐标
    private void refreshValueVerifier() {
        // The rewritten text replaces each verifier's stored expression, and a null cell is handed
        // to SheetHelper as the context; the constructor calls this once.
        ReportWriteAttr reportWriteAttr = oWorkSheet.getReportWriteAttr();
        int vvCount = reportWriteAttr.getValueVerifierCount();
        for (int i = 0; i < vvCount; i++) {
            ValueVerifier vv = reportWriteAttr.getValueVerifier(i);
            vv.setExpression(replaceFormulaContent(vv.getExpression(), null));
        }
    }

    //待计算的单元格公式里面包含的单元格坐标是原始模板里的坐标，如果设计有扩展/缩进单元格，且公式或公式引用了这些单元格，需要对
    //这样的公式里面的坐标做相应的调整，否则计算的值会出错。
    private void replaceFormula() {
        // For each cell whose value is a Formula, both the cell and its formula are cloned and
        // only the clones are changed.
        Iterator ite = oWorkSheet.cellIterator();
        while (ite.hasNext()) {
            CellElement ce = (CellElement) ite.next();
            if (ce.getValue() instanceof Formula) {
                try {
                    CellElement clone = (CellElement) ce.clone();
                    Formula formula = (Formula) ((Formula) clone.getValue()).clone();
                    // substring(1) drops the first character of the formula content before
                    // mapping; the cloned cell is the context cell.
                    formula.setContent(replaceFormulaContent(formula.getContent().substring(1), clone));
                    clone.setValue(formula);
                } catch (CloneNotSupportedException e) {
                    // A clone failure is logged and that cell is skipped; the walk goes on with
                    // the next cell.
                    FRCoreContext.log(e);
                }
            }
        }
    }

    //计算 oplanar -> eplanar 的公式替换坐标
    private String replaceFormulaContent(String content, CellElement ce) {
        // Null or empty content yields an empty string at once, without running the lexer.
        if (content == null || content.length() == 0) {
            return "";
        }
        // Only COLUMNROW and HIBERARCHY tokens are kept; all text between them is copied through
        // unchanged below.
        StringReader sr = new StringReader(content);
        FRLexer lexer = new FRLexer(sr);
        List tokenList = new ArrayList();
        try {
            Token token;
            // Lexing stops at a null token or a token with null text; a TokenStreamException is
            // logged and the tokens found so far are still used, so the text is rewritten only up
            // to the error.
            while ((token = lexer.nextToken()) != null && token.getText() != null) {
                switch (token.getType()) {
                    case FRParserTokenTypes.COLUMNROW:
                    case FRParserTokenTypes.HIBERARCHY: //区域坐标或单元格坐标
                        tokenList.add(token);
                        break;
                }
            }
        } catch (TokenStreamException e) {
            FRCoreContext.log(e);
        }
        // oldIndex is the zero-based end of the previous token. For a token with 1-based lexer
        // column n and text t, content from oldIndex up to n-2 is copied, then the mapped token,
        // and oldIndex becomes n-1+t.length(). Example: content "SUM(A3)" with token "A3" at
        // column 5 copies "SUM(" (indexes 0..3), appends the mapping of A3, sets oldIndex to 6,
        // and the tail ")" is copied after the loop.
        StringBuffer resultContent = new StringBuffer();
        int oldIndex = 0;
        int size = tokenList.size();
        for (int i = 0; i < size; i++) {
            Token token = (Token) tokenList.get(i);
            // Positions come from getColumn alone, so these offsets match the string only while
            // the content sits on one line.
            int newIndex = token.getColumn();
            resultContent.append(content.substring(oldIndex, newIndex - 1));
            String text = token.getText();
            // Plain cell or range: word characters that are not digits, then digits, optionally
            // ":" and a second such reference, e.g. a3 or a3:b4.
            if (text.matches("[\\w&&\\D]+\\d+(:[\\w&&\\D]+\\d+)?")) {      //a3 或 a3:b4
                // SheetHelper.replaceArea returns an array; List.toString gives "[x, y]" and the
                // brackets are stripped, so two results p and q are written as "p, q" and a single
                // result appears alone.
                List list = Arrays.asList(SheetHelper.replaceArea(text, ce, oPlanar, ePlanar));
                String s = list.toString();
                resultContent.append(s.substring(1, s.length() - 1));
            } else if (text.matches("[\\w&&\\D]+\\d+\\[([\\w&&\\D]+\\d+(:[+-]?\\d+)?(,[\\w&&\\D]+\\d+(:[+-]?\\d+)?)*|`0)?(;([\\w&&\\D]+\\d+(:[+-]?\\d+)?(,[\\w&&\\D]+\\d+(:[+-]?\\d+)?)*|`0)?)?\\](\\{.*\\})?")) {  //a3[] 或 a3[c3:2, A4:5, a6{a*4}]
                // Matched a cell followed by a bracketed location list (cells with optional signed
                // offsets, or `0, in up to two ";"-separated groups) and an optional braced part,
                // e.g. a3[] or a3[c3:2,a4:5]; SheetHelper.replaceLocation maps it and the result
                // is joined the same way.
                List list = Arrays.asList(SheetHelper.replaceLocation(text, ce, oPlanar, ePlanar));
                String s = list.toString();
                resultContent.append(s.substring(1, s.length() - 1));
            } else {
                // A reference token matching neither pattern is copied exactly as lexed.
                resultContent.append(text);
            }
            oldIndex = newIndex + text.length() - 1;
        }
        // Copies whatever follows the last token; with no tokens this is the whole content,
        // unchanged.
        resultContent.append(content.substring(oldIndex));
        return resultContent.toString();
    }

    public void appendData(ColumnRow cl) throws FormException {
        // Appends one more copy of the expanded block at cl: the element there must allow
        // appending, its descendants are gathered, rows or columns are inserted after the block,
        // the copies are linked into the parent graph and the sheet is rebuilt. Each FormException
        // below is thrown before ePlanar is changed.
        int col = cl.getColumn();
        int row = cl.getRow();
        // Coordinates at or past ePlanar's height or width are refused before the grid is read.
        if (row >= ePlanar.height() || col >= ePlanar.width()) {
            throw new FormException(cl + " out of WorkSheet.");
        }
        FCellElement fce = null;
        // A Span marks a cell covered by a merged element and its obj is taken as the owning
        // FCellElement, so any position inside a merged area resolves to the same element; any
        // other value, including null, leaves fce null and throws below.
        Object obj = ePlanar.get(row, col);
        if (obj instanceof FCellElement) {
            fce = (FCellElement) obj;
        } else if (obj instanceof Span) {
            fce = (FCellElement) ((Span) obj).obj;
        }
        if (fce == null) {
            throw new FormException(cl + " not exist in WorkSheet.");
        }

        List sbl = new ArrayList(); //和下面的fceList是一一对应的，用来存放source box
        List tbl = new ArrayList(); //和下面的fceList是一一对应的，用来存放target box
        List fceList = new ArrayList();
        // The write attribute is read from fce.nce.rce.ce, the same object whose position supplies
        // the source boxes below, not from fce.ce.
        CellWriteAttr cellWriteAttr = fce.nce.rce.ce.getCellWriteAttr();
        if (cellWriteAttr == null || cellWriteAttr.getAppendType() == CellWriteAttr.APPEND_FALSE) {
            throw new FormException(cl + " is not a cell that can do append.");
        }
        // The three lists grow in lockstep: entry i of sbl and tbl is the {column, row,
        // columnSpan, rowSpan} box of fceList entry i, sbl taken from nce.rce.ce and tbl from the
        // element's own ce. With any other permitted append type the element at cl is not copied,
        // only its descendants.
        if (cellWriteAttr.getAppendType() == CellWriteAttr.APPEND_CURRENT) { //该模板元素可以扩展，收集该单元格
            fceList.add(fce);
            sbl.add(new int[]{fce.nce.rce.ce.getColumn(), fce.nce.rce.ce.getRow(),
                    fce.nce.rce.ce.getColumnSpan(), fce.nce.rce.ce.getRowSpan()});
            tbl.add(new int[]{fce.ce.getColumn(), fce.ce.getRow(),
                    fce.ce.getColumnSpan(), fce.ce.getRowSpan()});
        }
        //收集该cellElement所有子孙cellElement
        collectFceSonColumnRow(fce, sbl, tbl, fceList);
        // Nothing to copy: the element did not add itself and has no descendants.
        if (tbl.size() == 0) {
            throw new FormException("No element needs appending when do append at " + cl);
        }

        // [rowStart, rowEnd, colStart, colEnd]
        int[] targetColRow = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE};
        // The MAX_VALUE/MIN_VALUE sentinels let the first box set every bound; the clone gives the
        // source bounds their own array, since one shared array would mix source and target
        // bounds.
        int[] sourceColRow = targetColRow.clone();
        int len = tbl.size();
        // Bounds are inclusive: box {3, 5, 1, 2} (column 3, row 5, one column, two rows) covers
        // rows 5..6 and column 3. Target boxes {2, 5, 1, 1} and {3, 5, 1, 2} give rows 5..6 and
        // columns 2..3.
        for (int i = 0; i < len; i++) {
            int[] box = (int[]) tbl.get(i);
            targetColRow[0] = Math.min(targetColRow[0], box[1]); //record rowStart
            targetColRow[1] = Math.max(targetColRow[1], box[1] + box[3] - 1); //record rowEnd
            targetColRow[2] = Math.min(targetColRow[2], box[0]); //record colStart
            targetColRow[3] = Math.max(targetColRow[3], box[0] + box[2] - 1); //record colEnd

            box = (int[]) sbl.get(i);
            sourceColRow[0] = Math.min(sourceColRow[0], box[1]); //record rowStart
            sourceColRow[1] = Math.max(sourceColRow[1], box[1] + box[3] - 1); //record rowEnd
            sourceColRow[2] = Math.min(sourceColRow[2], box[0]); //record colStart
            sourceColRow[3] = Math.max(sourceColRow[3], box[0] + box[2] - 1); //record colEnd
        }
        // Direction 0 inserts rows below the block and keeps each element's current column;
        // direction 1 inserts columns to its right and keeps each current row; any other direction
        // inserts nothing, yet the sheet is still rebuilt below.
        switch (fce.ce.getCellExpandAttr().getDirection()) {
            case 0:
                int[] newCols = new int[tbl.size()];
                int l = newCols.length;
                for (int i = 0; i < l; i++) {
                    newCols[i] = ((int[]) tbl.get(i))[0];
                }
                appendTopToBottom(sbl, sourceColRow, targetColRow, fceList, newCols);
                break;
            case 1:
                int[] newRows = new int[tbl.size()];
                int c = 0;
                int size = newRows.length;
                for (; c < size; c++) {
                    newRows[c] = ((int[]) tbl.get(c))[1];
                }
                appendLeftToRight(sbl, sourceColRow, targetColRow, fceList, newRows);
                break;
            default:
                break;
        }
        // Copies the changed ePlanar back into oWorkSheet and remaps formulas for the new
        // positions.
        rebuildOWorkSheet();
    }

    public void deleteData(ColumnRow cl) throws FormException {
        // Marks the element at cl and all its descendants deleted, using the same position checks
        // as appendData; nothing is removed from ePlanar, the rebuild only tags those cells with
        // the "DEL" attribute that submitBuildInSQL reads.
        int col = cl.getColumn();
        int row = cl.getRow();
        if (row >= ePlanar.height() || col >= ePlanar.width()) {
            throw new FormException(cl + " out of WorkSheet.");
        }
        FCellElement fce = null;
        Object obj = ePlanar.get(row, col);
        if (obj instanceof FCellElement) {
            fce = (FCellElement) obj;
        } else if (obj instanceof Span) {
            fce = (FCellElement) ((Span) obj).obj;
        }
        if (fce == null) {
            throw new FormException(cl + " not exist in WorkSheet.");
        }

        CellWriteAttr cellWriteAttr = fce.nce.rce.ce.getCellWriteAttr();
        // A missing write attribute or a delete type of 0 refuses the deletion.
        if (cellWriteAttr == null || (cellWriteAttr.getDeleteType() == 0)) {
            throw new FormException(cl + " is not a cell that can do delete.");
        }
        fce.deleted = true;
        // Recurses through sonColumnRowNCEMap so every run element hanging below this one is
        // marked as well.
        deleteAllSonFce(fce);
        rebuildOWorkSheet();
    }

    private void rebuildOWorkSheet() {
        // Every cell is removed first, so afterwards the sheet holds exactly what this pass adds
        // from ePlanar, walked row by row, left to right.
        oWorkSheet.removeAllCellElements();
        int height = ePlanar.height();
        int width = 0;
        for (int r = 0; r < height; r++) {
            width = ePlanar.width();
            for (int c = 0; c < width; c++) {
                Object obj = ePlanar.get(r, c);
                if (obj instanceof FCellElement) {//需要进行的只有替换模板元素和替换公式两件事情，其他的都不需要考虑了
                    // Each run element gets a fresh element at its grid position with its own
                    // spans, and fce.ce is replaced by it, so appendData's target boxes and
                    // submitBuildInSQL's lookups see the rebuilt position.
                    CellElement ce = ((FCellElement) obj).ce.deriveCellElement(c, r, ((FCellElement) obj).colSpan, ((FCellElement) obj).rowSpan);
                    ((FCellElement) obj).ce = ce;//将rebuild后的模板元素赋值到它相对应的运行时拓展元素中
                    // Deletion keeps the cell in the sheet: its attribute "DEL" is set to
                    // Boolean.TRUE, and the attribute map is created when absent.
                    if (((FCellElement) obj).deleted) {
                        Map attrMap = ce.getAttributes();
                        if (attrMap == null) {
                            attrMap = new HashMap();
                            ce.setAttributes(attrMap);
                        }
                        attrMap.put("DEL", Boolean.TRUE);
                    }
                    //Replace Formula Location
                    if (ce.getValue() instanceof Formula && ((FCellElement) obj).nce.rce.ce.getValue() instanceof Formula) {
                        // Mapping starts from the formula held at fce.nce.rce.ce rather than the
                        // cell's current one, so each rebuild maps from the same stored text;
                        // substring(1) drops its first character and the new cell is the context.
                        Formula formula = (Formula) ((FCellElement) obj).nce.rce.ce.getValue();
                        ((Formula) ce.getValue()).setContent(
                                replaceFormulaContent(formula.getContent().substring(1), ce));
                    }
                    oWorkSheet.addCellElement(ce, false);
                } else if (obj instanceof CellElement) {
                    // Span markers and empty grid cells add nothing; a plain CellElement placed
                    // through addCellElement or setCellValue is added as it is.
                    oWorkSheet.addCellElement((CellElement) obj, false);
                }
            }
        }
    }

    /**
     * 注意：是递归调用
     */
    private void deleteAllSonFce(FCellElement fce) {
        // Stops at an element without a child map; copies made by appendData get an empty map, so
        // the recursion ends at them.
        Map sonColumnRowNCEMap = fce.sonColumnRowNCEMap;
        if (sonColumnRowNCEMap == null) {
            return;
        }
        Iterator ite = sonColumnRowNCEMap.keySet().iterator();
        while (ite.hasNext()) {
            Object key = ite.next();
            List l = (List) sonColumnRowNCEMap.get(key);
            for (int i = 0, len = l.size(); i < len; i++) {
                // Each list entry is wrapped in a one-element array, so the inner loop runs once
                // per NCellElement.
                NCellElement[] nceArray = new NCellElement[]{(NCellElement) l.get(i)};
                for (int j = 0; j < nceArray.length; j++) {
                    FCellElement[] fceArray = nceArray[j].fceArray;
                    for (int k = 0; k < fceArray.length; k++) {
                        // Every entry of fceArray is marked, not only the last one that
                        // collectFceSonColumnRow picks, so all copies below the deleted element
                        // are flagged.
                        fceArray[k].deleted = true;
                        deleteAllSonFce(fceArray[k]);
                    }
                }
            }
        }
    }

    /**
     * 注意：是递归调用
     */
    private void collectFceSonColumnRow(FCellElement fce, List sbl, List tbl, List fceList) {
        // Depth-first with each parent before its children: a child is added to fceList, sbl and
        // tbl, then its own children follow; sibling order is the map's key order.
        Map sonColumnRowNCEMap = fce.sonColumnRowNCEMap;
        if (sonColumnRowNCEMap == null) {
            return;
        }

        Iterator ite = sonColumnRowNCEMap.keySet().iterator();
        while (ite.hasNext()) {
            Object key = ite.next();
            List l = (List) sonColumnRowNCEMap.get(key);
            for (int i = 0, len = l.size(); i < len; i++) {
                NCellElement[] nceArray = new NCellElement[]{(NCellElement) l.get(i)};
                for (int j = 0; j < nceArray.length; j++) {
                    FCellElement[] fceArray = nceArray[j].fceArray;
                    // modifyPSRelation appends new copies at the end of fceArray, so a repeated
                    // append copies the most recent child block; fceArray must hold at least one
                    // element here.
                    FCellElement son = fceArray[fceArray.length - 1]; //选最新插入的孩子fce
                    fceList.add(son);
                    sbl.add(new int[]{son.nce.rce.ce.getColumn(), son.nce.rce.ce.getRow(),
                            son.nce.rce.ce.getColumnSpan(), son.nce.rce.ce.getRowSpan()});
                    tbl.add(new int[]{son.ce.getColumn(), son.ce.getRow(),
                            son.ce.getColumnSpan(), son.ce.getRowSpan()});
                    collectFceSonColumnRow(son, sbl, tbl, fceList);
                }
            }
        }
    }

    private void appendTopToBottom(List sbl, int[] sourceBounds, int[] targetBounds, List fceList, int[] cols) {
        // targetBounds is [rowStart, rowEnd, colStart, colEnd] of the block as it sits in ePlanar
        // now; new rows go directly below rowEnd.
        int rowStart = targetBounds[0];
        int rowEnd = targetBounds[1];
        int colStart = targetBounds[2];
        int colEnd = targetBounds[3];
        // 待插入的行中如果含有SpanCellElement也要相应处理
        IntList spanList = new IntList(); //存放会改变span的坐标
        List spanSpanList = new ArrayList(); //和上面的list一一对应，存对应的真正的spanCellElement，原本是span.obj
        // Merged cells that cross the block's bottom row outside its columns must grow with the
        // inserted rows; a Span records its owner, a SpanCellElement itself, each with the column
        // where it was seen.
        PlanarElementList row = ePlanar.rowHeaderList.get(rowEnd).elementList;
        int c = 0;

        for (int l = row.size(); c < l; c++) {
            PlanarElement element = row.get(c);
            int col = element.getCol();
            //变化的元素一定不在扩展之内,所以跳过target区域内的元素
            if (col < colStart || col > colEnd) {//target区域外
                Object val = element.val;
                if (val instanceof Span) {
                    spanList.add(col);
                    spanSpanList.add(((Span) val).obj);
                } else if (val instanceof SpanCellElement) {
                    spanList.add(col);
                    spanSpanList.add(val);
                }
            }
        }
        //区域内是重新插入，原先的数据自动向下移动
        int rowLen = sourceBounds[1] - sourceBounds[0] + 1;
        // rowLen is the source block's height. Row-height slots are inserted at rowEnd+1 and
        // filled from target rows rowStart onward: block rows 4..5 with source rows 2..3 give
        // rowLen 2, and new rows 6 and 7 take the heights of rows 4 and 5.
        for (c = 0; c < rowLen; c++) {
            oWorkSheet.rowHeightList_DEC.insert(rowEnd + 1);
        }
        for (c = 0; c < rowLen; c++) {
            oWorkSheet.setRowHeight(rowEnd + 1 + c, oWorkSheet.getRowHeight(rowStart + c));
        }
        // Shifts ePlanar down by rowLen rows from rowEnd+1, opening empty rows for the copies.
        ePlanar.insertRows(rowEnd + 1, rowLen);
        //跨越插入行的SpanCellElement随之拉伸
        for (c = 0; c < spanList.size(); c++) {
            int col = spanList.get(c);
            // The cast to SpanCellElement here and to FCellElement below assumes each recorded
            // merged element is both.
            SpanCellElement spanCellElement = (SpanCellElement) spanSpanList.get(c);
            int startRow = rowEnd + 1;
            PlanarElement relativeElement = spanCellElement.spanElement;
            for (int i = 0; i < rowLen; i++) {
                // Each new row at this column gets a Span back to the merged element. The span
                // grows only where spanElement is null or lies in this column, so an element
                // spanning several columns, recorded once per column, grows once per new row.
                ePlanar.set(startRow + i, col, new Span(spanCellElement), false);
                if (relativeElement == null || relativeElement.getCol() == col) {
                    spanCellElement.rowSpan++;
                    CellElement ce = ((FCellElement) spanCellElement).ce;
                    ((FCellElement) spanCellElement).ce = ce.deriveCellElement(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan() + 1);
                }
            }

            // spanElement moves to the last new row when it was null or sat in the old bottom row
            // of this column, so it keeps pointing at the merged element's last row there.
            if (relativeElement == null || (relativeElement.getRow() == startRow - 1 && relativeElement.getCol() == col)) {
                spanCellElement.spanElement = ePlanar.getElement(startRow + rowLen - 1, col);
            }
        }
        int row2 = rowEnd + 1;
        List fceList2 = new ArrayList();
        int len = fceList.size();
        int i = 0;
        for (; i < len; i++) {
            // The copy keeps the element's offset within the source block: with source rows 2..3
            // and rowEnd 5, an element at source row 3 lands on row 6 + 3 - 2 = 7, in its current
            // column cols[i]. The row span comes from the source box, the column span from the run
            // element.
            int orgRow = ((int[]) sbl.get(i))[1];
            int rowSpan = ((int[]) sbl.get(i))[3];

            FCellElement src = (FCellElement) fceList.get(i);
            int orgColSpan = src.colSpan;
            int newCol = cols[i];

            CellElement origCe, newCe;
            try {
                // Cloning the current ce carries its attributes and name into the copy; if cloning
                // fails an empty CellElement is placed at the same position and spans instead.
                origCe = (CellElement) src.ce.clone();
                //使用源cellElement的属性、name等去创建扩展元素。
                newCe = origCe.deriveCellElement(newCol, row2 + orgRow - sourceBounds[0], orgColSpan, rowSpan);
            } catch (CloneNotSupportedException ex) {
                FRCoreContext.log(ex);
                //克隆失败时造个空的模板元素。
                origCe = new CellElement();
                newCe = origCe.deriveCellElement(newCol, row2 + orgRow - sourceBounds[0], orgColSpan, rowSpan);
            }

            //设置拉伸单元格的默认值
            Object defValue = null;
            // The new cell's value is the write attribute's default insert value if set; otherwise
            // a clone of the element's value when that is a Formula; otherwise null.
            if (newCe.getCellWriteAttr() != null) {
                defValue = newCe.getCellWriteAttr().getDefaultInsertValue();
            }
            if (defValue == null) {//默认值
                Object val = src.ce.getValue();
                if (val instanceof Formula) {
                    try {
                        defValue = ((Formula) val).clone(); //默认用一个相同的公式
                    } catch (CloneNotSupportedException ce) {
                        FRCoreContext.log(ce);
                    }
                }
            }
            newCe.setValue(defValue);
            // nce is not set here; modifyPSRelation assigns it once every copy exists.
            FCellElement result = new FCellElement(null);
            result.colSpan = orgColSpan;
            result.rowSpan = rowSpan;
            result.ce = newCe;  //使用新创建的模板元素
            result.value = newCe.getValue();
            // Places the copy at its new position in ePlanar.
            Planar.setSpanCellElement(ePlanar, row2 + orgRow - sourceBounds[0], newCol, result);
            // An empty child map lets modifyPSRelation register children under this copy and lets
            // the recursive walks stop here.
            result.sonColumnRowNCEMap = new HashMap();
            fceList2.add(result);
        }
        // fceList2 is index-aligned with fceList, which modifyPSRelation relies on.
        modifyPSRelation(fceList, fceList2);
    }

    private void appendLeftToRight(List sbl, int[] sourceBounds, int[] targetBounds, List fceList, int[] rows) {
        // Mirrors appendTopToBottom: columns are inserted right of colEnd and each copy keeps the
        // element's current row.
        int rowStart = targetBounds[0];
        int rowEnd = targetBounds[1];
        int colStart = targetBounds[2];
        int colEnd = targetBounds[3];

        IntList spanList = new IntList(); //存放要改变的spanCellElement的坐标
        List spanSpanList = new ArrayList(); //和上面的list一一对应，存对应的真正的spanCellElement，原本是span.obj
        // Scans column colEnd in every row outside the block's rows for merged cells that must
        // widen; rows with no element there are skipped.
        for (int r = 0, rowLen = ePlanar.height(); r < rowLen; r++) {
            //跳过target区域内的行
            if (r >= rowStart && r <= rowEnd) {
                continue;
            }

            PlanarElement element = ePlanar.getElement(r, colEnd);
            if (element == null) {
                continue;
            }
            Object val = element.val;
            if (val instanceof Span) {
                spanList.add(r);
                spanSpanList.add(((Span) val).obj);
            } else if (val instanceof SpanCellElement) {
                spanList.add(r);
                spanSpanList.add(val);
            }
        }

        int colLen = sourceBounds[3] - sourceBounds[2] + 1;
        int c = 0;
        // colLen is the source width; width slots are inserted at colEnd+1 and filled from target
        // columns colStart onward, e.g. block columns 3..4 with a two-column source give new
        // columns 5 and 6 the widths of columns 3 and 4.
        for (; c < colLen; c++) {
            oWorkSheet.columnWidthList_DEC.insert(colEnd + 1);
        }
        for (c = 0; c < colLen; c++) {
            oWorkSheet.setColumnWidth(colEnd + 1 + c, oWorkSheet.getColumnWidth(colStart + c));
        }
        // Shifts ePlanar right by colLen columns from colEnd+1.
        ePlanar.insertColumns(colEnd + 1, colLen);

        //方案和上面的一致
        for (c = 0; c < spanList.size(); c++) {
            int row = spanList.get(c);
            SpanCellElement ss = (SpanCellElement) spanSpanList.get(c);
            int startCol = colEnd + 1;
            PlanarElement relativeElement = ss.spanElement;
            for (int i = 0; i < colLen; i++) {
                ePlanar.set(row, startCol + i, new Span(ss), false);
                // Same rule as for rows: a merged element grows once per new column, through the
                // row holding its spanElement, and spanElement moves to the last new column when
                // it was null or sat at colEnd in this row.
                if (relativeElement == null || relativeElement.getRow() == row) {
                    ss.colSpan++;
                    CellElement ce = ((FCellElement) ss).ce;
                    ((FCellElement) ss).ce = ce.deriveCellElement(ce.getColumn(), ce.getRow(), ce.getColumnSpan() + 1, ce.getRowSpan());
                }
            }
            if (relativeElement == null || (relativeElement.getCol() == startCol - 1 && relativeElement.getRow() == row)) {
                ss.spanElement = ePlanar.getElement(row, startCol + colLen - 1);
            }
        }
        int col2 = colEnd + 1;
        List fceList2 = new ArrayList();
        int len = fceList.size();
        int i = 0;
        for (; i < len; i++) {
            // The copy's column is col2 + orgCol - sourceBounds[2], keeping the offset inside the
            // source block; the column span comes from the source box and the row span from the
            // run element.
            int orgCol = ((int[]) sbl.get(i))[0];
            int colSpan = ((int[]) sbl.get(i))[2];

            FCellElement src = (FCellElement) fceList.get(i);
            int orgRowSpan = src.rowSpan;
            int newRow = rows[i];

            CellElement origCe, newCe;
            try {
                //使用源cellElement的属性、name等去创建扩展元素。
                origCe = (CellElement) src.ce.clone();
                newCe = origCe.deriveCellElement(col2 + orgCol - sourceBounds[2], newRow, colSpan, orgRowSpan);
            } catch (CloneNotSupportedException ex) {
                FRCoreContext.log(ex);
                //克隆失败时造个空的模板元素。
                origCe = new CellElement();
                newCe = origCe.deriveCellElement(col2 + orgCol - sourceBounds[2], newRow, colSpan, orgRowSpan);
            }

            //设置拉伸单元格的默认值
            Object defValue = null;
            // Only the write attribute's default insert value is used here; without one the new
            // cell's value is null, with no formula fallback.
            if (newCe.getCellWriteAttr() != null) {
                defValue = newCe.getCellWriteAttr().getDefaultInsertValue();
            }
            newCe.setValue(defValue);
            FCellElement result = new FCellElement(null);
            result.colSpan = colSpan;
            result.rowSpan = orgRowSpan;
            result.ce = newCe;
            result.value = newCe.getValue();
            Planar.setSpanCellElement(ePlanar, newRow, col2 + orgCol - sourceBounds[2], result);
            result.sonColumnRowNCEMap = new HashMap();
            fceList2.add(result);

        }
        modifyPSRelation(fceList, fceList2);
    }

    private int lookup(FCellElement fce, List fceList) {
        // Identity search, not equals: returns the index of this exact object in fceList, or -1
        // for null or absent.
        if (fce == null) {
            return -1;
        }
        for (int i = 0, len = fceList.size(); i < len; i++) {
            if (fce == fceList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    private void modifyPSRelation(List fceList, List fceList2) {
        for (int i = 0, len = fceList.size(); i < len; i++) {
            FCellElement fce = (FCellElement) fceList.get(i);
            FCellElement fce2 = (FCellElement) fceList2.get(i);
            //新NCE的创建原则是:只要源元素的父亲中出现在待插入列表中的元素，创建一个NCE来表示关系并缓存。
            //否则，共用源元素的父亲即可。
            FCellElement src_left = (FCellElement) fce.nce.left;
            FCellElement src_up = (FCellElement) fce.nce.up;

            // Parent positions are looked up among the elements copied in this append; a hit means
            // the copy must hang from that parent's copy instead.
            int leftIndex = lookup(src_left, fceList);
            int upIndex = lookup(src_up, fceList);
            NCellElement newNCE;
            // If neither parent was copied, the copy shares the original's NCellElement and only
            // becomes another entry of its fceArray.
            if (leftIndex == -1 && upIndex == -1) {
                newNCE = fce.nce;
            } else {
                // Otherwise a new NCellElement on the same rce is created and added to
                // rce.nceArray by copying that array into one a slot longer.
                newNCE = new NCellElement(fce.nce.rce, null, null);
                NCellElement[] tmp_nceArray = newNCE.rce.nceArray;
                newNCE.rce.nceArray = new NCellElement[tmp_nceArray.length + 1];
                System.arraycopy(tmp_nceArray, 0, newNCE.rce.nceArray, 0, tmp_nceArray.length);
                newNCE.rce.nceArray[tmp_nceArray.length] = newNCE;

                //如果左，上FCE出现在待插入列表中则让新的NCE指向新建的相同Column与Row上的FCE
                if (leftIndex == -1) {
                    newNCE.left = src_left;
                } else {
                    newNCE.left = (FCellElement) fceList2.get(leftIndex);
                }
                if (upIndex == -1) {
                    newNCE.up = src_up;
                } else {
                    newNCE.up = (FCellElement) fceList2.get(upIndex);
                }
                //maintain 'sonCN'
                if (newNCE.left != null) {
                    // The new NCellElement is registered in each parent's sonColumnRowNCEMap under
                    // the ColumnRow of rce.ce, creating the list when missing; the recursive walks
                    // follow these entries on later appends and deletes. A copied parent already
                    // has an empty map; an uncopied parent must have one.
                    Map sonCNMap = ((FCellElement) newNCE.left).sonColumnRowNCEMap;
                    ColumnRow CR = new ColumnRow(newNCE.rce.ce.getColumn(), newNCE.rce.ce.getRow());
                    List sonCNList = (List) sonCNMap.get(CR);
                    if (sonCNList == null) {
                        sonCNList = new ArrayList();
                        sonCNMap.put(CR, sonCNList);
                    }
                    sonCNList.add(newNCE);
                }
                if (newNCE.up != null) {
                    Map sonCNMap = ((FCellElement) newNCE.up).sonColumnRowNCEMap;
                    ColumnRow CR = new ColumnRow(newNCE.rce.ce.getColumn(), newNCE.rce.ce.getRow());
                    List sonCNList = (List) sonCNMap.get(CR);
                    if (sonCNList == null) {
                        sonCNList = new ArrayList();
                        sonCNMap.put(CR, sonCNList);
                    }
                    sonCNList.add(newNCE);
                }
            }
            //从源NCE转移至目的NCE
            fce2.nce = newNCE;
            // The copy is appended to the chosen NCellElement's fceArray (a null array counts as
            // empty), becoming the last entry that collectFceSonColumnRow picks next time.
            FCellElement[] srcArray = newNCE.fceArray;
            if (srcArray == null) {
                srcArray = new FCellElement[0];
            }
            // index is the copy's 1-based position: with 3 entries already, index is 4 and the
            // array grows to 4.
            fce2.index = srcArray.length + 1;
            newNCE.fceArray = new FCellElement[srcArray.length + 1];
            System.arraycopy(srcArray, 0, newNCE.fceArray, 0, srcArray.length);
            newNCE.fceArray[srcArray.length] = fce2;
        }
    }

    /**
     * 提交BuiltInSQL
     */
    public boolean submitBuildInSQL(BuiltInSQLSubmiter builtInSQLSubmiter) {
        // Builds one UpdateInsertRow per run element of the reference with the most elements and
        // hands them to a TableData for the named data source and table. Returns false if the
        // table cannot be created, if the clone fails when no reference is usable, or if commit
        // throws.
        String databaseName = builtInSQLSubmiter.getDSName();
        String tableName = builtInSQLSubmiter.getTableName();
        TableData td = DataUtils.createTableData(databaseName, tableName);
        if (td == null) {
            FRCoreContext.log("No such database:" + databaseName + " or No such table:" + tableName + " in database");
            return false;
        }
        UpdateInsertRow updateInsertRow = builtInSQLSubmiter.getUpdateInsertRow();
        List rowColumns = new ArrayList();  // 存放模板上的ColumnRow对象
        IntList columnIndexes = new IntList(); //和上面的对象对应，用来存放它们在updateinsertrow里面的columnindex
        List elementArrays = new ArrayList(); //存放上面ColumnRow对应的所有扩展元素
        ColumnRow max = null; // 扩展元素最多的ColumnRow
        int maxSize = -1;//上面对应扩展元素个数
        Map fceMap = new HashMap();
        // Only column values that are ColumnRow references take part in choosing max; Parameter
        // values are resolved later per row.
        for (int i = 0, len = updateInsertRow.getColumnNameValueCount(); i < len; i++) {
            Object columnValue = updateInsertRow.getColumnValue(i);
            if (columnValue instanceof ColumnRow) {
                ColumnRow c = (ColumnRow) columnValue;
                // fceMap caches each reference's element array, so it is looked up once, but the
                // reference is added to rowColumns once per column naming it and indexOf later
                // returns its first position.
                FCellElement[] all = (FCellElement[]) fceMap.get(c);
                if (all == null) {
                    // References with no run elements are left out, so their columns stay
                    // ColumnRow and are set to "" below.
                    all = SheetHelper.getAllFceArray(c, oPlanar);
                    if (all.length == 0) { //不存在，或者没有扩展
                        continue;
                    }
                    fceMap.put(c, all);
                }

                rowColumns.add(c);
                columnIndexes.add(i);
                elementArrays.add(all);
                // max is the reference with the most run elements. On a tie the later reference
                // wins only when isParent finds the current max among its ancestors: with A1 and
                // B1 both holding 3 elements and A1 an ancestor of B1, B1 leads.
                if (max == null) {
                    max = c;
                    maxSize = all.length;
                } else if (all.length > maxSize) {
                    max = c;
                    maxSize = all.length;
                } else if (all.length == maxSize) {
                    //若两者数目相同，检验之间的父子关系
                    if (isParent((RCellElement) oPlanar.get(max.getRow(), max.getColumn()), (RCellElement) oPlanar.get(c.getRow(), c.getColumn()))) {
                        max = c;
                    }
                }
            }
        }

        List updateInsertRows = new ArrayList();//存放将要update/insert的对象
        if (max != null) {
            //以max为基准，按照其扩展元素的个数来循环，寻找和其他扩展元素的关系来设置各列的值
            int maxIndex = rowColumns.indexOf(max);
            FCellElement[] all = (FCellElement[]) elementArrays.get(maxIndex);
            for (int count = 0, length = all.length; count < length; count++) {
                //该条数据是否要删除
                boolean isDoDelete = false;
                UpdateInsertRow uir;
                try {
                    // Each row starts from a clone of the template row, so ColumnRow and Parameter
                    // placeholders are still present to be replaced; a failed clone skips only
                    // that row.
                    uir = (UpdateInsertRow) updateInsertRow.clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                    continue;
                }
                FCellElement current = all[count];
                CellElement baseCell = current.ce;
                // Values are read from oWorkSheet at the element's current position. A "DEL" mark
                // turns the row into a delete only when this reference's column is a key column of
                // the row.
                CellElement tmpCell = oWorkSheet.getCellElement(baseCell.getColumn(), baseCell.getRow());
                //在主拓展元素上是否删除
                if (tmpCell != null && tmpCell.getAttributes() != null && tmpCell.getAttributes().get("DEL") == Boolean.TRUE &&
                        uir.containsKeyColumnName(uir.getColumnName(columnIndexes.get(maxIndex)))) {
                    isDoDelete = true;
                }
                // A Formula contributes its computed result; other values go in as they are, and a
                // missing cell gives null.
                Object tmpObj = tmpCell != null ? tmpCell.getValue() : null;
                //如果是公式，取计算结果
                tmpObj = tmpObj instanceof Formula ? ((Formula) tmpObj).getResult() : tmpObj;
                uir.setColumnValue(columnIndexes.get(maxIndex), tmpObj);
                //往上找父亲们
                if (setUIRParentValue(uir, current, rowColumns, columnIndexes)) {
                    isDoDelete = true;  //只要有一个父亲满足删除条件，则现在要更新的数据行就为"删除"
                }
                // Columns already filled by the main reference and its ancestors no longer hold a
                // ColumnRow, so this loop fills the remaining references and parameters.
                int sizeC = uir.getColumnNameValueCount();
                for (int c = 0; c < sizeC; c++) {
                    Object columnValue = uir.getColumnValue(c);
                    if (columnValue instanceof ColumnRow) { //取另外的拓展元素的值
                        ColumnRow cR = (ColumnRow) columnValue;

                        // A reference found in the scan takes its element at the same position
                        // count, or its first element when it has fewer: with max holding 4
                        // elements and this reference 2, rows 2 and 3 (zero-based) use its first
                        // element.
                        int indexR = rowColumns.indexOf(cR);
                        if (indexR > -1) { //它也是模板上的其他拓展元素，取对应位置上的元素
                            FCellElement[] fceArray = (FCellElement[]) elementArrays.get(indexR);
                            //扩展元素个数不够时取第一个
                            CellElement relatedOCE = fceArray.length > count ? fceArray[count].ce : fceArray[0].ce;
                            CellElement tmpCell2 = oWorkSheet.getCellElement(relatedOCE.getColumn(), relatedOCE.getRow());
                            if (tmpCell2 != null && tmpCell2.getAttributes() != null && tmpCell2.getAttributes().get("DEL") == Boolean.TRUE &&
                                    uir.containsKeyColumnName(uir.getColumnName(columnIndexes.get(indexR)))) {
                                isDoDelete = true;
                            }
                            Object obj = tmpCell2 != null ? tmpCell2.getValue() : null;
                            obj = obj instanceof Formula ? ((Formula) obj).getResult() : obj;
                            uir.setColumnValue(c, obj);
                        } else { //没在里面找到对应的拓展元素
                            uir.setColumnValue(c, "");
                        }
                    } else if (columnValue instanceof Parameter) {
                        Object v = ((Parameter) columnValue).getValue(); //这里可能有浮动元素引用的参数
                        uir.setColumnValue(c, v);
                    }
                }


                //记录需要插入的数据对象
                uir.setDoDelete(isDoDelete);
                updateInsertRows.add(uir);
            }

        } else { //没有扩展元素，单元格引用全部取空值
            // No usable reference: a single row is built with every cell reference set to "" and
            // parameters resolved; a failed clone returns false before any data is sent.
            UpdateInsertRow uir;
            try {
                uir = (UpdateInsertRow) updateInsertRow.clone();
            } catch (CloneNotSupportedException e) {
                FRCoreContext.log(e);
                return false;
            }
            for (int i = 0, len = uir.getColumnNameValueCount(); i < len; i++) {
                Object columnValue = uir.getColumnValue(i);
                if (columnValue instanceof ColumnRow) {
                    uir.setColumnValue(i, ""); //以默认值
                } else if (columnValue instanceof Parameter) {
                    Object v = ((Parameter) columnValue).getValue();
                    uir.setColumnValue(i, v);
                }
            }
            updateInsertRows.add(uir);
        }
        // All rows are queued before a single commit.
        for (int i = 0, len = updateInsertRows.size(); i < len; i++) {
            td.addUpdateInsertRow((UpdateInsertRow) updateInsertRows.get(i));
        }

        // A commit exception is logged and reported as false.
        try {
            // release runs whether or not the commit succeeds.
            td.commit();
        } catch (Exception e) {
            FRCoreContext.log(e);
            return false;
        } finally {
            try {
                td.release();
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }
        return true;
    }

    /**
     * 验证两父子关系
     */
    private boolean isParent(RCellElement big, RCellElement small) {
        // True when big is reachable from small through leftParent or upParent links at any depth;
        // a null small ends that branch with false. Example: if small.upParent.leftParent is big,
        // the recursive call on small.upParent finds it.
        return small != null && (
                small.leftParent == big ||
                        small.upParent == big ||
                        isParent(big, small.leftParent) ||
                        isParent(big, small.upParent));
    }

    /**
     * 取左、上父拓展元素的值，返回是否有父亲满足删除条件
     */
    private boolean setUIRParentValue(UpdateInsertRow uir, FCellElement current, List rowColumns, IntList columnIndexes) {
        // Walks all ancestors of current, the left chain before the up chain, writing each
        // ancestor's value into the column of its reference; a null element ends the branch.
        if (current == null) {
            return false;
        }
        //该条数据是否要删除
        boolean isDoDelete = false;

        FCellElement left = (FCellElement) current.nce.left;
        if (left != null) { //有其他的单元格作为这个的左父亲
            // The ancestor's reference is the position of left.nce.rce.ce, while its value is read
            // from oWorkSheet at left.ce's current position. An ancestor whose reference is not a
            // column of the row writes nothing, but its own ancestors are still visited.
            int indexLeft = rowColumns.indexOf(new ColumnRow(left.nce.rce.ce.getColumn(), left.nce.rce.ce.getRow()));
            if (indexLeft > -1) { //它也是模板上的其他拓展元素
                CellElement leftCell = oWorkSheet.getCellElement(left.ce.getColumn(), left.ce.getRow());
                if (leftCell != null && leftCell.getAttributes() != null && leftCell.getAttributes().get("DEL") == Boolean.TRUE &&
                        uir.containsKeyColumnName(uir.getColumnName(columnIndexes.get(indexLeft)))) {
                    isDoDelete = true;
                }
                Object obj = leftCell != null ? leftCell.getValue() : null;
                obj = obj instanceof Formula ? ((Formula) obj).getResult() : obj;
                // When a reference appears in several columns, only the first column found by
                // indexOf receives the value.
                uir.setColumnValue(columnIndexes.get(indexLeft), obj);
            }
        }
        // The recursion's result is ORed into isDoDelete, so a qualifying "DEL" mark anywhere up
        // the chain marks the row for deletion.
        isDoDelete = setUIRParentValue(uir, left, rowColumns, columnIndexes) ? true : isDoDelete; //递归往上
        FCellElement up = (FCellElement) current.nce.up;
        if (up != null) {
            int indexUp = rowColumns.indexOf(new ColumnRow(up.nce.rce.ce.getColumn(), up.nce.rce.ce.getRow()));
            if (indexUp > -1) {//它也是模板上的其他拓展元素
                CellElement upCell = oWorkSheet.getCellElement(up.ce.getColumn(), up.ce.getRow());
                if (upCell != null && upCell.getAttributes() != null && upCell.getAttributes().get("DEL") == Boolean.TRUE &&
                        uir.containsKeyColumnName(uir.getColumnName(columnIndexes.get(indexUp)))) {
                    isDoDelete = true;
                }
                Object obj = upCell != null ? upCell.getValue() : null;
                obj = obj instanceof Formula ? ((Formula) obj).getResult() : obj;
                uir.setColumnValue(columnIndexes.get(indexUp), obj);
            }
        }
        isDoDelete = setUIRParentValue(uir, up, rowColumns, columnIndexes) ? true : isDoDelete; //递归往上
        return isDoDelete;
    }

    public void addCellElement(CellElement ce) {
        addCellElement(ce, false);
    }

    public void addCellElement(CellElement cellElement, boolean isNeedReplace) {
        // Writes to both oWorkSheet and ePlanar, so the cell survives the next rebuild.
        oWorkSheet.addCellElement(cellElement, isNeedReplace);
        ePlanar.set(cellElement.getRow(), cellElement.getColumn(), cellElement, isNeedReplace);
    }

    public void removeAllCellElements() {
        oWorkSheet.removeAllCellElements();
        // Empties both the sheet and ePlanar so the two stay consistent.
        ePlanar.clear();
    }

    public void setCellValue(int col, int row, Object value) {
        oWorkSheet.setCellValue(col, row, value);
        // A run element in the planar takes the value; otherwise the sheet's cell is stored there.
        Object obj = row < ePlanar.height() && col < ePlanar.width() ? ePlanar.get(row, col) : null;
        if (obj instanceof FCellElement) {
            ((FCellElement) obj).ce.setValue(value);
        } else {
            ePlanar.set(row, col, oWorkSheet.getCellElement(col, row), false);
        }
    }

    public void readXML(Element element) {
        // Reads into oWorkSheet alone; ePlanar is untouched, so the next rebuild replaces the read
        // cells with ePlanar's.
        oWorkSheet.readXML(element);
    }


    public void writeXML(PrintWriter writer) {
        oWorkSheet.writeXML(writer);
    }

    public ValueVerifier[] checkFailedValueVerifiers() {
        return oWorkSheet.checkFailedValueVerifiers();
    }

    public Report execute() {
        // Executes the wrapped sheet directly; ePlanar is not consulted.
        return oWorkSheet.execute();
    }

    public Iterator generateReportPageIterator() {
        return oWorkSheet.generateReportPageIterator();
    }

    public CellElement getCellElement(int col, int row) {
        return oWorkSheet.getCellElement(col, row);
    }

    public CellElement getCellElement(String name) {
        return oWorkSheet.getCellElement(name);
    }

    public Object getCellValue(int col, int row) {
        return oWorkSheet.getCellValue(col, row);
    }

    public Parameter[] getParameters() throws Exception {
        return oWorkSheet.getParameters();
    }

    public boolean removeCellElement(CellElement cellElement) {
        return oWorkSheet.removeCellElement(cellElement);
    }

    public CellElement removeCellElement(int col, int row) {
        return oWorkSheet.removeCellElement(col, row);
    }

    public void recalculate() {
        oWorkSheet.recalculate();
    }

    public int getLastColumn() {
        return oWorkSheet.getLastColumn();
    }

    public int getLastRow() {
        return oWorkSheet.getLastRow();
    }

    public int getRowCount() {
        return oWorkSheet.getRowCount();
    }

    public int getColumnCount() {
        return oWorkSheet.getColumnCount();
    }

    public void addCellElementListener(CellElementListener cl) {
        oWorkSheet.addCellElementListener(cl);
    }

    public void addColumnListener(ColumnListener cl) {
        oWorkSheet.addColumnListener(cl);
    }

    public void addColumnWidthListener(ColumnWidthListener cl) {
        oWorkSheet.addColumnWidthListener(cl);
    }

    public void addFloatElement(FloatElement element) {
        oWorkSheet.addFloatElement(element);
    }

    public void addRowHeightListener(RowHeightListener rl) {
        oWorkSheet.addRowHeightListener(rl);
    }

    public void addRowListener(RowListener rl) {
        oWorkSheet.addRowListener(rl);
    }

    public void bringFloatElementForward(FloatElement element) {
        oWorkSheet.bringFloatElementForward(element);
    }

    public void bringFloatElementToFront(FloatElement element) {
        oWorkSheet.bringFloatElementToFront(element);
    }

    public void clearAllTableData() {
        oWorkSheet.clearAllTableData();
    }

    public CellElementListener[] getCellElementListeners() {
        return oWorkSheet.getCellElementListeners();
    }

    public ColumnListener[] getColumnListeners() {
        return oWorkSheet.getColumnListeners();
    }

    public double getColumnWidth(int col) {
        return oWorkSheet.getColumnWidth(col);
    }

    public ColumnWidthListener[] getColumnWidthListeners() {
        return oWorkSheet.getColumnWidthListeners();
    }

    public FloatElement getFloatElement(String name) {
        return oWorkSheet.getFloatElement(name);
    }

    public FloatElement getFloatElement(int index) {
        return oWorkSheet.getFloatElement(index);
    }

    public int getFloatElementCount() {
        return oWorkSheet.getFloatElementCount();
    }

    public ReportHF getFooter() {
        return oWorkSheet.getFooter();
    }

    public ReportHF getFooter(int index) {
        return oWorkSheet.getFooter(index);
    }

    public Parameter[] getFormulaParameters() {
        return oWorkSheet.getFormulaParameters();
    }

    public ReportHF getHeader() {
        return oWorkSheet.getHeader();
    }

    public ReportHF getHeader(int index) {
        return oWorkSheet.getHeader(index);
    }

    public NameSpace getNameSpace() {
        return oWorkSheet.getNameSpace();
    }

    public String getPaginateScript() {
        return oWorkSheet.getPaginateScript();
    }

    public ReportGUIAttr getReportGUIAttr() {
        return oWorkSheet.getReportGUIAttr();
    }

    public ReportParameterAttr getReportParameterAttr() {
        return oWorkSheet.getReportParameterAttr();
    }

    public ReportSettings getReportSettings() {
        return oWorkSheet.getReportSettings();
    }

    public ReportWebAttr getReportWebAttr() {
        return oWorkSheet.getReportWebAttr();
    }

    public ReportWriteAttr getReportWriteAttr() {
        return oWorkSheet.getReportWriteAttr();
    }

    public double getRowHeight(int row) {
        return oWorkSheet.getRowHeight(row);
    }

    public RowHeightListener[] getRowHeightListeners() {
        return oWorkSheet.getRowHeightListeners();
    }

    public RowListener[] getRowListeners() {
        return oWorkSheet.getRowListeners();
    }

    public TableData getTableData(String name) {
        return oWorkSheet.getTableData(name);
    }

    public Iterator getTableDataNameIterator() {
        return oWorkSheet.getTableDataNameIterator();
    }

    public Object getTemporaryObject() {
        return oWorkSheet.getTemporaryObject();
    }

    public WorkBook getWorkBook() {
        return oWorkSheet.getWorkBook();
    }

    public XMLable getXMLable() {
        return oWorkSheet.getXMLable();
    }

    public void insertColumn(int column) {
        // Structural edits such as this go to oWorkSheet only; ePlanar keeps its layout, and the
        // next rebuild from appendData or deleteData lays the cells out by ePlanar again.
        oWorkSheet.insertColumn(column);
    }

    public void insertRow(int row) {
        oWorkSheet.insertRow(row);
    }

    public boolean isAutoRecalculate() {
        return oWorkSheet.isAutoRecalculate();
    }

    public void print() throws PrinterException {
        oWorkSheet.print();
    }

    public void print(boolean quickPrint) throws PrinterException {
        oWorkSheet.print(quickPrint);
    }

    public void print(boolean quickPrint, String printConfigName) throws PrinterException {
        oWorkSheet.print(quickPrint, printConfigName);
    }

    public void print(boolean quickPrint, String printConfigName, int calculatePageMode) throws PrinterException {
        oWorkSheet.print(quickPrint, printConfigName, calculatePageMode);
    }

    public void putTableData(String name, TableData tableData) {
        oWorkSheet.putTableData(name, tableData);
    }

    public void removeAllFloatElements() {
        oWorkSheet.removeAllFloatElements();
    }

    public void removeCellElementListener(CellElementListener cl) {
        oWorkSheet.removeCellElementListener(cl);
    }

    public int removeColumn(int col) {
        return oWorkSheet.removeColumn(col);
    }

    public void removeColumnListener(ColumnListener cl) {
        oWorkSheet.removeColumnListener(cl);
    }

    public int removeColumnRange(int starCol, int endCol) {
        return oWorkSheet.removeColumnRange(starCol, endCol);
    }

    public void removeColumnWidthListener(ColumnWidthListener cl) {
        oWorkSheet.removeColumnWidthListener(cl);
    }

    public FloatElement removeFloatElement(String name) {
        return oWorkSheet.removeFloatElement(name);
    }

    public boolean removeFloatElement(FloatElement block) {
        return oWorkSheet.removeFloatElement(block);
    }

    public int removeRow(int row) {
        return oWorkSheet.removeRow(row);
    }

    public void removeRowHeightListener(RowHeightListener rl) {
        oWorkSheet.removeRowHeightListener(rl);
    }

    public void removeRowListener(RowListener rl) {
        oWorkSheet.removeRowListener(rl);
    }

    public int removeRowRange(int startRow, int endRow) {
        return oWorkSheet.removeRowRange(startRow, endRow);
    }

    public void removeTableData(String name) {
        oWorkSheet.removeTableData(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        return oWorkSheet.renameTableData(oldName, newName);
    }

    public void sendFloatElementBackward(FloatElement element) {
        oWorkSheet.sendFloatElementBackward(element);
    }

    public void sendFloatElementToBack(FloatElement element) {
        oWorkSheet.sendFloatElementToBack(element);
    }

    public void setAutoRecalculate(boolean autoRecalculate) {
        oWorkSheet.setAutoRecalculate(autoRecalculate);
    }

    public void setColumnWidth(int col, double width) {
        oWorkSheet.setColumnWidth(col, width);
    }

    public void setFooter(int index, ReportHF footer) {
        oWorkSheet.setFooter(index, footer);
    }

    public void setFormulaParameters(Parameter[] parameters) {
        oWorkSheet.setFormulaParameters(parameters);
    }

    public void setHeader(int index, ReportHF header) {
        oWorkSheet.setHeader(index, header);
    }

    public void setNameSpace(NameSpace nameSpace) {
        oWorkSheet.setNameSpace(nameSpace);
    }

    public void setPaginateScript(String paginateScript) {
        oWorkSheet.setPaginateScript(paginateScript);
    }

    public void setReportGUIAttr(ReportGUIAttr reportGUIAttr) {
        oWorkSheet.setReportGUIAttr(reportGUIAttr);
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        oWorkSheet.setReportParameterAttr(reportParameterAttr);
    }

    public void setReportSettings(ReportSettings reportSettings) {
        oWorkSheet.setReportSettings(reportSettings);
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        oWorkSheet.setReportWebAttr(reportWebAttr);
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        oWorkSheet.setReportWriteAttr(reportWriteAttr);
    }

    public void setRowHeight(int row, double height) {
        oWorkSheet.setRowHeight(row, height);
    }

    public void setTemporaryObject(Object temporaryObject) {
        oWorkSheet.setTemporaryObject(temporaryObject);
    }

    public void setWorkBook(WorkBook wb) {
        oWorkSheet.setWorkBook(wb);
    }

    public void setXMLable(XMLable reportxmlia) {
        oWorkSheet.setXMLable(reportxmlia);
    }

    public void shrinkToFitRowHeight() {
        oWorkSheet.shrinkToFitRowHeight();
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so a successful copy shares oWorkSheet, oPlanar
        // and ePlanar with this instance.
        return super.clone();
    }

    public Iterator cellIterator() {
        return oWorkSheet.cellIterator();
    }

    public CellElement[] getColumn(int column) {
        return oWorkSheet.getColumn(column);
    }

    public CellElement[] getRow(int row) {
        return oWorkSheet.getRow(row);
    }

    public void merge(int column, int row, int columnSpan, int rowSpan) {
        // Merges in oWorkSheet only; ePlanar keeps its own spans, which the next rebuild restores.
        oWorkSheet.merge(column, row, columnSpan, rowSpan);
    }

    public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
        return oWorkSheet.intersect(column, row, columnSpan, rowSpan);
    }
}
