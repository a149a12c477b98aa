package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.source.PublicDatasourceManagerDialog;
import com.fr.design.env.DesignerEnvManager;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 公共数据源: edits the server's data sources (connections and table data), kept in
 * WEB-INF/resources/datasource.xml.
 */
public class PublicDatasourceManagerAction extends UpdateAction {
    public PublicDatasourceManagerAction() {
        this.setName(Inter.getLocText("M_Server-Public_Datasource_Manager") + "...");
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/datasource.png"));
    }

    /**
     * The data source manager of the designer is changed on OK and written to the file of the
     * WEB-INF directory.
     */
    public void actionPerformed(ActionEvent evt) {
        FRContext frContext = FRContext.getFRContext();
        PublicDatasourceManagerDialog dialog = PublicDatasourceManagerDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(frContext.getDatasourceManager());
        dialog.setVisible(true);

        if (dialog.getReturnValue() == 0) {
            dialog.update(frContext.getDatasourceManager());
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            if (envManager.getWebinfLocation() != null) {
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
                frContext.getDatasourceManager().writeXMLFile(file);
            }
        }
    }
}
