package com.fr.design.gui;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.LayoutFactory;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The bar above the grid that shows the name of the edit cell, such as "B3", and its content. A
 * cell holding text, a number or a formula can be edited here: Enter stores the text the way the
 * grid's own editor does, text starting with "=" as a formula and numbers as numbers.
 */
public class CellElementEditorPane extends JPanel {
    private ReportPane reportPane;
    private JLabel cellNameLabel;
    private JTextField contentField;

    public CellElementEditorPane() {
        setLayout(LayoutFactory.createBorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        cellNameLabel = new JLabel();
        cellNameLabel.setBorder(BorderFactory.createEtchedBorder());
        cellNameLabel.setPreferredSize(new Dimension(60, cellNameLabel.getPreferredSize().height + 4));
        add(cellNameLabel, BorderLayout.WEST);

        contentField = new JTextField();
        add(contentField, BorderLayout.CENTER);
        contentField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyContent();
            }
        });
    }

    /**
     * Follows the report pane: the bar is refilled whenever the selection or the data change.
     */
    public void addListenersToReportPane(final ReportPane reportPane) {
        reportPane.addPropertyChangeListener("cellSelection", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                populate(reportPane);
            }
        });
        reportPane.addReportDataChangeListener(new ReportDataChangeListener() {
            public void reportDataChanged(ReportDataChangeEvent evt) {
                populate(reportPane);
            }
        });
    }

    /**
     * Shows the edit cell of the pane's selection. A cell whose value is neither text, a number
     * nor a formula is shown but cannot be edited here.
     */
    public void populate(ReportPane reportPane) {
        this.reportPane = reportPane;
        CellSelection cellSelection = reportPane == null ? null : reportPane.getCellSelection();
        if (cellSelection == null) {
            cellNameLabel.setText("");
            contentField.setText("");
            contentField.setEditable(false);
            return;
        }

        int column = cellSelection.getEditColumn();
        int row = cellSelection.getEditRow();
        cellNameLabel.setText(" " + BaseUtils.convertColumnRowToCellString(new ColumnRow(column, row)));

        CellElement cellElement = reportPane.getReport().getCellElement(column, row);
        Object value = cellElement == null ? null : cellElement.getValue();
        if (value == null) {
            contentField.setText("");
            contentField.setEditable(true);
        } else if (value instanceof Formula) {
            contentField.setText(((Formula) value).getContent());
            contentField.setEditable(true);
        } else if (value instanceof String || value instanceof Number) {
            contentField.setText(value.toString());
            contentField.setEditable(true);
        } else {
            contentField.setText(value.toString());
            contentField.setEditable(false);
        }
    }

    /**
     * Stores the text in the edit cell, creating the cell when needed, and records the change.
     */
    private void applyContent() {
        if (reportPane == null || !contentField.isEditable()) {
            return;
        }
        CellSelection cellSelection = reportPane.getCellSelection();
        if (cellSelection == null) {
            return;
        }
        int column = cellSelection.getEditColumn();
        int row = cellSelection.getEditRow();
        Report report = reportPane.getReport();
        CellElement cellElement = report.getCellElement(column, row);
        if (cellElement == null) {
            cellElement = new CellElement(column, row);
            report.addCellElement(cellElement);
        }
        cellElement.setValue(toCellValue(contentField.getText()));
        reportPane.fireReportDataChanged();
        reportPane.undoRecord();
        reportPane.requestFocus();
    }

    private Object toCellValue(String text) {
        if (text.startsWith("=") && text.length() > 1) {
            return new Formula(text);
        }
        if (text.length() == 0) {
            return text;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException ee) {
                return text;
            }
        }
    }
}
