package com.fr.data.core.define;

import com.fr.base.XMLable;

/**
 * Defines the data that a chart shows: from a table data (ChartDataDefinition) or from an area of
 * the report (ReportDataDefinition).
 */
public interface FilterDefinition extends XMLable {
}
