/*
 * Shows a titled row of four buttons, each opening a settings dialog for one part of a chart:
 * legend, title, other settings and custom group. The chart is handed in through populate and kept
 * in a field that every button handler reads, so populate must run before any button is pressed.
 * Each handler follows the same order: create the dialog over this pane's window, fill it from the
 * chart, show it, and, when getReturnValue() is 0, write the dialog's result back and hide the
 * dialog.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.design.gui2.chart.custom.CustomDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TitleLegendOtherPane extends JPanel
{
	/**
	 * Chart edited by all four handlers; it stays null until populate is called, and the handlers
	 * dereference it without a check.
	 */
	private Chart chart;
	
    public TitleLegendOtherPane()
    {
        initComponents();
    }
    
    protected void initComponents()
    {
        setLayout(LayoutFactory.createBorderLayout());
        // The border title joins the localized legend, title and other labels with " + " between
        // them.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            new StringBuffer().append(Inter.getLocText("ChartF-Legend")).append(" + ").append(Inter.getLocText("ChartF-Title"))
            .append(" + ").append(Inter.getLocText("Other")).toString()));
        
        JPanel gridPane = new JPanel();
        add(gridPane, BorderLayout.NORTH);
        // One row of four equal columns, one per button cell added below, in the order legend,
        // title, other, custom.
        gridPane.setLayout(new GridLayout(1, 4));
        
        JPanel legendCell = new JPanel();
        gridPane.add(legendCell);
        legendCell.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        JButton legendButton = new JButton(new StringBuffer()
            .append(Inter.getLocText("ChartF-Legend")).append(".").toString());
        legendCell.add(legendButton);
        legendButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// getWindowAncestor finds the frame or dialog that holds this pane, so that the
            	// new dialog is owned by it.
            	LegendDialog legendDialog = LegendDialog.showWindow(
            			    SwingUtilities.getWindowAncestor(TitleLegendOtherPane.this));
            	legendDialog.populate(chart);
            	legendDialog.setVisible(true);
            	// The result is read after setVisible(true) returns; any value other than 0 leaves
            	// the chart's legend as it was.
            	if(legendDialog.getReturnValue() == 0){
            		chart.setLegend(legendDialog.update());
            		legendDialog.setVisible(false);
            	}
            }
        });
        
        JPanel titleCell = new JPanel();
        gridPane.add(titleCell);
        titleCell.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        JButton titleButton = new JButton(new StringBuffer().append(Inter.getLocText("ChartF-Title")).append(".").toString());
        titleCell.add(titleButton);
        titleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TitleDialog titleDialog = TitleDialog.showWindow(
                        SwingUtilities.getWindowAncestor(TitleLegendOtherPane.this));
                titleDialog.populate(chart.getTitle());
                
                titleDialog.setVisible(true);
                if(titleDialog.getReturnValue() == 0){
                	chart.setTitle(titleDialog.update());
                	titleDialog.setVisible(false);
                }
            }
        });
        
        JPanel otherCell = new JPanel();
        gridPane.add(otherCell);
        otherCell.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        JButton otherButton = new JButton(new StringBuffer().append(Inter.getLocText("Other")).append(".").toString());
        otherCell.add(otherButton);
        otherButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OthersDialog othersDialog  = OthersDialog.showWindow(
                        SwingUtilities.getWindowAncestor(TitleLegendOtherPane.this));
                // This dialog receives the whole chart, and unlike the other three handlers this
                // one assigns nothing to the chart after calling update().
                othersDialog.populate(chart);
                othersDialog.setVisible(true);
                
                if(othersDialog.getReturnValue() == 0){
                	othersDialog.update();
                	othersDialog.setVisible(false);
                }
            }
        });
        
        JPanel customCell = new JPanel();
        gridPane.add(customCell);
        customCell.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        JButton customButton = new JButton(new StringBuffer().append(Inter.getLocText("Custom")).append(".").toString());
        customCell.add(customButton);
        customButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CustomDialog customDialog = CustomDialog.showWindow(
                        SwingUtilities.getWindowAncestor(TitleLegendOtherPane.this));
                // Works on the chart's custom group rather than the whole chart; a confirmed
                // result replaces that group through setCustomGroup.
                customDialog.populate(chart.getCustomGroup());
                customDialog.setVisible(true);
                
                if(customDialog.getReturnValue() == 0){
                	chart.setCustomGroup(customDialog.update());
                	customDialog.setVisible(false);
                }
            }
        });
    }
    
    public void populate(Chart chart)
	{
		// Only stores the reference; no widget is refreshed here, because the dialogs read the
		// chart when they are opened.
		this.chart = chart;
	}
}
