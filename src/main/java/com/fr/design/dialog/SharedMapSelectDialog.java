/*
 * Lets the user bind a cell to a shared data dictionary by name. The dialog lists the maps held by
 * the data source manager, each wrapped as a name/object pair. Double-clicking an entry copies its
 * name into the text field. The Definition button opens the map manager and rebuilds the list
 * after an OK. populate fills the field from a cell's existing NameMap, update writes the field
 * back to the cell, and refreshNameMapList uses the same field to reselect the matching entry.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.NameMap;
import com.fr.design.data.source.MapManagerDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * 选择共享数据字典的对话框
 */

public class SharedMapSelectDialog extends BaseDialog {

    /**
     * Holds the chosen dictionary name; it is the only state update reads, and refreshNameMapList
     * uses it to find the entry to select.
     */
    JTextField nameTextField;
    JList mapJList;

    /**
     * Opens the map manager on the current data source manager; changes are written back and the
     * list is rebuilt only when the manager closes with OK, so cancelling leaves both untouched.
     */
    ActionListener editActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            MapManagerDialog mapManagerDialog = MapManagerDialog.showWindow(SwingUtilities.getWindowAncestor(SharedMapSelectDialog.this));
            FRContext context = FRContext.getFRContext();
            mapManagerDialog.populate(context.getDatasourceManager());
            mapManagerDialog.setVisible(true);
            if (mapManagerDialog.getReturnValue() == JOptionPane.OK_OPTION) {
                mapManagerDialog.update(context.getDatasourceManager());

                // Rebuilding keeps the list in step with added, renamed or removed maps and
                // reselects the entry matching the typed name if it still exists.
                refreshNameMapList();
            }
        }
    };

    /**
     * Shows map entries with the dictionary icon and their name instead of the pair's default
     * text; any other value keeps the default rendering.
     */
    ListCellRenderer datasourceCellRenderer = new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof NameObject) {
                NameObject nameObject = (NameObject) value;
                if (nameObject.getObject() instanceof Map) {
                    setIcon(BaseUtils.readIcon("com/fr/design/data/images/source/dataDictionary.png"));
                    setText(nameObject.getName());
                }
            }
            return this;

        }
    };

    /**
     * Picks the constructor by owner type; any window that is not a Frame is cast to Dialog, so
     * the owner must be one of the two.
     */
    public static SharedMapSelectDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new SharedMapSelectDialog((Frame) window);
        } else {
            return new SharedMapSelectDialog((Dialog) window);
        }
    }

    protected SharedMapSelectDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    protected SharedMapSelectDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        JPanel textPane = new JPanel();
        contentPane.add(textPane, BorderLayout.NORTH);
        textPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 4));
        JLabel namelabel = new JLabel(Inter.getLocText("Name") + ": ");
        textPane.add(namelabel);
        nameTextField = new JTextField();
        textPane.add(nameTextField);
        nameTextField.setColumns(32);

        JPanel mainPane = new JPanel();
        contentPane.add(mainPane, BorderLayout.CENTER);
        mainPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Select") + "..."));
        mainPane.setLayout(new BorderLayout(2, 2));

        DefaultListModel defaultListModel = new DefaultListModel();
        mapJList = new JList(defaultListModel);

        mainPane.add(new JScrollPane(mapJList), BorderLayout.CENTER);

        mapJList.setCellRenderer(datasourceCellRenderer);
        mapJList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double clicks copy the name; a single click just selects, leaving the
                // field, and thus what update stores, unchanged.
                if (e.getClickCount() >= 2) {
                    Object selected = mapJList.getSelectedValue();
                    if (selected == null) {
                        return;
                    }
                    if (selected instanceof NameObject) {
                        nameTextField.setText(((NameObject) selected).getName());
                    }
                }
            }
        });

        // Must run after mapJList and nameTextField are created, since it reads both.
        refreshNameMapList();

        JPanel ePane = new JPanel();
        mainPane.add(ePane, BorderLayout.EAST);
        ePane.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
        ePane.setLayout(LayoutFactory.createBorderLayout());

        JButton eButton = new JButton(Inter.getLocText("Definition"));
        ePane.add(eButton, BorderLayout.NORTH);
        eButton.setMnemonic('D');
        eButton.addActionListener(editActionListener);

        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("DS-Data_Map"));
        this.setSize(465, 430);
        // Modal so that showing the dialog blocks until it closes and the caller can then read the
        // result.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    private void refreshNameMapList() {
        DatasourceManager provider = FRContext.getFRContext().getDatasourceManager();

        DefaultListModel defaultListModel = (DefaultListModel) mapJList.getModel();
        // Clearing first means repeated refreshes replace entries rather than duplicate them.
        defaultListModel.clear();

        Iterator it = provider.getMapNameIterator();
        while (it.hasNext()) {
            String mapName = (String) it.next();
            Map map = provider.getMap(mapName);
            defaultListModel.addElement(new NameObject(mapName, map));
        }
        // Selects the first entry whose name equals the field text; for example, with maps "A",
        // "B", "C" and field "B", index 1 is selected and scrolled into view. If nothing matches,
        // no entry is selected, because the model was just rebuilt.
        if (defaultListModel.getSize() > 0) {
            String name = nameTextField.getText();
            for (int i = 0; i < defaultListModel.size(); i++) {
                if (ComparatorUtils.equals(((NameObject) defaultListModel.get(i)).getName(), name)) {
                    mapJList.setSelectedIndex(i);
                    mapJList.ensureIndexIsVisible(i);
                    return;
                }
            }
        }
    }

    /**
     * A null cell is ignored. For a cell whose map is a NameMap, the field takes its name, while
     * other maps leave the field as it was. The list is then refreshed so that name is selected.
     */
    public void populate(CellElement cellElement) {
        if (cellElement == null) {
            return;
        }
        Map map = cellElement.getMap();
        if (map != null && map instanceof NameMap) {
            NameMap sharedMap = (NameMap) map;
            nameTextField.setText(sharedMap.getName());
        }

        refreshNameMapList();
    }

    /**
     * 更新
     *
     * @param cellElement 单元格
     */
    public void update(CellElement cellElement) {
        // Whitespace-only text counts as empty and removes the cell's map; otherwise the untrimmed
        // text becomes the reference name, so " Cities " is stored with its spaces.
        if ((nameTextField.getText() != null) && (nameTextField.getText().trim().length() > 0)) {
            cellElement.setMap(new NameMap(nameTextField.getText()));
        } else {
            cellElement.setMap(null);
        }
    }

}
