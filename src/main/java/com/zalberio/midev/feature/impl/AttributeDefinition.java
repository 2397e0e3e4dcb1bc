/*
 * Immutable holder for one attribute's name, type, nullability, uniqueness, width, decimals,
 * read-only flag and optional data-source metadata. Each shorter constructor delegates to the full
 * one and fills in defaults: nullable, not unique, writable, width and decimals 0, and no
 * metadata. No argument is checked, so a null name or type is stored as given.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.metadata.Metadata;

/**
 * The definition of one plain attribute: name, type, flags and size. Built through
 * AttributeDefinitionFactory. An attribute is nullable, not unique and writable unless told
 * otherwise.
 */
public class AttributeDefinition implements IAttributeDefinition
{
    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final AttributeType m_type;
    private final boolean m_nullable;
    private final boolean m_unique;
    /**
     * Width and decimals are 0 whenever a constructor leaves them out.
     */
    private final int m_width;
    private final int m_decimals;
    private final boolean m_readOnly;
    /**
     * Only the eight-argument constructor sets this; every other constructor leaves it null.
     */
    private final Metadata m_dataSourceAttributeMetadata;

    public AttributeDefinition(String name, AttributeType type)
    {
        // Example: new AttributeDefinition("x", AttributeType.STRING) is nullable and writable,
        // not unique, with width 0, decimals 0 and no metadata.
        this(name, type, true, false, 0, 0, false, null);
    }

    public AttributeDefinition(String name, AttributeType type, int width, int decimals)
    {
        this(name, type, true, false, width, decimals, false, null);
    }

    /**
     * The only short form that takes the flags; width and decimals default to 0.
     */
    public AttributeDefinition(String name, AttributeType type, boolean nullable, boolean unique, boolean readonly)
    {
        this(name, type, nullable, unique, 0, 0, readonly, null);
    }

    public AttributeDefinition(String name, AttributeType type, boolean nullable, boolean unique,
            int width, int decimals, boolean readonly)
    {
        this(name, type, nullable, unique, width, decimals, readonly, null);
    }

    public AttributeDefinition(String name, AttributeType type, boolean nullable, boolean unique,
            int width, int decimals, boolean readonly, Metadata dataSourceAttributeMetadata)
    {
        m_name = name;
        m_type = type;
        m_nullable = nullable;
        m_unique = unique;
        m_width = width;
        m_decimals = decimals;
        m_readOnly = readonly;
        m_dataSourceAttributeMetadata = dataSourceAttributeMetadata;
    }

    public String getName()
    {
        return m_name;
    }

    public AttributeType getDataType()
    {
        return m_type;
    }

    public boolean isNullable()
    {
        return m_nullable;
    }

    public boolean isUnique()
    {
        return m_unique;
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getDecimals()
    {
        return m_decimals;
    }

    public Metadata getDataSourceAttributeMetadata()
    {
        return m_dataSourceAttributeMetadata;
    }

    @Override
    public String toString()
    {
        // Name and type, joined by one space.
        return m_name + " " + m_type;
    }
}
