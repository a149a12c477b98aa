package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.Title;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.ChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints the data of a chart in the area left by its title and legend, and records the area of
 * each data point in the chart descriptor. The helpers here lay out and paint the axes shared by
 * the plots with axes.
 */
public abstract class AbstractPlot {
    /** Axis sides, relative to the plot rectangle. */
    protected static final int LEFT = 0;
    protected static final int BOTTOM = 1;
    protected static final int RIGHT = 2;

    /** Length of a tick mark on each side of the axis line that has one. */
    private static final double TICK_LENGTH = 4;
    /** Room between tick marks, labels and title. */
    private static final double AXIS_GAP = 2;

    private ChartDescriptor chartDescriptor;

    public AbstractPlot(ChartDescriptor chartDescriptor) {
        this.chartDescriptor = chartDescriptor;
    }

    public ChartDescriptor getChartDescriptor() {
        return this.chartDescriptor;
    }

    /**
     * Paints the data in area, which is in the coordinates of the chart, as are the areas recorded
     * in the descriptor.
     */
    public abstract void paint(Graphics2D g2d, Rectangle2D area, ChartData chartData);

    /**
     * Records one area of a data point: {1, left, top, right, bottom} for a rectangle, or
     * {2, x1, y1, x2, y2, ...} for a polygon.
     */
    protected void recordShape(ChartData chartData, int series, int category, double value, ChartStyle cs,
            double[] shape) {
        ShapeKey shapeKey = new ShapeKey();
        shapeKey.setSeries(chartData.getSeriesLabel(series));
        shapeKey.setXLabel(chartData.getCategoryLabel(category));
        shapeKey.setYValue(value);
        shapeKey.setChartStyle(cs);
        List shapes = new ArrayList();
        shapes.add(shape);
        this.getChartDescriptor().setShapeMap(shapeKey, shapes);
    }

    /**
     * The value of a series in a category, or null when it is missing or not a finite number.
     */
    protected static Number valueAt(ChartData chartData, int series, int category) {
        Number v = chartData.getValueAt(series, category);
        if (v == null || Double.isNaN(v.doubleValue()) || Double.isInfinite(v.doubleValue())) {
            return null;
        }
        return v;
    }

    protected static double[] rectShape(Rectangle2D rect) {
        return new double[]{1, rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()};
    }

    /**
     * The scale of a value axis as {min, max, step}. Without custom settings it spans the data,
     * and zero when includeZero, in round steps of about six ticks.
     */
    protected static double[] createScale(double dataMin, double dataMax, ValueAxis axis, boolean includeZero) {
        if (dataMin > dataMax) {
            // No values at all.
            dataMin = 0;
            dataMax = 1;
        }
        if (includeZero) {
            dataMin = Math.min(0, dataMin);
            dataMax = Math.max(0, dataMax);
        }
        if (dataMin == dataMax) {
            double d = dataMin == 0 ? 1 : Math.abs(dataMin) / 10;
            dataMin -= includeZero && dataMin >= 0 ? 0 : d;
            dataMax += d;
        }

        boolean customRange = axis != null && axis.hasCustomMMValue() && axis.getMaxValue() > axis.getMinValue();
        double min = customRange ? axis.getMinValue() : dataMin;
        double max = customRange ? axis.getMaxValue() : dataMax;

        double step;
        if (axis != null && axis.hasCustomIncrement() && axis.getIncrement() > 0
                && (max - min) / axis.getIncrement() <= 1000) {
            step = axis.getIncrement();
        } else {
            double raw = (max - min) / 6;
            double magnitude = Math.pow(10, Math.floor(Math.log(raw) / Math.log(10)));
            double norm = raw / magnitude;
            step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        }
        if (!customRange) {
            min = Math.floor(min / step) * step;
            max = Math.ceil(max / step) * step;
        }
        return new double[]{min, max, step};
    }

    /**
     * The tick values of a scale, rounded to the decimals of its step.
     */
    protected static double[] ticks(double[] scale) {
        int count = (int) Math.floor((scale[1] - scale[0]) / scale[2] + 1e-9) + 1;
        int decimals = Math.max(0, 1 - (int) Math.floor(Math.log(scale[2]) / Math.log(10)));
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            result[i] = new BigDecimal(scale[0] + i * scale[2]).setScale(decimals, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
        return result;
    }

    /**
     * A value as text, in the format if one is given.
     */
    protected static String formatValue(Format format, Number value) {
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                // A format for other values, such as dates, writes the number plainly.
            }
        }
        return Utils.objectToString(value);
    }

    protected static String[] valueLabels(ValueAxis axis, double[] ticks) {
        String[] labels = new String[ticks.length];
        for (int i = 0; i < ticks.length; i++) {
            labels[i] = formatValue(axis.getLabelFormat(), new Double(ticks[i]));
        }
        return labels;
    }

    /**
     * Paints a value label of a style centred on (x, y).
     */
    protected static void paintValueText(Graphics2D g2d, ChartStyle cs, String text, double x, double y) {
        Dimension2D dim = ChartUtil.getTextDimension(text, cs.getValuesFRFont(), cs.getIsVerticalText(),
                cs.getValuesRotation(), cs.getValuesBorderStyle());
        ChartUtil.paintText(g2d, new Rectangle2D.Double(x - dim.getWidth() / 2, y - dim.getHeight() / 2,
                dim.getWidth(), dim.getHeight()), text, cs.getValuesBackground(), cs.getValuesFRFont(),
                cs.getIsVerticalText(), cs.getValuesRotation(), cs.getValuesBorderStyle(), cs.getValuesBorderColor());
    }

    /**
     * Size of a value label of a style.
     */
    protected static Dimension2D valueTextDimension(ChartStyle cs, String text) {
        return ChartUtil.getTextDimension(text, cs.getValuesFRFont(), cs.getIsVerticalText(),
                cs.getValuesRotation(), cs.getValuesBorderStyle());
    }

    /**
     * The room an axis needs beside the plot: outside tick marks, labels and title. labels may be
     * null for an axis without labels.
     */
    protected static double axisThickness(Axis axis, String[] labels, int side) {
        double thickness = AXIS_GAP;
        int tickType = axis.getTickMarkType();
        if (tickType == 2 || tickType == 3) {
            thickness += TICK_LENGTH;
        }
        if (axis.isLabelVisible() && labels != null && labels.length > 0) {
            double labelSize = 0;
            for (int i = 0; i < labels.length; i++) {
                Dimension2D dim = labelDimension(axis, labels[i]);
                labelSize = Math.max(labelSize, side == BOTTOM ? dim.getHeight() : dim.getWidth());
            }
            if (axis.isStagger() && side == BOTTOM && labels.length > 1) {
                labelSize *= 2;
            }
            thickness += labelSize + AXIS_GAP;
        }
        Dimension2D titleDim = titleDimension(axis.getTitle());
        if (titleDim.getWidth() > 0) {
            thickness += (side == BOTTOM ? titleDim.getHeight() : titleDim.getWidth()) + AXIS_GAP;
        }
        return thickness;
    }

    /**
     * The room the labels of an axis need along it beyond the plot, at each end: half the size
     * of the widest label.
     */
    protected static double axisOverhang(Axis axis, String[] labels, int side) {
        if (!axis.isLabelVisible() || labels == null) {
            return 0;
        }
        double size = 0;
        for (int i = 0; i < labels.length; i++) {
            Dimension2D dim = labelDimension(axis, labels[i]);
            size = Math.max(size, side == BOTTOM ? dim.getWidth() : dim.getHeight());
        }
        return size / 2;
    }

    /**
     * Paints an axis along one side of the plot: its line, tick marks at ticks, labels centred on
     * the positions of labelAt and the title. Positions are in chart coordinates along the axis.
     */
    protected static void paintAxis(Graphics2D g2d, Axis axis, Rectangle2D plot, int side, double[] ticks,
            String[] labels, double[] labelAt) {
        Color lineColor = axis.getAxisLineColor() == null ? Color.black : axis.getAxisLineColor();
        g2d.setPaint(lineColor);
        double edge = side == LEFT ? plot.getMinX() : side == RIGHT ? plot.getMaxX() : plot.getMaxY();
        // Outward is left for the left axis and down or right for the others.
        double outward = side == LEFT ? -1 : 1;
        if (side == BOTTOM) {
            g2d.draw(new Line2D.Double(plot.getMinX(), edge, plot.getMaxX(), edge));
        } else {
            g2d.draw(new Line2D.Double(edge, plot.getMinY(), edge, plot.getMaxY()));
        }

        int tickType = axis.getTickMarkType();
        double tickOut = tickType == 2 || tickType == 3 ? TICK_LENGTH : 0;
        double tickIn = tickType == 1 || tickType == 3 ? TICK_LENGTH : 0;
        if (tickType != 0 && ticks != null) {
            for (int i = 0; i < ticks.length; i++) {
                double a = edge - outward * tickIn;
                double b = edge + outward * tickOut;
                if (side == BOTTOM) {
                    g2d.draw(new Line2D.Double(ticks[i], a, ticks[i], b));
                } else {
                    g2d.draw(new Line2D.Double(a, ticks[i], b, ticks[i]));
                }
            }
        }

        double offset = tickOut + AXIS_GAP;
        if (axis.isLabelVisible() && labels != null && labels.length > 0) {
            int labelStep = 1;
            if (axis.getLabelNumber() > 0 && labels.length > axis.getLabelNumber()) {
                labelStep = (labels.length + axis.getLabelNumber() - 1) / axis.getLabelNumber();
            }
            double labelSize = 0;
            double labelLength = 0;
            for (int i = 0; i < labels.length; i++) {
                Dimension2D dim = labelDimension(axis, labels[i]);
                labelSize = Math.max(labelSize, side == BOTTOM ? dim.getHeight() : dim.getWidth());
                labelLength = Math.max(labelLength, side == BOTTOM ? dim.getWidth() : dim.getHeight());
            }
            boolean stagger = axis.isStagger() && side == BOTTOM && labels.length > 1;
            // Labels that would overlap are skipped, so that those painted can be read.
            if (labels.length > 1) {
                double spacing = Math.abs(labelAt[1] - labelAt[0]) * (stagger ? 2 : 1);
                if (spacing > 0 && spacing < labelLength + 2) {
                    labelStep = Math.max(labelStep, (int) Math.ceil((labelLength + 2) / spacing));
                }
            }
            int shown = 0;
            for (int i = 0; i < labels.length; i += labelStep) {
                Dimension2D dim = labelDimension(axis, labels[i]);
                double x;
                double y;
                if (side == BOTTOM) {
                    x = labelAt[i] - dim.getWidth() / 2;
                    y = edge + offset + (stagger && shown % 2 == 1 ? labelSize : 0);
                } else if (side == LEFT) {
                    x = edge - offset - dim.getWidth();
                    y = labelAt[i] - dim.getHeight() / 2;
                } else {
                    x = edge + offset;
                    y = labelAt[i] - dim.getHeight() / 2;
                }
                ChartUtil.paintText(g2d, new Rectangle2D.Double(x, y, dim.getWidth(), dim.getHeight()), labels[i],
                        null, axis.getLabelFont(), axis.getIsVerticalText(), axis.getLabelRotation(), 0, null);
                shown++;
            }
            offset += (stagger ? 2 * labelSize : labelSize) + AXIS_GAP;
        }

        Title title = axis.getTitle();
        Dimension2D titleDim = titleDimension(title);
        if (titleDim.getWidth() > 0) {
            Rectangle2D box;
            if (side == BOTTOM) {
                box = new Rectangle2D.Double(plot.getCenterX() - titleDim.getWidth() / 2, edge + offset,
                        titleDim.getWidth(), titleDim.getHeight());
            } else if (side == LEFT) {
                box = new Rectangle2D.Double(edge - offset - titleDim.getWidth(),
                        plot.getCenterY() - titleDim.getHeight() / 2, titleDim.getWidth(), titleDim.getHeight());
            } else {
                box = new Rectangle2D.Double(edge + offset, plot.getCenterY() - titleDim.getHeight() / 2,
                        titleDim.getWidth(), titleDim.getHeight());
            }
            ChartUtil.paintText(g2d, box, title.getText(), title.getBackground(), title.getFRFont(),
                    title.getIsVerticalText(), title.getRotation(), title.getBorderStyle(), title.getBorderColor());
        }
    }

    /**
     * Paints grid lines across the plot at the given positions: horizontal lines for a vertical
     * value axis, vertical lines otherwise. Style 0 paints none.
     */
    protected static void paintGridLines(Graphics2D g2d, Rectangle2D plot, double[] positions, boolean horizontalLines,
            int lineStyle, Color color) {
        if (lineStyle == 0) {
            return;
        }
        g2d.setPaint(color == null ? Color.lightGray : color);
        for (int i = 0; i < positions.length; i++) {
            if (horizontalLines) {
                GraphHelper.drawLine(g2d, plot.getMinX(), positions[i], plot.getMaxX(), positions[i], lineStyle);
            } else {
                GraphHelper.drawLine(g2d, positions[i], plot.getMinY(), positions[i], plot.getMaxY(), lineStyle);
            }
        }
    }

    private static Dimension2D labelDimension(Axis axis, String label) {
        return ChartUtil.getTextDimension(label, axis.getLabelFont(), axis.getIsVerticalText(),
                axis.getLabelRotation(), 0);
    }

    private static Dimension2D titleDimension(Title title) {
        if (title == null) {
            return ChartUtil.getTextDimension(null, null, 0, 0, 0);
        }
        return ChartUtil.getTextDimension(title.getText(), title.getFRFont(), title.getIsVerticalText(),
                title.getRotation(), title.getBorderStyle());
    }
}
