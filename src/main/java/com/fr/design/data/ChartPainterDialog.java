/*
 * Provides a wizard for binding chart data, with a Datasource tab holding the shared
 * TableDataSelectPane and a Chart tab holding a ChartDefinitionPane. populate loads a
 * ChartDataDefinition into both panes. Entering the Chart tab refreshes its column choices from
 * the chosen table data, and update writes both panes back into the definition.
 */
package com.fr.design.data;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.FilterDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ChartPainterDialog extends AbstractBindDialog {
	private ChartDefinitionPane chartDefinitionPane = new ChartDefinitionPane();

	/**
	 * Constructs and returns the dialog for either owner type. A Window that is neither a Frame
	 * nor a Dialog fails the cast with a ClassCastException.
	 */
	public static ChartPainterDialog showWindow(Window parent) {
		if (parent instanceof Frame)
			return new ChartPainterDialog((Frame) parent);
		return new ChartPainterDialog((Dialog) parent);
	}

	private ChartPainterDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	private ChartPainterDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		// Runs the base setup first, then lays out the content pane again with its own tab pane
		// holding this wizard's two tabs. It also sets a 4-pixel vertical gap, a title and a
		// taller size.
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(0, 4));
		wizardTabbedPane = new JTabbedPane();
		contentPane.add(wizardTabbedPane, BorderLayout.CENTER);
		addWizardTabbedPaneTabs();
		wizardTabbedPane.addChangeListener(appliedWizardTabChangeListener);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		this.setTitle(Inter.getLocText("BindD-Bind_Data") + "...");
		this.setSize(600, 450);
		this.setModal(true);
		GUICoreUtils.setWindowCenter(this.getOwner(), this);
		this.checkControlButtons();
	}

	private void addWizardTabbedPaneTabs() {
		wizardTabbedPane.addTab(Inter.getLocText("Datasource"), tableDataSelectPane);
		wizardTabbedPane.addTab(Inter.getLocText("Chart"), chartDefinitionPane);
	}

	/**
	 * This runs only after checkValid passes, so the column names given to the Chart pane come
	 * from a datasource that passed validation.
	 */
	public void changeWizardTab() {
		if (lastSelectedComponent == null) {
			lastSelectedComponent = tableDataSelectPane;
		}
		Component currentSelectedComponent = wizardTabbedPane.getSelectedComponent();
		if (currentSelectedComponent == chartDefinitionPane) {
			chartDefinitionPane.populate(getTableDataSelectPane().getColumnNameArray());
		} 
		lastSelectedComponent = currentSelectedComponent;
	}

	public void checkValid() throws Exception {
		super.checkValid();
	}

	/**
	 * Definitions of any other type are ignored.
	 */
	public void populate(FilterDefinition filterDef) {
		if (filterDef instanceof ChartDataDefinition) {
			ChartDataDefinition chartDef = (ChartDataDefinition) filterDef;
			tableDataSelectPane.populate(chartDef.getTableData());
			chartDefinitionPane.populate(chartDef);
		}
	}

	public void update(FilterDefinition filterDef) {
		if (!(filterDef instanceof ChartDataDefinition)) return;
		ChartDataDefinition chartDef = (ChartDataDefinition) filterDef;
		// The table data is written before the chart pane updates the same definition.
		chartDef.setTableData(tableDataSelectPane.update());
		chartDefinitionPane.update(chartDef);
	}
}
