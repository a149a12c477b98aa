package com.fr.design.gui;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of named items (a JList over a DefaultListModel) with add, remove, move up and move down
 * buttons, beside the pane that edits the selected item. The add listener creates the item; the
 * other buttons work on the list itself. The edit pane is enabled only while an item is selected.
 */
public class JControlPane extends JPanel {
    private JList list;
    private JComponent editPane;
    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;

    public JControlPane(JList list, ActionListener addActionListener, JComponent editPane) {
        this.list = list;
        this.editPane = editPane;
        setLayout(LayoutFactory.createBorderLayout());

        JPanel listPane = new JPanel(new BorderLayout(0, 2));
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        listPane.add(buttonPane, BorderLayout.NORTH);

        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.addActionListener(addActionListener);
        buttonPane.add(addButton);

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUICoreUtils.removeJListSelectedNodes(SwingUtilities.getWindowAncestor(JControlPane.this),
                        JControlPane.this.list);
                checkButtonEnabled();
            }
        });
        buttonPane.add(removeButton);

        moveUpButton = GUICoreUtils.createMoveUpButton(list);
        buttonPane.add(moveUpButton);
        moveDownButton = GUICoreUtils.createMoveDownButton(list);
        buttonPane.add(moveDownButton);

        listPane.add(new JScrollPane(list), BorderLayout.CENTER);
        listPane.setPreferredSize(new Dimension(180, 100));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPane, editPane);
        splitPane.setBorder(null);
        splitPane.setContinuousLayout(true);
        add(splitPane, BorderLayout.CENTER);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkButtonEnabled();
            }
        });
        checkButtonEnabled();
    }

    /**
     * Enables the buttons and the edit pane for the current selection and list size.
     */
    public void checkButtonEnabled() {
        int index = list.getSelectedIndex();
        int size = list.getModel().getSize();
        boolean selected = index >= 0;
        removeButton.setEnabled(selected);
        moveUpButton.setEnabled(selected && index > 0);
        moveDownButton.setEnabled(selected && index < size - 1);
        GUICoreUtils.setEnabled(editPane, selected);
    }
}
