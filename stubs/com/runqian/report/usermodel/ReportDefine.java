// Stand-in for the RQ report API (no registry serves it): written from the calls in
// com.fr.report.io.RQImporter; ReportDefine reads a plain XML report definition.
package com.runqian.report.usermodel;

import com.runqian.base.module.DataSetConfig;
import com.runqian.base.module.DataSetConfigs;
import com.runqian.report.cellset.CellPropertyDefine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A report definition read from a plain XML file:
 * <pre>
 * &lt;report type="grid|cross|complex" dbType="TEXT"&gt;
 *   &lt;connection name="NAME"&gt;TEXT&lt;/connection&gt;
 *   &lt;macro name="NAME"&gt;TEXT&lt;/macro&gt;
 *   &lt;param name="NAME"&gt;TEXT&lt;/param&gt;
 *   &lt;dataset name="NAME" type="sql|builtin" source="NAME" beginRow="N" endRow="N"&gt;
 *     &lt;sql&gt;TEXT&lt;/sql&gt; &lt;arg&gt;TEXT&lt;/arg&gt;...
 *   &lt;/dataset&gt;
 *   &lt;cell row="R" col="C" value="TEXT" exp="TEXT" rowSpan="N" colSpan="N" width="N"
 *         font="NAME" size="N" bold="true" italic="true" underline="true" color="#RRGGBB"
 *         align="left|center|right" valign="top|middle|bottom" expand="default|vertical|horizontal"
 *         background="#RRGGBB" leftStyle="none|solid|dotted|dashed|double" leftWidth="1.5"
 *         leftColor="#RRGGBB" (and the same for right, top and bottom)/&gt;
 * &lt;/report&gt;
 * </pre>
 * Rows and columns count from 1; row 0 and column 0 hold no cells, so getRowCount and getColCount
 * are one more than the last row and column. Every attribute but row and col may be left out.
 */
public class ReportDefine {
    private static final int TEXT = 0;
    private static final int INT = 1;
    private static final int FLOAT = 2;
    private static final int BOOL = 3;
    private static final int COLOR = 4;

    private static final Object[][] EXPANDS = {{"default", CellPropertyDefine.CEX_DEFAULT},
            {"vertical", CellPropertyDefine.CEX_VERTICAL}, {"horizontal", CellPropertyDefine.CEX_HORIZONTAL}};
    private static final Object[][] ALIGNS = {{"left", CellPropertyDefine.CA_LEFT},
            {"center", CellPropertyDefine.CA_CENTER}, {"right", CellPropertyDefine.CA_RIGHT}};
    private static final Object[][] VALIGNS = {{"top", CellPropertyDefine.CVA_TOP},
            {"middle", CellPropertyDefine.CVA_MIDDLE}, {"bottom", CellPropertyDefine.CVA_BOTTOM}};
    private static final Object[][] BORDERS = {{"none", CellPropertyDefine.CBS_NONE},
            {"solid", CellPropertyDefine.CBS_SOLID}, {"dotted", CellPropertyDefine.CBS_DOTTED},
            {"dashed", CellPropertyDefine.CBS_DASHED}, {"double", CellPropertyDefine.CBS_DOUBLE}};
    private static final Object[][] REPORT_TYPES = {{"grid", new Integer(CellPropertyDefine.CRT_GRID)},
            {"cross", new Integer(CellPropertyDefine.CRT_CROSS)}, {"complex", new Integer(CellPropertyDefine.CRT_COMPLEX)}};
    private static final Object[][] SQL_TYPES = {{"sql", new Integer(DataSetConfig.SQL_TYPE_SQL)},
            {"builtin", new Integer(DataSetConfig.SQL_TYPE_BUILTIN)}};

    // Cell attribute, property code, and its kind (one of TEXT ... COLOR, or a table of names).
    private static final Object[][] PROPERTIES = {
            {"exp", new Short((short) 4102), new Integer(TEXT)},
            {"width", new Short((short) 2101), new Integer(INT)},
            {"font", new Short((short) 4301), new Integer(TEXT)},
            {"size", new Short((short) 4302), new Integer(INT)},
            {"color", new Short((short) 4303), new Integer(COLOR)},
            {"bold", new Short((short) 4304), new Integer(BOOL)},
            {"italic", new Short((short) 4305), new Integer(BOOL)},
            {"underline", new Short((short) 4306), new Integer(BOOL)},
            {"align", new Short((short) 4201), ALIGNS},
            {"valign", new Short((short) 4202), VALIGNS},
            {"expand", new Short((short) 4501), EXPANDS},
            {"background", new Short((short) 4413), new Integer(COLOR)},
            {"leftStyle", new Short((short) 4401), BORDERS},
            {"leftWidth", new Short((short) 4402), new Integer(FLOAT)},
            {"leftColor", new Short((short) 4403), new Integer(COLOR)},
            {"rightStyle", new Short((short) 4404), BORDERS},
            {"rightWidth", new Short((short) 4405), new Integer(FLOAT)},
            {"rightColor", new Short((short) 4406), new Integer(COLOR)},
            {"topStyle", new Short((short) 4407), BORDERS},
            {"topWidth", new Short((short) 4408), new Integer(FLOAT)},
            {"topColor", new Short((short) 4409), new Integer(COLOR)},
            {"bottomStyle", new Short((short) 4410), BORDERS},
            {"bottomWidth", new Short((short) 4411), new Integer(FLOAT)},
            {"bottomColor", new Short((short) 4412), new Integer(COLOR)}};
    // The span "row,col-endRow,endCol" is kept under this code.
    private static final Short SPAN = new Short((short) 4103);

    private int reportType = CellPropertyDefine.CRT_GRID;
    private String dbType;
    private Map connections = new LinkedHashMap();
    private Map macros = new LinkedHashMap();
    private Map params = new LinkedHashMap();
    private DataSetConfigs dataSetConfigs = new DataSetConfigs();
    private int rowCount = 1;
    private int colCount = 1;
    // "row,col" to the cell's map of property code (Short) to value; its plain value is under VALUE.
    private Map cells = new HashMap();
    private static final String VALUE = "value";

    /**
     * Reads the definition; a file not of the form above throws an exception that says why.
     */
    public ReportDefine(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        if (!"report".equals(root.getTagName())) {
            throw new Exception("Not a report definition: the root element is " + root.getTagName());
        }
        if (root.hasAttribute("type")) {
            reportType = ((Integer) named(REPORT_TYPES, root.getAttribute("type"), "type")).intValue();
        }
        if (root.hasAttribute("dbType")) {
            dbType = root.getAttribute("dbType");
        }
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String tag = element.getTagName();
            if ("connection".equals(tag)) {
                connections.put(required(element, "name"), text(element));
            } else if ("macro".equals(tag)) {
                macros.put(required(element, "name"), text(element));
            } else if ("param".equals(tag)) {
                params.put(required(element, "name"), text(element));
            } else if ("dataset".equals(tag)) {
                readDataSet(element);
            } else if ("cell".equals(tag)) {
                readCell(element);
            } else {
                throw new Exception("Unknown element " + tag);
            }
        }
    }

    private void readDataSet(Element element) throws Exception {
        int sqlType = DataSetConfig.SQL_TYPE_SQL;
        if (element.hasAttribute("type")) {
            sqlType = ((Integer) named(SQL_TYPES, element.getAttribute("type"), "dataset type")).intValue();
        }
        String sql = null;
        List args = new ArrayList();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                if ("sql".equals(child.getTagName())) {
                    sql = text(child);
                } else if ("arg".equals(child.getTagName())) {
                    args.add(text(child));
                } else {
                    throw new Exception("Unknown element " + child.getTagName() + " in dataset");
                }
            }
        }
        String[] sqlArguments = new String[args.size()];
        args.toArray(sqlArguments);
        dataSetConfigs.put(new DataSetConfig(required(element, "name"), sqlType,
                element.hasAttribute("source") ? element.getAttribute("source") : null,
                intAttribute(element, "beginRow"), intAttribute(element, "endRow"), sql, sqlArguments));
    }

    private void readCell(Element element) throws Exception {
        int row = Integer.parseInt(required(element, "row"));
        int col = Integer.parseInt(required(element, "col"));
        if (row < 1 || col < 1) {
            throw new Exception("Cell rows and columns count from 1: row " + row + ", col " + col);
        }
        Map cell = new HashMap();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            String name = attr.getName();
            String text = attr.getValue();
            if ("row".equals(name) || "col".equals(name) || "rowSpan".equals(name) || "colSpan".equals(name)) {
                continue;
            }
            if ("value".equals(name)) {
                cell.put(VALUE, text);
                continue;
            }
            Object[] property = null;
            for (int k = 0; k < PROPERTIES.length && property == null; k++) {
                if (PROPERTIES[k][0].equals(name)) {
                    property = PROPERTIES[k];
                }
            }
            if (property == null) {
                throw new Exception("Unknown cell attribute " + name);
            }
            cell.put(property[1], propertyValue(property[2], text, name));
        }
        int rowSpan = intAttribute(element, "rowSpan");
        int colSpan = intAttribute(element, "colSpan");
        if (rowSpan > 1 || colSpan > 1) {
            int endRow = row + Math.max(rowSpan, 1) - 1;
            int endCol = col + Math.max(colSpan, 1) - 1;
            cell.put(SPAN, row + "," + col + "-" + endRow + "," + endCol);
        }
        cells.put(row + "," + col, cell);
        rowCount = Math.max(rowCount, row + 1);
        colCount = Math.max(colCount, col + 1);
    }

    private static Object propertyValue(Object kind, String text, String name) throws Exception {
        if (kind instanceof Object[][]) {
            return named((Object[][]) kind, text, name);
        }
        switch (((Integer) kind).intValue()) {
            case INT:
                return new Integer(Integer.parseInt(text.trim()));
            case FLOAT:
                return new Float(Float.parseFloat(text.trim()));
            case BOOL:
                return Boolean.valueOf(text.trim());
            case COLOR:
                String hex = text.trim();
                if (!hex.startsWith("#") || hex.length() != 7) {
                    throw new Exception(name + " is no color #RRGGBB: " + text);
                }
                // Opaque, as java.awt.Color.getRGB gives it.
                return new Integer(0xFF000000 | Integer.parseInt(hex.substring(1), 16));
            default:
                return text;
        }
    }

    private static Object named(Object[][] table, String text, String what) throws Exception {
        for (int i = 0; i < table.length; i++) {
            if (table[i][0].equals(text.trim())) {
                return table[i][1];
            }
        }
        throw new Exception("Unknown " + what + " " + text);
    }

    private static String required(Element element, String name) throws Exception {
        if (!element.hasAttribute(name)) {
            throw new Exception(element.getTagName() + " needs the attribute " + name);
        }
        return element.getAttribute(name);
    }

    private static int intAttribute(Element element, String name) {
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name).trim()) : 0;
    }

    private static String text(Element element) {
        return element.getTextContent();
    }

    public int getReportType() {
        return reportType;
    }

    public DataSetConfigs getDataSetConfigs() {
        return dataSetConfigs;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    /**
     * The plain value of the cell, or null.
     */
    public Object getValue(int row, int col) {
        Map cell = (Map) cells.get(row + "," + col);
        return cell == null ? null : cell.get(VALUE);
    }

    /**
     * The value of a property of the cell (see the table above), or null.
     */
    public Object getValue(int row, int col, short property) {
        Map cell = (Map) cells.get(row + "," + col);
        return cell == null ? null : cell.get(new Short(property));
    }

    /**
     * The expression kept under a property of the cell, or null.
     */
    public String getExp(int row, int col, short property) {
        Object exp = getValue(row, col, property);
        return exp instanceof String ? (String) exp : null;
    }

    String getDBTypeText() {
        return dbType;
    }

    Map getConnectionMap() {
        return connections;
    }

    Map getMacroMap() {
        return macros;
    }

    Map getParamMap() {
        return params;
    }
}
