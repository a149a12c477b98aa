/*
 * Checks that BuiltInSQLSubmiter writes a sheet's edited cells into an in-memory H2 table, and
 * checks the value verifiers a sheet runs before writing. setUp creates ITEMS with rows 1 and 2
 * and installs a fresh global DatasourceManager holding a JDBCDatabase named "shop". tearDown
 * restores the saved manager and drops every table. submiter() maps the ID, NAME and QTY columns
 * to cells A1, B1 and C1, with ID as the key. row() reads a row back as "NAME,QTY" so each write
 * can be compared directly.
 */
package com.fr.report.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.JDBCDatabase;
import com.fr.report.CellElement;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.DefaultParameter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * the built-in SQL submitter writes the edited cells back to the database; value verifiers
 * refuse bad values.
 */
public class SubmiterTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close, so the
     * connections the JDBCDatabase opens see the same data as conn.
     */
    private static final String URL = "jdbc:h2:mem:write;DB_CLOSE_DELAY=-1";
    private Connection conn;
    private DatasourceManager savedManager;

    @Before
    public void setUp() throws Exception {
        conn = DriverManager.getConnection(URL, "sa", "");
        Statement st = conn.createStatement();
        // The table is created for every test, which only works because tearDown drops it again;
        // the database itself outlives each connection.
        st.execute("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
        st.execute("INSERT INTO ITEMS VALUES (1, 'Pen', 5), (2, 'Ink', 3)");
        // FRContext is shared across tests, so the existing manager is kept and put back in
        // tearDown.
        savedManager = FRContext.getFRContext().getDatasourceManager();
        DatasourceManager manager = new DatasourceManager();
        JDBCDatabase db = new JDBCDatabase("org.h2.Driver", URL, "sa", "");
        db.setName("shop");
        // The name "shop" is what submiter() and setDSName look the data source up by.
        manager.addDatabase(db);
        FRContext.getFRContext().setDatasourceManager(manager);
    }

    @After
    public void tearDown() throws Exception {
        FRContext.getFRContext().setDatasourceManager(savedManager);
        // Without DROP ALL OBJECTS, the persisting database would make the next CREATE TABLE fail.
        conn.createStatement().execute("DROP ALL OBJECTS");
        conn.close();
    }

    /**
     * Column 0 holds the id, column 1 the name and column 2 the quantity, all in row 0: cells A1,
     * B1 and C1.
     */
    private WorkSheet editedSheet(int id, String name, int qty) {
        WorkSheet ws = new WorkSheet();
        ws.addCellElement(new CellElement(0, 0, new Integer(id)));
        ws.addCellElement(new CellElement(1, 0, name));
        ws.addCellElement(new CellElement(2, 0, new Integer(qty)));
        return ws;
    }

    private BuiltInSQLSubmiter submiter() {
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDSName("shop");
        submiter.setTableName("ITEMS");
        // The key column decides which row is updated. A key with no matching row leads to an
        // insert, as the second half of the next test shows.
        submiter.getUpdateInsertRow().addKeyColumnName("ID");
        // ColumnRow takes the column first and then the row, so (2,0) is C1.
        submiter.getUpdateInsertRow().putColumnNameValue("ID", new ColumnRow(0, 0));
        submiter.getUpdateInsertRow().putColumnNameValue("NAME", new ColumnRow(1, 0));
        submiter.getUpdateInsertRow().putColumnNameValue("QTY", new ColumnRow(2, 0));
        return submiter;
    }

    private String row(int id) throws Exception {
        PreparedStatement select = conn.prepareStatement("SELECT NAME, QTY FROM ITEMS WHERE ID = ?");
        select.setInt(1, id);
        ResultSet rs = select.executeQuery();
        // Returns null when no row has the id, which is how the unknown data source test sees that
        // nothing was written.
        return rs.next() ? rs.getString(1) + "," + rs.getInt(2) : null;
    }

    @Test
    public void builtInSubmiterUpdatesTheEditedRowAndInsertsANewOne() throws Exception {
        // Only the row whose ID matches is changed; row 1 keeps "Pen,5".
        submiter().execute(editedSheet(2, "Ink blue", 7), null);
        assertEquals("Ink blue,7", row(2));
        assertEquals("Pen,5", row(1));

        // ID 3 is not in the table, so the row is inserted.
        submiter().execute(editedSheet(3, "Cap", 1), null);
        assertEquals("Cap,1", row(3));
    }

    @Test
    public void submiterTakesParametersAndFormulaResults() throws Exception {
        WorkSheet ws = editedSheet(1, "Pen", 0);
        // This replaces the quantity in C1 with a formula. The sheet is executed before
        // submitting, and the written QTY is the result 4*3=12.
        ws.addCellElement(new CellElement(2, 0, new Formula("=4*3")));
        ws.execute();
        BuiltInSQLSubmiter submiter = submiter();
        // NAME now takes a parameter's default value, "Pencil", instead of cell B1.
        submiter.getUpdateInsertRow().putColumnNameValue("NAME", new DefaultParameter("name", "Pencil"));
        submiter.execute(ws, null);
        assertEquals("Pencil,12", row(1));
    }

    @Test
    public void valueVerifierRefusesABadValue() throws Exception {
        WorkSheet ws = editedSheet(2, "Ink", 3);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addValueVerifier(new ValueVerifier("C1 >= 0 && C1 <= 10", "quantity out of range"));
        ws.setReportWriteAttr(writeAttr);
        // A quantity of 3 is inside 0..10, so no verifier fails.
        assertEquals(0, ws.checkFailedValueVerifiers().length);

        // 11 is above 10, so the verifier fails and is reported with type ERROR.
        ws.setCellValue(2, 0, new Integer(11));
        ValueVerifier[] failed = ws.checkFailedValueVerifiers();
        assertEquals(1, failed.length);
        assertEquals("quantity out of range", failed[0].getMessage());
        assertEquals(ValueVerifier.ERROR, failed[0].getType());

        // An expression that does not parse makes its verifier fail with type WARNING instead of
        // throwing. Failures are listed in the order the verifiers were added, so it comes second.
        ws.getReportWriteAttr().addValueVerifier(new ValueVerifier("C1 >", "broken"));
        failed = ws.checkFailedValueVerifiers();
        assertEquals(2, failed.length);
        assertEquals(ValueVerifier.WARNING, failed[1].getType());
    }

    @Test
    public void notEqualVerifierKeepsItsOperator() throws Exception {
        WorkSheet ws = editedSheet(2, "Ink", 4);
        // The != operator must be kept: a quantity of 4 passes and 3 fails.
        ws.getReportWriteAttr().addValueVerifier(new ValueVerifier("C1 != 3", "three is not allowed"));
        assertEquals(0, ws.checkFailedValueVerifiers().length);
        ws.setCellValue(2, 0, new Integer(3));
        assertEquals(1, ws.checkFailedValueVerifiers().length);
    }

    @Test
    public void unknownDataSourceWritesNothing() throws Exception {
        BuiltInSQLSubmiter submiter = submiter();
        // With an unknown data source, execute returns without throwing and no row 9 appears.
        submiter.setDSName("nosuch");
        submiter.execute(editedSheet(9, "X", 1), null);
        assertNull(row(9));
    }
}
