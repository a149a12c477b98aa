/*
 * Panel for a cell's father-cell settings, with a ConditionParentPane on top and a scrollable text
 * below describing the default father-cell rules. populate and update first make sure the cell has
 * a CellExpandAttr, creating and attaching one when it is missing. They then hand that attribute
 * to ConditionParentPane, which reads it or writes into it.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellExpandAttr;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 父单元格设置界面
 * 
 */
public class FatherCellSetupPane extends JPanel {

	private ConditionParentPane conditionParentPane;

	public FatherCellSetupPane() {
		this.setLayout(new BorderLayout());

		conditionParentPane = new ConditionParentPane();
		this.add(conditionParentPane, BorderLayout.NORTH);

		JTextArea descriptionTextArea = new DescriptionTextArea();
		descriptionTextArea.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ExpandD-Rules_to_Find_Default_Father_Cell")));
		descriptionTextArea.setText(new StringBuffer().append(Inter.getLocText("ExpandD-Father_Cell_Des1")).append("\n").append(Inter.getLocText("ExpandD-Father_Cell_Des2")).toString());

		this.add(new JScrollPane(descriptionTextArea), BorderLayout.CENTER);
	}

	//设置显示
	public void populate(CellElement element) {
		// populate ignores a null element, while update has no such check.
		if (element == null) {
			return;
		}
		CellExpandAttr cellExpandAttr = element.getCellExpandAttr();
		// Attaching a fresh attribute here means that only displaying a cell can already change
		// it.
		if (cellExpandAttr == null) { // if no CellExpandAttr at all, an element is
			cellExpandAttr = new CellExpandAttr(); // created.
			element.setCellExpandAttr(cellExpandAttr);
		}
		conditionParentPane.populate(cellExpandAttr);
	}

	//更新保存
	public void update(CellElement element) {
		// Same repair as in populate, so the pane always writes into an attribute held by the
		// element.
		CellExpandAttr cellExpandAttr = element.getCellExpandAttr();
		if (cellExpandAttr == null) {
			cellExpandAttr = new CellExpandAttr();
			element.setCellExpandAttr(cellExpandAttr);
		}
		conditionParentPane.update(cellExpandAttr);
	}
}
