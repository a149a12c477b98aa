package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * This function ROUNDUP(value,digits)<br>
 * 
 * value  表示数值或任何基于数字的数据，对此数字进行向上舍入。<br>
 * 
 * digits  表示小数点后数字的位数，按此位数进行舍入。<br>
*/
public class ROUNDUP extends AbstractFunction {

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
			
			// Taking the ceiling moves the value away from zero: 1234 with -2 gives 12.34,
			// then 13, then 1300.
			if(((Number)digits).intValue()<0){
				
				double scale = 1;
				for(int i=1;i<=-((Number)digits).intValue();i++){
					scale*=10;
				}
				
				if(((Number)value).doubleValue()>=0)
				{
					theDouble = Math.ceil(((Number)value).doubleValue()/scale)*scale;
				}
				else 
				{
					// Negative values take the floor instead, so they move further below zero.
					theDouble = Math.floor(((Number)value).doubleValue()/scale)*scale;
				}
				
				return new Double(theDouble);
			
			}else{
				
				if(((Number)digits).intValue()==0){
					if(((Number)value).doubleValue()>=0)
					{
						theDouble = Math.ceil(((Number)value).doubleValue());
					}
					else 
					{
						theDouble = Math.floor(((Number)value).doubleValue());
					}
					
					// Zero digits return a Long; every other case returns a Double.
					return new Long((long)theDouble);
				}else{
					double scale =1;
					for(int i=1;i<=((Number)digits).intValue();i++){
						scale*=10;
					}
					if(((Number)value).doubleValue()>=0)
					{
						// Works on the decimal form of the value: 3.21 with 1 gives 3.3, 0.07 with 2 stays 0.07.
						theDouble = new BigDecimal(Double.toString(((Number)value).doubleValue())).setScale(((Number)digits).intValue(), BigDecimal.ROUND_UP).doubleValue();
					}
					else 
					{
						theDouble = new BigDecimal(Double.toString(((Number)value).doubleValue())).setScale(((Number)digits).intValue(), BigDecimal.ROUND_UP).doubleValue();
					}
					
					return new Double(theDouble);
				}
			}
		}
		
		return Primitive.ERROR_NAME;
		
	}

}
