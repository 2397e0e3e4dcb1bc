package com.zalberio.midev.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the parts of a table's metadata that every table kind shares, for the table metadata
 * classes to delegate to. The envelope and default view of a geometry attribute are looked up by
 * its name in the maps given at construction; a name that is not there gives null.
 */
@PrivateAPI
public final class TableMetadataDelegate {

    private final String m_description;

    private final AttributeDefinitionCollection m_attributeDefinitions;

    private final PrimaryKeyMetadata m_primaryKeyMetadata;

    private final Metadata m_metadata;

    private final Set<String> m_indexedAttributes;

    private final Map<String, GeometryType> m_predominantGeometryTypes;

    private final Map<String, Envelope> m_envelopes;

    private final Map<String, Envelope> m_defaultViews;

    private final long m_count;

    /**
     * @param description the description of the table
     * @param attributeDefinitions the attributes of the table
     * @param primaryKeyMetadata the primary key of the table
     * @param metadata the metadata of the table
     * @param indexedAttributes the names of the indexed attributes
     * @param predominantGeometryTypes the predominant geometry type of each geometry attribute
     *            whose type is known
     * @param envelopes the envelope of each geometry attribute
     * @param defaultViews the default view of each geometry attribute
     * @param count the number of records, or a negative number when it is not known
     */
    public TableMetadataDelegate(final String description,
                                 final AttributeDefinitionCollection attributeDefinitions,
                                 final PrimaryKeyMetadata primaryKeyMetadata,
                                 final Metadata metadata,
                                 final Collection<String> indexedAttributes,
                                 final Map<String, GeometryType> predominantGeometryTypes,
                                 final Map<String, Envelope> envelopes,
                                 final Map<String, Envelope> defaultViews,
                                 final long count) {
        m_description = description;
        m_attributeDefinitions = attributeDefinitions;
        m_primaryKeyMetadata = primaryKeyMetadata;
        m_metadata = metadata;
        m_indexedAttributes = new HashSet<String>(indexedAttributes);
        m_predominantGeometryTypes = predominantGeometryTypes;
        m_envelopes = envelopes;
        m_defaultViews = defaultViews;
        m_count = count;
    }

    public String getDescription() {
        return m_description;
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_attributeDefinitions;
    }

    /**
     * @param attributeName the name of an attribute of the table
     * @return its definition
     * @throws FeatureRuntimeException if the table has no such attribute
     */
    public IAttributeDefinition getAttributeDefinition(final String attributeName) {
        final IAttributeDefinition def = m_attributeDefinitions.get(attributeName);
        if (def == null) {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", attributeName);
        }
        return def;
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        return m_primaryKeyMetadata;
    }

    public Metadata getMetadata() {
        return m_metadata;
    }

    /**
     * @throws FeatureRuntimeException if the table has no such attribute
     */
    public boolean isIndexed(final String attributeName) {
        assertValidAttributeName(attributeName);
        return m_indexedAttributes.contains(attributeName);
    }

    public boolean isCountKnown() {
        return m_count >= 0;
    }

    public long getCount() {
        return m_count;
    }

    public Envelope getEnvelope(final String geometryAttributeName) {
        return m_envelopes.get(geometryAttributeName);
    }

    public Envelope getDefaultView(final String geometryAttributeName) {
        return m_defaultViews.get(geometryAttributeName);
    }

    /**
     * @return the predominant geometry type of the attribute, or null when it is not known
     */
    public GeometryType getPredominantGeometryType(final String geometryAttributeName) {
        return m_predominantGeometryTypes.get(geometryAttributeName);
    }

    /**
     * @throws FeatureRuntimeException if the table has no such attribute
     */
    public void assertValidAttributeName(final String attributeName) {
        getAttributeDefinition(attributeName);
    }

    /**
     * @throws FeatureRuntimeException if the table has no such attribute, or if it is not a
     *             geometry attribute
     */
    public void assertValidGeometryAttributeName(final String geometryAttributeName) {
        if (getAttributeDefinition(geometryAttributeName).getDataType() != AttributeType.FEATURE_GEOMETRY) {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
    }
}
