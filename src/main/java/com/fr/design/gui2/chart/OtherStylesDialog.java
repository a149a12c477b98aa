/*
 * Modal dialog for giving single chart series (indices 1 to 35) their own style, editing a
 * ChartDescriptor in place. The combo box picks a series and the tabbed pane picks its look: tab 0
 * means the default, and tabs 1 to 3 mean a bar, line or area style edited in that tab's pane.
 * Changing series first writes the current tab into the previously chosen index and then loads the
 * new index's style; changing tabs writes straight into the current index. populate must be called
 * before use, and update flushes the last edit and returns the same descriptor.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OtherStylesDialog extends BaseDialog {
    private IntComboBox indexComboBox;
    private JTabbedPane styleDefineTabbedPane;

    /**
     * Built with this dialog so it can read chartDescriptor while painting the combo items.
     */
    DefaultListCellRenderer intStyleCellRenderer = new IntStyleCellRenderer(this);
    ChartDescriptor chartDescriptor;
    /**
     * Series index whose style the tabs currently show. It starts at 1 to match the combo's first
     * item, and it is the target both when the series changes and when update runs.
     */
    private int lastSelectedInt = 1;

    /**
     * Any owner that is not a Frame is cast to Dialog, so other Window types fail with
     * ClassCastException.
     */
    public static OtherStylesDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new OtherStylesDialog((Frame) window);
        } else {
            return new OtherStylesDialog((Dialog) window);
        }
    }

    private OtherStylesDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    private OtherStylesDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        JPanel northPane = new JPanel();
        contentPane.add(northPane, BorderLayout.NORTH);
        northPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        northPane.add(new JLabel(Inter.getLocText("ChartF-Series_Index") + ":"));
        indexComboBox = new IntComboBox();
        // Index 0 is not offered because it holds the base style that every other index is
        // compared against.
        for (int i = 1; i < 36; i++) {
            indexComboBox.addItem(new Integer(i));
        }
        northPane.add(indexComboBox);

        styleDefineTabbedPane = new JTabbedPane();
        contentPane.add(styleDefineTabbedPane, BorderLayout.CENTER);
        JLabel defaultJLable = new JLabel(Inter.getLocText("ChartF-Default_Style"));
        defaultJLable.setHorizontalAlignment(SwingConstants.CENTER);
        defaultJLable.setOpaque(true);
        styleDefineTabbedPane.addTab(Inter.getLocText("ChartF-Default_Style"), defaultJLable);
        // Tab positions 1, 2 and 3 are the numbers applySelectedStyle and updateSelectedStyle use
        // for bar, line and area, so the order of these addTab calls must stay in step with those
        // methods.
        styleDefineTabbedPane.addTab(Inter.getLocText("ChartF-Column"),
                BaseUtils.readIcon("/com/fr/design/gui2/images/chart/columnStyle.png"), new BarStylePane());
        styleDefineTabbedPane.addTab(Inter.getLocText("ChartF-Line"),
                BaseUtils.readIcon("/com/fr/design/gui2/images/chart/lineStyle.png"), new LineStylePane());
        styleDefineTabbedPane.addTab(Inter.getLocText("ChartF-Area"),
                BaseUtils.readIcon("/com/fr/design/gui2/images/chart/areaStyle.png"), new AreaStylePane());

        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        setTitle(Inter.getLocText("ChartF-Other_Styles"));

        setModal(true);
        setSize(400, 360);
        GUICoreUtils.setWindowCenter(this.getOwner(), this);
    }

    private void applySelectedStyle(int index) {
        int selected = styleDefineTabbedPane.getSelectedIndex();
        // The default tab stores null for the index; the other tabs store whatever their pane's
        // update builds.
        if (selected == 0) {
            this.chartDescriptor.setChartStyle(index, null);
        } else if (selected == 1) {
            this.chartDescriptor.setChartStyle(index,
                    ((BarStylePane) styleDefineTabbedPane.getSelectedComponent()).update());
        } else if (selected == 2) {
            this.chartDescriptor.setChartStyle(index,
                    ((LineStylePane) styleDefineTabbedPane.getSelectedComponent()).update());
        } else if (selected == 3) {
            this.chartDescriptor.setChartStyle(index,
                    ((AreaStylePane) styleDefineTabbedPane.getSelectedComponent()).update());
        }
    }

    ItemListener indexItemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // The order matters: save to the old index before lastSelectedInt moves on, then load
            // the new one.
            applySelectedStyle(lastSelectedInt);
            lastSelectedInt = indexComboBox.getSelectedInt();
            updateSelectedStyle();
        }
    };

    private void updateSelectedStyle() {
        ChartStyle c0 = chartDescriptor.getChartStyle(0);
        int index = indexComboBox.getSelectedInt();
        ChartStyle c = chartDescriptor.getChartStyle(index);
        // Detached while the tab is switched by code, so the switch does not write the old pane's
        // contents into the index being loaded.
        styleDefineTabbedPane.removeChangeListener(tabChangeListener);

        // A style that is the same object as index 0's means the series has no style of its own. A
        // style matching none of the three classes leaves the selected tab as it was.
        if (c0 == c) {
            styleDefineTabbedPane.setSelectedIndex(0);
        } else if (c instanceof BarChartStyle) {
            styleDefineTabbedPane.setSelectedIndex(1);
            ((BarStylePane) styleDefineTabbedPane.getSelectedComponent()).populate((BarChartStyle) c);
        } else if (c instanceof LineChartStyle) {
            styleDefineTabbedPane.setSelectedIndex(2);
            ((LineStylePane) styleDefineTabbedPane.getSelectedComponent()).populate((LineChartStyle) c);
        } else if (c instanceof AreaChartStyle) {
            styleDefineTabbedPane.setSelectedIndex(3);
            ((AreaStylePane) styleDefineTabbedPane.getSelectedComponent()).populate((AreaChartStyle) c);
        }
        styleDefineTabbedPane.addChangeListener(tabChangeListener);
    }

    private ChangeListener tabChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // Repaint so the renderer redraws the combo's icons from the changed style.
            applySelectedStyle(indexComboBox.getSelectedInt());
            indexComboBox.repaint();
        }
    };

    public void populate(ChartDescriptor chartDescriptor) {
        this.chartDescriptor = chartDescriptor;
        indexComboBox.setRenderer(intStyleCellRenderer);
        indexComboBox.revalidate();
        indexComboBox.repaint();
        indexComboBox.addItemListener(this.indexItemListener);
        updateSelectedStyle();
        // updateSelectedStyle has just re-added the listener, so removing it first leaves exactly
        // one registration.
        styleDefineTabbedPane.removeChangeListener(this.tabChangeListener);
        styleDefineTabbedPane.addChangeListener(this.tabChangeListener);
    }

    public ChartDescriptor update() {
        applySelectedStyle(lastSelectedInt);
        return chartDescriptor;
    }
}
