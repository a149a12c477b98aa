/*
 * Runs the Swing preview window with real reports. show() creates a PreviewFrame and prints the
 * report on the event thread, then walks the component tree to find the PreviewPane. Margin drags
 * are simulated by dispatching synthetic MouseEvents at page coordinates shifted by the page's
 * centering offset. Page turning uses the button found by its text. Every Swing action goes
 * through invokeAndWait, so the assertions that follow see the finished state. After each test the
 * frame is disposed and the server config manager is cleared.
 */
package com.fr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateImporter;
import com.fr.report.painter.core.DSColumn;
import com.fr.view.core.InnerPreviewPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * a report previewed in pages in the preview window, its margins dragged with the mouse and
 * its pages turned.
 */
public class PreviewPaneTest {
    /**
     * Set inside show on the event thread and disposed in close.
     */
    private PreviewFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // dispose runs on the event thread, like every other change to the frame.
                frame.dispose();
            }
        });
        // running a report here reads the server settings of this folder's WEB-INF; a report
        // server started later in this JVM reads those of its own
        FRContext.getFRContext().setServerConfigManager(null);
    }

    private PreviewPane show(final Report report) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new PreviewFrame();
                frame.setVisible(true);
                frame.print(report);
            }
        });
        // invokeAndWait has returned by now, so the frame's components exist and the search can
        // run from the test thread.
        return (PreviewPane) find(frame.getContentPane(), PreviewPane.class, null);
    }

    @Test
    public void dragTheLeftMarginTwice() throws Exception {
        // The template is read from a path relative to the working directory.
        WorkBook report = (WorkBook) new TemplateImporter(new File("WebReport/WEB-INF/reportlets/demo.cpt")).generateReport();
        double left = report.getReport(0).getReportSettings().getMargin().getLeft();
        PreviewPane preview = show(report);
        InnerPreviewPane pages = preview.innerPreviewPane;
        ReportPage page = pages.getReportPages()[0];
        // The margin is stored in inches and drawn at 96 page pixels per inch, with half a pixel
        // of tolerance.
        assertEquals(left * 96, page.getMarginLeft(), 0.5);

        // a user drags the left margin one inch to the right, then half an inch back
        drag(pages, page.getMarginLeft(), page.getMarginLeft() + 96);
        // A 96-pixel drag moves the stored margin by one inch, within 0.02 inch, and the redrawn
        // page follows it.
        assertEquals(left + 1, report.getReport(0).getReportSettings().getMargin().getLeft(), 0.02);
        assertEquals((left + 1) * 96, pages.getReportPages()[0].getMarginLeft(), 1);
        // Dragging 48 pixels back takes off half an inch, leaving left + 0.5.
        drag(pages, pages.getReportPages()[0].getMarginLeft(), pages.getReportPages()[0].getMarginLeft() - 48);
        assertEquals(left + 0.5, report.getReport(0).getReportSettings().getMargin().getLeft(), 0.02);
        // Releasing the mouse ends margin adjusting.
        assertFalse(pages.isAjustMargin());

        // the pages come from copies: the reports keep their data columns
        assertTrue(((WorkBook) preview.currentReport).getReport(0).getCellValue(0, 1) instanceof DSColumn);
        assertTrue(report.getReport(0).getCellValue(0, 1) instanceof DSColumn);
    }

    /** Presses on the page at x (in page pixels), drags to x2 and releases, at mid height. */
    private static void drag(final InnerPreviewPane pages, double x, double x2) throws Exception {
        // The page is centered in the pane, so half of the free width is added to turn page x into
        // pane x, never less than 0. For example, a 1000-pixel pane and an 800-pixel page give an
        // offset of 100, so a margin at 72 is pressed at 172.
        final int offset = (int) Math.max(0, (pages.getWidth() - pages.getReportPages()[0].getWidth()) / 2);
        final int from = (int) Math.round(x) + offset;
        final int to = (int) Math.round(x2) + offset;
        final int y = (int) (pages.getReportPages()[0].getHeight() / 2);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pages.dispatchEvent(mouse(pages, MouseEvent.MOUSE_PRESSED, from, y));
                // The press must land on the margin; this checks that it switched the pane into
                // adjusting mode before any drag is sent.
                assertTrue(pages.isAjustMargin());
                // A drag to the midpoint comes before the drag to the end point, so the pane sees
                // movement between the press and the release.
                pages.dispatchEvent(mouse(pages, MouseEvent.MOUSE_DRAGGED, (from + to) / 2, y));
                pages.dispatchEvent(mouse(pages, MouseEvent.MOUSE_DRAGGED, to, y));
                pages.dispatchEvent(mouse(pages, MouseEvent.MOUSE_RELEASED, to, y));
            }
        });
    }

    private static MouseEvent mouse(Component c, int id, int x, int y) {
        // Button 1 held, a click count of 1, and not a popup trigger.
        return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void turnPages() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // 150 rows make more than one page, so Next starts enabled.
        for (int row = 0; row < 150; row++) {
            sheet.addCellElement(new CellElement(0, row, "row " + row));
        }
        PreviewPane preview = show(sheet);
        final AbstractButton next = (AbstractButton) find(preview, AbstractButton.class, "PrintP-Next");
        final AbstractButton previous = (AbstractButton) find(preview, AbstractButton.class, "PrintP-Previous");
        ReportPage first = preview.innerPreviewPane.getReportPages()[0];
        assertTrue(next.isEnabled());
        // On the first page there is nothing before it, so Previous is disabled.
        assertFalse(previous.isEnabled());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // doClick(0) presses the button with no hold time.
                next.doClick(0);
            }
        });
        ReportPage second = preview.innerPreviewPane.getReportPages()[0];
        assertNotSame(first, second);
        assertTrue(previous.isEnabled());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                previous.doClick(0);
            }
        });
        // Going back shows the very same page object, so pages already made are kept and not
        // rebuilt.
        assertSame(first, preview.innerPreviewPane.getReportPages()[0]);
        assertFalse(previous.isEnabled());
    }

    @Test
    public void previousFromAShortLastGroupShowsTheWholeGroupBefore() throws Exception {
        WorkSheet sheet = new WorkSheet();
        for (int row = 0; row < 300; row++) {
            sheet.addCellElement(new CellElement(0, row, "row " + row));
        }
        final List pages = new ArrayList();
        // Collects the first five pages from the sheet's own iterator; the assertion that follows
        // checks that 300 rows produce at least five.
        for (Iterator it = sheet.generateReportPageIterator(); it.hasNext() && pages.size() < 5;) {
            pages.add(it.next());
        }
        assertEquals(5, pages.size());
        final PreviewPane preview = show(sheet);
        final AbstractButton next = (AbstractButton) find(preview, AbstractButton.class, "PrintP-Next");
        final AbstractButton previous = (AbstractButton) find(preview, AbstractButton.class, "PrintP-Previous");

        // two pages at a time: pages 0-1, 2-3, then 4 alone, then back to 2-3
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                preview.setShowPageCount(2);
                preview.print(pages);
                next.doClick(0);
                next.doClick(0);
                previous.doClick(0);
            }
        });
        ReportPage[] shown = preview.innerPreviewPane.getReportPages();
        assertEquals(2, shown.length);
        // The pages shown are the same objects that were passed to print, not copies.
        assertSame(pages.get(2), shown[0]);
        assertSame(pages.get(3), shown[1]);
    }

    /**
     * Depth-first search that returns the first component of the given type, or null if there is
     * none. When text is given, the match is cast to AbstractButton, so type must then be a button
     * class.
     */
    static Component find(Container container, Class type, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i])
                    && (text == null || text.equals(((AbstractButton) components[i]).getText()))) {
                return components[i];
            }
            if (components[i] instanceof Container) {
                Component found = find((Container) components[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
