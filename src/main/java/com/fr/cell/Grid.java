/*
 * Draws the report as a grid of up to four panes, frozen and scrolled in each direction, then the
 * pagination lines, float elements, selection and editor over them. Each paint also refreshes the
 * pane's scroll bars and the editor's bounds. The mouse and key handlers change the report pane's
 * selection, run drags through dragType (selecting, filling, moving, resizing or drawing a float
 * element) and start editing. Only one of cellEditor or floatEditor is set at a time, and
 * stopEditing writes its value back, fires a data change and records an undo step. Positions
 * convert between grid pixels and unscaled report units through the pane's scale and the column
 * width and row height lists.
 */
package com.fr.cell;

import com.fr.base.ColumnRow;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.AbstractFloatEditor;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.cell.core.DynamicScrollBar;
import com.fr.cell.core.FloatEditor;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.GridUtils;
import com.fr.cell.core.ScrollToolTip;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.GeneralCellEditor;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

/**
 * The cells of the report of a report pane: paints them through the report's own painting code,
 * and handles selection, editing (through the cell and float editors), the fill handle, float
 * elements (moving, resizing, drawing) and the keys.
 * <p>
 * Columns before the frozen column and rows before the frozen row stay in place; the others
 * scroll: the horizontal scroll bar's value is the number of columns scrolled past the frozen
 * ones, the vertical one's the number of rows.
 */
public class Grid extends JComponent {
	// drag types besides those of GridUtils
	private static final int DRAG_FLOAT_MOVE = 10;
	/**
	 * These values share dragType with GridUtils' drag types, and the handlers tell them apart by
	 * value, so they must not equal any of those types.
	 */
	private static final int DRAG_FLOAT_RESIZE = 11;
	private static final int DRAG_FLOAT_DRAW = 12;

	// the fill handle, a small square at the bottom right of the selection
	private static final int FILL_HANDLE_SIZE = 5;

	/**
	 * paintComponent and getToolTipText check it for null; the handlers and the other methods use
	 * it directly, so it must be set before the grid gets events.
	 */
	private ReportPane reportPane;

	private boolean editable = true;
	private Color gridLineColor = Color.lightGray;
	private Color paginationLineColor = Color.red;
	private boolean showPaginateLine = false;
	/**
	 * Read by paintSelection and isOnFillHandle, so when off, the fill handle is neither drawn nor
	 * hit.
	 */
	private boolean isDragPermited = true;
	/**
	 * Read only by findCellEditor.
	 */
	private boolean supportCellEditorDef = false;

	// value class -> editor
	private Map defaultCellEditorMap = new HashMap();
	/**
	 * Both maps are searched by findByClass, so an entry for a class also serves its subclasses
	 * and the classes that implement an interface entry.
	 */
	private Map defaultFloatEditorMap = new HashMap();
	/**
	 * The fallback when no mapped editor fits. textFloatEditor serves float elements whose value
	 * is null or a String.
	 */
	private CellEditor generalCellEditor = new GeneralCellEditor();
	private FloatEditor textFloatEditor = new TextFloatEditor();

	// the float element the next drag on the grid draws, or null
	private FloatElement drawingFloatElement = null;

	// editing
	private CellEditor cellEditor = null;
	private FloatEditor floatEditor = null;
	private Component editorComponent = null;
	/**
	 * Where stopEditing looks up the cell and layoutEditor places the editor. They stay fixed
	 * while editing, even if the selection changes.
	 */
	private int editingColumn = 0;
	private int editingRow = 0;
	// the cell edited; for an empty cell a new one, which the report takes when the editing ends
	private CellElement editingCellElement = null;
	private FloatElement editingFloatElement = null;
	/**
	 * One listener is shared by all editors: a stop from an editor runs stopEditing and a cancel
	 * runs cancelEditing. removeEditor detaches it, so a removed editor's events no longer reach
	 * the grid.
	 */
	private CellEditorListener editorListener = new CellEditorListener() {
		public void editingStopped(ChangeEvent e) {
			stopEditing();
		}

		public void editingCanceled(ChangeEvent e) {
			cancelEditing();
		}
	};

	// dragging
	private int dragType = GridUtils.DRAG_NONE;
	/**
	 * oldCellSelection is the selection when a fill drag started. dragCellSelection is the range
	 * the drag reaches; it is drawn dashed and is compared with the old one on release.
	 */
	private CellSelection oldCellSelection = null;
	private CellSelection dragCellSelection = null;
	/**
	 * In grid pixels for a draw drag; in unscaled units for a float move or resize.
	 */
	private double pressX = 0;
	private double pressY = 0;
	/**
	 * The float element's unscaled position from the top left of A1, and its size, at the press.
	 * Each drag step applies the whole offset from the press to these, so steps do not pile up
	 * rounding.
	 */
	private double floatOrigX = 0;
	private double floatOrigY = 0;
	private double floatOrigWidth = 0;
	private double floatOrigHeight = 0;
	/**
	 * The cursor type GridUtils gave for the spot pressed; it decides which edges
	 * resizeFloatElement moves.
	 */
	private int resizeCursorType = Cursor.DEFAULT_CURSOR;
	/**
	 * Set by each move or resize step, so a release records a change only when the element really
	 * changed.
	 */
	private boolean floatChanged = false;
	/**
	 * In grid pixels, always with a width and height of zero or more.
	 */
	private Rectangle2D drawingRect = null;

	public Grid() {
		setFocusable(true);
		// Tab moves between the cells, not out of the grid
		setFocusTraversalKeysEnabled(false);
		setOpaque(true);
		// No layout manager: layoutEditor places the editor component itself with setBounds.
		setLayout(null);
		GridMouseHandler mouseHandler = new GridMouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addKeyListener(new GridKeyHandler());
		// Registering makes Swing call getToolTipText(MouseEvent) and createToolTip for this
		// component.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	public void setReportPane(ReportPane reportPane) {
		this.reportPane = reportPane;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		// Stops first, so text already typed is written into the cell before editing is turned
		// off.
		if (!editable) {
			stopEditing();
		}
		this.editable = editable;
		repaint();
	}

	/**
	 * Whether cells that the report marks not editable can be selected: they can in a grid that
	 * edits the report.
	 */
	public boolean isSelectableUneditableCell() {
		return isEditable();
	}

	public void setGridLineColor(Color gridLineColor) {
		this.gridLineColor = gridLineColor;
		repaint();
	}

	public void setPaginationLineColor(Color paginationLineColor) {
		this.paginationLineColor = paginationLineColor;
		repaint();
	}

	/**
	 * Whether the lines where the report breaks into pages are shown.
	 */
	public void setShowPaginateLine(boolean showPaginateLine) {
		this.showPaginateLine = showPaginateLine;
		repaint();
	}

	/**
	 * Whether the fill handle of the selection can be dragged.
	 */
	public void setIsDragPermited(boolean isDragPermited) {
		this.isDragPermited = isDragPermited;
	}

	/**
	 * Whether a cell whose attributes define an editor is edited with that editor.
	 */
	public void setSupportCellEditorDef(boolean supportCellEditorDef) {
		this.supportCellEditorDef = supportCellEditorDef;
	}

	/**
	 * The editor of the cells whose value is of the class (or of a subclass of it).
	 */
	public void setDefaultCellEditor(Class valueClass, CellEditor editor) {
		// A null editor removes the entry, so the class falls back to the entry of a superclass or
		// interface, or to the general editor.
		if (editor == null) {
			defaultCellEditorMap.remove(valueClass);
		} else {
			defaultCellEditorMap.put(valueClass, editor);
		}
	}

	/**
	 * The editor of the float elements whose value is of the class (or of a subclass of it).
	 */
	public void setDefaultFloatEditor(Class valueClass, FloatEditor editor) {
		if (editor == null) {
			defaultFloatEditorMap.remove(valueClass);
		} else {
			defaultFloatEditorMap.put(valueClass, editor);
		}
	}

	/**
	 * The float element that the next drag on the grid draws and adds to the report; null draws
	 * nothing.
	 */
	public void setDrawingFloatElement(FloatElement floatElement) {
		this.drawingFloatElement = floatElement;
		// mouseMoved keeps the crosshair while drawingFloatElement is set; addDrawnFloatElement
		// resets the cursor through this setter.
		setCursor(floatElement == null ? GUIConstants.CellDefaultCursor : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Drops the editor component with the other children.
	 */
	public void removeAll() {
		// Unlike stopEditing, this writes no value back; it only detaches the listener and forgets
		// the editor.
		if (cellEditor != null) {
			cellEditor.removeCellEditorListener(editorListener);
		}
		if (floatEditor != null) {
			floatEditor.removeFloatEditorListener(editorListener);
		}
		cellEditor = null;
		floatEditor = null;
		editorComponent = null;
		editingFloatElement = null;
		super.removeAll();
	}

	// ---------------------------------------------------------------- scrolling

	public int getHorizontalValue() {
		return reportPane.getHorizontalScrollBar().getValue();
	}

	public int getVerticalValue() {
		return reportPane.getVerticalScrollBar().getValue();
	}

	/**
	 * The number of scrolled columns wholly shown.
	 */
	public int getHorizontalExtent() {
		Report report = reportPane.getReport();
		if (report == null) {
			return 0;
		}
		// Passing true leaves out a column cut by the right edge.
		return countVisible(ReportHelper.getColumnWidthList(report), reportPane.getFrozenColumn(),
				getHorizontalValue(), getWidth(), true);
	}

	/**
	 * The number of scrolled rows wholly shown.
	 */
	public int getVerticalExtent() {
		Report report = reportPane.getReport();
		if (report == null) {
			return 0;
		}
		return countVisible(ReportHelper.getRowHeightList(report), reportPane.getFrozenRow(),
				getVerticalValue(), getHeight(), true);
	}

	/**
	 * The number of scrolled columns (or rows) shown in the length, wholly only or also in part.
	 */
	private int countVisible(DynamicValueList list, int frozen, int value, double length, boolean wholly) {
		// Starts after the frozen part, at column frozen + value, and adds widths. When wholly is
		// true it stops before a column that would pass the length; otherwise it stops once the
		// position reaches the length. For example, with 50-wide columns, no frozen ones, scale 1
		// and a length of 120, it counts 2 wholly and 3 in part.
		double scale = reportPane.getScale();
		double pos = list.getRangeValue(0, frozen) * scale;
		int count = 0;
		// zero-sized columns take no room; the bound keeps a list of them from looping for ever
		for (int i = frozen + value; count < 10000; i++) {
			double next = pos + list.get(i) * scale;
			if (wholly ? next > length : pos >= length) {
				break;
			}
			pos = next;
			count++;
		}
		return count;
	}

	/**
	 * The x of the left edge of the column, in the grid.
	 */
	private double columnX(DynamicValueList columns, int column) {
		int frozen = reportPane.getFrozenColumn();
		double scale = reportPane.getScale();
		// A column at or before the frozen one lies in the fixed part, and column == frozen gives
		// the frozen width, which is the left edge of the scrolled pane. Later columns leave out
		// the columns scrolled past: with 40-wide columns, frozen 2, value 3 and scale 1, column 7
		// lies at 80 + 80 = 160.
		if (column <= frozen) {
			return columns.getRangeValue(0, column) * scale;
		}
		return (columns.getRangeValue(0, frozen) + columns.getRangeValue(frozen + getHorizontalValue(), column)) * scale;
	}

	/**
	 * The y of the top edge of the row, in the grid.
	 */
	private double rowY(DynamicValueList rows, int row) {
		int frozen = reportPane.getFrozenRow();
		double scale = reportPane.getScale();
		if (row <= frozen) {
			return rows.getRangeValue(0, row) * scale;
		}
		return (rows.getRangeValue(0, frozen) + rows.getRangeValue(frozen + getVerticalValue(), row)) * scale;
	}

	private Rectangle2D cellBounds(int column, int row, int columnSpan, int rowSpan) {
		Report report = reportPane.getReport();
		DynamicValueList columns = ReportHelper.getColumnWidthList(report);
		DynamicValueList rows = ReportHelper.getRowHeightList(report);
		double x = columnX(columns, column);
		double y = rowY(rows, row);
		// Width and height are differences between edge positions, so they follow the scale and
		// the frozen and scrolled split.
		return new Rectangle2D.Double(x, y, columnX(columns, column + columnSpan) - x, rowY(rows, row + rowSpan) - y);
	}

	/**
	 * The bounds of the float element in the grid, placed as GridUtils places it for the mouse.
	 */
	private Rectangle2D floatBounds(FloatElement fe) {
		Report report = reportPane.getReport();
		double scale = reportPane.getScale();
		// The result is read as unscaled left, top, right and bottom. The vertical value is passed
		// before the horizontal one.
		double[] loc = GridUtils.caculateFloatElementLocations(fe, ReportHelper.getColumnWidthList(report),
				ReportHelper.getRowHeightList(report), getVerticalValue(), getHorizontalValue());
		return new Rectangle2D.Double(loc[0] * scale, loc[1] * scale, (loc[2] - loc[0]) * scale, (loc[3] - loc[1]) * scale);
	}

	// ---------------------------------------------------------------- painting

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int width = getWidth();
		int height = getHeight();
		g2d.setColor(Color.white);
		// The white fill comes first, so the area past the last column or row, and the whole grid
		// when there is no report, stays blank.
		g2d.fillRect(0, 0, width, height);
		if (reportPane == null || reportPane.getReport() == null) {
			return;
		}
		// Updated on each paint, before their values are read to lay out the panes below.
		updateScrollBar(reportPane.getVerticalScrollBar());
		updateScrollBar(reportPane.getHorizontalScrollBar());

		Report report = reportPane.getReport();
		DynamicValueList columns = ReportHelper.getColumnWidthList(report);
		DynamicValueList rows = ReportHelper.getRowHeightList(report);
		int frozenColumn = reportPane.getFrozenColumn();
		int frozenRow = reportPane.getFrozenRow();
		double scale = reportPane.getScale();
		double frozenWidth = columns.getRangeValue(0, frozenColumn) * scale;
		double frozenHeight = rows.getRangeValue(0, frozenRow) * scale;
		// Exclusive: it counts columns shown even in part, so this is the column just after the
		// last one drawn.
		int lastColumn = frozenColumn + getHorizontalValue()
				+ countVisible(columns, frozenColumn, getHorizontalValue(), width, false);
		int lastRow = frozenRow + getVerticalValue()
				+ countVisible(rows, frozenRow, getVerticalValue(), height, false);
		// Outside endless mode, painting stops at the report's own column count.
		if (!reportPane.isColumnEndless()) {
			lastColumn = Math.min(lastColumn, report.getColumnCount());
		}
		if (!reportPane.isRowEndless()) {
			lastRow = Math.min(lastRow, report.getRowCount());
		}

		// the frozen and the scrolled parts, each painted on its own
		for (int pc = 0; pc < 2; pc++) {
			for (int pr = 0; pr < 2; pr++) {
				// Index 0 is the frozen part and 1 the scrolled part. With frozen 2 and value 3,
				// the frozen pane shows columns 0 and 1 and the scrolled pane starts at column 5.
				int c0 = pc == 0 ? 0 : frozenColumn + getHorizontalValue();
				int c1 = pc == 0 ? frozenColumn : lastColumn;
				int r0 = pr == 0 ? 0 : frozenRow + getVerticalValue();
				int r1 = pr == 0 ? frozenRow : lastRow;
				// With no frozen columns or rows, the frozen panes are empty and are skipped; the
				// same holds for a scrolled pane with nothing left to show.
				if (c1 <= c0 || r1 <= r0) {
					continue;
				}
				double px = pc == 0 ? 0 : frozenWidth;
				double py = pr == 0 ? 0 : frozenHeight;
				double pw = pc == 0 ? frozenWidth : width - frozenWidth;
				double ph = pr == 0 ? frozenHeight : height - frozenHeight;
				Graphics2D pg = (Graphics2D) g2d.create();
				// The clip keeps a cell from spilling into the next pane. translate and then scale
				// make paintCells draw in unscaled units from the pane's top left.
				pg.clip(new Rectangle2D.Double(px, py, pw, ph));
				pg.translate(px, py);
				pg.scale(scale, scale);
				paintCells(pg, report, columns, rows, c0, r0, c1, r1);
				// Disposing the copy leaves g2d unchanged for the steps after the loop.
				pg.dispose();
			}
		}

		// the edges of the frozen part
		g2d.setColor(Color.darkGray);
		if (frozenColumn > 0) {
			g2d.draw(new Line2D.Double(frozenWidth, 0, frozenWidth, height));
		}
		if (frozenRow > 0) {
			g2d.draw(new Line2D.Double(0, frozenHeight, width, frozenHeight));
		}

		if (showPaginateLine) {
			paintPaginateLines(g2d, report, columns, rows);
		}
		paintFloatElements(g2d, report);
		paintSelection(g2d, report);
		// Run on each paint, so the editor follows its cell through scrolling, zooming and
		// resizing.
		layoutEditor();
	}

	private void paintCells(Graphics2D g2d, Report report, DynamicValueList columns, DynamicValueList rows,
			int c0, int r0, int c1, int r1) {
		// Works in unscaled units relative to the first cell of the pane.
		double paneWidth = columns.getRangeValue(c0, c1);
		double paneHeight = rows.getRangeValue(r0, r1);
		g2d.setColor(gridLineColor);
		double x = 0;
		// Running to c1 inclusive draws the closing line at the right edge of the last column.
		for (int c = c0; c <= c1; c++) {
			g2d.draw(new Line2D.Double(x, 0, x, paneHeight));
			x += columns.get(c);
		}
		double y = 0;
		for (int r = r0; r <= r1; r++) {
			g2d.draw(new Line2D.Double(0, y, paneWidth, y));
			y += rows.get(r);
		}

		Iterator it = report.intersect(c0, r0, c1 - c0, r1 - r0);
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			CellGUIAttr guiAttr = ce.getCellGUIAttr();
			// Cells marked not visible are skipped unless the pane shows hidden cells.
			if (!reportPane.isShowHiddenCellElement() && guiAttr != null && !guiAttr.isVisible()) {
				continue;
			}
			double cx = columns.getRangeValue(c0, ce.getColumn());
			double cy = rows.getRangeValue(r0, ce.getRow());
			double cw = columns.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
			double ch = rows.getRangeValue(ce.getRow(), ce.getRow() + ce.getRowSpan());
			// Skips cells that take no room, such as those in zero-width columns or zero-height
			// rows.
			if (cw <= 0 || ch <= 0) {
				continue;
			}
			Graphics2D cg = (Graphics2D) g2d.create();
			cg.translate(cx, cy);
			// The content gets a clipped copy; the border gets the unclipped one, so it can draw
			// on the cell's edges.
			Graphics2D contentGraphics = (Graphics2D) cg.create();
			contentGraphics.clip(new Rectangle2D.Double(0, 0, cw, ch));
			if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
				// a merged cell hides the grid lines inside it
				contentGraphics.setColor(Color.white);
				// Starts at 1 so the grid lines on the cell's left and top edge stay visible.
				contentGraphics.fill(new Rectangle2D.Double(1, 1, cw - 1, ch - 1));
			}
			ce.paintContent(contentGraphics, cw, ch);
			contentGraphics.dispose();
			ce.paintBorder(cg, cw, ch);
			cg.dispose();
		}
	}

	/**
	 * The lines where the report breaks into pages: those its page size and margins give, and
	 * those the cells force.
	 */
	private void paintPaginateLines(Graphics2D g2d, Report report, DynamicValueList columns, DynamicValueList rows) {
		ReportSettings settings = report.getReportSettings();
		if (settings == null) {
			// A report without settings paginates by the default settings.
			settings = new ReportSettings();
		}
		PaperSize paperSize = settings.getPaperSize();
		Margin margin = settings.getMargin();
		double paperWidth = paperSize.getWidth();
		double paperHeight = paperSize.getHeight();
		// landscape
		if (settings.getOrientation() == 1 && paperWidth < paperHeight) {
			// Orientation 1 swaps the sides only when the paper is taller than wide, so paper that
			// is already wide keeps its sides.
			paperWidth = paperSize.getHeight();
			paperHeight = paperSize.getWidth();
		}
		// The printable area, without margins (and header and footer for the height), times the
		// settings' resolution, which turns it into the units of the column widths and row
		// heights.
		double pageWidth = (paperWidth - margin.getLeft() - margin.getRight()) * settings.getResolution();
		double pageHeight = (paperHeight - margin.getTop() - margin.getBottom()
				- settings.getHeaderHeight() - settings.getFooterHeight()) * settings.getResolution();

		List lineList = new ArrayList();
		int width = getWidth();
		int height = getHeight();
		// A page of zero or negative size gives no automatic lines.
		if (pageWidth > 0) {
			double used = 0;
			double pos = 0;
			for (int i = 0, len = report.getColumnCount(); i < len; i++) {
				double w = columns.get(i);
				// used > 0 keeps a line from being drawn before the first column of a page. For a
				// page of 100 and widths 60, 60 and 120, lines fall at 60 and 120, and the 120
				// column gets a page of its own.
				if (used > 0 && used + w > pageWidth) {
					// Kept as an unscaled position from column A across the full height; it is
					// converted to the view when drawn.
					lineList.add(new Line2D.Double(pos, 0, pos, height));
					used = 0;
				}
				used += w;
				pos += w;
			}
		}
		if (pageHeight > 0) {
			double used = 0;
			double pos = 0;
			for (int i = 0, len = report.getRowCount(); i < len; i++) {
				double h = rows.get(i);
				if (used > 0 && used + h > pageHeight) {
					lineList.add(new Line2D.Double(0, pos, width, pos));
					used = 0;
				}
				used += h;
				pos += h;
			}
		}
		Iterator it = report.cellIterator();
		while (it.hasNext()) {
			// GridUtils adds to the same list the lines each cell forces.
			GridUtils.calculateForcedPagingOfCellElement(lineList, reportPane, (CellElement) it.next(), 0, 0, 0, 0);
		}

		Graphics2D lg = (Graphics2D) g2d.create();
		lg.setColor(paginationLineColor);
		lg.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4f, 3f}, 0f));
		for (int i = 0; i < lineList.size(); i++) {
			Line2D line = (Line2D) lineList.get(i);
			// A line with equal x ends is vertical; any other line is taken as horizontal.
			if (line.getX1() == line.getX2()) {
				if (line.getX1() < 0) {
					continue;
				}
				double x = absoluteToViewX(columns, line.getX1());
				lg.draw(new Line2D.Double(x, 0, x, height));
			} else {
				if (line.getY1() < 0) {
					continue;
				}
				double y = absoluteToViewY(rows, line.getY1());
				lg.draw(new Line2D.Double(0, y, width, y));
			}
		}
		lg.dispose();
	}

	/**
	 * The x in the grid of a position measured, unscaled, from the left of column A.
	 */
	private double absoluteToViewX(DynamicValueList columns, double x) {
		int frozen = reportPane.getFrozenColumn();
		double frozenWidth = columns.getRangeValue(0, frozen);
		// Positions in the frozen part stay as they are; those past it lose the width of the
		// columns scrolled past. With a frozen width of 80 and 120 scrolled past, 300 is drawn at
		// 180 times the scale.
		if (x >= frozenWidth) {
			x -= columns.getRangeValue(frozen, frozen + getHorizontalValue());
		}
		return x * reportPane.getScale();
	}

	private double absoluteToViewY(DynamicValueList rows, double y) {
		int frozen = reportPane.getFrozenRow();
		double frozenHeight = rows.getRangeValue(0, frozen);
		if (y >= frozenHeight) {
			y -= rows.getRangeValue(frozen, frozen + getVerticalValue());
		}
		return y * reportPane.getScale();
	}

	private void paintFloatElements(Graphics2D g2d, Report report) {
		double scale = reportPane.getScale();
		for (int i = 0, len = report.getFloatElementCount(); i < len; i++) {
			FloatElement fe = report.getFloatElement(i);
			// A float element without a size is not painted.
			if (fe.getSize() == null) {
				continue;
			}
			Rectangle2D bounds = floatBounds(fe);
			// Skips elements that lie wholly outside the grid.
			if (!bounds.intersects(0, 0, getWidth(), getHeight())) {
				continue;
			}
			double w = fe.getSize().getWidth();
			double h = fe.getSize().getHeight();
			Graphics2D fg = (Graphics2D) g2d.create();
			// Translate to the scaled spot, then scale, so the element paints at its own unscaled
			// size.
			fg.translate(bounds.getX(), bounds.getY());
			fg.scale(scale, scale);
			Graphics2D contentGraphics = (Graphics2D) fg.create();
			contentGraphics.clip(new Rectangle2D.Double(0, 0, w, h));
			fe.paintContent(contentGraphics, w, h);
			contentGraphics.dispose();
			fe.paintBorder(fg, w, h);
			fg.dispose();
		}
	}

	private void paintSelection(Graphics2D g2d, Report report) {
		Graphics2D sg = (Graphics2D) g2d.create();
		FloatElement selectedFloatElement = reportPane.getSelectedFloatElement();
		CellSelection cs = reportPane.getCellSelection();
		// A selected float element is drawn instead of the cell selection.
		if (selectedFloatElement != null && selectedFloatElement.getSize() != null) {
			Rectangle2D b = floatBounds(selectedFloatElement);
			sg.setColor(Color.blue);
			sg.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{3f, 3f}, 0f));
			sg.draw(b);
			sg.setStroke(new BasicStroke(1f));
			double scale = reportPane.getScale();
			double x = b.getX() / scale;
			double y = b.getY() / scale;
			double r = b.getMaxX() / scale;
			double d = b.getMaxY() / scale;
			// the eight handles, where GridUtils finds them for the mouse
			double[] hx = new double[]{x, (x + r) / 2, r, r, r, (x + r) / 2, x, x};
			double[] hy = new double[]{y, y, y, (y + d) / 2, d, d, d, (y + d) / 2};
			for (int i = 0; i < hx.length; i++) {
				// The handles are 6 unscaled units wide, centred on the corners and edge middles
				// clockwise from the top left, and so grow with the zoom.
				Rectangle2D handle = new Rectangle2D.Double((hx[i] - 3) * scale, (hy[i] - 3) * scale, 6 * scale, 6 * scale);
				sg.setColor(Color.white);
				sg.fill(handle);
				sg.setColor(Color.blue);
				sg.draw(handle);
			}
		} else if (cs != null) {
			Rectangle2D range = cellBounds(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan());
			Rectangle2D edit = cellBounds(cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(), cs.getEditRowSpan());
			// The range minus the edit cell is tinted, so the edit cell stays white; alpha 40 lets
			// the cells show through.
			Area tint = new Area(range);
			tint.subtract(new Area(edit));
			sg.setColor(new Color(0, 0, 128, 40));
			sg.fill(tint);
			sg.setColor(Color.black);
			sg.setStroke(new BasicStroke(2f));
			sg.draw(range);
			// Drawn under the same conditions isOnFillHandle tests, so the handle can be hit only
			// where it is shown.
			if (editable && isDragPermited) {
				sg.fill(fillHandle(range));
			}
		}
		// During a fill drag, the range reached is outlined dashed over the old selection.
		if (dragType == GridUtils.Drag_CellSelection_BottomRight_Corner && dragCellSelection != null) {
			sg.setColor(Color.gray);
			sg.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{3f, 3f}, 0f));
			sg.draw(cellBounds(dragCellSelection.getColumn(), dragCellSelection.getRow(),
					dragCellSelection.getColumnSpan(), dragCellSelection.getRowSpan()));
		}
		if (dragType == DRAG_FLOAT_DRAW && drawingRect != null) {
			sg.setColor(Color.black);
			sg.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{3f, 3f}, 0f));
			sg.draw(drawingRect);
		}
		sg.dispose();
	}

	private Rectangle2D fillHandle(Rectangle2D range) {
		// A 5-pixel square centred on the bottom right corner of the range, starting 2.5 pixels up
		// and to the left of it.
		return new Rectangle2D.Double(range.getMaxX() - FILL_HANDLE_SIZE / 2.0, range.getMaxY() - FILL_HANDLE_SIZE / 2.0,
				FILL_HANDLE_SIZE, FILL_HANDLE_SIZE);
	}

	private boolean isOnFillHandle(double x, double y) {
		CellSelection cs = reportPane.getCellSelection();
		// Nothing counts as the fill handle while a float element is selected, or when editing or
		// dragging is off.
		if (cs == null || reportPane.getSelectedFloatElement() != null || !editable || !isDragPermited) {
			return false;
		}
		Rectangle2D handle = fillHandle(cellBounds(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));
		// The hit area reaches 2 pixels past each side, making a 9-pixel square.
		handle.setRect(handle.getX() - 2, handle.getY() - 2, handle.getWidth() + 4, handle.getHeight() + 4);
		return handle.contains(x, y);
	}

	/**
	 * Keeps the ranges of the pane's scroll bars up to what the grid shows.
	 */
	private void updateScrollBar(JScrollBar scrollBar) {
		if (scrollBar instanceof DynamicScrollBar) {
			((DynamicScrollBar) scrollBar).updateRange();
		}
	}

	public JToolTip createToolTip() {
		JToolTip tip = new ScrollToolTip();
		tip.setComponent(this);
		return tip;
	}

	/**
	 * The tooltip text of the cell under the mouse.
	 */
	public String getToolTipText(MouseEvent evt) {
		// No tooltip is shown while a drag is in progress.
		if (reportPane == null || reportPane.getReport() == null || dragType != GridUtils.DRAG_NONE) {
			return null;
		}
		ColumnRow cr = GridUtils.getAdjustEventColumnRow(reportPane, evt.getX(), evt.getY());
		// Reads the first cell the report gives for the one-cell range under the mouse.
		Iterator it = reportPane.getReport().intersect(cr.getColumn(), cr.getRow(), 1, 1);
		if (!it.hasNext()) {
			return null;
		}
		CellGUIAttr guiAttr = ((CellElement) it.next()).getCellGUIAttr();
		return guiAttr == null ? null : guiAttr.getTooltipText();
	}

	// ---------------------------------------------------------------- selecting

	/**
	 * Selects the cell at the point of the grid, as a press of the mouse there does.
	 */
	public void doMousePress(double x, double y) {
		// Ends any editing first, so its value is written before the selection moves.
		stopEditing();
		ColumnRow cr = GridUtils.getAdjustEventColumnRow(reportPane, x, y);
		GridUtils.doSelectCell(reportPane, cr.getColumn(), cr.getRow());
		repaint();
	}

	/**
	 * Selects the range from the edit cell of the selection to the cell given, widened to hold
	 * the merged cells it cuts.
	 */
	private void extendSelection(CellSelection cs, int column, int row) {
		// The range spans the edit cell, with its spans, and the cell given; c1 and r1 are
		// exclusive.
		int c0 = Math.min(cs.getEditColumn(), column);
		int r0 = Math.min(cs.getEditRow(), row);
		int c1 = Math.max(cs.getEditColumn() + cs.getEditColumnSpan(), column + 1);
		int r1 = Math.max(cs.getEditRow() + cs.getEditRowSpan(), row + 1);
		Report report = reportPane.getReport();
		boolean grown = true;
		// Loops until a pass finds no cell sticking out, because growing for one merged cell can
		// cut another in the new area. For example, edit cell A1 and target B2 with B2:C3 merged
		// grow the range to A1:C3, and the next pass checks that area.
		while (grown) {
			grown = false;
			Iterator it = report.intersect(c0, r0, c1 - c0, r1 - r0);
			while (it.hasNext()) {
				CellElement ce = (CellElement) it.next();
				if (ce.getColumn() < c0 || ce.getRow() < r0
						|| ce.getColumn() + ce.getColumnSpan() > c1 || ce.getRow() + ce.getRowSpan() > r1) {
					c0 = Math.min(c0, ce.getColumn());
					r0 = Math.min(r0, ce.getRow());
					c1 = Math.max(c1, ce.getColumn() + ce.getColumnSpan());
					r1 = Math.max(r1, ce.getRow() + ce.getRowSpan());
					grown = true;
				}
			}
		}
		// The edit cell stays as it was; only the range changes.
		reportPane.setCellSelection(new CellSelection(cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(),
				cs.getEditRowSpan(), c0, r0, c1 - c0, r1 - r0));
	}

	/**
	 * Moves the edit cell by a step, or with extend grows or shrinks the range on the side away
	 * from the edit cell.
	 */
	private void moveSelection(int columnStep, int rowStep, boolean extend) {
		CellSelection cs = reportPane.getCellSelection();
		if (cs == null) {
			return;
		}
		if (extend) {
			// The far edge is the side away from the edit cell. For a range over columns 2 to 5
			// with the edit cell in column 2, the far column is 5, and Shift+Left makes the range
			// columns 2 to 4.
			int farColumn = cs.getColumn() < cs.getEditColumn() ? cs.getColumn() : cs.getColumn() + cs.getColumnSpan() - 1;
			int farRow = cs.getRow() < cs.getEditRow() ? cs.getRow() : cs.getRow() + cs.getRowSpan() - 1;
			// Clamped at 0, so Shift+Left at column A keeps the range.
			farColumn = Math.max(0, farColumn + columnStep);
			farRow = Math.max(0, farRow + rowStep);
			extendSelection(cs, farColumn, farRow);
			// Scrolls to the far cell moved to, not to the edit cell.
			reportPane.ensureColumnRowVisible(farColumn, farRow);
			return;
		}
		int column = cs.getEditColumn();
		int row = cs.getEditRow();
		// Forward steps go past a merged edit cell: Right from a cell at column 3 spanning 2
		// columns goes to column 5. Backward steps move by one.
		if (columnStep > 0) {
			column += cs.getEditColumnSpan();
		} else if (columnStep < 0) {
			column--;
		}
		if (rowStep > 0) {
			row += cs.getEditRowSpan();
		} else if (rowStep < 0) {
			row--;
		}
		// the report wraps at its edges only where it does not grow without end
		if ((column < 0 && reportPane.isColumnEndless()) || (row < 0 && reportPane.isRowEndless())) {
			return;
		}
		GridUtils.doSelectCell(reportPane, column, row);
		// The selection is read again after doSelectCell, and only a non-null one is scrolled into
		// view.
		cs = reportPane.getCellSelection();
		if (cs != null) {
			reportPane.ensureColumnRowVisible(cs.getEditColumn(), cs.getEditRow());
		}
	}

	private void showPopupMenu(MouseEvent evt) {
		JPopupMenu popupMenu = reportPane.createPopupMenu(evt);
		if (popupMenu != null) {
			// Opens the menu one pixel right of and below the pointer.
			GUICoreUtils.showPopupMenu(popupMenu, this, evt.getX() + 1, evt.getY() + 1);
		}
	}

	// ---------------------------------------------------------------- editing

	/**
	 * Whether a cell or float element is being edited.
	 */
	private boolean isEditing() {
		return cellEditor != null || floatEditor != null;
	}

	/**
	 * Ends the editing, putting the value edited into the cell or float element.
	 */
	public void stopEditing() {
		if (cellEditor != null) {
			Object value;
			try {
				// A value the editor cannot give, shown by an exception, is reported in a dialog,
				// and the editing is cancelled, so the cell keeps its old value.
				value = cellEditor.getCellEditorValue();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage());
				cancelEditing();
				return;
			}
			CellElement newCellElement = editingCellElement;
			// cellEditor is cleared here, so a later call finds no editing to end again.
			removeEditor();
			Report report = reportPane.getReport();
			CellElement ce = report.getCellElement(editingColumn, editingRow);
			// With no cell there, the element built when editing started is added only for a value
			// that is neither null nor empty. Typing nothing into an empty cell leaves the report
			// unchanged, with no undo step.
			if (ce == null) {
				if (value == null || "".equals(value)) {
					return;
				}
				newCellElement.setValue(value);
				report.addCellElement(newCellElement);
			} else {
				// An existing cell takes any value, even null or an empty string.
				ce.setValue(value);
			}
			// The data change and undo step come after the report holds the new value.
			reportPane.fireReportDataChanged();
			reportPane.undoRecord();
		} else if (floatEditor != null) {
			Object value;
			try {
				value = floatEditor.getFloatEditorValue();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage());
				cancelEditing();
				return;
			}
			// Saved first, because removeEditor sets editingFloatElement to null.
			FloatElement fe = editingFloatElement;
			removeEditor();
			fe.setValue(value);
			reportPane.fireReportDataChanged();
			reportPane.undoRecord();
		}
	}

	/**
	 * Ends the editing, keeping the old value.
	 */
	private void cancelEditing() {
		// Cancelling fires no data change and records no undo step.
		if (isEditing()) {
			removeEditor();
		}
	}

	private void removeEditor() {
		if (cellEditor != null) {
			cellEditor.removeCellEditorListener(editorListener);
		}
		if (floatEditor != null) {
			floatEditor.removeFloatEditorListener(editorListener);
		}
		cellEditor = null;
		floatEditor = null;
		editingFloatElement = null;
		// Removed only while it is a child; a Window editor is never added to the grid.
		if (editorComponent != null && editorComponent.getParent() == this) {
			remove(editorComponent);
		}
		editorComponent = null;
		repaint();
		// Takes focus back, so keys reach GridKeyHandler again.
		requestFocus();
	}

	/**
	 * Edits the edit cell of the selection with the editor set for the value class (the general
	 * one where none is set): the editor of a value of that class about to be put into the cell.
	 */
	public void startEditing(Class valueClass) {
		startCellEditing(null, valueClass);
	}

	private void startCellEditing(String typed) {
		startCellEditing(typed, null);
	}

	/**
	 * Edits the edit cell of the selection; typed, when not null, replaces the text of a text
	 * editor (the key that started the editing); valueClass, when not null, picks the editor
	 * instead of the cell's value.
	 */
	private void startCellEditing(String typed, Class valueClass) {
		if (!editable || reportPane.getSelectedFloatElement() != null) {
			return;
		}
		CellSelection cs = reportPane.getCellSelection();
		if (cs == null) {
			return;
		}
		// Ends any current editing, so its value is written before the new editor takes over.
		stopEditing();
		Report report = reportPane.getReport();
		int column = cs.getEditColumn();
		int row = cs.getEditRow();
		CellElement ce = report.getCellElement(column, row);
		if (!isSelectableUneditableCell() && !ReportUtils.isEditableCellElement(report, ce)) {
			return;
		}
		if (ce == null) {
			// For an empty cell a new element is made here; the report gets it only if stopEditing
			// has a value to put in.
			ce = new CellElement(column, row);
		}
		// With a value class, the editor is the one mapped for that class, else the general one,
		// whatever the cell holds. Without one, findCellEditor chooses from the cell.
		CellEditor classEditor = valueClass == null ? null : (CellEditor) findByClass(defaultCellEditorMap, valueClass);
		final CellEditor editor = valueClass == null ? findCellEditor(ce) : (classEditor == null ? generalCellEditor : classEditor);
		// A null component means the editor will not edit this cell, and nothing is changed.
		Component comp = editor.getCellEditorComponent(this, ce);
		if (comp == null) {
			return;
		}
		cellEditor = editor;
		editingColumn = column;
		editingRow = row;
		editingCellElement = ce;
		// Attached before the component shows, so a dialog that ends the editing reaches
		// stopEditing.
		editor.addCellEditorListener(editorListener);
		if (comp instanceof Window) {
			// a modal dialog: it ends the editing through the editor before it closes
			comp.setVisible(true);
			// When the dialog closes without ending the editing through the listener, cellEditor
			// still holds this editor, and the editing is cancelled so the grid does not stay in
			// an editing state.
			if (cellEditor == editor) {
				cancelEditing();
			}
			return;
		}
		// Scrolls the cell into view before the component is placed over it.
		reportPane.ensureColumnRowVisible(column, row);
		if (comp instanceof JComponent) {
			// Escape cancels through the editor, whose cancel event reaches cancelEditing through
			// the listener.
			installCancelKey((JComponent) comp, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					editor.cancelCellEditing();
				}
			});
		}
		if (comp instanceof JTextField) {
			// Enter in a text field ends the editing and goes on to the cell below
			JTextField field = (JTextField) comp;
			field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "grid_stop_editing");
			field.getActionMap().put("grid_stop_editing", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					editor.stopCellEditing();
					// moveSelection steps past a merged edit cell's rows, as the Down key does.
					moveSelection(0, 1, false);
				}
			});
			// and Tab goes on to the cell at the right, as it does out of editing
			field.setFocusTraversalKeysEnabled(false);
			// With focus traversal off on the field, Tab reaches this binding instead of moving
			// the focus.
			field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "grid_stop_editing_right");
			field.getActionMap().put("grid_stop_editing_right", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					editor.stopCellEditing();
					moveSelection(1, 0, false);
				}
			});
		}
		if (typed != null && comp instanceof JTextComponent) {
			((JTextComponent) comp).setText(typed);
		}
		showEditorComponent(comp);
	}

	/**
	 * Edits the value of the float element.
	 */
	private void startFloatEditing(FloatElement fe) {
		if (!editable) {
			return;
		}
		stopEditing();
		Object value = fe.getValue();
		// Looks up the editor by the class of the value. A null or String value falls back to the
		// text editor; any other value without an editor is not edited.
		FloatEditor editor = value == null ? null : (FloatEditor) findByClass(defaultFloatEditorMap, value.getClass());
		if (editor == null) {
			if (value == null || value instanceof String) {
				editor = textFloatEditor;
			} else {
				return;
			}
		}
		Component comp = editor.getFloatEditorComponent(this, fe);
		if (comp == null) {
			return;
		}
		final FloatEditor theEditor = editor;
		floatEditor = editor;
		editingFloatElement = fe;
		editor.addFloatEditorListener(editorListener);
		if (comp instanceof Window) {
			comp.setVisible(true);
			// As for a cell dialog: an editing the dialog left open is cancelled.
			if (floatEditor == editor) {
				cancelEditing();
			}
			return;
		}
		if (comp instanceof JComponent) {
			installCancelKey((JComponent) comp, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					theEditor.cancelFloatEditing();
				}
			});
		}
		showEditorComponent(comp);
	}

	private void installCancelKey(JComponent comp, AbstractAction cancelAction) {
		comp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "grid_cancel_editing");
		comp.getActionMap().put("grid_cancel_editing", cancelAction);
	}

	private void showEditorComponent(Component comp) {
		editorComponent = comp;
		// Added before layoutEditor, which places the component only while the grid is its parent.
		add(comp);
		layoutEditor();
		validate();
		repaint();
		// Focus goes to the editor, so typing enters it.
		comp.requestFocus();
	}

	/**
	 * Keeps the editor component over the cell or float element edited.
	 */
	private void layoutEditor() {
		// Does nothing with no editor, or with an editor not added to the grid, such as a dialog.
		if (editorComponent == null || editorComponent.getParent() != this) {
			return;
		}
		Rectangle2D bounds;
		if (editingFloatElement != null) {
			bounds = floatBounds(editingFloatElement);
		} else {
			CellElement ce = reportPane.getReport().getCellElement(editingColumn, editingRow);
			// Spans are read from the report at layout time; an empty cell counts as 1 by 1.
			bounds = cellBounds(editingColumn, editingRow, ce == null ? 1 : ce.getColumnSpan(), ce == null ? 1 : ce.getRowSpan());
		}
		// Inset by one pixel at the left and top so the cell's edge lines stay visible, and kept
		// at least 1 by 1.
		Rectangle r = new Rectangle((int) bounds.getX() + 1, (int) bounds.getY() + 1,
				Math.max((int) bounds.getWidth() - 1, 1), Math.max((int) bounds.getHeight() - 1, 1));
		// paintComponent calls this on every paint, so bounds are set only when they differ.
		if (!r.equals(editorComponent.getBounds())) {
			editorComponent.setBounds(r);
		}
	}

	/**
	 * The editor of the cell: the one its attributes define (where that is supported), else the
	 * one set for the class of its value, else a general one.
	 */
	private CellEditor findCellEditor(CellElement ce) {
		// The cell's own editor comes first, only when supported; a definition that creates no
		// editor falls through to the class lookup.
		if (supportCellEditorDef && ce != null) {
			CellGUIAttr guiAttr = ce.getCellGUIAttr();
			if (guiAttr != null && guiAttr.getCellEditorDef() != null) {
				CellEditor editor = guiAttr.getCellEditorDef().createCellEditor();
				if (editor != null) {
					return editor;
				}
			}
		}
		Object value = ce == null ? null : ce.getValue();
		if (value != null) {
			CellEditor editor = (CellEditor) findByClass(defaultCellEditorMap, value.getClass());
			if (editor != null) {
				return editor;
			}
		}
		return generalCellEditor;
	}

	/**
	 * The entry of the map for the class, its superclasses or their interfaces, the nearest first.
	 */
	private static Object findByClass(Map map, Class valueClass) {
		// Checks the class, then the interfaces it declares directly, then moves to its
		// superclass. An entry for a superclass serves all its subclasses; the super-interfaces of
		// an interface are not searched.
		for (Class c = valueClass; c != null; c = c.getSuperclass()) {
			Object obj = map.get(c);
			if (obj != null) {
				return obj;
			}
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				obj = map.get(interfaces[i]);
				if (obj != null) {
					return obj;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- float elements

	/**
	 * Places the float element at the position measured, unscaled, from the top left of cell A1.
	 */
	private void setFloatElementLocation(FloatElement fe, double x, double y) {
		Report report = reportPane.getReport();
		DynamicValueList columns = ReportHelper.getColumnWidthList(report);
		DynamicValueList rows = ReportHelper.getRowHeightList(report);
		// Clamped at 0, so an element dragged past the top left of A1 stops there.
		x = Math.max(0, x);
		y = Math.max(0, y);
		// The rest past the start of the column becomes the left distance. For example, with
		// 40-wide columns, x = 100 lands in column 2 with a left distance of 20.
		int column = columns.getValueIndex(x);
		int row = rows.getValueIndex(y);
		fe.setColumn(column);
		fe.setRow(row);
		fe.setLeftDistance(x - columns.getRangeValueFromZero(column));
		fe.setTopDistance(y - rows.getRangeValueFromZero(row));
	}

	/**
	 * The unscaled distance from the left of column A to the left of the first column shown.
	 */
	private double scrolledX() {
		// The widths from column A up to the horizontal scroll value.
		return ReportHelper.getColumnWidthList(reportPane.getReport()).getRangeValueFromZero(getHorizontalValue());
	}

	private double scrolledY() {
		return ReportHelper.getRowHeightList(reportPane.getReport()).getRangeValueFromZero(getVerticalValue());
	}

	private void resizeFloatElement(FloatElement fe, double dx, double dy) {
		double x = floatOrigX;
		double y = floatOrigY;
		double w = floatOrigWidth;
		double h = floatOrigHeight;
		int type = resizeCursorType;
		// West handles move the left edge. dx is capped at w - 1 so the width stays at least 1: a
		// width of 50 dragged right by 80 moves x by 49 and leaves a width of 1.
		if (type == Cursor.NW_RESIZE_CURSOR || type == Cursor.W_RESIZE_CURSOR || type == Cursor.SW_RESIZE_CURSOR) {
			dx = Math.min(dx, w - 1);
			x += dx;
			w -= dx;
		}
		if (type == Cursor.NE_RESIZE_CURSOR || type == Cursor.E_RESIZE_CURSOR || type == Cursor.SE_RESIZE_CURSOR) {
			// East handles move only the right edge, keeping the width at least 1.
			w = Math.max(1, w + dx);
		}
		if (type == Cursor.NW_RESIZE_CURSOR || type == Cursor.N_RESIZE_CURSOR || type == Cursor.NE_RESIZE_CURSOR) {
			dy = Math.min(dy, h - 1);
			y += dy;
			h -= dy;
		}
		if (type == Cursor.SW_RESIZE_CURSOR || type == Cursor.S_RESIZE_CURSOR || type == Cursor.SE_RESIZE_CURSOR) {
			h = Math.max(1, h + dy);
		}
		// Position and size are both set from the values at the press plus the offset, in unscaled
		// units.
		setFloatElementLocation(fe, x, y);
		fe.setSize(new DoubleDimension2D(w, h));
	}

	// ---------------------------------------------------------------- mouse and keys

	private class GridMouseHandler extends MouseInputAdapter {

		public void mousePressed(MouseEvent e) {
			if (!isEnabled() || reportPane.getReport() == null) {
				return;
			}
			requestFocus();
			// Ends any editing first, so its value is written before the press changes the
			// selection.
			stopEditing();
			double x = e.getX();
			double y = e.getY();
			double scale = reportPane.getScale();
			boolean left = SwingUtilities.isLeftMouseButton(e);
			boolean right = SwingUtilities.isRightMouseButton(e);

			if (drawingFloatElement != null && left && editable) {
				dragType = DRAG_FLOAT_DRAW;
				pressX = x;
				pressY = y;
				drawingRect = new Rectangle2D.Double(x, y, 0, 0);
				return;
			}

			// Hit-tests in unscaled units. The result holds the element at 0 and the cursor for
			// the spot hit at 1.
			Object[] floatCursor = GridUtils.getAboveFloatElementCursor(reportPane, x / scale, y / scale);
			if (floatCursor != null) {
				FloatElement fe = (FloatElement) floatCursor[0];
				// Any button selects the element, but only a left press on a sized element in an
				// editable grid starts a drag.
				reportPane.setSelectedFloatElement(fe);
				if (left && editable && fe.getSize() != null) {
					Cursor cursor = (Cursor) floatCursor[1];
					resizeCursorType = cursor.getType();
					dragType = resizeCursorType == Cursor.MOVE_CURSOR ? DRAG_FLOAT_MOVE : DRAG_FLOAT_RESIZE;
					// Stored unscaled, so the offsets in mouseDragged are in unscaled units too.
					pressX = x / scale;
					pressY = y / scale;
					Report report = reportPane.getReport();
					// The origin is measured from the top left of A1: the start of the element's
					// column plus its left distance.
					floatOrigX = ReportHelper.getColumnWidthList(report).getRangeValueFromZero(fe.getColumn()) + fe.getLeftDistance();
					floatOrigY = ReportHelper.getRowHeightList(report).getRangeValueFromZero(fe.getRow()) + fe.getTopDistance();
					floatOrigWidth = fe.getSize().getWidth();
					floatOrigHeight = fe.getSize().getHeight();
					floatChanged = false;
				}
				if (right) {
					showPopupMenu(e);
				}
				repaint();
				return;
			}

			// Tested before cell selection, so a press on the handle starts a fill drag instead of
			// selecting a cell.
			if (left && isOnFillHandle(x, y)) {
				try {
					// Two clones: the old one stays fixed, and the drag one is replaced as the
					// mouse moves. CellSelection is Cloneable, so clone does not throw here.
					oldCellSelection = (CellSelection) reportPane.getCellSelection().clone();
					dragCellSelection = (CellSelection) reportPane.getCellSelection().clone();
					dragType = GridUtils.Drag_CellSelection_BottomRight_Corner;
				} catch (CloneNotSupportedException exc) {
					dragType = GridUtils.DRAG_NONE;
				}
				return;
			}

			ColumnRow cr = GridUtils.getAdjustEventColumnRow(reportPane, x, y);
			CellSelection cs = reportPane.getCellSelection();
			if (right) {
				// A right press inside the selection keeps it, so the menu acts on the whole
				// range; a press outside selects the cell first.
				if (cs == null || reportPane.getSelectedFloatElement() != null || !cs.contains(cr.getColumn(), cr.getRow())) {
					GridUtils.doSelectCell(reportPane, cr.getColumn(), cr.getRow());
				}
				repaint();
				showPopupMenu(e);
				return;
			}
			// Shift extends from the edit cell instead of starting a new selection.
			if (e.isShiftDown() && cs != null && reportPane.getSelectedFloatElement() == null) {
				extendSelection(cs, cr.getColumn(), cr.getRow());
			} else {
				GridUtils.doSelectCell(reportPane, cr.getColumn(), cr.getRow());
			}
			// Set after the selection, so later drag steps extend from the new edit cell.
			dragType = GridUtils.DRAG_CELLSELECTION;
			repaint();
		}

		public void mouseDragged(MouseEvent e) {
			if (!isEnabled() || reportPane.getReport() == null || dragType == GridUtils.DRAG_NONE) {
				return;
			}
			double x = e.getX();
			double y = e.getY();
			double scale = reportPane.getScale();
			// Outside the grid, the cell reached is scrolled into view, so dragging past an edge
			// scrolls.
			boolean outside = x < 0 || y < 0 || x > getWidth() || y > getHeight();
			if (dragType == GridUtils.DRAG_CELLSELECTION) {
				CellSelection cs = reportPane.getCellSelection();
				if (cs == null) {
					return;
				}
				ColumnRow cr = GridUtils.getAdjustEventColumnRow(reportPane, x, y);
				extendSelection(cs, cr.getColumn(), cr.getRow());
				if (outside) {
					reportPane.ensureColumnRowVisible(cr.getColumn(), cr.getRow());
				}
			} else if (dragType == GridUtils.Drag_CellSelection_BottomRight_Corner) {
				ColumnRow cr = GridUtils.getAdjustEventColumnRow(reportPane, x, y);
				// Worked out again from oldCellSelection on each step, not from the previous step.
				dragCellSelection = calculateFillSelection(cr.getColumn(), cr.getRow());
				if (outside) {
					reportPane.ensureColumnRowVisible(cr.getColumn(), cr.getRow());
				}
			} else if (dragType == DRAG_FLOAT_MOVE || dragType == DRAG_FLOAT_RESIZE) {
				FloatElement fe = reportPane.getSelectedFloatElement();
				if (fe == null) {
					return;
				}
				// The whole offset since the press, in unscaled units.
				double dx = x / scale - pressX;
				double dy = y / scale - pressY;
				if (dragType == DRAG_FLOAT_MOVE) {
					setFloatElementLocation(fe, floatOrigX + dx, floatOrigY + dy);
				} else {
					resizeFloatElement(fe, dx, dy);
				}
				floatChanged = true;
			} else if (dragType == DRAG_FLOAT_DRAW) {
				// Built from the smaller corner, so dragging up or left still gives a positive
				// width and height.
				drawingRect = new Rectangle2D.Double(Math.min(pressX, x), Math.min(pressY, y),
						Math.abs(x - pressX), Math.abs(y - pressY));
			}
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			// Read and reset first, so the drag ends even when the check below returns early.
			int type = dragType;
			dragType = GridUtils.DRAG_NONE;
			if (!isEnabled() || reportPane.getReport() == null) {
				return;
			}
			if (type == GridUtils.Drag_CellSelection_BottomRight_Corner) {
				// Acts only when the range changed. It passes the old and new ranges to
				// GridUtils.intelliElementsIterating, then fires a data change and records an undo
				// step.
				if (dragCellSelection != null && !dragCellSelection.equals(oldCellSelection)) {
					GridUtils.intelliElementsIterating(reportPane, oldCellSelection, dragCellSelection, true, true);
					reportPane.fireReportDataChanged();
					reportPane.undoRecord();
				}
				oldCellSelection = null;
				dragCellSelection = null;
			} else if (type == DRAG_FLOAT_MOVE || type == DRAG_FLOAT_RESIZE) {
				// A press on the element without a drag records nothing.
				if (floatChanged) {
					floatChanged = false;
					reportPane.fireReportDataChanged();
					reportPane.undoRecord();
				}
			} else if (type == DRAG_FLOAT_DRAW) {
				addDrawnFloatElement();
			}
			repaint();
		}

		public void mouseClicked(MouseEvent e) {
			// Only a left double click starts editing.
			if (!isEnabled() || reportPane.getReport() == null || !SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2) {
				return;
			}
			double scale = reportPane.getScale();
			// A float element under the pointer is edited first; a cell is edited only when no
			// float element is selected.
			Object[] floatCursor = GridUtils.getAboveFloatElementCursor(reportPane, e.getX() / scale, e.getY() / scale);
			if (floatCursor != null) {
				startFloatEditing((FloatElement) floatCursor[0]);
			} else if (reportPane.getSelectedFloatElement() == null) {
				startCellEditing(null);
			}
		}

		public void mouseMoved(MouseEvent e) {
			if (!isEnabled() || reportPane.getReport() == null) {
				return;
			}
			if (drawingFloatElement != null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				return;
			}
			double scale = reportPane.getScale();
			Object[] floatCursor = GridUtils.getAboveFloatElementCursor(reportPane, e.getX() / scale, e.getY() / scale);
			if (floatCursor != null) {
				setCursor((Cursor) floatCursor[1]);
			} else if (isOnFillHandle(e.getX(), e.getY())) {
				setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			} else {
				setCursor(GUIConstants.CellDefaultCursor);
			}
		}
	}

	/**
	 * The range the fill handle dragged to the cell gives: the selection grown in one direction,
	 * the one the cell lies furthest away in.
	 */
	private CellSelection calculateFillSelection(int column, int row) {
		// Finds how far the cell lies past each side of the old range. For a range over columns 2
		// to 3 and rows 5 to 6, the cell (4, 9) gives a column step of 1 and a row step of 3, so
		// the rows grow to 5 to 9. The cell (0, 6) gives a column step of -2, so the range starts
		// at column 0 and spans 4. A cell inside gives the old range.
		CellSelection old = oldCellSelection;
		int columnStep = 0;
		int rowStep = 0;
		if (column < old.getColumn()) {
			columnStep = column - old.getColumn();
		} else if (column >= old.getColumn() + old.getColumnSpan()) {
			columnStep = column - (old.getColumn() + old.getColumnSpan() - 1);
		}
		if (row < old.getRow()) {
			rowStep = row - old.getRow();
		} else if (row >= old.getRow() + old.getRowSpan()) {
			rowStep = row - (old.getRow() + old.getRowSpan() - 1);
		}
		int c = old.getColumn();
		int r = old.getRow();
		int cs = old.getColumnSpan();
		int rs = old.getRowSpan();
		// Rows win a tie, so only one direction ever grows.
		if (rowStep != 0 && Math.abs(rowStep) >= Math.abs(columnStep)) {
			if (rowStep > 0) {
				rs += rowStep;
			} else {
				r += rowStep;
				rs -= rowStep;
			}
		} else if (columnStep != 0) {
			if (columnStep > 0) {
				cs += columnStep;
			} else {
				c += columnStep;
				cs -= columnStep;
			}
		}
		// The edit cell of the old selection is kept.
		return new CellSelection(old.getEditColumn(), old.getEditRow(), old.getEditColumnSpan(), old.getEditRowSpan(),
				c, r, cs, rs);
	}

	/**
	 * Adds the float element being drawn where the mouse drew it; a drag too small to tell keeps
	 * the element's own size.
	 */
	private void addDrawnFloatElement() {
		FloatElement fe = drawingFloatElement;
		Rectangle2D rect = drawingRect;
		drawingRect = null;
		// Clears the drawing mode and its cursor, so each drawing tool adds only one element.
		setDrawingFloatElement(null);
		if (fe == null || rect == null) {
			return;
		}
		double scale = reportPane.getScale();
		// Turns grid pixels into unscaled units and adds the widths and heights scrolled past.
		setFloatElementLocation(fe, rect.getX() / scale + scrolledX(), rect.getY() / scale + scrolledY());
		// A drag more than 4 pixels each way sets the size; a click or small drag keeps the
		// element's own size.
		if (rect.getWidth() > 4 && rect.getHeight() > 4) {
			fe.setSize(new DoubleDimension2D(rect.getWidth() / scale, rect.getHeight() / scale));
		}
		reportPane.getReport().addFloatElement(fe);
		// The new element is selected, then a data change is fired and an undo step recorded.
		reportPane.setSelectedFloatElement(fe);
		reportPane.fireReportDataChanged();
		reportPane.undoRecord();
	}

	private class GridKeyHandler extends KeyAdapter {

		public void keyPressed(KeyEvent e) {
			// While editing, keys go to the editor's own bindings and are ignored here.
			if (!isEnabled() || reportPane.getReport() == null || isEditing()) {
				return;
			}
			int code = e.getKeyCode();
			FloatElement fe = reportPane.getSelectedFloatElement();
			if (fe != null) {
				// With a float element selected, only F2 and Enter do anything; arrows and other
				// keys are left alone.
				if (code == KeyEvent.VK_F2 || code == KeyEvent.VK_ENTER) {
					startFloatEditing(fe);
					e.consume();
				}
				return;
			}
			boolean shift = e.isShiftDown();
			switch (code) {
				case KeyEvent.VK_LEFT:
					moveSelection(-1, 0, shift);
					break;
				case KeyEvent.VK_RIGHT:
					moveSelection(1, 0, shift);
					break;
				case KeyEvent.VK_UP:
					moveSelection(0, -1, shift);
					break;
				case KeyEvent.VK_DOWN:
					moveSelection(0, 1, shift);
					break;
				case KeyEvent.VK_ENTER:
					// Enter and Tab move without extending; Shift reverses their direction.
					moveSelection(0, shift ? -1 : 1, false);
					break;
				case KeyEvent.VK_TAB:
					moveSelection(shift ? -1 : 1, 0, false);
					break;
				case KeyEvent.VK_F2:
					startCellEditing(null);
					break;
				default:
					// Other keys are not consumed and stay for other listeners.
					return;
			}
			e.consume();
			repaint();
		}

		public void keyTyped(KeyEvent e) {
			char ch = e.getKeyChar();
			// Only printable characters start editing. Control characters below a space, DEL (127)
			// and combinations with Ctrl, Alt or Meta are left for shortcuts.
			if (!isEnabled() || reportPane.getReport() == null || isEditing()
					|| e.isControlDown() || e.isAltDown() || e.isMetaDown()
					|| ch == KeyEvent.CHAR_UNDEFINED || ch < ' ' || ch == 127
					|| reportPane.getSelectedFloatElement() != null) {
				return;
			}
			// The typed character becomes the editor's text.
			startCellEditing(String.valueOf(ch));
			e.consume();
		}
	}

	/**
	 * Edits the text of a float element whose value is text, in a field over it.
	 */
	private static class TextFloatEditor extends AbstractFloatEditor {
		/**
		 * One text field is reused for every float element edited.
		 */
		private JTextField textField = new JTextField();

		TextFloatEditor() {
			// Enter fires the field's action, which calls stopFloatEditing.
			textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					stopFloatEditing();
				}
			});
		}

		public Component getFloatEditorComponent(Grid grid, FloatElement floatElement) {
			Object value = floatElement.getValue();
			// A null value shows an empty field; the value read back is the field's text, so it is
			// always a String.
			textField.setText(value == null ? "" : value.toString());
			return textField;
		}

		public Object getFloatEditorValue() throws Exception {
			return textField.getText();
		}
	}
}
