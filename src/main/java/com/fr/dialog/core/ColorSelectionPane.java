/*
 * Holds one color, shown by an icon on a button, and lets the user change it: where no color is
 * allowed the button opens a menu of None or a color dialog, otherwise it opens the dialog at
 * once. Each choice the user makes goes through userSetColor, which stores the color and tells
 * each registered ChangeListener; setColor alone only stores and repaints, so colors set from code
 * reach no listener.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A button showing a color; pressing it chooses another color, or no color where that is allowed.
 * The listeners hear of the colors the user chooses.
 */
public class ColorSelectionPane extends JPanel {
	private Color color = null;
	private boolean canBeNull = true;
	private JButton colorButton;
	private EventListenerList colorChangeListenerList = new EventListenerList();

	/**
	 * @param width the width of the button
	 */
	public ColorSelectionPane(int width) {
		this.setLayout(LayoutFactory.createBorderLayout());
		colorButton = new JButton(new ColorIcon());
		colorButton.setPreferredSize(new Dimension(width, colorButton.getPreferredSize().height));
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (canBeNull) {
					showChoiceMenu();
				} else {
					chooseColor();
				}
			}
		});
		this.add(colorButton, BorderLayout.CENTER);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		colorButton.setToolTipText(color == null ? Inter.getLocText("None") : null);
		colorButton.repaint();
	}

	/**
	 * Whether no color can be chosen.
	 */
	public void setCanBeNull(boolean canBeNull) {
		this.canBeNull = canBeNull;
	}

	public void addColorChangeListener(ChangeListener listener) {
		colorChangeListenerList.add(ChangeListener.class, listener);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The button is disabled too, so a disabled pane cannot open the menu or the dialog, and
		// the icon outline turns gray.
		colorButton.setEnabled(enabled);
	}

	private void showChoiceMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem noneItem = new JMenuItem(Inter.getLocText("None"));
		noneItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userSetColor(null);
			}
		});
		menu.add(noneItem);
		JMenuItem moreItem = new JMenuItem(Inter.getLocText("Color") + "...");
		moreItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseColor();
			}
		});
		menu.add(moreItem);
		menu.show(colorButton, 0, colorButton.getHeight());
	}

	private void chooseColor() {
		Color newColor = JColorChooser.showDialog(this, Inter.getLocText("Color"), color == null ? Color.white : color);
		// showDialog returns null when the dialog is cancelled, so cancelling keeps the old color;
		// only the None item sets null.
		if (newColor != null) {
			userSetColor(newColor);
		}
	}

	private void userSetColor(Color newColor) {
		setColor(newColor);
		ChangeEvent evt = new ChangeEvent(this);
		Object[] listeners = colorChangeListenerList.getListenerList();
		// The list holds class and listener in pairs, so the loop steps by two from the last pair,
		// calling the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(evt);
			}
		}
	}

	/**
	 * The color as a bar filling the button; no color as a crossed box.
	 */
	private class ColorIcon implements Icon {
		public int getIconWidth() {
			// The icon widens with the button, 12 pixels narrower than it and never under 16: an
			// 80-pixel button gives 68, while before layout the width is 0 and the result is
			// max(-12, 16) = 16.
			return Math.max(colorButton == null ? 16 : colorButton.getWidth() - 12, 16);
		}

		public int getIconHeight() {
			return 12;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			int w = getIconWidth();
			int h = getIconHeight();
			if (color != null) {
				g.setColor(color);
				g.fillRect(x, y, w, h);
			} else {
				g.setColor(Color.white);
				g.fillRect(x, y, w, h);
				g.setColor(Color.gray);
				// No color: a white box with a gray diagonal from bottom left to top right.
				g.drawLine(x, y + h - 1, x + w - 1, y);
			}
			g.setColor(c.isEnabled() ? Color.black : Color.gray);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}
}
