/*
 * Panel for a horizontal bar style: five type check boxes drive a preview image and each other's
 * enabled state, and a border check box plus a color chooser set the border. populate copies an
 * HBarChartStyle into the controls and remembers that object; update writes the controls back into
 * the same object and returns it, so callers get the instance they passed in, mutated. Until
 * populate is called from outside, the remembered style is a fresh default created in
 * initComponents.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.HBarChartStyle;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HBarStylePane extends JPanel {
	private HBarChartStyle hBarStyle;
	private JLabel previewLabel;
	private JCheckBox isStackCheckBox;
	private JCheckBox is3DCheckBox;
	private JCheckBox isCubic3DCheckBox;
	private JCheckBox isTransparencyCheckBox;
	private JCheckBox is3DSimulationCheckBox;
	
	private JCheckBox isDrawBorderCheckBox;
	private JPanel borderLineColorFlowPane;
	private ColorSelectionPane borderLineColorSelectionPane;
	public HBarStylePane() {
		this.initComponents();
	}
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		
		JPanel northPane = new JPanel();
		this.add(northPane,BorderLayout.NORTH);
		northPane.setLayout(new BoxLayout(northPane,BoxLayout.Y_AXIS));

		
		//柱型类型
		JPanel columnTypePane = new JPanel();
		northPane.add(columnTypePane);
		
		columnTypePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Type")));	
		columnTypePane.setLayout(new GridLayout(1,2));
		this.previewLabel = new JLabel();
		this.previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		columnTypePane.add(this.previewLabel);
		
		JPanel columnPane = new JPanel();
		columnTypePane.add(columnPane);
		columnPane.setLayout(new GridLayout(2,1));
		
		//普通柱型
		isStackCheckBox = new JCheckBox(Inter.getLocText("ChartF-Stacked"));
		is3DCheckBox = new JCheckBox(Inter.getLocText("3D"));
		isCubic3DCheckBox = new JCheckBox("3DCubic");
		isTransparencyCheckBox = new JCheckBox(Inter.getLocText("ChartF-Transparency"));
		is3DSimulationCheckBox = new JCheckBox(Inter.getLocText("ChartF-3DSimulation"));
		columnPane.add(this.isStackCheckBox);
		columnPane.add(this.is3DCheckBox);
		columnPane.add(this.isCubic3DCheckBox);
		columnPane.add(this.isTransparencyCheckBox);
		columnPane.add(this.is3DSimulationCheckBox);
		isStackCheckBox.addItemListener(typeItemListener);
		is3DCheckBox.addItemListener(typeItemListener);
		isCubic3DCheckBox.addItemListener(typeItemListener);
		isTransparencyCheckBox.addItemListener(typeItemListener);
		is3DSimulationCheckBox.addItemListener(typeItemListener);
		
		JPanel borderTypePane = new JPanel();
		northPane.add(borderTypePane);
		
		borderTypePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
		borderTypePane.setLayout(new GridLayout(1,2));
		this.isDrawBorderCheckBox = new JCheckBox(Inter.getLocText("ChartF-Draw_Border"));
		borderTypePane.add(this.createCenterFlowPane(null, isDrawBorderCheckBox));
		this.borderLineColorSelectionPane = new ColorSelectionPane(120);
		this.borderLineColorSelectionPane.setColor(Color.black);
		this.borderLineColorFlowPane = this.createCenterFlowPane(new StringBuffer().append(Inter.getLocText("Color")).append(":").toString(), borderLineColorSelectionPane);
		borderTypePane.add(this.borderLineColorFlowPane);
		// This default is overwritten by the populate call below, which sets the box from the
		// style's isDrawBorder value.
		this.isDrawBorderCheckBox.setSelected(true);
		
		// Populating with a new default style guarantees hBarStyle is non-null, so update works
		// even if no caller populates first. The item listeners are already attached, so any box
		// whose state changes here also refreshes the preview.
		this.populate(new HBarChartStyle());
		
		// Called explicitly because itemStateChanged fires only on a change; if the defaults leave
		// every box unchanged, no listener would draw the first preview.
		this.repaintPreviewLabel();
	}
	
	private JPanel createCenterFlowPane(String title,JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		if (title != null && title.length() > 0) {
			panel.add(new JLabel(title));
		}
		panel.add(component);
		return panel;
	}
	
	/**
	 * Chooses one of four images from the stacked and 3D boxes alone; for example, stacked on and
	 * 3D off gives barStyle_S_N.png. The cubic, transparency and simulation boxes do not affect
	 * the preview.
	 */
	private void repaintPreviewLabel() {
		Image image = null;
		if (this.isStackCheckBox.isSelected()) {
			if (this.is3DCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/barStyle_S_3_N.png");
			} else {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/barStyle_S_N.png");
			}
		} else {
			if (this.is3DCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/barStyle_3_N.png");
			} else {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/barStyle_N.png");
			}
		}
		this.previewLabel.setIcon(new ImageIcon(image));
	}
	
	/**
	 * 3D and 3D simulation exclude each other: with 3D on, cubic is enabled and simulation
	 * disabled, and with 3D off the reverse. Transparency stays enabled in both cases.
	 */
	private void enableCheckBox() {
		if (this.is3DCheckBox.isSelected()) {
			this.isCubic3DCheckBox.setEnabled(true);
			this.isTransparencyCheckBox.setEnabled(true);
			this.is3DSimulationCheckBox.setEnabled(false);
		} else {
			this.isCubic3DCheckBox.setEnabled(false);
			this.isTransparencyCheckBox.setEnabled(true);
			this.is3DSimulationCheckBox.setEnabled(true);
		}
	}
	
	
	/**
	 * As an instance field initializer this runs before the constructor body, so it is already set
	 * when initComponents registers it on the five boxes.
	 */
	ItemListener typeItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			repaintPreviewLabel();
			enableCheckBox();
		};
	};
	
	public void populate(HBarChartStyle hBarStyle) {
		this.hBarStyle = hBarStyle;
		this.isStackCheckBox.setSelected(hBarStyle.isStacked());
		this.is3DCheckBox.setSelected(hBarStyle.is3D());
		this.isCubic3DCheckBox.setSelected(hBarStyle.isCubic3D());
		this.isTransparencyCheckBox.setSelected(hBarStyle.isTransparency());
		this.is3DSimulationCheckBox.setSelected(hBarStyle.is3DSimulation());
		this.isDrawBorderCheckBox.setSelected(hBarStyle.isDrawBorder());
		this.borderLineColorSelectionPane.setColor(hBarStyle.getBorderLineColor());
	}
	
	/**
	 * Applies the same exclusion as enableCheckBox, whatever the disabled boxes still show: with
	 * 3D on, simulation is saved as false, and with 3D off, cubic is saved as false. For example,
	 * 3D off with cubic still checked stores isCubic3D as false.
	 */
	public HBarChartStyle update() {
		this.hBarStyle.setStacked(this.isStackCheckBox.isSelected());
		this.hBarStyle.set3D(this.is3DCheckBox.isSelected());
		if (this.is3DCheckBox.isSelected()) {
			this.hBarStyle.setIsCubic3D(this.isCubic3DCheckBox.isSelected());
			this.hBarStyle.setTransparency(this.isTransparencyCheckBox.isSelected());
			this.hBarStyle.setIs3DSimulation(false);
		} else {
			this.hBarStyle.setIsCubic3D(false);
			this.hBarStyle.setTransparency(this.isTransparencyCheckBox.isSelected());
			this.hBarStyle.setIs3DSimulation(this.is3DSimulationCheckBox.isSelected());
		}
		this.hBarStyle.setDrawBorder(this.isDrawBorderCheckBox.isSelected());
		this.hBarStyle.setBorderLineColor(this.borderLineColorSelectionPane.getColor());
		return this.hBarStyle;
	}
}
