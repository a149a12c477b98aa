package com.fr.design.data.source;

import javax.swing.JPanel;

/**
 * A pane of the data source dialogs that edits one object and gives it back, edited, by update.
 */
public abstract class UpdatePane extends JPanel {

    /**
     * The object edited, made from the pane's present values; null where the pane edits nothing.
     */
    public abstract Object update();
}
