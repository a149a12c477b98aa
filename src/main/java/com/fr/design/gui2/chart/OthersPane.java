/*
 * Edits chart-wide settings of a Chart: the shownShallow flag of its chart style, the chart border
 * color and line style, the chart background, and a table of line markers keyed by integer index.
 * populate copies values from the chart into the widgets and keeps the chart; update writes the
 * widget values back into that same chart, so populate must run first. Two combo boxes and a list
 * renderer share lineMarkerHash: the index combo picks a slot, the marker combo shows and edits
 * that slot's marker, and the renderer draws each slot's stored marker beside its number.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.style.marker.Marker;
import com.fr.design.gui.MarkerComboBox;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class OthersPane extends BasePane{
    /**
     * Set by populate and read by update, which dereferences it with no null check.
     */
    private Chart chart;

    private JCheckBox shownShallowCheckBox;

    private ColorSelectionPane borderLineColorSelectionPane;
    private LineComboBox borderLineStyleCombo;

    private BackgroundSelectPane backgroundPane;

    /**
     * Working copy of the descriptor's line markers, mapping an Integer index to a Marker. An
     * index with no entry has no marker, so removal rather than a null value marks "none".
     */
    Hashtable lineMarkerHash = new Hashtable();
    private IntComboBox lineMarkerIndexComboBox;
    private MarkerComboBox linMarkerComboBox;

    public OthersPane(){
        initComponents();
    }

    protected void initComponents() {
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setLayout(LayoutFactory.createBorderLayout());

        JPanel centerPane = createCenterPane();
        centerPane.setLayout(LayoutFactory.createBorderLayout());

        JPanel shownShallowPane = new JPanel();
        centerPane.add(shownShallowPane, BorderLayout.NORTH);
        shownShallowPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        shownShallowCheckBox = new JCheckBox(Inter.getLocText("ChartF-Chart_Shallow"));
        shownShallowPane.add(shownShallowCheckBox, 0);

        JPanel otherPane = new JPanel();
        centerPane.add(otherPane, BorderLayout.CENTER);
        otherPane.setLayout(LayoutFactory.createBorderLayout());

        JPanel borderPane = new JPanel();
        otherPane.add(borderPane, BorderLayout.NORTH);
        borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("Border")));
        borderPane.setLayout(new GridLayout(1, 2));
        borderLineColorSelectionPane = new ColorSelectionPane(120);
        borderPane.add(createCenterFlowPane(Inter.getLocText("Color") + ":", borderLineColorSelectionPane));
        borderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
        borderPane.add(createCenterFlowPane(Inter.getLocText("Style") + ":", borderLineStyleCombo));

        backgroundPane = new BackgroundSelectPane();
        otherPane.add(backgroundPane, BorderLayout.CENTER);

        JPanel descriptPane = new JPanel();
        otherPane.add(descriptPane, BorderLayout.SOUTH);
        descriptPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("ChartF-Descriptor")));
        descriptPane.setLayout(new GridLayout(1 ,1));

        JPanel markerPane = new JPanel();
        descriptPane.add(markerPane);
        markerPane.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
        markerPane.add(new JLabel(Inter.getLocText("ChartFF-Line_Marker")+":"));
        lineMarkerIndexComboBox = new IntComboBox();
        // Offers the 36 indexes 0 through 35; markers stored under other indexes can still be held
        // in lineMarkerHash and written back, but cannot be selected here.
        for (int i = 0; i < 36; i++) {
            lineMarkerIndexComboBox.addItem(new Integer(i));
        }
        markerPane.add(lineMarkerIndexComboBox);
        // Choosing another index loads that slot's marker into the marker combo.
        lineMarkerIndexComboBox.addItemListener(markerIndexItemListener);
        lineMarkerIndexComboBox.setRenderer(intMarkerCellRenderer);

        linMarkerComboBox = new MarkerComboBox(ChartCoreConstants.LINE_MARKER_ARRAY2);
        markerPane.add(linMarkerComboBox);
        // Changing the marker stores it under whichever index is currently selected.
        linMarkerComboBox.addItemListener(lineMarkerItemListener);
    }

    /**
     * The label is left out when labelString is null or empty, so only comp is centered in the
     * row.
     */
    private JPanel createCenterFlowPane(String labelString, JComponent comp) {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        if (labelString != null && labelString.length() > 0) {
            jPanel.add(new JLabel(labelString));
        }
        jPanel.add(comp);
        return jPanel;
    }

    ItemListener markerIndexItemListener = new ItemListener(){
        public void itemStateChanged(ItemEvent evt) {
            applyLineMarkerValue();
        }
    };

    /**
     * A slot with no entry yields null from the table, and that null is passed to the marker
     * combo.
     */
    private void applyLineMarkerValue() {
        int index = lineMarkerIndexComboBox.getSelectedInt();
        Marker m = (Marker)lineMarkerHash.get(new Integer(index));
        linMarkerComboBox.setSelectedMarker(m);
    }

    ItemListener lineMarkerItemListener = new ItemListener(){
        // When applyLineMarkerValue sets the marker combo, this listener may fire as well; it then
        // stores the same marker under the same index, which leaves the table unchanged.
        public void itemStateChanged(ItemEvent evt) {
            int index = lineMarkerIndexComboBox.getSelectedInt();
            Marker m  = linMarkerComboBox.getSelectedMarkder();
            // Hashtable rejects null values with a NullPointerException, so clearing a marker
            // removes the entry instead of storing null.
            if(m == null){
                lineMarkerHash.remove(new Integer(index));
            }else{
                lineMarkerHash.put(new Integer(index),m);
            }
        }
    };

    /**
     * DefaultListCellRenderer reuses this one component for every cell, so marker holds the marker
     * of the cell configured most recently, and paint draws that marker.
     */
    DefaultListCellRenderer intMarkerCellRenderer = new DefaultListCellRenderer(){
        private Marker marker = null;

        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean selected, boolean focus) {

            super.getListCellRendererComponent(list, value, index, selected, focus);

            if(value instanceof Integer){
                // Two trailing spaces follow the index number in the cell text.
                setText(value +"  ");
                marker = (Marker)lineMarkerHash.get(value);
            }
            return this;
        }
        //画marker覆盖默认的paint方法
        public void paint(Graphics g) {
            super.paint(g);
            if(marker != null){
                Graphics2D g2d = (Graphics2D)g;
                g2d.setColor(Color.black);
                Dimension d = this.getSize();
                // Draws the marker 8 pixels in from the cell's right edge and centered vertically;
                // for a 100x20 cell it is drawn at x=92, y=10.
                marker.paint(g2d,d.width-8,d.height/2,5.0);
            }
        }
    };

    public void populate(Chart chart) {
        this.chart = chart;

        this.shownShallowCheckBox.setSelected(chart.getChartDescriptor().getChartStyle().shownShallow());
        this.borderLineColorSelectionPane.setColor(chart.getBorderColor());
        this.borderLineStyleCombo.setSelectedLineStyle(chart.getBorderStyle());

        this.backgroundPane.populate(chart.getBackground());

        ChartDescriptor descriptor = chart.getChartDescriptor();
        // Clearing first keeps markers from a previously populated chart out of this chart's
        // table.
        lineMarkerHash.clear();
        Map hash = ChartUtil.getLineMarkerMap(descriptor);
        Set keys = hash.keySet();
        // Copies the descriptor's markers entry by entry, so edits touch only lineMarkerHash until
        // update runs.
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Integer key = (Integer)it.next();
            lineMarkerHash.put(key, hash.get(key));
        }
        lineMarkerIndexComboBox.setSelectedInt(0);
        // Calling applyLineMarkerValue directly keeps the marker combo in step with slot 0 even
        // when that slot was already selected and no item event fires.
        applyLineMarkerValue();
    }

    public void update(){
        chart.getChartDescriptor().getChartStyle().setShownShallow(shownShallowCheckBox.isSelected());
        this.chart.setBorderColor(this.borderLineColorSelectionPane.getColor());
        this.chart.setBorderStyle(this.borderLineStyleCombo.getSelectedLineStyle());

        this.chart.setBackground(this.backgroundPane.update());

        ChartDescriptor descriptor = chart.getChartDescriptor();
        Map hash = ChartUtil.getLineMarkerMap(descriptor);
        // Clearing the descriptor's map before writing each entry with setLineMarker keeps markers
        // removed in the dialog from coming back.
        hash.clear();
        Enumeration keys = lineMarkerHash.keys();
        while(keys.hasMoreElements()){
            Integer key = (Integer)keys.nextElement();
            descriptor.setLineMarker(key,(Marker)lineMarkerHash.get(key));
        }
    }

}
