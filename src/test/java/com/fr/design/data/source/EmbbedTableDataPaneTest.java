/*
 * Tests that `EmbbedTableDataPane` reads the embedded data sets from a `DatasourceManager` with
 * `populate` and writes them back with `update`. The test adds a row through the pane's "Add Row"
 * button, which it finds by a depth-first search of the component tree. It then checks that the
 * stored data set has the new row and kept the old one.
 */
package com.fr.design.data.source;

import static org.junit.Assert.assertEquals;

import com.fr.data.DatasourceManager;
import com.fr.data.impl.EmbeddedTableData;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * the embedded data sets of the public data source manager are edited in its pane.
 */
public class EmbbedTableDataPaneTest {

    @Test
    public void theSelectedDataSetIsEditedAndWrittenBack() {
        EmbeddedTableData colors = new EmbeddedTableData();
        colors.addColumn("color", String.class);
        List row = new ArrayList();
        row.add("red");
        colors.addRow(row);
        // A fresh manager holds only the "colors" data set, so it is the one the pane selects
        // first.
        DatasourceManager manager = new DatasourceManager();
        manager.putTableData("colors", colors);

        EmbbedTableDataPane pane = new EmbbedTableDataPane();
        pane.populate(manager);
        // the first data set is selected, and its table can be edited
        button(pane, "Add Row").doClick();
        // `update` writes the pane's edits into the same manager that `populate` read from.
        pane.update(manager);

        EmbeddedTableData written = (EmbeddedTableData) manager.getTableData("colors");
        // One original row plus the added one gives 2, and the original value stays in row 0.
        assertEquals(2, written.getRowCount());
        assertEquals("red", written.getValueAt(0, 0));
    }

    /**
     * Depth-first search in component order; it returns the first button whose text matches, or
     * null. A null result would make the caller's `doClick` throw `NullPointerException`.
     */
    private static AbstractButton button(Container container, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton && text.equals(((AbstractButton) components[i]).getText())) {
                return (AbstractButton) components[i];
            }
            // Buttons are containers too, so a non-matching button is also searched.
            if (components[i] instanceof Container) {
                AbstractButton button = button((Container) components[i], text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
