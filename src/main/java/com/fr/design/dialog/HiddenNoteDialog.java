/*
 * Modal dialog for editing a hidden cell note as plain text. A caller gets it from showWindow,
 * fills the text area with populate, shows it, and then reads the result with update. update wraps
 * whatever text is in the area at that moment. The text area field is the only state these steps
 * share.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;
import com.fr.report.write.Note;
import com.fr.report.write.StringNote;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 隐藏单元格批注对话框
 */
public class HiddenNoteDialog extends BaseDialog {
    
    private JTextArea noteTextArea;

    /**
     * 选取隐藏单元格批注对话框
     * @param w 父对话框
     * @return 隐藏单元格批注对话框
     */
    public static HiddenNoteDialog showWindow(Window w) {
        // Any window that is not a Frame is cast to Dialog, so the caller must pass one of those
        // two window kinds. The two constructors differ only in the parent type they hand to
        // BaseDialog.
        if (w instanceof Frame) {
            return new HiddenNoteDialog((Frame)w);
        }
        else {
            return new HiddenNoteDialog((Dialog)w);
        }
    }

    /**
     * 构造函数
     * @param parent 父对话框
     */
    private HiddenNoteDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    /**
     * 构造函数
     * @param parent 父对话框
     */
    private HiddenNoteDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * 控件初始化
     */
    protected void initComponents() {
        super.initComponents();
        JPanel panel = (JPanel)getContentPane();

        JPanel mainPanel = new JPanel();
        panel.add(mainPanel, BorderLayout.CENTER);
        mainPanel.setLayout(new BorderLayout(0, 2));

        JPanel textAreaPanel = new JPanel();
        mainPanel.add(textAreaPanel, BorderLayout.CENTER);
        textAreaPanel.setLayout(new BorderLayout(0, 0));
        
        JLabel hiddenNoteTipLabel = new JLabel(Inter.getLocText("Cell-Hidden_Cell_Note"));
        textAreaPanel.add(hiddenNoteTipLabel, BorderLayout.NORTH);
        hiddenNoteTipLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        
        textAreaPanel.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);
        
        noteTextArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(noteTextArea);
        textAreaPanel.add(scrollPane, BorderLayout.CENTER);

        panel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("Cell-Hidden_Cell_Note"));
        this.setSize(320, 240);
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    public void populate(Note note) {
        // A null note leaves the text area empty, as it was created. A note of any type other than
        // StringNote is also ignored, so its content never reaches the editor.
        if(note == null) {
            return;
        }

        if(note instanceof StringNote) {
            noteTextArea.setText(((StringNote) note).getText());
        }
    }

    public StringNote update() {
        // Always builds a new StringNote, even when the text is empty. A dialog populated with a
        // non-string note therefore still yields a StringNote.
        return new StringNote(noteTextArea.getText());
    }
}
