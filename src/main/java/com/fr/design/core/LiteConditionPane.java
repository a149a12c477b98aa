/*
 * Builds and edits a list of conditions held as JoinCondition entries in a JList model. The upper
 * pane takes one condition: the radio buttons choose between the common card (column, operator and
 * value) and the formula card. Add and Modify pass those fields through createCondition and wrap
 * the result with the join combo's index. Selecting an entry runs showJoinCondition, which loads
 * it back into the same fields. populate fills the model from a condition, update collects the
 * model into a new ListCondition, and populateColumns refills the column combo and the column name
 * list together.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.base.core.NameDisplayName;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.data.core.define.SelectionColumn;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ColumnNameClass;
import com.fr.report.core.ReportCoreConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Builds a list of simple conditions joined by "and" or "or". A simple condition compares a value
 * with an operator, or is a formula. The value compared is the current value, or, when columns
 * are supported and one is chosen, that column of the row.
 */
public class LiteConditionPane extends JPanel {
    /**
     * Fixed at construction. It decides whether the column combo is placed in the panel and
     * whether createCondition may return a CommonCondition; the combo is created and filled either
     * way.
     */
    private boolean supportColumn;
    /**
     * Rebuilt by populateColumns in step with column combo items from index 1 on.
     * getColumnNameClassList hands out this same list object, so callers see later refills.
     */
    private List columnNameClassList = new ArrayList();

    private JRadioButton commonRadioButton;
    private JRadioButton formulaRadioButton;
    /**
     * Holds the "COMMON" and "FORMULA" cards; these names must match those used by typeListener
     * and showJoinCondition.
     */
    private JPanel editCardPane;
    /**
     * Item 0 is always the localized current-value text and items from 1 are NameDisplayName
     * objects; showJoinCondition casts on that basis.
     */
    private JComboBox columnComboBox;
    /**
     * Items are Integer operator codes, shown as text by the renderer below.
     */
    private JComboBox operatorComboBox;
    private EditorPane valueEditorPane;
    private JTextField formulaTextField;

    /**
     * Index 0 is "And" and 1 is "Or"; the index is stored directly as the join code of each
     * JoinCondition.
     */
    private JComboBox joinComboBox;
    private JList conditionList;
    /**
     * Holds only JoinCondition objects; update and the selection listener rely on this.
     */
    private DefaultListModel conditionListModel = new DefaultListModel();

    /**
     * @param report        the report the conditions belong to; may be null
     * @param supportColumn whether a condition may test a column chosen from populateColumns
     */
    public LiteConditionPane(Report report, boolean supportColumn) {
        // Set before initComponents, which reads it to decide the layout.
        this.supportColumn = supportColumn;
        initComponents();
    }

    private void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());

        JPanel definePane = new JPanel(new BorderLayout(0, 2));
        definePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Condition")));
        add(definePane, BorderLayout.NORTH);

        JPanel typePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        commonRadioButton = new JRadioButton(Inter.getLocText("Common"), true);
        formulaRadioButton = new JRadioButton(Inter.getLocText("Formula"));
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(commonRadioButton);
        typeGroup.add(formulaRadioButton);
        typePane.add(commonRadioButton);
        typePane.add(formulaRadioButton);
        definePane.add(typePane, BorderLayout.NORTH);

        editCardPane = new JPanel(new CardLayout());
        definePane.add(editCardPane, BorderLayout.CENTER);

        JPanel commonPane = new JPanel(new BorderLayout(2, 0));
        JPanel leftPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        columnComboBox = new JComboBox();
        // Added first so it is index 0. When columns are not supported it stays the only item, and
        // createCondition then gives an ObjectCondition.
        columnComboBox.addItem(Inter.getLocText("Current_Value"));
        if (supportColumn) {
            leftPane.add(columnComboBox);
        }
        operatorComboBox = new JComboBox();
        // Boxed as Integer so the renderer can map each code to its text, and so showJoinCondition
        // can select by an equal Integer.
        int[] operators = ReportCoreConstants.getAllOperators();
        for (int i = 0; i < operators.length; i++) {
            operatorComboBox.addItem(new Integer(operators[i]));
        }
        operatorComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Integer) {
                    setText(ReportCoreConstants.getOperatorString(((Integer) value).intValue()));
                }
                return this;
            }
        });
        leftPane.add(operatorComboBox);
        commonPane.add(leftPane, BorderLayout.WEST);
        valueEditorPane = new EditorPane();
        commonPane.add(valueEditorPane, BorderLayout.CENTER);
        editCardPane.add(commonPane, "COMMON");

        JPanel formulaPane = new JPanel(new BorderLayout(2, 0));
        formulaPane.add(new JLabel("="), BorderLayout.WEST);
        formulaTextField = new JTextField();
        formulaPane.add(formulaTextField, BorderLayout.CENTER);
        editCardPane.add(formulaPane, "FORMULA");

        // Shared by both radio buttons. It reads formulaRadioButton rather than the event source,
        // so a click on either button shows the matching card.
        ActionListener typeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CardLayout) editCardPane.getLayout()).show(editCardPane, formulaRadioButton.isSelected() ? "FORMULA" : "COMMON");
            }
        };
        commonRadioButton.addActionListener(typeListener);
        formulaRadioButton.addActionListener(typeListener);

        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        joinComboBox = new JComboBox(new Object[]{Inter.getLocText("And"), Inter.getLocText("Or")});
        buttonPane.add(joinComboBox);
        JButton addButton = new JButton(Inter.getLocText("Add"));
        buttonPane.add(addButton);
        JButton modifyButton = new JButton(Inter.getLocText("Modify"));
        buttonPane.add(modifyButton);
        JButton removeButton = new JButton(Inter.getLocText("Remove"));
        buttonPane.add(removeButton);
        definePane.add(buttonPane, BorderLayout.SOUTH);

        conditionList = new JList(conditionListModel);
        // Single selection, so Modify and Remove each act on exactly one entry.
        conditionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel listPane = new JPanel(new GridLayout(1, 1));
        listPane.add(new JScrollPane(conditionList));
        add(listPane, BorderLayout.CENTER);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new entry is appended and then selected. The selection change fires the list
                // listener, which loads that entry back into the fields.
                conditionListModel.addElement(new JoinCondition(joinComboBox.getSelectedIndex(), createCondition()));
                conditionList.setSelectedIndex(conditionListModel.size() - 1);
            }
        });
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no selection the index is -1 and nothing is changed. Replacing through the
                // model keeps the selection, so the fields are not reloaded.
                int index = conditionList.getSelectedIndex();
                if (index >= 0) {
                    conditionListModel.set(index, new JoinCondition(joinComboBox.getSelectedIndex(), createCondition()));
                }
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = conditionList.getSelectedIndex();
                if (index >= 0) {
                    conditionListModel.remove(index);
                }
            }
        });
        conditionList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object selected = conditionList.getSelectedValue();
                // Skips events fired while a mouse drag is still adjusting. It also skips a null
                // selection, which occurs once the list is cleared or emptied.
                if (!e.getValueIsAdjusting() && selected instanceof JoinCondition) {
                    showJoinCondition((JoinCondition) selected);
                }
            }
        });
    }

    /**
     * Offers the columns to test; they also make the column list given to formula editors.
     */
    public void populateColumns(NameDisplayName[] nameDisplayNames) {
        // Clearing the combo and the list together and re-adding the current-value item keeps
        // combo index i+1 matched to list index i. For example, columns A and B give the combo
        // [current value, A, B] and the list [A:String, B:String].
        columnComboBox.removeAllItems();
        columnComboBox.addItem(Inter.getLocText("Current_Value"));
        columnNameClassList.clear();
        // A null array leaves only the current-value choice and an empty column list.
        if (nameDisplayNames == null) {
            return;
        }
        for (int i = 0; i < nameDisplayNames.length; i++) {
            columnComboBox.addItem(nameDisplayNames[i]);
            // Each column is recorded with the class String, whatever its data holds.
            columnNameClassList.add(new ColumnNameClass(nameDisplayNames[i].getName(), String.class));
        }
    }

    /**
     * The columns given by populateColumns, as names with the class String.
     */
    public List getColumnNameClassList() {
        return columnNameClassList;
    }

    /**
     * Shows a condition: the entries of a ListCondition, or a single condition as one entry.
     */
    public void populate(Condition condition) {
        // Cleared first so no earlier entries remain; a null condition leaves the list empty.
        conditionListModel.clear();
        if (condition instanceof ListCondition) {
            ListCondition listCondition = (ListCondition) condition;
            for (int i = 0; i < listCondition.getJoinConditionCount(); i++) {
                conditionListModel.addElement(listCondition.getJoinCondition(i));
            }
        } else if (condition != null) {
            // A single condition is wrapped with join code 0, the "And" index.
            conditionListModel.addElement(new JoinCondition(0, condition));
        }
        if (conditionListModel.size() > 0) {
            // Selecting the first entry fires the list listener, which shows it in the fields.
            conditionList.setSelectedIndex(0);
        }
    }

    /**
     * The entries as a ListCondition; with no entries it accepts everything.
     */
    public Condition update() {
        // A new ListCondition is built on each call from the entries currently in the model, in
        // list order.
        ListCondition listCondition = new ListCondition();
        for (int i = 0; i < conditionListModel.size(); i++) {
            listCondition.addJoinCondition((JoinCondition) conditionListModel.get(i));
        }
        return listCondition;
    }

    /**
     * In formula mode the text gets "=" in front, so "A1>3" becomes "=A1>3". Otherwise the
     * selected operator code and the value of the EditorPane form a Compare. That Compare is tied
     * to the named column only when columns are supported and an item from index 1 is chosen; in
     * every other case it tests the current value.
     */
    private Condition createCondition() {
        if (formulaRadioButton.isSelected()) {
            return new FormulaCondition(new Formula("=" + formulaTextField.getText()));
        }
        Compare compare = new Compare(((Integer) operatorComboBox.getSelectedItem()).intValue(), valueEditorPane.getValue());
        Object column = columnComboBox.getSelectedItem();
        if (supportColumn && column instanceof NameDisplayName) {
            return new CommonCondition(new SelectionColumn(((NameDisplayName) column).getName()), compare);
        }
        return new ObjectCondition(compare);
    }

    /**
     * Loads an entry into the fields. A condition of none of the three handled kinds changes only
     * the join combo and leaves the other fields as they were.
     */
    private void showJoinCondition(JoinCondition joinCondition) {
        // Join 0 selects "And"; any other code selects "Or".
        joinComboBox.setSelectedIndex(joinCondition.getJoin() == 0 ? 0 : 1);
        Condition condition = joinCondition.getLiteCondition();
        Compare compare = null;
        if (condition instanceof FormulaCondition) {
            formulaRadioButton.setSelected(true);
            Formula formula = ((FormulaCondition) condition).getFormula();
            String content = formula == null ? "" : formula.getContent();
            // Strips one leading "=", which createCondition adds back; content with no "=" is
            // shown as it is.
            formulaTextField.setText(content != null && content.startsWith("=") ? content.substring(1) : content);
        } else if (condition instanceof CommonCondition) {
            commonRadioButton.setSelected(true);
            CommonCondition commonCondition = (CommonCondition) condition;
            compare = commonCondition.getCompare();
            // Starts at the current-value item, so a column name that matches no combo item leaves
            // the current value chosen.
            columnComboBox.setSelectedIndex(0);
            if (commonCondition.getSelectionColumn() != null) {
                String name = commonCondition.getSelectionColumn().getName();
                for (int i = 1; i < columnComboBox.getItemCount(); i++) {
                    // The search starts at 1 because only items from index 1 are NameDisplayName
                    // objects.
                    if (((NameDisplayName) columnComboBox.getItemAt(i)).getName().equals(name)) {
                        columnComboBox.setSelectedIndex(i);
                        break;
                    }
                }
            }
        } else if (condition instanceof ObjectCondition) {
            commonRadioButton.setSelected(true);
            compare = ((ObjectCondition) condition).getCompare();
            columnComboBox.setSelectedIndex(0);
        }
        // Only the common kinds carry a Compare. For a formula entry, the operator and value
        // fields keep what they last showed.
        if (compare != null) {
            operatorComboBox.setSelectedItem(new Integer(compare.getOp()));
            // EditorPane chooses its editor kind from the class of the value.
            valueEditorPane.setValue(compare.getValue());
        }
        ((CardLayout) editCardPane.getLayout()).show(editCardPane, formulaRadioButton.isSelected() ? "FORMULA" : "COMMON");
    }
}
