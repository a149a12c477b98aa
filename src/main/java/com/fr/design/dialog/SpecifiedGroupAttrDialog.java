/*
 * Edits how a column's values are grouped, either as an ordered list of named condition groups or
 * as one formula, and converts that setting to and from a GroupCalculator. A card layout holds a
 * "normal" card and a "formula" card, and the flag field records which card is showing. update()
 * reads only the card that flag points to. In the normal card, each list entry is a NameObject
 * wrapping a ConditionGroup. Selecting an entry loads its display text and condition into the
 * right-hand panes, and the next selection change or update() writes the panes back into the entry
 * held in lastSelectedElement. Callers are expected to call populate(), show the modal dialog,
 * then call update(), which returns null when the list is empty or the formula text is empty.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.condition.ListCondition;
import com.fr.design.core.LiteConditionPane;
import com.fr.design.gui2.core.FormulaPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.core.ConditionGroup;
import com.fr.report.painter.core.DefaultGroupCalculator;
import com.fr.report.painter.core.FormulaGroupCalculator;
import com.fr.report.painter.core.GroupAttr;
import com.fr.report.painter.core.GroupCalculator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 指定分组对话框.
 */
public class SpecifiedGroupAttrDialog extends BaseDialog {

	/**
	 * Mirrors GroupAttr's force setting: populate() copies isForce() into it and update() copies
	 * it back.
	 */
	private JCheckBox forceCheckBox;
	
	/**
	 * Toggles between the two cards, and its label always names the mode it would switch to, not
	 * the one showing.
	 */
	private JButton useFormula;

	private JButton addGroupButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	/**
	 * Holds NameObject entries whose object is a ConditionGroup; the list order is the order in
	 * which update() adds the groups.
	 */
	private JList groupList;

	private FormulaPane formulaPane;
	/**
	 * True while the "normal" card is showing. The useFormula button flips it, and populate()
	 * clears it for a formula calculator; update() branches on it.
	 */
	boolean flag = true;
	private JPanel centerPane;
	private JPanel normalCardPane;
	private JPanel formulaCardPane;

	private JTextField displayTextField;
	/**
	 * Edits the condition of the selected group; its column list is also handed to the formula
	 * pane.
	 */
	private LiteConditionPane liteConditionPane;

	private String tableDataName;
	private String curColumnName;
	private NameDisplayName[] displayNames;
	private Report report;

	private JRadioButton discardRadioButton;
	private JRadioButton togetherRadioButton;
	private JRadioButton leaveRadioButton;
	private JTextField otherTextField;

	/**
	 * The entry whose values the display field and condition pane currently show.
	 * updateCurrentPane() writes into it, and the delete action resets it to null.
	 */
	private NameObject lastSelectedElement;

	/**
	 * Chooses the constructor by the owner's type; any owner that is not a Frame must be a Dialog,
	 * because it is cast to one.
	 */
	public static SpecifiedGroupAttrDialog showWindow(Window window, String tableDataName, String curColumnName, Report report, NameDisplayName[] displayNames) {
		if (window instanceof Frame) {
			return new SpecifiedGroupAttrDialog((Frame) window, tableDataName, curColumnName,
					report, displayNames);
		}
		return new SpecifiedGroupAttrDialog((Dialog) window, tableDataName, curColumnName,
				report, displayNames);
	}


	/**
	 * Fields are assigned before initComponents() because that method reads report and
	 * displayNames to build the condition and formula panes.
	 */
	protected SpecifiedGroupAttrDialog(Dialog parent, String tableDataName, String curColumnName, Report report, NameDisplayName[] displayNames) {
		super(parent);
		this.tableDataName = tableDataName;
		this.curColumnName = curColumnName;
		this.report = report;
		this.displayNames = displayNames;
		initComponents();
	}

	/**
	 * Same as the Dialog constructor; the fields must be set before initComponents() runs.
	 */
	protected SpecifiedGroupAttrDialog(Frame parent, String tableDataName, String curColumnName, Report report, NameDisplayName[] displayNames) {
		super(parent);
		this.tableDataName = tableDataName;
		this.curColumnName = curColumnName;
		this.report = report;
		this.displayNames = displayNames;
		initComponents();
	}

	/**
	 * 初始化组件.
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 12, 0));
		contentPane.add(titlePanel, BorderLayout.NORTH);

		useFormula = new JButton(Inter.getLocText("Use_FormulaGroup"));
		// Each click swaps the visible card and flips flag, so the card shown and the branch
		// update() takes stay in step.
		useFormula.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(flag) {
					((CardLayout) centerPane.getLayout()).show(centerPane, "formula");
					useFormula.setText(Inter.getLocText("Use_NormalGroup"));
					flag = false;
				}else{
					((CardLayout) centerPane.getLayout()).show(centerPane, "normal");
					useFormula.setText(Inter.getLocText("Use_FormulaGroup"));
					flag = true;
				}
			}
		});
		titlePanel.add(useFormula, BorderLayout.WEST);
		
		
		forceCheckBox = new JCheckBox(Inter
				.getLocText("SpecifiedG-Force_Group"));
		
		//left pane
		JPanel listPanel = new JPanel();
		listPanel.setLayout(LayoutFactory.createBorderLayout());

		JPanel controlButtonPanel = new JPanel();
		listPanel.add(controlButtonPanel, BorderLayout.NORTH);
		controlButtonPanel.setLayout(new BoxLayout(controlButtonPanel,
				BoxLayout.Y_AXIS));
		JToolBar toolBar = new JToolBar();
		controlButtonPanel.add(toolBar);
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setOpaque(true);
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		addGroupButton = new JButton(BaseUtils.readIcon("com/fr/design/data/images/source/newDatasource.png"));
		addGroupButton.addActionListener(addGroupActionListener);
		addGroupButton.setToolTipText(Inter.getLocText("SpecifiedG-New_Group"));
		removeButton = new JButton(BaseUtils.readIcon("com/fr/cell/images/control/remove.png"));
		removeButton.addActionListener(deleteActionListener);
		removeButton.setToolTipText(Inter.getLocText("Remove"));
		moveUpButton = new JButton(BaseUtils.readIcon("com/fr/design/images/control/up.png"));
		moveUpButton.addActionListener(moveUpActionListener);
		moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
		moveDownButton = new JButton(BaseUtils.readIcon("com/fr/design/images/control/down.png"));
		moveDownButton.addActionListener(moveDownActionListener);
		moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));

		toolBar.add(addGroupButton);
		toolBar.add(removeButton);
		toolBar.add(moveUpButton);
		toolBar.add(moveDownButton);

		groupList = new JList(new DefaultListModel());
		JScrollPane listScrollPane = new JScrollPane(groupList);
		listPanel.add(listScrollPane, BorderLayout.CENTER);

		listScrollPane.setPreferredSize(new Dimension(164, 20));
		groupList.addListSelectionListener(listSelectionListener);
		// Prefixes each name with its zero-based index, so an entry named "A" in the third row
		// renders as "2:A".
		groupList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(
					JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				if (value instanceof NameObject) {
					this.setText(new StringBuffer().append(index).append(":")
							.append(((NameObject) value).getName()).toString());
				}
				return this;
			}
		});

		//right pane
		JPanel paramsPane = new JPanel();
		paramsPane.setLayout(LayoutFactory.createBorderLayout());
		paramsPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		displayTextField = new JTextField(30);
		JPanel namePane = new JPanel(new BorderLayout());
		namePane.add(GUICoreUtils.createNamedComponentPane(displayTextField, new StringBuffer()
				.append(Inter.getLocText("Utils-Display_Value")).append(':').toString(), SwingConstants.CENTER), BorderLayout.CENTER);
		namePane.add(forceCheckBox, BorderLayout.EAST);
		paramsPane.add(namePane, BorderLayout.NORTH);
		// Every insert or removal in the display field renames the selected entry at once.
		// Attribute-only changes are ignored.
		displayTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				repaintJListNodeName();
			}

			public void removeUpdate(DocumentEvent e) {
				repaintJListNodeName();
			}
		});
		
		namePane.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 0));

		liteConditionPane = new LiteConditionPane(report, true);
		paramsPane.add(liteConditionPane, BorderLayout.CENTER);
		
		// Columns are loaded only when names were supplied; with null the condition pane keeps its
		// default column list.
		if (displayNames != null){
			liteConditionPane.populateColumns(displayNames);
		}

		//card layout
		centerPane = new JPanel(new CardLayout());
		contentPane.add(centerPane, BorderLayout.CENTER);

		normalCardPane = new JPanel(new BorderLayout());
		centerPane.add(normalCardPane, "normal");
		
		
		// The split pane goes in NORTH and the "Other" options in CENTER, so the options panel
		// takes whatever height is left.
		JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				true, listPanel, paramsPane);
		normalCardPane.add(splitPanel, BorderLayout.NORTH);
		
		JPanel southPanel = new JPanel();
		normalCardPane.add(southPanel, BorderLayout.CENTER);

		southPanel.setLayout(LayoutFactory.createBorderLayout());
		southPanel.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("Other")));
		// Replaces the border layout set just above with three rows, one for each way of handling
		// values outside the groups.
		southPanel.setLayout(new GridLayout(3, 1));

		discardRadioButton = new JRadioButton(Inter
				.getLocText("SpecifiedG-Discard_all_others"));
		discardRadioButton.addActionListener(radioSelectActionListener);

		togetherRadioButton = new JRadioButton( Inter
				.getLocText("SpecifiedG-Put_all_others_together"));
		togetherRadioButton.addActionListener(radioSelectActionListener);
		otherTextField = new JTextField( 15);
		otherTextField.setText(Inter.getLocText("Other"));
		leaveRadioButton = new JRadioButton(Inter
				.getLocText("SpecifiedG-Leave_in_their_own_groups"));
		leaveRadioButton.addActionListener(radioSelectActionListener);
		ButtonGroup bg = new ButtonGroup();
		bg.add(discardRadioButton);
		bg.add(togetherRadioButton);
		bg.add(leaveRadioButton);
		
		// Leave is the default choice; the name field is enabled only while the together option is
		// selected.
		leaveRadioButton.setSelected(true);
		otherTextField.setEnabled(false);
		
		southPanel.add(discardRadioButton);
		southPanel.add(leaveRadioButton);
		southPanel.add(GUICoreUtils.createFlowPane(new JComponent[]{
				togetherRadioButton,
				new JLabel("   "),
				GUICoreUtils.createNamedComponentPane(otherTextField, new StringBuffer()
				.append("      ").append(Inter.getLocText("Name")).append(':').toString(), SwingConstants.CENTER)
		}, FlowLayout.LEFT)
		);
		
		//card layout
		formulaCardPane = new JPanel(new BorderLayout());
		centerPane.add(formulaCardPane, "formula");
		formulaPane = new FormulaPane();
		// Reads the column list from liteConditionPane, so it has to run after populateColumns()
		// above.
		formulaPane.populate(report, liteConditionPane.getColumnNameClassList(), new Formula(""), false);
		formulaCardPane.add(formulaPane, BorderLayout.CENTER);

		//Buttons
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("SpecifiedG-Specified_Group"));
		setSize(640, 508);
		setModal(true);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * Keeps prompting until the user cancels or enters a non-blank name that no entry already has.
	 * Duplicates are matched on the untrimmed text. The new group starts with its display equal to
	 * the name and an empty ListCondition.
	 */
	ActionListener addGroupActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String messageStr = new StringBuffer().append(Inter.getLocText("SpecifiedG-New_Group")).append(":")
					.toString();
			Object initialSelectionValue = null;
			String selectValue;
			while (true) {
				selectValue = JOptionPane.showInputDialog(
						SwingUtilities.getWindowAncestor(SpecifiedGroupAttrDialog.this), 
						messageStr, 
						initialSelectionValue);
				if (selectValue == null) {
					checkButtonEnabled();
					return;
				} else if (selectValue.trim().length() <= 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(SpecifiedGroupAttrDialog.this), new StringBuffer().append(
							Inter.getLocText("SpecifiedG-New_name_cannot_be_null")).append(".").toString());
				} else if (checkContainInGroupList(selectValue)) {
					JOptionPane.showMessageDialog(SwingUtilities
							.getWindowAncestor(SpecifiedGroupAttrDialog.this), new StringBuffer().append(Inter.getLocText("SpecifiedG-Group_Name"))
									.append(" \"")
									.append(selectValue).append("\" ").append(
											Inter.getLocText("Utils-has_been_existed"))
									.append(".").toString());
				} else {
					break;
				}
			}
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			ConditionGroup conditionGroup = new ConditionGroup();
			conditionGroup.setDisplay(selectValue);
			conditionGroup.setCondition(new ListCondition());
			NameObject newGroup = new NameObject(selectValue, conditionGroup);

			// With no selection the group is appended; otherwise it goes right after the highest
			// selected index. For example, a selection of {1, 3} inserts the group at 4 and
			// selects it.
			int[] oldIndices = groupList.getSelectedIndices();
			if (oldIndices.length == 0) {
				listModel.addElement(newGroup);
				groupList.setSelectedIndex(listModel.getSize() - 1);
			} else {
				int indexNum = oldIndices[oldIndices.length - 1];
				listModel.add(indexNum + 1, newGroup);
				groupList.setSelectedIndex(indexNum + 1);
			}
			checkButtonEnabled();
		}
	};

	//删除选择的组
	ActionListener deleteActionListener = new ActionListener() {
		// Asks for confirmation first; Cancel or closing the prompt leaves the list unchanged.
		public void actionPerformed(ActionEvent e) {
			if (JOptionPane.showConfirmDialog(SpecifiedGroupAttrDialog.this,
					new StringBuffer().append(Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item")).append("?").toString(), 
					Inter.getLocText("Remove"),
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				DefaultListModel listModel = (DefaultListModel) groupList.getModel();
				int[] indexNum = groupList.getSelectedIndices();

				// Removes from the highest index down so earlier removals don't shift the ones
				// still pending. With {1, 3}, removing 1 first would move the old item 3 to index
				// 2.
				for (int i = indexNum.length - 1; i >= 0; i--) {
					listModel.remove(indexNum[i]);
				}
				// Cleared before the new selection is made, so that selection change does not
				// write the panes back into a removed group.
				lastSelectedElement = null;
				if (listModel.size() > 0 && indexNum.length > 0) {
					// Selects the entry just before the first removed index, or index 0. Removing
					// {0} from [A, B] leaves [B] and selects B.
					groupList.setSelectedIndex(Math.max(indexNum[0] - 1, 0));
				}
				checkButtonEnabled();
			}
		}
	};

	//rename group's Name
	ActionListener renameActionListener = new ActionListener() {
		// Prompts with the current name and rejects blank input or a name found on any entry,
		// including the entry being renamed. Only the NameObject name changes; the
		// ConditionGroup's display is untouched.
		public void actionPerformed(ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			int selectIndex = groupList.getSelectedIndex();

			String messageStr = new StringBuffer().append(Inter.getLocText("Rename")).append(":").toString();
			NameObject groupEntry = (NameObject) listModel.getElementAt(selectIndex);
			String oldName = groupEntry.getName();
			String initialSelectionValue = oldName;
			do {
				String selectValue = JOptionPane.showInputDialog(
						SwingUtilities.getWindowAncestor(SpecifiedGroupAttrDialog.this), 
						messageStr, 
						initialSelectionValue);
				if (selectValue == null) {
					return;
				} else if (selectValue.trim().length() <= 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(SpecifiedGroupAttrDialog.this), new StringBuffer().append(
							Inter.getLocText("SpecifiedG-New_name_cannot_be_null")).append(".").toString());
				} else {
					boolean contain = false;
					for (int i = 0, len = listModel.getSize(); i < len; i++) {
						NameObject tmp = (NameObject) listModel.getElementAt(i);
						if (ComparatorUtils.equals(tmp.getName(), selectValue)) {
							contain = true;
							JOptionPane.showMessageDialog(SwingUtilities
									.getWindowAncestor(SpecifiedGroupAttrDialog.this), new StringBuffer().append(Inter.getLocText("SpecifiedG-Group_Name"))
											.append(" \"")
											.append(selectValue).append("\" ").append(
													Inter.getLocText("Utils-has_been_existed"))
											.append(".").toString());
							break;
						}
					}
					if (!contain) {
						groupEntry.setName(selectValue);
						checkButtonEnabled();
						return;
					}
				}
			} while (true);
		}
	};

	/**
	 * Swaps the selected entry with the one above it. checkButtonEnabled() enables this button
	 * only when the selection is below index 0, which keeps indexNum - 1 in range.
	 */
	ActionListener moveUpActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			int indexNum = groupList.getSelectedIndex();
			if (indexNum < 0) {
				return;
			}
			Object temp = listModel.get(indexNum - 1);
			listModel.set(indexNum - 1, listModel.get(indexNum));
			listModel.set(indexNum, temp);
			// Moving the selection fires the selection listener, which saves the panes into
			// lastSelectedElement and reloads them from the moved entry.
			groupList.setSelectedIndex(indexNum - 1);
			checkButtonEnabled();
		}
	};

	/**
	 * Swaps the selected entry with the one below it. checkButtonEnabled() enables this button
	 * only when the selection is not the last row, so indexNum + 1 stays in range.
	 */
	ActionListener moveDownActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			int indexNum = groupList.getSelectedIndex();
			if (indexNum < 0) {
				return;
			}
			Object temp = listModel.get(indexNum + 1);
			listModel.set(indexNum + 1, listModel.get(indexNum));
			listModel.set(indexNum, temp);
			groupList.setSelectedIndex(indexNum + 1);
			checkButtonEnabled();
		}
	};

	ListSelectionListener listSelectionListener = new ListSelectionListener() {
		// Order matters here: the panes are saved into the previous entry before they are
		// overwritten with the new entry's values. Reversing the steps would lose the edits.
		public void valueChanged(ListSelectionEvent evt) {
			if (lastSelectedElement != null) {
				//update last selected name object.
				updateCurrentPane();
			}
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			int selectIndex = groupList.getSelectedIndex();
			// With nothing selected, the panes keep their last contents and lastSelectedElement is
			// not replaced.
			if (selectIndex == -1) {
				return;
			}
			NameObject groupEntry = (NameObject) listModel.get(selectIndex);
			lastSelectedElement = groupEntry;

			ConditionGroup conditionGroup = (ConditionGroup) groupEntry.getObject();

			// Setting the text fires the document listener, which renames the selected entry to
			// its display value, so list labels follow the display text.
			displayTextField.setText(conditionGroup.getDisplay());

			liteConditionPane.populate(conditionGroup.getCondition());
			checkButtonEnabled();
		}
	};

	/**
	 * Enables the name field only for the together option, matching update(), which stores that
	 * name only in that case.
	 */
	ActionListener radioSelectActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(togetherRadioButton.isSelected()) {
				otherTextField.setEnabled(true);
			} else {
				otherTextField.setEnabled(false);
			}
		}
	};

	/**
	 * Only the first selected index is renamed, so with several rows selected only the lowest one
	 * changes. The name is set even when the text is blank or matches another entry.
	 */
	private void repaintJListNodeName() {
		DefaultListModel listModel = (DefaultListModel) groupList.getModel();
		int[] mutiSelectIndices = groupList.getSelectedIndices();
		if (mutiSelectIndices.length > 0) {
			Object obj = listModel.get(mutiSelectIndices[0]);
			if (obj instanceof NameObject) {
				((NameObject) obj).setName(displayTextField.getText());
			}
		}
		GUICoreUtils.repaint(groupList);
	}

	/**
	 * 是否包含于列表中.
	 *
	 * @param name 名称
	 * @return 如果包含，返回true；否则，返回false。
	 */
	private boolean checkContainInGroupList(Object name) {
		// Compares exactly with ComparatorUtils.equals and does no trimming, so "A " and "A" count
		// as different names.
		DefaultListModel listModel = (DefaultListModel) groupList.getModel();
		for (int i = 0; i < listModel.size(); i++) {
			if (ComparatorUtils.equals(((NameObject) listModel.get(i)).getName(), name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新当面panel.
	 */
	private void updateCurrentPane() {
		// A blank display field keeps the group's old display, but the condition is always
		// replaced with whatever the condition pane now holds.
		if (lastSelectedElement != null) {
			ConditionGroup group = (ConditionGroup) lastSelectedElement.getObject();

			String displayName = displayTextField.getText();
			if (displayName.trim().length() > 0) {
				group.setDisplay(displayName);
			}

			group.setCondition(liteConditionPane.update());
		}
	}

	public void checkValid() throws Exception {
	}

	/**
	 * Buttons start disabled and are enabled by position. For example, with 3 entries and row 2
	 * selected, remove and move up are enabled and move down is not.
	 */
	private void checkButtonEnabled() {
		addGroupButton.setEnabled(true);
		removeButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);

		DefaultListModel listModel = (DefaultListModel) groupList.getModel();
		int indexNum = groupList.getSelectedIndex();
		if (indexNum > -1) {
			removeButton.setEnabled(true);
			if (indexNum > 0) {
				moveUpButton.setEnabled(true);
			}
			if (indexNum < (listModel.size() - 1)) {
				moveDownButton.setEnabled(true);
			}
		}
	}

	/**
	 * 参数设置.
	 *
	 * @param calculator GroupCalculator
	 */
	public void populate(GroupCalculator calculator) {
		// A null calculator changes nothing, so the dialog keeps its initial state.
		if (calculator != null) {
			// A formula calculator only switches to the formula card and fills in the text; the
			// group list and options are left alone.
			if (calculator instanceof FormulaGroupCalculator) {
				((CardLayout) centerPane.getLayout()).show(centerPane, "formula");
				useFormula.setText(Inter.getLocText("Use_NormalGroup"));
				flag = false;		
				FormulaGroupCalculator fgc = (FormulaGroupCalculator) calculator;
				formulaPane.getFormulaTextArea().setText(fgc.getFormulaContent());
			}
			else{
				DefaultListModel listModel = (DefaultListModel) groupList.getModel();
				listModel.clear();
				// Any calculator that is not a FormulaGroupCalculator is cast to
				// DefaultGroupCalculator. The list is cleared before that, even when the attribute
				// turns out to be null.
				GroupAttr groupAttr = ((DefaultGroupCalculator)calculator).getAttr();
				if (groupAttr != null) {
					forceCheckBox.setSelected(groupAttr.isForce());
					for (int i = 0; i < groupAttr.getGroupCount(); i++) {
						String display = groupAttr.getConditionGroup(i).getDisplay();
						ConditionGroup conditionGroup = groupAttr.getConditionGroup(i);
						// Each entry is named after its group's display value, and the list keeps
						// the order of GroupAttr's groups.
						listModel.addElement(new NameObject(display, conditionGroup));
					}
					groupList.setSelectedIndex(-1);
					// Any value other than DISCARD or TOGETHER is shown as the leave option.
					if(groupAttr.getOther() == GroupAttr.DISCARD){
						discardRadioButton.setSelected(true);
					}else if(groupAttr.getOther() == GroupAttr.TOGETHER){
						togetherRadioButton.setSelected(true);
						otherTextField.setEnabled(true);
						otherTextField.setText(groupAttr.getOdisplay());
					}else {
						leaveRadioButton.setSelected(true);
					}
				}
			}
		}
	}


	/**
	 * 将当前界面的设置更新为GroupCalculator.
	 *
	 * @return GroupCalculator.
	 */
	public GroupCalculator update() {
		// Saves the selected group's pane contents first, so edits made since the last selection
		// change are included.
		updateCurrentPane();
		if(flag) {
			DefaultListModel listModel = (DefaultListModel) groupList.getModel();
			int size = listModel.size();
			// An empty list gives null whatever the force and other options are set to.
			if (size <= 0) {
				return null;
			}
			GroupAttr groupAttr = new GroupAttr();
			groupAttr.setForce(forceCheckBox.isSelected());
			for (int i = 0; i < size; i++) {
				groupAttr.addConditionGroup(
					(ConditionGroup) (((NameObject) listModel.getElementAt(i)).getObject()));
			}
			if(discardRadioButton.isSelected()){
				groupAttr.setOther(GroupAttr.DISCARD);
			}else if(togetherRadioButton.isSelected()){
				groupAttr.setOther(GroupAttr.TOGETHER);
				// The name for the collected other values is stored only for the together option.
				groupAttr.setOdisplay(otherTextField.getText());
			}else if(leaveRadioButton.isSelected()){
				groupAttr.setOther(GroupAttr.LEAVE);
			}
			
			return new DefaultGroupCalculator(groupAttr);
		}
		else {
			// Emptiness is checked on the untrimmed text, but the trimmed text is stored; for
			// example, " SUM(A1) " becomes "SUM(A1)".
			if(!formulaPane.getFormulaTextArea().getText().equals("")) {
				return new FormulaGroupCalculator(formulaPane.getFormulaTextArea().getText().trim());
			}
		}
		return null;
	}

}
