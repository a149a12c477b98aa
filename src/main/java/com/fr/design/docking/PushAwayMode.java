/*
 * A fixed set of four push-away modes, each wrapping an int code from 0 to 3. The private
 * constructor means no other instances can be made. valueOf maps a constant's name to the shared
 * instance, toString maps it back, and equals compares the codes.
 */
package com.fr.design.docking;

/**
 * A class used to equate with the WindowManager's pushAway mode.
 */
public class PushAwayMode {

    private final int pushAwayMode;

    public static final PushAwayMode HORIZONTAL = new PushAwayMode(0);

    public static final PushAwayMode VERTICAL = new PushAwayMode(1);

    public static final PushAwayMode ANTICLOCKWISE = new PushAwayMode(2);

    public static final PushAwayMode MOST_RECENT = new PushAwayMode(3);

    private PushAwayMode(int pushAwayMode) {
        this.pushAwayMode = pushAwayMode;
    }

    public int getPushAwayMode() {
        return pushAwayMode;
    }

    /**
     * Names are matched exactly and case-sensitively, so "horizontal" returns null, and a null
     * name throws NullPointerException.
     */
    public static PushAwayMode valueOf(String name){
        if(name.equals("HORIZONTAL")){
            return HORIZONTAL;
        } else if(name.equals("VERTICAL")){
            return VERTICAL;
        }else if(name.equals("ANTICLOCKWISE")){
            return ANTICLOCKWISE;
        }else if(name.equals("MOST_RECENT")){
            return MOST_RECENT;
        }else{
            return null;
        }
    }

    /**
     * Another object is equal only if it is a PushAwayMode of exactly this class with the same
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

        PushAwayMode mode = (PushAwayMode)o;

        return (this.pushAwayMode == mode.getPushAwayMode());
    }

    public String toString(){
        // Codes other than 0, 1 and 2 fall to the last branch, so code 3 gives "MOST_RECENT".
        if(getPushAwayMode() == 0){
            return "HORIZONTAL";
        }else if(getPushAwayMode() == 1){
            return "VERTICAL";
        }else if(getPushAwayMode() == 2){
            return "ANTICLOCKWISE";
        }else{
            return "MOST_RECENT";
        }

    }
}
