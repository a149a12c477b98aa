/*
 * Shows each frequency type code in the combo box as a localized name, with one text key for each
 * of HOURLY, DAILY, WEEKLY, MONTHLY and YEALY.
 */
package com.fr.design.web.schedule;

import com.fr.base.Inter;
import com.fr.web.schedule.ScheduleTask;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TypeCellRenderer extends DefaultListCellRenderer {
	private final ScheduleTaskPane scheduleTaskPane;

	TypeCellRenderer(ScheduleTaskPane scheduleTaskPane) {
		this.scheduleTaskPane = scheduleTaskPane;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// A non-Integer value, or an Integer matching none of the five codes, keeps the text the
		// superclass set from toString, so an unknown code shows as its number.
		if (value instanceof Integer) {
			int type = ((Integer) value).intValue();
			if (type == ScheduleTask.HOURLY) {
				this.setText(Inter.getLocText("Schedule-Hourly"));
			} else if (type == ScheduleTask.DAILY) {
				this.setText(Inter.getLocText("Schedule-Daily"));
			} else if (type == ScheduleTask.WEEKLY) {
				this.setText(Inter.getLocText("Schedule-Weekly"));
			} else if (type == ScheduleTask.MONTHLY) {
				this.setText(Inter.getLocText("Schedule-Monthly"));
			} else if (type == ScheduleTask.YEALY) {
				this.setText(Inter.getLocText("Schedule-Yearly"));
			}
		}

		return this;
	}
}
