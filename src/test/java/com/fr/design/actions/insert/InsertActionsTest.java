/*
 * Drives the designer's Insert menu through its menus, dialogs and grid, and checks the values
 * left in the report model. Most tests open a fresh workbook, select a cell with select, pick a
 * menu item, fill the editor on the event thread and confirm with OK. A few build a dialog
 * directly and call its populate and update methods to check what they copy between elements.
 * closeReports closes every report after each test, so reports from one test do not stay open for
 * the next.
 */
package com.fr.design.actions.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.cell.CellSelection;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.design.gui2.chart.AxisDialog;
import com.fr.design.gui2.chart.hotHyperlink.ReportletParameterDialog;
import com.fr.design.gui2.core.ChartDialog;
import com.fr.design.gui2.core.ExpandNumberDialog;
import com.fr.design.gui2.core.FormatImageFloatElementDialog;
import com.fr.design.gui2.core.FormatShapeFloatElementDialog;
import com.fr.design.gui2.core.FormulaDialog;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.parameter.ReportletParameter;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.shape.RectangleShapePainter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * the Insert menu: values of each kind put into cells through their editors, float elements
 * (a text box drawn on the grid, a chart, an image from a file), rows and hyperlinks.
 */
public class InsertActionsTest {

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    /**
     * Selects the single cell at (column, row) on the event thread, then flushes the queued events
     * so the next menu action acts on it.
     */
    private static void select(final ReportPane pane, final int column, final int row) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.setCellSelection(new CellSelection(column, row, 1, 1));
            }
        });
        DesignerTestFrame.flush();
    }

    @Test
    public void formulaAndChartInsertedIntoEmptyCellsThroughTheirEditors() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        select(pane, 1, 1);
        GridDriver.clickMenu("M_Insert-Cell ->", "M_Insert-Formula");
        final FormulaDialog formulaDialog = (FormulaDialog) DesignerTestFrame.waitForDialog(FormulaDialog.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) DesignerTestFrame.find(formulaDialog, JTextArea.class)).setText("SUM(1,2)");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(formulaDialog, "OK"));
        DesignerTestFrame.waitClosed(formulaDialog);
        // The formula is typed without '=', but the stored Formula content starts with it.
        assertEquals("=SUM(1,2)", ((Formula) GridDriver.value(pane, 1, 1)).getContent());

        select(pane, 2, 2);
        GridDriver.clickMenu("M_Insert-Cell ->", "M_Insert-Chart");
        // The chart editor confirmed as it opens is enough to leave a Chart value in C3.
        Dialog chartDialog = DesignerTestFrame.waitForDialog(ChartDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(chartDialog, "OK"));
        DesignerTestFrame.waitClosed(chartDialog);
        assertTrue(GridDriver.value(pane, 2, 2) instanceof Chart);
    }

    @Test
    public void serialNumberInsertedIntoAnEmptyCellKeepsItsExpansion() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        select(pane, 0, 3);
        GridDriver.clickMenu("M_Insert-Cell ->", "M_Insert-Serial_Number");
        final ExpandNumberDialog dialog = (ExpandNumberDialog) DesignerTestFrame.waitForDialog(ExpandNumberDialog.class);
        // top to bottom, as the user picks it in the dialog
        final CellElement shown = new CellElement(0, 3, new ExpandSerial());
        CellExpandAttr expand = new CellExpandAttr();
        expand.setDirection(0);
        shown.setCellExpandAttr(expand);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // populate loads the prepared element into the dialog, so OK writes its serial
                // value and direction back. The inserted A4 must still hold an ExpandSerial with
                // direction 0.
                dialog.populate(shown);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        CellElement inserted = pane.getReport().getCellElement(0, 3);
        assertTrue(inserted.getValue() instanceof ExpandSerial);
        assertEquals(0, inserted.getCellExpandAttr().getDirection());
    }

    @Test
    public void textBoxDrawnOnTheGridAndEditedInPlace() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        GridDriver.clickMenu("M_Insert-Float ->", "M_Insert-Text");
        // Dragging from (100,60) to (260,140) in grid pixels draws the text box. Its width is
        // therefore 260 - 100 = 160, checked within one pixel, and its first value is "Text".
        GridDriver.drag(pane.getGrid(), 100, 60, 260, 140);
        Report report = pane.getReport();
        assertEquals(1, report.getFloatElementCount());
        FloatElement text = report.getFloatElement(0);
        assertEquals("Text", text.getValue());
        assertEquals(160, text.getSize().getWidth(), 1);

        // Clicking inside the box at (150,100) selects it, F2 starts editing in place, and the
        // typed "!" ends up after the text, giving "Text!".
        GridDriver.click(pane.getGrid(), 150, 100, false);
        GridDriver.press(pane, KeyEvent.VK_F2);
        GridDriver.type(pane, "!");
        // a click elsewhere on the grid ends the editing
        GridDriver.click(pane.getGrid(), 400, 300, false);
        assertEquals("Text!", text.getValue());
    }

    @Test
    public void chartFloatElementReopensInTheChartEditor() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        GridDriver.clickMenu("M_Insert-Float ->", "M_Insert-Chart");
        Dialog dialog = DesignerTestFrame.waitForDialog(ChartDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
        Report report = pane.getReport();
        FloatElement chart = report.getFloatElement(0);
        assertTrue(chart.getValue() instanceof Chart);
        // After OK, the new chart float element must be the pane's selected one, compared by
        // identity, so F2 below acts on it.
        assertTrue(pane.getSelectedFloatElement() == chart);

        // F2 on the selected chart opens the chart editor registered for charts
        GridDriver.press(pane, KeyEvent.VK_F2);
        dialog = DesignerTestFrame.waitForDialog(ChartDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }

    @Test
    public void imageFloatElementReadFromAFile() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        File file = File.createTempFile("insert", ".png");
        file.deleteOnExit();
        // A 30 by 20 pixel PNG is written to a temporary file and picked in the file chooser; the
        // float element must take the image at that pixel size.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);

        GridDriver.clickMenu("M_Insert-Float ->", "M_Insert-Image");
        DesignerTestFrame.chooseFile(file);
        FloatElement image = pane.getReport().getFloatElement(0);
        assertTrue(image.getValue() instanceof Image);
        assertEquals(30, image.getSize().getWidth(), 0);
        assertEquals(20, image.getSize().getHeight(), 0);
    }

    @Test
    public void rowsInsertedAndHyperlinkSetOnTheSelection() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        // "a" sits at A2 (0,1) and a two-by-two block starting there is selected. Insert Rows then
        // moves "a" down two rows to A4 (0,3).
        pane.getReport().addCellElement(new CellElement(0, 1, "a"));
        final ReportPane thePane = pane;
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                thePane.setCellSelection(new CellSelection(0, 1, 2, 2));
            }
        });
        GridDriver.clickMenu("M_Insert-Rows");
        assertEquals("a", GridDriver.value(pane, 0, 3));

        GridDriver.clickMenu("M_Insert-Hyperlink...");
        final HyperlinkAction.HyperlinkDialog dialog =
                (HyperlinkAction.HyperlinkDialog) DesignerTestFrame.waitForDialog(HyperlinkAction.HyperlinkDialog.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // The hyperlink is loaded into the dialog through populate rather than typed into
                // its fields.
                dialog.populate(new WebHyperlink("http://localhost/x"));
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
        // every cell of the selection gets it, the empty ones made
        for (int row = 1; row <= 2; row++) {
            for (int column = 0; column <= 1; column++) {
                Map links = pane.getReport().getCellElement(column, row).getHyperlinkMap();
                // Each cell's hyperlink map is checked only through its first value.
                assertEquals("http://localhost/x", ((WebHyperlink) links.values().iterator().next()).getURL());
            }
        }
    }

    @Test
    public void chartAxisDialogWithAnEmptyIncrementStillSavesTheOtherValues() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        select(pane, 2, 2);
        GridDriver.clickMenu("M_Insert-Cell ->", "M_Insert-Chart");
        Dialog chartDialog = DesignerTestFrame.waitForDialog(ChartDialog.class);
        // The Y axis button opens the axis dialog for the chart editor's default chart, which the
        // cast at the end expects to use a bar chart style.
        DesignerTestFrame.click(DesignerTestFrame.button(chartDialog, "ChartF-Y_Axis."));
        final Dialog axisDialog = DesignerTestFrame.waitForDialog(AxisDialog.class);
        // the Label tab, then its Other tab: increment, start and end value, alert start and end
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                JTabbedPane tabs = (JTabbedPane) DesignerTestFrame.find(axisDialog, JTabbedPane.class);
                tabs.setSelectedIndex(tabs.indexOfTab("Label"));
            }
        });
        DesignerTestFrame.flush();
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // The second JTabbedPane found is the nested one shown under the Label tab, and it
                // holds the Other tab.
                JTabbedPane tabs = (JTabbedPane) DesignerTestFrame.findAll(axisDialog, JTabbedPane.class).get(1);
                tabs.setSelectedIndex(tabs.indexOfTab("Other"));
            }
        });
        DesignerTestFrame.flush();
        final List fields = DesignerTestFrame.findAll(axisDialog, JTextField.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JTextField) fields.get(0)).setText("");
                ((JTextField) fields.get(1)).setText("7");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(axisDialog, "OK"));
        DesignerTestFrame.waitClosed(axisDialog);
        DesignerTestFrame.click(DesignerTestFrame.button(chartDialog, "OK"));
        DesignerTestFrame.waitClosed(chartDialog);

        Chart chart = (Chart) GridDriver.value(pane, 2, 2);
        assertEquals(7, ((BarChartStyle) chart.getChartDescriptor().getChartStyle()).getYAxis().getMinValue(), 0);
    }

    @Test
    public void stockChartKeepsAnAxisEditedInTheChartEditor() throws Exception {
        DesignerTestFrame.frame();
        ReportPane pane = GridDriver.newWorkBook();
        select(pane, 2, 2);
        GridDriver.clickMenu("M_Insert-Cell ->", "M_Insert-Chart");
        final ChartDialog chartDialog = (ChartDialog) DesignerTestFrame.waitForDialog(ChartDialog.class);
        final ChartPainter stock = new ChartPainter();
        stock.getChartDescriptor().setChartStyle(new StockChartStyle());
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // A ChartPainter with a stock chart style is loaded into the open editor, so the
                // Y2 axis button acts on a stock chart.
                chartDialog.populate(stock);
            }
        });
        DesignerTestFrame.flush();
        DesignerTestFrame.click(DesignerTestFrame.button(chartDialog, "ChartF-Y2_Axis."));
        Dialog axisDialog = DesignerTestFrame.waitForDialog(AxisDialog.class);
        // None in the axis dialog must survive both OKs as tick mark type 0 on the stock chart's
        // Y2 axis.
        DesignerTestFrame.click(DesignerTestFrame.button(axisDialog, "None"));
        DesignerTestFrame.flush();
        DesignerTestFrame.click(DesignerTestFrame.button(axisDialog, "OK"));
        DesignerTestFrame.waitClosed(axisDialog);
        DesignerTestFrame.click(DesignerTestFrame.button(chartDialog, "OK"));
        DesignerTestFrame.waitClosed(chartDialog);

        Chart chart = (Chart) GridDriver.value(pane, 2, 2);
        // no tick marks
        assertEquals(0, ((StockChartStyle) chart.getChartDescriptor().getChartStyle()).getY2Axis().getTickMarkType());
    }

    @Test
    public void chartLinkParameterKeepsItsValueAndTakesATypedOne() throws Exception {
        final DesignerFrame frame = DesignerTestFrame.frame();
        final ReportletParameter old = new ReportletParameter();
        old.setName("a");
        old.setValue("old");
        // One- and two-element arrays carry the dialog and the values out of the Runnable, which
        // can only reach final locals.
        final ReportletParameterDialog[] dialog = new ReportletParameterDialog[1];
        final Object[] value = new Object[2];
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // the parameter dialog of a chart's hyperlinks, here without the current-value type
                dialog[0] = ReportletParameterDialog.showWindow(frame, false);
                // a new parameter takes the choice shown selected
                value[1] = dialog[0].update().getValue();
                dialog[0].populate(old);
                // After populate with the old parameter, update returns its value "old" in place
                // of the default choice.
                value[0] = dialog[0].update().getValue();
            }
        });
        assertEquals("the-First-List", value[1]);
        assertEquals("old", value[0]);
        // setVisible is posted with invokeLater, so the test thread doesn't run the call itself
        // and can go on to drive the dialog while it shows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog[0].setVisible(true);
            }
        });
        DesignerTestFrame.waitForDialog(ReportletParameterDialog.class);
        // the ordinary type, a list value, then the ordinary type again, whose editor the user types into
        List radios = DesignerTestFrame.findAll(dialog[0], JRadioButton.class);
        DesignerTestFrame.click((JRadioButton) radios.get(2));
        DesignerTestFrame.click((JRadioButton) radios.get(0));
        DesignerTestFrame.click((JRadioButton) radios.get(2));
        DesignerTestFrame.flush();
        // After switching to a list value and back, the second text field must be editable again.
        // The typed value must then be what update returns once OK has closed the dialog.
        final JTextField field = (JTextField) DesignerTestFrame.findAll(dialog[0], JTextField.class).get(1);
        assertTrue(field.isEditable());
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                field.setText("typed");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog[0], "OK"));
        DesignerTestFrame.waitClosed(dialog[0]);
        assertEquals("typed", dialog[0].update().getValue());
    }

    @Test
    public void shapeAndImageDialogsCarryTheBorderAndBackgroundThrough() throws Exception {
        final Frame frame = DesignerTestFrame.frame();
        final Style[] styles = new Style[2];
        final FloatElement shape = new FloatElement(0, 0, new RectangleShapePainter());
        // The shape starts with a red background and border value 2 in blue on each of its four
        // sides.
        shape.setStyle(Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.red))
                .deriveBorder(2, Color.blue, 2, Color.blue, 2, Color.blue, 2, Color.blue));
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // shown from one element, then written to a new one, as OK does
                FormatShapeFloatElementDialog shapeDialog = FormatShapeFloatElementDialog.showWindow(frame);
                shapeDialog.populate(shape, (RectangleShapePainter) shape.getValue());
                // update writes into a fresh FloatElement, so the style read back holds only what
                // the dialog carried, not the original shape's style.
                FloatElement edited = new FloatElement(0, 0, shape.getValue());
                shapeDialog.update(edited, (RectangleShapePainter) shape.getValue());
                styles[0] = edited.getStyle();
                shapeDialog.dispose();
                FormatImageFloatElementDialog imageDialog = FormatImageFloatElementDialog.showWindow(frame);
                // The image dialog is filled from the same shape with no image, then written to
                // another fresh element.
                imageDialog.populate(shape, null);
                edited = new FloatElement(0, 0, null);
                imageDialog.update(edited);
                styles[1] = edited.getStyle();
                imageDialog.dispose();
            }
        });
        assertEquals(Color.red, ((ColorBackground) styles[0].getBackground()).getColor());
        // Both dialogs must carry the border through; only the shape dialog's result is checked
        // for the red background.
        for (int i = 0; i < styles.length; i++) {
            assertEquals(2, styles[i].getBorderRight());
            assertEquals(Color.blue, styles[i].getBorderLeftColor());
        }
    }
}
