/*
 * Edits a RadarChartStyle: fill, line and marker checkboxes with a preview image, an alpha slider
 * and a marker-size slider. populate keeps the style object and loads it into the controls. update
 * writes the controls back into that same object and returns it. Two change listeners keep at
 * least one of line and marker selected. An item listener redraws the preview whenever a type
 * checkbox changes.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.RadarChartStyle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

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
 * 雷达图
 *
 */
public class RadarStylePane extends JPanel {
	/**
	 * Set by populate, including the call during construction, so update never sees it null.
	 */
	private RadarChartStyle radarStyle;	
		
	//预览
	private JLabel previewLabel;
	// 类型	
	private JCheckBox isFillCheckBox;
	private JCheckBox isShowLineCheckBox;
	private JCheckBox isShowMarkerCheckBox;
	// alpha
	private JSlider alphaSlider;	
    // 标志size
	private JSlider markerSizeSlider;
	
	/**
	 * 构造函数
	 */
	public RadarStylePane() {
		this.initComponents();
	}
	
   /**
    * 初始化组件
    */
	protected void initComponents() {		
		this.setLayout(LayoutFactory.createBorderLayout());	
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		JPanel northPane = new JPanel();	
		this.add(northPane, BorderLayout.NORTH);		
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));		
		//类型		
		JPanel typePane = new JPanel();
		northPane.add(typePane);
		typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Inter.getLocText("Type")));
		typePane.setLayout(new GridLayout(1,2));
		
		// 预览
		this.previewLabel = new JLabel();
		this.previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		typePane.add(this.previewLabel);
		
		JPanel checkPane = new JPanel();
		typePane.add(checkPane);
		checkPane.setLayout(new GridLayout(2,1));
		
		this.isFillCheckBox = new JCheckBox(Inter.getLocText("ChartF-Fill"));
		checkPane.add(this.isFillCheckBox);
		
		JPanel lineMarkerPane = new JPanel();
		checkPane.add(lineMarkerPane);
		lineMarkerPane.setLayout(new GridLayout(1,2));
		
		this.isShowLineCheckBox = new JCheckBox(Inter.getLocText("ChartF-Line"));
		this.isShowMarkerCheckBox = new JCheckBox(Inter.getLocText("ChartF-Marker"));
		
		lineMarkerPane.add(this.isShowLineCheckBox);
		lineMarkerPane.add(this.isShowMarkerCheckBox);
		
		// The shared listener already exists here because field initializers run before the
		// constructor body.
		this.isFillCheckBox.addItemListener(this.typeItemListener);
		this.isShowLineCheckBox.addItemListener(this.typeItemListener);
		this.isShowMarkerCheckBox.addItemListener(this.typeItemListener);
		
		// These selections run before the change listeners are added, so the at-least-one rule is
		// not yet enforced; each one fires the item listener and redraws the preview.
		this.isShowLineCheckBox.setSelected(true);
		this.isShowMarkerCheckBox.setSelected(true);
		
		// 设置线和标记至少显示一个
		this.isShowLineCheckBox.addChangeListener(new ChangeListener() {

			// If Line is unchecked while Marker is off, the check box is immediately selected
			// again, so Line cannot be cleared while Marker is unselected.
			public void stateChanged(ChangeEvent e) {
				if (!RadarStylePane.this.isShowMarkerCheckBox.isSelected()) {
					RadarStylePane.this.isShowLineCheckBox.setSelected(true);
				}		
			}			
		});
		this.isShowMarkerCheckBox.addChangeListener(new ChangeListener() {

			// The mirror rule: Marker snaps back on whenever Line is not selected.
			public void stateChanged(ChangeEvent e) {
				if (!RadarStylePane.this.isShowLineCheckBox.isSelected()) {
					RadarStylePane.this.isShowMarkerCheckBox.setSelected(true);
				}		
			}			
		});
		
		//alpha
		JPanel alphaPane = new JPanel();
		northPane.add(alphaPane);
		alphaPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Inter.getLocText("ChartF-Alpha") + ":"));
		alphaPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		
		// Alpha runs from 0 to 10 in tenths, starting at 5, which is 0.5.
		this.alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 10, 5); 
		//Turn on labels at major tick marks.
		this.alphaSlider.setMajorTickSpacing(5);
		this.alphaSlider.setPaintTrack(true);
        this.alphaSlider.setPaintLabels(true);
        
        //把索引标签关联到滑动条上
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        // Custom labels at 0, 2, …, 10 read 0.0, 0.2, …, 1.0 and replace the default numeric
        // labels.
        for(int i = 0; i <= 10; i += 2){
        	labelTable.put(new Integer(i), new JLabel("" + (i / 10.0)));        	
        }
        this.alphaSlider.setLabelTable(labelTable);
		
		alphaPane.add(new JLabel(Inter.getLocText("ChartF-Alpha") + ": "));
		alphaPane.add(this.alphaSlider);
		
		// 标记
		JPanel markerPane = new JPanel();
		northPane.add(markerPane);
		markerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Inter.getLocText("ChartF-Marker")));
		markerPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		
		// Marker size runs from 0 to 20 and starts at 5; with labels painted and a major spacing
		// of 2, a label appears every 2 units.
		this.markerSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 20, 5); 
		//Turn on labels at major tick marks.
		this.markerSizeSlider.setMajorTickSpacing(2);
		this.markerSizeSlider.setPaintTrack(true);
        this.markerSizeSlider.setPaintLabels(true);
        
		markerPane.add(new JLabel(Inter.getLocText("Size") + ": "));
		markerPane.add(this.markerSizeSlider);
		
		// Loads a fresh default style, so the controls start from its values and radarStyle is
		// non-null before any outside populate.
		this.populate(new RadarChartStyle());
		
		// The item listener fires only on an actual state change, so the preview is drawn once
		// explicitly in case populate changed nothing.
		this.repaintPreviewLabel();
	}	
	
	ItemListener typeItemListener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			RadarStylePane.this.repaintPreviewLabel();		
		}
		
	};
	
	// 绘制预览图片	
	private void repaintPreviewLabel() {
		Image image = null;
		// The image name is built from the selected options: F for fill, L for line, M for marker.
		// For example, fill on, line off and marker on gives radarStyle_F_M.
		if (this.isFillCheckBox.isSelected()) {
			if (this.isShowLineCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_F_L" + ".png");
				if (this.isShowMarkerCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_F_L_M" + ".png");
				}
			} else if (this.isShowMarkerCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_F_M" + ".png");
				if (this.isShowLineCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_F_L_M" + ".png");
				}
			}
		} else {
			if (this.isShowLineCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_L" + ".png");
				if (this.isShowMarkerCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_L_M" + ".png");
				}
			} else if (this.isShowMarkerCheckBox.isSelected()) {
				image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_M" + ".png");
				if (this.isShowLineCheckBox.isSelected()) {
					image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/" + "radarStyle_L_M" + ".png");
				}
			}					
		}
		// With neither line nor marker selected, no image is chosen and the previous icon stays.
		if (image != null) {
			this.previewLabel.setIcon(new ImageIcon(image));
		}
	}
		
   /**
    * 用雷达图形式填充面板
    * @param radarStyle 雷达图形式
    */
	public void populate(RadarChartStyle radarStyle) {
		this.radarStyle = radarStyle;		
		this.isFillCheckBox.setSelected(this.radarStyle.isFilled());
		// Marker is forced on first so that setting Line from the style cannot be undone by the
		// Line listener. For showLine=false and showMarker=false, Line becomes false and Marker is
		// set false, but the Marker listener then selects it again, so the result is line off and
		// marker on.
		this.isShowMarkerCheckBox.setSelected(true);
		this.isShowLineCheckBox.setSelected(this.radarStyle.isShowLine());
		this.isShowMarkerCheckBox.setSelected(this.radarStyle.isShowMarker());
		// Alpha is stored as a 0–1 float; it is scaled by 10 and truncated, so 0.35 becomes 3, and
		// the slider model clamps the result to 0 to 10.
		this.alphaSlider.setValue((int)(this.radarStyle.getAlpha() * 10));
		this.markerSizeSlider.setValue(this.radarStyle.getMarkerSize());
	}
	
	/**
	 * 更新雷达图样式
	 * @return 返回雷达图样式类
	 */
	public RadarChartStyle update() {		
		this.radarStyle.setFilled(this.isFillCheckBox.isSelected());
		this.radarStyle.setShowLine(this.isShowLineCheckBox.isSelected());
		this.radarStyle.setShowMarker(this.isShowMarkerCheckBox.isSelected());
		// Reverses the scaling, so a slider value of 7 stores 0.7f.
		this.radarStyle.setAlpha((float)(this.alphaSlider.getValue() / 10.0));
		this.radarStyle.setMarkerSize(this.markerSizeSlider.getValue());
		return this.radarStyle;
	}
}
