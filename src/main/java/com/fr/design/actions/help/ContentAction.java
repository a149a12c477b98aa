/*
 * Opens the local help page in the designer's browser window. The page is looked up as
 * help/index.html under the designer home, or under the working directory when no home is set. If
 * the file is missing, a message names the path that was tried. Any failure while opening the
 * browser is logged and its message is shown.
 */
package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.design.DesignConstants;
import com.fr.design.actions.UpdateAction;
import com.fr.design.browser.WebBrowserFrame;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 帮助 目录: shows the help, the page help/index.html in the directory the designer runs from, in
 * the designer's browser window. F1 opens it, as the status bar tells.
 */
public class ContentAction extends UpdateAction {
    public ContentAction() {
        this.setName(Inter.getLocText("M_Help-Content"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/help.png"));
        // F1 with no modifier keys triggers the action.
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

    public void actionPerformed(ActionEvent evt) {
        // Example: with no home set and the designer started from /opt/designer, the page looked
        // up is /opt/designer/help/index.html.
        String home = DesignConstants.HOME == null ? System.getProperty("user.dir") : DesignConstants.HOME;
        File helpFile = new File(home, "help" + File.separator + "index.html");
        // isFile is false for a directory as well, so a folder named index.html also leads to the
        // message.
        if (!helpFile.isFile()) {
            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
                    Inter.getLocText("Help-Cannot_find_the_help_file") + ": " + helpFile.getPath());
            return;
        }
        try {
            WebBrowserFrame browserFrame = new WebBrowserFrame();
            browserFrame.setTitle(this.getName());
            // toURI gives a file URL with characters such as spaces escaped, which loadURL takes
            // as a string.
            browserFrame.loadURL(helpFile.toURI().toURL().toString());
            browserFrame.setVisible(true);
        } catch (Exception e) {
            FRCoreContext.log(e);
            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), e.getMessage());
        }
    }
}
