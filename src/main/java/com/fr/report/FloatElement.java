/*
 * Models a report element that floats over the grid. It is anchored to a cell by column and row,
 * carries left and top distances, and has its own size, value, style, GUI attributes and hyperlink
 * map. Every constructor funnels into the seven-argument one, which also builds a style with a
 * white background and a black border. paintContent draws the background and then chooses a
 * drawing path by the value's runtime type. readXML and writeXML map the fields to child elements,
 * while readObject and writeObject carry the transient value through Java serialization and wrap
 * images on the way.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.core.util.ListMap;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.floatElement.FloatGUIAttr;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 浮动元素。包括单元格元素的所有所有特点外，还有距左边的距离(Left)、距上边的距离(Top)。
 */
public class FloatElement implements Cloneable, Serializable {
	
	/**
	 * 名字
	 */
    private String name = "";
    
    /**
     * Index of the anchor row, read and written as the row attribute of Location.
     */
    private int row = 0;
    
    private int column = 0;
    
    private double leftDistance = 0;
    private double topDistance = 0;
    /**
     * Starts as 100 by 100; readXML replaces it and uses 0 for any missing width or height.
     */
    private Dimension2D size = new DoubleDimension2D(100, 100);
    /**
     * Transient because it may hold an AWT image; writeObject and readObject stream it separately
     * after the default fields.
     */
    private transient Object value = null;
    /**
     * Null is allowed: getStyle then substitutes the default style, and writeXML skips it.
     */
    private Style style = null;
	private FloatGUIAttr floatGUIAttr = new FloatGUIAttr();
	/**
	 * Null means no hyperlinks; writeXML emits the map only when it is set.
	 */
	private Map hyperlinkMap = null;
    
    /**
     * Constructor.
     */
    public FloatElement() {
        // Gives the name Float and an empty string value at column 0, row 0, with size 100 by 100.
        this("Float", "");
    }   
    
    /**
     * Constructor
     * @param name
     */
    public FloatElement(String name) {
        this(name, "");
    }
    
    /**
     * Constructor.
     * 
     * @param name
     * @param value
     */
    public FloatElement(String name, Object value) {
        this(name, 0, 0, 0, 0, new DoubleDimension2D(100, 100), value);
    }

    /**
     * Constructor
     * 
     * @param column
     * @param row
     * @param value
     */
    public FloatElement(int column, int row, Object value) {
        this(column, row, 0, 0, value);
    }
    
    /**
     * Constructor
     * 
     * @param column
     * @param row
     * @param leftDis
     * @param topDis
     * @param value
     */
    public FloatElement(int column, int row, double leftDis, double topDis, Object value) {
        this(column, row, leftDis, topDis, new DoubleDimension2D(100, 100), value);
    }
    
    /**
     * Constructor
     * 
     * @param column
     * @param row
     * @param leftDis
     * @param topDis
     * @param size
     * @param value
     */
    public FloatElement(int column, int row, double leftDis, double topDis, Dimension2D size, Object value) {
        this("Float", column, row, leftDis, topDis, size, value);
    }

    /**
     * Constructor
     * 
     * @param name
     * @param column
     * @param row
     * @param leftDis
     * @param topDis
     * @param size
     * @param value
     */
    public FloatElement(String name, int column, int row, double leftDis, double topDis, Dimension2D size, Object value) {
        setName(name);
        setRow(row);
        setColumn(column);
        setLeftDistance(leftDis);
        setTopDistance(topDis);
        setSize(size);
        setValue(value);
        
        // Runs after the setters, so every constructed element ends up with this style: a white
        // background and a width-1 black line on each of the four sides.
        style = Style.getInstance();
        style = style.deriveBackground(ColorBackground.getInstance(Color.white));
        style = style.deriveBorder(1, Color.black, 1, Color.black,
        						   1, Color.black, 1, Color.black);
    }
    
    /**
     * 名称
     * @return 名称
     */
    public String getName() {
        return this.name;
    }
    

	/**
	 * 设置名字
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

    
    /**
     * 获得 row
     * @return int
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置 row
     * @param row 要设置的 row
     * 
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 获得 Column
     * 
     * @return int
     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置 column
     * 
     * @param column 要设置的 column
     * 
     */
    public void setColumn(int column) {
        this.column = column;
    }
    
    /**
     * 获得 leftDistance
     * @return double
     */
    public double getLeftDistance() {
        return leftDistance;
    }
    
    /**
     * 设置 leftDistance
     * @param leftDistance 要设置的 leftDistance
     */
    public void setLeftDistance(double leftDistance) {
        this.leftDistance = leftDistance;
    }

    
    /**
     * 获得 topDistance
     * @return double
     */
    public double getTopDistance() {
        return topDistance;
    }

    /**
     * setTopDistance
     * @param topDistance double
     */
    public void setTopDistance(double topDistance) {
        this.topDistance = topDistance;
    }
    
    /**
     * 获得 size
     * @return Dimension
     */
    public Dimension2D getSize() {
        return size;
    }

    /**
     * 设置 size
     */
    public void setSize(Dimension2D size) {
        this.size = size;
    }
    
    /**
     * 获得 value
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置value
     * 
     * @param value 要设置的 value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 获得style, 为空时设为默认样式
     * @return com.fr.base.Style style
     */
    public Style getStyle() {
    	// The default style is stored into the field on first access, so later reads see a
    	// non-null style.
    	if(style == null )	{
    		style = Style.DEFAULT_STYLE;
    	}
    	return style;
    }
    
    /**
     * 设置style
     * @param style com.fr.base.Style style
     */
    public void setStyle(Style style) {
    	this.style = style; 
    }
    
	/**
	 * @return Returns the floatGUIAttr.
	 */
	public FloatGUIAttr getFloatGUIAttr() {
		return floatGUIAttr;
	}
    
	public void setFloatGUIAttr(FloatGUIAttr floatGUIAttr) {
		this.floatGUIAttr = floatGUIAttr;
	}
    
	public Map getHyperlinkMap() {
		return hyperlinkMap;
	}
    
	public void setHyperlinkMap(Map l) {
		hyperlinkMap = l;
	}

	public void paintContent(Graphics g, double width, double height) {
    	
        // The background is drawn first in every case, so a null value still yields a filled box.
        PaintUtil.paintBackground(g, width, height, style);
        
        //按对象类型的不同分别绘制
        if (value == null) {
        	return;
        } else if(value instanceof String || value instanceof Number) {
        	paintString(g, width, height);
        } else if (value instanceof java.awt.Image) {
        	// The image is stretched to the given size truncated to whole pixels; 100.7 by 50.2
        	// draws at 100 by 50.
        	g.drawImage((Image)value, 0, 0, (int)width, (int)height,null);
        } else if(value instanceof Painter) {
            ((Painter)value).paint(g, width, height, style);	
        } else {
        	paintString(g, width, height);
        }
    }
    
    private void paintString(Graphics g, double width, double height) {
    	Graphics2D g2d = (Graphics2D)g;
        //String
        Object content = this.getValue();
        // Falls back to the default style locally without writing the field, unlike getStyle.
        Style style = this.style;
        if (style == null) {
        	style = Style.DEFAULT_STYLE;
        }
        
        // The style's format turns numbers and other values into the text that is displayed.
        String text = PaintUtil.valueToText(content, style.getFormat());
        PaintUtil.paintCellStyleString(g2d, width, height, text, style);
    }
    
    /**
     * Paint border
     * @param g           The paint
     * @param width       cell width
     * @param height      cell height
     */
    public void paintBorder(Graphics g, double width, double height){
        PaintUtil.paintBorder(g, width, height, style);
    } 	  
    
    /**
     * 读取XML。
     */
    public void readXML(Element parent) {
		// Only element children are handled, and unknown tags are skipped; a tag that is absent
		// leaves the current field value.
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				Element child_ele = (Element) child;
                String tagName = child_ele.getNodeName();
				if (tagName.equals("Name")) {
                    String name = BaseUtils.getElementValue(child_ele);
                    if (name != null) {
                        this.setName(name);
                    }
				} else if ("Location".equals(tagName)) {
				    String attrValue = BaseUtils.getAttrValue(child_ele, "column");
				    if (attrValue != null) {
				        // Integer.parseInt and Double.parseDouble throw NumberFormatException on a
				        // malformed attribute, which stops the rest of the read.
				        this.setColumn(Integer.parseInt(attrValue));
				    }
				    attrValue = BaseUtils.getAttrValue(child_ele, "row");
                    if (attrValue != null) {
                        this.setRow(Integer.parseInt(attrValue));
                    }
                    attrValue = BaseUtils.getAttrValue(child_ele, "leftDistance");
                    if (attrValue != null) {
                        this.setLeftDistance(Double.parseDouble(attrValue));
                    }
                    attrValue = BaseUtils.getAttrValue(child_ele, "topDistance");
                    if (attrValue != null) {
                        this.setTopDistance(Double.parseDouble(attrValue));
                    }
                    // Width and height default to 0 here, so a Location without them sets the size
                    // to 0 by 0 rather than keeping 100 by 100.
                    double width = 0, height = 0;
                    attrValue = BaseUtils.getAttrValue(child_ele, "width");
                    if (attrValue != null) {
                        width = Double.parseDouble(attrValue);
                    }
                    attrValue = BaseUtils.getAttrValue(child_ele, "height");
                    if (attrValue != null) {
                        height = Double.parseDouble(attrValue);
                    }
                    this.setSize(new DoubleDimension2D(width, height));
                } else if (tagName.equals("Style")) {
					Style rstyle = ReportXMLUtils.readStyle(child_ele);
					if(rstyle != null) {
                        try {
                            // The parsed style is cloned before it is stored; a clone failure is
                            // logged and the previous style is kept.
                            this.setStyle((Style) rstyle.clone());
                        } catch (CloneNotSupportedException e){
                            FRCoreContext.log(e);
                        }
                    }
				} else if (tagName.equals("HyperlinkMap")) {
					Map l = ReportXMLUtils.readHyperlinkMap(child_ele);
					this.setHyperlinkMap(l);
				} else if ("O".equals(tagName) || "Object".equals(tagName)) {
					this.setValue(ReportXMLUtils.readObject(child_ele, true, null));
				} else if ("Hyperlink".equals(tagName)) {
					// A single Hyperlink element becomes a one-entry map under the key Default,
					// replacing any map read before it.
					Map l = new ListMap();
					l.put("Default",  ReportXMLUtils.readHyperlink(child_ele));
					this.setHyperlinkMap(l);
				}
			}
		}
	}
    
    /**
     * 写XML。
     * @param writer 打印writer
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<Name>");
        // The name goes in a CDATA section so that markup characters in it survive.
        writer.print("<![CDATA[" +getName()+ "]]>");
        writer.println("</Name>");
        // All six Location attributes are always written, so readXML restores the exact offsets
        // and size.
        writer.println("<Location column=\"" + this.getColumn() + "\""
                + " row=\"" + this.getRow() + "\""
                + " leftDistance=\"" + this.getLeftDistance() + "\""
                + " topDistance=\"" + this.getTopDistance() + "\""
                + " width=\"" + this.getSize().getWidth() + "\""
                + " height=\"" + this.getSize().getHeight() + "\""
                + " />");
                
        ReportXMLUtils.writeObject(writer, getValue());
        
        // A style equal to the default is not written, so on read the element keeps the style it
        // was constructed with.
        if (style != null && !ComparatorUtils.equals(style, Style.DEFAULT_STYLE)) {
			ReportXMLUtils.writeIndexStyle(writer, style);
		}
        
        if (this.getHyperlinkMap() != null) {
        	ReportXMLUtils.writeHyperlinkMap(writer, this.getHyperlinkMap());
        }
    }

    /**
     * Must read in the same order writeObject writes: the default fields first, then the single
     * value object.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException{
        in.defaultReadObject();
        //value为transient, 单独读取, 图片以ImageSerializable形式保存
    	Object data = in.readObject();
    	if (data != null) {
    		// Images come back wrapped and are unwrapped to the image itself; other values are
    		// used as written.
    		if (data instanceof ImageSerializable) {
    			this.value = ((ImageSerializable)data).getImage();
    		} else {
    			this.value = data;
    		}
    	}
    }

    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
    	// java.awt.Image is not serializable, so images are wrapped in ImageSerializable; every
    	// other value, including null, is written as is and must be serializable itself.
    	if(this.value != null && (this.value instanceof java.awt.Image)) {
    		out.writeObject(new ImageSerializable((java.awt.Image)this.value));
    	} else {
    		out.writeObject(this.value);
    	}
    }
    
    /**
     * Clone
     * @return Object   
     * @throws CloneNotSupportedException 
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly; the steps below give the copy its own value,
        // size, map and style, while floatGUIAttr stays the same reference.
        FloatElement fe = (FloatElement) super.clone();

        if(this.getValue() != null){
            // Only formulas and painters are cloned; strings, numbers, images and other values are
            // shared with the original.
            if(this.getValue() instanceof Formula) {
                fe.setValue(((Formula)this.getValue()).clone());
            } else if(this.getValue() instanceof Painter){
                fe.setValue(((Painter)this.getValue()).clone());
			}
		}
	
		if(this.getSize() != null) {
			Dimension2D size = this.getSize();
			// A fresh DoubleDimension2D is built even when the original size is another
			// Dimension2D type.
			fe.setSize(new DoubleDimension2D(size.getWidth(), size.getHeight()));
		}
		
		if(this.getHyperlinkMap() != null) {
			Map l = this.getHyperlinkMap();
			Map nl = new ListMap();
			Iterator ks = l.keySet().iterator();
			while (ks.hasNext()) {
				// Each key is turned into a string and its value is looked up by that string; the
				// values themselves are not cloned.
				String k = "" + ks.next();
				nl.put(k, l.get(k));
			}
			fe.setHyperlinkMap(nl);
		}

        if(this.style != null) {
        	// The style is cloned, so style edits on the copy do not affect this element.
        	fe.setStyle((Style)this.style.clone());   
        }
        
        return fe;
    }
}
