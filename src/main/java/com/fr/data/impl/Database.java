package com.fr.data.impl;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;

import java.sql.Connection;
import java.util.Map;

/**
 * A source of database connections, with the charsets to convert strings with and the maps that
 * describe table and column names.
 */
public interface Database extends XMLable, FCloneable {

	public String getName();

	public void setName(String name);

	public String getOriginalCharsetName();

	public void setOriginalCharsetName(String originalCharsetName);

	public String getNewCharsetName();

	public void setNewCharsetName(String newCharsetName);

	public Map getTableNameMap();

	public void setTableNameMap(Map map);

	public Map getColumnNameMap();

	public void setColumnNameMap(Map map);

	/**
	 * Throws the cause when no connection can be made.
	 */
	public void testConnection() throws Exception;

	public Connection createConnection() throws Exception;

	public Object clone() throws CloneNotSupportedException;
}
