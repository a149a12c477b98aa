package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.web.EditPrinterInfoDialog;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 打印机组: edits the printer groups and printer aliases of the server's configuration file
 * WEB-INF/resources/config.xml.
 */
public class EditPrinterGroupAction extends UpdateAction {
    public EditPrinterGroupAction() {
        this.setName(Inter.getLocText("M_Server-Printer_Group") + "...");
        this.setMnemonic('G');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/printer.png"));
    }

    /**
     * The dialog reads and writes the file itself; the designer's configuration manager is then
     * dropped, so that it is read again from the file.
     */
    public void actionPerformed(ActionEvent evt) {
        File file = new File(DesignerEnvManager.getEnvManager().getWebinfLocation() + File.separator
                + "resources" + File.separator + "config.xml");
        EditPrinterInfoDialog dialog = EditPrinterInfoDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(file);
        dialog.setVisible(true);

        if (dialog.getReturnValue() == 0) {
            dialog.update(file);
            FRContext.getFRContext().setServerConfigManager(null);
        }
    }
}
