package com.fr.design.core;

import com.fr.cell.JWorkSheet;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.edit.CopyAction;
import com.fr.design.actions.edit.CutAction;
import com.fr.design.actions.edit.MergeCellAction;
import com.fr.design.actions.edit.PasteAction;
import com.fr.design.actions.edit.UnmergeCellAction;
import com.fr.design.actions.edit.clear.ClearContentsAction;
import com.fr.design.actions.format.StyleAction;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * The sheet on which the parameter window is laid out. Its popup menu edits this sheet itself,
 * not the report open in the designer.
 */
public class ParameterJWorkSheet extends JWorkSheet {

    public ParameterJWorkSheet() {
        super();
    }

    public JPopupMenu createPopupMenu(MouseEvent evt) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(createMenuAction(new CutAction()).getMenuItem());
        popupMenu.add(createMenuAction(new CopyAction()).getMenuItem());
        popupMenu.add(createMenuAction(new PasteAction()).getMenuItem());
        popupMenu.addSeparator();
        popupMenu.add(createMenuAction(new MergeCellAction()).getMenuItem());
        popupMenu.add(createMenuAction(new UnmergeCellAction()).getMenuItem());
        popupMenu.addSeparator();
        popupMenu.add(createMenuAction(new StyleAction()).getMenuItem());
        popupMenu.add(createMenuAction(new ClearContentsAction()).getMenuItem());
        return popupMenu;
    }

    /**
     * Points the action at this sheet and brings its enabled state up to date.
     */
    private ReportAction createMenuAction(ReportAction action) {
        action.setReportPane(this);
        action.update();
        return action;
    }
}
