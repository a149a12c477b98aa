package com.fr.base.core;

import java.util.Comparator;

/**
 * Orders NameObjects by the name shown for them: the display name when present, else the name.
 */
public class NameObjectComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return ComparatorUtils.compare(shownName(o1), shownName(o2));
    }

    private static String shownName(Object o) {
        if (!(o instanceof NameObject)) {
            return o == null ? null : o.toString();
        }
        NameObject no = (NameObject) o;
        return no.getDisplayName() != null ? no.getDisplayName() : no.getName();
    }
}
