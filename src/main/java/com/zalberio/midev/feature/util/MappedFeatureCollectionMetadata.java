/*
 * Presents a source feature collection's metadata through an attribute filter, so callers see only
 * the attributes the filter exposes, under their public names. Collection-wide facts pass straight
 * through to the source: names, description, count, add/remove support and metadata. Each geometry
 * query first turns the public attribute name into the source's private name and then asks the
 * source. Attribute definitions and primary-key metadata come from the MappedFeatureMetadata built
 * in the constructor. hasRaster works out its answer on the first call and caches it.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is a read-only view of an existing IFeatureCollectionMetadata to which the specified
 * IAttributeDefinitionFilter has been applied.
 */
public final class MappedFeatureCollectionMetadata implements IFeatureCollectionMetadata
{

    /**
     * Holds the filter; supplies public-to-private name lookup, the filtered attribute definitions
     * and the primary-key metadata.
     */
    private final MappedFeatureMetadata m_mappedFeatureMetadata;
    /**
     * Unfiltered source; every delegated query reaches it with private attribute names.
     */
    private final IFeatureCollectionMetadata m_featureCollectionMetadata;
    /**
     * Null until hasRaster first runs, then its cached answer; nothing here resets it.
     */
    private Boolean m_hasRaster;


    /**
     * @param filter Must not be null.
     * @param featureCollectionMetadata Must not be null.
     */
    public MappedFeatureCollectionMetadata(
        final IAttributeDefinitionFilter filter,
        final IFeatureCollectionMetadata featureCollectionMetadata)
    {
        ArgumentValidator.assertNotNullReference("filter", filter);
        ArgumentValidator.assertNotNullReference("featureCollectionMetadata", featureCollectionMetadata);
        m_featureCollectionMetadata = featureCollectionMetadata;
        // The collection metadata serves as the feature metadata. MappedFeatureMetadata reads the
        // primary key once here, so the mapped key is fixed from construction on.
        m_mappedFeatureMetadata = new MappedFeatureMetadata(filter, featureCollectionMetadata);
    }


    /**
     * @return the MappedFeatureMetadata interface which provides the functionality associated with the IFeatureMetadata
     * interface for this IFeatureCollectionMetadata
     */
    public MappedFeatureMetadata getMappedFeatureMetadata()
    {
        return m_mappedFeatureMetadata;
    }

    @Override
    public Collection<String> getNames()
    {
        // Names are the source's, not changed by the attribute filter.
        return m_featureCollectionMetadata.getNames();
    }

    @Override
    public String getDescription()
    {
        return m_featureCollectionMetadata.getDescription();
    }

    @Override
    public boolean isCountKnown()
    {
        return m_featureCollectionMetadata.isCountKnown();
    }

    @Override
    public long getCount()
    {
        // Count comes from the source; the filter hides attributes, not features.
        return m_featureCollectionMetadata.getCount();
    }

    @Override
    public Envelope getEnvelope(final String geometryAttributeName)
    {
        // Null means the filter exposes no attribute by this public name.
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            // Carries the message key and the public name as the caller gave it, not the private
            // one.
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        // The source only knows private names, so the translated name is passed.
        return m_featureCollectionMetadata.getEnvelope(privateGeometryAttributeName);
    }

    @Override
    public Envelope getDefaultView(final String geometryAttributeName)
    {
        // Same public-to-private check as getEnvelope; every geometry query below repeats it
        // before delegating.
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.getDefaultView(privateGeometryAttributeName);
    }

    @Override
    public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.isPredominantGeometryTypeKnown(privateGeometryAttributeName);
    }

    @Override
    public GeometryType getPredominantGeometryType(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.getPredominantGeometryType(privateGeometryAttributeName);
    }

    @Override
    public MVL hasPointGeometries(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        // The MVL answer from the source is returned unchanged.
        return m_featureCollectionMetadata.hasPointGeometries(privateGeometryAttributeName);
    }

    @Override
    public MVL hasLineGeometries(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.hasLineGeometries(privateGeometryAttributeName);
    }

    @Override
    public MVL hasAreaGeometries(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.hasAreaGeometries(privateGeometryAttributeName);
    }

    @Override
    public MVL hasTextGeometries(final String geometryAttributeName)
    {
        String privateGeometryAttributeName = m_mappedFeatureMetadata.getPrivateName(geometryAttributeName);
        if(privateGeometryAttributeName == null )
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        return m_featureCollectionMetadata.hasTextGeometries(privateGeometryAttributeName);
    }

    /**
     * Scans the filtered definitions, so a raster attribute the filter hides does not count.
     */
    public boolean hasRaster()
    {
        if(m_hasRaster == null)
        {
            // Starts as FALSE so that an empty or raster-free definition list caches false.
            m_hasRaster = Boolean.FALSE;
            // Raw Iterator, hence the cast on each element.
            final Iterator iterator = this.getAttributeDefinitions().iterator();
            while ( iterator.hasNext() )
            {
                IAttributeDefinition attributeDefinition = (IAttributeDefinition) iterator.next();
                if (attributeDefinition.getDataType() == AttributeType.RASTER)
                {
                    m_hasRaster = Boolean.TRUE;
                    // One raster attribute is enough; the rest are not checked.
                    break;
                }
            }
        }
        return m_hasRaster;
    }

    @Override
    public boolean supportsAdd()
    {
        // Add and remove support is whatever the source reports.
        return m_featureCollectionMetadata.supportsAdd();
    }

    @Override
    public boolean supportsRemove()
    {
        return m_featureCollectionMetadata.supportsRemove();
    }

    @Override
    public Metadata getMetadata()
    {
        return m_featureCollectionMetadata.getMetadata();
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        // Only the definitions the filter exposes.
        return m_mappedFeatureMetadata.getAttributeDefinitions();
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        // Built in the MappedFeatureMetadata constructor; its key type is NONE when any source key
        // column has no public name.
        return  m_mappedFeatureMetadata.getPrimaryKeyMetadata();
    }
}
