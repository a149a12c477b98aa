/*
 * Adds a further tab to the axis label editor for value axes, with three sections: a custom
 * increment, a custom start/end range and an alert range. Each section has a checkbox whose
 * listener enables or disables its detail panel of text fields. populate and update first let the
 * parent class handle the common axis settings. Then, only for a ValueAxis, they copy the flags
 * and numbers between the axis and the widgets, turning numbers into text and parsing them back
 * with a fallback to the axis's current value.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueAxisLabelPane extends AxisLabelPane
{
	/**
	 * The detail panels are fields so that both the checkbox listeners and populate can toggle
	 * their enabled state.
	 */
	private JPanel customIncrDetailsPanel;
	private JCheckBox hasCustomIncrCheckBox;
	private JTextField customIncrTextField;
	
	private JPanel customMMValueDetailsPanel;
	private JCheckBox hasMMValueCheckBox;
	private JTextField minValueTextField;
	private JTextField maxValueTextField;
	
	private JPanel alertValueDetailsPanel;
	private JCheckBox hasAlertValueCheckBox;
	private JTextField startAlertValueTextField;
	private JTextField endAlertValueTextField;
	
    public ValueAxisLabelPane()
    {
    	// rootPane holds the increment section at the top, with the range section above the alert
    	// section beneath it.
    	JPanel rootPane = new JPanel();
    	rootPane.setLayout(LayoutFactory.createBorderLayout());
    	
        JPanel incrPane = new JPanel();
        rootPane.add(incrPane, BorderLayout.NORTH);
        incrPane.setLayout(LayoutFactory.createBorderLayout());
        incrPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		Inter.getLocText("ChartF-Range_Axis_Increment")));
        
        JPanel incrCheckPane = new JPanel();
        incrPane.add(incrCheckPane, BorderLayout.NORTH);
        incrCheckPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        // Starts unchecked; the detail panel's enabled state is synced only by the listener on a
        // change or by populate.
        hasCustomIncrCheckBox = new JCheckBox(Inter.getLocText("ChartF-Custom_the_increment"),false);
        hasCustomIncrCheckBox.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent itemEvent){
        		// setEnabled is applied to the whole detail panel, so its label and text field are
        		// enabled or disabled together.
        		GUICoreUtils.setEnabled(customIncrDetailsPanel, hasCustomIncrCheckBox.isSelected());
        	}
        });	       
        // Index 0 puts the checkbox first in the flow panel.
        incrCheckPane.add(hasCustomIncrCheckBox, 0);
        
        customIncrDetailsPanel = new JPanel();
        incrPane.add(customIncrDetailsPanel, BorderLayout.CENTER);
        customIncrDetailsPanel.setLayout(new GridLayout(1, 1));
  
        customIncrTextField = new JTextField(10);
        customIncrDetailsPanel.add(createCenterFlowPane(Inter.getLocText("ChartF-Increment"), 
        		customIncrTextField));
       
        JPanel centerPane = new JPanel();
        rootPane.add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(LayoutFactory.createBorderLayout());
        
        JPanel rangePane = new JPanel();
        centerPane.add(rangePane, BorderLayout.NORTH);
        rangePane.setLayout(LayoutFactory.createBorderLayout());
        rangePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		Inter.getLocText("ChartF-Range_of_RangeAxis")));
        
        JPanel rangeCheckPane = new JPanel();
        rangePane.add(rangeCheckPane, BorderLayout.NORTH);
        rangeCheckPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        hasMMValueCheckBox = new JCheckBox(Inter.getLocText("ChartF-Custom_the_value_range"),false);
        hasMMValueCheckBox.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent itemEvent){
        		GUICoreUtils.setEnabled(customMMValueDetailsPanel, hasMMValueCheckBox.isSelected());
        	}
        });	       
        rangeCheckPane.add(hasMMValueCheckBox, 0);
  
        customMMValueDetailsPanel = new JPanel();
        rangePane.add(customMMValueDetailsPanel, BorderLayout.CENTER);
        // Two columns: start value on the left, end value on the right.
        customMMValueDetailsPanel.setLayout(new GridLayout(1, 2));
        
        minValueTextField = new JTextField(10);
        customMMValueDetailsPanel.add(createCenterFlowPane(new StringBuffer()
            .append(Inter.getLocText("ChartF-Start_Value")).append(":").toString(), minValueTextField));
        
        maxValueTextField = new JTextField(10);
        customMMValueDetailsPanel.add(createCenterFlowPane(new StringBuffer()
            .append(Inter.getLocText("ChartF-End_Value")).append(":").toString(), maxValueTextField));
        
        JPanel alertPane = new JPanel();
        centerPane.add(alertPane, BorderLayout.CENTER);
        alertPane.setLayout(LayoutFactory.createBorderLayout());
        alertPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		 Inter.getLocText("ChartF-Alert")));
        
        JPanel alertCheckPane = new JPanel();
        alertPane.add(alertCheckPane, BorderLayout.NORTH);
        alertCheckPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        hasAlertValueCheckBox = new JCheckBox(Inter.getLocText("ChartF-Sets_Alert_Range"),false);
        hasAlertValueCheckBox.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent itemEvent){
        		GUICoreUtils.setEnabled(alertValueDetailsPanel, hasAlertValueCheckBox.isSelected());
        	}
        }); 
        alertCheckPane.add(hasAlertValueCheckBox, 0);
        
        alertValueDetailsPanel = new JPanel();
        alertPane.add(alertValueDetailsPanel, BorderLayout.CENTER);
        alertValueDetailsPanel.setLayout(new GridLayout(1,  2));
        
        startAlertValueTextField = new JTextField(10);
        alertValueDetailsPanel.add(createCenterFlowPane(Inter.getLocText("ChartF-Start_Value"), 
        		startAlertValueTextField));
        endAlertValueTextField = new JTextField(10);
        alertValueDetailsPanel.add(createCenterFlowPane(Inter.getLocText("ChartF-End_Value"), 
        		endAlertValueTextField));

        // centerTabbedPane comes from AxisLabelPane; this adds the value-axis sections as a
        // further tab labelled with the localized Other text.
        centerTabbedPane.add(Inter.getLocText("Other"), rootPane);
    }
    
    /**
     * Wraps a component in a centered flow panel, adding a label before it only when labelName is
     * non-null and not empty. The alert fields pass names without the trailing colon that the
     * range fields use.
     */
    private JPanel createCenterFlowPane(String labelName, JComponent component) 
    {
    	JPanel jPanel = new JPanel();
    	jPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    	if(labelName!= null && labelName.length()>0) {
    		jPanel.add(new JLabel(labelName));
    	}
    	jPanel.add(component);
        
    	return jPanel;
    }
    
    public void populate(Axis axis)
    {
    	// The parent fills the shared label settings first; an axis that is not a ValueAxis gets
    	// only those.
    	super.populate(axis);
    	
        if (axis instanceof ValueAxis)
        {
            ValueAxis valueAxis = (ValueAxis)axis;
            hasCustomIncrCheckBox.setSelected(valueAxis.hasCustomIncrement());
            // Appending the double to "" turns it into text, e.g. 5.0 becomes "5.0" and 0.25
            // becomes "0.25".
            customIncrTextField.setText(new StringBuffer().append("")
            		.append(valueAxis.getIncrement()).toString());
            
            // Synced here as well because setSelected fires itemStateChanged only when the
            // selection actually changes; if the box already matched the axis, the listener would
            // not run and the panel could keep a stale enabled state.
            GUICoreUtils.setEnabled(customIncrDetailsPanel, hasCustomIncrCheckBox.isSelected());
  
            hasMMValueCheckBox.setSelected(valueAxis.hasCustomMMValue());
            minValueTextField.setText(new StringBuffer().append("").append(valueAxis.getMinValue()).toString());
            maxValueTextField.setText(new StringBuffer().append("").append(valueAxis.getMaxValue()).toString());
            
            GUICoreUtils.setEnabled(customMMValueDetailsPanel, hasMMValueCheckBox.isSelected());
            
            hasAlertValueCheckBox.setSelected(valueAxis.hasAlertValue());
            startAlertValueTextField.setText(new StringBuffer().append("")
            		.append(valueAxis.getStartAlertValue()).toString());
            endAlertValueTextField.setText(new StringBuffer().append("")
            		.append(valueAxis.getEndAlertValue()).toString());
            
            GUICoreUtils.setEnabled(alertValueDetailsPanel, hasAlertValueCheckBox.isSelected());
        }
    }
    
    public void update(Axis axis)
    {
    	// The parent's settings are always written back, even when the value-axis part below is
    	// skipped.
    	super.update(axis);
    	
    	// Any other axis type is left with only the parent's changes.
    	if (axis instanceof ValueAxis && checkValidate())
        {
            ValueAxis valueAxis = (ValueAxis)axis;
            valueAxis.setHasCustomIncrement(hasCustomIncrCheckBox.isSelected());
            // All five fields are read even when their checkbox is off. Empty or non-numeric
            // text keeps the value the axis already has.
            valueAxis.setIncrement(parseDouble(customIncrTextField.getText(), valueAxis.getIncrement()));
            
            valueAxis.setHasCustomMMValue(hasMMValueCheckBox.isSelected());
            // Min and max are parsed separately, each falling back to its own previous value, so
            // one unreadable field does not stop the other from being saved.
            valueAxis.setMinValue(parseDouble(minValueTextField.getText(), valueAxis.getMinValue()));
            valueAxis.setMaxValue(parseDouble(maxValueTextField.getText(), valueAxis.getMaxValue()));
            valueAxis.setHasAlertValue(hasAlertValueCheckBox.isSelected());
            valueAxis.setStartAlertVlaue(parseDouble(startAlertValueTextField.getText(), valueAxis.getStartAlertValue()));
            valueAxis.setEndAlertVlaue(parseDouble(endAlertValueTextField.getText(), valueAxis.getEndAlertValue()));
        }
    }
    
    /**
     * Returns the parsed number, or oldValue when the text is not a valid double. For example,
     * "12.5" gives 12.5, while "1,5" or "abc" gives oldValue. Double.parseDouble ignores
     * surrounding whitespace, so " 3 " gives 3.0.
     */
    private double parseDouble(String text, double oldValue)
    {
    	try {
    		return Double.parseDouble(text);
    	} catch (NumberFormatException e) {
    		return oldValue;
    	}
    }
    
    private boolean checkValidate() 
    {
    	return true;
    }
}
