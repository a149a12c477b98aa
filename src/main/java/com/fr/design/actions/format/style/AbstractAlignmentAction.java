package com.fr.design.actions.format.style;

import com.fr.base.Style;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * Base of the horizontal alignment toggles. The toggles made with the same group name share one
 * button group, so that at most one of them is pressed: the designer's toolbar uses the default
 * group, the parameter window its own.
 */
public abstract class AbstractAlignmentAction extends AbstractToggleStyleAction {
    private static final String DEFAULT_GROUP = "default";
    private static Map buttonGroupMap = new HashMap();

    private int alignment;
    private String groupName;

    /**
     * @param alignment a SwingConstants value: LEFT, CENTER or RIGHT
     * @param groupName the name of the button group of the toggle
     */
    protected AbstractAlignmentAction(int alignment, String groupName) {
        this.alignment = alignment;
        this.groupName = groupName == null ? DEFAULT_GROUP : groupName;
    }

    protected boolean isStyleSelected(Style style) {
        return style.getHorizontalAlignment() == alignment;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        if (style.getHorizontalAlignment() == alignment) {
            return style;
        }
        return style.deriveHorizontalAlignment(alignment);
    }

    private ButtonGroup getButtonGroup() {
        ButtonGroup group = (ButtonGroup) buttonGroupMap.get(groupName);
        if (group == null) {
            group = new ButtonGroup();
            buttonGroupMap.put(groupName, group);
        }
        return group;
    }

    /**
     * The toggle joins the button group of its group name when it is built.
     */
    public JComponent getToolBarComponent() {
        boolean built = getToggleButton() != null;
        JComponent component = super.getToolBarComponent();
        if (!built && component instanceof AbstractButton) {
            getButtonGroup().add((AbstractButton) component);
        }
        return component;
    }

    /**
     * A grouped toggle cannot be released by itself: when the selected style has none of the
     * alignments, the group is cleared.
     */
    protected void updateStyle(Style selectedStyle) {
        AbstractButton button = getToggleButton();
        if (button == null) {
            return;
        }
        if (isStyleSelected(selectedStyle)) {
            button.setSelected(true);
        } else if (button.isSelected()) {
            getButtonGroup().clearSelection();
        }
    }
}
