/*
 * Edits a cell's parent setting. A checkbox says whether a parent exists, and a card layout swaps
 * between a "None" card with explanatory text and a "Have" card with two radio buttons. The
 * Default button sits beside a label showing the default parent cell; the Custom button goes with
 * a ColumnRowPane. populate maps a ParentColumnRowAttr onto these controls and update builds a new
 * one from them. checkEnabled keeps the custom cell pane enabled only when both the checkbox and
 * the Custom button are selected.
 */
package com.fr.design.core.properties;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.ColumnRowPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ParentColumnRowAttrPane extends JPanel {
	private JRadioButton defaultParentRadioButton;
	private JLabel defaultParentLabel;

	private JCheckBox hasParentCheckBox;
	private JRadioButton customParentRadioButton;
	private ColumnRowPane customParentColumnRowPane;

	/**
	 * Three spaces inside a JLabel serve as indentation in front of the checkbox and the card
	 * pane.
	 */
	private String inset = "   ";
	
	public ParentColumnRowAttrPane() {
		initComponents();
	}
	
	/**
	 * 创建面板
	 */
	public void initComponents() {
		setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel contentPanel = new JPanel();
		this.add(contentPanel);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JPanel rightPane = new JPanel();
		contentPanel.add(rightPane, BorderLayout.CENTER);
		rightPane.setLayout(new BorderLayout(1, 2));

		hasParentCheckBox = new JCheckBox(Inter.getLocText("BindColumn-Have_Left_Parent_Cell"));		
		rightPane.add(GUICoreUtils.createFlowPane(new JComponent[]{new JLabel(inset), hasParentCheckBox}, FlowLayout.CENTER), BorderLayout.WEST);
		
		
		final JPanel cardPane = new JPanel();
		rightPane.add(GUICoreUtils.createFlowPane(new JComponent[]{new JLabel(inset), cardPane}, FlowLayout.LEFT), BorderLayout.CENTER);
		
		// This listener is attached before cardPane gets its CardLayout below; the cast inside is
		// reached only when the checkbox state changes later. Ticking the box selects Default
		// unless Custom is already chosen.
		hasParentCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				boolean hasParent = hasParentCheckBox.isSelected();
				CardLayout cl = (CardLayout)cardPane.getLayout();				
				if (hasParent == false){
					cl.show(cardPane, "None");
				} else if (hasParent == true) {
					cl.show(cardPane, "Have");
					if (customParentRadioButton.isSelected() == false){
						defaultParentRadioButton.setSelected(true);	
						checkEnabled();
					}
				}
			}		
		});
		// The card names "None" and "Have" must match the strings passed to cl.show above.
		cardPane.setLayout(new CardLayout());		
		cardPane.add(GUICoreUtils.createFlowPane(new JLabel(Inter.getLocText("ExpandD-Child_Cell_Follows_Father_Cell_to_Expand")), FlowLayout.LEFT), "None");
		
		JPanel havePane = new JPanel();
		cardPane.add(havePane, "Have");
		havePane.setLayout(new BorderLayout(2, 2));
		
		JPanel defaultParanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		havePane.add(defaultParanel, BorderLayout.WEST);
		defaultParentRadioButton = new JRadioButton(Inter.getLocText("Default"));
		// parentRadionAction is a field initializer, so it is already set when this
		// constructor-time code runs.
		defaultParentRadioButton.addActionListener(parentRadionAction);
		defaultParanel.add(defaultParentRadioButton);
		
		defaultParentLabel = new JLabel();
		defaultParanel.add(defaultParentLabel);
		
	

        JPanel customParaPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		havePane.add(customParaPane, BorderLayout.CENTER);

		customParentRadioButton = new JRadioButton(Inter.getLocText("Custom"));
		customParentRadioButton.addActionListener(parentRadionAction);
		customParaPane.add(customParentRadioButton);
		
		customParentColumnRowPane = new ColumnRowPane(false);
		customParaPane.add(customParentColumnRowPane);


		// The group makes the two buttons exclusive; neither one starts selected.
		ButtonGroup parentButtonGroup = new ButtonGroup();
		parentButtonGroup.add(customParentRadioButton);
		parentButtonGroup.add(defaultParentRadioButton);

	}
	
	public void populate(ParentColumnRowAttr parentColumnRowAttr){
		if (parentColumnRowAttr == null){
			return;
		}
		
		ColumnRow parentColumnRow = parentColumnRowAttr.getParentColumnRow();
		
		// The default flag takes priority: a non-null cell here only fills the label. A non-null
		// cell without the flag means a custom parent, and anything else clears the checkbox.
		if (parentColumnRowAttr.isParentDefault()){
			hasParentCheckBox.setSelected(true);
			defaultParentRadioButton.setSelected(true);
			
			if (parentColumnRow!= null){
				defaultParentLabel.setText(BaseUtils.convertColumnRowToCellString(parentColumnRow));
			}
			
		} else if (parentColumnRow != null){
			hasParentCheckBox.setSelected(true);
			customParentRadioButton.setSelected(true);
			
			customParentColumnRowPane.populate(parentColumnRow);	
			
		} else {
			hasParentCheckBox.setSelected(false);
		}
		
		// Needed because setSelected on the radio buttons fires no action event, so
		// parentRadionAction does not run during populate.
		checkEnabled();
	}
	
	/**
	 * Always returns a new object. No parent gives (false, null); Default gives (true, null) and
	 * drops the cell shown in the label; Custom gives (false, cell from ColumnRowPane).
	 */
	public ParentColumnRowAttr update(){
		ParentColumnRowAttr parentColumnRowAttr = new ParentColumnRowAttr();
		
		if (hasParentCheckBox.isSelected() == false){
			parentColumnRowAttr.setParentDefault(false);
			parentColumnRowAttr.setParentColumnRow(null);
			
		} else {
			if (defaultParentRadioButton.isSelected()){
				parentColumnRowAttr.setParentDefault(true);
				parentColumnRowAttr.setParentColumnRow(null);
				
			} else {
				parentColumnRowAttr.setParentDefault(false);
				parentColumnRowAttr.setParentColumnRow(customParentColumnRowPane.update());
			}
		}
		
		return parentColumnRowAttr;
		
	}
	
	
	/**
	 * Shared by both radio buttons, so either choice re-checks whether the custom pane is enabled.
	 */
	ActionListener parentRadionAction = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			checkEnabled();			
		}		
	};
	   
    /**
     * Runs from the radio buttons' action events, when checking the checkbox selects the default
     * radio button, and after populate. The custom cell pane is enabled only when
     * the checkbox and the custom radio button are both selected.
     */
    private void checkEnabled(){ 
        GUICoreUtils.setEnabled(customParentColumnRowPane, false);
        
        if (hasParentCheckBox.isSelected() && customParentRadioButton.isSelected()){
        	GUICoreUtils.setEnabled(customParentColumnRowPane, true);
        }    	
    }

}
