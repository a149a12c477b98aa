package com.fr.design.gui.filtercombo;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box over a list of items. Typing in it narrows the drop-down list to the items
 * whose text contains what was typed, ignoring case; the typed text itself may also be the value.
 */
public class FilterComboBox extends JComboBox {
    private List itemList = new ArrayList();
    private boolean filtering = false;

    public FilterComboBox() {
        setModel(new DefaultComboBoxModel());
        setEditable(true);
        Component editorComponent = getEditor().getEditorComponent();
        editorComponent.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_ENTER
                        || keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT
                        || keyCode == KeyEvent.VK_TAB) {
                    return;
                }
                filterItems();
            }
        });
    }

    /**
     * The full list of items, whatever the filter shows.
     */
    public List getItemList() {
        return itemList;
    }

    /**
     * Replaces the items; the list shown is the whole list again.
     */
    public void setItemList(List list) {
        itemList = list == null ? new ArrayList() : new ArrayList(list);
        showItems(itemList);
    }

    public void setItemArray(Object[] items) {
        setItemList(items == null ? null : Arrays.asList(items));
    }

    private void showItems(List items) {
        filtering = true;
        try {
            DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
            model.removeAllElements();
            for (int i = 0; i < items.size(); i++) {
                model.addElement(items.get(i));
            }
        } finally {
            filtering = false;
        }
    }

    /**
     * Shows the items containing the text of the editor and keeps that text in the editor.
     */
    private void filterItems() {
        JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
        String text = textComponent.getText();
        int caret = textComponent.getCaretPosition();
        String lowerText = text.toLowerCase();
        List filtered = new ArrayList();
        for (int i = 0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item != null && item.toString().toLowerCase().indexOf(lowerText) >= 0) {
                filtered.add(item);
            }
        }
        showItems(filtered);
        filtering = true;
        try {
            getModel().setSelectedItem(text);
        } finally {
            filtering = false;
        }
        textComponent.setText(text);
        textComponent.setCaretPosition(Math.min(caret, text.length()));
        if (isShowing()) {
            hidePopup();
            if (filtered.size() > 0) {
                showPopup();
            }
        }
    }

    /**
     * While the shown items are replaced, no selection events are passed on.
     */
    protected void fireActionEvent() {
        if (!filtering) {
            super.fireActionEvent();
        }
    }

    protected void selectedItemChanged() {
        if (!filtering) {
            super.selectedItemChanged();
        }
    }
}
