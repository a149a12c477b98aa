/*
 * Holds a ParentColumnRowAttr for one property row, starting from a new instance, and shows its
 * toString text in the row label. Clicking opens a modal ParentColumnRowPropDialog filled with the
 * current value. When the dialog returns 0, the panel stores the result, refreshes the label and
 * fires a property change.
 */
package com.fr.design.core.properties;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class ParentColumnRowAttrPropPane extends AbstractPropSelectPane {
	private ParentColumnRowAttr parentColumnRowAttr = new ParentColumnRowAttr();
	
	public ParentColumnRowAttrPropPane() {
		// At construction the label may not exist yet, and updateView then does nothing.
		updateView();
	}
	
	public ParentColumnRowAttr getParentColumnRowAttr() {
		return parentColumnRowAttr;
	}

	public void setParentColumnRowAttr(ParentColumnRowAttr parentColumnRowAttr) {
		// Null is ignored, so this setter never clears the current value.
		if (parentColumnRowAttr == null){
			return;
		}
		
		this.parentColumnRowAttr = parentColumnRowAttr;
		updateView();
	}

	/**
	 * 点击属性界面。
	 */
	public void actionPerformed(ActionEvent evt) {
		// 获取属性对话框。
		ParentColumnRowPropDialog parentColumnRowPropDialog = ParentColumnRowPropDialog.showWindow(SwingUtilities.getWindowAncestor(this));
		// The dialog is modal, so setVisible below blocks until it closes, and the return value is
		// read afterwards.
		parentColumnRowPropDialog.populate(parentColumnRowAttr);

		// 显示属性设置对话框。
		parentColumnRowPropDialog.setVisible(true);

		// 根据点击对话框的返回值是否为OK，设置ParentColumnRowAttr并更新显示内容。
		if (parentColumnRowPropDialog.getReturnValue() == 0) {
			parentColumnRowAttr = parentColumnRowPropDialog.update();
			updateView();
			// The new object from the dialog is passed to listeners.
			firePropertyChange(parentColumnRowAttr);
		}
	}

	/**
	 * 添加面板上显示的ParentColumnRowAttr信息。
	 */
	public void updateView() {
		if (getViewLabel() != null) {
			
			if (this.parentColumnRowAttr != null){
				getViewLabel().setText(parentColumnRowAttr.toString());
			} else {
				getViewLabel().setText("");
			}			
		}
	}
}
