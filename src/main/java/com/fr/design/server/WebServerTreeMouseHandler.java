/*
 * Mouse handling for the server tree pane. A right-button release selects the row under the cursor
 * and shows a popup with the pane's report and folder actions. A double-click press on a .fpt or
 * .cpt file opens it in the designer frame.
 */
package com.fr.design.server;

import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.DesignerContext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class WebServerTreeMouseHandler  extends MouseAdapter {
    private final WebServerPane serverPane;

    WebServerTreeMouseHandler(WebServerPane pane) {
        serverPane = pane;
    }

	/**
	 * 出现文件/文件夹的弹出式菜单
	 * @param e 鼠标释放事件
	 */
    public void mouseReleased(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }

        // getRowForLocation returns -1 outside any row; a click in empty space then selects the
        // first row, but only if nothing is selected yet.
        int selRow = this.serverPane.webServerTree.getRowForLocation(e.getX(), e.getY());
        if (selRow >= 0) {
            this.serverPane.webServerTree.setSelectionRow(selRow);
        } else {
            if (this.serverPane.webServerTree.getSelectionCount() <= 0) {
                this.serverPane.webServerTree.setSelectionRow(0);
            }
        }
        // Called after the selection is settled and before the menu is shown.
        this.serverPane.checkEnabled();

        // A new menu is built on each release from the pane's shared actions.
        JPopupMenu jmenu = new JPopupMenu();
        jmenu.add(this.serverPane.newReportAction.getMenuItem());  //新建报表
        jmenu.add(this.serverPane.openFileAction.getMenuItem());   //打开报表
        jmenu.addSeparator(); //分隔线
        jmenu.add(this.serverPane.newDirAction.getMenuItem());     //新建文件夹
        jmenu.add(this.serverPane.renameAction.getMenuItem());     //重命名
        jmenu.setEnabled(true);
        GUICoreUtils.showPopupMenu(jmenu, this.serverPane.webServerTree, e.getX()-1, e.getY()
            -1);
    }

    /**
     * 双击文件,打开该文件
     * @param e 鼠标按下事件
     */
    public void mousePressed(MouseEvent e) {

        Object eventObj = e.getSource();

        if (!(eventObj instanceof WebServerTree)) {
            return;
        }

        WebServerTree servTree = (WebServerTree)eventObj;

        int x = e.getX();
        int y = e.getY();
        TreePath path = servTree.getPathForLocation(x, y);

        if (path == null) {
            return;
        }

        ServerFileMutableTreeNode treeNode = (ServerFileMutableTreeNode)path.getLastPathComponent();
        // Only a press with a click count of exactly 2 opens the file; a third quick click reports
        // 3 and does nothing.
        if (e.getClickCount() == 2) { // 双击
            Object obj = treeNode.getUserObject();
            if (obj instanceof ServerFileNode) {
                File selFile = ((ServerFileNode)obj).getFile();
                // Lowercased so .CPT and .FPT files open too.
                String selName = selFile.getName().toLowerCase();
                if (selName.endsWith(".fpt") || selName.endsWith(".cpt")) {
                    DesignerContext.getDesignerFrame().openReport(selFile);
                }
            }
        }
    }
}
