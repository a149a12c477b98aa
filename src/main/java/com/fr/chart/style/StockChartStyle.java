/*
 * Holds the stock-specific look of a chart on top of the category chart style: the sub-type, a
 * second value axis, and the look of the volume bars, the high-low line, the close line and its
 * marker, and the up and down bars. clone deep-copies the axis and the three backgrounds so that a
 * copy can be edited on its own. readXML and writeXML both handle the superclass first and then
 * one StockStyle element. On reading, a missing element or style attribute keeps the current
 * value, while a missing Background child or marker attribute sets that field to null.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.style.marker.Marker;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Stock chart. The series are read in the order volume, open, high, low, close, leaving out what
 * the sub-type does not show: 0 high-low-close, 1 open-high-low-close, 2 volume-high-low-close,
 * 3 volume-open-high-low-close. Volumes are bars measured on the second value axis; open and
 * close make up and down bars between them.
 */
public class StockChartStyle extends CategoryChartStyle {
    /**
     * Always written as the subType attribute of StockStyle, and read back only when that
     * attribute is present, so an older file without it keeps the default 0 (high-low-close).
     */
    private int subType = 0;
    /**
     * May be set to null: clone then skips it, and writeXML leaves out the Y2Axis element.
     */
    private ValueAxis y2Axis = new ValueAxis();

    private Color volumeBarBorderLineColor = Color.black;
    private int volumeBarBorderLineStyle = 1;
    /**
     * readXML replaces this with null when a VolumeBar element has no Background child, and
     * writeXML then writes the bar without one.
     */
    private Background volumeBarBackground = ColorBackground.getInstance(Color.lightGray);

    private Color highLowLineColor = Color.black;
    private int highLowLineStyle = 1;

    private Color closeLineColor = Color.black;
    /**
     * 0 leaves the closing values unconnected.
     */
    private int closeLineStyle = 0;
    /**
     * Null means no marker: readXML sets null when CloseLine has no marker attribute, and writeXML
     * then leaves that attribute out, so the null survives a save and reload.
     */
    private Marker closeMarker = new Marker(Marker.SQUARE);
    private Color closeMarkerColor = Color.black;
    private int closeMarkerSize = 5;

    private Color upBarBorderLineColor = Color.black;
    private int upBarBorderLineStyle = 1;
    private Background upBarBackground = ColorBackground.getInstance(Color.white);

    private Color downBarBorderLineColor = Color.black;
    private int downBarBorderLineStyle = 1;
    private Background downBarBackground = ColorBackground.getInstance(Color.black);

    public int getSubType() {
        return this.subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public ValueAxis getY2Axis() {
        return this.y2Axis;
    }

    public void setY2Axis(ValueAxis y2Axis) {
        this.y2Axis = y2Axis;
    }

    public Color getVolumeBarBorderLineColor() {
        return this.volumeBarBorderLineColor;
    }

    public void setVolumeBarBorderLineColor(Color volumeBarBorderLineColor) {
        this.volumeBarBorderLineColor = volumeBarBorderLineColor;
    }

    public int getVolumeBarBorderLineStyle() {
        return this.volumeBarBorderLineStyle;
    }

    public void setVolumeBarBorderLineStyle(int volumeBarBorderLineStyle) {
        this.volumeBarBorderLineStyle = volumeBarBorderLineStyle;
    }

    public Background getVolumeBarBackground() {
        return this.volumeBarBackground;
    }

    public void setVolumeBarBackground(Background volumeBarBackground) {
        this.volumeBarBackground = volumeBarBackground;
    }

    public Color getHighLowLineColor() {
        return this.highLowLineColor;
    }

    public void setHighLowLineColor(Color highLowLineColor) {
        this.highLowLineColor = highLowLineColor;
    }

    public int getHighLowLineStyle() {
        return this.highLowLineStyle;
    }

    public void setHighLowLineStyle(int highLowLineStyle) {
        this.highLowLineStyle = highLowLineStyle;
    }

    public Color getCloseLineColor() {
        return this.closeLineColor;
    }

    public void setCloseLineColor(Color closeLineColor) {
        this.closeLineColor = closeLineColor;
    }

    public int getCloseLineStyle() {
        return this.closeLineStyle;
    }

    public void setCloseLineStyle(int closeLineStyle) {
        this.closeLineStyle = closeLineStyle;
    }

    public Marker getCloseMarker() {
        return this.closeMarker;
    }

    public void setCloseMarker(Marker closeMarker) {
        this.closeMarker = closeMarker;
    }

    public Color getCloseMarkerColor() {
        return this.closeMarkerColor;
    }

    public void setCloseMarkerColor(Color closeMarkerColor) {
        this.closeMarkerColor = closeMarkerColor;
    }

    public int getCloseMarkerSize() {
        return this.closeMarkerSize;
    }

    public void setCloseMarkerSize(int closeMarkerSize) {
        this.closeMarkerSize = closeMarkerSize;
    }

    public Color getUpBarBorderLineColor() {
        return this.upBarBorderLineColor;
    }

    public void setUpBarBorderLineColor(Color upBarBorderLineColor) {
        this.upBarBorderLineColor = upBarBorderLineColor;
    }

    public int getUpBarBorderLineStyle() {
        return this.upBarBorderLineStyle;
    }

    public void setUpBarBorderLineStyle(int upBarBorderLineStyle) {
        this.upBarBorderLineStyle = upBarBorderLineStyle;
    }

    public Background getUpBarBackground() {
        return this.upBarBackground;
    }

    public void setUpBarBackground(Background upBarBackground) {
        this.upBarBackground = upBarBackground;
    }

    public Color getDownBarBorderLineColor() {
        return this.downBarBorderLineColor;
    }

    public void setDownBarBorderLineColor(Color downBarBorderLineColor) {
        this.downBarBorderLineColor = downBarBorderLineColor;
    }

    public int getDownBarBorderLineStyle() {
        return this.downBarBorderLineStyle;
    }

    public void setDownBarBorderLineStyle(int downBarBorderLineStyle) {
        this.downBarBorderLineStyle = downBarBorderLineStyle;
    }

    public Background getDownBarBackground() {
        return this.downBarBackground;
    }

    public void setDownBarBackground(Background downBarBackground) {
        this.downBarBackground = downBarBackground;
    }

    /**
     * super.clone copies fields shallowly. The axis and backgrounds are mutable objects, so they
     * are cloned to stop edits on the copy from reaching the original. Colors are immutable and
     * ints are copied by value. closeMarker stays shared, and Marker offers no way to change its
     * type.
     */
    public Object clone() throws CloneNotSupportedException {
        StockChartStyle cloned = (StockChartStyle) super.clone();
        // Each null check is needed because the setters accept null and readXML can set these
        // fields to null, so cloning without the check would throw.
        if (this.getY2Axis() != null) {
            cloned.setY2Axis((ValueAxis) this.getY2Axis().clone());
        }
        if (this.getVolumeBarBackground() != null) {
            cloned.setVolumeBarBackground((Background) this.getVolumeBarBackground().clone());
        }
        if (this.getUpBarBackground() != null) {
            cloned.setUpBarBackground((Background) this.getUpBarBackground().clone());
        }
        if (this.getDownBarBackground() != null) {
            cloned.setDownBarBackground((Background) this.getDownBarBackground().clone());
        }
        return cloned;
    }

    /**
     * The superclass reads its part of cs first. Without a StockStyle child every stock setting
     * keeps the value it had before the call.
     */
    public void readXML(Element cs) {
        super.readXML(cs);
        Element stock = firstChildElement(cs, "StockStyle");
        if (stock == null) {
            return;
        }
        String attr;
        // Integer.parseInt throws NumberFormatException on a non-numeric value, which aborts the
        // rest of the read. For example, subType="2" selects volume-high-low-close.
        if ((attr = BaseUtils.getAttrValue(stock, "subType")) != null) {
            this.setSubType(Integer.parseInt(attr));
        }

        Element e = firstChildElement(stock, "Y2Axis");
        // Both the Y2Axis element and an Axis inside it are needed. A fresh ValueAxis is filled
        // and replaces the current one, so nothing carries over from the old axis.
        if (e != null && (e = firstChildElement(e, "Axis")) != null) {
            ValueAxis axis = new ValueAxis();
            axis.readXML(e);
            this.setY2Axis(axis);
        }

        if ((e = firstChildElement(stock, "VolumeBar")) != null) {
            // The color is set from readColor whatever it returns, whereas borderStyle below is
            // changed only when the attribute exists.
            this.setVolumeBarBorderLineColor(readColor(e, "borderColor"));
            if ((attr = BaseUtils.getAttrValue(e, "borderStyle")) != null) {
                this.setVolumeBarBorderLineStyle(Integer.parseInt(attr));
            }
            // This replaces the background even when the element has no Background child, in which
            // case the field becomes null.
            this.setVolumeBarBackground(readBackgroundChild(e));
        }
        if ((e = firstChildElement(stock, "HighLowLine")) != null) {
            this.setHighLowLineColor(readColor(e, "color"));
            if ((attr = BaseUtils.getAttrValue(e, "style")) != null) {
                this.setHighLowLineStyle(Integer.parseInt(attr));
            }
        }
        if ((e = firstChildElement(stock, "CloseLine")) != null) {
            this.setCloseLineColor(readColor(e, "color"));
            if ((attr = BaseUtils.getAttrValue(e, "style")) != null) {
                this.setCloseLineStyle(Integer.parseInt(attr));
            }
            // A missing marker attribute means no marker was chosen.
            attr = BaseUtils.getAttrValue(e, "marker");
            // For example, marker="3" gives new Marker(3), a triangle. Without the attribute the
            // marker becomes null, which writeXML writes by leaving the attribute out.
            this.setCloseMarker(attr == null ? null : new Marker(Integer.parseInt(attr)));
            this.setCloseMarkerColor(readColor(e, "markerColor"));
            if ((attr = BaseUtils.getAttrValue(e, "markerSize")) != null) {
                this.setCloseMarkerSize(Integer.parseInt(attr));
            }
        }
        // The UpBar and DownBar elements are read just like VolumeBar: a border color, a
        // borderStyle only when present, and a background that is null without a child.
        if ((e = firstChildElement(stock, "UpBar")) != null) {
            this.setUpBarBorderLineColor(readColor(e, "borderColor"));
            if ((attr = BaseUtils.getAttrValue(e, "borderStyle")) != null) {
                this.setUpBarBorderLineStyle(Integer.parseInt(attr));
            }
            this.setUpBarBackground(readBackgroundChild(e));
        }
        if ((e = firstChildElement(stock, "DownBar")) != null) {
            this.setDownBarBorderLineColor(readColor(e, "borderColor"));
            if ((attr = BaseUtils.getAttrValue(e, "borderStyle")) != null) {
                this.setDownBarBorderLineStyle(Integer.parseInt(attr));
            }
            this.setDownBarBackground(readBackgroundChild(e));
        }
    }

    /**
     * The Background child of a bar element, or null when it has none, as a null background is
     * written without one.
     */
    private static Background readBackgroundChild(Element bar) {
        Element bg = firstChildElement(bar, "Background");
        return bg == null ? null : BaseXMLUtils.readBackground(bg);
    }

    /**
     * The output mirrors readXML: first the superclass output, then one StockStyle element holding
     * Y2Axis (when the axis is set), VolumeBar, HighLowLine, CloseLine, UpBar and DownBar.
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        writer.println("<StockStyle subType=\"" + this.getSubType() + "\">");
        if (this.getY2Axis() != null) {
            writer.println("<Y2Axis>");
            this.getY2Axis().writeXML(writer);
            writer.println("</Y2Axis>");
        }

        // The Background child is written only when the background is not null.
        // readBackgroundChild turns its absence back into null.
        writer.println("<VolumeBar borderStyle=\"" + this.getVolumeBarBorderLineStyle() + "\""
                + colorAttr("borderColor", this.getVolumeBarBorderLineColor()) + ">");
        if (this.getVolumeBarBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getVolumeBarBackground());
        }
        writer.println("</VolumeBar>");

        writer.println("<HighLowLine style=\"" + this.getHighLowLineStyle() + "\""
                + colorAttr("color", this.getHighLowLineColor()) + " />");

        // print, not println, keeps the tag open so that the optional marker attribute and the
        // remaining attributes join the same CloseLine tag, which the println below closes.
        writer.print("<CloseLine style=\"" + this.getCloseLineStyle() + "\""
                + colorAttr("color", this.getCloseLineColor()));
        // Only the marker type is stored, and Marker equality depends on type alone, so the marker
        // read back equals the one written.
        if (this.getCloseMarker() != null) {
            writer.print(" marker=\"" + this.getCloseMarker().getType() + "\"");
        }
        writer.println(colorAttr("markerColor", this.getCloseMarkerColor())
                + " markerSize=\"" + this.getCloseMarkerSize() + "\" />");

        writer.println("<UpBar borderStyle=\"" + this.getUpBarBorderLineStyle() + "\""
                + colorAttr("borderColor", this.getUpBarBorderLineColor()) + ">");
        if (this.getUpBarBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getUpBarBackground());
        }
        writer.println("</UpBar>");

        writer.println("<DownBar borderStyle=\"" + this.getDownBarBorderLineStyle() + "\""
                + colorAttr("borderColor", this.getDownBarBorderLineColor()) + ">");
        if (this.getDownBarBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getDownBarBackground());
        }
        writer.println("</DownBar>");
        // Closes the wrapper opened first in this method. Anything a subclass adds after this call
        // falls outside StockStyle.
        writer.println("</StockStyle>");
    }
}
