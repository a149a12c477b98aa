/*
 * Shows its text underlined in blue with a hand cursor and calls the listener on a click while
 * enabled.
 */
package com.fr.design.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A label drawn as a link: a click on it runs its action listener.
 */
public class ActionLabel extends JLabel {
    /**
     * Null until set; clicks are ignored then.
     */
    private ActionListener actionListener;

    public ActionLabel(String text) {
        super("<html><u>" + text + "</u></html>");
        setForeground(Color.blue);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (actionListener != null && isEnabled()) {
                    // getText returns the wrapped text, so "Open" gives the command
                    // "<html><u>Open</u></html>".
                    actionListener.actionPerformed(new ActionEvent(ActionLabel.this, ActionEvent.ACTION_PERFORMED, getText()));
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
