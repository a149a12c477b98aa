package com.fr.dialog.core;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays rows of a label and a component out as a table: each row is a flow, and once all are made,
 * adjustLabelWidth makes their labels equally wide, so that the components line up.
 */
public class FlowTableLayoutHelper {
	private List labelList = new ArrayList();

	public FlowTableLayoutHelper() {
	}

	/**
	 * A row of the label, then the component.
	 */
	public JPanel createLabelFlowPane(String label, JComponent component) {
		JPanel pane = new JPanel();
		pane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
		JLabel jLabel = new JLabel(label);
		labelList.add(jLabel);
		pane.add(jLabel);
		pane.add(component);
		return pane;
	}

	/**
	 * Makes the labels of all the rows as wide as the widest.
	 */
	public void adjustLabelWidth() {
		int width = 0;
		for (int i = 0; i < labelList.size(); i++) {
			width = Math.max(width, ((JLabel) labelList.get(i)).getPreferredSize().width);
		}
		for (int i = 0; i < labelList.size(); i++) {
			JLabel label = (JLabel) labelList.get(i);
			label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
		}
	}
}
