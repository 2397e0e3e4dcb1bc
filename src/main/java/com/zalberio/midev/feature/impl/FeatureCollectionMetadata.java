/*
 * Describes a FeatureCollection. Count, attribute definitions and primary key come straight from
 * the collection and its feature metadata, while the description, names and metadata are held
 * here. getEnvelope finds the extent by walking every feature through the collection's iterator
 * and growing an envelope that starts from the geometry attribute's spatial info. getDefaultView
 * checks the name in the same way but returns that starting envelope without reading any features.
 * The geometry-type queries always report unknown, and hasRaster answers by scanning the attribute
 * definitions.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeRuntimeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.HashSet;

class FeatureCollectionMetadata implements IFeatureCollectionMetadata
{
    FeatureCollectionMetadata(FeatureCollection featureCollection, String description, Collection<String> names, Metadata metadata)
    {
        ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
        m_featureCollection = featureCollection;
        m_description = description;
        // A null names collection becomes an empty set, so getNames never returns null; a non-null
        // collection is kept as passed, not copied.
        m_names = names == null ? new HashSet<String>() : names;
        // Null metadata is likewise replaced with a fresh Metadata, so getMetadata never returns
        // null.
        m_metadata = metadata == null ? new Metadata() : metadata;
    }

    //--------------------------
    //IAbstractFeatureCollectionMetadata Methods
    public boolean isCountKnown()
    {
        // The count is always known because getCount asks the underlying collection directly.
        return true;
    }
    public long getCount()
    {
        return m_featureCollection.getCount();
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_featureCollection.getFeatureMetadata().getAttributeDefinitions();
    }
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_featureCollection.getFeatureMetadata().getPrimaryKeyMetadata();
    }

    //----------------------------
    //IParentCollectionMetadata Methods
    public Collection<String> getNames()
    {
        return m_names;
    }
    public String getDescription()
    {
        return m_description;
    }

    //----------------------------
    //IFeatureCollectionMetadata Methods
    public Envelope getEnvelope(String geometryAttributeName)
    {
        IAttributeDefinition def = getAttributeDefinitions().get(geometryAttributeName);
        // The two failures throw different exceptions: an unknown name gives
        // FeatureRuntimeException, and a known non-geometry attribute gives
        // AttributeRuntimeException.
        if(def == null)
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }

        if(!(def instanceof GeometryAttributeDefinition))
        {
            throw new AttributeRuntimeException("FeatureEx_NotGeometryAttributeType", geometryAttributeName);
        }
        GeometryAttributeDefinition geometryDef = (GeometryAttributeDefinition)def;

        // If the collection is empty, or every feature has a null geometry here, this starting
        // envelope is returned unchanged.
        Envelope env = new Envelope(geometryDef.getSpatialInfo());

        IFeatureIterator itr = m_featureCollection.iterator();
        try
        {
            while(itr.hasNext())
            {
                IFeature feat = itr.next();
                // Null geometries are skipped, so getFeatureGeometry is only called where a value
                // exists.
                if(!feat.isNull(geometryAttributeName))
                {
                    IFeatureGeometry fg = feat.getFeatureGeometry(geometryAttributeName);
                    env.extend(fg.getEnvelope());
                }
            }
        }
        finally
        {
            // Disposing in finally releases the iterator even when reading a feature or extending
            // the envelope throws.
            itr.dispose();
        }

        return env;
    }

    public Envelope getDefaultView(String geometryAttributeName)
    {
        IAttributeDefinition def = getAttributeDefinitions().get(geometryAttributeName);
        if(def == null)
        {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", geometryAttributeName);
        }
        if(!(def instanceof GeometryAttributeDefinition))
        {
            throw new AttributeRuntimeException("FeatureEx_NotGeometryAttributeType", geometryAttributeName);
        }
        GeometryAttributeDefinition geometryDef = (GeometryAttributeDefinition)def;

        // Unlike getEnvelope, no features are visited, so this view reflects only the attribute's
        // spatial info, not the data's extent.
        Envelope env = new Envelope(geometryDef.getSpatialInfo());

        return env;
    }


    public boolean isPredominantGeometryTypeKnown(String geometryAttributeName)
    {
        // The predominant type is never computed; when this returns false,
        // getPredominantGeometryType returns null.
        return false;
    }
    public GeometryType getPredominantGeometryType(String geometryAttributeName)
    {
        return null;
    }
    public MVL hasPointGeometries(String geometryAttributeName)
    {
        // The point, line, area and text checks all answer MVL.UNKNOWN without inspecting any
        // geometry.
        return MVL.UNKNOWN;
    }
    public MVL hasLineGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }
    public MVL hasAreaGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }
    public MVL hasTextGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    public boolean hasRaster()
    {
        // The scan returns at the first RASTER definition and returns false when there are none.
        for(IAttributeDefinition def : m_featureCollection.getFeatureMetadata().getAttributeDefinitions())
        {
            if(def.getDataType() ==  AttributeType.RASTER)
            {
                return true;
            }
        }
        return false;
    }

    public boolean supportsAdd()
    {
        return true;
    }

    public boolean supportsRemove()
    {
        return true;
    }

    public Metadata getMetadata()
    {
        return m_metadata;
    }

    private final FeatureCollection m_featureCollection;
    private final String m_description;
    private final Collection<String> m_names;
    private final Metadata m_metadata;
}
