/*
 * Opens a report template picked in a file dialog. actionPerformed builds a single-selection
 * chooser with a cpt filter. On approval it stores the file's folder and path in the designer
 * environment, then has the designer frame open the file. The TemplateFileChooser constructor
 * reads the stored folder back, so each new dialog starts where the last approved one was.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.EnhancedFileChooser;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OpenReportAction extends UpdateAction {
	
    public OpenReportAction() {
        this.setName(Inter.getLocText("M-Open_Report"));
        this.setMnemonic('O');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        this.setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK));
    }

    /**
     * 执行操作
     * @param evt     事件
     */
    public void actionPerformed(ActionEvent evt) {
        // A new chooser is built on each invocation, so its start folder always reflects the most
        // recently saved directory.
        JFileChooser chooser = new TemplateFileChooser(this);
        chooser.setDragEnabled(true);
        if (chooser.showOpenDialog(DesignerContext.getDesignerFrame()) == JFileChooser.APPROVE_OPTION) {
        	final File templateFile = chooser.getSelectedFile();
            if (templateFile != null) {
                // A file in a filesystem root has a null parent, which is stored as is; the
                // chooser constructor then skips setCurrentDirectory and keeps its default folder.
                DesignerEnvManager.getEnvManager().setOpenDialogCurrentDirectory(templateFile.getParent());
                DesignerEnvManager.getEnvManager().addResentOpenedFilePath(templateFile.getPath());
                // Opening is queued on the event thread, so it runs after this handler returns and
                // the chooser is gone.
                SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						DesignerContext.getDesignerFrame().openReport(templateFile);
					}
				});
            }
        }
    }


    /**
     * 模板选择器
     */

    static class TemplateFileChooser extends EnhancedFileChooser {
        private final OpenReportAction action;

        public TemplateFileChooser(OpenReportAction action) {
            this.action = action;
            this.setMultiSelectionEnabled(false);
            this.setAcceptAllFileFilterUsed(true);
            this.addChoosableFileFilter(new ChooseFileFilter(new String[]{"cpt"}, Inter.getLocText("Utils-FineReport_Template_File")));
            DesignerEnvManager env = DesignerEnvManager.getEnvManager();
            if (env.getOpenDialogCurrentDirectory() != null) {
                this.setCurrentDirectory(new File(env.getOpenDialogCurrentDirectory()));
            }
        }
    }
}
