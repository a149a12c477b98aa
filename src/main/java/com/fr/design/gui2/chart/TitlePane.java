/*
 * Edits a chart title through a text field for the title string and a shared TextAttributesPane
 * for background, font, vertical text, rotation and border. populate copies a Title into the
 * widgets and update builds a new Title from them, so the two work as a load/save pair.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Title;
import com.fr.dialog.core.BasePane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TitlePane extends BasePane
{
	private JTextField titleTextField;
	private TextAttributesPane textAttributesPane;
		
	public TitlePane()
	{
	    initComponents();
	}
    
	protected void initComponents()
	{
	    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    setLayout(LayoutFactory.createBorderLayout());
	    
	    JPanel centerPane = createCenterPane();
	    centerPane.setLayout(LayoutFactory.createBorderLayout());
	    
    	JPanel textPane = new JPanel();
    	centerPane.add(textPane, BorderLayout.NORTH);
        textPane.setLayout(new FlowLayout(FlowLayout.LEFT));
	    
	    textPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Text")).append(":").toString()));
	    // The 18 columns set the field's preferred width, not a limit on the length of its text.
	    titleTextField = new JTextField(18);
	    textPane.add(titleTextField);
	    
	    textAttributesPane = new TextAttributesPane();
	    centerPane.add(textAttributesPane, BorderLayout.CENTER);
	}
	
	public void populate(Title title) 
	{
	    // A null title leaves every widget holding whatever it showed before.
	    if(title == null)
	    	return;
	    
	    titleTextField.setText(title.getText());
	    textAttributesPane.populateBackground(title.getBackground());
	    textAttributesPane.populateFRFont(title.getFRFont());
	    textAttributesPane.populateIsVerticalText(title.getIsVerticalText());
	    textAttributesPane.populateRotation(title.getRotation());
	    textAttributesPane.populateBorderStyle(title.getBorderStyle());
        textAttributesPane.populateBorderColor(title.getBorderColor());
	}
	
	public Title update()
    {
		// A fresh Title is built on each call, so any Title property this pane does not edit takes
		// the constructor's default rather than the value from the populated title.
		Title title = new Title();
		
		title.setText(titleTextField.getText());
		title.setBackground(textAttributesPane.updateBackground());
		title.setFRFont(textAttributesPane.updateFRFont());
		title.setIsVerticalText(textAttributesPane.updateIsVerticalText());
		title.setRotation(textAttributesPane.updateRotation());
		title.setBorderStyle(textAttributesPane.updateBorderStyle());
		title.setBorderColor(textAttributesPane.updateBorderColor());
		
		return title;
    }
}
