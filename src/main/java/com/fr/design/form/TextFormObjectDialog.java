/*
 * Builds a modal dialog for a text form element. It has a name field, a value field and a choice
 * between plain text and password input. showWindow picks the Frame or Dialog constructor for the
 * owner, and both constructors run initComponents to lay out the form. populate copies an existing
 * TextFormObject into the controls. update reads them back into a new TextFormObject, with type 1
 * for password and 0 for text.
 */
package com.fr.design.form;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.gui.EtchedTopBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.painter.form.TextFormObject;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Text Form Element Dialog
 */
public class TextFormObjectDialog extends BaseDialog {

    /**
     * All four are created in initComponents, so they are set once a constructor returns; populate
     * writes them and update reads them.
     */
    private JTextField nameTextField;
    private JTextField valueTextField;
    private JRadioButton textRadioButton;
    private JRadioButton passwordRadioButton;
    
    /**
     * 显示窗口
     * 
     * @return 返回对应的对象
     */
    public static TextFormObjectDialog showWindow(Window window) {
        // A Frame owner takes the Frame constructor, and every other window is cast to Dialog, so
        // the owner must be one of the two.
        if (window instanceof Frame) {
            return new TextFormObjectDialog((Frame)window);
        } else {
            return new TextFormObjectDialog((Dialog)window);
        }
    }
    
    /**
     * 构造函数
     * 
     * @param parent 父亲窗口
     */
    protected TextFormObjectDialog(Frame parent) {
        super(parent);
        initComponents();
    }
    
    /**
     * 构造函数
     * 
     * @param parent 父亲窗口
     */
    protected TextFormObjectDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        // The base setup runs first, and then this method fills the content pane with the form and
        // the control buttons.
        super.initComponents();
        
        JPanel contentPane = (JPanel) this.getContentPane();
        
        JPanel bodyFormPane = new JPanel(new SpringLayout());
        contentPane.add(bodyFormPane, BorderLayout.NORTH);
        contentPane.setBorder(
            BorderFactory.createTitledBorder(new EtchedTopBorder(), 
            	Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Text"))
        );
        
        bodyFormPane.add(new JLabel(Inter.getLocText("Name") + ":"));
        this.nameTextField = new JTextField(20);
        bodyFormPane.add(DesignUtils.createFlowLayoutPane(nameTextField, FlowLayout.LEFT));
        
        bodyFormPane.add(new JLabel(Inter.getLocText("Value") + ":"));
        this.valueTextField = new JTextField(30);
        bodyFormPane.add(DesignUtils.createFlowLayoutPane(valueTextField, FlowLayout.LEFT));
        
        JPanel typePane = new JPanel();
        typePane.setLayout(new GridLayout(1, 2));
        // Text starts selected, so a dialog that is never populated reports type 0 from update.
        this.textRadioButton = new JRadioButton(Inter.getLocText("Text"), true);
        this.passwordRadioButton = new JRadioButton(Inter.getLocText("Password"));
        // The group keeps exactly one of the two buttons selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(textRadioButton);
        buttonGroup.add(passwordRadioButton);
        typePane.add(textRadioButton);
        typePane.add(passwordRadioButton);
        bodyFormPane.add(new JLabel(Inter.getLocText("Type") + ":"));
        bodyFormPane.add(typePane);
        
        // Six cells were added above, as three label and control pairs, so the grid is laid out as
        // 3 rows of 2. Adding a row means changing these counts.
        DesignUtils.makeCompactGrid(bodyFormPane, 3, 2, 6, 6, 5, 5);
        
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        
        this.setTitle(Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Form-Text"));
        this.setSize(360, 280);
        // The dialog is modal, so showing it blocks the caller until it is hidden.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * 填充窗口
     * 
     * @param populatedTextFormObject 填充窗口所需要的表单对象
     */
    public void populate(TextFormObject populatedTextFormObject) {
    	// A null object leaves the controls at their defaults: empty fields and Text selected.
    	if (populatedTextFormObject == null) {
    		return;
    	}
        this.nameTextField.setText(populatedTextFormObject.getName());
        // The string concatenation turns whatever getText returns into a String for the field.
        this.valueTextField.setText("" + populatedTextFormObject.getText());
        // 类型 1 表示密码
        if (populatedTextFormObject.getType() == 1) {
            // Any other type, for example 0, falls to the else branch and selects Text.
            this.passwordRadioButton.setSelected(true);
        } else {
            this.textRadioButton.setSelected(true);
        }
    }
    
    /**
     * 更新窗口
     * 
     * @return 返回用户修改过的表单对象
     */
    public TextFormObject update() {
        // A fresh object is built on each call, so the populated object is never changed and only
        // name, text and type come from the dialog.
        TextFormObject updatedTextFormObject = new TextFormObject();
        updatedTextFormObject.setName(this.nameTextField.getText());
        updatedTextFormObject.setText(valueTextField.getText());
        if (this.passwordRadioButton.isSelected()) {
            updatedTextFormObject.setType(1);
        } else {
            updatedTextFormObject.setType(0);
        }
        
        return updatedTextFormObject;
    }
}
