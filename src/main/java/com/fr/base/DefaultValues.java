/*
 * Holds the default date, time and date-time formats and the default font, each created on first
 * request while unset. Setting a field to null makes the next get build the built-in default
 * again. The package-private constructor leaves creation to FRContext.getDefaultValues.
 */
package com.fr.base;

import java.awt.Font;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 缺省格式的封装。全局唯一，由FRContext管理和维护。 主要也是配合本地化的缺省值封装。
 */
public final class DefaultValues implements Serializable, Cloneable {
	private DateFormat dateFormat = null;

	private DateFormat timeFormat = null;

	private DateFormat dateTimeFormat = null;
	
	private FRFont frFont = null;

	DefaultValues() {
	}

	public DateFormat getDateFormat() {
		if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public DateFormat getTimeFormat() {
		if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss");
		}
		return timeFormat;
	}

	public void setTimeFormat(DateFormat timeFormat) {
		this.timeFormat = timeFormat;
	}

	public DateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return dateTimeFormat;
	}

	public void setDateTimeFormat(DateFormat dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}
	
	 /**
     * 返回缺省字体。
     *
     * @return 缺省字体。
     */
    public FRFont getFRFont() {
    	// The font is chosen once from the FRContext locale. Locale.CHINA (zh_CN) equals
    	// SIMPLIFIED_CHINESE and gets SimSun, and a null locale matches none of the tests and gets
    	// Times New Roman.
    	if (frFont == null) {
    		Locale locale = FRContext.getFRContext().getLocale();
            if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                frFont = FRFont.getInstance("SimSun", Font.PLAIN, 12);
            } else if (Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.JAPANESE.equals(locale) || Locale.KOREAN.equals(locale) || Locale.KOREA.equals(locale)){
                frFont = FRFont.getInstance("Dialog", Font.PLAIN, 12);
            } else {
                frFont = FRFont.getInstance("Times New Roman", Font.PLAIN, 12);
            }
    	}
    	
    	try{
    		// Callers receive a clone, so changing it does not alter the shared default; only when
    		// cloning fails is the shared instance itself returned.
    		return (FRFont)frFont.clone();
    	}catch(CloneNotSupportedException err){
    	}
    	return frFont;
    }

    /**
     * 设置缺省字体
     *
     * @param frFont 缺省字体。
     */
    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }
}
