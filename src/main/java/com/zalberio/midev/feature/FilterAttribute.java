package com.zalberio.midev.feature;

/**
 * One renaming entry: an attribute name and the alias it is exposed under. A null alias keeps
 * the name.
 */
public final class FilterAttribute
{
    private final String m_attributeName;
    private final String m_alias;

    public FilterAttribute(final String attributeName, final String alias)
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
}
