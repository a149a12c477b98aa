/*
 * Provides a modal dialog for editing a FormDefinition: its name, action, method and target.
 * populate copies a definition into the widgets and update builds a new one from them. The Default
 * check box and the action field are coupled: a listener disables the field while the box is
 * checked, and an empty action is treated as the default on the way in and written as "" on the
 * way out. Method and target are chosen from fixed combo box lists whose first entry is blank.
 */
package com.fr.design.form;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.gui.EtchedTopBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.painter.form.FormDefinition;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormDefinitionDialog extends BaseDialog {
    private JTextField nameTextField;
    private JTextField actionTextField;
    private JCheckBox defaultCheckBox;
    private JComboBox methodComboBox;
    private JComboBox targetCombox;

    /**
     * The owner must be a Frame or a Dialog, because any other Window is cast to Dialog.
     */
    public static FormDefinitionDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new FormDefinitionDialog((Frame) owner);
        } else {
            return new FormDefinitionDialog((Dialog) owner);
        }
    }

    protected FormDefinitionDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected FormDefinitionDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel pane = (JPanel) getContentPane();

        JPanel contentPane = new JPanel(new SpringLayout());
        pane.add(contentPane, BorderLayout.NORTH);
        contentPane.setBorder(BorderFactory.createTitledBorder(new EtchedTopBorder(), Inter.getLocText("Form-Form_Definition")));

        //名称:xxxx
        contentPane.add(new JLabel(Inter.getLocText("Name") + ":"));
        // An unpopulated dialog starts with the name "Form1", the placeholder action text and the
        // Default box unchecked.
        nameTextField = new JTextField("Form1", 24);
        contentPane.add(DesignUtils.createFlowLayoutPane(nameTextField, FlowLayout.LEFT));

        //action(默认), default(CheckBox)
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(2, 0));
        actionTextField = new JTextField("http://.../FormServlet", 18);
        defaultCheckBox = new JCheckBox(Inter.getLocText("Default"));
        defaultCheckBox.addChangeListener(new ChangeListener() {
            /**
             * 状态变化
             * @param e 事件事件
             */
            public void stateChanged(ChangeEvent e) {
                // The listener reads the box's state rather than the event, so extra change events
                // from hover or press leave the field consistent. It also fires on the
                // programmatic setSelected calls in populate.
                if (defaultCheckBox.isSelected()) {
                    actionTextField.setEnabled(false);
                } else {
                    actionTextField.setEnabled(true);
                }
            }
        });
        panel.add(actionTextField, BorderLayout.CENTER);
        panel.add(defaultCheckBox, BorderLayout.EAST);
        contentPane.add(new JLabel(Inter.getLocText("Form-Action") + ":"));
        contentPane.add(panel);

        // method:xxxx
        JLabel methodLabel = new JLabel(Inter.getLocText("Form-Method") + ":");
        methodComboBox = new JComboBox();
        // The blank first item stands for "no method" and is the selection that populate uses for
        // a null method.
        methodComboBox.addItem("");
        methodComboBox.addItem("get");
        methodComboBox.addItem("post");
        contentPane.add(methodLabel);
        contentPane.add(DesignUtils.createFlowLayoutPane(methodComboBox, FlowLayout.LEFT));

        // target:xxxx
        JLabel targetLabel = new JLabel(Inter.getLocText("Form-Target") + ":");
        targetCombox = new JComboBox();
        // As with the method list, the blank entry is what a null target maps to.
        targetCombox.addItem("");
        targetCombox.addItem("_blank");
        targetCombox.addItem("_parent");
        targetCombox.addItem("_self");
        targetCombox.addItem("_top");
        contentPane.add(targetLabel);
        contentPane.add(DesignUtils.createFlowLayoutPane(targetCombox, FlowLayout.LEFT));        

        //布局好控件
        DesignUtils.makeCompactGrid(contentPane, 4, 2, 6, 6, 5, 5);

        //OK, Cancel
        pane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Form-Form_Definition"));
        this.setSize(460, 280);
        this.setModal(true);

        //Center
        GUIUtils.centerWindow(this);
    }

    public void populate(FormDefinition formDefinition) {
        if (formDefinition == null) {
            return;
        }

        //设置名称
        this.nameTextField.setText(formDefinition.getName());
        //设置action和default
        if ((formDefinition.getAction() != null) && formDefinition.getAction().length() > 0) {
            this.defaultCheckBox.setSelected(false);
            this.actionTextField.setText(formDefinition.getAction());
        } else {
            this.defaultCheckBox.setSelected(true);
            this.actionTextField.setText("");
        }
        //设置method
        methodComboBox.setSelectedItem(formDefinition.getMethod() == null ? "" : formDefinition.getMethod());
        //设置target
        targetCombox.setSelectedItem(formDefinition.getTarget() == null ? "" : formDefinition.getTarget());        
    }

    /**
     * With Default checked, the action is always "", whatever text remains in the disabled field.
     * Unchecking the box with an empty field also yields "".
     */
    public FormDefinition update() {
        FormDefinition formDefinition = new FormDefinition();
        //设置名称
        formDefinition.setName(this.nameTextField.getText());
        //设置action和default
        if (defaultCheckBox.isSelected()) {
            formDefinition.setAction("");
        } else {
            formDefinition.setAction(actionTextField.getText());
        }
        //设置method
        formDefinition.setMethod("" + methodComboBox.getSelectedItem());
        //设置target
        formDefinition.setTarget("" + targetCombox.getSelectedItem());
        return formDefinition;
    }
}
