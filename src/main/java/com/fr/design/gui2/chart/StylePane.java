/*
 * Edits a chart's style with three parts: a combo box of default style instances, the
 * StyleDefineTabbedPane for the chosen style, and an OtherStylesPane below them. Each time the
 * combo selection changes, the tabbed pane is rebuilt for the new style and OtherStylesPane is
 * enabled or disabled. populate pushes a ChartDescriptor's style into the combo and tabbed pane
 * and the whole descriptor into OtherStylesPane. update reads the selected style, passes it
 * through the tabbed pane and stores the result on the descriptor before OtherStylesPane writes
 * its own values.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.dialog.core.BasePane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StylePane extends BasePane{
	
     private StyleComboBox styleComboBox;
     private StyleDefineTabbedPane centerTabbedPane;
     private OtherStylesPane otherStylesPane;
  
     /**
	 * 默认样式列表, 每种样式在StyleDefineTabbedPane中对应一个面板.
	 */
    static ChartStyle[] StyleArray = {
			new BarChartStyle(), new LineChartStyle(), new AreaChartStyle(),
			new PieChartStyle(), new XYScatterChartStyle(), new RadarChartStyle(),
			new StockChartStyle()};
   
     /**
      * The listener field is set by its initializer after super() returns, so it is already
      * non-null when initComponents registers it.
      */
     public StylePane() {
    	 super();
 		initComponents();
 	}
     
     protected void initComponents() {
 		this.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 0));
 		this.setLayout(LayoutFactory.createBorderLayout());
 		JPanel centerPane = this.createCenterPane();
 		centerPane.setLayout(LayoutFactory.createBorderLayout());
 
 		JPanel defaultStylePane = new JPanel();
 		centerPane.add(defaultStylePane, BorderLayout.NORTH);
 		defaultStylePane.setLayout(new FlowLayout(FlowLayout.LEFT));
 		defaultStylePane.add(new JLabel(Inter.getLocText("ChartF-Default_Style")
 				+ ":"));
 		styleComboBox = new StyleComboBox();
 		defaultStylePane.add(styleComboBox);
 		// Items go into the combo in StyleArray's order. The listener is added only after all of
 		// them, so the automatic selection of the first item does not reach it.
 		for (int i = 0; i < StyleArray.length; i++) {
 			styleComboBox.addItem(StyleArray[i]);
		}
 		styleComboBox.addItemListener(this.defaultStyleItemListener);
 		
 		centerTabbedPane = new StyleDefineTabbedPane();
 		centerPane.add(centerTabbedPane, BorderLayout.CENTER);
 		
 		otherStylesPane = new OtherStylesPane();
 		centerPane.add(otherStylesPane, BorderLayout.SOUTH);
 		
 		// The listener did not fire for the first selection, so the tabbed pane and the
 		// other-styles state are synced here by hand. Without this, both would stay unset until
 		// the user changed the selection.
 		centerTabbedPane.ajustTabbedPane(styleComboBox.getSelectedStyle());
 		checkOtherStylesEnabled();
 	}
     
     ItemListener defaultStyleItemListener = new ItemListener() {
 		public void itemStateChanged(ItemEvent e) {
 			centerTabbedPane.ajustTabbedPane(styleComboBox.getSelectedStyle());
 			checkOtherStylesEnabled();
 		}
     };
     
     /**
      * OtherStylesPane is enabled only when the selected style's exact class is BarChartStyle,
      * LineChartStyle or AreaChartStyle. For example, choosing PieChartStyle fails all three
      * inequality tests' negation, so the first branch runs and disables it.
      */
     private void checkOtherStylesEnabled(){
    	 ChartStyle chartStyle = styleComboBox.getSelectedStyle();
    	 if(!chartStyle.getClass().equals(barChartStyleClass == null ? (barChartStyleClass = classForName("com.fr.chart.style.BarChartStyle")) : barChartStyleClass)
			&& !chartStyle.getClass().equals(lineChartStyleClass == null ? (lineChartStyleClass = classForName("com.fr.chart.style.LineChartStyle")) : lineChartStyleClass)
			&& !chartStyle.getClass().equals(areaChartStyleClass == null ? (areaChartStyleClass = classForName("com.fr.chart.style.AreaChartStyle")) : areaChartStyleClass
		 )){
        		 
        	GUICoreUtils.setEnabled(otherStylesPane, false);
         }else{
        	GUICoreUtils.setEnabled(otherStylesPane, true);
         
         }
     }
     
     
     /**
      * Fills the three parts in order from one descriptor. The style goes to the combo and the
      * tabbed pane, while OtherStylesPane receives the whole descriptor.
      */
     public void populate(ChartDescriptor chartDescriptor) {
    	 ChartStyle chartStyle = chartDescriptor.getChartStyle();
    	 styleComboBox.setSelectedStyle(chartStyle);
    	 centerTabbedPane.populate(chartStyle);
    	 otherStylesPane.populate(chartDescriptor);
     }

     /**
      * The style stored on the descriptor is whatever centerTabbedPane.update returns for the
      * combo's current selection. OtherStylesPane writes its values afterwards.
      */
     public void update(ChartDescriptor chartDescriptor) {
    	 ChartStyle chartStyle = styleComboBox.getSelectedStyle();
    	 chartDescriptor.setChartStyle( centerTabbedPane.update(chartStyle));
    	 
    	 otherStylesPane.udpate(chartDescriptor);
     }
    
    /**
     * This is a separate cache from the one in StyleDefineTabbedPane and covers only the three
     * classes that checkOtherStylesEnabled tests.
     */
    static Class barChartStyleClass, lineChartStyleClass, areaChartStyleClass;
    
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
