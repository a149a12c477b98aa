/*
 * Editor for an AreaChartStyle covering stacking, fill transparency, and whether and in what
 * colour borders are drawn, with a preview picture that follows the stacking choice. populate
 * copies a style into the controls and keeps a reference to it. update writes the controls back
 * into that same object and returns it, so callers get the instance they passed in, changed in
 * place.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.AreaChartStyle;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class AreaStylePane extends JPanel {
    /**
     * Assigned by the populate call during construction, so update always has an object to write
     * into.
     */
    private AreaChartStyle areaStyle;

    private JLabel previewLabel;
    private JCheckBox isStackCheckBox;
    private JSlider alphaSlider;
    private JCheckBox isDrawBorderCheckBox;
    private ColorSelectionPane borderLineColorSelectionPane;

    public AreaStylePane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());

        JPanel northPane = new JPanel();
        add(northPane, BorderLayout.NORTH);
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

        JPanel typePane = new JPanel();
        northPane.add(typePane);
        typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Type")));
        typePane.setLayout(new GridLayout(1, 2));

        previewLabel = new JLabel();
        previewLabel.setHorizontalAlignment(JLabel.CENTER);
        typePane.add(previewLabel);

        JPanel typeSelectionPane = new JPanel();
        typePane.add(typeSelectionPane);
        typeSelectionPane.setLayout(LayoutFactory.createBorderLayout());
        isStackCheckBox = new JCheckBox(Inter.getLocText("ChartF-Stacked"));
        typeSelectionPane.add(isStackCheckBox, BorderLayout.NORTH);
        // typeItemListener is a field initializer, so it already exists when the constructor runs
        // initComponents.
        isStackCheckBox.addItemListener(typeItemListener);

        JPanel alphaPane = new JPanel();
        typeSelectionPane.add(alphaPane, BorderLayout.CENTER);
        alphaPane.setLayout(LayoutFactory.createBorderLayout());
        // Alpha is kept in tenths: the range 0 to 10 stands for 0.0 to 1.0, starting at 5, which
        // is 0.5.
        alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 10, 5);
        alphaSlider.setMajorTickSpacing(5);
        alphaSlider.setPaintLabels(true);
        Hashtable labelTable = new Hashtable();
        // Labels are placed at 0, 5 and 10 and read 0.0, 0.5 and 1.0, built from i / 10.0.
        for (int i = 0; i <= 10; i += 5) {
            labelTable.put(new Integer(i), new SliderLabel(this, i / 10.0 + ""));
        }
        alphaSlider.setLabelTable(labelTable);
        alphaPane.add(new JLabel(Inter.getLocText("ChartF-Alpha") + ":"), BorderLayout.WEST);
        alphaPane.add(alphaSlider, BorderLayout.CENTER);

        JPanel borderPane = new JPanel();
        northPane.add(borderPane);
        borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
        borderPane.setLayout(new GridLayout(1, 2));
        isDrawBorderCheckBox = new JCheckBox(Inter.getLocText("ChartF-Draw_Border"));
        borderPane.add(createCenterFlowPane(null, isDrawBorderCheckBox));
        borderLineColorSelectionPane = new ColorSelectionPane(120);
        borderLineColorSelectionPane.setColor(Color.black);
        borderPane.add(createCenterFlowPane(Inter.getLocText("Color") + ":", borderLineColorSelectionPane));
        isDrawBorderCheckBox.setSelected(true);

        // Loading a fresh AreaChartStyle replaces the checkbox and colour values set above and
        // gives areaStyle its first value.
        populate(new AreaChartStyle());

        // Called directly because the item listener fires only when the stacked state actually
        // changes; if the default style is unstacked, no event arrives and the preview would stay
        // empty.
        repaintPreviewLabel();
    }

    /**
     * The label is added only for non-null, non-empty text; otherwise the pane holds just the
     * component, centred.
     */
    private JPanel createCenterFlowPane(String labelText, JComponent centerComponent) {
        JPanel flowPane = new JPanel();
        flowPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        if (labelText != null && labelText.length() > 0) {
            flowPane.add(new JLabel(labelText));
        }
        flowPane.add(centerComponent);
        return flowPane;
    }

    // 确定当前统计图类型预览图片
    ItemListener typeItemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            repaintPreviewLabel();
        }
    };

    /**
     * Reads the picture again on every stacking change and installs it as a new icon.
     */
    private void repaintPreviewLabel() {
        Image image = null;
        if (isStackCheckBox.isSelected()) {
            image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/areaStyle_S_N.png");
        } else {
            image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/areaStyle_N.png");
        }
        previewLabel.setIcon(new ImageIcon(image));
    }

    public void populate(AreaChartStyle areaStyle) {
        this.areaStyle = areaStyle;

        isStackCheckBox.setSelected(areaStyle.isStacked());
        // Truncates to tenths: alpha 0.55 gives (int) 5.5 = 5, which update turns back into 0.5.
        alphaSlider.setValue((int) (areaStyle.getAlpha() * 10));
        isDrawBorderCheckBox.setSelected(areaStyle.isDrawBorder());
        borderLineColorSelectionPane.setColor(areaStyle.getBorderLineColor());
    }

    public AreaChartStyle update() {
        areaStyle.setStacked(isStackCheckBox.isSelected());
        // Example: a slider value of 7 gives 0.7f.
        areaStyle.setAlpha((float) (alphaSlider.getValue() / 10.0));
        areaStyle.setDrawBorder(isDrawBorderCheckBox.isSelected());
        areaStyle.setBorderLineColor(borderLineColorSelectionPane.getColor());
        return areaStyle;
    }

    static class SliderLabel extends JLabel {

        private final AreaStylePane stylePane;

        public SliderLabel(AreaStylePane stylePane, String str) {
            super(str);
            this.stylePane = stylePane;
            // Every tick label gets this fixed 8-point font, independent of the slider's own font.
            setFont(new Font("Dialog", Font.PLAIN, 8));
        }
    }
}
