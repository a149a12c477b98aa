/*
 * Reopens the welcome dialog from the help menu: actionPerformed asks WelcomeDialog for a dialog
 * owned by the designer frame and then sets it visible, while the constructor only sets the
 * localized name, mnemonic and icon.
 */
package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.WelcomeDialog;

import java.awt.event.ActionEvent;

/**
 * 帮助 欢迎: shows the welcome dialog of the start again.
 */
public class WelcomeAction extends UpdateAction {
    public WelcomeAction() {
        this.setName(Inter.getLocText("M_Help-Welcome") + "...");
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/welcome.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        WelcomeDialog welcomeDialog = WelcomeDialog.showWindow(DesignerContext.getDesignerFrame());
        welcomeDialog.setVisible(true);
    }
}
