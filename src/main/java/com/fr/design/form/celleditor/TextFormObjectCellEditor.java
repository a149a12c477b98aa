/*
 * Edits a cell's text form element through a modal TextFormObjectDialog subclass.
 * getCellEditorComponent fills a freshly built dialog from the cell's TextFormObject, or from a
 * blank one, and returns it. getCellEditorValue builds the new value from that dialog's name, text
 * and type through update. OK runs validation before stopping the edit, and Cancel abandons it;
 * either way the dialog is then hidden and disposed.
 */
package com.fr.design.form.celleditor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.form.TextFormObjectDialog;
import com.fr.report.CellElement;
import com.fr.report.painter.form.TextFormObject;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Text Form Element Cell Editor.
 */
public class TextFormObjectCellEditor extends AbstractCellEditor {

    /**
     * Null until getCellEditorComponent first runs; every later call puts a new dialog here.
     */
    private TextFormObjectEditorDialog textFormObjectEditorDialog = null;
    
    /**
     * 获取编辑后的值
     *
     * @return 编辑后的单元格值
     */
    public Object getCellEditorValue() throws Exception {
        // update returns a new TextFormObject on each call, built from the current field contents.
        return this.textFormObjectEditorDialog.update();
    }

    /**
     * 返回一编辑的组件
     *
     * @param grid   表格的Grid。
     * @param cellElement 单元格
     * @return Component 返回的组件
     */
    public Component getCellEditorComponent(final Grid grid, CellElement cellElement) {
        Object cellValue = null;
        if (cellElement != null) {
        	cellValue = cellElement.getValue();
        }
        // Any value that is not a TextFormObject, including null, is replaced by a new one, so
        // populate always receives an object.
        if (cellValue == null || !(cellValue instanceof TextFormObject)) {
        	cellValue = new TextFormObject();
        }
        // The grid's window owns the dialog. A Frame uses the Frame constructor, and anything else
        // is cast to Dialog.
        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            this.textFormObjectEditorDialog 
        		= new TextFormObjectEditorDialog(this, (Frame)window);
        } else {
            this.textFormObjectEditorDialog 
    			= new TextFormObjectEditorDialog(this, (Dialog)window);
        }
        this.textFormObjectEditorDialog.populate((TextFormObject)cellValue);
        return this.textFormObjectEditorDialog;
    }

    /**
     * 文本表单对象编辑对话框
     */
    static class TextFormObjectEditorDialog extends TextFormObjectDialog {

        /**
         * Link back to the editor so the dialog can stop or cancel the edit.
         */
        private final TextFormObjectCellEditor cellEditor;

        protected TextFormObjectEditorDialog(TextFormObjectCellEditor cellEditor, Frame parent) {
            super(parent);
            this.cellEditor = cellEditor;
        }

        protected TextFormObjectEditorDialog(TextFormObjectCellEditor cellEditor, Dialog parent) {
            super(parent);
            this.cellEditor = cellEditor;
        }

        /**
         * 编辑结束
         *
         */
        protected void doOK() {
            try {
                // When validation throws, the user sees the message and the dialog stays open with
                // the edit still running.
                checkValid();
            } catch (Exception exp) {
                JOptionPane.showMessageDialog(this, exp.getMessage());
                return;
            }
            this.setReturnValue(JOptionPane.OK_OPTION);
            cellEditor.stopCellEditing();
            this.setVisible(false);
            this.dispose();
        }

        /**
         * 编辑取消
         *
         */
        protected void doCancel() {
            // Sets a return value other than the OK_OPTION used by doOK before cancelling the edit
            // and closing the dialog.
            this.setReturnValue(1);
            cellEditor.cancelCellEditing();
            this.setVisible(false);
            this.dispose();
        }
    }

}
