/*
 * A fixed set of four view-window kinds: docked, sliding, floating and free floating. Each wraps
 * an int code from 0 to 3 set by the private constructor. valueOf maps a constant's name to its
 * shared instance, toString maps back, and equals compares codes, so valueOf(t.toString()) returns
 * the same constant for every instance.
 */
package com.fr.design.docking;

/**
 * A class used to get ViewWindow's type.
 */
public class ViewWindowType {

    /**
     * This code is the only state, and it decides both equality and the name that toString
     * returns.
     */
    private final int type;

    /**
     * Represents a docked window.
     */
    public static final ViewWindowType DOCKED = new ViewWindowType(0);

    /**
     * Represents a sliding window.
     */
    public static final ViewWindowType SLIDING = new ViewWindowType(1);

    /**
     * Represents a floating window.
     */
    public static final ViewWindowType FLOATING = new ViewWindowType(2);

    /**
     * Represents a free floating window.
     */
    public static final ViewWindowType FLOATING_FREE = new ViewWindowType(3);

    /**
     * Private constructor.
     */
    private ViewWindowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Names are matched exactly and case-sensitively, so "docked" returns null, and a null
     * argument throws NullPointerException.
     */
    public static ViewWindowType valueOf(String type){
        if(type.equals("DOCKED")){
            return DOCKED;
        }else if(type.equals("SLIDING")){
            return SLIDING;
        }else if(type.equals("FLOATING")){
            return FLOATING;
        }else if(type.equals("FLOATING_FREE")){
            return FLOATING_FREE;
        }else{
            return null;
        }
    }

    /**
     * Another object is equal only if it is a ViewWindowType of exactly this class with the same
     * code.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (this.getClass() != o.getClass()) {
            return false;
        }

        ViewWindowType type = (ViewWindowType) o;

        return (this.type == type.getType());
    }

    public String toString(){
        // Codes other than 0, 1 and 2 fall to the last branch, so code 3 gives "FLOATING_FREE".
        if(getType() == 0){
            return "DOCKED";
        }else if(getType() == 1){
            return "SLIDING";
        }else if(getType() == 2){
            return "FLOATING";
        }else{
            return "FLOATING_FREE";
        }

    }

}
