package com.zalberio.midev.dp.common;

import com.zalberio.midev.data.ITableMetadata;

import java.util.Collection;
import java.util.Collections;

/**
 * The common part of table metadata: the description and the read-only flag. A table that is
 * not read-only supports adding and removing features.
 */
public abstract class AbstractTableMetadata implements ITableMetadata {

	private final boolean m_isReadOnly;
	private final String m_description;

	protected AbstractTableMetadata(boolean isReadOnly, String description) {
		m_isReadOnly = isReadOnly;
		m_description = description;
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	public String getDescription() {
		return m_description;
	}

	/**
	 * A table is a single collection, so it has no member names.
	 */
	public Collection<String> getNames() {
		return Collections.emptySet();
	}

	public boolean supportsAdd() {
		return !m_isReadOnly;
	}

	public boolean supportsRemove() {
		return !m_isReadOnly;
	}
}
