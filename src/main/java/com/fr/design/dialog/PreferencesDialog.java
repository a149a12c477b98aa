/*
 * Builds a modal preferences dialog of check boxes and two colour pickers for designer-wide
 * editing and display settings, and copies those settings between the dialog, a DesignerEnvManager
 * and a live ReportPane. A caller gets an instance from showWindow, calls populate to load the
 * stored values into the controls, and later calls update. Update writes each control's value to
 * the report pane first and then to the environment manager. The undo-cache box depends on the
 * undo box: it is enabled only while undo is ticked, and both populate and update force the cache
 * setting to false when undo is off.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.ReportPane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ToolBarColorSelectionPane;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 全局属性设置对话框
 *
 */
public class PreferencesDialog extends BaseDialog {
	// 是否支持回退
	private JCheckBox supportUndoCheckBox;

	// 是否支持缓冲
	private JCheckBox undoCacheableCheckBox;

	// 是否支持缺省计算父节点
	private JCheckBox supportDefaultParentCalculateCheckBox;

	// 是否显示列标题
	private JCheckBox columnHeaderVisibleCheckBox;

	// 是否显示行标题
	private JCheckBox rowHeaderVisibleCheckBox;

	// 是否显示垂直滚动条
	private JCheckBox verticalScrollBarVisibleCheckBox;

	// 是否显示水平滚动条
	private JCheckBox horizontalScrollBarVisibleCheckBox;

	// 网科线的标签
	private JLabel gridLineColorLabel;

	// 网格线的颜色选择框
	private ToolBarColorSelectionPane gridLineColorTBButton;

	// 分页颜色的标签
	private JLabel paginationLineColorLabel;

	// 分页颜色的颜色选择框
	private ToolBarColorSelectionPane paginationLineColorTBButton;

	// 是否支持自定义单元格编辑器
	private JCheckBox supportCellEditorDefCheckBox;

	// 是否允许拖长格
	private JCheckBox isDragPermitedCheckBox;

	/**
	 * Picks the constructor by owner type; any Window that is not a Frame is cast to Dialog, so
	 * another Window subclass fails with a ClassCastException. The dialog is returned without
	 * being shown.
	 */
	public static PreferencesDialog showWindow(Window parent) {
		if (parent instanceof Frame) {
			return new PreferencesDialog((Frame) parent);
		}
		return new PreferencesDialog((Dialog) parent);
	}

	/**
	 * Builds every control straight after the base dialog exists, so all fields are non-null
	 * before populate or update can run.
	 */
	private PreferencesDialog(Frame parent) {
		super(parent);

		initComponents();
	}

	private PreferencesDialog(Dialog parent) {
		super(parent);

		initComponents();
	}

	protected void initComponents() {
		// The base dialog's own setup runs first; the content pane is then treated as a JPanel and
		// given the BorderLayout this method fills.
		super.initComponents();

		JPanel contentPane = (JPanel) getContentPane();

		contentPane.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
		contentPane.add(northPanel, BorderLayout.NORTH);

		JPanel functionPane = new JPanel();
		// Two rows of two cells hold only three boxes here, so one cell stays empty.
		functionPane.setLayout(new GridLayout(2, 2, 10, 10));
		northPanel.add(functionPane);
		functionPane.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("Properties-Function")));

		supportUndoCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Support_Undo"));
		functionPane.add(supportUndoCheckBox);

		undoCacheableCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Undo_Cacheable"));
		functionPane.add(undoCacheableCheckBox);

		// Only the enabled state follows the undo box; the selection is left alone, so a ticked
		// cache box can sit greyed out until update discards it.
		supportUndoCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				undoCacheableCheckBox.setEnabled(supportUndoCheckBox
						.isSelected());
			}
		});

		supportDefaultParentCalculateCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Support_Default_Parent_Calculate"));
		functionPane.add(supportDefaultParentCalculateCheckBox);

		JPanel settingVisiblePanel = new JPanel();
		settingVisiblePanel.setLayout(new GridLayout(2, 2, 10, 10));
		northPanel.add(settingVisiblePanel);
		settingVisiblePanel.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("Properties-Setting_Visible")));

		columnHeaderVisibleCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Column_Header_Visible"));
		settingVisiblePanel.add(columnHeaderVisibleCheckBox);

		rowHeaderVisibleCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Row_Header_Visible"));
		settingVisiblePanel.add(rowHeaderVisibleCheckBox);

		verticalScrollBarVisibleCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Vertical_Scroll_Bar_Visible"));
		settingVisiblePanel.add(verticalScrollBarVisibleCheckBox);

		horizontalScrollBarVisibleCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Horizontal_Scroll_Bar_Visible"));
		settingVisiblePanel.add(horizontalScrollBarVisibleCheckBox);

		// 界面效果
		JPanel settingGUIPanel = new JPanel();
		// With a fixed row count GridLayout derives the columns from the component count, so the
		// two boxes added below sit side by side in one row.
		settingGUIPanel.setLayout(new GridLayout(1, 1, 10, 10));
		settingGUIPanel.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("Properties-Setting_GUI")));
		northPanel.add(settingGUIPanel);
		supportCellEditorDefCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Support_Cell_Editor_Def"));
		settingGUIPanel.add(supportCellEditorDefCheckBox);

		isDragPermitedCheckBox = new JCheckBox(Inter
				.getLocText("Properties-Is_Drag_Permited"));
		settingGUIPanel.add(isDragPermitedCheckBox);

		JPanel settingsColorsPane = new JPanel(new BorderLayout());
		settingsColorsPane.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("Properties-Seting_Colors")));
		// Added with no constraint, so BorderLayout puts it in CENTER and it takes the space
		// between the north groups and the button bar.
		contentPane.add(settingsColorsPane);

		// Two label rows on the WEST line up with the two picker rows in the CENTER column, so
		// each label stays beside its colour button.
		JPanel leftLabelPane = new JPanel(new GridLayout(2, 1));
		settingsColorsPane.add(leftLabelPane, BorderLayout.WEST);

		gridLineColorLabel = new JLabel(Inter
				.getLocText("Properties-Grid_Line_Color"));
		leftLabelPane.add(gridLineColorLabel);

		paginationLineColorLabel = new JLabel(Inter
				.getLocText("Properties-Pagination_Line_Color"));
		leftLabelPane.add(paginationLineColorLabel);

		JPanel rightColorChoosePane = new JPanel(new GridLayout(2, 1));
		settingsColorsPane.add(rightColorChoosePane, BorderLayout.CENTER);

		JPanel gridLineColorPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		rightColorChoosePane.add(gridLineColorPane);

		gridLineColorTBButton = new ToolBarColorSelectionPane(25, 24, BaseUtils
				.readIcon("/com/fr/design/gui/images/color/foreground.png"));
		// Copies the dialog's enabled state once at build time; later changes to the dialog are
		// not passed on to the picker.
		gridLineColorTBButton.setEnabled(isEnabled());
		gridLineColorPane.add(gridLineColorTBButton);

		JPanel paginationLineColorPane = new JPanel(new FlowLayout(
				FlowLayout.CENTER));
		rightColorChoosePane.add(paginationLineColorPane);

		paginationLineColorTBButton = new ToolBarColorSelectionPane(25, 24,
				BaseUtils
						.readIcon("/com/fr/design/gui/images/color/foreground.png"));
		paginationLineColorTBButton.setEnabled(isEnabled());
		paginationLineColorPane.add(paginationLineColorTBButton);

		contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

		// The size is set before centring so the centre position uses the final size; being modal,
		// showing the dialog blocks the caller until it closes.
		setSize(450, 380);
		setModal(true);
		setTitle(Inter.getLocText("M_Window-Properties"));
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * 根据环境变量刷新界面显示
	 * @param designerEnvManager 环境变量
	 */
	public void populate(DesignerEnvManager designerEnvManager) {
		// A null manager leaves every control at its freshly built state instead of failing.
		if (designerEnvManager == null) {
			return;
		}

		// 是否支持回退
		supportUndoCheckBox.setSelected(designerEnvManager.isSupportUndo());
		// The stored cache flag is read only when undo is on; for example, undo false with cache
		// true stored leaves the cache box unticked and disabled.
		if (supportUndoCheckBox.isSelected()) {
			undoCacheableCheckBox.setEnabled(true);
			undoCacheableCheckBox.setSelected(designerEnvManager
					.isUndoCacheable());
		} else {
			undoCacheableCheckBox.setEnabled(false);
			undoCacheableCheckBox.setSelected(false);
		}

		// 是否支持缺省计算父节点
		supportDefaultParentCalculateCheckBox
				.setSelected(designerEnvManager.isSupportDefaultParentCalculate());

		// 列标题可见性
		columnHeaderVisibleCheckBox
				.setSelected(designerEnvManager.isColumnHeaderVisible());

		// 行标题可见性
		rowHeaderVisibleCheckBox
				.setSelected(designerEnvManager.isRowHeaderVisible());

		// 垂直滚动条可见性
		verticalScrollBarVisibleCheckBox
				.setSelected(designerEnvManager.isVerticalScrollBarVisible());

		// 水平滚动条可见性
		horizontalScrollBarVisibleCheckBox
				.setSelected(designerEnvManager.isHorizontalScrollBarVisible());

		// 界面效果
		supportCellEditorDefCheckBox
				.setSelected(designerEnvManager.getSupportCellEditorDef());
		// 是否允许拖长格
		isDragPermitedCheckBox
				.setSelected(designerEnvManager.getIsDragPermited());

		// 网格线颜色
		gridLineColorTBButton.setColor(designerEnvManager.getGridLineColor());

		// 分页线颜色
		paginationLineColorTBButton.setColor(designerEnvManager
				.getPaginationLineColor());
	}

	/**
	 * 保存界面显示更改到报表显示和环境变量中区
	 * @param reportPane 报表显示界面
	 * @param designerEnvManager 环境变量
	 */
	public void update(ReportPane reportPane,
			DesignerEnvManager designerEnvManager) {
		// If either target is null, nothing is written to either one, so the pane and the manager
		// never end up with only half the changes.
		if (reportPane == null || designerEnvManager == null) {
			return;
		}

		// 设置是否支持回退到内存和环境变量
		reportPane.setSupportUndo(supportUndoCheckBox.isSelected());
		// Every setting below follows the same pattern: the same control reading goes first to the
		// report pane, then to the manager, which keeps the two in step.
		designerEnvManager.setSupportUndo(supportUndoCheckBox.isSelected());

		// The branch tests the value the pane reports just after being set, not the check box;
		// when undo is off both targets get false whatever the greyed cache box shows.
		if (reportPane.isSupportUndo()) {
			reportPane.setUndoCacheable(undoCacheableCheckBox.isSelected());
			designerEnvManager.setUndoCacheable(undoCacheableCheckBox
					.isSelected());
		} else {
			reportPane.setUndoCacheable(false);
			designerEnvManager.setUndoCacheable(false);
		}

		// 设置是否支持缺省计算父节点到内存和环境变量
		reportPane.setSupportDefaultParentCalculate(supportDefaultParentCalculateCheckBox
				.isSelected());
		designerEnvManager
				.setSupportDefaultParentCalculate(supportDefaultParentCalculateCheckBox
						.isSelected());

		// 设置列标题可见性
		reportPane.setColumnHeaderVisible(columnHeaderVisibleCheckBox
				.isSelected());
		designerEnvManager.setColumnHeaderVisible(columnHeaderVisibleCheckBox
				.isSelected());

		// 设置行标题可见性
		reportPane.setRowHeaderVisible(rowHeaderVisibleCheckBox.isSelected());
		designerEnvManager.setRowHeaderVisible(rowHeaderVisibleCheckBox
				.isSelected());

		// 设置垂直滚动条可见性
		reportPane.setVerticalScrollBarVisible(verticalScrollBarVisibleCheckBox
				.isSelected());
		designerEnvManager
				.setVerticalScrollBarVisible(verticalScrollBarVisibleCheckBox
						.isSelected());

		// 设置水平滚动条可见性
		reportPane
				.setHorizontalScrollBarVisible(horizontalScrollBarVisibleCheckBox
						.isSelected());
		designerEnvManager
				.setHorizontalScrollBarVisible(horizontalScrollBarVisibleCheckBox
						.isSelected());

		// 界面效果
		reportPane.getGrid().setSupportCellEditorDef(
				supportCellEditorDefCheckBox.isSelected());
		// Cell-editor, drag and colour settings go to the pane's grid object rather than to the
		// pane itself, while the manager takes them directly.
		designerEnvManager.setSupportCellEditorDef(supportCellEditorDefCheckBox
				.isSelected());
		//设置是否允许拖长格
		reportPane.getGrid().setIsDragPermited(isDragPermitedCheckBox.isSelected());
		designerEnvManager.setIsDragPermited(isDragPermitedCheckBox.isSelected());

		// 设置网格线颜色
		reportPane.getGrid().setGridLineColor(gridLineColorTBButton.getColor());
		designerEnvManager.setGridLineColor(gridLineColorTBButton.getColor());

		// 设置分页线颜色
		reportPane.getGrid().setPaginationLineColor(
				paginationLineColorTBButton.getColor());
		designerEnvManager.setPaginationLineColor(paginationLineColorTBButton
				.getColor());
	}
}
