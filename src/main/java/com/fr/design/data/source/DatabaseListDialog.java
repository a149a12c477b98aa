/*
 * A modal dialog that wraps a DatabaseListPane above the base dialog's control buttons. showWindow
 * chooses the Frame or the Dialog constructor by the owner's type. populate and update pass
 * straight through to the pane, so a caller loads a manager before showing the dialog and reads
 * the edits back afterwards.
 */
package com.fr.design.data.source;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.DatasourceManager;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class DatabaseListDialog extends BaseDialog {
	
	private DatabaseListPane databaseListPane;
	
	/**
	 * Any owner that is not a Frame is cast to Dialog.
	 */
	public static DatabaseListDialog showWindow(Window window) {
		if (window instanceof Frame) {
			return new DatabaseListDialog((Frame)window);
		} else {
			return new DatabaseListDialog((Dialog)window);
		}
	}
	
	protected DatabaseListDialog(Frame frame) {
		super(frame);
		initComponents();
	}
	
	protected DatabaseListDialog(Dialog dialog) {
		super(dialog);
		initComponents();
	}

	/**
	 * The superclass setup runs first. The pane must exist before populate or update can forward
	 * to it.
	 */
	protected void initComponents() {
        super.initComponents();

        JPanel panel = (JPanel) this.getContentPane();
        panel.setLayout(new BorderLayout(0, 4));

        databaseListPane = new DatabaseListPane();
        panel.add(databaseListPane, BorderLayout.CENTER);
        panel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setModal(true);
        this.setTitle(Inter.getLocText("Database"));
        this.setSize(720, 550);
        GUIUtils.centerWindow(this);
    }
	
	public void populate(DatasourceManager dsm) {
		databaseListPane.populate(dsm);
	}
	
	public void update(DatasourceManager dsm) {
		databaseListPane.update(dsm);
	}
	

}
