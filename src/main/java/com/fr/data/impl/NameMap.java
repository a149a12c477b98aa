package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Refers to a map registered in the datasource manager by name only. Every Map method looks the
 * name up again and acts on the map found, or on an empty map when there is none.
 */
public class NameMap implements Map, Serializable {

	private String name;

	public NameMap(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private Map getMap() {
		Map map = FRContext.getFRContext().getDatasourceManager().getMap(name);
		return map == null ? Collections.EMPTY_MAP : map;
	}

	public int size() {
		return getMap().size();
	}

	public boolean isEmpty() {
		return getMap().isEmpty();
	}

	public boolean containsKey(Object key) {
		return getMap().containsKey(key);
	}

	public boolean containsValue(Object value) {
		return getMap().containsValue(value);
	}

	public Object get(Object key) {
		return getMap().get(key);
	}

	public Object put(Object key, Object value) {
		return getMap().put(key, value);
	}

	public Object remove(Object key) {
		return getMap().remove(key);
	}

	public void putAll(Map map) {
		getMap().putAll(map);
	}

	public void clear() {
		getMap().clear();
	}

	public Set keySet() {
		return getMap().keySet();
	}

	public Collection values() {
		return getMap().values();
	}

	public Set entrySet() {
		return getMap().entrySet();
	}

	/**
	 * Two instances are equal when their names are equal.
	 */
	public boolean equals(Object obj) {
		return obj instanceof NameMap && ComparatorUtils.equals(((NameMap) obj).name, this.name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return "NameMap[" + name + "]";
	}
}
