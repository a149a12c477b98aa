/*
 * Drives the designer's Format menu and style toolbar through its real Swing components and checks
 * what each action leaves in the report model. Each test builds a fresh workbook with one numeric
 * cell and a chosen selection through workBookWithSelection. It then opens a dialog by its menu
 * text with openDialog, changes a control on the event thread with clickInside or populate,
 * confirms with ok, and reads the cell elements back from the pane's report. Dialogs are found by
 * class and buttons and tools by their text or tooltip, so renamed labels break the lookups.
 */
package com.fr.design.actions.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.cell.CellSelection;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.data.impl.CustomMap;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.design.dialog.CellAttributesDialog;
import com.fr.design.dialog.CellWriteAttrDialog;
import com.fr.design.dialog.HiddenNoteDialog;
import com.fr.design.dialog.HighlightDialog;
import com.fr.design.dialog.MapSelectDialog;
import com.fr.design.gui2.core.BarCodeDialog;
import com.fr.design.gui2.core.FatherSettupDialog;
import com.fr.dialog.StyleDialog;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.highlight.ValueHighlightAction;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.write.StringNote;

import java.awt.Color;
import java.awt.Dialog;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Test;

/**
 * the Format menu and the style toolbar: the style dialog and toolbar, borders, cell
 * attributes, write editors, hidden notes, barcodes, highlights, data maps, father cells, rows of
 * group report bands and added rows and columns.
 */
public class FormatActionsTest {

    /**
     * Closing every report after each test means the next test's newWorkBook starts with no
     * leftover panes, whose selection could otherwise answer the menu clicks.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    /**
     * Makes sure the shared designer frame exists, opens a new workbook, puts 1.5 at (column, row)
     * and selects a block of columnSpan by rowSpan cells starting there. Only the top-left cell of
     * the block holds an element, so the rest start empty. For example, (0, 0, 2, 1) selects A1
     * and B1 with only A1 filled.
     */
    private static ReportPane workBookWithSelection(int column, int row, int columnSpan, int rowSpan) throws Exception {
        DesignerTestFrame.frame();
        final ReportPane pane = GridDriver.newWorkBook();
        pane.getReport().addCellElement(new CellElement(column, row, new Double(1.5)));
        final CellSelection selection = new CellSelection(column, row, columnSpan, rowSpan);
        // The selection is set on the event dispatch thread as Swing requires. flush then lets the
        // queued events run, so the menu actions that follow see the new selection.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.setCellSelection(selection);
            }
        });
        DesignerTestFrame.flush();
        return pane;
    }

    /** Opens the dialog from the menu item, lets the test fill it, and presses its OK. */
    private static Dialog openDialog(String menuText, Class dialogClass) throws Exception {
        // Returns the dialog of that class that waitForDialog finds. It does not press OK; that is
        // left to ok, so the caller can change controls in between.
        GridDriver.clickMenu(menuText);
        return DesignerTestFrame.waitForDialog(dialogClass);
    }

    /**
     * Presses the button labelled OK and blocks until the dialog has closed, so the assertions
     * that follow read the model after the dialog wrote into it.
     */
    private static void ok(Dialog dialog) throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }

    /**
     * Clicks a button inside an open dialog on the event thread with doClick(0), which gives no
     * visible press delay. Unlike ok, it waits for nothing after onEdt returns.
     */
    private static void clickInside(Dialog dialog, String text) throws Exception {
        final AbstractButton button = DesignerTestFrame.button(dialog, text);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
    }

    @Test
    public void styleDialogFormatsEveryCellOfTheSelection() throws Exception {
        ReportPane pane = workBookWithSelection(0, 0, 2, 1);
        Dialog dialog = openDialog("M_Format-Style", StyleDialog.class);
        clickInside(dialog, "FormatD-Number");
        ok(dialog);
        Report report = pane.getReport();
        // Only A1 held a value, yet both A1 and B1 end with a NumberFormat, so the style dialog
        // also creates the empty B1 element. A1 keeps its value 1.5.
        assertTrue(report.getCellElement(0, 0).getStyle().getFormat() instanceof NumberFormat);
        assertEquals(new Double(1.5), report.getCellElement(0, 0).getValue());
        assertTrue(report.getCellElement(1, 0).getStyle().getFormat() instanceof NumberFormat);
    }

    @Test
    public void styleToolbarSetsFontAlignmentAndColours() throws Exception {
        ReportPane pane = workBookWithSelection(0, 0, 1, 1);
        // The tools are looked up anywhere below the frame's content pane by tooltip text, so the
        // checks don't depend on the toolbar layout.
        JComponent toolbars = (JComponent) DesignerTestFrame.frame().getContentPane();
        DesignerTestFrame.click(toolButton(toolbars, "FRFont-Bold"));
        DesignerTestFrame.click(toolButton(toolbars, "StyleAlignment-Right"));
        final JComboBox size = (JComboBox) toolTipped(toolbars, JComboBox.class, "FRFont-Size");
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Index 2 of the font size box is picked without knowing its value. After flush
                // the selected item is read back and parsed as an integer to compare with the
                // cell's font size.
                size.setSelectedIndex(2);
            }
        });
        DesignerTestFrame.flush();
        Object sizeItem = size.getSelectedItem();

        DesignerTestFrame.click(toolButton(toolbars, "Style-Background"));
        // The background tool opens a dialog holding a JColorChooser. The colour is set on the
        // chooser directly, and OK applies it to A1.
        final Dialog chooser = DesignerTestFrame.waitForDialogWith(JColorChooser.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JColorChooser) DesignerTestFrame.find(chooser, JColorChooser.class)).setColor(Color.yellow);
            }
        });
        ok(chooser);

        Style style = pane.getReport().getCellElement(0, 0).getStyle();
        assertTrue(style.getFRFont().isBold());
        assertEquals(SwingConstants.RIGHT, style.getHorizontalAlignment());
        assertEquals(Integer.parseInt(sizeItem.toString()), style.getFRFont().getSize());
        assertEquals(Color.yellow, ((ColorBackground) style.getBackground()).getColor());
    }

    private static AbstractButton toolButton(JComponent container, String toolTip) {
        return (AbstractButton) toolTipped(container, AbstractButton.class, toolTip);
    }

    /**
     * Searches every component of the given type below the container and returns the first whose
     * tooltip equals the text exactly. When none matches, it fails with an AssertionError naming
     * the tooltip instead of returning null.
     */
    private static JComponent toolTipped(JComponent container, Class type, String toolTip) {
        List list = DesignerTestFrame.findAll(container, type);
        for (int i = 0; i < list.size(); i++) {
            if (toolTip.equals(((JComponent) list.get(i)).getToolTipText())) {
                return (JComponent) list.get(i);
            }
        }
        throw new AssertionError("no tool " + toolTip);
    }

    @Test
    public void cellDialogsLandInTheEditCell() throws Exception {
        ReportPane pane = workBookWithSelection(1, 1, 1, 1);
        // The element at B2 is fetched once, and every later assertion reads this same object.
        // Each dialog must therefore change the existing element in place rather than replace it.
        CellElement cell = pane.getReport().getCellElement(1, 1);

        // The border dialog is confirmed without changes, so the border it opens with must set a
        // non-zero top and left border.
        ok(openDialog("M_Format-Border...", BorderAction.BorderDialog.class));
        assertTrue(cell.getStyle().getBorderTop() != 0);
        assertTrue(cell.getStyle().getBorderLeft() != 0);

        Dialog attributes = openDialog("M_Format-Cell_Attributes...", CellAttributesDialog.class);
        clickInside(attributes, "CellWrite-Hide_Cell");
        ok(attributes);
        assertFalse(cell.getCellGUIAttr().isVisible());

        Dialog write = openDialog("M_Format-Cell_Write_Attributes...", CellWriteAttrDialog.class);
        clickInside(write, "Cell-Enable_User_Define_Editor");
        // The user-defined editor has to be switched on before the Number editor can be chosen; OK
        // then stores a NumberCellEditorDef.
        clickInside(write, "Number");
        ok(write);
        assertTrue(cell.getCellGUIAttr().getCellEditorDef() instanceof NumberCellEditorDef);

        final Dialog note = openDialog("Cell-Hidden_Cell_Note", HiddenNoteDialog.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) DesignerTestFrame.find(note, JTextArea.class)).setText("checked");
            }
        });
        ok(note);
        assertEquals("checked", ((StringNote) cell.getNote()).getText());

        // The barcode dialog is confirmed as it opens, and that alone must give the cell a barcode
        // attribute.
        ok(openDialog("M_Format-Barcode...", BarCodeDialog.class));
        assertNotNull(cell.getBarcodeAttr());
    }

    @Test
    public void highlightAndDataMapSetOnTheCellsOfTheSelection() throws Exception {
        // A one-by-two selection in which only A1 has an element; A2 starts as null.
        ReportPane pane = workBookWithSelection(0, 0, 1, 2);
        final HighlightDialog highlights = (HighlightDialog) openDialog("M_Format-Cell_Highlight", HighlightDialog.class);
        final Report report = pane.getReport();
        final HighlightGroup group = new HighlightGroup();
        DefaultHighlight highlight = new DefaultHighlight();
        highlight.addHighlightAction(new ValueHighlightAction("big"));
        group.addHighlight(highlight);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // The highlight group is handed to the dialog through populate on the event thread
                // instead of being clicked together. A1 ends with exactly one highlight, while the
                // empty A2 stays null, unlike the style dialog, which fills empty cells.
                highlights.populate(report, group);
            }
        });
        ok(highlights);
        assertEquals(1, report.getCellElement(0, 0).getHighlightGroup().size());
        // the empty cells of the selection are left empty
        assertNull(report.getCellElement(0, 1));

        final MapSelectDialog maps = (MapSelectDialog) openDialog("M_Format-Data_Map", MapSelectDialog.class);
        final CustomMap map = new CustomMap();
        map.put("a", "Anna");
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // The data map is also loaded through populate. After OK, A1's map must return the
                // value stored under key "a".
                maps.populate(map);
            }
        });
        ok(maps);
        assertEquals("Anna", report.getCellElement(0, 0).getMap().get("a"));
    }

    @Test
    public void fatherCellSetupOfADataColumn() throws Exception {
        ReportPane pane = workBookWithSelection(0, 0, 1, 1);
        DSColumn column = new DSColumn();
        column.setDSName("sales");
        column.setColumnName("Name");
        CellElement cell = pane.getReport().getCellElement(0, 0);
        // A1's value 1.5 is replaced by a binding to the Name column of the sales dataset before
        // the father cell dialog opens.
        cell.setValue(column);

        Dialog dialog = openDialog("M_Format-Father_Cell_Setup...", FatherSettupDialog.class);
        // Clicking the up-parent option turns the default up parent off, while the left parent
        // stays at its default, as the two assertions check.
        clickInside(dialog, "BindColumn-Have_Up_Parent_Cell");
        ok(dialog);
        assertFalse(cell.getCellExpandAttr().isUpParentDefault());
        assertTrue(cell.getCellExpandAttr().isLeftParentDefault());
    }

    @Test
    public void groupReportRowsAddedToTheirBands() throws Exception {
        final DesignerFrame frame = DesignerTestFrame.frame();
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // A GroupReport is opened instead of a workbook, then read back from the current
                // report frame's pane.
                frame.newReport(new GroupReport());
            }
        });
        GroupReport report = (GroupReport) DesignerTestFrame.reportFrame().getReportPane().getReport();
        // Add Row at is a submenu. One Title row and two Detail rows give a header count of 1, a
        // detail count of 2 and a total of 3.
        GridDriver.clickMenu("M_Format-Add_Row_at->", "GroupReport-Title");
        GridDriver.clickMenu("M_Format-Add_Row_at->", "GroupReport-Detail");
        GridDriver.clickMenu("M_Format-Add_Row_at->", "GroupReport-Detail");
        assertEquals(1, report.getReportHeaderRowCount());
        assertEquals(2, report.getDetailRowCount());
        assertEquals(3, report.getRowCount());
    }

    @Test
    public void rowsAndColumnsAddedBeforeAndAfterTheSelection() throws Exception {
        ReportPane pane = workBookWithSelection(1, 1, 1, 1);
        Report report = pane.getReport();
        // The expected positions follow from inserting relative to the selection at B2 (1,1) while
        // the 1.5 element shifts. A row before row 1 moves it to row 2, and a row after row 1
        // moves it to row 3. The two column insertions then move it from column 1 to 2 and then to
        // 3.
        GridDriver.clickMenu("M_Format-Add_Row_Before");
        assertNotNull(report.getCellElement(1, 2));
        GridDriver.clickMenu("M_Format-Add_Row_After");
        assertNotNull(report.getCellElement(1, 3));
        GridDriver.clickMenu("M_Format-Add_Column_Before");
        assertNotNull(report.getCellElement(2, 3));
        GridDriver.clickMenu("M_Format-Add_Column_After");
        assertNotNull(report.getCellElement(3, 3));
    }
}
