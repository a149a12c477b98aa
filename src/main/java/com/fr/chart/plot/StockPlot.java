/*
 * Paints a stock chart. It maps the series to roles (volume, open, high, low, close) from the
 * style's sub-type, then builds a price scale over all open, high, low and close values. When a
 * volume series exists, it also builds a second scale from zero to the largest volume. It sizes
 * the margins from the axes and splits the plot width into one equal slot per category. It then
 * paints, in order, background bands, grid, volume bars, high-low lines, up and down bars, the
 * close line, markers and value texts, recording a hot area per category, and finally the border
 * and the axes. The helpers clamp and pixel, used by every step, keep a value inside its scale and
 * turn it into a y coordinate.
 */
package com.fr.chart.plot;

import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Plot of a stock chart. For each category a line joins the low and the high price, an up or down
 * bar joins the opening and closing prices when the sub-type has opening prices, and a marker shows
 * the closing price otherwise. Volumes are bars measured on the second value axis, on the right.
 */
public class StockPlot extends AbstractPlot {
    /**
     * Translucent black, alpha 20, shades every other band between ticks.
     */
    private static final Color STAGGER_COLOR = new Color(0, 0, 0, 20);
    /**
     * Translucent red, alpha 48, fills the band between the y axis's alert values.
     */
    private static final Color ALERT_COLOR = new Color(255, 0, 0, 48);

    public StockPlot(ChartDescriptor chartDescriptor) {
        super(chartDescriptor);
    }

    public void paint(Graphics2D g2d, Rectangle2D area, ChartData chartData) {
        StockChartStyle cs = (StockChartStyle) this.getChartDescriptor().getChartStyle();
        // Missing axes are replaced by default ones, so later calls need no null checks.
        CategoryAxis xAxis = cs.getXAxis() == null ? new CategoryAxis() : cs.getXAxis();
        ValueAxis yAxis = cs.getYAxis() == null ? new ValueAxis() : cs.getYAxis();
        ValueAxis y2Axis = cs.getY2Axis() == null ? new ValueAxis() : cs.getY2Axis();

        // The series of each role, in the order volume, open, high, low, close; -1 when missing.
        int subType = cs.getSubType();
        int seriesCount = chartData.getSeriesCount();
        int next = 0;
        // Sub-types 2 and 3 take a volume series first, sub-types 1 and 3 an open series next, and
        // high, low and close follow. Sub-type 3 gives volume 0, open 1, high 2, low 3, close 4;
        // sub-type 0 gives high 0, low 1, close 2.
        int volume = subType == 2 || subType == 3 ? next++ : -1;
        int open = subType == 1 || subType == 3 ? next++ : -1;
        int high = next++;
        int low = next++;
        int close = next;
        // A role whose index lies beyond the data becomes -1, and value returns null for it; for
        // example, sub-type 3 with only four series loses its close role.
        if (volume >= seriesCount) {
            volume = -1;
        }
        if (open >= seriesCount) {
            open = -1;
        }
        if (high >= seriesCount) {
            high = -1;
        }
        if (low >= seriesCount) {
            low = -1;
        }
        if (close >= seriesCount) {
            close = -1;
        }

        int categoryCount = chartData.getCategoryLabelCount();
        double priceMin = Double.POSITIVE_INFINITY;
        double priceMax = Double.NEGATIVE_INFINITY;
        double volumeMax = Double.NEGATIVE_INFINITY;
        // Only the price roles feed the price range; a role of -1 yields nulls and is skipped.
        int[] prices = {open, high, low, close};
        for (int c = 0; c < categoryCount; c++) {
            for (int i = 0; i < prices.length; i++) {
                Number v = value(chartData, prices[i], c);
                if (v != null) {
                    priceMin = Math.min(priceMin, v.doubleValue());
                    priceMax = Math.max(priceMax, v.doubleValue());
                }
            }
            Number v = value(chartData, volume, c);
            if (v != null) {
                volumeMax = Math.max(volumeMax, v.doubleValue());
            }
        }
        double[] scale = createScale(priceMin, priceMax, yAxis, false);
        double[] tickValues = ticks(scale);
        String[] valueLabels = valueLabels(yAxis, tickValues);
        double[] scale2 = null;
        double[] tick2Values = null;
        String[] value2Labels = null;
        if (volume >= 0) {
            // The volume scale starts at 0 so the bars grow from a zero line. It exists only when
            // there is a volume role; otherwise scale2 and its ticks stay null, and every later
            // use is guarded by volume >= 0.
            scale2 = createScale(0, volumeMax, y2Axis, true);
            tick2Values = ticks(scale2);
            value2Labels = valueLabels(y2Axis, tick2Values);
        }
        String[] categoryLabels = new String[categoryCount];
        for (int c = 0; c < categoryCount; c++) {
            Object label = chartData.getCategoryLabel(c);
            // Numeric category labels go through the x axis's label format; any other label uses
            // its string form.
            categoryLabels[c] = label instanceof Number ? formatValue(xAxis.getLabelFormat(), (Number) label)
                    : Utils.objectToString(label);
        }

        double left = axisThickness(yAxis, valueLabels, LEFT);
        double bottom = axisThickness(xAxis, categoryLabels, BOTTOM);
        // The right margin is at least 8 pixels, or as far as the category labels overhang the
        // plot; a volume axis may widen it. The top margin is chosen the same way from the y axis
        // labels.
        double right = Math.max(8, axisOverhang(xAxis, categoryLabels, BOTTOM));
        if (volume >= 0) {
            right = Math.max(right, axisThickness(y2Axis, value2Labels, RIGHT));
        }
        double top = Math.max(8, axisOverhang(yAxis, valueLabels, LEFT));
        Rectangle2D plot = new Rectangle2D.Double(area.getX() + left, area.getY() + top,
                area.getWidth() - left - right, area.getHeight() - top - bottom);
        // Returns before a Graphics2D is created, so nothing needs disposing.
        if (plot.getWidth() <= 0 || plot.getHeight() <= 0) {
            return;
        }
        // Example: a 600-pixel plot with 12 categories gives slots of 50, and category 2 is
        // centred at x + 125. Using at least 1 avoids a division by zero when there are no
        // categories.
        double slot = plot.getWidth() / Math.max(1, categoryCount);

        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (cs.getPlotBackground() != null) {
            cs.getPlotBackground().paint(g, plot);
        }
        double[] tickPixels = new double[tickValues.length];
        for (int i = 0; i < tickValues.length; i++) {
            // The tick pixels are shared by the stagger bands, the grid lines and the left axis.
            tickPixels[i] = pixel(scale, tickValues[i], plot);
        }
        if (cs.getbgStagger()) {
            g.setPaint(STAGGER_COLOR);
            // For odd i, the band between ticks i - 1 and i is filled, so the first, third and
            // later bands are shaded. The height is tickPixels[i - 1] - tickPixels[i] because a
            // higher value lies higher on screen, at a smaller y.
            for (int i = 1; i < tickPixels.length; i += 2) {
                g.fill(new Rectangle2D.Double(plot.getX(), tickPixels[i], plot.getWidth(), tickPixels[i - 1] - tickPixels[i]));
            }
        }
        if (yAxis.hasAlertValue()) {
            // Both alert values are clamped so the band stays inside the plot; min and abs let the
            // start and end come in either order.
            double a = pixel(scale, clamp(scale, yAxis.getStartAlertValue()), plot);
            double b = pixel(scale, clamp(scale, yAxis.getEndAlertValue()), plot);
            g.setPaint(ALERT_COLOR);
            g.fill(new Rectangle2D.Double(plot.getX(), Math.min(a, b), plot.getWidth(), Math.abs(b - a)));
        }
        paintGridLines(g, plot, tickPixels, true, cs.getPlotGridLineStyle(), cs.getPlotGridLineColor());

        // Volume bars first, so that the prices are drawn over them.
        if (volume >= 0) {
            for (int c = 0; c < categoryCount; c++) {
                Number v = value(chartData, volume, c);
                if (v == null) {
                    continue;
                }
                double center = plot.getX() + slot * (c + 0.5);
                // A volume bar runs from zero, clamped into the volume scale, up to the volume,
                // and is 60% of the slot wide; a slot of 50 gives a 30-pixel bar.
                double p0 = pixel(scale2, clamp(scale2, 0), plot);
                double p1 = pixel(scale2, clamp(scale2, v.doubleValue()), plot);
                Rectangle2D bar = new Rectangle2D.Double(center - slot * 0.3, Math.min(p0, p1), slot * 0.6,
                        Math.abs(p1 - p0));
                paintBar(g, bar, cs.getVolumeBarBackground(), cs.getVolumeBarBorderLineStyle(),
                        cs.getVolumeBarBorderLineColor());
                this.recordShape(chartData, volume, c, v.doubleValue(), cs, rectShape(bar));
            }
        }

        double[] closePoints = new double[categoryCount];
        boolean[] hasClose = new boolean[categoryCount];
        for (int c = 0; c < categoryCount; c++) {
            double center = plot.getX() + slot * (c + 0.5);
            Number h = value(chartData, high, c);
            Number l = value(chartData, low, c);
            Number o = value(chartData, open, c);
            Number cl = value(chartData, close, c);

            // A high-low line needs both prices and a non-zero line style.
            if (h != null && l != null && cs.getHighLowLineStyle() != 0) {
                g.setPaint(cs.getHighLowLineColor() == null ? Color.black : cs.getHighLowLineColor());
                GraphHelper.drawLine(g, center, pixel(scale, clamp(scale, h.doubleValue()), plot), center,
                        pixel(scale, clamp(scale, l.doubleValue()), plot), cs.getHighLowLineStyle());
            }
            if (o != null && cl != null) {
                double po = pixel(scale, clamp(scale, o.doubleValue()), plot);
                double pc = pixel(scale, clamp(scale, cl.doubleValue()), plot);
                // A flat day still shows as a line one pixel high.
                Rectangle2D bar = new Rectangle2D.Double(center - slot * 0.2, Math.min(po, pc), slot * 0.4,
                        Math.max(1, Math.abs(pc - po)));
                // An equal open and close counts as an up bar.
                if (cl.doubleValue() >= o.doubleValue()) {
                    paintBar(g, bar, cs.getUpBarBackground(), cs.getUpBarBorderLineStyle(), cs.getUpBarBorderLineColor());
                } else {
                    paintBar(g, bar, cs.getDownBarBackground(), cs.getDownBarBorderLineStyle(),
                            cs.getDownBarBorderLineColor());
                }
            }
            // The stored closing pixels feed the close line, the markers and the value texts
            // below.
            if (cl != null) {
                closePoints[c] = pixel(scale, clamp(scale, cl.doubleValue()), plot);
                hasClose[c] = true;
            }

            // The hot area of a category spans its prices, keyed by its closing price.
            int keySeries = close >= 0 ? close : high;
            // Without a close series, the high series and price key the hot area. When a close
            // series exists but this category's close is null, no hot area is recorded.
            Number keyValue = close >= 0 ? cl : h;
            // The area spans the pixel range of every non-null price, padded by 2 pixels above and
            // below, so a category with a single price still gets an area 4 pixels high. It is as
            // wide as the up and down bar.
            if (keySeries >= 0 && keyValue != null) {
                double spanTop = Double.POSITIVE_INFINITY;
                double spanBottom = Double.NEGATIVE_INFINITY;
                Number[] all = {o, h, l, cl};
                for (int i = 0; i < all.length; i++) {
                    if (all[i] != null) {
                        double p = pixel(scale, clamp(scale, all[i].doubleValue()), plot);
                        spanTop = Math.min(spanTop, p);
                        spanBottom = Math.max(spanBottom, p);
                    }
                }
                this.recordShape(chartData, keySeries, c, keyValue.doubleValue(), cs,
                        rectShape(new Rectangle2D.Double(center - slot * 0.2, spanTop - 2, slot * 0.4, spanBottom - spanTop + 4)));
            }
        }

        if (cs.getCloseLineStyle() != 0) {
            g.setPaint(cs.getCloseLineColor() == null ? Color.black : cs.getCloseLineColor());
            // The close line joins the centres of neighbouring categories (slot * (c - 0.5) is the
            // centre of c - 1) only where both closes exist, leaving a gap at each missing close.
            for (int c = 1; c < categoryCount; c++) {
                if (hasClose[c - 1] && hasClose[c]) {
                    GraphHelper.drawLine(g, plot.getX() + slot * (c - 0.5), closePoints[c - 1],
                            plot.getX() + slot * (c + 0.5), closePoints[c], cs.getCloseLineStyle());
                }
            }
        }
        // With opening prices the up and down bars already end at the closing price.
        Marker marker = cs.getCloseMarker();
        // open is also -1 when there are too few series for the open role, so markers are drawn
        // then even for sub-types 1 and 3.
        if (open < 0 && marker != null) {
            g.setPaint(cs.getCloseMarkerColor() == null ? Color.black : cs.getCloseMarkerColor());
            for (int c = 0; c < categoryCount; c++) {
                if (hasClose[c]) {
                    marker.paint(g, plot.getX() + slot * (c + 0.5), closePoints[c], cs.getCloseMarkerSize());
                }
            }
        }
        if (cs.isShowValues()) {
            for (int c = 0; c < categoryCount; c++) {
                Number cl = value(chartData, close, c);
                if (cl != null) {
                    String text = formatValue(cs.getValuesFormat(), cl);
                    // The centre plus slot * 0.2 reaches the right edge of the up or down bar;
                    // half the text width plus 2 pixels is added beyond that.
                    paintValueText(g, cs, text, plot.getX() + slot * (c + 0.5) + slot * 0.2
                            + valueTextDimension(cs, text).getWidth() / 2 + 2, closePoints[c]);
                }
            }
        }

        // The border is painted after the series so it lies over any bar that reaches the plot
        // edge.
        if (cs.getPlotBorderLineStyle() != 0) {
            g.setPaint(cs.getPlotBorderLineColor() == null ? Color.black : cs.getPlotBorderLineColor());
            GraphHelper.draw(g, plot, cs.getPlotBorderLineStyle());
        }
        // The value axes get their tick pixels for both position arrays.
        paintAxis(g, yAxis, plot, LEFT, tickPixels, valueLabels, tickPixels);
        if (volume >= 0) {
            double[] tick2Pixels = new double[tick2Values.length];
            for (int i = 0; i < tick2Values.length; i++) {
                tick2Pixels[i] = pixel(scale2, tick2Values[i], plot);
            }
            paintAxis(g, y2Axis, plot, RIGHT, tick2Pixels, value2Labels, tick2Pixels);
        }
        // The category axis gets the slot edges (one more than the categories) and the slot
        // centres. For example, 3 categories with slots of 50 give edges x, x + 50, x + 100, x +
        // 150 and centres x + 25, x + 75, x + 125.
        double[] bounds = new double[categoryCount + 1];
        for (int i = 0; i <= categoryCount; i++) {
            bounds[i] = plot.getX() + i * slot;
        }
        double[] centers = new double[categoryCount];
        for (int c = 0; c < categoryCount; c++) {
            centers[c] = plot.getX() + slot * (c + 0.5);
        }
        paintAxis(g, xAxis, plot, BOTTOM, bounds, categoryLabels, centers);
        g.dispose();
    }

    private static Number value(ChartData chartData, int series, int category) {
        // A role of -1 means the series is absent, so every category reads as null.
        return series < 0 ? null : valueAt(chartData, series, category);
    }

    private static double clamp(double[] scale, double value) {
        // Example: with scale [10, 20], the value 25 becomes 20 and the value 5 becomes 10.
        return Math.max(scale[0], Math.min(scale[1], value));
    }

    private static double pixel(double[] scale, double value, Rectangle2D plot) {
        // scale[0] maps to the plot's bottom and scale[1] to its top. Example: scale [10, 20],
        // height 200 and value 15 give maxY - 100.
        return plot.getMaxY() - (value - scale[0]) / (scale[1] - scale[0]) * plot.getHeight();
    }

    private static void paintBar(Graphics2D g, Rectangle2D bar, Background background, int borderStyle, Color borderColor) {
        // A null background leaves the bar unfilled; a border is drawn only for a non-zero style,
        // black when no colour is set.
        if (background != null) {
            background.paint(g, bar);
        }
        if (borderStyle != 0) {
            g.setPaint(borderColor == null ? Color.black : borderColor);
            GraphHelper.draw(g, bar, borderStyle);
        }
    }
}
