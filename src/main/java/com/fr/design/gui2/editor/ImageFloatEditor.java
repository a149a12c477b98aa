/*
 * Edits a float element's image in a dialog owned by the grid's window. getFloatEditorComponent
 * builds a new dialog each time and fills it with the element's image. The dialog's OK stops the
 * float editing and its Cancel cancels it, and getFloatEditorValue returns what the dialog's
 * update yields.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.core.AbstractFloatEditor;
import com.fr.design.gui2.core.ImageDialog;
import com.fr.report.FloatElement;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the image of a float element in an image dialog.
 */
public class ImageFloatEditor extends AbstractFloatEditor {

    /**
     * Made anew by each getFloatEditorComponent.
     */
    private ImageEditorDialog imageDialog = null;

    /**
     * Reads from the dialog of the most recent getFloatEditorComponent call, so that call must
     * come first.
     */
    public Object getFloatEditorValue() throws Exception {
        return imageDialog.update();
    }

    public Component getFloatEditorComponent(Grid grid, FloatElement floatElement) {
        Object value = floatElement == null ? null : floatElement.getValue();
        // A null element, or a value that is not an Image, reaches populate as null.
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
        private final AbstractFloatEditor floatEditor;

        ImageEditorDialog(AbstractFloatEditor floatEditor, Frame owner) {
            super(owner);
            this.floatEditor = floatEditor;
        }

        ImageEditorDialog(AbstractFloatEditor floatEditor, Dialog owner) {
            super(owner);
            this.floatEditor = floatEditor;
        }

        protected void doOK() {
            try {
                checkValid();
            } catch (Exception e) {
                // On a failed check the message is shown and the method returns, so the dialog
                // stays open and the float edit goes on; Cancel below skips the check.
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            floatEditor.stopFloatEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            setReturnValue(1);
            floatEditor.cancelFloatEditing();
            setVisible(false);
            dispose();
        }
    }
}
