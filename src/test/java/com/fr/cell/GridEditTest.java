/*
 * Drives the designer's grid with synthesized keyboard and mouse events through GridDriver, then
 * checks the report model that the pane edits rather than what is painted. Each test first makes
 * sure the designer frame exists, opens a report pane, acts on it, and reads cells or column
 * widths back. The method that runs after each test closes the reports again. The drag test mixes
 * real pointer input from a Robot with events dispatched straight to components, and passes the
 * dragged data to the grid's drop target itself. One test also checks where a long tooltip of the
 * grid starts.
 */
package com.fr.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.report.CellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportHelper;
import com.fr.report.painter.core.DSColumn;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * editing the grid of the designer: typing into cells, resizing a column, inserting and
 * deleting columns and rows from the header popup menus, and dragging a data set column of the
 * Datasource pane onto a cell.
 */
public class GridEditTest {

    /**
     * Runs after every test, including one that fails, so the reports a test opened are closed
     * before the next test opens its own.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    @Test
    public void typingStoresTextNumbersAndFormulasAndMovesOn() throws Exception {
        // The frame has to exist before newWorkBook looks up and clicks its menu item.
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // A press at the middle of column 1, row 1 makes that cell the edit cell, and the typed
        // keys below go to it.
        GridDriver.select(pane, 1, 1);

        GridDriver.type(pane, "Hi");
        // Enter commits the editor and moves the edit cell down one row, from 1 to 2, so the next
        // text lands in column 1, row 2.
        GridDriver.press(pane, KeyEvent.VK_ENTER);
        assertEquals("Hi", GridDriver.value(pane, 1, 1));
        assertEquals(2, pane.getCellSelection().getEditRow());

        // Tab ends the editing and goes on to the right, as out of editing
        GridDriver.type(pane, "42");
        GridDriver.press(pane, KeyEvent.VK_TAB);
        // The typed digits come back as an Integer, not as the text "42", so numeric input is
        // converted on commit; Tab then moves the edit column from 1 to 2 while the row stays 2.
        assertEquals(new Integer(42), GridDriver.value(pane, 1, 2));
        assertEquals(2, pane.getCellSelection().getEditColumn());
        // With no child component left on the grid, the editor has been removed, so the next typed
        // key starts a new editor over column 2, row 2.
        assertEquals(0, pane.getGrid().getComponentCount());

        GridDriver.type(pane, "=1+2");
        GridDriver.press(pane, KeyEvent.VK_ENTER);
        // Text that starts with '=' is stored as a Formula, and its content keeps the '='.
        assertTrue(GridDriver.value(pane, 2, 2) instanceof Formula);
        assertEquals("=1+2", ((Formula) GridDriver.value(pane, 2, 2)).getContent());

        // Escape drops what was typed into an empty cell
        GridDriver.type(pane, "x");
        GridDriver.press(pane, KeyEvent.VK_ESCAPE);
        // The Enter above moved the edit cell to column 2, row 3; after Escape there is no cell
        // element there at all, not even one with an empty value.
        assertNull(pane.getReport().getCellElement(2, 3));
    }

    @Test
    public void columnResizedByDraggingItsHeaderBorder() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // The width of column 1 before the drag.
        double width = ReportHelper.getColumnWidthList(pane.getReport()).get(1);
        // The sum of the widths of columns 0 and 1, which is the x of column 1's right border in
        // the column header; with two columns 72 wide it is 144.
        int border = (int) ReportHelper.getColumnWidthList(pane.getReport()).getRangeValueFromZero(2);
        // GridDriver.drag presses on that border 5 pixels down in the header, passes through a
        // midpoint, and releases 30 pixels to the right.
        GridDriver.drag(pane.getGridColumn(), border, 5, border + 30, 5);
        // Widths are doubles while the mouse moves in whole pixels, so the new width only has to
        // be within 1 of the old width plus 30.
        assertEquals(width + 30, ReportHelper.getColumnWidthList(pane.getReport()).get(1), 1);
    }

    @Test
    public void headerPopupMenusInsertAndDeleteColumnsAndRows() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // A marker cell at column 1, row 1; where it moves shows which columns and rows were
        // inserted or deleted.
        pane.getReport().addCellElement(new CellElement(1, 1, "B2"));

        Point b = GridDriver.cellCenter(pane, 1, 0);
        // A right press at the middle of column 1, 5 pixels down in the column header; GridDriver
        // marks only a right press as a popup trigger, and that opens the header's popup menu.
        GridDriver.click(pane.getGridColumn(), b.x, 5, true);
        GridDriver.clickPopupItem("Utils-Insert_Column...");
        // Inserting at column 1 leaves that column empty and pushes the marker one column right,
        // to column 2.
        assertNull(GridDriver.value(pane, 1, 1));
        assertEquals("B2", GridDriver.value(pane, 2, 1));

        Point row1 = GridDriver.cellCenter(pane, 0, 0);
        // The same right press on the row header, 5 pixels in from its left edge, at row 0.
        GridDriver.click(pane.getGridRow(), 5, row1.y, true);
        GridDriver.clickPopupItem("Utils-Delete_Row...");
        // Deleting row 0 pulls the marker up from row 1 to row 0; it stays in column 2.
        assertEquals("B2", GridDriver.value(pane, 2, 0));
    }

    @Test
    public void dataSetColumnDraggedFromTheDatasourcePaneBecomesADataColumn() throws Exception {
        final DesignerFrame frame = DesignerTestFrame.frame();
        // A work book built in code holds an embedded data set named sales with one String column
        // and one row; it is opened through the frame on the event thread so the Datasource tree
        // lists it.
        final WorkBook workBook = new WorkBook();
        workBook.addReport(new WorkSheet());
        EmbeddedTableData sales = new EmbeddedTableData();
        sales.addColumn("Name", String.class);
        sales.addRow(Arrays.asList(new Object[] {"ann"}));
        workBook.putTableData("sales", sales);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                frame.newReport(workBook);
            }
        });
        ReportPane pane = DesignerTestFrame.reportFrame().getReportPane();

        // the column node of the data set, shown in the tree once the data set node is expanded
        final JTree tree = frame.getDataTreePane().getDatasourceTree();
        // A one-element array lets the runnable on the event thread pass the node's bounds back to
        // the test thread.
        final Rectangle[] bounds = new Rectangle[1];
        // The column node may not be in the tree yet, so the lookup is retried up to 100 times,
        // 100 ms apart; if the node never shows, bounds[0] stays null and the drag below cannot
        // start.
        for (int tries = 0; tries < 100 && bounds[0] == null; tries++) {
            DesignerTestFrame.onEdt(new Runnable() {
                public void run() {
                    TreePath column = columnPath(tree, "sales", "Name");
                    if (column != null) {
                        tree.scrollPathToVisible(column);
                        bounds[0] = tree.getPathBounds(column);
                    }
                }
            });
            Thread.sleep(100);
        }
        // The designer's window is behind its activation dialog, which keeps the pointer's presses
        // and drops from it: the press that starts the drag is handed to the tree, and the data
        // that the drag carries is dropped on the grid's drop target at the cell.
        final Transferable[] carried = new Transferable[1];
        MouseListener[] listeners = tree.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            // Only the drag gesture recognizer among the tree's mouse listeners gives access to
            // the DragSource. A listener added to it saves the Transferable when the drag ends, so
            // the data can be dropped by hand below.
            if (listeners[i] instanceof DragGestureRecognizer) {
                ((DragGestureRecognizer) listeners[i]).getDragSource().addDragSourceListener(new DragSourceAdapter() {
                    public void dragDropEnd(DragSourceDropEvent e) {
                        carried[0] = e.getDragSourceContext().getTransferable();
                    }
                });
            }
        }
        Robot robot = new Robot();
        // The real button is held down while the dispatched press and drags reach the tree,
        // starting 10 pixels into the node's bounds and ending 20 pixels further right; releasing
        // the button ends the drag that the recognizer started.
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        GridDriver.drag(tree, bounds[0].x + 10, bounds[0].y + 5, bounds[0].x + 30, bounds[0].y + 5);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits first for the Robot's events and then for the event queue, so dragDropEnd has
        // filled carried[0] before it is used.
        robot.waitForIdle();
        DesignerTestFrame.flush();
        final DropTarget target = pane.getGrid().getDropTarget();
        final Point to = GridDriver.cellCenter(pane, 1, 1);
        // The drag-over and the drop go straight to the grid's drop target at the middle of column
        // 1, row 1, as copies. The drop event is subclassed so that its getTransferable returns
        // the data saved from the tree's drag.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                DropTargetContext context = target.getDropTargetContext();
                target.dragOver(new DropTargetDragEvent(context, to, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
                target.drop(new DropTargetDropEvent(context, to, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    public Transferable getTransferable() {
                        return carried[0];
                    }
                });
            }
        });

        Object value = GridDriver.value(pane, 1, 1);
        // The value's text is the assertion message, so a failure shows what landed in the cell
        // instead.
        assertTrue(String.valueOf(value), value instanceof DSColumn);
        assertEquals("sales", ((DSColumn) value).getDSName());
        assertEquals("Name", ((DSColumn) value).getColumnName());
    }

    @Test
    public void aLongCellTooltipOpensAtItsTop() throws Exception {
        DesignerTestFrame.frame();
        final ReportPane pane = GridDriver.newWorkBook();
        // Sixty HTML lines, far more than fit on screen, so the tip's text has to scroll.
        final StringBuffer text = new StringBuffer("<html>");
        for (int i = 0; i < 60; i++) {
            text.append("line ").append(i).append("<br>");
        }
        final JToolTip[] tip = new JToolTip[1];
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // The grid itself makes the tip; the assertion below expects its first child to be
                // a scroll pane whose view is a text pane.
                tip[0] = pane.getGrid().createToolTip();
                tip[0].setTipText(text.append("</html>").toString());
                // Asks for the preferred size, as is done before a tip is shown, so the tip has
                // laid out its text before the caret is read.
                tip[0].getPreferredSize();
            }
        });
        // A caret at position 0 means the tip's text pane shows its first line rather than
        // scrolling to the end.
        assertEquals(0, ((JTextPane) ((JScrollPane) tip[0].getComponent(0)).getViewport().getView()).getCaretPosition());
    }

    /** The path of the column node under the data set node of that name, expanding it; null until it shows. */
    private static TreePath columnPath(JTree tree, String tableData, String column) {
        // Walks three levels: the root's children, their children as data set nodes, and the
        // children of the matching data set. Nodes are matched by the text their renderer shows,
        // not by their own string.
        TreeModel model = tree.getModel();
        TreePath root = new TreePath(model.getRoot());
        for (int i = 0; i < model.getChildCount(root.getLastPathComponent()); i++) {
            TreePath group = root.pathByAddingChild(model.getChild(root.getLastPathComponent(), i));
            for (int j = 0; j < model.getChildCount(group.getLastPathComponent()); j++) {
                TreePath data = group.pathByAddingChild(model.getChild(group.getLastPathComponent(), j));
                if (tableData.equals(shownText(tree, data.getLastPathComponent()))) {
                    // The data set node is expanded each time it is found, so its column nodes can
                    // show; until they are in the model, the search falls through to null and the
                    // caller tries again.
                    tree.expandPath(data);
                    for (int k = 0; k < model.getChildCount(data.getLastPathComponent()); k++) {
                        Object node = model.getChild(data.getLastPathComponent(), k);
                        if (column.equals(shownText(tree, node))) {
                            return data.pathByAddingChild(node);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The text the tree shows for the node. */
    private static String shownText(JTree tree, Object node) {
        // Renders the node as not selected, collapsed, a leaf, at row 0 and without focus, only to
        // read its label; if the renderer is not a JLabel, the node's own string is used instead.
        Component label = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false);
        return label instanceof JLabel ? ((JLabel) label).getText() : String.valueOf(node);
    }
}
