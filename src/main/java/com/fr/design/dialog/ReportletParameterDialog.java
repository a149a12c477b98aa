/*
 * Modal dialog for editing one reportlet parameter's name, type and value. The dialog wraps
 * ReportletParameterPane and forwards populate and update to it, and checkValid builds a Parameter
 * through update and rejects an empty name. Inside the pane, choosing a type code in the combo box
 * swaps which value editor sits in the edit area. currentEditor is the shared state that populate
 * writes into and update reads from. currentValueMode picks the list of offered type codes and
 * decides whether the pane starts with the read-only $currentValue editor or the formula editor.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.componenteditor.BooleanEditor;
import com.fr.design.core.componenteditor.DateEditor;
import com.fr.design.core.componenteditor.Editor;
import com.fr.design.core.componenteditor.FormulaEditor;
import com.fr.design.core.componenteditor.NumberEditor;
import com.fr.design.core.componenteditor.TextEditor;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public class ReportletParameterDialog extends BaseDialog{

    /**
     * Created in initComponents. populate, update and checkValid all go through it, so the
     * constructor must finish before any of them is called.
     */
    private ReportletParameterPane reportletParameterPane;

    /**
     * static method
     * @param owner the parenting components
     * @param report the report
     * @param parameterClassName the parameterClassName
     * @return ReportletParameterDialog
     */
    public static ReportletParameterDialog showWindow(Window owner, Report report, List parameterClassName) {
        // Defaults currentValueMode to true, so the $currentValue editor is offered and shown
        // first.
        return showWindow(owner, report, parameterClassName, true);
    }

    /**
     * static method
     * @param owner the parenting components
     * @param report the report
     * @param parameterClassName the parameterClassName
     * @param currentValueMode 可以使用$currentValue
     * @return ReportletParameterDialog
     */
    public static ReportletParameterDialog showWindow(Window owner, Report report, List parameterClassName, boolean currentValueMode) {
        // Picks the constructor that matches the owner type. Any owner that is not a Frame is cast
        // to Dialog.
        if(owner instanceof Frame){
            return new ReportletParameterDialog((Frame)owner, report, parameterClassName, currentValueMode);
        }
        return new ReportletParameterDialog((Dialog)owner, report, parameterClassName, currentValueMode);
    }


    private ReportletParameterDialog(Frame owner, Report report, List parameterClassName, boolean currentValueMode) {
        super(owner);
        initComponents(report, parameterClassName, currentValueMode);
    }

    private ReportletParameterDialog(Dialog owner, Report report, List parameterClassName, boolean currentValueMode) {
        super(owner);
        initComponents(report, parameterClassName, currentValueMode);
    }

    /**
     * 初始化组件
     */
    protected void initComponents(Report report, List parameterClassName, boolean currentValueMode) {
        super.initComponents();
        JPanel jp = (JPanel)getContentPane();

        // paramter panel
        reportletParameterPane = new ReportletParameterPane(this, report, parameterClassName, currentValueMode);
        jp.add(reportletParameterPane, BorderLayout.CENTER);

        // The base dialog's control buttons sit below the parameter pane.
        jp.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Parameter"));
        setModal(true);
        setSize(300, 260);
        GUIUtils.centerWindow(this);
    }


    /**
     * @param p parameter
     */
    public void populate(Parameter p) {
        reportletParameterPane.populate(p);
    }


    /**
     * 返回一个Parameter
     * @return Parameter
     */
    public Parameter update() {
        // Each call returns a new ReportletParameter built from the current field values. The
        // value comes from whichever editor the type selection made current.
        return reportletParameterPane.update();
    }


    /**
     * 检测生成的对象是否合法
     */
    public void checkValid() throws Exception{
        // 参数的名字不能为空 也不能为空串
        Parameter p = update();
        // Only a null or zero-length name fails. Nothing trims the name, so a single space passes.
        // Calling update here also stops editing in the current editor.
        if(p.getName() == null || p.getName().length() <= 0){
            throw new Exception(Inter.getLocText("ParameterD-Parameter_name_cannot_be_null") + '.');
        }
    }


    /**
     * Shows the fixed, read-only text '$currentValue' and stores nothing. setValue discards its
     * argument and getValue returns null, so a parameter updated while this editor is active
     * carries a null value. The constructor does not use its parent argument.
     */
    static class CurrentValueEditor extends Editor {

        public CurrentValueEditor(ReportletParameterDialog parent) {
            setLayout(LayoutFactory.createBorderLayout());
            JTextField jtf = new JTextField();
            jtf.setEditable(false);
            add(jtf, BorderLayout.CENTER);
            jtf.setText("$currentValue");
        }

        /**
         * 单元格的值
         * @return 对象
         */
        public Object getValue() {
            return null;
        }

        /**
         * 给单元格賦值
         * @param obj 对象
         */
        public void setValue(Object obj) {
        }
    }

    /**
     * Holds the name field, the type combo and a swappable value editor. Every editor is built
     * once in initComponents, and the type listener only switches which one is shown.
     */
    static class ReportletParameterPane extends  JPanel{
        //parameter pane
        private JTextField nameTextField;
        JComboBox typeComboBox;
        private JPanel editPane;
        JLabel nameLabel;
        JLabel valueLabel;
        JLabel typeLabel;
        /**
         * The editor now shown in editPane. Only setCurrentEditor changes it, and populate and
         * update use whichever editor it holds at the time.
         */
        private Editor currentEditor;
        CurrentValueEditor currentValueEditor;
        FormulaEditor formulaEditor;
        TextEditor textEditor;
        NumberEditor numberEditor;
        BooleanEditor booleanEditor;
        DateEditor dateEditor;

        private final ReportletParameterDialog dialog;

        public ReportletParameterPane(ReportletParameterDialog dialog, Report report, List parameterClassName, boolean currentValueMode) {
            super();
            this.dialog = dialog;
            initComponents(report, parameterClassName, currentValueMode);
        }

        //动态改变Parameter值的编辑器
        ItemListener typeItemListener = new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                // Maps the selected type code to an editor: 0 text, 1 number reset to Integer 0, 2
                // and 3 number reset to Double 0, 4 boolean, 5 date, 10 $currentValue, 11 formula.
                // Any other code leaves the current editor in place. A single change fires both a
                // deselect and a select event, but each reads the combo's current selection, so
                // the second call repeats the first.
                int type = ((Integer)typeComboBox.getSelectedItem()).intValue();
                if(type == 0){
                    setCurrentEditor(textEditor);
                } else if(type == 4){
                    setCurrentEditor(booleanEditor);
                } else if(type == 1){
                    // Seeding the number editor with an Integer zero here, and a Double zero for
                    // codes 2 and 3, replaces whatever value it held before the switch.
                    numberEditor.setValue(new Integer(0));
                    setCurrentEditor(numberEditor);
                } else if(type == 2 || type == 3){
                    numberEditor.setValue(new Double(0D));
                    setCurrentEditor(numberEditor);
                } else if(type == 5){
                    setCurrentEditor(dateEditor);
                } else if(type == 10){
                    setCurrentEditor(currentValueEditor);
                } else if(type == 11){
                    setCurrentEditor(formulaEditor);
                }
            }
        };

        ListCellRenderer parameterTypeCellRenderer = new DefaultListCellRenderer(){
            public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
                super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
                // Shows the name DesignUtils gives for the Integer code. If that lookup or the
                // cast throws, the text falls back to the object's string form, for example '7',
                // or 'null' for a null entry.
                try {
                    setText(DesignUtils.getParameterTypeName((Integer) obj));
                } catch (Exception e) {
                    setText(String.valueOf(obj));
                }
                return this;
            }
        };


        /**
         * 组件初始化.
         */
        public void initComponents(Report report, List parameterClassName, boolean currentValueMode) {
            this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));
            this.setLayout(LayoutFactory.createBorderLayout());

            JPanel parameterNorthPane = new JPanel();
            this.add(parameterNorthPane, BorderLayout.NORTH);
            parameterNorthPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel labelPane = new JPanel();
            parameterNorthPane.add(labelPane, BorderLayout.WEST);
            labelPane.setBorder(BorderFactory.createEmptyBorder(4, 8, 0, 0));
            labelPane.setLayout(new BorderLayout(4, 8));

            JPanel labelWestPane = new JPanel();
            labelPane.add(labelWestPane, BorderLayout.WEST);
            labelWestPane.setLayout(new GridLayout(3, 1, 2, 6));

            nameLabel = new JLabel(Inter.getLocText("Name") + ":");
            typeLabel = new JLabel(Inter.getLocText("Type") + ":");
            valueLabel = new JLabel(Inter.getLocText("Value") + ":");
            labelWestPane.add(nameLabel);
            labelWestPane.add(typeLabel);
            labelWestPane.add(valueLabel);


            JPanel fieldPane = new JPanel();
            labelPane.add(fieldPane, BorderLayout.CENTER);
            fieldPane.setLayout(new BoxLayout(fieldPane, BoxLayout.Y_AXIS));

            nameTextField = new JTextField(12);

            typeComboBox = new JComboBox(new DefaultComboBoxModel());

            // The offered codes depend on currentValueMode. They are stored as Integer objects,
            // which update casts back and populate matches by equality.
            int[] type = DesignUtils.getReportletParameterTypeArray(currentValueMode);

            for(int i = 0; i < type.length; i++){
                typeComboBox.addItem(new Integer(type[i]));
            }
            typeComboBox.setRenderer(parameterTypeCellRenderer);
            // The listener is attached only after the items are added, so filling the list fires
            // nothing through it. This matters because the editors it switches to are not created
            // until below.
            typeComboBox.addItemListener(typeItemListener);

            editPane = new JPanel();
            editPane.setLayout(LayoutFactory.createBorderLayout());

            currentValueEditor = new CurrentValueEditor(dialog);
            formulaEditor = new FormulaEditor(report, parameterClassName);
            textEditor = new TextEditor();
            numberEditor = new NumberEditor();
            booleanEditor = new BooleanEditor();
            dateEditor = new DateEditor();
            // The starting editor depends on the mode alone, not on the combo's first type code.
            // The listener changes it only once the selection changes.
            if(currentValueMode){
                setCurrentEditor(currentValueEditor);
            } else {
                setCurrentEditor(formulaEditor);
            }
            // Fixes the edit area's preferred width at 160 and keeps the height of the starting
            // editor. Later editor swaps do not recompute this preferred size.
            editPane.setPreferredSize(new Dimension(160, editPane.getPreferredSize().height));

            fieldPane.add(createLeftPane(nameTextField));
            fieldPane.add(createLeftPane(typeComboBox));
            fieldPane.add(createLeftPane(editPane));
        }

        /**
         * Wraps each field in a left-aligned flow so it keeps its preferred size instead of
         * stretching across the vertical box layout.
         */
        private JPanel createLeftPane(JComponent jcp) {
            JPanel leftPane = new JPanel();
            leftPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
            leftPane.add(jcp);
            return leftPane;
        }


        /**
         * 设置使能
         * 
         * @param b 是否
         */
        public void setEnabled(boolean b) {
            // Every editor gets the flag, including those not shown, so after a type switch the
            // visible editor already has the right state. The labels are left as they are.
            super.setEnabled(b);
            nameTextField.setEnabled(b);
            typeComboBox.setEnabled(b);
            currentValueEditor.setEnabled(b);
            formulaEditor.setEnabled(b);
            textEditor.setEnabled(b);
            numberEditor.setEnabled(b);
            booleanEditor.setEnabled(b);
            dateEditor.setEnabled(b);
        }


        /**
         * @param p the pamater .
         */
        public void populate(Parameter p) {
            // A null parameter leaves every field unchanged.
            if(p == null){
                return;
            }
            nameTextField.setText(p.getName());

            // The type is selected before the value is set so that the item listener swaps in that
            // type's editor first, and the value then lands in the new editor. For number types
            // the listener's reset to zero is overwritten by the value. If the type already
            // matches the selection, no event fires and the existing editor receives the value.
            typeComboBox.setSelectedItem(new Integer(p.getType()));
            currentEditor.setValue(p.getValue());
        }


        /**
         * 返回一个Parameter
         * @return Parameter
         */
        public Parameter update() {
            Parameter parameter = new ReportletParameter();
            parameter.setName(nameTextField.getText());
            parameter.setType(((Integer)typeComboBox.getSelectedItem()).intValue());
            // stopEditing runs before getValue so that an edit still in progress is committed into
            // the returned value.
            currentEditor.stopEditing();
            parameter.setValue(currentEditor.getValue());

            return parameter;
        }

        /**
         * 设置当前编辑器
         * @param editor 编辑器
         */
        final void setCurrentEditor(Editor editor){
            this.currentEditor = editor;
            // The old editor is removed before the new one is added, so editPane holds exactly one
            // editor. revalidate relays it out and repaint is requested within 40 ms.
            editPane.removeAll();
            editPane.add(currentEditor);
            editPane.revalidate();
            editPane.repaint(40L);
        }
    }
}
