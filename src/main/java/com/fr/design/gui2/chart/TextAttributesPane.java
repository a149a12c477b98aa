/*
 * Edits text appearance through three tabs: attributes (border color and line style, vertical
 * text, rotation), font, and background. The outer pane's populate and update methods each pass
 * one value straight to the tab that owns it, so callers never reach the tabs directly. Vertical
 * text travels as an int, where 1 means vertical and 0 means not. While it is set, the rotation
 * spinner is disabled. Callers can add extra tabs after the three built-in ones.
 */
package com.fr.design.gui2.chart;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.BackgroundPane;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.FRFontPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * 有关于字体的Pane,它是由字体(FRFont),位置属性(包括方向、Border、旋转几种)，背景(Background)
 *  这些属性组建出来的,统一调入此面板.
 */

public class TextAttributesPane extends BasePane {

	private JTabbedPane centerTabbedPane;
	
	private AttributesPane atrributesPane;
	private FRFontPane frFontPane;
	private BackgroundPane backgroundPane;
	
	public TextAttributesPane() {
		super();
		initComponents();
	}

	protected void initComponents() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel centerPane = this.createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		
		// The three built-in tabs are added in a fixed order, and any tab added through addTab is
		// placed after them.
		centerTabbedPane = new JTabbedPane();
		centerPane.add(centerTabbedPane, BorderLayout.CENTER);
		
		atrributesPane = new AttributesPane(this);
		frFontPane = new FRFontPane();
		backgroundPane = new BackgroundPane();
		
		centerTabbedPane.addTab(Inter.getLocText("Attributes"), atrributesPane);
		centerTabbedPane.addTab(Inter.getLocText("FRFont"),  frFontPane);
		centerTabbedPane.addTab(Inter.getLocText("Background"), backgroundPane);
	}
	
	/**
	 * 可以多加几个Tab面板 例如我对FRActioin进行操作,一个Tab面板是不够的
	 * 例如文字区域
	 * @param tabName
	 * @param c
	 */
	public void addTab(String tabName, Component c){
		centerTabbedPane.addTab(tabName, c);
	}
	
	public void populateBackground(Background background) {
		backgroundPane.populate(background);
	}
    
	public void populateFRFont(FRFont frFont) {
		frFontPane.populate(frFont);
	}
	
	/**
	 * Only the value 1 counts as vertical. Any other value clears the check box and enables the
	 * rotation spinner.
	 */
	public void populateIsVerticalText(int isVerticalText) {
		atrributesPane.populateIsVerticalText(isVerticalText);
	}
    
	public void populateRotation(int rotation) {
		atrributesPane.populateRotation(rotation);
	}
    
	public void populateBorderStyle(int borderStyle) {
		atrributesPane.populateBorderStyle(borderStyle);
	}
    
	public void populateBorderColor(Color borderColor) {
		atrributesPane.populateBorderColor(borderColor);
	}
    
	public Background updateBackground() {
		 return backgroundPane.update();
	}
	
	public FRFont updateFRFont() {
		return frFontPane.update();
	}

	/**
	 * Returns 1 or 0, so a value other than 1 that was populated earlier comes back as 0.
	 */
	public int updateIsVerticalText() {
		return atrributesPane.updateIsVerticalText();
	}
	
	public int updateRotation() {
		return atrributesPane.updateRotation();
	}
	
	public int updateBorderStyle() {
		return atrributesPane.updateBorderStyle();
	}
	
	public Color updateBorderColor() {
		return atrributesPane.updateBorderColor();
	}

	/**
	 * 文字属性包括方向、Border、旋转几种
	 *
	 */
	static class AttributesPane extends BasePane{
      
		private ColorSelectionPane colorSelectionPane;
	    private LineComboBox lineCombo;
	    
		/**
		 * These two controls are package-private rather than private. The check-box listener and
		 * the populate/update methods read both of them.
		 */
		JCheckBox  isVerticalTextCheckBox;
	    JSpinner rotationSpinner;
	    
	    private final TextAttributesPane textAttributesPane;
	    
	    public AttributesPane(TextAttributesPane textAttributesPane) {
	    	super();
	    	this.textAttributesPane = textAttributesPane;
	 		initComponents();
	 	}
	    
	    protected void initComponents() {
			this.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = this.createNorthPane();
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
		
		//边框和颜色
		JPanel lineAndColorPane = new JPanel();
		northPane.add(lineAndColorPane);
		lineAndColorPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Inter.getLocText("Border")));
		lineAndColorPane.setLayout(new GridLayout(1, 2));
		
		//设置颜色
		colorSelectionPane = new ColorSelectionPane(80);
		lineAndColorPane.add(createCenterFlowPane(Inter.getLocText("Color") + ":", colorSelectionPane));
		
		//设置边框线
		lineCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
		lineAndColorPane.add(createCenterFlowPane(Inter.getLocText("Style") + ":", lineCombo));
		
		//显示方向		
		JPanel displayProperty = new JPanel();
		northPane.add(displayProperty);
		displayProperty.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));
		displayProperty.setBorder(BorderFactory.createTitledBorder(
				Inter.getLocText("StyleAlignment-Text_Rotation")));
		
		JPanel verticalTextPane = new JPanel();
		displayProperty.add(verticalTextPane);
		isVerticalTextCheckBox = new JCheckBox(Inter
				.getLocText("StyleAlignment-Vertical_Text"), false);
		verticalTextPane.add(isVerticalTextCheckBox);
		// The listener reads rotationSpinner, which is only assigned further down. It works
		// because action events arrive after initComponents has finished, when the field is
		// already set.
		isVerticalTextCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(isVerticalTextCheckBox.isSelected()){
					rotationSpinner.setEnabled(false);
				}else{
					rotationSpinner.setEnabled(true);
				}
			}
			
		});
			
			
		JPanel rotationPane = new JPanel();
		displayProperty.add(rotationPane);
		rotationPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));
		rotationPane.add(new JLabel(Inter.getLocText("Rotation") + ":"));
		
		// A SpinnerNumberModel built with no arguments starts at Integer 0, steps by 1 and has no
		// lower or upper limit, so any whole rotation can be entered. Its values are Integers,
		// which updateRotation's cast depends on. The editor's text field is narrowed to two
		// columns.
		rotationSpinner = new JSpinner(new SpinnerNumberModel());
		((JSpinner.DefaultEditor)rotationSpinner.getEditor()).getTextField().setColumns(2);
		rotationPane.add(rotationSpinner);
			
	    }
	    
	    /**
	     * Puts a label in front of a control inside a centered flow panel. It is used for both the
	     * color cell and the line-style cell of the border row.
	     */
	    private JPanel createCenterFlowPane(String typeName, JComponent comp){
	    	JPanel flowP = new JPanel();
	    	flowP.setLayout(new FlowLayout(FlowLayout.CENTER));
	    	flowP.add(new JLabel(typeName));
	    	flowP.add(comp);
			return flowP;
	    }
	    
	    /**
	     * Calling setSelected in code does not fire the check box's action listener, so the
	     * spinner's enabled state is set here by hand to match. For example, populating 1 selects
	     * the box and disables rotation.
	     */
	    public void populateIsVerticalText(int isVerticalText) {
			if(isVerticalText ==  1){
				isVerticalTextCheckBox.setSelected(true);
				rotationSpinner.setEnabled(false);
			}else{
				isVerticalTextCheckBox.setSelected(false);
				rotationSpinner.setEnabled(true);
			}
		}
	    
		/**
		 * The value is boxed as an Integer to match the model's type, which keeps the cast in
		 * updateRotation valid.
		 */
		public void populateRotation(int rotation) {
			rotationSpinner.setValue(new Integer(rotation));
		}
	    
		public void populateBorderStyle(int borderStyle) {
			lineCombo.setSelectedLineStyle(borderStyle);
		}
	    
		public void populateBorderColor(Color borderColor) {
			colorSelectionPane.setColor(borderColor);
		}
		
		public int updateIsVerticalText() {
			if(isVerticalTextCheckBox.isSelected()){
				return 1;
			}else{
				return 0;
			}
		}
		
		/**
		 * Returns the spinner value even when the spinner is disabled for vertical text, so the
		 * last rotation entered is still written back.
		 */
		public int updateRotation() {
			return ((Integer)rotationSpinner.getValue()).intValue();
		}
		
		public int updateBorderStyle() {
			return lineCombo.getSelectedLineStyle();
		}
		
		public Color updateBorderColor() {
			return colorSelectionPane.getColor();
		}
    }
}
