/*
 * Draws the series-index entries of OtherStylesDialog's combo box. It reads that dialog's
 * chartDescriptor field directly while painting, so the icons follow the styles being edited;
 * while the descriptor is null, only the text is set.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.GUIConstants;
import com.fr.chart.style.ChartStyle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class IntStyleCellRenderer extends DefaultListCellRenderer {
    private final OtherStylesDialog dialog;

    IntStyleCellRenderer(OtherStylesDialog dialog) {
        this.dialog = dialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Integer) {
            // The number shown is one above the stored value, so item 4 reads "5" followed by two
            // spaces.
            setText((((Integer) value).intValue() + 1) + "  ");
            if (dialog.chartDescriptor != null) {
                ChartStyle cs0 = dialog.chartDescriptor.getChartStyle(0);
                ChartStyle cs = dialog.chartDescriptor.getChartStyle(((Integer) value).intValue());
                // Only the very same object as index 0's style counts as the default look and gets
                // a blank icon, since this is a reference comparison and not equals.
                if (cs0 == cs) {
                    setIcon(GUIConstants.getBlankIcon());
                } else {
                    setIcon(ChartGUIUtils.getStyleImageIcon(cs));
                }
            }
        }
        return this;
    }
}
