/*
 * Holds the read-only metadata for one FDO table: its attribute definitions, primary key,
 * supported languages, and per-geometry envelopes, default views and predominant geometry types.
 * Lookups keyed by geometry attribute name go through case-insensitive copies of the maps given to
 * the constructor. Every geometry query first checks that the attribute exists and then that it
 * has the FEATURE_GEOMETRY type, and it throws if either check fails. The row count, indexing and
 * geometry-kind answers are fixed values, and default views cannot be set.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeRuntimeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Returns metadata for a FDO table.
 *
 */
public final class FdoTableMetadata
    implements ITableMetadata
{

    /**
     * An unmodifiable view of the map passed in, so callers of getSupportedLanguages cannot change
     * it. Later changes the owner makes to the original map still show through the view.
     */
    private final Map<ILanguage, ILanguageCapabilities> m_supportedLanguages;
    private final AttributeDefinitionCollection m_attributeDefinitions;
    /**
     * A single-element immutable list that holds only the table name, which also serves as the
     * description.
     */
    private final Collection<String> m_names;
    private final String m_description;
    /**
     * The three geometry-keyed maps hold entries only for the geometry attributes the factory
     * supplied values for, so a lookup can find no entry.
     */
    private final Map<String, Envelope> m_envelopes;
    private final Metadata m_metadata;
    private final Map<String, Envelope> m_defaultViews;
    private final PrimaryKeyMetadata m_primaryKeyMetadata;
    private final Map<String, GeometryType> m_predominantGeometryTypes;


    /**
     * Package-private, so instances are built inside this package, such as by the metadata factory
     * that FdoTable uses.
     */
    FdoTableMetadata(
        String tableName,
        Map<ILanguage, ILanguageCapabilities> supportedLanguages,
        AttributeDefinitionCollection attributeDefinitions,
        Map<String,Envelope> envelopes,
        Map<String, Envelope> defaultViews,
        PrimaryKeyMetadata primaryKeyMetadata,
        Map<String, GeometryType> predominantGeometryTypes)
    {
        m_supportedLanguages = Collections.unmodifiableMap(supportedLanguages);
        m_attributeDefinitions =  attributeDefinitions;
        m_names = Collections.singletonList(tableName);
        m_description = tableName;
        //for this table, the geometry name is case insensitive.
        m_envelopes = new CaseInsensitiveMap(envelopes);
        // Copying into CaseInsensitiveMap makes a lookup for "GEOM" find an entry stored under
        // "Geom". Keys in the source map that differ only by case collapse into one entry.
        m_defaultViews = new CaseInsensitiveMap(defaultViews);
        m_metadata =  new Metadata();
        m_primaryKeyMetadata = primaryKeyMetadata;
        m_predominantGeometryTypes = new CaseInsensitiveMap(predominantGeometryTypes);
    }

    /**
     * {@inheritDoc}
     */
    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
    {
        return m_supportedLanguages;
    }

    /**
     * {@inheritDoc}
     */
    public Map<CursorProperties, Object> getSupportedCursorProperties()
    {
        // Declares that no cursor properties are supported.
        return Collections.emptyMap();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isIndexed(final String attributeName)
    {
        // An unknown name throws before the fixed false answer, so a bad name is never reported as
        // merely unindexed.
        assertAttributeExists(attributeName);
        return false;
    }

    /**
     * Returns UTF-8 for every attribute.
     *
     * @param attributeName the attribute name
     * @return {@link CharSet#UTF_8}
     */
    public CharSet getCharSet(final String attributeName)
    {
        // The same character set is returned for any name, without checking that the attribute
        // exists.
        return CharSet.UTF_8;
    }

    /**
     * {@inheritDoc}
     */
    public void setDefaultView(
        final String geometryAttributeName,
        final Envelope view)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getNames()
    {
        return m_names;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCountKnown()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public long getCount()
    {
        // This -1 pairs with isCountKnown returning false. Callers must check that flag rather
        // than treat -1 as a count.
        return -1L;
    }

    /**
     * {@inheritDoc}
     */
    public Envelope getEnvelope(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        // Gives null when the attribute passes both checks but no envelope was recorded for it.
        return m_envelopes.get(geometryAttributeName);
    }

    /**
     * {@inheritDoc}
     */
    public Envelope getDefaultView(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        // Like getEnvelope, this gives null when no default view was recorded for the geometry
        // attribute.
        return m_defaultViews.get(geometryAttributeName);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        // Lets callers tell "no type recorded" apart from a stored type before calling
        // getPredominantGeometryType, which would otherwise give null.
        return m_predominantGeometryTypes.keySet().contains(geometryAttributeName);
    }

    /**
     * {@inheritDoc}
     */
    public GeometryType getPredominantGeometryType(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        return m_predominantGeometryTypes.get(geometryAttributeName);
    }

    /**
     * {@inheritDoc}
     */
    public MVL hasPointGeometries(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        // No geometry-kind information is gathered, so this and the three methods below answer
        // UNKNOWN for any valid geometry attribute.
        return MVL.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    public MVL hasLineGeometries(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        return MVL.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    public MVL hasAreaGeometries(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        return MVL.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    public MVL hasTextGeometries(final String geometryAttributeName)
    {
        assertAttributeExists(geometryAttributeName);
        assertGeometryAttribute(geometryAttributeName);
        return MVL.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsAdd()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsRemove()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Metadata getMetadata()
    {
        return m_metadata;
    }

    /**
     * {@inheritDoc}
     */
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }

    /**
     * {@inheritDoc}
     */
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_primaryKeyMetadata;
    }

    // Methods required for safe access

    private void assertGeometryAttribute(final String geometryAttributeName)
    {
        // Every caller runs assertAttributeExists first, so this lookup is made with a name the
        // collection already contains.
        AttributeType dataType = m_attributeDefinitions.get(geometryAttributeName)
            .getDataType();
        if (dataType != AttributeType.FEATURE_GEOMETRY)
        {
            // The message key and the attribute name are passed separately, leaving the error text
            // to be formatted from the key.
            throw new AttributeRuntimeException("FeatureEx_NotGeometryAttributeType", new Object[]{geometryAttributeName});
        }
    }

    private void assertAttributeExists(final String attributeName)
    {
        if (!m_attributeDefinitions.contains(attributeName))
        {
            // This is the shared guard that keeps each attribute-based query from answering for a
            // name the table does not define.
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName",
                new Object[]{attributeName});
        }
    }

}
