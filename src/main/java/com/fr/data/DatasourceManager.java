/*
 * Keeps one manager's named databases, named table data and named maps, and saves them to and
 * loads them from the DatasourceManager XML element. Databases sit in an ordered list in which a
 * name is unique and the first one added keeps its place; table data and maps sit in hash maps
 * keyed by name. writeXML replaces the database of a DBTableData or DBMap with a NameDatabase
 * holding only its name while that entry is written, whenever the manager has a database of that
 * name. readXML clears all three stores, reads every child element, and then swaps each
 * NameDatabase back for the manager database of the same name.
 */
package com.fr.data;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.NameObject;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.NameDatabase;
import com.fr.report.io.xml.ReportDeprecatedXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据集管理器
 */
public class DatasourceManager extends XMLFileManager {

    /**
     * Ordered list of Database objects; lookups by name scan it in order, and writeXML writes the
     * databases in this order.
     */
    private List databaseList;
    // Map<String, TableData>
    private Map nameTableDataMap;
    /**
     * Map name to Map, with DBMap values tied to a database in the same way as DBTableData.
     */
    private Map nameMapMap;

    /**
     * DatasourceManager
     */
    public DatasourceManager() {
        databaseList = new ArrayList();
        nameTableDataMap = new HashMap();
        nameMapMap = new HashMap();
    }

    /**
     * 总共有可用的数据库数目
     * @return 数据库数目
     */
    public int getDatabaseCount() {
        return databaseList.size();
    }

    /**
     * 返回一个数据库
     * @param index 数据库下标
     * @return 数据库
     */
    public Database getDatabase(int index) {
        // Index-based; an index outside 0 to getDatabaseCount()-1 throws IndexOutOfBoundsException
        // from the list.
        return (Database)databaseList.get(index);
    }

    /**
     * 添加一个数据库
     * @param db 数据库
     */
    public void addDatabase(Database db) {
        // 数据库名已存在时不再添加
        for(int i = 0; i < databaseList.size(); i++) {
            // A duplicate name is ignored silently, so the earlier database wins; readXML depends
            // on this when several legacy tags name the same database.
            if( ((Database)databaseList.get(i)).getName().equals(db.getName())){
                return;
            }
        }
        databaseList.add(db);
    }

    /**
     * 删除一个数据库
     * @param dbname 数据库名
     */
    public void removeDatabase(String dbname) {
        // Removes only the first database with this name and then stops; addDatabase keeps names
        // unique, so there is at most one.
        for(int i = 0; i < databaseList.size(); i++) {
            Database database = (Database)databaseList.get(i);
            if(database.getName().equals(dbname)) {
                databaseList.remove(i);
                return;
            }
        }
    }

    /**
     * 获得某一数据库
     * @param dbname 数据库名
     * @return 数据库
     */
    public Database getDatabase(String dbname) {
        for(int i = 0; i < databaseList.size(); i++) {
            Database database = (Database)databaseList.get(i);
            if(database.getName().equals(dbname)) {
                return database;
            }
        }
        // Returns null when no database has this name.
        return null;
    }

    /**
     * 删除所有数据库
     */
    public void clearAllDatabase() {
        databaseList.clear();
    }

    /**
     * 迭代器
     * @return 迭代器
     */
    public Iterator getTableDataNameIterator() {
        // Iterates a HashMap key set, so the order is unspecified and can differ from the
        // insertion order; do not add or remove table data while holding this iterator.
        return nameTableDataMap.keySet().iterator();
    }

    /**
     * 获得某一数据集
     * @param name 数据集名
     * @return 数据集
     */
    public TableData getTableData(String name) {
        return (TableData)nameTableDataMap.get(name);
    }

    /**
     * 添加一个数据集
     * @param name 数据集名
     * @param td 数据集
     */
    public void putTableData(String name, TableData td) {
    	// A null table data removes the name first, but the put that follows stores the name again
    	// with a null value, so the name still shows up in the name iterator.
    	if(td == null) {
    		nameTableDataMap.remove(name);
    	}
        nameTableDataMap.put(name, td);
    }

    /**
     * 删除一个数据集
     * @param name 数据集名
     */
    public void removeTableData(String name) {
        nameTableDataMap.remove(name);
    }

    /**
     * 清空所有数据集
     */
    public void clearAllTableData() {
        nameTableDataMap.clear();
    }

    /**
     * 清空某一类型的数据集
     * @param cls 数据集类型
     */
    public void clearAllTableData(Class cls) {
    	// A null class is a no-op.
    	if(cls == null) {
    		return;
    	}
    	// Names are collected first and removed in a second loop, because removing through the map
    	// while iterating its key set would throw ConcurrentModificationException.
    	List clearNameList = new ArrayList();
    	for(java.util.Iterator it = this.getTableDataNameIterator(); it.hasNext(); ) {
    		String name = (String)it.next();
    		if(cls.isInstance(this.getTableData(name))) {
    			clearNameList.add(name);
    		}
    	}
    	for(int i = 0; i < clearNameList.size(); i++) {
    		// Concatenating with an empty string turns the collected key into the String that
    		// removeTableData expects.
    		this.removeTableData("" + clearNameList.get(i));
    	}
    }

    /**
     * 返回某一数据库的数据集数组
     * @param db database
     * @return names of table data
     */
    public String[] getDBTableDataNames(Database db) {
        // Gathers the names of DBTableData whose database name equals that of db; table data of
        // any other type is skipped.
        List nameList = new ArrayList();
        Iterator nameIt = getTableDataNameIterator();
        while(nameIt.hasNext()) {
            String name = (String)nameIt.next();
            TableData td = getTableData(name);
            if(td instanceof DBTableData) {
                DBTableData dbtd = (DBTableData)td;
                // ComparatorUtils.equals is used so that a null name on either side does not go
                // through String.equals directly.
                if(ComparatorUtils.equals(dbtd.getDatabase().getName(), db.getName())) {
                    nameList.add(name);
                }
            }

        }
        String names[] = new String[nameList.size()];
        nameList.toArray(names);
        return names;
    }

    /**
     * 获得某一类型的数据集数组
     * @param cls class
     * @return names of table data
     */
    public String[] getTableDataNames(Class cls) {
    	// Unlike getMaps, a null class gives null here and not an empty array.
    	if(cls == null) {
    		return null;
    	}
        List nameList = new ArrayList();
        Iterator nameIt = getTableDataNameIterator();
        while(nameIt.hasNext()) {
            String name = (String)nameIt.next();
            // isInstance is false for a null value, so names stored with a null table data are
            // never returned.
            if(cls.isInstance(this.getTableData(name))) {
            	nameList.add(name);
            }
        }
        String names[] = new String[nameList.size()];
        nameList.toArray(names);
        return names;
    }
    
    /////////////////////////////////////////////////////////////////
    //map 操作
    /////////////////////////////////////////////////////////////////

    /**
     * map迭代器
     * @return map迭代器
     */
    public Iterator getMapNameIterator() {
        // Same unspecified HashMap order as the table data iterator.
        return nameMapMap.keySet().iterator();
    }

    /**
     * 获得一个map
     * @param name 名字
     * @return map
     */
    public Map getMap(String name) {
        return (Map)nameMapMap.get(name);
    }

    /**
     * 加入map
     * @param name 名字
     * @param m map
     */
    public void putMap(String name, Map m) {
    	// As with putTableData, the name is removed and then stored again with a null value.
    	if(m == null) {
    		nameMapMap.remove(name);
    	}
        nameMapMap.put(name, m);
    }

    /**
     * 删除map
     * @param name 名字
     */
    public void removeMap(String name) {
        nameMapMap.remove(name);
    }

    /**
     * 清空所有map
     */
    public void clearAllMap() {
        nameMapMap.clear();
    }
    
    /**
     * 获得某一类型的map数组
     * @param cls class
     * @return maps of the class
     */
    public Map[] getMaps(Class cls) {
    	if(cls == null) {
    		// A null class gives an empty array, typed as HashMap[].
    		return new HashMap[0];
    	}
        List mapList = new ArrayList();
        Iterator nameIt = getMapNameIterator();
        while(nameIt.hasNext()) {
            String name = (String)nameIt.next();
            Map map = this.getMap(name);
            // Collects the map objects themselves and not their names, so callers cannot tell
            // which name each one was stored under.
            if(cls.isInstance(map)) {
            	mapList.add(map);
            }
        }
        Map mapArray[] = new Map[mapList.size()];
        mapList.toArray(mapArray);
        return mapArray;
    }
    
    /**
     * 清空特定类型的map
     * @param cls map类型
     */
    public void clearAllMap(Class cls) {
    	// Same two-pass collect-then-remove as clearAllTableData(Class), to avoid modifying the
    	// key set during iteration.
    	if(cls == null) {
    		return;
    	}
    	List clearNameList = new ArrayList();
    	for(java.util.Iterator it = this.getMapNameIterator(); it.hasNext(); ) {
    		String name = (String)it.next();
    		if(cls.isInstance(this.getMap(name))) {
    			clearNameList.add(name);
    		}
    	}
    	for(int i = 0; i < clearNameList.size(); i++) {
    		this.removeMap("" + clearNameList.get(i));
    	}
    }

    /////////////////////////////////////////////////////////////////
    //xml操作
    /////////////////////////////////////////////////////////////////
    /**
     * 读xml
     * @param parent 父元素
     */
    public void readXML(Element parent) {
        // All three stores are cleared first, so reading replaces the manager's contents and does
        // not merge into them.
        clearAllDatabase();
        clearAllTableData();
        clearAllMap();

        // Non-element nodes such as whitespace text are skipped; unknown tag names are ignored.
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subel = (Element)child;
            String tagName = subel.getTagName();
            if("Databases".equals(tagName)) {
                readDatabases(subel);
            } else if("TableDataMap".equals(tagName)) {
                readTableDataMap(subel);
            } else if("MapMap".equals(tagName)) {
                readMapMap(subel);
            } else if("DatabaseMap".equals(tagName) || "JDBCDatabaseMap".equals(tagName)) {
                readDatabaseMap(subel);
            } else if(tagName.equals("NamedJDBCDatabase") || tagName.equals("JDBCNamedDatabase")) {
                readNamedJDBCDatabase(subel);
            } else if(tagName.equals("NamedDatasource")) {
                // Reads an older named table data through the deprecated reader and stores it
                // directly, without the null check that putTableData performs.
                NameObject no = ReportDeprecatedXMLUtils.readNamedDatasource_2006_02(subel);
                if(no != null) {
                    nameTableDataMap.put(no.getName(), no.getObject());
                }
            } else if(tagName.equals("NameDataSource")) {
                // Older layout in which the JDBC settings sit on a JDBCDataSource child element.
                readOldNamedJDBCDatabase(subel);
            } else if(tagName.equals("NameDataQuery")) {
                // Older layout for a SQL table data.
                readOldNamedDatasource(subel);
            }
        }

        // 将数据集中按名字引用的数据库替换为管理器中同名的数据库
        for(java.util.Iterator it = getTableDataNameIterator(); it.hasNext(); ) {
            String tableName = (String)it.next();
            TableData td = getTableData(tableName);
            // The instanceof test is false for null as well, so the null check only makes the skip
            // explicit.
            if(td == null || !(td instanceof DBTableData)) {
                continue;
            }
            DBTableData dbtd = (DBTableData)td;
            Database db = dbtd.getDatabase();
            // Only placeholder NameDatabase references are resolved; a table data with a full
            // database object of its own keeps it.
            if(!(db instanceof NameDatabase)) {
                continue;
            }
            String dbname = ((NameDatabase)db).getName();
            // When no manager database has the name, the NameDatabase placeholder stays on the
            // table data.
            for(int i = 0, len = getDatabaseCount(); i < len; i++) {
                db = getDatabase(i);
                if(ComparatorUtils.equals(dbname, db.getName())) {
                    dbtd.setDatabase(db);
                    break;
                }
            }
        }

        // 数据库map也同样要替换按名字引用的数据库
        for(java.util.Iterator it = getMapNameIterator(); it.hasNext(); ) {
            String mapName = (String)it.next();
            Object obj = getMap(mapName);
            // Same resolution as for table data, here applied to DBMap entries.
            if (obj == null || !(obj instanceof DBMap)) {
                continue;
            }
            DBMap dbm = (DBMap)obj;
            Database db = dbm.getDatabase();
            if(!(db instanceof NameDatabase)) {
                continue;
            }
            String dbname = ((NameDatabase)db).getName();
            // The first database with the same name wins; this matches the name lookup writeXML
            // uses when it writes the name-only form.
            for(int i = 0, len = getDatabaseCount(); i < len; i++) {
                db = getDatabase(i);
                if(ComparatorUtils.equals(dbname, db.getName())) {
                    dbm.setDatabase(db);
                    break;
                }
            }
        }
    }

    /**
     * 读数据库
     * @param parent 父节点
     */
    private void readDatabases(Element parent) {
        // Each Database child is added through addDatabase, so a repeated name is dropped.
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subel = (Element)child;
            if("Database".equals(subel.getTagName())) {
                // The database keeps whatever name DataXMLUtils.readXMLDatabase gives it.
                addDatabase(DataXMLUtils.readXMLDatabase(subel));
            }
        }
    }


    /**
     * 读数据库map
     * @param parent 父节点
     */
    private void readDatabaseMap(Element parent) {
        // Each database in this layout takes its name from the name attribute of the element
        // itself.
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subel = (Element)child;
            String tagName = subel.getTagName();
            if ("Database".equals(tagName) || "JDBCDatabase".equals(tagName)) {
                String name = null;

                if((name = BaseUtils.getAttrValue(subel, "name")) != null) {
                    name = name;
                }

                // Entries without a name attribute are skipped entirely and are never parsed.
                if(name != null) {
                    Database db = DataXMLUtils.readXMLDatabase(subel);
                    // The name from the attribute replaces any name the parser set, before
                    // addDatabase checks it for duplicates.
                    db.setName(name);
                    addDatabase(db);
                }
            }
        }
    }

    /**
     * 读数据集map
     * @param parent 父节点
     */
    private void readTableDataMap(Element parent) {
        // Reads each TableData child under its name attribute and binds DBTableData to a matching
        // manager database at once.
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subel = (Element)child;
            if(subel.getTagName().equals("TableData")) {
                String name = null;

                if((name = BaseUtils.getAttrValue(subel, "name")) != null) {
                    name = name;
                }

                if(name != null) {
                    // Nothing is stored when the parser returns null.
                    TableData td = DataXMLUtils.readXMLTableData(subel);
                    if(td != null) {
                        this.putTableData(name, td);
                        //为数据集寻找datasource
                        if(td instanceof DBTableData) {
                            DBTableData tableData = (DBTableData)td;
                            // Databases are matched in list order; only a database that already
                            // exists, because Databases came earlier in the document, can match
                            // here.
                            for(int j = 0, size = this.getDatabaseCount(); j < size; j++) {
                                Database db = this.getDatabase(j);
                                String dbName = db.getName();
                                // The manager database's name is set to an empty string for the
                                // comparison with the table data's database.
                                db.setName("");
                                if(ComparatorUtils.equals(db, tableData.getDatabase())) {
                                    // The name is restored before the shared instance is attached,
                                    // on this path and on the no-match path below.
                                    db.setName(dbName);
                                    tableData.setDatabase(db);
                                    break;
                                } 
                                // No match: the name is restored and the next database is tried.
                                db.setName(dbName);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 读map
     * @param parent 父节点
     */
    private void readMapMap(Element parent) {
        // Reads each Map child under its name attribute, matching DBMap databases just as
        // readTableDataMap does for DBTableData.
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subel = (Element)child;
            if("Map".equals(subel.getTagName())) {
                String mapName = null;

                if((mapName = BaseUtils.getAttrValue(subel, "name")) != null) {
                    mapName = mapName;
                }

                if(mapName != null) {
                    Map map = DataXMLUtils.readXMLMap(subel);
                    if (map != null) {
                        // 为DBMap寻找管理器中相同的Database进行匹配
                        this.putMap(mapName, map);
                        // A null map was already filtered out above, so only DBMap values go on to
                        // matching.
                        if (map instanceof DBMap) {
                            DBMap dbm = (DBMap)map;
                            for(int j = 0, size = this.getDatabaseCount(); j < size; j++) {
                                Database db = this.getDatabase(j);
                                String dbName = db.getName();
                                // Blanked for the comparison and restored on both paths, as in
                                // readTableDataMap.
                                db.setName("");
                                if(ComparatorUtils.equals(db, dbm.getDatabase())) {
                                    db.setName(dbName);
                                    dbm.setDatabase(db);
                                    break;
                                } 
                                db.setName(dbName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 写数据集管理
     *
     *<DatasourceManager>
     *     <Databases>...</Databases>
     *     <TableDataMap>...</TableDataMap>
     *     <MapMap>...</MapMap>
     *</DatasourceManager>
     */
    public void writeXML(PrintWriter writer) {
        // Writes the three sections in a fixed order: Databases, TableDataMap, MapMap.
        writer.println("<DatasourceManager>");

        // 写数据库。。写的是database。。。。
        writer.println("<Databases>");
        for(int i = 0, len = getDatabaseCount(); i < len; i++) {
            Database db = getDatabase(i);
            // The runtime class name goes into the class attribute, followed by the database's own
            // XML.
            writer.println(
                    "<Database class=\"" + db.getClass().getName() + "\">");
            db.writeXML(writer);
            writer.println("</Database>");
        }
        writer.println("</Databases>");


        // 写table
        writer.println("<TableDataMap>");
        // Entries stored with a null value are skipped, so names kept by putTableData(name, null)
        // are not written.
        Iterator nameIt = getTableDataNameIterator();
        while(nameIt.hasNext()) {
            String name = (String)nameIt.next();
            TableData td = getTableData(name);
            if(td == null) {
                continue;
            }
            // 对于每个不同的DBTableData，如果其Database名称和管理器中Database的名称一致，则只保存数据库名
            if(td instanceof DBTableData) {
                DBTableData dbtd = (DBTableData)td;
                Database db = dbtd.getDatabase();
                java.lang.String dbname = null;
                // The match is by name only: when the table data's database has the same name as
                // any manager database, the name-only form is written even if the two objects
                // differ.
                for(int i = 0, len = getDatabaseCount(); i < len; i++) {
                    Database database = getDatabase(i);
                    if(ComparatorUtils.equals(db.getName(), database.getName())) {
                        dbname = database.getName();
                        break;
                    }
                }
                if (dbname != null) {
                    // A name-only NameDatabase replaces the database for this write, and the
                    // original database is put back right after; readXML turns the name back into
                    // the manager database.
                    dbtd.setDatabase(new NameDatabase(dbname));
                    DataXMLUtils.writeXMLTableData(writer, td, name);
                    dbtd.setDatabase(db);
                } else {
                  // A database with no matching name in the manager is written in full.
                  DataXMLUtils.writeXMLTableData(writer, td, name);
                }
            } else {
                DataXMLUtils.writeXMLTableData(writer, td, name);
            }
        }
        writer.println("</TableDataMap>");

        // 写DB map
        writer.println("<MapMap>");
        Iterator it = getMapNameIterator();
        while(it.hasNext()) {
            String name = (String)it.next();
            Map map = getMap(name);
            // Null maps are skipped for the same reason as null table data.
            if(map == null) {
                continue;
            }
            // 对于每个不同的DBMap，如果其Database名称和管理器中Database的名称一致，则只保存数据库名
            if (map instanceof DBMap) {
                DBMap dbm = (DBMap)map;
                Database db = dbm.getDatabase();
                java.lang.String dbname = null;
                for (int i = 0, len = getDatabaseCount(); i < len; i++) {
                    Database database = getDatabase(i);
                    if(ComparatorUtils.equals(db.getName(), database.getName())) {
                        dbname = database.getName();
                        break;
                    }
                }
                if (dbname != null) {
                    // Same temporary name-only swap as for table data, undone after the map is
                    // written.
                    dbm.setDatabase(new NameDatabase(dbname));
                    DataXMLUtils.writeXMLMap(writer, map, name);
                    dbm.setDatabase(db);
                } else {
                  DataXMLUtils.writeXMLMap(writer, map, name);
                }
            } else {
                DataXMLUtils.writeXMLMap(writer, map, name);
            }
        }
        writer.println("</MapMap>");
        writer.println("</DatasourceManager>");
    }

    /////////////////////////////////////////////////////////////////
    //读xml--兼容性
    /////////////////////////////////////////////////////////////////
    private void readNamedJDBCDatabase(Element parent) {
        // The database name defaults to an empty string when the name attribute is missing;
        // addDatabase then keeps it only if no database already has that name.
        String name = "";
        // Reads the driver, URL, user, password and the two charset names, each from an attribute
        // of this element; any attribute that is missing leaves the JDBCDatabase default in place.
        JDBCDatabase db = new JDBCDatabase();

        String nameValue = BaseUtils.getAttrValue(parent, "name");
        if (nameValue != null) { 
            name = nameValue;
        }

        String driverValue = BaseUtils.getAttrValue(parent, "driver");
        if (driverValue != null) { 
            db.setDriver(driverValue);
        }

        String urlValue = BaseUtils.getAttrValue(parent, "url");
        if (urlValue != null) { 
            db.setURL(urlValue);
        }

        String userValue = BaseUtils.getAttrValue(parent, "user");
        if (userValue != null) { 
            db.setUser(userValue);
        }

        String passwordValue = BaseUtils.getAttrValue(parent, "password");
        if (passwordValue != null) { 
            // The stored password text is passed through ReportXMLUtils.unPasswordString before it
            // is set.
            db.setPassword(ReportXMLUtils.unPasswordString(passwordValue));
        }

        String originalCharsetNameValue = BaseUtils.getAttrValue(parent, "originalCharsetName");
        if (originalCharsetNameValue != null) { 
            db.setOriginalCharsetName(originalCharsetNameValue);
        }

        String newCharsetNameValue = BaseUtils.getAttrValue(parent, "newCharsetName");
        if (newCharsetNameValue != null) { 
            db.setNewCharsetName(newCharsetNameValue);
        }

        db.setName(name);
        addDatabase(db);
    }

    private void readOldNamedJDBCDatabase(Element parent) {
        // Starts with the name from the outer element's attribute, which a named JDBCDataSource
        // child then overrides.
        String name = "";
        JDBCDatabase db = new JDBCDatabase();

        String nameValue = BaseUtils.getAttrValue(parent, "name");
        if (nameValue != null) { 
            name = nameValue;
        }

        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subEle = (Element)child;
            // With several JDBCDataSource children, each overwrites the values the earlier ones
            // set, so the last one wins field by field.
            if (subEle.getTagName().equals("JDBCDataSource")) {
                String childName = BaseUtils.getAttrValue(subEle, "name");
                if (childName != null) { 
                    name = childName;
                }

                String driverValue = BaseUtils.getAttrValue(subEle, "driver");
                if (driverValue != null) { 
                    db.setDriver(driverValue);
                }

                String urlValue = BaseUtils.getAttrValue(subEle, "url");
                if (urlValue != null) { 
                    db.setURL(urlValue);
                }

                String userValue = BaseUtils.getAttrValue(subEle, "user");
                if (userValue != null) { 
                    db.setUser(userValue);
                }

                String passwordValue = BaseUtils.getAttrValue(subEle, "password");
                if (passwordValue != null) { 
                    // Same password conversion as in readNamedJDBCDatabase.
                    db.setPassword(ReportXMLUtils.unPasswordString(passwordValue));
                }
            }
        }

        db.setName(name);
        addDatabase(db);
    }

    private void readOldNamedDatasource(Element parent) {
        // Builds a DBTableData from the type attribute and the Query or SQL text, stored under the
        // outer name or under an empty string when it has none.
        String name = "";
        DBTableData tableData = new DBTableData();

        String nameValue = BaseUtils.getAttrValue(parent, "name");
        if (nameValue != null) { 
            name = nameValue;
        }

        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if(!(child instanceof Element)) {
                continue;
            }
            Element subEle = (Element)child;
            String tagName = subEle.getTagName();
            if (tagName.equals("JDBCDataQuery")) {
                String typeValue = BaseUtils.getAttrValue(subEle, "type");
                if (typeValue != null) { 
                    // Integer.parseInt throws NumberFormatException on a non-numeric type, and
                    // nothing here catches it.
                    tableData.setType(Integer.parseInt(typeValue));
                }

                NodeList children1 = subEle.getChildNodes();
                for(int j = 0; j < children1.getLength(); j++) {
                    Node child1 = children1.item(j);
                    if(!(child1 instanceof Element)) {
                        continue;
                    }
                    Element ele = (Element)child1;
                    tagName = ele.getNodeName();
                    // Either tag spelling sets the query; a later child overwrites an earlier one.
                    if (tagName.equals("Query") || tagName.equals("SQL")) {
                        String query = BaseUtils.getElementValue(ele);
                        if (query != null) {
                            tableData.setQuery(query);
                        }
                    }
                }
            }
        }
        // The table data is stored through putTableData, and the post-read pass in readXML leaves
        // it unchanged unless its database is a NameDatabase.
        putTableData(name, tableData);
    }
}
