package com.fr.chart.core;

import com.fr.chart.style.marker.Marker;

import java.awt.Color;

/**
 * Constants shared by the chart classes.
 */
public class ChartCoreConstants {
    /**
     * Colour of the shadow painted right of and below a chart whose style shows it.
     */
    public static final Color CHART_SHALLOW_COLOR = new Color(128, 128, 128);

    /**
     * Every marker a user can choose, starting with the one that paints nothing.
     */
    public static final Marker[] MarkerArray = {
        new Marker(Marker.NONE), new Marker(Marker.SQUARE), new Marker(Marker.CIRCLE),
        new Marker(Marker.TRIANGLE), new Marker(Marker.DIAMOND), new Marker(Marker.CROSS),
        new Marker(Marker.X)
    };

    /**
     * The line markers a series can be given. The leading null means none is set, so the series
     * keeps its default marker.
     */
    public static final Marker[] LINE_MARKER_ARRAY2 = {
        null, new Marker(Marker.NONE), new Marker(Marker.SQUARE), new Marker(Marker.CIRCLE),
        new Marker(Marker.TRIANGLE), new Marker(Marker.DIAMOND), new Marker(Marker.CROSS),
        new Marker(Marker.X)
    };
}
