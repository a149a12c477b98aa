/*
 * Edits the server's data maps. The designer's datasource manager fills a MapManagerDialog, and on
 * OK the dialog writes its changes back into that manager. The manager is then saved to
 * resources/datasource.xml under the chosen WEB-INF directory; when no directory is set, only the
 * in-memory manager changes.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.source.MapManagerDialog;
import com.fr.design.env.DesignerEnvManager;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 数据字典: edits the server's data maps, kept with the data sources in
 * WEB-INF/resources/datasource.xml.
 */
public class MapManagerAction extends UpdateAction {
    public MapManagerAction() {
        this.setName(Inter.getLocText("M_Server-Map_Manager") + "...");
        this.setMnemonic('M');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/map.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        FRContext frContext = FRContext.getFRContext();
        MapManagerDialog dialog = MapManagerDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(frContext.getDatasourceManager());
        dialog.setVisible(true);

        // 0 表示点击了确定
        if (dialog.getReturnValue() == 0) {
            // update changes the manager in place, so the file write must come after it or the old
            // maps would be saved.
            dialog.update(frContext.getDatasourceManager());
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            // Without a WEB-INF location there is no file to write.
            if (envManager.getWebinfLocation() != null) {
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
                frContext.getDatasourceManager().writeXMLFile(file);
            }
        }
    }
}
