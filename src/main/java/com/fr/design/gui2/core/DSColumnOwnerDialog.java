package com.fr.design.gui2.core;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * The father cell settings of the data column cells, as the "Follow" action edits them: the
 * father cell dialog, whose update writes into each cell of the selection.
 */
public class DSColumnOwnerDialog extends FatherSettupDialog {

    /**
     * The owner must be a Frame or a Dialog; any other Window fails the cast to Dialog.
     */
    public static DSColumnOwnerDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new DSColumnOwnerDialog((Frame) owner);
        }
        return new DSColumnOwnerDialog((Dialog) owner);
    }

    protected DSColumnOwnerDialog(Frame owner) {
        super(owner);
    }

    protected DSColumnOwnerDialog(Dialog owner) {
        super(owner);
    }
}
