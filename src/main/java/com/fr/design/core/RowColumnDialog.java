package com.fr.design.core;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks whether an insert or delete applies to entire rows or entire columns. The caller sets the
 * title.
 */
public class RowColumnDialog extends BaseDialog {
    private JRadioButton entireRowRadioButton;
    private JRadioButton entireColumnRadioButton;

    public RowColumnDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        JPanel choicePane = new JPanel(new GridLayout(2, 1, 0, 4));
        choicePane.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        entireRowRadioButton = new JRadioButton(Inter.getLocText("Utils-Entire_Row"), true);
        entireColumnRadioButton = new JRadioButton(Inter.getLocText("Utils-Entire_Column"));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(entireRowRadioButton);
        buttonGroup.add(entireColumnRadioButton);
        choicePane.add(entireRowRadioButton);
        choicePane.add(entireColumnRadioButton);
        contentPane.add(choicePane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setSize(260, 150);
        setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * True for entire rows, false for entire columns.
     */
    public boolean isEntireRow() {
        return entireRowRadioButton.isSelected();
    }
}
