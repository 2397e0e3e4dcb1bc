package com.zalberio.midev.dp.tab.tab;

import java.util.Collections;
import java.util.List;

/**
 * The view definition of a view TAB file: the view's name, the two tables it joins, the selected
 * columns and the join column.
 */
public final class ViewInfo {
	private final String m_name;
	private final String m_name1;
	private final String m_name2;
	private final List<String> m_columns;
	private final String m_joinColumnName;

	public ViewInfo(String name, String name1, String name2, List<String> columns, String joinColumnName) {
		m_name = name;
		m_name1 = name1;
		m_name2 = name2;
		m_columns = Collections.unmodifiableList(columns);
		m_joinColumnName = joinColumnName;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * @return the table opened second in the view definition.
	 */
	public String getName1() {
		return m_name1;
	}

	/**
	 * @return the table opened first in the view definition.
	 */
	public String getName2() {
		return m_name2;
	}

	public List<String> getColumns() {
		return m_columns;
	}

	public String getJoinColumnName() {
		return m_joinColumnName;
	}
}
