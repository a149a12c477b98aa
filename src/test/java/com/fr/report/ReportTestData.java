/*
 * Builds the shared fixtures of the report tests: a six-row in-memory sales table, a worksheet
 * that groups, filters, sorts and sums it, and a helper that flattens generated report pages into
 * rows of cell text. salesSheet calls sales and dataCell to bind its data cells to the table it
 * registers under the name "sales". pageRows turns the pages such a sheet yields into plain lists,
 * which the tests compare with their expected rows.
 */
package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.core.Compare;
import com.fr.data.util.function.SumFunction;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Shared data of the report tests: a small sales table and the cells bound to it.
 */
public class ReportTestData {
    /**
     * Rows of region, product and amount, in the order of the three columns sales declares; the
     * JDBC test inserts these same values into a database table.
     */
    public static final Object[][] SALES = {
            {"East", "Pen", new Integer(10)}, {"West", "Ink", new Integer(5)}, {"East", "Ink", new Integer(30)},
            {"North", "Pen", new Integer(8)}, {"West", "Pen", new Integer(25)}, {"East", "Cap", new Integer(3)}};

    public static TableData sales() {
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("REGION", String.class);
        data.addColumn("PRODUCT", String.class);
        data.addColumn("AMOUNT", Integer.class);
        for (int i = 0; i < SALES.length; i++) {
            // Each row is copied into a new ArrayList, so the table holds its own mutable list
            // rather than the fixed-size list Arrays.asList returns over the shared array.
            data.addRow(new ArrayList(Arrays.asList(SALES[i])));
        }
        return data;
    }

    /**
     * The sales report: a title merged over two columns in a bold style, then the amounts summed
     * by region (amounts over 4 only, regions in descending order), then their total.
     */
    public static WorkSheet salesSheet() {
        WorkSheet ws = new WorkSheet();
        ws.putTableData("sales", sales());
        // Column 0, row 0, spanning two columns and one row; the Excel export test reads this back
        // as one merge over columns 0 to 1 of row 0.
        CellElement title = new CellElement(0, 0, 2, 1, "Sales");
        title.setStyle(Style.getInstance().deriveFRFont(FRFont.getInstance("Serif", Font.BOLD, 14))
                .deriveBorder(1, Color.black, 1, Color.black, 1, Color.black, 1, Color.black));
        ws.addCellElement(title);
        ws.addCellElement(new CellElement(0, 1, "Region"));
        ws.addCellElement(new CellElement(1, 1, "Amount"));
        CellElement region = dataCell(0, 2, "sales", "REGION", DSColumn.GROUP);
        DSColumn regionColumn = (DSColumn) region.getValue();
        // Order 2 gives the descending region order: the run yields West, North, East.
        regionColumn.setOrder(2);
        // Only East Cap 3 fails the filter, so the groups are East 10+30=40, West 5+25=30 and
        // North 8.
        regionColumn.setLiteCondition(new CommonCondition("AMOUNT", Compare.GREATER_THAN, new Integer(4)));
        ws.addCellElement(region);
        // A function cell in the same row as the group cell gets one value per region, the sum of
        // that region's kept amounts.
        CellElement amount = dataCell(1, 2, "sales", "AMOUNT", DSColumn.FUNCTION);
        ((DSColumn) amount.getValue()).setDataFunction(new SumFunction());
        ws.addCellElement(amount);
        ws.addCellElement(new CellElement(0, 3, "Total"));
        // B3 is the amount cell; after expansion the sum covers all three region sums, 30+8+40=78.
        ws.addCellElement(new CellElement(1, 3, new Formula("=SUM(B3)")));
        return ws;
    }

    /** A data column cell expanding from top to bottom. */
    public static CellElement dataCell(int column, int row, String ds, String field, int type) {
        DSColumn dsColumn = new DSColumn();
        dsColumn.setDSName(ds);
        dsColumn.setColumn(Column.createColumn(field));
        dsColumn.setType(type);
        CellElement cell = new CellElement(column, row, dsColumn);
        CellExpandAttr expand = new CellExpandAttr();
        // Direction 0 is the top-to-bottom expansion this helper promises, so each value or group
        // takes a new row.
        expand.setDirection(0);
        cell.setCellExpandAttr(expand);
        return cell;
    }

    /** The text of the cells of the report pages, a list of rows, each row its cells' values. */
    public static List pageRows(Iterator pages) {
        List rows = new ArrayList();
        // Row numbers restart on each page, so rowBase shifts a page's rows past those of the
        // pages before it; with 48-row pages, row 0 of the second page lands at 48.
        int rowBase = 0;
        while (pages.hasNext()) {
            ReportPage page = (ReportPage) pages.next();
            int maxRow = -1;
            for (int i = 0; i < page.getPaintElementCount(); i++) {
                PaintElement pe = page.getPaintElement(i);
                if (pe instanceof CellPaintElement) {
                    CellPaintElement cell = (CellPaintElement) pe;
                    int r = rowBase + cell.getRow();
                    // Rows and cells are padded on demand, so any gap in the pages is left as an
                    // empty row or a null entry rather than an index error.
                    while (rows.size() <= r) {
                        rows.add(new ArrayList());
                    }
                    List row = (List) rows.get(r);
                    while (row.size() <= cell.getColumn()) {
                        row.add(null);
                    }
                    Object value = cell.getValue();
                    // A formula cell is reported by its computed result, not by its text such as
                    // "=SUM(B3)".
                    if (value instanceof Formula) {
                        value = ((Formula) value).getResult();
                    }
                    row.set(cell.getColumn(), value == null ? null : value.toString());
                    maxRow = Math.max(maxRow, cell.getRow());
                }
            }
            // A page with no cell elements leaves maxRow at -1 and adds nothing to rowBase.
            rowBase += maxRow + 1;
        }
        return rows;
    }
}
