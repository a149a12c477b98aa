/*
 * Edits a cell's bias text in a single text field, and pressing Enter in that field ends the
 * editing. The field is loaded from the cell's current value, and whatever text it holds
 * afterwards is wrapped in a new BiasTextPainter as the editing result.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.report.CellElement;
import com.fr.report.painter.BiasTextPainter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Edits a bias text cell in a text field over it: the texts of the parts of the cell, separated
 * by '|'.
 */
public class BiasTextPainterCellEditor extends AbstractCellEditor {
    private JTextField textField;

    public BiasTextPainterCellEditor() {
        textField = new JTextField();
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopCellEditing();
            }
        });
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        // A BiasTextPainter shows its own text, any other value shows its toString, and a null
        // cell or null value shows an empty field.
        Object value = cellElement == null ? null : cellElement.getValue();
        if (value instanceof BiasTextPainter) {
            textField.setText(((BiasTextPainter) value).getText());
        } else {
            textField.setText(value == null ? "" : value.toString());
        }
        return textField;
    }

    public Object getCellEditorValue() throws Exception {
        // Always builds a new painter from the field's text, whatever the cell held before.
        return new BiasTextPainter(textField.getText());
    }
}
