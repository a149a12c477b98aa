/*
 * Shows a modal dialog for a report's background and for whether that background is printed. An
 * inner panel does the work by reading from and writing to the report's ReportSettings. A caller
 * gets the dialog from showWindow, calls populate with a report to fill the controls, and then
 * update to write them back. Both calls ignore a null report and hand the settings to the inner
 * panel.
 */
package com.fr.design.dialog;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BackgroundPane;
import com.fr.report.Report;
import com.fr.report.ReportSettings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 报表背景属性对话框
 *
 */
public class ReportBackgroundDialog extends BaseDialog {

    /**
     * Created in initComponents; populate and update only pass the report settings through to it.
     */
    private ReportBackgroundPane reportBackgroundPane;

    /**
     * Chooses the constructor by owner type; a Window that is neither a Frame nor a Dialog causes
     * a ClassCastException.
     */
    public static ReportBackgroundDialog showWindow(Window parent) {
        if (parent instanceof Frame) {
            return new ReportBackgroundDialog((Frame) parent);
        }
        return new ReportBackgroundDialog((Dialog) parent);
    }

    private ReportBackgroundDialog(Frame parent) {
        super(parent);

        initComponents();
    }

    private ReportBackgroundDialog(Dialog parent) {
        super(parent);

        initComponents();
    }

    protected void initComponents() {
        super.initComponents();

        JPanel contentPane = (JPanel) getContentPane();

        // The panel receives this dialog and keeps it in a final field.
        reportBackgroundPane = new ReportBackgroundPane(this);

        contentPane.add(reportBackgroundPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setModal(true);
        setSize(500, 440);
        setTitle(Inter.getLocText("Background"));
		GUICoreUtils.setWindowCenter(getOwner(),this);
    }

    /**
     * A null report leaves the controls untouched.
     */
    public void populate(Report report) {
        if (report == null) {
            return;
        }

        reportBackgroundPane.populate(report.getReportSettings());
    }

    public void update(Report report) {
        if (report == null) {
            return;
        }

        reportBackgroundPane.update(report.getReportSettings());
    }

    static class ReportBackgroundPane extends JPanel {
        private JCheckBox isPrintBackgroundCheckBox;
        private BackgroundPane backgroundPane;
        private final ReportBackgroundDialog reportBackgroundDialog;

        public ReportBackgroundPane(ReportBackgroundDialog reportBackgroundDialog) {
            this.reportBackgroundDialog = reportBackgroundDialog;
            this.setLayout(LayoutFactory.createBorderLayout());

            backgroundPane = new BackgroundPane();
            this.add(backgroundPane, BorderLayout.CENTER);

            isPrintBackgroundCheckBox = new JCheckBox(Inter.getLocText("ReportGUI-Print_Background"));
            this.add(isPrintBackgroundCheckBox, BorderLayout.SOUTH);
        }

        //给这个窗口populate数据，用当前选中的model 给属性表赋治
        public void populate(ReportSettings reportSettings) {
            // Requires non-null settings; it loads the background first and then the print flag.
            backgroundPane.populate(reportSettings.getBackground());
            isPrintBackgroundCheckBox.setSelected(reportSettings.isPrintBackground());
        }

        //更新model
        public void update(ReportSettings reportSettings) {
            // Replaces the settings' background with whatever the background pane's update
            // returns, then stores the print flag.
            reportSettings.setBackground(backgroundPane.update());
            reportSettings.setPrintBackground(isPrintBackgroundCheckBox.isSelected());
        }
    }

}
