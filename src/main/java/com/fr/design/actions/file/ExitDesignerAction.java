/*
 * Exits the designer by passing the designer frame to DesignerHelper.exit. It has no accelerator
 * and does not override update, so no report-presence check applies.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

import java.awt.event.ActionEvent;

/**
 * @Description: 退出设计器操作
 */

public class ExitDesignerAction extends UpdateAction {
    public ExitDesignerAction() {
        this.setName(Inter.getLocText("M-Exit"));
        this.setMnemonic('x');
    }

    public void actionPerformed(ActionEvent evt) {
        DesignerHelper.exit(DesignerContext.getDesignerFrame());
    }
}
