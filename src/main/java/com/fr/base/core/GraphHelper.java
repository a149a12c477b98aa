package com.fr.base.core;

import com.fr.base.Style;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.report.ReportPage;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.SwingConstants;

/**
 * Java2D drawing helpers: text, lines in the border line styles, shapes, images and printing.
 * <p>
 * Line styles, as the border styles of Style number them: 0 none, 1 thin, 2 medium, 3 dashed,
 * 4 hair, 5 thick, 6 double, 7 dotted, 8 medium dashed, 9 dash dot, 10 medium dash dot,
 * 11 dash dot dot, 12 medium dash dot dot, 13 slanted dash dot, 14 medium dotted.
 * <p>
 * Image layouts, as Style.getImageLayout numbers them: 0 tiled, 1 centered, 2 stretched to the
 * area, 3 at its own size, placed by the style's alignment.
 */
public class GraphHelper {

    private static final int LAYOUT_TILED = 0;
    private static final int LAYOUT_CENTER = 1;
    private static final int LAYOUT_EXTEND = 2;

    // Graphics of a small image, only used to measure fonts (works headless too)
    private static Graphics2D measureGraphics = null;

    private static final Component trackerComponent = new Component() {
    };

    private GraphHelper() {
    }

    /**
     * The width in pixels of a line of the style, rounded to whole pixels: 0 for none, 3 for
     * thick and double lines.
     */
    public static int getLineStyleSize(int lineStyle) {
        switch (lineStyle) {
            case 0:
                return 0;
            case 2:
            case 8:
            case 10:
            case 12:
            case 13:
            case 14:
                return 2;
            case 5:
            case 6:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The stroke of a line style; null for none. Double lines are drawn as two thin lines.
     */
    private static Stroke createStroke(int lineStyle) {
        switch (lineStyle) {
            case 0:
                return null;
            case 1:
            case 6:
                return new BasicStroke(1);
            case 2:
                return new BasicStroke(2);
            case 3:
                return dashed(1, new float[]{4, 2});
            case 4:
                return dashed(1, new float[]{1, 1});
            case 5:
                return new BasicStroke(3);
            case 7:
                return dashed(1, new float[]{2, 2});
            case 8:
                return dashed(2, new float[]{9, 3});
            case 9:
                return dashed(1, new float[]{9, 3, 3, 3});
            case 10:
                return dashed(2, new float[]{9, 3, 3, 3});
            case 11:
                return dashed(1, new float[]{9, 3, 3, 3, 3, 3});
            case 12:
                return dashed(2, new float[]{9, 3, 3, 3, 3, 3});
            case 13:
                return dashed(2, new float[]{11, 1, 5, 1});
            case 14:
                return dashed(2, new float[]{2, 2});
            default:
                return new BasicStroke(1);
        }
    }

    private static Stroke dashed(float width, float[] dash) {
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0);
    }

    /**
     * Draws a thin solid line.
     */
    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
        drawLine(g, x1, y1, x2, y2, 1);
    }

    /**
     * Draws a line in the line style with the current paint; style 0 draws nothing.
     */
    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineStyle) {
        Stroke stroke = createStroke(lineStyle);
        if (stroke == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(stroke);
        if (lineStyle == 6) {
            // two thin lines, one pixel to each side of the given one
            double length = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            double dx = length == 0 ? 0 : -(y2 - y1) / length;
            double dy = length == 0 ? 0 : (x2 - x1) / length;
            g2d.draw(new Line2D.Double(x1 + dx, y1 + dy, x2 + dx, y2 + dy));
            g2d.draw(new Line2D.Double(x1 - dx, y1 - dy, x2 - dx, y2 - dy));
        } else {
            g2d.draw(new Line2D.Double(x1, y1, x2, y2));
        }
        g2d.setStroke(oldStroke);
    }

    public static void drawRect(Graphics g, double x, double y, double width, double height) {
        ((Graphics2D) g).draw(new Rectangle2D.Double(x, y, width, height));
    }

    public static void fillRect(Graphics g, double x, double y, double width, double height) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(x, y, width, height));
    }

    public static void draw(Graphics g, Shape shape) {
        ((Graphics2D) g).draw(shape);
    }

    /**
     * Draws the outline of the shape in the line style; style 0 draws nothing.
     */
    public static void draw(Graphics g, Shape shape, int lineStyle) {
        Stroke stroke = createStroke(lineStyle);
        if (stroke == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(stroke);
        if (lineStyle == 6) {
            // the outline of a 3 pixel wide stroke is two thin lines
            g2d.draw(new BasicStroke(3).createStrokedShape(shape));
        } else {
            g2d.draw(shape);
        }
        g2d.setStroke(oldStroke);
    }

    public static void fill(Graphics g, Shape shape) {
        ((Graphics2D) g).fill(shape);
    }

    /**
     * Draws the string with its baseline starting at (x, y); null draws nothing.
     */
    public static void drawString(Graphics g, String str, double x, double y) {
        if (str == null || str.length() == 0) {
            return;
        }
        ((Graphics2D) g).drawString(str, (float) x, (float) y);
    }

    /**
     * Draws the string turned by rotation degrees (clockwise on the screen), centered on (x, y).
     */
    public static void drawRotatedString(Graphics2D g2d, String str, double x, double y, int rotation) {
        if (str == null || str.length() == 0) {
            return;
        }
        FontMetrics fm = g2d.getFontMetrics();
        Rectangle2D bounds = fm.getStringBounds(str, g2d);
        AffineTransform oldTransform = g2d.getTransform();
        g2d.translate(x, y);
        g2d.rotate(Math.toRadians(rotation));
        g2d.drawString(str, (float) (-bounds.getWidth() / 2), (float) (-bounds.getHeight() / 2 + fm.getAscent()));
        g2d.setTransform(oldTransform);
    }

    /**
     * The metrics of the font, measured without a screen.
     */
    public static synchronized FontMetrics getFontMetrics(Font font) {
        if (measureGraphics == null) {
            measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        }
        return measureGraphics.getFontMetrics(font);
    }

    /**
     * The size of the box that holds the string turned by rotation degrees.
     */
    public static Dimension2D stringDimension(String str, Font font, int rotation) {
        return stringDimension(str, font, rotation, BaseCoreConstants.DEFAULT_FRC);
    }

    public static Dimension2D stringDimension(String str, Font font, int rotation, FontRenderContext frc) {
        if (str == null || str.length() == 0) {
            return new DoubleDimension2D(0, 0);
        }
        Rectangle2D bounds = font.getStringBounds(str, frc);
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        if (rotation == 0) {
            return new DoubleDimension2D(w, h);
        }
        double radians = Math.toRadians(rotation);
        double sin = Math.abs(Math.sin(radians));
        double cos = Math.abs(Math.cos(radians));
        return new DoubleDimension2D(w * cos + h * sin, w * sin + h * cos);
    }

    /**
     * Waits until the image is loaded, so its width and height are known.
     */
    public static void waitForImage(Image image) {
        if (image == null) {
            return;
        }
        MediaTracker tracker = new MediaTracker(trackerComponent);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tracker.removeImage(image);
    }

    /**
     * Paints the image in the area (0, 0, width, height) in the layout. imageWidth and
     * imageHeight give the size to draw the image in; -1 takes its own size.
     */
    public static void paintImage(Graphics g, int width, int height, Image image, Style style, int layout,
                                  int imageWidth, int imageHeight) {
        if (image == null) {
            return;
        }
        waitForImage(image);
        int iw = imageWidth < 0 ? image.getWidth(null) : imageWidth;
        int ih = imageHeight < 0 ? image.getHeight(null) : imageHeight;
        if (iw <= 0 || ih <= 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        if (layout == LAYOUT_EXTEND) {
            g2d.drawImage(image, 0, 0, width, height, null);
        } else if (layout == LAYOUT_TILED) {
            Shape oldClip = g2d.getClip();
            g2d.clip(new Rectangle2D.Double(0, 0, width, height));
            for (int y = 0; y < height; y += ih) {
                for (int x = 0; x < width; x += iw) {
                    g2d.drawImage(image, x, y, iw, ih, null);
                }
            }
            g2d.setClip(oldClip);
        } else if (layout == LAYOUT_CENTER) {
            g2d.drawImage(image, (width - iw) / 2, (height - ih) / 2, iw, ih, null);
        } else {
            int x = 0;
            int y = 0;
            if (style != null) {
                int halign = style.getHorizontalAlignment();
                if (halign == SwingConstants.CENTER) {
                    x = (width - iw) / 2;
                } else if (halign == SwingConstants.RIGHT) {
                    x = width - iw;
                }
                int valign = style.getVerticalAlignment();
                if (valign == SwingConstants.CENTER) {
                    y = (height - ih) / 2;
                } else if (valign == SwingConstants.BOTTOM) {
                    y = height - ih;
                }
            }
            g2d.drawImage(image, x, y, iw, ih, null);
        }
    }

    /**
     * The names of the printers of this machine.
     */
    public static List getSystemPrinterNameList() {
        List list = new ArrayList();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < services.length; i++) {
            list.add(services[i].getName());
        }
        return list;
    }

    /**
     * Prints the report pages on the default printer after the print dialog.
     */
    public static void print(Iterator pageIterator) throws PrinterException {
        print(pageIterator, true);
    }

    /**
     * Prints the report pages on the default printer; with preview the print dialog is shown
     * first, and cancelling it prints nothing.
     */
    public static void print(Iterator pageIterator, boolean preview) throws PrinterException {
        print(pageIterator, preview, null);
    }

    /**
     * Prints the report pages on the named printer, or the default one when the name is empty.
     */
    public static void print(Iterator pageIterator, boolean preview, String printerName) throws PrinterException {
        print(pageIterator, preview, printerName, 1);
    }

    /**
     * Prints copies of the report pages. Each page is printed on paper of its own size; a printer
     * name that matches no printer throws PrinterException.
     */
    public static void print(Iterator pageIterator, boolean preview, String printerName, int copies)
            throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (printerName != null && printerName.length() > 0) {
            PrintService[] services = PrinterJob.lookupPrintServices();
            PrintService service = null;
            for (int i = 0; i < services.length; i++) {
                if (printerName.equals(services[i].getName())) {
                    service = services[i];
                    break;
                }
            }
            if (service == null) {
                throw new PrinterException("No printer named " + printerName);
            }
            job.setPrintService(service);
        }

        Book book = new Book();
        while (pageIterator.hasNext()) {
            final ReportPage page = (ReportPage) pageIterator.next();
            // pages are measured in pixels at 96 per inch, paper in points at 72 per inch
            double width = page.getWidth() * 0.75;
            double height = page.getHeight() * 0.75;
            Paper paper = new Paper();
            paper.setSize(width, height);
            paper.setImageableArea(0, 0, width, height);
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            book.append(new Printable() {
                public int print(java.awt.Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
                    return page.print(g, pf, pageIndex);
                }
            }, format);
        }
        if (book.getNumberOfPages() == 0) {
            return;
        }
        job.setPageable(book);
        job.setCopies(Math.max(1, copies));
        if (preview && !job.printDialog()) {
            return;
        }
        job.print();
    }
}
