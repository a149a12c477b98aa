/*
 * Modal 420x320 dialog that holds a PlotAreaPane above the standard control buttons and is
 * centered on its owner; populate and update pass the chart style straight to the pane.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.style.ChartStyle;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class PlotAreaDialog extends BaseDialog {

    private PlotAreaPane plotAreaPane;

    /**
     * A Frame owner uses the Frame constructor; any other window is cast to Dialog, so a window
     * that is neither throws ClassCastException.
     */
    public static PlotAreaDialog showWindow(Window window) {
        if(window instanceof Frame){
            return new PlotAreaDialog((Frame)window);
        }
        return new PlotAreaDialog((Dialog)window);
    }

    private PlotAreaDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private PlotAreaDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();

        JPanel  contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BorderLayout(0,4));

        plotAreaPane = new PlotAreaPane();
        contentPane.add(plotAreaPane, BorderLayout.CENTER);

        contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("ChartF-Plot"));
        this.setModal(true);
        this.setSize(420, 320);

        // Centering runs after setSize, so it uses the final 420x320 size.
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    public void populate(ChartStyle chartStyle){
        this.plotAreaPane.populate(chartStyle);
    }

    public void update(ChartStyle chartStyle){
        this.plotAreaPane.update(chartStyle);
    }
}
