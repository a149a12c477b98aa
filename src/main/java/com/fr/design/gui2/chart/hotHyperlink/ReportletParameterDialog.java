/*
 * Defines one reportlet parameter in a modal dialog: a name, a type code picked from a combo box,
 * and a value taken from one of three radio choices. showWindow picks the constructor that matches
 * the owner's class, and initComponents puts the parameter pane and the control buttons into the
 * content pane. The pane keeps one editor instance per kind and swaps the current one into
 * editPane. It also keeps parameterValue, which update() hands out unless the ordinary-type button
 * is selected. The view pane calls populate before setVisible and calls update after the modal
 * dialog closes.
 */
package com.fr.design.gui2.chart.hotHyperlink;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.componenteditor.BooleanEditor;
import com.fr.design.core.componenteditor.DateEditor;
import com.fr.design.core.componenteditor.Editor;
import com.fr.design.core.componenteditor.NumberEditor;
import com.fr.design.core.componenteditor.TextEditor;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BasePane;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * 定义内置报表的参数。
 */


public class ReportletParameterDialog extends BaseDialog {
    
    /**
     * Holds all field state; populate, update and checkValid only delegate to it.
     */
    private ReportletParameterPane reportletParameterPane;

    /**
     *  显示参数面板
     *	@param owner 面板的容器
     *	@return 返回参数面板对象
     */
    public static ReportletParameterDialog showWindow(Window owner) {
        // Defaults to offering the current-value type.
        return showWindow(owner, true);
    }
    
    /**
     * 显示参数面板
     * @param owner 容器
     * @param supportCurrentValueEditor 是否使用当前编辑器
     * @return   返回参数面板对象
     */
    public static ReportletParameterDialog showWindow(Window owner, boolean supportCurrentValueEditor){
    	// Any owner that is not a Frame goes to the Dialog branch. A Window of another class would
    	// fail the cast with ClassCastException, while a null owner passes through the cast as
    	// null.
    	if(owner instanceof Frame) {
    		return new ReportletParameterDialog((Frame)owner, supportCurrentValueEditor);
    	}
    	else{
    		return new ReportletParameterDialog((Dialog)owner, supportCurrentValueEditor);
    	}
    }
    
    /**
     *	构造函数
     */
    private ReportletParameterDialog(Frame parent, boolean supportCurrentValueEditor) {
        super(parent);
        // initComponents runs only after the base dialog is constructed, because it uses the
        // content pane and the control buttons from BaseDialog.
        initComponents(supportCurrentValueEditor);
    }
    
    private ReportletParameterDialog(Dialog parent, boolean supportCurrentValueEditor) {
        super(parent);
        initComponents(supportCurrentValueEditor);
    }
    
    /**
     *	面板中加入各个子面板
     */
    protected void initComponents(boolean supportCurrentValueEditor) {
        // The base setup runs first, then the content pane is cast to JPanel. The parameter pane
        // goes in the center and the control buttons go south.
        super.initComponents();

        JPanel contentPanel = (JPanel)getContentPane();
        reportletParameterPane = new ReportletParameterPane(this, supportCurrentValueEditor);
        contentPanel.add(reportletParameterPane, BorderLayout.CENTER);
        contentPanel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Parameter" /*"参数"*/));
        // Being modal, setVisible(true) blocks until the dialog closes, so callers can read
        // getReturnValue and update right after it.
        this.setModal(true);
        this.setSize(300, 300);
        GUIUtils.centerWindow(this);
    }

    public void populate(Parameter parameter) {
        reportletParameterPane.populate(parameter);
    }

    /**
     * Builds a new Parameter from the pane's current state on every call.
     */
    public Parameter update() {
        return reportletParameterPane.update();
    }

    /**
     * Goes through update, so it builds a fresh parameter and stops editing as a side effect. It
     * passes for any non-null, non-empty name, including one made only of spaces. Otherwise it
     * throws an Exception whose message is the localized text with a period appended.
     */
    public void checkValid() throws Exception {
        Parameter p = update();
        if (p.getName() != null && p.getName().length() > 0) {
            return;
        }
        throw new Exception(Inter.getLocText("ParameterD-Parameter_name_cannot_be_null"/*"参数名不能为空"*/) + ".");
    }

    /**
     * Stands in for the type with code 10. It shows a read-only field with the literal
     * $currentValue, getValue always returns null and setValue ignores its argument, so that type
     * stores a null value.
     */
    static class CurrentValueEditor extends Editor {
        private final ReportletParameterDialog dialog;

        public CurrentValueEditor(ReportletParameterDialog dialog){
            this.dialog = dialog;
            this.setLayout(LayoutFactory.createBorderLayout());
            JTextField currentValueField = new JTextField();
            currentValueField.setSize(160, 30);
            currentValueField.setEditable(false);
            add(currentValueField, BorderLayout.CENTER);
            currentValueField.setText("$currentValue");
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void setValue(Object value) {
        }
    }

    /**
     * Builds the name, type and value rows and turns them into a ReportletParameter. The value
     * depends on which radio button is selected and which editor is current.
     */
    static class ReportletParameterPane extends BasePane {
        private JTextField nameTextField;
        JComboBox typeComboBox;
        private JPanel editPane;
        JLabel nameLabel, typeLabel;
        Editor currentEditor;
        CurrentValueEditor currentValueEditor;
        TextEditor textEditor;
        NumberEditor numberEditor;
        BooleanEditor booleanEditor;
        DateEditor dateEditor;
        JRadioButton theFirstList, theSecondList, theOther;
        //文档报表参数的类型，如下
        //theFirstList   上级单元格选框的值
        //theSendList    节点列选框的值
        //theOther      普通类型

        private  ButtonGroup btg;

        /**
         * This is the value that update() hands out unless the ordinary type is picked. It is set by
         * populate and when a radio button fires its action, not when the shown editor changes.
         */
        Object parameterValue;
        /**
         * One listener is shared by all three radio buttons and tells them apart by event source.
         */
        ActionListener editActionListener;
        ListCellRenderer parameterTypeCellRenderer;
        private final ReportletParameterDialog dialog;

        public ReportletParameterPane(ReportletParameterDialog dialog, boolean supportCurrentValueEditor){
            this.dialog = dialog;
            editActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object src = e.getSource();
                    //如果选定“上级单元格选框的值”
                    if(src.equals(theFirstList)){
                        // Both list choices force the type back to the combo box's first item,
                        // whatever type code the type array put first. They then store a fixed
                        // marker string and grey out the editor, which stays visible.
                        typeComboBox.setSelectedIndex(0);

                        parameterValue = "the-First-List";
                        currentEditor.setEnabled(false);
                        //如果选定“节点列选框的值”
                    }else if(src.equals(theSecondList)){
                        typeComboBox.setSelectedIndex(0);
                        parameterValue =  "the-Second-List";
                        currentEditor.setEnabled(false);
                        //如果选定“普通类型”
                    } else if (src.equals(theOther)) {
                        //类型代码：0 文本，4 布尔，1 整数，2/3 小数，5 日期，10 当前值
                        int nType = ((Integer)(typeComboBox.getSelectedItem())).intValue();
                        // The editor follows the selected type code. A code that matches no branch
                        // keeps the previous editor.
                        if (nType == 0) {
                            setCurrentEditor(textEditor);
                        } else if(nType == 4){
                            setCurrentEditor(booleanEditor);
                        } else if(nType == 1){
                            // The number editor is reset to an Integer or Double zero so its value
                            // matches the code, which throws away any number typed before.
                            numberEditor.setValue(new Integer(0));
                            setCurrentEditor(numberEditor);
                        } else  if(nType == 2 || nType == 3){
                            numberEditor.setValue(new Double(0));
                            setCurrentEditor(numberEditor);
                        }else if (nType == 5) {
                            setCurrentEditor(dateEditor);
                        }else if (nType == 10) {
                            setCurrentEditor(currentValueEditor);
                        }
                        // A list choice may have greyed out this editor.
                        currentEditor.setEnabled(true);
                        // Only a snapshot, because update reads the editor again whenever the
                        // ordinary type is selected.
                        parameterValue = currentEditor.getValue();
                    }
                }
            };

            // Draws each Integer type code as its display name from DesignUtils instead of the raw
            // number.
            parameterTypeCellRenderer = new DefaultListCellRenderer() {

                public Component getListCellRendererComponent(JList list,
                                                              Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                    int nArrayValue = ((Integer)value).intValue();
                    this.setText(DesignUtils.parameterTypeToString(nArrayValue));
                    if(nArrayValue == 10) {
                    	this.addMouseListener(new MouseAdapter() {
							
                    		// Acts only when the event comes from a JList and the combo box's
                    		// selected type is still 10; then it shows the current-value editor.
                    		public void mouseReleased(MouseEvent e) {
                    			if(e.getSource() instanceof JList) {
                    				if(((Integer)(typeComboBox.getSelectedItem())).intValue() == 10) {
                    					setCurrentEditor(currentValueEditor);
                    				}
                    			}
                    		}
                    	});
                    }
                    return this;
                }
            };
            // Must run after the listener and renderer above are created, because initComponents
            // attaches both; earlier they would still be null.
            initComponents(supportCurrentValueEditor);
        }


        /**
         * Builds the layout: a label column and a column of rows are placed in the west of
         * BasePane's north pane.
         */
        public void initComponents(boolean supportCurrentValueEditor){
            this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter" /*"参数"*/)));
            this.setLayout(LayoutFactory.createBorderLayout());

            JPanel componentPane = createNorthPane();
            componentPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel westPane = new JPanel();
            componentPane.add(westPane, BorderLayout.WEST);
            westPane.setBorder(BorderFactory.createEmptyBorder(4,8, 0, 0));
            westPane.setLayout(new BorderLayout(4, 8));

            JPanel descriptionPane = new JPanel();
            westPane.add(descriptionPane, BorderLayout.WEST);

            descriptionPane.setLayout(new GridLayout(3,1,2,6));
            nameLabel = new JLabel(Inter.getLocText("Name" /*"名称"*/)+":");
            typeLabel = new JLabel(Inter.getLocText("Type" /*"类型"*/)+":");
            descriptionPane.add(nameLabel);
            descriptionPane.add(typeLabel);

            // This local panel stacks the name, type and value rows.
            JPanel rowsPane = new JPanel();
            westPane.add(rowsPane, BorderLayout.CENTER);
            rowsPane.setLayout(new BoxLayout(rowsPane, BoxLayout.Y_AXIS));

            nameTextField = new JTextField(12);

            typeComboBox = new JComboBox(new DefaultComboBoxModel());
            // The available codes depend on the flag. The combo box holds Integer objects, which
            // the renderer, the listener, populate and update all cast or compare.
            int[] typeArray =  DesignUtils.getHotReportletParameterTypeArray(supportCurrentValueEditor);
            for (int i = 0; i < typeArray.length; i++) {
                typeComboBox.addItem(new Integer((typeArray[i])));
            }
            typeComboBox.setRenderer(parameterTypeCellRenderer);

            this.editPane = new JPanel();
            this.editPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Value" /*"值"*/)));
            this.editPane.setLayout(new GridLayout(4, 1));

            btg = new ButtonGroup();
            theFirstList = new JRadioButton(Inter.getLocText("ParameterD-The_First_List"/*"上级选框的值"*/));
            theSecondList = new JRadioButton(Inter.getLocText("ParameterD-The_Second_List"/*"节点列选框的值"*/));
            theOther = new JRadioButton(Inter.getLocText("ParameterD-The_Other" /*"普通类型"*/));

            theFirstList.addActionListener(editActionListener);
            theSecondList.addActionListener(editActionListener);


            theOther.addActionListener(editActionListener);

            btg.add(theFirstList);
            btg.add(theSecondList);
            btg.add(theOther);
            // setSelected fires no ActionEvent, so the first-list marker value has to be set by
            // hand to match the preselected button.
            theFirstList.setSelected(true);
            parameterValue = "the-First-List";

            this.editPane.add(theFirstList);
            this.editPane.add(theSecondList);

            this.editPane.add(theOther);
            // One instance per editor kind is kept, so switching types reuses them. Text, boolean
            // and date entries survive a switch away and back.
            currentValueEditor = new CurrentValueEditor(dialog);
            textEditor = new TextEditor();
            numberEditor = new NumberEditor();
            booleanEditor = new BooleanEditor();
            dateEditor = new DateEditor();

            // Without current-value support the placeholder editor, added below in either case, is
            // still the current one until a radio button action picks one.
            if(supportCurrentValueEditor) {
            	setCurrentEditor(currentValueEditor);
            } else {
            	currentEditor = currentValueEditor;
            }

            this.editPane.add(this.currentValueEditor);
            // Sets the value box's preferred size, which the left-aligned flow wrapper keeps.
            this.editPane.setPreferredSize(new Dimension(160, 120));

            rowsPane.add(createLeftPane(nameTextField));
            rowsPane.add(createLeftPane(typeComboBox));
            rowsPane.add(createLeftPane(this.editPane));
        }


        /**
         * The left-aligned FlowLayout lets each row keep its preferred width instead of
         * stretching.
         */
        private JPanel createLeftPane(JComponent component){
            JPanel pane = new JPanel();
            pane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
            pane.add(component);
            return pane;
        }

        /**
         * Passes the flag on to the five editors only. The name field, combo box and radio buttons
         * follow just the super call.
         */
        public void setEnabled(boolean enable) {
            super.setEnabled(enable);

            currentValueEditor.setEnabled(enable);
            textEditor.setEnabled(enable);
            numberEditor.setEnabled(enable);
            booleanEditor.setEnabled(enable);
            dateEditor.setEnabled(enable);
        }

        /**
         * A null parameter leaves the pane unchanged. An Integer type that is not in the combo box
         * leaves the selection unchanged, because a non-editable JComboBox ignores unknown items.
         * Nothing swaps the editor or the radio buttons here. With the default first-list button
         * selected, update returns the populated value, for example "abc", until a radio action
         * runs.
         */
        public void populate(Parameter parameter) {
            if (parameter == null) {
                return;
            }
            nameTextField.setText(parameter.getName());
            typeComboBox.setSelectedItem(new Integer(parameter.getType()));
            currentEditor.setValue(parameter.getValue());
            parameterValue = parameter.getValue();
        }

        public Parameter update() {
            Parameter p = new ReportletParameter();
            p.setName(nameTextField.getText());
            p.setType(((Integer)(typeComboBox.getSelectedItem())).intValue());
            // Editing is stopped before the editor's value is read below.
            currentEditor.stopEditing();
            // With the ordinary type the value is what the editor holds now.
            if (theOther.isSelected()) {
                parameterValue = currentEditor.getValue();
            }
            p.setValue(parameterValue);

            return p;
        }

        /**
         * Rebuilds editPane in a fixed order: the three buttons, then the editor. revalidate
         * re-lays it out, and repaint(40L) asks for a repaint within 40 ms.
         */
        final void setCurrentEditor(Editor editor){
            this.currentEditor = editor;
            editPane.removeAll();

            editPane.add(theFirstList);
            editPane.add(theSecondList);
            editPane.add(theOther);
            editPane.add(currentEditor);
            editPane.revalidate();
            editPane.repaint(40L);
        }
    }

}
