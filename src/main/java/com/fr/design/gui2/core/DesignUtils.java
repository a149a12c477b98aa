package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.geom.Dimension2D;

import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers of the designer's panes: layouts, parameter type names, float element placing and
 * cell editing.
 */
public class DesignUtils {

    // parameter type codes, as Parameter.getType tells them
    private static final int[] PARAMETER_TYPES = {0, 1, 2, 3, 4, 5, 10, 11};
    private static final String[] PARAMETER_TYPE_KEYS = {
            "Text", "Integer", "Double", "Float", "Boolean", "Date", "Current_Value", "Formula"
    };

    private DesignUtils() {
    }

    /**
     * Lays the children of the parent, whose layout must be a SpringLayout, in a grid of rows by
     * columns, filled row after row. Each column is as wide as its widest child and each row as
     * high as its highest; initialX and initialY are the margins at the left and top, xPad and
     * yPad the gaps between the columns and the rows.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
                                       int initialX, int initialY, int xPad, int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        // the parent ends after the last column and row
        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
    }

    /**
     * A panel holding the component in a flow layout of the given alignment.
     */
    public static JPanel createFlowLayoutPane(Component component, int align) {
        JPanel pane = new JPanel(new FlowLayout(align));
        pane.add(component);
        return pane;
    }

    /**
     * A panel holding the label and the component side by side, in a flow layout of the given
     * alignment.
     */
    public static JPanel createFlowLayoutPane(Component label, Component component, int align) {
        JPanel pane = new JPanel(new FlowLayout(align));
        pane.add(label);
        pane.add(component);
        return pane;
    }

    /**
     * The name of a parameter type; a code with no name throws IllegalArgumentException.
     */
    public static String getParameterTypeName(Integer type) {
        int code = type.intValue();
        for (int i = 0; i < PARAMETER_TYPES.length; i++) {
            if (PARAMETER_TYPES[i] == code) {
                return Inter.getLocText(PARAMETER_TYPE_KEYS[i]);
            }
        }
        throw new IllegalArgumentException("Unknown parameter type: " + code);
    }

    /**
     * The name of a parameter type, or its number where it has none.
     */
    public static String parameterTypeToString(int type) {
        try {
            return getParameterTypeName(new Integer(type));
        } catch (IllegalArgumentException e) {
            return String.valueOf(type);
        }
    }

    /**
     * The types a parameter of a reportlet hyperlink may take: text, numbers, boolean, date and
     * formula, and the value of the current cell where that is allowed.
     */
    public static int[] getReportletParameterTypeArray(boolean currentValueMode) {
        if (currentValueMode) {
            return new int[]{0, 1, 2, 3, 4, 5, 10, 11};
        }
        return new int[]{0, 1, 2, 3, 4, 5, 11};
    }

    /**
     * The types a parameter of a chart's hot hyperlink may take: text, numbers, boolean and date,
     * and the value of the current cell where that is allowed.
     */
    public static int[] getHotReportletParameterTypeArray(boolean supportCurrentValue) {
        if (supportCurrentValue) {
            return new int[]{0, 1, 2, 3, 4, 5, 10};
        }
        return new int[]{0, 1, 2, 3, 4, 5};
    }

    /**
     * Adds the float element to the report of the pane, centred in the part of the report the
     * pane shows (at the top left of the report where it is larger than that part).
     */
    public static void addFloatElementTheCenterOfReportPane(ReportPane reportPane, FloatElement floatElement) {
        Report report = reportPane.getReport();
        Grid grid = reportPane.getGrid();
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);

        double scale = reportPane.getScale() > 0 ? reportPane.getScale() : 1;
        double left = columnWidthList.getRangeValueFromZero(grid.getHorizontalValue());
        double top = rowHeightList.getRangeValueFromZero(grid.getVerticalValue());
        double visibleWidth = grid.getWidth() / scale;
        double visibleHeight = grid.getHeight() / scale;

        Dimension2D size = floatElement.getSize();
        double width = size == null ? 0 : size.getWidth();
        double height = size == null ? 0 : size.getHeight();

        double x = Math.max(left, left + (visibleWidth - width) / 2);
        double y = Math.max(top, top + (visibleHeight - height) / 2);

        int column = columnWidthList.getValueIndex(x);
        int row = rowHeightList.getValueIndex(y);
        floatElement.setColumn(column);
        floatElement.setRow(row);
        floatElement.setLeftDistance(x - columnWidthList.getRangeValueFromZero(column));
        floatElement.setTopDistance(y - rowHeightList.getRangeValueFromZero(row));

        report.addFloatElement(floatElement);
    }

    /**
     * Selects the cell of the grid and starts editing it with the editor the grid has for
     * valueClass (for the cell's own value where valueClass is null, as the F2 key does).
     */
    public static void gridStartCellEditingAt(Grid grid, int column, int row, Class valueClass) {
        ReportPane reportPane = grid.getReportPane();
        if (reportPane == null || reportPane.getReport() == null) {
            return;
        }
        grid.stopEditing();
        reportPane.setCellSelection(new CellSelection(column, row, 1, 1));
        reportPane.ensureColumnRowVisible(column, row);
        grid.requestFocus();
        grid.startEditing(valueClass);
    }
}
