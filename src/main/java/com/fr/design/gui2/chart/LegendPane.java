/*
 * Edits a chart's legend: a visibility check box sits above three tabs, for attributes, font and
 * background. populate(Chart) keeps the chart and pushes the legend's values into each tab.
 * update() reads them back into a legend, so populate must run first. The nested AttributesPane
 * handles position, border, item count, icon border colour and a table of fill colours by index.
 * It copies that table from the chart descriptor on populate and writes it back on update. The
 * table is a hashtable shared by the index combo box, its cell renderer and the colour chooser's
 * listener.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.Legend;
import com.fr.chart.core.ChartUtil;
import com.fr.dialog.core.BackgroundPane;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.FRFontPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LegendPane extends BasePane {
	/**
	 * Chart from the last populate; update reads its legend through this field.
	 */
	private Chart chart;

	/**
	 * Ticking or unticking it enables or disables the tab pane through enableActionListener.
	 */
	private JCheckBox isVisibleCheckBox;
	private JTabbedPane centerTabbedPane;

	private AttributesPane atrributesPane;
	private FRFontPane frFontPane;
	private BackgroundPane backgroundPane;

	public LegendPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel area = createCenterPane();
		area.setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = new JPanel();
		area.add(northPane, BorderLayout.NORTH);
		northPane.setLayout(new FlowLayout(FlowLayout.LEFT));

		this.isVisibleCheckBox = new JCheckBox(Inter.getLocText("Visibility")
				+ ".");
		northPane.add(isVisibleCheckBox);
		// enableActionListener is a field initializer, so it is already set here: field
		// initializers run before the constructor body that calls initComponents.
		isVisibleCheckBox.addActionListener(enableActionListener);

		this.centerTabbedPane = new JTabbedPane();
		area.add(centerTabbedPane, BorderLayout.CENTER);

		this.atrributesPane = new AttributesPane(this);
		this.frFontPane = new FRFontPane();
		this.backgroundPane = new BackgroundPane();

		centerTabbedPane.addTab(Inter.getLocText("Attributes"),
				atrributesPane);
		centerTabbedPane.addTab(Inter.getLocText("FRFont"), frFontPane);

		centerTabbedPane.addTab(Inter.getLocText("Background"),
				backgroundPane);
	}

	/**
	 * Keeps the chart even when it has no legend, so update can still run afterwards. With a null
	 * legend nothing is loaded and every widget keeps its previous or initial value.
	 */
	public void populate(Chart chart) {
		this.chart = chart;
		
		Legend lg = this.chart.getLegend();
		if (lg == null) {
			return;
		}

		// setSelected fires no ActionEvent, so the tabs' enabled state is not changed here; only a
		// user click runs enableActionListener.
		this.isVisibleCheckBox.setSelected(lg.isVisible());
		this.atrributesPane.populate(this.chart);
		this.frFontPane.populate(lg.getFRFont());
		this.backgroundPane.populate(lg.getBackground());
	}

	/**
	 * Reads the widgets into the chart's legend, or into a fresh Legend when the chart has none,
	 * and returns it without setting it on the chart. Needs a prior populate, since it reads
	 * this.chart.
	 */
	public Legend update() {
		Legend lg = this.chart.getLegend();
		if (lg == null) {
			lg = new Legend();
		}

		lg.setVisible(this.isVisibleCheckBox.isSelected());
		// AttributesPane works on the chart rather than on lg: it fetches chart.getLegend() itself
		// and returns at once when that is null.
		this.atrributesPane.update(this.chart);
		lg.setReportFont(this.frFontPane.update());
		lg.setBackground(this.backgroundPane.update());
		return lg;
	}

	/**
	 * On each click, passes the tab pane and the check box state to GUICoreUtils.setEnabled.
	 */
	ActionListener enableActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			GUICoreUtils.setEnabled(centerTabbedPane, isVisibleCheckBox
					.isSelected());
		}

	};

	/**
	 * 属性面板
	 */
	static class AttributesPane extends BasePane {
		/**
		 * A ButtonGroup keeps one of them selected; populate and update map them to legend
		 * positions 1 top, 2 left, 3 bottom, 4 right.
		 */
		private JRadioButton topRadioButton;
		private JRadioButton leftRadioButton;
		private JRadioButton bottomRadioButton;
		private JRadioButton rightRadioButton;

		private ColorSelectionPane colorSelectionPane;
		private LineComboBox lineCombo;
		private ColorSelectionPane iconBorderColorSelectionPane;

		/**
		 * Offers fill indexes 0 to 35; the selected index decides which entry of chartFillHash the
		 * fill colour chooser edits.
		 */
		IntComboBox fillIndexComboBox;
		ColorSelectionPane fillColorSelectionPane;
		private JSpinner legendNumSpinner;

		/**
		 * Working copy of the descriptor's fill map, Integer index to Color. populate fills it,
		 * fillColorChangeListener edits it, the renderer and applyFillIndexValue read it, and
		 * update copies it back.
		 */
		Hashtable chartFillHash;

		ItemListener fillIndexItemListener;
		ChangeListener fillColorChangeListener;

		DefaultListCellRenderer intFillCellRenderer;

		private final LegendPane legendPane;

		public AttributesPane(LegendPane legendPane) {
			this.legendPane = legendPane;
			
			// Built before initComponents, which registers these objects on the widgets.
			this.fillIndexItemListener = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					applyFillIndexValue();
				}
			};
			this.fillColorChangeListener = new ChangeListener() {

				// Stores the chosen colour under the selected index, or drops that index when the
				// chooser reports null. Example: with index 3 selected, picking red puts 3 -> red.
				@Override
				public void stateChanged(ChangeEvent e) {
					int index = fillIndexComboBox.getSelectedInt();
					Color c = fillColorSelectionPane.getColor();
					if (c == null) {
						chartFillHash.remove(new Integer(index));
					} else {
						chartFillHash.put(new Integer(index), c);
					}
				}

			};

			// Shows each index with two trailing spaces and paints the cell in that index's stored
			// colour. An index without a colour keeps the normal list background. Example: with 3
			// -> red, item 3 renders as "3  " on red.
			this.intFillCellRenderer = new DefaultListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);

					if (value instanceof Integer) {
						this.setText(value + "  ");
						Color c = (Color) chartFillHash.get(value);
						if (c != null) {
							this.setBackground(c);
						}
					}
					return this;
				}

			};

			// Created before initComponents, so the renderer and listeners never find this table
			// null.
			this.chartFillHash = new Hashtable();

			initComponents();
		}

		protected void initComponents() {
			this.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 0));
			this.setLayout(LayoutFactory.createBorderLayout());

			JPanel northPane = createNorthPane();
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

			JPanel positionPane = new JPanel();
			northPane.add(positionPane);
			positionPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(), Inter.getLocText("Position")));
			positionPane.setLayout(new GridLayout(1, 4));
			this.topRadioButton = new JRadioButton(Inter.getLocText("Top"));
			this.leftRadioButton = new JRadioButton(Inter.getLocText("Left"));
			this.bottomRadioButton = new JRadioButton(Inter.getLocText("Bottom"));
			this.rightRadioButton = new JRadioButton(Inter.getLocText("Right"));
			ButtonGroup positionGroup = new ButtonGroup();
			positionGroup.add(topRadioButton);
			positionGroup.add(leftRadioButton);
			positionGroup.add(bottomRadioButton);
			positionGroup.add(rightRadioButton);

			positionPane.add(createCenterFlowPane(topRadioButton));
			positionPane.add(createCenterFlowPane(leftRadioButton));
			positionPane.add(createCenterFlowPane(bottomRadioButton));
			positionPane.add(createCenterFlowPane(rightRadioButton));

			// Initial position; populate leaves the selection as it is when the legend's position
			// is not 1 to 4.
			rightRadioButton.setSelected(true);

			JPanel fillPane = new JPanel();
			northPane.add(fillPane);
			fillPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(), Inter.getLocText("ChartF-Descriptor")));
			fillPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
			fillPane.add(new JLabel(Inter.getLocText("ChartF-Fill") + ":"));
			this.fillIndexComboBox = new IntComboBox();
			// Items are Integers, so they match the Integer keys of chartFillHash in the
			// renderer's lookup.
			for (int i = 0; i < 36; i++) {
				fillIndexComboBox.addItem(new Integer(i));
			}
			fillPane.add(fillIndexComboBox);
			fillIndexComboBox.setRenderer(intFillCellRenderer);
			// Registered after the items are added, so filling the list does not run
			// applyFillIndexValue.
			fillIndexComboBox.addItemListener(fillIndexItemListener);
			this.fillColorSelectionPane = new ColorSelectionPane(80);

			fillPane.add(fillColorSelectionPane);
			// The fill colour chooser may not be cleared, unlike the icon border chooser below.
			fillColorSelectionPane.setCanBeNull(false);

			fillColorSelectionPane.addColorChangeListener(fillColorChangeListener);

			JPanel borderPane = new JPanel();
			northPane.add(borderPane);
			borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(), Inter.getLocText("Border")));
			borderPane.setLayout(new GridLayout(1, 2));
			this.colorSelectionPane = new ColorSelectionPane(80);
			borderPane.add(createCenterFlowPane(Inter.getLocText("Color") + ":",
					colorSelectionPane));
			this.lineCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
			borderPane.add(createCenterFlowPane(Inter.getLocText("Style") + ":",
					lineCombo));

			JPanel legendItemPane = new JPanel();
			northPane.add(legendItemPane);
			legendItemPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(), Inter.getLocText("ChartF-Legend")));
			legendItemPane.setLayout(new GridLayout(1, 2));
			JPanel numPane = new JPanel();
			legendItemPane.add(createCenterFlowPane(Inter.getLocText("ChartF-Legend_Count") + ":", numPane));

			numPane.setLayout(new FlowLayout(0, 2, 5));
			// Starts at 2, range -1 to 999 in steps of 1; the label beside it says that -1 means
			// all.
			legendNumSpinner = new JSpinner(new SpinnerNumberModel(2, -1, 999, 1));
			((JSpinner.DefaultEditor)legendNumSpinner.getEditor()).getTextField().setColumns(3);
			numPane.add(legendNumSpinner);
			numPane.add(new JLabel("(\"-1\"" + Inter.getLocText("Means") + " " + Inter.getLocText("All") + ")"));

			iconBorderColorSelectionPane = new ColorSelectionPane(80);
			iconBorderColorSelectionPane.setCanBeNull(true);
			legendItemPane.add(createCenterFlowPane(Inter.getLocText("ChartF-Icon_Border_Color") + ":", iconBorderColorSelectionPane));

		}

		/**
		 * Loads the stored colour for the selected index into the chooser, or null when that index
		 * has none. It runs on every item event of the combo box, for both the deselect and the
		 * select event.
		 */
		final void applyFillIndexValue() {
			int index = fillIndexComboBox.getSelectedInt();
			Color c = (Color) chartFillHash.get(new Integer(index));
			fillColorSelectionPane.setColor(c);
		}

		private JPanel createCenterFlowPane(JComponent component) {
			return createCenterFlowPane(null, component);
		}

		/**
		 * Wraps the component in a centred flow panel, with the label in front when one is given.
		 */
		private JPanel createCenterFlowPane(String label, JComponent component) {
			JPanel flowPane = new JPanel();
			flowPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			if (label != null) {
				flowPane.add(new JLabel(label));
			}
			flowPane.add(component);
			return flowPane;
		}

		/**
		 * Returns before touching any widget when the chart has no legend.
		 */
		public void populate(Chart chart) {
			Legend lg = chart.getLegend();
			if (lg == null) {
				return;
			}

			int position = lg.getPosition();
			if (position == 1) {
				this.topRadioButton.setSelected(true);
			} else if (position == 2) {
				this.leftRadioButton.setSelected(true);
			} else if (position == 3) {
				this.bottomRadioButton.setSelected(true);
			} else if (position == 4) {
				this.rightRadioButton.setSelected(true);
			}

			this.colorSelectionPane.setColor(lg.getBorderColor());
			this.lineCombo.setSelectedLineStyle(lg.getBorderStyle());
			this.legendNumSpinner.setValue(new Integer(lg.getLegendNum()));
			this.iconBorderColorSelectionPane.setColor(lg.getIconBorderColor());

			// Cleared before copying, so indexes kept from an earlier chart do not survive.
			chartFillHash.clear();
			Map m = ChartUtil.getChartFillMap(chart.getChartDescriptor());
			for (Iterator itr = m.keySet().iterator(); itr.hasNext();) {
				Integer index = (Integer) itr.next();
				this.chartFillHash.put(index, m.get(index));
			}
			// Resets the combo box to index 0 and loads that index's colour explicitly rather than
			// relying on an item event.
			this.fillIndexComboBox.setSelectedInt(0);
			applyFillIndexValue();
		}

		/**
		 * Writes into the chart's own legend. When the chart has no legend it returns without
		 * writing anything, fill colours included.
		 */
		public void update(Chart chart) {
			Legend lg = chart.getLegend();
			if (lg == null) {
				return;
			}

			if (this.topRadioButton.isSelected()) {
				lg.setPosition(1);
			} else if (this.leftRadioButton.isSelected()) {
				lg.setPosition(2);
			} else if (this.bottomRadioButton.isSelected()) {
				lg.setPosition(3);
			} else if (this.rightRadioButton.isSelected()) {
				lg.setPosition(4);
			}

			lg.setBorderColor(this.colorSelectionPane.getColor());
			lg.setBorderStyle(this.lineCombo.getSelectedLineStyle());
			// The spinner model holds Integers, so the cast holds for every value from -1 to 999.
			lg.setLegendNum((Integer) this.legendNumSpinner.getValue());
			lg.setIconBorderColor(this.iconBorderColorSelectionPane.getColor());

			// Clears the map that ChartUtil returns for the descriptor, then calls setChartFill
			// for every index in the working table.
			ChartUtil.getChartFillMap(chart.getChartDescriptor()).clear();
			for (Enumeration itr = this.chartFillHash.keys(); itr
					.hasMoreElements();) {
				Integer index = (Integer) itr.nextElement();
				chart.getChartDescriptor().setChartFill(index,
						(Color) this.chartFillHash.get(index));
			}
		}
	}
}
