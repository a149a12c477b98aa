/*
 * Edits a BarChartStyle through a panel of check boxes and a border color chooser. populate copies
 * the style's flags into the controls and keeps the style object, and update writes the controls
 * back into that same object and returns it, so populate must come before update; the constructor
 * does this with a fresh BarChartStyle. Toggling any of the five type check boxes goes through one
 * listener that swaps the preview image and resets which 3D-dependent boxes are enabled.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.BarChartStyle;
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

public class BarStylePane extends JPanel {
	
	/**
	 * Style object given to the last populate call; update changes and returns this instance
	 * rather than a new one.
	 */
	private BarChartStyle barStyle;
	private JLabel previewLabel;
	private JCheckBox isStackCheckBox;
	private JCheckBox is3DCheckBox;
	private JCheckBox isCubic3DCheckBox;
	private JCheckBox isTransparencyCheckBox;
	private JCheckBox is3DSimulationCheckBox;
	private JCheckBox isDrawBorderCheckBox;
	private JPanel borderLineColorFlowPane;
	private ColorSelectionPane borderLineColorSelectionPane;
	
	public BarStylePane() {
		initComponents();
	}
	
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		JPanel mainPane = new JPanel();
		add(mainPane, BorderLayout.NORTH);
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		
		/*	- North: Preview and type */
		JPanel previewTypePane = new JPanel();
		mainPane.add(previewTypePane);
		previewTypePane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Inter.getLocText("Type")));
		previewTypePane.setLayout(new GridLayout(1, 2));
		
		// Preview
		previewLabel = new JLabel();
		previewLabel.setHorizontalAlignment(JLabel.CENTER);
		previewTypePane.add(previewLabel);
		
		// Type
		JPanel typeInnerPane = new JPanel();
		previewTypePane.add(typeInnerPane);
		typeInnerPane.setLayout(new GridLayout(2, 1));
		
		isStackCheckBox = new JCheckBox(Inter.getLocText("ChartF-Stacked"));
		is3DCheckBox = new JCheckBox(Inter.getLocText("3D"));
		isCubic3DCheckBox = new JCheckBox("3DCubic");
		isTransparencyCheckBox = new JCheckBox(Inter.getLocText("ChartF-Transparency"));
		is3DSimulationCheckBox = new JCheckBox(Inter.getLocText("ChartF-3DSimulation"));
		
		typeInnerPane.add(isStackCheckBox);
		typeInnerPane.add(is3DCheckBox);
		typeInnerPane.add(isCubic3DCheckBox);
		typeInnerPane.add(isTransparencyCheckBox);
		typeInnerPane.add(is3DSimulationCheckBox);
		
		// typeItemListener is a field initializer, which runs before the constructor body, so it
		// is already set when it is registered here.
		isStackCheckBox.addItemListener(typeItemListener);
		is3DCheckBox.addItemListener(typeItemListener);
		isCubic3DCheckBox.addItemListener(typeItemListener);
		isTransparencyCheckBox.addItemListener(typeItemListener);
		is3DSimulationCheckBox.addItemListener(typeItemListener);
		
		/* - Border */
		JPanel borderPane = new JPanel();
		mainPane.add(borderPane);
		borderPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Inter.getLocText("Border")));
		borderPane.setLayout(new GridLayout(1, 2));
		
		isDrawBorderCheckBox = new JCheckBox(Inter.getLocText("ChartF-Draw_Border"));
		borderPane.add(createCenterFlowPane(null, isDrawBorderCheckBox));
		
		/* Border Color */
		borderLineColorSelectionPane = new ColorSelectionPane(120);
		borderLineColorSelectionPane.setColor(Color.black);
		borderLineColorFlowPane = createCenterFlowPane(new StringBuffer().append(Inter.getLocText("Color")).append(":").toString(), borderLineColorSelectionPane);
		borderPane.add(borderLineColorFlowPane);
		
		// These defaults, a drawn border and a black color, are overwritten by the populate call
		// below, which takes them from a new BarChartStyle.
		isDrawBorderCheckBox.setSelected(true);
		
		populate(new BarChartStyle());
		// populate fires item events only for boxes whose state actually changes, so the preview
		// is set explicitly here.
		repaintPreviewLabel();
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
	
	/**
	 * Shared by the five type boxes; JCheckBox fires an ItemEvent on both selection and
	 * deselection, including setSelected calls from populate that change a box.
	 */
	ItemListener typeItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			repaintPreviewLabel();
			enableCheckBox();
		}
	};
	
	/**
	 * Picks one of four images from the stacked and 3D boxes alone: for example, stacked and 3D
	 * both checked gives columnStyle_S_3_N.png, and neither checked gives columnStyle_N.png.
	 */
	private void repaintPreviewLabel() {
		Image image = null;
		if (isStackCheckBox.isSelected()) {
			if (is3DCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/columnStyle_S_3_N.png");
			} else {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/columnStyle_S_N.png");
			}
		} else {
			if (is3DCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/columnStyle_3_N.png");
			} else {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/columnStyle_N.png");
			}
		}
		previewLabel.setIcon(new ImageIcon(image));
	}
	
	/**
	 * Cubic applies only with 3D and simulation only without it, while transparency stays enabled
	 * in both cases; update follows the same rule when saving.
	 */
	private void enableCheckBox() {
		if (is3DCheckBox.isSelected()) {
			isCubic3DCheckBox.setEnabled(true);
			isTransparencyCheckBox.setEnabled(true);
			is3DSimulationCheckBox.setEnabled(false);
		} else {
			isCubic3DCheckBox.setEnabled(false);
			isTransparencyCheckBox.setEnabled(true);
			is3DSimulationCheckBox.setEnabled(true);
		}
	}
	
	/**
	 * Keeps the given style so update writes back into it; a null style fails at the first getter
	 * call.
	 */
	public void populate(BarChartStyle barStyle) {
		this.barStyle = barStyle;
		isStackCheckBox.setSelected(barStyle.isStacked());
		is3DCheckBox.setSelected(barStyle.is3D());
		isCubic3DCheckBox.setSelected(barStyle.isCubic3D());
		isTransparencyCheckBox.setSelected(barStyle.isTransparency());
		is3DSimulationCheckBox.setSelected(barStyle.is3DSimulation());
		isDrawBorderCheckBox.setSelected(barStyle.isDrawBorder());
		borderLineColorSelectionPane.setColor(barStyle.getBorderLineColor());
	}
	
	/**
	 * Values of boxes disabled by the 3D rule are not saved: with 3D on, simulation is stored as
	 * false, and with 3D off, cubic is stored as false, whatever the boxes show.
	 */
	public BarChartStyle update() {
		barStyle.setStacked(isStackCheckBox.isSelected());
		barStyle.set3D(is3DCheckBox.isSelected());
		if (is3DCheckBox.isSelected()) {
			barStyle.setIsCubic3D(isCubic3DCheckBox.isSelected());
			barStyle.setTransparency(isTransparencyCheckBox.isSelected());
			barStyle.setIs3DSimulation(false);
		} else {
			barStyle.setIsCubic3D(false);
			barStyle.setTransparency(isTransparencyCheckBox.isSelected());
			barStyle.setIs3DSimulation(is3DSimulationCheckBox.isSelected());
		}
		barStyle.setDrawBorder(isDrawBorderCheckBox.isSelected());
		barStyle.setBorderLineColor(borderLineColorSelectionPane.getColor());
		return barStyle;
	}

}
