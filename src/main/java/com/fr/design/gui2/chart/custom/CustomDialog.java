/*
 * Modal dialog that edits an ordered list of Custom entries and returns them as a CustomGroup. The
 * list on the left holds the Custom objects themselves, and the ChartCustomPane on the right edits
 * whichever one is selected. Each selection change first saves the pane into the custom it was
 * showing, then loads the newly selected one, so edits persist as the user moves between entries.
 * The add, remove and move buttons change the list, and checkButtonEnabled then works out again
 * which buttons and whether the edit pane are usable.
 */
package com.fr.design.gui2.chart.custom;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.custom.Custom;
import com.fr.chart.custom.CustomGroup;
import com.fr.chart.custom.DefaultCustom;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomDialog extends BaseDialog {
	private AbstractButton addButton;
	private AbstractButton removeButton;
	private AbstractButton moveUpButton;
	private AbstractButton moveDownButton;

	private JList customJList;
	private ChartCustomPane chartCustomPane;

	/**
	 * Appends a fresh DefaultCustom and selects it. That selection change saves the previous entry
	 * and loads the new, empty one into the edit pane.
	 */
	ActionListener addActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			DefaultCustom custom = new DefaultCustom();
			DefaultListModel model = (DefaultListModel) customJList.getModel();
			model.addElement(custom);
			customJList.setSelectedIndex(model.size() - 1);
			checkButtonEnabled();
		}
	};

	ActionListener removeActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int selectedIndex = customJList.getSelectedIndex();
			if (selectedIndex == -1) {
				return;
			}
			// 询问是否删除相应的项目
			if (JOptionPane.showConfirmDialog(CustomDialog.this,
					Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
					Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {

				((DefaultListModel) customJList.getModel()).remove(selectedIndex);
				// Keeps a nearby entry selected. Removing index 0 of three selects the former
				// index 1, now at 0; removing index 2 of three selects the new last index, 1.
				if (customJList.getModel().getSize() > 0) {
					if (selectedIndex < customJList.getModel().getSize()) {
						customJList.setSelectedIndex(selectedIndex);
					}
					else {
						customJList.setSelectedIndex(customJList.getModel().getSize() - 1);
					}
				}
				checkButtonEnabled();
			}
		}
	};

	ActionListener moveUpActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int selectedIndex = customJList.getSelectedIndex();
			// Swaps the entry with the one above it in the model and moves the selection with it.
			// Index 0 is ignored because nothing is above it.
			if (selectedIndex > 0) {
				DefaultListModel model = (DefaultListModel) customJList.getModel();
				Object temp = model.get(selectedIndex - 1);
				model.set(selectedIndex - 1, model.get(selectedIndex));
				model.set(selectedIndex, temp);
				customJList.setSelectedIndex(selectedIndex - 1);
				checkButtonEnabled();
			}
		}
	};

	ActionListener moveDownActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int selectedIndex = customJList.getSelectedIndex();
			if (selectedIndex == -1) {
				return;
			}
			// The last entry cannot move further down. Any other entry swaps with the one below
			// it; for example, index 1 of three moves to 2.
			if (selectedIndex < (customJList.getModel().getSize() - 1)) {
				DefaultListModel model = (DefaultListModel) customJList.getModel();
				Object temp = model.get(selectedIndex + 1);
				model.set(selectedIndex + 1, model.get(selectedIndex));
				model.set(selectedIndex, temp);
				customJList.setSelectedIndex(selectedIndex + 1);
				checkButtonEnabled();
			}
		}
	};

	ListSelectionListener customSelectionListener = new ListSelectionListener() {
		// The pane is saved before the new entry is loaded. In the other order, edits to the
		// previously shown custom would be lost when the new one is loaded.
		public void valueChanged(ListSelectionEvent evt) {
			//先保存当前面板的值
			chartCustomPane.update();

			Object obj = customJList.getSelectedValue();
			if (obj != null && obj instanceof Custom) {
				// 选中的时候需要将值渲染到界面中来
				chartCustomPane.populate((Custom) obj);
			}

			checkButtonEnabled();
		}
	};

	ListCellRenderer customCellRenderer = new CustomCellRenderer();

	public CustomDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	public CustomDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * Any window that is not a Frame is cast to Dialog, so the argument must be one of the two.
	 * The dialog is returned without being shown.
	 */
	public static CustomDialog showWindow(Window window) {
		CustomDialog customDialog = null;
		if (window instanceof Frame) {
			customDialog = new CustomDialog((Frame) window);
		} else {
			customDialog = new CustomDialog((Dialog) window);
		}

		return customDialog;
	}


	protected void initComponents() {
		super.initComponents();

		JPanel contentPane = (JPanel) getContentPane();

		JPanel centerPane = new JPanel();
		contentPane.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(new BorderLayout(4, 0));

		JPanel listPane = new JPanel();
		centerPane.add(listPane, BorderLayout.WEST);

		listPane.setLayout(LayoutFactory.createBorderLayout());
		listPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Chart-Custom_View") + ":"));

		JPanel listButtonPane = new JPanel();
		listPane.add(listButtonPane, java.awt.BorderLayout.SOUTH);
		listButtonPane.setLayout(new FlowLayout(FlowLayout.CENTER,2,1));

		Dimension dim = new Dimension(24, 24);

		this.addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
		addButton.addActionListener(addActionListener);
		addButton.setToolTipText(Inter.getLocText("Add"));
		addButton.setPreferredSize(dim);

		this.removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		removeButton.addActionListener(removeActionListener);
		removeButton.setToolTipText(Inter.getLocText("Remove"));
		removeButton.setPreferredSize(dim);

		this.moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
		moveUpButton.addActionListener(moveUpActionListener);
		moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
		moveUpButton.setPreferredSize(dim);

		this.moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
		moveDownButton.addActionListener(moveDownActionListener);
		moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
		moveDownButton.setPreferredSize(dim);

		listButtonPane.add(addButton);
		listButtonPane.add(removeButton);
		listButtonPane.add(moveUpButton);
		listButtonPane.add(moveDownButton);

		customJList = new JList(new DefaultListModel());
		JScrollPane listScrollPane = new JScrollPane(customJList);
		listPane.add(listScrollPane, java.awt.BorderLayout.CENTER);
		customJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customJList.setCellRenderer(customCellRenderer);

		// The list column's width follows the button row's preferred width plus 24 pixels.
		listScrollPane.setPreferredSize(new Dimension(listButtonPane.getPreferredSize().width + 24, customJList.getPreferredSize().height));

		customJList.addListSelectionListener(customSelectionListener);

		chartCustomPane = new ChartCustomPane();
		centerPane.add(chartCustomPane, java.awt.BorderLayout.CENTER);

		// Nothing is selected yet, so this disables remove, both moves and the edit pane.
		checkButtonEnabled();

		contentPane.add(createControlButtonPane(), java.awt.BorderLayout.SOUTH);
		setTitle(Inter.getLocText("Chart-Custom_View"));
		setModal(true);
		setSize(640, 540);
		GUIUtils.centerWindow(this);
	}

	/**
	 * Enables everything, then disables by selection. With no selection only add stays usable. The
	 * first entry cannot move up and the last cannot move down, so a single entry has both moves
	 * off.
	 */
	private void checkButtonEnabled() {
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		moveUpButton.setEnabled(true);
		moveDownButton.setEnabled(true);
		GUICoreUtils.setEnabled(chartCustomPane, true);

		int selectedIndex = customJList.getSelectedIndex();
		if (selectedIndex == -1) {
			removeButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			GUICoreUtils.setEnabled(chartCustomPane, false);
		}
		else {
			if (selectedIndex == 0) {
				moveUpButton.setEnabled(false);
			}
			if (selectedIndex == (customJList.getModel().getSize() - 1)) {
				moveDownButton.setEnabled(false);
			}
		}
	}

	// 加载数据
	public void populate(CustomGroup customGroup) {
		// A null or empty group returns early and leaves the current list as it is. Otherwise the
		// list is replaced and the first entry is selected, which loads it into the edit pane.
		if (customGroup == null || customGroup.getCustomCount() <= 0) {
			return;
		}
		DefaultListModel model = (DefaultListModel) customJList.getModel();
		model.removeAllElements();
		for (int i = 0; i < customGroup.getCustomCount(); i++) {
			model.addElement(customGroup.getCustom(i));
		}
		if (model.size() > 0) {
			customJList.setSelectedIndex(0);
		}

		checkButtonEnabled();
	}

	// 更新数据
	public CustomGroup update() {
		// Saves the edit pane first so the selected entry includes its latest edits. The group
		// then receives the same Custom objects in list order.
		CustomGroup customGroup = new CustomGroup();
		//更新数据
		chartCustomPane.update();
		DefaultListModel model = (DefaultListModel) customJList.getModel();
		for (int i = 0; i < model.size(); i++) {
			customGroup.addCustom((Custom) model.get(i));
		}
		return customGroup;
	}

}
