/*
 * Presents a database table as a Map: key and value columns are chosen by one-based position,
 * their names are found with a select over the table, and a second query copies every row into an
 * in-memory HashMap whose keys are Strings. Loading is lazy, since the first Map operation
 * triggers it, and isLoadedAll stops it from running again until setDatabase resets the cache.
 * Every Map operation after that reads or changes only the cache. XML reading and writing keeps
 * the table name, the two column positions and the database.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLTable;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Database table map.
 * <p/>
 * 这种Map使用的database数据库中的某个TableName表中的keyColumn列为key列，<br>
 * valueColumn列为值列形成的map。这是一种<code>Map</code>的实现，可以直接读取数据库表，<br>
 * 并且把它当作一个map使用。<br>
 */
public class DBMap implements Map, XMLable, FCloneable {

    /**
     * Source of both queries; replacing it through setDatabase throws away the cached entries.
     */
    private Database database;
    private String tableName;
    /**
     * One-based column positions in the table, defaulting to 1 and 2;
     * resolveKeyAndValueColumnNames may lower them to the column count.
     */
    private int keyColumnIndex;
    private int valueColumnIndex;

    /**
     * Column names found for the two positions; being transient, they are looked up again after
     * deserialization.
     */
    private transient String keyColumnName = null;
    private transient String valueColumnName = null;

    /**
     * In-memory copy of the table, also transient; every Map operation works on it and never on
     * the database.
     */
    private transient Map dataMap = null;
    /**
     * Set true before the load query runs, so loading happens once even if that query returns no
     * columns; only setDatabase sets it back to false.
     */
    private transient boolean isLoadedAll = false;

    /**
     * 构造函数。
     */
    public DBMap() {
        // Starts with a new JDBCDatabase, an empty table name, key column 1 and value column 2.
        this(new JDBCDatabase(), "", 1, 2);
    }


    public DBMap(Database database, String tableName, int keyColumnIndex,
                 int valueColumnIndex) {
        this.setDatabase(database);
        this.setTableName(tableName);
        this.setKeyColumnIndex(keyColumnIndex);
        this.setValueColumnIndex(valueColumnIndex);
    }

    public Database getDatabase() {
        return this.database;
    }

    /**
     * 设置数据库连接。
     *
     * @param database 数据库连接。
     */
    public void setDatabase(Database database) {
        this.database = database;
        // Drops the cached entries and clears isLoadedAll; the resolved column names are left as
        // they are.
        this.dataMap = null;
        this.isLoadedAll = false;
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * 设置表名。
     *
     * @param tableName 表名。
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getKeyColumnIndex() {
        return this.keyColumnIndex;
    }

    /**
     * 设置map键值的列坐标。
     *
     * @param keyColumnIndex 键值的列坐标
     */
    public void setKeyColumnIndex(int keyColumnIndex) {
        this.keyColumnIndex = keyColumnIndex;
    }

    public int getValueColumnIndex() {
        return this.valueColumnIndex;
    }

    /**
     * 设置显示值的列坐标
     *
     * @param valueColumnIndex 显示值的列坐标
     */
    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }

    /**
     * 读取XML
     *
     * @param parent XML元素
     */
    public void readXML(Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element == false) {
                continue;
            }
            Element child = (Element) node;
            String tagName = child.getTagName();
            // Both tag names carry the same attributes; absent attributes leave the current
            // values, and a non-numeric position throws NumberFormatException.
            if ("DBMapAttr".equals(tagName) || "JDBCMapAttr".equals(tagName)) {
                String tableName;
                if ((tableName = BaseUtils.getAttrValue(child, "tableName")) != null) {
                    setTableName(tableName);
                }
                String keyColumnIndex;
                if ((keyColumnIndex = BaseUtils.getAttrValue(child,
                        "keyColumnIndex")) != null) {
                    setKeyColumnIndex(Integer.parseInt(keyColumnIndex));
                }
                String valueColumnIndex;
                if ((valueColumnIndex = BaseUtils.getAttrValue(child,
                        "valueColumnIndex")) != null) {
                    setValueColumnIndex(Integer.parseInt(valueColumnIndex));
                }
            } else if ("Database".equals(tagName)) {
                // Either database tag goes through setDatabase, so reading XML also drops any
                // cached data.
                setDatabase(DataXMLUtils.readXMLDatabase(child));
            } else if ("JDBCDatabase".equals(tagName)) {
                JDBCDatabase jdbcDatabase = new JDBCDatabase();
                jdbcDatabase.readXML(child);
                setDatabase(jdbcDatabase);
            }
        }
    }

    /**
     * 输出XML。
     *
     * @param writer 输出类
     */
    public void writeXML(PrintWriter writer) {
        writer.println(
                "<DBMapAttr tableName=\"" +
                        BaseXMLUtils.xmlAttrEncode(this.getTableName()) + "\"" +
                        " keyColumnIndex=\"" + this.getKeyColumnIndex() + "\"" +
                        " valueColumnIndex=\"" + this.getValueColumnIndex() + "\"" +
                        "/>"
        );

        if (this.getDatabase() != null) {
            // Wraps the database XML in a Database element carrying its class name, the tag that
            // readXML hands to DataXMLUtils.readXMLDatabase.
            writer.println("<Database class=\"" + this.database.getClass().getName() + "\">");
            this.getDatabase().writeXML(writer);
            writer.println("</Database>");
        }
    }

    /**
     * Resolves column names if needed and then loads the whole table; loadAllMapData repeats the
     * same name check, so this amounts to a request to load.
     */
    private void addKeyRowToHashMap() {
        if (this.keyColumnName == null || this.valueColumnName == null) {
            this.resolveKeyAndValueColumnNames();
        }
        this.loadAllMapData();
    }

    private void loadAllMapData() {
        if (isLoadedAll) return;
        isLoadedAll = true;

        // The map may already exist, e.g. created by get, in which case rows are added to it.
        if (this.dataMap == null)
            this.dataMap = new HashMap();

        if (this.keyColumnName == null || this.valueColumnName == null) {
            this.resolveKeyAndValueColumnNames();
        }

        SQLTable sqlTable = new SQLTable(this.getTableName());

        SQLColumn valueColumn =
                new SQLColumn(valueColumnName, valueColumnName, String.class, this.getTableName(),
                        this.getTableName(), this.getTableName());
        SQLColumn keyColumn =
                new SQLColumn(keyColumnName, keyColumnName, String.class, this.getTableName(),
                        this.getTableName(), this.getTableName());
        // The order here sets the order of the result columns read below.
        SQLColumn[] columns = new SQLColumn[]{valueColumn, keyColumn};
        SQLTable[] tables = new SQLTable[]{sqlTable};

        String sql = DataUtils.createSQLString(null, columns, tables, null, null, null);
        // A second query over the table, separate from the one that resolved the names.
        TableData tableData = new DBTableData(this.database, 0, sql);
        // With no columns there are no rows to read, and the map stays empty because isLoadedAll
        // is already true.
        if (tableData.getColumnCount() <= 0) {
            return;
        }

        int rowCount = tableData.getRowCount();

        // 查询结果中第0列为值列, 第1列为键列
        int keyDataIndex = 1;
        int valueDataIndex = 0;
        for (int i = 0; i < rowCount; i++) {
            Object key = tableData.getValueAt(i, keyDataIndex);
            Object value = tableData.getValueAt(i, valueDataIndex);
            // Appending "" stores every key as a String, e.g. a numeric key 7 becomes "7", so
            // get("7") finds it while get with Integer 7 does not; a null key becomes "null", and
            // a later row with the same key overwrites an earlier one.
            dataMap.put(key + "", value);
        }
        try {
            tableData.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a plain select on the table only to read the names of the columns at the two positions;
     * if no columns come back, it returns and the names stay null.
     */
    private void resolveKeyAndValueColumnNames() {
        String sql = DataUtils.createSelectSQLFromTableName(this.getTableName());
        DBTableData tableData = new DBTableData(this.database, 0, sql);
        int columnCount = tableData.getColumnCount();

        if (columnCount <= 0) {
            return;
        }

        // Positions beyond the table are clamped to the last column, e.g. with 3 columns a
        // keyColumnIndex of 5 becomes 3; the field itself changes, so getKeyColumnIndex and
        // writeXML then report 3.
        if (columnCount < this.keyColumnIndex) {
            this.keyColumnIndex = columnCount;
        }

        if (columnCount < this.valueColumnIndex) {
            this.valueColumnIndex = columnCount;
        }

        // Subtracting 1 turns the one-based setting into the zero-based index getColumnName takes;
        // the defaults 1 and 2 give the first two column names.
        this.keyColumnName = tableData.getColumnName(this.keyColumnIndex - 1);
        this.valueColumnName = tableData.getColumnName(this.valueColumnIndex - 1);

        try {
            tableData.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 返回map键对应的值。
     *
     * @param key 键值。
     * @return map键对应的值。
     */
    public Object get(Object key) {
        // The first call creates the cache and loads the table through addKeyRowToHashMap.
        if (this.dataMap == null) {
            this.dataMap = new HashMap();
            this.addKeyRowToHashMap();
        }
        Object obj = this.dataMap.get(key);
        if (obj != null) {
            return obj;
        } else {
            // On a miss the load is requested again, but once isLoadedAll is true it returns at
            // once, so the second lookup gives the same answer unless setDatabase has reset the
            // cache.
            this.addKeyRowToHashMap();
            return this.dataMap.get(key);
        }
    }

    /**
     * 返回map的映射数量。
     *
     * @return 返回map的映射数量。
     */
    public int size() {
        // The cache exists after loadAllMapData, because isLoadedAll only becomes true in the same
        // call that creates it.
        this.loadAllMapData();
        return this.dataMap.size();
    }

    /**
     * 返回map是否为空。
     *
     * @return 返回true或false
     */
    public boolean isEmpty() {
        this.loadAllMapData();
        return this.dataMap.isEmpty();
    }

    /**
     * 取得是否含有指定的键。
     *
     * @param key 待检查的键。
     * @return 是否含有指定的键。
     */
    public boolean containsKey(Object key) {
        this.loadAllMapData();
        return this.dataMap.containsKey(key);
    }

    /**
     * 判断map中是否有指定的值。
     *
     * @param value 值。
     * @return 如果有则返回true, 无则返回false.
     */
    public boolean containsValue(Object value) {
        this.loadAllMapData();
        return this.dataMap.containsValue(value);
    }

    /**
     * 在这个map增加一个映射。
     *
     * @param key   键值
     * @param value 显值
     * @return 如果已有相同的键值, 则返回原有的值, 否则返回null.
     */
    public Object put(Object key, Object value) {
        // Writes go only to the cache and leave the table unchanged, and setDatabase later
        // discards them; keys are stored as given rather than turned into Strings like loaded
        // ones.
        this.loadAllMapData();
        return this.dataMap.put(key, value);
    }

    /**
     * 移除map映射。
     *
     * @param key 要移除map的key值。
     * @return 返回被移除的值
     */
    public Object remove(Object key) {
        this.loadAllMapData();
        return this.dataMap.remove(key);
    }

    /**
     * 将指定map中的所有映射复制到此map中。
     *
     * @param t map对象
     */
    public void putAll(Map t) {
        this.loadAllMapData();
        this.dataMap.putAll(t);
    }

    /**
     * map移除所有映射(可选操作)。
     */
    public void clear() {
        this.loadAllMapData();
        // Loading first means a later call will not refill the cleared cache from the table.
        this.dataMap.clear();
    }

    /**
     * 返回map键值的set视图。
     *
     * @return 返回map键值的set视图。
     */
    public Set keySet() {
        this.loadAllMapData();
        return this.dataMap.keySet();
    }

    /**
     * 返回map中包含的所有值。
     *
     * @return map中包含的所有值。
     */
    public Collection values() {
        this.loadAllMapData();
        return this.dataMap.values();
    }

    /**
     * 返回一个map条目的set视图。
     *
     * @return 返回一个map条目的set视图。
     */
    public Set entrySet() {
        this.loadAllMapData();
        return this.dataMap.entrySet();
    }


    /**
     * 转换成字符串
     *
     * @return 返回字符串
     */
    public String toString() {
        return new StringBuffer()
                .append("DBMap")
                .append(this.database)
                .append("[TableName:")
                .append(this.getTableName())
                .append("]")
                .toString();
    }

    /**
     * 对象克隆
     *
     * @return 对象
     * @throws CloneNotSupportedException 克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance through the setters, so the copy uses the same database object
        // but starts with no cache and no resolved column names.
        DBMap dbMap = new DBMap();
        dbMap.setDatabase(this.getDatabase());
        dbMap.setTableName(this.getTableName());
        dbMap.setKeyColumnIndex(this.getKeyColumnIndex());
        dbMap.setValueColumnIndex(this.getValueColumnIndex());

        return dbMap;
    }

}
