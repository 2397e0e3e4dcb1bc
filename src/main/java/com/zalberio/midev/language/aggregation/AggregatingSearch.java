/*
 * Holds one aggregating query: attributes paired with aggregating operations, an optional filter,
 * an optional sort attribute and direction, and optional limit and offset. Every constructor
 * delegates to the six-argument one, which fills in defaults and validates the paging values.
 * After construction, only the filter and the contents of the select list can change. equals and
 * hashCode both cover the same six fields.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import org.apache.commons.lang.ObjectUtils;

/**
 * <p>An AggregatingSearch is a search that allows the result of searching a recordset to be aggregated together.</p>
 */
@PublicAPI
public final class AggregatingSearch implements ISearch {
  private AggregatingSelectList m_aggregatingSelectList;
  private IFilter m_filter;
  private String m_orderByAttributeName;
  /**
   * Defaults to ascending, and the full constructor replaces it only with a non-null direction, so
   * this field is never null.
   */
  private OrderByDirection m_orderByDirection = OrderByDirection.ASCENDING;
  private Integer m_limit;
  private Integer m_offset;

  @PrivateAPI
  public AggregatingSearch() {
    this(null);
  }

  @PrivateAPI
  public AggregatingSearch(AggregatingSelectList attributes) {
    this(attributes, null);
  }

  @PrivateAPI
  public AggregatingSearch(AggregatingSelectList attributes, IFilter filter) {
    this(attributes, filter, null, null, null, null);
  }

  @PrivateAPI
  public AggregatingSearch(AggregatingSelectList attributes, IFilter filter, String orderByAttributeName, OrderByDirection orderByDirection) {
    this(attributes, filter, orderByAttributeName, orderByDirection, null, null);
  }

  @PrivateAPI
  public AggregatingSearch(AggregatingSelectList attributes, IFilter filter, String orderByAttributeName, OrderByDirection orderByDirection, Integer limit, Integer offset) {
    // A fresh AggregatingSelectList always backs the search, so getSelectList never returns null.
    // The caller's list object is not kept; its entries are added to the new list.
    m_aggregatingSelectList = new AggregatingSelectList();
    if (attributes != null) {
      m_aggregatingSelectList.addAll(attributes);
    }
    m_filter = filter;
    m_orderByAttributeName = orderByAttributeName;
    if (orderByDirection != null) {
      m_orderByDirection = orderByDirection;
    }
    // ArgumentValidator checks limit and offset against a minimum of 0 before either is stored. A
    // null value skips the check and is stored as null.
    if (limit != null) {
      ArgumentValidator.assertNotOutOfRangeMinimum("limit", limit.intValue(), 0.0);
    }
    if (offset != null) {
      ArgumentValidator.assertNotOutOfRangeMinimum("offset", offset.intValue(), 0.0);
    }
    m_limit = limit;
    m_offset = offset;
  }

  @Override
  public ILanguage getLanguage() {
    return FilterLanguage.getInstance();
  }

  /**
   * Returns the internal list itself, not a copy, which is how createRowCountSearch adds its
   * attribute. Changing the list, or calling setFilter, changes the results of equals and
   * hashCode. A search held as a key in a hash-based collection should therefore not be altered.
   */
  public AggregatingSelectList getSelectList() {
    return m_aggregatingSelectList;
  }

  public IFilter getFilter() {
    return m_filter;
  }

  public Integer getLimit() {
    return m_limit;
  }

  public Integer getOffset() {
    return m_offset;
  }

  @PrivateAPI
  public void setFilter(IFilter value) {
    m_filter = value;
  }


  public String getOrderByAttributeName() {
    return m_orderByAttributeName;
  }

  public OrderByDirection getOrderByDirection() {
    return m_orderByDirection;
  }

  /**
   * Builds a search with no filter, sort attribute or paging, whose only attribute is "*" with
   * COUNT_ALL. AggregationLanguage.extractSelectList turns such a list into a select list holding
   * just "*".
   */
  @PrivateAPI
  public static AggregatingSearch createRowCountSearch() {
    AggregatingSearch search = new AggregatingSearch();
    search.getSelectList().add(new AggregatingQueryAttribute("*", AggregatingOperation.COUNT_ALL));
    return search;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // Requires exactly the same class, then compares each field with the null-safe
    // ObjectUtils.equals.
    if (getClass() != o.getClass()) {
      return false;
    }

    AggregatingSearch that = (AggregatingSearch) o;

    if (!ObjectUtils.equals(m_aggregatingSelectList, that.m_aggregatingSelectList)) {
      return false;
    }
    if (!ObjectUtils.equals(m_filter, that.m_filter)) {
      return false;
    }
    if (!ObjectUtils.equals(m_orderByAttributeName, that.m_orderByAttributeName)) {
      return false;
    }
    if (!ObjectUtils.equals(m_orderByDirection, that.m_orderByDirection)) {
      return false;
    }
    if (!ObjectUtils.equals(m_offset, that.m_offset)) {
      return false;
    }
    if (!ObjectUtils.equals(m_limit, that.m_limit)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same six fields as equals with the multiply-by-31 scheme, counting null fields
    // as 0, so equal searches get equal hashes.
    int hc = 31 * ObjectUtils.hashCode(m_aggregatingSelectList);
    hc = 31 * hc + ObjectUtils.hashCode(m_filter);
    hc = 31 * hc + ObjectUtils.hashCode(m_orderByAttributeName);
    hc = 31 * hc + ObjectUtils.hashCode(m_orderByDirection);
    hc = 31 * hc + ObjectUtils.hashCode(m_limit);
    hc = 31 * hc + ObjectUtils.hashCode(m_offset);
    return hc;
  }
}
