package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;

/**
 * Describes a feature collection: the structure of its features, its size, and what its geometry
 * attributes hold. The geometry questions take the name of a geometry attribute.
 */
@PublicAPI
public interface IFeatureCollectionMetadata extends IFeatureMetadata
{
    Collection<String> getNames();

    String getDescription();

    /**
     * @return true if {@link #getCount()} can answer without counting
     */
    boolean isCountKnown();

    long getCount();

    /**
     * @return the bounds of all geometries of the attribute
     */
    Envelope getEnvelope(String geometryAttributeName);

    /**
     * @return the view the collection is best shown in
     */
    Envelope getDefaultView(String geometryAttributeName);

    boolean isPredominantGeometryTypeKnown(String geometryAttributeName);

    GeometryType getPredominantGeometryType(String geometryAttributeName);

    MVL hasPointGeometries(String geometryAttributeName);

    MVL hasLineGeometries(String geometryAttributeName);

    MVL hasAreaGeometries(String geometryAttributeName);

    MVL hasTextGeometries(String geometryAttributeName);

    boolean supportsAdd();

    boolean supportsRemove();

    /**
     * @return further descriptive metadata of the collection
     */
    Metadata getMetadata();
}
