/*
 * An immutable name plus optional alias for a select list entry. Equality ignores case in the name
 * but compares the alias exactly, and the hash uses only the lower-cased name so that equal
 * instances hash alike.
 */
package com.zalberio.midev.language.filter;

/**
 * An attribute of a select list, by name, with an optional alias for the result column.
 */
public class QueryAttribute
{
    private final String m_attributeName;
    private final String m_alias;

    public QueryAttribute(String attributeName)
    {
        // Leaves the alias null, so toString prints the bare name.
        this(attributeName, null);
    }

    public QueryAttribute(String attributeName, String alias)
    {
        m_attributeName = attributeName;
        m_alias = alias;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    public String getAlias()
    {
        return m_alias;
    }

    public QueryAttribute getCopy()
    {
        return new QueryAttribute(m_attributeName, m_alias);
    }

    /**
     * Names compare ignoring case, aliases exactly.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        QueryAttribute that = (QueryAttribute) o;
        // A null name throws NullPointerException here. "Name" AS a equals "NAME" AS a, but not
        // "name" AS A.
        return m_attributeName.equalsIgnoreCase(that.m_attributeName)
            && (m_alias == null ? that.m_alias == null : m_alias.equals(that.m_alias));
    }

    @Override
    public int hashCode()
    {
        // The alias is left out of the hash, so entries that differ only in alias share a bucket.
        return m_attributeName.toLowerCase().hashCode();
    }

    @Override
    public String toString()
    {
        return m_alias == null ? m_attributeName : m_attributeName + " AS " + m_alias;
    }
}
