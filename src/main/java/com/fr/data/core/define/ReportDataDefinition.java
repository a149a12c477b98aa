package com.fr.data.core.define;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Chart data taken from an area of the report: either the whole data area, or the series value,
 * category name and series name ranges, written as cell ranges such as "B2:D5". Series position 0
 * puts the series in columns, 1 in rows.
 */
public class ReportDataDefinition implements FilterDefinition {

	private String dataArea = null;
	private int seriesPos = 0;
	private String seriesValueString = null;
	private String categoryNameString = null;
	private String seriesNameString = null;

	public ReportDataDefinition() {
	}

	public String getDataArea() {
		return dataArea;
	}

	public void setDataArea(String dataArea) {
		this.dataArea = dataArea;
	}

	public int getSeriesPos() {
		return seriesPos;
	}

	public void setSeriesPos(int seriesPos) {
		this.seriesPos = seriesPos;
	}

	public String getSeriesValueString() {
		return seriesValueString;
	}

	public void setSeriesValueString(String seriesValueString) {
		this.seriesValueString = seriesValueString;
	}

	public String getCategoryNameString() {
		return categoryNameString;
	}

	public void setCategoryNameString(String categoryNameString) {
		this.categoryNameString = categoryNameString;
	}

	public String getSeriesNameString() {
		return seriesNameString;
	}

	public void setSeriesNameString(String seriesNameString) {
		this.seriesNameString = seriesNameString;
	}

	/**
	 * Whether the chart data is built from the series value range: true when that range, or the
	 * data area it is derived from, is given.
	 */
	public boolean baseOnSeriesValueArea() {
		return isNotBlank(seriesValueString) || isNotBlank(dataArea);
	}

	private static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "ReportDataDefinitionAttr".equals(((Element) node).getTagName())) {
				Element child = (Element) node;
				String value;
				if ((value = BaseUtils.getAttrValue(child, "dataArea")) != null) {
					setDataArea(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "seriesPos")) != null) {
					setSeriesPos(Integer.parseInt(value));
				}
				if ((value = BaseUtils.getAttrValue(child, "seriesValue")) != null) {
					setSeriesValueString(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "categoryName")) != null) {
					setCategoryNameString(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "seriesName")) != null) {
					setSeriesNameString(value);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<ReportDataDefinitionAttr seriesPos=\"" + seriesPos + "\"");
		if (dataArea != null) {
			writer.print(" dataArea=\"" + BaseXMLUtils.xmlAttrEncode(dataArea) + "\"");
		}
		if (seriesValueString != null) {
			writer.print(" seriesValue=\"" + BaseXMLUtils.xmlAttrEncode(seriesValueString) + "\"");
		}
		if (categoryNameString != null) {
			writer.print(" categoryName=\"" + BaseXMLUtils.xmlAttrEncode(categoryNameString) + "\"");
		}
		if (seriesNameString != null) {
			writer.print(" seriesName=\"" + BaseXMLUtils.xmlAttrEncode(seriesNameString) + "\"");
		}
		writer.println(" />");
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
