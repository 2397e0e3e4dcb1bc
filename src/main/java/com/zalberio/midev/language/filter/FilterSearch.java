package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import org.apache.commons.lang.StringUtils;

/**
 * The class for a full search using the FilterLanguage.  This final class is 
 * typically created and specified with predicate filter criteria, order by attribute 
 * name, and offset/limit information.  An instance of Search is passed to the IDataSource 
 * searchFeatures method to execute the search.
 * 
 * Here is a simple example:
 * <code><pre>
 *     // Find all dealers of a company within 25 miles of a post office
 *     IFeatureGeometry postOfficeGeometry = new Point(970, 2059);
 *     DistanceFilter distanceFilter = new DistanceFilter("MAPINFO_SHAPE", DistanceFilterType.FILTER_OBJ_DISTANCE, 
 *                                                        25, postOfficeGeometry, DistanceUnits.STATUTE_MILES);
 *     AttributeFilter attributeFilter = new AttributeFilter("COMPAN_NM", FilterOperator.EQUAL,
 *                                                           new CharAttributeValue("COMPANY", 30));
 *     LogicalFilter filter = new LogicalFilter(attributeFilter, LogicalOperator.AND, distanceFilter);
 *     FilterSearch filterSearch = new FilterSearch(new String[] {"COMPAN_NM", "PHONE", "CITY"}, 
 *                                                  filter,   // Search criteria
 *                                                  "PHONE");   // Order results by PHONE
 *     IDataSource dataSource = MapInfoContext.getDataSourceFactory().acquireDataSource("Shapefile", params);
 *     ISearchResultMetaData smd = dataSource.getTableStructure().searchFeatures(filterSearch);
 *     while (smd.next())
 *     {
 *        // Process row...
 *     }
 * </code></pre>
 */
@PublicAPI
public final class FilterSearch implements ISearch
{


  // ========================= private data members ============================

  private final SelectList m_selectList = new SelectList();
  /**
   * For the fields below, null means absent: no ordering, no filter, no limit, no offset.
   */
  private String m_orderByAttributeName;
  private OrderByDirection m_orderByDirection;
  private IFilter m_filter;
  private Integer m_limit;
  private Integer m_offset;


  // ============================ constructors =================================

	/**
	 * Note: DO NOT DOCUMENT THIS METHOD - it is internal
	 *
   * Creates a new Search instance.
	 */
	@PrivateAPI
	public FilterSearch()
	{
		// The cast is needed because null alone would match both the String[] and the SelectList
		// constructors.
		this((SelectList)null);
	}


  @PrivateAPI
  public FilterSearch(String[] attributeNames)
  {
    this(attributeNames, null, null);
  }
  


  @PrivateAPI
  public FilterSearch(SelectList attributeNames)
  {
    this(attributeNames, null, null);
  }

  @PrivateAPI
  public FilterSearch(String[] attributeNames, IFilter filter, String orderByAttributeName)
  {
    this(attributeNames, filter, orderByAttributeName, null, null, null);
  }
  

  @PrivateAPI
  public FilterSearch(
          String[] attributeNames, IFilter filter, String orderByAttributeName, OrderByDirection orderByDirection, 
          Integer limit, Integer offset)
  {
    this(new SelectList(attributeNames), filter, orderByAttributeName, orderByDirection, limit, offset);
  }


  @PrivateAPI
  public FilterSearch(SelectList attributeNames, IFilter filter, String orderByAttributeName)
  {
    this(attributeNames, filter, orderByAttributeName, null, null, null);
  }

  @PrivateAPI
  public FilterSearch(
          SelectList attributeNames, IFilter filter, String orderByAttributeName, OrderByDirection orderByDirection, 
          Integer limit, Integer offset)
  {
    if (attributeNames != null)
    {
      // Entries are added to this search's own list, so the passed SelectList object is not kept
      // and later changes to it are not seen.
      m_selectList.addAll(attributeNames);
    }
    m_filter = filter;
    m_orderByAttributeName = orderByAttributeName;
    
    if (limit != null)
    {
      // Zero is accepted; negative values are rejected. Null skips the check and leaves the field
      // unset.
      ArgumentValidator.assertNotOutOfRangeMinimum("limit", limit, 0.0);
      m_limit = limit;
    }
    if (offset != null)
    {
      ArgumentValidator.assertNotOutOfRangeMinimum("offset", offset, 0.0);
      m_offset = offset;
    }
    
    // Default to ascending order when no direction is given
    m_orderByDirection = (orderByDirection != null) ? orderByDirection : OrderByDirection.ASCENDING;
  }


  
  // ============================ public methods ===============================

  /**
   * Gets the Language associated with this Statement.  The Language uniquely
   * identifies an individual implementation of the Language interface.
   *
   * @return The Language instance.
   */
  public ILanguage getLanguage()
  {
    return FilterLanguage.getInstance();
  }

  /**
   * Gets the List of attribute references and aliases to produce from features that are selected
   * based on this filter search.
   *
   * @return The SelectList instance.
   */
  public SelectList getSelectList()
  {
    return m_selectList;
  }


	/**
	 * Gets the name of the attribute that to be used for ordering of features.
	 *
	 * @return The attribute name or null.
	 */
	public String getOrderBy()
	{
		return m_orderByAttributeName;
	}


  /**
   * Gets the direction of the OrderBy attribute name parameter.
   *
   * @return The index direction instance.
   */
  public OrderByDirection getOrderByDirection()
  {
    return m_orderByDirection;
  }


  /**
   * Sets the direction for the OrderBy attribute name parameter.
   *
   * @param orderByDirection The direction of the parameter index.
   */
  @PrivateAPI
  public void setOrderByDirection(OrderByDirection orderByDirection)
  {
    // Unlike the constructor, this stores null as given; toString then reports ascending as
    // implied.
    m_orderByDirection = orderByDirection;
  }


  /**
   * Sets the attribute name used for the ordering of features.
   *
   * @param orderByAttributeName The attribute name or null.
   */
  @PrivateAPI
  public void setOrderBy(String orderByAttributeName)
  {
    m_orderByAttributeName = orderByAttributeName;
  }


  /**
   * Gets the filter to narrow the set of features that are members of this 
   * search result set.  The filter should return false to exclude any features
   * from search results.
   *
   * @return The filter to narrow the set of features.
   */
  public IFilter getFilter()
  {
    return m_filter;
  }


  /**
   * Sets the filter to narrow the set of features that are members of this 
   * search result set. The filter should return false to exclude any features
   * from the search results.
   *
   * @param value The filter to narrow the set of features.
   */
  @PrivateAPI
  public void setFilter(IFilter value)
  {
    m_filter = value;
  }


  /**
   * Gets the maximum number of feature rows to include in the query result.
   *
   * @return The limit amount or null if no limit is to be imposed.
   */
  public Integer getLimit()
  {
    return m_limit;
  }


  /**
   * Gets the number of rows to skip in the query result.
   *
   * @return The number of rows to skip or null if rows should not be skipped.
   */
  public Integer getOffset()
  {
    return m_offset;
  }


  /**
   * Creates a search that selects all attributes ("*") of all features.
   *
   * @return The Search that examines all features in the data source.
   */
  @PrivateAPI
  public static FilterSearch searchALL()
  {
    FilterSearch searchAll = new FilterSearch();
    // The "*" entry is expanded later by FilterLanguage.expandFilterSearch.
    searchAll.getSelectList().add("*");
    return searchAll;
  }
  
  
  @PrivateAPI
	public static void assertSearch(FilterSearch search, FilterCapabilities filterCapabilities)
	{
    ArgumentValidator.assertNotNullReference("search", search);

    String orderBy = search.getOrderBy();
    Integer limit = search.getLimit();
    Integer offset = search.getOffset();
		IFilter filter = search.getFilter();
    
    // Capabilities may be null only when there is nothing to check, e.g. a plain select with no
    // filter, order, limit or offset.
    if ((orderBy != null) || (limit != null) || (offset != null) || (filter != null))
    {
      ArgumentValidator.assertNotNullReference("filterCapabilities", filterCapabilities);
    }
    
    if (orderBy != null)
    {
      // The capability matching the stored direction is asserted; null means ascending.
      OrderByDirection direction = search.getOrderByDirection();
      if ((direction == null) || OrderByDirection.ASCENDING.equals(direction))
      {
        filterCapabilities.assertSupported(OrderByFilterCapability.ASCENDING);
      }
      else
      {
        filterCapabilities.assertSupported(OrderByFilterCapability.DESCENDING);
      }
    }
    if (limit != null)
    {
      filterCapabilities.assertSupported(LimitFilterCapability.getInstance());
    }
    if (offset != null)
    {
      filterCapabilities.assertSupported(OffsetFilterCapability.getInstance());
    }
		if (filter != null)
		{
			FilterLanguage.assertFilter(filter, filterCapabilities);
		}
	}


  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }

    if (o == null)
    {
      return false;
    }

    // Comparing classes instead of instanceof keeps equals symmetric; the class is final anyway.
    if (this.getClass() != o.getClass())
    {
      return false;
    }

    FilterSearch search = (FilterSearch)o;

    if (!m_selectList.equals(search.m_selectList))
    {
      return false;
    }
    // Order-by names compare ignoring case, matching the lowercased hash below. Limit and offset
    // are not compared.
    if ((m_orderByAttributeName == null && search.m_orderByAttributeName == null) || 
        ((m_orderByAttributeName != null) && m_orderByAttributeName.equalsIgnoreCase(search.m_orderByAttributeName)))
    {
      if (((m_orderByDirection == null) && (search.m_orderByDirection == null)) ||
          ((m_orderByDirection != null) && m_orderByDirection.equals(search.m_orderByDirection)))
      {
        // Filters compare by reference, so two searches with separately built but identical
        // filters are not equal.
        return m_filter == search.m_filter;
      }
    }
    return false;
  }


  public int hashCode()
  {
    int result = m_selectList.hashCode();
    if (m_filter != null)
    {
      // Direction is not hashed. That is consistent, because equal objects still get equal hashes.
      result = 37 * result + m_filter.hashCode();
    }
    if (m_orderByAttributeName != null)
    {
      result = 37 * result + m_orderByAttributeName.toLowerCase().hashCode();
    }
    return result;
  }


  public String toString()
  {
    StringBuilder sb = new StringBuilder("Filter Search {");

    sb.append(m_selectList).append(',');

    if(m_filter != null)
    {
      sb.append(m_filter).append(',');
    }
    
    // An empty order-by name is treated the same as null here.
    if (!StringUtils.isEmpty(m_orderByAttributeName))
    {
      sb.append("Order By Attribute: ").append(m_orderByAttributeName).append(',');
      if (m_orderByDirection == null)
      {
        sb.append("ASCENDING (implied),");
      }
      else
      {
        sb.append(m_orderByDirection).append(',');
      }
    }

    if (m_limit != null)
    {
      sb.append("Limit: ").append(m_limit).append(',');
    }

    if (m_offset != null)
    {
      // Offset is always the last part, so it gets no trailing comma before the closing brace.
      sb.append("Offset: ").append(m_offset);
    }

    sb.append('}');

    return sb.toString();
  }

}
