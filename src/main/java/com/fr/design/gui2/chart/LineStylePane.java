/*
 * Edits a LineChartStyle: stacked, start from zero, show line, show marker and marker size, with a
 * preview image that follows the first three check boxes. populate stores the style object and
 * loads the widgets from it. update writes the widgets into that same object and returns it, so
 * the caller gets back the instance it passed in. Change listeners keep the line and marker boxes
 * from both being unticked.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.LineChartStyle;
import com.fr.dialog.core.BasePane;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 折线图样式面板
 */
public class LineStylePane extends BasePane {
	/**
	 * Style from the last populate; the constructor loads a new LineChartStyle, so update has an
	 * object to write into even before any outside populate.
	 */
	private LineChartStyle lineStyle;
	private JLabel previewLabel;

	private JCheckBox isStackCheckBox;
	private JCheckBox isShowLineCheckBox;
	private JCheckBox isShowMarkerCheckBox;
	private JCheckBox isStartFromZeroCheckBox;
	private JSlider markerSizeSlider;

	public LineStylePane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = createNorthPane();
		northPane.setLayout(new BoxLayout(northPane , BoxLayout.Y_AXIS));
		
		JPanel typePane = new JPanel();
		northPane.add(typePane);
		typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Inter.getLocText("Type")));
		typePane.setLayout(new GridLayout(1, 2));

		this.previewLabel = new JLabel();
		this.previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		typePane.add(previewLabel);
		
		JPanel checkBoxPane = new JPanel();
		typePane.add(checkBoxPane);
		checkBoxPane.setLayout(new GridLayout(2, 1));
		JPanel stackZeroPane = new JPanel();
		checkBoxPane.add(stackZeroPane);
		stackZeroPane.setLayout(new GridLayout(1, 2));
		this.isStackCheckBox = new JCheckBox(Inter.getLocText("ChartF-Stacked"));
		this.isStartFromZeroCheckBox = new JCheckBox(Inter.getLocText("ChartF-Start_From_Zero"));
		stackZeroPane.add(isStackCheckBox);
		stackZeroPane.add(isStartFromZeroCheckBox);

		JPanel lineMarkerPane = new JPanel();
		checkBoxPane.add(lineMarkerPane);
		lineMarkerPane.setLayout(new GridLayout(1, 2));
		this.isShowLineCheckBox = new JCheckBox(Inter.getLocText("ChartF-Line"));
		this.isShowMarkerCheckBox = new JCheckBox(Inter.getLocText("ChartF-Marker"));
		lineMarkerPane.add(isShowLineCheckBox);
		lineMarkerPane.add(isShowMarkerCheckBox);
		
		// typeItemListener is a field initializer, so it exists before the constructor body calls
		// initComponents. It is registered before the setSelected calls below, which therefore
		// already refresh the preview.
		this.isStackCheckBox.addItemListener(typeItemListener);
		this.isShowLineCheckBox.addItemListener(typeItemListener);
		this.isShowMarkerCheckBox.addItemListener(typeItemListener);
		
		this.isShowLineCheckBox.setSelected(true);
		this.isShowMarkerCheckBox.setSelected(true);
		
		// Unticking the line while the marker is unticked ticks the line again, and the marker
		// listener below does the same the other way round. These guards are added after the
		// initial setSelected calls, so they do not run for those calls.
		this.isShowLineCheckBox.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (!isShowMarkerCheckBox.isSelected()) {
					isShowLineCheckBox.setSelected(true);
				}
			}
			
		});
		
		this.isShowMarkerCheckBox.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (!isShowLineCheckBox.isSelected()) {
					isShowMarkerCheckBox.setSelected(true);
				}
			}
			
		});
		
		JPanel markerPane = new JPanel();
		northPane.add(markerPane);
		markerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Inter.getLocText("ChartF-Marker")));
		markerPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		
		// Marker size from 0 to 20, starting at 5, with labels every 2 steps.
		this.markerSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 20, 5);
		this.markerSizeSlider.setMajorTickSpacing(2);
		this.markerSizeSlider.setPaintTrack(true);
		this.markerSizeSlider.setPaintLabels(true);
		
		markerPane.add(new JLabel(Inter.getLocText("Size") + ": "));
		markerPane.add(this.markerSizeSlider);
		
		// Loads the defaults of a new LineChartStyle. populate sets the line before the marker, so
		// a style with both false ends with the marker ticked by its guard.
		this.populate(new LineChartStyle());
		
		// Also runs when neither line nor marker is ticked, in which case the label keeps its
		// current icon.
		this.repaintPreviewLabel();
	}
	
	/**
	 * Picks the preview image from the check boxes. File names use S for stacked, L for line and M
	 * for marker; for example, stacked with line and marker gives lineStyle_S_L_M.png. With
	 * neither line nor marker ticked, no image is chosen and the current icon stays.
	 */
	private void repaintPreviewLabel() {
		Image image = null;
		
		if (this.isStackCheckBox.isSelected()) {
			if (this.isShowLineCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_S_L.png");
				if (this.isShowMarkerCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_S_L_M.png");
				}
			} else if (this.isShowMarkerCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_S_M.png");
				if (this.isShowLineCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_S_L_M.png");
				}
			}

		} else {
			if (this.isShowLineCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_L.png");
				if (this.isShowMarkerCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_L_M.png");
				}
			} else if (this.isShowMarkerCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_M.png");
				if (this.isShowLineCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/lineStyle_L_M.png");
				}
			}
		}
		
		if (image != null) {
			this.previewLabel.setIcon(new ImageIcon(image));
		}
	}
	
	/**
	 * An item change of the stack, line or marker box refreshes the preview; the start-from-zero
	 * box does not affect it.
	 */
	ItemListener typeItemListener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			repaintPreviewLabel();
		}
		
	};

	public void populate(LineChartStyle lineStyle) {
		this.lineStyle = lineStyle;
			
		this.isStackCheckBox.setSelected(lineStyle.isStacked());
		this.isShowLineCheckBox.setSelected(lineStyle.isShowLine());
		this.isShowMarkerCheckBox.setSelected(lineStyle.isShowMarker());
		this.isStartFromZeroCheckBox.setSelected(lineStyle.isStartFromZero());
		this.markerSizeSlider.setValue(lineStyle.getMarkerSize());
	}

	public LineChartStyle update() {
		lineStyle.setStacked(this.isStackCheckBox.isSelected());
		lineStyle.setShowLine(this.isShowLineCheckBox.isSelected());
		lineStyle.setShowMarker(this.isShowMarkerCheckBox.isSelected());
		// The start-from-zero box is stored through setStartPos.
		lineStyle.setStartPos(this.isStartFromZeroCheckBox.isSelected());
		lineStyle.setMarkerSize(this.markerSizeSlider.getValue());
		
		return lineStyle;
	}
}
