/*
 * Checks that each of eight chart styles draws something from its data, both as the value of a
 * merged cell and as a float element of the same size on one sheet. Every style is painted twice:
 * once over sample sales rows, and once over a table with the same columns and no rows. The
 * non-white pixels in each chart's area are then compared between the two images. A style whose
 * difference stays under 100 pixels in either place is collected, so the single assertion at the
 * end names every failing style with its counts.
 */
package com.fr.chart;

import static org.junit.Assert.assertTrue;

import com.fr.chart.core.ChartPainter;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.HBarChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ChartSummaryColumn;
import com.fr.data.core.define.SortColumn;
import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportPage;
import com.fr.report.ReportTestData;
import com.fr.report.WorkSheet;
import com.fr.cell.core.DoubleDimension2D;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import org.junit.Test;

/**
 * a chart of each style, in a cell and in a float element, painted on a report page from the
 * data of its definition.
 */
public class ChartPaintTest {

    /**
     * Each call builds a new painter with its own definition: the data is grouped by PRODUCT and
     * then REGION, with AMOUNT summed per group.
     */
    private static ChartPainter chart(ChartStyle style, TableData data) {
        ChartDataDefinition definition = new ChartDataDefinition();
        definition.setTableData(data);
        definition.setOnChangeColumnArray(new SortColumn[]{new SortColumn("PRODUCT"), new SortColumn("REGION")});
        definition.setChartSummaryColumnArray(new ChartSummaryColumn[]{new ChartSummaryColumn("AMOUNT", new SumFunction())});
        ChartPainter chart = new ChartPainter();
        chart.setDefinition(definition);
        chart.getChartDescriptor().setChartStyle(style);
        return chart;
    }

    /** The sheet with the chart in a cell at the left and in a float element at the right, painted. */
    private static BufferedImage paintSheet(ChartStyle style, TableData data) throws Exception {
        WorkSheet ws = new WorkSheet();
        // a cell of 4 columns of 72 and 12 rows of 19 pixels
        ws.addCellElement(new CellElement(0, 0, 4, 12, chart(style, data)));
        // Column 5 starts at 5 × 72 = 360 pixels, to the right of the merged cell's 288. The style
        // is cloned so that the two charts do not share one style object.
        FloatElement fe = new FloatElement(5, 0, 0, 0, chart((ChartStyle) style.clone(), data));
        fe.setSize(new DoubleDimension2D(288, 228));
        ws.addFloatElement(fe);

        // Only the first page is painted and measured; a sheet with no page fails here rather than
        // at next().
        Iterator pages = ws.generateReportPageIterator();
        assertTrue(pages.hasNext());
        ReportPage page = (ReportPage) pages.next();
        // An 800 by 400 image holds both areas: the float element ends at x = 432 + 288 = 720, and
        // both charts end at y = 96 + 228 = 324.
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        page.paint(g);
        g.dispose();
        return image;
    }

    /** The pixels of the rectangle that are not white. */
    private static int paintedPixels(BufferedImage image, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // Masks off the alpha byte that getRGB returns, so only the colour decides whether
                // a pixel counts as painted.
                if ((image.getRGB(i, j) & 0xffffff) != 0xffffff) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void everyStylePaintsItsDataInACellAndInAFloatElement() throws Exception {
        ChartStyle[] styles = {new PieChartStyle(), new BarChartStyle(), new HBarChartStyle(), new LineChartStyle(),
                new AreaChartStyle(), new XYScatterChartStyle(), new RadarChartStyle(), new StockChartStyle()};
        EmbeddedTableData noRows = new EmbeddedTableData();
        noRows.addColumn("REGION", String.class);
        noRows.addColumn("PRODUCT", String.class);
        noRows.addColumn("AMOUNT", Integer.class);
        StringBuffer blank = new StringBuffer();
        for (int i = 0; i < styles.length; i++) {
            BufferedImage image = paintSheet(styles[i], ReportTestData.sales());
            BufferedImage empty = paintSheet(styles[i], noRows);
            // page margins: 72 pixels at the left, 96 at the top; the float element starts at 432
            int inCell = paintedPixels(image, 72, 96, 288, 228) - paintedPixels(empty, 72, 96, 288, 228);
            int inFloat = paintedPixels(image, 432, 96, 288, 228) - paintedPixels(empty, 432, 96, 288, 228);
            if (inCell < 100 || inFloat < 100) {
                blank.append(styles[i].getClass().getName()).append(' ').append(inCell).append(' ').append(inFloat)
                        .append("; ");
            }
        }
        // The message lists each failing style together with its two counts.
        assertTrue("no data painted: " + blank, blank.length() == 0);
    }
}
