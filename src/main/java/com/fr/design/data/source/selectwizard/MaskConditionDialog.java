/*
 * Modal dialog for editing one SQL query condition: a column, a comparison operator, a right-hand
 * side that is a literal value, a bracketed parameter or a subquery, and an AND/OR connective. The
 * caller builds it with showWindow, passes the token to populate, and reads it back with update.
 * The nested pane fills its widgets from the dialog's querytoken field and later writes the edited
 * values into that same object. Choosing an IN or EXISTS operator adds a Subquery entry to the
 * value-type list, and the chosen type decides which editor is shown and how the right side is
 * stored.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.EditorPane;
import com.fr.design.data.source.selectwizard.syntax.QueryTokens;
import com.fr.design.data.source.selectwizard.syntax.SubQuery;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class MaskConditionDialog extends BaseDialog {
    /**
     * Holds all the editing widgets; populate and update on the dialog only forward to it.
     */
    ConditionDefinePane condition;
    private QueryBuilder builder;
    /**
     * Shared with the nested pane, which reads and mutates this object directly instead of using
     * its own arguments.
     */
    private QueryTokens.Condition querytoken;

    /**
     * Picks the constructor by owner type; any owner that is not a Frame is cast to Dialog.
     */
    public static MaskConditionDialog showWindow(Window window, QueryBuilder builder) {
        if (window instanceof Frame) {
            return new MaskConditionDialog((Frame) window, builder);
        } else {
            return new MaskConditionDialog((Dialog) window, builder);
        }
    }

    private MaskConditionDialog(Frame owner, QueryBuilder builder) {
        this(owner);
        // The builder must be assigned before initComponents, because building the column list
        // reads owner.builder.diagram.
        this.builder = builder;
        this.initComponents();
    }

    private MaskConditionDialog(Dialog owner, QueryBuilder builder) {
        this(owner);
        this.builder = builder;
        this.initComponents();
    }

    private MaskConditionDialog(Frame owner) {
        super(owner);
    }

    private MaskConditionDialog(Dialog owner) {
        super(owner);
    }

    protected void initComponents() {
        this.setTitle(Inter.getLocText("SQLWizard-edit_condition"));
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout(2, 2));

        // Created after builder is set, since the pane's constructor fills the column combo from
        // the builder's diagram entities.
        condition = new ConditionDefinePane(this);
        panel.add(condition, BorderLayout.CENTER);
        panel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setSize(500, 200);
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    public void populate(QueryTokens.Condition querytoken) {
        // Must be stored before delegating, because the pane's populate reads owner.querytoken and
        // ignores its parameter.
        this.querytoken = querytoken;
        condition.populate(this.querytoken);
    }

    /**
     * Returns the token given to populate, edited in place, not a new condition.
     */
    public QueryTokens.Condition update() {
        return condition.update();
    }

    static class ConditionDefinePane extends JPanel implements ItemListener {
        private JComboBox sqlColumnComboBox;
        private JComboBox conditionOPComboBox;
        JPanel editPlacePane;
        JComboBox typeComboBox;
        JPanel paramerPane;
        private JTextField paramerTextField;
        EditorPane editorPane;
        private JRadioButton andRadioButton;
        private JRadioButton orRadioButton;
        private List changeListenerList;

        private final MaskConditionDialog owner;

        /**
         * The shared widgets are created before initComponents, which lays them out and registers
         * listeners that refer to them.
         */
        public ConditionDefinePane(MaskConditionDialog owner) {
            this.owner = owner;
            this.editPlacePane = new JPanel();
            this.paramerPane = new JPanel();
            this.editorPane = new EditorPane();
            this.andRadioButton = new JRadioButton(Inter.getLocText("ConditionB-AND") + "  ");
            this.orRadioButton = new JRadioButton(Inter.getLocText("ConditionB-OR"));
            changeListenerList = new ArrayList();
            this.initComponents();
        }

        protected void initComponents() {
            JPanel mainPanel = new JPanel();
            this.add(mainPanel);
            mainPanel.setLayout(new BorderLayout(0, 2));

            JPanel northPane = new JPanel();
            mainPanel.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel topPanel = new JPanel();
            northPane.add(topPanel, BorderLayout.NORTH);
            topPanel.setLayout(LayoutFactory.createBorderLayout());

            JPanel columnPane = new JPanel();
            topPanel.add(columnPane, BorderLayout.WEST);
            columnPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

            JPanel columnNamePane = new JPanel();
            columnPane.add(columnNamePane);
            columnNamePane.setLayout(new GridLayout(2, 1));
            columnNamePane.add(new JLabel(Inter.getLocText("Utils-Available_Columns") + ":"));

            // Built from the diagram's current fields once, when the pane is constructed; later
            // diagram changes are not reflected.
            this.sqlColumnComboBox = getFieldsComboBox();

            columnNamePane.add(this.sqlColumnComboBox);

            JPanel conditionOPPanel = new JPanel();
            columnPane.add(conditionOPPanel);
            conditionOPPanel.setLayout(new GridLayout(2, 1));

            conditionOPPanel.add(new JLabel(Inter.getLocText("ConditionB-Operator") + ":"));

            this.conditionOPComboBox = new JComboBox(new DefaultComboBoxModel());
            conditionOPPanel.add(this.conditionOPComboBox);

            DefaultComboBoxModel model = (DefaultComboBoxModel) this.conditionOPComboBox.getModel();
            // Fourteen operators; the last four (IN, NOT IN, EXISTS, NOT EXISTS) are the ones that
            // enable the Subquery value type in onChanged.
            String[] comparator = new String[]{"=", "<", ">", "<=", ">=", "<>", "LIKE", "NOT LIKE", "IS", "IS NOT", "IN", "NOT IN", "EXISTS", "NOT EXISTS"};
            for (int i = 0; i < comparator.length; i++) {
                model.addElement(comparator[i]);
            }

            // One label instance is reused for every cell; setOpaque lets the selection background
            // actually paint behind the text.
            this.conditionOPComboBox.setRenderer(new ListCellRenderer() {
                JLabel label = new JLabel("  ");

                {
                    label.setOpaque(true);
                }

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    label.setText(value.toString());
                    if (isSelected) {
                        label.setBackground(list.getSelectionBackground());
                    } else {
                        label.setBackground(list.getBackground());
                    }

                    return label;
                }

            });

            // Every operator change runs onChanged, which rebuilds the value-type choices before
            // the user picks a type.
            this.conditionOPComboBox.addItemListener(this);

            JPanel valuePanel = new JPanel();
            topPanel.add(valuePanel, BorderLayout.CENTER);
            valuePanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            valuePanel.setLayout(new GridLayout(2, 1));

            JPanel valueTypePane = new JPanel();
            valuePanel.add(valueTypePane);
            valueTypePane.setLayout(LayoutFactory.createBorderLayout());
            valueTypePane.add(new JLabel(Inter.getLocText("Value") + ":"),
                    BorderLayout.WEST);

            JPanel typePanel = new JPanel();
            valueTypePane.add(typePanel, BorderLayout.EAST);
            typePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

            typePanel.add(new JLabel(Inter.getLocText("Type") + ":"));

            this.typeComboBox = new JComboBox();
            this.typeComboBox.addItem(Inter.getLocText("Value"));
            this.typeComboBox.addItem(Inter.getLocText("Parameter"));
            // Swaps the editor shown under the value label whenever the type selection changes,
            // including changes made in code by populate and onChanged.
            this.typeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editPlacePane.removeAll();
                    if (typeComboBox.getSelectedIndex() == 1) {
                        editPlacePane.add(paramerPane, BorderLayout.CENTER);
                    } else if (typeComboBox.getSelectedIndex() == 0) {
                        if (!editorPane.isEnabled()) {
                            editorPane.setValue("");
                            editorPane.setEnabled(true);
                            editPlacePane.setEnabled(true);
                        }
                        editPlacePane.add(editorPane, BorderLayout.CENTER);
                        editorPane.revalidate();
                    } else {
                        editPlacePane.add(editorPane, BorderLayout.CENTER);
                        editorPane.setValue("Subquery");
                        editorPane.setEnabled(false);
                        editPlacePane.setEnabled(false);
                    }
                    editPlacePane.revalidate();
                    editPlacePane.repaint();
                }
            });
            typePanel.add(typeComboBox);

            valuePanel.add(this.editPlacePane);
            this.editPlacePane.setLayout(LayoutFactory.createBorderLayout());
            this.editPlacePane.add(this.editorPane, BorderLayout.CENTER);
            this.paramerPane.setLayout(LayoutFactory.createBorderLayout());
            // The brackets are shown around the field so the user types only the name; update adds
            // "[?" and "?]", and populate strips them.
            this.paramerPane.add(new JLabel("[?"), BorderLayout.WEST);
            this.paramerPane.add(new JLabel("?]"), BorderLayout.EAST);
            this.paramerTextField = new JTextField();
            this.paramerPane.add(this.paramerTextField, BorderLayout.CENTER);
            this.paramerTextField.setFont(new Font("Dialog", Font.BOLD, 12));
            this.paramerTextField.setHorizontalAlignment(SwingConstants.CENTER);

            JPanel logicPane = new JPanel();
            northPane.add(logicPane, BorderLayout.CENTER);
            logicPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));

            ButtonGroup bg = new ButtonGroup();
            bg.add(this.andRadioButton);
            bg.add(this.orRadioButton);
            // AND is the default choice, kept when populate finds an append value that is neither
            // "and" nor "or".
            this.andRadioButton.setSelected(true);
            JPanel radioPane = new JPanel();
            logicPane.add(radioPane);
            radioPane.setLayout(new GridLayout(1, 2));
            radioPane.add(andRadioButton);
            radioPane.add(orRadioButton);

        }

        //以下代码设计了一个jcombobox
        public JComboBox getFieldsComboBox() {
            // The leading empty item stands for no column; populate selects it when the left
            // expression is empty.
            JComboBox jcb = new JComboBox();
            jcb.addItem("");

            DiagramEntity[] entitys = owner.builder.diagram.getEntities();
            for (int i = 0; i < entitys.length; i++) {
                DiagramEntity entity = entitys[i];
                // Fields are the child components of each entity's fields container, so every
                // child is expected to be a DiagramField.
                for (int j = 0; j < entity.getFields().getComponentCount(); j++) {
                    DiagramField dfield = (DiagramField) entity.getFields().getComponent(j);
                    jcb.addItem(dfield.querytoken.getIdentifier());
                }
            }
            return jcb;
        }


        public void populate(QueryTokens.Condition querytoken) {
            // The connective can be edited only when the token already has an append value; update
            // relies on this enabled state to decide whether to write it back.
            andRadioButton.setEnabled(owner.querytoken.getAppend() != null);
            orRadioButton.setEnabled(owner.querytoken.getAppend() != null);
            if (owner.querytoken.getAppend() != null) {
                if (owner.querytoken.getAppend().equals("and")) {
                    andRadioButton.setSelected(true);
                }
                if (owner.querytoken.getAppend().equals("or")) {
                    orRadioButton.setSelected(true);
                }
            }
            // Setting the operator first fires onChanged, so for IN or EXISTS operators the
            // Subquery entry exists before the type index is chosen below.
            this.conditionOPComboBox.setSelectedItem(owner.querytoken.getOperator());
            if (owner.querytoken.getLeft() != null) {
                this.sqlColumnComboBox.setSelectedItem(owner.querytoken.getLeft().toString());
                // An empty default expression overrides the text match above and shows the blank
                // column entry.
                if (owner.querytoken.getLeft() instanceof QueryTokens.DefaultExpression) {
                    if (((QueryTokens.DefaultExpression) owner.querytoken.getLeft()).isEmpty()) {
                        this.sqlColumnComboBox.setSelectedItem("");
                    }
                }
            }
            if (owner.querytoken.getRight() != null) {
                String text = owner.querytoken.getRight().toString();
                if (text != null) {
                    // A bracketed value selects the Parameter type; for example "[?region?]" puts
                    // "region" in the text field.
                    if (text.startsWith("[?") && text.endsWith("?]")) {
                        typeComboBox.setSelectedIndex(1);
                        String tmptext = owner.querytoken.getRight().toString();
                        if (tmptext.startsWith("[?") && tmptext.endsWith("?]")) {
                            tmptext = tmptext.substring(tmptext.indexOf("[?") + 2, tmptext.lastIndexOf("?]"));
                        }
                        paramerTextField.setText(tmptext);
                    } else {
                        // A right side whose text contains "(  )" is treated as a subquery and
                        // selects the third type entry.
                        if (text.indexOf("(  )") != -1) {
                            typeComboBox.setSelectedIndex(2);
                        } else {
                            typeComboBox.setSelectedIndex(0);
                            editorPane.setValue(owner.querytoken.getRight().toString());
                        }
                    }
                }
                // An empty default expression always ends as an empty literal value, overriding
                // the choice made from its text.
                if (owner.querytoken.getRight() instanceof QueryTokens.DefaultExpression) {
                    if (((QueryTokens.DefaultExpression) owner.querytoken.getRight()).isEmpty()) {
                        typeComboBox.setSelectedIndex(0);
                        editorPane.setValue("");
                    }
                }
            }
        }


        public QueryTokens.Condition update() {
            // Both buttons are enabled only when populate found an append value, so a condition
            // without a connective stays without one.
            if (andRadioButton.isEnabled() && orRadioButton.isEnabled()) {
                owner.querytoken.setAppend(this.andRadioButton.isSelected() ? "and" : "or");
            }
            owner.querytoken.setOperator(this.conditionOPComboBox.getSelectedItem().toString());
            // EXISTS and NOT EXISTS take no left operand, so the column is cleared; otherwise the
            // selected column, possibly the blank entry, becomes the left expression.
            if (isExistsSelected()) {
                owner.querytoken.setLeft(null);
            } else {
                owner.querytoken.setLeft(new QueryTokens.DefaultExpression((String) this.sqlColumnComboBox.getSelectedItem()));
            }
            Object tmpvalue = null;
            if (this.typeComboBox.getSelectedIndex() == 1) {
                // An empty parameter name shows an error and returns early; append, operator and
                // left have already been written, but the right side keeps its old value.
                if (this.paramerTextField.getText() == null ||
                        this.paramerTextField.getText().length() <= 0) {
                    JOptionPane.showMessageDialog(
                            SwingUtilities.getWindowAncestor(typeComboBox),
                            Inter.getLocText("ConditionB-Parameter_name_cannot_be_null"),
                            Inter.getLocText("Error"),
                            JOptionPane.ERROR_MESSAGE
                    );
                    this.paramerTextField.requestFocus();
                    return owner.querytoken;
                }
                // The name is trimmed and wrapped, so "  region " is stored as "[?region?]"; the
                // field is then cleared for the next use of the pane.
                tmpvalue = new StringBuffer().append("[?").append(this.paramerTextField.getText().trim()).append("?]").toString();
                this.paramerTextField.setText("");
                owner.querytoken.setRight(new QueryTokens.DefaultExpression((String) tmpvalue));
            } else if (this.typeComboBox.getSelectedIndex() == 0) {
                // The editor's value is read and then reset to null, so a later populate that
                // shows the Parameter or Subquery type does not keep stale text.
                tmpvalue = this.editorPane.getValue();
                this.editorPane.getCurrentEditor().setValue(null);
                owner.querytoken.setRight(new QueryTokens.DefaultExpression(tmpvalue.toString()));
            } else {
                // An existing SubQuery is kept as is, so its contents survive editing; any other
                // right side is replaced by a new, empty SubQuery.
                if (!(owner.querytoken.getRight() instanceof SubQuery)) {
                    owner.querytoken.setRight(new SubQuery());
                }
            }
            return owner.querytoken;
        }

        /**
         * Compares the selected operator's text with the EXISTS entries from the operator list.
         */
        private boolean isExistsSelected() {
            return this.conditionOPComboBox.getSelectedItem().toString().equals("EXISTS") ||
                    this.conditionOPComboBox.getSelectedItem().toString().equals("NOT EXISTS");
        }

        /**
         * Compares the selected operator's text with the IN entries from the operator list.
         */
        private boolean isInSelected() {
            return this.conditionOPComboBox.getSelectedItem().toString().equals("IN") ||
                    this.conditionOPComboBox.getSelectedItem().toString().equals("NOT IN");
        }

        private void onChanged() {
            // For IN or EXISTS operators the type list is rebuilt with three entries and reset to
            // Value, which through the type listener shows an enabled literal editor.
            if (isExistsSelected() || isInSelected()) {
                this.typeComboBox.removeAllItems();
                this.typeComboBox.addItem(Inter.getLocText("Value"));
                this.typeComboBox.addItem(Inter.getLocText("Parameter"));
                this.typeComboBox.addItem(Inter.getLocText("Subquery"));
                this.typeComboBox.setSelectedIndex(0);
            } else {
                // For other operators only the Subquery entry is dropped; removing an absent item
                // does nothing, so repeated calls leave the Value and Parameter entries in place.
                this.typeComboBox.removeItem(Inter.getLocText("Subquery"));
            }
        }

        /**
         * A combo box sends both a deselect and a select event for each change, so onChanged runs
         * twice per operator change; rebuilding the list again gives the same result.
         */
        public void itemStateChanged(ItemEvent e) {
            onChanged();
        }

        /**
         * Runs the same type-list update as an operator selection.
         */
        public void stateChanged(ChangeEvent e) {
            onChanged();
        }
    }
}
