/*
 * A JList filled with the cpt templates found directly in HOME/WebReport/WEB-INF/reportlets. Each
 * entry is shown by its full path with one shared icon, and the first entry is selected.
 */
package com.fr.design.core;

import com.fr.base.BaseUtils;
import com.fr.design.DesignConstants;
import com.fr.util.IOFileFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * jList 显示测试模版的明细列表
 * 
 */
public class ExampleTemplateList extends JList {
    /**
     * 构造函数
     */
    public ExampleTemplateList() {
        super();

        DefaultListModel listModel = new DefaultListModel();
        File demoFolder = new File(DesignConstants.HOME + File.separator
                + "WebReport" + File.separator + "WEB-INF" + File.separator + "reportlets");
        // Only the folder's own entries are listed, with no recursion. listFiles returns null when
        // the folder is missing or unreadable, which the check below handles.
        File[] files = demoFolder.listFiles(new IOFileFilter(new String[]{"cpt"}));

        if (files != null && files.length > 0) {
            for (int j = 0; j < files.length; j++) {
                listModel.addElement(files[j]);
            }
        }

        setModel(listModel);
        // With no templates found, the list stays empty and nothing is selected.
        if (listModel.size() > 0)
            setSelectedIndex(0);

        // The icon is read once, and every cell shares it.
        final Icon cptIcon = BaseUtils.readIcon("/com/fr/cell/images/logo.png");
        setCellRenderer(new DefaultListCellRenderer() {
        	/**
        	 * 获得列表界面元素
        	 * @param list 列表对象
        	 * @param value 值
        	 * @param index 序号
        	 * @param isSelect 是否被选中
        	 * @param cellHasFocus 单元格是否被选中
        	 * @return
        	 */
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelect,
                    boolean cellHasFocus) {
                // The base renderer sets colours and focus first, and then a File's text is
                // replaced by its path; values of any other type keep the default text.
                super.getListCellRendererComponent(list, value, index, isSelect,
                        cellHasFocus);
                if (value instanceof File) {
                    setText(((File) value).getPath());
                    setIcon(cptIcon);
                }
                return this;
            }
        });
    }

}
