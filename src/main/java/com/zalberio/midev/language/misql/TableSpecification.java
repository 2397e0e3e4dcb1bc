package com.zalberio.midev.language.misql;

import org.apache.commons.lang.StringUtils;

/**
 * Information about a table for use in query processing.
 */
public final class TableSpecification
{
	/** The table name */
	private final String m_table;
	/** An alias to the table name */
	private final String m_alias;

	/**
	 * Creates the table specification from the table name only (without an alias).
	 *
	 * @param table the table name
	 */
	public TableSpecification(final String table)
	{
		this(table, null);
	}

	/**
	 * Creates the table specification from the table name and an alias
	 *
	 * @param table the table name
	 * @param alias the table alias
	 */
	public TableSpecification(final String table, final String alias)
	{
		// The table name must not be null, because equals and hashCode dereference it. The alias
		// may be null.
		m_table = table;
		m_alias = alias;
	}

	/**
	 * Gets the table name
	 *
	 * @return the table name
	 */
	public String getTable()
	{
		return m_table;
	}

	/**
	 * Gets the table alias
	 *
	 * @return the table alias, or null if there isn't one
	 */
	public String getAlias()
	{
		return m_alias;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(final Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final TableSpecification that = (TableSpecification) o;

		// Alias comparison here is case-sensitive, unlike the lookups in TableSpecificationList. A
		// null alias equals only another null alias.
		if (m_alias != null ? !m_alias.equals(that.m_alias) : that.m_alias != null) return false;

		return m_table.equals(that.m_table);

	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode()
	{
		int result = m_table.hashCode();
		result = 31 * result + (m_alias != null ? m_alias.hashCode() : 0);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		String result = "[TableSpecification: " + m_table;
		// An empty alias is left out of the text, but equals still tells it apart from a null
		// alias.
		if (!StringUtils.isEmpty(m_alias))
		{
			result += " as " + m_alias;
		}
		return result + ']';
	}
}
