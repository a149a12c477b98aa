package com.fr.base;

/**
 * An object whose clone method is public.
 */
public interface FCloneable extends Cloneable {
    /**
     * Returns a copy of this object.
     */
    public Object clone() throws CloneNotSupportedException;
}
