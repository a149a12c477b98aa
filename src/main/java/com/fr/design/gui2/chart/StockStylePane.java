/*
 * Builds a Swing editor for a stock chart style: four radio buttons in a 2x2 grid pick the
 * sub-type and swap a preview image, and five tabs (volume, high/low, close, up, down) hold the
 * color, line style, background and marker controls. The constructor calls initComponents, which
 * lays out every control and then populates from a fresh StockChartStyle, so a stored style exists
 * before any call to update. populate keeps a reference to the style it is given, and update
 * writes the controls back into that same object. One shared item listener on the radios keeps the
 * preview image in step with the selection.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.style.StockChartStyle;
import com.fr.design.gui.MarkerComboBox;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Editor for a StockChartStyle. populate copies a style into the controls, and update writes them
 * back into that same style. The two must map each field, and the sub-type numbers 0-3, the same way.
 */
public class StockStylePane extends BasePane{

	/**
	 * Shared by all four radio buttons. A change of selection in the group fires one event for the
	 * button losing selection and one for the button gaining it, so the preview can reload twice.
	 * This does no harm because repaintPreviewLabel reads only the current selection.
	 */
	ItemListener typeItemListener = new ItemListener(){
		public void itemStateChanged(ItemEvent e) {
			repaintPreviewLabel();
		}
	};
	
	/**
	 * Starts as the default style from the constructor and is replaced only by a non-null argument
	 * to populate, so update always has an object to write into.
	 */
	private StockChartStyle stockChartStyle;
	private JLabel previewLabel;
	/**
	 * The sub-type numbers for these four buttons are 0 for HLC, 1 for OHLC, 2 for volume HLC and
	 * 3 for volume OHLC. Both populate and update rely on this numbering.
	 */
	private JRadioButton high_low_closeRadioButton;
	private JRadioButton open_high_low_closeRadioButton;
	private JRadioButton volumn_high_low_closeRadioButton;
	private JRadioButton volumn_open_high_low_closeRadioButton;
	
	//Volumn
	private ColorSelectionPane volumnBorderLineColorSelectionPane;
	private LineComboBox volumnBorderLineStyleCombo;
	private BackgroundSelectPane volumnBackgroundSelectPane;
	
	//High/Low
	private ColorSelectionPane highLowLineColorSelectionPane;
	private LineComboBox highLowLineStyleCombo;
	
	//Close
	private ColorSelectionPane closeLineColorSelectionPane;
	private LineComboBox closeLineStyleCombo;
	private MarkerComboBox closeMarkerCombo;
	private ColorSelectionPane closeMarkerColorSelectionPane;
	private JSlider closeMarkerSizeSlider;//默认Size是5
	
	//Up
	private ColorSelectionPane upBorderLineColorSelectionPane;
	private LineComboBox upBorderLineStyleCombo;
	private BackgroundSelectPane upBackgroundSelectPane;
	
	//Down
	private ColorSelectionPane downBorderLineColorSelectionPane;
	private LineComboBox downBorderLineStyleCombo;
	private BackgroundSelectPane downBackgroundSelectPane;
	
	public StockStylePane() {
		this.initComponents();
	}

	/**
	 * Every field must be assigned before the populate call at the end, because populate
	 * dereferences each control without checking for null.
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = createNorthPane();
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
		
		JPanel typePane = new JPanel();
		northPane.add(typePane);
		typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Type")));
		typePane.setLayout(LayoutFactory.createBorderLayout());
		previewLabel = new JLabel();
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		typePane.add(previewLabel,BorderLayout.CENTER);	
		JPanel radioPane = new JPanel();
		typePane.add(radioPane,BorderLayout.EAST);
		// GridLayout fills row by row, so the add order below puts HLC and volume HLC on the top
		// row and OHLC and volume OHLC underneath. The left column holds the non-volume types and
		// the right column the volume types.
		radioPane.setLayout(new GridLayout(2,2));
		high_low_closeRadioButton = new JRadioButton(Inter.getLocText("ChartF-High-Low-Close"));//High-Low-Close
		open_high_low_closeRadioButton = new JRadioButton(Inter.getLocText("ChartF-Open-High-Low-Close"));//Open-High-Low-Close
		volumn_high_low_closeRadioButton = new JRadioButton(Inter.getLocText("ChartF-Volumn-High-Low-Close"));//Volumn-High-Low-Close
		volumn_open_high_low_closeRadioButton = new JRadioButton(Inter.getLocText("ChartF-Volumn-Open-High-Low-Close"));//Volumn-Open-High-Low-Close
		radioPane.add(high_low_closeRadioButton);
		radioPane.add(volumn_high_low_closeRadioButton);
		radioPane.add(open_high_low_closeRadioButton);
		radioPane.add(volumn_open_high_low_closeRadioButton);
		high_low_closeRadioButton.addItemListener(typeItemListener);
		open_high_low_closeRadioButton.addItemListener(typeItemListener);
		volumn_high_low_closeRadioButton.addItemListener(typeItemListener);
		volumn_open_high_low_closeRadioButton.addItemListener(typeItemListener);
		// The group allows at most one selected button. The setSelected call below makes it
		// exactly one, and that remains true unless the selection is cleared in code.
		ButtonGroup group = new ButtonGroup();
		group.add(high_low_closeRadioButton);
		group.add(open_high_low_closeRadioButton);
		group.add(volumn_high_low_closeRadioButton);
		group.add(volumn_open_high_low_closeRadioButton);
		// This call fires typeItemListener, which is why previewLabel has to be created earlier in
		// the method.
		high_low_closeRadioButton.setSelected(true);
		
		JPanel centerPane = createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();
		centerPane.add(tabbedPane,BorderLayout.CENTER);
		{
			JPanel volumnPane = new JPanel();
			tabbedPane.addTab(Inter.getLocText("ChartF-Volumn"), volumnPane);
			volumnPane.setLayout(new BoxLayout(volumnPane, BoxLayout.Y_AXIS));
			{
				JPanel volumnBorderPane = new JPanel();
				volumnPane.add(volumnBorderPane);
				volumnBorderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
				volumnBorderPane.setLayout(new GridLayout(1,2));
				volumnBorderLineColorSelectionPane = new ColorSelectionPane(120);
				volumnBorderPane.add(createCenterFlowPane(Inter.getLocText("Color")+":", volumnBorderLineColorSelectionPane));
				volumnBorderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
				volumnBorderPane.add(createCenterFlowPane(Inter.getLocText("Style")+":", volumnBorderLineStyleCombo));
			}
			volumnBackgroundSelectPane = new BackgroundSelectPane();
			volumnPane.add(volumnBackgroundSelectPane);
		}
		{
			JPanel highLowPane = new JPanel();
			tabbedPane.addTab(Inter.getLocText("ChartF-High/Low"), highLowPane);
			highLowPane.setLayout(new BoxLayout(highLowPane, BoxLayout.Y_AXIS));
			{
				JPanel highLowLinePane = new JPanel();
				highLowPane.add(highLowLinePane);
				highLowLinePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Line")));
				highLowLinePane.setLayout(new GridLayout(1,2));
				highLowLineColorSelectionPane = new ColorSelectionPane(120);
				highLowLinePane.add(createCenterFlowPane(Inter.getLocText("Color")+":", highLowLineColorSelectionPane));
				highLowLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
				highLowLinePane.add(createCenterFlowPane(Inter.getLocText("Style")+":", highLowLineStyleCombo));
			}
		}
		{
			JPanel closePane = new JPanel();
			tabbedPane.addTab(Inter.getLocText("ChartF-Close"), closePane);
			closePane.setLayout(new BoxLayout(closePane, BoxLayout.Y_AXIS));
			{
				JPanel closeLinePane = new JPanel();
				closePane.add(closeLinePane);
				closeLinePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Line")));
				closeLinePane.setLayout(new GridLayout(1,2));
				closeLineColorSelectionPane = new ColorSelectionPane(120);
				closeLinePane.add(createCenterFlowPane(Inter.getLocText("Color")+":", closeLineColorSelectionPane));
				closeLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
				closeLinePane.add(createCenterFlowPane(Inter.getLocText("Style")+":", closeLineStyleCombo));
			}
			{
				JPanel closeMarkerPane = new JPanel();
				closePane.add(closeMarkerPane);
				closeMarkerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Marker")));
				closeMarkerPane.setLayout(new FlowLayout(FlowLayout.CENTER,4,0));
				closeMarkerCombo = new MarkerComboBox(ChartCoreConstants.MarkerArray);
				closeMarkerPane.add(createCenterFlowPane(Inter.getLocText("ChartF-Marker")+":", closeMarkerCombo));
				closeMarkerColorSelectionPane = new ColorSelectionPane(80);
				closeMarkerPane.add(createCenterFlowPane(Inter.getLocText("Color")+":", closeMarkerColorSelectionPane));
				// The range runs from 0 to 10 with a starting value of 5. A major spacing of 2
				// with painted labels shows 0, 2, 4, 6, 8 and 10, and no tick marks are drawn
				// because setPaintTicks is never called.
				closeMarkerSizeSlider = new JSlider(JSlider.HORIZONTAL,0,10,5);
				closeMarkerSizeSlider.setMajorTickSpacing(2);
				closeMarkerSizeSlider.setPaintTrack(true);
				closeMarkerSizeSlider.setPaintLabels(true);
				// Keeps the slider's natural height but fixes its width at 120.
				closeMarkerSizeSlider.setPreferredSize(new Dimension(120, closeMarkerSizeSlider.getPreferredSize().height));
				closeMarkerPane.add(createCenterFlowPane(Inter.getLocText("Size")+":", closeMarkerSizeSlider));
			}
		}
		{
			JPanel upPane = new JPanel();
			tabbedPane.addTab(Inter.getLocText("ChartF-Up"), upPane);
			upPane.setLayout(new BoxLayout(upPane, BoxLayout.Y_AXIS));
			{
				JPanel upBorderPane = new JPanel();
				upPane.add(upBorderPane);
				upBorderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
				upBorderPane.setLayout(new GridLayout(1,2));
				upBorderLineColorSelectionPane = new ColorSelectionPane(120);
				upBorderPane.add(createCenterFlowPane(Inter.getLocText("Color")+":", upBorderLineColorSelectionPane));
				upBorderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
				upBorderPane.add(createCenterFlowPane(Inter.getLocText("Style")+":", upBorderLineStyleCombo));
			}
			upBackgroundSelectPane = new BackgroundSelectPane();
			upPane.add(upBackgroundSelectPane);
		}
		{
			JPanel downPane = new JPanel();
			tabbedPane.addTab(Inter.getLocText("ChartF-Down"), downPane);
			downPane.setLayout(new BoxLayout(downPane, BoxLayout.Y_AXIS));
			{
				JPanel downBorderPane = new JPanel();
				downPane.add(downBorderPane);
				downBorderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
				downBorderPane.setLayout(new GridLayout(1,2));
				downBorderLineColorSelectionPane = new ColorSelectionPane(120);
				downBorderPane.add(createCenterFlowPane(Inter.getLocText("Color")+":", downBorderLineColorSelectionPane));
				downBorderLineStyleCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
				downBorderPane.add(createCenterFlowPane(Inter.getLocText("Style")+":", downBorderLineStyleCombo));
			}
			downBackgroundSelectPane = new BackgroundSelectPane();
			downPane.add(downBackgroundSelectPane);
		}
		
		// Fills the controls with default values and sets the stored style. The explicit repaint
		// is still needed: with the default sub-type 0, HLC is already selected, so no item event
		// fires to load the first preview.
		populate(new StockChartStyle());
		repaintPreviewLabel();
	}

	/**
	 * Wraps an optional label and a component in a centered row. The label is skipped when the
	 * text is null or empty. Every caller here adds ":" to its text, so the label always appears.
	 */
	private JPanel createCenterFlowPane(String labelString, JComponent comp){
		JPanel pane = new JPanel();
		pane.setLayout(new FlowLayout(FlowLayout.CENTER));
		if(labelString!=null && labelString.length()>0){
			pane.add(new JLabel(labelString));
		}
		pane.add(comp);
		return pane;
	}
	
	/**
	 * The if/else chain checks the buttons in sub-type order. If no button is selected, or no
	 * image is read, the label keeps the icon it already has.
	 */
	private void repaintPreviewLabel(){
		Image image = null;
		if(high_low_closeRadioButton.isSelected()){
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/stockStyle_HLC.png");
		}else if(open_high_low_closeRadioButton.isSelected()){
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/stockStyle_OHLC.png");
		}else if(volumn_high_low_closeRadioButton.isSelected()){
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/stockStyle_VHLC.png");
		}else if(volumn_open_high_low_closeRadioButton.isSelected()){
			image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/stockStyle_VOHLC.png");
		}
		
		if(image!=null){
			previewLabel.setIcon(new ImageIcon(image));
		}
	}
	
	/**
	 * A null argument returns at once, so the previously stored style and the current control
	 * values stay in place.
	 */
	public void populate(StockChartStyle stockChartStyle){
		if(stockChartStyle==null){
			return;
		}
		// The reference is stored, not a copy, so a later update changes this caller's object.
		this.stockChartStyle = stockChartStyle;
		
		// sub types: 0 = HLC, 1 = OHLC, 2 = VHLC, 3 = VOHLC
		int subType = stockChartStyle.getSubType();
		// A sub-type outside 0 to 3 matches no branch and leaves the current radio selection as it
		// was. For example, a style with sub-type 5 while OHLC is selected shows OHLC, and a later
		// update writes 1 over the 5.
		if(subType == 0){
			high_low_closeRadioButton.setSelected(true);
		}else if(subType == 1){
			open_high_low_closeRadioButton.setSelected(true);
		}else if(subType == 2){
			volumn_high_low_closeRadioButton.setSelected(true);
		}else if(subType == 3){
			volumn_open_high_low_closeRadioButton.setSelected(true);
		}
		
		// Each control takes the value from its matching getter. The three background panes
		// populate themselves from the style's background objects.
		volumnBorderLineColorSelectionPane.setColor(stockChartStyle.getVolumeBarBorderLineColor());
		volumnBorderLineStyleCombo.setSelectedLineStyle(stockChartStyle.getVolumeBarBorderLineStyle());
		volumnBackgroundSelectPane.populate(stockChartStyle.getVolumeBarBackground());
		
		highLowLineColorSelectionPane.setColor(stockChartStyle.getHighLowLineColor());
		highLowLineStyleCombo.setSelectedLineStyle(stockChartStyle.getHighLowLineStyle());
		
		closeLineColorSelectionPane.setColor(stockChartStyle.getCloseLineColor());
		closeLineStyleCombo.setSelectedLineStyle(stockChartStyle.getCloseLineStyle());
		closeMarkerCombo.setSelectedMarker(stockChartStyle.getCloseMarker());
		closeMarkerColorSelectionPane.setColor(stockChartStyle.getCloseMarkerColor());
		// JSlider clamps values to its 0 to 10 range. A stored size of 12 would therefore show as
		// 10, and update would write 10 back.
		closeMarkerSizeSlider.setValue(stockChartStyle.getCloseMarkerSize());
		
		upBorderLineColorSelectionPane.setColor(stockChartStyle.getUpBarBorderLineColor());
		upBorderLineStyleCombo.setSelectedLineStyle(stockChartStyle.getUpBarBorderLineStyle());
		upBackgroundSelectPane.populate(stockChartStyle.getUpBarBackground());
		
		downBorderLineColorSelectionPane.setColor(stockChartStyle.getDownBarBorderLineColor());
		downBorderLineStyleCombo.setSelectedLineStyle(stockChartStyle.getDownBarBorderLineStyle());
		downBackgroundSelectPane.populate(stockChartStyle.getDownBarBackground());
	}
	
	/**
	 * Changes the style last given to populate in place and returns it, so its axes and other
	 * settings stay. If no radio is selected, the sub-type keeps the style's own value.
	 */
	public StockChartStyle update(){
		// Repeated calls write into and return the same object until populate is given a different
		// style.
		StockChartStyle stockChartStyle = this.stockChartStyle;
		
		// This mirrors the numbering in populate. Keep the two in step when adding or reordering
		// sub-types.
		if(high_low_closeRadioButton.isSelected()){
			stockChartStyle.setSubType(0);
		}else if(open_high_low_closeRadioButton.isSelected()){
			stockChartStyle.setSubType(1);
		}else if(volumn_high_low_closeRadioButton.isSelected()){
			stockChartStyle.setSubType(2);
		}else if(volumn_open_high_low_closeRadioButton.isSelected()){
			stockChartStyle.setSubType(3);
		}
		
		stockChartStyle.setVolumeBarBorderLineColor(volumnBorderLineColorSelectionPane.getColor());
		stockChartStyle.setVolumeBarBorderLineStyle(volumnBorderLineStyleCombo.getSelectedLineStyle());
		// The background panes build the background objects, and those objects are stored on the
		// style as returned.
		stockChartStyle.setVolumeBarBackground(volumnBackgroundSelectPane.update());
		
		stockChartStyle.setHighLowLineColor(highLowLineColorSelectionPane.getColor());
		stockChartStyle.setHighLowLineStyle(highLowLineStyleCombo.getSelectedLineStyle());
		
		stockChartStyle.setCloseLineColor(closeLineColorSelectionPane.getColor());
		stockChartStyle.setCloseLineStyle(closeLineStyleCombo.getSelectedLineStyle());
		stockChartStyle.setCloseMarker(closeMarkerCombo.getSelectedMarkder());
		stockChartStyle.setCloseMarkerColor(closeMarkerColorSelectionPane.getColor());
		// The value is always within the slider's range of 0 to 10.
		stockChartStyle.setCloseMarkerSize(closeMarkerSizeSlider.getValue());
		
		stockChartStyle.setUpBarBorderLineColor(upBorderLineColorSelectionPane.getColor());
		stockChartStyle.setUpBarBorderLineStyle(upBorderLineStyleCombo.getSelectedLineStyle());
		stockChartStyle.setUpBarBackground(upBackgroundSelectPane.update());
		
		stockChartStyle.setDownBarBorderLineColor(downBorderLineColorSelectionPane.getColor());
		stockChartStyle.setDownBarBorderLineStyle(downBorderLineStyleCombo.getSelectedLineStyle());
		stockChartStyle.setDownBarBackground(downBackgroundSelectPane.update());
		
		return stockChartStyle;
	}
}
