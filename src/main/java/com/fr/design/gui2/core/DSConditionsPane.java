package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.design.core.LiteConditionPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.painter.core.DSColumn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The filter of a data column cell: the condition its rows must meet, written over the columns
 * of its data set, and whether the rows are selected anew for each of its cells.
 */
public class DSConditionsPane extends JPanel {

    private LiteConditionPane liteConditionPane;
    private JCheckBox reselectCheckBox;

    public DSConditionsPane(Report report) {
        this.setLayout(new BorderLayout(0, 4));

        liteConditionPane = new LiteConditionPane(report, true);
        this.add(liteConditionPane, BorderLayout.CENTER);

        reselectCheckBox = new JCheckBox(Inter.getLocText("BindColumn-Reselect"));
        this.add(GUICoreUtils.createFlowPane(reselectCheckBox, FlowLayout.LEFT), BorderLayout.SOUTH);
    }

    /**
     * Shows the condition of the cell's data column; a cell holding no data column changes
     * nothing.
     */
    public void populate(Report report, CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        if (!(value instanceof DSColumn)) {
            return;
        }
        DSColumn column = (DSColumn) value;
        try {
            NameDisplayName[] names = GUICoreUtils.getSelectedColumnNameDisplayNames(report, column);
            liteConditionPane.populateColumns(names);
        } catch (Exception e) {
            FRCoreContext.log(e);
        }
        liteConditionPane.populate(column.getLiteCondition());
        reselectCheckBox.setSelected(column.isReselect());
    }

    /**
     * Writes the condition into the cell's data column.
     */
    public void update(CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        if (!(value instanceof DSColumn)) {
            return;
        }
        DSColumn column = (DSColumn) value;
        column.setLiteCondition(liteConditionPane.update());
        column.setReselect(reselectCheckBox.isSelected());
    }
}
