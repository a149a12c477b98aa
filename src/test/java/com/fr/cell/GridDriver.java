package com.fr.cell;

import com.fr.design.DesignerTestFrame;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the grid of a report pane of the designer's frame for the GUI tests: the keys a user
 * types and the mouse on the grid and its headers, sent to the components as the toolkit sends
 * them, and the cells read back.
 */
public class GridDriver {

    private GridDriver() {
    }

    /** The report pane of the new work book that File > New makes. */
    public static ReportPane newWorkBook() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-WorkBook"));
        return DesignerTestFrame.reportFrame().getReportPane();
    }

    /** The value of the cell, or null where there is none. */
    public static Object value(ReportPane pane, int column, int row) {
        CellElement ce = pane.getReport().getCellElement(column, row);
        return ce == null ? null : ce.getValue();
    }

    /** The middle of the cell in the grid (or of its column in the column header). */
    public static Point cellCenter(ReportPane pane, int column, int row) {
        Report report = pane.getReport();
        DynamicValueList columns = ReportHelper.getColumnWidthList(report);
        DynamicValueList rows = ReportHelper.getRowHeightList(report);
        return new Point((int) (columns.getRangeValueFromZero(column) + columns.get(column) / 2),
                (int) (rows.getRangeValueFromZero(row) + rows.get(row) / 2));
    }

    /** Selects the cell as a press of the mouse on it does. */
    public static void select(final ReportPane pane, int column, int row) throws Exception {
        final Point p = cellCenter(pane, column, row);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.getGrid().doMousePress(p.x, p.y);
            }
        });
    }

    /**
     * Types the text on the grid: the first key starts the editor over the edit cell, the others
     * go to the editor.
     */
    public static void type(final ReportPane pane, final String text) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                Grid grid = pane.getGrid();
                for (int i = 0; i < text.length(); i++) {
                    Component target = grid.getComponentCount() > 0 ? grid.getComponent(0) : grid;
                    target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, text.charAt(i)));
                }
            }
        });
    }

    /**
     * Presses the key on the editor of the grid, or on the grid where nothing is edited, without
     * waiting for a dialog it opens to close.
     */
    public static void press(final ReportPane pane, final int keyCode) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Grid grid = pane.getGrid();
                Component target = grid.getComponentCount() > 0 ? grid.getComponent(0) : grid;
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        keyCode, KeyEvent.CHAR_UNDEFINED));
            }
        });
        DesignerTestFrame.flush();
    }

    /** Presses the left or right button at the point of the component, and releases it there. */
    public static void click(Component component, int x, int y, boolean right) throws Exception {
        mouse(component, MouseEvent.MOUSE_PRESSED, x, y, right);
        mouse(component, MouseEvent.MOUSE_RELEASED, x, y, right);
        DesignerTestFrame.flush();
    }

    /** Drags with the left button from one point of the component to another. */
    public static void drag(Component component, int x0, int y0, int x1, int y1) throws Exception {
        mouse(component, MouseEvent.MOUSE_PRESSED, x0, y0, false);
        mouse(component, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, false);
        mouse(component, MouseEvent.MOUSE_DRAGGED, x1, y1, false);
        mouse(component, MouseEvent.MOUSE_RELEASED, x1, y1, false);
        DesignerTestFrame.flush();
    }

    private static void mouse(final Component component, final int id, final int x, final int y, final boolean right)
            throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                int modifiers = right ? InputEvent.BUTTON3_DOWN_MASK
                        : (id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK);
                component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), modifiers, x, y, 1,
                        right && id == MouseEvent.MOUSE_PRESSED, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Clicks the item of the frame's menus with that text, after opening the menus that hold it
     * as a user does, which brings the enabled state of their actions up to date.
     */
    public static void clickMenu(String text) throws Exception {
        clickMenu(null, text);
    }

    /** Clicks the item with that text of the submenu with the first text, as clickMenu(String). */
    public static void clickMenu(String submenu, String text) throws Exception {
        DesignerTestFrame.click(open(submenu, text));
        DesignerTestFrame.flush();
    }

    /** Whether the item of the frame's menus is enabled, once the menus that hold it are opened. */
    public static boolean isEnabled(String text) throws Exception {
        return open(null, text).isEnabled();
    }

    private static JMenuItem open(String submenu, String text) throws Exception {
        DesignerTestFrame.flush();
        JMenuItem anchor = DesignerTestFrame.menuItem(submenu == null ? text : submenu);
        final List menus = new ArrayList();
        if (submenu != null) {
            menus.add(anchor);
        }
        for (Component c = anchor.getParent(); c instanceof JPopupMenu; c = ((JPopupMenu) c).getInvoker().getParent()) {
            menus.add(0, ((JPopupMenu) c).getInvoker());
        }
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < menus.size(); i++) {
                    ((JMenu) menus.get(i)).setSelected(true);
                    ((JMenu) menus.get(i)).setSelected(false);
                }
            }
        });
        return menuItem(submenu, text);
    }

    private static JMenuItem menuItem(String submenu, String text) throws Exception {
        if (submenu == null) {
            return DesignerTestFrame.menuItem(text);
        }
        MenuElement[] items = ((JMenu) DesignerTestFrame.menuItem(submenu)).getPopupMenu().getSubElements();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText())) {
                return (JMenuItem) items[i];
            }
        }
        throw new AssertionError("no menu item " + submenu + " " + text);
    }

    /** Clicks the item of the popup menu that shows now. */
    public static void clickPopupItem(String text) throws Exception {
        JPopupMenu popup = null;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length && popup == null; i++) {
            if (windows[i].isShowing()) {
                popup = (JPopupMenu) DesignerTestFrame.find(windows[i], JPopupMenu.class);
            }
        }
        if (popup == null) {
            throw new AssertionError("no popup menu");
        }
        final JPopupMenu menu = popup;
        List items = DesignerTestFrame.findAll(menu, JMenuItem.class);
        for (int i = 0; i < items.size(); i++) {
            final JMenuItem item = (JMenuItem) items.get(i);
            if (text.equals(item.getText())) {
                DesignerTestFrame.onEdt(new Runnable() {
                    public void run() {
                        menu.setVisible(false);
                        item.doClick(0);
                    }
                });
                DesignerTestFrame.flush();
                return;
            }
        }
        throw new AssertionError("no popup item " + text);
    }
}
