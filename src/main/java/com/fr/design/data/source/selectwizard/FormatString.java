/*
 * Looks up localized pattern text by key and fills its placeholders with the given arguments
 * through MessageFormat, using the current context locale.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.base.FRContext;
import com.fr.base.Inter;

import java.text.MessageFormat;

public class FormatString {
	public static String getFormattedString(String key,String op,Object[] args) {
		FRContext context = FRContext.getFRContext();
		String locText=Inter.getLocText(key);
    	MessageFormat message=new MessageFormat(locText,context.getLocale());
    	
    	
    	return message.format(args);
	}
}
