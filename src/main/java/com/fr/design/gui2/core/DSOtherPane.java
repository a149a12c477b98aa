/*
 * Builds a Swing panel that edits a data-set column cell's sort order, custom sort formula, result
 * filter (top N, bottom N, odd, even or specified serial numbers) and custom display value
 * formula. populate(report, cellElement) copies settings from the cell's DSColumn into the
 * controls and remembers the report and cell. update(cellElement) writes the controls back into a
 * DSColumn. The two "..." formula buttons open a FormulaDialog that relies on the remembered
 * report and cell, so they only take effect after populate has stored a cell holding a DSColumn.
 * The filter combo's selected index selects a card in a CardLayout and is also stored as the
 * SelectCount type.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.util.SortOrder;
import com.fr.design.core.SortOrderComboBox;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ColumnNameClass;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.SelectCount;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * 排序，查询，自定义数据的综合使用面板
 */
public class DSOtherPane extends JPanel {

    /**
     * Its order value drives checkSortButtonEnabled: order 0 clears and disables the custom sort
     * pane.
     */
    private SortOrderComboBox sortOrderComboBox;
    //用户定义的排序函数输入框
    private DefineSorterPane defineSorterPane;

    /**
     * Item positions 0 to 5 must match the card switch in its listener, the type-to-index mapping
     * in populate and the index checks in update.
     */
    private JComboBox selectCountComboBox;
    private JPanel selectCountCardPane;
    /**
     * Both spinners accept 0 to Integer.MAX_VALUE, and update treats 0 as "no filter".
     */
    private JSpinner topNumberField, bottomNumberField;       //显示的为topN还是bottomN，以及具体的数目
    private JTextField serialTextField;               //显示特定的数据(a,b-c,d)

    //自定义的数据显示，可选是否使用
    private Formula valueFormula;
    /**
     * Shows the custom value formula's content without its first character, or "$$$" when there is
     * none.
     */
    private JTextField valueField;

    /**
     * Blank label text used as horizontal padding beside the combos and inside the filter hints.
     */
    private final static String InsetText = "      ";
    /**
     * Stored by populate and read by both formula buttons; package access lets DefineSorterPane
     * reach them through its owner.
     */
    Report report;
    CellElement cellElement;
    /**
     * Lazily cached String class, given as the type of every column offered to the formula dialog.
     */
    static Class stringClass;

    public DSOtherPane() {
        setLayout(new BorderLayout(5, 5));

        JPanel mainPane = new JPanel();
        add(mainPane, BorderLayout.NORTH);
        mainPane.setLayout(new BorderLayout(2, 10));

        JPanel sortPane = new JPanel();
        mainPane.add(sortPane, BorderLayout.NORTH);
        sortPane.setLayout(new BorderLayout());
        sortPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Sort-Sort_Order")));

        //select orders 排序方式
        sortOrderComboBox = new SortOrderComboBox();
        sortPane.add(GUICoreUtils.createFlowPane(new JComponent[]{sortOrderComboBox, new JLabel(InsetText)}, FlowLayout.CENTER), BorderLayout.WEST);
        // The default order is set before the listener is attached, so this initial value does not
        // run checkSortButtonEnabled.
        sortOrderComboBox.setSortOrder(new SortOrder(0));
        sortOrderComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkSortButtonEnabled();
            }
        });

        //user define orders 用户定义排序
        defineSorterPane = new DefineSorterPane(DSOtherPane.this);
        sortPane.add(defineSorterPane, BorderLayout.CENTER);


        JPanel filterPane = new JPanel();
        mainPane.add(filterPane, BorderLayout.CENTER);
        filterPane.setLayout(LayoutFactory.createBorderLayout());
        filterPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("BindColumn-Results_Filter")));

        selectCountComboBox = new JComboBox(new String[]{
                Inter.getLocText("Undefined"),
                Inter.getLocText("BindColumn-Top_N"),
                Inter.getLocText("BindColumn-Bottom_N"),
                Inter.getLocText("Odd"),
                Inter.getLocText("Even"),
                Inter.getLocText("Specify")
        });
        filterPane.add(GUICoreUtils.createFlowPane(new JComponent[]{selectCountComboBox, new JLabel(InsetText)}, FlowLayout.CENTER), BorderLayout.WEST);

        // The listener refers to selectCountCardPane, which is created further down; this works
        // because selection events only arrive after construction.
        selectCountComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = selectCountComboBox.getSelectedIndex();
                CardLayout cardLayout = (CardLayout) selectCountCardPane.getLayout();
                if (selectedIndex == 1) {
                    cardLayout.show(selectCountCardPane, "TOP");
                } else if (selectedIndex == 2) {
                    cardLayout.show(selectCountCardPane, "BOTTOM");
                } else if (selectedIndex == 3) {
                    cardLayout.show(selectCountCardPane, "ODD");
                } else if (selectedIndex == 4) {
                    cardLayout.show(selectCountCardPane, "EVEN");
                } else if (selectedIndex == 5) {
                    cardLayout.show(selectCountCardPane, "SPECIFY");
                } else {
                    cardLayout.show(selectCountCardPane, "UNDEFINE");
                }
            }
        });

        // Each filter choice has its own card, keyed UNDEFINE, TOP, BOTTOM, ODD, EVEN or SPECIFY.
        selectCountCardPane = new JPanel();
        filterPane.add(GUICoreUtils.createFlowPane(selectCountCardPane, FlowLayout.LEFT), BorderLayout.CENTER);

        selectCountCardPane.setLayout(new CardLayout());
        selectCountCardPane.add(GUICoreUtils.createFlowPane(new JLabel(Inter.getLocText("Undefined")), FlowLayout.LEFT), "UNDEFINE");

        topNumberField = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        // getTextField returns null for a non-default spinner editor, so the width and alignment
        // tweaks are skipped in that case.
        JFormattedTextField topTextField = getTextField(topNumberField);
        if (topTextField != null) {
            topTextField.setColumns(6);
            topTextField.setHorizontalAlignment(JTextField.LEFT);
        }
        JPanel topNPane = new JPanel();
        selectCountCardPane.add(topNPane, "TOP");
        topNPane.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        topNPane.add(topNumberField);

        bottomNumberField = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        JFormattedTextField bottomTextField = getTextField(bottomNumberField);
        if (bottomTextField != null) {
            bottomTextField.setColumns(6);
            bottomTextField.setHorizontalAlignment(JTextField.LEFT);
        }
        JPanel bottomNPane = new JPanel();
        selectCountCardPane.add(bottomNPane, "BOTTOM");
        bottomNPane.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        bottomNPane.add(bottomNumberField);

        selectCountCardPane.add(GUICoreUtils.createFlowPane(new JLabel(Inter.getLocText("BindColumn-Result_Serial_Number_Start_From_1") + InsetText + Inter.getLocText("BindColumn-Odd_Selected_(1,3,5...)")), FlowLayout.LEFT), "ODD");
        selectCountCardPane.add(GUICoreUtils.createFlowPane(new JLabel(Inter.getLocText("BindColumn-Result_Serial_Number_Start_From_1") + InsetText + Inter.getLocText("BindColumn-Even_Selected_(2,4,6...)")), FlowLayout.LEFT), "EVEN");

        // The serial text is stored as typed, in the form shown by the hint label, for example
        // 1,2-3,5,18.
        serialTextField = new JTextField(15);
        selectCountCardPane.add(GUICoreUtils.createFlowPane(new JComponent[]{serialTextField, new JLabel(Inter.getLocText("Format") + ": 1,2-3,5,18" + InsetText + Inter.getLocText("BindColumn-Result_Serial_Number_Start_From_1"))}, FlowLayout.LEFT), "SPECIFY");

        //custom value 自定义数据
        JPanel customValuePane = new JPanel();
        mainPane.add(customValuePane, BorderLayout.SOUTH);
        customValuePane.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        customValuePane.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 1));
        customValuePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("BindColumn-Custom_Data_Appearance")));

        JLabel valueTxtName = new JLabel(Inter.getLocText("Value") + ":");
        customValuePane.add(valueTxtName);
        customValuePane.add(Box.createHorizontalStrut(2));
        JLabel equalLabel = new JLabel("=");
        equalLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        customValuePane.add(equalLabel);
        valueField = new JTextField(36);
        customValuePane.add(valueField);
        valueField.setText("$$$");
        
        JButton jbf = new JButton("...");
        customValuePane.add(jbf);
        jbf.setToolTipText(Inter.getLocText("Formula") + "...");
        // Keeps the button the same height as the value text field.
        jbf.setPreferredSize(new Dimension(25, valueField.getPreferredSize().height));
        jbf.addActionListener(new ActionListener() {

            // The handler first syncs valueFormula with the text field, using "$$$" when the field
            // is empty, then offers the selected column names to the formula dialog. When the
            // dialog returns 0, its content is shown minus the first character, so "=A1" appears
            // as "A1". Content of one character or less resets the field to "$$$".
            public void actionPerformed(ActionEvent e) {
                String formulaString = valueField.getText();
                if (valueFormula == null) {
                    valueFormula = new Formula("$$$");
                }
                if (formulaString != null && formulaString.length() > 0) {
                    valueFormula.setContent(formulaString);
                } else {
                    valueFormula.setContent("$$$");
                }
                Window parent = SwingUtilities.getWindowAncestor(DSOtherPane.this);
                // The dialog is created before the cell check, so with no stored cell the handler
                // returns without ever showing it.
                FormulaDialog formulaDlg = FormulaDialog.showWindow(parent);
                if (cellElement == null) {return;}
                Object obj = cellElement.getValue();
                if (obj != null && obj instanceof DSColumn) {
                    DSColumn column = (DSColumn) obj;
                    List list = new ArrayList();
                    NameDisplayName[] ndn = GUICoreUtils.getSelectedColumnNameDisplayNames(report, column);
                    for (int i = 0; i < ndn.length; i++) {
                        // Each selected column name is paired with the String class.
                        list.add(new ColumnNameClass(ndn[i].getName(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
                    }
                    formulaDlg.populate(report, list, valueFormula, true);
                    formulaDlg.setVisible(true);
                    // A return value of 0 is the only case that takes the edited formula back.
                    if (formulaDlg.getReturnValue() == 0) {
                        valueFormula = formulaDlg.update();
                        if (valueFormula.getContent().length() <= 1) {
                            valueField.setText("$$$");
                        } else {
                            valueField.setText(valueFormula.getContent().substring(1));
                        }
                    }
                }

            }
        });
    }

    /**
     * 更新面板上的数据
     * <p/>
     *
     * @param report      统计表的scolumn所在父view
     * @param cellElement 统计表列的cellelement
     */
    public void populate(Report report, CellElement cellElement) {
        // With a null report nothing changes. With a null cell only the report is stored. With a
        // value that is not a DSColumn, the cell is stored but the controls keep their old values.
        if (report == null) {return;}

        this.report = report;

        if (cellElement == null) {return;}

        this.cellElement = cellElement;

        Object obj = cellElement.getValue();
        if (obj != null && obj instanceof DSColumn) {
            DSColumn column = (DSColumn) obj;

            //update orders
            int order = column.getOrder();
            sortOrderComboBox.setSortOrder(new SortOrder(order));
            Formula formula = column.getSortFormula();
            // Stored sort formulas are shown without their first character, and only when longer
            // than one character. Otherwise the pane is cleared.
            if (formula != null && formula.getContent() != null && formula.getContent().length() > 1) {
                defineSorterPane.populate(formula.getContent().substring(1));
            } else {
                defineSorterPane.populate("");
            }

            //update select count
            SelectCount selectCount = column.getSelectCount();
            if (selectCount != null) {
                int type = selectCount.getType();
                // The SelectCount type is used directly as the combo index. Controls for other
                // filter types keep whatever values they held before.
                selectCountComboBox.setSelectedIndex(type);
                if (type == SelectCount.TOP) {
                    topNumberField.setValue(new Integer(selectCount.getCount()));
                } else if (type == SelectCount.BOTTOM) {
                    bottomNumberField.setValue(new Integer(selectCount.getCount()));
                } else if (type == SelectCount.SPECIFY) {
                    serialTextField.setText(selectCount.getSerial());
                }
            } else {
                // A column without a SelectCount shows "Undefined".
                selectCountComboBox.setSelectedIndex(0);
            }
            
            //custom value
            valueFormula = column.getFormula();
            if(valueFormula != null && valueFormula.getContent()!=null 
            		&& valueFormula.getContent().length()>1) {
            	// For example, stored content "=SUM(A1)" is shown as "SUM(A1)".
            	valueField.setText(valueFormula.getContent().substring(1));
            }else{
            	valueField.setText("$$$");
            }

        }
    }

    /**
     * 将面板上的设置同步到统计表的列cell上
     * <p/>
     *
     * @param cellElement 统计表列的celle
     */
    public void update(CellElement cellElement) {
        // Writes to the cell passed in, not to the one stored by populate.
        if (cellElement == null) { return; }

        Object obj = cellElement.getValue();
        if (obj != null && obj instanceof DSColumn) {
            DSColumn column = (DSColumn) cellElement.getValue();
            //排序
            column.setOrder(sortOrderComboBox.getSortOrder().getOrder());
            // The returned text is already trimmed, so whitespace-only input clears the sort
            // formula.
            String sortString = defineSorterPane.update();
            if (sortString == null || sortString.length() < 1) {
                column.setSortFormula(null);
            } else {
                Formula formula;
                // An "=" is added only when missing: "A1" becomes "=A1", while "=A1" is kept as
                // is.
                if (sortString.trim().startsWith("=")) {
                    formula = new Formula(sortString);
                } else {
                    formula = new Formula("=" + sortString);
                }
                column.setSortFormula(formula);
            }

            //查询
            int selectCountIndex = selectCountComboBox.getSelectedIndex();
            if (selectCountIndex == 0) {
                column.setSelectCount(null);
            } else {
                // The SelectCount is attached before it is filled, and its type is the combo
                // index. Odd and even need nothing beyond the type.
                SelectCount selectCount = new SelectCount();
                column.setSelectCount(selectCount);
                selectCount.setType(selectCountIndex);
                if (selectCountIndex == 1) {
                    // A count of 0 removes the filter entirely, so choosing Top N with 0 behaves
                    // like "Undefined".
                    if (((Integer) topNumberField.getValue()).intValue() == 0) {
                        column.setSelectCount(null);
                    } else {
                        selectCount.setCount(((Integer) topNumberField.getValue()).intValue());
                    }
                } else if (selectCountIndex == 2) {
                    if (((Integer) bottomNumberField.getValue()).intValue() == 0) {
                        column.setSelectCount(null);
                    } else {
                        selectCount.setCount(((Integer) bottomNumberField.getValue()).intValue());
                    }
                } else if (selectCountIndex == 5) {
                    selectCount.setSerial(serialTextField.getText());
                }
            }
            
            //自定义数据显示
            String valueFormulaString = valueField.getText();
            if (valueFormula == null) {
                valueFormula = new Formula("$$$");
            }
            if(valueFormulaString == null || valueFormulaString.length()<1){
            	valueFormula.setContent("$$$");
            }else{
            	valueFormula.setContent(valueFormulaString);
            }
            column.setFormula(valueFormula);
        }
    }

    /**
     * Order 0 clears and disables the custom sort pane. Any other order re-enables it, but cleared
     * text is not restored.
     */
    private void checkSortButtonEnabled() {
        if (sortOrderComboBox.getSortOrder().getOrder() == 0) {
            defineSorterPane.populate("");
            GUICoreUtils.setEnabled(defineSorterPane, false);
        } else {
            GUICoreUtils.setEnabled(defineSorterPane, true);
        }
    }

    private JFormattedTextField getTextField(JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            System.err.println("Unexpected editor type: "
                    + spinner.getEditor().getClass()
                    + " isn't a descendant of DefaultEditor");
            return null;
        }
    }

    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use
     * it inline.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
    
    /**
     * Holds the custom sort formula text. It reads its owner's report and cell so its "..." button
     * can build the column list.
     */
    static class DefineSorterPane extends JPanel {

        JTextField sortFormulaTextField;
        final DSOtherPane owner;

        public DefineSorterPane(DSOtherPane owner) {
            this.owner = owner;
            setLayout(new BorderLayout(2, 2));

            JPanel inputPane = new JPanel();
            add(inputPane, BorderLayout.CENTER);
            inputPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

            inputPane.add(new JLabel(Inter.getLocText("Formula") + ":"));
            sortFormulaTextField = new JTextField(27);
            inputPane.add(sortFormulaTextField);
            JButton jbf = new JButton("...");
            inputPane.add(jbf);
            jbf.setToolTipText(Inter.getLocText("Formula") + "...");
            jbf.setPreferredSize(new Dimension(25, jbf.getPreferredSize().height));

            jbf.addActionListener(new ActionListener() {

                // Unlike the value button, this passes the current text unchanged, even when
                // empty, into a new Formula. On a return value of 0 it shows the result minus its
                // first character.
                public void actionPerformed(ActionEvent e) {
                    String formulaString = sortFormulaTextField.getText();
                    Window parent = SwingUtilities.getWindowAncestor(owner);
                    FormulaDialog formulaDlg = FormulaDialog.showWindow(parent);
                    if (owner.cellElement == null) {return;}
                    Object obj = owner.cellElement.getValue();
                    if (obj != null && obj instanceof DSColumn) {
                        DSColumn column = (DSColumn) obj;
                        List list = new ArrayList();
                        NameDisplayName[] ndn = GUICoreUtils.getSelectedColumnNameDisplayNames(owner.report, column);
                        for (int i = 0; i < ndn.length; i++) {
                            list.add(new ColumnNameClass(ndn[i].getName(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
                        }
                        formulaDlg.populate(owner.report, list, new Formula(formulaString), true);
                        formulaDlg.setVisible(true);
                        if (formulaDlg.getReturnValue() == 0) {
                            formulaString = formulaDlg.update().getContent();
                            sortFormulaTextField.setText(formulaString.substring(1));
                        }
                    }
                }
            });

        }

        public void populate(String sortFormulaString) {
            sortFormulaTextField.setText(sortFormulaString);
        }

        /**
         * Trimmed so that whitespace-only input reads as empty in DSOtherPane.update.
         */
        public String update(){
        	return sortFormulaTextField.getText().trim();
        }

    }

}
