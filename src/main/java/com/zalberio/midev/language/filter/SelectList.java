/*
 * Holds an ordered list of QueryAttribute entries for a select clause, and duplicates are allowed.
 * Lookups by String match the attribute name ignoring case, while lookups by QueryAttribute use
 * equals. Both kinds of lookup go through the two private scans at the end, which return the first
 * match. getCopy stores each entry's getCopy result, whereas the list constructor and
 * addAll(Collection) add the given instances themselves. Equality and hashing depend on order.
 */
package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A collection used to hold the results of a select clause used by various query language elements.
 */
@PublicAPI
public final class SelectList implements Iterable<QueryAttribute>
{

    /**
     * The list of QueryAttribute objects represented by this collection
     */
	private final List<QueryAttribute> m_list = new ArrayList<QueryAttribute>();

    @PrivateAPI
    public SelectList()
    {
        // The cast selects the List overload; a null list leaves the new collection empty.
        this((List<QueryAttribute>)null);
    }

	@PrivateAPI
	private SelectList(SelectList selectList)
	{
		// Each entry is stored as its getCopy result rather than as the shared instance.
		for (QueryAttribute qa : selectList)
		{
			m_list.add(qa.getCopy());
		}
	}

    @PrivateAPI
    public SelectList(String[] attributeNames)
    {
        if (attributeNames != null)
        {
            for (String attributeName : attributeNames)
            {
                add(attributeName);
            }
        }
    }

    @PrivateAPI
    public SelectList(List<QueryAttribute> list)
    {
        if (list != null)
        {
            m_list.addAll(list);
        }
    }

	@PublicAPI
	public SelectList getCopy()
	{
		return new SelectList(this);
	}

	public boolean isEmpty()
	{
		return m_list.isEmpty();
	}

	public boolean contains(String attributeName)
	{
		return getMemberAttribute(attributeName) != null;
	}

	public boolean contains(QueryAttribute attribute)
	{
		return getMemberAttribute(attribute) != null;
	}

	public Iterator<QueryAttribute> iterator()
	{
		return m_list.iterator();
	}

	public QueryAttribute[] toArray()
	{
		return m_list.toArray(new QueryAttribute[m_list.size()]);
	}

	@PrivateAPI
	public boolean add(String attributeName)
	{
		return add(new QueryAttribute(attributeName));
	}

	@PrivateAPI
	public boolean add(String attributeName, String alias)
	{
		return add(new QueryAttribute(attributeName, alias));
	}

	@PrivateAPI
	public boolean add(QueryAttribute attribute)
	{
		return m_list.add(attribute);
	}

	@PrivateAPI
	public boolean remove(String attributeName)
	{
		QueryAttribute member = getMemberAttribute(attributeName);
		// The member is found by name ignoring case, then removed through List.remove, which drops
		// the first element equal to it.
		return member != null && m_list.remove(member);

	}

	@PrivateAPI
	public boolean remove(QueryAttribute attribute)
	{
		return m_list.remove(attribute);
	}

	@PrivateAPI
	public boolean containsAll(SelectList attributeNames)
	{
        // A null argument is treated as contained, so the result is true.
        if (attributeNames == null)
        {
            return true;
        }

		Iterator<QueryAttribute> it = attributeNames.iterator();
		boolean containsAll;
		// The loop stops at the first attribute with no match; an empty argument leaves
		// containsAll true.
		for (containsAll = true; containsAll && it.hasNext();)
		{
			QueryAttribute next = it.next();
			containsAll = getMemberAttribute(next) != null;
		}

		return containsAll;
	}

    @PrivateAPI
    public boolean addAll(SelectList members)
    {
        boolean changed = false;
        for (QueryAttribute member : members)
        {
            // New attributes are built from name and alias, so existing entries are duplicated
            // rather than skipped. ArrayList.add returns true, so changed is true whenever members
            // is not empty.
            changed |= add(member.getAttributeName(), member.getAlias());
        }
        return changed;
    }

    @PrivateAPI
	public boolean addAll(Collection<QueryAttribute> queryAttributes)
	{
		return m_list.addAll(queryAttributes);
	}

	@PrivateAPI
	public void clear()
	{
		m_list.clear();
	}

	public boolean containsAlias()
	{
		for (QueryAttribute member : m_list)
		{
			if (member.getAlias() != null)
			{
				return true;
			}
		}
		return false;
	}

	public int size()
	{
		return m_list.size();
	}

	public QueryAttribute get(int index)
	{
		return m_list.get(index);
	}

	@PrivateAPI
	public QueryAttribute remove(int index)
	{
		return m_list.remove(index);

	}

	public int indexOf(String attributeName)
	{
		return getMemberIndex(attributeName);
	}

	public int indexOf(QueryAttribute attribute)
	{
		return getMemberIndex(attribute);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null)
		{
			return false;
		}
		if (getClass() != o.getClass())
		{
			return false;
		}
		SelectList sl = (SelectList)o;
		if (m_list.size() != sl.m_list.size())
		{
			return false;
		}
		Iterator<QueryAttribute> lst1 = m_list.iterator();
		Iterator<QueryAttribute> lst2 = sl.m_list.iterator();
		// The sizes already match, so both iterators end together; the same attributes in a
		// different order compare unequal.
		while (lst1.hasNext() && lst2.hasNext())
		{
			if (!lst1.next().equals(lst2.next()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		for (QueryAttribute qa : m_list)
		{
			// Each element's hash is folded in order, matching the order-sensitive equals.
			result = 37 * result + qa.hashCode();
		}
		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("Select List {");
		for (QueryAttribute queryAttribute : m_list)
		{
			sb.append(queryAttribute.getAttributeName());
			// An empty alias prints like a null one, although containsAlias counts an empty alias
			// as present.
			if (!StringUtils.isEmpty(queryAttribute.getAlias()))
			{
				sb.append(" AS ").append(queryAttribute.getAlias());
			}

			sb.append(',');
		}

		if (m_list.isEmpty())
		{
			sb.append('}');
		}
		else
		{
			// Replaces the trailing comma with the closing brace. For example, "a" and "b" aliased
			// "x" give "Select List {a,b AS x}".
			sb.setCharAt(sb.length() - 1, '}');
		}
		return sb.toString();
	}

	private QueryAttribute getMemberAttribute(Object attribute)
	{
		for (QueryAttribute qa : m_list)
		{
			// A String matches by name ignoring case, so "NAME" finds "name"; any other argument
			// falls back to equals.
			if (attribute instanceof String && qa.getAttributeName().equalsIgnoreCase((String)attribute))
			{
				return qa;
			}
			else if (qa.equals(attribute))
			{
				return qa;
			}
		}

		return null;
	}

	private int getMemberIndex(Object attribute)
	{
		// The index is incremented before the test, so the first element reports 0.
		int idx = -1;
		for (QueryAttribute qa : m_list)
		{
			++idx;
			if (attribute instanceof String && qa.getAttributeName().equalsIgnoreCase((String)attribute))
			{
				return idx;
			}
			else if (qa.equals(attribute))
			{
				return idx;
			}
		}

		return -1;
	}
}
