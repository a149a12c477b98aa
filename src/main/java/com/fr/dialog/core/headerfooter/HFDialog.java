/*
 * Holds a table of header or footer definitions by page kind, and edits the one picked in the kind
 * combo box through three list models: left, center and right. showKind copies the chosen kind's
 * element lists and background into the lists and the background field, and saveCurrentKind writes
 * them back. The table therefore changes only when the kind is switched or update is called.
 * populate must come first to load a table, and update returns that same table. Toolbar actions
 * work on activeList, the list that last had focus or a selection change.
 */
package com.fr.dialog.core.headerfooter;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BackgroundDialog;
import com.fr.dialog.core.FRFontPane;
import com.fr.report.ReportHF;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the headers (or the footers) of a report: one for each kind of page, keyed by an Integer
 * in a Hashtable: 0 every page, 1 the first, 2 the last, 3 the odd ones, 4 the even ones. Each
 * holds the elements shown at its left, center and right, and a background. A kind not used has
 * no key.
 */
abstract class HFDialog extends BaseDialog {
	/**
	 * Localization keys of the kinds; a name's index is both its combo box index and its table
	 * key.
	 */
	private static final String[] KIND_NAMES = new String[]{
			"HF-Default_Page", "HF-First_Page", "HF-Last_Page", "HF-Odd_Page", "HF-Even_Page"};

	private Hashtable hfHash = new Hashtable();
	/**
	 * -1 means no kind is loaded yet, so saveCurrentKind writes nothing.
	 */
	private int currentKind = -1;
	private JComboBox kindComboBox;
	private JCheckBox useCheckBox;
	/**
	 * Indexed 0 left, 1 center, 2 right, matching the ReportHF lists that showKind and
	 * saveCurrentKind read and write.
	 */
	private JList[] lists = new JList[3];
	private JList activeList;
	/**
	 * Background of the kind shown, carried between showKind, the Background button and
	 * saveCurrentKind.
	 */
	private Background background = null;
	/**
	 * Holds the lists and every toolbar button. The kind combo box and the Use check box are not
	 * included, so they stay usable while everything else is disabled.
	 */
	private List controls = new ArrayList();

	HFDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	HFDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * The title of the dialog.
	 */
	protected abstract String getHFTitle();

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();

		JPanel northPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		contentPane.add(northPane, BorderLayout.NORTH);
		String[] kinds = new String[KIND_NAMES.length];
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = Inter.getLocText(KIND_NAMES[i]);
		}
		kindComboBox = new JComboBox(kinds);
		// Picking another kind first saves the kind shown, so its edits survive the switch.
		kindComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showKind(kindComboBox.getSelectedIndex());
			}
		});
		northPane.add(new JLabel(Inter.getLocText("HF-Page") + ":"));
		northPane.add(kindComboBox);
		useCheckBox = new JCheckBox(Inter.getLocText("HF-Use"));
		// Only enables or disables the controls; whether the kind is kept is decided when it is
		// saved.
		useCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkEnabled();
			}
		});
		northPane.add(useCheckBox);

		JPanel centerPane = new JPanel(new BorderLayout(0, 4));
		contentPane.add(centerPane, BorderLayout.CENTER);
		centerPane.add(createToolBars(), BorderLayout.NORTH);

		JPanel listsPane = new JPanel(new GridLayout(1, 3, 4, 0));
		centerPane.add(listsPane, BorderLayout.CENTER);
		String[] titles = new String[]{"Left", "Center", "Right"};
		for (int i = 0; i < 3; i++) {
			final JList list = new JList(new DefaultListModel());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setCellRenderer(new HFElementRenderer());
			// Focus and selection both mark this list as the one toolbar actions work on. Clicking
			// a toolbar button does not change activeList, since only the lists set it.
			list.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					activeList = list;
				}
			});
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					activeList = list;
				}
			});
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						editSelected();
					}
				}
			});
			lists[i] = list;
			controls.add(list);
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText(titles[i])));
			scrollPane.setPreferredSize(new Dimension(160, 200));
			listsPane.add(scrollPane);
		}
		// Insertions go to the center list until another list is used.
		activeList = lists[1];

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		setModal(true);
		setTitle(getHFTitle());
		setSize(640, 440);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * A bar of the elements to insert, and under it a bar of what to do with the one selected.
	 */
	private JPanel createToolBars() {
		JPanel pane = new JPanel(new GridLayout(2, 1));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		pane.add(toolBar);
		addButton(toolBar, "HF-Insert_Text", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TextHFElement element = new TextHFElement();
				// A new text element is added only when its dialog is confirmed, so cancelling
				// leaves the list unchanged.
				if (editTextElement(element, true)) {
					addElement(element);
				}
			}
		});
		addButton(toolBar, "HF-Insert_Page_Number", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addElement(new PageNumberHFElement());
			}
		});
		addButton(toolBar, "HF-Insert_Number_Of_Page", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addElement(new NumberOfPageHFElement());
			}
		});
		addButton(toolBar, "HF-Insert_Date", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addElement(new DateHFElement());
			}
		});
		addButton(toolBar, "HF-Insert_Time", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addElement(new TimeHFElement());
			}
		});
		addButton(toolBar, "HF-Insert_New_Line", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addElement(new NewLineHFElement());
			}
		});
		addButton(toolBar, "HF-Insert_Image", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImageHFElement element = new ImageHFElement();
				if (editImageElement(element)) {
					addElement(element);
				}
			}
		});
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		pane.add(toolBar);
		addButton(toolBar, "Edit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelected();
			}
		});
		addButton(toolBar, "Remove", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing when the active list has no selection.
				int index = activeList.getSelectedIndex();
				if (index >= 0) {
					((DefaultListModel) activeList.getModel()).remove(index);
				}
			}
		});
		addButton(toolBar, "Utils-Move_Up", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelected(-1);
			}
		});
		addButton(toolBar, "Utils-Move_Down", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelected(1);
			}
		});
		toolBar.addSeparator();
		addButton(toolBar, "Background", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog starts from the kind's current background. A return value of 0, the
				// same confirmation the element dialogs test for, replaces that background.
				BackgroundDialog dialog = BackgroundDialog.showWindow(HFDialog.this);
				dialog.populate(background);
				dialog.setVisible(true);
				if (dialog.getReturnValue() == 0) {
					background = dialog.update();
				}
			}
		});
		return pane;
	}

	private void addButton(JToolBar toolBar, String key, ActionListener listener) {
		JButton button = new JButton(Inter.getLocText(key));
		button.addActionListener(listener);
		toolBar.add(button);
		// Every button registers in controls, so that checkEnabled reaches it.
		controls.add(button);
	}

	/**
	 * Adds the element after the one selected in the list last used, or at its end.
	 */
	private void addElement(HFElement element) {
		DefaultListModel model = (DefaultListModel) activeList.getModel();
		// For example, with index 2 selected in a list of 5, the element goes to index 3; with
		// nothing selected it goes to 5, the end. Selecting the new element makes the next insert
		// follow it.
		int index = activeList.getSelectedIndex() < 0 ? model.size() : activeList.getSelectedIndex() + 1;
		model.add(index, element);
		activeList.setSelectedIndex(index);
	}

	private void moveSelected(int step) {
		DefaultListModel model = (DefaultListModel) activeList.getModel();
		int index = activeList.getSelectedIndex();
		int target = index + step;
		// A move off either end, or with nothing selected, is ignored; for example, index 0 with
		// step -1 gives target -1.
		if (index < 0 || target < 0 || target >= model.size()) {
			return;
		}
		Object element = model.remove(index);
		model.add(target, element);
		activeList.setSelectedIndex(target);
	}

	private void editSelected() {
		Object element = activeList.getSelectedValue();
		if (element instanceof ImageHFElement) {
			editImageElement((ImageHFElement) element);
		} else if (element instanceof NewLineHFElement) {
			// A new line has nothing to edit, so the repaint is skipped too.
			return;
		} else if (element instanceof TextHFElement) {
			TextHFElement textElement = (TextHFElement) element;
			// the text of the page number, date and the like is filled in when the page is painted
			editTextElement(textElement, textElement.getClass() == TextHFElement.class);
		}
		// Edits change the element object itself, so a repaint is enough to show its new text or
		// font.
		activeList.repaint();
	}

	/**
	 * Edits the font of the element, and its text where editText; false when cancelled.
	 */
	private boolean editTextElement(TextHFElement element, boolean editText) {
		TextElementDialog dialog = new TextElementDialog(this, editText);
		dialog.populate(element);
		dialog.setVisible(true);
		// Any return value but 0 is treated as cancelled, and the element is left unchanged.
		if (dialog.getReturnValue() != 0) {
			return false;
		}
		dialog.update(element);
		return true;
	}

	private boolean editImageElement(ImageHFElement element) {
		ImageElementDialog dialog = new ImageElementDialog(this);
		dialog.populate(element.getImage());
		dialog.setVisible(true);
		// A missing image counts as cancelling, so the element keeps its old image and a new image
		// element is not added.
		if (dialog.getReturnValue() != 0 || dialog.update() == null) {
			return false;
		}
		element.setImage(dialog.update());
		return true;
	}

	/**
	 * Puts the elements shown back into the header or footer of the kind shown, then shows the
	 * kind of the index.
	 */
	private void showKind(int kind) {
		saveCurrentKind();
		currentKind = kind;
		ReportHF hf = (ReportHF) hfHash.get(new Integer(kind));
		// The every-page kind (0) is always in use, so its box is checked and disabled; any other
		// kind is checked only when the table has an entry for it.
		useCheckBox.setSelected(kind == 0 || hf != null);
		useCheckBox.setEnabled(kind != 0);
		if (hf == null) {
			// An unused kind is shown from a fresh ReportHF without adding it to the table; it is
			// stored only if Use is checked when the kind is saved.
			hf = new ReportHF();
		}
		fillList(lists[0], hf.getLeftList());
		fillList(lists[1], hf.getCenterList());
		fillList(lists[2], hf.getRightList());
		background = hf.getBackground();
		// Runs last, after the check box is set, so that the controls match the kind just shown.
		checkEnabled();
	}

	private void saveCurrentKind() {
		if (currentKind < 0) {
			return;
		}
		Integer key = new Integer(currentKind);
		// Leaving a kind whose Use box is unchecked drops its entry, together with any elements it
		// had; kind 0 is never dropped.
		if (currentKind != 0 && !useCheckBox.isSelected()) {
			hfHash.remove(key);
			return;
		}
		ReportHF hf = (ReportHF) hfHash.get(key);
		if (hf == null) {
			hf = new ReportHF();
			hfHash.put(key, hf);
		}
		// readList copies each model into a new list, so later list edits do not change the stored
		// lists until the next save.
		hf.setLeftList(readList(lists[0]));
		hf.setCenterList(readList(lists[1]));
		hf.setRightList(readList(lists[2]));
		hf.setBackground(background);
	}

	private void fillList(JList list, List elements) {
		DefaultListModel model = (DefaultListModel) list.getModel();
		model.clear();
		// A null list is shown as empty.
		if (elements == null) {
			return;
		}
		for (int i = 0; i < elements.size(); i++) {
			model.addElement(elements.get(i));
		}
	}

	private List readList(JList list) {
		DefaultListModel model = (DefaultListModel) list.getModel();
		List elements = new ArrayList();
		for (int i = 0; i < model.size(); i++) {
			elements.add(model.get(i));
		}
		return elements;
	}

	private void checkEnabled() {
		boolean enabled = useCheckBox.isSelected();
		for (int i = 0; i < controls.size(); i++) {
			((Component) controls.get(i)).setEnabled(enabled);
		}
	}

	/**
	 * Shows the headers (or footers) of the table, which the dialog edits in place.
	 */
	public void populate(Hashtable hfHash) {
		this.hfHash = hfHash == null ? new Hashtable() : hfHash;
		// Reset first, so that the lists still showing the previous table are not saved into the
		// new one.
		currentKind = -1;
		kindComboBox.setSelectedIndex(0);
		// Called directly, so the lists load whether or not selecting index 0 fires the combo box
		// listener.
		showKind(0);
	}

	/**
	 * The headers (or footers) edited, by kind.
	 */
	public Hashtable update() {
		// Saves the kind shown first, since its edits exist only in the lists until then.
		saveCurrentKind();
		return hfHash;
	}

	/**
	 * Shows an element as its text, or as what it stands for.
	 */
	private static class HFElementRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			String text;
			// The specific kinds are checked before TextHFElement, so an element that is also a
			// text element shows its placeholder instead of its text.
			if (value instanceof PageNumberHFElement) {
				text = "[" + Inter.getLocText("HF-Page_Number") + "]";
			} else if (value instanceof NumberOfPageHFElement) {
				text = "[" + Inter.getLocText("HF-Number_Of_Page") + "]";
			} else if (value instanceof DateHFElement) {
				text = "[" + Inter.getLocText("Date") + "]";
			} else if (value instanceof TimeHFElement) {
				text = "[" + Inter.getLocText("Time") + "]";
			} else if (value instanceof NewLineHFElement) {
				text = "[" + Inter.getLocText("HF-New_Line") + "]";
			} else if (value instanceof ImageHFElement) {
				text = "[" + Inter.getLocText("Image") + "]";
			} else if (value instanceof TextHFElement) {
				text = ((TextHFElement) value).getText();
				// The superclass call resets the font to the list's font each time, so a row
				// without its own font does not keep the previous row's font.
				if (((TextHFElement) value).getFRFont() != null) {
					setFont(((TextHFElement) value).getFRFont());
				}
			} else {
				text = String.valueOf(value);
			}
			// A single space keeps empty rows at normal height.
			setText(text == null || text.length() == 0 ? " " : text);
			return this;
		}
	}

	/**
	 * Edits the text and the font of a text element.
	 */
	private static class TextElementDialog extends BaseDialog {
		private JTextArea textArea;
		private FRFontPane frFontPane;
		/**
		 * When false, no text area is built, and populate and update touch only the font.
		 */
		private boolean editText;

		TextElementDialog(Dialog parent, boolean editText) {
			super(parent);
			this.editText = editText;
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();
			JPanel contentPane = (JPanel) getContentPane();
			if (editText) {
				textArea = new JTextArea(3, 30);
				JScrollPane scrollPane = new JScrollPane(textArea);
				scrollPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Text")));
				contentPane.add(scrollPane, BorderLayout.NORTH);
			}
			frFontPane = new FRFontPane();
			contentPane.add(frFontPane, BorderLayout.CENTER);
			contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
			setModal(true);
			setTitle(Inter.getLocText("Text"));
			// Shorter when there is no text area.
			setSize(480, editText ? 480 : 400);
			GUICoreUtils.setWindowCenter(getOwner(), this);
		}

		void populate(TextHFElement element) {
			if (textArea != null) {
				textArea.setText(element.getText() == null ? "" : element.getText());
			}
			frFontPane.populate(element.getFRFont());
		}

		void update(TextHFElement element) {
			if (textArea != null) {
				// The text is written only when the text area exists, so a dialog that does not
				// edit text keeps the element's text.
				element.setText(textArea.getText());
			}
			element.setFRFont(frFontPane.update());
		}
	}

	/**
	 * Chooses the image of an image element.
	 */
	private static class ImageElementDialog extends BaseDialog {
		private ImagePane imagePane;

		ImageElementDialog(Dialog parent) {
			super(parent);
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();
			JPanel contentPane = (JPanel) getContentPane();
			imagePane = new ImagePane();
			contentPane.add(imagePane, BorderLayout.CENTER);
			contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
			setModal(true);
			setTitle(Inter.getLocText("Image"));
			setSize(400, 320);
			GUICoreUtils.setWindowCenter(getOwner(), this);
		}

		void populate(Image image) {
			imagePane.populate(image);
		}

		/**
		 * Null when no image was chosen, which editImageElement treats as cancelling.
		 */
		Image update() {
			return imagePane.update();
		}
	}
}
