/*
 * Tests the designer's Window menu through DesignerTestFrame. Each test opens reports, fires the
 * menu's listeners, clicks an item and flushes. It then checks either the desktop's internal
 * frames (tiling, cascading, moving between reports) or the report pane's frozen column and row.
 * The `@After` method closes every report, so each test starts with an empty desktop.
 */
package com.fr.design.actions.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.cell.CellSelection;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.design.DesignerTestFrame;
import com.fr.report.WorkSheet;

import java.awt.Point;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.After;
import org.junit.Test;

/**
 * the Window menu arranges the open reports, moves between them, and freezes the rows and
 * columns above and left of the selected cell.
 */
public class WindowMenuTest {

    /**
     * Runs after every test, so frames left by one test do not add to the next test's
     * `getAllFrames` count or selection.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    /** Opens the Window menu, which brings its items up to date, and clicks the item. */
    private static void window(String item) throws Exception {
        final JMenu menu = (JMenu) DesignerTestFrame.menuItem("M-Window");
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Calling `menuSelected` on each listener copies what Swing does when the menu
                // pops up. The click that follows therefore acts on the item's current enabled
                // state.
                MenuListener[] listeners = menu.getMenuListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].menuSelected(new MenuEvent(menu));
                }
            }
        });
        // The item is looked up only after the listeners ran, because they may change which items
        // are enabled.
        DesignerTestFrame.click(DesignerTestFrame.menuItem(item));
        // Lets the clicked action's effects finish before the caller reads the desktop or pane.
        DesignerTestFrame.flush();
    }

    /**
     * Closes everything first so the desktop holds exactly the three new workbooks. Flushing after
     * each click makes sure each report exists before the next click. `frame()` is called before
     * `closeAll`, so the designer exists when reports are closed.
     */
    private static JDesktopPane openThree() throws Exception {
        DesignerTestFrame.frame();
        DesignerTestFrame.closeAll();
        for (int i = 0; i < 3; i++) {
            DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-WorkBook"));
            DesignerTestFrame.flush();
        }
        return DesignerTestFrame.frame().getDesktopPane();
    }

    @Test
    public void tileAndCascadeArrangeEveryReport() throws Exception {
        JDesktopPane desktop = openThree();
        window("M_Window-Title_Horizontal(H)");
        JInternalFrame[] frames = desktop.getAllFrames();
        // Integer division: for a desktop 700 pixels high, each row is 233 and the last row gets
        // 700 - 466 = 234.
        int height = desktop.getHeight() / 3;
        int top = 0;
        for (int i = 0; i < frames.length; i++) {
            assertFalse(frames[i].isMaximum());
            assertEquals(desktop.getWidth(), frames[i].getWidth());
            // the last row takes what the division leaves
            assertEquals(frames[i].getY() == 2 * height ? desktop.getHeight() - 2 * height : height,
                    frames[i].getHeight());
            // The tops 0, height and 2 * height add up to 3 * height. This holds whatever order
            // `getAllFrames` returns the frames in.
            top += frames[i].getY();
        }
        // one above the other
        assertEquals(0 + height + 2 * height, top);

        // Captured before cascading, because the cascade changes the stacking order that the check
        // below relies on.
        JInternalFrame selected = desktop.getSelectedFrame();
        window("M_Window-Cascade(C)");
        // the report that was selected lies last, on top of the others
        assertEquals(new Point(48, 48), selected.getLocation());
        // In a Swing container the component at index 0 is painted last, so it shows on top.
        assertSame(selected, desktop.getComponent(0));
    }

    @Test
    public void nextAndPreviousGoRoundTheReports() throws Exception {
        JDesktopPane desktop = openThree();
        JInternalFrame first = desktop.getSelectedFrame();
        window("M_Window-Next_Window");
        JInternalFrame second = desktop.getSelectedFrame();
        // Identity comparison: moving forward must select a different frame object.
        assertTrue(second != first);
        window("M_Window-Previous_Window");
        assertSame(first, desktop.getSelectedFrame());
        // three steps forward go round to the same report
        window("M_Window-Next_Window");
        window("M_Window-Next_Window");
        // Two steps from the first report reach the third report, which is neither of the two seen
        // before.
        assertTrue(desktop.getSelectedFrame() != first && desktop.getSelectedFrame() != second);
        // A third step past the last report wraps around to the first.
        window("M_Window-Next_Window");
        assertSame(first, desktop.getSelectedFrame());
    }

    @Test
    public void freezeAtTheSelectedCellThenUnfreeze() throws Exception {
        // An empty worksheet is enough; only the selected cell position matters for freezing.
        DesignerTestFrame.frame().createReport(new WorkSheet(), "sheet");
        final ReportPane pane = DesignerTestFrame.reportFrame().getReportPane();
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Column 2, row 3, one cell wide and high. The assertions below show that the
                // first argument is the column.
                pane.setCellSelection(new CellSelection(2, 3, 1, 1));
            }
        });
        window("M_Window-Frozen_Window");
        assertEquals(2, pane.getFrozenColumn());
        assertEquals(3, pane.getFrozenRow());

        // While the window is frozen, the freeze item is disabled; unfreezing enables it again.
        assertFalse(GridDriver.isEnabled("M_Window-Frozen_Window"));
        window("M_Window-Unfrozen_Window");
        // Unfreezing resets both the frozen column and the frozen row to 0.
        assertEquals(0, pane.getFrozenColumn());
        assertEquals(0, pane.getFrozenRow());
        assertTrue(GridDriver.isEnabled("M_Window-Frozen_Window"));
    }

    @Test
    public void aDisabledCheckBoxActionGivesADisabledItem() throws Exception {
        DesignerTestFrame.frame();
        // `frame()` makes sure the designer exists before the action builds its menu item. The
        // test checks that the item takes the action's disabled state.
        FrameSelectAction action = new FrameSelectAction(0, "sheet");
        action.setEnabled(false);
        assertFalse(action.getMenuItem().isEnabled());
    }
}
