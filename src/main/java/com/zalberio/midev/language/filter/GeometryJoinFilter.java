/*
 * Holds a join predicate that relates two geometry attributes, named left and right, by a
 * GeometryOperator. FilterLanguage maps it to a GeometryJoinFilterCapability built from that
 * operator, and collects both attribute names as required attributes.
 */
package com.zalberio.midev.language.filter;

public final class GeometryJoinFilter
				implements IFilter
{

  // ========================= private data members ============================

  private String m_leftAttributeName;
  private String m_rightAttributeName;
  private GeometryOperator m_geometryOperator;



  // ============================ constructors =================================

	public GeometryJoinFilter(String leftAttributeName, GeometryOperator geometryOperator, String rightAttributeName)
	{
    // The setters do no checks, so null names or a null operator are stored as given.
    setLeftAttributeName(leftAttributeName);
		setGeometryOperator(geometryOperator);
    setRightAttributeName(rightAttributeName);
	}




  // ============================ public methods ===============================

  /**
	 * @return The geometry operator represented by this filter.
   */
  public GeometryOperator getGeometryOperator()
  {
    return m_geometryOperator;
  }


	/**
	 * @param value The geometry operator represented by this filter.
	 */
	public void setGeometryOperator(GeometryOperator value)
	{
		// The operator chosen here selects the capability that a provider must support for this
		// filter to pass assertFilter.
		m_geometryOperator = value;
	}


  public String getLeftAttributeName()
  {
    return m_leftAttributeName;
  }


  public void setLeftAttributeName(String value)
  {
    m_leftAttributeName = value;
  }


  public String getRightAttributeName()
  {
    return m_rightAttributeName;
  }


  public void setRightAttributeName(String value)
  {
    m_rightAttributeName = value;
  }


	/**
	 * Because this is always true, a LogicalFilter that mixes this filter with non-spatial
	 * operands also needs MixedSpatialAndNonSpatialFilterCapability.
	 */
	public boolean isSpatial()
	{
		return true;
	}

}
