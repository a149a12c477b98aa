/*
 * Serves the rows of a SQL query or stored-procedure call as a report table, and writes edited
 * rows back to the database. Column names and types are read lazily by checkInColumn from
 * result-set metadata. Rows are pulled on demand by hasRow: in cache mode they are appended to
 * rowValueList, otherwise only the current row is kept in currentRowValue. initConnectionAndResult
 * opens the shared connection, statement and result set, and release closes them. Query text marks
 * parameters as [?name?] or [?name|default?]; setQuery registers them and getNewQuery turns them
 * into JDBC ? marks with a matching bind list, while commit replays pending UpdateInsertRow edits
 * in one transaction.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.RowValueCacheList;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.UploadedImage;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TableData implementation from Database.
 */
public class DBTableData extends AbstractTableData implements XMLable {

	/** database. */
	private Database database;
	
	/** 0: SQL 1: STORED PROCEDURE */
	private int type;
	
	/**
	 * Raw query text, still holding its [?...?] markers; every assignment through setQuery
	 * re-derives the parameters from it.
	 */
	private String query;

    /**
     * Capacity handed to RowValueCacheList, but only when the row list is first created; later
     * changes affect only a list built after that.
     */
    private int cacheRowCount = 9800;
	/** Connection's object. */
	transient private Connection connection;

	/** Statement's object. */
	transient private Statement statement;

	/** ResultSet's object. */
	transient private ResultSet resultSet;

	/**
	 * Column labels, filled together with the two arrays below by
	 * generateColumnArrayFromResultSetMetaData; null means the metadata has not been read yet.
	 */
	transient private String[] columnNameArray = null;
	
	/**
	 * java.sql.Types code per column, used to pick categories in getColumnType and binding rules
	 * in applyColumnTypeValue.
	 */
	transient private int[] columnTypeArray = null;
	
	transient private String[] columnTypeNameArray = null;
	
	/**
	 * Set once the result set runs out or reading fails; cacheHasRow then answers from the cached
	 * rows without reconnecting.
	 */
	transient private boolean isCheckRowOver = false;

	/**
	 * One Object[] per row, with the list position equal to the zero-based row number.
	 */
	transient private List rowValueList = null;
	
	/**
	 * Chooses between cacheHasRow, which keeps every row read, and uncacheHasRow, which keeps one
	 * row.
	 */
	private boolean cache = true;

	/**
	 * Zero-based index of the row held in currentRowValue in uncached mode, or -1 before the first
	 * row.
	 */
	transient private int currentRowIndex = -1;
	
	/**
	 * Row count in uncached mode, known only after uncacheHasRow has reached the end of the result
	 * set.
	 */
	transient private int _rowCount = 0;
	
	transient private Object[] currentRowValue = null;
	
	/**
	 * Column categories returned by getColumnType, matched against the Types lists below.
	 */
	private static int STRING = 0;
	private static int NUMBER = 1;
	private static int NULL = 2;
	private static int STREAM = 3;
	private static int BOOLEAN = 4;
	
	//1. String类型范围
	private static int[] stringArray = new int[]{
		Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP
	};
	
	//2. number类型
	private static int[] numberArray = new int[]{
		Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC,Types.DECIMAL
	};
	
	//3.null类型
	private static int[] nullArray = new int[]{
		Types.NULL
	};
	
	//4 blob clob 二进制流类型
	private static int[] streamArray = new int[]{
		Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.OTHER, Types.JAVA_OBJECT,
		Types.DISTINCT, Types.STRUCT, Types.ARRAY, Types.BLOB, Types.CLOB, Types.REF, 77
	};
	
	//5 boolean
	private static int[] booleanArray = new int[]{
		Types.BOOLEAN
	};
	
	/**
	 * 构造函数
	 */
	public DBTableData() {
		// Defaults to the JDBC-ODBC bridge driver with empty connection settings, an empty query
		// and type 0 (plain SQL).
		this("sun.jdbc.odbc.JdbcOdbcDriver", "", "", "", 0, "");
	}
	
	/**
	 * 构造函数
	 * @param driver 驱动程序，包括完整package路径
	 * @param url 连接URL
	 * @param username 用户名
	 * @param password 密码
	 * @param query SQL语句
	 */
	public DBTableData(String driver, String url, String username, String password, String query) {
		this(driver, url, username, password, 0, query);
	}
	
	/**
	 * 构造函数
	 * @param driver 驱动程序，包括完整package路径
	 * @param url 连接URL
	 * @param username 用户名
	 * @param password 密码
	 * @param type type
	 * @param query SQL语句
	 */
	public DBTableData(String driver, String url, String username, String password, int type, String query) {
		// The four connection settings are wrapped in a JDBCDatabase, and the rest of the class
		// goes through that object.
		this(new JDBCDatabase(driver, url, username, password), type, query);		
	}
	
	/**
	 * 构造函数
	 * @param database database
	 * @param type type
	 * @param query SQL语句
	 */
	public DBTableData(Database database, int type, String query) {
		this.setDatabase(database);
		this.setType(type);
		// Kept last because setQuery builds the parameter list from the query text.
		this.setQuery(query);
	}
	
	/**
	 * Return database
	 * @return database
	 */
	public Database getDatabase() {
		return database;
	}
	
	/**
	 * 设置database
	 * @param database database
	 */
	public void setDatabase(Database database) {
		this.database = database;
	}
	
	/**
	 * 返回Type值
	 * @return Type值
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 设置Type值
	 * @param type Type值
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 返回SQL语句
	 * @return SQL语句
	 */
	public String getQuery() {
		return query;
	}
	
	/**
	 * 设置SQL语句
	 * @param query SQL语句
	 */
	public void setQuery(String query) {
		this.query = query;
		
		// Starts from the parameters already registered, so values set earlier survive and only
		// new names are added.
		List list = new ArrayList();
		Parameter[] parameter = this.getParameters();
		if(parameter != null) {
			for(int i=0; i<parameter.length; i++) {
				list.add(parameter[i]);
			}
		}
		
		int begin  = 0;
		// A null query makes the indexOf below throw, so callers must pass text; an empty string
		// simply yields no parameters.
		String sql = this.getQuery();
		while(true) {
			begin = sql.indexOf("[?", begin);
			if(begin < 0) {
				break;
			}

			// The closing marker is searched after the opening one; when none follows, scanning
			// stops and the rest of the text is ignored.
			int end = sql.indexOf("?]", begin + 2);
			if (end <= begin) {
				break;
			}
			// The first piece of the split is the name and the second is the default value, so
			// [?id|5?] gives name id with default 5, and [?id?] gives id with an empty default.
			String par= sql.substring(begin + 2, end);
			if (par != null && par.length() > 0) {
				String name = par;
				String value= "";
				
				String[] array = Utils.splitString(par, "|");
				if(array.length>0){ 
					name = array[0];
				}
				if(array.length>1){
					value = array[1];
				}
				
				// The first marker for a name wins; a later [?id|9?] does not change an id
				// parameter that is already present.
				boolean flag = false;
				for(int i=0; i<list.size(); i++) {
					Parameter p = (Parameter)list.get(i);
					if(ComparatorUtils.equals(name, p.getName())) {
						flag = true;
						break;
					}
				}
				
				if(flag == false) {
					Parameter p = new DefaultParameter(name, value);
					list.add(p);
				}
				
				// Scanning resumes just past "?]", and an empty marker [??] is stepped over the
				// same way.
				begin = end + 2;
			}
			else begin = end + 2;
		}
		
		// With no markers and no earlier parameters, the parameters are cleared to null rather
		// than set to an empty array.
		if(list.size()>0) {
			parameter = new Parameter[list.size()];
			list.toArray(parameter);
			this.setParameters(parameter);
		}
		else {
			this.setParameters(null);
		}
    }

    /**
     * 获取缓存的记录数
     *
     * @return 缓存的记录数
     * <br>
     */
    public int getCacheRowCount(){
        return cacheRowCount;
    }

    /**
     * 设置缓存的记录数
     *
     * @param cacheRowCount 缓存记录数
     */
    public void setCacheRowCount(int cacheRowCount){
        this.cacheRowCount = cacheRowCount;
    }
	
	/**
	 * Writes a ? mark for each parameter and adds its value to values, in order; a parameter inside a
	 * quoted literal binds the whole literal. With values null, the values are written into the text.
	 */
	public String getNewQuery(List values){
		// With no parameters the stored text is returned unchanged, markers included.
		Parameter[] parameters = getParameters();
		if(parameters!=null&&parameters.length>0){
			StringBuffer sb = new StringBuffer();
			int from = 0;
			while(true){
				// Text between markers is copied verbatim into the output.
				int fIndex = query.indexOf("[?", from);
				if(fIndex<0){
					sb.append(query.substring(from));
					break;
				}else{
					sb.append(query.substring(from, fIndex));
				
					int tIndex = query.indexOf("?]", fIndex+2);
					// A marker with no closing "?]" is copied as it stands, and processing ends.
					if(tIndex>fIndex){
						String str = query.substring(fIndex+2, tIndex);
						if (str != null && str.length() > 0) {
							String name = str;
							
							String[] array = Utils.splitString(str, "|");
							if(array.length>0){ 
								name = array[0];
							}
							// A name with no matching parameter adds nothing to the output and
							// binds no value, so the marker simply disappears.
							for(int i=0; i<parameters.length; i++) {
								if(ComparatorUtils.equals(name, parameters[i].getName())){
									Object value = parameters[i].getValue();
									// open is the last quote already written to the output, and
									// close is the next quote in the query after the marker;
									// together they bound a literal that surrounds the marker.
									int open = sb.toString().lastIndexOf('\'');
									int close = query.indexOf('\'', tIndex+2);
									// The null-list mode, used for stored-procedure calls, writes
									// the value's text straight into the query.
									if(values == null){
										sb.append(value);
									}else if((sb.length() - sb.toString().replaceAll("'", "").length()) % 2 == 1 && close >= 0){
										values.add(sb.substring(open+1) + value + query.substring(tIndex+2, close));
										sb.setLength(open);
										sb.append('?');
										// go on after the literal's closing quote
										tIndex = close - 1;
									}else{
										// a number stays a number, as it was when written into the text
										try{
											// Text that parses as a number, such as " 42 ", is
											// bound as BigDecimal 42; anything else, including a
											// null value, is bound unchanged.
											value = new BigDecimal(String.valueOf(value).trim());
										}catch(NumberFormatException e){
										}
										values.add(value);
										sb.append('?');
									}
									// Only the first parameter with a matching name is used.
									break;
								}
							}
							
							from = tIndex+2;
						}else{
							from = tIndex+2;
						}
					}else{
						sb.append(query.substring(fIndex));
						break;
					}
				}
			}
			return sb.toString();
		}else{
			return query;
		}
	}

	/**
	 * 返回列数
	 * @return 列数
	 */
	public int getColumnCount() {
		// Loads the column metadata on first use; when it cannot be read the arrays are empty and
		// the count is 0.
		checkInColumn();
		return columnNameArray.length;
	}

	/**
	 * 返回指定索引的列名
	 * @param index 列索引
	 * @return 列名
	 */
	public String getColumnName(int index) {
		checkInColumn();
		return columnNameArray[index];
	}

	/**
	 * 返回指定列的类型
	 * @param index 列索引
	 * @return 列类型
	 */
	public Class getColumnClass(int index) {
		checkInColumn();
		// Dates and times fall into the STRING category, so they report String; numbers report
		// Double, and any other category reports Object.
		int type = getColumnType(index);
		if(type == STRING)
			return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		if(type == NUMBER)
			return doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
		if(type == BOOLEAN)
			return booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
		else
			return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
	}
	
	/**
	 * 返回指定列的类型
	 * @param index 列索引
	 * @return 列类型
	 */
	public String getColumnTypeName(int index) {
		checkInColumn();
		return columnTypeNameArray[index];
	}

	/**
	 * 返回是否存在指定行号的记录
	 * @param index 列索引
	 * @return 是否存在
	 */
	public boolean hasRow(int index) {
		// The mode is read on every call, so getValueAt and getRowCount follow the current cache
		// setting.
		boolean has = false;
		if (this.cache) {
			has = cacheHasRow(index);
		} else {
			has = uncacheHasRow(index);
		}
		return has;
	}

	/**
	 * Reads forward from the shared result set, appending rows until the list holds index + 1 of
	 * them. Example: with 3 rows cached, hasRow(5) reads three more rows and returns true, leaving
	 * the result set open for later rows.
	 */
	private boolean cacheHasRow(int index) {
		if (rowValueList != null && rowValueList.size() > index) {
			return true;
		}

		// Once the data is exhausted, rows past the list are reported missing without a new query.
		if (isCheckRowOver) {
			return false;
		}

		// Reopening after a release re-runs the query and skips the rows already cached, so
		// reading continues where it stopped.
		initConnectionAndResult();
		
		// The row list already exists at this point, because initConnectionAndResult creates it
		// before connecting.
		if (this.connection == null) {
			return false;
		}
		int colCount = getColumnCount();

		// The charset pair is looked up once per call and passed to DataUtils for each cell.
		String originalCharset = getDatabase().getOriginalCharsetName();
		String newCharset = getDatabase().getNewCharsetName();
		
		try {
			while (resultSet.next()) {
				Object[] rowValue = new Object[colCount];
				for (int j = 0; j < colCount; j++) {
					try {
						rowValue[j] = DataUtils.getResultSetObject(resultSet, columnTypeArray[j], j+1, originalCharset, newCharset);
					} catch (SQLException e) {
						// A cell that fails to read becomes null instead of abandoning the whole
						// row.
						rowValue[j] = null;
					}
				}
				rowValueList.add(rowValue);
				if (rowValueList.size() > index) {
					return true;
				}
			}
			// Reaching the end frees the connection; the cached rows stay in the list.
			isCheckRowOver = true;
			release();
		} catch (Exception e) {
			// Any other failure is logged and treated as the end of the data.
			try {
				release();
			}catch (Exception ne) {
			}
			isCheckRowOver = true;
			FRCoreContext.log(e);
		}
		// Answers from whatever rows were read before the loop stopped.
		return rowValueList.size() > index;
	}

	/**
	 * Moves the forward-only cursor to index, skipping earlier rows and loading only that row into
	 * currentRowValue. Example: from currentRowIndex 1, hasRow(4) skips rows 2 and 3, loads row 4
	 * and leaves currentRowIndex at 4.
	 */
	private boolean uncacheHasRow(int index) {
		// Any index at or before the current row counts as present; getValueAt handles going back
		// by re-running the query.
		if (this.currentRowIndex >= index) {
			return true;
		}

		initConnectionAndResult();
		
		if (this.connection == null) {
			return false;
		}
		int colCount = getColumnCount();

		try {
			while (resultSet.next()) {
				this.currentRowIndex++;
				if (this.currentRowIndex < index) {
					continue;
				}

				currentRowValue = new Object[colCount];
				for (int j = 0; j < colCount; j++) {
					try {
						currentRowValue[j] = DataUtils.getResultSetObject(resultSet, columnTypeArray[j], j + 1, getDatabase().getOriginalCharsetName(), getDatabase().getNewCharsetName());
					} catch (SQLException e) {
						currentRowValue[j] = null;
					}
				}
				return true;
			}

			// Example: ten rows read to the end leaves currentRowIndex at 9, so _rowCount becomes
			// 10, and the index is reset to -1 for a fresh pass.
			this._rowCount = currentRowIndex + 1;
			this.currentRowIndex = -1;
			isCheckRowOver = true;
			release();
		} catch (Exception e) {
			try {
				release();
			}catch (Exception ne) {
			}
			isCheckRowOver = true;
			FRCoreContext.log(e);
		}
		return false;
	}

	/**
	 * 返回行数
	 * @return 行数
	 */
	public int getRowCount() {
		// Asking for row Integer.MAX_VALUE forces every remaining row to be read before counting.
		hasRow(Integer.MAX_VALUE);
		return cache ? rowValueList.size() : this._rowCount;
	}

	/**
	 * 返回指定行列的值
	 * @param row 行
	 * @param col 列
	 * @return 值
	 */
	public Object getValueAt(int row, int col) {
		// Uncached mode can only move forward, so a request for an earlier row releases the
		// connection and re-runs the query from the start. Example: at row 7, asking for row 3
		// reconnects and reads rows 0 to 3.
		if (!this.cache) {
			if (this.currentRowIndex < row) {
				this.hasRow(row);
			} else if (this.currentRowIndex > row) {
				try {
					release();
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
				this.initConnectionAndResult();
				this.hasRow(row);
			}
			// A row past the end leaves currentRowIndex elsewhere, so null is returned.
			if (this.currentRowIndex != row) {
				return null;
			} else if (currentRowValue.length > col && col >= 0) {
				return currentRowValue[col];
			}
		}

		Object[] row_values = null;

		// Cache path: the row is read in on demand and then taken from the list.
		if (hasRow(row)) {
			row_values = (Object[]) rowValueList.get(row);
		}

		if (row_values == null && row >= rowValueList.size()) {
			if (hasRow(row)) {
				row_values = (Object[]) rowValueList.get(row);
			}
		}
		
		if(row_values == null){
			return null;
		} 
		
		// A column past the row's width yields null.
		return col < row_values.length ? row_values[col] : null;
	}

	/**
	 * 释放内存
	 */
	public void reset() {
		// Closes the database handles; the cached rows and column metadata are kept, so cached
		// rows can still be served afterwards.
		try {
			release();
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		connection = null;
		resultSet = null;
		statement = null;
	}

	/**
	 * 提交
	 */
	public void commit() throws Exception {
		// With no pending edits, no connection is opened at all.
		if (this.getUpdateInsertRowCount() <= 0) {
			return;
		}
		// Uses the shared reading connection, so opening it here also runs the query.
		if(!initConnectionAndResult()) {
			throw new Exception("initConnectionAndResult failed");
		};
		if (this.connection == null) {
			return;
		}

		// Column types are needed to choose how each value is bound.
		checkInColumn();
		
		String dataBaseName = connection.getMetaData().getDatabaseProductName();
		
		// Auto-commit is turned off where the driver allows it, so all edits form one transaction
		// that the catch block below rolls back.
		try{connection.setAutoCommit(false);}catch(SQLException e){}
		try {

		int updateCount = this.getUpdateInsertRowCount();
		for (int i = 0; i < updateCount; i++) {
			UpdateInsertRow row = this.getUpdateInsertRow(i);
			// A row marked for deletion goes to doDelete and skips the update-or-insert logic.
			if (row.isDoDelete()) {
				doDelete(row);
				continue;
			}

			//定位更新及插入
			boolean isUpdate = false;
			StringBuffer sb = null;
			int keyColumnCnt = row.getKeyColumnNameCount();
			// Probes for an existing row using the non-null key columns. Example: keys id = 5 and
			// code = null give select * from T where id = ?, bound with 5; a match means update,
			// and otherwise the row is inserted.
			if (keyColumnCnt > 0) {
				sb = new StringBuffer("select * from ");
				sb.append(getTableName());
				sb.append(" where");
				boolean hasField = false;
				for (int j = 0; j < keyColumnCnt; j++) {
					String c = row.getKeyColumnName(j);
					if(row.getColumnValue(c) == null) continue;
					
					if (hasField) {
						sb.append(" and");
					}
					hasField = true;
					sb.append(" ");
					sb.append(c);
					sb.append(" = ?");
				}
				System.err.println( "Check: " + sb );
				
				// With no non-null key value no probe runs, and the row is inserted.
				if (hasField) {
					PreparedStatement ps2 = connection.prepareStatement(sb.toString());
					int index = 1;
					for (int j = 0; j < keyColumnCnt; j++) {
						String c = row.getKeyColumnName(j);
						Object o = row.getColumnValue(c);
						if(o == null) continue;
						int columnIndex = getColumnIndex(c);
						applyColumnTypeValue(ps2, columnTypeArray[columnIndex], index, o);
						index++;
					}
					ResultSet rs = ps2.executeQuery();
					// Only whether a matching row exists matters; its contents are not read.
					isUpdate = rs.next();
					rs.close();
					ps2.close();
				}

			}

			System.err.println("isUpdate: " + isUpdate);
            PreparedStatement ps = null;
			boolean hasClobOrBlob = false;
			if (isUpdate) {
				StringBuffer sb2 = new StringBuffer();
				sb2.append("update ");
				sb2.append(getTableName());
				boolean hasModifyColumn = false;
				int valueColumnCnt = row.getColumnNameValueCount();
				for (int j = 0; j < valueColumnCnt; j++) {
					String c = row.getColumnName(j);
					
					// Key columns are not changed; they identify the row in the where clause
					// instead.
					if(row.containsKeyColumnName(c)) continue;
					
					int columnIndex = getColumnIndex(c);
					int columnType = columnTypeArray[columnIndex];
					Object o = row.getColumnValue(j);
					// Null, Primitive.NULL and empty strings are left out of the set list.
					if(o == null || o == Primitive.NULL || ((o instanceof String) && ((String)o).length() == 0)){
						continue;
					}
					
					// For Oracle, CLOB and BLOB columns are left out of the set list and written
					// through locators in the second step below.
					if("ORACLE".equalsIgnoreCase(dataBaseName)){
						if (columnType == java.sql.Types.CLOB){
							hasClobOrBlob = true;
							continue;
						}else if (columnType == java.sql.Types.BLOB){
							hasClobOrBlob = true;
							continue;
						}
					}
					
					if (hasModifyColumn) {
						sb2.append(", ");
					} else {
						sb2.append(" set ");
					}
					sb2.append(c);
					sb2.append("= ?");
					
					hasModifyColumn = true;
                    //出现过modify
				}
				// No statement is run for a row when nothing remains to set.
				if(!hasModifyColumn){
					continue;
				}
				sb2.append(" where");
				boolean hasCheckCol = false;
				// The where clause uses the key columns whose values are neither null nor
				// Primitive.NULL.
				for (int j = 0; j < keyColumnCnt; j++) {
					String c = row.getKeyColumnName(j);
					Object o = row.getColumnValue(c);
					if(o == null || Primitive.NULL.equals(o)) continue;
					
					if (hasCheckCol) {
						sb2.append(" and");
					}
					hasCheckCol = true;
					sb2.append(" ");
					sb2.append(c);
					sb2.append("= ?");
				}
				System.err.println( "Update: " + sb2 );
				ps = connection.prepareStatement(sb2.toString());

				// Placeholders are bound in the order of the SQL text: the set values first, under
				// the same skip rules, then the key values.
				int index = 1;
				valueColumnCnt = row.getColumnNameValueCount();
				for (int j = 0; j < valueColumnCnt; j++) {
					String c = row.getColumnName(j);
					
					if(row.containsKeyColumnName(c)) continue;
					
					Object o = row.getColumnValue(j);
					if(o == null || o == Primitive.NULL || ((o instanceof String) && ((String)o).length() == 0)) continue;
					
					int columnIndex = getColumnIndex(c);
					applyColumnTypeValue(ps, columnTypeArray[columnIndex], index, o);
					index++;
					
				}
				for (int j = 0; j < keyColumnCnt; j++) {
					String c = row.getKeyColumnName(j);
					Object o = row.getColumnValue(c);
					if (o != null && !Primitive.NULL.equals(o)) {
						int columnIndex = getColumnIndex(c);
						applyColumnTypeValue(ps, columnTypeArray[columnIndex], index, o);
						index++;
					}
				}
			} else {
				// Insert path: only columns with a usable value are named.
				StringBuffer sb2 = new StringBuffer();
				sb2.append("insert into ");
				sb2.append(getTableName());
				sb2.append("(");
				
				// The column list and the placeholders below both iterate the same key set, so
				// names and ? marks line up, in hash order rather than row order.
				Map valueMap = new HashMap();
				int valueColumnCnt = row.getColumnNameValueCount();
				for (int j = 0; j < valueColumnCnt; j++) {
					String c = row.getColumnName(j);
					Object o = row.getColumnValue(j);
					if(o == null || o == Primitive.NULL || ((o instanceof String) && ((String)o).length() == 0)){
						continue;
					}
					valueMap.put(c, o);
				}
				
				Iterator it = valueMap.keySet().iterator();
				while(it.hasNext()){
					sb2.append(it.next());
					if(it.hasNext()) sb2.append(",");
				}
				sb2.append(")");
				
				sb2.append(" values(");
				it = valueMap.keySet().iterator();
				while(it.hasNext()){
					String c = (String)it.next();
					int columnIndex = getColumnIndex(c);
					int columnType = columnTypeArray[columnIndex];
					
					// For Oracle, LOB columns get empty_clob() or empty_blob() instead of ? marks,
					// and their content is written afterwards.
					if("ORACLE".equalsIgnoreCase(dataBaseName)){
						if (columnType == java.sql.Types.CLOB){
							sb2.append("empty_clob()");
							hasClobOrBlob = true;
						}else if (columnType == java.sql.Types.BLOB){
							sb2.append("empty_blob()");
							hasClobOrBlob = true;
						}else{
							sb2.append("?");
						}
					}else{
						sb2.append("?");
					}
					
					if(it.hasNext()) sb2.append(",");
				}
				sb2.append(")");
				
				System.err.println("Insert: " + sb2);
				ps = connection.prepareStatement(sb2.toString());
				
				// The index advances only for columns that have a ? mark. Example: VARCHAR A, CLOB
				// B and INT C on Oracle bind A at 1, pass 1 for B (where applyColumnTypeValue
				// binds nothing on Oracle) and bind C at 2.
				int index = 0;
				it = valueMap.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry ent = (Map.Entry)it.next();
					String c = (String)ent.getKey();
					Object o = ent.getValue();
					
					int columnIndex = getColumnIndex(c);
					int columnType = columnTypeArray[columnIndex];
					
					if("ORACLE".equalsIgnoreCase(dataBaseName)){
						if (columnType == java.sql.Types.CLOB){
						}else if (columnType == java.sql.Types.BLOB){	
						}else{
							index ++;
						}
					}else{
						index ++;
					}
					
					applyColumnTypeValue(ps, columnType, index, o);
				}
			}
			
			ps.executeUpdate();
			ps.close();
            
            //第二步更新Clob或Blob
            	if(hasClobOrBlob && sb != null){
					// The second step re-reads the row by its keys and streams LOB content into
					// the returned locators; it runs only when a key probe was built and an Oracle
					// LOB column was involved.
					PreparedStatement ps2 = connection.prepareStatement(sb.toString());
					int index = 1;
					for (int j = 0; j < keyColumnCnt; j++) {
						String c = row.getKeyColumnName(j);
						Object o = row.getColumnValue(c);
						if(o == null) continue;
						int columnIndex = getColumnIndex(c);
						applyColumnTypeValue(ps2, columnTypeArray[columnIndex], index, o);
						index++;
					}
					
					int valueColumnCnt = row.getColumnNameValueCount();
					
					ResultSet rs = ps2.executeQuery();
					// The LOB step needs the row that was just written; with no match, nothing is
					// streamed.
					if(rs.next()) {
						for (int j = 0; j < valueColumnCnt; j++) {
							String c = row.getColumnName(j);
							Object o = row.getColumnValue(j);
							
							int columnIndex = getColumnIndex(c);
							int columnType = columnTypeArray[columnIndex];
							
							if (columnType == java.sql.Types.CLOB){
								CLOB clob = (CLOB) rs.getClob(c);
								Writer sout = clob.getCharacterOutputStream();
								sout.write(o + "");
								sout.flush();
								sout.close();
								
								clob = null;
							}else if (columnType == java.sql.Types.BLOB){
								BLOB blob = (BLOB) rs.getBlob(c);
								
								OutputStream output = blob.getBinaryOutputStream();
								// Uploaded images are written as their raw bytes, and any other
								// value as the bytes of its text.
								if (o instanceof UploadedImage) {
									output.write(((UploadedImage) o).getBytes());
								} else {
									output.write((o + "").getBytes());
								}

								output.flush();
								output.close();
								
								blob = null;
							}
						}
					}
					
					//清理资源
					rs.close();
					ps2.close();
				}
			
		}
		// An explicit commit is needed only when auto-commit was actually turned off.
		if (!connection.getAutoCommit()){
			connection.commit();
		}
		} catch (Exception e) {
			// On failure the transaction is rolled back, the connection is released so the next
			// read reconnects, and the exception is rethrown to the caller.
			try{connection.rollback();}catch(SQLException re){}
			try{release();}catch(Exception re){}
			throw e;
		}
	}
	
	/**
	 * Deletes by every key column, null values included. Example: keys id and code give delete
	 * from T where id=? and code=?; a row with no key columns runs nothing.
	 */
	private void doDelete(UpdateInsertRow row) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ");
		sb.append(getTableName());
		sb.append(" where");
		List columnList = new ArrayList();
		List valueList = new ArrayList();

		int keyCount = row.getKeyColumnNameCount();
		for (int c = 0; c < keyCount; c++) {
			String kn = row.getKeyColumnName(c);
			sb.append(" ").append(kn).append("=?");
			if (c < keyCount - 1) {
				sb.append(" and");
			}
			columnList.add(kn);
			valueList.add(row.getColumnValue(kn));
		}
		if (valueList.size() > 0) {
			PreparedStatement ps = connection.prepareStatement(sb.toString());
			int cnt = valueList.size();
			for (int c = 0; c < cnt; c++) {
				String columnName = (String) columnList.get(c);
				Object v = valueList.get(c);
				int columnIndex = getColumnIndex(columnName);
				applyColumnTypeValue(ps, columnTypeArray[columnIndex], (c + 1), v);
			}

			System.err.println("Delete: " + sb);
			ps.executeUpdate();
			ps.close();
		}

	}
	
	/**
	 * Takes the word after the first "from", case-insensitive, in the whitespace-split query, or
	 * the last word when there is none. Example: select a, b from ORDERS where x=1 gives ORDERS.
	 */
	private String getTableName() {
		String[] fields = this.query.trim().split("\\s+");
		for (int i = 0; i < fields.length - 1; i++) {
			if ("from".equalsIgnoreCase(fields[i])) {
				return fields[i + 1];
			}
		}
		return fields[fields.length - 1];
	}
	
	/**
	 * Binds v at index according to the column's JDBC type, parsing text into the needed form and
	 * using zero when a number cannot be parsed.
	 */
	private void applyColumnTypeValue(PreparedStatement ps, int columnType, int index, Object v) throws Exception{
		System.err.println("\t{cid:" + index +",ctype:" + columnType+",cv:{c:" + (v == null ? null : v.getClass().getName()) + ",v:"+v+"}}");
		
		// Null and Primitive.NULL are bound as an empty string, except Oracle CLOB and BLOB
		// columns, which are left unbound because they are filled through locators.
		if (v == null || Primitive.NULL.equals(v)) {
			//Oracle写入null时使用empty_clob()
			if("ORACLE".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName())){
				if (columnType != java.sql.Types.CLOB && columnType != java.sql.Types.BLOB) {
					ps.setObject(index, "");
				}
			}else{
				ps.setObject(index, "");
			}
		} else if (columnType == java.sql.Types.TINYINT) {
			// Only a Byte is used directly; any other value is parsed from its text.
			if (v instanceof Byte) {
				ps.setByte(index, ((Byte) v).byteValue());
			} else {
				try {
					ps.setByte(index, Byte.parseByte(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setByte(index,(byte)0);
				}
			}
		} else if (columnType == java.sql.Types.SMALLINT) {
			if (v instanceof Number) {
				ps.setShort(index, ((Number) v).shortValue());
			} else {
				try {
					ps.setShort(index, Short.parseShort(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setShort(index,(short)0);
				}
			}
		} else if (columnType == java.sql.Types.INTEGER) {
			if (v instanceof Number) {
				ps.setInt(index, ((Number) v).intValue());
			} else {
				try {
					ps.setInt(index, Integer.parseInt(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setInt(index,0);
				}
			}
		} else if (columnType == java.sql.Types.BIGINT) {
			if (v instanceof Number) {
				ps.setLong(index, ((Number) v).longValue());
			} else {
				try {
					ps.setLong(index, Long.parseLong(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setLong(index,0);
				}
			}
		} else if (columnType == java.sql.Types.REAL) {
			if (v instanceof Number) {
				ps.setFloat(index, ((Number) v).floatValue());
			} else {
				try {
					ps.setFloat(index, Float.parseFloat(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setFloat(index,0);
				}
			}
		} else if (columnType == java.sql.Types.FLOAT || columnType == java.sql.Types.DOUBLE) {
			if (v instanceof Number) {
				ps.setDouble(index, ((Number) v).doubleValue());
			} else {
				try {
					ps.setDouble(index, Double.parseDouble(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setDouble(index,0);
				}
			}
		} else if (columnType == java.sql.Types.NUMERIC || columnType == java.sql.Types.DECIMAL) {
			// Numbers go through their double value before becoming a BigDecimal, while text is
			// parsed exactly.
			if (v instanceof Number) {
				ps.setBigDecimal(index, new BigDecimal(((Number) v).doubleValue()));
			} else {
				try {
					ps.setBigDecimal(index, new BigDecimal(v + ""));
				} catch (java.lang.NumberFormatException nfe) {
					ps.setBigDecimal(index,new BigDecimal(0));
				}
			}
		} else if (columnType == java.sql.Types.BIT) {
			// Only text equal to "true", ignoring case, binds true; any other value binds false.
			ps.setBoolean(index, (new Boolean(v + "")).booleanValue());
		} else if (columnType == java.sql.Types.CHAR || columnType == java.sql.Types.VARCHAR) {
			ps.setString(index, v + "");
		} else if (columnType == java.sql.Types.LONGVARCHAR) {
			// LONGVARCHAR is bound as a byte stream of the value's text, or of an uploaded image's
			// bytes.
			byte[] bs = v instanceof UploadedImage ? ((UploadedImage) v).getBytes() : (v + "").getBytes();
			ps.setBinaryStream(index, new ByteArrayInputStream(bs), bs.length);
		} else if (columnType == java.sql.Types.BINARY || columnType == java.sql.Types.VARBINARY) {
			byte[] bs = v instanceof UploadedImage ? ((UploadedImage) v).getBytes() : (v + "").getBytes();
			ps.setBytes(index, bs);
		} else if (columnType == java.sql.Types.BLOB) {
			if(!"ORACLE".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName())){
				byte[] bs = v instanceof UploadedImage ? ((UploadedImage) v).getBytes() : (v + "").getBytes();
				ps.setBinaryStream(index, new ByteArrayInputStream(bs), bs.length);
			}
		} else if (columnType == java.sql.Types.CLOB) {
			if(!"ORACLE".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName())){
				String tmp = v instanceof UploadedImage ? new String(((UploadedImage) v).getBytes()) : v + "";
				ps.setCharacterStream(index, new StringReader(tmp), tmp.length());
			}
		} else if (columnType == java.sql.Types.LONGVARBINARY) {
			byte[] bs = v instanceof UploadedImage ? ((UploadedImage) v).getBytes() : (v + "").getBytes();
			ps.setBinaryStream(index, new ByteArrayInputStream(bs), bs.length);
		} else if (columnType == java.sql.Types.DATE || columnType == java.sql.Types.TIMESTAMP) {
			// Text is parsed with the default date format; a parse failure propagates as an
			// exception.
			java.sql.Date date = v instanceof java.sql.Date ? (java.sql.Date)v : 
				v instanceof java.util.Date ? new java.sql.Date(((java.util.Date)v).getTime()) : 
					new java.sql.Date(FRContext.getFRContext().getDefaultValues().getDateFormat().parse(v + "").getTime());
			if (columnType == java.sql.Types.TIMESTAMP) {
				ps.setTimestamp(index, new java.sql.Timestamp(date.getTime()));
			} else {
				ps.setDate(index, date);
			}
         /**
         * 是表里面的TIME类型，
         */
        } else if (columnType == java.sql.Types.TIME){
            // A non-date TIME value is passed as text, leaving the conversion to the driver.
            if (v instanceof java.util.Date) {
                ps.setTime(index, new java.sql.Time(((java.util.Date) v).getTime()));
            } else {
                ps.setString(index, v + "");
            }
        }
		else {
			// Any other type is passed to setObject for the driver to convert.
			ps.setObject(index, v);
		}
	}
	
	/**
	 * 返回指定列的索引
	 * @param columnName 列名
	 * @return 索引
	 */
	public int getColumnIndex(String columnName) {
		// Matches column labels exactly, case included.
		checkInColumn();
		for (int i = 0; i < columnNameArray.length; i++) {
			if (columnName.equals(columnNameArray[i])) {
				return i;
			}
		}
		// -1 when no label matches.
		return -1;
	}
	
	/**
	 * 返回指定索引列的类型
	 * @param index 列索引
	 * @return 列类型
	 */
	public int getColumnType(int index) {
		// Reads columnTypeArray directly, so the metadata must already be loaded; getColumnClass
		// loads it first. A negative index is treated as text.
		if (index < 0) {
			return STRING;
		}
		int columnType = columnTypeArray[index];

		for (int i=0; i<stringArray.length; i++) {
			if (stringArray[i] == columnType){
				return STRING;
			}
		}
		
		for (int i=0; i<numberArray.length; i++) {
			if (numberArray[i] == columnType){
				return NUMBER;
			}
		}
		
		for (int i=0; i<nullArray.length; i++) {
			if (nullArray[i] == columnType){
				return NULL;
			}
		}
		
		for (int i=0; i<streamArray.length; i++) {
			if (streamArray[i] == columnType){
				return STREAM;
			}
		}
		
		for (int i=0; i<booleanArray.length; i++) {
			if (booleanArray[i] == columnType){
				return BOOLEAN;
			}
		}
		
		// Types in no list, such as those not named above, fall back to the NULL category.
		return NULL;
	}
	
	/**
	 * Returns true at once while a connection is open, so all readers share one cursor; otherwise
	 * it runs the query and returns false on failure.
	 */
	private boolean initConnectionAndResult() {
		if(this.connection != null){
			return true;
		} 
		
		List values = new ArrayList();
		// Stored procedures (type 1) get parameter values written into the call text; plain SQL
		// gets ? marks and a bind list.
		String query = getNewQuery(getType() == 1 ? null : values);
		
		// made before connecting, so a failed connection still leaves an empty row list
		if(this.rowValueList == null){
			this.rowValueList = new RowValueCacheList(this.cacheRowCount);
		}
		try{
			Database db = this.getDatabase();
			// A null database is logged, and the call on it below then fails into the catch block,
			// which returns false.
			if(db == null) {
				FRCoreContext.log(new String("Database cannot be null!"));
			}
			this.connection = db.createConnection();
			if(this.connection == null) {
				FRCoreContext.log(new String("Cannot connect to database: " + db.toString()));
			}
			

			// Fresh result set, so the uncached cursor state starts over.
			this.currentRowIndex = -1;
			this.currentRowValue = new Object[0];
			this._rowCount = 0;
			
			if(getType() == 1){
				this.statement = this.connection.prepareCall(query);
				
				CallableStatement cs = (CallableStatement)this.statement;
				String dbPdName = this.connection.getMetaData().getDatabaseProductName();
				
				// For an Oracle call with a ? mark, parameter 1 is registered as a cursor OUT
				// parameter and the rows are read from that cursor.
				if((query.indexOf("?") != -1) && "ORACLE".equalsIgnoreCase(dbPdName)) {
					cs.registerOutParameter(1,oracle.jdbc.OracleTypes.CURSOR);
					cs.execute();
					if(cs instanceof OracleCallableStatement) {
						resultSet = ((OracleCallableStatement)cs).getCursor(1); 
					}
					else {
						// Without the Oracle statement class, a returned ResultSet is used
						// directly; anything else is taken as SQL text and run as a query.
						Object obj = cs.getObject(1);
						if(obj instanceof ResultSet) {
							resultSet = (ResultSet)obj;
						}
						else {
							String sql = obj.toString();
							this.statement = this.connection.createStatement();
							resultSet = this.statement.executeQuery(sql);
						}
					}
				}
				else if ((query.indexOf("$[") != -1) && "ORACLE".equalsIgnoreCase(dbPdName)) {
					// Each $[type]$ marker registers an OUT parameter at the next position from 1,
					// typed by DataUtils.calculateOracleType, and @$[ markers are searched for
					// before plain ones. Example: $[NUMBER]$ then $[CURSOR]$ registers a number at
					// 1 and a cursor at 2, and rows are read from 2.
					int pIndex = 1;
					int first = 0;
					boolean hasCurs = false;
					int cIndex = 1;
					while(true){
						int index = query.indexOf("@$[", first);
						int length = 2;
						if(index < 0){
							index = query.indexOf("$[", first);
							if(index < 0){
								break;
							}
						}else{
							length = 3;
						}
						int end = query.indexOf("]$", index+length);
						if(end <= index){
							break;
						}
						
						String type = query.substring(index+length, end);
						if (type != null && type.length() > 0) {
							type = type.trim();
							int sType = DataUtils.calculateOracleType(type);
							
							// The first cursor registered is the one read, unless a later cursor
							// comes from an @$[ marker.
							if(sType == oracle.jdbc.OracleTypes.CURSOR){
								if(!hasCurs){
									cIndex = pIndex;
								}else{
									if(length == 3){
										cIndex = pIndex;
									}
								}
								hasCurs = true;
							}
							cs.registerOutParameter(pIndex, sType);
							
							first = end + 2;
							pIndex ++;
						}else{
							first = end + 2;
						}
						
					}

					cs.execute();
					if(cs instanceof OracleCallableStatement) {
						resultSet = ((OracleCallableStatement)cs).getCursor(cIndex);
					}
					else {
						Object obj = cs.getObject(cIndex);
						if(obj instanceof ResultSet) {
							resultSet = (ResultSet)obj;
						}
						else {
							String sql = obj.toString();
							this.statement = this.connection.createStatement();
							resultSet = this.statement.executeQuery(sql);
						}
					}
					
				}else {

					// Other procedure calls are expected to return rows directly.
					resultSet = cs.executeQuery();
				}
			} else {
				// Plain SQL path: the ? marks from getNewQuery are bound in order.
				this.statement = this.connection.prepareStatement(query);
				setValues((PreparedStatement)this.statement, values);
				resultSet = ((PreparedStatement)this.statement).executeQuery();
			}

			// skip the rows that are already cached
			int cnt = this.rowValueList.size();
			// Example: 120 cached rows means 120 calls to next(), so the first row read afterwards
			// is row 120.
			for (int i = 0, j = 0; i != cnt; i++, j++) {
				resultSet.next();
			}
			return true;
		} catch (Exception e) {
			// On any failure the handles are closed; the row list stays, so callers see an empty
			// or partial table.
			try {
				release();
			}catch (Exception ne) {
			}
		FRCoreContext.log(e);
		return false;
		}
	}
	
	/**
	 * Binds the list at positions 1, 2 and so on, matching the order of getNewQuery's ? marks.
	 */
	private static void setValues(PreparedStatement ps, List values) throws SQLException {
		for(int i = 0; i < values.size(); i++){
			ps.setObject(i + 1, values.get(i));
		}
	}
	
	/**
	 * 检查列名，类型
	 */
	private void checkInColumn() {
		// Runs at most once per instance; after the first attempt the arrays are non-null, even
		// when empty.
		if(columnNameArray != null) {
			return;
		}
		List values = new ArrayList();
		String query = this.getNewQuery(values);
		// For non-SQL types the metadata comes from the shared result set, which also starts the
		// row reading.
		if(this.getType() != 0){
			try{
				initConnectionAndResult();
				if(this.connection == null){
					return;
				}
				
				generateColumnArrayFromResultSetMetaData(resultSet.getMetaData());
			}catch (Exception e) {
				e.printStackTrace();
				try {
					release();
				}catch (Exception ne) {
					ne.printStackTrace();
				}
			}
		}else{
			// Plain SQL uses a separate, short-lived connection that is closed in the finally
			// block.
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet r = null;
			
			try {
				Database db = this.getDatabase();
				conn = db.createConnection();
				
				if(conn == null) {
					throw new SQLException("Cannot connect to database!");
				}
				
				try{
					// Wrapping the query in a subselect whose condition is false returns the
					// column metadata without fetching rows.
					stmt = conn.prepareStatement("select * from (" + query + ") t where 4 = 5");
					setValues(stmt, values);
					r = stmt.executeQuery();
				}catch(Exception e){
					if(stmt != null){
						stmt.close();
					}
					// When the database rejects the wrapper, the query itself is run, with the
					// same values bound again.
					stmt = conn.prepareStatement(query);
					setValues(stmt, values);
					r = stmt.executeQuery();
				}
				
				generateColumnArrayFromResultSetMetaData(r.getMetaData());
			} catch (Exception e) {
				FRCoreContext.log(e);
			} finally {
				if(r != null){
					try{
						r.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// After a failure, empty arrays make the column count 0 and stop later retries.
		if(columnNameArray == null){
			columnNameArray = new String[0];
			columnTypeArray = new int[0];
			columnTypeNameArray = new String[0];
		}
	}
	
	/**
	 * Converts the 1-based metadata columns into the 0-based arrays.
	 */
	private void generateColumnArrayFromResultSetMetaData(ResultSetMetaData rsmd) throws SQLException{
		int colCount = rsmd.getColumnCount();
		columnNameArray = new String[colCount];
		columnTypeArray = new int[colCount];
		columnTypeNameArray = new String[colCount];
		
		for (int i = 0; i < colCount; i++) {
			// Labels are used, so a column alias becomes the column name.
			columnNameArray[i] = rsmd.getColumnLabel(i + 1);
			columnTypeArray[i] = rsmd.getColumnType(i + 1);
			columnTypeNameArray[i] = rsmd.getColumnTypeName(i + 1);
		}
	}

	/**
	 * 读取XML文件
	 * @param element XML元素
	 */
	public void readXML(Element element) {
    	// Reads settings from child elements in document order, so a later element can replace an
    	// earlier one.
    	super.readXML(element);
		NodeList nodeList = element.getChildNodes();
		for(int i=0; i<nodeList.getLength(); i++) {
			Node tempNode = nodeList.item(i);
			if(tempNode instanceof Element) {	
				Element tempElement = (Element)tempNode;
				
				String tagName = tempElement.getTagName();
				if("Attributes".equals(tagName)) {
					String type = BaseUtils.getAttrValue(tempElement, "type");
					if(type != null) {
						// A type attribute that is not a number throws NumberFormatException.
						this.setType(Integer.parseInt(type));
					}
                                        String cache = BaseUtils.getAttrValue(tempElement,"isCache");
                                        if(cache != null){
                                            this.setCache(Boolean.valueOf(cache).booleanValue());
                                        }
				}
				else if("Database".equals(tagName)) {
				        // A class attribute, as writeXML produces, delegates to DataXMLUtils;
				        // otherwise connection attributes on the element itself fill a
				        // JDBCDatabase.
				        String className = BaseUtils.getAttrValue(tempElement, "class");
				        if(className!=null) {
				        	this.setDatabase(DataXMLUtils.readXMLDatabase(tempElement));
				        }
				        else {
					        JDBCDatabase database = new JDBCDatabase();
					        this.setDatabase(database);

					        String tempStr = BaseUtils.getAttrValue(tempElement, "driver");
					        if(tempStr != null) {
					            database.setDriver(tempStr);
					        }
					        tempStr = BaseUtils.getAttrValue(tempElement, "url");
					        if(tempStr != null) {
						        database.setURL(tempStr);
					        }
					        tempStr = BaseUtils.getAttrValue(tempElement, "user");
					        if(tempStr != null) {
					            database.setUser(tempStr);
					        }
					        tempStr = BaseUtils.getAttrValue(tempElement, "password");
					        if(tempStr != null) {
					            // The stored password is passed through
					            // ReportXMLUtils.unPasswordString before use.
					            database.setPassword(ReportXMLUtils.unPasswordString(tempStr));
					        }
				        }
				}
				else if ("Query".equals(tagName)) {
					// Goes through setQuery, so markers in the text register parameters.
					String query = BaseUtils.getElementValue(tempElement);
					if(query != null) {
						this.setQuery(query);
					}
				}
				else if ("JDBCDatabase".equals(tagName)) {
					Database db = new JDBCDatabase();
					db.readXML(tempElement);
					this.setDatabase(db);
				}
			}
		}
		
		// Folds each parameter's value into its markers directly in the query field, turning
		// [?id?] into [?id|5?] for value 5; markers that already carry a default do not match and
		// stay as they are.
		Parameter[] parameters = this.getParameters();
		if(parameters != null && parameters.length>0) {
			for(int i=0; i<parameters.length; i++) {
				Parameter p = parameters[i];
				query = Utils.replaceAllString(query, "[?" + p.getName() + "?]", 
						"[?" + p.getName() + "|" + p.getValue() + "?]");
			}
		}
	}

	/**
	 * 生成XML文件
	 * @param writer PrintWriter
	 */
	public void writeXML(PrintWriter writer) {
    	// Stores type and cache flag as attributes, the database inside a wrapper carrying its
    	// class name, and the query in a CDATA section, which is the form readXML reads back.
    	super.writeXML(writer);
		writer.println("<Attributes type=\"" + this.getType() + "\" isCache=\"" + this.isCache() + "\" />");
		if(this.database != null) {
			writer.println("<Database class=\"" + database.getClass().getName() + "\">");
			database.writeXML(writer);
			writer.println("</Database>");
		}
		writer.println("<Query><![CDATA[" + this.getQuery() + "]]></Query>");
	}
	
	/**
	 * 释放与数据库的链接
	 * 如果数据库没有链接，则直接返回
	 */
	public void release() throws Exception{
		// Does nothing without an open connection; otherwise it closes the result set, statement
		// and connection, and clears the handles so the next read reconnects.
		if(this.connection == null) {
			return;
		}
		if(this.resultSet!=null){
			this.resultSet.close();
		}
		if(this.statement!=null){
			this.statement.close();
		}
		this.connection.close();
		this.connection = null;
		this.statement = null;
		this.resultSet = null;
	}
	
	/**
	 * Override toString method.
	 * @return database information.
	 */
	public String toString() {
		return this.getDatabase() + "[Query:" + this.getQuery()+ "]";
	}
	
	/**
	 * 复制
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the same Database object but gets no connection or cached rows.
		DBTableData td = new DBTableData();
		td.setDatabase(this.getDatabase());
		td.setType(this.getType());
		td.setQuery(this.getQuery());
		td.setCache(this.isCache());
		td.setCacheRowCount(this.getCacheRowCount());
		
		// Replaces the parameters that setQuery registered from the text with copies of this
		// instance's parameters and their current values.
		td.setParameters(ParameterHelper.cloneParameters(this.getParameters()));
		
		return td;
	}
	/**
	 * Closes any open connection when the object is collected and clears the cached rows.
	 */
	public void finalize() throws Throwable{
		super.finalize();
		release();
		this.rowValueList.clear();
	}
    /**
     * Takes effect at the next hasRow call.
     */
    public void setCache(boolean isCache) {
    	this.cache = isCache;
    }
    public boolean isCache() {
    	return this.cache;
    }
    
    /**
     * Filled lazily by getColumnClass and shared by all instances.
     */
    private static Class stringClass;
    private static Class doubleClass;
    private static Class booleanClass;
    private static Class objectClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
	 */
	static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
