/*
 * Opens the Excel import dialog, owned by the designer frame. It extends UpdateAction rather than
 * a report action and does not override update, so it adds no report-presence check.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.ExcelImportDialog;

import java.awt.event.ActionEvent;

/**
 * @Description: 文件 Excel导入
 */

public class ExcelImporterAction extends UpdateAction {
    public ExcelImporterAction() {
        this.setName(Inter.getLocText("M_File-Excel_Import"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/excel.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        // The dialog is made visible right after showWindow returns it, and this action does
        // nothing further with it.
        ExcelImportDialog excelImportDialog = ExcelImportDialog.showWindow(DesignerContext.getDesignerFrame());
        excelImportDialog.setVisible(true);
    }
}
