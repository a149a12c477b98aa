/*
 * Truncates a number toward zero at a given count of decimal places. The top value is the number
 * and the next is the digit count. Negative digits cut to tens, hundreds and so on. Zero digits
 * return a Long and the other cases a Double, while a non-number gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * This function ROUNDDOWN(value,digits)<br>
 * 
 * value  表示数值或任何基于数字的数据，对此数字进行向下舍入。<br>
 * 
 * digits  表示小数点后数字的位数，按此位数进行舍入。<br>
*/
public class ROUNDDOWN extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {

		if (stack.size() < 2) {
			return Primitive.ERROR_NAME;
		}

		Object value = stack.pop();
		Object digits = stack.pop();
		double theDouble ;
		
		if(value instanceof Number && digits instanceof Number){
			
			if(((Number)digits).intValue()<0){
				
				double scale = 1;
				for(int i=1;i<=-((Number)digits).intValue();i++){
					scale*=10;
				}
				
				if(((Number)value).doubleValue()>=0)
				{
					// The long cast drops the fraction toward zero: 1299 with -2 gives 12.99, then
					// 12, then 1200, and -1299 gives -1200.
					theDouble = (long)(((Number)value).doubleValue()/scale)*scale;
				}
				else 
				{
					theDouble = (long)(((Number)value).doubleValue()/scale)*scale;
				}
				
				return new Double(theDouble);
			
			}else{
				
				if(((Number)digits).intValue()==0){
					if(((Number)value).doubleValue()>=0)
					{
						// The cast truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
						theDouble = (long)((Number)value).doubleValue();
					}
					else 
					{
						theDouble = (long)((Number)value).doubleValue();
					}
					
					return new Long((long)theDouble);
				}else{
					double scale =1;
					for(int i=1;i<=((Number)digits).intValue();i++){
						scale*=10;
					}
					if(((Number)value).doubleValue()>=0)
					{
						// Building the BigDecimal from Double.toString works on the short decimal
						// form. So 0.3 stays 0.3 at one place, whereas its exact binary value lies
						// just below and would cut to 0.2.
						theDouble = new BigDecimal(Double.toString(((Number)value).doubleValue())).setScale(((Number)digits).intValue(), BigDecimal.ROUND_DOWN).doubleValue();
					}
					else 
					{
						theDouble = new BigDecimal(Double.toString(((Number)value).doubleValue())).setScale(((Number)digits).intValue(), BigDecimal.ROUND_DOWN).doubleValue();
					}
					
					return new Double(theDouble);
				}
			}
		}
		
		return Primitive.ERROR_NAME;
		
	}

}
