/*
 * Shows the dialog for merging data source files, owned by the designer frame, and disposes of it
 * once it closes with return value 0.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.MergerDataSourceFilesDialog;

import java.awt.event.ActionEvent;

/**
 * @Description: 文件合并datasourcec文件
 */

public class MergeDataSourcecFilesAction extends UpdateAction {
    public MergeDataSourcecFilesAction() {
        this.setName(Inter.getLocText("M_File-Merge_DataSource_Files"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/merge.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        MergerDataSourceFilesDialog dialog = MergerDataSourceFilesDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.setVisible(true);
        // Only return value 0 leads to hiding and disposing here; any other value leaves the
        // dialog object as it was.
        if(dialog.getReturnValue() == 0){
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
