/*
 * Modal dialog that edits the task list of a ScheduleManager. populate fills a JList with the
 * manager's ScheduleTask objects and shows the first one in a ScheduleTaskPane. When the selection
 * changes, the listener calls the pane's update before populating it with the newly selected task.
 * update calls the pane's update once more, then replaces the manager's tasks with the list
 * contents in list order. A JControlPane wraps the list, the add listener and the editing pane.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.JControlPane;
import com.fr.dialog.BaseDialog;
import com.fr.web.schedule.ScheduleManager;
import com.fr.web.schedule.ScheduleTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Schedule manager dialog.
 */
public class ScheduleManagerDialog extends BaseDialog {

    private JControlPane controlPane;
    private JList scheduleTaskList;
    private ScheduleTaskPane scheduleTaskPane;

    /**
     * Shows each ScheduleTask by its name with a schedule icon; any other value keeps the default
     * renderer text.
     */
    ListCellRenderer taskCellRenderer = new DefaultListCellRenderer() {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ScheduleTask){
				setIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/schedule.png"));
				setText(((ScheduleTask)value).getName());
			}
			return this;
		}
	};

    ListSelectionListener taskMapListSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// The pane's update runs before it is populated with the new selection; populate is
			// skipped when the selection becomes empty.
			scheduleTaskPane.update();
			ScheduleTask st = (ScheduleTask) scheduleTaskList.getSelectedValue();
			if(st != null){
				scheduleTaskPane.populate(st);
			}
			controlPane.checkButtonEnabled();
		}
	};

	ActionListener addTaskActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Window window = SwingUtilities.getWindowAncestor(ScheduleManagerDialog.this);
			// The names of all tasks already in the list are collected and passed to
			// popupInputNewName.
			List currentNameList = new ArrayList();
			DefaultListModel model = (DefaultListModel) scheduleTaskList.getModel();
			for (int i = 0; i < model.size(); i ++){
				ScheduleTask st = (ScheduleTask) model.get(i);
				currentNameList.add(st.getName());
			}
			String name = GUICoreUtils.popupInputNewName(window, currentNameList);
			// A null name means no task is created.
			if(name != null){
				ScheduleTask st = new ScheduleTask();
				st.setName(name);
				model.addElement(st);
				// The new task is appended, then selected, which fires the selection listener, and
				// scrolled into view.
				scheduleTaskList.setSelectedIndex(scheduleTaskList.getModel().getSize() - 1);
				scheduleTaskList.ensureIndexIsVisible(model.size() - 1);
				controlPane.checkButtonEnabled();
			}
		}
	};

    /**
     * Frame parents use the Frame constructor; any other window is cast to Dialog, so the parent
     * must be a Frame or a Dialog.
     */
    public static ScheduleManagerDialog showWindow(Window window) {
		if(window instanceof Frame){
			return new ScheduleManagerDialog((Frame)window);
		}
		return new ScheduleManagerDialog((Dialog)window);
	}

    private ScheduleManagerDialog(Frame parent) {
		super(parent);
		this.initComponents();
	}

    private ScheduleManagerDialog(Dialog parent) {
		super(parent);
		this.initComponents();
	}

    protected void initComponents() {
		// The base dialog's components are initialised before this content pane is filled.
		super.initComponents();

		Container c = this.getContentPane();
		c.setLayout(new BorderLayout(0, 4));
		{
			JPanel jp = new JPanel();
			c.add(jp, BorderLayout.CENTER);
			jp.setLayout(new BorderLayout(0, 2));
			{
				this.scheduleTaskList = new JList(new DefaultListModel());
				this.scheduleTaskList.setCellRenderer(taskCellRenderer);
				this.scheduleTaskList.addListSelectionListener(taskMapListSelectionListener);
				this.scheduleTaskPane = new ScheduleTaskPane();
				this.controlPane = new JControlPane(this.scheduleTaskList, this.addTaskActionListener, this.scheduleTaskPane);
				jp.add(this.controlPane, BorderLayout.CENTER);
				JTextArea decArea = new DescriptionTextArea();
				decArea.setText(Inter.getLocText("Schedule_DEC"));
				jp.add(new JScrollPane(decArea), BorderLayout.SOUTH);
			}

		}

		//按钮
		c.add(this.createControlButtonPane(), BorderLayout.SOUTH);


		this.setTitle(Inter.getLocText("Schedule-Scheduled_Task_Manager"));
		this.setSize(850, 600);
		this.setModal(true);
        GUIUtils.centerWindow(this);

	}

    /**
     * Populate.
     */
    public void populate(ScheduleManager scheduleManager) {
		DefaultListModel model = (DefaultListModel) this.scheduleTaskList.getModel();
		model.clear();
		int count = scheduleManager.getScheduleTaskCount();
		for (int i = 0; i < count; i ++){
			model.addElement(scheduleManager.getScheduleTask(i));
		}
		// When the manager has tasks, the first one is selected and loaded into the editing pane;
		// an empty manager leaves the list without a selection.
		if(model.getSize() > 0){
			this.scheduleTaskList.setSelectedIndex(0);
			ScheduleTask st = (ScheduleTask) this.scheduleTaskList.getSelectedValue();
			scheduleTaskPane.populate(st);
		}
	}

    /**
     * Update.
     */
    public void update(ScheduleManager scheduleManager) {
		// The pane is updated before the manager's tasks are cleared and refilled from the list.
		this.scheduleTaskPane.update();
		scheduleManager.clearScheduleTasks();
		DefaultListModel model = (DefaultListModel) this.scheduleTaskList.getModel();
		for (int i = 0; i < model.getSize(); i++){
			Object o = model.get(i);
			// Entries that are not ScheduleTask are skipped; the others are added in list order.
			if(o instanceof ScheduleTask){
				scheduleManager.addScheduleTask((ScheduleTask)o);
			}
		}
	}

}
