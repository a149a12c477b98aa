/*
 * Returns the seconds field, 0 to 59, of a time. A Date on top is read directly. Otherwise the top
 * value's text is parsed with the default time format, or with a pattern taken from the next
 * value. A null or blank value gives an empty string.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.logging.Level;

/**
 * 本函数实现日期函数-时间中的“值” 返回第几秒。
 */
public class SECOND extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object ret = null;
		java.util.Calendar cal;
		Object pop;
		// Each pass consumes one or two values. After a failed parse the loop retries with
		// whatever remains, and ERROR_NAME results once the stack runs out.
		while(!stack.isEmpty()){
			pop = stack.pop();
			if(pop instanceof Date)
			{
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime((Date) (pop));
				return new Integer(gc.get(java.util.Calendar.SECOND));
			}
			try
			{	
				if(pop == null){
					return "";
				}
				String tmp = "" + pop;
				if(tmp.trim().length() <= 0) {
					return "";
				}
				
				DateFormat format = FunctionHelper.Time_FORMAT; 
				if(!stack.isEmpty()){
					pop = stack.pop();
					// For "12:34:56" with pattern "HH:mm:ss" the result is 56.
					format = new SimpleDateFormat("" + pop);
				}
				Date date = format.parse(tmp);
				cal = new GregorianCalendar();
				cal.setTime(date);
				ret = new Integer(cal.get(java.util.Calendar.SECOND));
				break;
			}
			catch (ParseException ex)
			{
				FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		if(ret == null) {
			ret = Primitive.ERROR_NAME;
		}
		return ret;
	}

}
