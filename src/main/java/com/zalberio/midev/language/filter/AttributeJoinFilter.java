package com.zalberio.midev.language.filter;

/**
 *
 * <p>Title: AttributeJoinFilter
 * This class compares the value of one attribute with the value of another using
 * one of the standard comparison operators (=,!=,<,>,<=,>=).
 */
public final class AttributeJoinFilter implements IFilter {

    // members////////////////////////////////////////////////////////////////////
    private String m_leftAttributeName;
    private String m_rightAttributeName;
    private ComparisonOperator  m_filterOperator;

    // constructors //////////////////////////////////////////////////////////////

    /**
     * Creates a new AttributeJoinFilter.
     *
     * @param leftAttributeName The left attribute name.  See {@link #getLeftAttributeName}.
     * @param operator The comparison operator
     * @param rightAttributeName The right attribute name.  See {@link #getRightAttributeName}.
     */
    public AttributeJoinFilter(final String leftAttributeName,
                               final ComparisonOperator  operator,
                               final String rightAttributeName){
        // Both sides are attribute names rather than a fixed value. No argument, including the
        // operator, is checked for null.
        setLeftAttributeName(leftAttributeName);
        setFilterOperator(operator);
        setRightAttributeName(rightAttributeName);
    }

    // properties/////////////////////////////////////////////////////////////////

    /**
     * @return The comparison operator to use
     */
    public ComparisonOperator  getFilterOperator(){
      return m_filterOperator;
    }

    /**
     * @param value The comparison operator to use.  See {@link #getFilterOperator}
     */
    public void setFilterOperator(final ComparisonOperator  value){
        // Swapping the left and right names keeps the meaning only for symmetric operators such as
        // = and !=. For < or > the operator has to be flipped as well.
        m_filterOperator = value;
    }

    /**
     * @return the left attribute name to use
     */
    public String getLeftAttributeName(){
      return m_leftAttributeName;
    }

    /**
     * @param value The left attribute name.
     */
    public void setLeftAttributeName(final String value){
        m_leftAttributeName = value;
    }


    /**
     * @return The right attribute name
     */
    public String getRightAttributeName(){
      return m_rightAttributeName;
    }

    /**
     *  @param value The right attribute name to use.  See {@link #getRightAttributeName}
     */
    public void setRightAttributeName(final String value){
        m_rightAttributeName = value;
    }

    //AttributeJoinFilter, isSpatial returns false
	/* (non-Javadoc)
	 * @see com.zalberio.midev.language.filter.IFilter#isSpatial()
	 */
	@Override
	public boolean isSpatial()
	{
		// Comparing two attribute columns is non-spatial, so this is always false.
		return false;
	}
}
