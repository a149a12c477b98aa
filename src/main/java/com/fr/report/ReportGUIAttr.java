/*
 * Holds three designer settings with defaults: editable, no tooltip and no note. `clone` also
 * copies the `Note`, so a clone's note can be changed without touching the original.
 */
package com.fr.report;

import com.fr.report.write.Note;

import java.io.Serializable;

/**
 * Designer-side attributes of a report: whether its cells may be edited, its tooltip and its
 * hidden note.
 */
public class ReportGUIAttr implements Cloneable, Serializable {
	private boolean editable = true;
	private String tooltipText = null;
	private Note note = null;

	public ReportGUIAttr() {
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	public Object clone() throws CloneNotSupportedException {
		ReportGUIAttr attr = (ReportGUIAttr) super.clone();
		// A null note stays null in the clone, because `super.clone` already copied the null
		// reference.
		if (note != null) {
			attr.note = (Note) note.clone();
		}
		return attr;
	}
}
