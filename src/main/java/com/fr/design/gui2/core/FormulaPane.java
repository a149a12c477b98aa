/*
 * Builds a formula editor of a text area, two trees and a grid of operator buttons, where
 * double-clicking a tree entry or pressing a button inserts its text at the caret. The function
 * tree is filled once by the constructor. The variable tree, and the report, column list and
 * current-value flag kept in fields, are set by each populate call. checkFormula later reads those
 * same fields to build a Calculator, so a check uses whatever the last populate supplied. update
 * turns the trimmed text back into a Formula without adding a leading "=".
 */
package com.fr.design.gui2.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ColumnNameClass;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.FunctionManager;
import com.fr.web.config.ServerConfigManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Edits a report formula: the formula text, the variables it may use (the value of the current
 * cell, the parameters of the report and the server, the columns of the data) and the functions
 * of the formula engine, inserted with a double click. The check evaluates the formula with a
 * Calculator over a copy of the report.
 */
public class FormulaPane extends JPanel {

    /**
     * Holds the formula without its leading "=". populate strips it and update does not add it
     * back.
     */
    private JTextArea formulaTextArea;
    private JTree variablesTree;
    private JTree functionsTree;

    /**
     * Set by populate and read only by createCalculator. It stays null until populate is called,
     * and a check then runs on a Calculator built without a report.
     */
    private Report report;
    /**
     * Elements are cast to ColumnNameClass both when filling the tree and when binding sample
     * values, so any other element type fails with a ClassCastException.
     */
    private List columnNameClassList;
    private boolean supportCurrentValue;

    /**
     * The built-in functions of com.fr.report.script.function, by group.
     */
    static final String[] FUNCTION_GROUPS = {"Math", "Text", "Date", "Logic", "Report"};
    /**
     * Indexed in parallel with FUNCTION_GROUPS: row i holds the names listed under group i. Both
     * arrays must therefore keep the same length, or populateFunctions goes out of bounds.
     */
    static final String[][] FUNCTIONS = {
            {"INT", "LN", "LOG", "LOG10", "MAX", "MIN", "MOD", "ODD", "PI", "POWER", "PRODUCT", "RADIANS",
                    "RANDBETWEEN", "ROUND", "ROUNDDOWN", "ROUNDUP", "SIGN", "SIN", "SINH", "SQRT", "SUM", "SUMSQ",
                    "TAN", "TANH", "TRUNC", "TODOUBLE", "TOINTEGER", "VALUE"},
            {"INDEXOF", "LEFT", "LEN", "LOWER", "MID", "PROPER", "REGEXP", "REPLACE", "REPT", "REVERSE", "RIGHT",
                    "STARTWITH", "SUBSTITUTE", "TRIM", "UPPER"},
            {"MINUTE", "MONTH", "MONTHDELTA", "SECOND", "STRINGTODATE", "TIME", "TODATE", "WEEKDAY", "WEEKNUM",
                    "YEAR", "YEARDELTA"},
            {"IF", "ISNULL", "LESS", "MORE", "NVL"},
            {"INDEX", "MAP", "RANK", "ROW", "ROWCOUNT", "TOIMAGE"}
    };

    /**
     * Each operator becomes one button that inserts it verbatim. None of them ends in "()", so
     * none of them moves the caret back.
     */
    static final String[] OPERATORS = {"+", "-", "*", "/", "&", "=", "<>", "<", "<=", ">", ">=", "(", ")", ","};

    public FormulaPane() {
        // The 4-pixel vertical gap separates the formula box at the top from the trees and
        // operators below.
        this.setLayout(new BorderLayout(0, 4));

        // the formula
        JPanel formulaPane = new JPanel(new BorderLayout(2, 0));
        this.add(formulaPane, BorderLayout.NORTH);
        formulaPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Formula")));
        JLabel equalLabel = new JLabel("=");
        equalLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        formulaPane.add(createCenterFlowPane(equalLabel), BorderLayout.WEST);
        formulaTextArea = new JTextArea(4, 40);
        formulaTextArea.setLineWrap(true);
        formulaPane.add(new JScrollPane(formulaTextArea), BorderLayout.CENTER);

        // The check gives its result in a message dialog and does not change the text.
        JButton checkButton = new JButton(Inter.getLocText("FormulaD-Check_Valid"));
        checkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkFormula();
            }
        });
        formulaPane.add(createCenterFlowPane(checkButton), BorderLayout.EAST);

        // variables, functions and operators
        JPanel centerPane = new JPanel(new BorderLayout(2, 0));
        this.add(centerPane, BorderLayout.CENTER);

        JPanel treesPane = new JPanel(new GridLayout(1, 2, 2, 0));
        centerPane.add(treesPane, BorderLayout.CENTER);

        variablesTree = createTree();
        JPanel variablePane = new JPanel(LayoutFactory.createBorderLayout());
        variablePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Variables")));
        variablePane.add(new JScrollPane(variablesTree), BorderLayout.CENTER);
        treesPane.add(variablePane);

        functionsTree = createTree();
        JPanel functionPane = new JPanel(LayoutFactory.createBorderLayout());
        functionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormulaD-Functions")));
        functionPane.add(new JScrollPane(functionsTree), BorderLayout.CENTER);
        treesPane.add(functionPane);

        JPanel operatePane = new JPanel(LayoutFactory.createBorderLayout());
        operatePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormulaD-Operations")));
        // Zero rows with two columns lets the grid add rows as needed, so the 14 operators fill 7
        // rows.
        JPanel buttonsPane = new JPanel(new GridLayout(0, 2, 2, 2));
        for (int i = 0; i < OPERATORS.length; i++) {
            final String operator = OPERATORS[i];
            JButton button = new JButton(operator);
            button.setMargin(new java.awt.Insets(1, 1, 1, 1));
            // A fixed small size keeps one- and two-character operators such as "<=" on
            // equal-width buttons.
            button.setPreferredSize(new Dimension(36, 24));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    insertText(operator);
                }
            });
            buttonsPane.add(button);
        }
        operatePane.add(buttonsPane, BorderLayout.NORTH);
        centerPane.add(operatePane, BorderLayout.EAST);

        this.setPreferredSize(new Dimension(560, 360));
        // Functions do not depend on the report, so they are loaded once here, unlike the
        // variables, which populate reloads.
        populateFunctions();
    }

    private static JPanel createCenterFlowPane(Component component) {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
        pane.add(component);
        return pane;
    }

    private JTree createTree() {
        // The invisible root lets the group folders appear as top-level rows, with handles shown
        // through setShowsRootHandles.
        JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                // The renderer is reused for every row, so the icon must be set explicitly each
                // time. Folders get their own icon, and items get null, which also clears the
                // default leaf icon.
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
                if (userObject instanceof Folder) {
                    setIcon(((Folder) userObject).icon);
                } else {
                    setIcon(null);
                }
                return this;
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Only a double click inserts. The first click of the pair has already selected
                // the row that getSelectionPath reads.
                if (evt.getClickCount() < 2) {
                    return;
                }
                TreePath path = ((JTree) evt.getSource()).getSelectionPath();
                if (path == null) {
                    return;
                }
                Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                // Double-clicking a Folder inserts nothing and is left to the tree's own expand
                // and collapse behaviour.
                if (userObject instanceof Item) {
                    insertText(((Item) userObject).text);
                }
            }
        });
        return tree;
    }

    /**
     * Inserts the text at the caret; after a function the caret stands between its parentheses.
     */
    void insertText(String text) {
        // An empty or null text is ignored, so the caret and focus stay where they are.
        if (text == null || text.length() <= 0) {
            return;
        }
        // Replaces any selected text, or inserts at the caret when nothing is selected.
        formulaTextArea.replaceSelection(text);
        // For "SUM()" the caret ends after ")". Stepping back one position puts it between the
        // parentheses, ready for arguments.
        if (text.endsWith("()")) {
            formulaTextArea.setCaretPosition(formulaTextArea.getCaretPosition() - 1);
        }
        // Focus returns to the text area, so typing can continue after a button or tree click.
        formulaTextArea.requestFocus();
    }

    public JTextArea getFormulaTextArea() {
        return formulaTextArea;
    }

    public void populate(Report report, Formula formula) {
        // A null column list and false for the current value leave those groups out of the
        // variable tree.
        populate(report, null, formula, false);
    }

    public void populate(Report report, List columnNameClassList, Formula formula) {
        populate(report, columnNameClassList, formula, false);
    }

    /**
     * Shows the formula, without its "=", and the variables it may use: "$$$", the value of the
     * current cell, where supportCurrentValue is set; the report's and the server's parameters;
     * the columns (ColumnNameClass) of the list.
     */
    public void populate(Report report, List columnNameClassList, Formula formula, boolean supportCurrentValue) {
        this.report = report;
        this.columnNameClassList = columnNameClassList;
        this.supportCurrentValue = supportCurrentValue;

        // For example "=SUM(A1)" is shown as "SUM(A1)". A null formula shows an empty text.
        String content = formula == null ? "" : formula.getContent();
        if (content.startsWith("=")) {
            content = content.substring(1);
        }
        formulaTextArea.setText(content);

        DefaultTreeModel model = (DefaultTreeModel) variablesTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Clears the previous populate's variables, so repeated calls do not pile up groups.
        root.removeAllChildren();

        // Groups are added in a fixed order: current value, report parameters, server parameters,
        // then columns. Each group is skipped when it has no entries.
        if (supportCurrentValue) {
            DefaultMutableTreeNode current = new DefaultMutableTreeNode(
                    new Folder(Inter.getLocText("Current_Value"), "/com/fr/design/images/dialog/variable.png"));
            current.add(new DefaultMutableTreeNode(new Item("$$$")));
            root.add(current);
        }

        Parameter[] parameters = report == null ? null : report.getFormulaParameters();
        if (parameters != null && parameters.length > 0) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                    new Folder(Inter.getLocText("Parameter"), "/com/fr/design/images/dialog/parameter.gif"));
            for (int i = 0; i < parameters.length; i++) {
                // Parameters are referenced with a "$" prefix, so a parameter named "area" is
                // inserted as "$area". Columns, by contrast, are inserted by bare name.
                node.add(new DefaultMutableTreeNode(new Item("$" + parameters[i].getName())));
            }
            root.add(node);
        }

        List globeParameters = new ServerConfigManager().getGlobeParameters();
        if (globeParameters != null && globeParameters.size() > 0) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                    new Folder(Inter.getLocText("Utils-Global_Parameters"), "/com/fr/design/images/dialog/parameter.gif"));
            for (int i = 0; i < globeParameters.size(); i++) {
                node.add(new DefaultMutableTreeNode(new Item("$" + ((Parameter) globeParameters.get(i)).getName())));
            }
            root.add(node);
        }

        if (columnNameClassList != null && columnNameClassList.size() > 0) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                    new Folder(Inter.getLocText("Column"), "/com/fr/design/images/dialog/table.png"));
            for (int i = 0; i < columnNameClassList.size(); i++) {
                node.add(new DefaultMutableTreeNode(new Item(((ColumnNameClass) columnNameClassList.get(i)).getColumnName())));
            }
            root.add(node);
        }

        // reload tells the tree that the root's children were replaced. Without it the tree would
        // keep showing the old nodes.
        model.reload();
        expandAll(variablesTree);
    }

    /**
     * The formula typed; an empty text gives an empty formula.
     */
    public Formula update() {
        // Surrounding blanks are trimmed, so "  SUM(1) " becomes "SUM(1)". Whitespace alone gives
        // an empty formula.
        return new Formula(formulaTextArea.getText().trim());
    }

    private void populateFunctions() {
        DefaultTreeModel model = (DefaultTreeModel) functionsTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        root.removeAllChildren();
        // Each built-in name gets "()" appended, which insertText uses to place the caret inside
        // the parentheses.
        for (int i = 0; i < FUNCTION_GROUPS.length; i++) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                    new Folder(FUNCTION_GROUPS[i], "/com/fr/design/images/dialog/function.gif"));
            for (int j = 0; j < FUNCTIONS[i].length; j++) {
                node.add(new DefaultMutableTreeNode(new Item(FUNCTIONS[i][j] + "()")));
            }
            root.add(node);
        }
        // the custom functions of functions.xml
        FunctionManager functionManager = FRContext.getFRContext().getFunctionManager();
        // The custom group appears only when a function manager exists and defines at least one
        // function.
        if (functionManager != null && functionManager.getFunctionDefCount() > 0) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                    new Folder(Inter.getLocText("Custom"), "/com/fr/design/images/dialog/function.gif"));
            for (int i = 0; i < functionManager.getFunctionDefCount(); i++) {
                node.add(new DefaultMutableTreeNode(new Item(functionManager.getFunctionDef(i).getName() + "()")));
            }
            root.add(node);
        }
        model.reload();
    }

    private static void expandAll(JTree tree) {
        // getRowCount is re-read on every pass. Expanding a folder adds its children as rows after
        // it, the loop walks on through them, and so every group ends up open.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Evaluates the formula over a copy of the report, with the parameters' values, "$$$" and
     * the columns bound to sample values, and tells whether it is valid.
     */
    void checkFormula() {
        // Trimmed to match what update would return. An empty text skips evaluation and is
        // reported as valid.
        String text = formulaTextArea.getText().trim();
        try {
            if (text.length() > 0) {
                createCalculator().eval(text);
            }
        } catch (Throwable e) {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
                    Inter.getLocText("FormulaD-Invalid_Formula") + ": " + e.getMessage(),
                    Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
            // Returning here prevents the valid-formula message from following the error message.
            return;
        }
        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
                Inter.getLocText("FormulaD-Valid_Formula") + ".", Inter.getLocText("Formula"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    private Calculator createCalculator() {
        // Evaluation runs on a clone so the check cannot change the edited report. If cloning
        // fails, the error is logged and the Calculator is given null.
        Report reportCopy = null;
        if (report != null) {
            try {
                reportCopy = (Report) report.clone();
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }
        Calculator calculator = new Calculator(reportCopy);
        // "$$$" is bound to an empty string only when the current value was offered as a variable.
        if (supportCurrentValue) {
            calculator.set("$$$", "");
        }
        // Parameter values are read from the original report, not the copy, and bound under the
        // same "$"-prefixed names the tree inserts.
        Parameter[] parameters = report == null ? null : report.getFormulaParameters();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                calculator.set("$" + parameters[i].getName(), parameters[i].getValue());
            }
        }
        List globeParameters = new ServerConfigManager().getGlobeParameters();
        if (globeParameters != null) {
            for (int i = 0; i < globeParameters.size(); i++) {
                Parameter parameter = (Parameter) globeParameters.get(i);
                calculator.set("$" + parameter.getName(), parameter.getValue());
            }
        }
        if (columnNameClassList != null) {
            for (int i = 0; i < columnNameClassList.size(); i++) {
                ColumnNameClass nameClass = (ColumnNameClass) columnNameClassList.get(i);
                // Columns are bound by bare name to a sample value of their class, matching the
                // names the variable tree inserts.
                calculator.set(nameClass.getColumnName(), sampleValue(nameClass.getColumnClass()));
            }
        }
        return calculator;
    }

    /**
     * A value of the column's class to evaluate the formula with.
     */
    private static Object sampleValue(Class columnClass) {
        // A null class and any class not matched below both give an empty string. A number column,
        // for example, yields BigDecimal 0, so the formula is evaluated as though each numeric
        // column held zero.
        if (columnClass == null) {
            return "";
        }
        if (Number.class.isAssignableFrom(columnClass)) {
            return new BigDecimal(0);
        }
        if (Date.class.isAssignableFrom(columnClass)) {
            return new Date();
        }
        // Boolean is final, so an identity comparison covers every boolean column.
        if (columnClass == Boolean.class) {
            return Boolean.FALSE;
        }
        return "";
    }

    /**
     * A group of the trees, with its icon.
     */
    static class Folder {
        String text;
        javax.swing.Icon icon;

        /**
         * The icon is loaded once per folder node, when the node is built.
         */
        Folder(String text, String iconPath) {
            this.text = text;
            this.icon = BaseUtils.readIcon(iconPath);
        }

        /**
         * The tree shows a node by its user object's toString, so this is the folder's label.
         */
        public String toString() {
            return text;
        }
    }

    /**
     * An entry of the trees: the text a double click inserts.
     */
    static class Item {
        String text;

        Item(String text) {
            this.text = text;
        }

        /**
         * The label shown in the tree is the same text that a double click inserts.
         */
        public String toString() {
            return text;
        }
    }
}
