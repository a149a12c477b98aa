/*
 * Edits the server's roles and privileges. The PrivilegeManager from the context fills a
 * PrivilegeManagerDialog, and on OK the dialog changes that manager. The manager is then written
 * to resources/privilege.xml under the WEB-INF directory, if one is set.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.privilege.PrivilegeManagerDialog;
import com.fr.web.privilege.PrivilegeManager;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 权限管理: edits the roles and the reportlets they may see, kept in
 * WEB-INF/resources/privilege.xml.
 */
public class PrivilegeManagerAction extends UpdateAction {
    public PrivilegeManagerAction() {
        this.setName(Inter.getLocText("M_Server-Privilege_Manager") + "...");
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/privilege.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        PrivilegeManager privilegeManager = FRContext.getFRContext().getPrivilegeManager();
        PrivilegeManagerDialog dialog = PrivilegeManagerDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(privilegeManager);
        dialog.setVisible(true);

        // Return value 0 means OK; on cancel neither the manager nor the file is touched.
        if (dialog.getReturnValue() == 0) {
            // The dialog writes into the manager it was populated with.
            dialog.update();
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            if (envManager.getWebinfLocation() != null) {
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "privilege.xml");
                // The object saved here is the same one update changed, so the file holds the
                // edits; with no WEB-INF location they stay in memory only.
                privilegeManager.writeXMLFile(file);
            }
        }
    }
}
