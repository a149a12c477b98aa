/*
 * Tests that a worksheet's header and footer are painted on every page of a paginated run. The
 * worksheet holds 100 data rows, a header "Page n of total", and a footer with the date, the time
 * and a red logo image. Each page is painted twice. Painting to a Batik SVG graphics collects the
 * drawn strings, which should include the page number, the total and today's date. Painting to a
 * raster image lets the test read one pixel inside the logo.
 */
package com.fr.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRFont;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;
import com.fr.report.painter.core.DSColumn;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.ImageHandler;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The header and footer elements print on every page of a paginated report, with its number and
 * the page count.
 */
public class HeaderFooterTest {

    /** The texts that painting the page draws, in drawing order. */
    private static List paintedTexts(ReportPage page) {
        // A fresh SVG DOM document per page keeps each page's texts apart.
        Document doc = GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null);
        SVGGeneratorContext context = SVGGeneratorContext.createDefault(doc);
        // images are left out: Batik needs its codec library to write them
        context.setImageHandler(new ImageHandler() {
            public void handleImage(java.awt.Image image, Element element, SVGGeneratorContext c) {
            }

            public void handleImage(java.awt.image.RenderedImage image, Element element, SVGGeneratorContext c) {
            }

            public void handleImage(java.awt.image.renderable.RenderableImage image, Element element,
                                    SVGGeneratorContext c) {
            }
        });
        // With `textAsShapes` set to false, strings stay as SVG text elements whose content can be
        // read back.
        SVGGraphics2D g = new SVGGraphics2D(context, false);
        page.paint(g);
        // The text elements come back in document order, which is the order they were drawn.
        NodeList texts = g.getRoot().getElementsByTagName("text");
        List list = new ArrayList();
        for (int i = 0; i < texts.getLength(); i++) {
            list.add(texts.item(i).getTextContent());
        }
        return list;
    }

    @Test
    public void headerAndFooterOnEveryPageWithPageNumbers() throws Exception {
        WorkSheet ws = new WorkSheet();
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("N", Integer.class);
        for (int i = 0; i < 100; i++) {
            data.addRow(new ArrayList(Arrays.asList(new Object[]{new Integer(i)})));
        }
        ws.putTableData("numbers", data);
        ws.addCellElement(ReportTestData.dataCell(0, 0, "numbers", "N", DSColumn.SELECT));
        // The header and footer heights take space from each page, which changes how many rows
        // fit.
        ws.getReportSettings().setHeaderHeight(0.5);
        ws.getReportSettings().setFooterHeight(0.5);

        FRFont font = FRFont.getInstance("Serif", Font.PLAIN, 10);
        ReportHF header = new ReportHF();
        header.getCenterList().add(new TextHFElement("Page ", font));
        PageNumberHFElement number = new PageNumberHFElement();
        number.setFRFont(font);
        header.getCenterList().add(number);
        header.getCenterList().add(new TextHFElement(" of ", font));
        NumberOfPageHFElement count = new NumberOfPageHFElement();
        count.setFRFont(font);
        header.getCenterList().add(count);
        ws.setHeader(header);

        ReportHF footer = new ReportHF();
        DateHFElement date = new DateHFElement();
        date.setFRFont(font);
        footer.getLeftList().add(date);
        TimeHFElement time = new TimeHFElement();
        time.setFRFont(font);
        footer.getLeftList().add(time);
        BufferedImage logo = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D lg = logo.createGraphics();
        lg.setColor(Color.red);
        lg.fillRect(0, 0, 20, 10);
        lg.dispose();
        footer.getRightList().add(new ImageHFElement(logo));
        ws.setFooter(footer);

        // Uses the platform's default date format, so the date element is expected to print in the
        // same format.
        String today = DateFormat.getDateInstance().format(new Date());
        List pages = new ArrayList();
        for (Iterator it = ws.generateReportPageIterator(); it.hasNext();) {
            pages.add(it.next());
        }
        // 100 rows of 19 pixels, 48 pixels of header and footer on 1026 pixels: 42 rows a page
        assertEquals(3, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            ReportPage page = (ReportPage) pages.get(i);
            List texts = paintedTexts(page);
            String all = texts.toString();
            // `containsAll` ignores order and other strings such as the row values, so only the
            // header pieces are checked.
            assertTrue(all, texts.containsAll(Arrays.asList(new String[]{"Page ", String.valueOf(i + 1), " of ", "3"})));
            assertTrue(all, texts.contains(today));
            // A raster image the size of the page is used because the SVG pass drops images, so
            // only pixels can show the logo.
            BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            page.paint(g);
            g.dispose();
            // the logo at the right of the footer, inside the right margin
            int x = (int) (page.getWidth() - page.getMarginRight()) - 10;
            int y = (int) (page.getHeight() - page.getMarginBottom() - page.getFooterHeight()) + 5;
            assertEquals(Color.red.getRGB(), image.getRGB(x, y));
        }
    }
}
