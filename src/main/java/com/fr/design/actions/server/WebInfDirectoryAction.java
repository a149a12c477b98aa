package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.design.DatasourceTreePane;
import com.fr.design.DesignerFrame;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.WebInfDirectoryDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 WEB-INF目录: chooses the WEB-INF directory of the report server the designer works on;
 * the server's settings, data sources and reportlets are then read from it.
 */
public class WebInfDirectoryAction extends UpdateAction {
    public WebInfDirectoryAction() {
        this.setName(Inter.getLocText("M_Server-WEB-INF_Directory") + "...");
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/webinf.png"));
    }

    /**
     * The directory chosen is kept in the designer's settings and becomes the real path, which
     * makes the server's managers be read again from it.
     */
    public void actionPerformed(ActionEvent evt) {
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        String webinfLocation = envManager.getWebinfLocation();

        WebInfDirectoryDialog dialog = WebInfDirectoryDialog.showWebInfDirectoryDialog(designerFrame);
        dialog.setWebInfDirectory(webinfLocation);
        dialog.populate(new OnlyShowDirectoryFileFilter(), webinfLocation == null ? null : new File(webinfLocation));
        dialog.setVisible(true);

        if (dialog.getReturnValue() != 0) {
            return;
        }
        File directory = dialog.update();
        if (directory == null) {
            return;
        }
        envManager.setWebinfLocation(directory.getPath());
        envManager.saveXMLFile();
        FRCoreContext.getFRCoreContext().setRealPath(directory.getPath());

        // The Server pane browses the new directory.
        designerFrame.getWebServerPane().setRootFile(directory);

        // The public data sources shown are those of the new directory.
        DatasourceTreePane dataTreePane = designerFrame.getOriginalDataTreePane();
        if (dataTreePane != null) {
            dataTreePane.getDatasourceTree().repaint();
        }
    }
}
