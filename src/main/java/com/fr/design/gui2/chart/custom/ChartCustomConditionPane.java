/*
 * Edits the data function and condition of a DefaultCustom, with a function combo box on top and a
 * condition pane filling the centre. populate copies the custom's values into both widgets and
 * remembers the object; update writes them back into that remembered object.
 */
package com.fr.design.gui2.chart.custom;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.custom.Custom;
import com.fr.chart.custom.DefaultCustom;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.core.LiteConditionPane;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChartCustomConditionPane extends JPanel {

	private FunctionComboBox functionComboBox;
	private LiteConditionPane liteConditionPane;

	private DefaultCustom defaultCustom;

	public ChartCustomConditionPane() {
		initComponents();
	}

	//提供了对Custom数据的操作内容
	private void initComponents() {
		setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = new JPanel();
		add(northPane, java.awt.BorderLayout.NORTH);
		northPane.setLayout(new FlowLayout());

		northPane
				.setBorder(BorderFactory.createTitledBorder(Inter
						.getLocText("Function") + ":"));

		functionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
		northPane.add(GUICoreUtils.createFlowPane(
				new JComponent[] {new JLabel(Inter.getLocText("Chart-Function_for_chart_data")),functionComboBox}, FlowLayout.LEFT));

		liteConditionPane = new LiteConditionPane(null, false);
		add(liteConditionPane, java.awt.BorderLayout.CENTER);
	}


	/**
	 * 面板组件的数据赋值
	 * @param custom
	 */
	public void populate(Custom custom) {
		if (custom == null) {
			return;
		}

		// Only DefaultCustom is handled; any other Custom leaves the widgets and the remembered
		// object unchanged.
		if (custom instanceof DefaultCustom) {
			defaultCustom = (DefaultCustom) custom;
			functionComboBox.setFunction(defaultCustom.getDataFunction());
			liteConditionPane.populate(defaultCustom.getCondition());
		}
	}

	/**
	 * 更新数据
	 */
	public void update() {
		// Until a DefaultCustom has been populated there is no target to write into, so nothing
		// happens.
		if (defaultCustom == null) {
			return;
		}

		// The values go into the same object that populate stored, so the caller sees the change
		// without a return value.
		defaultCustom.setDataFunction(functionComboBox.getFunction());
		// 通过liteConditionPane更新defaultCustom里的条件数据
		defaultCustom.setCondition(liteConditionPane.update());
	}
}
