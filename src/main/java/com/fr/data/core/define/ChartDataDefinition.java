/*
 * Holds the source of a chart's data as one table data, the on-change columns and the summary
 * columns, and carries them through XML and cloning. readXML walks only the element's direct
 * children and fills each part from its tag, so a part whose tag is absent keeps its current value
 * and unknown tags are ignored. writeXML writes the same three tags back in that order and skips
 * any part that is null. On each column element the name is an attribute, the sort order is an int
 * and the function is the class name of its DataFunction, so a read after a write rebuilds columns
 * of the same kind.
 */
package com.fr.data.core.define;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Chart data taken from a table data: the on-change columns give the categories and the summary
 * columns the series, each summarised by its function.
 */
public class ChartDataDefinition implements FilterDefinition {

	/**
	 * Null until set or read; writeXML then writes no TableData element.
	 */
	private TableData tableData = null;
	/**
	 * Null writes no OnChangeColumns element, while an empty array writes the open and close tags
	 * with nothing between.
	 */
	private SortColumn[] onChangeColumnArray = null;
	private ChartSummaryColumn[] chartSummaryColumnArray = null;

	public ChartDataDefinition() {
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public SortColumn[] getOnChangeColumnArray() {
		return onChangeColumnArray;
	}

	public void setOnChangeColumnArray(SortColumn[] onChangeColumnArray) {
		this.onChangeColumnArray = onChangeColumnArray;
	}

	public ChartSummaryColumn[] getChartSummaryColumnArray() {
		return chartSummaryColumnArray;
	}

	public void setChartSummaryColumnArray(ChartSummaryColumn[] chartSummaryColumnArray) {
		this.chartSummaryColumnArray = chartSummaryColumnArray;
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String tagName = child.getTagName();
			if ("TableData".equals(tagName)) {
				setTableData(DataXMLUtils.readXMLTableData(child));
			} else if ("OnChangeColumns".equals(tagName)) {
				// Only SortColumn elements count, so text nodes and other tags between them do not
				// add entries and the array length equals the number of SortColumn elements.
				List list = new ArrayList();
				NodeList columns = child.getChildNodes();
				for (int j = 0; j < columns.getLength(); j++) {
					Node columnNode = columns.item(j);
					if (columnNode instanceof Element && "SortColumn".equals(((Element) columnNode).getTagName())) {
						Element columnElement = (Element) columnNode;
						SortColumn column = new SortColumn(BaseUtils.getAttrValue(columnElement, "name"));
						// A missing order keeps SortColumn's default SortOrder(0); order="1" gives
						// new SortOrder(1), and a value that is not an int makes Integer.parseInt
						// throw and ends the whole read.
						String order = BaseUtils.getAttrValue(columnElement, "order");
						if (order != null) {
							column.setSortOrder(new SortOrder(Integer.parseInt(order)));
						}
						list.add(column);
					}
				}
				setOnChangeColumnArray((SortColumn[]) list.toArray(new SortColumn[list.size()]));
			} else if ("SummaryColumns".equals(tagName)) {
				List list = new ArrayList();
				NodeList columns = child.getChildNodes();
				for (int j = 0; j < columns.getLength(); j++) {
					Node columnNode = columns.item(j);
					if (columnNode instanceof Element && "ChartSummaryColumn".equals(((Element) columnNode).getTagName())) {
						Element columnElement = (Element) columnNode;
						DataFunction function = null;
						// The attribute holds the class name that writeXML writes; without it the
						// column gets a null function.
						String functionClass = BaseUtils.getAttrValue(columnElement, "function");
						if (functionClass != null) {
							function = DataXMLUtils.readXMLDataFunction(functionClass);
						}
						list.add(new ChartSummaryColumn(BaseUtils.getAttrValue(columnElement, "name"), function));
					}
				}
				setChartSummaryColumnArray((ChartSummaryColumn[]) list.toArray(new ChartSummaryColumn[list.size()]));
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		if (tableData != null) {
			DataXMLUtils.writeXMLTableData(writer, tableData);
		}
		if (onChangeColumnArray != null) {
			writer.println("<OnChangeColumns>");
			for (int i = 0; i < onChangeColumnArray.length; i++) {
				SortColumn column = onChangeColumnArray[i];
				writer.print("<SortColumn name=\"" + BaseXMLUtils.xmlAttrEncode(column.getName()) + "\"");
				// Skipped for a null order, so such a column reads back with the default order 0
				// rather than null.
				if (column.getSortOrder() != null) {
					writer.print(" order=\"" + column.getSortOrder().getOrder() + "\"");
				}
				writer.println(" />");
			}
			writer.println("</OnChangeColumns>");
		}
		if (chartSummaryColumnArray != null) {
			writer.println("<SummaryColumns>");
			for (int i = 0; i < chartSummaryColumnArray.length; i++) {
				ChartSummaryColumn column = chartSummaryColumnArray[i];
				writer.print("<ChartSummaryColumn name=\"" + BaseXMLUtils.xmlAttrEncode(column.getName()) + "\"");
				if (column.getFunction() != null) {
					// Only the function's class name goes into the XML, and readXML rebuilds the
					// function from that name alone.
					writer.print(" function=\"" + column.getFunction().getClass().getName() + "\"");
				}
				writer.println(" />");
			}
			writer.println("</SummaryColumns>");
		}
	}

	/**
	 * The table data and the columns are cloned too.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The shallow copy still shares the table data and both arrays with this object; the steps
		// below replace them.
		ChartDataDefinition definition = (ChartDataDefinition) super.clone();
		if (tableData != null) {
			definition.tableData = (TableData) tableData.clone();
		}
		if (onChangeColumnArray != null) {
			// A fresh array is needed because the copy would otherwise write into the array this
			// object also holds.
			definition.onChangeColumnArray = new SortColumn[onChangeColumnArray.length];
			for (int i = 0; i < onChangeColumnArray.length; i++) {
				definition.onChangeColumnArray[i] = (SortColumn) onChangeColumnArray[i].clone();
			}
		}
		if (chartSummaryColumnArray != null) {
			definition.chartSummaryColumnArray = new ChartSummaryColumn[chartSummaryColumnArray.length];
			for (int i = 0; i < chartSummaryColumnArray.length; i++) {
				definition.chartSummaryColumnArray[i] = (ChartSummaryColumn) chartSummaryColumnArray[i].clone();
			}
		}
		return definition;
	}
}
