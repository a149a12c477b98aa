package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.design.core.componenteditor.BooleanEditor;
import com.fr.design.core.componenteditor.DateEditor;
import com.fr.design.core.componenteditor.Editor;
import com.fr.design.core.componenteditor.NumberEditor;
import com.fr.design.core.componenteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Edits a plain value of one of the kinds text, number, boolean or date. A combo chooses the
 * kind, and with it the editor shown; setting a value chooses the kind of that value.
 */
public class EditorPane extends JPanel {
    private static final int TEXT = 0;
    private static final int NUMBER = 1;
    private static final int BOOLEAN = 2;
    private static final int DATE = 3;

    private JComboBox typeComboBox;
    private JPanel editorCardPane;
    private CardLayout cardLayout;
    private Editor[] editors;

    public EditorPane() {
        setLayout(new BorderLayout(2, 0));

        typeComboBox = new JComboBox(new Object[]{
                Inter.getLocText("String"), Inter.getLocText("Number"), Inter.getLocText("Boolean"), Inter.getLocText("Date")});
        add(typeComboBox, BorderLayout.WEST);

        editors = new Editor[]{new TextEditor(), new NumberEditor(), new BooleanEditor(), new DateEditor()};
        cardLayout = new CardLayout();
        editorCardPane = new JPanel(cardLayout);
        for (int i = 0; i < editors.length; i++) {
            editorCardPane.add(editors[i], String.valueOf(i));
        }
        add(editorCardPane, BorderLayout.CENTER);

        typeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    cardLayout.show(editorCardPane, String.valueOf(typeComboBox.getSelectedIndex()));
                }
            }
        });
    }

    /**
     * The editor of the kind chosen.
     */
    public Editor getCurrentEditor() {
        int index = typeComboBox.getSelectedIndex();
        return editors[index < 0 ? TEXT : index];
    }

    /**
     * The value entered in the editor of the kind chosen.
     */
    public Object getValue() {
        Editor editor = getCurrentEditor();
        editor.stopEditing();
        return editor.getValue();
    }

    /**
     * Shows the value in the editor of its kind; a value of another kind shows as text.
     */
    public void setValue(Object value) {
        int type = typeOf(value == null ? null : value.getClass());
        typeComboBox.setSelectedIndex(type);
        editors[type].setValue(value);
    }

    /**
     * Chooses the kind of editor for values of the class.
     */
    public void setClassType(Class clazz) {
        typeComboBox.setSelectedIndex(typeOf(clazz));
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        typeComboBox.setEnabled(enabled);
        for (int i = 0; i < editors.length; i++) {
            editors[i].setEnabled(enabled);
        }
    }

    private int typeOf(Class clazz) {
        if (clazz == null) {
            return TEXT;
        }
        if (Number.class.isAssignableFrom(clazz)) {
            return NUMBER;
        }
        if (Boolean.class.isAssignableFrom(clazz)) {
            return BOOLEAN;
        }
        if (Date.class.isAssignableFrom(clazz)) {
            return DATE;
        }
        return TEXT;
    }
}
