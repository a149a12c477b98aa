/*
 * Modal editor for printer groups and printer aliases, loaded from a server configuration file and
 * saved back through ServerConfigManager. The caller runs populate(File) to read the file, fill
 * the group list and wrap each system printer in an AliasAndOrgName, and later update(File) to
 * write the edited groups and aliases back. printerGroupListMap holds each group's printer list
 * and is what the save reads; the right-hand detail list only mirrors the selected group, so every
 * edit to it is copied back with modifyGroupInfo and every group change refills it with
 * populatePrintersInGroup. Both printer lists, one on each tab, share one list model and renderer,
 * so an alias change on the alias tab also shows on the definition tab. Group members are stored
 * by alias, which is why renaming or resetting an alias rewrites every group and the server's
 * printer array.
 */
package com.fr.design.web;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.LeftCenterRightLayout;
import com.fr.dialog.core.VerticalFlowLayout;
import com.fr.web.config.ServerConfigManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Group names live both in the visible group list and as keys of printerGroupListMap; the
 * listeners keep the two in step, so the save can walk the list and look each name up in the map.
 */
public class EditPrinterInfoDialog extends BaseDialog {

    private AbstractButton addGroupButton;
    private AbstractButton deleteGroupButton;
    private AbstractButton renameGroupButton;
    private AbstractButton setAliasButton;
    private AbstractButton removeAliasButton;

    /**
     * Assigned only in populate(File); the rename, delete, alias and save actions dereference it,
     * so populate must run before any of them.
     */
    private ServerConfigManager reportServerManager;

    /**
     * Maps each group name to the list of printer aliases in it. populate replaces this empty
     * instance with the map read from the configuration, and the code that reads entries casts
     * each value to ArrayList.
     */
    private ListMap printerGroupListMap = new ListMap();

    /**
     * Its selection decides which group the detail list shows and which map entry modifyGroupInfo
     * writes.
     */
    private JList definedGroupList;
    protected JButton removeButton;				//left
    protected JButton removeAllButton;			//leftleft

    /**
     * Holds aliases, not original names, because the add actions copy getAlias() from the system
     * list.
     */
    private JList printerDetailList;			//printers of the selected group
    /**
     * Items are AliasAndOrgName objects; this list on the definition tab is the source for the add
     * buttons.
     */
    private JList systemPrinterList;			//local
    /**
     * Alias-tab view of the same model; the set and remove alias actions read only its selected
     * index.
     */
    private JList systemPrinterList2;

    /**
     * Any owner that is not a Frame is cast to Dialog, so passing another kind of Window throws
     * ClassCastException. The returned dialog is laid out but shows no data until populate is
     * called.
     */
    public static EditPrinterInfoDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new EditPrinterInfoDialog((Frame) window);
        }
        return new EditPrinterInfoDialog((Dialog) window);
    }

    private EditPrinterInfoDialog(Frame frame) {
        super(frame);
        initComponents();
    }

    private EditPrinterInfoDialog(Dialog dialog) {
        super(dialog);
        initComponents();
    }

    //create actionlistener of group panel
    ActionListener addGroupActionListener = new ActionListener() {

        // Shows the name prompt and, when it returns 0, adds the typed name as a new group with an
        // empty printer list and selects it. A blank or whitespace-only name is ignored, and a
        // name already in the list is selected instead of being added again, so the map never gets
        // a second entry for it. The trim is used only for the blank check, so the name is stored
        // exactly as typed.
        public void actionPerformed(ActionEvent e) {
            //Dialog to input group name
            AddGroupDialog ed = new AddGroupDialog(EditPrinterInfoDialog.this, EditPrinterInfoDialog.this);
            ed.setVisible(true);

            if (ed.getReturnValue() == 0) {
                String newGroupName = ed.update();

                if (newGroupName.trim().length() > 0) {
                    DefaultListModel model = (DefaultListModel) definedGroupList.getModel();
                    int size = model.size();
                    boolean found = false;
                    for (int i = 0; i < size; i++) {
                        if (model.getElementAt(i).equals(newGroupName)) {
                            found = true;
                            definedGroupList.setSelectedIndex(i);
                            break;
                        }
                    }
                    if (found == false) {
                        model.addElement(newGroupName);
                        // Selecting the new row fires the group list's selection listener, which
                        // clears the detail list before the map entry below is put; the new
                        // group's list is empty anyway.
                        definedGroupList.setSelectedIndex(model.size() - 1);
                        List tempList = new ArrayList();
                        printerGroupListMap.put(newGroupName, tempList);
                    }
                }
            }
        }
    };

    /**
     * Renames the selected group in place: the row keeps its position, the map entry moves from
     * the old key to the new one with the same printer list, and matching names in the server's
     * printer-group array are overwritten element by element. Nothing happens when no group is
     * selected, the prompt does not return 0, the new name is blank, or the name is already in the
     * list, which includes leaving it unchanged.
     */
    ActionListener renameGroupActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            DefaultListModel model = (DefaultListModel) definedGroupList.getModel();
            int lastIndex = definedGroupList.getSelectedIndex();
            if (lastIndex < 0) {
                return;
            }
            String oldGroupName = (String) definedGroupList.getSelectedValue();

            RenameGroupDialog rn = new RenameGroupDialog(EditPrinterInfoDialog.this, EditPrinterInfoDialog.this);
            rn.populate(oldGroupName);
            rn.setVisible(true);

            if (rn.getReturnValue() == 0) {
                String newGroupName = rn.update();

                if (newGroupName.trim().length() > 0 && !model.contains(newGroupName)) {
                    model.set(lastIndex, newGroupName);
                    Object temp = printerGroupListMap.get(oldGroupName);
                    printerGroupListMap.remove(oldGroupName);
                    // The position of the moved key in the map does not matter for saving, because
                    // update walks the group list and looks each name up.
                    printerGroupListMap.put(newGroupName, temp);

                    String[] definedGroups = reportServerManager.getReportWebAttr().getPrinterGroups();
                    if (definedGroups != null)
                        for (int i = 0; i < definedGroups.length; i++) {
                            if (definedGroups[i].equals(oldGroupName)) {
                                definedGroups[i] = newGroupName;
                            }
                        }
                }
            }
        }
    };

    /**
     * After confirmation, removes the selected group from the list and the map and selects the row
     * that took its place, or the new last row when the last row was deleted. It then rebuilds the
     * server's printer-group array without any entry equal to the deleted name and stores it back.
     */
    ActionListener deleteGroupActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            int lastIndex = definedGroupList.getSelectedIndex();
            if (lastIndex < 0) {
                return;
            }

            int type = JOptionPane.showConfirmDialog(EditPrinterInfoDialog.this, Inter.getLocText("Printer-Are_you_sure_to_delete_the_selected_printer_group") + "?",
                    Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (type != JOptionPane.YES_OPTION) {
                return;
            }

            DefaultListModel model = (DefaultListModel) definedGroupList.getModel();
            Object oldGroupName = definedGroupList.getSelectedValue();
            model.remove(lastIndex);
            printerGroupListMap.remove(oldGroupName);
            // Example: deleting row 2 of 4 leaves 3 rows and row 2 is selected again; deleting row
            // 3 of 4 selects row 2. The new selection refills the detail list through the
            // selection listener.
            if (model.size() > lastIndex) {

                definedGroupList.setSelectedIndex(lastIndex);

            } else {
                definedGroupList.setSelectedIndex(lastIndex - 1);
            }

            String[] definedGroups = reportServerManager.getReportWebAttr().getPrinterGroups();
            if (definedGroups != null) {
                for (int i = 0; i < definedGroups.length; i++) {
                    if (definedGroups[i].equals(oldGroupName)) {
                        List tempList = new ArrayList();
                        for (int j = 0; j < definedGroups.length; j++) {
                            tempList.add(definedGroups[j]);
                        }
                        tempList.remove(i);
                        definedGroups = (String[]) tempList.toArray(new String[tempList.size()]);
                        // Stepping i back makes the loop recheck the same index, which now holds
                        // the entry that followed the removed one. Example: deleting A from [A, B,
                        // A] gives [B, A] with i back at 0, then B is kept and the A at index 1 is
                        // removed, leaving [B].
                        i--;
                    }
                }
                // Removing entries needs a new, shorter array, so the result is set back on the
                // web attributes.
                reportServerManager.getReportWebAttr().setPrinterGroups(definedGroups);
            }
        }
    };


    //create actionlistener of printerInfo panel
    ActionListener addActionListener = new ActionListener() {
        // Copies the alias of each selected system printer into the detail list, skipping any
        // already there, then moves the system-list selection to the row after the last selected
        // one, or keeps the last row when that was the end. Example: with 5 printers and rows 1
        // and 3 selected, row 4 is selected next; with row 4 selected, row 4 stays. The detail
        // list is then stored as the selected group's members.
        public void actionPerformed(ActionEvent e) {
            int[] idx = systemPrinterList.getSelectedIndices();
            DefaultListModel model = (DefaultListModel) (systemPrinterList.getModel());
            int size = idx.length;
            for (int i = 0; i < size; i++) {
                AliasAndOrgName temp = (AliasAndOrgName) model.get(idx[i]);
                addPrinter(temp.getAlias());
            }
            if (size > 0) {
                if (idx[(size - 1)] < model.size() - 1) {
                    systemPrinterList.setSelectedIndex(idx[(size - 1)] + 1);
                } else {
                    systemPrinterList.setSelectedIndex(model.size() - 1);
                }
            }
            modifyGroupInfo();
        }
    };

    //as above
    ActionListener addAllActionListener = new ActionListener() {
        // Adds every system printer's alias in list order, skipping duplicates, and leaves the
        // last system row selected. With no printers the loop and selection are skipped, but the
        // group entry is still rewritten from the detail list.
        public void actionPerformed(ActionEvent e) {
            DefaultListModel model = (DefaultListModel) (systemPrinterList.getModel());
            int size = model.size();

            for (int i = 0; i < size; i++) {
                AliasAndOrgName temp = (AliasAndOrgName) model.get(i);
                addPrinter(temp.getAlias());
            }
            if (size > 0) {
                systemPrinterList.setSelectedIndex(size - 1);
            }
            modifyGroupInfo();
        }
    };

    //as above
    ActionListener removeActionListener = new ActionListener() {
        // Removes the selected member and selects the one above it; when row 0 was removed, the
        // new row 0 is selected if any rows remain. Example: removing row 0 of 3 leaves 2 rows
        // with row 0 selected.
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = printerDetailList.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            DefaultListModel model = (DefaultListModel) (printerDetailList.getModel());
            model.remove(selectedIndex);
            if (selectedIndex > 0) {
                printerDetailList.setSelectedIndex(selectedIndex - 1);
            } else {
                if (model.size() > 0) printerDetailList.setSelectedIndex(0);
            }

            modifyGroupInfo();
        }
    };

    //as above
    ActionListener removeAllActionListener = new ActionListener() {
        // Empties the detail list and stores the empty list as the selected group's members;
        // system printers and aliases are untouched.
        public void actionPerformed(ActionEvent e) {
            DefaultListModel model = (DefaultListModel) (printerDetailList.getModel());
            model.removeAllElements();
            modifyGroupInfo();
        }
    };

    /**
     * Prompts for a new alias for the printer selected on the alias tab. A blank answer changes
     * nothing, and an alias already used by any printer, including the selected one, only moves
     * the selection to that printer.
     */
    ActionListener setAliasActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            int idx = systemPrinterList2.getSelectedIndex();
            if (idx < 0) {
                return;
            }

            //Dialog to input printer alias
            AddPrinterAliasDialog ed = new AddPrinterAliasDialog(EditPrinterInfoDialog.this, EditPrinterInfoDialog.this);
            ed.setVisible(true);

            //apply the new alias unless another printer already uses it
            if (ed.getReturnValue() == 0) {
                String newAliasPrinterName = ed.update();

                if (newAliasPrinterName.trim().length() > 0) {
                    DefaultListModel model = (DefaultListModel) systemPrinterList2.getModel();
                    int size = model.size();
                    boolean found = false;
                    for (int i = 0; i < size; i++) {
                        AliasAndOrgName temp = (AliasAndOrgName) model.getElementAt(i);
                        if (temp.getAlias().equals(newAliasPrinterName)) {
                            found = true;
                            systemPrinterList2.setSelectedIndex(i);
                            break;
                        }
                    }
                    // Groups and the server's printer array are rewritten while the old alias can
                    // still be read from the item; only then is the shared item changed, which
                    // updates both printer tabs because they show the same object.
                    if (found == false) {
                        AliasAndOrgName temp = (AliasAndOrgName) model.getElementAt(systemPrinterList2.getSelectedIndex());
                        String oldAlias = temp.getAlias();
                        modifyPrinterAlias(oldAlias, newAliasPrinterName);
                        temp.setAlias(newAliasPrinterName);
                        // Groups store aliases, so the detail list is refilled from the rewritten
                        // map to show the new name.
                        populatePrintersInGroup();
                    }
                }
            }
            // The item was changed in place without a model event, so the dialog is repainted to
            // show the new text.
            repaint();
        }
    };

    /**
     * After confirmation, resets the selected printer's alias to its original name, rewriting
     * groups and the server's printer array in the same way as setting an alias. For a printer
     * without an alias both names are equal, so the rewrite leaves everything as it was.
     */
    ActionListener removeAliasActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int idx = systemPrinterList2.getSelectedIndex();
            if (idx < 0) {
                return;
            }

            int type = JOptionPane.showConfirmDialog(EditPrinterInfoDialog.this, Inter.getLocText("Printer-Are_you_sure_to_delete_this_alias") + "?",
                    Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (type != JOptionPane.YES_OPTION) {
                return;
            }

            DefaultListModel model = (DefaultListModel) systemPrinterList2.getModel();
            AliasAndOrgName temp = (AliasAndOrgName) model.getElementAt(idx);
            modifyPrinterAlias(temp.getAlias(), temp.getOrgName());
            temp.setAlias(temp.getOrgName());

            populatePrintersInGroup();
            repaint();
        }
    };

    /**
     * Builds the window: the group panel with its toolbar on the west, a tabbed pane in the center
     * with a definition tab (all printers, move buttons, selected printers) and an alias tab, and
     * the base dialog's control buttons at the south. The listener fields it attaches are already
     * set, because field initializers run before the constructor body calls this method.
     */
    protected void initComponents() {
        super.initComponents();
        JPanel cp = (JPanel) getContentPane();
        cp.setBorder(BorderFactory.createEmptyBorder(0, 2, 4, 2));

        //Defined group panel
        JPanel groupPanel = new JPanel();
        groupPanel.setLayout(new BorderLayout(0, 4));
        groupPanel.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Printer-Defined_Printer_Groups")));
        cp.add(groupPanel, BorderLayout.WEST);
        {
            JToolBar toolBar = new JToolBar();
            groupPanel.add(toolBar, BorderLayout.NORTH);

            Dimension buttonSize = new Dimension(24, 24);
            addGroupButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
            addGroupButton.addActionListener(addGroupActionListener);
            addGroupButton.setToolTipText(Inter.getLocText("Printer-New_Printer_Group"));
            addGroupButton.setPreferredSize(buttonSize);
            deleteGroupButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
            deleteGroupButton.addActionListener(deleteGroupActionListener);
            deleteGroupButton.setToolTipText(Inter.getLocText("Printer-Remove_Printer_Group"));
            deleteGroupButton.setPreferredSize(buttonSize);
            renameGroupButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
            renameGroupButton.addActionListener(renameGroupActionListener);
            renameGroupButton.setToolTipText(Inter.getLocText("Printer-Rename_Printer_Group"));
            renameGroupButton.setPreferredSize(buttonSize);
            toolBar.add(addGroupButton);
            toolBar.add(deleteGroupButton);
            toolBar.add(renameGroupButton);

            definedGroupList = new JList(new DefaultListModel());
            // Every selection change refills the detail list from the map, which is why each edit
            // to the detail list is stored with modifyGroupInfo right away.
            definedGroupList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    populatePrintersInGroup();
                }
            });
            JScrollPane groupScrollPane = new JScrollPane(definedGroupList);
            groupScrollPane.setPreferredSize(new Dimension(120, 245));
            groupPanel.add(groupScrollPane, BorderLayout.CENTER);
        }

        //Define printer panel
        JTabbedPane tabPaneDetailPane = new JTabbedPane();
        tabPaneDetailPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Printer-Define_Printer_Group")));
        cp.add(tabPaneDetailPane, BorderLayout.CENTER);

        JPanel relationPanel = new JPanel(new LeftCenterRightLayout());
        tabPaneDetailPane.add(Inter.getLocText("Definition"), relationPanel);

        //Alias panel;
        JPanel aliasPanel = new JPanel(new BorderLayout());
        tabPaneDetailPane.add(Inter.getLocText("Printer-Alias"), aliasPanel);

        JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout(0, 0));
        relationPanel.add(panel4, "LEFT");
        {
            JPanel panel5 = new JPanel();
            panel4.add(panel5, BorderLayout.NORTH);
            panel5.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            panel5.add(new JLabel(Inter.getLocText("Printer-All_Printers")));
        }
        //both printer lists share this model and renderer
        DefaultListModel listModel;
        PrinterCellRenderer pcr;
        {
            {
                JPanel PrinterInfoPanel = new JPanel();
                panel4.add(PrinterInfoPanel, BorderLayout.CENTER);
                PrinterInfoPanel.setLayout(new BorderLayout(0, 0));
                {

                    listModel =  new DefaultListModel();
                    systemPrinterList = new JList(listModel);
                    // The renderer shows each AliasAndOrgName with both names; the group and
                    // detail lists keep the default renderer and show their plain string values.
                    pcr = new PrinterCellRenderer(this);
                    systemPrinterList.setCellRenderer(pcr);
                    // Multiple selection lets the add button copy several printers at once.
                    systemPrinterList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    JScrollPane jsp = new JScrollPane(systemPrinterList);
                    jsp.setPreferredSize(new Dimension(215, 225));
                    PrinterInfoPanel.add(jsp, BorderLayout.CENTER);
                }
            }
        }
        {
            JPanel panel8 = new JPanel();
            panel8.setLayout(new VerticalFlowLayout(1, 8, 5));
            relationPanel.add(panel8, "CENTER");
            Dimension buttonSize = new Dimension(28, 28);
            {
                JButton addButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/right.png"));
                addButton.addActionListener(addActionListener);
                addButton.setPreferredSize(buttonSize);
                addButton.setToolTipText(Inter.getLocText("Add"));
                panel8.add(addButton);
            }
            {
                JButton addAllButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/rightright.png"));
                addAllButton.addActionListener(addAllActionListener);
                addAllButton.setPreferredSize(buttonSize);
                addAllButton.setToolTipText(Inter.getLocText("Add"));
                panel8.add(addAllButton);
            }
            {
                removeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/left.png"));
                removeButton.addActionListener(removeActionListener);
                removeButton.setPreferredSize(buttonSize);
                removeButton.setToolTipText(Inter.getLocText("Remove"));
                panel8.add(removeButton);
            }
            {
                removeAllButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/leftleft.png"));
                removeAllButton.addActionListener(removeAllActionListener);
                removeAllButton.setPreferredSize(buttonSize);
                removeAllButton.setToolTipText(Inter.getLocText("Remove"));
                panel8.add(removeAllButton);
            }
        }
        {
            JPanel panle6 = new JPanel();
            panle6.setLayout(new BorderLayout(0, 0));
            relationPanel.add(panle6, "RIGHT");
            panle6.add(new JLabel(Inter.getLocText("Printer-Selected_Printers")), BorderLayout.NORTH);
            {
                printerDetailList = new JList(new DefaultListModel());
                JScrollPane jsp2 = new JScrollPane(printerDetailList);
                jsp2.setPreferredSize(new Dimension(215, 225));
                panle6.add(jsp2, BorderLayout.CENTER);
            }
        }

        //Alias panel component;
        {
            JPanel panel10 = new JPanel();
            aliasPanel.add(panel10);
            panel10.setLayout(new BorderLayout(0, 0));
            {
                JPanel panel11 = new JPanel();
                panel10.add(panel11, BorderLayout.NORTH);
                panel11.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
                panel11.add(new JLabel(Inter.getLocText("Printer-All_Printers")));

                Dimension buttonSize = new Dimension(24, 24);
                setAliasButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
                setAliasButton.addActionListener(setAliasActionListener);
                setAliasButton.setToolTipText(Inter.getLocText("Printer-Set_Alias"));
                setAliasButton.setPreferredSize(buttonSize);
                removeAliasButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
                removeAliasButton.addActionListener(removeAliasActionListener);
                removeAliasButton.setToolTipText(Inter.getLocText("Printer-Remove_Alias"));
                removeAliasButton.setPreferredSize(buttonSize);
                panel11.add(setAliasButton);
                panel11.add(removeAliasButton);
            }
            {
                JPanel panel11 = new JPanel();
                panel10.add(panel11, BorderLayout.CENTER);
                panel11.setLayout(new BorderLayout(0, 0));
                {
                    // Built on the definition tab's listModel, so both tabs list the same items.
                    systemPrinterList2 = new JList(listModel);
                    systemPrinterList2.setCellRenderer(pcr);
                    // Several rows can be selected, but the alias actions use getSelectedIndex,
                    // which gives the smallest selected index.
                    systemPrinterList2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    JScrollPane jsp = new JScrollPane(systemPrinterList2);
                    jsp.setPreferredSize(new Dimension(460, 210));
                    panel11.add(jsp, BorderLayout.CENTER);
                }
            }
        }
        {
            JPanel buttonPane = createControlButtonPane();

            cp.add(buttonPane, BorderLayout.SOUTH);
        }

        setTitle(Inter.getLocText("Printer-Printer_Manager"));
        this.setSize(650, 370);
        // Being modal, the dialog blocks its caller while it is shown.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * Replaces oldAlias with newAlias in every group's member list and in the server's printer
     * array, writing into the existing lists and array rather than building new ones. Example:
     * with groups G1 = [A, B] and G2 = [A], renaming A to C gives [C, B] and [C].
     */
    private void modifyPrinterAlias(String oldAlias, String newAlias) {
        Object[] groupNames = printerGroupListMap.keySet().toArray();
        for (int i = 0; i < groupNames.length; i++) {
            ArrayList temp = (ArrayList) printerGroupListMap.get(groupNames[i]);
            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).equals(oldAlias)) {
                    temp.set(j, newAlias);
                }
            }
        }
        String[] printers = reportServerManager.getReportWebAttr().getPrinters();
        for (int i = 0; printers != null && i < printers.length; i++) {
            if (printers[i].equals(oldAlias)) {
                printers[i] = newAlias;
            }
        }
    }

    /**
     * Appends the name to the detail list unless an equal name is already there, and selects it;
     * size was read before the append, so it is the new row's index. Only the view changes, so
     * callers store the result with modifyGroupInfo.
     */
    private void addPrinter(Object printerName) {
        DefaultListModel model = (DefaultListModel) printerDetailList.getModel();
        int size = model.getSize();

        boolean found = false;
        for (int i = 0; i < size; i++) {
            if (model.get(i).equals(printerName)) {
                found = true;
                break;
            }
        }

        if (found == false) {
            model.addElement(printerName);
            printerDetailList.setSelectedIndex(size);
        }
    }

    /**
     * Copies the detail list into a fresh ArrayList and puts it under the selected group's name,
     * replacing the old list. The map is what update saves, so a detail-list change made without
     * this call is lost when the group selection changes.
     */
    private void modifyGroupInfo() {
        Object groupName = definedGroupList.getSelectedValue();
        DefaultListModel model = (DefaultListModel) printerDetailList.getModel();
        List tempList = new ArrayList();
        int size = model.size();
        for (int i = 0; i < size; i++) {
            tempList.add(model.get(i));
        }

        printerGroupListMap.put(groupName, tempList);
    }

    /**
     * Clears the detail list and refills it from the selected group's list in the map; when the
     * map gives no list, the detail list stays empty.
     */
    private void populatePrintersInGroup() {
        Object groupName = definedGroupList.getSelectedValue();
        ArrayList tempList = (ArrayList) printerGroupListMap.get(groupName);
        DefaultListModel model = (DefaultListModel) printerDetailList.getModel();
        model.clear();
        if (tempList != null && tempList.size() > 0) {
            int size = tempList.size();
            for (int i = 0; i < size; i++) {
                model.addElement(tempList.get(i));
            }
        }
    }


    /**
     * Loads the configuration from rsfile, appends each group name in the map's key order to the
     * group list and selects the first one, which fills the detail list through the selection
     * listener. It then lists the local printers, pairing each system name with its saved alias,
     * or with itself when it has none. The group list is appended to without being cleared, while
     * the printer list is cleared first.
     */
    public void populate(File rsfile) {
        reportServerManager = new ServerConfigManager();
        reportServerManager.readXMLFile(rsfile);
        printerGroupListMap = reportServerManager.getPrinterGroupListMap();
        // When the manager returns no map, the group list stays empty.
        if (printerGroupListMap != null) {
            DefaultListModel model1 = (DefaultListModel) definedGroupList.getModel();
            Object[] groupNames = printerGroupListMap.keySet().toArray();
            for (int i = 0; i < groupNames.length; i++) {
                model1.addElement(groupNames[i]);
            }
            if (model1.size() > 0) {
                definedGroupList.setSelectedIndex(0);
            }
        }

        //read system printer info.
        List printerList = GraphHelper.getSystemPrinterNameList();
        DefaultListModel model = (DefaultListModel) systemPrinterList.getModel();
        model.clear();

        for (int i = 0; i < printerList.size(); i++) {
            String printerName = (String) printerList.get(i);
            String alias = getAliasOfPrinterName(printerName);
            model.addElement(new AliasAndOrgName(alias, printerName));
        }
    }

    /**
     * The alias map is keyed by alias with the real printer name as value, so the lookup runs
     * backwards and returns the first key whose value equals realName. Example: with Front mapped
     * to HP01, HP01 gives Front, and any other name comes back unchanged.
     */
    private String getAliasOfPrinterName(String realName) {
        String alias = realName;
        ListMap printerAliasMap = reportServerManager.getPrinterAliasListMap();
        if (printerAliasMap.containsValue(realName)) {
            Object[] keys = printerAliasMap.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                if (printerAliasMap.get(keys[i]).equals(realName)) {
                    return keys[i].toString();
                }
            }
            return alias;
        }
        return alias;
    }

    /**
     * Writes the edits into the manager and saves it to f. Groups are rebuilt by walking the group
     * list and looking up each name, so the saved groups and their order are exactly those shown,
     * and a map entry whose name is no longer listed is dropped.
     */
    public void update(File f) {
        //Print_group
        ListMap tempListMap = new ListMap();
        //the groupName in the GUI
        DefaultListModel model = (DefaultListModel) definedGroupList.getModel();
        for (int i = 0; i < model.size(); i++) {
            Object groupName = model.get(i);
            tempListMap.put(groupName, printerGroupListMap.get(groupName));
        }
        reportServerManager.setPrinterGroupListMap(tempListMap);

        //Printer_Alias
        ListMap tempAlias = new ListMap();
        DefaultListModel model2 = (DefaultListModel) systemPrinterList.getModel();
        int size = model2.size();
        for (int i = 0; i < size; i++) {
            AliasAndOrgName temp = (AliasAndOrgName) model2.get(i);
            // Only printers whose alias differs from the original name are saved, as alias to
            // original name, the direction getAliasOfPrinterName reads; a printer whose alias was
            // reset is therefore left out.
            if (!temp.getAlias().equals(temp.getOrgName())) {
                tempAlias.put(temp.getAlias(), temp.getOrgName());
            }
        }
        reportServerManager.setPrinterAliasListMap(tempAlias);

        reportServerManager.writeXMLFile(f);
    }

    /**
     * One local printer: orgName is the system name and alias the name used in groups, equal to
     * orgName when no alias is set. Items are mutable and shared by both printer lists, so
     * setAlias changes what both show.
     */
    class AliasAndOrgName {
        private String alias;
        private String orgName;

        /**
         * With one argument the alias is also the original name, which update treats as having no
         * alias.
         */
        public AliasAndOrgName(String alias) {
            this(alias, alias);
        }

        public AliasAndOrgName(String alias, String orgName) {
            this.alias = alias;
            this.orgName = orgName;
        }

        public String getAlias() {
            return this.alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getOrgName() {
            return this.orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }

    /**
     * Modal name prompt for a new group; the caller reads the outcome with getReturnValue and the
     * typed text with update(), which returns it unchanged, spaces included.
     */
    static class AddGroupDialog extends BaseDialog {
        private JTextField nameTextField;
        private final EditPrinterInfoDialog parentDialog;

        public AddGroupDialog(EditPrinterInfoDialog pd, Dialog owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        public AddGroupDialog(EditPrinterInfoDialog pd, Frame owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();

            JPanel panel = new JPanel(new FlowLayout());
            getContentPane().add(panel, BorderLayout.NORTH);

            panel.add(new JLabel(Inter.getLocText("Name")));
            nameTextField = new JTextField(20);
            panel.add(nameTextField);

            getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
            setModal(true);
            setSize(320, 100);
            setTitle(Inter.getLocText("Printer-New_Printer_Group"));
            // Centered on its owner, whereas the main dialog uses GUIUtils.centerWindow.
            GUICoreUtils.setWindowCenter(getOwner(), this);
        }

        public String update() {
            return this.nameTextField.getText();
        }
    }

    /**
     * Same prompt titled for renaming; populate pre-fills the field with the current name and must
     * be called before setVisible to show it.
     */
    static class RenameGroupDialog extends BaseDialog {

        private JTextField nameTextField;
        private final EditPrinterInfoDialog parentDialog;

        public RenameGroupDialog(EditPrinterInfoDialog pd, Dialog owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        public RenameGroupDialog(EditPrinterInfoDialog pd, Frame owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();

            JPanel panel = new JPanel(new FlowLayout());
            getContentPane().add(panel, BorderLayout.NORTH);

            panel.add(new JLabel(Inter.getLocText("Name")));
            nameTextField = new JTextField(20);
            panel.add(nameTextField);

            getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
            setModal(true);
            setSize(320, 100);
            setTitle(Inter.getLocText("Printer-Rename_Printer_Group"));
            GUICoreUtils.setWindowCenter(getOwner(), this);
        }

        public void populate(String name) {
            this.nameTextField.setText(name);
        }

        public String update() {
            return this.nameTextField.getText();
        }
    }

    /**
     * Same prompt for a printer alias; the set-alias action shows it without calling populate, so
     * the field starts empty.
     */
    static class AddPrinterAliasDialog extends BaseDialog {
        private JTextField nameTextField;
        private final EditPrinterInfoDialog parentDialog;

        public AddPrinterAliasDialog(EditPrinterInfoDialog pd, Dialog owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        public AddPrinterAliasDialog(EditPrinterInfoDialog pd, Frame owner) {
            super(owner);
            this.parentDialog = pd;
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();

            JPanel panel = new JPanel(new FlowLayout());
            getContentPane().add(panel, BorderLayout.NORTH);

            panel.add(new JLabel(Inter.getLocText("Name")));
            nameTextField = new JTextField(20);
            panel.add(nameTextField);

            getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
            setModal(true);
            setSize(320, 100);
            setTitle(Inter.getLocText("Printer-Rename_Printer"));
            GUICoreUtils.setWindowCenter(getOwner(), this);
        }

        public void populate(String name) {
            this.nameTextField.setText(name);
        }

        public String update() {
            return this.nameTextField.getText();
        }
    }

}
