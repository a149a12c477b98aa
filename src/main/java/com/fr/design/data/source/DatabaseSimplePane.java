/*
 * A compact DatabasePane form with an editable driver combo filled from the inherited
 * jdbcDriverUrlNameList, a URL field with a "." wizard button, and username and password fields. A
 * test button is wired to the inherited testConnectionActionListener. A column of three labels
 * sits to the west of a matching column of three field rows. The wizard fills the URL from the
 * list entry whose driver matches the one typed.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatabaseSimplePane extends DatabasePane {
	
	JComboBox	driverComboBox;
	JTextField	urlTextField;
	JTextField	userNameTextField;
	JTextField	passwordTextField;
	
	public DatabaseSimplePane() {
		super();
		initComponents();
	}
	
	/**
	 * The parent's setup runs first. The titled border and border layout set here then replace the
	 * parent's.
	 */
	protected void initComponents() {
		super.initComponents();
		
		this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Database")));
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);
		northPane.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel leftPane = new JPanel();
		northPane.add(leftPane, BorderLayout.WEST);
		leftPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		leftPane.setLayout(new BorderLayout(4, 4));
		
		JPanel leftNamePane = new JPanel();
		leftPane.add(leftNamePane, BorderLayout.WEST);
		// Three rows for the driver, URL and username labels. They line up with the three field
		// rows added to centerPane at the end of this method.
		leftNamePane.setLayout(new GridLayout(3, 1, 2, 4));
		leftNamePane.add(new JLabel(Inter.getLocText("Driver") + ":"));
		leftNamePane.add(new JLabel(Inter.getLocText("URL") + ":"));
		leftNamePane.add(new JLabel("" + Inter.getLocText("Username") + ":"));
		
		JPanel centerPane = new JPanel();
        leftPane.add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(new BoxLayout(centerPane, BoxLayout.Y_AXIS));
        
        driverComboBox = new JComboBox();
        // Editable, so a driver that is not in the list can be typed in. The wizard reads that
        // typed text.
        driverComboBox.setEditable(true);
        for(int i = 0; i < jdbcDriverUrlNameList.size(); i++){
        	DriverURLName dun = (DriverURLName)jdbcDriverUrlNameList.get(i);
        	driverComboBox.addItem(dun.getDriver());
        }
        
        urlTextField = new JTextField(40);
        JButton wizard = new JButton(".");
        wizard.setToolTipText(Inter.getLocText("Wizard") + "...");
        wizard.addActionListener(driverUrlNameActionListener);
        // Width 25 and the URL field's height, so the button sits level with the field.
        wizard.setPreferredSize(new Dimension(25, urlTextField.getPreferredSize().height));
        
        JPanel userPasswordPane = new JPanel();
        userPasswordPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        
        userNameTextField = new JTextField(15);
        userPasswordPane.add(userNameTextField);

        // A JPasswordField masks the input but is held in a JTextField field.
        passwordTextField = new JPasswordField(15);	
        userPasswordPane.add(Box.createHorizontalStrut(32));
        userPasswordPane.add(new JLabel(Inter.getLocText("Password") + ": "));
        userPasswordPane.add(passwordTextField);
         
        JButton testButton = new JButton(Inter.getLocText("Datasource-Test..."));
        northPane.add(testButton, BorderLayout.EAST);
        testButton.addActionListener(testConnectionActionListener);
         
        centerPane.add(createLeftPane(driverComboBox));
        centerPane.add(createLeftPane(urlTextField, wizard));
        centerPane.add(createLeftPane(userPasswordPane));
	}
    /**
     * The one-component form of the row builder, used for rows with no wizard button.
     */
    private JPanel createLeftPane(JComponent component) {
    	return createLeftPane(component, null);
    }
    
    /**
     * Builds a left-aligned row with 2-pixel gaps holding the component, followed by the wizard
     * button when one is given.
     */
    private JPanel createLeftPane(JComponent com, JComponent wizard){
    	JPanel leftPane = new JPanel();
    	leftPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        leftPane.add(com);
        if(wizard != null) {
        	leftPane.add(wizard);
        }
        
        return leftPane;
    }
    
    ActionListener driverUrlNameActionListener = new ActionListener(){
    	public void actionPerformed(ActionEvent e) {
    		// Reads the editor's text rather than the selected item, so a driver typed by hand is
    		// matched too.
    		String driver = (String)driverComboBox.getEditor().getItem();
    		if(driver!=null && driver.length() > 0){
    			for(int i =0; i < jdbcDriverUrlNameList.size(); i++){
    				DriverURLName dun = (DriverURLName)jdbcDriverUrlNameList.get(i);	
    				// Each matching entry overwrites the URL, so if a driver appears more than
    				// once the last match wins. The literal "DatabaseName" is appended to that
    				// entry's URL. An empty driver, or one with no match, leaves the URL field
    				// unchanged.
    				if(dun.getDriver().equals(driver)){
    					urlTextField.setText(dun.getURL()+"DatabaseName");
    				}
    			}
    		}
    	}   
    };
    
}
