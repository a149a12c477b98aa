/*
 * Edits how a chart style shows its data values: a checkbox for showing them, a number format, and
 * text attributes such as font, background, rotation and border. The format pane is added as an
 * extra tab inside the TextAttributesPane, so one tabbed pane holds all the text settings.
 * populate reads these settings from a ChartStyle, and update writes them back into the given
 * style in place.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.ChartStyle;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.FormatPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ValuesPane extends BasePane
{
	private JCheckBox isVisibleCheckBox;
	private FormatPane formatPane;
	private TextAttributesPane textAttributesPane;
	public ValuesPane()
	{
		initComponents();
	}
    
	protected void initComponents()
	{
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setLayout(LayoutFactory.createBorderLayout());
		
		JPanel centerPane = createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		
    	JPanel checkPane = new JPanel();
    	centerPane.add(checkPane, BorderLayout.NORTH);
    	checkPane.setLayout(new FlowLayout(FlowLayout.LEFT));
    	isVisibleCheckBox = new JCheckBox(new StringBuffer().append(Inter.getLocText("ChartF-Show_values"))
    			.append(".").toString());
    	checkPane.add(isVisibleCheckBox);
    	
    	
    	// formatPane lives as a tab inside textAttributesPane rather than as a separate panel.
    	textAttributesPane = new TextAttributesPane();
    	
    	formatPane = new FormatPane();
    	textAttributesPane.addTab(Inter.getLocText("Format"), formatPane);
    	
    	centerPane.add(textAttributesPane, BorderLayout.CENTER);
	}

	public void populate(ChartStyle chartStyle)
	{
		// A null style leaves the widgets unchanged.
		if(chartStyle == null)
			return;
		
		isVisibleCheckBox.setSelected(chartStyle.isShowValues());
		formatPane.populate(chartStyle.getValuesFormat());
		textAttributesPane.populateBackground(chartStyle.getValuesBackground());
        textAttributesPane.populateFRFont(chartStyle.getValuesFRFont());
        // The vertical-text flag uses the style's general getIsVerticalText accessor, not a
        // values-specific one, and update writes it back through setIsVerticalText.
        textAttributesPane.populateIsVerticalText(chartStyle.getIsVerticalText());
        textAttributesPane.populateRotation(chartStyle.getValuesRotation());
        textAttributesPane.populateBorderStyle(chartStyle.getValuesBorderStyle());
        textAttributesPane.populateBorderColor(chartStyle.getValuesBorderColor());
	}
	
	public void update(ChartStyle chartStyle)
	{
		// Writes into the given style in place, so chartStyle must be non-null; unlike populate,
		// this method has no null check.
		chartStyle.setShowValues(isVisibleCheckBox.isSelected());
		chartStyle.setValuesFormat(formatPane.update());
		chartStyle.setValuesBackground(textAttributesPane.updateBackground());
		chartStyle.setValuesFRFont(textAttributesPane.updateFRFont());
		chartStyle.setIsVerticalText(textAttributesPane.updateIsVerticalText());
		chartStyle.setValuesRotation(textAttributesPane.updateRotation());
		chartStyle.setValuesBorderStyle(textAttributesPane.updateBorderStyle());
		chartStyle.setValuesBorderColor(textAttributesPane.updateBorderColor());
	}
}
