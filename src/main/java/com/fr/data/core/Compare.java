/*
 * Holds one filter condition, made of an operator code and a comparison value, and tests candidate
 * values against it. eval first resolves a Parameter condition to its value and a Formula
 * candidate to its result. It then turns the condition into a number or a date when the candidate
 * is one, and branches on the operator. readXML and writeXML carry the same pair through a
 * Condition element, and toSQLString renders it as an SQL operator and operand. Every value passes
 * through setValue, which stores null as Primitive.NULL.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.AnDSColumn;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.ObjectArray;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Compare implements Cloneable, java.io.Serializable, XMLable {

	/**
	 * Operator codes kept in op; writeXML stores them as integers in the op attribute and readXML
	 * parses them back, so their numbers must stay fixed for saved conditions to load the same
	 * way.
	 */
	public static final int EQUALS = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER_THAN = 2;
	public static final int GREATER_THAN_OR_EQUAL = 3;
	public static final int LESS_THAN = 4;
	public static final int LESS_THAN_OR_EQUAL = 5;
	public static final int BEGINS_WITH = 6;
	public static final int NOT_BEGIN_WITH = 7;
	public static final int ENDS_WITH = 8;
	public static final int NOT_END_WITH = 9;
	public static final int CONTAINS = 10;
	public static final int NOT_CONTAIN = 11;
	public static final int IN = 12;
	public static final int NOT_IN = 13;

	private int op;

	/**
	 * Only setValue assigns this field, and it stores Primitive.NULL in place of null, so the
	 * field never holds null.
	 */
	private Object value;
	
	public Compare(int op, Object value){
		this.setOp(op);
		this.setValue(value);
	}
	
	/**
	 * 得到op
	 * @return op
	 */
	public int getOp(){
		return op;
	}
	
	/**
	 * 设置op
	 */
	public void setOp(int op){
		this.op = op;
	}
	
	/**
	 * 得到value
	 * @return value
	 */
	public Object getValue(){
		return value;
	}
	
	/**
	 * 设置value
	 */
	public void setValue(Object value){
        // A null, or any object whose string form is null, becomes Primitive.NULL, so later
        // toString calls on value always have an object.
        if(value == null || value.toString().equals("null")){
            this.value = Primitive.NULL;
        } else{
            this.value = value;
        }
	}
	
	/**
	 * 如果op和value都相同 那么两比较相同
	 */
	public boolean equals(Object obj){
		// Two conditions are equal when their op codes match and ComparatorUtils.equals accepts
		// their values.
		if(obj != null && obj instanceof Compare){
			Compare c = (Compare)obj;
			return c.getOp() == this.getOp()
				&& ComparatorUtils.equals(c.getValue(), this.getValue());
		}
		return false;
	}
	
	/**
	 * 执行比较
	 * @param compareValue 比较的值
	 */
	public boolean eval(Object compareValue){
		
		Object conditionValue = this.getValue();
		
		// A Parameter condition is compared by its current value, not as the Parameter object
		// itself.
		if (conditionValue instanceof Parameter) {
			conditionValue = ((Parameter) conditionValue).getValue();
		}

		// A Formula candidate is compared by its computed result.
		if (compareValue instanceof Formula) {
			compareValue = ((Formula) compareValue).getResult();
		}
		
		//格式转换.
		//如果比较的对象是数字,而条件的对象不是数字，那么将条件对象转换为数字.
        if(compareValue instanceof Number && !(conditionValue instanceof Number)){
            // With a numeric candidate, the condition text is parsed as an int first, then as a
            // double, and text that is neither becomes 0. For example, candidate 5 with condition
            // "3.5" fails parseInt and yields 3.5, so GREATER_THAN holds.
            try{
                conditionValue = new Integer(Integer.parseInt(conditionValue.toString()));
            } catch(NumberFormatException e1){
                try{
                    conditionValue = new Double(Double.parseDouble(conditionValue.toString()));
                } catch(NumberFormatException e2){
                    conditionValue = new Integer(0);
                }
            }
        }
        
        // With a Date candidate, the condition text is parsed with FunctionHelper.Date_FORMAT,
        // then with Date_FORMAT1, and if both fail it falls back to the current time.
        if(compareValue instanceof java.util.Date && !(conditionValue instanceof java.util.Date)){
            try{
                conditionValue = FunctionHelper.Date_FORMAT.parse(conditionValue.toString());
            } catch(java.text.ParseException e1){
                try{
                    conditionValue = FunctionHelper.Date_FORMAT1.parse(conditionValue.toString());
                } catch(java.text.ParseException e2){
                    conditionValue = new Date();
                }
            }

        }
		
		// Any op outside the listed codes reaches default and passes every candidate.
		switch (this.getOp()) {
		case EQUALS:
			// For equality, an ObjectArray condition is reduced to its first element, or to null
			// when the array is empty, so only that element is compared.
			if (conditionValue instanceof ObjectArray) {
				if (((ObjectArray) conditionValue).length() > 0) {
					conditionValue = ((ObjectArray) conditionValue).getValue(0);
				} else {
					conditionValue = null;
				}
			}
			return ComparatorUtils.equals(compareValue, conditionValue);

		case NOT_EQUAL:
			if (conditionValue instanceof ObjectArray) {
				if (((ObjectArray) conditionValue).length() > 0) {
					conditionValue = ((ObjectArray) conditionValue).getValue(0);
				} else {
					conditionValue = null;
				}
			}
			return !ComparatorUtils.equals(compareValue, conditionValue);
		case GREATER_THAN:
			// Ordering uses ComparatorUtils.compare on the values after conversion, for example a
			// Date candidate against the parsed condition date.
			return ComparatorUtils.compare(compareValue, conditionValue) > 0;
		case GREATER_THAN_OR_EQUAL:
			return ComparatorUtils.compare(compareValue, conditionValue) >= 0;
		case LESS_THAN:
			return ComparatorUtils.compare(compareValue, conditionValue) < 0;
		case LESS_THAN_OR_EQUAL:
			return ComparatorUtils.compare(compareValue, conditionValue) <= 0;
		case BEGINS_WITH:
			// For the text operators, a null on either side gives false for both the positive and
			// the negated form; otherwise both sides are compared through toString.
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			return compareValue.toString().startsWith(conditionValue.toString());
		case NOT_BEGIN_WITH:
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			return !compareValue.toString().startsWith(conditionValue.toString());
		case ENDS_WITH:
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			return compareValue.toString().endsWith(conditionValue.toString());
		case NOT_END_WITH:
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			return !compareValue.toString().endsWith(conditionValue.toString());
		case CONTAINS:
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			// Candidate "Beijing" with condition "jin" gives indexOf 3, so CONTAINS holds and
			// NOT_CONTAIN fails.
			return compareValue.toString().indexOf(conditionValue.toString()) != -1;
		case NOT_CONTAIN:
			if (compareValue == null || conditionValue == null) {
				return false;
			}
			return compareValue.toString().indexOf(conditionValue.toString()) == -1;
		case IN:
			// A match with any array element passes at once; an array with no match falls to the
			// check below and, not being a String, gives false.
			if (conditionValue instanceof ObjectArray) {
				ObjectArray objArray = (ObjectArray) conditionValue;
				int len = objArray.length();
				for (int i = 0; i < len; i++) {
					if (ComparatorUtils.equals(compareValue, objArray.getValue(i))) {
						return true;
					}
				}
			}
			// Without an array, IN holds only when both sides are strings and the candidate
			// appears as a substring of the condition text, e.g. "b" within "a,b,c"; a numeric
			// candidate always fails here.
			if(compareValue == null || conditionValue == null
					|| !(compareValue instanceof String)
					|| !(conditionValue instanceof String)){
			    return false;
			}
			return ((String) conditionValue).indexOf((String) compareValue) != -1;
		case NOT_IN:
			// NOT_IN over an array fails on the first equal element and otherwise holds, even for
			// an empty array.
			if(conditionValue instanceof ObjectArray){
				ObjectArray objArray = (ObjectArray)conditionValue;
				int len = objArray.length();
				for(int i = 0; i < len; i++){
					if(ComparatorUtils.equals(compareValue, objArray.getValue(i))){
						return false;
					}
				}
				return true;
			}
            // Without an array, a null side gives false; otherwise the candidate's text must be
            // absent from the condition's text, so "d" against "a,b,c" holds, with non-strings
            // compared through toString.
            if(compareValue == null || conditionValue == null){
                return false;
            }
            return conditionValue.toString().indexOf(compareValue.toString()) == -1;
		default:
			return true;
		}
	}
	
	/**
	 * 从xml读取
	 * @param parent xml的Element
	 */
	public void readXML(Element parent){
		String opAttr = null;
		// A missing op attribute leaves the current op unchanged.
		if((opAttr = BaseUtils.getAttrValue(parent, "op")) != null){
			setOp(Integer.parseInt(opAttr));
		}
		NodeList children = parent.getChildNodes();
		// Each recognised child element replaces the value, so when several are present the last
		// one wins; other element names are skipped.
		for(int i = 0; i < children.getLength(); i++){
			Node child = children.item(i);
			if(child instanceof Element){
				Element childE = (Element)child;
				String name = childE.getNodeName();
				// The column and row attributes are optional; an absent one keeps the new
				// ColumnRow's default.
				if(name.equals("ColumnRow")){
					ColumnRow cr = new ColumnRow();
					String column = null;
					if((column = BaseUtils.getAttrValue(childE, "column")) != null)
						cr.setColumn(Integer.parseInt(column));
					String row = null;
					if((row = BaseUtils.getAttrValue(childE, "row")) != null)
						cr.setRow(Integer.parseInt(row));
					setValue(cr);
				}else if(name.equals("AnDSColumn")){
					AnDSColumn ac = new AnDSColumn();
					ac.readXML(childE);
					setValue(ac);
				}else if(name.equals("Parameter")){
					setValue(ReportXMLUtils.readParameter(childE));
				} else if ("Object".equals(name) || "O".equals(name)) {
					// Generic values are read from either an Object or an O element.
					setValue(ReportXMLUtils.readObject(childE));
				}
			}
		}
	}
	
	/**
	 * 输出到xml流中
	 * @param writer plain xml text stream
	 */
	public void writeXML(PrintWriter writer){
		// readXML parses the op attribute and the ColumnRow, Parameter and AnDSColumn children
		// written here.
		writer.println("<Condition op=\"" + this.getOp() + "\">");
		Object obj = this.getValue();
		if(obj instanceof ColumnRow){
			ColumnRow cr = (ColumnRow)obj;
			writer.println("<ColumnRow column=\"" + cr.getColumn() + "\""
						   + " row=\"" + cr.getRow() + "\"/>");
		}else if(obj instanceof Parameter){
			ReportXMLUtils.writeParameter(writer, (Parameter)obj);
		} else if(obj instanceof AnDSColumn){
			((AnDSColumn)obj).writeXML(writer);
		} else {
			// Every other value, Primitive.NULL included, goes through ReportXMLUtils.writeObject.
			ReportXMLUtils.writeObject(writer, this.getValue());
		}
		writer.println("</Condition>");
	}

	/**
	 * 克隆
	 * @return 克隆结果
	 */
	public Object clone() throws CloneNotSupportedException{
		// Object.clone copies the fields shallowly, so the clone shares the same value object.
		return super.clone();
	}
	
	/**
	 * 转换成SQL字符串
	 * @param quoted 是否用单引号括起值
	 * @return string
	 */
	public String toSQLString(boolean quoted){
	    String value = "";
	    if(this.value instanceof java.util.Date){
	        // Dates are written day first: two-digit day, two-digit month and four-digit year,
	        // separated by slashes.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); 
	        value = sdf.format((java.util.Date)this.value);
	    }else{
	        value = this.value.toString();
	    }
	    String str = "";
	    // The text operators become LIKE patterns: with "ab", BEGINS_WITH gives like ab%,
	    // ENDS_WITH gives like %ab, and CONTAINS gives like %ab%. An unknown op leaves the
	    // operator empty.
	    switch(this.getOp()){
		case EQUALS:
		    str = "=";
		    break;
		case NOT_EQUAL:
		    str = "!=";
		    break;
		case GREATER_THAN:
		    str = ">";
		    break;
		case GREATER_THAN_OR_EQUAL:
		    str = ">=";
		    break;
		case LESS_THAN:
		    str = "<";
		    break;
		case LESS_THAN_OR_EQUAL:
		    str = "<=";
		    break;
		case BEGINS_WITH:
		    str = "like";
		    value = value+"%";
		    break;
		case NOT_BEGIN_WITH:
		    str = "not like";
		    value = value+"%";
		    break;
		case ENDS_WITH:
		    str = "like";
		    value = "%"+value;
		    break;
		case NOT_END_WITH:
		    str = "not like";
		    value = "%"+value;
		    break;
		case CONTAINS:
		    str = "like";
		    value = "%"+value+"%";
		    break;
		case NOT_CONTAIN:
		    str = "not like";
		    value = "%"+value+"%";
		    break;
		case IN:
		    str = "in";
		    break;
		case NOT_IN:
		    str = "not in";
		    break;
	    }
	    // EQUALS with O'Neil gives = 'O''Neil'. If quoted is false, the value stays unquoted.
	    if(quoted){
	        // 转义单引号，避免破坏SQL字符串
	        value = "'"+value.replaceAll("'", "''")+"'";
	    }
	    // An in list is bracketed, each of its comma-separated items quoted when quoted is true.
	    if(this.getOp() == IN || this.getOp() == NOT_IN){
	        // With IN, value a,b and quoted true, the value becomes 'a,b', then 'a','b', then
	        // ('a','b'); with quoted false it becomes (a,b).
	        value = "(" + (quoted ? value.replaceAll(",", "','") : value) + ")";
	    }
	    // The operator and operand are joined by one space, e.g. >= 10.
	    return str+" "+value;
	}

}
