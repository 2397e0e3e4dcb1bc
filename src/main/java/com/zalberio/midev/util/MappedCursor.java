package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;

/**
 * Shows the features of a cursor through an attribute definition filter: each feature is
 * returned as a {@link MappedFeature} with the filter's public attributes.
 */
public final class MappedCursor extends DelegatingCursor
{
    private final IAttributeDefinitionFilter m_filter;

    /** The metadata of the last inner feature, and its public view, reused while they match. */
    private IFeatureMetadata m_innerMetadata = null;

    private MappedFeatureMetadata m_mappedMetadata = null;

    public MappedCursor(ICursor cursor, IAttributeDefinitionFilter filter)
    {
        super(cursor);
        ArgumentValidator.assertNotNullReference("filter", filter);
        m_filter = filter;
    }

    private IFeature map(final IFeature feature)
    {
        final IFeatureMetadata metadata = feature.getMetadata();
        if (metadata != m_innerMetadata)
        {
            m_innerMetadata = metadata;
            m_mappedMetadata = new MappedFeatureMetadata(m_filter, metadata);
        }
        return new MappedFeature(m_mappedMetadata, feature);
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_filter.getAttributeDefinitionCollection();
    }

    @Override
    public IFeature previous()
    {
        return map(m_cursor.previous());
    }

    @Override
    public IFeature next()
    {
        return map(m_cursor.next());
    }
}
