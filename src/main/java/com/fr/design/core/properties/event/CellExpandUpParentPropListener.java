/*
 * Copies a ParentColumnRowAttr from the event into each processed cell's up-parent settings,
 * setting the default flag and the parent column-row together.
 */
package com.fr.design.core.properties.event;

import com.fr.design.core.properties.ParentColumnRowAttr;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.report.cellElement.CellExpandAttr;

import java.beans.PropertyChangeEvent;

public class CellExpandUpParentPropListener extends AbstractCellExpandListener {

    public CellExpandUpParentPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public boolean executeCellExpandAttr(CellExpandAttr cellExpandAttr, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof ParentColumnRowAttr) {
            ParentColumnRowAttr parentColumnRowAttr = (ParentColumnRowAttr) obj;
            cellExpandAttr.setUpParentDefault(parentColumnRowAttr.isParentDefault());
            cellExpandAttr.setUpParentColumnRow(parentColumnRowAttr.getParentColumnRow());
            // Any ParentColumnRowAttr value counts as a change for each processed cell, even when
            // it equals the current settings, so the pane refreshes and records an undo step.
            return true;
        }
        return false;
    }
}
