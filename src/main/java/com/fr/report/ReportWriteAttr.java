/*
 * Holds the submit handlers and value-check expressions of a writable report, and reads and writes
 * them as a ReportWriteAttr XML block. readXML appends to both lists in document order without
 * clearing them first, and writeXML emits them in list order, so a write followed by a read into
 * an empty object keeps the order. Built-in submitter types are written under short names; any
 * other is written by its full class name and created again by reflection on read. clone copies
 * both lists element by element.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ClassSubmiter;
import com.fr.report.write.FreeSQLSubmiter;
import com.fr.report.write.Submiter;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportWriteAttr implements Cloneable, Serializable, XMLable {

	/**
	 * Submiter instances in the order they were added or read; getSubmiter casts each element back
	 * to Submiter.
	 */
	private List submiterList = new ArrayList();
	private List valueVerifierList = new ArrayList();

	public ReportWriteAttr() {
	}
	
	/**
	 * 取得回写的提交处理句柄的个数。
	 */
	public int getSubmiterCount() {
		return submiterList.size();
	}
	
	/**
	 * 取得回写的提交处理句柄。
	 * @param index 指定的索引位置。
	 */
	public Submiter getSubmiter(int index) {
		// An index outside 0 to count minus one makes the list throw IndexOutOfBoundsException.
		return (Submiter) submiterList.get(index);
	}

	/**
	 * 增加回写的提交处理句柄。
	 */
	public void addSubmiter(Submiter submiter) {
		submiterList.add(submiter);
	}

	/**
	 * 清除回写的提交处理句柄。
	 */
	public void clearSubmiters() {
		submiterList.clear();
	}
	
	/**
	 * 添加一个数值检查表达式。
	 */
	public void addValueVerifier(ValueVerifier vv) {
		valueVerifierList.add(vv);
	}
	
	/**
	 * 删除一个数值检查表达式。
	 */
	public void removeValueVerifier(int index) {
		valueVerifierList.remove(index);
	}

	/**
	 * 数值检查表达式的个数。
	 */
	public int getValueVerifierCount() {
		return valueVerifierList.size();
	}
	
	/**
	 * 返回相应的数值检查表达式。
	 */
	public ValueVerifier getValueVerifier(int index) {
		return (ValueVerifier) valueVerifierList.get(index);
	}
	
	/**
	 * 清除数值检查表达式。
	 */
	public void clearValueVerifiers() {
		valueVerifierList.clear();
	}
	
	/**
	 * Loads object from an xml element.
	 * @param elem the element that contains the information used to initialize this object.
	 */
	public void readXML(Element elem) {
		NodeList children = elem.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			Node node = children.item(i);
        	// Text, whitespace and comment nodes between child elements are skipped.
        	if(!(node instanceof Element)){
        		continue;
        	}
        	Element child = (Element)node;
			
			String nodeName = child.getNodeName();
			if("Submiter".equals(nodeName)) {
				String className = BaseUtils.getAttrValue(child, "class");
				
				// A Submiter element whose class name comes back null is ignored entirely.
				if(className != null) {
					Submiter submiter = null;
					if("BuiltInSQLSubmiter".equals(className)) {
						submiter = new BuiltInSQLSubmiter();
					}
					else if("FreeSQLSubmiter".equals(className)) {
						submiter = new FreeSQLSubmiter();
					}
					else if("ClassSubmiter".equals(className)) {
						submiter = new ClassSubmiter();
					}
					else {
						try {
							// The class is instantiated through its no-argument constructor; any
							// failure in loading, instantiating or casting is logged, leaves
							// submiter null, and the element is dropped.
							submiter = (Submiter)
							FRCoreContext.classForName(className).newInstance();
						} catch(Exception e) {
							FRContext.getFRContext().getLogger().log(Level.SEVERE, "Load class with name: " + className,e);
						}
					}
					
					if(submiter != null) {
						submiter.readXML(child);
						addSubmiter(submiter);
					}
				}
			}
			else if("ValueVerifier".equals(nodeName)) {
				// The verifier is added before its fields are set, so it is kept even when its
				// type or body is missing.
				ValueVerifier vv = new ValueVerifier();
				addValueVerifier(vv);
			
				String value;
				if((value = BaseUtils.getAttrValue(child, "type")) != null) {
					// A non-numeric type throws NumberFormatException, which is not caught here
					// and stops reading the remaining children.
					vv.setType(Integer.parseInt(value));
				}
				
				if((value = BaseUtils.getElementValue(child)) != null) {					
					// The body joins expression and message with the ",,.,," separator that
					// writeXML uses, so "A1>0,,.,,must be positive" gives expression "A1>0" and
					// message "must be positive"; any other part count leaves both unset.
					String[] ss = Utils.splitString(value, ",,.,,");
					if(ss != null && ss.length == 2) {
						vv.setExpression(ss[0]);
						vv.setMessage(ss[1]);
					}
				}
			}
			else if("WriteSQLAttr".equals(nodeName) || "InsertAttr".equals(nodeName)) {
				// These element names are read as a BuiltInSQLSubmiter through readOldXML, and
				// writeXML later writes it back as a Submiter element.
				BuiltInSQLSubmiter subm = new BuiltInSQLSubmiter();
				subm.readOldXML(child);
				addSubmiter(subm);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<ReportWriteAttr>");
		int scount = getSubmiterCount();
		for(int i = 0; i < scount; i++) {
			Submiter submiter = getSubmiter(i);
			writer.print("<Submiter class=\"");
			if(submiter instanceof BuiltInSQLSubmiter) {
				writer.print("BuiltInSQLSubmiter");
			}
			else if(submiter instanceof FreeSQLSubmiter) {
				writer.print("FreeSQLSubmiter");
			}
			else if(submiter instanceof ClassSubmiter) {
				writer.print("ClassSubmiter");
			}
			else {
				// The full class name is what readXML falls back to loading reflectively.
				writer.print(submiter.getClass().getName());
			}
			writer.println("\">");
            
			submiter.writeXML(writer);
			writer.println("</Submiter>");
		}
		
		int vcount = getValueVerifierCount();
		for(int i = 0; i < vcount; i++) {
			ValueVerifier vv = getValueVerifier(i);
			writer.print("<ValueVerifier type=\"" + vv.getType() + "\">");
            // CDATA lets the expression and message hold characters such as < and & without
            // escaping.
            writer.print("<![CDATA["); 
			writer.print(vv.getExpression() + ",,.,," + vv.getMessage());
            writer.print("]]>");
			writer.println("</ValueVerifier>");
		}
		writer.println("</ReportWriteAttr>");
	}

	/**
	 * 获取该对象的一个拷贝。
	 */
	public Object clone() throws CloneNotSupportedException { 
		// super.clone copies only the list references, so both lists are replaced below and the
		// copy shares no list or element with the original.
		ReportWriteAttr wa = (ReportWriteAttr)super.clone();
		
		List submiterList = new ArrayList();
		for(int i = 0; i < this.submiterList.size(); i++) {
			Submiter submiter = (Submiter)this.submiterList.get(i);
			submiterList.add(submiter.clone());
		}
		wa.submiterList = submiterList;
		
		List valueVeriList = new ArrayList();
		int vcount = getValueVerifierCount();
		for(int i = 0; i < vcount; i++) {
			ValueVerifier vv = getValueVerifier(i);
			valueVeriList.add(vv.clone());
		}
		wa.valueVerifierList = valueVeriList;
		
		return wa;
	}

}
