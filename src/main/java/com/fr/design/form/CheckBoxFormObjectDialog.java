/*
 * Provides a modal dialog for editing a CheckBoxFormObject's name, label and checked state.
 * populate copies an object into the two text fields and the check box, and update reads them back
 * into a new object. The layout is a three-row label/field grid above the OK and Cancel buttons.
 */
package com.fr.design.form;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.gui.EtchedTopBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.painter.form.CheckBoxFormObject;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class CheckBoxFormObjectDialog extends BaseDialog {
    private JTextField nameTextField;
    private JTextField valueTextField;
    private JCheckBox checkCheckBox;

    /**
     * The owner must be a Frame or a Dialog, because every other Window is cast to Dialog.
     */
    public static CheckBoxFormObjectDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new CheckBoxFormObjectDialog((Frame) owner);
        } else {
            return new CheckBoxFormObjectDialog((Dialog) owner);
        }
    }

    protected CheckBoxFormObjectDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected CheckBoxFormObjectDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel pane = (JPanel) getContentPane();

        JPanel contentPane = new JPanel(new SpringLayout());
        pane.add(contentPane, BorderLayout.NORTH);
        pane.setBorder(BorderFactory.createTitledBorder(new EtchedTopBorder(), Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Form-CheckBox")));

        //名称:xxxx
        contentPane.add(new JLabel(Inter.getLocText("Name") + ":"));
        nameTextField = new JTextField(20);
        contentPane.add(DesignUtils.createFlowLayoutPane(nameTextField, FlowLayout.LEFT));

        //标签:xxxx
        contentPane.add(new JLabel(Inter.getLocText("Value") + ":"));
        valueTextField = new JTextField(30);
        contentPane.add(DesignUtils.createFlowLayoutPane(valueTextField, FlowLayout.LEFT));

        //checkbox
        contentPane.add(new JLabel(""));
        this.checkCheckBox = new JCheckBox(Inter.getLocText("Selected"));
        contentPane.add(this.checkCheckBox);

        //布局好控件
        DesignUtils.makeCompactGrid(contentPane, 3, 2, 6, 6, 5, 5);

        //OK, Cancel
        pane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Form-CheckBox"));
        this.setSize(360, 280);
        this.setModal(true);

        //Center
        GUIUtils.centerWindow(this);
    }

    /**
     * A null object is ignored, and the fields keep whatever they held.
     */
    public void populate(CheckBoxFormObject checkBoxFormObject) {
        if (checkBoxFormObject == null) {
            return;
        }

        //设置field
        this.nameTextField.setText(checkBoxFormObject.getName());
        // A null label is shown as an empty field.
        this.valueTextField.setText(checkBoxFormObject.getLabel() == null ? "" : "" + checkBoxFormObject.getLabel());

        //设置checkbox
        this.checkCheckBox.setSelected(checkBoxFormObject.isChecked());
    }

    /**
     * Each call builds a new object holding only name, label and checked state. An empty value
     * field gives an empty label string, not null.
     */
    public CheckBoxFormObject update() {
        CheckBoxFormObject checkBoxFormObject = new CheckBoxFormObject();
        //名字，标签
        checkBoxFormObject.setName(this.nameTextField.getText());
        checkBoxFormObject.setLabel(this.valueTextField.getText());

        //设置选择
        checkBoxFormObject.setChecked(this.checkCheckBox.isSelected());

        return checkBoxFormObject;
    }
}
