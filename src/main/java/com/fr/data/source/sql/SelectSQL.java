package com.fr.data.source.sql;

import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 如select 列名 from 表名 where 条件 group by 字段 order by 字段.
 */
public class SelectSQL extends AbstractSQL {
	
	/**
	 * The five clause lists keep insertion order, and createSQLString writes their items in that
	 * order each time it is called.
	 */
	private List selectColumnList = new ArrayList();
	private List sqlTableList = new ArrayList();
	private List whereConditionList = new ArrayList();
	private List orderByColumnList = new ArrayList();
	private List groupByColumnList = new ArrayList();
	/**
	 * When set, every where condition looks up its column's type through this database; when null,
	 * conditions are written without that lookup.
	 */
	private Database database = null;
	
	/**
	 * Constructor
	 */
	public SelectSQL() {
	}
	
	/**
	 * 设置Where条件字段类型的参考数据库
	 * @param database 数据库
	 */
	public void setDatabase(Database database) {
		this.database = database;
	}

	/**
	 * 获取Where条件字段类型的参考数据库
	 * @return 数据库
	 */
	public Database getDatabase() {
		return this.database;
	}
	
	/**
	 * 获取Select列个数
	 * @return int
	 */
	public int getSelectColumnCount() {
		return this.selectColumnList.size();
	}

	/**
	 * 获取指定索引处的Select列对象
	 * @param columnIndex columnIndex
	 * @return SQLColumn
	 */
	public SQLColumn getSelectColumn(int columnIndex) {
		return (SQLColumn)this.selectColumnList.get(columnIndex);
	}
	
	/**
	 * 清空Select列
	 */
	public void clearSelectColumns() {
		this.selectColumnList.clear();
	}
	
	/**
	 * 将指定的Select列添加到列表中最后
	 * @param selectColumn selectColumn
	 */
	public void addSelectColumn(SQLColumn selectColumn) {
		this.selectColumnList.add(selectColumn);
	}
	
	/**
	 * 获取From关联表个数
	 * @return From关联表个数
	 */
	public int getSQLTableCount() {
		return this.sqlTableList.size();
	}

	/**
	 * 获取指定索引处的SQL表对象
	 * @param sqlTableIndex sqlTableIndex
	 * @return SQL表对象
	 */
	public SQLTable getSQLTable(int sqlTableIndex) {
		return (SQLTable)this.sqlTableList.get(sqlTableIndex);
	}
	
	/**
	 * 清空SQL表对象
	 */
	public void clearSQLTables() {
		this.sqlTableList.clear();
	}
	
	/**
	 * 将指定的SQL表对象添加到列表中最后
	 * @param sqlTable sqlTable
	 */
	public void addSQLTable(SQLTable sqlTable) {
		this.sqlTableList.add(sqlTable);
	}
	
	/**
	 * 获取Where条件连接个数
	 * @return Where条件连接个数
	 */
	public int getWhereJoinConditionCount() {
		return this.whereConditionList.size();
	}

	/**
	 * 获取指定索引处的Where条件连接
	 * @param joinIndex joinIndex
	 * @return Where条件连接
	 */
	public SQLWhereCondition getWhereJoinCondition(int joinIndex) {
		return (SQLWhereCondition)this.whereConditionList.get(joinIndex);
	}
	
	/**
	 * 清空Where条件
	 *
	 */
	public void clearWhereConditions() {
		this.whereConditionList.clear();
	}
	
	/**
	 * 将指定的Where条件连接添加到列表中
	 * @param whereCondition Where条件
	 */
	public void addWhereCondition(SQLWhereCondition whereCondition) {
		this.whereConditionList.add(whereCondition);
	}
	
	/**
	 * 获取Group By字段的数量
	 * @return groupbyfield count.
	 */
	public int getGroupByColumnCount() {
		return this.groupByColumnList.size();
	}

	/**
	 * 获取指定索引处的Group By字段
	 * @param groupByColumnIndex groupByColumnIndex.
	 * @return Group By字段
	 */
	public SQLColumn getGroupByColumn(int groupByColumnIndex) {
		return (SQLColumn)this.groupByColumnList.get(groupByColumnIndex);
	}
	
	/**
	 * Group By字段清零.
	 */
	public void clearGroupByColumns() {
		this.groupByColumnList.clear();
	}
	
	/**
	 * 将指定的Group By字段添加到列表中
	 * @param groupByColumn Group By字段
	 */
	public void addGroupByColumn(SQLColumn groupByColumn) {
		this.groupByColumnList.add(groupByColumn);
	}
	
	/**
	 * 获取Order By字段的数量
	 * @return count of orderByfield
	 */
	public int getOrderByColumnCount() {
		return this.orderByColumnList.size();
	}

	/**
	 * 获取指定索引处的Order By字段
	 * @param orderByColumnIndex orderByColumnIndex
	 * @return the orderbyfield.
	 */
	public SQLOrderByColumn getOrderByColumn(int orderByColumnIndex) {
		return (SQLOrderByColumn)this.orderByColumnList.get(orderByColumnIndex);
	}
	
	/**
	 * Order By字段清零
	 *
	 */
	public void clearOrderByColumns() {
		this.orderByColumnList.clear();
	}
	
	/**
	 * 将指定的Order By字段，添加到Order By字段的列表内
	 * @param orderByField orderByField
	 */
	public void addOrderByColumn(SQLOrderByColumn orderByField) {
		this.orderByColumnList.add(orderByField);
	}
	
	/**
	 * 生成SQL语句
	 * @return string.
	 */
	public String createSQLString() {
		
		// Select String
		StringBuffer sb = new StringBuffer("select");
		// An empty select list gives "select *".
		if (this.selectColumnList.size() > 0) {
			sb.append(" ");
			sb.append(createListString(this.selectColumnList));
		} else {
			sb.append(" *");
		}
		
		// 标识是否已创建Where关键字
		boolean isCreateWhere = false;
		
		// From String
		if (this.sqlTableList.size() > 0) {
			sb.append(" from ");
			sb.append(createListString(this.sqlTableList));
			
			// 创建From表之间的关系Where条件
			if (this.sqlTableList.size() > 1) {
				for (int i = 0; i < this.sqlTableList.size(); i++) {
					SQLTable sqlTable = (SQLTable)this.sqlTableList.get(i);
					int columnCount = sqlTable.getColumnNameCount();
					for (int j = 0; j < columnCount; j++) {
						String columnName = sqlTable.getColumnName(j);
						Relation[] relations = sqlTable.getRelations(columnName);
						if (relations != null && relations.length > 0) {
							for (int k = 0; k < relations.length; k++) {
								// The first condition written opens with where and each later one
								// is joined with and. The flag carries that state into the
								// where-condition section below.
								if (isCreateWhere == false) {
									sb.append(" where ");
									isCreateWhere = true;
								} else {
									sb.append(" and ");
								}
								sb.append(sqlTable.toSQLString());
								sb.append(".");
								sb.append(columnName);
								sb.append(" ");
								sb.append(relations[k].getType());
								sb.append(" ");
								sb.append(relations[k].getSQLTable().toSQLString());
								sb.append(".");
								sb.append(relations[k].getColumnName());
							}
						}
					}
				}
			}
		}
		
		// Where String
		if (this.whereConditionList.size() > 0) {
			
			// User conditions are bracketed and joined to any relation conditions with a single and.
			if (isCreateWhere == false) {
				sb.append(" where (");
			} else {
				sb.append(" and (");
			}
			
			for (int i = 0; i < this.whereConditionList.size(); i++) {
				SQLWhereCondition whereCondition = (SQLWhereCondition)this.whereConditionList.get(i);
				String conditionSql = dealWhereCondition(whereCondition);
				// The first condition's own join value is never read. For each later condition,
				// join 0 writes and and any other value writes or.
				if (i == 0) {
					sb.append(conditionSql);
				} else {
					if (whereCondition.getJoin() == 0) {
						sb.append(" and ");
					} else {
						sb.append(" or  ");
					}
					sb.append(conditionSql);
				}
			}
			sb.append(")");
		}
		
		// Group By String
		if (this.groupByColumnList.size() > 0) {
			sb.append(" group by ");
			sb.append(createListString(this.groupByColumnList));
		}
		
		// Order By String
		if (this.orderByColumnList.size() > 0) {
			sb.append(" order by ");
			sb.append(createListString(this.orderByColumnList));
		}
		
		return sb.toString();
	}
	
	/*
	 * 处理where后面的条件（一般而言如果字段是char类型，则需要加上单引号）
	 */
	private String dealWhereCondition(SQLWhereCondition whereCondition) {
		
		// For each condition this runs "select * from table" on the database to find the column's
		// type. Only type 0 passes true to the condition's toSQLString. Any exception is printed,
		// and the condition falls through to the false form.
		if (this.database != null) {
			SQLTable sqlTable = new SQLTable(whereCondition.getSQLColumn().getSQLTableName());
			try {
				DBTableData tableData = new DBTableData(this.database, 0, "select * from " + sqlTable.toSQLString());
				int type = tableData.getColumnType(tableData.getColumnIndex(whereCondition.getSQLColumn().getName()));
				if (type == 0) {// Type为0的字段条件值会加上''
					return whereCondition.getSQLColumn().toSQLString() + " " + whereCondition.getCondition().toSQLString(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return whereCondition.getSQLColumn().toSQLString() + " " + whereCondition.getCondition().toSQLString(false);
	}
	
	/*
	 * 返回字符串格式化列表
	 */
	private String createListString(List list) {
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				sb.append(", ");
			}
			Object object = list.get(i);
			// Items that implement InterfaceSQLName are written with toSQLString and all others
			// with toString. Items are separated by ", ", and an empty list gives an empty string.
			if (object instanceof InterfaceSQLName) {
				sb.append(((InterfaceSQLName)object).toSQLString());
			} else {
				sb.append(object.toString());
			}
		}
		
		return sb.toString();
	}

	/**
	 * Read.
	 * @param tableDataNode table data node.
	 */
	public void readXML(Element tableDataNode) {
	}

	/**
	 * Write.
	 * @param writer xml tag writer.
	 */
	public void writeXML(PrintWriter writer) {
	}
	
	/**
	 * Clone.
	 * @return copy.
	 * @exception CloneNotSupportedException if can't clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		SelectSQL cloned = (SelectSQL)super.clone();
		cloned.selectColumnList = new ArrayList(this.selectColumnList);
		cloned.sqlTableList = new ArrayList(this.sqlTableList);
		cloned.whereConditionList = new ArrayList(this.whereConditionList);
		cloned.orderByColumnList = new ArrayList(this.orderByColumnList);
		cloned.groupByColumnList = new ArrayList(this.groupByColumnList);
		return cloned;
	}
}
