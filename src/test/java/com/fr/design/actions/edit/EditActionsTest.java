/*
 * Opens a new work book in the shared designer and fills its grid with values, styles or float
 * elements, either directly or by typed input. Each test selects cells on the event thread and
 * clicks Edit menu items by their text key through GridDriver, then checks the report model.
 * Actions that open a dialog are answered from the test thread while the click runs on the event
 * thread. Report windows are closed after each test.
 */
package com.fr.design.actions.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.base.Style;
import com.fr.cell.CellSelection;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.design.DesignerTestFrame;
import com.fr.design.core.RowColumnDialog;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

/**
 * the Edit menu on the grid of the designer: undo and redo, cut, copy and paste, delete,
 * clear, merge and unmerge, and the order of float elements.
 */
public class EditActionsTest {

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    private static void menu(String text) throws Exception {
        GridDriver.clickMenu(text);
    }

    /**
     * Sets the selection on the event thread, then flushes so the events it queues run before the
     * next menu click acts on it.
     */
    private static void select(final ReportPane pane, final CellSelection selection) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.setCellSelection(selection);
            }
        });
        DesignerTestFrame.flush();
    }

    @Test
    public void copyCutPasteUndoAndRedoFromTheEditMenu() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        GridDriver.select(pane, 0, 0);
        GridDriver.type(pane, "x1");
        GridDriver.press(pane, KeyEvent.VK_ENTER);

        // CellSelection takes column, row, column count and row count, so this selects the one
        // cell at (0, 0); the paste target (0, 2) is two rows below it.
        select(pane, new CellSelection(0, 0, 1, 1));
        menu("M_Edit-Copy");
        select(pane, new CellSelection(0, 2, 1, 1));
        menu("M_Edit-Paste");
        assertEquals("x1", GridDriver.value(pane, 0, 2));

        select(pane, new CellSelection(0, 0, 1, 1));
        menu("M_Edit-Cut");
        // Cut empties the source cell at once, before any paste.
        assertNull(GridDriver.value(pane, 0, 0));
        select(pane, new CellSelection(1, 0, 1, 1));
        menu("M_Edit-Paste");
        assertEquals("x1", GridDriver.value(pane, 1, 0));

        // Undo is traced step by step: the first undo takes back the paste at (1, 0), and the
        // second takes back the cut, bringing x1 back to (0, 0). Redo then repeats the cut and
        // empties (0, 0) again.
        menu("M_Edit-Undo");
        assertNull(GridDriver.value(pane, 1, 0));
        menu("M_Edit-Undo");
        assertEquals("x1", GridDriver.value(pane, 0, 0));
        menu("M_Edit-Redo");
        assertNull(GridDriver.value(pane, 0, 0));
    }

    @Test
    public void clearAllFormatsAndContentsEachDropTheirPart() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        Report report = pane.getReport();
        // A bold font on all three cells lets each clear show whether it kept or dropped the
        // format.
        Style bold = Style.DEFAULT_STYLE.deriveFRFont(Style.DEFAULT_STYLE.getFRFont().applyStyle(java.awt.Font.BOLD));
        for (int row = 0; row < 3; row++) {
            CellElement ce = new CellElement(0, row, "v" + row);
            ce.setStyle(bold);
            report.addCellElement(ce);
        }

        // One cell per clear action, so each action is checked on a cell the others left
        // untouched.
        select(pane, new CellSelection(0, 0, 1, 1));
        menu("M_Edit-Clear_Contents");
        assertNull(GridDriver.value(pane, 0, 0));
        // Clear Contents leaves the cell element and its style in place; only the value becomes
        // null.
        assertTrue(report.getCellElement(0, 0).getStyle().getFRFont().isBold());

        select(pane, new CellSelection(0, 1, 1, 1));
        menu("M_Edit-Clear_Formats");
        assertEquals("v1", GridDriver.value(pane, 0, 1));
        // Clear Formats keeps the value v1 but the font is no longer bold.
        assertTrue(!report.getCellElement(0, 1).getStyle().getFRFont().isBold());

        select(pane, new CellSelection(0, 2, 1, 1));
        menu("M_Edit-Clear_All");
        // Clear All removes the cell element itself, so getCellElement returns null rather than an
        // empty cell.
        assertNull(report.getCellElement(0, 2));
    }

    @Test
    public void deleteEntireRowIsUndoable() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // below goes into row 2, just under the two rows that are selected next.
        GridDriver.select(pane, 0, 2);
        GridDriver.type(pane, "below");
        GridDriver.press(pane, KeyEvent.VK_ENTER);
        // The selection is two rows tall (rows 0 and 1), so deleting entire rows moves row 2 up by
        // two to row 0.
        select(pane, new CellSelection(0, 0, 1, 2));

        menu("M_Edit-Delete...");
        final Dialog dialog = DesignerTestFrame.waitForDialog(RowColumnDialog.class);
        // The dialog's first radio button is picked, and the check that below moved from row 2 to
        // row 0 confirms it deleted entire rows.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JRadioButton) DesignerTestFrame.findAll(dialog, JRadioButton.class).get(0)).setSelected(true);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
        assertEquals("below", GridDriver.value(pane, 0, 0));

        // A single undo restores both rows and brings below back to row 2.
        menu("M_Edit-Undo");
        assertEquals("below", GridDriver.value(pane, 0, 2));
    }

    @Test
    public void mergeAfterConfirmingAndUnmerge() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // Only (0, 0) holds a value, so the merged cell keeps m.
        pane.getReport().addCellElement(new CellElement(0, 0, "m"));
        select(pane, new CellSelection(0, 0, 2, 2));

        menu("M_Edit-Merge_Cell");
        // the selection holds a cell, so the merge is asked for
        DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        // A 2 by 2 merge at (0, 0) covers (1, 1), so reading (1, 1) returns the merged element
        // with both spans at 2.
        CellElement merged = pane.getReport().getCellElement(1, 1);
        assertEquals("m", merged.getValue());
        assertEquals(2, merged.getColumnSpan());
        assertEquals(2, merged.getRowSpan());

        menu("M_Edit-Unmerge_Cell");
        // After unmerge, (0, 0) spans one column again and (1, 1) no longer returns the same
        // element.
        assertEquals(1, pane.getReport().getCellElement(0, 0).getColumnSpan());
        assertTrue(pane.getReport().getCellElement(1, 1) != pane.getReport().getCellElement(0, 0));
    }

    @Test
    public void orderMovesTheSelectedFloatElement() throws Exception {
        DesignerTestFrame.frame();
        final ReportPane pane = GridDriver.newWorkBook();
        final Report report = pane.getReport();
        // Added in order a, b, c, so c starts at index 2, the last place in the report's float
        // list.
        final FloatElement a = new FloatElement("A", "a");
        final FloatElement b = new FloatElement("B", "b");
        final FloatElement c = new FloatElement("C", "c");
        report.addFloatElement(a);
        report.addFloatElement(b);
        report.addFloatElement(c);
        // The order actions move the selected float element.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.setSelectedFloatElement(c);
            }
        });

        // The list index is the stacking order, with back at 0 and front at the last index.
        // Traced: c goes from 2 to 0 by Send to Back, up one to 1, to 2 by Bring to Front, then
        // down one to 1.
        menu("M_Edit-Send_to_Back");
        assertSame(c, report.getFloatElement(0));
        menu("M_Edit-Bring_Forward");
        assertSame(c, report.getFloatElement(1));
        menu("M_Edit-Bring_to_Front");
        assertSame(c, report.getFloatElement(2));
        menu("M_Edit-Send_Backward");
        assertSame(c, report.getFloatElement(1));
    }
}
