package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter containing the criteria for performing a spatial distance filter on a query.
 * <br>
 * Example:
 * <pre>
 * FeatureGeometryFactory factory = new FeatureGeometryFactory();
 * ISpatialObjectFactory geometryFactory = factory.createSpatialObjectFactory();
 * IBasicGeometry coordinate = geometryFactory.createPoint(54d, 32.5d);
 *
 * // We are searching for all within 10 Feet
 * IUnitFactory unitFactory = factory.createUnitFactory();
 * Length feet = unitFactory.getLengthUnitInstance(LengthUnitCodes.FEET);
 * Length distance = feet.createLength(10d);
 *
 * FilterFactory filterFactory = FilterFactory.getInstance();
 * DistanceFilter distFilter = filterFactory.createDistanceFilter("GeometryColumn1", coordinate,
 *												   DistanceFilterType.WITHIN, distance);
 * </pre>
 */
@PublicAPI
public final class DistanceFilter implements IFilter {

    // members///////////////////////////////////////////////////////////////////////////////

    /**
     * The name of the column to search for resuls.
     */
    private  String m_geometryAttributeName;

    /**
     * The geometry from which the distance is measured.  The search distance is computed between this geometry
     * and the {@link #getGeometryAttributeName column}, and the result is compared against the specified
     * {@link #getDistance distance}.  The distance filter type defines the allowable values for the distance.
     * @see DistanceFilterType
     */
    private  IFeatureGeometry m_searchGeometry;

    /**
     * The type of the distance filter.
     * @see DistanceFilterType
     */
    private DistanceFilterType m_type;

    /**
     * The distance used by the distance filter.
     * @see DistanceFilterType
     */
    private  Length m_distance;

    // constructors ////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new DistanceFilter.
     *
     * @param geometryAttributeName The column to search for resuls.  See {@link #getGeometryAttributeName}
     * @param searchGeometry The geometry from which the distance is measured.  See {@link #getSearchGeometry}.
     * @param type The type of query to execute. See {@link #getDistanceFilterType}
     * @param distance The distance used by the distance filter
     * @see FilterFactory#createDistanceFilter
     */
    @PrivateAPI
    public DistanceFilter(final String geometryAttributeName,
                             final IFeatureGeometry searchGeometry,
                             final DistanceFilterType type,
                             final Length distance)
	{
        // The setters run in this order. If the type or distance setter rejects its argument, the
        // constructor throws and no partly set filter is returned. The name and the search
        // geometry are not checked.
        this.setGeometryAttributeName(geometryAttributeName);
        this.setSearchGeometry(searchGeometry);
        this.setDistanceFilterType(type);
        this.setDistance(distance);
    }


    // properties, getters and setters///////////////////////////////////////////////////

    /**
     * @return Name of the geometry column to compare. See {@link #setGeometryAttributeName}
     */
    public String getGeometryAttributeName()
	{
        return m_geometryAttributeName;
    }

    /**
     * Sets the name of column to compare with the search geometry.
     *
     * @param value The name of the column to compare. See {@link #getGeometryAttributeName}
     */
    @PrivateAPI
    public void setGeometryAttributeName(final String value)
	{
        m_geometryAttributeName = value;
    }

    /**
     * @return Geometry to compare with. See {@link #setSearchGeometry}
     */
    public IFeatureGeometry getSearchGeometry() {
        // Returns the stored geometry reference itself rather than a copy.
        return m_searchGeometry;
    }

    /**
     * Sets the geometry to compare with.
     *
     * @param value Geometry to compare with. See {@link #getSearchGeometry}
     */
    @PrivateAPI
    public void setSearchGeometry(final IFeatureGeometry value) {
        m_searchGeometry = value;
    }

    /**
     * @return Type of the distance filter. See {@link #setDistanceFilterType}
     */
    public DistanceFilterType getDistanceFilterType()
	{
        return m_type;
    }

    /**
     * Sets the type of distance filter.
     *
     * @param value Type of the distance filter. See {@link #getDistanceFilterType}
     */
    @PrivateAPI
    public void setDistanceFilterType(final DistanceFilterType value)
	{
	    // Null is rejected here, and through the constructor as well, since the constructor calls
	    // this setter.
	    ArgumentValidator.assertNotNullReference("value", value);
        m_type = value;
    }

    /**
     * @return Distance to filter geometries using. See {@link #setDistance}
     */
    public Length getDistance()
	{
        return m_distance;
    }

    /**
     * Sets the distance to filter geometries with.
     *
     * @param value Distance to filter geometries with. See {@link #getDistance}
     */
    @PrivateAPI
    public void setDistance(final Length value)
	{
        // The Length carries its own unit (10 feet in the class example), so no separate unit
        // field is kept. Null is rejected, and also through the constructor.
        ArgumentValidator.assertNotNullReference("value", value);
        m_distance = value;
    }

	/**
	 * @return <code>true</code> - this filter modifies a spatial query.
	 */
	@Override
	public boolean isSpatial()
	{
		// The test measures distance from a geometry to the geometry column, so this is always
		// true.
		return true;
	}
}
