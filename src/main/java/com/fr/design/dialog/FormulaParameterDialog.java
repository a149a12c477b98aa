/*
 * A modal dialog that edits an ordered list of formula parameters. The left list holds the
 * Parameter objects, and a ParameterPane on the right edits whichever one is selected. Before the
 * pane is loaded with a new parameter, its edits are flushed back into the previously shown one.
 * Callers fill the dialog with populate and read the result with update; both pass through the
 * same list model. The toolbar adds, removes, renames and reorders entries. After each change,
 * checkButtonEnabled brings button and pane enablement in line with the selection.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.ParameterPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 单元格公式参数面板.
 */
public class FormulaParameterDialog extends BaseDialog {
    /**
     * Toolbar buttons whose enablement checkButtonEnabled recomputes from the list selection.
     */
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    private AbstractButton renameButton;

    /**
     * Its model is a DefaultListModel of Parameter objects, and the listeners below cast it that
     * way.
     */
    private JList parameterList;     //参数集合列表
    private ParameterPane parameterPane;                //参数面板

    /**
     * Used as a localization key: initComponents passes it through Inter.getLocText for the window
     * title.
     */
    private String title;                               //对话框的标题

    /**
     * Any window that is not a Frame is cast to Dialog; the dialog is returned without being
     * shown.
     */
    public static FormulaParameterDialog showWindow(Window window, String title) {
        if (window instanceof Frame) {
            return new FormulaParameterDialog((Frame) window, title);
        }
        return new FormulaParameterDialog((Dialog) window, title);
    }

    private FormulaParameterDialog(Frame parent, String title) {
        super(parent);
        this.title = title;
        // The title must be assigned before initComponents runs, because that method reads it.
        this.initComponents();
    }

    private FormulaParameterDialog(Dialog parent, String title) {
        super(parent);
        this.title = title;
        this.initComponents();
    }

    protected void initComponents() {
        super.initComponents();

        JPanel contentPane = (JPanel) this.getContentPane();

        parameterList = new JList(new DefaultListModel());

        /**
         * 参数操作按钮
         */
        JToolBar operationBar = new JToolBar();
        contentPane.add(operationBar, BorderLayout.NORTH);
        operationBar.setFloatable(false);
        operationBar.setRollover(true);
        operationBar.setOpaque(false);
        operationBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Dimension buttonSize = new Dimension(24, 24);
        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        // The listener fields are initialized before the constructor body runs, so they are
        // already set when initComponents registers them here.
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(buttonSize);


        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(buttonSize);

        // The move buttons come from GUICoreUtils and are bound to the parameter list, so their
        // reordering is done there rather than in this class.
        moveUpButton = GUICoreUtils.createMoveUpButton(this.parameterList);

        moveDownButton = GUICoreUtils.createMoveDownButton(this.parameterList);

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));
        renameButton.setPreferredSize(buttonSize);


        operationBar.add(addButton);
        operationBar.add(removeButton);
        operationBar.add(renameButton);
        operationBar.add(moveUpButton);
        operationBar.add(moveDownButton);

        /**
         * 参数列表和参数面板
         */
        JPanel parameterAndParameterListPanel = new JPanel();
        contentPane.add(parameterAndParameterListPanel, BorderLayout.CENTER);
        parameterAndParameterListPanel.setLayout(new BorderLayout(4, 0));
        JScrollPane parameterScrollPane = new JScrollPane(this.parameterList);
        parameterAndParameterListPanel.add(parameterScrollPane, BorderLayout.WEST);
        // Single selection lets the pane, rename and remove each work on exactly one parameter.
        this.parameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.parameterList.setCellRenderer(parameterCellRenderer);
        // The list is given a fixed width of 120 pixels; the height follows the list's preferred
        // height.
        parameterScrollPane.setPreferredSize(new Dimension(120, this.parameterList.getPreferredSize().height));
        this.parameterList.addListSelectionListener(parameterSelectionListener);

        /**
         * 参数面板
         */
        parameterPane = new ParameterPane();
        parameterAndParameterListPanel.add(parameterPane, BorderLayout.CENTER);

        /**
         * 调整按钮的可用性.
         */
        checkButtonEnabled();

        /**
         * 按钮区域.
         */
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        //标题
        this.setTitle(Inter.getLocText(title));
        this.setModal(true);
        this.setSize(450, 350);
        GUIUtils.centerWindow(this);

    }

    /**
     * 非空更新参数到参数面板上.
     */
    public void populate(Parameter[] parameters) {
        // A null or empty array leaves the current list unchanged instead of clearing it.
        if (parameters == null || parameters.length <= 0) {
            return;
        }

        DefaultListModel listModel = (DefaultListModel) this.parameterList.getModel();
        listModel.removeAllElements();
        for (int i = 0; i < parameters.length; i++) {
            listModel.addElement(parameters[i]);
        }

        if (listModel.size() > 0) {
            // Selecting row 0 fires the selection listener, which loads that parameter into the
            // pane.
            this.parameterList.setSelectedIndex(0);
        }

        this.checkButtonEnabled();
    }

    /**
     * 更新参数.
     *
     * @return 返回更新后的参数.
     */
    public Parameter[] update() {
        // Collects the Parameter objects held in the list in display order; the objects edited in
        // the dialog are the ones placed in the array.
        List parametersList = new ArrayList();

        //先把参数面板上的修改更新到当前参数.
        this.parameterPane.update();
        DefaultListModel listModel = (DefaultListModel) this.parameterList.getModel();
        for (int i = 0, len = listModel.size(); i < len; i++) {
            parametersList.add(listModel.get(i));
        }

        if (parametersList.size() > 0) {
            Parameter[] parameters = new Parameter[parametersList.size()];
            parametersList.toArray(parameters);

            return parameters;
        }

        //这里我们就为null吧.
        return null;
    }

    /**
     * 检查按钮的可用性.
     */
    private void checkButtonEnabled() {
        // Enables everything first, then disables only what the selection rules out.
        this.addButton.setEnabled(true);
        this.removeButton.setEnabled(true);
        this.moveUpButton.setEnabled(true);
        this.moveDownButton.setEnabled(true);
        this.renameButton.setEnabled(true);

        GUICoreUtils.setEnabled(this.parameterPane, true);

        int selectedIndex = this.parameterList.getSelectedIndex();
        // With no selection only add stays usable, and the pane is locked so it cannot edit a
        // parameter that is not shown.
        if (selectedIndex == -1) {
            this.removeButton.setEnabled(false);
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            this.renameButton.setEnabled(false);
            //将参数面板也禁掉.
            GUICoreUtils.setEnabled(this.parameterPane, false);

        } else {
            // With one parameter the selection is both first and last, so both move buttons end up
            // disabled.
            if (selectedIndex == 0) {
                this.moveUpButton.setEnabled(false);
            }

            if (selectedIndex == this.parameterList.getModel().getSize() - 1) {
                this.moveDownButton.setEnabled(false);
            }

        }
    }

    /**
     * 添加参数的监听器.
     */
    ActionListener addActionListener = new ActionListener() {

        // Prompts again until the user enters a unique, non-blank name or cancels. The blank check
        // trims the input, but the duplicate check and the stored name use the input as typed.
        public void actionPerformed(ActionEvent e) {
            while (true) {
                String newName = JOptionPane.showInputDialog(
                        FormulaParameterDialog.this,
                        Inter.getLocText("ParameterD-New_parameter_name") + ":"

                );

                if (newName == null) {
                    return;

                } else if (newName.trim().length() > 0) {
                    boolean exist = false;
                    //比较名字是否重名.
                    DefaultListModel listModel = (DefaultListModel) parameterList.getModel();
                    for (int i = 0, len = listModel.size(); i < len; i++) {
                        Parameter parameter = (Parameter) listModel.get(i);
                        // Name comparison is exact and case-sensitive, so "a" and "A" can both be
                        // added.
                        if (parameter.getName().equals(newName)) {
                            exist = true;
                            JOptionPane.showMessageDialog(FormulaParameterDialog.this,
                                    Inter.getLocText("Parameter") + " \"" + newName + "\" " + Inter.getLocText("Utils-has_been_existed") + "."
                            );
                            break;
                        }
                    }

                    if (exist) {
                        continue;

                    } else {
                        Parameter addedParameter = new DefaultParameter();
                        addedParameter.setName(newName);
                        listModel.addElement(addedParameter);
                        // Selecting the new row loads it into the pane through the selection
                        // listener.
                        parameterList.setSelectedIndex(listModel.size() - 1);
                        checkButtonEnabled();
                        return;
                    }

                } else {
                    JOptionPane.showMessageDialog(FormulaParameterDialog.this,
                            Inter.getLocText("ParameterD-Parameter_name_cannot_be_null") + "."
                    );
                }
            }
        }
    };

    /**
     * 删除参数监听.
     */
    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = parameterList.getSelectedIndex();
            if (selectedIndex == -1) {
                return;
            }

            int selectedDialogIndex = JOptionPane.showConfirmDialog(FormulaParameterDialog.this,
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                    Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE
            );

            if (selectedDialogIndex != JOptionPane.OK_OPTION) {
                return;
            }

            ((DefaultListModel) parameterList.getModel()).remove(selectedIndex); //删除选择项目
            // Keeps the selection at the same index so the next item moves into place. If the last
            // row was removed, it moves up one: removing index 2 of 3 leaves size 2, so index 1 is
            // selected.
            if (parameterList.getModel().getSize() > 0) { //如果size > 0
                //那么选择那个索引的item应该是原先选择的
                if (selectedIndex < parameterList.getModel().getSize()) { //如果比size要小
                    parameterList.setSelectedIndex(selectedIndex);
                } else { //说明多了一位
                    parameterList.setSelectedIndex(parameterList.getModel().getSize() - 1);
                }
            }

            checkButtonEnabled();
        }
    };

    /**
     * 重命名参数
     */
    ActionListener renameActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = parameterList.getSelectedIndex();
            if (selectedIndex == -1) {
                return;
            }

            // The rename changes this object in place, so the list model itself is not replaced.
            Parameter selectParameter = (Parameter) parameterList.getSelectedValue();

            while (true) {
                String newName = JOptionPane.showInputDialog(
                        FormulaParameterDialog.this,
                        Inter.getLocText("ParameterD-Rename_parameter") + ":",
                        selectParameter.getName()
                );
                if (newName == null) {
                    return;
                } else if (newName.trim().length() > 0) {
                    boolean exist = false;

                    //比较名字是否重名.
                    DefaultListModel listModel = (DefaultListModel) parameterList.getModel();
                    for (int i = 0, len = listModel.size(); i < len; i++) {
                        Parameter parameter = (Parameter) listModel.get(i);
                        // Skips the renamed item itself, so confirming an unchanged name is
                        // allowed and does not report a duplicate.
                        if (parameter.getName().equals(newName)
                                && selectedIndex != i) { //不用理会当前的名字. 防止的是将jack 重命名为jack.
                            exist = true;
                            JOptionPane.showMessageDialog(FormulaParameterDialog.this,
                                    Inter.getLocText("Parameter") + " \"" + newName + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                            break;
                        }
                    }

                    if (exist) {
                        continue;

                    } else {
                        // Flushes pending pane edits into the parameter before renaming it, then
                        // repopulates so the pane shows the new name.
                        parameterPane.update();
                        selectParameter.setName(newName);
                        parameterPane.populate(selectParameter);
                        // Changing a name in place does not notify the list model, so the list
                        // must be repainted to show the new text.
                        parameterList.repaint();
                        checkButtonEnabled();
                        return;
                    }
                } else {
                    JOptionPane.showMessageDialog(FormulaParameterDialog.this,
                            Inter.getLocText("ParameterD-Parameter_name_cannot_be_null") + "."
                    );
                }
            }
        }
    };

    /**
     * 参数选择监听
     */
    ListSelectionListener parameterSelectionListener = new ListSelectionListener() {

        // Writes the pane back to the previously shown parameter before loading the newly selected
        // one, which keeps edits when switching rows.
        public void valueChanged(ListSelectionEvent e) {
            //以前的需要更新.
            parameterPane.update();

            Object selectedObj = parameterList.getSelectedValue();
            // On deselection the pane keeps its old content; checkButtonEnabled then disables it.
            if (selectedObj != null && (selectedObj instanceof Parameter)) {
                parameterPane.populate((Parameter) selectedObj);
            }
            checkButtonEnabled();
        }
    };

    /**
     * 参数渲染器.
     */
    ListCellRenderer parameterCellRenderer = new DefaultListCellRenderer() {

        public Component getListCellRendererComponent(JList list,
                                                      Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {

            // The default renderer sets colors and borders first; only the text is then replaced
            // with the parameter name.
            super.getListCellRendererComponent(list,
                    value, index, isSelected,
                    cellHasFocus);
            if (value instanceof Parameter) {
                this.setText(((Parameter) value).getName());
            }

            return this;
        }
    };


}
