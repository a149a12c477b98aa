/*
 * Shows a modal wizard listing two report kinds, a workbook and a group report, each with an icon,
 * a name and a description. Selecting an entry fills the description area and enables the
 * right-hand pane. Double-clicking or OK runs doOK, which validates, closes the dialog and then
 * fires the chosen entry's action listener to create the report. ReportTypeExpert carries the data
 * for each entry, and groupReportBlankActionListener builds a blank group report and opens it in
 * the designer frame.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.core.BlankTableData;
import com.fr.design.actions.file.newReport.GroupReportAction;
import com.fr.design.actions.file.newReport.WorkBookAction;
import com.fr.design.core.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.GroupReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 新建模板向导.
 */
public class NewReportDialog extends BaseDialog {
    /**
     * Holds ReportTypeExpert entries; its selection decides which action doOK fires.
     */
    private JList reportTypeList;
    /**
     * Enabled only while a ReportTypeExpert is selected, disabled otherwise by the selection
     * listener.
     */
    private JPanel typeAttributePane;
    private JTextArea descriptionTextArea;

    /**
     * Frame owners use the Frame constructor, all other windows the Dialog one; the dialog is
     * built here but not shown.
     */
    public static NewReportDialog showWindow(Window father) {
       if (father instanceof Frame) {
            return new NewReportDialog((Frame) father);
        } else {
            return new NewReportDialog((Dialog) father);
        }
    }
    private NewReportDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private NewReportDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) this.getContentPane();
        JPanel contenPanel = new JPanel();
        contentPane.add(contenPanel, BorderLayout.CENTER);
        contenPanel.setLayout(new BorderLayout(0, 4));
        JPanel reportTypePane = new JPanel();
        contenPanel.add(reportTypePane, BorderLayout.WEST);
        reportTypePane.setLayout(LayoutFactory.createBorderLayout());
        reportTypePane.setBorder(BorderFactory.createTitledBorder(
                Inter.getLocText("NewReport-ReportType") + ":"));

        DefaultListModel listModel = new DefaultListModel();
        // The workbook comes first, so it is the entry selected by default at the end of
        // initComponents; its flag is true while the group report's is false.
        listModel.addElement(new ReportTypeExpert(
                BaseUtils.readIcon("/com/fr/design/images/report/workBook.png"),
                Inter.getLocText("NewReport-WorkBook"),
                true,
                Inter.getLocText("NewReport-WorkBookDes"),
                new WorkBookAction()
        ));
        listModel.addElement(new ReportTypeExpert(
                BaseUtils.readIcon("/com/fr/design/images/report/groupReport.png"),
                Inter.getLocText("NewReport-GroupReport"),
                false,
                Inter.getLocText("NewReport-GroupReportDes"),
                new GroupReportAction()
        ));

        this.reportTypeList = new JList(listModel);
        JScrollPane listScroll = new JScrollPane(this.reportTypeList);
        reportTypePane.add(listScroll, BorderLayout.CENTER);
        // Fixes the list width at 140 pixels while keeping its natural height, so the description
        // pane takes the remaining width.
        listScroll.setPreferredSize(new Dimension(140, listScroll.getPreferredSize().height));
        reportTypeList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                // The super call sets the selection colours and a default text; for an expert, its
                // icon and name then replace that text. Any other value keeps the default text,
                // drawn in light grey.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof ReportTypeExpert) {
                    ReportTypeExpert reportType = (ReportTypeExpert) value;
                    setIcon(reportType.getIcon());
                    setText(reportType.getName());
                } else {
                    setForeground(Color.LIGHT_GRAY);
                }
                return this;
            }
        });
        reportTypeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Any click count of two or more, not only an exact double click, triggers doOK.
                if (me.getClickCount() >= 2) {
                    doOK();
                }
            }
        });
        // This listener reads typeAttributePane and descriptionTextArea, which are created further
        // down. It first fires at setSelectedIndex(0), after both exist; a selection made before
        // they are created would reach null fields.
        reportTypeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object source = e.getSource();
                if (!(source instanceof JList)) {
                    return;
                }
                JList jListSource = (JList) source;
                Object selected = jListSource.getSelectedValue();
                if (selected instanceof ReportTypeExpert) {
                    GUICoreUtils.setEnabled(typeAttributePane, true);
                    ReportTypeExpert reportType = (ReportTypeExpert) selected;
                    descriptionTextArea.setText(reportType.getDescription());
                } else {
                    GUICoreUtils.setEnabled(typeAttributePane, false);
                    descriptionTextArea.setText("");
                }
            }
        });
        this.typeAttributePane = new JPanel();
        contenPanel.add(typeAttributePane, BorderLayout.CENTER);
        typeAttributePane.setLayout(LayoutFactory.createBorderLayout());

        JPanel descriptionPane = new JPanel();
        typeAttributePane.add(descriptionPane, BorderLayout.CENTER);
        descriptionPane.setLayout(LayoutFactory.createBorderLayout());
        descriptionPane.setBorder(BorderFactory.createTitledBorder(
                Inter.getLocText("Description") + ":"));
        descriptionTextArea = new JTextArea();
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        descriptionTextArea.setEditable(false);
        descriptionPane.add(new JScrollPane(descriptionTextArea), BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        // Done after the panes exist, so the listener fills in the workbook's description and
        // enables the attribute pane.
        reportTypeList.setSelectedIndex(0);
        this.setModal(true);
        this.setSize(520, 380);
        this.setTitle(Inter.getLocText("Utils-New_Report") + "...");
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    /**
     * A checkValid exception shows its message and keeps the dialog open. On success the dialog
     * closes first with return value 0, and only then is the selected entry's listener run, with
     * the dialog as source and event id 100; an entry without a listener just closes the dialog.
     */
    protected void doOK() {
        try {
            this.checkValid();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }
        this.setReturnValue(0);
        this.setVisible(false);
        this.dispose();
        Object obj = reportTypeList.getSelectedValue();
        if (obj instanceof ReportTypeExpert) {
            ReportTypeExpert reportType = (ReportTypeExpert) obj;
            ActionListener actionListener = reportType.getActionListener();
            if (actionListener != null) {
                ActionEvent event = new ActionEvent(NewReportDialog.this, 100, "");
                actionListener.actionPerformed(event);
            }
        }
    }

    /**
     * One list entry: the icon and name drawn by the renderer, the description shown on selection,
     * and the listener that doOK fires. enableAutoCalculate is stored per entry and read through
     * isEnableAutoCalculate.
     */
    class ReportTypeExpert {
        Icon icon;
        String name;
        /**
         * Starts as true, but the constructor overwrites it with the value it is given.
         */
        boolean enableAutoCalculate = true;
        String description;
        ActionListener actionListener;

        ReportTypeExpert(Icon icon,
                         String name,
                         boolean enableAutoCalculate,
                         String description,
                         ActionListener actionListener) {
            this.icon = icon;
            this.name = name;
            this.enableAutoCalculate = enableAutoCalculate;
            this.description = description;
            this.actionListener = actionListener;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public boolean isEnableAutoCalculate() {
            return enableAutoCalculate;
        }

        public String getDescription() {
            return description;
        }

        public ActionListener getActionListener() {
            return actionListener;
        }
    }

    /**
     * Creates a group report with automatic recalculation off and a BlankTableData, generates its
     * tag elements once the table data is set, then hands it to the designer frame as a new
     * report.
     */
    ActionListener groupReportBlankActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            GroupReport groupReport = new GroupReport();
            groupReport.setAutoRecalculate(false);
            groupReport.setTableData(new BlankTableData());
            groupReport.generateTagElements();
            DesignerContext.getDesignerFrame().newReport(groupReport);
        }
    };
}
