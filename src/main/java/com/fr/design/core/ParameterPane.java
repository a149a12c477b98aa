/*
 * Edits one Parameter in place. populate keeps the parameter and shows its name, type, value,
 * popup flag and editor definition; update writes the fields back into that same object. The type
 * combo holds Integer codes, and choosing one calls applyType, which puts the editor for that code
 * into valuePane and records it in currentEditor. populate and update both read currentEditor. The
 * popup checkbox drives checkEnabled, which turns the editor definition pane on or off.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.componenteditor.BooleanEditor;
import com.fr.design.core.componenteditor.DateEditor;
import com.fr.design.core.componenteditor.Editor;
import com.fr.design.core.componenteditor.NumberEditor;
import com.fr.design.core.componenteditor.TextEditor;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Edits a parameter: its type, its default value, whether it is asked for in the parameter
 * window, and how it is entered there. update writes the settings into the parameter last
 * populated and returns it.
 */
public class ParameterPane extends JPanel {
    // The parameter types: text, integer, double, float, boolean and date.
    private static final int[] TYPES = {0, 1, 2, 3, 4, 5};

    /**
     * Null until populate. update then creates a DefaultParameter and keeps it, so later updates
     * write into that same object.
     */
    private Parameter parameter;

    private JLabel nameLabel;
    private JComboBox typeComboBox;
    private JPanel valuePane;
    /**
     * One editor of each kind lives as long as the pane; applyType only swaps which one is shown,
     * and each keeps the value it last held.
     */
    private TextEditor textEditor = new TextEditor();
    private NumberEditor numberEditor = new NumberEditor();
    private BooleanEditor booleanEditor = new BooleanEditor();
    private DateEditor dateEditor = new DateEditor();
    /**
     * Never null, since the constructor applies type 0 before anything can read it.
     */
    private Editor currentEditor;
    private JCheckBox popupCheckBox;
    private CellEditorDefPane cellEditorDefPane;

    public ParameterPane() {
        setLayout(LayoutFactory.createBorderLayout());

        JPanel northPane = new JPanel(new BorderLayout(4, 2));
        northPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(northPane, BorderLayout.NORTH);

        // Three rows that line up one-to-one with the three rows of fieldPane.
        JPanel labelPane = new JPanel(new GridLayout(3, 1, 0, 4));
        labelPane.add(new JLabel(Inter.getLocText("Name") + ":"));
        labelPane.add(new JLabel(Inter.getLocText("Type") + ":"));
        labelPane.add(new JLabel(Inter.getLocText("Value") + ":"));
        northPane.add(labelPane, BorderLayout.WEST);

        JPanel fieldPane = new JPanel(new GridLayout(3, 1, 0, 4));
        nameLabel = new JLabel();
        fieldPane.add(nameLabel);
        typeComboBox = new JComboBox();
        for (int i = 0; i < TYPES.length; i++) {
            // Integer items let populate select a type by an equal Integer.
            typeComboBox.addItem(new Integer(TYPES[i]));
        }
        typeComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Integer) {
                    setText(DesignUtils.parameterTypeToString(((Integer) value).intValue()));
                }
                return this;
            }
        });
        fieldPane.add(typeComboBox);
        valuePane = new JPanel(LayoutFactory.createBorderLayout());
        fieldPane.add(valuePane);
        northPane.add(fieldPane, BorderLayout.CENTER);

        popupCheckBox = new JCheckBox(Inter.getLocText("Parameter-Popup"));
        northPane.add(popupCheckBox, BorderLayout.SOUTH);

        cellEditorDefPane = new CellEditorDefPane();
        cellEditorDefPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter-Editor")));
        add(cellEditorDefPane, BorderLayout.CENTER);

        typeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Called with no value, so the editor switched to keeps whatever it last held.
                    applyType(((Integer) typeComboBox.getSelectedItem()).intValue(), null);
                }
            }
        });
        popupCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkEnabled();
            }
        });

        // Starts with the text editor. checkEnabled then disables the definition pane, because the
        // checkbox starts unchecked.
        applyType(0, null);
        checkEnabled();
    }

    /**
     * Shows the parameter; update writes back into it.
     */
    public void populate(Parameter parameter) {
        // Stored even when null, so a later update creates a fresh DefaultParameter while the
        // fields still show the earlier values.
        this.parameter = parameter;
        if (parameter == null) {
            return;
        }
        nameLabel.setText(parameter.getName());
        int type = parameter.getType();
        typeComboBox.setSelectedItem(new Integer(type));
        // setSelectedItem fires the listener only when the selection changes, so the type is
        // applied here explicitly to cover re-populating with the same type.
        applyType(type, null);
        currentEditor.setValue(parameter.getValue());
        // A null value puts the number editor into whole numbers, so the type is applied again.
        if (parameter.getValue() == null) {
            // For example, type 3 gets Float back as the number editor's type, and type 2 gets
            // Double.
            applyType(type, null);
        }
        popupCheckBox.setSelected(parameter.isPopup());
        cellEditorDefPane.populate(parameter.getCellEditorDef());
        checkEnabled();
    }

    /**
     * Writes the settings into the parameter last populated, or a new one, and returns it.
     */
    public Parameter update() {
        if (parameter == null) {
            parameter = new DefaultParameter();
        }
        Object type = typeComboBox.getSelectedItem();
        // With no Integer selected, the parameter's type is left as it was.
        if (type instanceof Integer) {
            parameter.setType(((Integer) type).intValue());
        }
        // Committed first, so text still being typed is part of the value written.
        currentEditor.stopEditing();
        parameter.setValue(currentEditor.getValue());
        // Only a DefaultParameter takes the popup flag; other Parameter kinds keep their own.
        if (parameter instanceof DefaultParameter) {
            ((DefaultParameter) parameter).setPopup(popupCheckBox.isSelected());
        }
        parameter.setCellEditorDef(cellEditorDefPane.update());
        return parameter;
    }

    /**
     * The way of entry can be set only for a parameter asked for in the parameter window.
     */
    public void checkEnabled() {
        // When the whole pane is disabled, the definition pane is left as it is rather than
        // re-enabled by the checkbox.
        if (!isEnabled()) {
            return;
        }
        // After the pane follows the checkbox, a checked box lets the definition pane apply its
        // own finer enabled rules.
        GUICoreUtils.setEnabled(cellEditorDefPane, popupCheckBox.isSelected());
        if (popupCheckBox.isSelected()) {
            cellEditorDefPane.checkEnabled();
        }
    }

    /**
     * Shows the value editor of the type, with the value when one is given.
     */
    private void applyType(int type, Object value) {
        // Code 4 gives the boolean editor and 5 the date editor. Codes 1, 2 and 3 give the number
        // editor, set to Integer, Double and Float respectively, so type 2 gives a Double zero.
        // Code 0 and any unknown code give the text editor.
        if (type == 4) {
            currentEditor = booleanEditor;
        } else if (type == 5) {
            currentEditor = dateEditor;
        } else if (type == 1 || type == 2 || type == 3) {
            currentEditor = numberEditor;
            numberEditor.setType(type == 1 ? (Object) new Integer(0) : type == 3 ? (Object) new Float(0) : new Double(0));
        } else {
            currentEditor = textEditor;
        }
        // A null value leaves the editor's current content untouched.
        if (value != null) {
            currentEditor.setValue(value);
        }
        // The editor is swapped into valuePane, and revalidate and repaint then make the layout
        // and the screen reflect the change.
        valuePane.removeAll();
        valuePane.add(currentEditor, BorderLayout.CENTER);
        valuePane.revalidate();
        valuePane.repaint();
    }
}
