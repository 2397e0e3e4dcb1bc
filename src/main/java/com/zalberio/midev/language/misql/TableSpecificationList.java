/*
 * Wraps a caller-supplied list of table specifications as a read-only List and adds
 * case-insensitive lookups by table name and by alias. Every List method forwards to the
 * unmodifiable view built in the constructor. Reads therefore reflect later changes made to the
 * original list, while the mutating methods throw UnsupportedOperationException. The name and
 * alias lookups scan in list order and stop at the first match.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a list of table specifications.
 * <p/>
 * Example:
 * <code>
 * Table1 AS t1, Table2 AS t2
 * </code>
 * will create a TableSpecificationList with a size of 2, a table name of Table1 and an alias of t1, and a second TableSpecification with a
 * table name of Table2 and an alias of t2.
 *
 * @see TableSpecification
 */
public final class TableSpecificationList implements List<TableSpecification>
{
	/** The wrapped list */
	private final List<TableSpecification> m_tableSpecifications;

	/**
	 * Creates a new list of table specifications
	 *
	 * @param tableSpecifications the table specifications to wrap in an unmodifiable view
	 */
	public TableSpecificationList(final List<TableSpecification> tableSpecifications)
	{
		ArgumentValidator.assertNotNullReference("tableSpecifications", tableSpecifications);
		// The view is not a copy: the original list still backs it, so later edits made through
		// the caller's reference show up here.
		m_tableSpecifications = Collections.unmodifiableList(tableSpecifications);
	}

	/**
	 * Matches table names ignoring case, so "TABLE1" finds a specification named "Table1". A null
	 * name matches nothing because equalsIgnoreCase(null) returns false.
	 */
	public boolean contains(String tableName)
	{
		for (TableSpecification tableSpecification : m_tableSpecifications)
		{
			if (tableSpecification.getTable().equalsIgnoreCase(tableName))
			{
				return true;
			}
		}
		return false;
	}


	public boolean containsAlias(String aliasName)
	{
		for (TableSpecification tableSpecification : m_tableSpecifications)
		{
			// The null check skips specifications that have no alias, so a null aliasName also
			// yields false.
			if (tableSpecification.getAlias() != null && tableSpecification.getAlias().equalsIgnoreCase(aliasName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * When several specifications share a table name, as in a self-join with two aliases, only the
	 * first in list order is returned. Null means no table matched.
	 */
	public TableSpecification get(String tableName)
	{
		for (TableSpecification tableSpecification : m_tableSpecifications)
		{
			if (tableSpecification.getTable().equalsIgnoreCase(tableName))
			{
				return tableSpecification;
			}
		}
		return null;
	}

	/**
	 * Maps an alias back to its table: for "Table1 AS t1, Table2 AS t2", getTableName("T2")
	 * returns "Table2". Calling equalsIgnoreCase on the argument rather than on the alias
	 * tolerates specifications whose alias is null.
	 */
	public String getTableName(String aliasName)
	{
		if (aliasName == null)
			return null;

		for (TableSpecification tableSpecification : m_tableSpecifications)
		{
			if (aliasName.equalsIgnoreCase(tableSpecification.getAlias()))
			{
				return tableSpecification.getTable();
			}
		}
		return null;
	}

	public int size()
	{
		return m_tableSpecifications.size();
	}

	public boolean isEmpty()
	{
		return m_tableSpecifications.isEmpty();
	}

	public boolean contains(final Object o)
	{
		// A String argument is treated as a table name and matched ignoring case, rather than
		// being compared with the TableSpecification elements.
		if (o instanceof String)
		{
			return contains( (String)o);
		}
		return m_tableSpecifications.contains(o);
	}

	public Iterator<TableSpecification> iterator()
	{
		return m_tableSpecifications.iterator();
	}

	public Object[] toArray()
	{
		return m_tableSpecifications.toArray();
	}

	public <T> T[] toArray(final T[] ts)
	{
		return m_tableSpecifications.toArray(ts);
	}

	/**
	 * Forwards to the unmodifiable view, so this method and the other mutators below throw
	 * UnsupportedOperationException.
	 */
	public boolean add(final TableSpecification tableSpecification)
	{
		return m_tableSpecifications.add(tableSpecification);
	}

	public boolean remove(final Object o)
	{
		return m_tableSpecifications.remove(o);
	}

	public boolean containsAll(final Collection<?> objects)
	{
		return m_tableSpecifications.containsAll(objects);
	}

	public boolean addAll(final Collection<? extends TableSpecification> tableSpecifications)
	{
		return m_tableSpecifications.addAll(tableSpecifications);
	}

	public boolean addAll(final int i, final Collection<? extends TableSpecification> tableSpecifications)
	{
		return m_tableSpecifications.addAll(i, tableSpecifications);
	}

	public boolean removeAll(final Collection<?> objects)
	{
		return m_tableSpecifications.removeAll(objects);
	}

	public boolean retainAll(final Collection<?> objects)
	{
		return m_tableSpecifications.retainAll(objects);
	}

	public void clear()
	{
		m_tableSpecifications.clear();
	}

	/**
	 * Delegates to list equality, so this list equals any List with the same elements in the same
	 * order. The delegated hashCode below stays consistent with that.
	 */
	public boolean equals(final Object o)
	{
		return m_tableSpecifications.equals(o);
	}

	public int hashCode()
	{
		return m_tableSpecifications.hashCode();
	}

	public TableSpecification get(final int i)
	{
		return m_tableSpecifications.get(i);
	}

	public TableSpecification set(final int i, final TableSpecification tableSpecification)
	{
		return m_tableSpecifications.set(i, tableSpecification);
	}

	public void add(final int i, final TableSpecification tableSpecification)
	{
		m_tableSpecifications.add(i, tableSpecification);
	}

	public TableSpecification remove(final int i)
	{
		return m_tableSpecifications.remove(i);
	}

	public int indexOf(final Object o)
	{
		return m_tableSpecifications.indexOf(o);
	}

	public int lastIndexOf(final Object o)
	{
		return m_tableSpecifications.lastIndexOf(o);
	}

	public ListIterator<TableSpecification> listIterator()
	{
		return m_tableSpecifications.listIterator();
	}

	public ListIterator<TableSpecification> listIterator(final int i)
	{
		return m_tableSpecifications.listIterator(i);
	}

	public List<TableSpecification> subList(final int fromIndex, final int toIndex)
	{
		return m_tableSpecifications.subList(fromIndex, toIndex);
	}

	public String toString()
	{
		return "[TableSpecificationList: " + m_tableSpecifications + ']';
	}
}
