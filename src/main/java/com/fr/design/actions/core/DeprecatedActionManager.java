package com.fr.design.actions.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.edit.clear.ClearAllAction;
import com.fr.design.actions.edit.clear.ClearContentsAction;
import com.fr.design.actions.edit.clear.ClearFormatsAction;
import com.fr.design.actions.edit.order.BringFloatElementForwardAction;
import com.fr.design.actions.edit.order.BringFloatElementToFrontAction;
import com.fr.design.actions.edit.order.SendFloatElementBackwardAction;
import com.fr.design.actions.edit.order.SendFloatElementToBackAction;
import com.fr.design.actions.format.addrow.AddGDetailRowAction;
import com.fr.design.actions.format.addrow.AddGFooterRowAction;
import com.fr.design.actions.format.addrow.AddGGroupFooterRowAction;
import com.fr.design.actions.format.addrow.AddGGroupHeaderRowAction;
import com.fr.design.actions.format.addrow.AddGHeaderRowAction;
import com.fr.design.actions.format.addrow.AddGReportFooterRowAction;
import com.fr.design.actions.format.addrow.AddGTitleRowAction;
import com.fr.design.actions.insert.cell.BiasCellAction;
import com.fr.design.actions.insert.cell.ChartCellAction;
import com.fr.design.actions.insert.cell.ExpandNumberCellAction;
import com.fr.design.actions.insert.cell.FormulaCellAction;
import com.fr.design.actions.insert.cell.GeneralCellAction;
import com.fr.design.actions.insert.cell.ImageCellAction;
import com.fr.design.actions.insert.cell.LinearDSColumnCellAction;
import com.fr.report.GroupReport;

import javax.swing.JMenu;

/**
 * Builds the submenus of the grid popup menus, each time anew: the float element order, the
 * cell types to insert, clearing and the group report rows to add. Each action is updated so
 * that its item shows whether it applies.
 */
public class DeprecatedActionManager {

    private DeprecatedActionManager() {
    }

    /**
     * The menu that moves the selected float element forward or backward.
     */
    public static JMenu getOrderMenu() {
        JMenu menu = createMenu(Inter.getLocText("M_Edit-Order"), 'O');
        addItem(menu, new BringFloatElementToFrontAction());
        addItem(menu, new SendFloatElementToBackAction());
        addItem(menu, new BringFloatElementForwardAction());
        addItem(menu, new SendFloatElementBackwardAction());
        return menu;
    }

    /**
     * The menu of the kinds of cell content to insert.
     */
    public static JMenu getCellMenu() {
        JMenu menu = createMenu(Inter.getLocText("M_Insert-Cell"), 'C');
        menu.setIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/cell.png"));
        addItem(menu, new LinearDSColumnCellAction());
        addItem(menu, new ExpandNumberCellAction());
        menu.addSeparator();
        addItem(menu, new GeneralCellAction());
        addItem(menu, new FormulaCellAction());
        addItem(menu, new ChartCellAction());
        addItem(menu, new ImageCellAction());
        addItem(menu, new BiasCellAction());
        return menu;
    }

    /**
     * The menu that clears all, the formats or the contents of the selection of the pane.
     */
    public static JMenu getClearMenu(ReportPane reportPane) {
        JMenu menu = createMenu(Inter.getLocText("M_Edit-Clear"), 'a');
        ClearAllAction clearAllAction = new ClearAllAction();
        clearAllAction.setReportPane(reportPane);
        addItem(menu, clearAllAction);
        ClearFormatsAction clearFormatsAction = new ClearFormatsAction();
        clearFormatsAction.setReportPane(reportPane);
        addItem(menu, clearFormatsAction);
        ClearContentsAction clearContentsAction = new ClearContentsAction();
        clearContentsAction.setReportPane(reportPane);
        addItem(menu, clearContentsAction);
        return menu;
    }

    /**
     * The menu of the bands of the group report a row can be added to, in band order: title,
     * header, the group headers, detail, the group footers inside out, footer, report footer.
     */
    public static JMenu getGroupReportAddRowMenu(GroupReport groupReport) {
        JMenu menu = createMenu(Inter.getLocText("M_Format-Add_Row_at"), 'A');
        addItem(menu, new AddGTitleRowAction());
        addItem(menu, new AddGHeaderRowAction());
        int[] groupColumnIndexs = groupReport == null ? null : groupReport.getGroupColumnIndexs();
        String[] groupColumnNames = groupReport == null ? null : groupReport.getGroupColumnNameArray();
        if (groupColumnIndexs != null) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                addItem(menu, new AddGGroupHeaderRowAction(groupColumnIndexs[i], groupColumnNames[i]));
            }
        }
        addItem(menu, new AddGDetailRowAction());
        if (groupColumnIndexs != null) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                addItem(menu, new AddGGroupFooterRowAction(groupColumnIndexs[i], groupColumnNames[i]));
            }
        }
        addItem(menu, new AddGFooterRowAction());
        addItem(menu, new AddGReportFooterRowAction());
        return menu;
    }

    private static JMenu createMenu(String name, char mnemonic) {
        JMenu menu = new JMenu(name);
        menu.setMnemonic(mnemonic);
        return menu;
    }

    private static void addItem(JMenu menu, UpdateAction action) {
        action.update();
        menu.add(action.getMenuItem());
    }
}
