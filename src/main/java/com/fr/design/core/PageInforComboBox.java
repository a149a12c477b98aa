/*
 * Combo box for choosing among the PageUtils page modes NOPAGE, PAGE and REPAGE, which it holds as
 * Integers and shows with localized labels. getPageInfor and setPageInfor read the selected mode
 * and select one.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.report.core.PageUtils;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 页面信息列表面板
 * 
 */
public class PageInforComboBox extends JComboBox {
	
	DefaultListCellRenderer pageInforCellRenderer = new DefaultListCellRenderer() {
        
		/**
		 * 列表单元渲染界面
		 * @param jlist  列表封装
		 * @param obj 列表值
		 * @param i 列表值序号
		 * @param isSelect 是否被选中
		 * @param hasFocus 单元格是否被选中
		 * @return 当前对象
		 */
		public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean isSelect, boolean hasFocus) {
			super.getListCellRendererComponent(jlist, obj, i, isSelect, hasFocus);
			if (obj instanceof Integer) {
				Integer pageInfor = (Integer)obj;
				// An Integer that matches none of the three constants keeps its default text.
				if (pageInfor.intValue()== PageUtils.NOPAGE) {
					setText(Inter.getLocText("Utils-No_Pagination"));
				} else if (pageInfor.intValue()== PageUtils.PAGE) {
					setText(Inter.getLocText("Pagination"));
				} else if (pageInfor.intValue()== PageUtils.REPAGE) {
					setText(Inter.getLocText("Repagination"));
				}
			}
			return this;
		}
	};

	/**
	 * The default choices, shared by every box built with the no-argument constructor; their order
	 * is the list order.
	 */
	private static Integer[] PageInforArray = { new Integer(PageUtils.NOPAGE), new Integer(PageUtils.PAGE), new Integer(PageUtils.REPAGE) };

	/**
	 * 构造函数
	 */
	public PageInforComboBox() {
		this(PageInforArray);
	}

	/**
	 * 构造函数
	 * @param pageInforArray
	 */
	public PageInforComboBox(Integer[] pageInforArray) {
		super();
		setModel(new DefaultComboBoxModel(pageInforArray));
		setRenderer(pageInforCellRenderer);
	}

	/**
	 * 获得页面信息面板
	 * @return 页面信息
	 */
	public Integer getPageInfor() {
		return (Integer) getSelectedItem();
	}

	/**
	 * 设置页面信息面板
	 * @param pageInfor 页面信息
	 */
	public void setPageInfor(Integer pageInfor) {
		// Matches by equality. On this non-editable box, a value that is not in the list leaves
		// the selection unchanged.
		setSelectedItem(pageInfor);
	}

}
