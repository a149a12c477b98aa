/*
 * Titled panel with two buttons, each opening an editor for one part of a single chart style:
 * values, or the plot area. populate stores the style reference. Each button fills its dialog from
 * that reference, shows the dialog, and writes edits back into the same object only when the
 * dialog reports a return value of 0. populate must run before either button is pressed, because
 * the handlers read the field at click time.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.ChartStyle;
import com.fr.dialog.core.BasePane;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OtherSelectPane extends BasePane {
    /**
     * Shared by both button handlers and set only by populate. Edits are made in place on this
     * object rather than replacing it.
     */
    private ChartStyle chartStyle;

    public OtherSelectPane() {
        initComponents();
    }

    protected void initComponents() {
        this.setLayout(LayoutFactory.createBorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Other")));

        JPanel northPane = createNorthPane();
        // Two equal columns, one per button, each holding a centred flow panel.
        northPane.setLayout(new GridLayout(1, 2));
        JPanel northLeft = new JPanel();
        northPane.add(northLeft);
        northLeft.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        JButton valuesButton = new JButton(Inter.getLocText("ChartF-Values") + ".");
        northLeft.add(valuesButton);
        valuesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ValuesDialog valuesDialog = ValuesDialog.showWindow(SwingUtilities.getWindowAncestor(OtherSelectPane.this));
                valuesDialog.populate(chartStyle);
                valuesDialog.setVisible(true);
                // Any other return value leaves chartStyle untouched. On 0, the dialog is hidden
                // only after update has read its fields.
                if (valuesDialog.getReturnValue() == 0) {
                    valuesDialog.update(chartStyle);
                    valuesDialog.setVisible(false);
                }
            }
        });
        JPanel northRight = new JPanel();
        northPane.add(northRight);
        northRight.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

        JButton plotButton = new JButton(Inter.getLocText("ChartF-Plot") + ".");
        northRight.add(plotButton);
        plotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PlotAreaDialog plotAreaDialog = PlotAreaDialog.showWindow(SwingUtilities.getWindowAncestor(OtherSelectPane.this));
                plotAreaDialog.populate(chartStyle);
                plotAreaDialog.setVisible(true);
                if (plotAreaDialog.getReturnValue() == 0) {
                    plotAreaDialog.update(chartStyle);
                    plotAreaDialog.setVisible(false);
                }
            }
        });
    }


    public void populate(ChartStyle chartStyle) {
        this.chartStyle = chartStyle;
    }
}
