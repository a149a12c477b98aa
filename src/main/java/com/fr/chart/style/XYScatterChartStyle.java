/*
 * Holds the settings of an XY scatter chart and moves them to and from XML: an x category axis, a
 * y value axis, whether lines and markers are drawn, the marker size, and the plot grid-line style
 * and color. writeXML emits whatever the superclass writes, then a Plot element with border, grid
 * line and background, then an XYScatterStyle element carrying the flags and both axes. readXML
 * walks the children of the given element and sends Values to the superclass, Plot to
 * readPlotableXML, and XYScatterStyle to its own parsing. clone gives each copy its own axes.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XYScatterChartStyle extends AbstractChartStyle implements PlotableStyle {

	private CategoryAxis xAxis = new CategoryAxis();

	private ValueAxis yAxis = new ValueAxis();

	private boolean isShowLine = true;

	private boolean isShowMarker = true;

	private int markerSize = 5;

	private int plotGridLineStyle = 1;

	private Color plotGridLineColor = Color.black;

	/**
	 * Returns the xAxis.
	 * 
	 * @return CategoryAxis
	 */
	public CategoryAxis getXAxis() {
		return xAxis;
	}

	/**
	 * Sets the xAxis.
	 * 
	 * @param xAxis
	 *            The xAxis to set
	 */
	public void setXAxis(CategoryAxis xAxis) {
		this.xAxis = xAxis;
	}

	/**
	 * Returns the yAxis.
	 * 
	 * @return ValueAxis
	 */
	public ValueAxis getYAxis() {
		return yAxis;
	}

	/**
	 * Sets the yAxis.
	 * 
	 * @param yAxis
	 *            The yAxis to set
	 */
	public void setYAxis(ValueAxis yAxis) {
		this.yAxis = yAxis;
	}

	/**
	 * Returns the isShowLine.
	 * 
	 * @return boolean
	 */
	public boolean isShowLine() {
		return isShowLine;
	}

	/**
	 * Sets the isShowLine.
	 * 
	 * @param isShowLine
	 *            The isShowLine to set
	 */
	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	/**
	 * Returns the isShowMarker.
	 * 
	 * @return boolean
	 */
	public boolean isShowMarker() {
		return isShowMarker;
	}

	/**
	 * Sets the isShowMarker.
	 * 
	 * @param isShowMarker
	 *            The isShowMarker to set
	 */
	public void setShowMarker(boolean isShowMarker) {
		this.isShowMarker = isShowMarker;
	}

	/**
	 * Returns the markerSize.
	 * 
	 * @return int
	 */
	public int getMarkerSize() {
		return markerSize;
	}

	/**
	 * Sets the markerSize.
	 * 
	 * @param markerSize
	 *            The markerSize to set
	 */
	public void setMarkerSize(int markerSize) {
		this.markerSize = markerSize;
	}

	public int getPlotGridLineStyle() {
		return plotGridLineStyle;
	}

	public void setPlotGridLineStyle(int plotGridLineStyle) {
		this.plotGridLineStyle = plotGridLineStyle;
	}

	public Color getPlotGridLineColor() {
		return plotGridLineColor;
	}

	public void setPlotGridLineColor(Color plotGridLineColor) {
		this.plotGridLineColor = plotGridLineColor;
	}

	public Object clone() throws CloneNotSupportedException {
		XYScatterChartStyle cs = (XYScatterChartStyle) super.clone();
		// Replacing the axes with their own clones keeps a copy's axes separate from this style's;
		// the grid-line Color needs no copy because java.awt.Color is immutable.
		if (this.getXAxis() != null) {
			cs.setXAxis((CategoryAxis) this.getXAxis().clone());
		}
		if (this.getYAxis() != null) {
			cs.setYAxis((ValueAxis) this.getYAxis().clone());
		}
		return cs;
	}

	public void readXML(Element cs) {
		NodeList children = cs.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				Element childElement = (Element) child;
				String tagName = child.getNodeName();
				// Children are matched by tag name, so the order of Values, Plot and
				// XYScatterStyle does not matter, and unknown tags are ignored.
				if (tagName.equals("Values")) {
					super.readXML(childElement);
				} else if (tagName.equals("Plot")) {
					readPlotableXML(childElement);
				} else if (tagName.equals("XYScatterStyle")) {
					String s;
					// Each attribute is optional, and a missing one keeps the current value.
					// Boolean.valueOf yields true only for "true" in any case, so any other text
					// turns the flag off, while a non-numeric markerSize makes Integer.parseInt
					// throw NumberFormatException.
					if ((s = BaseUtils.getAttrValue(childElement, "isShowLine")) != null)
						setShowLine(Boolean.valueOf(s).booleanValue());
					if ((s = BaseUtils.getAttrValue(childElement, "isShowMarker")) != null)
						setShowMarker(Boolean.valueOf(s).booleanValue());
					if ((s = BaseUtils.getAttrValue(childElement, "markerSize")) != null)
						setMarkerSize(Integer.parseInt(s));

					// the first Axis is the X axis, the next one the Y axis
					boolean isXAxis = true;
					NodeList axisNodes = childElement.getChildNodes();
					for (int ii = 0; ii < axisNodes.getLength(); ii++) {
						Node axisNode = axisNodes.item(ii);
						if (axisNode instanceof Element) {
							Element axisElement = (Element) axisNode;
							String axisNodeName = axisElement.getNodeName();

							if (axisNodeName.equals("Axis")) {
								String axisClass = BaseUtils.getAttrValue(axisElement, "class");
								// An Axis element without a class attribute is skipped and does
								// not use up the x-axis slot.
								if (axisClass != null) {
									Axis axis = null;
									try {
										// Any failure while loading or instantiating the named
										// class is rethrown unchecked, so one bad class name
										// aborts the whole read.
										axis = (Axis) FRCoreContext.classForName(axisClass).newInstance();
									} catch (Exception ex) {
										throw new RuntimeException(ex.getMessage(), ex);
									}
									if (axis != null) {
										// can't change CategoryAxis to ValueAxis
										if (isXAxis) {
											axis = new CategoryAxis();
										}

										axis.readXML(axisElement);

										if (isXAxis) {
											setXAxis((CategoryAxis) axis);
											isXAxis = false;
										} else {
											// Every Axis after the first lands on the y axis, and
											// the last one wins; a class that is not a ValueAxis
											// fails this cast with ClassCastException.
											setYAxis((ValueAxis) axis);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		writePlotableXML(writer);

		// The flags and marker size become attributes and the axes become nested children in
		// X-then-Y order, which is the order readXML relies on to tell them apart.
		writer.println("<XYScatterStyle isShowLine=\"" + isShowLine() + "\"" +
				" isShowMarker=\"" + isShowMarker() + "\"" + " markerSize=\"" + getMarkerSize() + "\">");
		if (this.getXAxis() != null) {
			this.getXAxis().writeXML(writer);
		}
		if (this.getYAxis() != null) {
			this.getYAxis().writeXML(writer);
		}
		writer.println("</XYScatterStyle>");
	}

	public void readPlotableXML(Element plot) {
		NodeList children = plot.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				Element childElement = (Element) child;
				String name = childElement.getNodeName();
				if (name.equals("Border")) {
					String s;
					if ((s = BaseUtils.getAttrValue(childElement, "style")) != null) {
						setPlotBorderLineStyle(Integer.parseInt(s));
					}
					if ((s = BaseUtils.getAttrValue(childElement, "color")) != null) {
						// Colors are stored as the signed ARGB int from getRGB, and the true flag
						// restores the alpha byte: opaque black is written as -16777216
						// (0xFF000000) and reads back with alpha 255.
						setPlotBorderLineColor(new Color(Integer.parseInt(s), true));
					}
				} else if (name.equals("Background")) {
					setPlotBackground(BaseXMLUtils.readBackground(childElement));
				} else if (name.equals("GridLine")) {
					String s;
					if ((s = BaseUtils.getAttrValue(childElement, "style")) != null) {
						setPlotGridLineStyle(Integer.parseInt(s));
					}
					if ((s = BaseUtils.getAttrValue(childElement, "color")) != null) {
						setPlotGridLineColor(new Color(Integer.parseInt(s), true));
					}
				}
			}
		}
	}

	public void writePlotableXML(PrintWriter writer) {
		writer.println("<Plot>");
		writer.print("<Border style=\"" + getPlotBorderLineStyle() + "\"");
		// When the color is null the attribute is omitted, and readPlotableXML then leaves the
		// color as it was rather than clearing it.
		if (getPlotBorderLineColor() != null) {
			writer.println(" color=\"" + getPlotBorderLineColor().getRGB() + "\" />");
		} else {
			writer.println(" />");
		}

		writer.print("<GridLine style=\"" + getPlotGridLineStyle() + "\"");
		if (getPlotGridLineColor() != null) {
			writer.println(" color=\"" + getPlotGridLineColor().getRGB() + "\" />");
		} else {
			writer.println(" />");
		}

		BaseXMLUtils.writeBackground(writer, getPlotBackground());

		writer.println("</Plot>");
	}

}
