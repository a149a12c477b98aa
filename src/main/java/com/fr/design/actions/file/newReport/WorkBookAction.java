package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.report.WorkBook;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * @Description: 新建工作簿
 */
public class WorkBookAction extends UpdateAction {
    public WorkBookAction() {
        this.setName(Inter.getLocText("NewReport-WorkBook"));
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/report/workBook.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        executeActionReturnUndoRecordNeeded(evt);
    }

    /**
     * Opens a new work book in the designer; its pane gives it its first, empty sheet. A new
     * report has nothing to undo, so no undo step is needed and false is returned.
     */
    public boolean executeActionReturnUndoRecordNeeded(EventObject evt) {
        DesignerContext.getDesignerFrame().newReport(new WorkBook());
        return false;
    }
}
