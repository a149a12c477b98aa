/*
 * Modal dialog that edits one reportlet schedule action: a name, an ordered table of ReportletInfo
 * entries, and eight flags for saving or emailing the output as PDF, Excel, Word or XML. populate
 * copies an action's values into the widgets, and update builds a new action from them, so callers
 * populate, show the dialog, then call update once it returns 0. Entries are added or edited
 * through a nested ReportletInfoDialog. Every change to the table's list is followed by a
 * data-changed event, a reselect of the affected row and a refresh of which row buttons are
 * enabled.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.gui.ListTableModel;
import com.fr.dialog.BaseDialog;
import com.fr.web.schedule.ReportletInfo;
import com.fr.web.schedule.ReportletScheduleAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 报表执行者信息列表对话框
 *
 */
public class ReportletInfoListDialog extends BaseDialog {
    /**
     * Holds the action name, which update reads back exactly as typed.
     */
    private JTextField nameTextField;
    /**
     * Table over a ReportletInfoTableModel whose backing list is the working set of the action's
     * entries; update adds them in the list's order.
     */
    private JTable reportletGroupTable;
    /**
     * Row buttons; checkButtonEnabled switches all of them except add according to the current
     * selection.
     */
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton editButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    /**
     * One checkbox per output format; populate sets them from the action's save and email getters,
     * and update writes them back through the matching setters.
     */
    private JCheckBox savePDFCheckBox;
    private JCheckBox saveExcelCheckBox;
    private JCheckBox saveWordCheckBox;
    private JCheckBox saveXMLCheckBox;
    private JCheckBox emailPDFCheckBox;
    private JCheckBox emailExcelCheckBox;
    private JCheckBox emailWordCheckBox;
    private JCheckBox emailXMLCheckBox;

    /**
     * Picks the constructor by owner type: a Frame owner uses the Frame constructor and any other
     * window is cast to Dialog. The dialog is returned unshown, so callers can populate it before
     * calling setVisible.
     */
    public static ReportletInfoListDialog showWindow(Window window) {
        if (window instanceof Frame)
            return new ReportletInfoListDialog((Frame) window);
        else
            return new ReportletInfoListDialog((Dialog) window);
    }

    /**
     * Both constructors build the widgets right after the BaseDialog super call, so every field is
     * set before populate or update can run.
     */
    private ReportletInfoListDialog(java.awt.Dialog dialog) {
        super(dialog);
        this.initComponents();
    }

    private ReportletInfoListDialog(java.awt.Frame frame) {
        super(frame);
        this.initComponents();
    }

    protected void initComponents() {
        // Runs the BaseDialog setup first; this override then lays out its own widgets on the
        // content pane.
        super.initComponents();
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout(0, 4));

        // Central panel: the name row at the top, the entry table with its button column in the
        // middle, and the format checkboxes at the bottom.
        JPanel panel = new JPanel();
        contentPane.add(panel, BorderLayout.CENTER);
        panel.setLayout(LayoutFactory.createBorderLayout());
        {
            JPanel panel2 = new JPanel();
            panel.add(panel2, BorderLayout.NORTH);
            panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            panel2.add(new JLabel(Inter.getLocText("Name") + ":"));
            nameTextField = new JTextField(24);
            panel2.add(nameTextField);
        }

        JPanel panel3 = new JPanel();
        panel.add(panel3, BorderLayout.CENTER);
        panel3.setLayout(new BorderLayout(2, 0));
        panel3.setBorder(BorderFactory
                .createTitledBorder(Inter.getLocText("Schedule-Reportlet_Group")));
        {
            reportletGroupTable = new JTable();
            panel3.add(new JScrollPane(reportletGroupTable), BorderLayout.CENTER);
            reportletGroupTable.setModel(new ReportletInfoTableModel());
            reportletGroupTable.setAutoscrolls(true);
            // Any selection change, including the clearing caused by a data-changed event,
            // re-evaluates which row buttons are enabled.
            reportletGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    checkButtonEnabled();
                }
            });

            reportletGroupTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Single clicks only select. A double click edits the selected row, or, with
                    // nothing selected, opens an empty editor whose result is appended.
                    if (e.getClickCount() < 2) return;
                    editRow();
                }
            });
        }

        JPanel panel4 = new JPanel();
        panel3.add(panel4, BorderLayout.EAST);
        panel4.setLayout(LayoutFactory.createBorderLayout());

        {
            JPanel panel5 = new JPanel();
            panel4.add(panel5, BorderLayout.NORTH);
            // Five rows, one per button, in the order add, remove, edit, move up, move down.
            panel5.setLayout(new GridLayout(5, 1, 0, 2));
            {
                addButton = new JButton(Inter.getLocText("Add"));
                addButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
                addButton.setMnemonic('A');
                addButton.addActionListener(this.addActionListener);
                panel5.add(addButton);
            }
            {
                removeButton = new JButton(Inter.getLocText("Remove"));
                removeButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
                removeButton.setMnemonic('R');
                removeButton.addActionListener(this.removeActionListener);
                panel5.add(removeButton);
            }
            {
                editButton = new JButton(Inter.getLocText("Edit"));
                editButton.setIcon(BaseUtils.readIcon("/com/fr/design/images/control/edit.png"));
                editButton.setMnemonic('E');
                editButton.addActionListener(this.editActionListener);
                panel5.add(editButton);
            }
            {
                // Move buttons come from GUICoreUtils bound to this table; whether they are
                // enabled is still decided by checkButtonEnabled.
                moveUpButton = GUICoreUtils.createMoveUpButton(reportletGroupTable);
                panel5.add(moveUpButton);
            }
            {
                moveDownButton = GUICoreUtils.createMoveDownButton(reportletGroupTable);
                panel5.add(moveDownButton);
            }
        }

        JPanel panel6 = new JPanel();
        panel.add(panel6, BorderLayout.SOUTH);
        // Two stacked rows of four checkboxes: the Save group above and the Email group below,
        // each in PDF, Excel, Word, XML order.
        panel6.setLayout(new GridLayout(2, 1));
        {
            JPanel panel7 = new JPanel();
            panel6.add(panel7);
            panel7.setLayout(new GridLayout(1, 4));
            panel7.setBorder(BorderFactory.createTitledBorder(Inter
                    .getLocText("Save")));
            {
                savePDFCheckBox = new JCheckBox("PDF");
                panel7.add(GUICoreUtils.createFlowPane(savePDFCheckBox,
                        FlowLayout.CENTER));
                saveExcelCheckBox = new JCheckBox("Excel");
                panel7.add(GUICoreUtils.createFlowPane(saveExcelCheckBox,
                        FlowLayout.CENTER));
                saveWordCheckBox = new JCheckBox("Word");
                panel7.add(GUICoreUtils.createFlowPane(saveWordCheckBox,
                        FlowLayout.CENTER));
                saveXMLCheckBox = new JCheckBox("XML");
                panel7.add(GUICoreUtils.createFlowPane(saveXMLCheckBox,
                        FlowLayout.CENTER));
            }

            JPanel panel8 = new JPanel();
            panel6.add(panel8);
            panel8.setLayout(new GridLayout(1, 4));
            panel8.setBorder(BorderFactory.createTitledBorder(Inter
                    .getLocText("Email")));
            {
                emailPDFCheckBox = new JCheckBox("PDF");
                panel8.add(GUICoreUtils.createFlowPane(emailPDFCheckBox,
                        FlowLayout.CENTER));
                emailExcelCheckBox = new JCheckBox("Excel");
                panel8.add(GUICoreUtils.createFlowPane(emailExcelCheckBox,
                        FlowLayout.CENTER));
                emailWordCheckBox = new JCheckBox("Word");
                panel8.add(GUICoreUtils.createFlowPane(emailWordCheckBox,
                        FlowLayout.CENTER));
                emailXMLCheckBox = new JCheckBox("XML");
                panel8.add(GUICoreUtils.createFlowPane(emailXMLCheckBox,
                        FlowLayout.CENTER));
            }
        }

        // Control button pane supplied by BaseDialog sits at the bottom of the window.
        contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Schedule-Reportlet_Info_List"));
        this.setSize(540, 360);
        // Modal, so setVisible(true) blocks until the dialog closes; this is why callers read
        // getReturnValue right after it.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * Opens an empty ReportletInfoDialog. Only when it returns 0 is its result appended, the new
     * last row selected and the buttons refreshed; any other return leaves the table untouched.
     * With two existing entries, the new one becomes row 2 and is selected.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            ReportletInfoDialog dialog = ReportletInfoDialog.showWindow(ReportletInfoListDialog.this);
            dialog.setVisible(true);
            if (dialog.getReturnValue() == 0) {
                ReportletInfo reportletInfo = dialog.update();
                ListTableModel model = (ListTableModel) reportletGroupTable.getModel();
                model.getList().add(reportletInfo);
                // A full data-changed event makes the JTable drop its selection, so the new row is
                // selected again afterwards.
                model.fireTableDataChanged();
                if (model.getRowCount() > 0) {
                    reportletGroupTable.getSelectionModel().setSelectionInterval(
                            reportletGroupTable.getRowCount() - 1,
                            reportletGroupTable.getRowCount() - 1);
                }
                checkButtonEnabled();
            }
        }
    };

    /**
     * Disables all four row buttons, then enables them from the selected row. Remove and edit need
     * any selection, move up needs row > 0, and move down needs row < count - 1. With 3 rows, row
     * 0 enables move down only, row 2 enables move up only, and row 1 enables both; a single row
     * enables neither.
     */
    private void checkButtonEnabled() {
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        int row = reportletGroupTable.getSelectedRow();
        if (row != -1) {
            int count = reportletGroupTable.getRowCount();
            removeButton.setEnabled(true);
            editButton.setEnabled(true);
            if (row > 0) {
                moveUpButton.setEnabled(true);
            }
            if (row < count - 1) {
                moveDownButton.setEnabled(true);
            }
        }
    }

    ActionListener editActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            editRow();
        }
    };

    /**
     * With a selected row the editor is filled from that entry, and with none it opens empty. On
     * return 0 the result replaces the list element at that index, or is appended when no row was
     * selected, and that row is selected.
     */
    final void editRow() {
        // The editor is created before the selection is read; the selected index is kept in row
        // and later used as the replacement position.
        ReportletInfoDialog dialog = ReportletInfoDialog.showWindow(ReportletInfoListDialog.this);
        int row = reportletGroupTable.getSelectedRow();
        if (row != -1) {
            ListTableModel model = (ListTableModel) reportletGroupTable.getModel();
            ReportletInfo reportletInfo = (ReportletInfo) model.getList().get(row);
            dialog.populate(reportletInfo);
        }
        dialog.setVisible(true);
        if (dialog.getReturnValue() == 0) {
            ReportletInfo reportletInfo = dialog.update();
            ListTableModel model = (ListTableModel) reportletGroupTable.getModel();
            if (row == -1) {
                model.getList().add(reportletInfo);
                // An appended entry sits at the end, so with 3 existing entries row becomes 3, the
                // index selected below.
                row = model.getList().size() - 1;
            } else {
                model.getList().set(row, reportletInfo);
            }
            // Refreshes the table before reselecting, because the data-changed event clears the
            // selection.
            model.fireTableDataChanged();
            if (model.getRowCount() > 0) {
                reportletGroupTable.getSelectionModel().setSelectionInterval(row,
                        row);
            }
            checkButtonEnabled();
        }
    }

    /**
     * Deletion is delegated to GUICoreUtils with the table's window as parent; the buttons are
     * refreshed only when it reports true.
     */
    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            if (GUICoreUtils
                    .removeJTableSelectedNodes(SwingUtilities
                            .getWindowAncestor(reportletGroupTable),
                            reportletGroupTable)) {
                checkButtonEnabled();
            }
        }
    };

    /**
     * Copies an action into the widgets; a null action returns at once and leaves every widget as
     * it was. The table list is refilled with the action's entries by index, the first row is
     * selected if there is one, and the eight checkboxes take the action's flags.
     */
    public void populate(ReportletScheduleAction scheduleAction) {
        if (scheduleAction == null)
            return;
        nameTextField.setText(scheduleAction.getName());
        ReportletInfoTableModel model = (ReportletInfoTableModel) reportletGroupTable
                .getModel();
        List list = model.getList();
        // Cleared first, so repeated populate calls replace the entries rather than accumulate
        // them.
        list.clear();
        int count = scheduleAction.getReportletInfoCount();
        for (int i = 0; i < count; i++) {
            list.add(scheduleAction.getReportletInfo(i));
        }
        model.fireTableDataChanged();
        // Selecting row 0 fires the selection listener, which enables the row buttons for the
        // first entry.
        if (model.getRowCount() > 0) {
            reportletGroupTable.setRowSelectionInterval(0, 0);
        }

        savePDFCheckBox.setSelected(scheduleAction.isSavePDF());
        saveExcelCheckBox.setSelected(scheduleAction.isSaveExcel());
        saveWordCheckBox.setSelected(scheduleAction.isSaveWord());
        saveXMLCheckBox.setSelected(scheduleAction.isSaveXML());
        emailPDFCheckBox.setSelected(scheduleAction.isEmailPDF());
        emailExcelCheckBox.setSelected(scheduleAction.isEmailExcel());
        emailWordCheckBox.setSelected(scheduleAction.isEmailWord());
        emailXMLCheckBox.setSelected(scheduleAction.isEmailXML());
    }

    /**
     * Builds a fresh ReportletScheduleAction on each call from the current widgets: the name text,
     * each table entry in row order, then the eight flags. The ReportletInfo objects held in the
     * table list are the ones passed to addReportletInfo.
     */
    public ReportletScheduleAction update() {
        ReportletScheduleAction scheduleAction = new ReportletScheduleAction();
        scheduleAction.setName(nameTextField.getText());
        List list = ((ReportletInfoTableModel) reportletGroupTable.getModel()).getList();
        for (int i = 0; i < list.size(); i++) {
            scheduleAction.addReportletInfo((ReportletInfo) list.get(i));
        }

        scheduleAction.setSavePDF(savePDFCheckBox.isSelected());
        scheduleAction.setSaveExcel(saveExcelCheckBox.isSelected());
        scheduleAction.setSaveWord(saveWordCheckBox.isSelected());
        scheduleAction.setSaveXML(saveXMLCheckBox.isSelected());
        scheduleAction.setEmailPDF(emailPDFCheckBox.isSelected());
        scheduleAction.setEmailExcel(emailExcelCheckBox.isSelected());
        scheduleAction.setEmailWord(emailWordCheckBox.isSelected());
        scheduleAction.setEmailXML(emailXMLCheckBox.isSelected());

        return scheduleAction;
    }
}
