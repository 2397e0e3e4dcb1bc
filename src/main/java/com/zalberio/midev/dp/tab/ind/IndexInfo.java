package com.zalberio.midev.dp.tab.ind;

import java.util.HashMap;
import java.util.Map;

/**
 * This class stores a list of columns in a TAB file that have an index.
 * It can be queried by using the column name with the getIndexValue() or
 * isIndexed() methods.
 * 
 */
public final class IndexInfo {
	
	//INSTANCE VARIABLES
	private final Map<String, Integer> m_indexMap = new HashMap<String, Integer>();

	//PUBLIC METHODS
	/**
	 * Adds a column name to the internal list.
	 * 
	 * @param columnName	The name of the indexed column.
	 * @param index			The index of the column.
	 */
	public void add(final String columnName, int index) { 
		// Names are stored lower-cased, so lookups ignore case; adding a name again replaces its
		// earlier index.
		m_indexMap.put(columnName.toLowerCase(), index);
	}
	
	/**
	 * Checks to see if the column has an index.
	 * 
	 * @param columnName A column name to check if has an index.
	 * @return A boolean indicating whether or not this column is indexed.
	 */
	public boolean isIndexed(final String columnName) {
		return m_indexMap.containsKey(columnName.toLowerCase());
	}

	/**
	 * Looks up the index value of a column.
	 * 
	 * @param columnName The name of a column to lookup.
	 * @return The index value for the column, or 0 if the column has no index.
	 */
	public int getIndexValue(final String columnName) {
		final Integer result = m_indexMap.get(columnName.toLowerCase());
		if (result == null) {
			// 0 stands for "not indexed" to callers, so stored index values are expected to be 1
			// or more.
			return 0;
		} else {
			return result.intValue();
		}
	}
	
}
