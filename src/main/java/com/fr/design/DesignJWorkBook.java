/*
 * Workbook component for the designer that extends JWorkBook with editing behaviour. Its
 * constructors register a dedicated cell editor for each of six value classes on the grid. Its
 * three factory methods build context menus for the cell area, a row header and a column header.
 * The value classes are resolved by name once and cached in static fields shared by every
 * instance, while editors are created fresh for each workbook and actions fresh for each menu.
 * Each menu method returns a new JPopupMenu built from newly constructed actions, so no menu
 * shares items with another.
 */
package com.fr.design;

import com.fr.cell.JWorkBook;
import com.fr.design.actions.core.DeprecatedActionManager;
import com.fr.design.actions.edit.CopyAction;
import com.fr.design.actions.edit.CutAction;
import com.fr.design.actions.edit.DeleteAction;
import com.fr.design.actions.edit.InsertAction;
import com.fr.design.actions.edit.PasteAction;
import com.fr.design.actions.format.BarcodeAction;
import com.fr.design.actions.format.BorderAction;
import com.fr.design.actions.format.CellAttributeAction;
import com.fr.design.actions.format.CellWriteAttrAction;
import com.fr.design.actions.format.EditCellAction;
import com.fr.design.actions.format.FatherCellSetupAction;
import com.fr.design.actions.format.HighlightAction;
import com.fr.design.actions.format.MapAction;
import com.fr.design.actions.format.StyleAction;
import com.fr.design.actions.insert.HyperlinkAction;
import com.fr.design.actions.other.ColumnWidthAction;
import com.fr.design.actions.other.DeleteColumnAction;
import com.fr.design.actions.other.DeleteRowAction;
import com.fr.design.actions.other.InsertColumnAction;
import com.fr.design.actions.other.InsertRowAction;
import com.fr.design.actions.other.RowHeightAction;
import com.fr.design.gui2.editor.BiasTextPainterCellEditor;
import com.fr.design.gui2.editor.ChartCellEditor;
import com.fr.design.gui2.editor.DSColumnCellEditor;
import com.fr.design.gui2.editor.ExpandNumberCellEditor;
import com.fr.design.gui2.editor.FormulaCellEditor;
import com.fr.design.gui2.editor.ImageCellEditor;
import com.fr.report.WorkBook;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class DesignJWorkBook extends JWorkBook {

    /**
     * Class objects cached across all instances. Each starts null and is filled by loadClass the
     * first time a constructor needs it; later constructors reuse the cached value.
     */
    static Class dsColumnClass;
    static Class expandSerialClass;
    static Class formulaClass;
    static Class chartClass;
    static Class biasTextPainterClass;
    static Class imageClass;

    /**
     * Starts from an empty WorkBook and delegates to the main constructor, so the same editors are
     * registered.
     */
    public DesignJWorkBook() {
        this(new WorkBook());
    }

    public DesignJWorkBook(WorkBook wb) {
        super(wb);

        // Each line resolves a class only while its cache field is still null, assigning the
        // result inside the conditional. It then maps that class to a new editor instance on this
        // workbook's grid. A class that cannot be found surfaces as NoClassDefFoundError from
        // loadClass and aborts construction.
        getGrid().setDefaultCellEditor(dsColumnClass != null ? dsColumnClass : (dsColumnClass = loadClass("com.fr.report.painter.core.DSColumn")), new DSColumnCellEditor());
        getGrid().setDefaultCellEditor(expandSerialClass != null ? expandSerialClass : (expandSerialClass = loadClass("com.fr.report.painter.core.ExpandSerial")), new ExpandNumberCellEditor());
        getGrid().setDefaultCellEditor(formulaClass != null ? formulaClass : (formulaClass= loadClass("com.fr.report.cellElement.Formula")), new FormulaCellEditor());
        getGrid().setDefaultCellEditor(chartClass != null ? chartClass : (chartClass= loadClass("com.fr.chart.Chart")), new ChartCellEditor());
        getGrid().setDefaultCellEditor(biasTextPainterClass != null ? biasTextPainterClass : (biasTextPainterClass= loadClass("com.fr.report.painter.BiasTextPainter")), new BiasTextPainterCellEditor());
        // The platform image type gets its editor through the same cached lookup as the report
        // classes above.
        getGrid().setDefaultCellEditor(imageClass != null ? imageClass : (imageClass= loadClass("java.awt.Image")), new ImageCellEditor());
    }

    /**
     * Chooses between two layouts depending on whether a floating element is selected. A floating
     * element gets edit, style, clipboard, delete and ordering entries. The cell area gets the
     * cell menu, formatting and attribute actions, clipboard, insert, delete and a clear menu
     * bound to this workbook.
     */
    public JPopupMenu createPopupMenu(MouseEvent evt) {
        JPopupMenu newPopupMenu = new JPopupMenu();
        if (getSelectedFloatElement() != null) {
            newPopupMenu.add(new EditCellAction().getMenuItem());
            newPopupMenu.add(new StyleAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new CutAction().getMenuItem());
            newPopupMenu.add(new CopyAction().getMenuItem());
            newPopupMenu.add(new PasteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new DeleteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(DeprecatedActionManager.getOrderMenu());
        } else {
            newPopupMenu.add(DeprecatedActionManager.getCellMenu());
            newPopupMenu.add(new EditCellAction().getMenuItem());
            newPopupMenu.add(new StyleAction().getMenuItem());
            newPopupMenu.add(new BorderAction().getMenuItem());
            newPopupMenu.add(new FatherCellSetupAction().getMenuItem());
            newPopupMenu.add(new CellWriteAttrAction().getMenuItem());
            newPopupMenu.add(new CellAttributeAction().getMenuItem());
            newPopupMenu.add(new HighlightAction().getMenuItem());
            newPopupMenu.add(new MapAction().getMenuItem());
            newPopupMenu.add(new BarcodeAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new CutAction().getMenuItem());
            newPopupMenu.add(new CopyAction().getMenuItem());
            newPopupMenu.add(new PasteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new InsertAction().getMenuItem());
            newPopupMenu.add(new DeleteAction().getMenuItem());
            newPopupMenu.add(DeprecatedActionManager.getClearMenu(this));
        }
        // Shared by both branches, so the hyperlink entry appears for floating elements as well as
        // cells and is always the last item.
        newPopupMenu.addSeparator();
        newPopupMenu.add(new HyperlinkAction().getMenuItem());
        return newPopupMenu;
    }
    
    /**
     * Each action receives the header row index and a location one pixel right of and below the
     * click; for example, a click at (30, 12) gives (31, 13). The actions are configured before
     * their menu items are added.
     */
    public JPopupMenu createRowPopupMenu(MouseEvent evt, int row) {
        JPopupMenu newPopupMenu = new JPopupMenu();

        InsertRowAction insertRowAction = new InsertRowAction();
        insertRowAction.setIndex(row);
        insertRowAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        DeleteRowAction deleteRowAction = new DeleteRowAction();
        deleteRowAction.setIndex(row);
        deleteRowAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        RowHeightAction rowHeightAction = new RowHeightAction();
        rowHeightAction.setIndex(row);
        rowHeightAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        // Insert and delete come first, then a separator, then the row-height entry.
        newPopupMenu.add(insertRowAction.getMenuItem());
        newPopupMenu.add(deleteRowAction.getMenuItem());
        newPopupMenu.addSeparator();
        newPopupMenu.add(rowHeightAction.getMenuItem());

        return newPopupMenu;
    }

    /**
     * Mirrors the row menu for columns: the column index and the click point offset by one pixel
     * go to the insert, delete and width actions. For example, a click at (7, 3) is stored as (8,
     * 4).
     */
    public JPopupMenu createColumnPopupMenu(MouseEvent evt, int column) {
        JPopupMenu newPopupMenu = new JPopupMenu();

        InsertColumnAction insertColumnAction = new InsertColumnAction();
        insertColumnAction.setIndex(column);
        insertColumnAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        DeleteColumnAction deleteColumnAction = new DeleteColumnAction();
        deleteColumnAction.setIndex(column);
        deleteColumnAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        ColumnWidthAction columnWidthAction = new ColumnWidthAction();
        columnWidthAction.setIndex(column);
        columnWidthAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        newPopupMenu.add(insertColumnAction.getMenuItem());
        newPopupMenu.add(deleteColumnAction.getMenuItem());
        newPopupMenu.addSeparator();
        newPopupMenu.add(columnWidthAction.getMenuItem());

        return newPopupMenu;
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
     * the message, so the constructor can call it inline without a throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
