/*
 * Edits the plot area settings of a ChartStyle: border color and style, grid line color and style,
 * background, and a background stagger option. It holds no style of its own: populate reads from
 * the style it is given, and update writes into the style passed to it. The style's type decides
 * which controls apply: grid lines only for a PlotableStyle and stagger only for a
 * CategoryChartStyle, while border and background apply to every style.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.PlotableStyle;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlotAreaPane extends BasePane{
    private ColorSelectionPane borderLineColorSelectionPane;
    private LineComboBox borderLineStyleCombo;

    private ColorSelectionPane plotLineColorSelectionPane;
    private LineComboBox plotGridLineStyleCombo;

    private JCheckBox bgStaggerCheckBox;

    private BackgroundSelectPane backgroundSelectPane;

    public PlotAreaPane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());
        JPanel northPane = createNorthPane();
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

        /*  START:Border */
        JPanel  borderPane = new JPanel();
        northPane.add(borderPane);
        borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("Border")));
        borderPane.setLayout(new GridLayout(1,2));
        borderLineColorSelectionPane = new ColorSelectionPane(120);
        borderPane.add(this.createCenterFlowPane(Inter.getLocText("Color") + ":" , borderLineColorSelectionPane));
        borderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
        borderPane.add(this.createCenterFlowPane(Inter.getLocText("Style") + ":" , borderLineStyleCombo));
        /*  END */

        /*  START:Grid Line */
        JPanel  gridLinePane = new JPanel();
        northPane.add(gridLinePane);
        gridLinePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("ChartF-Grid_Line")));
        gridLinePane.setLayout(new GridLayout(1,2));
        plotLineColorSelectionPane = new ColorSelectionPane(120);
        gridLinePane.add(this.createCenterFlowPane(Inter.getLocText("Color") + ":" , plotLineColorSelectionPane));
        plotGridLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
        gridLinePane.add(this.createCenterFlowPane(Inter.getLocText("Style") + ":" , plotGridLineStyleCombo));
        /*  END */

        backgroundSelectPane = new BackgroundSelectPane();
        northPane.add(backgroundSelectPane);

        JPanel  bgStaggerPane = new JPanel();
        northPane.add(bgStaggerPane);
        bgStaggerPane.setLayout(new GridLayout(1,2));
        // The label joins two localized strings with a space.
        bgStaggerCheckBox = new JCheckBox(Inter.getLocText("Background") + " " + Inter.getLocText("ChartF-Stagger"));
        bgStaggerPane.add(bgStaggerCheckBox);
    }

    /**
     * The label is skipped when null or empty, leaving only comp centered in the row.
     */
    private JPanel createCenterFlowPane(String labelString , JComponent comp){
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        if (labelString != null && labelString.length() > 0) {
            jPanel.add(new JLabel(labelString));
        }
        jPanel.add(comp);
        return jPanel;
    }

    public void populate(ChartStyle chartStyle) {
        if (chartStyle instanceof PlotableStyle) {
            PlotableStyle plotStyle = (PlotableStyle)chartStyle;
            this.plotLineColorSelectionPane.setColor(plotStyle.getPlotGridLineColor());
            this.plotGridLineStyleCombo.setSelectedLineStyle(plotStyle.getPlotGridLineStyle());
        }else{
            this.plotLineColorSelectionPane.setColor(Color.black);
            this.plotGridLineStyleCombo.setSelectedLineStyle(1);
        }
        // Visibility of the stagger checkbox doubles as the flag that update checks before writing
        // stagger.
        if(chartStyle instanceof CategoryChartStyle){
            this.bgStaggerCheckBox.setVisible(true);
            this.bgStaggerCheckBox.setEnabled(true);
            this.bgStaggerCheckBox.setSelected(((CategoryChartStyle)chartStyle).getbgStagger());
        }else{
            // Hiding leaves the previous selected state in place, but update never reads it while
            // the checkbox is hidden.
            this.bgStaggerCheckBox.setVisible(false);
            this.bgStaggerCheckBox.setEnabled(false);
        }
        this.borderLineColorSelectionPane.setColor(chartStyle.getPlotBorderLineColor());
        this.borderLineStyleCombo.setSelectedLineStyle(chartStyle.getPlotBorderLineStyle());

        this.backgroundSelectPane.populate(chartStyle.getPlotBackground());
    }

    public void update(ChartStyle chartStyle) {
        if (chartStyle instanceof PlotableStyle) {
            PlotableStyle plotStyle = (PlotableStyle)chartStyle;
            plotStyle.setPlotGridLineColor(this.plotLineColorSelectionPane.getColor());
            plotStyle.setPlotGridLineStyle(this.plotGridLineStyleCombo.getSelectedLineStyle());
        }
        // Both checks are needed. A pane populated with a non-category style skips stagger even if
        // update receives a CategoryChartStyle, and a pane populated with a category style skips
        // it when update gets another type.
        if(bgStaggerCheckBox.isVisible() && bgStaggerCheckBox.isEnabled() && chartStyle instanceof CategoryChartStyle){
            ((CategoryChartStyle)chartStyle).setbgStagger(bgStaggerCheckBox.isSelected());
        }
        // Border and background are written for every style type.
        chartStyle.setPlotBorderLineColor(this.borderLineColorSelectionPane.getColor());
        chartStyle.setPlotBorderLineStyle(this.borderLineStyleCombo.getSelectedLineStyle());
        chartStyle.setPlotBackground(this.backgroundSelectPane.update());
    }

}
