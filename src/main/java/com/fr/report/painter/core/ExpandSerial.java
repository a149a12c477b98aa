/*
 * Describes a numeric sequence set by start and end number lists, expands it into integers, and
 * formats them as the cell's values. Each list is comma-separated decimal text, or a formula when
 * it starts with "=". getIntResult evaluates both lists, joins them and fills in the numbers
 * between them using step and op. getResult then maps each integer to the form chosen by
 * numberType. paint only draws the toString summary, and readXML and writeXML store the formula
 * and the Serial settings.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.AbstractPainter;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExpandSerial extends AbstractPainter implements FormulaResult {
	/**
	 * Read only by getIntResult, and only to choose whether to fill between the start and end
	 * lists and in which direction.
	 */
	public static final int INCREASE = 0;
	public static final int DECREASE = 1;
	/**
	 * Chosen by getResult. A value that matches none of these is formatted like ARABIA.
	 */
	public static final int ARABIA   = 0;
	public static final int CHINESE  = 1;
	public static final int BIGCHINESE  = 2;
	public static final int LETTER   = 3;
	public static final int BIGLETTER   = 4;	

	private int numberType = ARABIA;
	/**
	 * Comma-separated decimals, or an expression evaluated by the Calculator when the text begins
	 * with "=".
	 */
	private String startNumberSerial = "1"; 
	/**
	 * Empty means there is no end list, so getIntResult returns only the start numbers and
	 * toString leaves out " to ".
	 */
	private String endNumberSerial = "";	
	/**
	 * Distance between filled-in numbers. Zero or a negative value turns the fill off, so the two
	 * lists are simply joined.
	 */
	private int step = 1;
	private int op = INCREASE;	
	/**
	 * Stored and persisted here, but never read by getResult or getIntResult.
	 */
	private Formula formula = new Formula("$$$");
	
	public Formula getFormula(){
		return this.formula;
	}
	
	public void setFormula(Formula formula){
		this.formula = formula;
	}
		
    /** 
     * Draw the Paint.
     * @param g the graphics object.
     * @param width the width to paint in.
     * @param height the height to paint in.
     * @param style the style object.
     */    
    public void paint(Graphics g, double width, double height, Style style){
    	// Draws the "list(...)" description from toString, not the expanded values.
    	PaintUtil.paintCellStyleString((Graphics2D)g, width, height, this.toString(), style);    	
    }

	public String getStartNumberSerial() {
		return this.startNumberSerial;
	}

	public void setStartNumberSerial(String startNumbers) {
		this.startNumberSerial = startNumbers;
	}

	public String getEndNumberSerial() {
		return this.endNumberSerial;
	}

	public void setEndNumberSerial(String endNumbers) {
		this.endNumberSerial = endNumbers;
	}

	public int getStep() {
		return this.step;
	}

	public void setStep(int step) {
		this.step = step;
	}


	public int getOp() {
		return this.op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public int getNumberType() {
		return this.numberType;
	}

	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}


	/**
	 * Computes the serial and formats each number according to the number type.
	 * Unknown number types are treated as arabic numbers.
	 */
	public static Object [] getResult(ExpandSerial es, Calculator c) {
		// Each branch returns an array of the same length as intResults, in the same order.
		int[] intResults = getIntResult(es, c);
		
		switch(es.numberType){
			case CHINESE:				
				String[] chnResult = new String[intResults.length];
				for(int i = 0; i < intResults.length; i++){
					chnResult[i] = convertIntToChinese(intResults[i]);
				}
				return chnResult;
			case BIGCHINESE:				
				String[] bigChnResult = new String[intResults.length];
				for(int i = 0; i < intResults.length; i++){
					bigChnResult[i] = convertIntToBigChinese(intResults[i]);					
				}
				return bigChnResult;
			case LETTER :
				String[] ltrResults = new String[intResults.length];
				for(int i = 0; i < intResults.length; i++){
					// Same letter form as BIGLETTER, lowercased.
					ltrResults[i] = convertIntToLETTER(intResults[i]).toLowerCase();					
				}
				return ltrResults;
			case BIGLETTER:				
				String[] bigltrResults = new String[intResults.length];
				for(int i = 0; i < intResults.length; i++){
					bigltrResults[i] = convertIntToLETTER(intResults[i]);
				}
				return bigltrResults;
			case ARABIA :
			default :
				// Boxed Integers rather than Strings, so callers get numeric values for arabic
				// output.
				Integer[] arabicResults = new Integer[intResults.length];
				for(int i = 0; i < intResults.length; i++){
					arabicResults[i] = new Integer(intResults[i]);					
				}
				return arabicResults;
		}
	}
	
	/**
	 * Builds start numbers, then fill, then end numbers. The fill stops before the first end
	 * number, so that number appears once. Example: start "1", end "10", step 3, INCREASE gives
	 * [1, 4, 7, 10].
	 */
	public static int[] getIntResult(ExpandSerial es, Calculator c) {
		IntList res = new IntList();
		String startText = es.startNumberSerial;
		
		// If evaluation throws UtilEvalError, the error is logged and startText keeps its original
		// text, "=" included, which then goes to the decimal parser.
		if(startText.startsWith("=")){
			try {
				startText = c.eval(startText.substring(1)).toString();
			} catch (UtilEvalError ex) {
				FRCoreContext.log(ex);
			}
		}
		IntList startNumbers = IntList.toIntListDecimal(startText, ',');
		// With no start numbers the result is empty, even when end numbers exist.
		if (startNumbers.size() == 0)
			return res.toArray();
		res.addAll(startNumbers);
		// The fill counts from the last start number, so start "1,2" with end "5" fills 3 and 4.
		int lastStart = res.get(res.size() - 1);
		String endText = es.endNumberSerial;
		if(endText.startsWith("=")){
			try {
				endText = c.eval(endText.substring(1)).toString();
			} catch (UtilEvalError ex) {
				FRCoreContext.log(ex);
			}
		}
		
		IntList endNumbers = IntList.toIntListDecimal(endText, ',');
		if (endNumbers.size() > 0) {
			int firstEnd = endNumbers.get(0);
			// Counter k starts at 1. The loop test reads k before incrementing, and the body uses
			// k - 1, so both use the same multiple. Example DECREASE: last start 10, end 1, step
			// 4: 6 > 1 is added, 2 > 1 is added, -2 stops the loop.
			int step = 1;
			// fill the values between the last start number and the first end number
			if (lastStart > firstEnd && es.op == DECREASE && es.step > 0)
				while ((lastStart - es.step * step++) > firstEnd)
					res.add(lastStart - es.step * (step - 1));

			else if (lastStart < firstEnd && es.op == INCREASE && es.step > 0)
				while ((lastStart + es.step * step++) < firstEnd)
					res.add(lastStart + es.step * (step - 1));
			// Added even when the fill did not run, for example when op points away from the end.
			// Start 5, end 1 with INCREASE gives [5, 1].
			res.addAll(endNumbers);
		}
		return res.toArray();
	}	
	
	/**
	 * Any value whose decimal text is longer than eight characters, such as 100000000, gives the
	 * literal "Out Of Bounds" instead of digits.
	 */
	private static String convertIntToChinese(int intNumber){
		StringBuffer result = new StringBuffer();
		if(String.valueOf(intNumber).length()> 8){
			return "Out Of Bounds";
		}		
		convert8LimitedIntToChinese(result,intNumber);
		return result.toString();
	}

	private static void convert8LimitedIntToChinese(StringBuffer result,int intNumber){	    
	    // Splits into two four-digit halves with a separator character between them. 12345 becomes
	    // high 1 and low 2345.
	    if(String.valueOf(intNumber).length() > 4){
	        int high = intNumber/10000;
	        int low = intNumber%10000;
		    convert4LimitedIntToChinese(result,high);
		    result.append('\u4E07');
		    convert4LimitedIntToChinese(result,low);
	    }else{
		    convert4LimitedIntToChinese(result,intNumber);
	    }
	}	
	
	/**
	 * Writes up to four digits using digit table c, indexed by digit value, and unit table n. Here
	 * n[2] follows a thousands digit, n[1] a hundreds digit and n[0] a tens digit.
	 */
	private static void convert4LimitedIntToChinese(StringBuffer result,int intNumber){	    
		char c[] = {'\u96F6','\u4E00','\u4E8C','\u4E09','\u56DB','\u4E94','\u516D','\u4E03','\u516B','\u4E5D'}; 
		char n[] = {'\u5341','\u767E','\u5343','\u4E07'}; 
		
		int thouRmd = intNumber / 1000; 
		int hunRmd = intNumber % 1000; 

		if (thouRmd > 0) { 
			result.append(c[thouRmd]); 
			result.append(n[2]); 
		}else {
			// When the thousands digit is zero, the buffer ends with the half separator and the
			// rest is non-zero, c[0] is inserted. 10005 gives c[1], separator, c[0], c[5].
			int len = result.length();
			String s = len > 1 ? result.substring(len - 1) : ""; 
			if(s.equals("\u4E07") && hunRmd>0){
				result.append(c[0]);
			}
		} 

		int thouRmd2 = hunRmd/100; 
		int hunRmd2 = hunRmd%100; 

		if (thouRmd2 > 0) { 
			result.append(c[thouRmd2]); 
			result.append(n[1]); 
		}else {
			// One c[0] marks a zero hundreds digit after a thousands unit. 1005 gives c[1] n[2]
			// c[0] c[5]. The tens check then sees c[0], not n[1], so no second zero is added.
			int len =  result.length();
			String s = len > 1 ? result.substring(len - 1) : "";
			if(s.equals("\u5343") && hunRmd2>0){
				result.append(c[0]);
			}
		} 
	
		int thouRmd3 = hunRmd2/10; 
		int hunRmd3 = hunRmd2%10; 
		
		if (thouRmd3 > 0) { 
			// A tens digit of 1 writes only the unit. 15 gives n[0] c[5], and 25 gives c[2] n[0]
			// c[5].
			if(thouRmd3 > 1){
				result.append(c[thouRmd3]); 
			}
			result.append(n[0]); 
		}else {
			int len =  result.length();
			String s = len > 1 ? result.substring(len - 1) : "";
			// 105 gives c[1] n[1] c[0] c[5]: a zero tens digit between a hundreds unit and a
			// non-zero ones digit.
			if(s.equals("\u767E") && hunRmd3>0){
				result.append(c[0]);
			}
		} 
			
		// A zero ones digit adds nothing, so 20 ends with n[0].
		if (hunRmd3 > 0) { 			
			result.append(c[hunRmd3]); 
		} 		
	}	
	
	/**
	 * Same eight-character bound and "Out Of Bounds" text as convertIntToChinese.
	 */
	private static String convertIntToBigChinese(int intNumber){
		StringBuffer result = new StringBuffer();
		if(String.valueOf(intNumber).length()> 8){
			return "Out Of Bounds";
		}		
		convert8LimitedIntToBigChinese(result,intNumber);
		return result.toString();
	}

	private static String convertIntToLETTER(int intNumber){
		// The form depends on BaseCoreUtils.convertIntToABC. getResult uses it as-is for BIGLETTER
		// and lowercased for LETTER.
		return BaseCoreUtils.convertIntToABC(intNumber);
	}
	
	/**
	 * Splits at 10000 and uses the same separator character as convert8LimitedIntToChinese.
	 */
	private static void convert8LimitedIntToBigChinese(StringBuffer result,int intNumber){	    
	    if(String.valueOf(intNumber).length() > 4){
	        int high = intNumber/10000;
	        int low = intNumber%10000;
		    convert4LimitedIntToBigChinese(result,high);
		    result.append('\u4E07');
		    convert4LimitedIntToBigChinese(result,low);
	    }else{
		    convert4LimitedIntToBigChinese(result,intNumber);
	    }
	}
			
	/**
	 * Follows the same steps as convert4LimitedIntToChinese, using chineseToken for digits and
	 * chineseUnit[0..2] for tens, hundreds and thousands. The zero checks compare against the
	 * separator, chineseUnit[2] and chineseUnit[1] in turn.
	 */
	private static void convert4LimitedIntToBigChinese(StringBuffer result,int intNumber){	    
		char chineseToken[] = {'\u96F6','\u58F9','\u8D30','\u53C1','\u8086','\u4F0D','\u9646','\u67D2','\u634C','\u7396'}; 
		char chineseUnit[] = {'\u62FE','\u4F70','\u4EDF'}; 
		
		int thousands = intNumber / 1000; 
		int hundreds = intNumber % 1000; 

		if (thousands > 0) { 
			result.append(chineseToken[thousands]); 
			result.append(chineseUnit[2]); 
		}else {
			int used = result.length();
			String last = used > 1 ? result.substring(used - 1) : ""; 
			if(last.equals("\u4E07") && hundreds>0){
				result.append(chineseToken[0]);
			}
		} 

		// The two locals are reused at each place: thousands holds the current digit and hundreds
		// the remainder still to write.
		thousands = hundreds/100; 
		hundreds = hundreds%100; 

		if (thousands > 0) { 
			result.append(chineseToken[thousands]); 
			result.append(chineseUnit[1]); 
		}else {
			int used =  result.length();
			String last = used > 1 ? result.substring(used - 1) : "";
			if(last.equals("\u4EDF") && hundreds>0){
				result.append(chineseToken[0]);
			}
		} 
	
		thousands = hundreds/10; 
		hundreds = hundreds%10; 
		
		if (thousands > 0) { 
			// As in the other table, a tens digit of 1 writes only chineseUnit[0].
			if(thousands > 1){
				result.append(chineseToken[thousands]); 
			}
			result.append(chineseUnit[0]); 
		}else {
			int used =  result.length();
			String last = used > 1 ? result.substring(used - 1) : "";
			if(last.equals("\u4F70") && hundreds>0){
				result.append(chineseToken[0]);
			}
		} 
			
		if (hundreds > 0) { 			
			result.append(chineseToken[hundreds]); 
		} 		
	}	
	
    public String toString() {
        // Start "1" with end "10" gives "list(1 to 10)". With an empty end the result is
        // "list(1)".
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("list(");
        
        buffer.append(this.startNumberSerial);
        if(this.endNumberSerial.length()>0){
        	buffer.append(" to ");
        }		
		
        if(this.endNumberSerial.length()>0){
        	buffer.append(this.endNumberSerial);
        }
        
        buffer.append(")");
        
        return buffer.toString();
    }
    
    public void readXML(Element element) {
        // The superclass reads its own part of the element before the children are scanned.
        super.readXML(element);
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element) {
                Element el = (Element) node;
                String nodeName = el.getNodeName();
                // The formula is stored under either element name, matching what
                // ReportXMLUtils.writeObject produced in writeXML.
                if("Object".equals(nodeName) || "O".equals(nodeName)){
                	this.formula = (Formula)ReportXMLUtils.readObject(el);
                }else if (nodeName.equals("Serial")) {
                    // A missing numberType, op or step attribute resets the field to its default,
                    // which matches writeXML leaving defaults out. Non-numeric text makes
                    // Integer.parseInt throw NumberFormatException.
                    String numberType;
                    if ((numberType = BaseUtils.getAttrValue(el, "numberType")) != null) {
                        this.setNumberType(Integer.parseInt(numberType));
                    }else{
                    	this.setNumberType(ARABIA);
                    }

                    String op;
                    if ((op = BaseUtils.getAttrValue(el, "op")) != null) {
                        this.setOp(Integer.parseInt(op));
                    }else{
                    	this.setOp(INCREASE);
                    }

                    String step;
                    if ((step = BaseUtils.getAttrValue(el, "step")) != null) {
                        this.setStep(Integer.parseInt(step));
                    }else{
                    	this.setStep(1);
                    }

                    String startNumbers;
                    // Unlike the numeric settings, a missing start or end attribute leaves the
                    // current value unchanged.
                    if ((startNumbers = BaseUtils.getAttrValue(el, "startNumbers")) != null) {
                        this.setStartNumberSerial(startNumbers);
                    }

                    String endNumbers;
                    if ((endNumbers = BaseUtils.getAttrValue(el, "endNumbers")) != null) {
                        this.setEndNumberSerial(endNumbers);
                    }
                    
                    // ST and EN children are read after the attributes, so they override them.
                    // writeXML writes only this child form.
                    NodeList listChildren = el.getChildNodes();                    

                    for (int j = 0; j < listChildren.getLength(); j++) {
                        Node nodeChildren = listChildren.item(j);
                        if (nodeChildren instanceof Element) {
                            Element childEl = (Element) nodeChildren;
                            String childNodeName = childEl.getNodeName();
                            String startNumbersChildren;
                            if ("ST".equals(childNodeName)
                                    && (startNumbersChildren = BaseUtils.getElementValue(childEl)) != null) {
                                this.setStartNumberSerial(startNumbersChildren);
                            }else if ("EN".equals(childNodeName)
                                    && (endNumbers = BaseUtils.getElementValue(childEl)) != null){
                            	this.setEndNumberSerial(endNumbers);
                            }                            
                        }
                    }
                }
            }
        }
    }
    
    public void writeXML(PrintWriter writer) {
    	// The formula comes before the Serial element, and readXML accepts them in either order.
    	ReportXMLUtils.writeObject(writer, this.getFormula());  
        writer.print("<Serial");
        // Default values are left out, because readXML restores them when an attribute is missing.
        if(getNumberType() != ARABIA){
        	writer.print(" numberType=\""+ getNumberType()+ "\"");
        }
        if(getOp() != INCREASE){
        	writer.print(" op=\""+ getOp()+ "\"");
        }
        if(getStep() != 1){
        	writer.print(" step=\""+ getStep()+ "\"");
        }                
        writer.print(">");
        // Both lists are written as CDATA children, so commas and "=" formulas keep their exact
        // text.
        if(this.getStartNumberSerial() != null){
            writer.print("<ST><![CDATA[");
            writer.print(getStartNumberSerial());
            writer.print("]]></ST>");		
        }
        if(this.getEndNumberSerial() != null){
            writer.print("<EN><![CDATA[");
            writer.print(getEndNumberSerial());
            writer.print("]]></EN>");		
        }        
        writer.print("</Serial>");
    }    
}
