/*
 * Edits an XYScatterChartStyle using two check boxes (line and marker), a marker-size slider and a
 * preview image. The constructor builds the widgets and loads a default style. populate binds a
 * given style object and copies its flags and size into the widgets; update writes the widget
 * values back into that same object and returns it. The check boxes redraw the preview on each
 * item change, and their change listeners keep at least one of them selected.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.XYScatterChartStyle;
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

public class XYScatterStylePane extends BasePane {
	/**
	 * Style object last passed to populate; update changes and returns this instance rather than a
	 * new one.
	 */
	private XYScatterChartStyle xyScatterStyle;
	
	private JLabel previewLabel;
	private JCheckBox isShowLineCheckBox;
	private JCheckBox isShowMarkerCheckBox;
	
	//标记大小调节滑块
    private JSlider markerSizeSlider; 
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initComponents registers it on both check boxes.
     */
    ItemListener typeItemListener = new ItemListener(){

		@Override
		public void itemStateChanged(ItemEvent ie) {
			repaintPreviewLabel();
		}
    	
    };
	
    public XYScatterStylePane() {
		initComponents();
	}
    
	protected void initComponents() {
		setLayout(LayoutFactory.createBorderLayout());
		JPanel northPane = createNorthPane();
		
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
		
		//类型面板
		JPanel typePane = new JPanel();
		northPane.add(typePane);
		typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Inter.getLocText("Type")));
		typePane.setLayout(new GridLayout(1, 2));
		
		//预览
		previewLabel = new JLabel();
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		typePane.add(previewLabel);
		
		JPanel checkBoxWrapPane = new JPanel();
		typePane.add(checkBoxWrapPane);
		checkBoxWrapPane.setLayout(new GridLayout(1, 1));
		JPanel checkBoxPane = new JPanel();
		checkBoxWrapPane.add(checkBoxPane);
		checkBoxPane.setLayout(new GridLayout(1, 2));
		
		//CheckBox
		isShowLineCheckBox = new JCheckBox(Inter.getLocText("ChartF-Line"));
		isShowMarkerCheckBox = new JCheckBox(Inter.getLocText("ChartF-Marker"));
		checkBoxPane.add(isShowLineCheckBox);
		checkBoxPane.add(isShowMarkerCheckBox);  
		
		isShowLineCheckBox.addItemListener(typeItemListener);
		isShowMarkerCheckBox.addItemListener(typeItemListener);
		
		//默认双选中，且至少保留一个选中
		isShowLineCheckBox.setSelected(true);
		isShowMarkerCheckBox.setSelected(true);
		// Registered after both boxes are set selected, so the default state is untouched. From
		// then on, clearing the line box while the marker box is clear selects the line box again
		// at once.
		isShowLineCheckBox.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent ce) {
				if (!isShowMarkerCheckBox.isSelected()) {
					isShowLineCheckBox.setSelected(true);
				}
			}
			
		});
		
		// Same rule for the marker box, so the user can never clear both boxes.
		isShowMarkerCheckBox.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent ce) {
				if (!isShowLineCheckBox.isSelected()) {
					isShowMarkerCheckBox.setSelected(true);
				}
			}
			
		});
		
		//标记面板
		JPanel markerPane = new JPanel();
		northPane.add(markerPane);
		markerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				Inter.getLocText("ChartF-Marker")));
		markerPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		
		// The range is 0 to 20 with a start value of 5. With a major spacing of 2, the painted
		// labels run 0, 2, 4 up to 20.
		markerSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 20, 5);
		markerSizeSlider.setMajorTickSpacing(2);
		markerSizeSlider.setPaintTrack(true);
		markerSizeSlider.setPaintLabels(true);
		
		markerPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Size")).append(": ").toString()));
		markerPane.add(markerSizeSlider);
		
		// Loads defaults so that xyScatterStyle is non-null before update can be called, then
		// draws the preview for the resulting box states.
		this.populate(new XYScatterChartStyle());
		repaintPreviewLabel();
	}

	/**
	 * Picks the preview for the current pair of boxes: line only, marker only, or both. When
	 * neither is selected, image stays null and the label keeps its previous icon.
	 */
	private void repaintPreviewLabel() {
		Image image = null;
		if (isShowLineCheckBox.isSelected()){
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/xyScatterStyle_L.png");
			if (isShowMarkerCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/xyScatterStyle_L_M.png");
			}
		} else if (isShowMarkerCheckBox.isSelected()) {
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/xyScatterStyle_M.png");
			if (isShowLineCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/xyScatterStyle_L_M.png");
			}
		} 
		
		if (image != null) {
			previewLabel.setIcon(new ImageIcon(image));
		}
	}
	
	public void populate(XYScatterChartStyle xyScatterStyle) {
		this.xyScatterStyle = xyScatterStyle;
			
		// Selecting the marker box first matters. Take a style with line off and marker on, while
		// the boxes show line on and marker off. Clearing the line box would be undone by its
		// change listener, because the marker box is still clear.
		if (xyScatterStyle.isShowMarker()) {
			this.isShowMarkerCheckBox.setSelected(true);
		}
		this.isShowLineCheckBox.setSelected(xyScatterStyle.isShowLine());
		this.isShowMarkerCheckBox.setSelected(xyScatterStyle.isShowMarker());
		this.markerSizeSlider.setValue(xyScatterStyle.getMarkerSize());
	}
	
	public XYScatterChartStyle update() {
		xyScatterStyle.setShowLine(isShowLineCheckBox.isSelected());
		xyScatterStyle.setShowMarker(isShowMarkerCheckBox.isSelected());
		xyScatterStyle.setMarkerSize(markerSizeSlider.getValue());
		
		return xyScatterStyle;
	}

}
