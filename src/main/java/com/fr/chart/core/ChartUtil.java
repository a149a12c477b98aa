package com.fr.chart.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.Legend;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Helpers of the chart painting: text boxes, the legend, the maps of a descriptor, cell ranges and
 * turning chart XML into an image.
 */
public class ChartUtil {
    /**
     * Room between a text and the edge of its box, on each side.
     */
    private static final int TEXT_PADDING = 2;
    private static final int LEGEND_PADDING = 4;
    private static final int LEGEND_GAP = 4;
    private static final int LEGEND_ICON_SIZE = 10;
    private static final int LEGEND_LINE_ICON_WIDTH = 18;

    private ChartUtil() {
    }

    /**
     * Size of the box paintText draws the text in: the text, turned as given, plus padding and
     * border. Empty text measures 0 by 0.
     *
     * @param isVerticalText 1 stacks the characters one below the other, which ignores rotation
     * @param rotation degrees, counterclockwise
     */
    public static Dimension2D getTextDimension(String text, FRFont font, int isVerticalText, int rotation,
            int borderStyle) {
        if (text == null || text.length() == 0) {
            return new DoubleDimension2D(0, 0);
        }
        FontMetrics fm = GraphHelper.getFontMetrics(font);
        double w;
        double h;
        if (isVerticalText == 1) {
            w = 0;
            for (int i = 0; i < text.length(); i++) {
                w = Math.max(w, fm.charWidth(text.charAt(i)));
            }
            h = fm.getHeight() * text.length();
        } else {
            w = fm.stringWidth(text);
            h = fm.getHeight();
            if (rotation % 360 != 0) {
                double rad = Math.toRadians(rotation);
                double rw = Math.abs(w * Math.cos(rad)) + Math.abs(h * Math.sin(rad));
                double rh = Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad));
                w = rw;
                h = rh;
            }
        }
        double pad = TEXT_PADDING + (borderStyle != 0 ? GraphHelper.getLineStyleSize(borderStyle) : 0);
        return new DoubleDimension2D(Math.ceil(w + 2 * pad), Math.ceil(h + 2 * pad));
    }

    /**
     * Paints the background and border of rect and the text centred in it, at full size.
     */
    public static void paintText(Graphics2D g2d, Rectangle2D rect, String text, Background background,
            FRFont font, int isVerticalText, int rotation, int borderStyle, Color borderColor) {
        paintText(g2d, rect, text, background, font, isVerticalText, rotation, borderStyle, borderColor, 1);
    }

    /**
     * Paints the background and border of rect and the text centred in it, the font scaled by
     * zoomRatio.
     */
    public static void paintText(Graphics2D g2d, Rectangle2D rect, String text, Background background,
            FRFont font, int isVerticalText, int rotation, int borderStyle, Color borderColor, double zoomRatio) {
        if (background != null) {
            background.paint(g2d, rect);
        }
        if (borderStyle != 0) {
            g2d.setPaint(borderColor == null ? Color.black : borderColor);
            GraphHelper.draw(g2d, rect, borderStyle);
        }
        if (text == null || text.length() == 0) {
            return;
        }

        Graphics2D g = (Graphics2D) g2d.create();
        Font f = font == null ? g.getFont() : font;
        if (zoomRatio != 1) {
            f = f.deriveFont((float) (f.getSize2D() * zoomRatio));
        }
        g.setFont(f);
        Color foreground = font == null ? null : font.getForeground();
        g.setPaint(foreground == null ? Color.black : foreground);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics(f);

        g.translate(rect.getCenterX(), rect.getCenterY());
        if (isVerticalText == 1) {
            double top = -fm.getHeight() * text.length() / 2.0;
            for (int i = 0; i < text.length(); i++) {
                String ch = text.substring(i, i + 1);
                GraphHelper.drawString(g, ch, -fm.stringWidth(ch) / 2.0, top + i * fm.getHeight() + fm.getAscent());
            }
        } else {
            if (rotation % 360 != 0) {
                g.rotate(-Math.toRadians(rotation));
            }
            GraphHelper.drawString(g, text, -fm.stringWidth(text) / 2.0, -fm.getHeight() / 2.0 + fm.getAscent());
        }
        g.dispose();
    }

    /**
     * Paints the legend inside area and returns the room left for the plot.
     * <p>
     * The legend is laid out at unzoomed size and drawn scaled by zoomRatio from the corner of
     * area: the width and height of area are unzoomed, its corner is on the device. The result
     * follows the same rule, so the caller only scales its width and height back.
     * <p>
     * The items are the categories for a pie chart and the series otherwise; legendNum limits how
     * many are shown, -1 showing them all. An invisible legend, or one with no items, leaves the
     * whole area to the plot.
     */
    public static Rectangle2D paintLegend(Legend legend, Graphics2D g2d, Rectangle2D area, ChartData chartData,
            ChartDescriptor chartDescriptor, double zoomRatio) {
        Rectangle2D rest = new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        if (legend == null || !legend.isVisible() || chartData == null) {
            return rest;
        }

        boolean isPie = chartDescriptor.getChartStyle() instanceof PieChartStyle;
        int count = isPie ? chartData.getCategoryLabelCount() : chartData.getSeriesCount();
        if (legend.getLegendNum() >= 0) {
            count = Math.min(count, legend.getLegendNum());
        }
        if (count <= 0) {
            return rest;
        }

        String[] labels = new String[count];
        boolean[] lineIcons = new boolean[count];
        for (int i = 0; i < count; i++) {
            labels[i] = Utils.objectToString(isPie ? chartData.getCategoryLabel(i) : chartData.getSeriesLabel(i));
            ChartStyle cs = chartDescriptor.getChartStyle(i);
            lineIcons[i] = !isPie && (cs instanceof LineChartStyle || cs instanceof XYScatterChartStyle
                    || cs instanceof RadarChartStyle);
        }

        FontMetrics fm = GraphHelper.getFontMetrics(legend.getFRFont());
        double itemHeight = Math.max(fm.getHeight(), LEGEND_ICON_SIZE);
        double[] itemWidths = new double[count];
        double maxItemWidth = 0;
        for (int i = 0; i < count; i++) {
            itemWidths[i] = (lineIcons[i] ? LEGEND_LINE_ICON_WIDTH : LEGEND_ICON_SIZE) + LEGEND_GAP
                    + fm.stringWidth(labels[i]);
            maxItemWidth = Math.max(maxItemWidth, itemWidths[i]);
        }

        int position = legend.getPosition();
        boolean horizontal = position == 1 || position == 3;
        // Item positions inside the legend box.
        double[] itemX = new double[count];
        double[] itemY = new double[count];
        double boxWidth;
        double boxHeight;
        if (horizontal) {
            double maxRowWidth = area.getWidth() - 2 * LEGEND_PADDING;
            double x = 0;
            double y = 0;
            double widest = 0;
            for (int i = 0; i < count; i++) {
                if (x > 0 && x + itemWidths[i] > maxRowWidth) {
                    x = 0;
                    y += itemHeight + 2;
                }
                itemX[i] = LEGEND_PADDING + x;
                itemY[i] = LEGEND_PADDING + y;
                x += itemWidths[i] + 2 * LEGEND_GAP;
                widest = Math.max(widest, x - 2 * LEGEND_GAP);
            }
            boxWidth = widest + 2 * LEGEND_PADDING;
            boxHeight = y + itemHeight + 2 * LEGEND_PADDING;
        } else {
            for (int i = 0; i < count; i++) {
                itemX[i] = LEGEND_PADDING;
                itemY[i] = LEGEND_PADDING + i * (itemHeight + 2);
            }
            boxWidth = maxItemWidth + 2 * LEGEND_PADDING;
            boxHeight = count * (itemHeight + 2) - 2 + 2 * LEGEND_PADDING;
        }

        double boxX;
        double boxY;
        if (position == 1) {
            boxX = (area.getWidth() - boxWidth) / 2;
            boxY = 0;
            rest.setRect(area.getX(), area.getY() + (boxHeight + LEGEND_GAP) * zoomRatio,
                    area.getWidth(), area.getHeight() - boxHeight - LEGEND_GAP);
        } else if (position == 3) {
            boxX = (area.getWidth() - boxWidth) / 2;
            boxY = area.getHeight() - boxHeight;
            rest.setRect(area.getX(), area.getY(), area.getWidth(), area.getHeight() - boxHeight - LEGEND_GAP);
        } else if (position == 2) {
            boxX = 0;
            boxY = (area.getHeight() - boxHeight) / 2;
            rest.setRect(area.getX() + (boxWidth + LEGEND_GAP) * zoomRatio, area.getY(),
                    area.getWidth() - boxWidth - LEGEND_GAP, area.getHeight());
        } else {
            boxX = area.getWidth() - boxWidth;
            boxY = (area.getHeight() - boxHeight) / 2;
            rest.setRect(area.getX(), area.getY(), area.getWidth() - boxWidth - LEGEND_GAP, area.getHeight());
        }

        Graphics2D g = (Graphics2D) g2d.create();
        g.translate(area.getX(), area.getY());
        g.scale(zoomRatio, zoomRatio);
        g.translate(boxX, boxY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle2D box = new Rectangle2D.Double(0, 0, boxWidth, boxHeight);
        if (legend.getBackground() != null) {
            legend.getBackground().paint(g, box);
        }
        if (legend.getBorderStyle() != 0) {
            g.setPaint(legend.getBorderColor() == null ? Color.black : legend.getBorderColor());
            GraphHelper.draw(g, box, legend.getBorderStyle());
        }

        FRFont font = legend.getFRFont();
        g.setFont(font);
        for (int i = 0; i < count; i++) {
            double iconCenterY = itemY[i] + itemHeight / 2;
            double textX;
            if (lineIcons[i]) {
                g.setPaint(chartDescriptor.getChartFill(i));
                g.draw(new Line2D.Double(itemX[i], iconCenterY, itemX[i] + LEGEND_LINE_ICON_WIDTH, iconCenterY));
                Marker marker = chartDescriptor.getLineMarker(i);
                marker.paint(g, itemX[i] + LEGEND_LINE_ICON_WIDTH / 2.0, iconCenterY, LEGEND_ICON_SIZE - 4);
                textX = itemX[i] + LEGEND_LINE_ICON_WIDTH + LEGEND_GAP;
            } else {
                Rectangle2D icon = new Rectangle2D.Double(itemX[i], iconCenterY - LEGEND_ICON_SIZE / 2.0,
                        LEGEND_ICON_SIZE, LEGEND_ICON_SIZE);
                g.setPaint(chartDescriptor.getChartFill(i));
                g.fill(icon);
                if (legend.getIconBorderColor() != null) {
                    g.setPaint(legend.getIconBorderColor());
                    g.draw(icon);
                }
                textX = itemX[i] + LEGEND_ICON_SIZE + LEGEND_GAP;
            }
            Color foreground = font == null ? null : font.getForeground();
            g.setPaint(foreground == null ? Color.black : foreground);
            GraphHelper.drawString(g, labels[i], textX, itemY[i] + (itemHeight - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.dispose();

        return rest;
    }

    /**
     * The live map of series index (Integer) to ChartStyle.
     */
    public static Map getChartStyleMap(ChartDescriptor chartDescriptor) {
        return chartDescriptor.getChartStyleMap();
    }

    /**
     * The live map of index (Integer) to fill Color.
     */
    public static Map getChartFillMap(ChartDescriptor chartDescriptor) {
        return chartDescriptor.getChartFillMap();
    }

    /**
     * The live map of series index (Integer) to Marker.
     */
    public static Map getLineMarkerMap(ChartDescriptor chartDescriptor) {
        return chartDescriptor.getLineMarkerMap();
    }

    /**
     * Turns a range text such as "B2:D5", or several joined by commas, into the cells of the
     * smallest rectangle that holds them. Cells of the rectangle outside every range are null.
     * With byRow the outer arrays are the rows, left to right inside; otherwise they are the
     * columns, top to bottom inside. Text without any valid cell gives an empty array.
     */
    public static ColumnRow[][] convertStringToColumnRow(String text, boolean byRow) {
        if (text == null || text.trim().length() == 0) {
            return new ColumnRow[0][0];
        }

        // Each range as {first column, first row, last column, last row}.
        List ranges = new ArrayList();
        String[] parts = Utils.splitString(text.trim(), ',');
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            int colon = part.indexOf(':');
            ColumnRow start = BaseUtils.convertCellStringToColumnRow(colon < 0 ? part : part.substring(0, colon));
            ColumnRow end = colon < 0 ? start : BaseUtils.convertCellStringToColumnRow(part.substring(colon + 1));
            if (start.getColumn() < 0 || start.getRow() < 0 || end.getColumn() < 0 || end.getRow() < 0) {
                continue;
            }
            ranges.add(new int[]{
                Math.min(start.getColumn(), end.getColumn()), Math.min(start.getRow(), end.getRow()),
                Math.max(start.getColumn(), end.getColumn()), Math.max(start.getRow(), end.getRow())
            });
        }
        if (ranges.isEmpty()) {
            return new ColumnRow[0][0];
        }

        int minColumn = Integer.MAX_VALUE;
        int minRow = Integer.MAX_VALUE;
        int maxColumn = 0;
        int maxRow = 0;
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = (int[]) ranges.get(i);
            minColumn = Math.min(minColumn, r[0]);
            minRow = Math.min(minRow, r[1]);
            maxColumn = Math.max(maxColumn, r[2]);
            maxRow = Math.max(maxRow, r[3]);
        }

        int columnCount = maxColumn - minColumn + 1;
        int rowCount = maxRow - minRow + 1;
        ColumnRow[][] result = byRow ? new ColumnRow[rowCount][columnCount] : new ColumnRow[columnCount][rowCount];
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = (int[]) ranges.get(i);
            for (int column = r[0]; column <= r[2]; column++) {
                for (int row = r[1]; row <= r[3]; row++) {
                    ColumnRow cr = new ColumnRow(column, row);
                    if (byRow) {
                        result[row - minRow][column - minColumn] = cr;
                    } else {
                        result[column - minColumn][row - minRow] = cr;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads a chart from its XML text and paints it on a new image of the given size.
     */
    public static Image convertChartToImage(String xml, double width, double height, Style style) {
        ChartPainter chart = new ChartPainter();
        try {
            Document doc = BaseCoreUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
            if (doc != null && doc.getDocumentElement() != null) {
                chart.readXML(doc.getDocumentElement());
            }
        } catch (Exception e) {
            // Text that is no chart gives the image of a new chart.
            FRCoreContext.log(e);
        }

        BufferedImage image = new BufferedImage(Math.max(1, (int) Math.ceil(width)),
                Math.max(1, (int) Math.ceil(height)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        chart.paint(g2d, width, height, style);
        g2d.dispose();
        return image;
    }
}
