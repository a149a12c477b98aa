/*
 * Static helpers that link report data sets to JDBC databases. They build SELECT strings from
 * arrays of columns, tables, conditions and orderings, and list a connection's tables and a
 * table's columns from driver metadata. They also resolve a data set name to a cloned or newly
 * built table data, and turn result-set cells into display values. getClonedTableData calls
 * readSQLTableArray, which calls populateResult once per schema, and then createSQLString to build
 * the query for the table it finds; readSQLColumns and createTableData build their query through
 * createSelectSQLFromTableName, which also ends in createSQLString. No state is kept between calls
 * and every method is static.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.ListMap;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.bind.NoSuchDatasourceException;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.alter.Alter;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLOrderByColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.source.sql.SQLWhereCondition;
import com.fr.data.source.sql.SelectSQL;
import com.fr.data.util.function.DataFunction;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DataUtils {

	/**
	 * @param database Database
	 * @param selectColumns SQLColumn[]
	 * @param tables SQLTable[]
	 * @param whereConditions SQLWhereCondition[]
	 * @param groupByColumns SQLColumn[]
	 * @param orderByColumns SQLOrderByColumn[]
	 * @return String
	 */
	public static String createSQLString(Database database,  
								  SQLColumn[] selectColumns, SQLTable[] tables, 
								  SQLWhereCondition[] whereConditions,
								  SQLColumn[] groupByColumns, 
								  SQLOrderByColumn[] orderByColumns) {
		// No table means there is no FROM clause, so null is returned instead of a query.
		if (tables == null || tables.length == 0) {
			return null;
		}
		
		SelectSQL select = new SelectSQL();
		
		if (selectColumns != null) {
			for (int i = 0; i < selectColumns.length; i++) {
				SQLColumn column = selectColumns[i];
				// The instanceof test is false for null, so null array entries are skipped rather
				// than added; the other loops below skip nulls the same way.
				if (column instanceof SQLColumn) {
					select.addSelectColumn(column);
				}
			}
		}
		
		for (int i = 0; i < tables.length; i++) {
			SQLTable table = tables[i];
			if (table instanceof SQLTable) {
				select.addSQLTable(table);
			}
		}
		
		if (whereConditions != null) {
			for (int i = 0; i < whereConditions.length; i++) {
				SQLWhereCondition condition = whereConditions[i];
				if (condition instanceof SQLWhereCondition) {
					select.addWhereCondition(condition);
				}
			}
		} else {
			// With no where conditions the database argument is cleared, so setDatabase below is
			// skipped and the SQL is built without it; getClonedTableData passes a database but no
			// conditions, so its query is built this way too.
			database = null;
		}
				
		if (groupByColumns != null) {
			for (int i = 0; i < groupByColumns.length; i++) {
				SQLColumn column = groupByColumns[i];
				if (column instanceof SQLColumn) {
					select.addGroupByColumn(column);
				}
			}
		}

		
		if (orderByColumns != null) {
			for (int i = 0; i < orderByColumns.length; i++) {
				SQLOrderByColumn column = orderByColumns[i];
				if (column instanceof SQLOrderByColumn) {
					select.addOrderByColumn(column);
				}
			}
		}
		
		if (database != null) {
			select.setDatabase(database);
		}
		return select.createSQLString();
	}
	
	/**
	 * 获取树节点时候获取最原始的数据集
	 * 树节点需要判断数据集是否改变
	 * alter 可能是多层嵌套的,递归.
	 * @param tableData TableData
	 * @return TableData
	 */
	static public TableData getRootTableData(TableData tableData) {
		// 如果是alter 继续比较
		if (tableData instanceof Alter){
			// Alter wrappers can nest, so the recursion unwraps until it reaches a data set that
			// is not an Alter; a null argument comes back as null.
			return getRootTableData(((Alter)tableData).getOriginalTableData());	
		} 
		
		return tableData;
	
	}
	
	/**
	 * 交换
	 * @param intArray int[]
	 * @param index1 int
	 * @param index2 int
	 */
	public static void swap(int[] intArray, int index1, int index2){
		// Indexes are not checked; an index outside the array throws
		// ArrayIndexOutOfBoundsException before any element is changed.
		int intTemp = intArray[index1];
		intArray[index1] = intArray[index2];
		intArray[index2] = intTemp;
	}

	public static SQLTable[] readSQLTableArray(Connection connection)
		throws Exception {
		if (connection == null) {
			throw new Exception("Cannot connect to database!");
		}

		List resultList = new ArrayList();

		SQLTable[] tables = null;
		DatabaseMetaData dbmd = connection.getMetaData();
		ResultSet rsSchemas = null;
		ArrayList dbSchemas = new ArrayList();
		//if jdbc support get all database schemas, the jdbc will getResultSet
		//if not, the jdbc will getEmptyResultSet
		if (jdbcUseSchema(dbmd) ) {
			rsSchemas = dbmd.getSchemas();
			try {
				while (rsSchemas.next()) {
					dbSchemas.add(rsSchemas.getString(1).trim());
				}
			} finally {
				rsSchemas.close();
			}
		}

		// The user name is used only as Oracle's schema filter below.
		String username = dbmd.getUserName();
		// When the driver lists no schemas, tables other than Oracle's are read once with no schema filter.
		if (dbSchemas.size() == 0 && !"ORACLE".equalsIgnoreCase(dbmd.getDatabaseProductName())) {
			resultList.addAll(populateResult(null, dbmd));
		}
		//ORACLE 只读取当前用户名对应schema下的表
		if ("ORACLE".equalsIgnoreCase(dbmd.getDatabaseProductName())) {
			// For Oracle the listed schemas are ignored and only the connected user's schema is
			// read, e.g. user REPORT reads only the tables in schema REPORT.
			resultList.addAll(populateResult(username, dbmd));
		}
		else {
			// For other products each listed schema is read in turn; with none listed this loop
			// does nothing and the unfiltered read above is the only read.
			for (int i = 0; i < dbSchemas.size(); i++) {
				resultList.addAll(populateResult( dbSchemas.get(i),
					dbmd));
			}
		}

		tables = new SQLTable[resultList.size()];
		resultList.toArray(tables);
		return tables;
	}

	/**
	 * Lists the tables under one schema, or under no schema filter when schema is null, as
	 * SQLTable entries named for use in a query.
	 */
	private static ArrayList populateResult(Object schema, DatabaseMetaData dbmd)
		throws SQLException {
		ArrayList ars = new ArrayList();
		ResultSet rs = null;

		String databaseProductName = dbmd.getDatabaseProductName();

		String catalog = null;
		// A catalog filter is used only together with a schema; with a null schema both filters
		// stay null, so neither one narrows getTables.
		if( schema != null ) {
			catalog = dbmd.getConnection().getCatalog();
		}
		ResultSet tableTypes = dbmd.getTableTypes();
		List l = new ArrayList();
		try {
		// Table types are trimmed and each is kept once, in the order first seen, so a driver that
		// repeats a type does not pass it twice to getTables.
		while(tableTypes.next()) {
		String tableType = tableTypes.getString(1).trim();
		boolean find = false;
		for (int i = 0; !find && i < l.size(); i++) {
			find = tableType.equals(l.get(i));
		}
		if(!find) {
			l.add(tableType);
		}
	}
		} finally {
			tableTypes.close();
		}
		String[] types = new String[l.size()];
		l.toArray(types);
		// Access is queried once; other products get one retry if the first getTables call throws,
		// and a second failure propagates.
		if ("ACCESS".equalsIgnoreCase(databaseProductName)) { //判断数据库 Access的话
			rs = dbmd.getTables(catalog, schema == null ? null : schema.toString(), "%",
				types);
		}
		else {
			try { //判断数据库 Access以外的情况
				rs = dbmd.getTables(catalog, schema == null ? null : schema.toString(), "%",
					types);
			}
			catch (SQLException e) {
				//失败时重试一次
				rs = dbmd.getTables(catalog, schema == null ? null : schema.toString(), "%",
					types);
			}
		}
		while (rs.next()) {
			String tableCatalog = rs.getString(1); //TABLE_CAT
			String tableSchema = rs.getString(2); //TABLE_SCHEM
			String tabName = rs.getString(3); //TABLE_NAME
			String tabType = rs.getString(4); //TABLE_TYPE
			//table的名如果自带schema名，在读操作的时候会出现找不到的情况，我的做法是在表名前加上schema名
			//前提条件是有catalog名
			if (tableSchema != null && tableCatalog != null &&
				!tableSchema.equalsIgnoreCase(tableCatalog)) {
				// Example: catalog db1, schema dbo and table orders give dbo.orders; when the
				// schema equals the catalog ignoring case, or either one is null, the bare name
				// orders is kept.
				ars.add(new SQLTable(
					new StringBuffer().append(tableSchema).append(".").append(tabName).toString(), tabType));
			}
			else {
				ars.add(new SQLTable(tabName, tabType));
			}
		}
	        rs.close();
		return ars;

	}




	/**读取数据库表的字段
     * @param database
     * @param tableName
     * @param schemaName
     * @param catalogName
     */
    public static SQLColumn[] readSQLColumns(Database database, String tableName,
												  String schemaName, String catalogName) throws Exception {
        // A null database yields null, not an empty array.
        if (database == null) {
			return null;
		}

		Map map = null;
		// Column descriptions come from the database's column name map, looked up by column label;
		// a label missing from the map gets a null description.
		if(database.getColumnNameMap() != null) {
			map = database.getColumnNameMap();
		}
		List list = new ArrayList();
		Connection cn = database.createConnection();
		Statement st = null;
		ResultSet rs = null;
		try {
		st = cn.createStatement();

		//查询库中的值
		rs = st.executeQuery(createSelectSQLFromTableName(tableName));
		// Only the result metadata is used; no rows of the full-table select are read through rs.
		ResultSetMetaData rsmd = rs.getMetaData();
		int num = rsmd.getColumnCount();
		for(int i = 0; i < num; i++) {
			//字段名的定义
			String name = rsmd.getColumnLabel(i + 1);
			String columnClassName = rsmd.getColumnClassName(i + 1);

			String desc = null;
			if(map != null) {
				desc = (String)map.get(name);
			}
			// The column's Java class is resolved from the class name the driver reports, and each
			// column records the table, schema and catalog passed in.
			list.add(new SQLColumn(name, desc, FRCoreContext.classForName(columnClassName), tableName, schemaName, catalogName));
		}

		} finally {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
			// The result set, statement and connection are closed in that order even when reading
			// fails; the connection was created here, so this method owns it.
			cn.close();
		}
		SQLColumn[] columnArray = new SQLColumn[list.size()];
		list.toArray(columnArray);
		return columnArray;
        }



	/**
	 * 得到函数名
	 * @param function DataFunction
	 * @return String
	 */
	public static String getFunctionDisplayName(DataFunction function){
		if (function == null){
			return "";
		} 
		// Example: a class named com.x.SumFunction gives an index just past the last dot, the
		// trailing eight characters Function are cut, and the key DataFunction-Sum is passed to
		// Inter.getLocText.
		String funcName = function.getClass().getName();
			int index = funcName.lastIndexOf(".");
			if(index != -1){
				index ++;
			}else{
				index = 0;
			}
			StringBuffer sb = new StringBuffer("DataFunction-");
			//去掉后缀Function.
			sb.append( funcName.substring(index, funcName.length() - "Function".length()));
			//普通的数据函数带前缀
			return Inter.getLocText(sb.toString());
		
	}

	/**
	 * Clones the known map kinds through their own clone methods; any other map type is returned
	 * as the same instance, not a copy, and null gives null.
	 */
	public static Map cloneMap(Map map)
		throws CloneNotSupportedException {
		if (map == null) {
			return null;
		}
		// The FCloneable check comes first, so a map that is both FCloneable and a HashMap uses
		// the FCloneable clone.
		if (map instanceof FCloneable) {
			return (Map)((FCloneable) map).clone();
		}
		if (map instanceof HashMap) {
			return (Map)((HashMap) map).clone();
		}
		if (map instanceof Hashtable) {
			return (Map)((Hashtable) map).clone();
		}
		if (map instanceof ListMap) {
			return (Map)((ListMap) map).clone();
		}
		return map;
	}
	
	//传入的字符串是表名,据此查寻出建立tabledata的select sql.
        public static String createSelectSQLFromTableName(String tableName) {
	    if (tableName == null) {
	        return null;
	    }
	    
	    // No database and no conditions are passed, so the query carries only the single table,
	    // with no columns, conditions, grouping or ordering.
	    return createSQLString(null, null, new SQLTable[] {new SQLTable(tableName)}, null, null, null);
	}
        /**
	 * 取出值后按原始编码和目标编码转换字符串
	 *
	 * @param resultSet ResultSet
	 * @param columnType int
	 * @param columnIndex int
	 * @param originCharset String
	 * @param targetCharset String
	 * @return Object
	 * @throws SQLException
	 */
        
        public static Object getResultSetObject(ResultSet resultSet, int columnType, int columnIndex,
											String originCharset, String targetCharset)
		throws SQLException {
		 // 取出来并使用原始的编码转换
		 Object value = getResultSetObject(resultSet, columnType, columnIndex);
	        // Conversion happens only for a String value with a non-empty originCharset: the text
	        // is encoded to bytes in originCharset and decoded in targetCharset, or in the
	        // platform default charset when targetCharset is null or empty.
	        if(originCharset != null && originCharset.length() > 0 && value instanceof String) {
		    try {
			if(targetCharset != null && targetCharset.length() > 0) {
			
			    return new String(((String)value).getBytes(originCharset), targetCharset);
			}
			else {
    				return new String(((String)value).getBytes(originCharset));
			}
		    }
		    catch(UnsupportedEncodingException e) {
			// An unknown charset name is logged and the unconverted value is returned.
			FRCoreContext.log(e);
		    }		
		}
		return value;
		}
        
    	/**
    	 * 统一所有从数据库或从遍历整个数据库标识的数据集
    	 * 将 数据库名称和表名称组合成一字符串，使用":"隔开。
    	 * 如:	DB:Test
    	 * 由程序在内部转换为得到这个数据集的具体语句
    	 * select from [Test] -由TableData来完成
    	 *
    	 * @param dsManager DatasourceManager
    	 * @param name String
    	 * @throws Exception
    	 * @return TableData
    	 */
    	
        public static TableData getClonedTableData(DatasourceManager dsManager, String name)
    		throws Exception {
			// A data set registered under the exact name is returned as a clone rather than as the
			// managed instance.
			TableData tableData = dsManager.getTableData(name);
			if (tableData != null) {
	
				return (TableData) tableData.clone();
			}
			
			//将标识转换成具体语句
			//判断数据库
			int db_count = dsManager.getDatabaseCount();
			int dscount = 0; //当前数据库序号
			int retryCount = 0; //重新查找的次数
			String dsname = null; //数据库名
	
			// A name like DB:Test splits at the first colon into database name DB and table name
			// Test; without a colon dsname stays null and every database is searched.
			int index = name.indexOf(":");
			if (index != -1) {
				dsname = name.substring(0, index);
				name = name.substring(index + 1);
			}
			while (dscount < db_count ) {
	
				process: {
				// Breaking out of the labelled block skips the rest of this database and goes on
				// to the retry check and then the next database.
				Database db = dsManager.getDatabase(dscount);
	
				if ( db == null
	                    ) {
					break process;
				}
				
				String dbName = db.getName();
				// A database is skipped only when both names are set and differ; a null on either
				// side counts as a match.
				if (!(dbName == null || dsname == null
					  || ComparatorUtils.equals(dsname, dbName))) {
					break process;
				}
	
				Connection conn = null;
				try {
					// A database whose connection cannot be created is skipped after its stack
					// trace is printed.
					conn = db.createConnection();
				} catch (Exception e) {
					e.printStackTrace();
					break process;
				}
	
				SQLTable[] tables;
				try {
					tables = readSQLTableArray(conn);
				} finally {
					// The connection is closed whether or not the table listing succeeds; an
					// exception from readSQLTableArray still propagates out of this method.
					conn.close();
				}
	
				if (tables == null) {
					break process;
				}
	
				for (int i = 0; i < tables.length; i++) {
					//判断表名
					if (ComparatorUtils.equals(name, tables[i].getName())) {
	
						SQLTable[] saveTables = new SQLTable[] {tables[i]};
						return new DBTableData(db, 0 , createSQLString(db, null,
							saveTables, null, null, null));
					}
				}
				
				}
				// After the last database fails, the search restarts from database 0 up to two
				// more times, each time moving the part of the name before its first dot into the
				// database name. Example: A.B.T with no colon retries with dsname A and name B.T,
				// then with dsname A.B and name T. A name with no dot ends the loop by setting
				// dscount to db_count.
				if ((dscount == db_count - 1) && retryCount < 2 && tableData == null) {
					//未找到时,把表名中"."前的部分并入数据库名,从头重新查找
					dscount = 0;
					retryCount ++;
					int dotIndex = name.indexOf(".");
					if (dotIndex != -1) {
						if (retryCount == 1) {
							dsname = name.substring(0, dotIndex);
						} else {
							dsname = dsname + "." + name.substring(0, dotIndex);
						}
						name = name.substring(dotIndex + 1);
						continue;
					}
					dscount = db_count;
					continue;
				}			
				dscount ++;
			}
        	// Reaching this point means no database held the table, so the exception names the
        	// table part left after any retries.
        	if(tableData == null)
                throw new NoSuchDatasourceException("No such tabledata with name \""+name+"\".");
            else{
            	return tableData;
            }
		}
    	/**
    	 * 根据数据库名和表名创建数据集
    	 *
    	 * @param dsname String
    	 * @param tabName String
    	 * @return TableData
    	 */
    	public static TableData createTableData(String dsname, String tabName){
    		// Uses the global datasource manager and takes the first database whose name equals
    		// dsname; null is returned when none matches.
    		DatasourceManager dsM = FRContext.getFRContext().getDatasourceManager();
    		int count =dsM.getDatabaseCount();
    		for(int i = 0;i < count; i++){
    			Database db = dsM.getDatabase(i);
    			if(ComparatorUtils.equals(dsname, db.getName())){
    				return new DBTableData(db,0,createSelectSQLFromTableName(tabName));
    			}
    		}
    		return null;
    	}
    
/**
 * RSet 数据取出到gui时，转成和显示时类型一致的数据，以避免类型不一致
 * 
 * @param rset ResultSet
 * @param sqlColumnType int
 * @param columnIndex int 是从1开始数数据
 * @throws SQLException
 * @return Object
 */
public static Object getResultSetObject(ResultSet rset, int sqlColumnType, int columnIndex) throws SQLException {
    Object ret = null;
    // The JDBC type code picks the getter so that values match how they are shown; any type not
    // listed falls to getObject.
    switch(sqlColumnType) {
                    // Chars or Strings
                    case Types.CHAR:
			// CHAR values are blank-padded to the column width, so trailing characters are
			// stripped below.
			ret = rset.getString(columnIndex);
			// 去掉尾部的空白字符
			if (ret != null) {
			    String str = (String)ret;
			    ret = "";

			    // Trailing characters at or below ' ' are cut, so "ab  " gives "ab". A string made
			    // only of such characters becomes empty.
			    for (int i = str.length() - 1; i >= 0; i--) {
			        char c = str.charAt(i);

			        if (c > ' ') {
			            ret = str.substring(0, i + 1);
			            break;
			        }
			    }
			}
			break;
                    case Types.VARCHAR:
                    case Types.OTHER:
			// VARCHAR and OTHER values are returned as the driver's string, unchanged.
			ret = rset.getString(columnIndex);
			break;			
		    case Types.CLOB:
		    case Types.LONGVARCHAR:{			
			// Large object reads are serialized on the class lock, which the binary case below
			// shares.
			synchronized (DataUtils.class) {
	
				Reader reader = null;
				try{
					// If getCharacterStream throws, the column is read as bytes and decoded with
					// the platform default charset; a null stream from either path gives an empty
					// string.
					reader = rset.getCharacterStream(columnIndex);
				} catch (final Throwable e){
					final InputStream binaryStream = rset.getBinaryStream(columnIndex);
					if(binaryStream != null){
						reader = new InputStreamReader(binaryStream);
					}
					
				}		
				
				if (reader == null){
					return "";
				}
	
	
				
				// Every path of this block returns, so control never falls through into the binary
				// case; on a read error the reader is closed and an empty string is returned.
				try {
	                StringWriter clobWriter = new StringWriter();
					Utils.copyCharTo(reader, clobWriter);
					StringBuffer clobBuffer = clobWriter.getBuffer();
					reader.close();
					clobWriter.close();
					return clobBuffer.toString();
	            } catch (IOException e) {
	        		try {
	        			reader.close();
	        		} catch (IOException e1) {
	        			FRCoreContext.log(e1);
	        		}
	        		return "";
	            }
			}
		}
					
                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
		    case Types.BLOB:   
			   synchronized (DataUtils.class) {
		   
				// The binary stream is read once as bytes, which are tried as an image first and
				// decoded as text when they are not an image.
				byte[] blobBytes;
				InputStream blobStream = rset.getBinaryStream(columnIndex);
				if (blobStream == null) {
					// A null column gives the default image, as reading an image from no stream does.
					ret = BaseCoreConstants.getDefaultImage();
					break;
				}
				try {
					blobBytes = BaseUtils.getBytesFromIS(blobStream);
				} catch (IOException e2) {
	                    ret = BaseCoreConstants.getDefaultImage();//读不到就返回默认图片
	                    break;
				}
				// Bytes that are not an image are decoded with the platform default charset.
				Image blobImg = BaseUtils.readImage(new ByteArrayInputStream(blobBytes));
				if (blobImg == null) {// 不是图片时当作String来读
					ret = new String(blobBytes);
				} else {
				    ret = blobImg;
				}
		   }
			break;

                    // Little Numbers
                    case Types.TINYINT:
		    case Types.INTEGER:
		    case Types.SMALLINT:
                        // JDBC getInt gives 0 for SQL NULL, so wasNull is checked and a null column
                        // comes back as null.
                        ret = new Integer(rset.getInt(columnIndex));
                        if (rset.wasNull()) {
                            ret = null;
                        }
			break;
			
	            // Dates
	            case Types.DATE:
	            	// Dates, times and timestamps come back as the java.sql types, and as null for
	            	// SQL NULL.
	            	ret = rset.getDate(columnIndex);
			break;
	            case Types.TIME:
			ret = rset.getTime(columnIndex);
			break;
	            case Types.TIMESTAMP:
			ret = rset.getTimestamp(columnIndex);
	            break;
	        default:
	            ret = rset.getObject(columnIndex);
	            break;
	}
			
        return ret;
    }

	public static boolean jdbcUseSchema(DatabaseMetaData databaseMetaData) throws SQLException {
		// A driver that reports any non-empty schema term is taken to support schemas; a null or
		// empty term means it does not.
		String schemaTerm = databaseMetaData.getSchemaTerm();
		if (schemaTerm != null && schemaTerm.length() > 0) {
			return true;
		} else {
			return false;
		}
	
	}

	/**
	 * Reads the field of oracle.jdbc.OracleTypes named by the upper-cased category, e.g. cursor
	 * reads the field CURSOR. An unknown name, a null category or any other failure is logged, and
	 * -10 is returned.
	 */
	public static int calculateOracleType(String category){
		int type = -10;
		try {
	
			Class oracleTypesClass = oracle.jdbc.OracleTypes.class;

			java.lang.reflect.Field field = oracleTypesClass.getDeclaredField(category.toUpperCase());
			type = field.getInt(oracleTypesClass);
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		return type;
	}
    /**
     * Collects parameters written as [?name?] or [?name|default?] in query order, and a repeated
     * name keeps its first default. Returns null, not an empty array, when no parameter is found.
     * Example: where a='[?x|1?]' and b='[?x?]' gives one parameter x with default 1.
     */
    public static Parameter[] analyzeParametersFromQuery(String query){
    	List params = new ArrayList();
        int startOffset = 0;
        while(true){
            int s = query.indexOf("[?", startOffset);
            if(s < 0){
                break;
            }
            // The closing ?] is searched after the opening, so [??] yields an empty name that is
            // skipped; a missing close ends the scan because indexOf gives -1.
            int e = query.indexOf("?]", s + 2);
            if(e <= s){
                break;
            }
            String name = query.substring(s + 2, e);
            if(name != null && name.length() > 0){
            	String rName = name;
            	String rDefaultValue = null;
            	// Splitting on | gives the name as the first part and the default as the second;
            	// any further parts are ignored.
            	String[] parts = Utils.splitString(name,"|");
            	if(parts.length > 0){
            		rName = parts[0];
            	}
            	if(parts.length > 1){
            		rDefaultValue = parts[1];
            	}
            	boolean repeat = false;
            	for(int i = 0; i < params.size(); i++){
            		if(ComparatorUtils.equals(rName,((Parameter)params.get(i)).getName())){
            			repeat = true;
            			break;
            		}
            	}
            	if(!repeat){
            		params.add(new DefaultParameter(rName,rDefaultValue));
            	}
            }
            // Scanning resumes after the closing marker, so markers never overlap.
            startOffset = e + 2;
        }
        Parameter[] ret = null;
        if(params.size() > 0){
        	ret = new Parameter[params.size()];
        	params.toArray(ret);
        }
        return ret;
    }
	
}
