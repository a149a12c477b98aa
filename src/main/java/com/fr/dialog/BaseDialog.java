/*
 * Base for dialogs that end with a return value: 0 when OK passes checkValid, and 1 on Cancel, on
 * window close or by default. Subclasses call initComponents to set up the content pane,
 * window-close handling and the Escape key, and take the OK/Cancel panel from
 * createControlButtonPane. Every exit path goes through dialogExit, which hides and disposes the
 * dialog; helper classes in the package reach it through exitDialog. Callers read the result with
 * getReturnValue once the dialog has closed.
 */
package com.fr.dialog;

import com.fr.base.Inter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class BaseDialog extends JDialog {
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    // 0 表示确定，1 表示取消
    private int returnValue = 1;

    /**
     *  constructor of Owner
     *
     * @param owner someWindow
     */
    public BaseDialog(Frame owner) {
        // Neither constructor builds any content; subclasses must call initComponents and
        // createControlButtonPane themselves.
        super(owner);
    }

    /**
     * constructor of Owner
     *
     * @param owner someWindow
     */
    public BaseDialog(Dialog owner) {
        super(owner);
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        // 1. content pane
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        contentPane.setLayout(new BorderLayout(0, 4));
        // 2. dialog close operation
        applyClosingAction();
        // 3. escape keystroke action
        applyEscapeAction();
        addWindowListener(new WindowAdapter() {
        });
        InputMap inputMap = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = contentPane.getActionMap();
        // Reuses the key that applyEscapeAction just registered, so this anonymous action replaces
        // DialogEscapeAction in the action map. Both only call dialogExit.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        actionMap.put("dialogExit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dialogExit();
            }
        });
    }

    /**
     * 创建按钮面板，默认显示 确定取消按钮
     *
     * @return 按钮面板
     */
    protected JPanel createControlButtonPane() {
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BorderLayout());
        JPanel southControlPane = new JPanel();
        // Docks the buttons to the right edge; the 1-by-2 grid gives OK and Cancel equal widths.
        buttonPane.add(southControlPane, BorderLayout.EAST);
        southControlPane.setLayout(new GridLayout(1, 2, 4, 0));
        okButton = new JButton(Inter.getLocText("OK"));
        okButton.setMnemonic('O');
        southControlPane.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        cancelButton = new JButton(Inter.getLocText("Cancel"));
        cancelButton.setMnemonic('C');
        southControlPane.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        // The help button is always built and wired but is added only when isShowHelpButton
        // returns true, which by default it does not.
        helpButton = new JButton(Inter.getLocText("Help"));
        helpButton.setMnemonic('H');
        if(isShowHelpButton()){
            southControlPane.add(helpButton);
        }
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doHelp();
            }
        });
        // Makes Enter trigger the OK button, and so doOK with its validation.
        getRootPane().setDefaultButton(okButton);
        return buttonPane;
    }

    protected JPanel createControlButtonPane(String okName){
        // okButton exists only after the base createControlButtonPane has run, so it is called
        // first. A null name keeps the localized default label.
        JPanel buttonPane = createControlButtonPane();
        if(okName != null){
            okButton.setText(okName);
        }
        return buttonPane;
    }

    protected JPanel createControlButtonPane(String okName, String cancelName){
        JPanel buttonPane = createControlButtonPane();
        if(okName != null){
            okButton.setText(okName);
        }
        if(cancelName != null){
            cancelButton.setText(cancelName);
        }
        return buttonPane;
    }

    protected boolean isShowHelpButton(){
        return false;
    }

    /**
     * when click ok button action
     */
    protected void doOK() {
        // A failing check shows its message and keeps the dialog open with returnValue unchanged.
        try {
            checkValid();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }
        this.setReturnValue(0);
        dialogExit();
    }

    /**
     * when click cancel button action
     */
    protected void doCancel() {
        this.setReturnValue(1);
        dialogExit();
    }

    /**
     * when click help button action
     */
    protected void doHelp(){
    }

    /**
     * 校验是否可以关闭对话框，默认不拦截
     * @throws Exception 校验过程中抛出的message,会在弹出框中表现出来
     */
    public void checkValid() throws Exception {
        return;
    }

    /**
     * when it is clicked in dialog exit
     * 带着对话框获取的值退出
     */
    private void dialogExit() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * close dialog
     */
    private void applyClosingAction() {
        this.addWindowListener(new DialogWindowCloseAdapter(this));
    }

    /*
     * escape keystroke will close dialog
     */
    private void applyEscapeAction() {
        JPanel contentPane = (JPanel) getContentPane();
        InputMap inputMap = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = contentPane.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        actionMap.put("dialogExit", new DialogEscapeAction(this));
    }

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    // 供同包的辅助类关闭对话框
    static void exitDialog(BaseDialog dialog) {
        dialog.dialogExit();
    }
}
