/*
 * Builds a modal formula editor whose center is a FormulaPane and whose bottom holds the control
 * buttons. Callers construct it through showWindow, pass the report and formula to a populate
 * overload, then read the edited formula with update. Each populate overload and update forwards
 * to the single pane made in initComponents.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JPanel;

/**
 * Modal dialog that edits a formula in a FormulaPane.
 */
public class FormulaDialog extends BaseDialog {

    /**
     * Created in initComponents, which both constructors call, so it is set before any populate or
     * update call.
     */
    private FormulaPane formulaPane;

    /**
     * Only constructs the dialog. An owner that is neither a Frame nor a Dialog fails the cast
     * below.
     */
    public static FormulaDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new FormulaDialog((Frame) owner);
        }
        return new FormulaDialog((Dialog) owner);
    }

    protected FormulaDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected FormulaDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        formulaPane = new FormulaPane();
        contentPane.add(formulaPane, BorderLayout.CENTER);
        // The button pane comes from the base dialog. Being in the south, it stays below the pane
        // as the dialog resizes.
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Formula"));
        setSize(640, 480);
        setModal(true);
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    public void populate(Report report, Formula formula) {
        formulaPane.populate(report, formula);
    }

    public void populate(Report report, List columnNameClassList, Formula formula) {
        formulaPane.populate(report, columnNameClassList, formula);
    }

    /**
     * supportCurrentValue offers "$$$", the value of the current cell, among the variables.
     */
    public void populate(Report report, List columnNameClassList, Formula formula, boolean supportCurrentValue) {
        formulaPane.populate(report, columnNameClassList, formula, supportCurrentValue);
    }

    /**
     * A new formula of the text typed.
     */
    public Formula update() {
        return formulaPane.update();
    }
}
