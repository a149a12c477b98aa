package com.fr.report.core;

/**
 * An element of the execution planar that may cover several rows and columns. The cells it covers
 * besides its own hold a Span pointing back to it, and spanElement is the planar element of its
 * bottom-right cell.
 */
public class SpanCellElement {
    int rowSpan = 1;
    int colSpan = 1;

    PlanarElement spanElement = null;
}
