/*
 * Keeps designer-wide state in lazily created statics and one shared instance: a drag-state
 * object, a property table, a cached map of table-data names, a per-database cache of SQL tables,
 * and a reused save file chooser. getTableDataNameMap builds its map once. It first adds the
 * datasource manager's named table data. It then adds one DBTableData for each SQL table that
 * getSQLTableArray reads from each database. The designer frame is stored in the same property
 * table that getValue and putValue expose, under the key "DesignerFrame".
 */
package com.fr.design.core;

import com.fr.base.FRContext;
import com.fr.data.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.source.sql.SQLTable;
import com.fr.design.DatasourceTreePaneDragState;
import com.fr.design.DesignConstants;
import com.fr.design.DesignerFrame;
import com.fr.design.actions.ToolbarActionManager;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * 设计器环境设置
 * 
 */
public class DesignerContext {

	private static DesignerContext designerContext;

	/**
	 * 获取设计器环境单例
	 * @return
	 */
	public static DesignerContext getDesignerContext() {
		// The instance is created on the first call, and every later call returns that same
		// instance.
		if (designerContext == null)
			designerContext = new DesignerContext();
		return designerContext;
	}

	/**
	 * Maps each Database to its SQLTable array and is filled by getSQLTableArray. The shown code
	 * never removes entries, so each database's table list is read at most once for the life of
	 * this context.
	 */
	private Map databaseSQLTablesMap = new HashMap();

	private static DatasourceTreePaneDragState datasourceTreePaneDragState;

	/**
	 * 数据源树面板拖拽状态获得
	 * @return
	 */
	public static DatasourceTreePaneDragState getDatasourceTreePaneDragState() {
		if (datasourceTreePaneDragState == null)
			datasourceTreePaneDragState = new DatasourceTreePaneDragState();
		return datasourceTreePaneDragState;
	}

	/**
	 * One shared key-value store sits behind getProperty/setProperty and getValue/putValue, so
	 * putValue("DesignerFrame", x) replaces what getDesignerFrame returns.
	 */
	private static Hashtable prop = new Hashtable();

	private static JFileChooser saveFileChooser = null;

	/**
	 * Built on the first call of getTableDataNameMap and never rebuilt in the shown code, so later
	 * datasource changes do not appear in it.
	 */
	private static Map tableDataNameMap = null;

	/**
	 * 数据设置名称
	 * @return
	 */
	public static Map getTableDataNameMap() {
		if (tableDataNameMap == null) {
			tableDataNameMap = new HashMap();

			FRContext frContext = FRContext.getFRContext();
			DatasourceManager dsMgr = frContext.getDatasourceManager();
			// Named table data goes in first, so a SQL table that has the same name later replaces
			// that entry in the map.
			for (Iterator it = dsMgr.getTableDataNameIterator(); it.hasNext();) {
				String tableDataName = (String) it.next();
				tableDataNameMap.put(tableDataName, dsMgr.getTableData(tableDataName));
			}

			for (int i = 0, size = dsMgr.getDatabaseCount(); i < size; i++) {
				Database database = dsMgr.getDatabase(i);
				try {
					// Goes through the singleton's cache. A connection or read failure throws and
					// is caught below, which skips only this database.
					SQLTable[] sts = DesignerContext.getDesignerContext().getSQLTableArray(database);
					if (sts != null)
						for (int j = 0; j < sts.length; j++) {
							String tableName = sts[j].getName();
							// Each table becomes a DBTableData whose query is a select statement
							// generated from the table name; the 0 argument is passed on as is.
							DBTableData dtd = new DBTableData(database, 0, DataUtils.createSelectSQLFromTableName(tableName));
							tableDataNameMap.put(tableName, dtd);
						}
				} catch (Exception ex) {
					// The failure is logged with the database, and the loop moves on; tables
					// already added from earlier databases stay in the map.
					frContext
							.getLogger()
							.log(Level.WARNING, new StringBuffer().append(database).append(" failed to create connection.").toString());
					continue;
				}
			}
		}
		return tableDataNameMap;
	}
	/**
	 * 获取数据库SQL表
	 * @param db
	 * @return
	 * @throws Exception
	 */
	public SQLTable[] getSQLTableArray(Database db) throws Exception {
		// A cache hit returns without opening a connection. A cached null counts as a miss, so a
		// null read is tried again on the next call.
		Object ob = databaseSQLTablesMap.get(db);
		if (ob == null) {
			Connection conn = db.createConnection(); // 连接数据库失败抛上层
			SQLTable[] sts;
			try {
				sts = DataUtils.readSQLTableArray(conn);
			} finally {
				// The connection is closed even when reading throws, and in that case the
				// exception propagates and nothing is cached.
				conn.close();
			}
			ob = sts;
			databaseSQLTablesMap.put(db, ob);
		}
		return (SQLTable[]) ob;
	}

	private ToolbarActionManager toolbarActionManager;
	/**
	 * 工具条动作管理器
	 * @return
	 */
	public ToolbarActionManager getToolbarActionManager() {
		if (toolbarActionManager == null)
			toolbarActionManager = new ToolbarActionManager();
		return toolbarActionManager;
	}

	/**
	 * 设计器框架
	 * @return
	 */
	public static DesignerFrame getDesignerFrame() {
		return (DesignerFrame) getProperty("DesignerFrame");
	}

	/**
	 * 设置设计器框架
	 * @param designerFrame 设计器框架
	 */
	public static void setDesignerFrame(DesignerFrame designerFrame) {
		setProperty("DesignerFrame", designerFrame);
	}

	private static Object getProperty(Object key) {
		return prop.get(key);
	}
	/**
	 * 设置属性
	 * @param key
	 * @param value
	 */
	private static void setProperty(Object key, Object value) {
		prop.put(key, value);
	}

	/**
	 * 获得保存时的文件选择器
	 * @param chooseFileFilter 文件过滤
	 * @return
	 */
	public static JFileChooser getSaveFileChooser(ChooseFileFilter chooseFileFilter) {
		// The chooser is built once and then reused, and its starting directory is set only at
		// creation.
		if (saveFileChooser == null) {
			saveFileChooser = new EnhancedFileChooser(System.getProperty("user.dir"));
			saveFileChooser.setMultiSelectionEnabled(false);
			saveFileChooser.setAcceptAllFileFilterUsed(true);
			saveFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// 这里读取一下环境,如果为空,就设置成WebReport/WEB-INF/reportlets
			DesignerEnvManager desenv = DesignerEnvManager.getEnvManager();
			// With no stored directory, the chooser starts in HOME/WebReport/WEB-INF/reportlets.
			if (desenv.getOpenDialogCurrentDirectory() == null) {
				saveFileChooser.setCurrentDirectory(new File(DesignConstants.HOME + File.separator
						+ "WebReport" + File.separator + "WEB-INF" + File.separator + "reportlets"));
			} else {
				saveFileChooser.setCurrentDirectory(new File(desenv.getOpenDialogCurrentDirectory()));
			}
		}
		FileFilter[] fileFilters = saveFileChooser.getChoosableFileFilters();
		// 是否只有一个FileFilter，并且只有一个FileFilter是传递进来的那一个？如果是就不必再往下了
		boolean onlyOneProperFile = fileFilters != null && fileFilters.length == 1 && fileFilters[0].equals(chooseFileFilter);

		// The chooser is returned untouched when its only filter already equals the one passed in.
		if (onlyOneProperFile)
			return saveFileChooser;

		// Otherwise every current filter is removed, walking from the end, and the passed filter
		// is then added.
		if (fileFilters != null)
			for (int i = fileFilters.length - 1; i >= 0; i--)
				saveFileChooser.removeChoosableFileFilter(fileFilters[i]);

		saveFileChooser.addChoosableFileFilter(chooseFileFilter);
		return saveFileChooser;
	}

	/**
	 * 获取属性
	 * @param key
	 * @return
	 */
    public static Object getValue(Object key) {
        return prop.get(key);
    }
    /**
     * 设置属性
     * @param key
     * @param value
     */
    public static void putValue(Object key, Object value) {
        prop.put(key, value);
    }
}
