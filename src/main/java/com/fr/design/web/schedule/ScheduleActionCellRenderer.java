/*
 * Draws each entry of the schedule action list: a ScheduleAction gets a fixed schedule icon and
 * its own name as text, and any other value keeps the default label from the superclass.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.web.schedule.ScheduleAction;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ScheduleActionCellRenderer extends DefaultListCellRenderer {
	private final ScheduleTaskPane scheduleTaskPane;

	ScheduleActionCellRenderer(ScheduleTaskPane scheduleTaskPane) {
		this.scheduleTaskPane = scheduleTaskPane;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// The superclass call has already set colours and a toString text, and only actions
		// replace them here.
		if (value instanceof ScheduleAction) {
			this.setIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/schedule.png"));
			this.setText(((ScheduleAction) value).getName());
		}

		return this;
	}
}
