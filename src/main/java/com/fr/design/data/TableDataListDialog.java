/*
 * Shows a modal dialog for editing a list of named table data entries, where a list of NameObject
 * entries sits beside a TableDataPane that edits the selected entry. Callers fill it with
 * populate, show it, then read the edited entries back with update. Every change of selection goes
 * through doSelection, which first writes the pane's current edits back into the previously
 * selected entry (lastSelectedListObject) and then loads the new one, so edits survive switching
 * between entries. The add action prompts for a unique name and a type, appends a fresh entry and
 * selects it. The checkbox stores a designer preference as soon as it is toggled.
 */
package com.fr.design.data;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.JControlPane;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class defines a dialog which provides user interface for editing multi
 * TableDatas.
 */
public class TableDataListDialog extends BaseDialog {
    /**
     * Holds the entry list, the add action and the editor pane together; checkButtonEnabled is
     * called on it after every selection and every add attempt.
     */
    private JControlPane controlPane;
    private JList nameMapList;
    private TableDataPane tableDataPane;
    /**
     * Entry whose data the editor pane currently shows; updateCurrentTableData writes the pane's
     * result into it, so it must be reassigned only after that write-back.
     */
    private Object lastSelectedListObject;

    /**
     * NameObject entries get the table icon and their name as text; any other value keeps the
     * default rendering.
     */
    ListCellRenderer tableDataCellRenderer = new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList list,
                                                      Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
            if (value instanceof NameObject) {
                NameObject no = (NameObject) value;
                setIcon(BaseUtils.readIcon("com/fr/design/images/data/table.png"));
                setText(no.getName());
            }
            return this;
        }
    };

    /**
     * Forwards the selected entry; when nothing is selected, for example while the model is being
     * cleared, doSelection receives null and returns at once, so the pane keeps its last content.
     */
    ListSelectionListener tableDataListListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            NameObject no = (NameObject) nameMapList.getSelectedValue();
            if (no == null) {
                doSelection(null);
            } else {
                doSelection(no);
            }
        }
    };

    /**
     * Builds a prompt from a label, a name field and a type panel, and reshows it until a valid
     * new name is accepted or the user cancels.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Window parent = SwingUtilities.getWindowAncestor(nameMapList);
            List existed = new ArrayList();
            DefaultListModel listModel = (DefaultListModel) nameMapList
                    .getModel();
            for (int i = 0; i < listModel.size(); i++) {
                existed.add(((NameObject) listModel.get(i)).getName());
            }

            String title = Inter.getLocText("Utils-Please_Input_a_New_Name")
                    + ":";
            // The third slot starts null and is filled with the type panel once that panel is
            // built.
            JComponent[] cpt = new JComponent[]{new JLabel(title),
                    new JTextField(), null};
            JTextField nameTextField = (JTextField) cpt[1];
            //选择类，默认为数据库
            JPanel panel = new JPanel();
            panel.setLayout(LayoutFactory.createBorderLayout());
            panel.add(new JLabel(Inter.getLocText("Type") + ":"), BorderLayout.WEST);
            JPanel radioPane = new JPanel();
            radioPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 1));
            // Database is preselected, and the button group makes the three types exclusive, so
            // one type is always chosen.
            JRadioButton dbRadio = new JRadioButton(Inter.getLocText("Database"),true);
            JRadioButton classRadio = new JRadioButton(Inter.getLocText("DS-Class"));
            JRadioButton embeddedRadio = new JRadioButton(Inter.getLocText("DS-Data_Table"));
            radioPane.add(dbRadio);
            radioPane.add(classRadio);
            radioPane.add(embeddedRadio);
            ButtonGroup bg = new ButtonGroup();
            bg.add(dbRadio);
            bg.add(embeddedRadio);
            bg.add(classRadio);
            panel.add(radioPane,BorderLayout.CENTER);
            cpt[2] = panel;
            String[] opts = new String[]{Inter.getLocText("OK"),
                    Inter.getLocText("Cancel")};
            // showOptionDialog returns the index of the pressed option, so OK at index 0 equals
            // OK_OPTION; Cancel (1) or closing the window (-1) ends the loop.
            while (JOptionPane.showOptionDialog(parent, cpt, title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]) == JOptionPane.OK_OPTION) {
                String newName = nameTextField.getText();
                // A blank or whitespace-only name shows a message and reopens the prompt, with the
                // field keeping its text.
                if (newName.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(parent, Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
                } else {
                    // The duplicate test is exact and case-sensitive on the untrimmed text, so
                    // "Sales " and "sales" are both accepted next to "Sales".
                    boolean duplicated = false;
                    for (int i = 0; i < listModel.getSize(); i++) {
                        Object o = listModel.get(i);
                        if (o instanceof NameObject) {
                            NameObject no = (NameObject) o;
                            if (no.getName().equals(newName)) {
                                duplicated = true;
                                break;
                            }
                        }
                    }
                    // A duplicate reopens the prompt without any message.
                    if (duplicated) {
                        continue;
                    }
                    NameObject newNo = null;
                    // A new database table data defaults to the first configured database when the
                    // manager has at least one.
                    if (dbRadio.isSelected()) {
                        DBTableData dbTableData = new DBTableData();
                        DatasourceManager mgr = FRContext.getFRContext().getDatasourceManager();
                        if (mgr != null && mgr.getDatabaseCount() > 0) {
                            dbTableData.setDatabase(mgr.getDatabase(0));
                        }
                        newNo = new NameObject(newName, dbTableData);
                    } else if (classRadio.isSelected()) {
                        newNo = new NameObject(newName, new ClassTableData());
                    } else if (embeddedRadio.isSelected()) {
                       newNo = new NameObject(newName, new EmbeddedTableData());
                    }
                    listModel.addElement(newNo);
                    // Selecting the last index fires the selection listener, so the previously
                    // edited entry is saved before the new, empty entry is shown.
                    nameMapList.setSelectedIndex(nameMapList.getModel().getSize() - 1);
                    doSelection(newNo);
                    break;
                }
            }
            // Runs after both a successful add and a cancel.
            controlPane.checkButtonEnabled();
        }
    };

    /**
     * Show dialog
     *
     * @param dependence the component which the dialog based on.
     * @return dialog.
     */
    public static TableDataListDialog showWindow(Window dependence) {
        // Only builds the dialog and does not show it. Any owner that is not a Frame is cast to
        // Dialog, so another Window type throws ClassCastException.
        if (dependence instanceof Frame) {
            return new TableDataListDialog((Frame) dependence);
        }
        return new TableDataListDialog((Dialog) dependence);
    }

    /**
     * Constructor
     *
     * @param owner the base Frame.
     */
    private TableDataListDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    /**
     * Constructor
     *
     * @param owner the base Dialog.
     */
    private TableDataListDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        // The list and editor go in the center, the description and preference checkbox below
        // them, and the OK/Cancel row at the bottom.
        super.initComponents();
        Container container = getContentPane();
        container.setLayout(new BorderLayout(0, 4));
        JPanel tPane = new JPanel();
        container.add(tPane, BorderLayout.CENTER);
        tPane.setLayout(new BorderLayout(0, 2));
        nameMapList = new JList(new DefaultListModel());
        nameMapList.setCellRenderer(tableDataCellRenderer);
        nameMapList.addListSelectionListener(tableDataListListener);
        tableDataPane = new TableDataPane();
        controlPane = new JControlPane(nameMapList, addActionListener, tableDataPane);
        tPane.add(controlPane, BorderLayout.CENTER);
        JPanel ePane = new JPanel();
        ePane.setLayout(new BorderLayout(2, 2));
        tPane.add(ePane, BorderLayout.SOUTH);
        JTextArea descArea = new DescriptionTextArea();
        descArea.setText(Inter.getLocText("Des-Private_Data_Source"));
        ePane.add(new JScrollPane(descArea), BorderLayout.CENTER);
        JCheckBox stopShowChk = new JCheckBox(Inter.getLocText("Des-Show_private_data_dialog_when_creating_new_worksheet"));
        ePane.add(stopShowChk, BorderLayout.SOUTH);
        // The checkbox starts from the stored preference and writes back on each toggle,
        // independently of whether the dialog is later confirmed or cancelled.
        stopShowChk.setSelected(DesignerEnvManager.getEnvManager().isShowPrivateDataDialogAtCreatingNewLinearReport());
        stopShowChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DesignerEnvManager.getEnvManager().setShowPrivateDataDialogAtCreatingNewLinearReport(((JCheckBox)e.getSource()).isSelected());
            }
        });
        container.add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setTitle(Inter.getLocText("DS-PrivateDatasource"));
        this.setSize(780, 580);
        // Being modal, setVisible(true) blocks the caller until the dialog closes.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * Copies the editor's result into the entry last shown; a null result or the absence of a
     * previous selection leaves every entry unchanged.
     */
    private void updateCurrentTableData() {
        TableData tableData = tableDataPane.update();
        if (tableData == null) {
            return;
        }
        if (lastSelectedListObject != null) {
            ((NameObject) lastSelectedListObject).setObject(tableData);
        }
    }

    /**
     * Populate Multi TableDatas.
     *
     * @param mulTableDatas   multi TableDatas.
     * @param selectedDataSet the selected TableData's name.
     */
    public void populate(List mulTableDatas, String selectedDataSet) {
        // Refills the list and selects the entry named selectedDataSet, or the first entry if no
        // name matches; with repeated names the last match wins. For ["A","B"] and "B",
        // selectedIndex becomes 1.
        DefaultListModel listModel = (DefaultListModel) nameMapList.getModel();
        listModel.clear();
        int selectedIndex = 0;
        for (int i = 0; i < mulTableDatas.size(); i++) {
            if (ComparatorUtils.equals(((NameObject) mulTableDatas.get(i))
                    .getName(), selectedDataSet)) {
                selectedIndex = i;
            }
            listModel.addElement(mulTableDatas.get(i));
        }
        // An empty input leaves nothing selected and the editor untouched.
        if (listModel.size() <= 0) {
            return;
        }
        // setSelectedIndex already reaches doSelection through the selection listener, and the
        // explicit call then runs doSelection again for the same entry.
        nameMapList.setSelectedIndex(selectedIndex);
        doSelection(listModel.getElementAt(selectedIndex));
    }

    /**
     * Flushes the pending edit first, so changes to the selected entry are included, then returns
     * the list's own NameObject instances in list order.
     */
    public List update() {
        updateCurrentTableData();
        List result = new ArrayList();
        DefaultListModel listModel = (DefaultListModel) nameMapList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            Object o = listModel.get(i);
            if (o instanceof NameObject) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Null is ignored. The save must come before lastSelectedListObject is reassigned, or the
     * pane's edits would be written into the newly selected entry and the previous entry's edits
     * lost.
     */
    private void doSelection(Object obj) {
        if (obj == null) {
            return;
        }
        updateCurrentTableData();
        lastSelectedListObject = obj;
        if (obj instanceof NameObject) {
            NameObject no = (NameObject) obj;
            Object value = no.getObject();
            tableDataPane.populate((TableData) value);
        }
        controlPane.checkButtonEnabled();
    }
}
