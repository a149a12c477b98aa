package com.fr.base.core;

/**
 * A column or table name with the name shown for it.
 */
public class NameDisplayName {
    private String name;
    private String displayName;

    public NameDisplayName(String name) {
        this(name, null);
    }

    public NameDisplayName(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Trees and combo boxes show the display name, or the name when there is none.
     */
    public String toString() {
        return displayName != null ? displayName : name;
    }
}
