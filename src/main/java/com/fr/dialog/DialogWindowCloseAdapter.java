/*
 * Window listener that treats closing from the title bar as Cancel. It sets return value 1 first,
 * then closes the dialog through exitDialog.
 */
package com.fr.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseAdapter extends WindowAdapter {
    private final BaseDialog dialog;

    DialogWindowCloseAdapter(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     *
     * @param e the event to be processed
     */
    @Override
    public void windowClosing(WindowEvent e) {
        dialog.setReturnValue(1);
        BaseDialog.exitDialog(dialog);
    }
}
