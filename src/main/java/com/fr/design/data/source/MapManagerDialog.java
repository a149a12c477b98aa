/*
 * Modal dialog for editing the named maps held by a DatasourceManager. populate copies each name
 * and map into list entries and selects the first one. Selecting an entry first writes the
 * MapPane's current edits back into the previously selected entry, then loads the new entry's map
 * into the pane. update writes back the pending edit, then replaces every map in the manager with
 * the list's contents. The add listener asks for a name and a map kind, rejects blank or duplicate
 * names, and appends a new empty map, so populate must run before it.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.NameObject;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.TableDataMap;
import com.fr.design.core.gui.MultiOptionsInputDialog;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.JControlPane;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 字典管理对话框。
 *
 */
public class MapManagerDialog extends BaseDialog {
    private JControlPane controlPane;

    //字典列表
    private JList nameMapList;
    private MapPane mapPane;
    /**
     * The entry whose map the pane is showing; updateCurrentMap writes the pane's contents into
     * it, so it must still point at the old entry when the pane is saved.
     */
    private Object lastSelectedListObject;
    /**
     * Set only by populate; the add listener reads it to pick a default database for new database
     * maps.
     */
    private DatasourceManager datasourceManager;

    /**
     * 初始化对话框
     */
    public static MapManagerDialog showWindow(Window parent) {
        // Any parent that is not a Frame is cast to Dialog, so the parent must be a Frame or a
        // Dialog.
        if (parent instanceof Frame)
            return new MapManagerDialog((Frame) parent);
        else
            return new MapManagerDialog((Dialog) parent);
    }

    private MapManagerDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private MapManagerDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * The content pane's centre holds the control pane (list plus editor) with the description
     * text below it, and the control buttons sit at the south; the window is fixed at 780x580,
     * modal and centred.
     */
    protected void initComponents() {
        super.initComponents();

        Container container = getContentPane();
        container.setLayout(new BorderLayout(0, 4));

        JPanel buttonPanel = new JPanel();
        container.add(buttonPanel, BorderLayout.CENTER);
        buttonPanel.setLayout(new BorderLayout(0, 2));

        // The model must be a DefaultListModel, because populate, update and the add listener all
        // cast getModel() to it.
        nameMapList = new JList(new DefaultListModel());
        nameMapList.setCellRenderer(datasourceCellRenderer);
        nameMapList.addListSelectionListener(dataMapListListener);

        //字典编辑界面
        mapPane = new MapPane();
        // Joins the list, the add listener and the editor pane; checkButtonEnabled is called on it
        // after each selection and each add.
        controlPane = new JControlPane(nameMapList, addActionListener, mapPane);

        buttonPanel.add(controlPane, BorderLayout.CENTER);

        //描述信息
        JTextArea descriptionTextArea = new DescriptionTextArea();
        descriptionTextArea.setText(Inter.getLocText("Des-MapManager"));
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionTextArea);
        buttonPanel.add(descriptionScrollPane, BorderLayout.SOUTH);

        container.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Dic-Map_Manager"));
        setSize(780, 580);
        setModal(true);
        GUIUtils.centerWindow(this);
    }

    //记录当前正在编辑的字典
    private void updateCurrentMap() {
        // The pane builds its map from whichever card's radio is selected. A null result leaves
        // the entry unchanged, and with no entry selected yet the edits are not stored anywhere.
        Map map = mapPane.update();
        if (map != null && lastSelectedListObject != null)
            ((NameObject) lastSelectedListObject).setObject(map);
    }

    /**
     * NameObject entries show the dictionary icon and their name; any other value keeps the
     * default rendering.
     */
    ListCellRenderer datasourceCellRenderer = new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof NameObject) {
                NameObject nameObject = (NameObject) value;
                setIcon(BaseUtils.readIcon("com/fr/design/data/images/source/dataDictionary.png"));
                setText(nameObject.getName());
            }
            return this;
        }
    };

    ListSelectionListener dataMapListListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            NameObject selectedObject = (NameObject) nameMapList.getSelectedValue();
            // A null selection goes to doSelection(null), which returns at once, so
            // lastSelectedListObject stays set and the next save still targets the old entry.
            if (selectedObject == null) {
                doSelection(null);
                return;
            }
            doSelection(selectedObject);
        }
    };

    //把数据字典加入到列表中去
    public void populate(DatasourceManager datasourceManager) {
        this.datasourceManager = datasourceManager;
        DefaultListModel listModel = (DefaultListModel) nameMapList.getModel();
        listModel.clear();

        // Each name becomes a NameObject wrapping the manager's map; later edits replace the
        // entry's object through setObject, and the manager is only changed by update.
        Iterator iterator = datasourceManager.getMapNameIterator();
        while (iterator.hasNext()) {
            String nameMap = (String) iterator.next();
            Map map = datasourceManager.getMap(nameMap);
            listModel.addElement(new NameObject(nameMap, map));
        }
        if (listModel.getSize() > 0) {
            // Setting index 0 fires the selection listener, which loads the first map into the
            // pane; with an empty manager the pane keeps whatever it showed before.
            nameMapList.setSelectedIndex(0);
        }
    }

    public void update(DatasourceManager datasourceManager) {
        // Flushes the pane first; otherwise the latest edits to the selected entry would not reach
        // the manager.
        updateCurrentMap();
        //删除DatasourceManager中的所有字典,然后把列表中所有的字典加入DatasourceManager。
        //处理删除字典的情况
        datasourceManager.clearAllMap();

        DefaultListModel listModel = (DefaultListModel) nameMapList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            Object object = listModel.get(i);
            // Entries whose wrapped object is not a Map are skipped rather than stored.
            if (object instanceof NameObject) {
                NameObject no = (NameObject) object;
                object = no.getObject();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    datasourceManager.putMap(no.getName(), map);
                }
            }
        }
    }

    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            DefaultListModel listModel = (DefaultListModel) nameMapList.getModel();

            JRadioButton buttonDatabaseMap = new JRadioButton(Inter.getLocText("Dic-Database_Table"), true);
            JRadioButton buttonCustomMap = new JRadioButton(Inter.getLocText("Datasource-User_Defined"));
            JRadioButton buttonQueryMap = new JRadioButton(Inter.getLocText("Dic-Data_Query"));
            JRadioButton typeButtons[] = {buttonDatabaseMap, buttonCustomMap, buttonQueryMap};
            // The database-table radio starts selected, so a new map is a DBMap unless the user
            // picks another kind.
            MultiOptionsInputDialog inputDialog = MultiOptionsInputDialog.showWindow(SwingUtilities.getWindowAncestor(MapManagerDialog.this), new StringBuffer().append(Inter.getLocText("Utils-Please_Input_a_New_Name")).append(":").toString(), new StringBuffer().append(Inter.getLocText("Utils-Please_Input_a_New_Name")).append(":").toString(), typeButtons, 0);

            inputDialog.setVisible(true);
            //返回值0表示确认
            if (inputDialog.getReturnValue() == 0) {
                String newName = inputDialog.getInputString();
                // Only blank or whitespace names are rejected; the duplicate check below compares
                // the untrimmed text exactly, so "a" and "a " count as different names.
                if (newName.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(MapManagerDialog.this, new StringBuffer().append(Inter.getLocText("Utils-New_name_cannot_be_null")).append(".").toString());
                    return;
                } else {
                    boolean exist = false;
                    for (int i = 0; i < listModel.getSize(); i++) {
                        Object object = listModel.get(i);
                        if (object instanceof NameObject) {
                            if (((NameObject) object).getName().equals(newName)) {
                                exist = true;
                                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(MapManagerDialog.this), new StringBuffer().append("\"").append(newName).append("\" ").append(Inter.getLocText("Utils-has_been_existed")).append(".").toString());
                            }
                        }
                    }
                    // The map's kind follows the selected radio; a new DBMap gets the manager's
                    // first database when one exists and is otherwise left without one.
                    if (!exist) {
                        NameObject newField = null;
                        if (buttonDatabaseMap.isSelected()) {
                            DBMap dbMap = new DBMap();
                            if (datasourceManager.getDatabaseCount() > 0) {
                                dbMap.setDatabase(datasourceManager.getDatabase(0));
                            }
                            newField = new NameObject(newName, dbMap);
                        } else if (buttonCustomMap.isSelected()) {
                            CustomMap customDic = new CustomMap();
                            newField = new NameObject(newName, customDic);
                        } else if (buttonQueryMap.isSelected()) {
                            TableDataMap queryDic = new TableDataMap();
                            newField = new NameObject(newName, queryDic);
                        }
                        listModel.addElement(newField);
                        // Selecting the new last row moves the list to the new entry, and
                        // doSelection then stores the previous edits and shows the new empty map
                        // in the pane.
                        nameMapList.setSelectedIndex(nameMapList.getModel().getSize() - 1);
                        doSelection(newField);
                    }
                }
            }
            // Runs after a cancel, a duplicate or a successful add; only the blank-name path
            // returns before it.
            controlPane.checkButtonEnabled();
        }
    };

    //选择别的列表项之前，记录下最后编辑的字典对象
    private void doSelection(Object object) {
        // A null selection keeps the last entry and leaves the pane as it is.
        if (object == null) {
            return;
        }
        // The save must come before the reassignment below: lastSelectedListObject still names the
        // old entry here, and swapping the two steps would write the old entry's edits into the
        // newly chosen one.
        updateCurrentMap();

        lastSelectedListObject = object;

        if (object instanceof NameObject) {
            Object innerObj = ((NameObject) object).getObject();
            // populate picks the card that matches the map's runtime type.
            mapPane.populate((Map) innerObj);
        }
        controlPane.checkButtonEnabled();
    }
}
