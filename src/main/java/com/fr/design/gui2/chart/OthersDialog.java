/*
 * Modal dialog that hosts a single OthersPane above the standard control buttons and passes calls
 * straight through. populate hands the chart to the pane, and update forwards to the pane's
 * update. showWindow picks the constructor by owner type.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.Chart;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class OthersDialog extends BaseDialog {

    private OthersPane othersPane;
    /**
     * Owners other than Frame are cast to Dialog, so any other Window type throws
     * ClassCastException.
     */
    public static OthersDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new OthersDialog((Frame) owner);
        } else {
            return new OthersDialog((Dialog) owner);
        }
    }

    private OthersDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    private OthersDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        // Leaves a 4-pixel vertical gap between the pane and the button row.
        contentPane.setLayout(new BorderLayout(0, 4));

        othersPane = new OthersPane();
        contentPane.add(othersPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Other"));
        setModal(true);
        setSize(420, 360);
        GUICoreUtils.setWindowCenter(this.getOwner(), this);
    }

    public void populate(Chart chart) {
        othersPane.populate(chart);
    }

    public void update() {
        othersPane.update();
    }
}
