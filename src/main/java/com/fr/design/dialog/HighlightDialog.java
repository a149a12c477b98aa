/*
 * Modal editor for an ordered group of cell highlight conditions. The left side keeps the
 * highlights in a single-selection list with add, remove, move-up and move-down buttons. The right
 * side is a CellHighlightPane that shows whichever highlight is selected. Each selection change
 * calls the pane's update, then populates the pane with the new selection and the report stored by
 * populate. update rebuilds a HighlightGroup from the list in its displayed order, and
 * checkButtonEnabled runs after every change so the buttons and pane match the current selection.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.CellHighlightPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 设计期条件格式类 
 */
public class HighlightDialog extends BaseDialog {

    /**
     * The buttons get their listeners in initComponents. The listener fields below are instance
     * initializers, which run before the constructor body, so they are already set when
     * initComponents reads them.
     */
    private AbstractButton addButton, removeButton, moveUpButton, moveDownButton;
    private JList highlightList;
    private CellHighlightPane cellHighlightPane;
    /**
     * Report set by populate and handed to the pane each time a highlight is selected; it stays
     * null until populate is called.
     */
    private Report report;

    public static HighlightDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new HighlightDialog((Frame) window);
        }
        return new HighlightDialog((Dialog) window);
    }

    private HighlightDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private HighlightDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel panel = (JPanel) getContentPane();

        JPanel mainPanel = new JPanel();
        panel.add(mainPanel, BorderLayout.CENTER);
        mainPanel.setLayout(new BorderLayout(4, 0));

        // 左侧
        JPanel highlightLeftPane = new JPanel();
        mainPanel.add(highlightLeftPane, BorderLayout.WEST);
        highlightLeftPane.setLayout(LayoutFactory.createBorderLayout());
        highlightLeftPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Cell-Highlight_List") + ":"));

        JPanel buttonPane = new JPanel();
        highlightLeftPane.add(buttonPane, BorderLayout.SOUTH);
        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 1));

        Dimension preferredSize = new Dimension(24, 24);
        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(preferredSize);
        

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(preferredSize);        
        

        moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        moveUpButton.addActionListener(moveUpActionListener);
        moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        moveUpButton.setPreferredSize(preferredSize);

        moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        moveDownButton.addActionListener(moveDownActionListener);
        moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        moveDownButton.setPreferredSize(preferredSize);

        buttonPane.add(addButton);
        buttonPane.add(removeButton);
        buttonPane.add(moveUpButton);
        buttonPane.add(moveDownButton);

        highlightList = new JList(new DefaultListModel());
        JScrollPane listPane = new JScrollPane(highlightList);
        highlightLeftPane.add(listPane, BorderLayout.CENTER);

        highlightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        highlightList.setCellRenderer(highlightCellRenderer);

        // The list column is sized from the four-button row plus 24 pixels, so the list is just
        // wide enough for its buttons. Its height follows the list's own preferred height.
        listPane.setPreferredSize(new Dimension(buttonPane.getPreferredSize().width + 24,
                highlightList.getPreferredSize().height));

        highlightList.addListSelectionListener(highlightSelectionListener);

        cellHighlightPane = new CellHighlightPane();
        mainPanel.add(cellHighlightPane, BorderLayout.CENTER);

        // Runs once here with an empty list, which disables remove, both moves and the highlight
        // pane until something is selected.
        checkButtonEnabled();
        panel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Cell-Cell_Highlight"));
        this.setModal(true);
        this.setSize(640, 540);
        GUIUtils.centerWindow(this);
    }

    public void populate(Report report, HighlightGroup group) {
        this.report = report;
        // A null or empty group returns before the list model is touched, so whatever the list
        // held stays in place; the report is still stored.
        if (group == null || group.size() <= 0) {
            return;
        }

        DefaultListModel model = (DefaultListModel) highlightList.getModel();
        model.removeAllElements();
        for (int i = 0; i < group.size(); i++) {
            model.addElement(group.getHighlight(i));
        }

        if (model.size() > 0) {
            // Selecting the first entry fires the selection listener, which loads that highlight
            // into the right-hand pane.
            highlightList.setSelectedIndex(0);
        }
        
        checkButtonEnabled();
    }

    public HighlightGroup update() {
        HighlightGroup group = new HighlightGroup();
        // Runs the pane's update before the list is copied, the same call the selection listener
        // makes before switching highlights.
        cellHighlightPane.update();
        DefaultListModel model = (DefaultListModel) highlightList.getModel();
        // The group keeps the list's order, so move-up and move-down change the order of the
        // resulting highlights.
        for (int i = 0; i < model.size(); i++) {
            group.addHighlight((Highlight) model.get(i));
        }
        return group;
    }
    
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // A fresh DefaultHighlight is appended and selected. The selection fires the listener,
            // so the pane shows the new entry at once.
            DefaultHighlight highlight = new DefaultHighlight();
            DefaultListModel model = (DefaultListModel) highlightList.getModel();
            model.addElement(highlight);
            highlightList.setSelectedIndex(model.size() - 1);
            checkButtonEnabled();
        }
    };

    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = highlightList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // Removal only goes ahead after the user confirms with OK; Cancel or closing the
            // prompt leaves the list unchanged.
            int result = JOptionPane.showConfirmDialog(HighlightDialog.this,
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?", Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.OK_OPTION) {
                DefaultListModel model = (DefaultListModel) highlightList.getModel();
                model.remove(index);
                if (highlightList.getModel().getSize() > 0) {
                    // Keeps the selection at the same position, which now holds the next entry, or
                    // falls back to the new last entry. For example, removing index 2 of 3 leaves
                    // size 2, so index 1 is selected. If the list becomes empty, nothing is
                    // selected and checkButtonEnabled disables the editing controls.
                    if (index < highlightList.getModel().getSize()) {
                        highlightList.setSelectedIndex(index);
                    } else {
                        highlightList.setSelectedIndex(highlightList.getModel().getSize() - 1);
                    }
                }
                checkButtonEnabled();
            }
        }
    };

    ActionListener moveUpActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = highlightList.getSelectedIndex();
            // The index > 0 test covers both no selection (-1) and the first entry, which cannot
            // move further up.
            if (index > 0) {
                DefaultListModel model = (DefaultListModel) highlightList.getModel();
                
                // Swaps the entry with its predecessor, then moves the selection with it so the
                // same highlight stays selected. For example, index 3 swaps with 2 and the
                // selection becomes 2.
                Object temp = model.get(index - 1);
                model.set(index - 1, model.get(index));
                model.set(index, temp);                    
                
                highlightList.setSelectedIndex(index - 1);
                checkButtonEnabled();
            }
        }
    };

    ActionListener moveDownActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = highlightList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // Only entries before the last one can move. For example, with 4 entries index 3 is
            // left alone while index 1 swaps with 2.
            if (index < highlightList.getModel().getSize() - 1) {
                DefaultListModel model = (DefaultListModel) highlightList.getModel();

                Object temp = model.get(index + 1);
                model.set(index + 1, model.get(index));
                model.set(index, temp);                
                
                highlightList.setSelectedIndex(index + 1);
                checkButtonEnabled();
            }
        }
    };

    ListSelectionListener highlightSelectionListener = new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
            cellHighlightPane.update();
            Object o = highlightList.getSelectedValue();
            // The selected value is null when the selection is cleared. In that case the pane
            // keeps its previous content and is then disabled by checkButtonEnabled.
            if (o != null && o instanceof Highlight) {
                cellHighlightPane.populate(report, (Highlight) o);
            }
            checkButtonEnabled();
        }
    };

    private void checkButtonEnabled() {
        // Enables everything first, then disables what the current selection rules out. Each call
        // therefore fully resets the state instead of depending on the previous one.
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        GUICoreUtils.setEnabled(cellHighlightPane, true);

        int index = highlightList.getSelectedIndex();
        // With no selection, removing, moving and the highlight pane are all disabled, leaving add
        // as the only action.
        if (index == -1) {
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            GUICoreUtils.setEnabled(cellHighlightPane, false);
            return;
        }

        // With 3 entries, index 0 disables only move-up and index 2 disables only move-down. A
        // single entry at index 0 matches both tests, so both moves are off.
        if (index == 0) {
            moveUpButton.setEnabled(false);
        }

        if (index == highlightList.getModel().getSize() - 1) {
            moveDownButton.setEnabled(false);
        }
    }
    
    ListCellRenderer highlightCellRenderer = new DefaultListCellRenderer() {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every entry shows the same localized label whatever highlight it holds, so entries
            // are told apart only by position.
            this.setText(Inter.getLocText("Cell-Highlight"));

            return this;
        }
    };
}
