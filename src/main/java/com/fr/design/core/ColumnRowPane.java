package com.fr.design.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits a cell position: the column as letters, such as "B", and the row number from 1. The
 * labels before the fields can be left out where space is short.
 */
public class ColumnRowPane extends JPanel {
    private JTextField columnTextField;
    private JSpinner rowSpinner;

    public ColumnRowPane() {
        this(true);
    }

    /**
     * @param showLabels whether "Column:" and "Row:" labels precede the fields
     */
    public ColumnRowPane(boolean showLabels) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        columnTextField = new JTextField(3);
        rowSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        if (showLabels) {
            add(new JLabel(Inter.getLocText("Column") + ":"));
        }
        add(columnTextField);
        if (showLabels) {
            add(new JLabel(Inter.getLocText("Row") + ":"));
        }
        add(rowSpinner);
        populate(new ColumnRow(0, 0));
    }

    /**
     * Shows the position; null shows the first cell.
     */
    public void populate(ColumnRow columnRow) {
        if (columnRow == null || columnRow.getColumn() < 0 || columnRow.getRow() < 0) {
            columnRow = new ColumnRow(0, 0);
        }
        columnTextField.setText(BaseCoreUtils.convertIntToABC(columnRow.getColumn() + 1));
        rowSpinner.setValue(new Integer(columnRow.getRow() + 1));
    }

    /**
     * The position entered, counted from 0. Letters that name no column give column 0.
     */
    public ColumnRow update() {
        ColumnRow columnRow = BaseUtils.convertCellStringToColumnRow(columnTextField.getText().trim().toUpperCase() + "1");
        int column = Math.max(columnRow.getColumn(), 0);
        int row = ((Number) rowSpinner.getValue()).intValue() - 1;
        return new ColumnRow(column, row);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        columnTextField.setEnabled(enabled);
        rowSpinner.setEnabled(enabled);
    }
}
