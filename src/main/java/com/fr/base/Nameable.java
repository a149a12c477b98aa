package com.fr.base;

/**
 * An object that has a name.
 */
public interface Nameable {
    public String getName();

    public void setName(String name);
}
