/*
 * Sets the expand direction of each processed cell in the selection from an Integer event value.
 * Any other value type returns false for every cell, so the base listener does not refresh.
 */
package com.fr.design.core.properties.event;

import com.fr.design.core.properties.PropertiesPane;
import com.fr.report.cellElement.CellExpandAttr;

import java.beans.PropertyChangeEvent;

public class CellExpandDirectionPropListener extends AbstractCellExpandListener {
    public CellExpandDirectionPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public boolean executeCellExpandAttr(CellExpandAttr cellExpandAttr, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Integer) {
            cellExpandAttr.setDirection(((Integer) obj).intValue());
            return true;
        }
        return false;
    }
}
