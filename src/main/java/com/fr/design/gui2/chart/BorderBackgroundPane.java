/*
 * Lays out a border row, with a color chooser and a line-style combo, above a tabbed pane holding
 * a BackgroundPane, all inside the panel returned by createCenterPane. The controls are built once
 * in the constructor and kept in fields.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.dialog.core.BackgroundPane;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 边框背景属性面板
 */
public class BorderBackgroundPane extends BasePane {

	private ColorSelectionPane borderLineColorSelectionPane;
	private LineComboBox borderLineStyleCombo;
	
	@SuppressWarnings("unused")
	private BackgroundPane backgroundPane;

	public BorderBackgroundPane() {
		initComponents();
	}

	protected void initComponents() {
		
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());

		/* 中心 */
		JPanel centerPane = createCenterPane();
		// The pane from createCenterPane is given a border layout so the border row sits north and
		// the tabs fill the rest.
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		/*	- 北：区域边框 */
		JPanel borderPane = new JPanel();
		centerPane.add(borderPane, BorderLayout.NORTH);
		borderPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
		borderPane.setLayout(new GridLayout(1, 2));

		/* Border Color */
		borderLineColorSelectionPane = new ColorSelectionPane(120);
		borderPane.add(createCenterFlowPane(new StringBuffer().append(
				Inter.getLocText("Color")).append(":").toString(),
				borderLineColorSelectionPane));

		/* LineStyle */
		borderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
		borderPane.add(createCenterFlowPane(new StringBuffer().append(
				Inter.getLocText("Style")).append(":").toString(),
				borderLineStyleCombo));
		
		JTabbedPane tabbedPane = new JTabbedPane();
		centerPane.add(tabbedPane, BorderLayout.CENTER);
		
		/* 背景 */
		backgroundPane = new BackgroundPane();
		tabbedPane.addTab(Inter.getLocText("Background"), backgroundPane);
	}

	/* 创建中间带有..:...的JPanel */
	private JPanel createCenterFlowPane(String label, JComponent comp) {
		JPanel flowPane = new JPanel();
		flowPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		if (label != null && label.length() > 0) {
			flowPane.add(new JLabel(label));
		}
		flowPane.add(comp);
		
		return flowPane;
	}

	public void populate(Chart chart) {
	}
	
	public void update() {
	}
	
}
