package com.fr.design.actions.format.style;

import com.fr.base.Style;

import javax.swing.AbstractButton;

/**
 * A style action shown as a toggle button, pressed while the selected style has the attribute of
 * the action (bold, italic, underline, an alignment).
 */
public abstract class AbstractToggleStyleAction extends AbstractStyleAction {

    public AbstractToggleStyleAction() {
        this.setToggleButton(true);
    }

    /**
     * Whether the style has the attribute of the action.
     */
    protected abstract boolean isStyleSelected(Style style);

    /**
     * The toggle button, once getToolBarComponent has built it; null before.
     */
    protected AbstractButton getToggleButton() {
        // UpdateAction keeps its toolbar button under the name of the JButton class.
        Object value = this.getValue("javax.swing.JButton");
        return value instanceof AbstractButton ? (AbstractButton) value : null;
    }

    protected void updateStyle(Style selectedStyle) {
        AbstractButton button = getToggleButton();
        if (button != null) {
            button.setSelected(isStyleSelected(selectedStyle));
        }
    }
}
