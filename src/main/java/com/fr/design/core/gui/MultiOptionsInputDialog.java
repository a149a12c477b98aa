package com.fr.design.core.gui;

import com.fr.base.GUIUtils;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for a text, such as a new name, together with one choice among the given radio buttons.
 * The caller reads the choice from its own buttons after the dialog closes.
 */
public class MultiOptionsInputDialog extends BaseDialog {
    private JTextField inputTextField;

    /**
     * @param title         the title of the dialog
     * @param message       the text above the input field
     * @param radioButtons  the choices; they are grouped so that one is selected
     * @param selectedIndex the choice selected at first
     */
    public static MultiOptionsInputDialog showWindow(Window owner, String title, String message,
                                                     JRadioButton[] radioButtons, int selectedIndex) {
        MultiOptionsInputDialog dialog;
        if (owner instanceof Frame) {
            dialog = new MultiOptionsInputDialog((Frame) owner);
        } else {
            dialog = new MultiOptionsInputDialog((Dialog) owner);
        }
        dialog.initComponents(title, message, radioButtons, selectedIndex);
        return dialog;
    }

    private MultiOptionsInputDialog(Frame owner) {
        super(owner);
    }

    private MultiOptionsInputDialog(Dialog owner) {
        super(owner);
    }

    private void initComponents(String title, String message, JRadioButton[] radioButtons, int selectedIndex) {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        JPanel inputPane = new JPanel(new BorderLayout(0, 4));
        inputPane.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        inputPane.add(new JLabel(message), BorderLayout.NORTH);
        inputTextField = new JTextField();
        inputPane.add(inputTextField, BorderLayout.CENTER);
        contentPane.add(inputPane, BorderLayout.NORTH);

        int count = radioButtons == null ? 0 : radioButtons.length;
        JPanel optionPane = new JPanel(new GridLayout(Math.max(count, 1), 1, 0, 2));
        optionPane.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < count; i++) {
            buttonGroup.add(radioButtons[i]);
            optionPane.add(radioButtons[i]);
        }
        if (selectedIndex >= 0 && selectedIndex < count) {
            radioButtons[selectedIndex].setSelected(true);
        }
        contentPane.add(optionPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(title);
        setModal(true);
        setSize(300, 140 + count * 24);
        GUIUtils.centerWindow(this);
    }

    /**
     * The text entered.
     */
    public String getInputString() {
        return inputTextField.getText();
    }
}
