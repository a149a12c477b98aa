/*
 * Keeps the shared state of a report model apart from its cells: named table data held in two
 * parallel lists, headers and footers per page type, settings and attribute objects, row heights
 * and column widths, an ordered list of floating elements, and Swing-style listener lists for each
 * kind of change. Cells are reached only through cellIterator, getCellElement, the row and column
 * counts and generateReportPageIterator, which this abstract class leaves to its implementations.
 * Inserting or removing a row or column walks every cell and shifts formula references, expansion
 * parents, DSColumn conditions and submitter cell bindings by one. readXML and writeXML round-trip
 * the same state through DOM elements and a PrintWriter, clone deep-copies it with fresh empty
 * listener lists, and writeData turns built-in SQL submitters into rows that are committed once
 * per table.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.AbstractDatabase;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameDatabase;
import com.fr.data.impl.NameMap;
import com.fr.data.source.sql.SQLTable;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.event.CellElementEvent;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnEvent;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthEvent;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.FloatElementEvent;
import com.fr.report.event.FloatElementListener;
import com.fr.report.event.RowEvent;
import com.fr.report.event.RowHeightEvent;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.io.xml.HFElementXML;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.DefaultGroupCalculator;
import com.fr.report.painter.core.GroupAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;
import com.fr.report.write.BindDataConsistency;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.Note;
import com.fr.report.write.Submiter;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;

import java.awt.print.PrinterException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cell access goes through cellIterator, or through getCellElement in writeData, so the layout and
 * reference handling here work the same for any cell storage an implementation chooses.
 */
public abstract class AbstractReport implements Report {

	/**
	 * Owning workbook, set from outside; within this class it is only stored and returned, and
	 * clone leaves it shared with the copy.
	 */
	private WorkBook workBook ;
	
	public WorkBook getWorkBook() {
		return workBook;
	}
	
	public void setWorkBook(WorkBook wb) {
		workBook = wb;
	}
	
	/**
	 * Stored and returned as given; clone keeps the same instance in the copy.
	 */
	private NameSpace nameSpace = null;
	
	/**
	 *  命名空间*/
	public NameSpace getNameSpace() {
		return nameSpace;
	}

	/**
	 *  设置命名空间*/
	public void setNameSpace(NameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}
	
	// 报表所有数据集的名称
	private List tableDataNameList = new ArrayList();
	// 报表所有数据集, 与名称一一对应
	private List tableDataList = new ArrayList();

	private ReportSettings reportSettings = new ReportSettings();//保持报表一些常用设置,区别于属性ReportGUIAttr

	// 用以保持该报表是否自动重算
	private boolean autoRecalculate = false;

	// 用以保持报表页眉和页尾, 按报表页类型存放
	private Hashtable headerHash = new Hashtable();
	private Hashtable footerHash = new Hashtable();

	// 用以保持报表GUI上的属性
	private ReportGUIAttr reportGUIAttr = new ReportGUIAttr();

	// 用以保持报表Web上的属性
	private ReportWebAttr reportWebAttr = new ReportWebAttr();

	// 用以保持报表写入数据库或者文件相关的属性
	private ReportWriteAttr reportWriteAttr = new ReportWriteAttr();

	// 用以保持报表公式参数相关属性
	private ReportParameterAttr reportParameterAttr = new ReportParameterAttr();

	//自己写程序时,总需要保持数据的地方,报表并不感兴趣，不会影响整个报表模型，但每一个报表模型只允许一个temporaryObject
	private Object temporaryObject = null;
	
	/**
	 * 增加对XMLable的支持
	 */
	private XMLable xmlable=null;

	// 分页脚本
	private String paginateScript = null;

	//报表的行高，列宽
	public DynamicValueList rowHeightList_DEC = new DynamicValueList(ReportCoreConstants.DEFAULT_ROW_HEIGHT, ReportCoreConstants.INIT_ROW_NUMBER);
	/**
	 * readXML and clone assign new list objects to these two fields instead of filling the
	 * existing ones, so a reference taken before a reload or clone does not follow it.
	 */
	public DynamicValueList columnWidthList_DEC = new DynamicValueList(ReportCoreConstants.DEFAULT_COL_WIDTH, ReportCoreConstants.INIT_COLUMN_NUMBER);


	// Listener---------------------------------------------------

	/**
	 * A list of event listeners for this component.
	 */
	private EventListenerList cellElementListenerList = new EventListenerList();

	/**
	 * 存储 FloatElement 的数据结构
	 */
	private List floatElementList = new ArrayList();

	/**
	 * 存储 FloatElement 监听器链表
	 */
	private EventListenerList floatElementListenerList = new EventListenerList();

	/**
	 * 列宽更改链表
	 */
	private EventListenerList columnWidthListenerList = new EventListenerList();

	/**
	 * Each listener list in this group is replaced by an empty one in clone, so a cloned report
	 * never inherits listeners from its original.
	 */
	private EventListenerList rowHeightListenerList = new EventListenerList();

	private EventListenerList columnListenerList = new EventListenerList();

	private EventListenerList rowListenerList = new EventListenerList();

	//Model-----------------------------------------------------

	/**
	 * 全局参数
	 */
	protected Parameter[] allParameters = new Parameter[0];

	/**
	 * 获得所有数据集名称的迭代器
	 * @return 数据集名称的迭代器
	 */
	public Iterator getTableDataNameIterator() {
		// The iterator walks the live name list, so adding or removing table data while iterating
		// fails in the usual ArrayList way.
		return tableDataNameList.iterator();
	}

	/**
	 * 获得报表的一个提供数据处理数据集, 通常数据源在数据集里，这是报表重要的一部分数据
	 * @param tableDataName 数据集的名字
	 * @return 数据集
	 */
	public TableData getTableData(String tableDataName) {
		// Name and data share an index: position i of tableDataNameList pairs with position i of
		// tableDataList, so the lookup is a linear indexOf by equals. An unknown name gives null
		// rather than an exception.
		int index = tableDataNameList.indexOf( tableDataName );
		if( index == -1 ){
			return null;
		}
		return (TableData) tableDataList.get(index);
	}

	/**
	 * 在报表中加一个数据集, 通常数据源在数据集里，这是报表重要的一部分
	 * @param tableDataName 数据集的名字
	 * @param data 数据集的数据, 如果为空则删除相应名称的数据集
	 */
	public void putTableData(String tableDataName, TableData data) {
		// A null name is ignored outright, which keeps null out of the name list and makes the
		// other lookups reliable.
		if (tableDataName == null) {
			return;
		}
		int index = tableDataNameList.indexOf(tableDataName);
		// Null data works as a removal; both lists lose the same index, so they stay the same
		// length. An unknown name with null data changes nothing.
		if (data == null) {
			if (index != -1) {
				tableDataNameList.remove(index);
				tableDataList.remove(index);
			}
		} else {
			// An existing name keeps its position and only its data is swapped, so the insertion
			// order that writeXML follows is preserved.
			if (index != -1) {
				tableDataList.set(index, data);
			} else {
				// New names are appended to both lists together so the shared index stays aligned.
				tableDataNameList.add(tableDataName);
				tableDataList.add(data);
			}
		}
	}

	/**
	 *  给数据集改变一个名字
	 * @param oldTableDataName 原有的名字
	 * @param newTableDataName 新的名字
	 * @return 改变成功或者失败, 如果无原有名字所指的数据集则失败
	 */
	public boolean renameTableData(String oldTableDataName, String newTableDataName) {
		// Only the name list changes; the data stays at the same index. The new name is not
		// compared with existing ones, so renaming onto a name already present leaves two equal
		// names and getTableData then finds the earlier one.
		if ((newTableDataName == null) || (oldTableDataName == null)) {
			return false;
		}
		int index = tableDataNameList.indexOf(oldTableDataName);
		if (index != -1) {
			tableDataNameList.set(index, newTableDataName);
			return true;
		}
		return false;
	}

	/**
	 * 删除报表里的数据集
	 * @param tableDataName 数据集的名字
	 */
	public void removeTableData(String tableDataName) {
		if (tableDataName == null) {
			return;
		}
		// Removes from both lists at the same index so the pairing is kept.
		int index = tableDataNameList.indexOf(tableDataName);
		if (index != -1) {
			tableDataNameList.remove(index);
			tableDataList.remove(index);
		}
	}

	/**
	 * 清空所有的数据集
	 */
	public void clearAllTableData() {
		// Both lists are cleared together; readInnerTableDataMap calls this first, so a loaded
		// TableDataMap becomes the complete set.
		tableDataNameList.clear();
		tableDataList.clear();
	}

	/**
	 * 得到报表的一些基本设置类
	 * @return 基本设置类
	 */
	public ReportSettings getReportSettings() {
		return reportSettings;
	}

	/**
	 * 设置报表的基本信息
	 * @param reportSettings 报表的基本信息类
	 */
	public void setReportSettings(ReportSettings reportSettings) {
		this.reportSettings = reportSettings;
	}

	/**
	 * Returns the report's Attr
	 * @return 获得报表GUI属性
	 */
	public ReportGUIAttr getReportGUIAttr() {
		return reportGUIAttr;
	}

	/**
	 * Sets the report's Attr
	 * @param reportGUIAttr 设置报表GUI属性
	 */
	public void setReportGUIAttr(ReportGUIAttr reportGUIAttr) {
		this.reportGUIAttr = reportGUIAttr;
	}

	/**
	 * Returns the report's Web Attr
	 * @return 获得报表Web属性
	 */
	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}

	/**
	 * Sets the report's Web Attr
	 * @param reportWebAttr 设置报表Web属性
	 */
	public void setReportWebAttr(ReportWebAttr reportWebAttr) {
		this.reportWebAttr = reportWebAttr;
	}

	/**
	 * Returns the report's write Attr
	 * @return 获得报表写数据库/文件相关属性
	 */
	public ReportWriteAttr getReportWriteAttr() {
		return reportWriteAttr;
	}

	/**
	 * 增加报表写数据库/文件等属性
	 * @param reportWriteAttr 报表写数据库/文件等属性
	 */
	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
		this.reportWriteAttr = reportWriteAttr;
	}

	/**
	 * 获得报表公式计算参数属性
	 * @return 报表公式计算参数属性
	 */
	public ReportParameterAttr getReportParameterAttr() {
		return reportParameterAttr;
	}

	/**
	 * 设置报表计算的参数属性
	 * @param reportParameterAttr 报表计算参数属性
	 */
	public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
		this.reportParameterAttr = reportParameterAttr;
	}

	/**
	 * 报表数据类型检查
	 * @return 返回值类型验证类数组
	 */
	public ValueVerifier[] checkFailedValueVerifiers() {
		// Returns null, not an empty array, when there is no write attribute or it holds no
		// verifier; otherwise the result may still have length zero, so callers must handle both.
		if (reportWriteAttr == null || reportWriteAttr.getValueVerifierCount() == 0) {
			return null;
		}
		List checkValueVerifierList = new ArrayList();
		// One Calculator bound to this report evaluates every verifier expression in turn, so all
		// of them see the same report state.
		Calculator calculator = new Calculator(this);
		for (int i = 0, count = reportWriteAttr.getValueVerifierCount(); i < count; i++) {
			ValueVerifier verifier = reportWriteAttr.getValueVerifier(i);
			try {
				// The expression goes through ReportUtils.getNewExpression before evaluation, and
				// the raw result is stored on the verifier itself, so this call updates the
				// verifiers held by reportWriteAttr, not copies.
				verifier.setResult(calculator.eval(ReportUtils.getNewExpression(verifier)));
				// Three outcomes: FALSE marks the verifier ERROR and returns it; TRUE marks it
				// SUCCESS; any other result, null or a number such as 1, marks it WARNING and it
				// is not returned.
				if (Boolean.FALSE.equals(verifier.getResult())) {
					checkValueVerifierList.add(verifier);
					verifier.setType(ValueVerifier.ERROR);
				} else if (Boolean.TRUE.equals(verifier.getResult())) {
					verifier.setType(ValueVerifier.SUCCESS);
				} else {
					verifier.setType(ValueVerifier.WARNING);
				}
			} catch (Exception e) {
				// A failing evaluation marks the original WARNING and returns a clone whose
				// message has the parse error appended, so the stored message of the original
				// stays as it was. If cloning fails, only a stack trace remains and that verifier
				// is missing from the result.
				try {
					verifier.setType(ValueVerifier.WARNING);
					ValueVerifier tmpVerifier = (ValueVerifier) verifier.clone();
					tmpVerifier.setMessage(tmpVerifier.getMessage() + "  Parse Error: " + e.getMessage());
					checkValueVerifierList.add(tmpVerifier);
				} catch (CloneNotSupportedException cloneE) {
					cloneE.printStackTrace();
				}
			}
		}
		ValueVerifier[] checkFailedVerifiers = new ValueVerifier[checkValueVerifierList.size()];
		checkValueVerifierList.toArray(checkFailedVerifiers);
		return checkFailedVerifiers;
	}

	/**
	 * 检查与数据集类的绑定关系的一致性
	 * @return 绑定类数组
	 */
	public BindDataConsistency[] checkBindDataConsistency() {
		// One entry is collected for each cell whose problem text ends up non-empty; the text can
		// join a missing data dictionary and a missing data column for the same cell.
		List checkBindDataList = new ArrayList();
		// The global datasource manager is consulted for dictionaries, server table data and
		// databases alike.
		DatasourceManager dm = FRContext.getFRContext().getDatasourceManager();
		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement cell = (CellElement) ite.next();
			int column = cell.getColumn();
			int row = cell.getRow();

			StringBuffer sb = new StringBuffer();

			// Only a NameMap is checked, by looking its name up in the datasource manager; a map
			// of any other type produces no message.
			Object mapObject = cell.getMap();
			if (mapObject != null) {
				Map map = (Map) mapObject;
				if (map instanceof NameMap) {
					NameMap nameMap = (NameMap) map;
					String mapName = nameMap.getName();
					Map globalDSMap = dm.getMap(mapName);
					if (globalDSMap == null) {
						sb.append(Inter.getLocText("Utils-The_data_dictionary_is_not_exist") + "'" + mapName + "' ");
					}
				}
			}

			Object ob = cell.getValue();
			// A DSColumn's column is searched in three places in order, each skipped once it is
			// found: the report's own table data, server table data of the same name, then the
			// physical tables of every database.
			if (ob instanceof DSColumn) {
				DSColumn dsColumn = (DSColumn) ob;
				String tableName = dsColumn.getDSName();
				String columnName = dsColumn.getColumnName();
				boolean isColumnExist = false;

				// Table names are compared with ComparatorUtils.equals, and only the report table
				// data whose name matches is opened to read its column names.
				for (Iterator iterator = getTableDataNameIterator(); iterator.hasNext() && isColumnExist == false;) {
					String name = (String) iterator.next();
					if (ComparatorUtils.equals(name, tableName)) {
						TableData tableData = getTableData(name);
						int count = tableData.getColumnCount();
						for (int k = 0; k < tableData.getColumnCount() && count > 0; k++) {
							String xmlColname = tableData.getColumnName(k);
							if (ComparatorUtils.equals(xmlColname, columnName)) {
								isColumnExist = true;
							}
						}
					}
				}

				if (isColumnExist == false) {
					// Server table data is released after the column scan whether or not the
					// column was found; a failing release is printed and does not stop the check.
					TableData tableData = dm.getTableData(tableName);
					if (tableData != null) {
						int count = tableData.getColumnCount();
						for (int k = 0; k < count; k++) {
							String oldColname = tableData.getColumnName(k);
							if (ComparatorUtils.equals(columnName, oldColname)) {
								isColumnExist = true;
								break;
							}
						}
						try {
							tableData.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				//遍历数据源
				for (int k = 0, i = 0; k < dm.getDatabaseCount() && isColumnExist == false;) {
					Database database = dm.getDatabase(k);
					try {
						// The connection serves only to read the table list and is closed in
						// finally before any column query is made.
						Connection connect = database.createConnection();
						SQLTable[] table;
						try {
							table = DataUtils.readSQLTableArray(connect);
						} finally {
							connect.close();
						}
						if (table != null) {
							for (int j = 0; j < table.length && isColumnExist == false; j++) {
								String temp = table[j].toString();
								if (ComparatorUtils.equals(temp, tableName)) {
									// A matching table is queried with a select built from its
									// name so its column names can be read; the DBTableData is
									// released in finally even when reading columns throws.
									DBTableData data = new DBTableData(database, 0, DataUtils
											.createSelectSQLFromTableName(tableName));
									try {
										int columnCount = data.getColumnCount();
										for (int n = 0; n < columnCount && isColumnExist == false; n++) {
											String colName = data.getColumnName(n);
											if (ComparatorUtils.equals(colName, columnName)) {
												isColumnExist = true;
											}
										}
									} finally {
										data.release();
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// 所有数据源都找不到时, 去掉表名的第一段前缀后从头再找, 最多两次
					if (k == dm.getDatabaseCount() - 1 && isColumnExist == false && i < 2) {
						k = 0;
						i++;
						int pos = tableName.indexOf(".");
						if (pos != -1) {
							tableName = tableName.substring(pos + 1);
						} else {
							k = dm.getDatabaseCount();
						}
					} else {
						k++;
					}
				}

				if (isColumnExist == false) {
					// The message uses tableName after any prefix stripping, so it can show a
					// shorter name than the DSColumn holds.
					sb.append(Inter.getLocText("Utils-Segment_Not_existed") + "'" + tableName + "." + columnName + "'");
				}
			}
			String reason = sb.toString();
			if (reason.length() > 0) {
				// The column and row are turned into the cell's text name through BaseUtils for
				// the message entry.
				String cellName = BaseUtils.convertColumnRowToCellString(new ColumnRow(column, row));
				BindDataConsistency consistency = new BindDataConsistency(cellName, column, row, reason);
				checkBindDataList.add(consistency);
			}
		}
		// As in checkFailedValueVerifiers, null stands for no problems rather than an empty array.
		if (checkBindDataList.size() > 0) {
			BindDataConsistency[] consistencyes = new BindDataConsistency[checkBindDataList.size()];
			checkBindDataList.toArray(consistencyes);
			return consistencyes;
		}
		return null;
	}

	/**
	 * 获得报表的缺省的报表页眉设置
	 * @return 报表页眉对象
	 */
	public ReportHF getHeader() {
		// The no-argument forms all work on page type 0, the only type that getHeader and
		// getFooter create on demand.
		return getHeader(0);
	}

	/**
	 * 设置报表的缺省的报表页眉对象
	 * @param header ReportHF
	 */
	public void setHeader(ReportHF header) {
		setHeader(0, header);
	}

	/**
	 * 获得报表的缺省的报表页尾
	 * @return 报表页尾对象
	 */
	public ReportHF getFooter() {
		return getFooter(0);
	}

	/**
	 * 设置报表的缺省报表页尾
	 * @param footer 报表页尾对象
	 */
	public void setFooter(ReportHF footer) {
		setFooter(0, footer);
	}

	/**
	 * 得到报表的页眉设置  如果没有则为空
	 * @param reportPageIndex 第几个报表, 可以用同一宏表现实分拼表
	 * @return 某一个序列显示的报表页眉
	 */
	public ReportHF getHeader(int reportPageIndex) {
		// Keys are boxed Integers. Only page type 0 gets a fresh empty ReportHF created and stored
		// when absent; any other missing type returns null. Calling getHeader(0) therefore adds an
		// entry that writeXML will later write.
		ReportHF hf = (ReportHF) headerHash.get(new Integer(reportPageIndex));
		if (hf == null && reportPageIndex == 0) {
			hf = new ReportHF();
			headerHash.put(new Integer(reportPageIndex), hf);
		}
		return hf;
	}//end getHeader

	/**
	 * 为报表的第几个集合设置一个报表页眉
	 * @param reportPageIndex 第几个报表,可以用同一宏表现实拆分拼表
	 * @param hf 报表页眉
	 */
	public void setHeader(int reportPageIndex, ReportHF hf) {
		// A null header removes the entry; for type 0 the next getHeader call recreates an empty
		// one, so type 0 cannot stay absent once it is read.
		if (hf == null) {
			headerHash.remove(new Integer(reportPageIndex));
		} else {
			headerHash.put(new Integer(reportPageIndex), hf);
		}
	}

	/**
	 * 获得报表第几个集合的报表页尾,如果没有则为空
	 * @param reportPageIndex 第几个报表集合,从0开始
	 * @return 页尾 页眉
	 */
	public ReportHF getFooter(int reportPageIndex) {
		// Same lazy creation for page type 0 as getHeader, into the separate footer table.
		ReportHF hf = (ReportHF) footerHash.get(new Integer(reportPageIndex));
		if (hf == null && reportPageIndex == 0) {
			hf = new ReportHF();
			footerHash.put(new Integer(reportPageIndex), hf);
		}
		return hf;
	}

	/**
	 * 设置报表第几个集合的报表页尾
	 * @param reportPageIndex 第几个集合报表
	 * @param ft 页尾
	 */
	public void setFooter(int reportPageIndex, ReportHF ft) {
		// A null footer removes the entry for that page type, mirroring setHeader.
		if (ft == null) {
			footerHash.remove(new Integer(reportPageIndex));
		} else {
			footerHash.put(new Integer(reportPageIndex), ft);
		}
	}

	/**
	 * 添加报表单元格
	 * @param cellElement 报表单元格
	 */
	public void addCellElement(CellElement cellElement) {
		// Delegates to the two-argument form with the flag set to true.
		addCellElement(cellElement, true);
	}

	/**
	 * 在某一列处插入一列, 修正单元格中对后面列的引用
	 * @param columnIndex 要进行操作的列
	 */
	public void insertColumn(int columnIndex) {
		// A negative index returns before anything changes. This method shifts widths and
		// references only; it does not move the cells themselves.
		if (columnIndex < 0) {
			return;
		}

		// Inserts a width entry at columnIndex, shifting later widths one place right.
		columnWidthList_DEC.insert(columnIndex);

		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement cell = (CellElement) ite.next();
			// 修改公式
			if (cell.getValue() instanceof Formula) {
				Formula formula = (Formula) cell.getValue();
				// The first character of the content is dropped before ScriptUtils.moveColumn
				// shifts references by +1, and the rewritten text is passed to setContent.
				String calString = ScriptUtils.moveColumn(formula.getContent().substring(1), columnIndex, 1);
				formula.setContent(calString);
			}

			// 修改扩展格的附属格坐标
			CellExpandAttr expandAttr = cell.getCellExpandAttr();
			if (expandAttr != null) {
				// Expansion parents at or right of the inserted column move one right; inserting
				// at column 2 moves a parent at column 2 to 3 and leaves one at column 1. The
				// ColumnRow objects are changed in place.
				ColumnRow leftParent = expandAttr.getLeftParentColumnRow();
				if (leftParent != null && leftParent.getColumn() >= columnIndex) {
					leftParent.setColumn(leftParent.getColumn() + 1);
				}
				ColumnRow upParent = expandAttr.getUpParentColumnRow();
				if (upParent != null && upParent.getColumn() >= columnIndex) {
					upParent.setColumn(upParent.getColumn() + 1);
				}
			}
			// 修改DSColumn的单元格过滤条件
			Object value = cell.getValue();
			// The filter condition and, for a DefaultGroupCalculator with group attributes, every
			// group condition get the same column shift through LiteConditionUtils.
			if (value instanceof DSColumn) {
				LiteConditionUtils.convertLiteConditionWhenInsertCol(((DSColumn) value).getLiteCondition(), columnIndex);
			}
			// 修改DSColumn 的分组条件
			if (value instanceof DSColumn) {
				DSColumn dsColumn = (DSColumn) value;
				if (dsColumn.getGroupCalculator() instanceof DefaultGroupCalculator) {
					GroupAttr groupAttr = ((DefaultGroupCalculator) dsColumn.getGroupCalculator()).getAttr();
					if (groupAttr != null) {
						for (int i = 0; i < groupAttr.getGroupCount(); i++) {
							LiteConditionUtils.convertLiteConditionWhenInsertCol(groupAttr.getConditionGroup(i).getCondition(), columnIndex);
						}
					}
				}
			}
		}

		// 将SQL模板中上的参数修正
		ReportWriteAttr wAttr = this.reportWriteAttr;
		// Built-in SQL submitters bind column values to ColumnRow cells; any bound at or right of
		// the inserted column moves one right, while other value kinds are left alone.
		if (wAttr != null) {
			int count = wAttr.getSubmiterCount();
			for (int i = 0; i < count; i++) {
				Submiter submiter = wAttr.getSubmiter(i);
				if (submiter instanceof BuiltInSQLSubmiter) {
					BuiltInSQLSubmiter builtSubmiter = (BuiltInSQLSubmiter) submiter;
					UpdateInsertRow insertRow = builtSubmiter.getUpdateInsertRow();
					int size = insertRow.getColumnNameValueCount();
					for (int j = 0; j < size; j++) {
						Object value = insertRow.getColumnValue(j);
						if (value instanceof ColumnRow && ((ColumnRow) value).getColumn() >= columnIndex) {
							if (((ColumnRow) value).getColumn() >= columnIndex) {
								((ColumnRow) value).setColumn(((ColumnRow) value).getColumn() + 1);
							}
						}
					}
				}
			}
		}

		// 浮动元素不随之移动
	}

	/**
	 * 在某一行处插入一行, 修正单元格中对后面行的引用
	 * @param rowIndex 要进行操作的行
	 */
	public void insertRow(int rowIndex) {
		// Mirror of insertColumn for rows: a negative index returns at once, otherwise heights
		// shift and every row number at or below rowIndex grows by one.
		if (rowIndex < 0) {
			return;
		}

		rowHeightList_DEC.insert(rowIndex);

		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement cell = (CellElement) ite.next();
			// 修改公式
			if (cell.getValue() instanceof Formula) {
				Formula formula = (Formula) cell.getValue();
				// Same handling as in insertColumn: the first character is dropped and
				// ScriptUtils.moveRow shifts row references by +1.
				String calString = ScriptUtils.moveRow(formula.getContent().substring(1), rowIndex, 1);
				formula.setContent(calString);
			}

			// 修改扩展格的附属格坐标
			CellExpandAttr expandAttr = cell.getCellExpandAttr();
			if (expandAttr != null) {
				ColumnRow leftParent = expandAttr.getLeftParentColumnRow();
				// Inserting at row 5 moves a parent at row 5 to row 6 and leaves one at row 4.
				if (leftParent != null && leftParent.getRow() >= rowIndex) {
					leftParent.setRow(leftParent.getRow() + 1);
				}
				ColumnRow upParent = expandAttr.getUpParentColumnRow();
				if (upParent != null && upParent.getRow() >= rowIndex) {
					upParent.setRow(upParent.getRow() + 1);
				}
			}
			// 修改DSColumn的单元格过滤条件
			Object value = cell.getValue();
			if (value instanceof DSColumn) {
				LiteConditionUtils.convertLiteConditionWhenInsertRow(((DSColumn) value).getLiteCondition(), rowIndex);
			}
			// 修改DSColumn 的分组条件
			if (value instanceof DSColumn) {
				DSColumn dsColumn = (DSColumn) value;
				if (dsColumn.getGroupCalculator() instanceof DefaultGroupCalculator) {
					GroupAttr groupAttr = ((DefaultGroupCalculator) dsColumn.getGroupCalculator()).getAttr();
					if (groupAttr != null) {
						for (int i = 0; i < groupAttr.getGroupCount(); i++) {
							LiteConditionUtils.convertLiteConditionWhenInsertRow(groupAttr.getConditionGroup(i).getCondition(), rowIndex);
						}
					}
				}
			}
		}

		// 将SQL模板中上的参数修正
		ReportWriteAttr wAttr = this.reportWriteAttr;
		// Submitter values bound to ColumnRow cells at or below the inserted row move down one,
		// like the column case.
		if (wAttr != null) {
			int count = wAttr.getSubmiterCount();
			for (int i = 0; i < count; i++) {
				Submiter submiter = wAttr.getSubmiter(i);
				if (submiter instanceof BuiltInSQLSubmiter) {
					BuiltInSQLSubmiter builtSubmiter = (BuiltInSQLSubmiter) submiter;
					UpdateInsertRow insertRow = builtSubmiter.getUpdateInsertRow();
					int size = insertRow.getColumnNameValueCount();
					for (int j = 0; j < size; j++) {
						Object value = insertRow.getColumnValue(j);
						if (value instanceof ColumnRow && ((ColumnRow) value).getRow() >= rowIndex) {
							if (((ColumnRow) value).getRow() >= rowIndex) {
								((ColumnRow) value).setRow(((ColumnRow) value).getRow() + 1);
							}
						}
					}
				}
			}
		}

		// 浮动元素不随之移动
	}

	/**
	 * 某一列删除，删除之前务必要删除所有单元格 缺省不删除单元格，列删除之后，之后所有列移动至原位
	 * @param columnIndex 要进行操作的列号
	 * @return 表示有多少个CellElement被删除
	 */
	public int removeColumn(int columnIndex) {
		// A negative index returns 0 before any change; only widths and references are shifted
		// here, the cells of the column are handled elsewhere.
		if (columnIndex < 0) {
			return 0;
		}

		// Removing the width entry pulls every later width one place left.
		columnWidthList_DEC.remove(columnIndex);

		int count = 0;
		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement cellElement = (CellElement) ite.next();
			// 修改公式
			if (cellElement.getValue() instanceof Formula) {
				Formula formula = (Formula) cellElement.getValue();
				// The same reference rewrite as insertion but with a shift of -1.
				String calString = ScriptUtils.moveColumn(formula.getContent().substring(1), columnIndex, -1);
				formula.setContent(calString);
			}

			// 修改扩展格的附属格坐标
			CellExpandAttr expandAttr = cellElement.getCellExpandAttr();
			if (expandAttr != null) {
				ColumnRow leftParent = expandAttr.getLeftParentColumnRow();
				// References at or right of the removed column move one left, including a parent
				// that sat in the removed column itself; removing column 2 turns a parent at
				// column 2 into 1 and one at column 4 into 3.
				if (leftParent != null && leftParent.getColumn() >= columnIndex) {
					leftParent.setColumn(leftParent.getColumn() - 1);
				}

				ColumnRow upParent = expandAttr.getUpParentColumnRow();
				if (upParent != null && upParent.getColumn() >= columnIndex) {
					upParent.setColumn(upParent.getColumn() - 1);
				}
			}

			// 修改DSColumn 的单元格过滤条件
			Object value = cellElement.getValue();
			if (value instanceof DSColumn) {
				LiteConditionUtils.convertLiteConditionWhenRemoveCol(((DSColumn) value).getLiteCondition(), columnIndex);
			}

			// 修改DSColumn 的分组条件
			if (value instanceof DSColumn) {
				DSColumn dsColumn = (DSColumn) value;
				if (dsColumn.getGroupCalculator() instanceof DefaultGroupCalculator) {
					GroupAttr groupAttr = ((DefaultGroupCalculator) dsColumn.getGroupCalculator()).getAttr();
					if (groupAttr != null) {
						for (int i = 0; i < groupAttr.getGroupCount(); i++) {
							LiteConditionUtils.convertLiteConditionWhenRemoveCol(groupAttr.getConditionGroup(i).getCondition(), columnIndex);
						}
					}
				}
			}

		}

		// 将SQL模板中上的参数修正
		ReportWriteAttr wAttr = this.reportWriteAttr;
		// Submitter bindings at or right of the removed column move one left by the same rule as
		// the expansion parents.
		if (wAttr != null) {
			int submiterCount = wAttr.getSubmiterCount();
			for (int index = 0; index < submiterCount; index++) {
				Submiter submiter = wAttr.getSubmiter(index);
				if (submiter instanceof BuiltInSQLSubmiter) {
					BuiltInSQLSubmiter builtSubmiter = (BuiltInSQLSubmiter) submiter;
					UpdateInsertRow insertRow = builtSubmiter.getUpdateInsertRow();
					int size = insertRow.getColumnNameValueCount();
					for (int j = 0; j < size; j++) {
						Object value = insertRow.getColumnValue(j);
						if (value instanceof ColumnRow && ((ColumnRow) value).getColumn() >= columnIndex) {
							if (((ColumnRow) value).getColumn() >= columnIndex) {
								((ColumnRow) value).setColumn(((ColumnRow) value).getColumn() - 1);
							}
						}
					}
				}
			}
		}

		// Column listeners are notified only after widths and all references are adjusted, with
		// start and end both set to the removed index.
		fireColumnRemoved(this, columnIndex, columnIndex);

		return count;
	}

	/**
	 * 某一行删除，删除之前务必要删除所有单元格， 缺省不删除单元格，行删除之后，之后所有行移动至原位
	 * @param rowIndex 要进行操作的行
	 * @return 有多少单元元素被删除
	 */
	public int removeRow(int rowIndex) {
		// A negative index returns 0 before any change; rows below shift up by one in every kind
		// of reference.
		if (rowIndex < 0) {
			return 0;
		}

		rowHeightList_DEC.remove(rowIndex);

		int count = 0;
		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement cellElement = (CellElement) ite.next();
			// 修改公式
			if (cellElement.getValue() instanceof Formula) {
				Formula formula = (Formula) cellElement.getValue();
				String calString = ScriptUtils.moveRow(formula.getContent().substring(1), rowIndex, -1);
				formula.setContent(calString);
			}

			// 修改扩展格的附属格坐标
			CellExpandAttr expandAttr = cellElement.getCellExpandAttr();
			if (expandAttr != null) {
				ColumnRow leftParent = expandAttr.getLeftParentColumnRow();
				// Removing row 3 turns a parent at row 3 into row 2 and one at row 6 into row 5;
				// rows above are untouched.
				if (leftParent != null && leftParent.getRow() >= rowIndex) {
					leftParent.setRow(leftParent.getRow() - 1);
				}

				ColumnRow upParent = expandAttr.getUpParentColumnRow();
				if (upParent != null && upParent.getRow() >= rowIndex) {
					upParent.setRow(upParent.getRow() - 1);
				}
			}

			// 修改DSColumn 的单元格过滤条件
			Object value = cellElement.getValue();
			if (value instanceof DSColumn) {
				LiteConditionUtils.convertLiteConditionWhenRemoveRow(((DSColumn) value).getLiteCondition(), rowIndex);
			}
			// 修改DSColumn 的分组条件
			if (value instanceof DSColumn) {
				DSColumn dsColumn = (DSColumn) value;
				if (dsColumn.getGroupCalculator() instanceof DefaultGroupCalculator) {
					GroupAttr groupAttr = ((DefaultGroupCalculator) dsColumn.getGroupCalculator()).getAttr();
					if (groupAttr != null) {
						for (int i = 0; i < groupAttr.getGroupCount(); i++) {
							LiteConditionUtils.convertLiteConditionWhenRemoveRow(groupAttr.getConditionGroup(i).getCondition(), rowIndex);
						}
					}
				}
			}

		}

		// 将SQL模板中上的参数修正
		ReportWriteAttr wAttr = this.reportWriteAttr;
		if (wAttr != null) {
			int submiterCount = wAttr.getSubmiterCount();
			for (int index = 0; index < submiterCount; index++) {
				Submiter submiter = wAttr.getSubmiter(index);
				if (submiter instanceof BuiltInSQLSubmiter) {
					BuiltInSQLSubmiter builtSubmiter = (BuiltInSQLSubmiter) submiter;
					UpdateInsertRow insertRow = builtSubmiter.getUpdateInsertRow();
					int size = insertRow.getColumnNameValueCount();
					for (int j = 0; j < size; j++) {
						Object value = insertRow.getColumnValue(j);
						if (value instanceof ColumnRow && ((ColumnRow) value).getRow() >= rowIndex) {
							if (((ColumnRow) value).getRow() >= rowIndex) {
								((ColumnRow) value).setRow(((ColumnRow) value).getRow() - 1);
							}
						}
					}
				}
			}
		}

		// Row listeners hear of the removal after all references are adjusted, with start and end
		// equal to the removed row.
		fireRowRemoved(this, rowIndex, rowIndex);

		return count;
	}

	/**
	 * 删除列范围
	 * @param fromColumn 从哪列
	 * @param endColumn 到哪列之前 ,不包括该列
	 * @return 删除有多少单元格
	 */
	public int removeColumnRange(int fromColumn, int endColumn) {
		int count = 0;
		// Removes from the highest index down so no removal shifts an index still to be removed;
		// fromColumn 2 and endColumn 5 remove 4, then 3, then 2. When endColumn is not above
		// fromColumn nothing happens.
		for (int i = endColumn - 1; i >= fromColumn; i--) {
			count += removeColumn(i);
		}
		return count;
	}

	/**
	 * 删除一个行的范围
	 * @param fromRow 从第几行开始
	 * @param endRow 到哪一行之间
	 * @return 删除一个多少单元格
	 */
	public int removeRowRange(int fromRow, int endRow) {
		int count = 0;
		// Same descending order as removeColumnRange; fromRow 1 and endRow 3 remove row 2 and then
		// row 1, and each removal fires its own row event.
		for (int i = endRow - 1; i >= fromRow; i--) {
			count += removeRow(i);
		}
		return count;
	}

	/**
	 * 拖动时候会用到的函数,得到某一块所有的单元格,请留有余地
	 * @param columnIndex 起始列
	 * @param rowIndex 起始行
	 * @param columnSpan 共多少列
	 * @param rowSpan 共多少行
	 * @return 单元格的迭代器
	 */
	public Iterator intersect(int columnIndex, int rowIndex, int columnSpan, int rowSpan) {
		// Linear scan of every cell. Both the cell's position and its spans are passed to
		// ReportUtils.intersects, so the test covers the cell's whole area. The result is a
		// snapshot list, unaffected by later cell changes.
		List intersectCellList = new ArrayList();
		for (Iterator ite = cellIterator(); ite.hasNext();) {
			CellElement ce = (CellElement) ite.next();
			if (ReportUtils.intersects(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan(), columnIndex, rowIndex, columnSpan, rowSpan)) {
				intersectCellList.add(ce);
			}
		}
		return intersectCellList.iterator();
	}//end intersect

	/**
	 * Adds a listener to the report that be notified each time a change to the report's element occurs.
	 * @param listener
	 */
	public void addCellElementListener(CellElementListener listener) {
		// Listeners are kept in a Swing EventListenerList under their interface class, which is
		// also the key the fire methods test.
		cellElementListenerList.add(CellElementListener.class, listener);
	}

	/**
	 * Removes a listener from the report, so it will no longer be notified each time a change to the label data occurs.
	 * @param listener
	 */
	public void removeCellElementListener(CellElementListener listener) {
		cellElementListenerList.remove(CellElementListener.class, listener);
	}

	/**
	 * Returns an array of all the element listeners registered on this component.
	 * @return all of the report's <code>ReportModelListener</code>s or an empty array if no model listeners are currently registered
	 */
	public CellElementListener[] getCellElementListeners() {
		// getListeners returns a new typed array, never null.
		return cellElementListenerList.getListeners(CellElementListener.class);
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param cellElements  The report's new elements.
	 */
	protected void fireCellElementIntervalAdded(Object source, CellElement[] cellElements) {
		// Guaranteed to return a non-null array
		Object[] listeners = cellElementListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		CellElementEvent event = null;
		// EventListenerList stores class and listener pairs in one flat array, so stepping by two
		// from length minus two visits each listener, newest first. The event is built lazily,
		// only when a matching listener exists, and that one instance is shared by all listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellElementListener.class) {
				if (event == null) {
					event = new CellElementEvent(source, CellElementEvent.INTERVAL_ADDED, cellElements);
				}
				((CellElementListener) listeners[i + 1]).intervalAdded(event);
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param cellElements  The report's removed elements.
	 */
	protected void fireCellElementRemoved(Object source, CellElement[] cellElements) {
		// Guaranteed to return a non-null array
		Object[] listeners = cellElementListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		CellElementEvent event = null;
		// Same walk as fireCellElementIntervalAdded, with an INTERVAL_REMOVED event passed to
		// intervalRemoved.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellElementListener.class) {
				if (event == null) {
					event = new CellElementEvent(source, CellElementEvent.INTERVAL_REMOVED, cellElements);
				}
				((CellElementListener) listeners[i + 1]).intervalRemoved(event);
			}
		}
	}

	/**
	 * Adds a listener to the report that be notified each time a change to the report's element occurs.
	 * @param listener
	 */
	public void addColumnListener(ColumnListener listener) {
		columnListenerList.add(ColumnListener.class, listener);
	}

	/**
	 * Removes a listener from the report, so it will no longer be notified each time a change to the label data occurs.
	 * @param listener
	 */
	public void removeColumnListener(ColumnListener listener) {
		columnListenerList.remove(ColumnListener.class, listener);
	}

	/**
	 * Returns an array of all the element listeners registered on this component.
	 * @return all of the report's <code>ReportModelListener</code>s or an empty array if no model listeners are currently registered
	 */
	public ColumnListener[] getColumnListeners() {
		return columnListenerList.getListeners(ColumnListener.class);
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param startIndex  The first inserted column.
	 * @param endIndex  The last inserted column.
	 */
	protected void fireColumnInserted(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = columnListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		ColumnEvent event = null;
		// Start and end are carried in the event as given; callers pass the first and last
		// inserted column.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ColumnListener.class) {
				if (event == null) {
					event = new ColumnEvent(source, ColumnEvent.COLUMN_INSERTED, startIndex, endIndex);
				}
				((ColumnListener) listeners[i + 1]).columnInserted(event);
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param startIndex  The first removed column.
	 * @param endIndex  The last removed column.
	 */
	protected void fireColumnRemoved(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = columnListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		ColumnEvent event = null;
		// removeColumn calls this with start equal to end, so a range removal sends one event per
		// column, highest index first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ColumnListener.class) {
				if (event == null) {
					event = new ColumnEvent(source, ColumnEvent.COLUMN_REMOVED, startIndex, endIndex);
				}
				((ColumnListener) listeners[i + 1]).columnRemoved(event);
			}
		}
	}

	/**
	 * Adds a listener to the report that be notified each time a change to the report element occurs.
	 * @param listener the <code>RowListener</code> to be added
	 */
	public void addRowListener(RowListener listener) {
		rowListenerList.add(RowListener.class, listener);
	}

	/**
	 * Removes a listener from the report, so it will no longer be notified each time a change to the report occurs.
	 * @param listener the <code>RowListener</code> to be removed
	 */
	public void removeRowListener(RowListener listener) {
		rowListenerList.remove(RowListener.class, listener);
	}

	/**
	 * Returns an array of all the row listeners registered on this component.
	 * @return all of the report's <code>RowListener</code>s or an empty array if no row listeners are currently registered
	 */
	public RowListener[] getRowListeners() {
		return rowListenerList.getListeners(RowListener.class);
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param startIndex  The first inserted row.
	 * @param endIndex  The last inserted row.
	 */
	protected void fireRowInserted(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = rowListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		RowEvent event = null;
		// Same walk over the row listener list, calling rowInserted.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == RowListener.class) {
				if (event == null) {
					event = new RowEvent(source, RowEvent.ROW_INSERTED, startIndex, endIndex);
				}
				((RowListener) listeners[i + 1]).rowInserted(event);
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param startIndex  The first removed row.
	 * @param endIndex  The last removed row.
	 */
	protected void fireRowRemoved(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = rowListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		RowEvent event = null;
		// removeRow calls this once per row with start equal to end.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == RowListener.class) {
				if (event == null) {
					event = new RowEvent(source, RowEvent.ROW_REMOVED, startIndex, endIndex);
				}
				((RowListener) listeners[i + 1]).rowRemoved(event);
			}
		}
	}

	/**
	 * Builds a new array copied from reportParameterAttr on each call, so changing the array
	 * itself does not add or remove parameters. reportParameterAttr must not be null here.
	 */
	public Parameter[] getFormulaParameters() {
		Parameter[] parameterArray = new Parameter[getReportParameterAttr().getParameterCount()];
		for (int i = 0, len = parameterArray.length; i < len; i++) {
			parameterArray[i] = getReportParameterAttr().getParameter(i);
		}
		return parameterArray;
	}

	/**
	 * Null leaves the parameters untouched, while an empty array clears them all; the new order
	 * follows the array.
	 */
	public void setFormulaParameters(Parameter[] result) {
		if (result == null) {
			return;
		}
		reportParameterAttr.clearParameters();
		for (int i = 0, len = result.length; i < len; i++) {
			reportParameterAttr.addParameter(result[i]);
		}
	}

	/**
	 * 设置临时对象
	 * @param temporaryObject 临时对象
	 */
	public void setTemporaryObject(Object temporaryObject) {
		// Any object is accepted, but writeXML keeps it only when it is an XMLable, and clone
		// leaves it shared with the copy.
		this.temporaryObject = temporaryObject;
	}

	/**
	 * 获得临时对象
	 * @return temporaryObject 临时对象
	 */
	public Object getTemporaryObject() {
		return this.temporaryObject;
	}

	/**
	 * @return the xmlable
	 */
	public XMLable getXMLable() {
		return xmlable;
	}

	/**
	 * @param xmlable the xmlable to set
	 */
	public void setXMLable(XMLable xmlable) {
		// writeXML stores it with its runtime class name and readXML recreates it by reflection.
		this.xmlable = xmlable;
	}

	public String getPaginateScript() {
		return paginateScript;
	}

	/**
	 * readXML fills this from either the PaginateScript or the ExecuteScript tag.
	 */
	public void setPaginateScript(String paginateScript) {
		this.paginateScript = paginateScript;
	}

	/**
	 * 取得行高
	 * @param index 所选行
	 * @return 行高
	 */
	public double getRowHeight(int index) {
		// The dynamic list was built with a default height, which stands for rows never set.
		return rowHeightList_DEC.get(index);
	}

	/**
	 * 设置行高
	 * @param index 所选行
	 * @param h 行高
	 */
	public void setRowHeight(int index, double h) {
		// Negative heights clamp to 0 before storing; listeners get the old height and the clamped
		// one, so setRowHeight(3, -5) stores 0 and reports that change.
		if (h < 0) {
			h = 0;
		}
		double oldH = getRowHeight(index);
		rowHeightList_DEC.set(index, h);
		//再广播一下...
		fireRowHeightChanged(this, index, oldH, h);
	}

	/**
	 * 取列宽
	 * @param index 第几列
	 * @return 该列列宽
	 */
	public double getColumnWidth(int index) {
		return columnWidthList_DEC.get(index);
	}

	/**
	 * 设置列宽
	 * @param index 第几列
	 * @param w 列
	 */
	public void setColumnWidth(int index, double w) {
		// Same clamping as setRowHeight: a width of -2 is stored and reported as 0, along with the
		// previous width.
		if (w < 0) {
			w = 0;
		}
		double oldW = getColumnWidth(index);
		columnWidthList_DEC.set(index, w);
		//那广播一下...
		fireColumnWidthChanged(this, index, oldW, w);

	}

	/**
	 * 加入一个浮动Element
	 * @param element 添加一个浮动Element, 将被加入到最上面, 以被更新
	 */
	public void addFloatElement(FloatElement element) {
		// Appending puts the element last, the top of the stacking order used by the bring and
		// send methods; the event covers only the new index, so with 3 elements it reports 3 to 3.
		int oldSize = floatElementList.size();
		floatElementList.add(element);
		fireFloatElementIntervalAdded(this, oldSize, oldSize);
	}

	/**
	 * 取得有多少个浮动Element对象 
	 * @return 该Report有多少个浮动元素
	 */
	public int getFloatElementCount() {
		return floatElementList.size();
	}

	/**
	 * 得到某一个序列下的浮动Element 
	 * @param index 下标, 从0开始
	 * @return 下标的浮动FloatElement对象
	 */
	public FloatElement getFloatElement(int index) {
		// Index order is stacking order, 0 at the bottom; a bad index throws the usual list
		// exception.
		return (FloatElement) floatElementList.get(index);
	}

	/**
	 * 得到某一个名称的浮动 Element 如果没有则为null 
	 * @param name 序列名称
	 * @return 这个序列的浮动元素
	 */
	public FloatElement getFloatElement(String name) {
		// Returns the first match in list order, the lowest in the stack; an unknown name gives
		// null.
		for (int i = 0, len = getFloatElementCount(); i < len; i++) {
			FloatElement fe = getFloatElement(i);
			if (ComparatorUtils.equals(fe.getName(), name)) {
				return fe;
			}
		}
		return null;
	}

	/**
	 * 移除浮动Element 
	 * @param name  该对象的标识名称
	 * @return 删除该Element
	 */
	public FloatElement removeFloatElement(String name) {
		// Searches from the end, so with duplicate names the topmost is removed. Listeners are
		// told before the list changes, so index i still points at the element while they run.
		for (int i = floatElementList.size() - 1; i >= 0; i--) {
			FloatElement fe = (FloatElement) floatElementList.get(i);
			if (ComparatorUtils.equals(fe.getName(), name)) {
				fireFloatElementRemoved(this, i, i);
				floatElementList.remove(i);
				return fe;
			}
		}
		return null;
	}

	/**
	 * 从报表中直接删除移除这个浮动Element
	 * @param element 浮动FloatElement
	 * @return  删除是否成功
	 */
	public boolean removeFloatElement(FloatElement element) {
		// Also fires before removing; remove(Object) takes the first equal element, the same one
		// indexOf found.
		int index = floatElementList.indexOf(element);
		boolean isRemoved = false;
		if (index >= 0) {
			fireFloatElementRemoved(this, index, index);
			isRemoved = floatElementList.remove(element);
		}
		return isRemoved;
	}

	/**
	 * 移除所有漂浮元素
	 */
	public void removeAllFloatElements() {
		// One event covers the whole range 0 to last; an empty list fires nothing.
		int lastIndex = floatElementList.size() - 1;
		if (lastIndex >= 0) {
			fireFloatElementRemoved(this, 0, lastIndex);
		}
		floatElementList.clear();
	}


	/**
	 * elemnt在最上层
	 * @param element FloatElement
	 */
	public void bringFloatElementToFront(FloatElement element) {
		// Moving to the end of the list raises the element to the top. An element that is absent
		// or already last is left alone. None of the four reordering methods fires an event.
		int index = floatElementList.indexOf(element);
		if (index == -1 || index == floatElementList.size() - 1) {
			return;
		}
		floatElementList.remove(index);
		floatElementList.add(element);
	}

	/**
	 * elemnt在最下层
	 * @param element FloatElement
	 */
	public void sendFloatElementToBack(FloatElement element) {
		// Moving to index 0 puts the element under all others; absent or already first means no
		// change.
		int index = floatElementList.indexOf(element);
		if (index == -1 || index == 0) {
			return;
		}
		floatElementList.remove(index);
		floatElementList.add(0, element);
	}

	/**
	 * element向上一层
	 * @param element FloatElement
	 */
	public void bringFloatElementForward(FloatElement element) {
		// Swaps with the next element, one step up; the last element cannot rise further.
		int index = floatElementList.indexOf(element);
		if (index == -1 || index == floatElementList.size() - 1) {
			return;
		}
		Utils.swap(floatElementList, index, index + 1);
	}

	/**
	 * element向下一层
	 * @param element FloatElement
	 */
	public void sendFloatElementBackward(FloatElement element) {
		// Swaps with the previous element, one step down; the first element stays.
		int index = floatElementList.indexOf(element);
		if (index == -1 || index == 0) {
			return;
		}
		Utils.swap(floatElementList, index, index - 1);
	}

	/**
	 * 是否自动重算
	 * @return 如果自动重算，在状态改变时调用 recalculate将自动重算
	 */
	public boolean isAutoRecalculate() {
		// Read and written by readXML and writeXML through the AutoRecalculate tag.
		return autoRecalculate;
	}

	/**
	 * 设置是否自动重算
	 * @param newAutoRecalculate 是否自动重算，如果是则允许状态改变时自动重算
	 */
	public void setAutoRecalculate(boolean newAutoRecalculate) {
		autoRecalculate = newAutoRecalculate;
	}

	/**
	 * 重算报表, 此处为空实现
	 */
	public void recalculate() {
	}

	/**
	 * 返回最后一行,从0开始, getRowCount()-1
	 * @return 最后一行
	 */
	public int getLastRow() {
		// Gives -1 when the row count is 0.
		return getRowCount() - 1;
	}

	/**
	 * 返回最后一列,从0开始,, getColumnCount()-1
	 * @return 最后一列
	 */
	public int getLastColumn() {
		// Gives -1 when the column count is 0.
		return getColumnCount() - 1;
	}

	/**
	 * 将ReporterWriteAttr中设定的SQL更新插入语句进行出来写入数据库/单元格中求解所有对数据库的访问在这里进行,TableData模型中没有
	 * @return 是否成功写入
	 * @throws Exception 异常
	 */
	public boolean writeData() throws Exception {
		// No write attribute means there is nothing to write, and that counts as success.
		ReportWriteAttr wAttr = getReportWriteAttr();
		if (wAttr == null) {
			return true;
		}
		// 记录数据库对应的表格
		Map databaseMap = new HashMap();
		FRContext frContext = FRContext.getFRContext();
		DatasourceManager dm = frContext.getDatasourceManager();
		int count = wAttr.getSubmiterCount();
		for (int i = 0; i < count; i++) {
			Submiter submiter = wAttr.getSubmiter(i);
			if (submiter instanceof BuiltInSQLSubmiter) {
				BuiltInSQLSubmiter builtSubmiter = (BuiltInSQLSubmiter) submiter;
				String dsName = builtSubmiter.getDSName();
				String tableName = builtSubmiter.getTableName();
				TableData data = null;
				if (databaseMap.get(dsName + "." + tableName) == null) {
					int dmCount = dm.getDatabaseCount();
					for (int q = 0; q < dmCount; q++) {
						Database db = dm.getDatabase(q);
						// The data source is matched by name against the manager's databases, and
						// the first match wins.
						if (ComparatorUtils.equals(dsName, db.getName())) {
							data = new DBTableData(db, 0, DataUtils.createSelectSQLFromTableName(tableName));
							break;
						}
					}
					databaseMap.put(dsName + "." + tableName, data);
				} else {
					data = (TableData) databaseMap.get(dsName + "." + tableName);
				}
				if (data == null) {
					frContext.getLogger().log(Level.WARNING, "No such database:" + dsName);
				} else {
					UpdateInsertRow insertRow = builtSubmiter.getUpdateInsertRow();
					// rowCount is the longest List value; any ColumnRow, Parameter or Formula
					// value makes it at least 1, while plain constants add nothing. Values of a
					// 3-item list, a 5-item list and a ColumnRow give 5 rows.
					int rowCount = 0;
					int size = insertRow.getColumnNameValueCount();
					// 计算此模板涉及到了多少行
					for (int j = 0; j < size; j++) {
						Object value = insertRow.getColumnValue(j);
						if (value instanceof List) {
							rowCount = Math.max(rowCount, ((List) value).size());
						} else if (value instanceof ColumnRow || value instanceof Parameter || value instanceof Formula) {
							rowCount = Math.max(rowCount, 1);
						}
					}
					// 将SQL模板在TableData上操作
					if (rowCount > 0) {
						for (int j = 0; j < rowCount; j++) {
							// Cloning per row keeps the submitter's template values intact, so the
							// same submitter can run again later.
							UpdateInsertRow rowValue = (UpdateInsertRow) insertRow.clone();
							// ListField和ColumnField需要在这里给值
							int size1 = rowValue.getColumnNameValueCount();
							for (int k = 0; k < size1; k++) {
								Object value = rowValue.getColumnValue(k);
								if (value instanceof List) {
									List list = (List) value;
									// A 2-item list on row 4 yields its second item, and an empty
									// list gives null.
									if (list.size() > j) {
										value = list.get(j);
									} else {
										// 超出列表长度时取最后一个值
										value = list.isEmpty() ? null : list.get(list.size() - 1);
									}
								}
								// A list item can itself be a ColumnRow, so resolution happens
								// after list selection. A ColumnRow reads the current cell value,
								// null when no cell is there; a Parameter gives its value and a
								// Formula its computed result.
								if (value instanceof ColumnRow) {
									ColumnRow columnRow = (ColumnRow) value;
									int column = columnRow.getColumn();
									int orow = columnRow.getRow();
									CellElement ce = getCellElement(column, orow);
									if (ce == null) {
										value = null;
									} else {
										value = ce.getValue();
									}
								} else if (value instanceof Parameter) {
									value = ((Parameter) value).getValue();
								} else if (value instanceof Formula) {
									value = ((Formula) value).getResult();
								}
								rowValue.setColumnValue(k, value);
							}
							// 将SQL模板套用到TableData上
							data.addUpdateInsertRow(rowValue);
						}  // end for
					} else {
						data.addUpdateInsertRow(insertRow);
					}
				}
			}
		}
		// Each distinct table data commits once, after all rows are queued, in HashMap order
		// rather than submitter order. The finally block releases every one even when a commit
		// throws, and that exception then propagates.
		try {
			for (Iterator it = databaseMap.keySet().iterator(); it.hasNext();) {
				final TableData data = (TableData) databaseMap.get(it.next());
				if (data != null) {
					data.commit();
				}
			}
		} finally {
			for (Iterator it = databaseMap.values().iterator(); it.hasNext();) {
				TableData data = (TableData) it.next();
				if (data != null) {
					data.release();
				}
			}
		}
		// Returns true whenever no exception escapes, even when a database was missing and only a
		// warning was logged.
		return true;
	}//writeData函数结束

	/**
	 * 直接调用本机打印机打印输出, 不预览
	 * @throws PrinterException 打印异常
	 */
	public void print() throws PrinterException {
		// Delegates with preview off.
		print(false);
	}

	/**
	 * 直接调用本机打印机打印输出
	 * @param preview 是否打印预览
	 * @throws PrinterException 打印异常
	 */
	public void print(boolean preview) throws PrinterException {
		// Each print call builds a fresh page iterator from the report's current state.
		GraphHelper.print(generateReportPageIterator(), preview);
	}

	/**
	 * 直接调用本机打印机打印输出
	 * @param preview 是否预览
	 * @param printerName 打印机名字
	 * @throws PrinterException 打印异常
	 */
	public void print(boolean preview, String printerName) throws PrinterException {
		// Same as print(boolean) but aimed at the printer with the given name.
		GraphHelper.print(generateReportPageIterator(), preview, printerName);
	}

	/**
	 * 直接调用本机打印机打印输出
	 * @param preview 是否预览
	 * @param printerName 打印机名字
	 * @param copyNumber 打印的份数
	 * @throws PrinterException 打印异常
	 */
	public void print(boolean preview, String printerName, int copyNumber) throws PrinterException {
		// Adds a copy count to the named-printer form; all forms hand the pages to GraphHelper.
		GraphHelper.print(generateReportPageIterator(), preview, printerName, copyNumber);
	}

	/**
	 * Adds a listener to the report element that be notified each time a change to this report element occurs.
	 * @param listener 添加Float监听
	 */
	public void addFloatElementListener(FloatElementListener listener) {
		floatElementListenerList.add(FloatElementListener.class, listener);
	}

	/**
	 * Removes a listener from the report element, so it will no longer be notified each time a change to the report occurs.
	 * @param listener 移除浮动元素
	 */
	public void removeFloatElementListener(FloatElementListener listener) {
		floatElementListenerList.remove(FloatElementListener.class, listener);
	}

	/**
	 * Returns an array of all the float element listeners registered on this component.
	 * @return all of the report's <code>FloatElementListener</code>s or an empty array if no float element listeners are currently registered
	 */
	public FloatElementListener[] getFloatElementListenerArray() {
		// Returns a new typed array, empty when none is registered.
		return floatElementListenerList.getListeners(FloatElementListener.class);
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source Float添加监听
	 * @param startIndex  The index of the beginning of the modification.
	 * @param endIndex  The index of the end of the modification.
	 */
	protected void fireFloatElementIntervalAdded(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = floatElementListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		FloatElementEvent event = null;
		// The indexes are positions in floatElementList after the addition, as addFloatElement
		// passes them.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FloatElementListener.class) {
				if (event == null) {
					event = new FloatElementEvent(source, FloatElementEvent.INTERVAL_ADDED, startIndex, endIndex);
				}
				((FloatElementListener) listeners[i + 1]).intervalAdded(event);
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * @param source  The report that was modified.
	 * @param startIndex  The index of the beginning of the removal.
	 * @param endIndex  The index of the end of the removal.
	 */
	protected void fireFloatElementRemoved(Object source, int startIndex, int endIndex) {
		// Guaranteed to return a non-null array
		Object[] listeners = floatElementListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		FloatElementEvent event = null;
		// Callers fire this before removing, so the indexes still name the elements being removed.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FloatElementListener.class) {
				if (event == null) {
					event = new FloatElementEvent(source, FloatElementEvent.INTERVAL_REMOVED, startIndex, endIndex);
				}
				((FloatElementListener) listeners[i + 1]).intervalRemoved(event);
			}
		}
	}

	/**
	 * 加入列宽监听 
	 * @param listener 列宽监听
	 */
	public void addColumnWidthListener(ColumnWidthListener listener) {
		columnWidthListenerList.add(ColumnWidthListener.class, listener);
	}

	/**
	 * 移除列宽监听 
	 * @param listener 移除列宽
	 */
	public void removeColumnWidthListener(ColumnWidthListener listener) {
		columnWidthListenerList.remove(ColumnWidthListener.class, listener);
	}

	/**
	 * 列宽监听
	 * @return 列宽监听
	 */
	public ColumnWidthListener[] getColumnWidthListeners() {
		return columnWidthListenerList.getListeners(ColumnWidthListener.class);
	}

	/**
	 * 列宽改变
	 * @param source 源
	 * @param column 列
	 * @param oldWidth 旧宽
	 * @param newWidth 新宽
	 */
	protected void fireColumnWidthChanged(Object source, int column, double oldWidth, double newWidth) {
		// Guaranteed to return a non-null array
		Object[] listeners = columnWidthListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		ColumnWidthEvent event = null;
		// One event per call carries the column with its old and new width.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ColumnWidthListener.class) {
				if (event == null) {
					event = new ColumnWidthEvent(source, column, oldWidth, newWidth);
				}
				((ColumnWidthListener) listeners[i + 1]).columnWidthChanged(event);
			}
		}
	}

	/**
	 * 行高监听
	 * @param listener 加高
	 */
	public void addRowHeightListener(RowHeightListener listener) {
		rowHeightListenerList.add(RowHeightListener.class, listener);
	}

	/**
	 * 移除行高监听
	 * @param listener 行高监听
	 */
	public void removeRowHeightListener(RowHeightListener listener) {
		rowHeightListenerList.remove(RowHeightListener.class, listener);
	}

	/**
	 * 行高监听
	 * @return 得到行高数据
	 */
	public RowHeightListener[] getRowHeightListeners() {
		return rowHeightListenerList.getListeners(RowHeightListener.class);
	}

	/**
	 * 根据内容适应行高
	 */
	public void shrinkToFitRowHeight()
	{
		// Rows only ever grow here: a cell's preferred height never lowers a row below its current
		// height. Cells are handled in iterator order, so a later cell sees heights already raised
		// by earlier ones.
		Iterator cellItr = cellIterator();
		CellElement cellElement = null;
		while (cellItr.hasNext())
		{
			cellElement = (CellElement) cellItr.next();

			if (cellElement == null)
			{
				continue;
			}

			CellGUIAttr guiAttr = cellElement.getCellGUIAttr();

			if (guiAttr == null)
			{
				// Cells without their own GUI attributes fall back to the shared default.
				guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
			}

			if (!guiAttr.isVisible())
			{ //只有不隐藏的单元格才可能的调整行高
				continue;
			}

			if (!guiAttr.isPreviewContent() && !guiAttr.isPrintContent())
			{ //只有可打印或预览的单元格才可能调整行高
				continue;
			}

			if (!guiAttr.isAutoAdjustHeightOfRow())
			{ //需要根据内容自适应行高
				continue;
			}

			Object value = cellElement.getValue();

			// Only String and Number values are measured; empty cells and other content keep the
			// row as it is.
			if (value == null || !(value instanceof String || value instanceof Number))
			{ //内容必须是字符串或数值
				continue;
			}

			// ReportHelper supplies both lists, and the row list it returns is the one changed
			// below.
			DynamicValueList colWidthList = ReportHelper.getColumnWidthList(this);
			DynamicValueList rowHeightList = ReportHelper.getRowHeightList(this);

			int startCol = cellElement.getColumn();
			// endCol is exclusive: a cell at column 2 spanning 3 columns is measured against the
			// summed widths of columns 2, 3 and 4.
			int endCol = startCol + cellElement.getColumnSpan();
			double preferredHeight =
					PaintUtil.analyzeCellElementPreferredHeight(cellElement,
							colWidthList.getRangeValue(startCol, endCol));

			// A single-row cell raises its row to the preferred height when that is larger.
			if (cellElement.getRowSpan() == 1)
			{
				rowHeightList.set(
						cellElement.getRow(),
						Math.max(preferredHeight, rowHeightList.get(cellElement.getRow())));
			} else
			{
				// For a multi-row cell the shortfall is split evenly: rows of 20 and 20 with a
				// preferred height of 60 give a delta of 20, so each row grows by 10 to 30. Rows
				// that already fit are not touched.
				int endRow = cellElement.getRow() + cellElement.getRowSpan() - 1;

				double actualHeight =
						rowHeightList.getRangeValue(cellElement.getRow(), endRow + 1);
				double delta = preferredHeight - actualHeight;

				if (delta > 0)
				{
					for (int row = cellElement.getRow(); row <= endRow; row++)
					{
						rowHeightList.set(
								row,
								rowHeightList.get(row) + delta / cellElement.getRowSpan());
					}
				}
			}
		}
	}

	/**
	 * 触发行高改变
	 * @param source 源
	 * @param row 行号
	 * @param oldHeight 原高度
	 * @param newHeight 新高度
	 */
	protected void fireRowHeightChanged(Object source, int row, double oldHeight, double newHeight) {
		// Guaranteed to return a non-null array
		Object[] listeners = rowHeightListenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		RowHeightEvent event = null;
		// Sent from setRowHeight with the old and the clamped new height.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == RowHeightListener.class) {
				if (event == null) {
					event = new RowHeightEvent(source, row, oldHeight, newHeight);
				}
				((RowHeightListener) listeners[i + 1]).rowHeightChanged(event);
			}
		}
	}

	/**
	 * 读入XML
	 * @param parent XML Parent节点
	 */
	public void readXML(Element parent) {
		// 公式计算参数默认不显示参数窗口
		reportParameterAttr.setShowWindow(false);

		int i;
		Element element;
		String name;
		String value;
		NodeList childList = parent.getChildNodes();
		// Children are handled in document order, each by tag name, and unknown tags are ignored;
		// a later element of the same tag overrides an earlier one, except Parameters, which add
		// to it.
		for (i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				element = (Element) node;
				name = element.getTagName();
				if (name.equals("Version")) {
					// 版本信息不需要读取
				} else if ("TableDataMap".equals(name)) {
					// Replaces every table data with the ones in this element.
					readInnerTableDataMap(element);
				} else if ("ReportSettings".equals(name)) {
					ReportSettings rs = this.getReportSettings();
					if (rs == null) {
						rs = new ReportSettings();
						this.setReportSettings(rs);
					}
					rs.readXML(element);
				} else if (name.equals("DesignAttributes")) {
					readDesignAttributes(element);
				} else if ("AutoRecalculate".equals(name)) {
					if ((value = BaseUtils.getElementValue(element)) != null) {
						// Boolean.valueOf gives false for anything other than a case-insensitive
						// true.
						this.setAutoRecalculate(Boolean.valueOf(value).booleanValue());
					}
				} else if ("XMLable".equals(name)) {
					XMLable temp = null;
					// The class attribute names an XMLable that is built through its no-argument
					// constructor. Without the attribute, or when building fails, null is stored;
					// a failure inside readXML leaves the partly read instance, which is stored
					// all the same.
					if ((value = BaseUtils.getAttrValue(element, "class")) != null) {
						try {
							Class clazz = FRCoreContext.classForName(value);
							temp = (XMLable) clazz.newInstance();
							temp.readXML(element);
						} catch (Exception e) {
							FRCoreContext.log(e);
						}
					}
					this.setXMLable(temp);
				} else if ("ValueVerifierGroup".equals(name)) {
					if (reportWriteAttr == null) {
						reportWriteAttr = new ReportWriteAttr();
					}
					// Verifiers are replaced, not merged. Each child's text is split on a fixed
					// separator; only exactly two parts set expression and message, otherwise the
					// verifier keeps its defaults but is still added.
					reportWriteAttr.clearValueVerifiers();
					NodeList childList1 = element.getChildNodes();
					Element valueVerifierGroupChild;
					for (int j = 0; j < childList1.getLength(); j++) {
						Node node1 = childList1.item(j);
						if (node1 instanceof Element) {
							valueVerifierGroupChild = (Element) node1;
							if (valueVerifierGroupChild.getNodeName().equals("ValueVerifier")) {
								ValueVerifier valueVerifier = new ValueVerifier();
								reportWriteAttr.addValueVerifier(valueVerifier);
								if ((value = BaseUtils.getAttrValue(valueVerifierGroupChild, "type")) != null) {
									// A non-numeric type throws NumberFormatException out of
									// readXML.
									valueVerifier.setType(Integer.parseInt(value));
								}
								if ((value = BaseUtils.getElementValue(valueVerifierGroupChild)) != null) {
									String[] returnValue = Utils.splitString(value, ",,.,,");
									if (returnValue != null && returnValue.length == 2) {
										valueVerifier.setExpression(returnValue[0]);
										valueVerifier.setMessage(returnValue[1]);
									}
								}
							}
						}
					}
				} else if ("ReportWebAttr".equals(name)) {
					ReportWebAttr rwa = this.getReportWebAttr();
					if (rwa == null) {
						rwa = new ReportWebAttr();
						this.setReportWebAttr(rwa);
					}
					rwa.readXML(element);
				} else if ("ReportParameterAttr".equals(name)) {
					ReportParameterAttr rpa = this.getReportParameterAttr();
					if (rpa == null) {
						rpa = new ReportParameterAttr();
						this.setReportParameterAttr(rpa);
					}
					rpa.readXML(element);
				} else if ("ReportWriteAttr".equals(name)) {
					// Unlike the other attributes, write attributes are read into a new object
					// that replaces the current one, so verifiers read from an earlier
					// ValueVerifierGroup element are lost when this element comes after it.
					ReportWriteAttr rwa = new ReportWriteAttr();
					rwa.readXML(element);
					this.setReportWriteAttr(rwa);
				} else if ("PaginateScript".equals(name) || "ExecuteScript".equals(name)) {
					if ((value = BaseUtils.getElementValue(element)) != null) {
						this.setPaginateScript(value);
					}
				} else if (name.equals("Header")) {
					readReportHF(element, true);
				} else if (name.equals("Footer")) {
					readReportHF(element, false);
				} else if (name.equals("RowHeight")) {
					// The list is replaced by whatever readDynamicValueList returns, null included
					// when the element lacks defaultValue.
					rowHeightList_DEC = readDynamicValueList(element);
				} else if (name.equals("ColumnWidth")) {
					columnWidthList_DEC = readDynamicValueList(element);
				} else if (name.equals("FloatElementList")) {
					ReportXMLUtils.readReportFloatElementList(element, this);
				} else if ("TemporaryObject".equals(name)) {
					XMLable temp = null;
					if ((value = BaseUtils.getAttrValue(element, "class")) != null) {
						try {
							Class clazz = FRCoreContext.classForName(value);
							temp = (XMLable) clazz.newInstance();
							temp.readXML(element);
						} catch (Exception e) {
							FRCoreContext.log(e);
						}
					}
					this.setTemporaryObject(temp);
				} else if (name.equals("PageSetup")){
					// Page setup attributes go into ReportSettings; headers and footers inside it
					// land in the same tables as the top-level ones.
					readPageSetup(element);
				} else if (name.equals("Parameters") || name.equals("FormulaParameters")) {
					// 读入的参数追加到报表参数属性中
					ReportParameterAttr rpa = this.getReportParameterAttr();
					if (rpa == null) {
						rpa = new ReportParameterAttr();
						rpa.setShowWindow(false);
						this.setReportParameterAttr(rpa);
					}
					
					Parameter[] parameters = ReportXMLUtils.readParameters(element);
					if (parameters != null) {
						for (int z = 0; z < parameters.length; z++) {
							rpa.addParameter(parameters[z]);
						}
					}
				} 
				
			}
		}
	}

	/**
	 * 读入XML Table MAP
	 * @param parent XML Parent节点
	 */
	private void readInnerTableDataMap(Element parent) {
		// Clears first, so the map in the XML becomes the complete set of table data.
		this.clearAllTableData();
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				if (element.getTagName().equals("NameTableData")) {
					String name = null;
					TableData data = null;
					String value = null;
					// A missing name attribute leaves name null, and putTableData then drops the
					// entry.
					if ((value = BaseUtils.getAttrValue(element, "name")) != null) {
						name = value;
					}
					NodeList childList1 = element.getChildNodes();
					for (int j = 0; j < childList1.getLength(); j++) {
						Node node1 = childList1.item(j);
						if (node1 instanceof Element) {
							Element tableDataChild = (Element) node1;
							// When several TableData children appear the last one read wins; with
							// none, data stays null and nothing is stored under the name.
							if (tableDataChild.getNodeName().equals("TableData")) {
								data = DataXMLUtils.readXMLTableData(tableDataChild);
								if (data instanceof DBTableData){
									DBTableData dbTD = (DBTableData) data; 
									// only a named database is a reference to the server's
									if (dbTD.getDatabase() instanceof AbstractDatabase && dbTD.getDatabase().getName() != null
											&& dbTD.getDatabase().getName().length() > 0){
										// A database with a non-empty name is swapped for a
										// NameDatabase holding only that name, so the report
										// refers to it by name.
										dbTD.setDatabase(new NameDatabase(dbTD.getDatabase().getName()));
									}
								}
							}
						}
					}
					this.putTableData(name, data);
				}
			}
		}
	}

	/**
	 * 读入PageSeup
	 * @param parent XML节点
	 */
	private void readPageSetup(Element parent) {
		// Each attribute is optional; a missing one leaves the current ReportSettings value.
		// Numbers are parsed without a catch, so bad text throws out of readXML, and
		// getReportSettings must not be null.
		String value;
		if ((value = BaseUtils.getAttrValue(parent, "firstPageNumber")) != null) {
			this.getReportSettings().setFirstPageNumber(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "orientation")) != null) {
			this.getReportSettings().setOrientation(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "resolution")) != null) {
			this.getReportSettings().setResolution(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "pageOrder")) != null) {
			this.getReportSettings().setPageOrder(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "shrinkToFit")) != null) {
			this.getReportSettings().setShrinkRowHeightToFitContent(Boolean.valueOf(value).booleanValue());
		} else{
			// 没有该属性时, 直接设置为true
			this.getReportSettings().setShrinkRowHeightToFitContent(true);
		}
		if ((value = BaseUtils.getAttrValue(parent, "isHorizontalCenterOnPage")) != null) {
			this.getReportSettings().setHorizontalCenterOnPage(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "isVerticalCenterOnPage")) != null) {
			this.getReportSettings().setVerticalCenterOnPage(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "firstPageNumber")) != null) {
			this.getReportSettings().setFirstPageNumber(Integer.parseInt(value));
		}
		// A Header or Footer child may also carry a height, read after these attributes, and that
		// value then wins.
		if ((value = BaseUtils.getAttrValue(parent, "headerHeight")) != null) {
			this.getReportSettings().setHeaderHeight(Double.parseDouble(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "footerHeight")) != null) {
			this.getReportSettings().setFooterHeight(Double.parseDouble(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "previewBackground")) != null) {
			this.getReportSettings().setPreviewBackground(Boolean.valueOf(value).booleanValue());
		} 
		if ((value = BaseUtils.getAttrValue(parent, "printBackground")) != null) {
			this.getReportSettings().setPrintBackground(Boolean.valueOf(value).booleanValue());
		} 
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				String name = element.getTagName();
				if (name.equals("PaperSize")) {
					// PaperSize and Margin objects are created only when the settings have none;
					// otherwise only the attributes present are overwritten.
					PaperSize ps = this.getReportSettings().getPaperSize();
					if (ps == null) {
						ps = new PaperSize();
						this.getReportSettings().setPaperSize(ps);
					}
					if ((value = BaseUtils.getAttrValue(element, "width")) != null) {
						ps.setWidth(Double.parseDouble(value));
					}
					if ((value = BaseUtils.getAttrValue(element, "height")) != null) {
						ps.setHeight(Double.parseDouble(value));
					}
				} else if (name.equals("Margin")) {
					Margin m = this.getReportSettings().getMargin();
					if (m == null) {
						m = new Margin();
						this.getReportSettings().setMargin(m);
					}
					if ((value = BaseUtils.getAttrValue(element, "top")) != null) {
						m.setTop(Double.parseDouble(value));
					}
					if ((value = BaseUtils.getAttrValue(element, "left")) != null) {
						m.setLeft(Double.parseDouble(value));
					}
					if ((value = BaseUtils.getAttrValue(element, "bottom")) != null) {
						m.setBottom(Double.parseDouble(value));
					}
					if ((value = BaseUtils.getAttrValue(element, "right")) != null) {
						m.setRight(Double.parseDouble(value));
					}
				} else if (name.equals("Header")) {
					if ((value = BaseUtils.getAttrValue(element, "height")) != null) {
						this.getReportSettings().setHeaderHeight(Double.parseDouble(value));
					}
					// Read the same way as a top-level Header, so it replaces any header of the
					// same page type.
					this.readReportHF(element, true);
				} else if (name.equals("Footer")) {
					if ((value = BaseUtils.getAttrValue(element, "height")) != null) {
						this.getReportSettings().setFooterHeight(Double.parseDouble(value));
					}
					this.readReportHF(element, false);
				} else if (name.equals("Background")) {
					this.getReportSettings().setBackground(BaseXMLUtils.readBackground(element));
				} 
			}
		}
	}

	/**
	 * 读入报表的头部信息
	 * @param parent XML 节点
	 * @param isHeader 是否为报表页眉, 这个时候就会存入Hash
	 */
	private void readReportHF(Element parent, boolean isHeader) {
		// The new ReportHF is stored under its page type before its children are read, replacing
		// any earlier entry of that type; the children then fill it in place. Without
		// reportPageType it goes under type 0.
		ReportHF hf = new ReportHF();
		String value;
		if ((value = BaseUtils.getAttrValue(parent, "reportPageType")) != null) {
			if (isHeader) {
				this.setHeader(Integer.parseInt(value), hf);
			} else {
				this.setFooter(Integer.parseInt(value), hf);
			}
		} else {
			if (isHeader) {
				this.setHeader(0, hf);
			} else {
				this.setFooter(0, hf);
			}
		}
		List list;
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				String name = element.getTagName();
				// Each list is cleared before reading, so a repeated LeftList tag replaces rather
				// than extends the earlier one.
				if (name.equals("LeftList")) {
					list = hf.getLeftList();
					if (list == null) {
						list = new ArrayList();
						hf.setLeftList(list);
					}
					list.clear();
					this.readHFElement(list, element);
				} else if (name.equals("CenterList")) {
					list = hf.getCenterList();
					if (list == null) {
						list = new ArrayList();
						hf.setCenterList(list);
					}
					list.clear();
					this.readHFElement(list, element);
				} else if (name.equals("RightList")) {
					list = hf.getRightList();
					if (list == null) {
						list = new ArrayList();
						hf.setRightList(list);
					}
					list.clear();
					this.readHFElement(list, element);
				} else if (name.equals("Background")) {
					hf.setBackground(BaseXMLUtils.readBackground(element));
				}
			}
		}
	}

	/**
	 * 读取HF Element(头部尾部元素)
	 * @param target list目标
	 * @param parent XML节点
	 */
	private void readHFElement(List target, Element parent) {
		// Children that HFElementXML turns into null are skipped, so the list holds only read
		// elements.
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				Element child = (Element) node;
				Object hfElement = HFElementXML.readXML(child);
				if (hfElement != null) {
					target.add(hfElement);
				}
			}
		}
	}

	/**
	 * 读取设计图时候,属性 design Attributes
	 * @param parent XML节点
	 */
	private void readDesignAttributes(Element parent) {
        // writeXML emits isEditable only when it is false, so a missing attribute leaves the
        // current flag unchanged.
        String value;
        if ((value = BaseUtils.getAttrValue(parent, "isEditable")) != null) {
            this.getReportGUIAttr().setEditable(Boolean.valueOf(value).booleanValue());
        }
        NodeList childList = parent.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node node = childList.item(i);
            if (node instanceof Element) {
                Element element = (Element)node;
                String name = element.getNodeName();
                if (name.equals("ToolTipText")) {
                    if ((value = BaseUtils.getElementValue(element)) != null) {
                        this.getReportGUIAttr().setTooltipText(value);
                    }
                }
                else if (name.equals("Note")) {
                    Note note = null;
                    // Built by reflection like the report's XMLable; on a failure before
                    // construction the note stays null.
                    if ((value = BaseUtils.getAttrValue(element, "class")) != null) {
                        try {
							Class clazz = FRCoreContext.classForName(value);
							note = (Note) clazz.newInstance();
							note.readXML(element);
						} catch (Exception e) {
							FRCoreContext.log(e);
						}
                    }
                    // The note is set even when no class attribute is given, which clears it to
                    // null.
                    this.getReportGUIAttr().setNote(note);
                }
            }
        }
	}

	/**
	 * 读取动态数组 如读报表行高关系
	 * @param parent XML节点
	 * @return 动态数组
	 */
	private DynamicValueList readDynamicValueList(Element parent) {
		// Returns null when there is no defaultValue. Values are comma separated and positional,
		// and an empty entry is skipped and keeps the default.
		DynamicValueList target = null;
		String value;
		if ((value = BaseUtils.getAttrValue(parent, "defaultValue")) != null) {
			target = new DynamicValueList(Double.parseDouble(value));
		}
		if (target != null) {
			if ((value = BaseUtils.getElementValue(parent)) != null) {
				String[] returnValue = Utils.splitString(value, ',');
				for (int i = 0; i < returnValue.length; i++) {
					if (returnValue[i] != null && returnValue[i].length() > 0) {
						target.set(i, Double.parseDouble(returnValue[i]));
					}
				}
			}
		}
		return target;
	}

	/**
	 * 写XML
	 * @param cw 报表报文书写对象
	 */
	public void writeXML(PrintWriter cw) {
		int i, len;
		String name;
		TableData data;
		// Table DataMap
		if (tableDataNameList != null && tableDataNameList.size() > 0) {
			cw.println("<TableDataMap>");
			for (i = 0, len = tableDataNameList.size(); i < len; i++) {
				name = (String) tableDataNameList.get(i);
				data = (TableData) tableDataList.get(i);
				cw.println("<NameTableData name=\"" + BaseXMLUtils.xmlAttrEncode("" + name) + "\">");
				if (data != null) {
					DataXMLUtils.writeXMLTableData(cw, data);
				}
				cw.println("</NameTableData>");
			}
			cw.println("</TableDataMap>");
		}

		// ReportSettings
		ReportSettings reportSettings = this.getReportSettings();
		if (reportSettings != null) {
			// ReportSettings writes its own element, whereas the parameter and web attributes
			// below are wrapped here in their tags.
			reportSettings.writeXML(cw);
		}

		ReportParameterAttr reportParameterAtrr = this.getReportParameterAttr();
		if (reportParameterAtrr != null) {
			cw.println("<ReportParameterAttr>");
			reportParameterAtrr.writeXML(cw);
			cw.println("</ReportParameterAttr>");
		}

		cw.print("<AutoRecalculate>");
		// Prints true or false, which readXML parses back with Boolean.valueOf.
		cw.print(this.isAutoRecalculate());
		cw.println("</AutoRecalculate>");

		// 设计属性
		ReportGUIAttr reportGUIAttr = this.getReportGUIAttr();
		cw.print("<DesignAttributes");
		// Written only when false, which matches readDesignAttributes leaving the flag alone when
		// the attribute is absent.
		if (!reportGUIAttr.isEditable()) {
			cw.print(" isEditable=\"" + reportGUIAttr.isEditable() + "\"");
		}
		cw.println(">");
		if (reportGUIAttr.getTooltipText() != null) {
			cw.println("<ToolTipText>");
			// Tooltip text goes out in CDATA with no escaping.
			cw.println("<![CDATA[" + this.getReportGUIAttr().getTooltipText() + "]]>");
			cw.println("</ToolTipText>");
		}
		if (reportGUIAttr.getNote() != null) {
			// Written with its runtime class name so readDesignAttributes can rebuild it by
			// reflection.
			cw.println("<Note class=\"" + reportGUIAttr.getNote().getClass().getName() + "\">");
			reportGUIAttr.getNote().writeXML(cw);
			cw.println("</Note>");
		}
		cw.println("</DesignAttributes>");

		if (this.getXMLable() != null) {
			// Same class-name scheme as the note, matching the XMLable branch of readXML.
			cw.println("<XMLable class=\"" + getXMLable().getClass().getName() + "\">");
			this.getXMLable().writeXML(cw);
			cw.println("</XMLable>");
		}

		// Web Attributes
		ReportWebAttr reportWebAttr = this.getReportWebAttr();
		if (reportWebAttr != null) {
			cw.println("<ReportWebAttr>");
			reportWebAttr.writeXML(cw);
			cw.println("</ReportWebAttr>");
		}

		// 写入数据库、文件相关
		ReportWriteAttr reportWriteAttr = this.getReportWriteAttr();
		if (reportWriteAttr != null) {
			// ReportWriteAttr writes its own markup; no wrapper is added here.
			reportWriteAttr.writeXML(cw);
		}

		// 写出所有页眉
		Enumeration enumer = headerHash.keys();
		// Headers and footers go out in Hashtable enumeration order, each with its page type, and
		// readReportHF files each back under that type.
		while (enumer.hasMoreElements()) {
			Object key = enumer.nextElement();
			writeHF(cw, (ReportHF) headerHash.get(key), true, ((Integer) key).intValue());
		}

		// 写出所有页尾
		Enumeration enume = footerHash.keys();
		while (enume.hasMoreElements()) {
			Object key = enume.nextElement();
			writeHF(cw, (ReportHF) footerHash.get(key), false, ((Integer) key).intValue());
		}

		String paginateScript = this.getPaginateScript();
		// A null or empty script is left out, and readXML then keeps whatever script the report
		// already has.
		if (paginateScript != null && paginateScript.length() > 0) {
			cw.println("<PaginateScript>");
			cw.print("<![CDATA[");
			cw.print(paginateScript);
			cw.println("]]>");
			cw.println("</PaginateScript>");
		}

		// 行高列宽表
		cw.print("<RowHeight");
		// The opening tag is left open here because writeDynamicValueList adds the defaultValue
		// attribute and the closing bracket.
		writeDynamicValueList(cw, rowHeightList_DEC);
		cw.println("</RowHeight>");

		cw.print("<ColumnWidth");
		writeDynamicValueList(cw, columnWidthList_DEC);
		cw.println("</ColumnWidth>");

		// 浮动元素表单
		cw.println("<FloatElementList>");
		// Elements are written in list order, so stacking order survives a save and reload.
		int floatElementCount = this.getFloatElementCount();
		for (i = 0; i < floatElementCount; i++) {
			FloatElement fe = this.getFloatElement(i);
			ReportXMLUtils.writeFloatElement(cw, fe);
		}
		cw.println("</FloatElementList>");

		// 临时对象表单
		if (temporaryObject != null && temporaryObject instanceof XMLable) {
			cw.println("<TemporaryObject class=\"" + temporaryObject.getClass().getName() + "\">");
			((XMLable) temporaryObject).writeXML(cw);
			cw.println("</TemporaryObject>");
		}
	}

	/**
	 * 写报表页眉
	 * @param cw 报表打印对象
	 * @param hf 页眉
	 * @param isHeader 是否为页头
	 * @param reportPageType 报表页类型
	 */
	private void writeHF(PrintWriter cw, ReportHF hf, boolean isHeader, int reportPageType) {
		// reportPageType is always written, so readReportHF never falls back to type 0 for output
		// from here.
		if (isHeader) {
			cw.print("<Header");
		} else {
			cw.print("<Footer");
		}
		cw.println(" reportPageType=\"" + reportPageType + "\">");

		BaseXMLUtils.writeBackground(cw, hf.getBackground());

		List list;
		list = hf.getLeftList();
		// Null lists are left out; readReportHF then keeps whatever list the new ReportHF starts
		// with.
		if (list != null){
			this.writeHFElementList(cw, list, "LeftList");
		}

		list = hf.getCenterList();
		if (list != null){
			this.writeHFElementList(cw, list, "CenterList");
		}

		list = hf.getRightList();
		if (list != null){
			this.writeHFElementList(cw, list, "RightList");
		}

		if (isHeader) {
			cw.println("</Header>");
		} else {
			cw.println("</Footer>");
		}
	}

	/**
	 * 写报表列表元素
	 * @param cw 报表打印对象
	 * @param list List 列表
	 * @param name 名称
	 */
	private void writeHFElementList(PrintWriter cw, List list, String name) {
		// Each element is written by HFElementXML inside a tag named after the list, the names
		// readReportHF dispatches on.
		cw.println("<" + name + ">");
		for (int i = 0; i < list.size(); i++) {
			HFElement hfe = (HFElement) list.get(i);
			HFElementXML.writeXML(cw, hfe);
		}
		cw.println("</" + name + ">");
	}

	/**
	 * 写动态数组数据 该数据
	 * @param cw 报表打印对象
	 * @param dvl 动态数组
	 */
	private void writeDynamicValueList(PrintWriter cw, DynamicValueList dvl) {
		// trimToSize runs first and changes the list, and getLastIndex then bounds the output.
		// Every index up to the last is written, defaults included, comma separated in CDATA;
		// values 19, 19 and 30 come out as 19.0,19.0,30.0, which readDynamicValueList parses back
		// position by position.
		dvl.trimToSize();
		cw.println(" defaultValue=\"" + dvl.getDefaultValue() + "\">");
		StringBuffer sb = new StringBuffer();
		for (int i = 0, lastIndex = dvl.getLastIndex(); i <= lastIndex; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(dvl.get(i));
		}
		cw.print("<![CDATA[");
		cw.print(sb.toString());
		cw.println("]]>");
	}

	/**
	 * 重写 Clone方法 将同族的所有对象进行clone
	 * @return Report
	 * @throws CloneNotSupportedException 不支持克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy, so each mutable field that must not be shared is
		// replaced below; workBook, nameSpace and temporaryObject are not, and stay shared with
		// the original.
		AbstractReport r = (AbstractReport) super.clone();
		// Listeners are not carried over; the clone starts with empty lists.
		r.cellElementListenerList = new EventListenerList();
		r.floatElementListenerList = new EventListenerList();
		r.columnWidthListenerList = new EventListenerList();
		r.rowHeightListenerList = new EventListenerList();
		r.columnListenerList = new EventListenerList();
		r.rowListenerList = new EventListenerList();
		List target;
		target = new ArrayList();
		for (int i = 0; i < tableDataNameList.size(); i++) {
			target.add(tableDataNameList.get(i));
		}
		r.tableDataNameList = target;
		target = new ArrayList();
		for (int i = 0; i < tableDataList.size(); i++) {
			// Each table data is cloned, while the name strings are copied by reference into a new
			// list.
			target.add(((TableData) tableDataList.get(i)).clone());
		}
		r.tableDataList = target;

		r.setReportSettings((ReportSettings) getReportSettings().clone());

		if (getXMLable() != null) {
			r.setXMLable((XMLable) getXMLable().clone());
		}
		r.setReportGUIAttr((ReportGUIAttr) getReportGUIAttr().clone());
		r.setReportWebAttr((ReportWebAttr) getReportWebAttr().clone());
		// These clones require each attribute to be non-null; a null attribute throws a
		// NullPointerException here.
		r.setReportWriteAttr((ReportWriteAttr) getReportWriteAttr().clone());
		r.setReportParameterAttr((ReportParameterAttr) getReportParameterAttr().clone());

		// Headers and footers are cloned one by one into new tables under the same keys.
		Hashtable ht = new Hashtable();
		Object key;
		Enumeration enumer = headerHash.keys();
		while (enumer.hasMoreElements()) {
			key = enumer.nextElement();
			ht.put(key, ((ReportHF) headerHash.get(key)).clone());
		}
		r.headerHash = ht;
		Hashtable htt = new Hashtable();
		Object keyt;
		Enumeration enumert = footerHash.keys();
		while (enumert.hasMoreElements()) {
			keyt = enumert.nextElement();
			htt.put(keyt, ((ReportHF) footerHash.get(keyt)).clone());
		}
		r.footerHash = htt;

		// New height and width lists, so resizing the clone leaves the original's layout alone.
		r.rowHeightList_DEC = (DynamicValueList) rowHeightList_DEC.clone();
		r.columnWidthList_DEC = (DynamicValueList) columnWidthList_DEC.clone();

		try {
			// The float list is rebuilt with the same concrete List class by reflection and each
			// element is cloned. If reflection fails the error is logged and the clone keeps
			// sharing the original's float list.
			Class clazz = FRCoreContext.classForName(floatElementList.getClass().getName());
			List floatList = (List) clazz.newInstance();
			for (int i = 0, len = getFloatElementCount(); i < len; i++) {
				floatList.add(getFloatElement(i).clone());
			}
			r.floatElementList = floatList;
		} catch (ClassNotFoundException cnfe) {
			FRCoreContext.log(cnfe);
		} catch (InstantiationException ie) {
			FRCoreContext.log(ie);
		} catch (IllegalAccessException iae) {
			FRCoreContext.log(iae);
		}

		return r;
	}//clone完毕
}
