package com.fr.chart.axis;

/**
 * The axis along which the categories of a chart are laid out, one label for each category.
 */
public class CategoryAxis extends Axis {
}
