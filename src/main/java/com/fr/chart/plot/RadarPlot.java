/*
 * Paints a radar chart into the given area. It scans every non-null value of every series to build
 * one scale and its ticks, then sizes the radius so the category labels fit around the outside. It
 * paints, in order, the background, the border, the tick webs, the spokes, each series' polygon
 * with its markers, hot areas and value texts, and last the axis ticks and labels. Every radius is
 * the value's fraction of the scale times the plot radius, and spokePoint turns that radius and a
 * category index into screen coordinates. All drawing goes through a child Graphics2D that is
 * disposed at the end, so the caller's hints, paint and stroke stay as they were.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.style.RadarChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Plot of a radar chart. The categories are spokes, clockwise from twelve o'clock, all measured on
 * the radar axis, whose labels stand beside the first spoke. The grid lines are webs joining the
 * spokes at each tick.
 */
public class RadarPlot extends AbstractPlot {

    public RadarPlot(ChartDescriptor chartDescriptor) {
        super(chartDescriptor);
    }

    public void paint(Graphics2D g2d, Rectangle2D area, ChartData chartData) {
        ChartDescriptor cd = this.getChartDescriptor();
        RadarChartStyle cs = (RadarChartStyle) cd.getChartStyle();
        // A style without a radar axis is painted with a default ValueAxis, so later calls need no
        // null checks.
        ValueAxis axis = cs.getRadarAxis() == null ? new ValueAxis() : cs.getRadarAxis();
        int categoryCount = chartData.getCategoryLabelCount();
        int seriesCount = chartData.getSeriesCount();

        // Both bounds start infinite so the first non-null value sets them; null cells are
        // skipped, so data made only of nulls leaves them infinite when they reach createScale.
        double dataMin = Double.POSITIVE_INFINITY;
        double dataMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                if (v != null) {
                    dataMin = Math.min(dataMin, v.doubleValue());
                    dataMax = Math.max(dataMax, v.doubleValue());
                }
            }
        }
        // scale[0] and scale[1] are the low and high ends used below; every radius is (value -
        // scale[0]) / (scale[1] - scale[0]) times the radius.
        double[] scale = createScale(dataMin, dataMax, axis, true);
        double[] tickValues = ticks(scale);
        String[] valueLabels = valueLabels(axis, tickValues);

        // The category labels stand around the webs, so the radius leaves room for the largest.
        String[] categoryLabels = new String[categoryCount];
        double labelRoom = 0;
        for (int c = 0; c < categoryCount; c++) {
            categoryLabels[c] = Utils.objectToString(chartData.getCategoryLabel(c));
            if (axis.isLabelVisible()) {
                Dimension2D dim = this.labelDimension(axis, categoryLabels[c]);
                // The larger of width and height is reserved because a label can stand on any side
                // of the web: beside a spoke that points left or right, or above or below one that
                // points up or down.
                labelRoom = Math.max(labelRoom, Math.max(dim.getWidth(), dim.getHeight()));
            }
        }
        double cx = area.getCenterX();
        double cy = area.getCenterY();
        // Example: a 400 by 300 area with labelRoom 40 gives 150 - 40 - 6 = 104. When nothing is
        // left, the method returns before a Graphics2D is created, so nothing needs disposing.
        double radius = Math.min(area.getWidth(), area.getHeight()) / 2 - labelRoom - 6;
        if (radius <= 0) {
            return;
        }
        Rectangle2D bounds = new Rectangle2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius);

        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (cs.getPlotBackground() != null) {
            cs.getPlotBackground().paint(g, bounds);
        }
        if (cs.getPlotBorderLineStyle() != 0) {
            g.setPaint(cs.getPlotBorderLineColor() == null ? Color.black : cs.getPlotBorderLineColor());
            GraphHelper.draw(g, bounds, cs.getPlotBorderLineStyle());
        }

        // At least one spoke, so spokePoint never divides by a zero count when there are no
        // categories.
        int spokes = Math.max(categoryCount, 1);
        // Webs at each tick above the centre.
        if (cs.getPlotGridLineStyle() != 0) {
            g.setPaint(cs.getPlotGridLineColor() == null ? Color.lightGray : cs.getPlotGridLineColor());
            for (int i = 1; i < tickValues.length; i++) {
                // Example: scale [0, 100], radius 200 and a tick at 50 give a web of radius 100.
                // The loop starts at index 1, so the first tick is never drawn as a web.
                double r = (tickValues[i] - scale[0]) / (scale[1] - scale[0]) * radius;
                // Joining spoke c to spoke c + 1 closes the web, because index spokes gives the
                // same angle as index 0 plus a full turn.
                for (int c = 0; c < spokes; c++) {
                    double[] a = spokePoint(cx, cy, r, c, spokes);
                    double[] b = spokePoint(cx, cy, r, c + 1, spokes);
                    GraphHelper.drawLine(g, a[0], a[1], b[0], b[1], cs.getPlotGridLineStyle());
                }
            }
        }
        Color axisColor = axis.getAxisLineColor() == null ? Color.black : axis.getAxisLineColor();
        g.setPaint(axisColor);
        // Spokes run the full radius in the axis colour with the current stroke, and are drawn
        // under the series.
        for (int c = 0; c < spokes; c++) {
            double[] p = spokePoint(cx, cy, radius, c, spokes);
            g.draw(new Line2D.Double(cx, cy, p[0], p[1]));
        }

        // The series.
        Stroke oldStroke = g.getStroke();
        for (int s = 0; s < seriesCount; s++) {
            Paint fill = cd.getChartFill(s);
            Color color = fill instanceof Color ? (Color) fill : Color.gray;
            GeneralPath path = new GeneralPath();
            // The vertices are kept so that the markers, hot areas and value texts below use the
            // same points as the polygon.
            double[][] points = new double[categoryCount][];
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                // A null value is drawn at scale[0], the centre, so the polygon still passes every
                // spoke; values outside the scale are clamped to the centre or the rim.
                double d = v == null ? scale[0] : Math.max(scale[0], Math.min(scale[1], v.doubleValue()));
                points[c] = spokePoint(cx, cy, (d - scale[0]) / (scale[1] - scale[0]) * radius, c, spokes);
                if (c == 0) {
                    path.moveTo((float) points[c][0], (float) points[c][1]);
                } else {
                    path.lineTo((float) points[c][0], (float) points[c][1]);
                }
            }
            // With no categories the path has no moveTo, so closing, filling and stroking it are
            // skipped.
            if (categoryCount == 0) {
                continue;
            }
            path.closePath();
            if (cs.isFilled()) {
                // The style's alpha is clamped to [0, 1] and scaled to 0..255; for example 0.5
                // gives 127, since the cast drops the .5 of 127.5.
                int alpha = (int) (Math.max(0, Math.min(1, cs.getAlpha())) * 255);
                g.setPaint(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                g.fill(path);
            }
            if (cs.isShowLine()) {
                g.setPaint(color);
                // The outline uses a 2-pixel round-joined stroke, and the old stroke is restored
                // so the markers and the axis tick marks are not painted with it.
                g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(path);
                g.setStroke(oldStroke);
            }
            for (int c = 0; c < categoryCount; c++) {
                Number v = valueAt(chartData, s, c);
                // Null values were drawn at the centre, but they get no marker, hot area or value
                // text.
                if (v == null) {
                    continue;
                }
                if (cs.isShowMarker()) {
                    g.setPaint(color);
                    cd.getLineMarker(s).paint(g, points[c][0], points[c][1], cs.getMarkerSize());
                }
                // The hot-area square is at least 6 pixels wide: a marker size of 4 gives r = 3
                // and a 6 by 6 square centred on the vertex.
                double r = Math.max(cs.getMarkerSize(), 6) / 2.0;
                this.recordShape(chartData, s, c, v.doubleValue(), cs,
                        rectShape(new Rectangle2D.Double(points[c][0] - r, points[c][1] - r, 2 * r, 2 * r)));
                if (cs.isShowValues()) {
                    String text = formatValue(cs.getValuesFormat(), v);
                    // The y passed lies r + 2 pixels plus half the text height above the vertex,
                    // which keeps the text clear of the hot-area square.
                    paintValueText(g, cs, text, points[c][0],
                            points[c][1] - r - 2 - valueTextDimension(cs, text).getHeight() / 2);
                }
            }
        }

        // The radar axis: tick marks and labels beside the first spoke.
        int tickType = axis.getTickMarkType();
        for (int i = 0; i < tickValues.length; i++) {
            // Ticks are measured straight up from the centre along the first spoke, at the same
            // fraction of the radius as the webs.
            double y = cy - (tickValues[i] - scale[0]) / (scale[1] - scale[0]) * radius;
            if (tickType != 0) {
                g.setPaint(axisColor);
                // Tick type 1 draws only to the right of the spoke (cx to cx + 3), type 2 only to
                // the left (cx - 3 to cx), and any other non-zero type draws both.
                g.draw(new Line2D.Double(cx - (tickType == 1 ? 0 : 3), y, cx + (tickType == 2 ? 0 : 3), y));
            }
            if (axis.isLabelVisible()) {
                Dimension2D dim = this.labelDimension(axis, valueLabels[i]);
                // Each value label starts 4 pixels right of the first spoke and is centred
                // vertically on its tick.
                ChartUtil.paintText(g, new Rectangle2D.Double(cx + 4, y - dim.getHeight() / 2, dim.getWidth(),
                        dim.getHeight()), valueLabels[i], null, axis.getLabelFont(), axis.getIsVerticalText(),
                        axis.getLabelRotation(), 0, null);
            }
        }

        // Category labels just outside the end of each spoke, pushed away from the centre.
        if (axis.isLabelVisible()) {
            for (int c = 0; c < categoryCount; c++) {
                Dimension2D dim = this.labelDimension(axis, categoryLabels[c]);
                double[] p = spokePoint(cx, cy, radius + 4, c, spokes);
                double dx = p[0] - cx;
                double dy = p[1] - cy;
                // Within 1 pixel of the centre line a label is centred on the point; otherwise it
                // starts at the point on the right or bottom side and ends there on the left or
                // top side. Example: the first spoke points up, so dx is about 0 and the label is
                // centred, while dy < 0 puts the label's bottom edge at the point.
                double x = Math.abs(dx) < 1 ? p[0] - dim.getWidth() / 2 : dx > 0 ? p[0] : p[0] - dim.getWidth();
                double y = Math.abs(dy) < 1 ? p[1] - dim.getHeight() / 2 : dy > 0 ? p[1] : p[1] - dim.getHeight();
                ChartUtil.paintText(g, new Rectangle2D.Double(x, y, dim.getWidth(), dim.getHeight()),
                        categoryLabels[c], null, axis.getLabelFont(), axis.getIsVerticalText(),
                        axis.getLabelRotation(), 0, null);
            }
        }
        g.dispose();
    }

    /**
     * The point at distance r on spoke index of count, the first spoke pointing up.
     */
    private static double[] spokePoint(double cx, double cy, double r, int index, int count) {
        // Angles start at -π/2, which points up because screen y grows downward, and grow with the
        // index, which turns clockwise on screen. Example: count 4 and index 1 give angle 0, the
        // point (cx + r, cy), at three o'clock.
        double angle = -Math.PI / 2 + 2 * Math.PI * index / count;
        return new double[]{cx + r * Math.cos(angle), cy + r * Math.sin(angle)};
    }

    /**
     * Measures with the same font, vertical-text setting and rotation that ChartUtil.paintText is
     * given, so the room reserved for a label matches the painted text.
     */
    private Dimension2D labelDimension(ValueAxis axis, String label) {
        return ChartUtil.getTextDimension(label, axis.getLabelFont(), axis.getIsVerticalText(),
                axis.getLabelRotation(), 0);
    }
}
