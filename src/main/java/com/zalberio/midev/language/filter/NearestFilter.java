package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Defines a nearest neighbor query. Basically the query will find the nearest geometry or the nearest N geometries
 * with respect to the geometry query.
 */
@PublicAPI
public final class NearestFilter implements IFilter
{
    /**
     * Indicates the name of the geometry attribute to test for distance.
     */
    private final String m_geometryAttributeName;

    /**
     * Indicates the geometry to measure the distance to.
     */
    private final IFeatureGeometry m_searchGeometry;

    /**
     * Indicates the maximum distance to search from the specified geometry.
     */
    private Length m_distance;

    /**
     * Indicates the number of geometries to return that meet the near query.
     *
     * Default = 1
     */
    private int m_numberOfCandidates = 1;

    /**
     * Indicates the name of the column containing the computed distance to
     * nearest features.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * Default = null
     */
    private String m_distanceColumn = null;

    /**
     * Indicates the distance units for returned distances.
     *
     * Default = null
     */
    private LinearUnit m_returnedDistanceUnit;

    /**
     * Indicates the name of the column containing the nearest table point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * Default = null
     */
    private String m_tablePointColumn = null;

    /**
     * Indicates the name of the column containing the nearest geometry point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * Default = null
     */
    private String m_geometryPointColumn = null;

    /**
     * Indicates the type of distance measurement to perform.
     *
     * Default = DistanceFilterType.INTERSECTS
     */
    private DistanceFilterType m_type;

    /**
     * Defaults the distance type to INTERSECTS. The candidate count starts at 1, and distance and
     * column names start at null.
     */
    @PrivateAPI
    public NearestFilter(String geometryAttributeName, IFeatureGeometry searchGeometry)
    {
        this(geometryAttributeName, searchGeometry, DistanceFilterType.INTERSECTS);
    }

    @PrivateAPI
    public NearestFilter(String geometryAttributeName, IFeatureGeometry searchGeometry, DistanceFilterType filterType)
    {
        // Both references are required and are checked before any field is assigned.
        ArgumentValidator.assertNotNullReference("geometryAttributeName", geometryAttributeName);
        ArgumentValidator.assertNotNullReference("searchGeometry", searchGeometry);

        m_geometryAttributeName = geometryAttributeName;
        m_searchGeometry = searchGeometry;

        // Set properties through the setters so that the property validation can be performed.
        setDistanceFilterType(filterType);
    }

    /**
     * Copy constructor.
     *
     * @param filter the filter to copy.
     */
    @PrivateAPI
    public NearestFilter(NearestFilter filter)
    {
        // Copies every field directly and bypasses the setters' checks. The search geometry,
        // distance and unit objects are shared with the source, not cloned.
        m_geometryAttributeName = filter.m_geometryAttributeName;
        m_searchGeometry = filter.m_searchGeometry;
        m_distance = filter.m_distance;
        m_numberOfCandidates = filter.m_numberOfCandidates;
        m_distanceColumn = filter.m_distanceColumn;
        m_returnedDistanceUnit = filter.m_returnedDistanceUnit;
        m_tablePointColumn = filter.m_tablePointColumn;
        m_geometryPointColumn = filter.m_geometryPointColumn;
        m_type = filter.m_type;
    }

    /**
     * Gets the name of the geometry attribute that will be compared to the searchGeometry using this nearest filter.
     *
     * @return the Attribute name that is a geometry field to use for comparison.
     */
    public String getGeometryAttributeName()
    {
        return m_geometryAttributeName;
    }

    /**
     * Gets the geometry to search for when using this nearest filter.
     *
     * @return the Geometry that searchd are performed on when this filter is used.
     */
    public IFeatureGeometry getSearchGeometry()
    {
        return m_searchGeometry;
    }

    /**
     * Gets the number of nearest items to return. The minimum value is 1.
     *
     * @return the Number of nearest items to return.
     */
    public int getNumberOfCandidates()
    {
        return m_numberOfCandidates;
    }

    @PrivateAPI
    public void setNumberOfCandidates(int value)
    {
        // Checked against a minimum of 1 before being stored, so 1 is the smallest count that can
        // be set.
        ArgumentValidator.assertNotOutOfRangeMinimum("value", value, 1.0);
        m_numberOfCandidates = value;
    }

    /**
     * Gets the maximum distance to search from the search geometry.
     *
     * @return the Distance to search.
     */
    public Length getDistance()
    {
        return m_distance;
    }

    @PrivateAPI
    public void setDistance(Length value)
    {
        // No check is applied here, so null is accepted and stored as given.
        m_distance = value;
    }

    /*
     * Inherit from base
     * doc inherited
     */
    public boolean isSpatial()
    {
        // Always spatial, whatever the distance, count or column settings are.
        return true;
    }

    /**
     * Sets the name of the column containing the computed distance to nearest features.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @param name Column name
     */
    @PrivateAPI
    public void setDistanceColumnName(String name)
    {
        // Null is accepted and is the default. Whether the column is filled depends on the data
        // source.
        m_distanceColumn = name;
    }

    /**
     * Gets the name of the column containing the computed distance to nearest features.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @return Column name.
     */
    public String getDistanceColumnName()
    {
        return m_distanceColumn;
    }

    /**
     * The distance units for table columns containing nearest distances to nearest features.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * Default value is null.
     *
     * @param unit New distance unit.
     */
    @PrivateAPI
    public void setReturnedDistanceUnit(LinearUnit unit)
    {
        // Null is accepted and is the default.
        m_returnedDistanceUnit = unit;
    }

    /**
     * The distance units for returned distances to nearest features.
     *
     * @return Distance unit.
     */
    public LinearUnit getReturnedDistanceUnit()
    {
        return m_returnedDistanceUnit;
    }

    /**
     * Sets the name of the column containing the nearest table point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @param name Column name.
     */
    @PrivateAPI
    public void setTablePointColumnName(String name)
    {
        // Null is accepted and is the default. Whether the column is filled depends on the data
        // source.
        m_tablePointColumn = name;
    }

    /**
     * Gets the name of the column containing the nearest table point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @return Column name.
     */
    public String getTablePointColumnName()
    {
        return m_tablePointColumn;
    }

    /**
     * Sets the name of the column containing the nearest geometry point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @param name Column name.
     */
    @PrivateAPI
    public void setGeometryPointColumnName(String name)
    {
        // Null is accepted and is the default. Whether the column is filled depends on the data
        // source.
        m_geometryPointColumn = name;
    }

    /**
     * Gets the name of the column containing the nearest geometry point.
     *
     * This option will only be used if it is supported by the underlying data source.
     *
     * @return Column name.
     */
    public String getGeometryPointColumnName()
    {
        return m_geometryPointColumn;
    }

    /**
     * Gets the type of distance measurement to perform when ordering the filtering candidates.
     *
     * @return The type of distance measurement to perform.
     */
    public DistanceFilterType getDistanceFilterType()
    {
        // Never null for filters built by the non-copy constructors, since they set this through
        // the null-rejecting setter.
        return m_type;
    }

    /**
     * Sets the type of distance measurement to perform when ordering the filtering candidates.
     *
     * Possible values are: INTERSECTS - the filtered features geometry must intersect the query geometry
     * DISTANCE_TO_CENTROIDS - the feature candidate with the shortest distance between the
     * centroids of the query and payload geometries
     * DISTANCE_TO_BOUNDING_BOXES - the feature candidate with the shortest distance between the
     * bounding boxes the query and payload geometries
     *
     * Default = DistanceFilterType.INTERSECTS
     *
     * @param value The type of distance measurement to perform.
     */
    @PrivateAPI
    public void setDistanceFilterType(DistanceFilterType value)
    {
        // Rejects null so the distance type always has a value. The constructors route through
        // here for that reason.
        ArgumentValidator.assertNotNullReference("value", value);
        m_type = value;
    }
}
