/*
 * Starts the import of raq templates. actionPerformed only opens RQImportDialog over the designer
 * frame. The nested chooser and getChooseFileFilter describe the raq file type with the same
 * settings the cpt chooser in OpenReportAction uses.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.EnhancedFileChooser;
import com.fr.design.dialog.RQImportDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

public class RQImporterAction extends UpdateAction {
    public RQImporterAction() {
        this.setName(Inter.getLocText("M_File-RQ_Import"));
        this.setMnemonic('R');
    }

    public void actionPerformed(ActionEvent evt) {
        RQImportDialog openRQ = RQImportDialog.showWindow(DesignerContext.getDesignerFrame());
        openRQ.setVisible(true);
    }
    
    /**
     * A fresh filter is built on each call, with the same extension and description that the
     * nested chooser installs.
     */
    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter(new String[]{"raq"}, Inter.getLocText("Utils-RQ_Template_File"));
    }


    /**
     * 模板选择器
     */

    static class TemplateFileChooser extends EnhancedFileChooser {
        private final RQImporterAction action;
        public TemplateFileChooser(RQImporterAction action) {
            this.action = action;
            this.setMultiSelectionEnabled(false);
            this.setAcceptAllFileFilterUsed(true);

            this.addChoosableFileFilter(new ChooseFileFilter(new String[]{"raq"}, Inter.getLocText("Utils-RQ_Template_File")));

            // The chooser starts in the folder OpenReportAction last stored, so raq and cpt
            // choosers share one remembered directory. When none is stored, the chooser's default
            // folder stays.
            DesignerEnvManager env = DesignerEnvManager.getEnvManager();
            if (env.getOpenDialogCurrentDirectory() != null) {
                this.setCurrentDirectory(new File(env.getOpenDialogCurrentDirectory()));
            }
        }
    }
}
