/*
 * Rounds a number to a given count of decimal places, half away from zero, and returns a Double.
 * The top value is the number and the next is the digit count. Negative digits round to tens,
 * hundreds and so on. A non-number in either place gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * This function ROUND(value,digits)<br>
 * 
 * value  表示数值或任何基于数字的数据，对此数字进行四舍五入。<br>
 * 
 * digits  表示小数点后数字的位数，按此位数进行四舍五入。<br>
*/
public class ROUND extends AbstractFunction {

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
			
			// The digit count is truncated by intValue, so 1.9 acts as 1.
			if(((Number)digits).intValue()<0){
				
				// scale is 10 raised to -digits, so digits -2 gives 100, and 1250 becomes 12.5,
				// then 13, then 1300.
				double scale = 1;
				for(int i=1;i<=-((Number)digits).intValue();i++){
					scale*=10;
				}
				
				if(((Number)value).doubleValue()>=0)
				{
					// Math.round breaks ties toward positive infinity, so negative values are
					// rounded as their absolute value: -250 with -2 gives -300.
					theDouble = Math.round(((Number)value).doubleValue()/scale)*scale;
				}
				else 
				{
					theDouble = -Math.round(-((Number)value).doubleValue()/scale)*scale;
				}
				 
				return new Double(theDouble);
			
			}else{
				
				if(((Number)digits).intValue()==0){
					if(((Number)value).doubleValue()>=0)
					{
						theDouble = Math.round(((Number)value).doubleValue());
					}
					else 
					{
						// By the same sign handling, -2.5 rounds as 2.5 to 3 and becomes -3.
						theDouble = -Math.round(-((Number)value).doubleValue());
					}
					 
					return new Double(theDouble);
				}else{
					// scale is 10 raised to digits; 3.14159 with 2 becomes 314.159, rounds to 314
					// and divides back to 3.14.
					double scale =1;
					for(int i=1;i<=((Number)digits).intValue();i++){
						scale*=10;
					}
					if(((Number)value).doubleValue()>=0)
					{
						theDouble = Math.round(((Number)value).doubleValue()*scale)/scale;
					}
					else 
					{
						theDouble = -Math.round(-((Number)value).doubleValue()*scale)/scale;
					}
					 
					return new Double(theDouble);
				}
			}
		}
		
		return Primitive.ERROR_NAME;
		
	}

}
