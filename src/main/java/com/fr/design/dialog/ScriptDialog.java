/*
 * Modal dialog for writing a script beneath a formula definition pane. The pane's applyText
 * inserts chosen text at the script area's caret. The Check Valid button evaluates the trimmed
 * script with the pane's calculator and reports the outcome in a message box. populate and update
 * move the report and the script text in and out. The nested pane keeps a reference to the dialog
 * so it can reach the private script text area.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui2.core.FormulaDefinePane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScriptDialog extends BaseDialog{

    private FormulaDefinePane formulaDefinePane;
    private JTextArea scriptTextArea;

    public static ScriptDialog showWindow(Window owner){
        if(owner instanceof Frame) {
            return new ScriptDialog((Frame)owner);
        }
        // Any owner that is not a Frame is cast to Dialog.
        return new ScriptDialog((Dialog)owner);
    }


    private ScriptDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    private ScriptDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        super.initComponents();
        JPanel jp = (JPanel)getContentPane();

        //制定公式定义面板
        formulaDefinePane = new MyFormulaDefinePane(this);

        jp.add(formulaDefinePane, BorderLayout.NORTH);

        //脚本定义面板
        JPanel centerPane = new JPanel();
        jp.add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(LayoutFactory.createBorderLayout());


        JPanel scriptPane = new JPanel();
        centerPane.add(scriptPane, BorderLayout.CENTER);
        scriptPane.setLayout(LayoutFactory.createBorderLayout());
        scriptPane.setBorder(BorderFactory.createTitledBorder(
            Inter.getLocText("FormulaD-Script") + ":"));

        JPanel scriptWestPane = new JPanel();
        scriptPane.add(scriptWestPane, BorderLayout.WEST);
        scriptWestPane.setLayout(LayoutFactory.createBorderLayout());
        scriptTextArea = new JTextArea();
        scriptPane.add(new JScrollPane(scriptTextArea), BorderLayout.CENTER);

        //脚本定义右边
        JPanel scriptEastPane = new JPanel();
        scriptPane.add(scriptEastPane, BorderLayout.EAST);
        scriptEastPane.setLayout(LayoutFactory.createBorderLayout());
        scriptEastPane.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

        JButton okScriptButton = new JButton(Inter.getLocText("FormulaD-Check_Valid"));
        scriptEastPane.add(okScriptButton, BorderLayout.NORTH);

        okScriptButton.addActionListener(checkValidActionListener);

        jp.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("FormulaD-Define_Execute_Script"));
        setSize(720, 480);
        setModal(true);
        GUIUtils.centerWindow(this);
    }


    /**
     * 选中脚本合法否逻辑
     */
    ActionListener checkValidActionListener = new ActionListener() {

        // A script that is empty after trimming shows the information message without evaluating
        // anything. Otherwise the script is evaluated, any exception's message is shown as an
        // error, and success shows the same information message. Every message box is parented to
        // the designer frame, not to this dialog.
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            String script = scriptTextArea.getText().trim();
            if(script == null || script.length() <= 0){
                DesignConfigManager configManager = DesignConfigManager.getDesignerConfigManager();
                JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
                                              Inter.getLocText("FormulaD-Valid_Script") + '.',
                                              configManager.getProductName(),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            try{
                // Only an exception counts as failure. The value eval returns is discarded.
                formulaDefinePane.getCalculator().eval(script);
            } catch (Exception exp){
                DesignConfigManager configManager = DesignConfigManager.getDesignerConfigManager();
                JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
                                              exp.getMessage(),
                                              configManager.getProductName(),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            DesignConfigManager configManager = DesignConfigManager.getDesignerConfigManager();

            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
                                          Inter.getLocText("FormulaD-Valid_Script") + '.',
                                          configManager.getProductName(),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    };


    /**
     * 返回脚本
     * @return string
     */
    public String update() {
        // Returns the text untrimmed, unlike the check, which trims before evaluating.
        return scriptTextArea.getText();
    }


    /**
     * 更新脚本对话框
     * @param rpt 报表
     * @param script 脚本
     */
    public void populate(Report rpt, String script) {
    	// The report goes to the formula pane, and the script replaces the whole contents of the
    	// text area.
    	formulaDefinePane.populate(rpt);
    	scriptTextArea.setText(script);
    }


    /**
     * 制定公式定义面板
     */
    static class MyFormulaDefinePane extends FormulaDefinePane{

        /**
         * Back reference used only to reach the dialog's scriptTextArea.
         */
        private final ScriptDialog dialog;

        public MyFormulaDefinePane(ScriptDialog scriptDialog) {
            this.dialog = scriptDialog;
        }

        /**
         * 鼠标插入脚本
         * @param text 脚本
         */
        public void applyText(String text) {
            // Null or empty text is ignored and focus does not move.
            if(text == null || text.length() <= 0){
                return;
            }
            dialog.scriptTextArea.insert(text, dialog.scriptTextArea.getCaretPosition());
            // Swing's default caret leaves the caret after newly inserted text, so stepping back
            // one character puts it inside a trailing pair of brackets, for example between the
            // parentheses of an inserted 'SUM()'.
            if(text.endsWith(")")){
                dialog.scriptTextArea.setCaretPosition(dialog.scriptTextArea.getCaretPosition() - 1);
            }
            // Focus returns to the script area so typing continues at the caret.
            dialog.scriptTextArea.requestFocus();
        }

    }
}
