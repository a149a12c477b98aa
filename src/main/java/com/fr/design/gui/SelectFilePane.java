/*
 * A text field with a "..." button for choosing a file path. The button opens a LocalFileDialog
 * titled with selectTitle and seeded with the current filter and with the file named in the field.
 * On return value 0 it writes the chosen path into the field and then notifies the optional
 * selectActionListener. The field shows fileText followed by appendText, and the setter for either
 * one rebuilds that text, while setFilePath writes the field directly and leaves fileText
 * unchanged.
 */
package com.fr.design.gui;

import com.fr.base.Inter;
import com.fr.design.filetree.LocalFileDialog;
import com.fr.util.AllShowFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SelectFilePane extends JPanel {
    private FileFilter fileFilter;
    private JTextField fileField = new JTextField();
    private JButton selButton;
    /**
     * The default title is the localized "Select" followed by "...".
     */
    private String selectTitle = new StringBuffer().append(Inter.getLocText("Select")).append("...").toString();
    //添加一段指定文字，如jar包
    private String fileText = "";
    /**
     * Always placed after fileText whenever either setter rebuilds the field.
     */
    private String appendText = "";
    private ActionListener selectActionListener;
    private ActionListener selAction  = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            File selectedFile = null;
            // The path comes from the field, so text typed by the user seeds the dialog; an empty
            // field passes a null starting file.
            String path = getFilePath();
            if(path != null && path.length() > 0){
                selectedFile = new File(path);
            }
            
            LocalFileDialog propertyDlg = LocalFileDialog .showWindow(SwingUtilities.getWindowAncestor(SelectFilePane.this));
            propertyDlg.setTitle(selectTitle);
            propertyDlg.populate(fileFilter, selectedFile);
            propertyDlg.setVisible(true);
            if (propertyDlg.getReturnValue() == 0){
                File file = propertyDlg.update();
                // A null result ends the action without changing the field or notifying the
                // listener.
                if (file == null) {
                    return;
                }
                // Setting the path through setFileText keeps any appendText on the end of it.
                setFileText(file.getPath());
                
                ActionListener act = getSelectActionListener();
                if(act != null){
                	// The event source is the field's full text (path plus appendText) rather than
                	// a component, with id 100 and command "select".
                	act.actionPerformed(new ActionEvent(getFilePath(), 100, "select"));
                }
            }
        }
    };
    
    /**
     * With no filter given, AllShowFileFilter is used.
     */
    public SelectFilePane(){
        this(new AllShowFileFilter());
    }

    public SelectFilePane(String selectTitle){
        this(new AllShowFileFilter());
        setSelectTitle(selectTitle);
    }
    /**
     * 构造函数
     * @param f 类型
     */
    public SelectFilePane(FileFilter f){
        this.fileFilter = f;

        setLayout(new BorderLayout(1, 0));
       
        add(fileField, BorderLayout.CENTER);//fileField是选取文件后路径应该显示的的区域
       
        selButton = new JButton("...");
        selButton.setFont(new Font("Arial", Font.BOLD, 13));
        // The button is made 15 pixels narrower than its natural width, so the wide "..." button
        // does not crowd the field.
        selButton.setPreferredSize(new Dimension(selButton.getPreferredSize().width - 15,
                                            fileField.getPreferredSize().height + 2));//selButton的高度略比fileField高两个像素
        add(selButton, BorderLayout.EAST);

        selButton.addActionListener(selAction);
    }
    
    public String getSelectTitle() {
		return selectTitle;
	}



	public void setSelectTitle(String selectTitle) {
		this.selectTitle = selectTitle;
	}



	/**
     * 设置可用
     */
    public void setEnabled(boolean enabled){
        this.fileField.setEditable(enabled);
        this.selButton.setEnabled(enabled);
    }
    
    /**
     * 设置TextField可用
     */
    public void setFieldEditable(boolean enabled) {
    	this.fileField.setEditable(enabled);
    }
    
    public FileFilter getFileFilter(){
        return this.fileFilter;
    }
    
    public void setFileFilter(FileFilter fileFilter){
        this.fileFilter = fileFilter;
    }
    
    public ActionListener getSelectActionListener() {
		return selectActionListener;
	}
    public void setSelectActionListener(ActionListener selectActionListener) {
		this.selectActionListener = selectActionListener;
	}
    public String getFilePath(){
        return this.fileField.getText();
    }
    /**
     * Writes the field directly, so a later setFileText or setAppendText will overwrite this text
     * with fileText plus appendText.
     */
    public void setFilePath(String fp){
        this.fileField.setText(fp);
    }
    
    /**
     * getter
     * @return 文本
     */
	public String getFileText() {
		return fileText;
	}



	/**
	 * setter
	 * @param fileText 文本
	 */
	public void setFileText(String fileText) {
		// Stores the text and rebuilds the field as fileText followed by appendText.
		this.fileText = fileText;
		fileField.setText(new StringBuffer().append(getFileText()).append(getAppendText()).toString());
	}



	/**
	 * getter
	 * @return append文本
	 */
	public String getAppendText() {
		return appendText;
	}



	/**
	 * setter
	 * @param appendText append文本
	 */
	public void setAppendText(String appendText) {
		this.appendText = appendText;
		fileField.setText(new StringBuffer().append(getFileText()).append(getAppendText()).toString());
	}

}
