/*
 * Provides a modal dialog for editing a ButtonFormObject's name, label and button type. populate
 * copies an existing object into the fields, and update builds a new object from them. The type is
 * stored as an integer and shown with three grouped radio buttons: 1 for submit, 0 for a plain
 * button, and anything else for reset. Both the border title and the window title combine the
 * localized form-element and button texts.
 */
package com.fr.design.form;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.gui.EtchedTopBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.painter.form.ButtonFormObject;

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

public class ButtonFormObjectDialog extends BaseDialog {
    private JTextField nameTextField;
    private JTextField valueTextField;
    private JRadioButton buttonRadioButton;
    private JRadioButton submitRadioButton;
    private JRadioButton resetRadioButton;

    /**
     * The owner must be a Frame or a Dialog, because any other Window is cast to Dialog.
     */
    public static ButtonFormObjectDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new ButtonFormObjectDialog((Frame) owner);
        } else {
            return new ButtonFormObjectDialog((Dialog) owner);
        }
    }

    protected ButtonFormObjectDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected ButtonFormObjectDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel pane = (JPanel) getContentPane();

        JPanel contentPane = new JPanel(new SpringLayout());
        pane.add(contentPane, BorderLayout.NORTH);
        pane.setBorder(BorderFactory.createTitledBorder(new EtchedTopBorder(), Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Form-Button")));

        //名称:xxxx
        contentPane.add(new JLabel(Inter.getLocText("Name") + ":"));
        nameTextField = new JTextField(20);
        contentPane.add(DesignUtils.createFlowLayoutPane(nameTextField, FlowLayout.LEFT));

        //标签:xxxx
        contentPane.add(new JLabel(Inter.getLocText("Value") + ":"));
        valueTextField = new JTextField(30);
        contentPane.add(DesignUtils.createFlowLayoutPane(valueTextField, FlowLayout.LEFT));

        //行式面板
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridLayout(1, 3));
        this.buttonRadioButton = new JRadioButton(Inter.getLocText("Form-Button"));
        // Submit starts selected, so a dialog that is never populated yields type 1 from update.
        this.submitRadioButton = new JRadioButton(Inter.getLocText("Submit"), true);
        this.resetRadioButton = new JRadioButton(Inter.getLocText("Form-Reset"));
        // The ButtonGroup keeps exactly one type selected, which the if/else chains in populate
        // and update depend on.
        ButtonGroup group = new ButtonGroup();
        group.add(this.buttonRadioButton);
        group.add(this.submitRadioButton);
        group.add(this.resetRadioButton);
        radioPanel.add(this.buttonRadioButton);
        radioPanel.add(this.submitRadioButton);
        radioPanel.add(this.resetRadioButton);

        //radio选择
        contentPane.add(new JLabel(Inter.getLocText("Type") + ":"));
        contentPane.add(radioPanel);

        //布局好控件
        DesignUtils.makeCompactGrid(contentPane, 3, 2, 6, 6, 5, 5);

        //OK, Cancel
        pane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Form-Form_Element") + "-" + Inter.getLocText("Form-Button"));
        this.setSize(360, 280);
        this.setModal(true);

        //Center
        GUIUtils.centerWindow(this);
    }

    /**
     * A null argument leaves the fields at their current values.
     */
    public void populate(ButtonFormObject buttonFormObject) {
        if (buttonFormObject == null) {
            return;
        }

        //设置field
        this.nameTextField.setText(buttonFormObject.getName());
        // A null label is shown as empty text.
        this.valueTextField.setText(buttonFormObject.getLabel() == null ? "" : "" + buttonFormObject.getLabel());

        //设置radio: 1 submit, 0 button, otherwise reset
        if (buttonFormObject.getType() == 1) {
            this.submitRadioButton.setSelected(true);
        } else if (buttonFormObject.getType() == 0) {
            this.buttonRadioButton.setSelected(true);
        } else {
            // Any code other than 0 or 1 lands here, so an object of type 5, for example, is shown
            // as reset and comes back from update as type 2.
            this.resetRadioButton.setSelected(true);
        }
    }

    /**
     * The new object carries only name, label and type. An empty value field produces an empty
     * label string, not null.
     */
    public ButtonFormObject update() {
        ButtonFormObject buttonFormObject = new ButtonFormObject();
        //名字，标签
        buttonFormObject.setName(this.nameTextField.getText());
        buttonFormObject.setLabel(this.valueTextField.getText());

        if (this.submitRadioButton.isSelected()) {
            buttonFormObject.setType(1);
        } else if (this.buttonRadioButton.isSelected()) {
            buttonFormObject.setType(0);
        } else {
            // Reset is saved as 2, the only non-0, non-1 code this dialog writes.
            buttonFormObject.setType(2);
        }

        return buttonFormObject;
    }
}
