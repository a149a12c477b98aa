/*
 * Provides an undoable designer action that edits the data map of the selected cells.
 * executeAction fills the dialog from the edit cell's map when that cell exists, shows it, and on
 * confirmation stores the dialog result on the edit cell, creating and adding the cell if the
 * position was empty. It then copies the edit cell's map to each existing cell in the selected
 * rectangle. update disables the action when the designer's report pane has no cell selection.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.dialog.MapSelectDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.util.EventObject;
import java.util.Map;

/**
 * 数据字典操作的Action
 */
public class MapAction extends UndoableAction {


    public MapAction() {
        this.setName(Inter.getLocText("M_Format-Data_Map"));
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("com/fr/design/data/images/source/dataDictionary.png"));
    }


    /* (non-Javadoc)
     * @see com.fr.design.actions.UndoableAction#executeAction(java.util.EventObject)
     * <p/>
     * 数据字典的定义和修改
     */
    public boolean executeAction(EventObject event) {
        ReportPane tablePane = this.getReportPane();

        if (tablePane == null) {
            return false;
        }

        if (tablePane.getSelectedFloatElement() != null) {
            return false;
        }
        
        MapSelectDialog dialog = MapSelectDialog.showWindow(DesignerContext.getDesignerFrame());
        CellSelection sel = tablePane.getCellSelection();
        Report tplt = tablePane.getReport();
        // Only an existing cell is read here; an empty position gets a new cell only after the
        // dialog is confirmed.
        CellElement cellEle = tplt.getCellElement(sel.getEditColumn(), sel.getEditRow());

        if (cellEle != null) {
            dialog.populate(cellEle.getMap());
        }

        dialog.setVisible(true);
        if (dialog.getReturnValue() == 0) {
            if (cellEle == null) {
                cellEle = new CellElement(sel.getEditColumn(), sel.getEditRow());
                tplt.addCellElement(cellEle);
            }
            cellEle.setMap(dialog.update());

            //这里要根据现在选择的单元格的大小进行属性应用到该区域里去
            int rowSpan = sel.getRowSpan();
            int columnSpan = sel.getColumnSpan();

            // The map is read back from the edit cell after setMap, and whatever getMap returns is
            // assigned to every existing cell in the rectangle; the edit cell is the first
            // position visited, so it is set again.
            Map map = cellEle.getMap();
            int row = sel.getEditRow(), column = sel.getEditColumn();
            // With the edit cell at column 0, row 0, a row span of 2 and a column span of 1,
            // positions (0,0) and (0,1) are visited; empty positions stay empty.
            for (int i = row; i < row + rowSpan; i++){
                for(int j = column; j < column + columnSpan; j++){
                    CellElement ce = tplt.getCellElement(j, i);
                    if(ce != null){
                        ce.setMap(map);
                    }
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否可用
     */
    public void update() {

        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();

            if (reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}
