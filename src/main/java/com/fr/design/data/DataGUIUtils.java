package com.fr.design.data;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Edits of the lists of the data panes; each list has a DefaultListModel.
 */
public class DataGUIUtils {

    private DataGUIUtils() {
    }

    /**
     * Removes the selected items; the item now at the first removed place (or the last item) is
     * selected.
     */
    public static void removeSelectedListItems(JList list) {
        int[] indices = list.getSelectedIndices();
        if (indices.length <= 0) {
            return;
        }
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = indices.length - 1; i >= 0; i--) {
            model.remove(indices[i]);
        }
        if (model.getSize() > 0) {
            list.setSelectedIndex(Math.min(indices[0], model.getSize() - 1));
        }
    }

    public static void removeAllListItems(JList list) {
        ((DefaultListModel) list.getModel()).removeAllElements();
    }

    /**
     * Moves the selected item one place up, keeping it selected.
     */
    public static void upListSelectedIndex(JList list) {
        int index = list.getSelectedIndex();
        if (index <= 0) {
            return;
        }
        DefaultListModel model = (DefaultListModel) list.getModel();
        Object item = model.get(index);
        model.set(index, model.get(index - 1));
        model.set(index - 1, item);
        list.setSelectedIndex(index - 1);
        list.ensureIndexIsVisible(index - 1);
    }

    /**
     * Moves the selected item one place down, keeping it selected.
     */
    public static void downListSelectedIndex(JList list) {
        int index = list.getSelectedIndex();
        DefaultListModel model = (DefaultListModel) list.getModel();
        if (index < 0 || index >= model.getSize() - 1) {
            return;
        }
        Object item = model.get(index);
        model.set(index, model.get(index + 1));
        model.set(index + 1, item);
        list.setSelectedIndex(index + 1);
        list.ensureIndexIsVisible(index + 1);
    }
}
