/*
 * Builds a SELECT statement interactively and keeps its SQL in view. populate loads the database's
 * table names and rebuilds the diagram and the clause lists from a QueryModel. Each later edit
 * (checking a field, adding, moving or removing an item, editing a condition) changes the lists or
 * diagram in place and then calls refreshSQL. refreshSQL asks update for a fresh QueryModel and
 * shows its wrapped SQL. Column tokens are shared by the diagram's fields and the lists and are
 * compared by identity. The populating flag stops field listeners from echoing changes made by the
 * code back into the select list.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.Database;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.DataGUIUtils;
import com.fr.design.data.source.selectwizard.syntax.QueryTokens;
import com.fr.design.data.source.selectwizard.syntax.SubQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Puts a SELECT statement together: the tables of the database, added to the diagram with a
 * double click, whose columns are selected by checking them; the conditions, edited in a
 * condition dialog (a sub query in a builder of its own); the group by and order by items, taken
 * from the columns selected; and the SQL made.
 */
public class QueryBuilder extends JPanel {

    /**
     * Set by populate. While it is null, no table names are listed and readColumnNames returns
     * null, so entities get only the columns the model names.
     */
    private Database database;

    private JList tableList;
    /**
     * Holds one DiagramEntity per table in the query; the order of its components is the FROM
     * order that update writes.
     */
    Diagram diagram;
    private JCheckBox distinctCheckBox;
    /**
     * The SELECT items, in order: the tokens of checked fields, plus any other expressions taken
     * from a populated model.
     */
    private JList selectList;
    /**
     * Holds QueryTokens.Condition objects, which are edited in place; the first one is kept
     * without an append word.
     */
    private JList conditionList;
    private JList groupByList;
    /**
     * Holds QueryTokens.SortItem objects, each wrapping an expression and its direction.
     */
    private JList orderByList;
    /**
     * Read-only output, rewritten in full by refreshSQL.
     */
    private JTextArea sqlTextArea;

    // set while fields are checked from the model, so that the select list is left alone
    private boolean populating = false;

    public QueryBuilder() {
        this.setLayout(LayoutFactory.createBorderLayout());

        tableList = new JList(new DefaultListModel());
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click adds the selected table; the same table may be added again, and addTable
        // then gives the copy an alias.
        tableList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && tableList.getSelectedValue() != null) {
                    addTable(tableList.getSelectedValue().toString());
                }
            }
        });
        JScrollPane tableScrollPane = new JScrollPane(tableList);
        tableScrollPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Table")));
        tableScrollPane.setPreferredSize(new Dimension(160, 200));

        diagram = new Diagram();
        JScrollPane diagramScrollPane = new JScrollPane(diagram);
        diagramScrollPane.setPreferredSize(new Dimension(480, 240));

        JSplitPane northSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScrollPane, diagramScrollPane);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, northSplitPane, createClausesPane());
        // Extra height is shared equally between the tables/diagram half and the clause tabs.
        splitPane.setResizeWeight(0.5);
        this.add(splitPane, BorderLayout.CENTER);
    }

    private JComponent createClausesPane() {
        final JTabbedPane tabbedPane = new JTabbedPane();

        // columns
        JPanel columnsPane = new JPanel(new BorderLayout(4, 0));
        selectList = createList();
        columnsPane.add(new JScrollPane(selectList), BorderLayout.CENTER);
        JButton removeColumnButton = new JButton(Inter.getLocText("Remove"));
        removeColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The item is read before removal because the selection is gone afterwards; it is
                // then used to uncheck the matching diagram field.
                Object item = selectList.getSelectedValue();
                DataGUIUtils.removeSelectedListItems(selectList);
                checkField(item, false);
                refreshSQL();
            }
        });
        distinctCheckBox = new JCheckBox("DISTINCT");
        distinctCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshSQL();
            }
        });
        columnsPane.add(createButtonsPane(new JComponent[]{removeColumnButton, createUpButton(selectList),
                createDownButton(selectList), distinctCheckBox}), BorderLayout.EAST);
        tabbedPane.addTab(Inter.getLocText("Column"), columnsPane);

        // conditions
        JPanel conditionsPane = new JPanel(new BorderLayout(4, 0));
        conditionList = createList();
        conditionList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    editCondition();
                }
            }
        });
        conditionsPane.add(new JScrollPane(conditionList), BorderLayout.CENTER);
        JButton addConditionButton = new JButton(Inter.getLocText("Add"));
        addConditionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addCondition();
            }
        });
        JButton editConditionButton = new JButton(Inter.getLocText("Edit"));
        editConditionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editCondition();
            }
        });
        JButton removeConditionButton = new JButton(Inter.getLocText("Remove"));
        removeConditionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.removeSelectedListItems(conditionList);
                // Removing the first condition leaves a new first one that may still carry an
                // append word, so the words are normalised.
                fixFirstAppend();
                refreshSQL();
            }
        });
        conditionsPane.add(createButtonsPane(new JComponent[]{addConditionButton, editConditionButton,
                removeConditionButton}), BorderLayout.EAST);
        tabbedPane.addTab(Inter.getLocText("Condition"), conditionsPane);

        // group by
        JPanel groupByPane = new JPanel(new BorderLayout(4, 0));
        groupByList = createList();
        groupByPane.add(new JScrollPane(groupByList), BorderLayout.CENTER);
        JButton addGroupButton = new JButton(Inter.getLocText("Add"));
        addGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Null either when no column is selected or when the chooser is cancelled; then
                // nothing is added.
                Object item = chooseSelectItem();
                if (item != null) {
                    ((DefaultListModel) groupByList.getModel()).addElement(item);
                    refreshSQL();
                }
            }
        });
        groupByPane.add(createButtonsPane(new JComponent[]{addGroupButton, createRemoveButton(groupByList),
                createUpButton(groupByList), createDownButton(groupByList)}), BorderLayout.EAST);
        tabbedPane.addTab(Inter.getLocText("Group"), groupByPane);

        // order by
        JPanel orderByPane = new JPanel(new BorderLayout(4, 0));
        orderByList = createList();
        orderByPane.add(new JScrollPane(orderByList), BorderLayout.CENTER);
        JButton addOrderButton = new JButton(Inter.getLocText("Add"));
        addOrderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object item = chooseSelectItem();
                if (item != null) {
                    ((DefaultListModel) orderByList.getModel()).addElement(
                            new QueryTokens.SortItem((QueryTokens.Expression) item, true));
                    refreshSQL();
                }
            }
        });
        JButton toggleOrderButton = new JButton(Inter.getLocText("Sort-Ascending") + "/" + Inter.getLocText("Sort-Descending"));
        toggleOrderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                QueryTokens.SortItem item = (QueryTokens.SortItem) orderByList.getSelectedValue();
                if (item != null) {
                    // The item is changed in place without notifying the list model, so the list
                    // is repainted by hand.
                    item.setAscending(!item.isAscending());
                    orderByList.repaint();
                    refreshSQL();
                }
            }
        });
        orderByPane.add(createButtonsPane(new JComponent[]{addOrderButton, toggleOrderButton,
                createRemoveButton(orderByList), createUpButton(orderByList), createDownButton(orderByList)}), BorderLayout.EAST);
        tabbedPane.addTab(Inter.getLocText("Sort-Sort_Order"), orderByPane);

        // the SQL made
        sqlTextArea = new JTextArea();
        sqlTextArea.setEditable(false);
        sqlTextArea.setLineWrap(true);
        tabbedPane.addTab("SQL", new JScrollPane(sqlTextArea));
        // Switching tabs also rebuilds the SQL, on top of the refresh after each edit.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshSQL();
            }
        });

        tabbedPane.setPreferredSize(new Dimension(640, 200));
        return tabbedPane;
    }

    private static JList createList() {
        JList list = new JList(new DefaultListModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return list;
    }

    private static JPanel createButtonsPane(JComponent[] components) {
        // A single column with one row per component and a 2-pixel vertical gap.
        JPanel pane = new JPanel(new GridLayout(components.length, 1, 0, 2));
        for (int i = 0; i < components.length; i++) {
            pane.add(components[i]);
        }
        return GUICoreUtils.createBorderPane(pane, BorderLayout.NORTH);
    }

    private JButton createRemoveButton(final JList list) {
        JButton button = new JButton(Inter.getLocText("Remove"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.removeSelectedListItems(list);
                refreshSQL();
            }
        });
        return button;
    }

    private JButton createUpButton(final JList list) {
        JButton button = new JButton(Inter.getLocText("Utils-Move_Up"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.upListSelectedIndex(list);
                // Moving a condition can change which one is first, so the append words are
                // normalised again.
                if (list == conditionList) {
                    fixFirstAppend();
                }
                refreshSQL();
            }
        });
        return button;
    }

    private JButton createDownButton(final JList list) {
        JButton button = new JButton(Inter.getLocText("Utils-Move_Down"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.downListSelectedIndex(list);
                if (list == conditionList) {
                    fixFirstAppend();
                }
                refreshSQL();
            }
        });
        return button;
    }

    /**
     * The column selected in the columns tab, or one asked for among the columns selected.
     */
    private Object chooseSelectItem() {
        DefaultListModel model = (DefaultListModel) selectList.getModel();
        // No chooser is shown for an empty select list.
        if (model.getSize() <= 0) {
            return null;
        }
        Object[] items = model.toArray();
        Object selected = selectList.getSelectedValue();
        // The chooser starts on the selected column, or on the first one when none is selected.
        return JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(this), Inter.getLocText("Column") + ":",
                Inter.getLocText("Column"), JOptionPane.PLAIN_MESSAGE, null, items, selected == null ? items[0] : selected);
    }

    // ------------------------------------------------------------------ tables and columns

    /**
     * Adds a table to the diagram, with an alias where the table is there already.
     */
    void addTable(String tableName) {
        String alias = null;
        int count = 0;
        DiagramEntity[] entities = diagram.getEntities();
        // Counts the copies already present, matching table names case-insensitively.
        for (int i = 0; i < entities.length; i++) {
            if (entities[i].getQueryToken().getName().equalsIgnoreCase(tableName)) {
                count++;
            }
        }
        // a number still in use, as after an earlier copy was removed, is passed over
        for (int i = 0; count > 0 && i < entities.length; i++) {
            // Example: with ORDERS and ORDERS_1 present, count is 2 and the alias becomes
            // ORDERS_2. If ORDERS_1 was removed earlier, leaving ORDERS and ORDERS_2, count 2 is
            // in use, so the scan restarts at count 3 and the alias is ORDERS_3.
            if ((tableName + "_" + count).equalsIgnoreCase(entities[i].getQueryToken().getAlias())) {
                count++;
                i = -1;
            }
        }
        if (count > 0) {
            alias = tableName + "_" + count;
        }
        // A table added by hand has no known columns, so its entity relies on the database alone.
        addEntity(new QueryTokens.Table(tableName, alias), null);
        refreshSQL();
    }

    /**
     * Adds the table's entity, with the columns the database gives it (or those given, where it
     * cannot be read).
     */
    private DiagramEntity addEntity(QueryTokens.Table table, String[] knownColumns) {
        // Columns read from the database win; the known columns are used only when none can be
        // read, and an empty array when there are neither.
        String[] columnNames = readColumnNames(table.getName());
        if (columnNames == null) {
            columnNames = knownColumns == null ? new String[0] : knownColumns;
        }
        final DiagramEntity entity = new DiagramEntity(table, columnNames);
        for (int i = 0; i < entity.getFields().getComponentCount(); i++) {
            final DiagramField field = (DiagramField) entity.getFields().getComponent(i);
            field.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Skipped while populating, so that programmatic checks neither duplicate nor
                    // remove select items.
                    if (!populating) {
                        fieldChecked(field);
                    }
                }
            });
        }
        entity.addRemoveActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeEntity(entity);
            }
        });
        // New entities are appended, so the FROM order follows the order in which tables were
        // added.
        diagram.add(entity);
        diagram.revalidate();
        diagram.repaint();
        return entity;
    }

    private String[] readColumnNames(String tableName) {
        if (database == null) {
            return null;
        }
        try {
            // Any failure is logged as a warning and turned into null, which makes addEntity fall
            // back to the known columns.
            SQLColumn[] columns = DataUtils.readSQLColumns(database, tableName, null, null);
            if (columns == null) {
                return null;
            }
            String[] names = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                names[i] = columns[i].getName();
            }
            return names;
        } catch (Exception e) {
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Takes the table out with its columns and the conditions and items that use them.
     */
    private void removeEntity(DiagramEntity entity) {
        QueryTokens.Table table = entity.getQueryToken();
        // Each list loses the items that are columns of this table, so no clause refers to a table
        // that is no longer there.
        removeItemsOf(selectList, table);
        removeItemsOf(groupByList, table);
        removeItemsOf(orderByList, table);
        DefaultListModel conditions = (DefaultListModel) conditionList.getModel();
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited.
        for (int i = conditions.getSize() - 1; i >= 0; i--) {
            QueryTokens.Condition condition = (QueryTokens.Condition) conditions.get(i);
            // A condition is dropped when either of its sides is a column of this table.
            if (usesTable(condition.getLeft(), table) || usesTable(condition.getRight(), table)) {
                conditions.remove(i);
            }
        }
        // The removal may have taken away the first condition.
        fixFirstAppend();
        diagram.remove(entity);
        diagram.revalidate();
        diagram.repaint();
        refreshSQL();
    }

    private static void removeItemsOf(JList list, QueryTokens.Table table) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = model.getSize() - 1; i >= 0; i--) {
            Object item = model.get(i);
            // Sort items are unwrapped so that their expression is tested.
            if (item instanceof QueryTokens.SortItem) {
                item = ((QueryTokens.SortItem) item).getExpression();
            }
            if (usesTable(item, table)) {
                model.remove(i);
            }
        }
    }

    private static boolean usesTable(Object expression, QueryTokens.Table table) {
        // Compares tables by identity, so a column counts only when its table is the very object
        // the entity holds; text expressions and sub queries never count.
        return expression instanceof QueryTokens.Column && ((QueryTokens.Column) expression).getTable() == table;
    }

    private void fieldChecked(DiagramField field) {
        DefaultListModel model = (DefaultListModel) selectList.getModel();
        if (field.isSelected()) {
            // The contains check keeps a column from being listed twice; unchecking removes its
            // first occurrence from the select list only, not from group by or order by.
            if (!model.contains(field.querytoken)) {
                model.addElement(field.querytoken);
            }
        } else {
            model.removeElement(field.querytoken);
        }
        refreshSQL();
    }

    /**
     * Checks or unchecks the field of a column taken out of or put into the select list.
     */
    private void checkField(Object item, boolean checked) {
        // Only column tokens have a field; other expressions are left alone.
        if (!(item instanceof QueryTokens.Column)) {
            return;
        }
        DiagramEntity[] entities = diagram.getEntities();
        for (int i = 0; i < entities.length; i++) {
            for (int j = 0; j < entities[i].getFields().getComponentCount(); j++) {
                DiagramField field = (DiagramField) entities[i].getFields().getComponent(j);
                // Identity match: the select list holds the field's own token object.
                if (field.querytoken == item) {
                    // populating is raised around setSelected so the field's item listener skips
                    // fieldChecked.
                    populating = true;
                    field.setSelected(checked);
                    populating = false;
                }
            }
        }
    }

    // ------------------------------------------------------------------ conditions

    private void addCondition() {
        DefaultListModel model = (DefaultListModel) conditionList.getModel();
        QueryTokens.Condition condition = new QueryTokens.Condition();
        // Only a condition added after existing ones starts with "and".
        condition.setAppend(model.getSize() > 0 ? "and" : null);
        // The condition is added to the list only after the dialog confirms it, and it then
        // becomes the selection.
        if (editCondition(condition)) {
            model.addElement(condition);
            conditionList.setSelectedIndex(model.getSize() - 1);
            refreshSQL();
        }
    }

    private void editCondition() {
        QueryTokens.Condition condition = (QueryTokens.Condition) conditionList.getSelectedValue();
        if (condition != null && editCondition(condition)) {
            conditionList.repaint();
            refreshSQL();
        }
    }

    /**
     * Edits the condition in place; a sub query on its right is then edited in a builder of its
     * own. False where cancelled.
     */
    private boolean editCondition(QueryTokens.Condition condition) {
        // The dialog is filled from the condition and, on confirmation, writes back into that same
        // object.
        MaskConditionDialog dialog = MaskConditionDialog.showWindow(SwingUtilities.getWindowAncestor(this), this);
        dialog.populate(condition);
        dialog.setVisible(true);
        // Any return value other than 0 counts as cancelled, and nothing is written back.
        if (dialog.getReturnValue() != 0) {
            return false;
        }
        dialog.update();
        // A sub query on the right side opens a nested builder on the same database; its model is
        // replaced only if that builder is confirmed. The condition is still reported as edited
        // even when the nested builder is cancelled.
        if (condition.getRight() instanceof SubQuery) {
            SubQuery subQuery = (SubQuery) condition.getRight();
            QueryBuilderDialog subDialog = QueryBuilderDialog.showWindow(SwingUtilities.getWindowAncestor(this));
            subDialog.populate(database, subQuery.getQueryModel());
            subDialog.setVisible(true);
            if (subDialog.getReturnValue() == 0) {
                subQuery.setQueryModel(subDialog.update());
            }
        }
        return true;
    }

    /**
     * The first condition has no append word; the others have one.
     */
    private void fixFirstAppend() {
        DefaultListModel model = (DefaultListModel) conditionList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            QueryTokens.Condition condition = (QueryTokens.Condition) model.get(i);
            // Example: [A, and B, or C] with A removed becomes [B, or C]. B loses its word, and C
            // keeps "or"; only a missing word on a later condition becomes "and".
            if (i == 0) {
                condition.setAppend(null);
            } else if (condition.getAppend() == null) {
                condition.setAppend("and");
            }
        }
        conditionList.repaint();
    }

    // ------------------------------------------------------------------ model

    private void refreshSQL() {
        // Builds a whole new model on every call and writes it with one clause per line.
        sqlTextArea.setText(update().toString(true));
    }

    /**
     * Shows the tables of the database and the statement of the model.
     */
    public void populate(Database database, QueryModel model) {
        // The database is replaced before any table or column is read.
        this.database = database;

        DefaultListModel tableModel = (DefaultListModel) tableList.getModel();
        tableModel.removeAllElements();
        if (database != null) {
            try {
                // A failure here is logged and shown, and the builder is still filled from the
                // model, just without a table list.
                SQLTable[] tables = DesignerContext.getDesignerContext().getSQLTableArray(database);
                for (int i = 0; tables != null && i < tables.length; i++) {
                    tableModel.addElement(tables[i].getName());
                }
            } catch (Exception e) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage(),
                        Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // Everything from the previous statement is cleared before the model is shown.
        diagram.removeAll();
        ((DefaultListModel) selectList.getModel()).removeAllElements();
        ((DefaultListModel) conditionList.getModel()).removeAllElements();
        ((DefaultListModel) groupByList.getModel()).removeAllElements();
        ((DefaultListModel) orderByList.getModel()).removeAllElements();
        if (model == null) {
            // A null model shows an empty statement.
            model = new QueryModel();
        }
        distinctCheckBox.setSelected(model.isDistinct());

        // Fields are checked below by toFieldToken; populating keeps those checks from adding
        // items, because the select list is filled explicitly in the model's order.
        populating = true;
        List entities = new ArrayList();
        for (int i = 0; i < model.getFromList().size(); i++) {
            QueryTokens.Table table = (QueryTokens.Table) model.getFromList().get(i);
            // Each table keeps the model's own token object, which is what toFieldToken later
            // matches by identity.
            entities.add(addEntity(table, knownColumns(model, table)));
        }
        DefaultListModel selectModel = (DefaultListModel) selectList.getModel();
        for (int i = 0; i < model.getSelectList().size(); i++) {
            // Select items check their fields; the other clauses only share tokens.
            selectModel.addElement(toFieldToken(entities, model.getSelectList().get(i), true));
        }
        for (int i = 0; i < model.getWhereList().size(); i++) {
            QueryTokens.Condition condition = (QueryTokens.Condition) model.getWhereList().get(i);
            // The model's condition objects themselves are rewritten to use field tokens and are
            // then put into the list.
            condition.setLeft((QueryTokens.Expression) toFieldToken(entities, condition.getLeft(), false));
            condition.setRight((QueryTokens.Expression) toFieldToken(entities, condition.getRight(), false));
            ((DefaultListModel) conditionList.getModel()).addElement(condition);
        }
        for (int i = 0; i < model.getGroupByList().size(); i++) {
            ((DefaultListModel) groupByList.getModel()).addElement(toFieldToken(entities, model.getGroupByList().get(i), false));
        }
        for (int i = 0; i < model.getOrderByList().size(); i++) {
            QueryTokens.SortItem item = (QueryTokens.SortItem) model.getOrderByList().get(i);
            ((DefaultListModel) orderByList.getModel()).addElement(new QueryTokens.SortItem(
                    (QueryTokens.Expression) toFieldToken(entities, item.getExpression(), false), item.isAscending()));
        }
        // Lowered only after every list is filled.
        populating = false;
        diagram.revalidate();
        diagram.repaint();
        refreshSQL();
    }

    /**
     * The columns of the table that the model names.
     */
    private static String[] knownColumns(QueryModel model, QueryTokens.Table table) {
        List names = new ArrayList();
        // Column names are gathered from the select list, the group by list and both sides of each
        // condition, in that order. Duplicates are dropped, so a table used as t.a, t.b and t.a
        // gives {a, b}.
        List expressions = new ArrayList(model.getSelectList());
        expressions.addAll(model.getGroupByList());
        for (int i = 0; i < model.getWhereList().size(); i++) {
            QueryTokens.Condition condition = (QueryTokens.Condition) model.getWhereList().get(i);
            expressions.add(condition.getLeft());
            expressions.add(condition.getRight());
        }
        for (int i = 0; i < expressions.size(); i++) {
            Object expression = expressions.get(i);
            if (usesTable(expression, table)) {
                String name = ((QueryTokens.Column) expression).getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The token of the diagram's field for a column of the model, so that the lists and the
     * fields share it; checked marks the field selected.
     */
    private Object toFieldToken(List entities, Object expression, boolean checked) {
        if (!(expression instanceof QueryTokens.Column)) {
            return expression;
        }
        QueryTokens.Column column = (QueryTokens.Column) expression;
        for (int i = 0; i < entities.size(); i++) {
            DiagramEntity entity = (DiagramEntity) entities.get(i);
            // The entity is found by identity with the column's table.
            if (entity.getQueryToken() == column.getTable()) {
                DiagramField field = entity.getField(column.getName());
                // A column the entity has no field for keeps its own token.
                if (field != null) {
                    if (checked) {
                        field.setSelected(true);
                    }
                    // Returning the field's token makes the list item and the field share one
                    // object, which checkField and usesTable rely on.
                    return field.querytoken;
                }
            }
        }
        return expression;
    }

    /**
     * A new model of the statement shown.
     */
    public QueryModel update() {
        // Each call creates a new model. Its lists hold the same token objects as the builder, so
        // changing a token afterwards changes both.
        QueryModel model = new QueryModel();
        model.setDistinct(distinctCheckBox.isSelected());
        DiagramEntity[] entities = diagram.getEntities();
        for (int i = 0; i < entities.length; i++) {
            model.getFromList().add(entities[i].getQueryToken());
        }
        copyList(selectList, model.getSelectList());
        copyList(conditionList, model.getWhereList());
        copyList(groupByList, model.getGroupByList());
        copyList(orderByList, model.getOrderByList());
        return model;
    }

    private static void copyList(JList list, List target) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            // Adds the list's elements themselves, in list order.
            target.add(model.get(i));
        }
    }

    /**
     * The tables of the query, side by side.
     */
    static class Diagram extends JPanel {
        Diagram() {
            // Tables are laid out left to right and wrap to new rows, with 12-pixel gaps.
            super(new FlowLayout(FlowLayout.LEFT, 12, 12));
            setBackground(Color.white);
        }

        public DiagramEntity[] getEntities() {
            List list = new ArrayList();
            for (int i = 0; i < getComponentCount(); i++) {
                // Only entity components are returned, so other children never reach the FROM
                // list.
                if (getComponent(i) instanceof DiagramEntity) {
                    list.add(getComponent(i));
                }
            }
            return (DiagramEntity[]) list.toArray(new DiagramEntity[list.size()]);
        }
    }
}
