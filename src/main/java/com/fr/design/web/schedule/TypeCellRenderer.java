package com.fr.design.web.schedule;

import com.fr.base.Inter;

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

		// Maps frequency codes 2 to 6 to localized labels. These must match the codes in
		// ScheduleTaskPane's combo box and formatTimeMillis. Other values keep their default text.
		if (value instanceof Integer) {
			int type = ((Integer) value).intValue();
			if (type == 2) {
				this.setText(Inter.getLocText("Schedule-Hourly"));
			} else if (type == 3) {
				this.setText(Inter.getLocText("Schedule-Daily"));
			} else if (type == 4) {
				this.setText(Inter.getLocText("Schedule-Weekly"));
			} else if (type == 5) {
				this.setText(Inter.getLocText("Schedule-Monthly"));
			} else if (type == 6) {
				this.setText(Inter.getLocText("Schedule-Yearly"));
			}
		}

		return this;
	}
}
