/*
 * Builds the designer's data source side panel: a toolbar, a scrollable data source tree, a
 * right-click popup menu and a settings pane for dragged cells. refreshPrivateDatasource sets the
 * current ReportPane and reloads the tree's private section from its report. checkButtonEnabled
 * then decides which actions are enabled and which items the popup shows; it runs again on every
 * tree selection change and every right-click. Each nested action keeps a back-reference to this
 * panel and reads the tree selection and currentReportPane when it runs. The drag settings pane
 * writes its choices into the shared drag state held by DesignerContext.
 */
package com.fr.design;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.base.core.NameObject;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.HibernateTableData;
import com.fr.data.impl.LogTableData;
import com.fr.data.impl.NameDatabase;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.report.PrivateDataSourceAction;
import com.fr.design.actions.server.PublicDatasourceManagerAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.data.PreviewTableDataDialog;
import com.fr.design.data.TableDataListDialog;
import com.fr.design.data.source.PublicDatasourceManagerDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.border.ModLineBorder;
import com.fr.design.utils.ExpandMutableTreeNode;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.core.DSColumn;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 把数据源的一些相关操作都集合起来放到这里。
 */
public class DatasourceTreePane extends JPanel {
	private PublicDatasourceManagerAction datasourceManagerAction;	//使用已定义的数据源概念 保持数据源一致性
	private PrivateDataSourceAction privateDataSourceAction;		//私有数据源对话框
	private ConvertAction convertAction;
	private RemovePrivateTableAction removePrivateTableAction;
	private EditTableAction editTableAction;
	private PreviewTableAction previewTableAction;

	JPopupMenu popupMenu = new JPopupMenu();	//右击弹出框
	DatasourceTree datasourceTree;			//数据源树
	/**
	 * Null until refreshPrivateDatasource is first called. The convert, edit and remove actions
	 * dereference it through the back-reference, and checkButtonEnabled treats null as "no
	 * report", which disables the private-source and convert actions.
	 */
	private ReportPane currentReportPane;	// 当前的ReportPane.
	private DragCellElementIntialPane dragCellElementIntialPane;	//拖动celldElement时，初始化定义信息。如：扩展方向，设置数据列类型等等。

	public DatasourceTreePane() {

		this.setLayout(LayoutFactory.createBorderLayout());

		JToolBar toolBar = new JToolBar();	//工具条
		this.add(toolBar, "North");

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		// 这些action都是这一层特有的,所以让它们在这里自己去单独添加吧!
		datasourceManagerAction = new PublicDatasourceManagerAction();
		convertAction = new ConvertAction(this);
		removePrivateTableAction = new RemovePrivateTableAction(this);
		editTableAction = new EditTableAction(this);
		privateDataSourceAction = new PrivateDataSourceAction();
		previewTableAction = new PreviewTableAction(this);

		//刷新
		JButton refreshAction = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/refresh.png"));
		refreshAction.setToolTipText(Inter.getLocText("Refresh"));
		refreshAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This refreshes the pane that the designer frame reports as its original data
				// tree pane, which need not be this instance, and passes it this pane's report
				// pane.
				DatasourceTreePane dataPanel = DesignerContext.getDesignerFrame().getOriginalDataTreePane();
				if (dataPanel != null) {
					dataPanel.refreshPrivateDatasource(currentReportPane);
				}
			}
		});
		
		toolBar.add(privateDataSourceAction.getToolBarComponent());
		toolBar.add(datasourceManagerAction.getToolBarComponent());
		toolBar.addSeparator(new Dimension(6, 20));
		toolBar.add(convertAction.getToolBarComponent());
		toolBar.add(previewTableAction.getToolBarComponent());
		toolBar.add(refreshAction);

		JPanel contentPane = new JPanel();
		this.add(contentPane, "Center");
		contentPane.setLayout(new BorderLayout());

		// The mouse listener and the selection listener both re-run checkButtonEnabled, so the
		// enabled state and popup contents follow the latest selection.
		datasourceTree = new DatasourceTree();
		contentPane.add(new JScrollPane(datasourceTree), "Center");
		datasourceTree.addMouseListener(treeMouseListener);
		datasourceTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				checkButtonEnabled();
			}
		});

		dragCellElementIntialPane = new DragCellElementIntialPane(this);
		contentPane.add(dragCellElementIntialPane, BorderLayout.SOUTH);

		// The popup starts with four components: two data source items, a separator and the
		// convert item. checkButtonEnabled adds the edit and remove items in front of these when
		// needed.
		popupMenu = new JPopupMenu();
		popupMenu.add(privateDataSourceAction.getMenuItem());
		popupMenu.add(datasourceManagerAction.getMenuItem());
		popupMenu.addSeparator();
		popupMenu.add(convertAction.getMenuItem());

		// At construction no report pane is set and nothing is selected, so this leaves all three
		// checked actions disabled.
		checkButtonEnabled();
	}

	/**
	 * 根据选定的节点是否激活按钮
	 */
	final void checkButtonEnabled() {
		Report report = null;
		if (currentReportPane != null) {
			report = currentReportPane.getReport();
		}
		// All three actions are first reset to disabled, so every call starts from the same state
		// whatever the previous selection was.
		privateDataSourceAction.setEnabled(false);
		convertAction.setEnabled(false);
		previewTableAction.setEnabled(false);

		// With a WorkSheet or WorkBook report, convert is enabled here for every selection. The
		// public-table branch below can also enable it without such a report.
		if (report instanceof WorkSheet || report instanceof WorkBook) {
			privateDataSourceAction.setEnabled(true);
			convertAction.setEnabled(true);
		}

		TreePath path = datasourceTree.getSelectionPath();
		// With no selection the method stops here, and the popup keeps whatever edit and remove
		// items an earlier call left in it.
		if (path == null) {
			return;
		}

		// popupMenu中把删除和编辑的Item移除
		int index1 = popupMenu.getComponentIndex(editTableAction.getMenuItem());
		if (index1 != -1) {
			popupMenu.remove(index1);
		}

		int index2 = popupMenu.getComponentIndex(removePrivateTableAction.getMenuItem());
		if (index2 != -1) {
			popupMenu.remove(index2);
		}

		Object originalObject = ((ExpandMutableTreeNode)path.getLastPathComponent()).getUserObject();

		if (!(originalObject instanceof DatasourceTree.DSTypeUserObject)) {

			if (originalObject instanceof NameObject) {
				Object tableData = ((NameObject) originalObject).getObject();

				if (tableData instanceof TableData) {
					previewTableAction.setEnabled(true);

					// Element 1 of the selection path is the category node directly under the
					// root. The type of its DSTypeUserObject tells a table in the private list
					// apart from one in the shared list.
					ExpandMutableTreeNode node = (ExpandMutableTreeNode) (datasourceTree.getSelectionPath().getPath()[1]);
					Object userObject = node.getUserObject();
					if (userObject instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) userObject).getType() == DatasourceTree.PRIVATE) {// 私有数据列表节点
                        // 这些item又显示咯。
						int length = popupMenu.getComponentCount();
						// After the removals above the popup holds four components, so the check
						// passes. Private tables get remove and edit inserted at index 0, with
						// edit ending up first, for six items. Shared tables get only edit, for
						// five.
						if (length < 5) {
							popupMenu.insert(removePrivateTableAction.getMenuItem(), 0);
							popupMenu.insert(editTableAction.getMenuItem(), 0);
						}

					} else if (userObject instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) userObject).getType() == DatasourceTree.PUBLIC) {// 共享数据列表节点
						int length = popupMenu.getComponentCount();
						if (length < 5) {
							popupMenu.insert(editTableAction.getMenuItem(), 0);
						}

						// Only shared class, embedded and DB table data can be converted by this
						// branch. Other shared table data types leave convert as the report check
						// above set it.
						if (tableData instanceof ClassTableData || tableData instanceof EmbeddedTableData || tableData instanceof DBTableData) {
							convertAction.setEnabled(true);
						}

					}
				}
			} else if (originalObject instanceof NameDisplayName) {
			}
		}
	}

	/**
	 * 刷新
	 */
	public void refreshPrivateDatasource(ReportPane reportPane) {
		// The report pane is stored before the tree is refreshed, so the checkButtonEnabled call
		// at the end sees the new report.
		this.currentReportPane = reportPane;
		if (currentReportPane == null) {
			datasourceTree.refreshPrivateDatasource(null);
		} else {
			datasourceTree.refreshPrivateDatasource(currentReportPane.getReport());
		}
		this.checkButtonEnabled();
	}

	/**
	 * 取出数据源树
	 */
	public DatasourceTree getDatasourceTree() {
		return this.datasourceTree;
	}

	/**
	 * On right-click release, the row under the cursor is selected. If the click is on empty space
	 * and nothing is selected, row 0 is selected instead. The method returns when the tree has no
	 * rows to select. Otherwise it re-evaluates the menu and shows the popup one pixel up-left of
	 * the cursor.
	 */
	private MouseListener treeMouseListener = new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
			if (!SwingUtilities.isRightMouseButton(e)) {
				return;
			}

			int row = datasourceTree.getRowForLocation(e.getX(), e.getY());
			if (row >= 0) {
				datasourceTree.setSelectionRow(row);
			} else {
				if (datasourceTree.getSelectionCount() <= 0) {
					datasourceTree.setSelectionRow(0);
				}
			}
			if (datasourceTree.getSelectionPath() == null) {
				return;
			}

			checkButtonEnabled();

			GUICoreUtils.showPopupMenu(popupMenu, datasourceTree, e.getX() - 1, e.getY() - 1);
		}
	};


	/**
	 * 拖动celldElement时，初始化定义信息。如：扩展方向，设置数据列类型等等。
	 */
	static class DragCellElementIntialPane extends JPanel {
		/**
		 * The expand and no-expand choices switch typeCardsPane between two cards, and each card
		 * has its own exclusive set of data-setting buttons.
		 */
		private JRadioButton expandTypeRadioButton, noExpandTypeRadioButton;
		private JPanel typeCardsPane;   //CARDLAYOUT布局

		private JRadioButton  groupExpandRadioButton;
		private JRadioButton  selectExpandRadioButton;

		/**
		 * 扩展布局
		 */
		private JRadioButton  topToBottomExpandRadioButton;   //纵向扩展

		private JRadioButton  leftToRightExpandRadioButton;  //向右扩展

		private JRadioButton  summaryNoRadioButton;   //汇总
		private FunctionComboBox functionComboBox;    //函数
		private JRadioButton  groupNoRadioButton;
		private JRadioButton  selectNoRadioButton;

		//缩进
		private final static String InsetText = "      ";

		/**
		 * changActionLisner is attached to every data-setting and direction button and to the
		 * function combo box. radioActionListener is attached only to the two type buttons.
		 */
		ActionListener changActionLisner;
		ActionListener radioActionListener;
		
		private final DatasourceTreePane datasourceTreePane;

		public DragCellElementIntialPane(DatasourceTreePane datasourceTreePane) {

			this.datasourceTreePane = datasourceTreePane;

			changActionLisner = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The combo's enabled state is refreshed before update, so the combo reflects
					// the new selection before its value is written to the drag state.
					checkButtonEnabled();
					update();
				}
			};
			radioActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The visible card is switched first. update then reads whichever button set
					// belongs to the selected type.
					applyTypeCardsPane();
					update();
				}
			};

	        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			JPanel topPane = new JPanel();
			this.add(topPane);
			topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));
			topPane.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1), Inter.getLocText("Type")));

			expandTypeRadioButton = new JRadioButton(Inter.getLocText("Expand"), true);
			topPane.add(GUICoreUtils.createFlowPane(expandTypeRadioButton,FlowLayout.RIGHT));

			topPane.add(Box.createHorizontalStrut(25));
			noExpandTypeRadioButton = new JRadioButton(Inter.getLocText("ExpandD-Not_Expand"));
			topPane.add(GUICoreUtils.createFlowPane(noExpandTypeRadioButton,FlowLayout.LEFT));
			noExpandTypeRadioButton.addActionListener(radioActionListener);
			expandTypeRadioButton.addActionListener(radioActionListener);

			// Each ButtonGroup keeps exactly one button of its set selected. That is why update
			// can test the buttons with if/else chains.
			ButtonGroup group = new ButtonGroup();
			group.add(noExpandTypeRadioButton);
			group.add(expandTypeRadioButton);

			typeCardsPane = new JPanel();
			this.add(typeCardsPane);
			typeCardsPane.setLayout(new CardLayout());

			//扩展类型
			JPanel expandPane = new JPanel();
			// The card names "EXPAND" and "NOT_EXPAND" must match the names that
			// applyTypeCardsPane shows.
			typeCardsPane.add(expandPane, "EXPAND");
			expandPane.setLayout(new BorderLayout(0, 0));

			JPanel pane1 = new JPanel();
			pane1.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1), Inter.getLocText("BindColumn-Setting_Data")));
			expandPane.add(pane1, BorderLayout.NORTH);
			pane1.setLayout(new BoxLayout(pane1,BoxLayout.X_AXIS));
			groupExpandRadioButton = new JRadioButton(Inter.getLocText("Group"), true);
			groupExpandRadioButton.addActionListener(changActionLisner);
			pane1.add(GUICoreUtils.createFlowPane(groupExpandRadioButton,FlowLayout.RIGHT));
			pane1.add(Box.createHorizontalStrut(15));
			selectExpandRadioButton = new JRadioButton(Inter.getLocText("BindColumn-Select"));
			selectExpandRadioButton.addActionListener(changActionLisner);
			
			pane1.add(GUICoreUtils.createFlowPane(selectExpandRadioButton,FlowLayout.LEFT));

			ButtonGroup group1 = new ButtonGroup();
			group1.add(groupExpandRadioButton);
			group1.add(selectExpandRadioButton);

			//扩展方向，纵向横向
			JPanel pane2 = new JPanel();
			expandPane.add(pane2, BorderLayout.CENTER);
			pane2.setLayout(new BoxLayout(pane2,BoxLayout.X_AXIS));
			pane2.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1),
					  Inter.getLocText("BindColumn-Expansion_Direction")));
			topToBottomExpandRadioButton = new JRadioButton(Inter.getLocText("ExpandD-Top_to_Bottom"), true);
			topToBottomExpandRadioButton.addActionListener(changActionLisner);
			pane2.add(GUICoreUtils.createFlowPane(topToBottomExpandRadioButton,FlowLayout.RIGHT));

			pane2.add(Box.createHorizontalStrut(15));
			leftToRightExpandRadioButton = new JRadioButton(Inter.getLocText("ExpandD-Left_to_Right"));
			leftToRightExpandRadioButton.addActionListener(changActionLisner);
			pane2.add(GUICoreUtils.createFlowPane(leftToRightExpandRadioButton,FlowLayout.LEFT));
			ButtonGroup group2 = new ButtonGroup();
			group2.add(topToBottomExpandRadioButton);
			group2.add(leftToRightExpandRadioButton);

			//不扩展类型
			JPanel notExpandPane = new JPanel();
			typeCardsPane.add(notExpandPane, "NOT_EXPAND");
			notExpandPane.setLayout(LayoutFactory.createBorderLayout());

			JPanel notExpandPane1 = new JPanel();
			notExpandPane.add(notExpandPane1, BorderLayout.CENTER);
			notExpandPane1.setLayout(LayoutFactory.createBorderLayout());
			notExpandPane1.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1), Inter.getLocText("BindColumn-Setting_Data")));
			JPanel centerPane = new JPanel();
			notExpandPane1.add(centerPane, BorderLayout.CENTER);
			centerPane.setLayout(new GridLayout(3, 1));
			// Summary starts selected, so the function combo starts enabled once
			// checkButtonEnabled runs at the end of the constructor.
			summaryNoRadioButton = new JRadioButton(Inter.getLocText("Summary"), true);
			summaryNoRadioButton.addActionListener(changActionLisner);
			functionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
			centerPane.add(GUICoreUtils.createFlowPane(new JComponent[]{new JLabel(InsetText),summaryNoRadioButton,functionComboBox},FlowLayout.LEFT));
			functionComboBox.addActionListener(changActionLisner);
			groupNoRadioButton = new JRadioButton(Inter.getLocText("Group"));
			groupNoRadioButton.addActionListener(changActionLisner);
			centerPane.add(GUICoreUtils.createFlowPane(new JComponent[]{new JLabel(InsetText),groupNoRadioButton},FlowLayout.LEFT));
			selectNoRadioButton = new JRadioButton(Inter.getLocText("BindColumn-Select"));
			selectNoRadioButton.addActionListener(changActionLisner);
			centerPane.add(GUICoreUtils.createFlowPane(new JComponent[]{new JLabel(InsetText),selectNoRadioButton},FlowLayout.LEFT));

			ButtonGroup group3 = new ButtonGroup();
			group3.add(summaryNoRadioButton);
			group3.add(groupNoRadioButton);
			group3.add(selectNoRadioButton);

			// The constructor never calls update. The shared drag state changes only after the
			// user first clicks a button or picks a function.
			checkButtonEnabled();
		}

		public void update() {

			// The state object is fetched from DesignerContext on every call, and only the fields
			// for the selected type are overwritten.
			DatasourceTreePaneDragState state = DesignerContext.getDatasourceTreePaneDragState();
			if (expandTypeRadioButton.isSelected()) {// 扩展方式
				// 扩展方向
				if (topToBottomExpandRadioButton.isSelected()) {
					// The direction codes come from the radio buttons: 0 for top-to-bottom, 1 for
					// left-to-right. The no-expand branch below writes 2.
					state.setCellExpandDirection(0);
				} else if (leftToRightExpandRadioButton.isSelected()) {
					state.setCellExpandDirection(1);
				}
				// 列信息的类型
				if (groupExpandRadioButton.isSelected()) {
					// Both the expand card and the no-expand card map Group to DSColumn.GROUP and
					// Select to DSColumn.SELECT. Only the no-expand card adds the FUNCTION type
					// for Summary.
					state.setLineDSColumnType(DSColumn.GROUP);
				} else if (selectExpandRadioButton.isSelected()) {
					state.setLineDSColumnType(DSColumn.SELECT);
				}
			} else {
				// 不扩展方式
				state.setCellExpandDirection(2);
				if (groupNoRadioButton.isSelected()) {
					state.setLineDSColumnType(DSColumn.GROUP);
				} else if (selectNoRadioButton.isSelected()) {
					state.setLineDSColumnType(DSColumn.SELECT);
				} else if (summaryNoRadioButton.isSelected()) {
					state.setLineDSColumnType(DSColumn.FUNCTION);
				}
				// The combo's function is written in every no-expand case, even when Group or
				// Select is chosen. The expand branch never touches it.
				state.setDataFunction(functionComboBox.getFunction());
			}
		}

		final void checkButtonEnabled() {
			// The combo is disabled first and re-enabled only while Summary is the selected
			// no-expand button.
			functionComboBox.setEnabled(false);
			if (summaryNoRadioButton.isSelected()) {
				functionComboBox.setEnabled(true);
			}
		}

		final void applyTypeCardsPane() {
			CardLayout layout = ((CardLayout) typeCardsPane.getLayout());
			// The card follows the no-expand button alone. Any other state, including the default,
			// shows the expand card.
			if (noExpandTypeRadioButton.isSelected()) {
				layout.show(typeCardsPane, "NOT_EXPAND");
			} else {
				layout.show(typeCardsPane, "EXPAND");
			}
		}
	}

	/**
	 * 预览数据
	 */
	static class PreviewTableAction extends UpdateAction {
		private final DatasourceTreePane datasourceTreePane;

		public PreviewTableAction(DatasourceTreePane datasourceTreePane) {
			this.datasourceTreePane = datasourceTreePane;
			this.setName(Inter.getLocText("Preview"));
			this.setMnemonic('p');
			this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/preview.png"));
		}

		public void actionPerformed(ActionEvent e) {

			// Nothing happens when the tree has no selection or when the selected node does not
			// hold a NameObject wrapping TableData.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasourceTreePane.datasourceTree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			Object originalObject = node.getUserObject();
			if (originalObject instanceof NameObject) {
				Object tableData = ((NameObject) originalObject).getObject();
				if (tableData instanceof TableData) {
					PreviewTableDataDialog dialog = PreviewTableDataDialog.showWindow(DesignerContext.getDesignerFrame());
					//连接SQL
					dialog.populate((TableData)tableData);
					dialog.previewSQL();
					dialog.setVisible(true);
					int returnCode = dialog.getReturnValue();
					// The dialog is hidden and disposed only when it returns 0. For other return
					// codes the dialog object is left as it is.
					if (returnCode == 0) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				}
			}
		}
	}

	static class SortAction extends UpdateAction {
		private final DatasourceTreePane datasourceTreePane;

		public SortAction(DatasourceTreePane datasourceTreePane) {

			this.datasourceTreePane = datasourceTreePane;

			this.setName(Inter.getLocText("Sort"));
			this.setMnemonic('S');
			this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/sortAscend.png"));
			// The action is marked as a toggle button, unlike the other actions in this panel.
			this.setToggleButton(true);
		}
		
		public void actionPerformed(ActionEvent e) {

		}
	}

	static class ConvertAction extends UpdateAction {
		private final DatasourceTreePane datasourceTreePane;
		
		public ConvertAction(DatasourceTreePane datasourceTreePane) {
			this.datasourceTreePane = datasourceTreePane;
			this.setName(Inter.getLocText("DS-Convert_to_Private"));
			this.setMnemonic('C');
			this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/data/convertEmbedded.png"));
		}

		/**
		 * 把选中的某个tabledata放到当前报表的私有数据列表中
		 */
		public void actionPerformed(ActionEvent e) {

			// Converting copies the selected shared table into the current report's private list.
			// It also adds a matching tree node and selects that node.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasourceTreePane.datasourceTree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			// 选择某个节点
			Object originalObject = node.getUserObject();
			if (originalObject instanceof NameObject) {
				NameObject no = (NameObject) originalObject;
				String name = no.getName();
				Object originalObject1 = no.getObject();

				// 如果选择的是TableData节点
				if (originalObject1 instanceof TableData) {

					DefaultTreeModel jtm = ((DefaultTreeModel) datasourceTreePane.datasourceTree.getModel());
					ExpandMutableTreeNode rootData = (ExpandMutableTreeNode) jtm.getRoot();
					// The root's first child is taken as the private list. If its user object is
					// not a DSTypeUserObject of type PRIVATE, the action does nothing.
					ExpandMutableTreeNode privateParent = (ExpandMutableTreeNode) rootData.getChildAt(0);
					Object tempPrivateParent = privateParent.getUserObject();
					if (tempPrivateParent instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) tempPrivateParent).getType() == DatasourceTree.PRIVATE) {
						TableData tableData = null;

						try {
							// A clone keeps the shared definition separate from the private copy.
							// When cloning is not supported, the same object is stored in both
							// places.
							tableData = (TableData) ((TableData) originalObject1).clone();
						} catch (CloneNotSupportedException e1) {
							tableData = (TableData) originalObject1;
						}

						String newName = name;
						//若tableData是DBTableData，则使用“数据库名.表名”作为name，并将DBTableData的数据库名设定为没有选择数据库名
						if (tableData instanceof DBTableData) {
							DBTableData dbtableData = (DBTableData) tableData;
							// A DBTableData is renamed to databaseName.tableName; for example,
							// database "db1" and table "orders" give "db1.orders". Its database is
							// then replaced by a NameDatabase built from that same database name.
							newName = dbtableData.getDatabase().getName() + "." + name;
							dbtableData.setDatabase(new NameDatabase(dbtableData.getDatabase().getName()));
						}	else if (tableData instanceof ClassTableData||
									 tableData instanceof EmbeddedTableData || tableData instanceof LogTableData || tableData instanceof HibernateTableData) {


						}
						
						// 检查私有的数据列表中,是否存在名字一样的数据,如果存在直接提示返回
						Iterator it = datasourceTreePane.currentReportPane.getReport().getTableDataNameIterator();
						// Names are compared against the final name, after any DB prefix is added.
						// On a match a message is shown and nothing is added to the report or the
						// tree. This step dereferences currentReportPane, so a report pane must
						// have been set.
						while (it.hasNext()) {
							String tempName = (String) it.next();
							if (tempName.equals(newName)) {
								JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(datasourceTreePane), Inter.getLocText("Utils-The_private_table_has_been_existed"));
								return;
							}
						}
						// 添加进数据
						datasourceTreePane.currentReportPane.getReport().putTableData(newName, tableData);
						// fireReportDataChanged is called right after the report changes, and only
						// then is the tree updated by hand below.
						datasourceTreePane.currentReportPane.fireReportDataChanged(); //刷新datasourcePane
						// 树上也添加上该节点
						ExpandMutableTreeNode privateNode = new ExpandMutableTreeNode(new NameObject(newName, tableData));
						// The Boolean.TRUE child gives the new node a child, so it is not shown as
						// a leaf.
						privateNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
						privateParent.add(privateNode);

						privateParent.setExpanded(true);
						jtm.reload(privateParent);
						// setExpanded is set on the private parent before the model reload, and
						// expandCurrentTreeNode runs after it, so the private list stays open. The
						// new node is then selected.
						privateParent.expandCurrentTreeNode(datasourceTreePane.datasourceTree);

						//直接选中刚添加的这个表
						datasourceTreePane.datasourceTree.setSelectionPath(GUICoreUtils.getTreePath(privateNode));
					}
				}

			}
		}
	}

	static class EditTableAction extends UpdateAction {
		private final DatasourceTreePane datasourceTreePane;
		public EditTableAction(DatasourceTreePane  datasourceTreePane) {
			this.datasourceTreePane = datasourceTreePane;
			this.setName(Inter.getLocText("Edit"));
			this.setMnemonic('E');
			this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/editCell.png"));
		}

		public void actionPerformed(ActionEvent e) {

			// A null report pane gives a null report, which still lets the shared-list branch run.
			// A report that is neither a WorkSheet nor a WorkBook stops the action.
			Report report = datasourceTreePane.currentReportPane == null ? null : datasourceTreePane.currentReportPane.getReport();
			if (report != null && !(report instanceof WorkSheet) && !(report instanceof WorkBook)) {
				return;
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasourceTreePane.datasourceTree.getLastSelectedPathComponent();
			Object originalObject = node.getUserObject();
			if (originalObject instanceof NameObject) {
				NameObject no = (NameObject) originalObject;
				String name = no.getName();
				Object originalObject1 = no.getObject();
				if (originalObject1 instanceof TableData) {
					// Element 1 of the selection path is again the category node. Its type picks
					// either the report's table-data dialog or the shared data source manager
					// dialog.
					Object userObject = ((ExpandMutableTreeNode) datasourceTreePane.datasourceTree.getSelectionPath().getPath()[1]).getUserObject();
					if (userObject instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) userObject).getType() == DatasourceTree.PRIVATE) {// 私有数据列表节点
						if (report == null) {
							return;
						}

						TableDataListDialog dialog = TableDataListDialog.showWindow(SwingUtilities.getWindowAncestor(datasourceTreePane.currentReportPane));
                        
						// The dialog receives every table data of the report and the selected
						// name.
						dialog.populate(ReportUtils.collectionReportTableDataNameObjectList(report), name);
						dialog.setVisible(true);
						int returnCode = dialog.getReturnValue();

						if (returnCode == 0) {
							List v = dialog.update();
							// On return 0 all of the report's table data is cleared and replaced
							// by the dialog's list in order. If that list is null, the report is
							// left with none and the tree is not refreshed.
							report.clearAllTableData();
							if (v != null) {
								for (int i = 0; i < v.size(); i++) {
									NameObject object = (NameObject) v.get(i); // 取出
																				// 名字--对象
																				// 并放入数据
									report.putTableData(object.getName(), (TableData) object.getObject());
								}

								// 刷新datasourcePane
								DatasourceTreePane dataPanel = DesignerContext.getDesignerFrame().getOriginalDataTreePane();
								if (dataPanel != null) {
									dataPanel.refreshPrivateDatasource(datasourceTreePane.currentReportPane);
								}
							}
						}
						

					} else if (userObject instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) userObject).getType() == DatasourceTree.PUBLIC) {// 共享数据列表节点

						// The shared branch edits the environment's datasource manager directly
						// and needs no report.
						PublicDatasourceManagerDialog dialog = PublicDatasourceManagerDialog.showWindow(DesignerContext.getDesignerFrame());

						FRContext env = FRContext.getFRContext();
						dialog.populate(env.getDatasourceManager(), name);
						dialog.setVisible(true);
						int returnCode = dialog.getReturnValue();

						if (returnCode == 0) {
							// The dialog writes its edits back into the manager, and the manager
							// is saved only when a location is known.
							dialog.update(env.getDatasourceManager());

							DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
							if (envManager.getWebinfLocation() != null) {
								// The file path is the location plus resources/datasource.xml,
								// joined with the platform separator.
								File datasourceFile = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
								env.getDatasourceManager().writeXMLFile(datasourceFile);
							}
						}
					}
				}
			}
		}
	}

	static class RemovePrivateTableAction extends UpdateAction {
		private final DatasourceTreePane datasourceTreePane;
		
		public RemovePrivateTableAction(DatasourceTreePane datasourceTreePane) {
			this.datasourceTreePane = datasourceTreePane;
			this.setName(Inter.getLocText("Remove"));
			this.setMnemonic('R');
			this.setSmallIcon(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		}

		public void actionPerformed(ActionEvent e) {

			// 选择某个节点
			// 如果选择的是TableData节点
			// 如果该节点是私有数据列表的某节点，则删除该节点和数据
			DefaultMutableTreeNode cNode = (DefaultMutableTreeNode) datasourceTreePane.datasourceTree.getLastSelectedPathComponent();
			// The selected node is used without a null check, and its own parent must be a PRIVATE
			// category node for anything to be removed.
			Object originalObject = cNode.getUserObject();
			if (originalObject instanceof NameObject) {
				NameObject no = (NameObject) originalObject;
				String name = no.getName();
				Object originalObject1 = no.getObject();
				if (originalObject1 instanceof TableData) {
					Object userObject = ((ExpandMutableTreeNode) cNode.getParent()).getUserObject();
					if (userObject instanceof DatasourceTree.DSTypeUserObject && ((DatasourceTree.DSTypeUserObject) userObject).getType() == DatasourceTree.PRIVATE) {// 私有数据列表节点

						// The report entry is removed and the change is fired before the tree node
						// is removed.
						datasourceTreePane.currentReportPane.getReport().removeTableData(name);
						datasourceTreePane.currentReportPane.fireReportDataChanged(); //刷新datasourcePane
						
						DefaultTreeModel jtm = ((DefaultTreeModel) datasourceTreePane.datasourceTree.getModel());
						ExpandMutableTreeNode rootData = (ExpandMutableTreeNode) jtm.getRoot();
						// The root's first child is taken as the private parent, matching the
						// convert action. The selected node is removed from it and that branch is
						// reloaded and expanded again.
						ExpandMutableTreeNode privateParent = (ExpandMutableTreeNode) rootData.getChildAt(0);
						privateParent.remove(cNode);
						jtm.reload(privateParent);
						privateParent.expandCurrentTreeNode(datasourceTreePane.datasourceTree);
					}
				}
			}
		}
	}
}
