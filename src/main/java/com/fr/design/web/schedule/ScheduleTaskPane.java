/*
 * Edits one ScheduleTask. populate copies the task's frequency type, start time and actions into
 * the widgets, and update writes them back into that same task object. The start time lives in
 * timeInMillis and is shown as text formatted for the chosen frequency, so changing the type or
 * picking a new time reformats the text field. Selecting an action in the list shows it in a
 * ScheduleActionPane. Each selection change first saves the editor's values into the action it was
 * showing.
 */
package com.fr.design.web.schedule;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.gui.JControlPane;
import com.fr.design.gui2.core.DateTimeDialog;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.web.schedule.ReportletScheduleAction;
import com.fr.web.schedule.ScheduleAction;
import com.fr.web.schedule.ScheduleTask;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 分时间来调度reportlet的策略面板
 */
public class ScheduleTaskPane extends JPanel {
	private ScheduleTask scheduleTask;
	/**
	 * Starts at the current time so the time dialog opens on now before any task is populated;
	 * populate overwrites it.
	 */
	private long timeInMillis = System.currentTimeMillis();
	private JComboBox typeComboBox;
	private JButton selectTimeButton;
	private JTextField timeTextField;
	private JList scheduleActionList;
	private JControlPane controlPane;

	private ScheduleActionPane scheduleActionPane; // 对应定时任务的属性面板

	/**
	 * The renderer and listener fields declared below are instance initializers, which Java runs
	 * before this constructor body, so initComponents finds them already built.
	 */
	public ScheduleTaskPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);
		northPane.setLayout(new SpringLayout());
		northPane.add(new JLabel(Inter.getLocText("Schedule-Frequency")
				+ ":"));
		// Items are Integer type codes, not labels. typeCellRenderer turns each code into its
		// localized name, and populate selects by an equal Integer.
		typeComboBox = new JComboBox(new DefaultComboBoxModel());
		// 2~6 依次为每小时、每日、每周、每月、每年
		int[] types = new int[] { ScheduleTask.HOURLY, ScheduleTask.DAILY, ScheduleTask.WEEKLY, ScheduleTask.MONTHLY, ScheduleTask.YEALY };
		for (int i = 0; i < types.length; i++) {
			typeComboBox.addItem(new Integer(types[i]));
		}
		typeComboBox.setRenderer(typeCellRenderer);
		typeComboBox.addItemListener(typeItemListener);
		northPane.add(GUICoreUtils.createFlowPane(typeComboBox, 0));

		northPane.add(new JLabel(Inter.getLocText("Schedule-Start_at")
				+ ":"));
		// The field is read-only, so the time changes only through the Select button, which
		// updates timeInMillis and then this text.
		timeTextField = new JTextField(24);
		timeTextField.setEditable(false);
		selectTimeButton = new JButton(Inter.getLocText("Select"));
		selectTimeButton.addActionListener(selectTimeActionListener);
		northPane.add(GUICoreUtils.createFlowPane(
				new JComponent[] { timeTextField, selectTimeButton }, 0, 2));

		// Arranges the four north components in 2 rows by 2 columns: the frequency label with the
		// combo box, then the start label with the time field and button.
		DesignUtils.makeCompactGrid(northPane, 2, 2, 4, 4, 4, 4);

		JPanel centerPane = new JPanel();
		centerPane.setLayout(new BorderLayout());
		centerPane.setBorder(
				BorderFactory.createTitledBorder(Inter.getLocText("Actions")));
		scheduleActionList = new JList(new DefaultListModel());
		scheduleActionList.setCellRenderer(scheduleActionCellRenderer);
		scheduleActionList
				.addListSelectionListener(taskMapListSelectionListener);
		scheduleActionPane = new ScheduleActionPane();
		controlPane = new JControlPane(scheduleActionList,
				addReportletActionActionListener, scheduleActionPane);
		centerPane.add(controlPane, BorderLayout.CENTER);

		this.add(centerPane, BorderLayout.CENTER);
	}

	/**
	 * Expects a non-null task. With no actions, nothing is selected and scheduleActionPane keeps
	 * whatever it showed before.
	 */
	public void populate(ScheduleTask scheduleTask) {
		this.scheduleTask = scheduleTask;
		int type = scheduleTask.getType();
		// If this changes the selection, typeItemListener fires and formats the old timeInMillis,
		// so the text is set again just below with the task's own time.
		typeComboBox.setSelectedItem(new Integer(type));
		this.timeInMillis = scheduleTask.getTimeInMillis();
		this.timeTextField.setText(this
				.formatTimeMillis(timeInMillis, scheduleTask.getType()));

		DefaultListModel listModel = (DefaultListModel) scheduleActionList
				.getModel();
		listModel.clear();
		int scheduleActionCount = scheduleTask.getScheduleActionCount();
		for (int i = 0; i < scheduleActionCount; i++) {
			listModel.addElement(scheduleTask.getScheduleAction(i));
		}

		if (listModel.getSize() > 0) {
			// Selecting index 0 also fires taskMapListSelectionListener, and the explicit populate
			// after it makes sure the editor shows the first action.
			scheduleActionList.setSelectedIndex(0);
			ScheduleAction selectedScheduleAction = (ScheduleAction) this.scheduleActionList
					.getSelectedValue();
			scheduleActionPane.populate(selectedScheduleAction);
		}
	}

	/**
	 * Does nothing until populate has supplied a task. The editor's update runs first so the
	 * selected action's pending edits reach its object; the task's actions are then rebuilt from
	 * the list model in list order.
	 */
	public void update() {
		if (scheduleTask == null) {
			return;
		}

		int type = ((Integer) typeComboBox.getSelectedItem()).intValue();
		scheduleTask.setType(type);
		scheduleTask.setTimeInMillis(timeInMillis);

		scheduleActionPane.update();

		scheduleTask.clearScheduleActions();

		DefaultListModel listModel = (DefaultListModel) scheduleActionList
				.getModel();
		for (int i = 0; i < listModel.getSize(); i++) {
			Object object = listModel.get(i);
			if (object instanceof ScheduleAction) {
				ScheduleAction scheduleAction = (ScheduleAction) object;
				scheduleTask.addScheduleAction(scheduleAction);
			}
		}
	}

	// 格式化时间，如每小时任务会显示为：03:25，每日任务会显示为：05:36:56，每月会显示为：15, 22:15:45等
	private String formatTimeMillis(long timeInMillis, int type) {
		// GregorianCalendar uses the default time zone, so the text shows machine-local time.
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(timeInMillis);
		Format timeFormat = null;
		if (type == ScheduleTask.HOURLY) {
			timeFormat = new SimpleDateFormat("mm:ss");
		} else if (type == ScheduleTask.DAILY) {
			timeFormat = new SimpleDateFormat("HH:mm:ss");
		} else if (type == ScheduleTask.WEEKLY) {
			timeFormat = new SimpleDateFormat("EEEE,HH:mm:ss");
		} else if (type == ScheduleTask.MONTHLY) {
			timeFormat = new SimpleDateFormat("dd, HH:mm:ss");
		} else if (type == ScheduleTask.YEALY) {
			timeFormat = new SimpleDateFormat("MMMM dd, HH:mm:ss");
		}
		return timeFormat.format(calendar.getTime());
	}

	ListCellRenderer scheduleActionCellRenderer = new ScheduleActionCellRenderer(this);
	/**
	 * Saves before loading: update writes the editor's values into the action it was showing, then
	 * the new selection is populated. A null selection skips the load.
	 */
	ListSelectionListener taskMapListSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			scheduleActionPane.update();

			ScheduleAction selectedScheduleAction = (ScheduleAction) scheduleActionList
					.getSelectedValue();
			if (selectedScheduleAction != null) {
				scheduleActionPane.populate(selectedScheduleAction);
			}

			controlPane.checkButtonEnabled();
		}
	};

	ListCellRenderer typeCellRenderer = new TypeCellRenderer(this);
	/**
	 * Fires for both the deselected and the selected item. Each time it only reformats the text
	 * for the current type; the stored time is unchanged.
	 */
	ItemListener typeItemListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			int type = ((Integer) typeComboBox.getSelectedItem()).intValue();
			timeTextField.setText(formatTimeMillis(timeInMillis, type));
		}
	};

	/**
	 * Opens the date-time dialog on the stored time and keeps the picked time only on return value
	 * 0, formatted for the current frequency. The task itself changes only at a later update.
	 */
	ActionListener selectTimeActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			DateTimeDialog dateTimeDialog = DateTimeDialog
					.showWindow(SwingUtilities.getWindowAncestor(ScheduleTaskPane.this));
			dateTimeDialog.setTime(new Date(timeInMillis));
			dateTimeDialog.setVisible(true);
			// 0 表示点击了确定
			if (dateTimeDialog.getReturnValue() == 0) {
				Date time = dateTimeDialog.getTime();
				timeInMillis = time.getTime();
				int type = ((Integer) typeComboBox.getSelectedItem())
						.intValue();
				timeTextField.setText(formatTimeMillis(timeInMillis, type));
				timeTextField.updateUI();
			}
		}
	};

	/**
	 * Passes the names of all listed actions to the name prompt, and a null result adds nothing. A
	 * new ReportletScheduleAction goes to the end and is selected, so the selection listener saves
	 * the previous action and shows the new one.
	 */
	ActionListener addReportletActionActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			Window ancestor = SwingUtilities
					.getWindowAncestor(ScheduleTaskPane.this);
			List<String> nameList = new ArrayList<String>();
			DefaultListModel listModel = (DefaultListModel) scheduleActionList
					.getModel();
			for (int i = 0; i < listModel.size(); i++) {
				nameList.add(((ScheduleAction) listModel
						.get(i)).getName());
			}
			String name = GUICoreUtils.popupInputNewName(ancestor, nameList);
			if (name != null) {
				ScheduleAction scheduleAction = new ReportletScheduleAction();
				scheduleAction.setName(name);
				listModel.addElement(scheduleAction);
				scheduleActionList.setSelectedIndex(scheduleActionList
						.getModel().getSize() - 1);
				scheduleActionList.ensureIndexIsVisible(listModel.size() - 1);
				controlPane.checkButtonEnabled();
			}
		}
	};
}
