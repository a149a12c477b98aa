/*
 * Tests that the docked Properties pane writes its combo-box edits into the selected cell of the
 * report model. `select` sets the grid selection and flushes so the pane refills for that cell.
 * `choose` finds the property's row in the pane's table and picks an index in its combo box. Each
 * edit is read back from the report, not from the pane, so the test proves the model changed. The
 * `@After` method closes all reports.
 */
package com.fr.design.core.properties;

import static org.junit.Assert.assertEquals;

import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.DesignerTestFrame;
import com.fr.report.CellElement;
import com.fr.report.WorkSheet;
import com.fr.report.painter.core.DSColumn;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Test;

/**
 * the docked Properties pane edits the style, the expansion and the data settings of the
 * selected cell.
 */
public class PropertiesPaneTest {

    /**
     * Closes the report created by the test so the next test starts without it.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    /** Selects the cell; the pane then shows its properties. */
    private static void select(final ReportPane pane, final int column, final int row) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                pane.setCellSelection(new CellSelection(column, row, 1, 1));
            }
        });
        // Flushing lets the pane finish refilling before `choose` looks for rows, because the rows
        // depend on the selected cell.
        DesignerTestFrame.flush();
    }

    /** Picks the item of the property's combo box, as it is edited in the table. */
    private static void choose(final String property, final int item) throws Exception {
        // The pane and its table are searched again on every call, because refilling may replace
        // the editor components.
        final PropertiesPane properties = (PropertiesPane) DesignerTestFrame.find(
                DesignerTestFrame.frame().getContentPane(), PropertiesPane.class);
        final JTable table = (JTable) DesignerTestFrame.find(properties, JTable.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Column 0 of each row holds a `TableAttribute`, and the property is matched
                    // by its name.
                    if (property.equals(((TableAttribute) table.getValueAt(row, 0)).getName())) {
                        table.editCellAt(row, 1);
                        Component editor = table.getEditorComponent();
                        // The editor is either the combo box itself or a container holding one, so
                        // both cases are handled.
                        JComboBox combo = editor instanceof JComboBox ? (JComboBox) editor
                                : (JComboBox) DesignerTestFrame.find((java.awt.Container) editor, JComboBox.class);
                        combo.setSelectedIndex(item);
                        return;
                    }
                }
                // Reached only when no row's name matched the property.
                throw new AssertionError("no property " + property);
            }
        });
        DesignerTestFrame.flush();
    }

    @Test
    public void editsTheStyleExpansionAndDataOfTheSelectedCell() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // Cell (0,0) holds a plain number and cell (1,0) a data column, so the data setting can be
        // tested on a cell that has one.
        sheet.addCellElement(new CellElement(0, 0, new Double(12.5)));
        DSColumn column = new DSColumn();
        column.setDSName("sales");
        column.setColumnName("region");
        sheet.addCellElement(new CellElement(1, 0, column));
        DesignerTestFrame.frame().createReport(sheet, "properties");
        ReportPane pane = DesignerTestFrame.reportFrame().getReportPane();

        select(pane, 0, 0);
        // Index 2 of the horizontal alignment list gives `SwingConstants.RIGHT`, as the assertion
        // below checks.
        choose("StyleAlignment-Horizontal", 2);
        choose("ExpandD-Expand_Direction", 1);
        // Read from the pane's report model, so the check proves the edit reached the cell itself.
        CellElement number = pane.getReport().getCellElement(0, 0);
        assertEquals(SwingConstants.RIGHT, number.getStyle().getHorizontalAlignment());
        assertEquals(1, number.getCellExpandAttr().getDirection());

        // the data settings of a data column: select instead of group
        select(pane, 1, 0);
        // Index 1 of the data setting gives a column type of 2.
        choose("BindColumn-Setting_Data", 1);
        DSColumn edited = (DSColumn) pane.getReport().getCellElement(1, 0).getValue();
        assertEquals(2, edited.getType());
        // the other cell kept its style
        assertEquals(SwingConstants.RIGHT, pane.getReport().getCellElement(0, 0).getStyle().getHorizontalAlignment());
    }
}
