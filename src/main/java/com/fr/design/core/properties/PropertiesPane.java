/*
 * Builds a two-column property table from a tree of TableAttribute groups and keeps it in step
 * with the report pane's selection. initAttributes creates the three groups and their attributes
 * once, and hands this pane to the listener of each editable attribute. refreshRows then flattens
 * the tree into rowList, skipping the children of anything in collapsedSet. The table model, both
 * renderers and the editor all look up their rows in rowList. populate loads the selected
 * element's style, expand settings and data column into the attributes' editors, and
 * backToInitialState clears and disables them. Each attribute's editor component serves both to
 * draw and to edit its value cell.
 */
package com.fr.design.core.properties;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.properties.event.AlignmentHorizaltalPropListener;
import com.fr.design.core.properties.event.AlignmentVerticalPropListener;
import com.fr.design.core.properties.event.BackgroundPropListener;
import com.fr.design.core.properties.event.CellExpandDirectionPropListener;
import com.fr.design.core.properties.event.CellExpandLeftParentPropListener;
import com.fr.design.core.properties.event.CellExpandUpParentPropListener;
import com.fr.design.core.properties.event.FRFontPropListener;
import com.fr.design.core.properties.event.FormatPropListener;
import com.fr.design.core.properties.event.LinearDSColumnListener;
import com.fr.design.core.properties.event.TextStyleListener;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.painter.core.DSColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The docked Properties pane: a property sheet of the selected cell or float element of the
 * report pane. Its rows are grouped under Style, Expand and Data; a group, or a property with
 * parts such as the font, opens and closes with a click on its name. Each property is edited in
 * place, and its listener writes the change into the report.
 */
public class PropertiesPane extends JPanel {
    /**
     * Set by populate and cleared to null by backToInitialState; getReportPane hands it to the
     * property listeners, which each receive this pane.
     */
    private ReportPane reportPane;

    private JTable table;
    private PropertiesTableModel tableModel;
    /**
     * The three top-level groups in display order. Membership in this list is also what isCategory
     * tests, so only objects added here are drawn and treated as group rows.
     */
    private List categoryList = new ArrayList();
    /**
     * Attributes whose children are hidden. It starts with the font attribute only, and
     * toggleCollapsed adds or removes entries.
     */
    private Set collapsedSet = new HashSet();
    /**
     * The visible rows, rebuilt by refreshRows after every open or close. A table row index is an
     * index into this list.
     */
    private List rowList = new ArrayList();

    /**
     * Each attribute field keeps a handle on one node of the tree, so populate can load its editor
     * directly instead of searching the tree.
     */
    private TableAttribute styleCategory;
    private TableAttribute formatAttribute;
    private FontTableAttribute fontAttribute;
    private TableAttribute horizontalAlignmentAttribute;
    private TableAttribute verticalAlignmentAttribute;
    private TableAttribute textStyleAttribute;
    private TableAttribute backgroundAttribute;

    private TableAttribute expandCategory;
    private TableAttribute directionAttribute;
    private TableAttribute leftParentAttribute;
    private TableAttribute upParentAttribute;

    private TableAttribute dataCategory;
    private TableAttribute dataColumnAttribute;
    private TableAttribute settingDataAttribute;

    public PropertiesPane() {
        setLayout(LayoutFactory.createBorderLayout());

        tableModel = new PropertiesTableModel();
        table = new JTable(tableModel);
        table.setRowHeight(20);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // Typing on a selected value cell moves focus into the editor component rather than
        // leaving it on the table.
        table.setSurrendersFocusOnKeystroke(true);
        table.getColumnModel().getColumn(0).setCellRenderer(new NameCellRenderer());
        table.getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());
        // Only the value column gets an editor; clicks on the name column are handled by the mouse
        // listener below.
        table.getColumnModel().getColumn(1).setCellEditor(new ValueCellEditor());
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                // A click anywhere on a name cell opens or closes that row. toggleCollapsed
                // ignores rows without children, so clicking a leaf name does nothing.
                if (row >= 0 && column == 0) {
                    toggleCollapsed(getRowAttribute(row));
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);

        // Order matters: initAttributes needs the table already built because the font attribute
        // is given it, and refreshRows needs the groups that initAttributes fills in. Without
        // refreshRows the model would report zero rows. backToInitialState then leaves every group
        // disabled until populate is called.
        initAttributes();
        refreshRows();
        backToInitialState();
    }

    private void initAttributes() {
        styleCategory = new TableAttribute(Inter.getLocText("Style"), TableAttribute.LABEL);
        categoryList.add(styleCategory);

        formatAttribute = new TableAttribute(Inter.getLocText("Format"), TableAttribute.FORMAT);
        formatAttribute.addPropertyChangeListener(new FormatPropListener(this));
        styleCategory.addSubTableAttribute(formatAttribute);

        fontAttribute = new FontTableAttribute(Inter.getLocText("FRFont"), table, this);
        fontAttribute.addPropertyChangeListener(new FRFontPropListener(this));
        styleCategory.addSubTableAttribute(fontAttribute);
        // The font starts closed, so only its own row appears until its name is clicked.
        collapsedSet.add(fontAttribute);

        horizontalAlignmentAttribute = new TableAttribute(Inter.getLocText("StyleAlignment-Horizontal"), TableAttribute.COMBOBOX_NUMBER);
        // Each Tag pairs the Integer held by the editor with the localized name shown; here the
        // values are the SwingConstants alignment codes.
        horizontalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.LEFT), Inter.getLocText("StyleAlignment-Left")));
        horizontalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.CENTER), Inter.getLocText("StyleAlignment-Center")));
        horizontalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.RIGHT), Inter.getLocText("StyleAlignment-Right")));
        horizontalAlignmentAttribute.addPropertyChangeListener(new AlignmentHorizaltalPropListener(this));
        styleCategory.addSubTableAttribute(horizontalAlignmentAttribute);

        verticalAlignmentAttribute = new TableAttribute(Inter.getLocText("StyleAlignment-Vertical"), TableAttribute.COMBOBOX_NUMBER);
        verticalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.TOP), Inter.getLocText("StyleAlignment-Top")));
        verticalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.CENTER), Inter.getLocText("StyleAlignment-Center")));
        verticalAlignmentAttribute.getTagList().add(new Tag(new Integer(SwingConstants.BOTTOM), Inter.getLocText("StyleAlignment-Bottom")));
        verticalAlignmentAttribute.addPropertyChangeListener(new AlignmentVerticalPropListener(this));
        styleCategory.addSubTableAttribute(verticalAlignmentAttribute);

        textStyleAttribute = new TableAttribute(Inter.getLocText("StyleAlignment-Text_Style"), TableAttribute.COMBOBOX_NUMBER);
        // The values are the Style text style constants, listed in the order they appear in the
        // box.
        textStyleAttribute.getTagList().add(new Tag(new Integer(Style.TextStyle_WrapText), Inter.getLocText("StyleAlignment-Wrap_Text")));
        textStyleAttribute.getTagList().add(new Tag(new Integer(Style.TextStyle_SingleLine), Inter.getLocText("StyleAlignment-Single_Line")));
        textStyleAttribute.getTagList().add(new Tag(new Integer(Style.TextStyle_SingleLineAdjustFont), Inter.getLocText("StyleAlignment-Single_Line(Adjust_Font)")));
        textStyleAttribute.addPropertyChangeListener(new TextStyleListener(this));
        styleCategory.addSubTableAttribute(textStyleAttribute);

        backgroundAttribute = new TableAttribute(Inter.getLocText("Background"), TableAttribute.BACKGROUND);
        backgroundAttribute.addPropertyChangeListener(new BackgroundPropListener(this));
        styleCategory.addSubTableAttribute(backgroundAttribute);

        expandCategory = new TableAttribute(Inter.getLocText("ExpandD-Expand_Attribute"), TableAttribute.LABEL);
        categoryList.add(expandCategory);

        directionAttribute = new TableAttribute(Inter.getLocText("ExpandD-Expand_Direction"), TableAttribute.COMBOBOX_NUMBER);
        // populate hands getDirection to this editor as an Integer, so an existing cell's
        // direction is matched against these tag values.
        directionAttribute.getTagList().add(new Tag(new Integer(0), Inter.getLocText("ExpandD-Top_to_Bottom")));
        directionAttribute.getTagList().add(new Tag(new Integer(1), Inter.getLocText("ExpandD-Left_to_Right")));
        directionAttribute.getTagList().add(new Tag(new Integer(2), Inter.getLocText("ExpandD-Not_Expand")));
        directionAttribute.addPropertyChangeListener(new CellExpandDirectionPropListener(this));
        expandCategory.addSubTableAttribute(directionAttribute);

        // Both parent rows hold ParentColumnRowAttr values, which populate builds from the cell's
        // expand settings.
        leftParentAttribute = new TableAttribute(Inter.getLocText("ExpandD-Left_Parent_Cell"), TableAttribute.PARENTCOLUMNROWATTR);
        leftParentAttribute.addPropertyChangeListener(new CellExpandLeftParentPropListener(this));
        expandCategory.addSubTableAttribute(leftParentAttribute);

        upParentAttribute = new TableAttribute(Inter.getLocText("ExpandD-Up_Parent_Cell"), TableAttribute.PARENTCOLUMNROWATTR);
        upParentAttribute.addPropertyChangeListener(new CellExpandUpParentPropListener(this));
        expandCategory.addSubTableAttribute(upParentAttribute);

        dataCategory = new TableAttribute(Inter.getLocText("Data"), TableAttribute.LABEL);
        categoryList.add(dataCategory);

        // This row is display only. It gets no listener, and the model never lets this type be
        // edited; populate writes the data set and column name into its label.
        dataColumnAttribute = new TableAttribute(Inter.getLocText("ExpandD-Data_Column"), TableAttribute.LINEARDSCOLUMN);
        dataCategory.addSubTableAttribute(dataColumnAttribute);

        // The data setting pane changes the cell's data column in place; its change events go
        // straight to the listener that stores it and records the change.
        settingDataAttribute = new TableAttribute(Inter.getLocText("BindColumn-Setting_Data"), TableAttribute.SETTINGDATA);
        settingDataAttribute.getEditor().addPropertyChangeListener(new LinearDSColumnListener(this));
        dataCategory.addSubTableAttribute(settingDataAttribute);
    }

    /**
     * The report pane whose selection is shown, or null.
     */
    public ReportPane getReportPane() {
        return reportPane;
    }

    /**
     * Shows the properties of the selected float element, or else of the edit cell of the
     * selection (the first cell when nothing is selected). The values are set without passing
     * them back to the report.
     */
    public void populate(ReportPane reportPane) {
        this.reportPane = reportPane;
        // A null pane clears the sheet instead of showing defaults.
        if (reportPane == null) {
            backToInitialState();
            return;
        }
        // Cancelling discards an edit in progress rather than committing it while the editors
        // below are reloaded for another element.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }

        // A selected float element takes precedence over the cell selection. For a float element
        // cellElement stays null, which later gives the default expand settings and an empty data
        // row.
        FloatElement floatElement = reportPane.getSelectedFloatElement();
        CellElement cellElement = null;
        Style style;
        if (floatElement != null) {
            style = floatElement.getStyle();
        } else {
            CellSelection cellSelection = reportPane.getCellSelection();
            // Without a cell selection, the cell at column 0, row 0 is read.
            int column = cellSelection == null ? 0 : cellSelection.getEditColumn();
            int row = cellSelection == null ? 0 : cellSelection.getEditRow();
            cellElement = reportPane.getReport().getCellElement(column, row);
            style = cellElement == null ? null : cellElement.getStyle();
        }
        // This covers a float element, or a cell that is empty or has no style, so every style
        // editor below always gets a value.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }

        // The style group is enabled for cells and float elements alike, unlike the other two
        // groups.
        styleCategory.setEnabled(true, true);
        formatAttribute.setEditorValue(formatAttribute.getEditor(), style.getFormat(), false);
        // The font attribute loads itself from the FRFont, including any rows of parts it has.
        fontAttribute.populate(style.getFRFont());
        horizontalAlignmentAttribute.setEditorValue(horizontalAlignmentAttribute.getEditor(), new Integer(style.getHorizontalAlignment()), false);
        verticalAlignmentAttribute.setEditorValue(verticalAlignmentAttribute.getEditor(), new Integer(style.getVerticalAlignment()), false);
        textStyleAttribute.setEditorValue(textStyleAttribute.getEditor(), new Integer(style.getTextStyle()), false);
        backgroundAttribute.setEditorValue(backgroundAttribute.getEditor(), style.getBackground(), false);

        // Float elements do not expand and hold no data column.
        boolean isCell = floatElement == null;
        expandCategory.setEnabled(isCell, true);
        dataCategory.setEnabled(isCell, true);

        // A new CellExpandAttr is used for a float element or an empty cell, so the expand editors
        // still show values while their group is disabled.
        CellExpandAttr expandAttr = cellElement == null ? null : cellElement.getCellExpandAttr();
        if (expandAttr == null) {
            expandAttr = new CellExpandAttr();
        }
        directionAttribute.setEditorValue(directionAttribute.getEditor(), new Integer(expandAttr.getDirection()), false);
        // Each parent row gets a new ParentColumnRowAttr, whose toString yields Default, the cell
        // name, or None.
        leftParentAttribute.setEditorValue(leftParentAttribute.getEditor(),
                createParentColumnRowAttr(expandAttr.isLeftParentDefault(), expandAttr.getLeftParentColumnRow()), false);
        upParentAttribute.setEditorValue(upParentAttribute.getEditor(),
                createParentColumnRowAttr(expandAttr.isUpParentDefault(), expandAttr.getUpParentColumnRow()), false);

        Object value = cellElement == null ? null : cellElement.getValue();
        JLabel dataColumnLabel = (JLabel) dataColumnAttribute.getEditor();
        // Only a cell whose value is a DSColumn fills the data rows. For example, a DSColumn with
        // data set ds1 and column area shows as ds1.area, while a text value falls into the else
        // branch.
        if (isCell && value instanceof DSColumn) {
            DSColumn dsColumn = (DSColumn) value;
            dataColumnLabel.setText(dsColumn.getDSName() + "." + dsColumn.getColumnName());
            // The setting pane is given the whole cell element, not just its DSColumn.
            settingDataAttribute.setEditorValue(settingDataAttribute.getEditor(), cellElement);
        } else {
            dataColumnLabel.setText("");
            ((SettingDataPane) settingDataAttribute.getEditor()).setValue(null);
            // This call follows dataCategory.setEnabled, so the last enabling applied to the
            // setting row disables it, even though the group was just enabled for a cell.
            settingDataAttribute.setEnabled(false, false);
        }

        // The value renderer returns the editor components themselves, so a repaint is enough to
        // show the new values.
        table.repaint();
    }

    /**
     * Shows no report: every property is cleared and disabled.
     */
    public void backToInitialState() {
        // getReportPane returns null from here until the next populate with a pane.
        this.reportPane = null;
        // As in populate, any open edit is discarded.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        ((JLabel) dataColumnAttribute.getEditor()).setText("");
        ((SettingDataPane) settingDataAttribute.getEditor()).setValue(null);
        // Only the data editors are emptied above; the style and expand editors keep their last
        // values and are just disabled with their groups.
        for (int i = 0; i < categoryList.size(); i++) {
            ((TableAttribute) categoryList.get(i)).setEnabled(false, true);
        }
        table.repaint();
    }

    /**
     * Copies the two expand fields into the value type that the parent-cell editors display.
     */
    private ParentColumnRowAttr createParentColumnRowAttr(boolean parentDefault, ColumnRow parentColumnRow) {
        ParentColumnRowAttr parentColumnRowAttr = new ParentColumnRowAttr();
        parentColumnRowAttr.setParentDefault(parentDefault);
        parentColumnRowAttr.setParentColumnRow(parentColumnRow);
        return parentColumnRowAttr;
    }

    /**
     * Opens or closes the rows under an attribute that has parts.
     */
    private void toggleCollapsed(TableAttribute attribute) {
        // A null attribute comes from a click outside the row list, and a leaf attribute has
        // nothing to hide.
        if (attribute == null || attribute.getSubTableAttributeCount() == 0) {
            return;
        }
        // The edit is committed, not cancelled, before the rows shift, because after refreshRows
        // the edited row index would point at a different attribute.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Presence in the set means closed, so this flips the state.
        if (collapsedSet.contains(attribute)) {
            collapsedSet.remove(attribute);
        } else {
            collapsedSet.add(attribute);
        }
        refreshRows();
    }

    /**
     * Lists the rows shown: the groups, and the attributes under every open group or attribute.
     */
    private void refreshRows() {
        // Rows are rebuilt from scratch. With the font closed and all groups open this gives 14
        // rows: Style and its 6 attributes, Expand and its 3, and Data and its 2.
        rowList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            addRows((TableAttribute) categoryList.get(i), 0);
        }
        // The table asks getRowCount again and redraws every row.
        tableModel.fireTableDataChanged();
    }

    /**
     * Depth-first: each row is added before its children, so the attributes appear directly under
     * their group. Depth 0 is a group and each nested level adds 1.
     */
    private void addRows(TableAttribute attribute, int depth) {
        rowList.add(new Row(attribute, depth));
        // A closed attribute still gets its own row; only its descendants are skipped.
        if (collapsedSet.contains(attribute)) {
            return;
        }
        for (int i = 0; i < attribute.getSubTableAttributeCount(); i++) {
            addRows(attribute.getSubTableAttribute(i), depth + 1);
        }
    }

    private TableAttribute getRowAttribute(int row) {
        // Guards against row indexes that fall outside the current row list.
        if (row < 0 || row >= rowList.size()) {
            return null;
        }
        return ((Row) rowList.get(row)).attribute;
    }

    /**
     * Membership in categoryList, not the LABEL type, is what marks a group row.
     */
    private boolean isCategory(TableAttribute attribute) {
        return categoryList.contains(attribute);
    }

    /**
     * One visible line: the attribute and its nesting level, which the name renderer turns into an
     * indent.
     */
    private static class Row {
        TableAttribute attribute;
        int depth;

        Row(TableAttribute attribute, int depth) {
            this.attribute = attribute;
            this.depth = depth;
        }
    }

    private class PropertiesTableModel extends AbstractTableModel {
        public int getRowCount() {
            return rowList.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? Inter.getLocText("Name") : Inter.getLocText("Value");
        }

        /**
         * Both columns return the attribute; the renderers and editor look rows up by index
         * themselves.
         */
        public Object getValueAt(int row, int column) {
            return getRowAttribute(row);
        }

        /**
         * A value is edited in place, unless it belongs to a group row or is only shown.
         */
        public boolean isCellEditable(int row, int column) {
            // For example, the data column row (LINEARDSCOLUMN), and any row whose editor populate
            // or backToInitialState disabled, stay read-only.
            TableAttribute attribute = getRowAttribute(row);
            if (column != 1 || attribute == null || isCategory(attribute)) {
                return false;
            }
            int type = attribute.getType();
            return type != TableAttribute.LABEL && type != TableAttribute.LINEARDSCOLUMN
                    && attribute.getEditor().isEnabled();
        }

        /**
         * JTable calls this with the editor value after an edit stops, and nothing is stored here.
         */
        public void setValueAt(Object value, int row, int column) {
            // The editors pass their values on themselves.
        }
    }

    /**
     * The name column: a group in bold on a shaded row, the attributes indented under it, with an
     * open or closed mark before the ones that have parts.
     */
    private class NameCellRenderer extends JLabel implements TableCellRenderer {
        /**
         * Drawn in place of the open or closed mark before attributes without children.
         */
        private Icon treeLineIcon = new TreeLineIcon();

        NameCellRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // Reads rowList rather than the value argument, because the depth is needed as well.
            Row tableRow = (Row) rowList.get(row);
            TableAttribute attribute = tableRow.attribute;
            setText(attribute.getName());
            if (attribute.getSubTableAttributeCount() > 0) {
                setIcon(collapsedSet.contains(attribute)
                        ? UIManager.getIcon("Tree.collapsedIcon") : UIManager.getIcon("Tree.expandedIcon"));
            } else {
                setIcon(treeLineIcon);
            }
            // The indent is 12 pixels per level: a group gets none, a depth 1 attribute gets 12,
            // and a depth 2 part gets 24.
            setBorder(BorderFactory.createEmptyBorder(0, tableRow.depth * 12, 0, 0));
            Font font = table.getFont();
            if (isCategory(attribute)) {
                setFont(font.deriveFont(Font.BOLD));
                // Group rows keep the panel color even when selected.
                setBackground(UIManager.getColor("Panel.background"));
            } else {
                setFont(font);
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            }
            // Group rows never take the selection foreground, matching their fixed background.
            setForeground(isSelected && !isCategory(attribute) ? table.getSelectionForeground() : table.getForeground());
            // Group names always draw as enabled, while an attribute's name greys out when its
            // editor is disabled.
            setEnabled(isCategory(attribute) || attribute.getEditor().isEnabled());
            return this;
        }
    }

    /**
     * The value column shows the attribute's own editor.
     */
    private class ValueCellRenderer implements TableCellRenderer {
        /**
         * A shared blank cell for group rows, drawn in the panel color to match their name cells.
         */
        private JLabel emptyLabel = new JLabel();

        ValueCellRenderer() {
            emptyLabel.setOpaque(true);
            emptyLabel.setBackground(UIManager.getColor("Panel.background"));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            TableAttribute attribute = getRowAttribute(row);
            if (attribute == null || isCategory(attribute)) {
                return emptyLabel;
            }
            // The live editor component is returned as the renderer, and ValueCellEditor returns
            // the same component, so the cell looks the same whether or not it is being edited.
            JComponent editor = attribute.getEditor();
            // The background is forced to white on every paint, whatever the selection.
            editor.setBackground(Color.white);
            return editor;
        }
    }

    private class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * The attribute of the row being edited, kept for getCellEditorValue.
         */
        private TableAttribute attribute;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Only rows that the model marks editable reach this, so the attribute is not null
            // here.
            attribute = getRowAttribute(row);
            return attribute.getEditor();
        }

        public Object getCellEditorValue() {
            return attribute == null ? null : attribute.getEditorValue();
        }

        /**
         * Returning true for every event lets a single click start editing, once the model's
         * isCellEditable allows the cell.
         */
        public boolean isCellEditable(EventObject e) {
            return true;
        }
    }
}
