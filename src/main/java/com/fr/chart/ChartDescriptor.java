package com.fr.chart;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.Paint;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What a chart looks like apart from its title and legend: the chart style of each series, the fill
 * colour and line marker of each index, and the hyperlink of the hot areas. While the chart is
 * painted, the plot records here the area of each data point, which the HTML writer turns into an
 * image map.
 */
public class ChartDescriptor implements Cloneable, Serializable {
    /**
     * Fill colours of the indexes that have none set, used in turn.
     */
    private static final Color[] DEFAULT_FILLS = {
        new Color(0x4F, 0x81, 0xBD), new Color(0xC0, 0x50, 0x4D), new Color(0x9B, 0xBB, 0x59),
        new Color(0x80, 0x64, 0xA2), new Color(0x4B, 0xAC, 0xC6), new Color(0xF7, 0x96, 0x46),
        new Color(0x2C, 0x4D, 0x75), new Color(0x77, 0x2C, 0x2A), new Color(0x5F, 0x75, 0x30),
        new Color(0x4D, 0x3B, 0x62), new Color(0x27, 0x6A, 0x7C), new Color(0xB6, 0x57, 0x08)
    };

    /**
     * Marker types of the series that have none set, used in turn.
     */
    private static final int[] DEFAULT_MARKERS = {
        Marker.SQUARE, Marker.CIRCLE, Marker.TRIANGLE, Marker.DIAMOND, Marker.X, Marker.CROSS
    };

    /**
     * Integer series index to ChartStyle. Index 0 is the style of the chart; an index with no entry
     * is drawn in that style.
     */
    private Map chartStyleMap = new TreeMap();
    /**
     * Integer index to Color.
     */
    private Map chartFillMap = new TreeMap();
    /**
     * Integer series index to Marker.
     */
    private Map lineMarkerMap = new TreeMap();
    private Hyperlink hotHyperlink = null;
    /**
     * ShapeKey to the List of double[] areas of that data point, filled by the last paint.
     */
    private Map shapeMap = new LinkedHashMap();

    public ChartDescriptor() {
        this.setChartStyle(new BarChartStyle());
    }

    /**
     * The style of the chart, which is the style of index 0.
     */
    public ChartStyle getChartStyle() {
        return this.getChartStyle(0);
    }

    /**
     * The style of the chart becomes the style of index 0.
     */
    public void setChartStyle(ChartStyle chartStyle) {
        this.setChartStyle(0, chartStyle);
    }

    /**
     * The style series index is drawn in. An index with no style of its own returns the very
     * object of index 0.
     */
    public ChartStyle getChartStyle(int index) {
        ChartStyle cs = (ChartStyle) this.chartStyleMap.get(new Integer(index));
        if (cs == null && index != 0) {
            cs = (ChartStyle) this.chartStyleMap.get(new Integer(0));
        }
        return cs;
    }

    /**
     * A null style removes the style of the index, which is then drawn in the style of index 0.
     */
    public void setChartStyle(int index, ChartStyle chartStyle) {
        if (chartStyle == null) {
            this.chartStyleMap.remove(new Integer(index));
        } else {
            this.chartStyleMap.put(new Integer(index), chartStyle);
        }
    }

    /**
     * The fill of index: its own colour, or else one of the default colours in turn.
     */
    public Paint getChartFill(int index) {
        Color c = (Color) this.chartFillMap.get(new Integer(index));
        if (c == null) {
            c = DEFAULT_FILLS[Math.abs(index) % DEFAULT_FILLS.length];
        }
        return c;
    }

    /**
     * A null colour removes the fill of the index, which then takes its default colour.
     */
    public void setChartFill(int index, Color color) {
        if (color == null) {
            this.chartFillMap.remove(new Integer(index));
        } else {
            this.chartFillMap.put(new Integer(index), color);
        }
    }

    /**
     * The marker of series index: its own, or else one of the default markers in turn.
     */
    public Marker getLineMarker(int index) {
        Marker m = (Marker) this.lineMarkerMap.get(new Integer(index));
        if (m == null) {
            m = new Marker(DEFAULT_MARKERS[Math.abs(index) % DEFAULT_MARKERS.length]);
        }
        return m;
    }

    /**
     * A null marker removes the marker of the series, which then takes its default marker.
     */
    public void setLineMarker(int index, Marker marker) {
        if (marker == null) {
            this.lineMarkerMap.remove(new Integer(index));
        } else {
            this.lineMarkerMap.put(new Integer(index), marker);
        }
    }

    public Hyperlink getHotHyperlink() {
        return this.hotHyperlink;
    }

    public void setHotHyperlink(Hyperlink hotHyperlink) {
        this.hotHyperlink = hotHyperlink;
    }

    /**
     * ShapeKey to the List of double[] areas recorded by the last paint. Each area starts with its
     * kind, 1 for a rectangle (two corners follow) and 2 for a polygon (its points follow).
     */
    public Map getShapeMap() {
        return this.shapeMap;
    }

    public void setShapeMap(ShapeKey shapeKey, List shapes) {
        this.shapeMap.put(shapeKey, shapes);
    }

    public void clearShapMap() {
        this.shapeMap.clear();
    }

    /**
     * The live maps behind the styles, fills and markers, which ChartUtil hands to the panes that
     * edit them.
     */
    public Map getChartStyleMap() {
        return this.chartStyleMap;
    }

    public Map getChartFillMap() {
        return this.chartFillMap;
    }

    public Map getLineMarkerMap() {
        return this.lineMarkerMap;
    }

    /**
     * Styles and hyperlink are copied, each style once even when several indexes share it. The
     * copy starts with no recorded areas.
     */
    public Object clone() throws CloneNotSupportedException {
        ChartDescriptor cloned = (ChartDescriptor) super.clone();

        cloned.chartStyleMap = new TreeMap();
        Map copies = new IdentityHashMap();
        for (Iterator it = this.chartStyleMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Object cs = this.chartStyleMap.get(key);
            Object copy = copies.get(cs);
            if (copy == null) {
                copy = ((ChartStyle) cs).clone();
                copies.put(cs, copy);
            }
            cloned.chartStyleMap.put(key, copy);
        }
        cloned.chartFillMap = new TreeMap(this.chartFillMap);
        cloned.lineMarkerMap = new TreeMap(this.lineMarkerMap);
        if (this.hotHyperlink != null) {
            cloned.hotHyperlink = (Hyperlink) this.hotHyperlink.clone();
        }
        cloned.shapeMap = new LinkedHashMap();
        return cloned;
    }

    /**
     * Reads a ChartDescriptor element. The styles read replace all styles held before.
     */
    public void readXML(Element elem) {
        List styles = new ArrayList();
        NodeList nodes = elem.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String nodeName = child.getNodeName();
            String attr;
            if ("ChartStyle".equals(nodeName)) {
                String className = BaseUtils.getAttrValue(child, "class");
                if (className == null) {
                    continue;
                }
                int index = (attr = BaseUtils.getAttrValue(child, "index")) == null ? 0 : Integer.parseInt(attr);
                try {
                    ChartStyle cs = (ChartStyle) FRCoreContext.classForName(className).newInstance();
                    cs.readXML(child);
                    styles.add(new Object[]{new Integer(index), cs});
                } catch (Exception e) {
                    // A style class that cannot be built is left out.
                    FRCoreContext.log(e);
                }
            } else if ("ChartFill".equals(nodeName)) {
                if ((attr = BaseUtils.getAttrValue(child, "index")) != null) {
                    String color = BaseUtils.getAttrValue(child, "color");
                    if (color != null) {
                        this.setChartFill(Integer.parseInt(attr), new Color(Integer.parseInt(color), true));
                    }
                }
            } else if ("LineMarker".equals(nodeName)) {
                if ((attr = BaseUtils.getAttrValue(child, "index")) != null) {
                    String type = BaseUtils.getAttrValue(child, "type");
                    if (type != null) {
                        this.setLineMarker(Integer.parseInt(attr), new Marker(Integer.parseInt(type)));
                    }
                }
            } else if ("HotHyperlink".equals(nodeName)) {
                NodeList links = child.getChildNodes();
                for (int j = 0; j < links.getLength(); j++) {
                    if (links.item(j) instanceof Element && "Hyperlink".equals(links.item(j).getNodeName())) {
                        this.setHotHyperlink(ReportXMLUtils.readHyperlink((Element) links.item(j)));
                    }
                }
            }
        }

        if (styles.size() > 0) {
            this.chartStyleMap.clear();
            for (int i = 0; i < styles.size(); i++) {
                Object[] pair = (Object[]) styles.get(i);
                this.chartStyleMap.put(pair[0], pair[1]);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<ChartDescriptor>");
        for (Iterator it = this.chartStyleMap.keySet().iterator(); it.hasNext();) {
            Integer index = (Integer) it.next();
            ChartStyle cs = (ChartStyle) this.chartStyleMap.get(index);
            writer.println("<ChartStyle index=\"" + index + "\" class=\"" + cs.getClass().getName() + "\">");
            cs.writeXML(writer);
            writer.println("</ChartStyle>");
        }
        for (Iterator it = this.chartFillMap.keySet().iterator(); it.hasNext();) {
            Integer index = (Integer) it.next();
            Color c = (Color) this.chartFillMap.get(index);
            writer.println("<ChartFill index=\"" + index + "\" color=\"" + c.getRGB() + "\" />");
        }
        for (Iterator it = this.lineMarkerMap.keySet().iterator(); it.hasNext();) {
            Integer index = (Integer) it.next();
            Marker m = (Marker) this.lineMarkerMap.get(index);
            writer.println("<LineMarker index=\"" + index + "\" type=\"" + m.getType() + "\" />");
        }
        if (this.hotHyperlink != null) {
            writer.println("<HotHyperlink>");
            ReportXMLUtils.writeHyperlink(writer, this.hotHyperlink);
            writer.println("</HotHyperlink>");
        }
        writer.println("</ChartDescriptor>");
    }
}
