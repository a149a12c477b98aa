package com.fr.design.core.componenteditor;

import javax.swing.JPanel;

/**
 * Base of the value editors: a panel that shows and edits one value. An editor tells that
 * editing ended, for example on Enter, with an "editingStopped" property change.
 */
public abstract class Editor extends JPanel {

    /**
     * The value being edited.
     */
    public abstract Object getValue();

    /**
     * Shows the value in the editor.
     */
    public abstract void setValue(Object value);

    /**
     * Ends the editing, so that getValue returns what was entered.
     */
    public void stopEditing() {
        fireEditingStopped();
    }

    protected void fireEditingStopped() {
        firePropertyChange("editingStopped", false, true);
    }
}
