package com.fr.base.core.serializable;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A serializable comparator that orders two strings by the collator of a locale, and other
 * values as ComparatorUtils.compare does.
 */
public class SerialableLocalCollator implements Comparator, Serializable {
    private static final long serialVersionUID = -6174802409335284913L;

    private Locale locale;
    // Collator is not serializable: it is made again from the locale when needed
    private transient Collator collator;

    public SerialableLocalCollator(Locale locale) {
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public int compare(Object o1, Object o2) {
        if (o1 instanceof String && o2 instanceof String) {
            if (collator == null) {
                collator = Collator.getInstance(locale);
            }
            return collator.compare(o1, o2);
        }
        return ComparatorUtils.compare(o1, o2);
    }
}
