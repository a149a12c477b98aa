/*
 * Edits a chart in one panel: data-binding buttons on top, a style combo with the matching
 * per-style pane in the middle, and a title and legend pane below. populate clones the incoming
 * chart, selects its style and shows that style's pane; every button and pane then works on the
 * clone, and update flushes the current style pane into it and returns it, so the caller's chart
 * is unchanged until the result is used. Style panes are created on first use and cached in
 * fields, and switching styles first saves the old pane's edits. checkValid requires a
 * ChartPainter to have a data definition before it passes.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.HBarChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.design.data.ChartPainterDialog;
import com.fr.design.data.ReportDataAreaSelectDialog;
import com.fr.design.gui2.chart.hotHyperlink.HotHyperlinkDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ChartDefinePane extends JPanel {
	
	/**
	 * Working copy set by populate; every listener reads it, so populate has to run before any
	 * button is pressed.
	 */
	private Chart chart;
	
	private StyleComboBox styleComboBox;
	private JPanel centerPane;
	
	/**
	 * Style pane currently shown in centerPane, or null before the first style is applied; its
	 * edits reach chart only when its update runs.
	 */
	private BaseChartPane currentBaseChartPane;

	private HBarPane hBarPane;
	private BarPane barPane;
	private LinePane linePane;
	private AreaPane areaPane;
	private PiePane piePane;
	private XYScatterPane xyScatterPane;
	private RadarPane radarPane;
	private StockPane stockPane;
	
	private TitleLegendOtherPane tlOtherPane;
	
	private JPanel otherStylesPane;
	
	/**
	 * The order here is the order in the combo. The instances are static, so every ChartDefinePane
	 * shares them, and choosing one hands that very instance to the chart's descriptor.
	 */
	static ChartStyle[] StyleArray = new ChartStyle[] {
		new HBarChartStyle(), 
		new BarChartStyle(), 
		new LineChartStyle(), 
		new AreaChartStyle(), 
		new PieChartStyle(),
		new XYScatterChartStyle(),
		new RadarChartStyle() 
	};

	public ChartDefinePane() {
		initComponents();
	}
	
	protected void initComponents() {
		setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel mainPane = new JPanel();
		add(mainPane, BorderLayout.CENTER);
		mainPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel dataPane = new JPanel(new GridLayout(1, 2));
		mainPane.add(dataPane, BorderLayout.NORTH);
		dataPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Inter.getLocText("Data")));
		
		JPanel bindDataPane = new JPanel(LayoutFactory
				.createBorderLayout());
		dataPane.add(createCenterFlowPane(bindDataPane));
		
		JButton bindDataBtn = new JButton(Inter.getLocText("BindD-Bind_Data"));
		bindDataPane.add(bindDataBtn,
				BorderLayout.CENTER);
		bindDataBtn.addActionListener(binddataActionListener);
		
		JPanel selectDataPane = new JPanel(LayoutFactory
				.createBorderLayout());
		dataPane.add(createCenterFlowPane(selectDataPane));
		
		JButton selectDataBtn = new JButton(Inter.getLocText("ChartF-Chart_Data_Area"));
		selectDataPane.add(selectDataBtn,
				BorderLayout.CENTER);
		selectDataBtn.addActionListener(selectDataActionListener);
		
		
		JPanel hotHyperlinkPane = new JPanel(LayoutFactory
				.createBorderLayout());
		dataPane.add(createCenterFlowPane(hotHyperlinkPane));
		
		JButton hotHyperlinkBtn = new JButton(Inter.getLocText("HotHyperlink-Hot_Hyperlink"));
		hotHyperlinkPane.add(hotHyperlinkBtn,
				BorderLayout.CENTER);
		hotHyperlinkBtn.addActionListener(hotHyperlinkActionListener);

		JPanel typePane = new JPanel();
		mainPane.add(typePane, BorderLayout.CENTER);
		typePane.setLayout(LayoutFactory.createBorderLayout());
		typePane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Inter.getLocText("Style")));

		JPanel defaultStylePane = new JPanel();
		typePane.add(defaultStylePane, BorderLayout.NORTH);
		defaultStylePane.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel defaultStylePane_West = new JPanel();
		defaultStylePane.add(defaultStylePane_West, BorderLayout.WEST);
		defaultStylePane_West.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		defaultStylePane_West.add(new JLabel(new StringBuffer()
				.append(Inter.getLocText("ChartF-Default_Style")).append(":")
				.toString()));
		
		styleComboBox = new StyleComboBox();
		defaultStylePane_West.add(styleComboBox);
		// Items are added before the item listener is registered, so filling the combo does not
		// yet apply a pane.
		for(int i = 0; i < StyleArray.length; i++) {
			styleComboBox.addItem(StyleArray[i]);
		}
		styleComboBox.addItemListener(defaultStyleItemListener);
		
		otherStylesPane = new JPanel();
		defaultStylePane.add(otherStylesPane, BorderLayout.EAST);
		otherStylesPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		otherStylesPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("ChartF-Other_Styles")).append(":").toString()));
		
		JButton otherStylesBtn = new JButton(Inter.getLocText("Edit"));
		otherStylesBtn.setMnemonic('E');
		otherStylesPane.add(otherStylesBtn);
		otherStylesBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OtherStylesDialog dialog = OtherStylesDialog.showWindow(SwingUtilities.getWindowAncestor(ChartDefinePane.this));
				dialog.populate(chart.getChartDescriptor());
				dialog.setVisible(true);
				// Every dialog in this class treats a return value of 0 as confirmation; any other
				// value discards the dialog's edits.
				if (dialog.getReturnValue() == 0) {
					chart.setChartDescriptor(dialog.update());
					
				}
			}
		});
		
		centerPane = new JPanel();
		typePane.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		
		tlOtherPane = new TitleLegendOtherPane();
		mainPane.add(tlOtherPane, BorderLayout.SOUTH);
		
		// Sets the Other Styles controls for the style first selected in the combo, since the
		// listener has not run yet.
		checkOtherStylesEnabled();
	}
	
	/* 创建中间带有..:...的JPanel */
	private JPanel createCenterFlowPane(JComponent comp) {
		JPanel flowPane = new JPanel();
		flowPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		flowPane.add(comp);
		return flowPane;
	}
	
	ActionListener binddataActionListener = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			ChartPainterDialog dialog = ChartPainterDialog.showWindow(SwingUtilities.getWindowAncestor(ChartDefinePane.this)); // 数据绑定对话框
			FilterDefinition definition = null;
			// An existing definition is reused only if it is a ChartDataDefinition. Any other
			// kind, such as one from the data-area button, is replaced by a fresh
			// ChartDataDefinition once the dialog is confirmed.
			if (chart instanceof ChartPainter) {
				if (((ChartPainter) chart).getDefinition() instanceof ChartDataDefinition) {
					definition = ((ChartPainter) chart).getDefinition();
				}
			}
			if (definition == null) {
				definition = new ChartDataDefinition();
			}
			dialog.populate(definition);
			dialog.setVisible(true);
			// Confirmed edits are kept only for a ChartPainter; for any other chart the edited
			// definition is discarded.
			if (dialog.getReturnValue() == 0) {
				if (chart instanceof ChartPainter) {
					// The edits land on the definition the dialog was populated with, which is
					// then set on the chart.
					dialog.update(definition);	//  重新设个
					((ChartPainter) chart).setDefinition(definition);
				}
			}
		}
		
	};
	
	ActionListener selectDataActionListener = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			ReportDataAreaSelectDialog dialog = ReportDataAreaSelectDialog.showWindow(SwingUtilities.getWindowAncestor(ChartDefinePane.this));
			ReportDataDefinition definition = null;
			// A ReportDataDefinition is reused, and any other definition is replaced. A chart that
			// is not a ChartPainter is swapped for a new ChartPainter that keeps its descriptor,
			// title, legend, background, border and customs, and the panes are populated with it.
			// The definition is set before the dialog opens, so it stays on the chart even if the
			// dialog returns non-zero.
			if (chart instanceof ChartPainter) {
				ChartPainter chartPainter = (ChartPainter) chart;
				if (chartPainter.getDefinition() instanceof ReportDataDefinition) {
					definition = (ReportDataDefinition) chartPainter.getDefinition();
				} else {
					definition = new ReportDataDefinition();
				}
			} else {
				// The current pane is flushed first so its edits are in the old chart before its
				// parts are copied, and it is repopulated afterwards so it points at the new
				// ChartPainter.
				if (currentBaseChartPane != null) {
					currentBaseChartPane.update();
				}
				ChartPainter chartPainter = new ChartPainter();
				chartPainter.setChartDescriptor(chart.getChartDescriptor());
				chartPainter.setBackground(chart.getBackground());
				chartPainter.setTitle(chart.getTitle());
				chartPainter.setLegend(chart.getLegend());
				chartPainter.setBorderStyle(chart.getBorderStyle());
				chartPainter.setBorderColor(chart.getBorderColor());
				chartPainter.setChartShownType(chart.getChartShownType());
				chartPainter.setCustomGroup(chart.getCustomGroup());
				chart = chartPainter;
				if (currentBaseChartPane != null) {
					currentBaseChartPane.populate(chart);
				}
				tlOtherPane.populate(chart);
			}
			if (definition == null) {
				definition = new ReportDataDefinition();
			}
			((ChartPainter) chart).setDefinition(definition);
			dialog.populate(definition);
			dialog.setVisible(true);
			if (dialog.getReturnValue() == 0) {
				dialog.update(definition);
			}
		}
		
	};
	
	ActionListener hotHyperlinkActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The dialog gets the chart and its current hot hyperlink; a confirmed result is
			// stored on the descriptor only when the chart is a ChartPainter.
			HotHyperlinkDialog dialog = HotHyperlinkDialog.showWindow(SwingUtilities.getWindowAncestor(ChartDefinePane.this), chart);
			dialog.populate(chart.getChartDescriptor().getHotHyperlink());
			dialog.setVisible(true);
			if (dialog.getReturnValue() == 0) {
				if (chart instanceof ChartPainter) {
					chart.getChartDescriptor().setHotHyperlink(dialog.update());
				}
			}
		}
	};
	
	/* 默认样式监听 */
    ItemListener defaultStyleItemListener = new ItemListener() {
        // Applies the newly selected style's pane, then refreshes the Other Styles controls for
        // that style.
        public void itemStateChanged(ItemEvent evt) {
        	appplyBaseChartPane(styleComboBox.getSelectedStyle());
        	checkOtherStylesEnabled();
        }
    };

	/* 根据默认样式应用相应Pane */
	private void appplyBaseChartPane(ChartStyle chartStyle) {
		// Saving the old pane first matters: its edits are written to chart before the
		// descriptor's style is replaced, and they would be lost on the switch otherwise.
		if (currentBaseChartPane != null) {
			currentBaseChartPane.update();
		}
		chart.getChartDescriptor().setChartStyle(chartStyle);
		currentBaseChartPane = null;
		// The first matching instanceof test wins, so the order of these branches decides the pane
		// for a style that is a subclass of another listed style.
		if (chartStyle instanceof HBarChartStyle) {
			if (hBarPane == null) {
				hBarPane = new HBarPane();
			}
			currentBaseChartPane = hBarPane;
		} else if (chartStyle instanceof BarChartStyle) {
			if (barPane == null) {
				barPane = new BarPane();
			}
			currentBaseChartPane = barPane;
		} else if (chartStyle instanceof LineChartStyle) {
			if (linePane == null) {
				linePane = new LinePane();
			}
			currentBaseChartPane = linePane;
		} else if (chartStyle instanceof AreaChartStyle) {
			if (areaPane == null) {
				areaPane = new AreaPane();
			}
			currentBaseChartPane = areaPane;
		} else if (chartStyle instanceof PieChartStyle) {
			if (piePane == null) {
				piePane = new PiePane();
			}
			currentBaseChartPane = piePane;
		} else if (chartStyle instanceof XYScatterChartStyle) {
			if (xyScatterPane == null) {
				xyScatterPane = new XYScatterPane();
			}
			currentBaseChartPane = xyScatterPane;
		} else if (chartStyle instanceof RadarChartStyle) {
			if (radarPane == null) {
				radarPane = new RadarPane();
			}
			currentBaseChartPane = radarPane;
		} else if (chartStyle instanceof StockChartStyle) {
			if (stockPane == null) {
				stockPane = new StockPane();
			}
			currentBaseChartPane = stockPane;
		}

		chart.getChartDescriptor().setChartStyle(chartStyle);		
		currentBaseChartPane.populate(chart);
		
		// The pane is swapped in place; revalidate and repaint make the new layout show at once.
		centerPane.removeAll();
		centerPane.add(currentBaseChartPane);
		centerPane.revalidate();
		centerPane.repaint();
	}
	
	/**
	 * Classes looked up by name on the first checkOtherStylesEnabled call and kept for later
	 * calls.
	 */
	static Class barChartStyleClass;
	static Class lineChartStyleClass;
	static Class areaChartStyleClass;
	
	/* 只有柱形、折线、面积图才开放其他样式 */
	private void checkOtherStylesEnabled() {
		// Matching is by exact class, so subclasses of these three styles do not count. For
		// example, a LineChartStyle selection enables the Other Styles controls, while a
		// PieChartStyle selection disables them.
		ChartStyle chartStyle = styleComboBox.getSelectedStyle();

		if (chartStyle.getClass().equals(barChartStyleClass == null ? barChartStyleClass = classForName("com.fr.chart.style.BarChartStyle") : barChartStyleClass) 
				|| chartStyle.getClass().equals(lineChartStyleClass == null ? lineChartStyleClass = classForName("com.fr.chart.style.LineChartStyle") : lineChartStyleClass)
				|| chartStyle.getClass().equals(areaChartStyleClass == null ? areaChartStyleClass = classForName("com.fr.chart.style.AreaChartStyle") : areaChartStyleClass)) {
			GUICoreUtils.setEnabled(otherStylesPane, true);
		} else {
			GUICoreUtils.setEnabled(otherStylesPane, false);
		}
	}
	
	public void populate(Chart chart) {
		try {
			// If cloning fails, an empty ChartPainter is used instead, so none of the incoming
			// chart's settings are kept in that case.
			this.chart = (Chart) chart.clone();	// 先拷贝吧
		} catch(Exception e) {
			this.chart = new ChartPainter();
		}
		
		/* 默认样式 */
		ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle();
		// The combo is synced first, and then the pane is applied directly for the chart's own
		// style instance.
		styleComboBox.setSelectedStyle(chartStyle);
		appplyBaseChartPane(chartStyle);

		tlOtherPane.populate(this.chart);
	}
	
	/**
	 * Flushes the visible style pane into the working copy and returns it; panes not shown now
	 * were already flushed when the style switched away from them.
	 */
	public Chart update() {
		if (currentBaseChartPane != null) {
			currentBaseChartPane.update();
		}
		return chart;
	}
	
	/**
	 * For a ChartPainter without a definition, the user is told and the bind-data dialog opens.
	 * The definition is then read again, so a confirmed dialog lets the check pass, while leaving
	 * without confirming leads to the exception. Charts of other types always pass.
	 */
	public void checkValid() throws Exception{
		if (chart instanceof ChartPainter) {
			FilterDefinition definition = ((ChartPainter)chart).getDefinition();
			if(definition == null){
				JOptionPane.showMessageDialog(this, "Need to define data for the chart.");
				binddataActionListener.actionPerformed(null);				
			}
			//再判断下，你确定要数据
			if (chart instanceof ChartPainter) {
				 definition = ((ChartPainter)chart).getDefinition();
			}
			if(definition == null){
				throw new Exception("Need tod define data for the chart.");				
				
			}
			
		}
	}
	
	/**
	 * Turns a missing class into an error instead of a checked exception, so the lookup can sit
	 * inside the conditional expressions of checkOtherStylesEnabled.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
