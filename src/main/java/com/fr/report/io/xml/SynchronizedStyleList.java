package com.fr.report.io.xml;

import com.fr.base.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The styles of the template being written or read, one list per thread. Cells and float elements
 * refer to a style by its index in the list; the list itself is written once, as StyleList.
 */
public class SynchronizedStyleList {
	private static final Map threadStyleListMap = new HashMap();

	private List styleList = new ArrayList();
	private Map styleIndexMap = new HashMap();

	private SynchronizedStyleList() {
	}

	/**
	 * The list of the thread, made empty on first use.
	 */
	public static SynchronizedStyleList getSynchronizedStyleList(Thread thread) {
		synchronized (threadStyleListMap) {
			SynchronizedStyleList list = (SynchronizedStyleList) threadStyleListMap.get(thread);
			if (list == null) {
				list = new SynchronizedStyleList();
				threadStyleListMap.put(thread, list);
			}
			return list;
		}
	}

	/**
	 * Drops the list of the thread, so that its next template starts from an empty list.
	 */
	public static void removeSynchronizedCellStyleList(Thread thread) {
		synchronized (threadStyleListMap) {
			threadStyleListMap.remove(thread);
		}
	}

	/**
	 * Appends the style, even when an equal one is in the list already.
	 */
	public void addStyle(Style style) {
		styleList.add(style);
		if (!styleIndexMap.containsKey(style)) {
			styleIndexMap.put(style, new Integer(styleList.size() - 1));
		}
	}

	/**
	 * The index of the first style equal to the given one; a style not in the list is appended.
	 */
	public int indexOfStyle(Style style) {
		Integer index = (Integer) styleIndexMap.get(style);
		if (index == null) {
			addStyle(style);
			return styleList.size() - 1;
		}
		return index.intValue();
	}

	public Style getStyle(int index) {
		return (Style) styleList.get(index);
	}

	public int getStyleCount() {
		return styleList.size();
	}
}
