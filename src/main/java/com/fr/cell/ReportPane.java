/*
 * Hosts a spreadsheet-style editor for one Report: a grid, row and column headers, a corner piece
 * and two scroll bars, placed by RGridLayout and each given a back-reference to this pane. The
 * selection is either a cell range or a single float element, never both, because each setter
 * nulls the other, and the editing methods check which one is active. Keyboard bindings call cut,
 * copy, paste, the clear methods and selectAll, which change the Report directly and use the
 * clipboard from FRCoreContext. fireReportDataChanged recalculates, computes default parents,
 * notifies the registered listeners and repaints, in that order. undoRecord snapshots a cloned
 * report, selection and scroll position into a ReportState and pushes an edit that pairs it with
 * the previous snapshot.
 */
package com.fr.cell;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.clipboard.ElementsCopy;
import com.fr.cell.clipboard.ElementsTransferable;
import com.fr.cell.core.DynamicScrollBar;
import com.fr.cell.core.GridUtils;
import com.fr.cell.core.RGridLayout;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.cell.undo.ReportState;
import com.fr.cell.undo.ReportStateEdit;
import com.fr.cell.undo.ReportUndoManager;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SheetHelper;
import com.fr.util.Utils;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoManager;

/**
 * <p>
 * Description: 一个关于报表的面板。
 */
public class ReportPane extends JComponent {

	/**
	 * The report being edited, null until setReport; cut, paste, the clear methods, selectAll and
	 * ensureColumnRowVisible read it through getReport, so a report must be set before they run.
	 */
	private Report _curReport = null;	
	
	//单元格选择简单封装
	private CellSelection cellSelection = new CellSelection();	
	
	//被选择的悬浮单元格，这个只能选择或者单元格选择区域，不能同时
	private FloatElement selectedFloatElement = null;	
	
	/**
	 * Clear types passed to innerClear, which chooses its switch branch by these values.
	 */
	private static final int Clear_All = 0;	//清楚全部
	private static final int Clear_Formats = 1;	//清除格式
	private static final int Clear_Contents = 2;	//清除内容
	
	//该面板支持undo
	private UndoManager undoMananger;
	//当前Report的状态
	private ReportState currentReportState;
	//是否支持undo
	private boolean supportUndo = true;
	//报表更新的时候是否要记录，默认不记录
	private boolean undoCacheable = false;

	//报表数据发生变化的时候是否使用默认的处理，默认为true
	private boolean supportDefaultParentCalculate = true;
	
	/**
	 * May be supplied through the constructor; initComponents creates a default Grid only when
	 * this is still null.
	 */
	protected Grid grid;	//显示网格
	protected GridRow gridRow;	//显示网格的行标
	protected GridColumn gridColumn;	//显示网格的列标
	protected GridCorner gridCorner;	//显示行列标交接角
	protected JScrollBar verScrollBar;	//竖直卷轴
	protected JScrollBar horScrollBar;	//水平卷轴

	//报表数据改变的监听器
	private EventListenerList reportDataChangeListenerList = new EventListenerList();
	// Only one ReportDataChangeEvent is needed per ReportPanel instance since the
	// event's only (read-only) state is the source property.  The source of events generated
	// here is always "this".
	private transient ReportDataChangeEvent reportDataChangeEvent = null;
	
	/**
	 * Frozen rows and columns are subtracted from the scroll values that ensureColumnRowVisible
	 * computes.
	 */
	private int frozenRow = 0;	// 冻结行数。
	private int frozenColumn = 0;	// 冻结列数。
	/**
	 * Zoom factor, 1 meaning unscaled; setScale accepts any value without a range check.
	 */
	private double scale = 1; // 缩放比例。
	private boolean columnHeaderVisible = true;	// 列头是否可见。
	private boolean rowHeaderVisible = true;	// 行头是否可见。
	private boolean verticalScrollBarVisible = true; // 垂直方向的滚动条是否可见。
	private boolean horizontalScrollBarVisible = true; // 水平方向的滚动条是否可见。
	/**
	 * Only stored and returned in this class; the setter fires no event and does not repaint.
	 */
	private boolean showHiddenCellElement = true; //默认是显示参数中隐藏单元格

	//是否无限增加行或者列
	private boolean rowEndless = true;
	/**
	 * When false, ensureColumnRowVisible caps its scroll target at the report's column count minus
	 * the frozen columns; rowEndless does the same for rows.
	 */
	private boolean columnEndless = true;	
	
	Rectangle2D.Double tmpRectangle2D = new Rectangle2D.Double(0, 0, 0, 0);
	Rectangle2D.Double tmpRectangle2D_2 = new Rectangle2D.Double(0, 0, 0, 0);
	Rectangle2D.Double tmpRectangle2D_3 = new Rectangle2D.Double(0, 0, 0, 0);
	/**
	 * Unlike the single scratch rectangles above, each of these eight starts with x set to
	 * GridUtils.InValidDouble and with zero size.
	 */
	Rectangle2D.Double[] tmpRectangle2Ds = new Rectangle2D.Double[]{
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0)};
	
	Rectangle2D.Double[] tmpRectangle2D2s = new Rectangle2D.Double[]{
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
	    new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0)};
	
	Line2D tmpLine2D = new Line2D.Double(0, 0, 0, 0);

	/**
	 * 报表面板。
	 */
	public ReportPane() {
		// Passing null makes initComponents build a default Grid.
		this(null);
	}

	/**
	 * 报表面板。
	 *
	 * @param grid 传入自定义网格。
	 */
	public ReportPane(Grid grid) {
		this.grid = grid;
		// Enabling the wheel event mask makes processMouseWheelEvent receive wheel events even
		// when no wheel listener is registered.
		enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);  // use mouse wheel


		// Runs after the grid field is assigned, so a grid passed in is kept rather than replaced.
		initComponents();
		// Without this, Tab would move focus away instead of reaching the pane's key handling.
		setFocusTraversalKeysEnabled(false);	//enable tab key
	}

	/**
	 * 初始化控件。
	 */
	protected void initComponents() {
		// RGridLayout places each child by the string constraint given to add below.
		setLayout(new RGridLayout());

		// Each part is created only when it is not already set.
		if (grid == null) {
			grid = new Grid();
		}

		if (gridColumn == null) {
			gridColumn = new GridColumn();
		}
		if (gridRow == null) {
			gridRow = new GridRow();
		}
		if (gridCorner == null) {
			gridCorner = new GridCorner();
		}

		// Every child receives this pane, which it uses to reach the report and the selection.
		grid.setReportPane(this);
		gridColumn.setReportPane(this);
		gridRow.setReportPane(this);
		gridCorner.setReportPane(this);

		// The scroll bars are always created anew here, unlike the grid parts, and each is bound
		// to this pane.
		verScrollBar = new DynamicScrollBar(JScrollBar.VERTICAL, this);
		horScrollBar = new DynamicScrollBar(JScrollBar.HORIZONTAL, this);

		// The strings "GridCorner", "Grid", "VerScrollBar" and the others are the constraints
		// RGridLayout uses to position each child.
		add("GridCorner", gridCorner);
		add("GridColumn", gridColumn);
		add("GridRow", gridRow);
		add("Grid", grid);
		add("VerScrollBar", verScrollBar);
		add("HorScrollBar", horScrollBar);
		initInputActionMap();
		// A zero minimum size lets an enclosing container shrink the pane completely.
		setMinimumSize(new Dimension(0, 0));
	}

	/**
	 * 当前页.
	 *
	 * @return 正被编辑的页。
	 */
	public Report getReport() {
		return _curReport;
	}

    /**
     * 初始化, 得到正被编辑的页。
     *
     * @param report 正被编辑的页。
     */
    public void setReport(Report report) {
        // Swapping reports clears the grid's child components, drops any float selection, selects
        // cell (0,0), fires "report", then validates and moves focus to the grid.
        Report oldValue = _curReport;
        _curReport = report;

        if (grid != null) {
            grid.removeAll();
        }

        //刚刚进入的时候，也选择左上角第一个
        selectedFloatElement = null;
		getGrid().setDrawingFloatElement(null);
        // Goes through GridUtils.doSelectCell, so the top-left cell is selected in the same way a
        // user click would select it.
        GridUtils.doSelectCell(this, 0, 0);
        firePropertyChange("report", oldValue, _curReport);

        validate();
        // requestFocus is overridden below to focus the grid, so the key bindings become active
        // right away.
        requestFocus();
    }

	/**
	 * 得到报表网格。
	 *
	 * @return 报表网格。
	 */
	public Grid getGrid() {
		return grid;
	}

	/**
	 * 得到列标。
	 *
	 * @return 列标。
	 */
	public GridColumn getGridColumn() {
		return gridColumn;
	}

	/**
	 * 得到行标。
	 *
	 * @return 行标。
	 */
	public GridRow getGridRow() {
		return gridRow;
	}

	/**
	 * 得到行列标角。
	 *
	 * @return 行列标交接角。
	 */
	public GridCorner getGridCorner() {
		return gridCorner;
	}

	/**
	 * 是否支持撤销和重做。
	 *
	 * @return 是否撤销和重做。
	 */
	public boolean getSupportUndo() {
	    return supportUndo;
	}

    /**
     * 得到竖直滚动条。
     *
     * @return 竖直滚动条。
     */
	public JScrollBar getVerticalScrollBar() {
		return verScrollBar;
	}

	/**
	 * 设置竖直滚动条。
	 *
	 * @param verSpn 竖直滚动条。
	 */
	public void setVerticalScrollBar(JScrollBar verSpn) {
		// Only the field changes; the new bar is not added to this container here, but
		// getVerticalScrollBar, ensureColumnRowVisible and wheel scrolling all use it from now on.
		this.verScrollBar = verSpn;
	}

	/**
	 * 得到水平滚动条。
	 *
	 * @return 水平滚动条。
	 */
	public JScrollBar getHorizontalScrollBar() {
		return horScrollBar;
	}

	/**
	 * 设置水平滚动条。
	 *
	 * @param horSpn 水平滚动条。
	 */
	public void setHorizontalScrollBar(JScrollBar horSpn) {
		this.horScrollBar = horSpn;
	}

	/**
	 * 得到单元格选择，不能选择悬浮单元格.
	 * 
	 * @return 单元格选择，可以是null
	 */
	public CellSelection getCellSelection(){
		// Returns null while a float element is selected, because setSelectedFloatElement clears
		// this field.
		return cellSelection;
	}
	
	/**
	 * 设置单元格选择，不能选择悬浮单元格.
	 * @param cellSelection 单元格选择，null时不做任何改变
	 */
	public void setCellSelection(CellSelection cellSelection){
		// A null argument is ignored, so the cell selection is cleared only by selecting a float
		// element.
		if (cellSelection == null){
			return;
		}

		// An equal selection causes no repaint and no property change event.
		if (!ComparatorUtils.equals(this.cellSelection, cellSelection)){
			CellSelection oldValue = this.cellSelection;
			this.cellSelection = cellSelection;
			this.selectedFloatElement = null;	// 选择单元格则把悬浮元素置为null
			// Asks for a repaint within 20 milliseconds; listeners of "cellSelection" then get the
			// old and the new value.
			this.repaint(20);
			firePropertyChange("cellSelection", oldValue, this.cellSelection);
		}
	}
	
	/**
	 * 返回当前选择的FloatElement
	 * @return 当前选择的FloatElement，null表示没有选择
	 */
	public FloatElement getSelectedFloatElement(){
		return selectedFloatElement;
	}
	
	/**
	 * 设置选择浮动的元素. 注意在其之前应该关闭文本框编辑
	 * @param newSelectedFE 选择的浮动元素, null时不做任何改变
	 */
	public void setSelectedFloatElement(FloatElement newSelectedFE){
		// A null argument is ignored, so a float element is deselected only by setting a cell
		// selection.
		if (newSelectedFE == null){
			return;
		}
		
		if (!ComparatorUtils.equals(this.selectedFloatElement, newSelectedFE)){
			FloatElement oldValue = this.selectedFloatElement;
			this.selectedFloatElement = newSelectedFE;
			// After this, getCellSelection returns null, which paste, canUnMergeCell and
			// createReportState check for.
			this.cellSelection = null ; // 这时候单元格选择为空
			this.repaint();
			firePropertyChange("selectedFloatElement", oldValue, this.selectedFloatElement);
		}
	}
	
	/**
	 * 是否支持undo
	 * @return 支持undo为true
	 */
	public boolean isSupportUndo() {
		return supportUndo;
	}

	/**
	 * 设置是否支持undo, 默认为true，支持undo
	 * @param supportUndo true支持，false不支持
	 */
	public void setSupportUndo(boolean supportUndo) {
		this.supportUndo = supportUndo;
	}

	/**
	 * 对父格式单元进行计算
	 * @return 是支持
	 */
	public boolean isSupportDefaultParentCalculate() {
		return supportDefaultParentCalculate;
	}

	/**
	 * 执行默认的父格式单元的计算
	 * @param supportDefaultParentCalculate 设定是否支持对父格式单元进行计算
	 */
	public void setSupportDefaultParentCalculate(boolean supportDefaultParentCalculate) {
		// fireReportDataChanged reads this flag to decide whether to call
		// SheetHelper.calculateReportDefaultParent.
		this.supportDefaultParentCalculate = supportDefaultParentCalculate;
	}

	/**
	 * 是否need cache
	 * @return 是否need cache
	 */
	public boolean isUndoCacheable() {
		return undoCacheable;
	}

	/**
	 * 是否need cache
	 * @param undoCacheable true need, 而false则不需要
	 */
	public void setUndoCacheable(boolean undoCacheable) {
		// createReportState copies this flag into each ReportState it builds.
		this.undoCacheable = undoCacheable;
	}

    /**
     * Holds the snapshot that undoRecord uses as the "before" state of the next edit; undoRecord
     * replaces it with the new snapshot after every record.
     */
    public void setCurrentReportState(ReportState currentReportState){
	    this.currentReportState = currentReportState;
    }
	
	/**
	 * 剪切.
	 * 即，先复制，再clear格式和内容
	 * @return true, 则剪切到了内容到系统剪切板
	 */
	public boolean cut(){
		// Checks the report's GUI attribute rather than grid editability, copies first, and then
		// returns innerClear's result, so the method can return false while the clipboard has
		// already been filled.
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		
		copy();
		return innerClear(ReportPane.Clear_All);
	}
	
	/**
	 * A selected float element is copied as a clone; otherwise GridUtils builds an ElementsCopy
	 * from the cell selection, and a tab-separated text form of its values is added next to it.
	 */
	public void copy() {
		ElementsTransferable ft = null;
		if (getSelectedFloatElement() != null){
			try {
				ft = new ElementsTransferable();
				ft.addObject(getSelectedFloatElement().clone());
			} catch (CloneNotSupportedException cne) {
				// If cloning fails, the exception is logged and the transferable holds no element.
				FRCoreContext.log(cne);
			}			
		} else {
			ft = new ElementsTransferable();
			ElementsCopy data = GridUtils.caculateElementsCopyFromCellSelection(this);
			if (data != null){
				ft.addObject(data);
			}
		}
		Object obj = ft.getFirstObject();
		if (obj != null && obj instanceof ElementsCopy) {
			//确定的单元格合部用字符串填入
			ElementsCopy old = ((ElementsCopy) obj);
			// The loop below writes newlines only when the row number increases, so it depends on
			// the elements being ordered by row.
			old.sortElementList();
			StringBuffer sb = new StringBuffer();
			int lastRow = -1;
			int cellCount = old.getCellElementCount();
			for (int i = 0; i < cellCount; i++) {
				CellElement ce = old.getCellElement(i);
				if (lastRow == -1) {
					lastRow = ce.getRow();
				}
				if (lastRow < ce.getRow()) {
					// One newline is written per row step, so going from row 2 to row 5 writes
					// three newlines and leaves two empty lines in the text.
					for (int m = lastRow; m < ce.getRow(); m++) {
						sb.append('\n');
					}
					lastRow = ce.getRow();
				}
				// A tab goes before every value except the first one and any value that directly
				// follows a newline, so rows 0 = A, B and 1 = C become "A\tB\nC".
				if (sb.length() > 0) {
					if (sb.charAt(sb.length() - 1) != '\n') {
						sb.append('\t');
					}
				}
				sb.append(ce.getValue());
			}
			ft.addObject(sb.toString());
		}
		Clipboard cb = FRCoreContext.getFRCoreContext().getClipboard(getGrid());
		// The transferable is also passed as the owner, so it is told when another program
		// replaces the clipboard contents.
		cb.setContents(ft, ft);
	}

	/**
	 * Checks grid editability, unlike cut and the clear methods, which check the report's GUI
	 * attribute.
	 */
	public boolean paste(){
		if (!this.isEditable()){
			return false;
		}
		
		Report ws = getReport();
		Clipboard cb = FRCoreContext.getFRCoreContext().getClipboard(getGrid());
		Transferable data = cb.getContents(this);
		Object obj = null;
		if (data != null) {
			try {
				// 得到剪切板的数据, 先检查非字符串对象
				try {
					// The pane's own element flavours are tried first; if that throws, the stack
					// trace is printed and plain text is read from the string flavour instead.
					obj = ElementsTransferable.getElementNotStringTransderData(data);
				} catch (Exception ex) {
					ex.printStackTrace();
					obj = data.getTransferData(DataFlavor.stringFlavor);
				}

				if (obj instanceof FloatElement) {
					//浮动单元格的话考略到位置重叠的问题
					FloatElement fe = (FloatElement) ((FloatElement) obj).clone();
					//粘贴浮动单元时 如果有选中区域 放到该位置 没有的话 增加位移放到相同位置
					if(getCellSelection() != null){
						// The paste goes to the selection's edit cell; when a float element is
						// selected the cell selection is null, so the float keeps the anchor cell
						// it was copied from.
						fe.setColumn(getCellSelection().getEditColumn());
						fe.setRow(getCellSelection().getEditRow());
					}
					// Each step moves the float 5 down and 5 right until no existing float has the
					// same cell, offsets and size; with earlier pastes at offsets (0,0) and (5,5),
					// the third one lands at (10,10).
					while (isContainSameBoundFloatElement(getReport(), fe)) {
						fe.setTopDistance(fe.getTopDistance() + 5);
						fe.setLeftDistance(fe.getLeftDistance() + 5);
					}
					
					// Pasting a float leaves the selection unchanged.
					ws.addFloatElement(fe);
					return true;
				} else {
					//cell elements paste
					CellSelection cs = getCellSelection();
					// Cell data can't be pasted while a float element is selected, because there
					// is no cell selection then.
					if (cs == null){
						return false;
					}

					if (obj instanceof ElementsCopy) {
						ElementsCopy old = ((ElementsCopy) obj);
						
						int startColumn = getCellSelection().getEditColumn();
						int startRow = getCellSelection().getEditRow();
						
						//只有一个元素的话，就是合并原来的元素
						if (old.getCellElementCount() == 1){
							// A single copied element is handled in one of three ways: it is added
							// at an empty target, it replaces a target element whose spans are
							// equal or smaller in both directions, or otherwise only its value is
							// written into the existing element, whose format and span stay.
							CellElement singleClone = old.getCellElement(0);
							CellElement oldCe = ws.getCellElement(startColumn, startRow);
							
							// The clone is removed from the report before its copy, derived at the
							// start cell, is added; the selection then takes the clone's span.
							if (oldCe == null){
								ws.removeCellElement(singleClone);
								ws.addCellElement(singleClone.deriveCellElement(startColumn, startRow), false);
								cs.setEditRange(startColumn, startRow, singleClone.getColumnSpan(), singleClone.getRowSpan());
								cs.setRange(startColumn, startRow, singleClone.getColumnSpan(), singleClone.getRowSpan());
							} else if (singleClone.getColumnSpan() >= oldCe.getColumnSpan() && singleClone.getRowSpan() >= oldCe.getRowSpan()){
								//粘贴进来的元素时放大后的元素，那个就扩大该放大的元素
								if (singleClone.getColumnSpan() == oldCe.getColumnSpan() && singleClone.getRowSpan() == oldCe.getRowSpan()){
									//在老元素的位置放入粘贴进来的元素
									CellElement ce = singleClone.deriveCellElement(oldCe.getColumn(), oldCe.getRow());
									// With equal spans, the element is placed at the old element's
									// own column and row, and the selection is left unchanged.
									ws.removeCellElement(oldCe);
									ws.addCellElement(ce, false);
								} else {
									// A larger pasted element is added at the start cell, and both
									// the edit range and the selection grow to its span.
									CellElement ce = singleClone.deriveCellElement(startColumn, startRow);
									ws.removeCellElement(oldCe);
									ws.addCellElement(ce);
									cs.setEditRange(startColumn, startRow, ce.getColumnSpan(), ce.getRowSpan());
									cs.setRange(startColumn, startRow, ce.getColumnSpan(), ce.getRowSpan());
								}
							} else {
								//值复制进去
								oldCe.setValue(singleClone.getValue());
							}

							return true;
						}
						
						// The block size is checked in full before anything changes, so a failed
						// paste leaves the report untouched.
						int w = old.getColumnSpan();
						int h = old.getRowSpan();

						//不能复制到非编辑区域
						for(int i = startColumn ; i < startColumn+w; i++){
							for(int j = startRow; j < startRow+h; j++){
								CellElement ce = ws.getCellElement(i,j);
								// Any single non-editable cell in the w by h target stops the
								// whole paste with an error dialog.
								if(!ReportUtils.isEditableCellElement(ws, ce)){
									JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), Inter.getLocText("Utils-Can't_paste_to_uneditable_area") + ".", Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
									return false;
								}
							}
						}
						//用粘贴的内容完全替换掉当前选中区域的内容
						Iterator itx = ws.intersect(startColumn, startRow, w, h);
						while(itx.hasNext()){
							ws.removeCellElement((CellElement)itx.next());
						}
						int cellCount = old.getCellElementCount();
						for (int i = 0; i < cellCount; i++) {
							CellElement ce = old.getCellElement(i);
							CellElement cl = (CellElement) ce.clone();
							// The copied element's column and row are added to the start cell, so
							// an element at (1,2) in the copy, pasted at (3,4), lands at (4,6).
							cl = cl.deriveCellElement(startColumn + cl.getColumn(), startRow + cl.getRow());
							ws.addCellElement(cl, false);
						}
						// If an element starts at the paste origin, the edit range takes its span
						// so a merged cell there is edited as a whole; otherwise the edit range is
						// a single cell.
						CellElement tempCell = ws.getCellElement(startColumn, startRow);
						if(tempCell != null){
							cs.setEditRange(tempCell.getColumn(), tempCell.getRow(), tempCell.getColumnSpan(),tempCell.getRowSpan());
						}else{
							cs.setEditRange(startColumn, startRow, 1, 1);
						}
						cs.setRange(startColumn, startRow, w, h);
						
						return true;
					} else if (obj instanceof String) {
						int startColumn = cs.getEditColumn();
						int startRow = cs.getEditRow();

						//不能复制到非编辑区域
						String[] oldRows = Utils.splitString((String) obj, '\n');
						for (int m = 0; m < oldRows.length; m++) {
							String[] values = Utils.splitString(oldRows[m], '\t');
							for (int n = 0; n < values.length; n++) {
								CellElement ce = ws.getCellElement(startColumn + n, startRow + m);
								if(!ReportUtils.isEditableCellElement(ws, ce)){
									JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), Inter.getLocText("Utils-Can't_paste_to_uneditable_area") + ".", Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
									return false;
								}
							}
						}
						
						String[] rows = Utils.splitString((String) obj, '\n');
						for (int j = 0; j < rows.length; j++) {
							String[] values = Utils.splitString(rows[j], '\t');
							for (int k = 0; k < values.length; k++) {
								String value = values[k];
								// A leading '=' makes a formula. A decimal number, with commas removed
								// ("1,234.5" becomes 1234.5), becomes a Double. Anything left is
								// stored as plain text.
								if (value.startsWith("=")) {//判断是否是公式
									ws.setCellValue(startColumn + k, startRow + j, new Formula(value));
								} else {
									String withoutSeparators = Utils.replaceAllString(values[k], ",", "");
									// For example "1,2,3" becomes 123.0 and ".5" or "1e3" are
									// numbers, while "12a" keeps its original text, commas
									// included.
									if (withoutSeparators.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
										ws.setCellValue(startColumn + k, startRow + j, Double.valueOf(withoutSeparators));
									} else {
										ws.setCellValue(startColumn + k, startRow + j, values[k]);
									}
								}
							}
						}

						return true;
					} else {
						// 其他对象直接作为单元格的值
						boolean setSuccess = false;
						// Any other clipboard object becomes the value of the single edit cell,
						// and a cell element is created there when none exists.
						int startColumn = cs.getEditColumn();
						int startRow = cs.getEditRow();
						CellElement ce = ws.getCellElement(startColumn, startRow);
						if (!ReportUtils.isEditableCellElement(ws, ce)){
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), Inter.getLocText("Utils-Can't_paste_to_uneditable_area") + ".", Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
							return false;
						} else {
							if (ce == null){
								ws.addCellElement(new CellElement(startColumn, startRow, obj), false);
								setSuccess = true;
							} else {
								ce.setValue(obj);
								setSuccess = true;
							}
						}

						return setSuccess;
					}
				}
			} catch (Exception exp) {
				// Failures such as an unsupported flavour or a failed clone are logged as
				// warnings, and the method then returns false.
				FRContext.getFRContext().getLogger().log(Level.WARNING, exp.getMessage(), exp);
			}
		}

		return false;
	}

	/**
	 * 如果指定单元格不在报表可见范围内, 则移动滚动条
	 * @param column 单元格的列
	 * @param row 单元格的行
	 */
	public void ensureColumnRowVisible(int column, int row){
		Grid gd = getGrid();
		// Value plus extent plus one is the first index past the visible scroll area; for rows
		// that aren't endless it is capped at the report's row count minus the frozen rows.
		int downRow = gd.getVerticalValue() + gd.getVerticalExtent() + 1;
		int downColumn = gd.getHorizontalValue() + gd.getHorizontalExtent() + 1;
		if (!isRowEndless()){
			downRow = Math.min(downRow, getReport().getRowCount() - getFrozenRow());
		}

		if (!isColumnEndless()){
			downColumn = Math.min(downColumn, getReport().getColumnCount() - getFrozenColumn());
		}

		int maxc = downColumn + getFrozenColumn();
		int maxr = downRow + getFrozenRow();
		// A column left of the scroll position becomes the new position; a column at or beyond
		// maxc is scrolled so it sits at the right edge, so with value 10, extent 20 and no frozen
		// columns, maxc is 31 and column 40 sets the value to 20.
		if (gd.getHorizontalValue() > column) {
			getHorizontalScrollBar().setValue(column);
		} else  if (column < (maxc - gd.getHorizontalExtent()) && column > getFrozenColumn()) {
			getHorizontalScrollBar().setValue(column - gd.getHorizontalValue() - getFrozenColumn());
		} else if (maxc <= column ){
			getHorizontalScrollBar().setValue(column - gd.getHorizontalExtent() - getFrozenColumn());
		}

		if (gd.getVerticalValue() > row) {
			getVerticalScrollBar().setValue(row);
		} else if (row < (maxr - gd.getVerticalExtent()) && row > getFrozenRow()){
			getVerticalScrollBar().setValue(row - gd.getVerticalValue() - getFrozenRow());
		} else if (maxr <= row){
			getVerticalScrollBar().setValue(row - gd.getVerticalExtent() - getFrozenRow());
		}
	}
	
	/**
	 * Two floats count as the same only if column, row, both offsets and size all match; with a
	 * null argument the result is false, and paste relies on this to stop shifting.
	 */
	private boolean isContainSameBoundFloatElement(Report ws, FloatElement fe){
		if (fe == null){
			return false;
		}
		
		int feCount = ws.getFloatElementCount();
		for (int i = 0; i < feCount; i++){
			FloatElement f = ws.getFloatElement(i);
			if (f.getColumn() == fe.getColumn() && f.getRow() == fe.getRow() 
				&& f.getTopDistance() == fe.getTopDistance() && f.getLeftDistance() == fe.getLeftDistance()
				&& ComparatorUtils.equals(f.getSize(), fe.getSize())){//位置和尺寸都相同
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 清除格式和内容
	 * @return 是否成功
	 */
	public boolean clearAll(){
		// Each clear method checks the report's GUI attribute and then delegates to innerClear
		// with its clear type.
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		return innerClear(ReportPane.Clear_All);
	}
	
	/**
	 * 清除格式
	 * @return 是否成功
	 */	
	public boolean clearFormats(){
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		return innerClear(ReportPane.Clear_Formats);
	}
	
	/**
	 * 清除内容
	 * @return 是否成功
	 */	
	public boolean clearContents(){
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		return innerClear(ReportPane.Clear_Contents);	
	}
	
	/**
	 * 返回当前的选择是否可以合并元素
	 * @return 返回当前的选择是本面板可合并元素
	 */	
	public boolean canMergeCell(){
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		
		// The float check comes first, so cs below is the non-null cell selection that exists
		// whenever no float is selected.
		if (getSelectedFloatElement() != null){
			return false;
		}
		
		CellSelection cs = getCellSelection();
		return cs.getColumnSpan() > 1 || cs.getRowSpan() > 1;
	}
	
	/**
	 * 合并区域
	 * @return 是否成功合并
	 */	
	public boolean mergeCell(){
		if (!canMergeCell()){
			return false;
		}
		
		CellSelection cs = getCellSelection();
		if (cs.getColumnSpan() == 1 && cs.getRowSpan() == 1){
			return false;
		}

		Report rep = getReport();
		boolean fire = true;
		// When the range already holds elements the user is asked to confirm, and any answer other
		// than OK_OPTION (0) cancels the merge.
		Iterator itx = rep.intersect(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan());
		if(itx.hasNext() && itx.hasNext()){
			int option = JOptionPane.showConfirmDialog(
					SwingUtilities.getWindowAncestor(this),
					Inter.getLocText("Des-Merger_Cell"),
					Inter.getLocText("Utils-Merge_Cell"),
					JOptionPane.OK_CANCEL_OPTION);
			if(option != 0)
				fire = false;
		}
		if (fire){
			// Arguments are first row, last row, first column, last column, all inclusive; a
			// selection at column 2, row 3 spanning 3 columns and 2 rows gives merge(3, 4, 2, 4).
			rep.merge(cs.getRow(), cs.getRow() + cs.getRowSpan() - 1,
				cs.getColumn(), cs.getColumn() + cs.getColumnSpan() - 1);
			
			//maybe the mergeRule not accept the CellSelection rect, then change the selection simultaneously
			cs.setEditColumn(cs.getColumn());
			cs.setEditRow(cs.getRow());
			cs.setEditColumnSpan(cs.getColumnSpan());
			cs.setEditRowSpan(cs.getRowSpan());
		}
		// Returns false only when the user cancelled the confirmation.
		return fire;
	}

	/**
	 * 合并该列表中所有的元素
	 * @param rep 报表
	 * @param mergeCellElementList 合并的单元格列表
	 */
	protected void mergeCellElementList(Report rep, List mergeCellElementList){
		// Computes the bounding box of all listed elements, removes them, and adds one element
		// derived from the top-left one that spans the whole box; an empty list changes nothing.
		if (mergeCellElementList.size() <= 0){
			return;
		}
		
		//求出最大的行列
		int maxRow = 0;
		int maxColumn = 0;
		int mcListSize = mergeCellElementList.size();
		CellElement firstCE = (CellElement)mergeCellElementList.get(0);
		for (int i = 0; i < mcListSize; i++){
			CellElement newCe = (CellElement)mergeCellElementList.get(i);
			if (newCe.getRow() + newCe.getRowSpan() > maxRow){
				maxRow = newCe.getRow() + newCe.getRowSpan();
			}
		
			if (newCe.getColumn() + newCe.getColumnSpan() > maxColumn){
				// For elements at (1,1) 1x1 and (2,2) spanning 2 columns and 1 row, maxColumn ends
				// at 4 and maxRow at 3, so the merged element at (1,1) spans 3 columns and 2 rows.
				maxColumn = newCe.getColumn() + newCe.getColumnSpan() ;
			}
			
			//得到最小的
			if ((newCe.getRow() < firstCE.getRow() && newCe.getColumn() < firstCE.getColumn())
				|| (newCe.getRow() == firstCE.getRow() && newCe.getColumn() < firstCE.getColumn())
				|| (newCe.getRow() < firstCE.getRow() && newCe.getColumn() == firstCE.getColumn())){
				firstCE = newCe;
			}
		}
		
		for (int i = 0; i < mcListSize; i++){
			rep.removeCellElement((CellElement)mergeCellElementList.get(i));
		}
		
		CellElement ce = firstCE.deriveCellElement(firstCE.getColumn(), firstCE.getRow(), maxColumn - firstCE.getColumn(), maxRow  - firstCE.getRow());
		rep.addCellElement(ce);
	}

	/**
	 * 返回此元素选择是否可以撤销合并
	 * @return 是否可以撤销合并
	 */
	public boolean canUnMergeCell(){
		// Needs a selection larger than one cell and at least one element in it that still spans
		// more than one cell.
		if (!getReport().getReportGUIAttr().isEditable()){
			return false;
		}
		
		CellSelection cs = getCellSelection();
		if (cs == null){
			return false;
		} else if (cs.getColumnSpan() <= 1 && cs.getRowSpan() <= 1){
			return false;
		}
		
		Iterator itx = getContainedCellElementIterator();
		while (itx.hasNext()){
			 CellElement ce = (CellElement)itx.next();
			 //有一个合并，就可以取消合并
			 if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1){
			 	return true;
			 }
		}
		
		return false;
	}

	/**
	 * 取消合并操作
	 * @return 是否成功取消合并
	 */	
	public boolean unMergeCell(){
		if (!canUnMergeCell()){
			return false;
		}

		Iterator itx = getContainedCellElementIterator();
		while (itx.hasNext()){
			 CellElement ce = (CellElement)itx.next();
			 // The spans are read before the element is replaced, because the loop below needs the
			 // original size.
			 int oldColumnSpan = ce.getColumnSpan(); 
			 int oldRowSpan = ce.getRowSpan();

			 getReport().removeCellElement(ce);
			 // The merged element shrinks to 1x1 at its origin, and every other cell it covered
			 // gets a new empty element, so a 2x2 at (0,0) adds (1,0), (0,1) and (1,1).
			 getReport().addCellElement(ce.deriveCellElement(ce.getColumn(), ce.getRow(), 1, 1));

			 for (int i = ce.getColumn(); i < ce.getColumn() + oldColumnSpan; i++){
				 for (int j = ce.getRow(); j < ce.getRow() + oldRowSpan; j++){
					 if (i != ce.getColumn() || j != ce.getRow()){
					 	getReport().addCellElement(new CellElement(i, j), false);
					 } 
				 }
			 }
		}
		
		// The edit range is reduced to one cell to match the unmerged element at the edit
		// position.
		getCellSelection().setEditColumnSpan(1);
		getCellSelection().setEditRowSpan(1);
		return true;
	}
	
	// 返回CellElementSelection 中的CellElement的Iterator
	private Iterator getContainedCellElementIterator(){
		// With a float element selected, the iterator is empty, which makes canUnMergeCell return
		// false.
		if (getSelectedFloatElement() != null){
			return  Collections.EMPTY_LIST.iterator();
		}
		
		Report rep = getReport();
		CellSelection cs = getCellSelection();
		return rep.intersect(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan());
	}

	/**
	 * 数据改变fire
	 */
	public void fireReportDataChanged(){

		Report rp = this.getReport();
		if (rp != null){
			//计算公式的单元格
			boolean recalculate = false;
			// A WorkBook is also a Report; if any one of its sheets has auto-recalculate on, the
			// whole workbook is recalculated.
			if (rp instanceof WorkBook) {
				WorkBook workBook = (WorkBook) rp;
				for (int i = 0; i < workBook.getReportCount(); i++) {
					if (workBook.getReport(i).isAutoRecalculate()) {
						recalculate = true;
						break;
					}
				}
			} else {
				recalculate = rp.isAutoRecalculate();
			}

			try {
				if (recalculate) {

					rp.recalculate();
				}
			} catch (Exception exp) {
				// Recalculation errors are logged so that listeners are still notified and the
				// pane still repaints.
				FRCoreContext.log(exp);
			}
		}
	    //支持默认父格计算时，计算报表的默认父格
	    if (this.isSupportDefaultParentCalculate()){
	    	SheetHelper.calculateReportDefaultParent(rp);
		}
        // Listeners are notified only after recalculation and default-parent computation, so they
        // see the updated values.
        fireReportDataChangeListener();
		repaint(10);
	}

	/**
	 * 增加报表改变监听器
	 * @param l 自己实现的报表改变监听器
	 */
	public void addReportDataChangeListener(ReportDataChangeListener l) {
			// Listeners are stored in EventListenerList under the ReportDataChangeListener class
			// key.
			reportDataChangeListenerList.add(ReportDataChangeListener.class, l);
	}
									
	/**
	 * 删除自己的监听器
	 * @param l 自己的监听器
	 */
	public void removeReportDataChangeListener(ReportDataChangeListener l) {
			reportDataChangeListenerList.remove(ReportDataChangeListener.class, l);
	}
										
	/**
	 * 报表改变事件
	 */
	public void fireReportDataChangeListener() {
			// Guaranteed to return a non-null array
			Object[] listeners = reportDataChangeListenerList.getListenerList();
			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length-2; i>=0; i-=2) {
				// EventListenerList stores class and listener pairs, hence the step of 2 and the
				// use of i+1; the one shared event is created on first use because its only state
				// is this source.
				if (listeners[i]==ReportDataChangeListener.class) {
					// Lazily create the event:
					if (reportDataChangeEvent == null)
						reportDataChangeEvent = new ReportDataChangeEvent(this);
					((ReportDataChangeListener)listeners[i+1]).reportDataChanged(reportDataChangeEvent);
				}
			}
	}

	/**
	 * 初始化键盘事件
	 */
	protected void initInputActionMap() {
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcuts work while the grid, a child of
		// this pane, holds focus; clearing both maps first lets a repeated call rebuild the
		// bindings from scratch.
		InputMap inputMap = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = this.getActionMap();
		inputMap.clear();
		actionMap.clear();

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK),
				"cut");
		actionMap.put("cut", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cut();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK),
				"copy");
		actionMap.put("copy", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK),
				"paste");
		actionMap.put("paste", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		});

		// Delete clears only the values, while Ctrl+Delete removes the selected elements
		// completely.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_content");
		actionMap.put("delete_content", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				clearContents();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK), "delete_all");
		actionMap.put("delete_all", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				clearAll();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), "a_ctrl");
		actionMap.put("a_ctrl", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}

		});
	}

	final void selectAll(){

		Report rep = getReport();
		// The selection is built from the report's column and row counts and set through
		// setCellSelection, which also drops any float selection, before
		// GridUtils.dealCellSelection processes it.
		CellSelection cs = new CellSelection(0, 0, 0, 0, rep.getColumnCount(), rep.getRowCount());
		setCellSelection(cs);
		GridUtils.dealCellSelection(this);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		double oldScale = this.scale;
		this.scale = scale;
		// The values are boxed because firePropertyChange has no double overload; the pane only
		// repaints and does not revalidate.
		firePropertyChange("scale", new Double(oldScale), new Double(this.scale));
		repaint();
	}

	public int getFrozenColumn() {
		return frozenColumn;
	}

	public void setFrozenColumn(int res) {
		int frozensColumn=this.frozenColumn;
		this.frozenColumn = res;
		// The int overload fires only when the value changes, but the pane repaints either way.
		this.firePropertyChange("frozenColumn",frozensColumn,this.frozenColumn);
		repaint();
	}

	public int getFrozenRow() {
		return frozenRow;
	}

	public void setFrozenRow(int res) {
		int frozensRow=this.frozenRow;
		this.frozenRow = res;
		this.firePropertyChange("frozenRow",frozensRow,this.frozenRow);
		repaint();
	}

	public boolean isColumnHeaderVisible() {
		return columnHeaderVisible;
	}

	public void setColumnHeaderVisible(boolean visible) {
		boolean oldVisible = this.columnHeaderVisible;
		this.columnHeaderVisible = visible;
		this.firePropertyChange("columnHeaderVisible", oldVisible, this.columnHeaderVisible);
		// Header visibility changes the layout, so the pane revalidates as well as repaints.
		resizeAndRepaint();
	}

	public boolean isRowHeaderVisible() {
		return rowHeaderVisible;
	}

	public void setRowHeaderVisible(boolean visible) {
		boolean oldVisible = this.rowHeaderVisible;
		this.rowHeaderVisible = visible;
		this.firePropertyChange("rowHeaderVisible", oldVisible, this.rowHeaderVisible);
		resizeAndRepaint();
	}

	public boolean isVerticalScrollBarVisible() {
		return verticalScrollBarVisible;
	}

	public void setVerticalScrollBarVisible(boolean verticalScrollBarVisible) {
		// Only stores the flag; no event is fired and no repaint happens here.
		this.verticalScrollBarVisible = verticalScrollBarVisible;
	}

	public boolean isHorizontalScrollBarVisible() {
		return horizontalScrollBarVisible;
	}

	public void setHorizontalScrollBarVisible(boolean horizontalScrollBarVisible) {
		this.horizontalScrollBarVisible = horizontalScrollBarVisible;
	}

	public boolean isEditable() {
		// Editability lives on the grid; paste checks it, while cut, the clear methods and merging
		// check the report's GUI attribute.
		return grid.isEditable();
	}

	public void setEditable(boolean editable) {
		grid.setEditable(editable);
	}

    public boolean isColumnEndless() {
        return columnEndless;
    }

    public void setColumnEndless(boolean columnEndless) {
        boolean oldValue = this.columnEndless;
        this.columnEndless = columnEndless;
		this.firePropertyChange("columnEndless", oldValue, this.columnEndless);
        // Revalidates as well as repaints after firing, like the header visibility setters.
        resizeAndRepaint();
    }

    public boolean isRowEndless() {
        return rowEndless;
    }

    public void setRowEndless(boolean rowEndless) {
        boolean oldValue = this.rowEndless;
        this.rowEndless = rowEndless;
		this.firePropertyChange("rowEndless", oldValue, this.rowEndless);
        resizeAndRepaint();
    }

	/**
	 * 得到报表组件是否显示被隐藏的单元格
	 * @return 是否显示
	 */
	public boolean isShowHiddenCellElement() {
		return showHiddenCellElement;
	}

	/**
	 * 设置报表组件显示隐藏的单元格
	 * @param showDiscardCellElement true显示，false不显示
	 */
	public void setShowHiddenCellElement(boolean showDiscardCellElement) {
		this.showHiddenCellElement = showDiscardCellElement;
	}

	/**
	 * 得到当前面板的弹出菜单
	 *
	 * @param evt 鼠标事件
	 * @return 返回本面板目前需要显示的菜单，允许空
	 */
	public JPopupMenu createPopupMenu(MouseEvent evt) {
		// The mouse event is ignored by default; a null return means no menu is shown.
		return createPopupMenu();
	}

	/**
	 * 弹出自己的菜单
	 * @return 自己的菜单
	 */
	public JPopupMenu createPopupMenu(){
		return null;
	}

	/**
	 * 弹出自己的行菜单
	 * @param evt 鼠标事件
	 * @param mouseSelectedRow 行
	 * @return 行菜单
	 */
	public JPopupMenu createRowPopupMenu(MouseEvent evt, int mouseSelectedRow) {
		return null;
	}

	/**
	 * 弹出自己的列菜单
	 * @param evt 鼠标事件
	 * @param mouseSelectedColumn 列
	 * @return 列菜单
	 */
	public JPopupMenu createColumnPopupMenu(MouseEvent evt, int mouseSelectedColumn) {
		return null;
	}

	//内部方法，只读的单元格不会被清除
	//clearType equals ReportPane.Clear_All 清楚所有
	//clearType equals ReportPane.Clear_Formats 清楚格式
	//clearType equals ReportPane.Clear_Contents 清楚内容
	protected boolean innerClear(int clearType){
		// A selected float element is removed whatever the clear type, and the selection moves to
		// the last remaining float, or to a new cell selection when none remain.
		if (getSelectedFloatElement() != null){
			getReport().removeFloatElement(getSelectedFloatElement());

			int feCount = getReport().getFloatElementCount();
			if (feCount > 0){
				setSelectedFloatElement(getReport().getFloatElement(feCount - 1)); //最后一个
			} else {
				setCellSelection(new CellSelection());
			}
		} else {
			List canClearCellElementList = new ArrayList();
			CellSelection cs = getCellSelection();
			Iterator itx = getReport().intersect(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan());
			
			while (itx.hasNext()){
				CellElement ce = (CellElement)itx.next();
				CellGUIAttr ga = ce.getCellGUIAttr();
		        // Cells without their own GUI attribute are judged by
		        // CellGUIAttr.DEFAULT_CELLGUIATTR.
		        if (ga == null){
		            ga = CellGUIAttr.DEFAULT_CELLGUIATTR;
		        }
		        // Elements whose editable state is 2 are left out and never cleared.
		        if (ga.getEditableState() == 2) { // 只读的单元格跳过
		            continue;
		        } else {
					canClearCellElementList.add(ce);
				}
			}

			// False means nothing was clearable, for example an empty region or one whose elements
			// are all skipped.
			if (canClearCellElementList.size() == 0){
				return false;
			}

			switch (clearType){
				case ReportPane.Clear_All: {
					Report rep = getReport();
					for (int i = 0; i < canClearCellElementList.size(); i++){
						Object obj = canClearCellElementList.get(i);
						if (obj instanceof CellElement) {
							rep.removeCellElement((CellElement)obj);
						}
					}
					
					break;
				}
				case ReportPane.Clear_Formats: {
					for (int i = 0; i < canClearCellElementList.size(); i++){
						Object obj = canClearCellElementList.get(i);
						if (obj instanceof CellElement) {
							CellElement ce = (CellElement)obj;
							// Clearing formats sets the style to null and keeps values and spans.
							ce.setStyle(null);
						}
					}
					
					break;
				}
				case ReportPane.Clear_Contents: {
					for (int i = 0; i < canClearCellElementList.size(); i++){
						Object obj = canClearCellElementList.get(i);
						if (obj instanceof CellElement) {
							CellElement ce = (CellElement)obj;

							ce.setValue(null);
						}
					}
					break;
				}
				// An unknown clear type changes nothing, yet the method still returns true.
				default : {
					break;
				}
			}
		}

		return true;
	}
	
	public UndoManager getUndoManager()
	{
		// Created on first use and limited to 5 edits, so older edits are discarded as new ones
		// are added.
		if(undoMananger == null)
		{
			undoMananger = new ReportUndoManager();
			undoMananger.setLimit(5);
		}
		return undoMananger;
	}
	
	public ReportState createReportState()
	{
		Report rs = null;
		CellSelection cellSelect = null;
		try 
		{
			// The snapshot holds a clone of the report; if cloning fails no state is built and
			// null is returned.
			rs = (Report)(this.getReport().clone());

		} catch (CloneNotSupportedException e) 
		{
			return null;
		}
		//创建时应该记录单元格的选中状态，包括悬浮格子
		int floadElementIndex = -1;
		if(this.getCellSelection() != null){
			try{
				cellSelect = (CellSelection)(this.getCellSelection().clone());
			}catch(CloneNotSupportedException e){
				FRCoreContext.log(e);
			}
		}
		if(this.getSelectedFloatElement() != null){
			Report work = this.getReport();
			FloatElement selFloat = this.getSelectedFloatElement();
			for(int i = 0 ; i < work.getFloatElementCount() ; i++){
				if(selFloat.equals(work.getFloatElement(i))){
					floadElementIndex = i;
					break;
				}
			}
		}
		
		// The scroll positions are stored so the view can be brought back along with the data.
		int verIndex = this.getGrid().getVerticalValue();
		int horIndex = this.getGrid().getHorizontalValue();
		return new ReportState(rs,cellSelect,floadElementIndex,verIndex,horIndex,this.isUndoCacheable());
	}
	
	/**
	 * Undo records
	 */
	public void undoRecord()
	{
	    if(this.supportUndo)
	    {
		    ReportState reportState = createReportState();
		    // The edit pairs the previous snapshot with the new one; on the first record the
		    // previous one is null unless setCurrentReportState was called before.
		    this.getUndoManager().addEdit(new ReportStateEdit (this,this.currentReportState,reportState));
		    this.setCurrentReportState(reportState);
	    }
	}
	
	public void requestFocus(){
		// Focus goes to the grid, so the key bindings registered for focused descendants start
		// working.
		this.getGrid().requestFocus();
	}
	
	protected void resizeAndRepaint(){
		revalidate();
		repaint();
	}
    
    /**
     * 鼠标中键滚动事件
     * @param e 鼠标事件
     */
    protected void processMouseWheelEvent(MouseWheelEvent e) {
		switch(e.getID()) {
		case MouseWheelEvent.MOUSE_WHEEL:
			// Each notch moves 3 scroll units, so a rotation of -2 moves the vertical bar up by 6.
			int notches = e.getWheelRotation();
			
			JScrollBar scrollBar = getVerticalScrollBar();
			int unitIncrement  = 3; // 滚动的单元数。
			scrollBar.setValue(scrollBar.getValue() + unitIncrement * notches);
			break;	
		}
	}
    
    static Class classForName(String className) {
        try {
            // The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the same
            // message, so callers don't need to catch it.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
