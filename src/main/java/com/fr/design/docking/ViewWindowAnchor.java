package com.fr.design.docking;

/**
 * The side of the designer window a view window is docked on.
 */
public class ViewWindowAnchor {

    /**
     * Instances compare by this value. The constructor is private, so only the constants below
     * exist.
     */
    private final int anchor;

    /**
     * Docked on the left of the report area.
     */
    public static final ViewWindowAnchor LEFT = new ViewWindowAnchor(0);

    /**
     * Docked on the right of the report area.
     */
    public static final ViewWindowAnchor RIGHT = new ViewWindowAnchor(1);

    /**
     * Docked below the report area.
     */
    public static final ViewWindowAnchor BOTTOM = new ViewWindowAnchor(2);

    private ViewWindowAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getAnchor() {
        return anchor;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        return this.anchor == ((ViewWindowAnchor) o).getAnchor();
    }

    public int hashCode() {
        return anchor;
    }

    public String toString() {
        if (anchor == 0) {
            return "LEFT";
        } else if (anchor == 1) {
            return "RIGHT";
        } else {
            return "BOTTOM";
        }
    }
}
