/*
 * A panel with a scope label and a two-item combo box offering all sheets at index 0 and the
 * current sheet at index 1. The last choice made in any instance is kept in a static field, so
 * each new pane opens with that choice.
 */
package com.fr.cell.core;

import com.fr.base.Inter;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 范围选择: 所有工作表或当前工作表.
 */
public class WorkBookScopePane extends JPanel{
    /**
     * Static, so the field is shared by all instances for the life of the class.
     */
    private static int lastSelectedIndex = 0;
    private JComboBox scopeComboBox;

    public WorkBookScopePane(){
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));
        this.add(new JLabel(new StringBuffer().append(Inter.getLocText("Scope")).append(":").toString()));
        DefaultComboBoxModel objects = new DefaultComboBoxModel();
        objects.addElement(Inter.getLocText("Utils-All_Sheets"));
        objects.addElement(Inter.getLocText("Utils-Current_Sheet"));
        scopeComboBox = new JComboBox(objects);
        this.add(scopeComboBox);
        // The saved index is restored before the listener is attached, so restoring does not write
        // back to the field.
        scopeComboBox.setSelectedIndex(lastSelectedIndex);
        scopeComboBox.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                // Runs for both the deselect and the select events of a change, and both store the
                // current index.
                lastSelectedIndex = scopeComboBox.getSelectedIndex();
            }
        });

    }

    public boolean isAllSheet(){
        // Index 0 is the first element added, the all-sheets entry.
        return scopeComboBox.getSelectedIndex() == 0;
    }
}
