package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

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

		Object ret = stack.pop();
		Object digits = stack.pop();
		double theDouble ;
		
		if(ret instanceof Number && digits instanceof Number){
			
			// Adding 1 before truncating moves the value away from zero: 1234 with -2 gives 12.34
			// + 1, then 13, then 1300.
			if(((Number)digits).intValue()<0){
				
				double tempVal = 1;
				for(int i=1;i<=((Number)(-1*((Number)digits).intValue())).intValue();i++){
					tempVal*=10;
				}
				
				if(((Number)ret).doubleValue()>=0)
				{
					theDouble = (long)(((Number)ret).doubleValue()/tempVal+1)*tempVal;
				}
				else 
				{
					// Negative values subtract 1 instead, so they move further below zero.
					theDouble = (long)(((Number)ret).doubleValue()/tempVal-1)*tempVal;
				}
				
				return new Double(theDouble);
			
			}else{
				
				if(((Number)digits).intValue()==0){
					if(((Number)ret).doubleValue()>=0)
					{
						theDouble = (long)(((Number)ret).doubleValue()+1);
					}
					else 
					{
						theDouble = (long)(((Number)ret).doubleValue()-1);
					}
					
					// Zero digits return a Long; every other case returns a Double.
					return new Long((long)theDouble);
				}else{
					double tempVal =1;
					for(int i=1;i<=((Number)digits).intValue();i++){
						tempVal*=10;
					}
					if(((Number)ret).doubleValue()>=0)
					{
						// 3.21 with 1 gives 32.1 + 1 = 33.1, truncated to 33, then 3.3.
						theDouble = (long)(((Number)ret).doubleValue()*tempVal+1)/tempVal;
					}
					else 
					{
						theDouble = (long)(((Number)ret).doubleValue()*tempVal-1)/tempVal;
					}
					
					return new Double(theDouble);
				}
			}
		}
		
		return Primitive.ERROR_NAME;
		
	}

}
