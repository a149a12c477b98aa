/*
 * Edits a cell's image in a dialog owned by the grid's window. Each call to getCellEditorComponent
 * builds a new dialog and fills it with the cell's current image. The dialog's OK and Cancel stop
 * or cancel the grid's editing, and getCellEditorValue returns what the dialog produces.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.gui2.core.ImageDialog;
import com.fr.report.CellElement;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the image of a cell in an image dialog.
 */
public class ImageCellEditor extends AbstractCellEditor {

    /**
     * Made anew by each getCellEditorComponent.
     */
    private ImageEditorDialog imageDialog = null;

    /**
     * Depends on the dialog made by the last getCellEditorComponent call.
     */
    public Object getCellEditorValue() throws Exception {
        return imageDialog.update();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        // Unlike the formula editors, this one gives the dialog no empty default: populate is
        // called with null for an empty cell or a value that is not an Image.
        Image image = value instanceof Image ? (Image) value : null;

        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            imageDialog = new ImageEditorDialog(this, (Frame) window);
        } else {
            imageDialog = new ImageEditorDialog(this, (Dialog) window);
        }
        imageDialog.populate(image);
        return imageDialog;
    }

    /**
     * Its buttons end or cancel the editing of the grid.
     */
    static class ImageEditorDialog extends ImageDialog {
        private final AbstractCellEditor cellEditor;

        ImageEditorDialog(AbstractCellEditor cellEditor, Frame owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        ImageEditorDialog(AbstractCellEditor cellEditor, Dialog owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        protected void doOK() {
            try {
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            // Stopping the edit comes after the return value is set and before the dialog is
            // hidden and disposed.
            cellEditor.stopCellEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            setReturnValue(1);
            cellEditor.cancelCellEditing();
            setVisible(false);
            dispose();
        }
    }
}
