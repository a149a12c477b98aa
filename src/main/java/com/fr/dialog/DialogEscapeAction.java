/*
 * Action bound to Escape that closes the given dialog through exitDialog without changing its
 * return value.
 */
package com.fr.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogEscapeAction extends AbstractAction {
    private final BaseDialog dialog;

    DialogEscapeAction(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseDialog.exitDialog(dialog);
    }
}
