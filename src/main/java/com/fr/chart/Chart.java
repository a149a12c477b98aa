/*
 * Draws a chart into a width-by-height box as a Painter, and reads, writes and clones its
 * settings. Painting layers the background, title, legend and plot, and each step shrinks the
 * remaining area; the border and shadow are drawn last around the full box. When a custom group is
 * present, matching custom rules pick the background in place of the background field. readXML and
 * writeXML use the same element names, and clone copies every component except the chart data.
 * Nothing is painted without chart data.
 */
package com.fr.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.GraphHelper;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.custom.BackgroundCustomAction;
import com.fr.chart.custom.Custom;
import com.fr.chart.custom.CustomAction;
import com.fr.chart.custom.CustomGroup;
import com.fr.chart.custom.DefaultCustom;
import com.fr.chart.plot.PlotFactory;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The chart in report.
 */
public class Chart implements Painter {
    private ChartData chartData = null;
    private Background background = ColorBackground.getInstance(Color.white);
    private Title title = new Title();
    private Legend legend = new Legend();
    private ChartDescriptor chartDescriptor = new ChartDescriptor();
    /**
     * 0 disables the border in paint; any other value is handed to GraphHelper.draw as the line
     * style.
     */
    private int borderStyle = 1;
    private Color borderColor = Color.black;
	/**
	 * Read and written through both getChartShowType/setChartShowType and
	 * getChartShownType/setChartShownType.
	 */
	private int chartShownType = 0;

    /**
     * Null means paint uses the background field; readXML fills it from "Custom" elements.
     */
    private CustomGroup customGroup = null;
    /**
     * Explicitly defined constructor.
     */
    public Chart() {
        this(null);
    }
	
    /**
     * Explicitly defined constructor.
     * @param chartData the chart data
     */
    public Chart(ChartData chartData) {
        this.setChartData(chartData);
    }
	
    /**
     * Get the chart data.
     */
    public ChartData getChartData() {
        return this.chartData;
    }
	
    /**
     * Set the chart data.
     * @param chartData the chart data
     */
    public void setChartData(ChartData chartData) {
        this.chartData = chartData;
    }
	
    /**
     * Get the background.
     */
    public Background getBackground() {
        return this.background;
    }
    
    /**
     * Set the background.
     */
    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Get the chart title.
     */
    public Title getTitle() {
        return this.title;
    }

    /**
     * Set the chart title.
     */
    public void setTitle(Title title) {
        this.title = title;
    }

    /**
     * Get the chart legend.
     */
    public Legend getLegend() {
        return this.legend;
    }
    
    /**
     * Set the legend.
     */
    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    /**
     * Get the chart descriptor.
     */
    public ChartDescriptor getChartDescriptor() {
        return this.chartDescriptor;
    }

    /**
     * Set the descriptor
     */
    public void setChartDescriptor(ChartDescriptor descriptor) {
        this.chartDescriptor = descriptor;
    }
    
    public int getBorderStyle() {
        return this.borderStyle;
    }
    
    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }
    
    public Color getBorderColor() {
        return this.borderColor;
    }
    
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 设置图表表现类型.
     * 
     */
    public void setChartShowType(int chartShownType){
        this.chartShownType = chartShownType;
    }

    /**
     * 取得图表表现类型.
     * 
     */
    public int getChartShowType(){
        return this.chartShownType;
    }
    
    /**
     * Paint chart.
     */
    public void paint(Graphics g, double width, double height, Style defStyle) {
        Graphics2D g2d = (Graphics2D)g;

        ChartData cd = this.getChartData();
        // Without data nothing at all is drawn, not even the background or the border.
        if (cd == null) return;

        Rectangle2D area = new Rectangle2D.Double(0, 0, width, height);

        Background bg = null;
        // With a custom group the background field is ignored: every custom whose eval passes may
        // set bg, the last matching background action wins, and if none matches no background is
        // painted.
        if (this.customGroup != null) {
            int customCount = this.customGroup.getCustomCount();
            for (int i = 0; i < customCount; i++) {
                // The cast assumes DefaultCustom entries, which is the only kind readXML creates.
                DefaultCustom custom = (DefaultCustom) this.customGroup.getCustom(i);
                if (custom.eval(this, null)) {
                    int customActionCount = custom.getCustomActionCount();

                    for (int j = 0; j < customActionCount; j++) {
                        CustomAction customAction = custom.getCustomAction(j);
                        if (customAction instanceof BackgroundCustomAction) {
                            bg = ((BackgroundCustomAction)customAction).getBackground();
                        }
                    }
                }
            }
        } else {
            bg = this.getBackground();
        }

        if (bg != null) {
            bg.paint(g2d, area);
        }

        // A 4-pixel inset on each side, e.g. a 300x200 box becomes 292x192 at (4,4).
        area = new Rectangle2D.Double(area.getX() + 4, area.getY() + 4, area.getWidth() - 8, area.getHeight() - 8);

        // The zoom is measured against a 500x270 reference and capped at 1, e.g. 292x192 gives
        // min(0.584, 0.711) = 0.584.
        double zoomRatio = Math.min(Math.min(area.getWidth() / 500, area.getHeight() / 270), 1);

        Title title = this.getTitle();
        if (title != null) {
            Dimension2D titleSize = ChartUtil.getTextDimension(
                    title.getText(), title.getFRFont(),
                    title.getIsVerticalText(), title.getRotation(), title.getBorderStyle()
                    );

            // A title whose measured size is zero in either direction is skipped and takes no
            // space.
            if (titleSize.getWidth() != 0 && titleSize.getHeight() != 0) {
                // The title is centred horizontally at the top, and the area left below it starts
                // after a 4-pixel gap.
                Rectangle2D titleArea = new Rectangle2D.Double(area.getX() + (area.getWidth() - titleSize.getWidth()) / 2,
                        area.getY(), titleSize.getWidth(), titleSize.getHeight());

                ChartUtil.paintText(g2d, titleArea, title.getText(), title.getBackground(), title.getFRFont(),
                        title.getIsVerticalText(), title.getRotation(), title.getBorderStyle(), title.getBorderColor(),
                        zoomRatio);

                area = new Rectangle2D.Double(area.getX(), area.getY() + titleSize.getHeight() + 4,
                        area.getWidth(), area.getHeight() - (titleSize.getHeight() + 4));
            }
        }

        Legend legend = this.getLegend();
        if (legend != null) {
            // The legend is laid out at unzoomed size, e.g. width 246 at zoom 0.5 becomes 492.
            area.setRect(area.getX(), area.getY(),
                    area.getWidth() / zoomRatio, area.getHeight() / zoomRatio);
            
            // paintLegend returns the space left for the plot in unzoomed units, so only its size
            // is scaled back; x and y are kept.
            area = ChartUtil.paintLegend(legend, g2d, area, cd, this.getChartDescriptor(), zoomRatio);
            
            area.setRect(area.getX(), area.getY(),
                    area.getWidth() * zoomRatio, area.getHeight() * zoomRatio);

        }

        // The plot gets the height divided by 1.1, e.g. 165 becomes 150, which leaves a strip at
        // the bottom.
        area.setRect(area.getX(), area.getY(), area.getWidth(), area.getHeight() / 1.1);
        // Cleared before every plot paint so the descriptor holds only the shapes drawn this time.
        this.getChartDescriptor().clearShapMap();

        // The plot kind is chosen from the descriptor on every paint.
        PlotFactory.createPlot(this.getChartDescriptor()).paint(g2d, area, cd);
        
        int borderStyle = this.getBorderStyle();
        if(borderStyle != 0){
	        // The border uses the full box rather than the inset area, shrunk by one so the right
	        // and bottom edges stay inside.
	        Rectangle2D rect = new Rectangle2D.Double(0, 0, width - 1, height - 1);

	        g2d.setPaint(this.getBorderColor());
            
	        GraphHelper.draw(g2d, rect, borderStyle);
        }
        
        if (this.getChartDescriptor().getChartStyle().shownShallow()) {
            g2d.setPaint(ChartCoreConstants.CHART_SHALLOW_COLOR);
            // Two-pixel strips drawn just beyond the right and bottom edges, each offset by 2,
            // form the shadow.
            GraphHelper.fill(g2d, new Rectangle2D.Double(width, 2, 2, height));
            GraphHelper.fill(g2d, new Rectangle2D.Double(2, height, width, 2));
        }
    }
    
    /**
     * Read the object from xml file.
     */
    public void readXML(Element elem) {
        NodeList nodes = elem.getChildNodes();
        
        // Customs are collected locally, and the field is replaced only when at least one Custom
        // element was read.
        CustomGroup customGroup = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String tagName = child.getNodeName();

                // Each recognized tag replaces the whole component with a freshly read one; other
                // tags are ignored.
                if ("Background".equals(tagName)) {
                    this.setBackground(BaseXMLUtils.readBackground(child));
                } else if ("Title".equals(tagName)) {
                    Title title = new Title();
                    title.readXML(child);
                    this.setTitle(title);
                } else if ("Legend".equals(tagName)) {
                    Legend legend = new Legend();
                    legend.readXML(child);
                    this.setLegend(legend);
                } else if ("ChartDescriptor".equals(tagName)) {
                    ChartDescriptor chartDescriptor = new ChartDescriptor();
                    chartDescriptor.readXML(child);
                    this.setChartDescriptor(chartDescriptor);
                } else if("Border".equals(tagName)){
                    String attr;
                    if((attr = BaseUtils.getAttrValue(child, "style")) != null){
                        this.setBorderStyle(Integer.parseInt(attr));    
                    }
                    if((attr = BaseUtils.getAttrValue(child, "color")) != null){
                        // The colour is a signed ARGB integer with alpha, matching getRGB in
                        // writeXML.
                        this.setBorderColor(new Color(Integer.parseInt(attr), true));
                    }
                } else {
                    String customClass = null;
                    // Custom elements without a class attribute are skipped.
                    if ("Custom".equals(tagName) && (customClass = BaseUtils.getAttrValue(child, "class")) != null) {
                        Custom custom = null;

                        // Both branches create a DefaultCustom, whatever class name was given.
                        if (customClass.endsWith(".DefaultCustom")){
                            custom = new DefaultCustom();
                        }

                        if (custom == null) {
                            custom = new DefaultCustom();
                        }

                        custom.readXML(child);

                        if (customGroup == null) {
                            customGroup = new CustomGroup();
                        }

                        customGroup.addCustom(custom);
                    }
                }
            }
        }
        
        if (customGroup != null) {
            this.setCustomGroup(customGroup);
        }
    }

    /**
     * Write the object to xml file.
     */
    public void writeXML(PrintWriter writer) {
        // Only child elements are written, with no enclosing chart tag.
        if (this.getBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }

        if (this.getTitle() != null) {
            this.getTitle().writeXML(writer);
        }
        if (this.getLegend() != null) {
            this.getLegend().writeXML(writer);
        }

        if (this.getChartDescriptor() != null) {
            this.getChartDescriptor().writeXML(writer);
        }
        
        // The Border element is always written, even when the style is 0.
        writer.print("<Border style=\"" + this.getBorderStyle() + "\"");
        if(this.getBorderColor() != null){
            writer.println(" color=\"" + this.getBorderColor().getRGB() + "\" />");    
        }else{
            writer.println(" />");
        }

        if (this.getCustomGroup() != null) {
            int customCount = this.customGroup.getCustomCount();
            for (int i = 0; i < customCount; i++) {
                Custom custom = this.customGroup.getCustom(i);
                // The class attribute carries the runtime class name, which readXML checks only
                // for the DefaultCustom suffix.
                writer.println("<Custom class=\"" + custom.getClass().getName() + "\">");
                custom.writeXML(writer);
                writer.println("</Custom>");
            }

        }
    }
	
    /**
     * Create a copy.
     * @return the chart copy
     * @exception CloneNotSupportedException if chart instances can't be cloned
     */
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy still shares chartData; each other component is then replaced with its
        // own clone.
        Chart cloned = (Chart)super.clone();

        if(this.getBackground() != null) {
            cloned.setBackground((Background)this.getBackground().clone());
        }

        if(this.getTitle() != null) {
            cloned.setTitle((Title)this.getTitle().clone());
        }

        if(this.getLegend() != null) {
            cloned.setLegend((Legend)this.getLegend().clone());
        }

        if(this.getChartDescriptor() != null) {
            cloned.setChartDescriptor((ChartDescriptor)this.getChartDescriptor().clone());
        }

        if (this.getCustomGroup() != null) {
            // A new group keeps the cloned customs out of the original's group.
            CustomGroup group = new CustomGroup();
            cloned.setCustomGroup(group);

            int customCount = this.customGroup.getCustomCount();
            for (int i = 0; i < customCount; i++) {
                group.addCustom((Custom)this.customGroup.getCustom(i).clone());
            }
        }

        return cloned;
    }

	/**
	 * 取得 ChartShownType
	 */
	public int getChartShownType() {
		return chartShownType;
	}

	/**
	 * 设置 ChartShownType
	 */
	public void setChartShownType(int chartShownType) {
		this.chartShownType = chartShownType;
	}

	/**
	 * 取得定制组
	 */
    public CustomGroup getCustomGroup() {
        return customGroup;
    }

	/**
	 * 设置定制组
	 */
    public void setCustomGroup(CustomGroup customGroup) {
        this.customGroup = customGroup;
    }

}
