/*
 * Shows a modal dialog that holds a TableDataPane above the standard control buttons. A caller
 * gets it from showWindow, loads data with populate, and reads the edited result with update; both
 * calls are passed straight to the pane. The title, size and modality are set once in
 * initComponents, which each constructor calls right after the superclass constructor.
 */
package com.fr.design.data;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.ListCellRenderer;

/**
 * 选择表数据的Dialog
 *
 */
public class TableDataDialog extends BaseDialog {
    private TableDataPane tableDataPane;

    /**
     * Built by a field initializer, which runs before the constructor body, so it already exists
     * when initComponents runs.
     */
    ListCellRenderer tableDataCellRenderer = new TableDataCellRenderer(this);

    /**
     * A Frame owner is checked first, and anything else is cast to Dialog, so any other Window
     * type throws ClassCastException.
     */
    public static TableDataDialog showWindow(Window window){
        if(window instanceof Frame){
            return new TableDataDialog((Frame) window);
        }
        return new TableDataDialog((Dialog) window);
    }

    private TableDataDialog(Frame frame) {
        super(frame);
        initComponents();
    }

    private TableDataDialog(Dialog dialog) {
        super(dialog);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        Container container = getContentPane();
        container.setLayout(new BorderLayout(0, 4));
        tableDataPane = new TableDataPane();
        container.add(tableDataPane, BorderLayout.CENTER);

        container.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Datasource"));  //表数据
        this.setSize(640, 580);
        this.setModal(true);
        GUIUtils.centerWindow(this);        
	}


    /**
     * populating
     *
     * @param tableData
     */
    public void populate(TableData tableData) {
        tableDataPane.populate(tableData);
    }


    /**
     * update
     *
     * @return
     */
    public TableData update() {
        return tableDataPane.update();
    }
}
