package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;
import com.fr.data.core.RowValueCacheList;
import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.AccessNameID;
import com.remedy.arsys.api.AttachmentInfo;
import com.remedy.arsys.api.ByteListInfo;
import com.remedy.arsys.api.CurrencyInfo;
import com.remedy.arsys.api.DataType;
import com.remedy.arsys.api.DateInfo;
import com.remedy.arsys.api.Diary;
import com.remedy.arsys.api.Entry;
import com.remedy.arsys.api.EntryCriteria;
import com.remedy.arsys.api.EntryFactory;
import com.remedy.arsys.api.EntryItem;
import com.remedy.arsys.api.EntryListCriteria;
import com.remedy.arsys.api.EntryListFieldInfo;
import com.remedy.arsys.api.Field;
import com.remedy.arsys.api.FieldCriteria;
import com.remedy.arsys.api.FieldFactory;
import com.remedy.arsys.api.FieldID;
import com.remedy.arsys.api.FieldKey;
import com.remedy.arsys.api.FieldListCriteria;
import com.remedy.arsys.api.Keyword;
import com.remedy.arsys.api.NameID;
import com.remedy.arsys.api.SchemaFactory;
import com.remedy.arsys.api.SchemaKey;
import com.remedy.arsys.api.SchemaListCriteria;
import com.remedy.arsys.api.SchemaType;
import com.remedy.arsys.api.Time;
import com.remedy.arsys.api.Timestamp;
import com.remedy.arsys.api.Value;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Remedy TableData.
 */
public class RemedyTableData extends AbstractTableData implements XMLable {
	private RemedyDatabase remedyDatabase;

	private String schema;

	/**
	 * The maximum number of records fetched in one batch.
	 */
	private int maxLimit = 200;

	private String[] selectedColumnArray = new String[0];

	/**
	 * Cached column names.
	 */
	private transient String[] columnNameArray;

	/**
	 * Maps Remedy field IDs to column indexes.
	 */
	private transient Map fieldIDIndexMap;

	/**
	 * Cached row values.
	 */
	private transient List rowValueList;

	private transient EntryListCriteria elcri;
	private transient EntryCriteria ec;
	private transient boolean isCheckRowOver = false;

	/**
	 * Constructor.
	 */
	public RemedyTableData() {
	}

	/**
	 * Constructor.
	 * 
	 * @param remedyDatabase
	 *            Remedy database.
	 * @param schema
	 *            Schema name.
	 */
	public RemedyTableData(RemedyDatabase remedyDatabase, String schema) {
		this.remedyDatabase = remedyDatabase;
		this.schema = schema;
	}

	/**
	 * Remedy database.
	 * 
	 * @return Remedy database.
	 */
	public RemedyDatabase getRemedyDatabase() {
		return remedyDatabase;
	}

	/**
	 * Remedy database.
	 * 
	 * @param remedyDatabase
	 *            Remedy database.
	 */
	public void setRemedyDatabase(RemedyDatabase remedyDatabase) {
		this.remedyDatabase = remedyDatabase;
	}

	/**
	 * Remedy get Schema name.
	 * 
	 * @return Schema name.
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Set Remedy use Schema.
	 * 
	 * @param schema
	 *            Remedy use Schema.
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Selected column names.
	 * 
	 * @return string column names.
	 */
	public String[] getSelectedColumns() {
		return this.selectedColumnArray;
	}

	/**
	 * Selected column names.
	 * 
	 * @param selectedColumnArray
	 *            selected column names, null means none.
	 */
	public void setSelectedColumns(String[] selectedColumnArray) {
		if (selectedColumnArray == null) {
			selectedColumnArray = new String[0];
		}
		this.selectedColumnArray = selectedColumnArray;
	}

	/**
	 * Column count.
	 * 
	 * @return column count.
	 */
	public int getColumnCount() {
		try {
			return this.initColumnNames().length;
		} catch (ARException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Get the name of a column.
	 * 
	 * @param columnIndex
	 *            zero based column index.
	 * 
	 * @return string column name.
	 */
	public String getColumnName(int columnIndex) {
		try {
			return this.initColumnNames()[columnIndex];
		} catch (ARException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Get row count.
	 * 
	 * @return row count.
	 */
	public int getRowCount() {
		// Integer.MAX_VALUE tells prepareRowValueList to lift the batch limit, so this loads every
		// remaining row before the size is read.
		this.hasRow(Integer.MAX_VALUE);
		return this.rowValueList.size();
	}

	/**
	 * Get the value at a row and column.
	 * 
	 * @param rowIndex
	 *            zero based row index.
	 * 
	 * @param columnIndex
	 *            zero based column index.
	 * 
	 * @return data item.
	 * 
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object[] rowValues = null;
		if (this.hasRow(rowIndex)) {
			rowValues = (Object[]) this.rowValueList.get(rowIndex);
		}
		if (rowValues == null) {
			return null;
		}
		// A column beyond this row's array reads as null.
		return columnIndex < rowValues.length ? rowValues[columnIndex] : null;
	}

	/**
	 * Examine whether the row exists.
	 * 
	 * @param rowIndex
	 *            zero based row index.
	 * 
	 * @return whether.
	 */
	public boolean hasRow(int rowIndex) {
		// Rows that are already cached are answered without going to the server.
		if (this.rowValueList != null && this.rowValueList.size() > rowIndex) {
			return true;
		}
		// Once the last batch has been seen, an index beyond the cache is known to be absent.
		if (this.isCheckRowOver) {
			return false;
		}
		try {
			this.prepareRowValueList(rowIndex);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return this.rowValueList.size() > rowIndex;
	}

	/**
	 * Fetch rows up to the given index.
	 * 
	 * @param rowIndex
	 *            row index.
	 */
	private void prepareRowValueList(int rowIndex) {
		// The column names must be loaded first. They fill fieldIDIndexMap and columnNameArray,
		// which the field list and the row arrays below depend on.
		if (this.rowValueList == null) {
			try {
				this.initColumnNames();
			} catch (ARException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			this.rowValueList = new RowValueCacheList(4800);
		}

		if (this.elcri == null) {
			this.elcri = new EntryListCriteria();
			
			elcri.setSchemaID(new NameID(this.schema));
		}
		// The next batch starts after the rows already cached. For example, with 200 cached and
		// row 450 requested, firstRetrieve is 200 and maxLimit is max(200, 251) = 251, which
		// fetches rows 200 to 450.
		int size = this.rowValueList.size();
		this.elcri.setFirstRetrieve(size);
		// Integer.MAX_VALUE is handled apart because rowIndex - size + 1 would overflow. With size
		// 0 it wraps to a negative number, and Math.max would quietly fall back to a single batch
		// of maxLimit rows.
		if (rowIndex == Integer.MAX_VALUE) {
			this.elcri.setMaxLimit(Integer.MAX_VALUE);
		} else {
			this.elcri.setMaxLimit(Math.max(this.maxLimit, rowIndex - size + 1));
		}
		if (this.ec == null) {
			this.ec = new EntryCriteria();
		}
		 
		// The requested field list is rebuilt on every batch from the selected columns only. Field
		// 15 is always left out of it.
		Iterator iterator = this.fieldIDIndexMap.keySet().iterator();
		List list = new ArrayList();
		while (iterator.hasNext()) {
			FieldID id = (FieldID) iterator.next();
			// Field 15 is not requested.
			if (id.getValue() != 15L) {
				list.add(new EntryListFieldInfo(id));
			}
		}
		EntryListFieldInfo[] infos = new EntryListFieldInfo[list.size()];
		list.toArray(infos);
		this.ec.setEntryListFieldInfo(infos);
		// Batch data retrieval
		Entry[] entrys = null;
		// A failed fetch is logged and rethrown, so the rows are not marked as finished and a
		// later call can retry.
		try {
			entrys = EntryFactory.findObjects(this.remedyDatabase.getContext(), this.elcri, this.ec, false, null);
		} catch (Exception e) {
			FRCoreContext.log(e);
			throw new RuntimeException(e.getMessage(), e);
		}
		if (entrys == null) {
			entrys = new Entry[0];
		}
		int length = entrys.length;
		for (int entryIndex = 0; entryIndex < length; entryIndex++) {
			Entry entry = entrys[entryIndex];
			// Construct new row values.
			Object[] rowValues = new Object[this.columnNameArray.length];
			// Add new row values.
			this.rowValueList.add(rowValues);
			EntryItem[] enableFields = entry.getEntryItems();
			for (EntryItem item : enableFields) {
				Integer columnIndex = (Integer) this.fieldIDIndexMap.get(item.getFieldID());
				// The lookup gives null for fields that are not mapped to a selected column.
				// instanceof rejects null, so those items are skipped.
				if (columnIndex instanceof Integer && columnIndex < rowValues.length) {
					/**
					 * 处理查询时可能出现的无法序列化类型
					 */
					int column=columnIndex;
					Object value=item.getValue();
					// The raw value is unwrapped first and then turned into plain Java types so
					// the cached rows can be serialized.
					if (value instanceof Value) {
						Value simpleValue = (Value) value;
						value=simpleValue.getValue();
					}
					if(value instanceof Timestamp){
						Timestamp tempValue=(Timestamp)value;
						rowValues[column]= tempValue.toDate();
					} else if (value instanceof Time) {//Time中的为整型秒
						// The value is in whole seconds and is scaled to milliseconds. For
						// example, 90 becomes new Date(90000).
						Time tempValue = (Time) value;
						rowValues[column] = new Date(tempValue.getValue() * 1000L);
					} else if (value instanceof CurrencyInfo) {
						CurrencyInfo tempValue = (CurrencyInfo) value;
						rowValues[column] = tempValue.getValue();
					} else if (value instanceof AttachmentInfo) {
						AttachmentInfo tempValue = (AttachmentInfo) value;
						rowValues[column] = tempValue.getValue();
					} else if (value instanceof ByteListInfo) {
						ByteListInfo tempValue = (ByteListInfo) value;
						rowValues[column] = tempValue.getValue();
					} else if (value instanceof DateInfo) {
						DateInfo tempValue = (DateInfo) value;
						rowValues[column] = tempValue.GetDate();
					} else if (value instanceof Diary) {
						Diary tempValue =(Diary)value;
						rowValues[column] = tempValue.getValue();
					} else if (value instanceof Keyword) {
						Keyword tempValue = (Keyword)value;
						rowValues[column] =new Integer(tempValue.toInt());
					} else if (value instanceof DataType) {
						DataType tempValue = (DataType) value;
						rowValues[column] = new Integer(tempValue.toInt());
					} else if (value != null && !(value instanceof Serializable)) {
						rowValues[column] = value.toString();
					} else {
						rowValues[column] = value; 
					}
				}
			}
		}

		// Fewer entries than requested means all rows have been fetched.
		if (entrys.length < this.elcri.getMaxLimit()) {
			this.isCheckRowOver = true;
		}
	}

	/**
	 * Remedy fetch column names.
	 * 
	 * @return column names.
	 */
	private String[] initColumnNames() throws ARException {
		if (this.columnNameArray != null) {
			return this.columnNameArray;
		}
		FieldListCriteria criteria = new FieldListCriteria(new NameID(this.schema), new Timestamp(0L), 1);
		FieldKey[] keys = FieldFactory.find(this.remedyDatabase.getContext(), criteria);

		// The map keys are the field IDs returned here. prepareRowValueList matches each entry
		// item's getFieldID() against them.
		this.fieldIDIndexMap = new HashMap();
		// With no field keys the table has no columns, and every fetched row is an empty array.
		if (keys == null) {
			this.columnNameArray = new String[0];
		} else {
			List list = new ArrayList();
			// Find column names by field key.
			FieldCriteria fc;
			int length = keys.length;
			for (int i = 0; i < length; i++) {
				fc = new FieldCriteria();
				fc.setRetrieveAll(true);
				Field field = FieldFactory.findByKey(this.remedyDatabase.getContext(), keys[i], fc);
				// Names are normalized before they are matched, so selected columns must be given
				// in their underscored form.
				String columnName = RemedyTableData.replaceSign(field.getName().getValue());
				// Indexes are positions in the filtered list, so they run without gaps from 0 and
				// match columnNameArray.
				if (this.filterColumnName(columnName)) {
					list.add(columnName);
					this.fieldIDIndexMap.put(field.getFieldID(), new Integer(list.size() - 1));
				}
			}
			this.columnNameArray = new String[list.size()];
			list.toArray(this.columnNameArray);
		}

		for (int i = 0; i < this.columnNameArray.length; i++) {
			this.columnNameArray[i] = this.columnNameArray[i];
		}
		return this.columnNameArray;
	}

	/**
	 * Examine whether the column is selected.
	 * 
	 * @param s
	 *            column name.
	 * 
	 * @return true if selected, otherwise false.
	 */
	private boolean filterColumnName(String s) {
		if (s == null) {
			return false;
		}
		// An empty selection, including one set from null, accepts every column.
		if (this.selectedColumnArray.length == 0) {// no selection means all columns.
			return true;
		}
		int length = this.selectedColumnArray.length;
		for (int i = 0; i < length; i++) {
			if (s.equals(this.selectedColumnArray[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replace colons, whitespace and dots in a field name with underscores.
	 * 
	 * @param columnName
	 *            field name.
	 */
	private static String replaceSign(String columnName) {
		// Each matching character is replaced on its own. For example, "Submit Date" becomes
		// "Submit_Date" and "a:b.c" becomes "a_b_c", while two spaces become two underscores.
		return columnName.replaceAll("[:\\s\\.]","_");
	}

	/**
	 * Read XML.
	 * 
	 * @param element
	 *            XML element.
	 */
	public void readXML(Element element) {
		super.readXML(element);
		String tag;
		String value;
		Element childElement;
		NodeList nodeList = element.getChildNodes();
		Node node;
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			node = nodeList.item(i);
			if (node instanceof Element) {
				childElement = (Element) node;
				tag = childElement.getTagName();
				if ("Database".equals(tag)) {
					// A Database element always replaces the current database with a newly read
					// one.
					this.remedyDatabase = new RemedyDatabase();
					this.remedyDatabase.readXML(childElement);
				} else if ("Schema".equals(tag)) {
					value = BaseUtils.getElementValue(childElement);
					// A missing Schema value keeps the schema already set.
					if (value != null) {
						this.setSchema(value);
					}
				} else if ("Cols".equals(tag)) {
					value = BaseUtils.getElementValue(childElement);
					// Columns are split on ";", so a column name that contains ";" cannot be
					// stored here. An empty value keeps the current selection.
					if (value != null && value.length() > 0) {
						this.setSelectedColumns(value.split(";"));
					}
				}
			}
		}
	}

	/**
	 * Write XML.
	 * 
	 * @param writer
	 *            writer.
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (this.remedyDatabase != null) {
			writer.println("<Database>");
			this.remedyDatabase.writeXML(writer);
			writer.println("</Database>");
		}
		writer.println("<Schema><![CDATA[" + this.getSchema() + "]]></Schema>");
		StringBuffer buffer = new StringBuffer();
		int length = this.selectedColumnArray.length;
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				buffer.append(";");
			}
			buffer.append(this.selectedColumnArray[i]);
		}
		// Cols is left out when nothing is selected. On reading back, the selection stays empty,
		// which again means all columns.
		if (buffer.length() > 0) {
			writer.println("<Cols><![CDATA[" + buffer.toString() + "]]></Cols>");
		}
	}

	/**
	 * Get all schema names.
	 * 
	 * @param server
	 *            server.
	 * 
	 * @param user
	 *            user.
	 * 
	 * @param password
	 *            password.
	 * 
	 * @return schema names, or null if none found.
	 * 
	 * @throws ARException
	 *             Remedy error.
	 */
	public static String[] getSchemaNames(String server, String user, String password) throws ARException {
		ARServerUser context = new ARServerUser();
		context.setUser(new AccessNameID(user));
		context.setPassword(new AccessNameID(password));
		context.setServer(server);
		SchemaKey[] keys = SchemaFactory.find(context, new SchemaListCriteria(SchemaType.ALL, true, new Timestamp(0L),
				null, null));
		// Null is returned rather than an empty array when the server gives no keys.
		if (keys != null) {
			String[] schemas = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				schemas[i] = keys[i].toString();
			}
			return schemas;
		}
		return null;
	}

	/**
	 * Get all field names of a schema.
	 * 
	 * @param server
	 *            server.
	 * 
	 * @param user
	 *            user.
	 * 
	 * @param password
	 *            password.
	 * 
	 * @param schemaName
	 *            schema name.
	 * 
	 * @return field names.
	 * 
	 * @throws ARException
	 *             Remedy error.
	 */
	public static String[] getSchemaFields(String server, String user, String password, String schemaName)
			throws ARException {
		ARServerUser context = new ARServerUser();
		context.setUser(new AccessNameID(user));
		context.setPassword(new AccessNameID(password));
		context.setServer(server);

		return RemedyTableData.getSchemaFields(context, schemaName);
	}

	/**
	 * Get all field names of a schema.
	 * 
	 * @param context
	 *            Remedy server user.
	 * 
	 * @param schemaName
	 *            schema name.
	 * 
	 * @return field names.
	 * 
	 * @throws ARException
	 *             Remedy error.
	 */
	public static String[] getSchemaFields(ARServerUser context, String schemaName) throws ARException {
		// Unlike initColumnNames, this applies no column selection and returns every field of the
		// schema.
		FieldKey[] keys = FieldFactory.find(context,
				new FieldListCriteria(new NameID(schemaName), new Timestamp(0L), 1));
		String[] columnNames;
		if (keys == null) {
			columnNames = new String[0];
		} else {
			int length = keys.length;
			columnNames = new String[length];
			FieldCriteria criteria;
			for (int i = 0; i < length; i++) {
				criteria = new FieldCriteria();
				criteria.setRetrieveAll(true);
				Field field = FieldFactory.findByKey(context, keys[i], criteria);
				columnNames[i] = RemedyTableData.replaceSign(field.getName().getValue());
			}
		}
		return columnNames;
	}

	/**
	 * Shallow clone.
	 * 
	 * @return shallow clone of this object.
	 * 
	 * @throws CloneNotSupportedException
	 *             if cloning is not supported.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Feature test method.
	 * 
	 * @param args
	 *            arguments.
	 */
	public static void main(String[] args) {
		try {
			RemedyTableData.tableDataTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查表速度算法。
	/**
	 * TableData speed test.
	 */
	private static void tableDataTest() {
		long d1 = System.currentTimeMillis();
		// The printed times are cumulative milliseconds since the start. getRowCount loads every
		// row first, so the getValueAt loop only reads the cache.
		RemedyTableData data = new RemedyTableData(new RemedyDatabase("localhost", "Demo", "",0, null),
		"AR System Message Catalog");
		System.out.println("1:" + (System.currentTimeMillis() - d1));
		int rowCount = data.getRowCount();
		System.out.println("2:" + (System.currentTimeMillis() - d1));
		int columnCount = data.getColumnCount();
		System.out.println("3:" + (System.currentTimeMillis() - d1));
		for (int j = 0; j < columnCount; j++) {
			System.out.print("@" + data.getColumnName(j) + (j == (columnCount - 1) ? "\n" : "\t"));
		}
		System.out.println("4:" + (System.currentTimeMillis() - d1));
		System.out.println("rowCount:"+rowCount);
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				data.getValueAt(i, j);
			}
		}
		System.out.println("5:" + (System.currentTimeMillis() - d1));
	}

}
