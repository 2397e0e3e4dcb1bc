/*
 * Describes a table known only by its attribute definitions, and answers most other questions with
 * a fixed unknown or empty value: no search languages, cursor properties or indexes, a count of
 * -1, no extent, UNKNOWN for each geometry kind and no primary key. Builder passes the attributes
 * into the private constructor, and each build call creates a new instance. The only state that
 * changes after construction is the map of default views.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.dp.common.AbstractTableMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of a table known only by its attributes, such as the rows of an inner query: it
 * is read-only, has no key, supports no search language of its own, and knows nothing of its
 * count, extent or geometry types.
 */
public final class TableMetadata extends AbstractTableMetadata
{
    private final AttributeDefinitionCollection m_attributeDefinitions;
    /**
     * Maps a geometry attribute name to its default view. Both of its accessors are synchronized
     * because a plain HashMap must not be used concurrently.
     */
    private final Map<String, Envelope> m_defaultViews = new HashMap<String, Envelope>();

    private TableMetadata(final Builder builder)
    {
        super(true, null);
        m_attributeDefinitions = builder.m_attributeDefinitions;
    }

    /**
     * Builds table metadata from the attributes of the table.
     */
    public static final class Builder
    {
        private final AttributeDefinitionCollection m_attributeDefinitions;

        public Builder(final AttributeDefinitionCollection attributeDefinitions)
        {
            // The collection is kept as given, without a copy, so every metadata built from this
            // builder shares it.
            m_attributeDefinitions = attributeDefinitions;
        }

        public TableMetadata build()
        {
            return new TableMetadata(this);
        }
    }

    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
    {
        return Collections.emptyMap();
    }

    public Map<CursorProperties, Object> getSupportedCursorProperties()
    {
        return Collections.emptyMap();
    }

    public boolean isIndexed(final String attributeName)
    {
        return false;
    }

    public CharSet getCharSet(final String attributeName)
    {
        // No character set is known for any attribute, not even a string one.
        return null;
    }

    /**
     * Setting a view again for the same name replaces the earlier one.
     */
    public synchronized void setDefaultView(final String geometryAttributeName, final Envelope view)
    {
        m_defaultViews.put(geometryAttributeName, view);
    }

    public synchronized Envelope getDefaultView(final String geometryAttributeName)
    {
        // Returns null for a name that was never set.
        return m_defaultViews.get(geometryAttributeName);
    }

    public boolean isCountKnown()
    {
        return false;
    }

    /**
     * Together with isCountKnown returning false, -1 marks the count as unknown, so callers must
     * check isCountKnown first.
     */
    public long getCount()
    {
        return -1;
    }

    public Envelope getEnvelope(final String geometryAttributeName)
    {
        return null;
    }

    public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName)
    {
        return false;
    }

    public GeometryType getPredominantGeometryType(final String geometryAttributeName)
    {
        return null;
    }

    public MVL hasPointGeometries(final String geometryAttributeName)
    {
        // UNKNOWN rather than false, because nothing is known about the rows' geometries.
        return MVL.UNKNOWN;
    }

    public MVL hasLineGeometries(final String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    public MVL hasAreaGeometries(final String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    public MVL hasTextGeometries(final String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    public Metadata getMetadata()
    {
        // A new Metadata is created on each call, so nothing a caller sets on it is kept.
        return new Metadata();
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        // Features of this table carry no key.
        return PrimaryKeyMetadata.NONE;
    }
}
