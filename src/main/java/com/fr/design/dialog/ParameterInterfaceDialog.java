/*
 * Modal dialog that shows a ParameterWindowPane for a given parameter array above the control
 * buttons supplied by the base dialog. showWindow chooses the Frame or Dialog constructor from the
 * owner's type. populate and update pass a non-null ReportParameterAttr on to the pane and ignore
 * null.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;
import com.fr.report.ReportParameterAttr;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * ParameterInterface Dialog.
 */
public class ParameterInterfaceDialog extends BaseDialog {
    private ParameterWindowPane parameterWindowPane;

    /**
     * Any owner that is not a Frame is cast to Dialog, so the owner passed in must be one of the
     * two.
     */
    public static ParameterInterfaceDialog showWindow(Window window, Parameter[] parameters) {
        if (window instanceof Frame){
            return new ParameterInterfaceDialog((Frame) window, parameters);
        }
        return new ParameterInterfaceDialog((Dialog) window, parameters);
    }

    private ParameterInterfaceDialog(Frame frame, Parameter[] paras) {
        super(frame);
        this.initComponents(paras);
    }

    private ParameterInterfaceDialog(Dialog dialog, Parameter[] paras) {
        super(dialog);
        this.initComponents(paras);
    }

    /**
     * The base initComponents runs first, then the pane and the control buttons are added. The
     * size is set before centring, so the window is centred at its 720x580 size.
     */
    protected void initComponents(Parameter[] paras) {
        super.initComponents();

        JPanel contentPane = (JPanel) getContentPane();
        this.parameterWindowPane = new ParameterWindowPane(paras);
        contentPane.add(this.parameterWindowPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("ParameterD-Parameter_Interface"));
        setModal(true);
        setSize(720, 580);

        GUIUtils.centerWindow(this);
    }


    public void populate(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null) {
            return;
        }
        this.parameterWindowPane.populate(parameterAttr);
    }


    public void update(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null) {
            return;
        }
        this.parameterWindowPane.update(parameterAttr);
    }
}
