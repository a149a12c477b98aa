/*
 * Lets the user edit the server's global parameters. The current list from the ServerConfigManager
 * fills a formula parameter dialog. On OK the edited parameters replace that list, and if a
 * WEB-INF location is set the manager is written to resources/config.xml there. Without a location
 * the change stays in memory only.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.FormulaParameterDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.report.parameter.Parameter;
import com.fr.web.config.ServerConfigManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器 全局参数: edits the parameters every report of the server has, kept in the server's
 * configuration file WEB-INF/resources/config.xml.
 */
public class GlobeParameterAction extends UpdateAction {
    public GlobeParameterAction() {
        this.setName(Inter.getLocText("M_Server-Global_Parameters") + "...");
        this.setMnemonic('L');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/parameter.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        ServerConfigManager serverConfigManager = FRContext.getFRContext().getServerConfigManager();
        // A null list leaves the dialog unpopulated, so it opens empty.
        List globeParameters = serverConfigManager.getGlobeParameters();

        FormulaParameterDialog dialog = FormulaParameterDialog.showWindow(DesignerContext.getDesignerFrame(),
                "M_Server-Global_Parameters");
        if (globeParameters != null) {
            // The raw List's toArray is typed Object[], so passing a Parameter array is what makes
            // the cast to Parameter[] hold at run time.
            dialog.populate((Parameter[]) globeParameters.toArray(new Parameter[globeParameters.size()]));
        }
        dialog.setVisible(true);

        // Return value 0 means OK; any other value leaves both the manager and the file untouched.
        if (dialog.getReturnValue() == 0) {
            // An empty list comes back as null.
            Parameter[] parameters = dialog.update();
            // A null result becomes an empty list, so the setter always gets a list, and emptying
            // the dialog clears every global parameter.
            List parameterList = new ArrayList();
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    parameterList.add(parameters[i]);
                }
            }
            serverConfigManager.setGlobeParameters(parameterList);
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            if (envManager.getWebinfLocation() != null) {
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "config.xml");
                serverConfigManager.writeXMLFile(file);
            }
        }
    }
}
