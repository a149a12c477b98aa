/*
 * Edits a Date through a label that shows it in the current Format, plus a popup JWindow that
 * holds a DateTimePane with OK and Cancel buttons. A mouse release on the label opens or closes
 * the popup, and moving or removing the label's ancestors hides it. The date kept in ComboPane is
 * the editor's value, while the popup keeps its own time: OK copies that time into the label and
 * Cancel resets it from the label. The popup is created on first use, and only once the editor
 * sits inside a window.
 */
package com.fr.design.core.componenteditor;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.gui2.core.DateTimePane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * 日期型编辑器
 */

public class DateEditor extends Editor {
	ComboPane dateComboPane = null;
	private DateTimeControlWindow dateTimeControlPane = null;
	/**
	 * ComboPane reads this for the label text in setDate and on every preferred-size call, so
	 * changing it does not refresh the text until the next setDate.
	 */
	private java.text.Format format = DateFormat.getDateTimeInstance();

	private MouseListener comboMouseListener = new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
			showHideDateTimePane();
		}
	};

	public DateEditor() {
		this(null);
	}

	/**
	 * 用指定的日期创建一个日期选择编辑器。
	 * 
	 * @param value
	 *            日期，可以为null。
	 */
	public DateEditor(Object value) {
		this(value, null);
	}

	/**
	 * 用指定的日期和指定的格式化格式创建一个日期选择编辑器。
	 * 
	 * @param value
	 *            日期，可以为null。
	 * @param format
	 *            格式化格式，可以为null。
	 */
	public DateEditor(Object value, Format format) {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		dateComboPane = new ComboPane(this);
		this.add(dateComboPane, BorderLayout.CENTER);
		dateComboPane.addMouseListener(comboMouseListener);
		// The popup is a separate window placed at screen coordinates, so any move or removal of
		// an ancestor hides it rather than leaving it detached from the label.
		dateComboPane.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
			}

			public void ancestorMoved(AncestorEvent event) {
				hideDateTimePane();
			}

			public void ancestorRemoved(AncestorEvent event) {
				hideDateTimePane();
			}
		});
		// The format has to be set before the value, because setDate formats the date for the
		// label immediately.
		setFormat(format);
		setValue(value);
	}

	/**
	 * 取得当前编辑的日期。
	 * 
	 * @return 日期。
	 */
	public Object getValue() {
		return dateComboPane.getDate();
	}

	/**
	 * 指定当前编辑的日期。
	 * 
	 * @param value
	 *            日期，如果不是日期，则使用当前日期作为初始值。
	 */
	public void setValue(Object value) {
		// Null or non-Date input becomes the current time, so a fresh editor shows now.
		if (value == null || !(value instanceof Date)) {
			value = new Date();
		}
		dateComboPane.setDate((Date) value);
		if (dateTimeControlPane != null) {
			dateTimeControlPane.setTime((Date) value);
		}
	}

	/**
	 * 指定日期的显示格式，为null则使用缺省的格式。
	 * 
	 * @param format
	 *            格式。
	 */
	public void setFormat(Format format) {
		if (format == null) {
			this.format = DateFormat.getDateTimeInstance();
		} else {
			this.format = format;
		}
	}

	public void setEnabled(boolean enabled) {
		// The super call matters: showDateTimePane checks isEnabled on the editor itself, not on
		// the label.
		super.setEnabled(enabled);
		dateComboPane.setEnabled(enabled);
	}
	
	public void requestFocus() {
		dateComboPane.requestFocus();
	}

	protected void fireEditingStopped() {
		// Once the popup has been created, its time replaces the edited value before listeners are
		// notified; cancelling and setValue reset that time to the label's date. If it was never
		// opened, the label's date stands.
		if (dateTimeControlPane != null) {
			setValue(dateTimeControlPane.getTime());
		}
		super.fireEditingStopped();
	}

	final void showHideDateTimePane() {
		if (getDateTimeControlWindow().isVisible()) {
			hideDateTimePane();
		} else {
			showDateTimePane();
		}
	}

	private void showDateTimePane() {
		if (! isEnabled()) {
			hideDateTimePane();
			return;
		}
		
		// 弹出窗口显示在编辑器的正下方
		DateTimeControlWindow dtp = getDateTimeControlWindow();
		// Converting the editor's origin to the screen and adding its height puts the popup's
		// top-left at the editor's bottom-left; an editor at screen (100, 200) that is 22 high
		// puts the popup at (100, 222).
		Point p = new Point(0, 0);
		SwingUtilities.convertPointToScreen(p, this);
		dtp.setLocation(p.x, p.y + getSize().height);
		// The popup reloads from the label each time it opens, which drops any change left
		// unconfirmed from an earlier opening.
		dateTimeControlPane.setTime(dateComboPane.getDate());
		dtp.setVisible(true);
		dtp.validate();
	}

	final void hideDateTimePane() {
		// The field is checked first, so hiding before the popup was ever shown does not create it
		// as a side effect.
		if (dateTimeControlPane != null) {
			DateTimeControlWindow dtp = getDateTimeControlWindow();
			if (dtp.isVisible()) {
				dtp.setVisible(false);
			}
		}
	}

	private DateTimeControlWindow getDateTimeControlWindow() {
		if (dateTimeControlPane == null) {
			// The popup needs an owner window; with no window ancestor nothing is created and null
			// is returned.
			Window window = SwingUtilities.windowForComponent(this);
			if (window != null) {
				dateTimeControlPane = new DateTimeControlWindow(this, window);
			}
		}
		return dateTimeControlPane;
	}

	static class ComboPane extends JPanel {
		private Date date;
		private JLabel dateLabel;
		private final DateEditor dateEditor;

		public ComboPane(DateEditor dateEditor) {
			this.dateEditor = dateEditor;
			dateLabel = null;
			setLayout(LayoutFactory.createBorderLayout());
			dateLabel = new JLabel() {
				public Dimension getPreferredSize() {
					String dateStr = dateEditor.format.format(ComboPane.this.date);
					// Strings shorter than 10 characters keep the label's default size; longer
					// ones are measured on their first 10 characters only, whatever the full
					// length.
					if ((dateStr == null) || (dateStr.length() < 10)) {
						return super.getPreferredSize();
					} else {
						dateStr = dateStr.substring(0, 10);
					}
					// Height is font height plus top and bottom insets plus 1, and width is the
					// prefix's pixel width plus 6 plus the side insets, each raised to the default
					// size if smaller; a 60-pixel prefix with 2-pixel side insets gives 60 + 6 + 4
					// = 70.
					Dimension dim = super.getPreferredSize();
					Insets ins = getInsets();
					FontMetrics fm = this.getFontMetrics(getFont());
					dim.height = fm.getHeight();
					dim.height += (ins.top + ins.bottom);
					dim.height += 1;

					int fontWidth = fm.stringWidth(dateStr);

					dim.width = fontWidth + 6;
					dim.width += (ins.left + ins.right);

					Dimension dim2 = super.getPreferredSize();

					dim.height = Math.max(dim.height, dim2.height);
					dim.width = Math.max(dim.width, dim2.width);

					return dim;
				}
			};
			add(dateLabel, BorderLayout.CENTER);
			dateLabel.setBorder(UIManager.getBorder("TextField.border"));
		}

		public Date getDate() {
			return this.date;
		}

		public void setDate(Date date) {
			this.date = date;
			dateLabel.setText(this.dateEditor.format.format(date));
		}

		public void setEnabled(boolean enabled) {
			dateLabel.setEnabled(enabled);
		}

		public void addMouseListener(MouseListener listener) {
			dateLabel.addMouseListener(listener);
		}
	}

	static class DateTimeControlWindow extends JWindow {
		ActionListener okApplyActionListener;
		ActionListener cancelActionListener;
		DateTimePane dateTimePane;
		final DateEditor dateEditor;

		public DateTimeControlWindow(DateEditor dateEditor, Window parentWindow) {
			super(parentWindow);
			this.dateEditor = dateEditor;

			// OK and the DateTimePane's apply action share this listener.
			okApplyActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dateEditor.hideDateTimePane();
					dateEditor.dateComboPane.setDate(dateTimePane.getTime());
				}
			};

			cancelActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dateEditor.hideDateTimePane();
					dateTimePane.setTime(dateEditor.dateComboPane.getDate());

				}
			};

			// This runs after both listeners are assigned, because initComponents registers them
			// on the pane and the buttons; calling it earlier would register nulls.
			initComponents();
		}

		public void initComponents() {
			JPanel outerPane = new JPanel();
			outerPane.setBorder(UIManager.getBorder("PopupMenu.border"));
			outerPane.setLayout(LayoutFactory.createBorderLayout());
			getContentPane().add(outerPane);

			dateTimePane = new DateTimePane();
			outerPane.add(dateTimePane, BorderLayout.CENTER);
			dateTimePane.addApplyActionListener(okApplyActionListener);

			JPanel buttonPane = new JPanel();
			outerPane.add(buttonPane, BorderLayout.SOUTH);
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 4));

			JPanel buttonOuterPane = new JPanel();
			buttonPane.add(buttonOuterPane);
			buttonOuterPane.setLayout(new GridLayout(1, 2, 6, 0));

			JButton okButton = new JButton(Inter.getLocText("OK"));
			buttonOuterPane.add(okButton);
			okButton.setMnemonic('O');
			okButton.addActionListener(okApplyActionListener);

			JButton cancelButton = new JButton(Inter.getLocText("Cancel"));
			buttonOuterPane.add(cancelButton);
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(cancelActionListener);

			this.pack();
		}

		public Date getTime() {
			return dateTimePane.getTime();
		}

		public void setTime(Date date) {
			dateTimePane.setTime(date);
		}
	}
}
