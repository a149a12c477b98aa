package com.fr.base.core;

/**
 * A database table in the data source tree: its name, the name shown for it and its table data.
 */
public class TableNameObject extends NameObject {
    private String displayName;

    public TableNameObject(String name, String displayName, Object object) {
        super(name, object);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
