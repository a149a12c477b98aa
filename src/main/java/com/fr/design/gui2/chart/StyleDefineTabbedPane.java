/*
 * Shows the one editing panel that matches the exact runtime class of a chart style, as a single
 * tab. ajustTabbedPane clears all tabs and then tests the style's class against seven style
 * classes. Those classes are looked up by name on first use and cached in static fields shared by
 * every instance. The matching panel is built lazily by its getter on first request and kept in an
 * instance field, so later calls re-add the same component. A null style gets one tab holding a
 * label, and a style whose class matches none of the seven gets no tab at all.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.chart.style.ChartStyle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class StyleDefineTabbedPane extends JTabbedPane{
    
    /**
     * Each style panel stays null until its getter first runs. From then on the same component is
     * reused, so whatever its controls hold is still there when the user returns to that style.
     */
    private BarPane barPane;
    private LineStylePane lineStylePane;
    private AreaStylePane areaStylePane;
    private PieStylePane pieStylePane;
    private XYScatterStylePane xyScatterStylePane;
    private RadarStylePane radarStylePane;
    private StockStylePane stockStylePane;
    
    private AxisPane xAxisPane;
    private AxisPane xValueAxisPane;
    private RadarAxisPane radarAxisPane;
    private AxisPane yAxisPane;
    
    private PlotAreaPane plotAreaPane;
    
    private ValuesPane valuesPane;
    
    /**
     * Builds the panel on first call and returns the cached one on later calls. The other getters
     * in this class follow the same pattern.
     */
    protected BarPane getBarPane() {
    	if(barPane == null){
    		barPane = new BarPane();
    	}
    	return barPane;
    }
    
    protected LineStylePane getLineStylePane() {
    	if(lineStylePane == null){
    		lineStylePane = new LineStylePane();
    	}
    	return lineStylePane;
    }
    
    protected AreaStylePane getAreaStylePane() {
    	if(areaStylePane == null){
    		areaStylePane = new AreaStylePane();
    	}
    	return areaStylePane;
    }
    
    protected PieStylePane getPieStylePane() {
    	if(pieStylePane == null){
    		pieStylePane = new PieStylePane();
    	}
    	return pieStylePane;
    }
    
    protected XYScatterStylePane getXYScatterStylePane() {
    	if(xyScatterStylePane == null){
    		xyScatterStylePane = new XYScatterStylePane();
    	}
    	return xyScatterStylePane;
    }

	
	private RadarStylePane getRadarStylePane() {
		if(radarStylePane == null){
			radarStylePane = new RadarStylePane();
		}
		return radarStylePane;
	}
	
	private StockStylePane getStockStylePane() {
		if(stockStylePane == null){
			stockStylePane = new StockStylePane();
		}
		return stockStylePane;
	}

    private AxisPane getXAxisPane(){
    	if(xAxisPane == null){
    		xAxisPane = new AxisPane();
    	}
    	return xAxisPane;
    }
    
    private AxisPane getXValueAxisPane(){
    	if(xValueAxisPane == null){
    		xValueAxisPane = new AxisPane();
    	}
    	return xValueAxisPane;
    }
    
    private RadarAxisPane getRadarAxisPane(){
    	if(radarAxisPane == null){
    		radarAxisPane = new RadarAxisPane();
    	}
    	return radarAxisPane;
    }
    
    private AxisPane getYAxisPane(){
    	if(yAxisPane == null){
    		yAxisPane = new AxisPane();
    	}
    	return yAxisPane;
    }
    
    private AxisPane getY2AxisPane(){
    	if(yAxisPane == null){
    		yAxisPane = new AxisPane();
    	}
    	return yAxisPane;
    }
    
    private ValuesPane getValuesPane(){
    	if(valuesPane == null){
    		valuesPane = new ValuesPane();
    	}
    	return valuesPane;
    }
    
    private PlotAreaPane getPlotAreaPane(){
    	if(plotAreaPane == null){
    		plotAreaPane = new PlotAreaPane();
    	}
    	return plotAreaPane;
    }
    
    /**
     * Uses exact class equality, so a subclass of a listed style class matches no branch and
     * leaves the pane empty. For example, a LineChartStyle fails the bar test, causes
     * LineChartStyle to be resolved and cached, and adds the Line tab with the line panel.
     */
    public void ajustTabbedPane(ChartStyle chartStyle){
    	// Removing every tab first stops the previous style's panel from staying next to the new
    	// one when the selection changes.
    	this.removeAll();
    		
    	// A null style still gets a tab, so the pane is never blank for that case. The localized
    	// text is used both as the tab title and as the label inside it.
    	if(chartStyle == null){
    		this.addTab(Inter.getLocText("ChartF-No_Style"), new JLabel(Inter.getLocText("ChartF-No_Style")) );
    	}else if(chartStyle.getClass().equals(barChartStyleClass == null ? (barChartStyleClass = classForName("com.fr.chart.style.BarChartStyle")) : barChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Bar"), getBarPane());
    		
    	}else if(chartStyle.getClass().equals(lineChartStyleClass == null ? (lineChartStyleClass = classForName("com.fr.chart.style.LineChartStyle")) : lineChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Line"), getLineStylePane());
    		
    	}else if(chartStyle.getClass().equals(areaChartStyleClass == null ? (areaChartStyleClass = classForName("com.fr.chart.style.AreaChartStyle")) : areaChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Area"), getAreaStylePane());
    		
    	}else if(chartStyle.getClass().equals(pieChartStyleClass == null ? (pieChartStyleClass = classForName("com.fr.chart.style.PieChartStyle")) : pieChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Pie"), getPieStylePane());
    		
    	}else if(chartStyle.getClass().equals(xyScatterChartStyleClass == null ? (xyScatterChartStyleClass = classForName("com.fr.chart.style.XYScatterChartStyle")) : xyScatterChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-XYScatter"), getXYScatterStylePane());
    		
    	}else if(chartStyle.getClass().equals(radarChartStyleClass == null ? (radarChartStyleClass = classForName("com.fr.chart.style.RadarChartStyle")) : radarChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Radar"), getRadarStylePane());
    		
    	}else if(chartStyle.getClass().equals(stockChartStyleClass == null ? (stockChartStyleClass = classForName("com.fr.chart.style.StockChartStyle")) : stockChartStyleClass)){
    		this.addTab(Inter.getLocText("ChartF-Stock"), getStockStylePane());
    	}

		// Tabs were removed and added after the component was laid out, so revalidate asks Swing
		// to lay it out again and show the new tab.
		this.revalidate();
    }
    
	public void populate(ChartStyle chartStyle) {
    }

    public ChartStyle update(ChartStyle chartStyle) {
		return chartStyle;
	}
    
    /**
     * These fields start as null and are each filled the first time ajustTabbedPane's conditional
     * expression reaches them. Being static, one lookup serves all instances.
     */
    static Class barChartStyleClass, lineChartStyleClass, areaChartStyleClass, 
	pieChartStyleClass, xyScatterChartStyleClass, radarChartStyleClass, 
	stockChartStyleClass;
    
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the same
	 * message. Because the result is an unchecked Error, the lookup can sit inside the conditional
	 * expressions without a try block.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
