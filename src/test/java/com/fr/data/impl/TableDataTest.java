/*
 * Tests table data kinds against a named in-memory H2 database, which is filled once for the class
 * and emptied after it, plus a file-backed RemedyTableData. Every test builds its own JDBCDatabase
 * on the same URL, so all of them see the CUSTOMER and ORDERS rows written at setup. The class
 * keeps one connection open throughout to write and drop those tables. The expected counts and
 * values below follow from those rows: four orders, IDs 10 to 13, of 5.5, 20, 30 and 12, for
 * customers 1, 2, 1 and 3.
 */
package com.fr.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fr.data.TableData;
import com.fr.data.core.Compare;
import com.fr.data.source.sql.Relation;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLOrderByColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.source.sql.SQLWhereCondition;
import com.fr.data.source.sql.SelectSQL;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.parameter.Parameter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * table data kinds: a DB query over JDBC (H2) with a parameter, DB and custom maps, Remedy
 * over its stand-in.
 */
public class TableDataTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database and its tables for as long as the VM runs,
     * even while no connection is open between queries.
     */
    static final String URL = "jdbc:h2:mem:tabledata;DB_CLOSE_DELAY=-1";
    /**
     * Held from setup to teardown: it writes the tables, lets one test add a table, and drops
     * everything at the end.
     */
    private static Connection keepAlive;

    /**
     * Builds a new JDBCDatabase on every call; all of them reach the same database through the
     * URL.
     */
    static JDBCDatabase database() {
        return new JDBCDatabase("org.h2.Driver", URL, "sa", "");
    }

    @BeforeClass
    public static void createTables() throws Exception {
        keepAlive = DriverManager.getConnection(URL, "sa", "");
        Statement st = keepAlive.createStatement();
        st.execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        st.execute("INSERT INTO CUSTOMER VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
        st.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER INT, AMOUNT DOUBLE)");
        st.execute("INSERT INTO ORDERS VALUES (10, 1, 5.5), (11, 2, 20), (12, 1, 30), (13, 3, 12)");
        st.close();
    }

    @AfterClass
    public static void dropTables() throws Exception {
        // DROP ALL OBJECTS also removes the STOCK table that one test adds, so the database is
        // empty for anything that opens this URL later in the VM.
        keepAlive.createStatement().execute("DROP ALL OBJECTS");
        keepAlive.close();
    }

    @Test
    public void dbQueryWithParameter() throws Exception {
        // The [?min|10?] mark declares a parameter min, whose default the test expects as the text
        // "10". With it, AMOUNT > 10 keeps orders 11, 12 and 13, giving 3 rows of 2 columns.
        DBTableData data = new DBTableData(database(), 0,
                "SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > [?min|10?] ORDER BY ID");
        Parameter[] parameters = data.getParameters();
        assertEquals(1, parameters.length);
        assertEquals("min", parameters[0].getName());
        assertEquals("10", parameters[0].getValue());
        assertEquals(2, data.getColumnCount());
        assertEquals("AMOUNT", data.getColumnName(1));
        assertEquals(3, data.getRowCount());

        // A fresh instance, so the parameter is set before any row is read from it.
        data = new DBTableData(database(), 0,
                "SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > [?min|10?] ORDER BY ID");
        data.getParameters()[0].setValue(new Integer(15));
        // With min at 15, only the amounts 20 and 30 remain, IDs 11 and 12; row index 2 is past
        // the end and reads as null.
        assertEquals(2, data.getRowCount());
        assertEquals(new Integer(11), data.getValueAt(0, 0));
        assertEquals(30.0, ((Number) data.getValueAt(1, 1)).doubleValue(), 0);
        assertNull(data.getValueAt(2, 0));

        // a value inside a quoted literal stays part of that literal, whatever it holds
        String query = "SELECT ID FROM CUSTOMER WHERE NAME LIKE '[?start|B?]%' OR ID = [?id|1?] ORDER BY ID";
        data = new DBTableData(database(), 0, query);
        assertEquals(2, data.getRowCount());
        assertEquals(new Integer(2), data.getValueAt(1, 0));
        data = new DBTableData(database(), 0, query);
        // The test expects the apostrophe in this value to be matched as a plain character: no
        // name starts with that text, so only the ID = 1 row remains.
        data.getParameters()[0].setValue("Bob's");
        assertEquals(1, data.getRowCount());
        assertEquals(new Integer(1), data.getValueAt(0, 0));
    }

    @Test
    public void selectSQLJoinsFiltersGroupsAndSorts() throws Exception {
        SQLTable orders = new SQLTable("ORDERS");
        SQLTable customer = new SQLTable("CUSTOMER");
        customer.setAlias("C");
        orders.addColumnName("CUSTOMER");
        // The relation ORDERS.CUSTOMER = CUSTOMER.ID, with CUSTOMER under the alias C, joins each
        // order to its customer.
        orders.addRelation("CUSTOMER", new Relation("=", customer, "ID"));
        SQLColumn name = new SQLColumn("NAME", null, String.class, "CUSTOMER", null, null);
        SelectSQL select = new SelectSQL();
        select.setDatabase(database());
        select.addSelectColumn(name);
        select.addSQLTable(orders);
        select.addSQLTable(customer);
        // The first condition keeps amounts over 25, and the second, joined with OR, keeps the
        // names in the list; together they keep orders 10, 11 and 12.
        select.addWhereCondition(new SQLWhereCondition(SQLWhereCondition.AND,
                new SQLColumn("AMOUNT", null, Double.class, "ORDERS", null, null),
                new Compare(Compare.GREATER_THAN, new Integer(25))));
        select.addWhereCondition(new SQLWhereCondition(SQLWhereCondition.OR, name, new Compare(Compare.IN, "Ann,Bob")));
        // false gives descending order by NAME, as the expected order of the grouped rows shows.
        select.addOrderByColumn(new SQLOrderByColumn("NAME", false));
        // The grouping goes on a clone, so select itself stays ungrouped and yields one row per
        // order.
        SelectSQL grouped = (SelectSQL) select.clone();
        grouped.addGroupByColumn(name);

        // each order joined to its customer: Bob's 20, Ann's 30 and 5.5
        DBTableData data = new DBTableData(database(), 0, select.createSQLString());
        assertEquals(3, data.getRowCount());
        data = new DBTableData(database(), 0, grouped.createSQLString());
        // Grouping by NAME merges customer 1's two orders, leaving 2 rows in descending name
        // order.
        assertEquals(2, data.getRowCount());
        assertEquals("Bob", data.getValueAt(0, 0));
        assertEquals("Ann", data.getValueAt(1, 0));
    }

    @Test
    public void uncachedQueryReadsRowsInAnyOrder() throws Exception {
        DBTableData data = new DBTableData(database(), 0, "SELECT ID FROM ORDERS ORDER BY ID");
        // With caching off, rows are read out of order, row 2 before row 0, and the count after
        // them; IDs 10 to 13 put 12 at index 2.
        data.setCache(false);
        assertEquals(new Integer(12), data.getValueAt(2, 0));
        assertEquals(new Integer(10), data.getValueAt(0, 0));
        assertEquals(4, data.getRowCount());
        data.release();
    }

    @Test
    public void wrongConnectionGivesNoDataAndTestFails() throws Exception {
        // IFEXISTS=TRUE stops H2 from creating a database that does not exist, so any connection
        // to this URL fails.
        JDBCDatabase wrong = new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:nosuchdb;IFEXISTS=TRUE", "sa", "");
        try {
            wrong.testConnection();
            fail("connected to a missing database");
        } catch (Exception e) {
            // the cause from the driver
        }
        // Table data on a connection that fails reports no columns, no rows and null values
        // instead of throwing.
        DBTableData data = new DBTableData(wrong, 0, "SELECT * FROM ORDERS");
        assertEquals(0, data.getColumnCount());
        assertEquals(0, data.getRowCount());
        assertNull(data.getValueAt(0, 0));
        try {
            // The test requires a ClassNotFoundException, not just any exception, for a driver
            // class that cannot be loaded.
            new JDBCDatabase("no.such.Driver", URL, "sa", "").testConnection();
            fail("loaded a missing driver");
        } catch (ClassNotFoundException e) {
            // expected
        }
    }

    @Test
    public void dbMapAndCustomMapTranslateCellValues() throws Exception {
        // Looks values up in CUSTOMER using 1 and 2, which the expected results below match to ID
        // as the key and NAME as the value.
        DBMap dbMap = new DBMap(database(), "CUSTOMER", 1, 2);
        CustomMap custom = new CustomMap();
        custom.put("1", "one");
        WorkSheet ws = new WorkSheet();
        // Integer 2 maps to customer 2's name and Double 3 to customer 3's, so the number's type
        // does not matter; 9 has no row and stays 9. The custom map's key is the text "1", yet the
        // cell holding Integer 1 still maps to "one".
        CellElement[] cells = {new CellElement(0, 0, new Integer(2)), new CellElement(0, 1, new Double(3)),
                new CellElement(0, 2, new Integer(9)), new CellElement(0, 3, new Integer(1))};
        for (int i = 0; i < cells.length; i++) {
            // The first three cells use the DB map and the last one uses the custom map.
            cells[i].setMap(i < 3 ? (Map) dbMap : custom);
            ws.addCellElement(cells[i]);
        }
        // Values are read from the executed report, where the maps are applied, not from the
        // sheet.
        Report run = ws.execute();
        assertEquals("Bob", run.getCellValue(0, 0));
        assertEquals("Cid", run.getCellValue(0, 1));
        assertEquals(new Integer(9), run.getCellValue(0, 2));
        assertEquals("one", run.getCellValue(0, 3));
    }

    @Test
    public void remedyTableDataReadsItsSchemaRows() throws Exception {
        File file = new File(TableDataTest.class.getResource("remedy-helpdesk.txt").toURI());
        // The property names the file the data is read from; its earlier value is saved here and
        // restored in finally, so other tests in the VM see it unchanged.
        String saved = System.getProperty("remedy.stub.data");
        System.setProperty("remedy.stub.data", file.getPath());
        try {
            RemedyDatabase db = new RemedyDatabase("arserver", "demo", "secret", 0, null);
            // Must succeed before any table data is built on db.
            db.testConnection();
            TableData data = new RemedyTableData(db, "HelpDesk");
            assertEquals(4, data.getColumnCount());
            assertEquals("Short_Description", data.getColumnName(1));
            assertEquals(3, data.getRowCount());
            assertEquals("HD002", data.getValueAt(1, 0));
            assertEquals("Screen flickers", data.getValueAt(2, 1));
            // The third column must read as an Integer.
            assertEquals(new Integer(1), data.getValueAt(0, 2));
            // The fourth column must read as a Date equal to that instant in the VM's default time
            // zone, which SimpleDateFormat uses.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-03 10:00:00"),
                    data.getValueAt(1, 3));

            RemedyTableData selected = new RemedyTableData(db, "HelpDesk");
            // The columns are asked for as Status then Request_ID, yet column 0 is expected to be
            // Request_ID, so the chosen columns keep the schema's order, not the order of this
            // array.
            selected.setSelectedColumns(new String[]{"Status", "Request_ID"});
            assertEquals(2, selected.getColumnCount());
            assertEquals("Request_ID", selected.getColumnName(0));
            assertEquals("HD003", selected.getValueAt(2, 0));
            assertEquals(new Integer(2), selected.getValueAt(2, 1));
        } finally {
            if (saved == null) {
                System.clearProperty("remedy.stub.data");
            } else {
                System.setProperty("remedy.stub.data", saved);
            }
        }
    }

    @Test
    public void nullIntegerColumnReadsAsNull() throws Exception {
        Statement st = keepAlive.createStatement();
        // The table is added through keepAlive and removed with everything else after the class.
        st.execute("CREATE TABLE STOCK (ID INT PRIMARY KEY, QTY INT)");
        st.execute("INSERT INTO STOCK VALUES (1, 7), (2, NULL)");
        st.close();
        DBTableData data = new DBTableData(database(), 0, "SELECT ID, QTY FROM STOCK ORDER BY ID");
        assertEquals(new Integer(7), data.getValueAt(0, 1));
        // A NULL in an INT column must read as null, not as the 0 that ResultSet.getInt returns
        // for SQL NULL.
        assertNull(data.getValueAt(1, 1));
        data.release();
    }
}
