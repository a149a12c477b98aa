/*
 * Represents a report formula: its text, a flag that asks for it to be kept executing, and the
 * last computed result. The text is stored without its leading "=", and getContent adds one back.
 * equals, hashCode, toString and writeXML therefore all see the same "="-prefixed form. The result
 * is transient: Java serialisation carries it through the private writeObject/readObject pair,
 * wrapping images in ImageSerializable. XML carries it as a typed Result element next to the
 * Attributes element that holds the text.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.report.script.Primitive;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 报表公式类，保存公式内容及其执行结果。
 * 
 */
public class Formula implements XMLable {
	private String content = ""; // 报表公式内容

	/**
	 * Default serialisation skips this field; writeObject and readObject handle it separately.
	 */
	private transient Object result = null;//公式执行结果

	private boolean reserveExecute = false;// 保持执行

	public Formula() {
	}

	/**
	 * 
	 * 构造函数
	 * @param content 公式内容
	 */
	public Formula(String content) {
		setContent(content);
	}

	/**
	 * 
	 * 返回公式内容
	 * @return  公式内容
	 */
	public String getContent() {
		// Returns the stored text unchanged if, after trimming, it begins with "="; otherwise
		// prefixes one. Example: stored "SUM(A1:A3)" gives "=SUM(A1:A3)".
		if (content.trim().startsWith("=")) {
			return content;
        } else {
			return "=" + content;
        }
    }

    /**
     * 
     * 设置公式内容
     * @param str 公式内容
     */
    public void setContent(String str) {
		content = str;

		// Only text that begins with "=" after trimming is trimmed. " =A1 " is stored as "A1",
		// while " A1 " is kept with its spaces. A null argument throws NullPointerException at
		// trim.
		if (content.trim().startsWith("=")) {
			content = content.trim().substring(1);
        }
    }

    /**
     * 
     * 获取公式结果
     * @return 结果
     */
    public Object getResult() {
        return result;
    }

    /**
     * 
     * 设置公式结果
     * @param obj 结果
     */
    public void setResult(Object obj) {
        result = obj;
    }

    /**
     * 
     * 判断公式是否保留执行
     * @return 是返回true
     */
    public boolean isReserveExecute() {
        return reserveExecute;
    }

    /**
     * 设置是否保持执行
     * @param reserveExecute 是否保持执行
     */
    public void setReserveExecute(boolean reserveExecute) {
        this.reserveExecute = reserveExecute;
    }

    /**
     * 从流中读取时,读取图片(如果有的话),其他按默认的过程去读取
     * @throws ClassNotFoundException 类没找到异常
     * @throws IOException 读取出错
     * @param in 对象流
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();

        // Reads the extra object that writeObject wrote after the default fields; the two methods
        // must write and read in this same order. A null object leaves result null.
        Object obj = in.readObject();

        if (obj != null){
            if (obj instanceof ImageSerializable){
                result = ((ImageSerializable)obj).getImage();
            }else{
                result = obj;
            }
        }

    }

    /**
     * 序列化,如果result是图片,用可序列化的图片存入流中
     * @param out 对象流
     * @throws IOException 读写图片出错
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        // java.awt.Image is not Serializable, so an image goes through ImageSerializable, which
        // readObject unwraps.
        if (result != null && result instanceof Image){
            out.writeObject(new ImageSerializable((Image)result));
        } else {
            out.writeObject(result);
        }
    }

    /**
     * 
     * 读XML
     * @param element xml节点
     */
    public void readXML(Element element) {
		NodeList children = element.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);

			if (!(node instanceof Element)) {
				continue;
            }

			Element child = (Element) node;
			String name = child.getNodeName();

			if("Attributes".equals(name)) {
                String attrValue = null;

                if ((attrValue = BaseUtils.getAttrValue(child,"reserveExecute")) != null){
					setReserveExecute(Boolean.valueOf(attrValue).booleanValue());
                }

                // The element text is the formula text and passes through setContent, so the
                // leading "=" written by writeXML is stripped again.
                if ((attrValue = BaseUtils.getElementValue(child)) != null){
					setContent(attrValue);
                }
            } else if("Result".equals(name)) {
				// A Result element with no type attribute is read as a String.
				String attrValue = "String";
				String tmp = null;

				if ((tmp = BaseUtils.getAttrValue(child, "type")) != null){
                    attrValue = tmp;
                }

                // Without element text the result is left as it was.
                if ((tmp = BaseUtils.getElementValue(child)) != null){
                    if (tmp != null) {
                        tmp = tmp;
                    } else {
                        tmp = "";
                    }
                    
                    // Newline characters are removed from the value before it is converted.
                    tmp = tmp.replaceAll("\\\n", "");
                    
                    if ("NULL".equals(attrValue)) {
						setResult(Primitive.NULL);
                    } else if("String".equals(attrValue)) {
						setResult(tmp);
                    } else if ("Double".equals(attrValue)) {
                        // A malformed Double is logged and replaced by 0.0. A malformed Date is
                        // logged and leaves the result unchanged. A type not matched by any branch
                        // also leaves the result unchanged.
                        try {
                            setResult(Double.valueOf(tmp));
                        } catch (NumberFormatException ex) {
                            FRContext.getFRContext().getLogger().log(Level.INFO, ex.getMessage(), ex);
                            setResult(new Double(0));
                        }
                    } else if("Boolean".equals(attrValue)) {
						setResult(Boolean.valueOf(tmp));
                    } else if("Integer".equals(attrValue) || "Inteter".equals(attrValue)) {
						setResult(Integer.valueOf(tmp));
                    } else if("F".equals(attrValue) || "Float".equals(attrValue)) {
						setResult(Float.valueOf(tmp));
                    } else if("BigDecimal".equals(attrValue)) {
						setResult(new BigDecimal(tmp));
                    } else if("Date".equals(attrValue)){
                        try {
                    	    setResult(BaseCoreConstants.dateTimeFormat.parse(tmp));
                        } catch (Throwable e) {
                            FRCoreContext.log(e);
                        }
				    }
                }
            }
        }
    }

    /**
     * 
     * 输出XML
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {

        // The start tag spans two lines. The formula text goes in CDATA with the "=" prefix that
        // getContent adds.
        writer.println("<Attributes");

        if (isReserveExecute()){
			writer.print(" reserveExecute=\"" + isReserveExecute() + "\"");
        }

        writer.print(">");
        writer.print("<![CDATA[");
        writer.print(getContent());
        writer.println("]]>");
        writer.println("</Attributes>");

        // The result is written after Attributes, as a sibling element.
        writeFormulaResult(writer, result);
    }

    /**
     * 将公式结果写入Result节点
     * @param writer 输出流
     * @param result 公式结果
     */
    private void writeFormulaResult(PrintWriter writer, Object result) {
    	// A null result writes no Result element. Types not listed below, such as Image, are not
    	// written either, so after reading back they stay null.
    	if (result == null)
			return;
		
    	// Primitive.NULL is tested by identity and written as an empty element typed NULL, which
    	// readXML maps back to Primitive.NULL.
    	if (result == Primitive.NULL) {
			writer.print("<Result type=\"NULL\" />");
		} else if (result instanceof Boolean) {
			writer.print("<Result type=\"Boolean\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Integer) {
			writer.print("<Result type=\"Integer\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Double) {
			writer.print("<Result type=\"Double\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Float) {
			writer.print("<Result type=\"Float\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof BigDecimal) {
			writer.print("<Result type=\"BigDecimal\">");
			// Written as its full decimal text, so it reads back as the same BigDecimal.
			writer.print(((BigDecimal) result).toString());
			writer.print("</Result>");
		} else if (result instanceof Date) {
			writer.print("<Result type=\"Date\">");
            writer.print("<![CDATA[");
            // Dates use the same dateTimeFormat that readXML parses with.
            writer.print(BaseCoreConstants.dateTimeFormat.format((Date)result));
            writer.print("]]>");
			writer.print("</Result>");
		} else if (result instanceof String) {
			writer.print("<Result type=\"String\"><![CDATA[" + result + "]]></Result>");
		}
	}

    /**
     * 重载equals函数，保持执行属性与公式内容都相同时相等
     * @param obj 另一个公式
     * @return 如果当前公式与另一公式相等返回true
     */
    public boolean equals(Object obj) {
    	// Compares the "="-prefixed text, so formulas set with "A1" and "=A1" are equal; the
    	// result is ignored.
    	return (obj instanceof Formula) && (this.isReserveExecute() == ((Formula) obj).isReserveExecute()) && ComparatorUtils.equals(this.getContent(), ((Formula) obj).getContent());
    }

    public int hashCode() {
        // Uses the same two parts as equals, so equal formulas get equal hashes.
        return this.getContent().hashCode() * 31 + (this.isReserveExecute() ? 1 : 0);
    }

    public String toString(){
        return this.getContent();
    }

    /**
     * 克隆
     * @return result
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // The clone shares the same result object as the original.
        return super.clone();
	}
}
