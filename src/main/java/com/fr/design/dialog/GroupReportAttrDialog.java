/*
 * A modal dialog that shows a GroupReportAttrPane for editing group report attributes, with the
 * standard control buttons below it. populate copies a GroupReport into the pane and update writes
 * the pane back into a report; both calls ignore null.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.core.GroupReportAttrPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.GroupReport;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GroupReportAttrDialog extends BaseDialog {
    private GroupReportAttrPane groupReportAttrPane;//组报表属性面板

    /**
     * Any window that is not a Frame is cast to Dialog; the dialog is returned without being
     * shown.
     */
    public static GroupReportAttrDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new GroupReportAttrDialog((Frame) window);
        }
        return new GroupReportAttrDialog((Dialog) window);
    }


    protected GroupReportAttrDialog(Frame parent) {
        super(parent);
        this.initComponents();
    }

    protected GroupReportAttrDialog(Dialog parent) {
        super(parent);
        this.initComponents();
    }

    protected void initComponents() {
        super.initComponents();

        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        groupReportAttrPane = new GroupReportAttrPane();
        groupReportAttrPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("GroupReport-GroupReport_Attributes")));
        contentPane.add(groupReportAttrPane, BorderLayout.CENTER);

        // Replaces the pane's own layout with eight rows in one column, with 4-pixel horizontal
        // and 2-pixel vertical gaps.
        groupReportAttrPane.setLayout(new GridLayout(8, 1, 4, 2));

        //按钮区域.
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("GroupReport-GroupReport_Attributes"));
        this.setSize(480, 320);

        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * 填充报表
     *
     * @param groupReport 组报表
     */
    public void populate(GroupReport groupReport) {
        if (groupReport == null) {
            return;
        }

        this.groupReportAttrPane.populate(groupReport);
    }

    //更新组报表

    public void update(GroupReport groupReport) {
        // A null report is ignored, so nothing is written back.
        if (groupReport == null) {
            return;
        }

        this.groupReportAttrPane.update(groupReport);
    }
}
