package com.fr.base.core;

/**
 * A name with the object it stands for, as shown in lists and trees.
 */
public class NameObject {
    private String name;
    private Object object;

    public NameObject(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The name to show instead of the name; null when there is none.
     */
    public String getDisplayName() {
        return null;
    }

    /**
     * Equal when the names and the objects are, so that a tree can find the node of a name.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NameObject)) {
            return false;
        }
        NameObject other = (NameObject) obj;
        return ComparatorUtils.equals(name, other.name) && ComparatorUtils.equals(object, other.object);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
