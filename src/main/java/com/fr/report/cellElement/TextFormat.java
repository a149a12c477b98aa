/*
 * Singleton Format that formats any object as its toString text, appends nothing for null, and
 * parses a string back as itself.
 */
package com.fr.report.cellElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

// 只输出对象字符串的单例格式.
public class TextFormat extends Format {
	
	private static TextFormat format = new TextFormat();
	    
    private TextFormat() {    	
    }
    
    public static TextFormat getInstance(){
    	return format;
    }
    
    
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPosition) {
    	if (obj == null){
    		return toAppendTo;
    	}
    	
        return toAppendTo.append(obj.toString());
    }

    public Object parseObject(String source, ParsePosition pos) {
        // Takes the whole source regardless of the starting index and marks it as fully consumed.
        pos.setIndex(source.length());
        return source;
    }
    
    public boolean equals(Object obj) {
        return obj == format;
    }
    
    /**
     * Deserialization returns the shared instance, so equals, which compares identity against it,
     * still holds.
     */
    private Object readResolve() {
        return format;
    }
    
}
