/*
 * Draws a chart with a category axis and a value axis from chart data into a given area. paint
 * sorts the series into bar, line, area and scatter kinds, finds the value range, builds the value
 * scale and ticks, and lays out room for the axes. It then paints the background, bands and grid
 * lines, then the areas, bars, and lines or scatter points in that order. Value labels are queued
 * while the series are drawn and painted after them, followed by the border, the zero line and the
 * axes. The helpers read fields that paint sets first, so they only work during a paint call, once
 * those fields are set.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.HBarChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PlotableStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Plot of the styles with a category axis and a value axis: columns, bars, lines, areas and
 * scatter points. Each series is drawn in its own style from the descriptor, so columns, lines and
 * areas can share one plot; a bar chart draws every series as bars. A scatter chart whose category
 * labels are all numbers places its points by those numbers.
 */
public class CategoryPlot extends AbstractPlot {
    /**
     * Kind codes, also used as indexes into the four-slot arrays in paint (firstOfKind, stacked
     * and the per-category sums).
     */
    private static final int BAR = 0;
    private static final int LINE = 1;
    private static final int AREA = 2;
    private static final int SCATTER = 3;

    /** Shade of every other band between value grid lines. */
    private static final Color STAGGER_COLOR = new Color(0, 0, 0, 20);
    /** Fill of the alert range of the value axis. */
    private static final Color ALERT_COLOR = new Color(255, 0, 0, 48);

    // Set up by paint for the helpers below.
    private boolean horizontal;
    /**
     * The plotting rectangle, after room for the axes and any 3D depth has been taken off.
     */
    private Rectangle2D plot;
    /**
     * Ends of the value axis: index 0 is read as the low end and index 1 as the high end.
     */
    private double[] scale;
    /**
     * Length of one category along the category axis.
     */
    private double slot;
    /**
     * Set only for a scatter chart whose category labels are all numbers; otherwise null, and
     * categories sit in equal slots.
     */
    private double[] xScale;
    private double[] xValues;
    /** Value labels to paint last, each {ChartStyle, String, Double x, Double y}. */
    private List valueTexts;

    public CategoryPlot(ChartDescriptor chartDescriptor) {
        super(chartDescriptor);
    }

    public void paint(Graphics2D g2d, Rectangle2D area, ChartData chartData) {
        ChartDescriptor cd = this.getChartDescriptor();
        ChartStyle cs0 = cd.getChartStyle();
        CategoryAxis xAxis = null;
        ValueAxis yAxis = null;
        if (cs0 instanceof CategoryChartStyle) {
            xAxis = ((CategoryChartStyle) cs0).getXAxis();
            yAxis = ((CategoryChartStyle) cs0).getYAxis();
        } else if (cs0 instanceof XYScatterChartStyle) {
            xAxis = ((XYScatterChartStyle) cs0).getXAxis();
            yAxis = ((XYScatterChartStyle) cs0).getYAxis();
        }
        if (xAxis == null) {
            xAxis = new CategoryAxis();
        }
        if (yAxis == null) {
            yAxis = new ValueAxis();
        }
        // Only a horizontal bar chart swaps the axes, so values run left to right and categories
        // run top to bottom.
        this.horizontal = cs0 instanceof HBarChartStyle;
        int categoryCount = chartData.getCategoryLabelCount();
        int seriesCount = chartData.getSeriesCount();

        // The style and kind of each series; a style of no kind here draws in the chart's style.
        ChartStyle[] styles = new ChartStyle[seriesCount];
        int[] kinds = new int[seriesCount];
        ChartStyle[] firstOfKind = new ChartStyle[4];
        for (int s = 0; s < seriesCount; s++) {
            // In a horizontal chart every series uses the chart's style, so per-series styles are
            // ignored and all series become bars.
            ChartStyle cs = this.horizontal ? cs0 : cd.getChartStyle(s);
            int kind = kindOf(cs);
            // A series style of no known kind falls back to the chart style. If that is also of no
            // kind, the series is drawn as bars.
            if (kind < 0) {
                cs = cs0;
                kind = kindOf(cs0);
            }
            if (kind < 0) {
                kind = BAR;
            }
            styles[s] = cs;
            kinds[s] = kind;
            // The first series of each kind decides stacking, 3D and start-from-zero for every
            // series of that kind.
            if (firstOfKind[kind] == null) {
                firstOfKind[kind] = cs;
            }
        }
        // Scatter is never stacked, so stacked[SCATTER] stays false.
        boolean[] stacked = new boolean[4];
        stacked[BAR] = firstOfKind[BAR] instanceof BarChartStyle && ((BarChartStyle) firstOfKind[BAR]).isStacked();
        stacked[LINE] = firstOfKind[LINE] instanceof LineChartStyle && ((LineChartStyle) firstOfKind[LINE]).isStacked();
        stacked[AREA] = firstOfKind[AREA] instanceof AreaChartStyle && ((AreaChartStyle) firstOfKind[AREA]).isStacked();

        // The value range, stacked kinds counted by their sums.
        double dataMin = Double.POSITIVE_INFINITY;
        double dataMax = Double.NEGATIVE_INFINITY;
        for (int c = 0; c < categoryCount; c++) {
            // Positive and negative running sums are kept apart per kind, so a stacked range spans
            // the largest positive total and the smallest negative total. For example, stacked bar
            // values 3, -2, 4 in one category give the points 3, -2 and 7, so the range is -2 to
            // 7.
            double[] positive = new double[4];
            double[] negative = new double[4];
            for (int s = 0; s < seriesCount; s++) {
                Number v = valueAt(chartData, s, c);
                if (v == null) {
                    continue;
                }
                double d = v.doubleValue();
                if (stacked[kinds[s]]) {
                    if (d >= 0) {
                        positive[kinds[s]] += d;
                        d = positive[kinds[s]];
                    } else {
                        negative[kinds[s]] += d;
                        d = negative[kinds[s]];
                    }
                }
                dataMin = Math.min(dataMin, d);
                dataMax = Math.max(dataMax, d);
            }
        }
        // Bars and areas always bring zero into the range. Lines do so only when their style asks
        // to start from zero.
        boolean includeZero = firstOfKind[BAR] != null || firstOfKind[AREA] != null
                || (firstOfKind[LINE] instanceof LineChartStyle && ((LineChartStyle) firstOfKind[LINE]).isStartFromZero());
        this.scale = createScale(dataMin, dataMax, yAxis, includeZero);
        double[] tickValues = ticks(this.scale);
        String[] valueLabels = valueLabels(yAxis, tickValues);

        // Category labels, or number ticks for a scatter chart placed by its labels.
        this.xValues = cs0 instanceof XYScatterChartStyle ? numericLabels(chartData) : null;
        this.xScale = null;
        String[] categoryLabels;
        double[] xTickValues = null;
        if (this.xValues != null) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < this.xValues.length; i++) {
                min = Math.min(min, this.xValues[i]);
                max = Math.max(max, this.xValues[i]);
            }
            // The horizontal number scale is built from the smallest and largest label, without
            // forcing zero in.
            this.xScale = createScale(min, max, null, false);
            xTickValues = ticks(this.xScale);
            categoryLabels = new String[xTickValues.length];
            for (int i = 0; i < xTickValues.length; i++) {
                categoryLabels[i] = formatValue(xAxis.getLabelFormat(), new Double(xTickValues[i]));
            }
        } else {
            categoryLabels = new String[categoryCount];
            for (int c = 0; c < categoryCount; c++) {
                Object label = chartData.getCategoryLabel(c);
                categoryLabels[c] = label instanceof Number ? formatValue(xAxis.getLabelFormat(), (Number) label)
                        : Utils.objectToString(label);
            }
        }

        // Layout: the axes take their room on the left and below.
        int valueSide = this.horizontal ? BOTTOM : LEFT;
        int categorySide = this.horizontal ? LEFT : BOTTOM;
        double left = this.horizontal ? axisThickness(xAxis, categoryLabels, categorySide)
                : axisThickness(yAxis, valueLabels, valueSide);
        double bottom = this.horizontal ? axisThickness(yAxis, valueLabels, valueSide)
                : axisThickness(xAxis, categoryLabels, categorySide);
        double top = Math.max(8, this.horizontal ? axisOverhang(xAxis, categoryLabels, categorySide)
                : axisOverhang(yAxis, valueLabels, valueSide));
        double right = Math.max(8, this.horizontal ? axisOverhang(yAxis, valueLabels, valueSide)
                : axisOverhang(xAxis, categoryLabels, categorySide));
        this.plot = new Rectangle2D.Double(area.getX() + left, area.getY() + top,
                area.getWidth() - left - right, area.getHeight() - top - bottom);
        // When the axes leave no room, nothing is painted at all.
        if (this.plot.getWidth() <= 0 || this.plot.getHeight() <= 0) {
            return;
        }

        // Bars: the width of a category slot taken by its group, and the depth of 3D bars.
        List barSeries = seriesOfKind(kinds, BAR);
        // Example: a width of 600 and 4 categories give a slot of 150. Three unstacked bar series
        // then give a group of 112.5 and bars 37.5 wide; stacked bars give one bar 90 wide.
        this.slot = (this.horizontal ? this.plot.getHeight() : this.plot.getWidth()) / Math.max(1, categoryCount);
        double groupWidth = this.slot * (stacked[BAR] ? 0.6 : 0.75);
        double barWidth = stacked[BAR] || barSeries.isEmpty() ? groupWidth : groupWidth / barSeries.size();
        double depth = 0;
        // A cubic bar is half the bar width deep; other 3D bars are a third of the width deep, at
        // most 8. Depth is also capped at a quarter of the smaller plot side. The plot then loses
        // that depth at the top and right so the faces fit, and the slot and widths are worked out
        // again.
        if (firstOfKind[BAR] instanceof BarChartStyle && ((BarChartStyle) firstOfKind[BAR]).is3D()) {
            depth = ((BarChartStyle) firstOfKind[BAR]).isCubic3D() ? barWidth / 2 : Math.min(8, barWidth / 3);
            depth = Math.min(depth, Math.min(this.plot.getWidth(), this.plot.getHeight()) / 4);
            this.plot.setRect(this.plot.getX(), this.plot.getY() + depth,
                    this.plot.getWidth() - depth, this.plot.getHeight() - depth);
            this.slot = (this.horizontal ? this.plot.getHeight() : this.plot.getWidth()) / Math.max(1, categoryCount);
            groupWidth = this.slot * (stacked[BAR] ? 0.6 : 0.75);
            barWidth = stacked[BAR] ? groupWidth : groupWidth / barSeries.size();
        }

        // Draws on a copy of the graphics so hints and paints never reach the caller; the copy is
        // disposed at the end.
        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        this.valueTexts = new ArrayList();

        if (cs0.getPlotBackground() != null) {
            cs0.getPlotBackground().paint(g, this.plot);
        }
        // Pixels of the value ticks are computed once and shared by the bands, the grid lines and
        // the value axis.
        double[] tickPixels = new double[tickValues.length];
        for (int i = 0; i < tickValues.length; i++) {
            tickPixels[i] = this.valuePixel(tickValues[i]);
        }
        if (cs0 instanceof CategoryChartStyle && ((CategoryChartStyle) cs0).getbgStagger()) {
            g.setPaint(STAGGER_COLOR);
            // Shades the bands between ticks 0 and 1, 2 and 3, and so on, leaving every other band
            // plain.
            for (int i = 1; i < tickPixels.length; i += 2) {
                g.fill(this.valueBand(tickPixels[i - 1], tickPixels[i]));
            }
        }
        if (yAxis.hasAlertValue()) {
            // Alert ends are clamped to the scale so the band stays inside the plot.
            double a = this.valuePixel(this.clampToScale(yAxis.getStartAlertValue()));
            double b = this.valuePixel(this.clampToScale(yAxis.getEndAlertValue()));
            g.setPaint(ALERT_COLOR);
            g.fill(this.valueBand(a, b));
        }
        if (cs0 instanceof PlotableStyle) {
            PlotableStyle ps = (PlotableStyle) cs0;
            paintGridLines(g, this.plot, tickPixels, !this.horizontal, ps.getPlotGridLineStyle(),
                    ps.getPlotGridLineColor());
        }

        // Areas are painted first, then bars over them, then lines and scatter points on top.
        // Scatter series go through the line painter.
        this.paintAreas(g, chartData, styles, seriesOfKind(kinds, AREA), stacked[AREA]);
        this.paintBars(g, chartData, styles, barSeries, stacked[BAR], groupWidth, barWidth, depth);
        List lineSeries = seriesOfKind(kinds, LINE);
        lineSeries.addAll(seriesOfKind(kinds, SCATTER));
        this.paintLines(g, chartData, styles, lineSeries, stacked[LINE]);

        // Labels are painted after every series so no shape covers them.
        for (int i = 0; i < this.valueTexts.size(); i++) {
            Object[] text = (Object[]) this.valueTexts.get(i);
            paintValueText(g, (ChartStyle) text[0], (String) text[1], ((Double) text[2]).doubleValue(),
                    ((Double) text[3]).doubleValue());
        }

        if (cs0.getPlotBorderLineStyle() != 0) {
            g.setPaint(cs0.getPlotBorderLineColor() == null ? Color.black : cs0.getPlotBorderLineColor());
            GraphHelper.draw(g, this.plot, cs0.getPlotBorderLineStyle());
        }
        // With negative values the category axis line also marks zero.
        if (this.scale[0] < 0 && this.scale[1] > 0) {
            double zero = this.valuePixel(0);
            g.setPaint(xAxis.getAxisLineColor() == null ? Color.black : xAxis.getAxisLineColor());
            if (this.horizontal) {
                g.draw(new Line2D.Double(zero, this.plot.getMinY(), zero, this.plot.getMaxY()));
            } else {
                g.draw(new Line2D.Double(this.plot.getMinX(), zero, this.plot.getMaxX(), zero));
            }
        }

        paintAxis(g, yAxis, this.plot, valueSide, tickPixels, valueLabels, tickPixels);
        // Scatter ticks sit at the pixel of each number. Category charts put tick marks on the
        // slot boundaries (one more than the category count) and labels at slot centres.
        if (this.xValues != null) {
            double[] xPixels = new double[xTickValues.length];
            for (int i = 0; i < xTickValues.length; i++) {
                xPixels[i] = this.scalePixel(this.xScale, xTickValues[i], this.plot.getMinX(), this.plot.getWidth());
            }
            paintAxis(g, xAxis, this.plot, categorySide, xPixels, categoryLabels, xPixels);
        } else {
            double[] bounds = new double[categoryCount + 1];
            double start = this.horizontal ? this.plot.getMinY() : this.plot.getMinX();
            for (int i = 0; i <= categoryCount; i++) {
                bounds[i] = start + i * this.slot;
            }
            double[] centers = new double[categoryCount];
            for (int c = 0; c < categoryCount; c++) {
                centers[c] = this.categoryCenter(c);
            }
            paintAxis(g, xAxis, this.plot, categorySide, bounds, categoryLabels, centers);
        }
        g.dispose();
    }

    /**
     * Returns -1 for any style that is none of the four kinds.
     */
    private static int kindOf(ChartStyle cs) {
        if (cs instanceof BarChartStyle) {
            return BAR;
        } else if (cs instanceof LineChartStyle) {
            return LINE;
        } else if (cs instanceof AreaChartStyle) {
            return AREA;
        } else if (cs instanceof XYScatterChartStyle) {
            return SCATTER;
        }
        return -1;
    }

    /**
     * Returns the series indexes of one kind as Integers, in series order.
     */
    private static List seriesOfKind(int[] kinds, int kind) {
        List result = new ArrayList();
        for (int s = 0; s < kinds.length; s++) {
            if (kinds[s] == kind) {
                result.add(new Integer(s));
            }
        }
        return result;
    }

    /**
     * The category labels as numbers, or null when one of them is no number.
     */
    private static double[] numericLabels(ChartData chartData) {
        // No labels also yields null. Number labels are taken as they are; other labels are parsed
        // after trimming.
        int count = chartData.getCategoryLabelCount();
        if (count == 0) {
            return null;
        }
        double[] result = new double[count];
        for (int c = 0; c < count; c++) {
            Object label = chartData.getCategoryLabel(c);
            if (label instanceof Number) {
                result[c] = ((Number) label).doubleValue();
            } else {
                try {
                    result[c] = Double.parseDouble(Utils.objectToString(label).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * Keeps a value within the scale so shapes never paint past the plot.
     */
    private double clampToScale(double value) {
        return Math.max(this.scale[0], Math.min(this.scale[1], value));
    }

    /**
     * Where a value lies across the plot, along the value axis.
     */
    private double valuePixel(double value) {
        if (this.horizontal) {
            return this.scalePixel(this.scale, value, this.plot.getMinX(), this.plot.getWidth());
        }
        // Vertical values grow upward from the bottom. Example: scale 0 to 100 and a plot at y 50
        // with height 200 put 25 at 250 - 50 = 200.
        return this.plot.getMaxY() - (value - this.scale[0]) / (this.scale[1] - this.scale[0]) * this.plot.getHeight();
    }

    /**
     * Linear mapping that sends s[0] to start and s[1] to start + length.
     */
    private double scalePixel(double[] s, double value, double start, double length) {
        return start + (value - s[0]) / (s[1] - s[0]) * length;
    }

    /**
     * Where a category lies along the category axis.
     */
    private double categoryCenter(int category) {
        if (this.xValues != null) {
            return this.scalePixel(this.xScale, this.xValues[category], this.plot.getMinX(), this.plot.getWidth());
        }
        double start = this.horizontal ? this.plot.getMinY() : this.plot.getMinX();
        // Example: a slot of 150 puts category 1 at start + 225.
        return start + this.slot * (category + 0.5);
    }

    /**
     * The band across the plot between two positions on the value axis.
     */
    private Rectangle2D valueBand(double a, double b) {
        // The order of a and b does not matter; the band spans from the smaller to the larger.
        if (this.horizontal) {
            return new Rectangle2D.Double(Math.min(a, b), this.plot.getY(), Math.abs(b - a), this.plot.getHeight());
        }
        return new Rectangle2D.Double(this.plot.getX(), Math.min(a, b), this.plot.getWidth(), Math.abs(b - a));
    }

    private double[] point(int category, double value) {
        double along = this.categoryCenter(category);
        double across = this.valuePixel(value);
        // Swaps the coordinates for a horizontal chart, where the value runs along x.
        return this.horizontal ? new double[]{across, along} : new double[]{along, across};
    }

    private static Color colorOf(Paint paint) {
        // Any paint that is not a plain Color, such as a gradient, is drawn in gray here.
        return paint instanceof Color ? (Color) paint : Color.gray;
    }

    private static Color withAlpha(Color color, float alpha) {
        // Alpha is clamped to 0–1 and scaled to 0–255; for example, 0.6 gives 153.
        int a = (int) (Math.max(0, Math.min(1, alpha)) * 255);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
    }

    /**
     * Queues the value label of a point, gap away from it: past the end of the value when beyond,
     * else above it (or right of it in a bar chart).
     */
    private void addValueText(ChartStyle cs, double value, double x, double y, boolean beyond, double gap) {
        // The label is pushed away from the point by the gap plus half its own size. The direction
        // is flipped only for a negative value with beyond set, so a negative bar's label lies
        // past its lower or left end.
        if (!cs.isShowValues()) {
            return;
        }
        String text = formatValue(cs.getValuesFormat(), new Double(value));
        Dimension2D dim = valueTextDimension(cs, text);
        double sign = beyond && value < 0 ? -1 : 1;
        if (this.horizontal) {
            x += sign * (gap + dim.getWidth() / 2);
        } else {
            y -= sign * (gap + dim.getHeight() / 2);
        }
        this.valueTexts.add(new Object[]{cs, text, new Double(x), new Double(y)});
    }

    /**
     * Queues the value label of a point centred on (x, y).
     */
    private void addCentredValueText(ChartStyle cs, double value, double x, double y) {
        if (cs.isShowValues()) {
            this.valueTexts.add(new Object[]{cs, formatValue(cs.getValuesFormat(), new Double(value)),
                    new Double(x), new Double(y)});
        }
    }

    private void paintAreas(Graphics2D g, ChartData chartData, ChartStyle[] styles, List series, boolean stacked) {
        int categoryCount = chartData.getCategoryLabelCount();
        if (series.isEmpty() || categoryCount == 0) {
            return;
        }
        // Unstacked areas reach down to zero, clamped into the scale. Stacked areas rest on the
        // running sum of the areas before them.
        double base = this.clampToScale(0);
        double[] sums = new double[categoryCount];
        for (int i = 0; i < series.size(); i++) {
            int s = ((Integer) series.get(i)).intValue();
            AreaChartStyle cs = (AreaChartStyle) styles[s];
            double[] tops = new double[categoryCount];
            double[] bottoms = new double[categoryCount];
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                // A missing value counts as 0, so the outline has a point at every category.
                double d = v == null ? 0 : v.doubleValue();
                bottoms[c] = stacked ? sums[c] : base;
                tops[c] = stacked ? sums[c] + d : d;
            }

            // The outline runs along the tops from left to right, then back along the bottoms from
            // right to left, and is closed.
            GeneralPath top = new GeneralPath();
            GeneralPath path = new GeneralPath();
            for (int c = 0; c < categoryCount; c++) {
                double[] p = this.point(c, this.clampToScale(tops[c]));
                if (c == 0) {
                    top.moveTo((float) p[0], (float) p[1]);
                    path.moveTo((float) p[0], (float) p[1]);
                } else {
                    top.lineTo((float) p[0], (float) p[1]);
                    path.lineTo((float) p[0], (float) p[1]);
                }
            }
            for (int c = categoryCount - 1; c >= 0; c--) {
                double[] p = this.point(c, this.clampToScale(bottoms[c]));
                path.lineTo((float) p[0], (float) p[1]);
            }
            path.closePath();

            // The series fill colour is drawn with the area style's alpha.
            g.setPaint(withAlpha(colorOf(this.getChartDescriptor().getChartFill(s)), cs.getAlpha()));
            g.fill(path);
            if (cs.isDrawBorder()) {
                g.setPaint(cs.getBorderLineColor() == null ? Color.black : cs.getBorderLineColor());
                g.draw(path);
            }

            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                if (v == null) {
                    continue;
                }
                // A point with no value gets no hit box and no label, though it still shapes the
                // outline.
                double[] p = this.point(c, this.clampToScale(tops[c]));
                this.recordShape(chartData, s, c, v.doubleValue(), cs,
                        rectShape(new Rectangle2D.Double(p[0] - 4, p[1] - 4, 8, 8)));
                this.addValueText(cs, v.doubleValue(), p[0], p[1], false, 4);
            }
            if (stacked) {
                // The next area stacks on this one's tops. Positive and negative values are not
                // kept apart here, unlike bars.
                sums = tops;
            }
        }
    }

    private void paintBars(Graphics2D g, ChartData chartData, ChartStyle[] styles, List series, boolean stacked,
            double groupWidth, double barWidth, double depth) {
        if (series.isEmpty()) {
            return;
        }
        double base = this.clampToScale(0);
        // Stacked parts grow from zero, with positive and negative parts kept apart in each
        // category. Values 3, -2, 4 give the spans 0–3, 0 to -2 and 3–7. Unstacked bars run from
        // zero, clamped into the scale, to the value.
        for (int c = 0; c < chartData.getCategoryLabelCount(); c++) {
            double positive = 0;
            double negative = 0;
            for (int i = 0; i < series.size(); i++) {
                int s = ((Integer) series.get(i)).intValue();
                Number v = valueAt(chartData, s, c);
                if (v == null) {
                    continue;
                }
                double d = v.doubleValue();
                double from;
                double to;
                if (stacked) {
                    if (d >= 0) {
                        from = positive;
                        positive += d;
                        to = positive;
                    } else {
                        from = negative;
                        negative += d;
                        to = negative;
                    }
                } else {
                    from = base;
                    to = d;
                }
                double p1 = this.valuePixel(this.clampToScale(from));
                double p2 = this.valuePixel(this.clampToScale(to));
                // Unstacked bars sit side by side by their place in the bar series list, so a
                // missing value leaves a gap. Stacked bars all share the group's start.
                double start = this.categoryCenter(c) - groupWidth / 2 + (stacked ? 0 : i * barWidth);
                Rectangle2D bar = this.horizontal
                        ? new Rectangle2D.Double(Math.min(p1, p2), start, Math.abs(p2 - p1), barWidth)
                        : new Rectangle2D.Double(start, Math.min(p1, p2), barWidth, Math.abs(p2 - p1));
                ChartStyle cs = styles[s];
                Color barColor = colorOf(this.getChartDescriptor().getChartFill(s));
                if (cs instanceof BarChartStyle) {
                    this.paintBar(g, bar, barColor, (BarChartStyle) cs, depth);
                } else {
                    g.setPaint(barColor);
                    g.fill(bar);
                }
                this.recordShape(chartData, s, c, d, cs, rectShape(bar));
                if (stacked) {
                    // A stacked value sits in the middle of its own part of the bar.
                    this.addCentredValueText(cs, d, bar.getCenterX(), bar.getCenterY());
                } else {
                    double endX = this.horizontal ? p2 : bar.getCenterX();
                    double endY = this.horizontal ? bar.getCenterY() : p2;
                    // The gap grows by the depth above positive bars so the label clears a 3D top
                    // face.
                    this.addValueText(cs, d, endX, endY, true, 2 + (d >= 0 ? depth : 0));
                }
            }
        }
    }

    /**
     * One bar: plain, shaded across its width to look round, or with the top and side faces of a
     * 3D bar depth deep, half transparent if asked, and outlined.
     */
    private void paintBar(Graphics2D g, Rectangle2D bar, Color color, BarChartStyle cs, double depth) {
        // A transparent bar is drawn with alpha 0.6, which also carries into its shaded faces.
        if (cs.isTransparency()) {
            color = withAlpha(color, 0.6f);
        }
        Color border = cs.getBorderLineColor() == null ? Color.black : cs.getBorderLineColor();
        // A 3D bar draws a top face and a side face, each shifted up and right by the depth. The
        // top face is brighter and the side face darker, both keeping the bar's alpha. It returns
        // early, so shading across the width is never added to a 3D bar.
        if (cs.is3D() && depth > 0) {
            double x = bar.getX();
            double y = bar.getY();
            double w = bar.getWidth();
            double h = bar.getHeight();
            GeneralPath topFace = new GeneralPath();
            topFace.moveTo((float) x, (float) y);
            topFace.lineTo((float) (x + depth), (float) (y - depth));
            topFace.lineTo((float) (x + w + depth), (float) (y - depth));
            topFace.lineTo((float) (x + w), (float) y);
            topFace.closePath();
            GeneralPath sideFace = new GeneralPath();
            sideFace.moveTo((float) (x + w), (float) y);
            sideFace.lineTo((float) (x + w + depth), (float) (y - depth));
            sideFace.lineTo((float) (x + w + depth), (float) (y + h - depth));
            sideFace.lineTo((float) (x + w), (float) (y + h));
            sideFace.closePath();

            g.setPaint(color);
            g.fill(bar);
            g.setPaint(withAlpha(color.brighter(), color.getAlpha() / 255f));
            g.fill(topFace);
            g.setPaint(withAlpha(color.darker(), color.getAlpha() / 255f));
            g.fill(sideFace);
            if (cs.isDrawBorder()) {
                g.setPaint(border);
                g.draw(bar);
                g.draw(topFace);
                g.draw(sideFace);
            }
            return;
        }
        if (cs.is3DSimulation()) {
            Color light = withAlpha(color.brighter(), color.getAlpha() / 255f);
            Color dark = withAlpha(color.darker(), color.getAlpha() / 255f);
            // The shading runs from light to dark across the bar's width: top to bottom for a
            // horizontal bar, left to right otherwise.
            if (this.horizontal) {
                g.setPaint(new GradientPaint((float) bar.getX(), (float) bar.getY(), light,
                        (float) bar.getX(), (float) bar.getMaxY(), dark));
            } else {
                g.setPaint(new GradientPaint((float) bar.getX(), (float) bar.getY(), light,
                        (float) bar.getMaxX(), (float) bar.getY(), dark));
            }
        } else {
            g.setPaint(color);
        }
        g.fill(bar);
        if (cs.isDrawBorder()) {
            g.setPaint(border);
            g.draw(bar);
        }
    }

    private void paintLines(Graphics2D g, ChartData chartData, ChartStyle[] styles, List series, boolean stacked) {
        int categoryCount = chartData.getCategoryLabelCount();
        // Running sums per category, shared by all the stacked line series.
        double[] sums = new double[categoryCount];
        Stroke oldStroke = g.getStroke();
        for (int i = 0; i < series.size(); i++) {
            int s = ((Integer) series.get(i)).intValue();
            ChartStyle cs = styles[s];
            boolean showLine;
            boolean showMarker;
            int markerSize;
            boolean stackThis = false;
            if (cs instanceof LineChartStyle) {
                showLine = ((LineChartStyle) cs).isShowLine();
                showMarker = ((LineChartStyle) cs).isShowMarker();
                markerSize = ((LineChartStyle) cs).getMarkerSize();
                stackThis = stacked;
            } else {
                showLine = ((XYScatterChartStyle) cs).isShowLine();
                showMarker = ((XYScatterChartStyle) cs).isShowMarker();
                markerSize = ((XYScatterChartStyle) cs).getMarkerSize();
            }
            Color color = colorOf(this.getChartDescriptor().getChartFill(s));

            // Points of the series; a missing value breaks an unstacked line.
            double[][] points = new double[categoryCount][];
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                // A missing value leaves a hole in an unstacked line. A stacked line counts it as
                // 0 so it still has a point there, but gets no marker, hit box or label.
                if (v == null && !stackThis) {
                    continue;
                }
                double d = v == null ? 0 : v.doubleValue();
                if (stackThis) {
                    sums[c] += d;
                    d = sums[c];
                }
                points[c] = this.point(c, this.clampToScale(d));
            }

            g.setPaint(color);
            if (showLine) {
                g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // A segment is drawn only between neighbouring points that both exist; the 2-pixel
                // round stroke is put back afterwards.
                for (int c = 1; c < categoryCount; c++) {
                    if (points[c - 1] != null && points[c] != null) {
                        g.draw(new Line2D.Double(points[c - 1][0], points[c - 1][1], points[c][0], points[c][1]));
                    }
                }
                g.setStroke(oldStroke);
            }
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                if (points[c] == null || v == null) {
                    continue;
                }
                if (showMarker) {
                    g.setPaint(color);
                    this.getChartDescriptor().getLineMarker(s).paint(g, points[c][0], points[c][1], markerSize);
                }
                // The hit box is at least 6 pixels square; a marker size of 10 gives r = 5 and a
                // box of 10, and the label is placed r + 2 away.
                double r = Math.max(markerSize, 6) / 2.0;
                this.recordShape(chartData, s, c, v.doubleValue(), cs,
                        rectShape(new Rectangle2D.Double(points[c][0] - r, points[c][1] - r, 2 * r, 2 * r)));
                this.addValueText(cs, v.doubleValue(), points[c][0], points[c][1], false, r + 2);
            }
        }
    }
}
