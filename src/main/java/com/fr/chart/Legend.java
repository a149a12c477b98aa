/*
 * Holds the settings for a chart legend: visibility, position, border style and colour, icon
 * border colour, background, font and a legend count. It reads them from, and writes them to, a
 * Legend XML element. The font defaults to the FRContext default font at construction. clone
 * deep-copies the background and font. java.awt.Color values are immutable, so the colours can
 * stay shared.
 */
package com.fr.chart;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The legend object of chart.
 */
public class Legend implements Cloneable , Serializable {
    private boolean isVisible = true;
    /**
     * Serialized as a plain integer in the position attribute.
     */
    private int position = 4;
    private int borderStyle = 1;
    private Color borderColor = Color.black;
    private Color iconBorderColor = Color.black;
    private Background background = ColorBackground.getInstance(Color.white);
    private FRFont frFont;
    /**
     * readXML stores -1 here for a negative or unparsable value.
     */
    private int legendNum = 10;
	
    public Legend() {
        // Construction depends on FRContext being available to supply default values.
        this.frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
    }
	
    public boolean isVisible() {
        return this.isVisible;
    }
	
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
    
    public int getPosition() {
        return this.position;
    }
	
    public void setPosition(int position) {
        this.position = position;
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

    public Color getIconBorderColor() {
        return iconBorderColor;
    }

    public void setIconBorderColor(Color iconBorderColor) {
        this.iconBorderColor = iconBorderColor;
    }

    public Background getBackground() {
        return this.background;
    }
    
    public void setBackground(Background background) {
        this.background = background;
    }
    
    public FRFont getFRFont() {
        return this.frFont;
    }

    public void setLegendNum(int legendNum) {
        this.legendNum = legendNum;
    }

    public int getLegendNum(){
        return this.legendNum;
    }
    
    public void setReportFont(FRFont frFont) {
        this.frFont = frFont;
    }
	
    public Object clone() throws CloneNotSupportedException {
        // Only the background and font are replaced; the colours and primitive settings are copied
        // as they are.
        Legend cloned = (Legend)super.clone();
        
        if(this.getBackground() != null) {
            cloned.setBackground((Background)this.getBackground().clone());
        }
        
        if(this.getFRFont() != null) {
            cloned.setReportFont((FRFont)this.getFRFont().clone());
        }
        
        return cloned;
    }
    
    public void readXML(Element elem) {
        String attr;
        // Each attribute is applied only when present, so missing ones keep their current values;
        // any text other than "true", ignoring case, makes the legend invisible.
        if ((attr = BaseUtils.getAttrValue(elem, "isVisible")) != null) {
            this.setVisible(Boolean.valueOf(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "position")) != null) {
            this.setPosition(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "legendNum")) != null) {
            int num = -1;
            try {
                num = Integer.parseInt(attr);
                // e.g. "8" stays 8, while "-5" and "abc" both end as -1.
                num = num >= 0 ? num : -1;
            } catch (NumberFormatException numberFormatException) {}
            this.setLegendNum(num);
        }
        if ((attr = BaseUtils.getAttrValue(elem, "iconBorderColor")) != null) {
            // Unlike legendNum, a malformed colour value throws NumberFormatException out of
            // readXML.
            this.setIconBorderColor(new Color(Integer.parseInt(attr), true));
        }

        NodeList nodes = elem.getChildNodes();

        for(int i = 0; i < nodes.getLength(); i++){
            Node node = nodes.item(i);

            // Children may come in any order; text and other non-element nodes are skipped.
            if(node instanceof Element){
                Element child = (Element)node;

                String nodeName = child.getNodeName();

                if(nodeName.equals("Border")){
                    if ((attr = BaseUtils.getAttrValue(child, "style")) != null) {
                        this.setBorderStyle(Integer.parseInt(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "color")) != null) {
                        this.setBorderColor(new Color(Integer.parseInt(attr), true));
                    }
                } else if (nodeName.equals("Background")) {
                    this.setBackground(BaseXMLUtils.readBackground(child));
                } else if(BaseXMLUtils.isFRFontTagName(nodeName)){
                    this.setReportFont(BaseXMLUtils.readReportFont(child));
                }
            }
        }
    }
    
    public void writeXML(PrintWriter writer) {
        // The opening tag is left open so the optional iconBorderColor attribute can be added
        // before the closing bracket.
        writer.print(
                "<Legend isVisible=\"" + this.isVisible() + "\"" +
                " position=\"" + this.getPosition() + "\"" + 
                " legendNum=\"" + this.getLegendNum() + "\""
                );
        if(this.getIconBorderColor() != null){
            writer.println(" iconBorderColor=\"" + this.getIconBorderColor().getRGB() + "\">");
        }else{
            writer.println(">");
        }
        writer.print("<Border style=\"" + this.getBorderStyle() + "\"");
        // Colours are written as getRGB integers, which readXML decodes with alpha.
        if(this.getBorderColor() != null){
            writer.println(" color=\"" + this.getBorderColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

        // Children are written as Border, then Background, then font, all inside the Legend
        // element.
        BaseXMLUtils.writeBackground(writer, this.getBackground());
        
        if(this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        
        // Closes the element opened at the start of this method.
        writer.println("</Legend>");
    }
    
}
