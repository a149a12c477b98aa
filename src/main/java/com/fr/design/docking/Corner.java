package com.fr.design.docking;

/**
 * A class used to equate with the WindowManager's anchor and dog-ear corner.
 */
public class Corner {

    /**
     * Instances compare by this value. The constructor is private, so only the four constants
     * below exist.
     */
    private final int corner;

    /**
     * Constant representing the NORTH WEST Corner.
     */
    public static final Corner NORD_WEST = new Corner(0);

    /**
     * Constant representing the SOUTH WEST Corner.
     */
    public static final Corner SOUTH_WEST = new Corner(1);

    /**
     * Constant representing the NORTH EAST Corner.
     */
    public static final Corner NORD_EAST = new Corner(2);

    /**
     * Constant representing the SOUTH EAST Corner.
     */
    public static final Corner SOUTH_EAST = new Corner(3);

    private Corner(int corner) {
        this.corner = corner;
    }

    public int getCorner() {
        return corner;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // An exact class match is required, so a subclass instance never equals a constant.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        Corner corner = (Corner)o;

        return (this.corner == corner.getCorner());
    }
}
