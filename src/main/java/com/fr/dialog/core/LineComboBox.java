package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Chooses a line style (the border styles of Style), each shown as a line drawn in it.
 */
public class LineComboBox extends JComboBox {

	/**
	 * @param lineStyles the styles offered, in order
	 */
	public LineComboBox(int[] lineStyles) {
		for (int i = 0; i < lineStyles.length; i++) {
			addItem(new Integer(lineStyles[i]));
		}
		setRenderer(new LineCellRenderer());
	}

	/**
	 * The style chosen; 0, no line, when none is.
	 */
	public int getSelectedLineStyle() {
		Object item = getSelectedItem();
		return item == null ? 0 : ((Integer) item).intValue();
	}

	public void setSelectedLineStyle(int lineStyle) {
		setSelectedItem(new Integer(lineStyle));
	}

	private static class LineCellRenderer extends DefaultListCellRenderer {
		private int lineStyle = 0;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			lineStyle = value == null ? 0 : ((Integer) value).intValue();
			// no line shows its name; a line shows as drawn
			setText(lineStyle == 0 ? Inter.getLocText("None") : " ");
			return this;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (lineStyle != 0) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(getForeground() == null ? Color.black : getForeground());
				GraphHelper.drawLine(g2d, 4, getHeight() / 2.0, getWidth() - 4, getHeight() / 2.0, lineStyle);
			}
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			return new Dimension(Math.max(size.width, 60), size.height);
		}
	}
}
