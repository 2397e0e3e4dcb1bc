package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Filters features based on whether their geometry is touched, equal to,
 * contained within, enclosing, overlaps and so on with regards to the search
 * geometry.  To query for features whose geometry attribute value (containing
 * "MAPINFO_SHAPE" in the selected example) "overlaps" a polygon in 
 * New Brunswick, Canada, you might use the following code:
 * <code><pre>
 *     FeatureGeometryFactory factory = new FeatureGeometryFactory(NEW_BRUNSWICK_JCS);
 *     IFeatureGeometry geometry = factory.readGeometry(GEOMETRY_TEXT);
 *     GeometryFilter filter = new GeometryFilter("MAPINFO_SHAPE", GeometryOperator.OVERLAPS, geometry);
 *     FilterSearch search = new FilterSearch(new String[] {"MAPINFO_SHAPE"}, filter, null);
 *     IDataSource dataSource = MapInfoContext.getDataSourceFactory().acquireDataSource("Shapefile", params);
 *     ISearchResultSView searchResultSView = dataSource.getTableStructure().searchFeatures(search);
 *     assert(searchResultSView != null);
 *     while (searchResultSView.next())
 *     {
 *       // Do something with the feature
 *     }
 * </code></pre> 
 */
@PublicAPI
public final class GeometryFilter
				implements IFilter
{


  // ========================= private data members ============================

  private String m_geometryAttributeName;
  /**
   * The fields below are mutable and never validated, so any of them may be null.
   */
  private IFeatureGeometry m_searchGeometry;
  private GeometryOperator m_operator;



  // ============================ constructors =================================

	/**
	 * Note: DO NOT DOCUMENT THIS CONSTRUCTOR - it is internal
	 * Constructs a new "geometry predicate" filter.
	 */
  @PrivateAPI
	public GeometryFilter(String geometryAttributeName, GeometryOperator operator, IFeatureGeometry searchGeometry)
	{
    // Going through the setters means the constructor does no checks of its own.
    setGeometryAttributeName(geometryAttributeName);
    setGeometryOperator(operator);
    setSearchGeometry(searchGeometry);
	}


  /**
   * @return The name of the geometry attribute being filtered on.
   */
  public String getGeometryAttributeName()
  {
    return m_geometryAttributeName;
  }


	/**
	 * Note: DO NOT DOCUMENT THIS METHOD - it is internal
	 * Sets the name of the geometry attribute being filtered on.
	 *
	 * @param value The name of the geometry attribute being filtered on.
	 */
  @PrivateAPI
	public void setGeometryAttributeName(String value)
	{
		m_geometryAttributeName = value;
	}


  /**
	 * @return The geometry operator represented by this filter.
   */
  public GeometryOperator getGeometryOperator()
  {
    return m_operator;
  }


	/**
	 * Note: DO NOT DOCUMENT THIS METHOD - it is internal
	 * @param value The geometry operator represented by this filter.
	 */
  @PrivateAPI
	public void setGeometryOperator(GeometryOperator value)
	{
		m_operator = value;
	}


	/**
	 * @return The geometry to be compared with the data source's geometry.
	 */
	public IFeatureGeometry getSearchGeometryArgument()
	{
		// This returns the stored geometry reference itself.
		return m_searchGeometry;
	}


	/**
	 * Note: DO NOT DOCUMENT THIS METHOD - it is internal
	 *
	 * Sets the geometry to be compared with the data source's geometry.
	 *
	 * @param value The geometry to be compared with the data source's geometry.
	 */
  @PrivateAPI
	public void setSearchGeometry(IFeatureGeometry value)
	{
		m_searchGeometry = value;
	}


	/**
	 * Always spatial: in assertFilter, a geometry filter next to an attribute filter under one
	 * logical operator requires the mixed-filter capability.
	 */
	public boolean isSpatial()
	{
		return true;
	}

}
