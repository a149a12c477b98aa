package com.fr.design.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapped text area for the explanations shown in dialogs, drawn on the panel
 * background.
 */
public class DescriptionTextArea extends JTextArea {

    public DescriptionTextArea() {
        this(3);
    }

    /**
     * @param rows the number of rows the area asks room for
     */
    public DescriptionTextArea(int rows) {
        super(rows, 0);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBackground(UIManager.getColor("Panel.background"));
    }
}
