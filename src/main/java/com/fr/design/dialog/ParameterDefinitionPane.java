/*
 * Edits a report's parameters: a toolbar adds, removes, renames and reorders entries in a
 * single-selection list, and a ParameterPane beside the list edits the selected entry. When the
 * selection changes, parameterPane.update() runs first so the shown parameter keeps its pending
 * edits, and then populate() loads the newly selected one. populate(ReportParameterAttr) fills the
 * list from a report's attributes, and update(ReportParameterAttr) writes the list back after
 * saving the pane. After each change, checkButtonEnabled matches the toolbar and the pane to the
 * current selection.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.ParameterPane;
import com.fr.report.ReportParameterAttr;
import com.fr.report.cellElement.TextCellEditorDef;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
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
 * Panel for defining report parameters.
 */
public class ParameterDefinitionPane extends JPanel {
    /**
     * Toolbar buttons whose enabled state checkButtonEnabled recomputes from the selection.
     */
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    private AbstractButton renameButton;

    /**
     * Backed by a DefaultListModel of Parameter objects, and every listener casts both the model
     * and its elements to those types.
     */
    private JList parameterList;

    /**
     * Shows one parameter at a time, and update() is called on it before the list selection moves
     * away.
     */
    private ParameterPane parameterPane;

    /**
     * Prompts for a name until the user cancels or enters a non-blank name that is not already
     * used; each rejected name shows a message and asks again.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            while (true) {
                String name = JOptionPane.showInputDialog(ParameterDefinitionPane.this,
                        Inter.getLocText("ParameterD-New_parameter_name") + ":");
                // Cancelling the input dialog gives null and ends without adding anything.
                if (name == null) {
                    return;
                }
                // Only the trimmed text is tested for blankness, but the untrimmed input is
                // stored, so " a" and "a" count as different names.
                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(ParameterDefinitionPane.this,
                            Inter.getLocText("ParameterD-Parameter_name_cannot_be_null") + ".");
                    continue;
                }
                boolean exist = false;

                DefaultListModel model = (DefaultListModel) parameterList.getModel();
                // A linear, case-sensitive scan of existing names; for example, "Year" clashes
                // with "Year" but not with "year".
                for (int i = 0; i < model.size(); i++) {
                    if (((Parameter) model.get(i)).getName().equals(name)) {
                        JOptionPane.showMessageDialog(ParameterDefinitionPane.this,
                                Inter.getLocText("Parameter") + " \"" + name + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    Parameter parameter = new DefaultParameter();
                    parameter.setName(name);
                    // A new parameter starts with a text cell editor definition.
                    parameter.setCellEditorDef(new TextCellEditorDef());
                    // Pending edits of the selected parameter are saved, then the pane is filled
                    // before the new parameter is added and selected. Selecting it then fires
                    // parameterSelectionListener, which runs update and populate again.
                    if (parameterList.getSelectedIndex() != -1) {
                        parameterPane.update();
                    }
                    parameterPane.populate(parameter);
                    model.addElement(parameter);
                    parameterList.setSelectedIndex(model.size() - 1);

                    // The selection has moved to the new last entry, so the move-down button
                    // becomes disabled.
                    checkButtonEnabled();

                    break;
                }
            }
        }
    };

    /**
     * After an OK confirmation, removes the selected entry and reselects the same index, so the
     * next item takes its place, or the new last item if the removed one was last.
     */
    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = parameterList.getSelectedIndex();
            // With nothing selected, there is nothing to remove.
            if (index == -1) return;
            if (JOptionPane.showConfirmDialog(ParameterDefinitionPane.this,
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                    Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                ((DefaultListModel) parameterList.getModel()).remove(index);
                if (parameterList.getModel().getSize() > 0) {
                    // Example: removing index 2 from three items leaves a size of 2, so index 2 is
                    // out of range and index 1 is selected.
                    if (index < parameterList.getModel().getSize()) {
                        parameterList.setSelectedIndex(index);
                    } else {
                        parameterList.setSelectedIndex(parameterList.getModel().getSize() - 1);
                    }
                }

                // If the list is now empty, nothing is selected, and this disables everything but
                // the add button.
                checkButtonEnabled();
            }
        }
    };

    /**
     * Renames the selected parameter, prompting with its current name until the user cancels or
     * gives a non-blank name used by no other entry.
     */
    ActionListener renameActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = parameterList.getSelectedIndex();
            if (index == -1) return;

            Parameter selectedParameter = (Parameter) parameterList.getSelectedValue();

            while (true) {
                String name = JOptionPane.showInputDialog(ParameterDefinitionPane.this,
                        Inter.getLocText("ParameterD-Rename_parameter") + ":",
                        selectedParameter.getName());
                if (name == null) {
                    return;
                }
                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(ParameterDefinitionPane.this,
                            Inter.getLocText("ParameterD-Parameter_name_cannot_be_null") + ".");
                    continue;
                }

                boolean exist = false;

                DefaultListModel model = (DefaultListModel) parameterList.getModel();
                for (int i = 0; i < model.size(); i++) {
                    // The index != i test lets a parameter keep its own name, so confirming an
                    // unchanged name is accepted.
                    if (((Parameter) model.get(i)).getName().equals(name) && index != i) {
                        JOptionPane.showMessageDialog(ParameterDefinitionPane.this,
                                Inter.getLocText("Parameter") + " \"" + name + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");

                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    // Pane edits are saved before the name changes and the pane is reloaded
                    // afterwards so it shows the new name; repaint is needed because setName on
                    // the element fires no model event, so the list would keep drawing the old
                    // name.
                    parameterPane.update();
                    selectedParameter.setName(name);
                    parameterPane.populate(selectedParameter);
                    parameterList.repaint();

                    checkButtonEnabled();

                    break;
                }
            }
        }
    };

    /**
     * Handles every selection event, including adjusting ones: update() saves the pane into the
     * parameter it was showing, then the new selection is loaded. With no selection, populate is
     * skipped and checkButtonEnabled disables the pane.
     */
    ListSelectionListener parameterSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            parameterPane.update();
            Object value = parameterList.getSelectedValue();
            if (value != null && value instanceof Parameter) {
                parameterPane.populate((Parameter) value);
            }

            checkButtonEnabled();
        }
    };


    /**
     * Built during field initialisation, before the constructor body runs and installs it on the
     * list.
     */
    ListCellRenderer parameterCellRenderer = new ParameterCellRenderer(this);

    public ParameterDefinitionPane() {
        this.setLayout(new BorderLayout());

        // The list is created before the toolbar because the move-up and move-down buttons are
        // built from it.
        parameterList = new JList(new DefaultListModel());

        JToolBar buttonPane = new JToolBar();
        this.add(buttonPane, BorderLayout.NORTH);

        buttonPane.setFloatable(false);
        buttonPane.setRollover(true);
        buttonPane.setOpaque(false);

        buttonPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // One 24x24 preferred size shared by the icon buttons.
        Dimension defaultDimension = new Dimension(24, 24);

        // 大的按钮图片放在全局的image路径下，小的放到image/control下。
        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(defaultDimension);

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(defaultDimension);

        moveUpButton = GUICoreUtils.createMoveUpButton(parameterList);
        moveDownButton = GUICoreUtils.createMoveDownButton(parameterList);

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));
        renameButton.setPreferredSize(defaultDimension);

        buttonPane.add(addButton);
        buttonPane.add(removeButton);
        buttonPane.add(renameButton);
        buttonPane.add(moveUpButton);
        buttonPane.add(moveDownButton);

        JPanel mainPane = new JPanel();
        this.add(mainPane, BorderLayout.CENTER);
        mainPane.setLayout(new BorderLayout(2, 0));

        JScrollPane scrollPane = new JScrollPane(parameterList);
        mainPane.add(scrollPane, BorderLayout.WEST);

        parameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        parameterList.setCellRenderer(this.parameterCellRenderer);
        // Fixes the list column at 120 pixels wide; the height follows the list's preferred height
        // at this point.
        scrollPane.setPreferredSize(new Dimension(120,
                parameterList.getPreferredSize().height));

        // parameterPane is assigned only below, so the listener must not fire before then; the
        // list is still empty here, so no selection event can occur.
        parameterList.addListSelectionListener(parameterSelectionListener);


        parameterPane = new ParameterPane();
        mainPane.add(parameterPane, BorderLayout.CENTER);

        // An empty list with no selection leaves only the add button enabled and the pane
        // disabled.
        checkButtonEnabled();
    }

    /**
     * Replaces the list contents with the attribute's parameters in order and selects the first
     * one, which fires the selection listener and loads it into the pane. A null attribute, or one
     * with no parameters, returns early and leaves the current list as it is.
     */
    public void populate(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null
                || parameterAttr.getParameterCount() <= 0) {
            return;
        }
        DefaultListModel model = (DefaultListModel) parameterList.getModel();
        model.removeAllElements();

        int count = parameterAttr.getParameterCount();
        for (int i = 0; i < count; i++) {
            model.addElement(parameterAttr.getParameter(i));
        }

        if (model.size() > 0) {
            parameterList.setSelectedIndex(0);
        }

        checkButtonEnabled();
    }


    /**
     * Rebuilds the attribute's parameters from the list model in display order, so additions,
     * removals and moves made here take effect. parameterPane.update() runs first so edits still
     * shown in the pane reach the selected Parameter object before the attribute receives it.
     */
    public void update(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null) {
            return;
        }
        parameterAttr.clearParameters();
        parameterPane.update();

        DefaultListModel model = (DefaultListModel) parameterList.getModel();
        for (int i = 0; i < model.size(); i++) {
            parameterAttr.addParameter((Parameter) model.get(i));
        }
    }


    /**
     * Enables everything, then disables by selection: with no selection, remove, rename, both
     * moves and the pane are disabled; index 0 disables move up, and the last index disables move
     * down. Example: a single item at index 0 disables both move buttons.
     */
    private void checkButtonEnabled() {
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        renameButton.setEnabled(true);
        GUICoreUtils.setEnabled(parameterPane, true);
        parameterPane.checkEnabled();

        int selectedIndex = parameterList.getSelectedIndex();
        if (selectedIndex == -1) {
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            renameButton.setEnabled(false);
            GUICoreUtils.setEnabled(parameterPane, false);
        } else {
            if (selectedIndex == 0) {
                moveUpButton.setEnabled(false);
            }
            if (selectedIndex == parameterList.getModel().getSize() - 1) {
                moveDownButton.setEnabled(false);
            }
        }
    }
}
