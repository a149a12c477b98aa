package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.design.core.gui.ListTableModel;
import com.fr.report.Report;
import com.fr.report.painter.core.DSColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Swing helpers of the designer: small panes, list and table buttons, name prompts, windows.
 */
public class GUICoreUtils {

    private GUICoreUtils() {
    }

    /**
     * A pane holding the component in a FlowLayout with the alignment.
     */
    public static JPanel createFlowPane(Component component, int align) {
        return createFlowPane(new Component[]{component}, align);
    }

    /**
     * A pane holding the components in a FlowLayout with the alignment.
     */
    public static JPanel createFlowPane(Component[] components, int align) {
        return createFlowPane(components, align, new FlowLayout().getHgap());
    }

    /**
     * A pane holding the components in a FlowLayout with the alignment and horizontal gap.
     */
    public static JPanel createFlowPane(Component[] components, int align, int hgap) {
        JPanel pane = new JPanel(new FlowLayout(align, hgap, new FlowLayout().getVgap()));
        for (int i = 0; i < components.length; i++) {
            pane.add(components[i]);
        }
        return pane;
    }

    /**
     * A BorderLayout pane with the component at the position, such as BorderLayout.NORTH.
     */
    public static JPanel createBorderPane(Component component, String position) {
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(component, position);
        return pane;
    }

    /**
     * A pane with the component on its left, indented by leftGap pixels.
     */
    public static JPanel createLeftBorderPane(Component component, int leftGap) {
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(0, leftGap, 0, 0));
        pane.add(component, BorderLayout.WEST);
        return pane;
    }

    /**
     * A pane with a label of the name, aligned as given (a SwingConstants value), before the
     * component.
     */
    public static JPanel createNamedComponentPane(Component component, String name, int labelAlignment) {
        JPanel pane = new JPanel(new BorderLayout(4, 0));
        pane.add(new JLabel(name, labelAlignment), BorderLayout.WEST);
        pane.add(component, BorderLayout.CENTER);
        return pane;
    }

    /**
     * Enables or disables the component and everything in it.
     */
    public static void setEnabled(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                setEnabled(children[i], enabled);
            }
        }
    }

    /**
     * Lays the component out again and repaints it.
     */
    public static void repaint(JComponent component) {
        component.revalidate();
        component.repaint();
    }

    /**
     * Places the window in the middle of its owner, or of the screen when it has none.
     */
    public static void setWindowCenter(Window owner, Window window) {
        if (owner == null || !owner.isShowing()) {
            GUIUtils.centerWindow(window);
            return;
        }
        Rectangle ownerBounds = owner.getBounds();
        Dimension size = window.getSize();
        window.setLocation(Math.max(0, ownerBounds.x + (ownerBounds.width - size.width) / 2),
                Math.max(0, ownerBounds.y + (ownerBounds.height - size.height) / 2));
    }

    /**
     * Gives the window the whole screen but the task bar.
     */
    public static void setWindowFullScreen(Window window) {
        window.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    }

    /**
     * Shows the menu at (x, y) of the invoker, moved up or left as needed to stay on the screen.
     */
    public static void showPopupMenu(JPopupMenu menu, Component invoker, int x, int y) {
        Dimension size = menu.getPreferredSize();
        Point onScreen = new Point(x, y);
        SwingUtilities.convertPointToScreen(onScreen, invoker);
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        if (onScreen.x + size.width > screen.x + screen.width) {
            x -= onScreen.x + size.width - (screen.x + screen.width);
        }
        if (onScreen.y + size.height > screen.y + screen.height) {
            y -= onScreen.y + size.height - (screen.y + screen.height);
        }
        menu.show(invoker, x, y);
    }

    /**
     * The color of the line of titled borders.
     */
    public static Color getTitleLineBorderColor() {
        Border border = UIManager.getBorder("TitledBorder.border");
        if (border instanceof TitledBorder) {
            border = ((TitledBorder) border).getBorder();
        }
        if (border instanceof LineBorder) {
            return ((LineBorder) border).getLineColor();
        }
        return Color.gray;
    }

    /**
     * The path from the root of the tree to the node.
     */
    public static TreePath getTreePath(DefaultMutableTreeNode node) {
        return new TreePath(node.getPath());
    }

    /**
     * Sets how many characters wide the text field of the spinner is.
     */
    public static void setColumnForSpinner(JSpinner spinner, int columns) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(columns);
        }
    }

    /**
     * A button that moves the selected entry of the list (a DefaultListModel) one place up.
     */
    public static JButton createMoveUpButton(final JList list) {
        return createMoveButton(true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveListSelection(list, -1);
            }
        });
    }

    /**
     * A button that moves the selected entry of the list (a DefaultListModel) one place down.
     */
    public static JButton createMoveDownButton(final JList list) {
        return createMoveButton(false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveListSelection(list, 1);
            }
        });
    }

    /**
     * A button that moves the selected row of the table (a ListTableModel) one place up.
     */
    public static JButton createMoveUpButton(final JTable table) {
        return createMoveButton(true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTableSelection(table, -1);
            }
        });
    }

    /**
     * A button that moves the selected row of the table (a ListTableModel) one place down.
     */
    public static JButton createMoveDownButton(final JTable table) {
        return createMoveButton(false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTableSelection(table, 1);
            }
        });
    }

    private static JButton createMoveButton(boolean up, ActionListener listener) {
        JButton button = new JButton(BaseUtils.readIcon(up
                ? "/com/fr/design/images/control/up.png" : "/com/fr/design/images/control/down.png"));
        button.setToolTipText(Inter.getLocText(up ? "Utils-Move_Up" : "Utils-Move_Down"));
        button.addActionListener(listener);
        return button;
    }

    private static void moveListSelection(JList list, int step) {
        int index = list.getSelectedIndex();
        DefaultListModel model = (DefaultListModel) list.getModel();
        int target = index + step;
        if (index < 0 || target < 0 || target >= model.size()) {
            return;
        }
        list.clearSelection();
        Object element = model.remove(index);
        model.add(target, element);
        list.setSelectedIndex(target);
        list.ensureIndexIsVisible(target);
    }

    private static void moveTableSelection(JTable table, int step) {
        int index = table.getSelectedRow();
        ListTableModel model = (ListTableModel) table.getModel();
        List rows = model.getList();
        int target = index + step;
        if (index < 0 || target < 0 || target >= rows.size()) {
            return;
        }
        Collections.swap(rows, index, target);
        model.fireTableDataChanged();
        table.getSelectionModel().setSelectionInterval(target, target);
    }

    /**
     * Asks to confirm, then removes the selected entries of the list (a DefaultListModel) and
     * selects the entry after them. True when something was removed.
     */
    public static boolean removeJListSelectedNodes(Window window, JList list) {
        int[] indices = list.getSelectedIndices();
        if (indices.length == 0 || !confirmRemove(window)) {
            return false;
        }
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = indices.length - 1; i >= 0; i--) {
            model.remove(indices[i]);
        }
        if (model.size() > 0) {
            int select = Math.min(indices[0], model.size() - 1);
            list.setSelectedIndex(select);
            list.ensureIndexIsVisible(select);
        }
        return true;
    }

    /**
     * Asks to confirm, then removes the selected rows of the table (a ListTableModel) and
     * selects the row after them. True when something was removed.
     */
    public static boolean removeJTableSelectedNodes(Window window, JTable table) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0 || !confirmRemove(window)) {
            return false;
        }
        ListTableModel model = (ListTableModel) table.getModel();
        List list = model.getList();
        for (int i = rows.length - 1; i >= 0; i--) {
            list.remove(rows[i]);
        }
        model.fireTableDataChanged();
        if (list.size() > 0) {
            int select = Math.min(rows[0], list.size() - 1);
            table.getSelectionModel().setSelectionInterval(select, select);
        }
        return true;
    }

    private static boolean confirmRemove(Window window) {
        return JOptionPane.showConfirmDialog(window,
                Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * Asks for a name that is not blank and not among the names; null when cancelled.
     */
    public static String popupInputNewName(Window window, List names) {
        return askName(window, Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", "", null, names);
    }

    /**
     * Asks for a new name for oldName that is not blank and not among the other names; null when
     * cancelled.
     */
    public static String popupRenameName(Window window, String oldName, List names) {
        return askName(window, Inter.getLocText("Rename") + ":", oldName, oldName, names);
    }

    private static String askName(Window window, String message, String initial, String ownName, List names) {
        String name = initial;
        while ((name = JOptionPane.showInputDialog(window, message, name)) != null) {
            if (name.trim().length() == 0) {
                JOptionPane.showMessageDialog(window, Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
            } else if (!name.equals(ownName) && names != null && names.contains(name)) {
                JOptionPane.showMessageDialog(window, "\"" + name + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * The columns of the table data of the data column, with the names the database gives
     * them; the table data is looked for in the report, then among the server's.
     */
    public static NameDisplayName[] getSelectedColumnNameDisplayNames(Report report, DSColumn column) {
        TableData tableData = report == null ? null : report.getTableData(column.getDSName());
        if (tableData == null) {
            tableData = FRContext.getFRContext().getDatasourceManager().getTableData(column.getDSName());
        }
        if (tableData == null) {
            return new NameDisplayName[0];
        }
        Map columnNameMap = null;
        if (tableData instanceof DBTableData && ((DBTableData) tableData).getDatabase() != null) {
            columnNameMap = ((DBTableData) tableData).getDatabase().getColumnNameMap();
        }
        int count = tableData.getColumnCount();
        NameDisplayName[] names = new NameDisplayName[count];
        for (int i = 0; i < count; i++) {
            String name = tableData.getColumnName(i);
            names[i] = new NameDisplayName(name, columnNameMap == null ? null : (String) columnNameMap.get(name));
        }
        return names;
    }
}
