/*
 * Tests that the Properties pane's data setting reads the selected cell without changing it. The
 * first test opens a workbook with a data column cell and a text cell. It forces the pane to
 * refill by resizing a column, then selects the text cell, and checks that both cell values
 * survive. The second test fills a fresh `SettingDataPane` from a summary column cell with an
 * expand direction set, and checks that the pane still shows and returns a summary.
 */
package com.fr.design.core.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.Inter;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.report.CellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.core.ReportHelper;
import com.fr.report.painter.core.DSColumn;

import org.junit.After;
import org.junit.Test;

/**
 * The data setting of the Properties pane follows the selected cell without writing into it: a
 * data column cell keeps its column when the pane is refilled for it, and a text cell selected
 * after it keeps its text.
 */
public class SettingDataPaneTest {

    /**
     * Closes the workbook opened by the first test.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    @Test
    public void refillingThePaneLeavesTheCellsAsTheyAre() throws Exception {
        final DesignerFrame frame = DesignerTestFrame.frame();
        final WorkBook workBook = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        DSColumn column = new DSColumn();
        column.setDSName("sales");
        column.setColumnName("Name");
        sheet.addCellElement(new CellElement(3, 1, column));
        sheet.addCellElement(new CellElement(4, 1, "text"));
        workBook.addReport(sheet);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // `newReport` runs through `onEdt` because it adds frames to the designer's Swing
                // desktop.
                frame.newReport(workBook);
            }
        });
        ReportPane pane = DesignerTestFrame.reportFrame().getReportPane();

        // `GridDriver.select` followed by `flush` lets the pane refill for the data column before
        // the column is resized.
        GridDriver.select(pane, 3, 1);
        DesignerTestFrame.flush();
        // a column resized with the data column selected refills the pane for it
        int border = (int) ReportHelper.getColumnWidthList(pane.getReport()).getRangeValueFromZero(3);
        // Dragging 20 pixels to the right at height 5 inside the column header resizes a column.
        // With the data column selected, the pane is refilled.
        GridDriver.drag(pane.getGridColumn(), border, 5, border + 20, 5);
        // The cell must still hold a `DSColumn` after the refill, not a value written back by the
        // pane.
        assertTrue(GridDriver.value(pane, 3, 1) instanceof DSColumn);

        GridDriver.select(pane, 4, 1);
        DesignerTestFrame.flush();
        assertEquals("text", GridDriver.value(pane, 4, 1));
        // Selecting the text cell must not change the data column cell that was selected before.
        assertTrue(GridDriver.value(pane, 3, 1) instanceof DSColumn);
    }

    @Test
    public void aSummaryColumnThatExpandsDownStaysASummary() throws Exception {
        DSColumn column = new DSColumn();
        column.setDSName("sales");
        column.setColumnName("Amount");
        // Type 3 is the summary type, as the pane's label and `getValue` check below.
        column.setType(3);
        CellElement cell = new CellElement(0, 0, column);
        CellExpandAttr expandAttr = new CellExpandAttr();
        expandAttr.setDirection(0);
        cell.setCellExpandAttr(expandAttr);

        // Created on its own, without a designer frame, so only the pane's own `setValue` and
        // `getValue` are tested.
        SettingDataPane pane = new SettingDataPane();
        pane.setValue(cell);
        // `pane.toString()` is also the failure message, so a failing run shows the text the pane
        // produced.
        assertTrue(pane.toString(), pane.toString().startsWith(Inter.getLocText("Summary")));
        assertEquals(3, pane.getValue().getType());
    }
}
