/*
 * Edits the expansion settings of one cell through three sub-panes that all work on the same
 * CellExpandAttr object. populate and update each fetch the cell's attribute, create and attach
 * one when the cell has none, and hand that object to the father cell pane, the direction pane and
 * the mode pane in turn.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.design.core.ConditionParentPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The expansion of a cell: its father cells, the direction it expands in, and whether the
 * expansion inserts cells or fills those in its way. Edits the cell's CellExpandAttr.
 */
public class DSExpandPane extends JPanel {

    private ConditionParentPane conditionParentPane;
    private ExpandNumberDialog.DirectionPane directionPane;
    private ExpandNumberDialog.ExpandModePane expandModePane;

    public DSExpandPane() {
        this.setLayout(new BorderLayout());

        JPanel northPane = new JPanel();
        this.add(northPane, BorderLayout.NORTH);
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

        conditionParentPane = new ConditionParentPane();
        northPane.add(conditionParentPane);

        directionPane = new ExpandNumberDialog.DirectionPane(null);
        directionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("BindColumn-Expansion_Direction")));
        northPane.add(directionPane);

        expandModePane = new ExpandNumberDialog.ExpandModePane(null);
        expandModePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("BindColumn-Expansion_Mode")));
        northPane.add(expandModePane);
    }

    /**
     * A cell without expansion settings is given default ones, which the panes show.
     */
    public void populate(Report report, CellElement cellElement) {
        // A null cell leaves the sub-panes showing their previous values.
        if (cellElement == null) {
            return;
        }
        CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
        // The new attribute is attached to the cell at once, so populate itself changes a cell
        // that had no expansion settings.
        if (cellExpandAttr == null) {
            cellExpandAttr = new CellExpandAttr();
            cellElement.setCellExpandAttr(cellExpandAttr);
        }
        // Each sub-pane reads its own part of the one shared attribute object.
        conditionParentPane.populate(cellExpandAttr);
        directionPane.populate(cellExpandAttr);
        expandModePane.populate(cellExpandAttr);
    }

    public void update(CellElement cellElement) {
        if (cellElement == null) {
            return;
        }
        CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
        // Repeated here so update also works on a cell that was never populated.
        if (cellExpandAttr == null) {
            cellExpandAttr = new CellExpandAttr();
            cellElement.setCellExpandAttr(cellExpandAttr);
        }
        // Each sub-pane writes its own part into the same object, which is already attached to the
        // cell.
        conditionParentPane.update(cellExpandAttr);
        directionPane.update(cellExpandAttr);
        expandModePane.update(cellExpandAttr);
    }
}
