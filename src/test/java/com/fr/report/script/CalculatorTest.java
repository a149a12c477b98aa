/*
 * Checks formula evaluation with a Calculator built over a small sheet that setUp rebuilds for
 * every test: A1=3, A2=4, A3 holding the formula =A1*10, and B1="abc". Each test sends a formula
 * string through eval and checks the result. Results can be numbers compared by double value,
 * strings, Booleans, or Primitive sentinels compared by identity. Tests that install a global data
 * source or function manager in FRContext save the old one first and restore it in a finally
 * block, because FRContext is shared by every test in the JVM.
 */
package com.fr.report.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fr.base.FRContext;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.CustomMap;
import com.fr.report.CellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.core.DefaultNameSpace;
import com.fr.report.script.core.parser.InterpreterError;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * formulas evaluated by Calculator through FRLexer and FRParser against a report.
 */
public class CalculatorTest {
    private WorkSheet sheet;
    private Calculator calculator;

    @Before
    public void setUp() {
        sheet = new WorkSheet();
        // CellElement takes the column first and then the row, so (0,1) is A2 and (1,0) is B1.
        sheet.addCellElement(new CellElement(0, 0, new Integer(3)));       // A1
        sheet.addCellElement(new CellElement(0, 1, new Integer(4)));       // A2
        // A3 stores a formula rather than a value; referring to A3 evaluates it, so A3 reads as 30
        // in the tests below.
        sheet.addCellElement(new CellElement(0, 2, new Formula("=A1*10"))); // A3
        sheet.addCellElement(new CellElement(1, 0, "abc"));                // B1
        calculator = new Calculator(sheet);
    }

    private Object eval(String formula) throws UtilEvalError {
        return calculator.eval(formula);
    }

    /**
     * The instanceof check comes first so that a string or an error sentinel fails with its value
     * in the message instead of throwing ClassCastException. Comparing doubles with a 1e-9
     * tolerance accepts Integer, Long and Double results alike.
     */
    private static void assertNumber(double expected, Object value) {
        assertTrue("not a number: " + value, value instanceof Number);
        assertEquals(expected, ((Number) value).doubleValue(), 1e-9);
    }

    @Test
    public void evaluatesFormulaWithCellsAndFunctions() throws Exception {
        // Traced: SUM(A1:A2)=3+4=7, times 2 is 14; A3=30 is above 20, so IF gives 30; 14+30=44;
        // LEN("abc")=3; 44-3=41.
        assertNumber(41, eval("SUM(A1:A2) * 2 + IF(A3 > 20, A3, 0) - LEN(B1)"));
    }

    @Test
    public void operatorsFollowPrecedenceAndValueRules() throws Exception {
        assertNumber(7, eval("1+2*3"));
        assertNumber(9, eval("(1+2)*3"));
        assertNumber(-2, eval("-3+1"));
        assertNumber(1024, eval("2^10"));
        assertNumber(1, eval("7%3"));
        assertNumber(2.5, eval("10/4"));
        // 0.1+0.2 is 0.30000000000000004 in binary, and the assertNumber tolerance still accepts
        // it as 0.3.
        assertNumber(0.3, eval("0.1+0.2"));
        // A string on either side of + makes it join text, so the number 1 is appended as "1".
        assertEquals("ab1", eval("\"ab\"+1"));
        assertEquals("ab", eval("'a'+\"b\""));
        assertEquals(Boolean.TRUE, eval("1<2 && 2<=2"));
        assertEquals(Boolean.FALSE, eval("2>=3 || 1<>1"));
        // An integer and a decimal with the same value compare as equal.
        assertEquals(Boolean.TRUE, eval("1=1.0"));
        assertEquals(Boolean.TRUE, eval("!(1>2)"));
        assertEquals(Boolean.TRUE, eval("\"b\">\"a\""));
        assertEquals(Boolean.FALSE, eval("1<3<2"));
        assertEquals("y", eval("1>2 ? \"x\" : \"y\""));
        // The literal null evaluates to the Primitive.NULL sentinel and not to a Java null, so the
        // test checks it by identity.
        assertSame(Primitive.NULL, eval("null"));
        assertEquals(Boolean.TRUE, eval("TRUE"));
    }

    @Test
    public void cellReferencesReadTheReport() throws Exception {
        assertNumber(3, eval("A1"));
        assertEquals("abc", eval("B1"));
        assertNumber(30, eval("A3"));
        // A reference to a cell that holds nothing reads as 0.
        assertNumber(0, eval("C9"));

        WorkSheet other = new WorkSheet();
        other.addCellElement(new CellElement(0, 0, new Integer(100)));
        WorkBook book = new WorkBook();
        book.addReport("first", sheet);
        book.addReport("Second Sheet", other);
        // A sheet name containing a space is quoted with single quotes before the !. The test
        // expects the calculator, still built on the first sheet, to find the other sheet by name
        // once both sheets are in one WorkBook. 100 + 3 = 103.
        assertNumber(103, eval("'Second Sheet'!A1 + A1"));
        // a formula met on the other sheet is worked out there, and A1 is this sheet's again
        other.addCellElement(new CellElement(1, 0, new Formula("=A1 * 2")));
        // B1 on the other sheet is =A1*2 worked out with that sheet's A1, so it is 200. SUM gives
        // 100+200=300, plus this sheet's A1 of 3 gives 303. Had B1 used the first sheet's A1, the
        // total would be 109.
        assertNumber(303, eval("SUM('Second Sheet'!A1:B1) + A1"));
        // An unknown sheet name gives the ERROR_VALUE sentinel rather than an exception.
        assertSame(Primitive.ERROR_VALUE, eval("nosuch!A1"));
    }

    @Test
    public void builtInFunctions() throws Exception {
        assertNumber(6, eval("SUM(1,2,3)"));
        assertEquals("a", eval("IF(A1>2,\"a\",\"b\")"));
        assertEquals("b", eval("IF(A1>5,\"a\",\"b\")"));
        assertEquals("ab", eval("LEFT(\"abc\",2)"));
        // ROUND treats negatives symmetrically: -2.567 goes to -2.57, not -2.56.
        assertNumber(2.57, eval("ROUND(2.567,2)"));
        assertNumber(-2.57, eval("ROUND(-2.567,2)"));
        // INDEXOF counts from zero, so index 1 of "abc" is 'b'. The result is a Character, not a
        // String.
        assertEquals(new Character('b'), eval("INDEXOF(\"abc\",1)"));
        // Function names are matched regardless of case.
        assertNumber(3, eval("sum(1, 2)"));

        // SimpleDateFormat parses to midnight in the default time zone, which is what TODATE is
        // expected to return for both the default and the explicit pattern.
        Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31");
        assertEquals(day, eval("TODATE(\"2024-01-31\")"));
        assertEquals(day, eval("TODATE(\"31/01/2024\", \"dd/MM/yyyy\")"));
        Calendar next = Calendar.getInstance();
        next.setTime(day);
        next.add(Calendar.DATE, 1);
        // Adding a number to a date adds that many days. The expected value comes from Calendar,
        // so Jan 31 + 1 correctly becomes Feb 1 across the month end.
        assertEquals(next.getTime(), eval("TODATE(\"2024-01-31\") + 1"));
        // Subtracting two dates gives the difference in days.
        assertNumber(1, eval("TODATE(\"2024-02-01\") - TODATE(\"2024-01-31\")"));
        // MONTH is 1-based: Jan 31 + 1 is Feb 1, so the result is 2.
        assertNumber(2, eval("MONTH(TODATE(\"2024-01-31\") + 1)"));
    }

    @Test
    public void everyBuiltInFunctionIsFoundByItsName() throws Exception {
        // Turning the resource URI into a File works only while the function classes sit as files
        // on disk; new File(URI) rejects a URI that is not a file URI, such as one inside a jar.
        File dir = new File(Function.class.getResource("/com/fr/report/script/function/").toURI());
        String[] files = dir.list();
        int found = 0;
        for (int i = 0; i < files.length; i++) {
            // Only top-level classes are counted: names with '$' are nested or anonymous classes,
            // and non-.class files are skipped.
            if (files[i].endsWith(".class") && files[i].indexOf('$') < 0) {
                String name = files[i].substring(0, files[i].length() - ".class".length());
                Function f = DefaultNameSpace.getInstance().getMethod(name, calculator);
                // Each class name must resolve, through the name space, to a function whose class
                // has that same simple name.
                assertTrue(name, f != null && f.getClass().getName().endsWith("." + name));
                found++;
            }
        }
        // This count pins the number of top-level classes in the function package, so adding or
        // removing one there requires changing it.
        assertEquals(65, found);
    }

    @Test
    public void functionRules() throws Exception {
        // MOD returns a Long whose sign follows the divisor: -7 = 3*(-3) + 2 gives 2, and 7 =
        // (-3)*(-3) + (-2) gives -2.
        assertEquals(new Long(1), eval("MOD(7, 3)"));
        assertEquals(new Long(2), eval("MOD(-7, 3)"));
        assertEquals(new Long(-2), eval("MOD(7, -3)"));
        // A zero divisor gives the ERROR_NAME sentinel rather than throwing.
        assertSame(Primitive.ERROR_NAME, eval("MOD(7, 0)"));

        Calendar time = Calendar.getInstance();
        // TIME gives a Date on the 1970 epoch day, carrying only the time of day.
        time.setTime((Date) eval("TIME(10, 20, 30)"));
        assertEquals(1970, time.get(Calendar.YEAR));
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, time.get(Calendar.MINUTE));

        // The data source manager is global, so the original is saved here and put back in the
        // finally block; without that, later tests would see the "codes" map.
        DatasourceManager saved = FRContext.getFRContext().getDatasourceManager();
        DatasourceManager manager = new DatasourceManager();
        CustomMap codes = new CustomMap();
        codes.put("1", "one");
        manager.putMap("codes", codes);
        FRContext.getFRContext().setDatasourceManager(manager);
        try {
            // The number 1 finds the string key "1". A key that is not in the map, such as 5,
            // comes back unchanged.
            assertEquals("one", eval("MAP(1, \"codes\")"));
            assertNumber(5, eval("MAP(5, \"codes\")"));
        } finally {
            FRContext.getFRContext().setDatasourceManager(saved);
        }
    }

    @Test
    public void customFunctionFromFunctionsXml() throws Exception {
        FunctionManager saved = FRContext.getFRContext().getFunctionManager();
        FunctionManager fm = new FunctionManager();
        fm.readInputStreamXML(new ByteArrayInputStream(("<FunctionManager>"
                + "<FunctionDef name=\"TOTAL\" class=\"com.fr.report.script.function.SUM\"/>"
                + "</FunctionManager>").getBytes("UTF-8")));
        FRContext.getFRContext().setFunctionManager(fm);
        try {
            // The XML registers TOTAL as the SUM class. It is called here as Total, so names match
            // regardless of case: 3+4+3=10.
            assertNumber(10, eval("Total(A1:A2, 3)"));
        } finally {
            FRContext.getFRContext().setFunctionManager(saved);
        }
    }

    @Test
    public void errorsDefinedByTheCode() throws Exception {
        // Each string is incomplete or malformed and must throw UtilEvalError during evaluation.
        String[] unparsable = {"1+", "(1+2", "\"abc", "1 2", "SUM(1,"};
        for (int i = 0; i < unparsable.length; i++) {
            try {
                eval(unparsable[i]);
                fail("parsed: " + unparsable[i]);
            } catch (UtilEvalError e) {
                // expected
            }
        }
        try {
            // Unknown functions and unknown names throw InterpreterError, and the message contains
            // the offending name.
            eval("NOSUCHFUNCTION(1)");
            fail("unknown function evaluated");
        } catch (InterpreterError e) {
            assertTrue(e.getMessage().indexOf("NOSUCHFUNCTION") >= 0);
        }
        try {
            eval("nosuchname + 1");
            fail("unknown name evaluated");
        } catch (InterpreterError e) {
            assertTrue(e.getMessage().indexOf("nosuchname") >= 0);
        }
        assertSame(Primitive.ERROR_VALUE, eval("INDEXOF(\"abc\", 5)"));
        assertSame(Primitive.ERROR_VALUE, eval("\"x\" * 2"));
        assertSame(Primitive.ERROR_VALUE, eval("INDEXOF(\"abc\", 5) + 1"));
    }

    @Test
    public void roundingFunctionsKeepValuesAlreadyAtTheirDigits() throws Exception {
        // 0.29 * 100 is 28.999999999999996 in binary, 0.07 * 100 is 7.000000000000001
        assertNumber(0.29, eval("ROUNDDOWN(0.29, 2)"));
        assertNumber(0.07, eval("ROUNDUP(0.07, 2)"));
        // A value that is already odd stays as it is instead of moving to the next odd number.
        assertNumber(3, eval("ODD(3.0)"));
    }
}
