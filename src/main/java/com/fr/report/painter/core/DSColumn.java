/*
 * Describes a report cell bound to one column of a named data set. It holds how values are taken
 * (type), a per-cell filter condition, a re-select flag, a group calculator, a data function, sort
 * settings, a select count and a result formula. The cell paints as summary text built by
 * toString, for example "ds1.G(name)". readXML and writeXML round-trip these settings, and
 * writeXML leaves out values equal to their defaults (order 0, type GROUP, formula "=$$$"), so
 * reading such XML keeps the field initial values.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;
import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 表示一个数据集中的一列，用于包含数据的单元的类型信息。</br>
 * 可以包括分组，计算统计等等。
 * 
 */
public class DSColumn extends AbstractPainter implements FormulaResult {
	//绑定的数据集名字
	private String dsName;
	//某列
	private Column column;
	//逐格条件 
	private Condition liteCondition;

	//默认
	public final static int DEFAULT = 0;
	//对某一列分组
	public final static int GROUP = 1;
    //当前列
	public final static int SELECT = 2;
	//列上调用某函数
	public final static int FUNCTION = 3;
	//高级
	public final static int ADVANCE = 4;

	//单元格字段的类型
	private int type = 1;
	//是否逐格
	private boolean reselect = false;

	//绑定的分组
	private GroupCalculator groupCalculator = null;
	//绑定的函数
	private DataFunction dataFunction = null;

	//选择计数
	private SelectCount selectCount = null;

	//排序方式
	private int order = 0;
	//排序公式
	private Formula sortFormula = null;
	//比较器
	private Comparator sortComparator = null;

	//计算公式
	private Formula formula = new Formula("$$$");

	/**
	 * writeXML leaves out a formula whose content is "=$$$", so reading that XML keeps the formula
	 * made here.
	 */
	public DSColumn() {
		formula.setReserveExecute(false);
	}

	/**
	 * 返回绑定的数据集名字
	 * @return 数据集名字
	 */
	public String getDSName() {
		return dsName;
	}

	/**
	 * 设置绑定的数据集名字
	 * @param dsName 数据集名字
	 */
	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * 返回列名
	 * @return 列名
	 */
	public String getColumnName() {
		// Returns null when no column is set; an index column gives its "#n" form.
		return Column.getColumnName(column);
	}

	/**
	 * 设置列名
	 * @param name 列名
	 */
	public void setColumnName(String name) {
		// Always stores a name-based column; use setColumn for a positional one.
		this.column = Column.createColumn(name);
	}



	/**
	 * 返回列
	 * @return 列
	 */
	public Column getColumn() {
		return this.column;
	}

	/**
	 * 设置列
	 * @param column Column 列
	 */
	public void setColumn(Column column) {
		this.column = column;
	}

	/**
	 * 返回逐格条件
	 * @return 逐格条件
	 */
	public Condition getLiteCondition() {
		return this.liteCondition;
	}

	/**
	 * 设置逐格条件
	 * @param condition 设置逐格条件
	 */
	public void setLiteCondition(Condition condition) {
		this.liteCondition = condition;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int o) {
		order = o;
	}

	public Formula getSortFormula() {
		return sortFormula;
	}

	public void setSortFormula(Formula formula) {
		sortFormula = formula;
	}

	public Comparator getSortComparator() {
		return sortComparator;
	}

	public void setSortComparator(Comparator comparator) {
		this.sortComparator = comparator;
	}

	/**
	 * 返回类型
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 是否逐格查询
	 * @return 逐格
	 */
	public boolean isReselect() {
		return reselect;
	}

	/**
	 * 设置是否逐格查询
	 * @param reselect 设置逐格
	 */
	public void setReselect(boolean reselect) {
		this.reselect = reselect;
	}

	/**
	 * 返回绑定的函数
	 * @return 绑定的函数
	 */
	public DataFunction getDataFunction() {
		return dataFunction;
	}

	/**
	 * 设置绑定的函数
	 * @param dataFunction DataFunction
	 */
	public void setDataFunction(DataFunction dataFunction) {
		this.dataFunction = dataFunction;
	}

	public SelectCount getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(SelectCount selectCount) {
		this.selectCount = selectCount;
	}

	/**
	 * 返回计算公式
	 * @return 计算公式
	 */
	public Formula getFormula() {
		return formula;
	}

	/**
	 * 设置公式
	 * @param formula 待设置计算公式
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	public GroupCalculator getGroupCalculator() {
		return groupCalculator;
	}

	public void setGroupCalculator(GroupCalculator groupCalculator) {
		this.groupCalculator = groupCalculator;
	}


	/**
	 * 绘制当前对象的显示文本。
	 * @param g Graphics 绘图的Grapihcs
	 * @param width 绘图宽度
	 * @param height 绘图高度
	 * @param style Style 绘图样式
	 */
	public void paint(Graphics g, double width, double height, Style style) {
		// The painted text is this cell's toString summary, laid out with the cell style.
		PaintUtil.paintCellStyleString((Graphics2D) g, width, height, this.toString(), style);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// Example: dsName "ds1", column "amount", type SELECT and reselect true give
		// "ds1.(R)S(amount)". DEFAULT, ADVANCE and any unknown type take the default branch and
		// give "ds1.amount".
		switch (this.getType()) {
			case GROUP:
				if (!this.reselect) {
					buffer.append(displayDSName()).append(".").append("G(").append(
                            displayColumn()).append(")");
				} else {
					buffer.append(displayDSName()).append(".").append("(R)G(").append(
							displayColumn()).append(")");
				}
				break;
			case SELECT:
				if (!this.reselect) {
					buffer.append(displayDSName()).append(".").append("S(").append(
							displayColumn()).append(")");
				} else {
					buffer.append(displayDSName()).append(".").append("(R)S(").append(
							displayColumn()).append(")");
				}
				break;
			case FUNCTION:
				if (!this.reselect) {
					buffer.append(displayDSName()).append(".").append(
							DataUtils.getFunctionDisplayName(this.getDataFunction()))
							.append("{").append(displayColumn()).append("}");
				} else {
					buffer.append(displayDSName()).append(".").append("(R)").append(
							DataUtils.getFunctionDisplayName(this.getDataFunction()))
							.append("{").append(displayColumn()).append("}");
				}
				break;
			default:
				buffer.append(displayDSName()).append(".").append(
						displayColumn());
		}

		return buffer.toString();
	}

	private String displayDSName() {
		// A null name is appended by StringBuffer as the text "null".
		return this.getDSName();
	}

	private String displayColumn() {
		// A missing column is shown as the literal "null".
		return this.getColumn() == null ? "null" : this.getColumn().toString();
	}

	/**
	 * 读取XML文件流
	 * @param elem XML子元素
	 */
	public void readXML(Element elem) {
		NodeList children = elem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element child = (Element) node;
				String tmp, tagName = child.getNodeName();
				if ("Attributes".equals(tagName)) {
					if ((tmp = BaseUtils.getAttrValue(child, "dbName")) != null) {
						this.setDSName(tmp);
					}
					// dsName is read after the older dbName attribute, so it wins when both are
					// present.
					if ((tmp = BaseUtils.getAttrValue(child, "dsName")) != null) {
						this.setDSName(tmp);
					}
					// Replaces the column even when neither column attribute exists, leaving it
					// null in that case.
					column = Column.readXML(child);
				} else if ("Condition".equals(tagName)) {
					this.liteCondition = ReportXMLUtils.readLiteCondition(child);
				}
                else if (tagName.equals("Complex")) {
                    if ((tmp = BaseUtils.getAttrValue(child, "order"))!= null) {
                        // A non-numeric order or type value makes Integer.parseInt throw.
                        this.setOrder(Integer.parseInt(tmp));
                    }

                    if ((tmp = BaseUtils.getAttrValue(child, "type")) != null) {
                        this.setType(Integer.parseInt(tmp));
                    }

                    if ((tmp = BaseUtils.getAttrValue(child, "reselect")) != null) {
                        // Any value other than "true" (in any case) gives false.
                        this.setReselect(tmp.equalsIgnoreCase("true"));
                    }
                    if ((tmp = BaseUtils.getAttrValue(child, "function")) != null) {
                        this.setDataFunction(DataXMLUtils.readXMLDataFunction(tmp));
                    }

                } else if ("Object".equals(tagName) || "O".equals(tagName))  {
                    // Replaces the constructor's formula object entirely with the one read.
                    this.formula = (Formula) ReportXMLUtils.readObject(child);
                }else if ("SortFormula".equals(tagName)) {
                    NodeList subChildren = child.getChildNodes();

                    // If several Object or O children exist, the last one becomes the sort
                    // formula.
                    for (int j = 0; j < subChildren.getLength(); j++) {
                        Node subNode = subChildren.item(j);
                        if (subNode instanceof Element) {
                            Element subChild = (Element) subNode;
                            String subTagName = subChild.getNodeName();
                            if ("Object".equals(subTagName) || "O".equals(subTagName)) {
                                this.sortFormula = (Formula) ReportXMLUtils.readObject(subChild);
                            }
                        }
                    }
                } else if ("Comparator".equals(tagName)) {
                    sortComparator = DataXMLUtils.readXMLComparator(child);
                } else if ("SelectCount".equals(tagName)) {
                    // A fresh SelectCount is made per element, dropping any earlier one.
                    selectCount = new SelectCount();
                    selectCount.readXML(child);
                }
				else if ("GC".equals(tagName)) {
					this.groupCalculator = DataXMLUtils.readXMLGroupCalculator(child);
				} else if (tagName.equals("LineJoinConditions")) {
					// The legacy join list is converted into the same field, so the later of
					// Condition and LineJoinConditions wins.
					this.liteCondition = ReportXMLUtils.readOldLineJionConditionListToLiteCondition(child);
				}
				/**
				 * 属性行查询的特殊处理: 根据属性行定义的内容组成特殊的分组计算
				 */
				else if ("SpecifiedGroupAttr".equals(tagName)) {
					// Builds the calculator from the group attributes; this and a GC element
					// overwrite each other, and the later element wins.
					GroupAttr ga = new GroupAttr();
					ga.readXML(child);
					this.setGroupCalculator(new DefaultGroupCalculator(ga));
				}
			}
		}
	}

	/**
	 * 输出到XML文件流
	 * @param writer XML文件流
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<Attributes dsName=\"" + BaseXMLUtils.xmlAttrEncode(this.getDSName()) + "\"");
		Column.writeXML(writer, column);
		writer.println(" />");
		// A ListCondition with no join conditions is not written, so it reads back as null.
		if (liteCondition != null &&
				(!(liteCondition instanceof ListCondition) || ((ListCondition) liteCondition).getJoinConditionCount() != 0)) {
			this.liteCondition.writeXML(writer);
		}

		StringBuffer complex = new StringBuffer();
		if (this.getOrder() != 0) {
			complex.append(" order=\"").append(this.getOrder()).append("\"");
		}
		// The type is written only when it is not GROUP, which matches the field default of 1 that
		// readXML keeps.
		if (this.getType() != DSColumn.GROUP) {
			complex.append(" type=\"").append(this.getType()).append("\"");
		}
		if (this.isReselect()) {
			complex.append(" reselect=\"").append("true").append("\"");
		}
		if (this.getType() == DSColumn.FUNCTION
				&& this.getDataFunction() != null) {
			// The function is stored by class name, which readXML passes to
			// DataXMLUtils.readXMLDataFunction.
			complex.append(" function=\"").append(
					this.getDataFunction().getClass().getName()).append("\"");			
		}
		// The Complex element is written only when at least one of its attributes differs from its
		// default.
		if (complex.toString().length() > 0) {
			writer.print("<Complex");
			writer.print(complex);
			writer.println(" />");
		}
		if (groupCalculator != null) {
			DataXMLUtils.writeXMLGroupCalculator(writer, groupCalculator);
		}
		
		if (this.sortFormula != null) {
			writer.println("<SortFormula>");
			ReportXMLUtils.writeObject(writer, this.getSortFormula());
			writer.println("</SortFormula>");
		}
		
		// Only comparators that implement XMLable are written; any other comparator is not saved.
		if (this.sortComparator instanceof XMLable) {
			DataXMLUtils.writeXMLComparator(writer, sortComparator);
		}
		
		if (this.selectCount != null) {
			this.selectCount.writeXML(writer);
		}

		if (!this.formula.getContent().equals("=$$$")){
			ReportXMLUtils.writeObject(writer, this.getFormula());
		}
	}
	
	
}
