/*
 * Edits one cell highlight: a condition pane in the center and, below it, eight action rows, each
 * a check box, an editor and, for colors and fonts, a scope box. populate clears every box, fills
 * the condition, then checks and fills one row per action of a DefaultHighlight. update clears
 * that highlight's actions and rebuilds one action per checked row. The two share the highlight
 * field, so update works only after populate and changes that same object in place before
 * returning it.
 */
package com.fr.design.core;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.properties.BackgroundPanel;
import com.fr.design.core.properties.ColorSelectorPanel;
import com.fr.design.core.properties.FontPanel;
import com.fr.report.Report;
import com.fr.report.highlight.AbstractHighlight;
import com.fr.report.highlight.BackgroundHighlightAction;
import com.fr.report.highlight.CellEditableHighlightAction;
import com.fr.report.highlight.ColWidthHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.FRFontHighlightAction;
import com.fr.report.highlight.ForegroundHighlightAction;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightAction;
import com.fr.report.highlight.PageHighlightAction;
import com.fr.report.highlight.RowHeightHighlightAction;
import com.fr.report.highlight.ValueHighlightAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one highlight of a cell: the condition, tested on the cell's value, and what happens when
 * it holds. Each action is applied only when its box is checked; colors and fonts may apply to
 * the cell, its row or its column.
 */
public class CellHighlightPane extends JPanel {
    /**
     * The highlight given to the last populate; update writes into this same object and returns
     * null while it is null.
     */
    private Highlight highlight;
    private LiteConditionPane conditionPane;

    /**
     * Each action has a check box saying whether the action is kept, plus an editor. The color,
     * background and font rows also have a scope box whose selected index is stored as the
     * action's scope.
     */
    private JCheckBox foregroundCheckBox;
    private ColorSelectorPanel foregroundPanel;
    private JComboBox foregroundScopeComboBox;
    private JCheckBox backgroundCheckBox;
    private BackgroundPanel backgroundPanel;
    private JComboBox backgroundScopeComboBox;
    private JCheckBox fontCheckBox;
    private FontPanel fontPanel;
    private JComboBox fontScopeComboBox;
    private JCheckBox rowHeightCheckBox;
    private JNumberField rowHeightField;
    private JCheckBox columnWidthCheckBox;
    private JNumberField columnWidthField;
    private JCheckBox pageCheckBox;
    private JComboBox pageComboBox;
    private JCheckBox valueCheckBox;
    private JTextField valueField;
    /**
     * editableCheckBox decides whether the editable action exists at all; editableValueCheckBox
     * holds the value it sets, so checking only the first gives an action that makes the cell not
     * editable.
     */
    private JCheckBox editableCheckBox;
    private JCheckBox editableValueCheckBox;

    public CellHighlightPane() {
        setLayout(LayoutFactory.createBorderLayout());

        conditionPane = new LiteConditionPane(null, false);
        add(conditionPane, BorderLayout.CENTER);

        // Eight rows, one per action row added below, with 2 pixels between them; a ninth row
        // would make GridLayout open a second column, since it computes (9 + 7) / 8 = 2 columns.
        JPanel actionPane = new JPanel(new GridLayout(8, 1, 0, 2));
        actionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Action")));
        add(actionPane, BorderLayout.SOUTH);

        foregroundCheckBox = new JCheckBox(Inter.getLocText("Foreground"));
        foregroundPanel = new ColorSelectorPanel();
        // Black is only the starting color; populate does not reset it, so a highlight without a
        // foreground action shows whatever color was left by the one shown before.
        foregroundPanel.setColor(Color.black);
        foregroundScopeComboBox = createScopeComboBox();
        actionPane.add(createActionRow(foregroundCheckBox, foregroundPanel, foregroundScopeComboBox));

        backgroundCheckBox = new JCheckBox(Inter.getLocText("Background"));
        backgroundPanel = new BackgroundPanel();
        backgroundScopeComboBox = createScopeComboBox();
        actionPane.add(createActionRow(backgroundCheckBox, backgroundPanel, backgroundScopeComboBox));

        fontCheckBox = new JCheckBox(Inter.getLocText("FRFont"));
        fontPanel = new FontPanel();
        fontScopeComboBox = createScopeComboBox();
        actionPane.add(createActionRow(fontCheckBox, fontPanel, fontScopeComboBox));

        rowHeightCheckBox = new JCheckBox(Inter.getLocText("Utils-Row_Height"));
        rowHeightField = new JNumberField();
        actionPane.add(createActionRow(rowHeightCheckBox, rowHeightField, null));

        columnWidthCheckBox = new JCheckBox(Inter.getLocText("Utils-Column_Width"));
        columnWidthField = new JNumberField();
        actionPane.add(createActionRow(columnWidthCheckBox, columnWidthField, null));

        pageCheckBox = new JCheckBox(Inter.getLocText("Page_Break"));
        // The position of these five entries is the page value itself: update stores the selected
        // index and populate selects index = page, so 0 is None, 1 after row, 2 before row, 3
        // after column, 4 before column.
        pageComboBox = new JComboBox(new Object[]{Inter.getLocText("None"),
                Inter.getLocText("Page_Break_After_Row"), Inter.getLocText("Page_Break_Before_Row"),
                Inter.getLocText("Page_Break_After_Column"), Inter.getLocText("Page_Break_Before_Column")});
        actionPane.add(createActionRow(pageCheckBox, pageComboBox, null));

        valueCheckBox = new JCheckBox(Inter.getLocText("Value"));
        valueField = new JTextField();
        actionPane.add(createActionRow(valueCheckBox, valueField, null));

        editableCheckBox = new JCheckBox(Inter.getLocText("Editable"));
        editableValueCheckBox = new JCheckBox();
        actionPane.add(createActionRow(editableCheckBox, editableValueCheckBox, null));
    }

    /**
     * Index 0 is the cell, 1 the row and 2 the column; that index is the scope number written into
     * the action and read back through scopeIndex.
     */
    private JComboBox createScopeComboBox() {
        return new JComboBox(new Object[]{Inter.getLocText("Cell"), Inter.getLocText("Row"), Inter.getLocText("Column")});
    }

    /**
     * Lays out one action row: the check box on the left, the editor filling the middle and the
     * scope box on the right when given (null for rows without a scope).
     */
    private JPanel createActionRow(JCheckBox checkBox, JComponent editor, JComponent scope) {
        JPanel row = new JPanel(new BorderLayout(4, 0));
        // A fixed width of 110 pixels, keeping the box's own height, makes every editor start at
        // the same x whatever the label length.
        checkBox.setPreferredSize(new Dimension(110, checkBox.getPreferredSize().height));
        row.add(checkBox, BorderLayout.WEST);
        row.add(editor, BorderLayout.CENTER);
        if (scope != null) {
            row.add(scope, BorderLayout.EAST);
        }
        return row;
    }

    /**
     * Shows the highlight's condition and actions; update writes back into it.
     */
    public void populate(Report report, Highlight highlight) {
        this.highlight = highlight;
        // All boxes are cleared first so that no action of the previously shown highlight stays
        // checked; the editors keep their old values until an action of this highlight overwrites
        // them.
        foregroundCheckBox.setSelected(false);
        backgroundCheckBox.setSelected(false);
        fontCheckBox.setSelected(false);
        rowHeightCheckBox.setSelected(false);
        columnWidthCheckBox.setSelected(false);
        pageCheckBox.setSelected(false);
        valueCheckBox.setSelected(false);
        editableCheckBox.setSelected(false);
        // Only an AbstractHighlight carries a condition; for any other highlight the condition
        // pane is filled with null.
        if (highlight instanceof AbstractHighlight) {
            conditionPane.populate(((AbstractHighlight) highlight).getCondition());
        } else {
            conditionPane.populate(null);
        }
        // Actions are read only from a DefaultHighlight; any other kind returns here with every
        // action row unchecked.
        if (!(highlight instanceof DefaultHighlight)) {
            return;
        }
        DefaultHighlight defaultHighlight = (DefaultHighlight) highlight;
        // If the highlight holds two actions of the same class, the later one wins, since both
        // fill the same row.
        for (int i = 0; i < defaultHighlight.actionCount(); i++) {
            HighlightAction action = defaultHighlight.getHighlightAction(i);
            if (action instanceof ForegroundHighlightAction) {
                foregroundCheckBox.setSelected(true);
                foregroundPanel.setColor(((ForegroundHighlightAction) action).getForegroundColor());
                foregroundScopeComboBox.setSelectedIndex(scopeIndex(((ForegroundHighlightAction) action).getScope()));
            } else if (action instanceof BackgroundHighlightAction) {
                backgroundCheckBox.setSelected(true);
                backgroundPanel.setBackground(((BackgroundHighlightAction) action).getBackground());
                backgroundScopeComboBox.setSelectedIndex(scopeIndex(((BackgroundHighlightAction) action).getScope()));
            } else if (action instanceof FRFontHighlightAction) {
                fontCheckBox.setSelected(true);
                fontPanel.setFrFont(((FRFontHighlightAction) action).getFRFont());
                fontScopeComboBox.setSelectedIndex(scopeIndex(((FRFontHighlightAction) action).getScope()));
            } else if (action instanceof RowHeightHighlightAction) {
                rowHeightCheckBox.setSelected(true);
                rowHeightField.setValue(((RowHeightHighlightAction) action).getRowHeight());
            } else if (action instanceof ColWidthHighlightAction) {
                columnWidthCheckBox.setSelected(true);
                columnWidthField.setValue(((ColWidthHighlightAction) action).getColWidth());
            } else if (action instanceof PageHighlightAction) {
                pageCheckBox.setSelected(true);
                int page = ((PageHighlightAction) action).getPage();
                // A page value outside 0 to 4 falls back to None; for example, page 7 selects
                // index 0, and a later update writes 0.
                pageComboBox.setSelectedIndex(page >= 0 && page < pageComboBox.getItemCount() ? page : 0);
            } else if (action instanceof ValueHighlightAction) {
                valueCheckBox.setSelected(true);
                Object value = ((ValueHighlightAction) action).getValue();
                // A null value shows as an empty field; any other value shows as its toString
                // text.
                valueField.setText(value == null ? "" : value.toString());
            } else if (action instanceof CellEditableHighlightAction) {
                editableCheckBox.setSelected(true);
                editableValueCheckBox.setSelected(((CellEditableHighlightAction) action).isEditable());
            }
        }
    }

    /**
     * Writes the condition and the checked actions into the highlight last populated, and
     * returns it.
     */
    public Highlight update() {
        // Without a prior populate there is no highlight to write into.
        if (highlight == null) {
            return null;
        }
        if (highlight instanceof AbstractHighlight) {
            ((AbstractHighlight) highlight).setCondition(conditionPane.update());
        }
        if (highlight instanceof DefaultHighlight) {
            DefaultHighlight defaultHighlight = (DefaultHighlight) highlight;
            // Old actions are dropped and rebuilt from the rows in a fixed order: foreground,
            // background, font, row height, column width, page, value, editable. An unchecked row
            // therefore removes its action, and the saved order can differ from the order read.
            defaultHighlight.removeActions();
            if (foregroundCheckBox.isSelected()) {
                defaultHighlight.addHighlightAction(new ForegroundHighlightAction(foregroundPanel.getColor(),
                        foregroundScopeComboBox.getSelectedIndex()));
            }
            if (backgroundCheckBox.isSelected()) {
                Background background = backgroundPanel.getFRBackground();
                defaultHighlight.addHighlightAction(new BackgroundHighlightAction(background,
                        backgroundScopeComboBox.getSelectedIndex()));
            }
            if (fontCheckBox.isSelected()) {
                FRFont font = fontPanel.getFrFont();
                defaultHighlight.addHighlightAction(new FRFontHighlightAction(font, fontScopeComboBox.getSelectedIndex()));
            }
            if (rowHeightCheckBox.isSelected()) {
                defaultHighlight.addHighlightAction(new RowHeightHighlightAction(rowHeightField.getValue()));
            }
            if (columnWidthCheckBox.isSelected()) {
                defaultHighlight.addHighlightAction(new ColWidthHighlightAction(columnWidthField.getValue()));
            }
            if (pageCheckBox.isSelected()) {
                defaultHighlight.addHighlightAction(new PageHighlightAction(pageComboBox.getSelectedIndex()));
            }
            if (valueCheckBox.isSelected()) {
                // The value is stored as the field's text, so a value shown as 5 is written back
                // as the string "5".
                defaultHighlight.addHighlightAction(new ValueHighlightAction(valueField.getText()));
            }
            if (editableCheckBox.isSelected()) {
                defaultHighlight.addHighlightAction(new CellEditableHighlightAction(editableValueCheckBox.isSelected()));
            }
        }
        return highlight;
    }

    private int scopeIndex(int scope) {
        // Scope numbers 1 and 2 pass through as row and column; any other number, such as -1 or 3,
        // selects the cell, which keeps setSelectedIndex within the three entries.
        return scope == 1 || scope == 2 ? scope : 0;
    }
}
