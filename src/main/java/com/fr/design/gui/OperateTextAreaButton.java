package com.fr.design.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

/**
 * A small button that types its own text into a text component at the caret, replacing the
 * selection, and gives the focus back to the component.
 */
public class OperateTextAreaButton extends JButton {

    public OperateTextAreaButton(final String text, final JTextComponent textComponent) {
        super(text);
        setMargin(new Insets(0, 2, 0, 2));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textComponent.replaceSelection(text);
                textComponent.requestFocus();
            }
        });
    }
}
