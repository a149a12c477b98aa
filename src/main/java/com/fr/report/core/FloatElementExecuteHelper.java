package com.fr.report.core;

import com.fr.report.FloatElement;

/**
 * A float element with where it ends: endColumn and endRow are one past its last column and row,
 * and endLeftDistance and endTopDistance are how far it reaches into that last column and row.
 */
public class FloatElementExecuteHelper {
    private FloatElement floatElement;
    private int endColumn;
    private int endRow;
    private double endLeftDistance;
    private double endTopDistance;

    public FloatElementExecuteHelper(FloatElement floatElement, int endColumn, int endRow, double endLeftDistance, double endTopDistance) {
        this.floatElement = floatElement;
        this.endColumn = endColumn;
        this.endRow = endRow;
        this.endLeftDistance = endLeftDistance;
        this.endTopDistance = endTopDistance;
    }

    public FloatElement getFloatElement() {
        return floatElement;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public int getEndRow() {
        return endRow;
    }

    public double getEndLeftDistance() {
        return endLeftDistance;
    }

    public double getEndTopDistance() {
        return endTopDistance;
    }
}
