/*
 * Holds a parsed misql select statement: a required projection list plus an optional where
 * expression, group by, order by, bound parameters, limit and offset. The static search overloads
 * fill the missing parts with null and end in a constructor. The seven-argument constructor wraps
 * the lists in unmodifiable views, so the getters expose read-only lists. getCopy rebuilds every
 * part through the matching copy utilities, equals and hashCode cover the same seven fields, and
 * toString renders an SQL-like summary using the two static formatting helpers.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The class captures a search as described in the MI SQL grammar.
 * The search has a projection list, an optional result set selection predicate (where
 * clause) and an optional list of order by specifications.
 *
 */
public final class MISqlSearch implements ISearch {

  //--- Public Methods ------------------------------------------------------

  /**
   * Getter for the language property.
   *
   * @return this instance's language property, will be an instance
   *         of the misql language.
   */
  public ILanguage getLanguage() {
    // Every search reports the shared misql language instance.
    return MISqlLanguage.getInstance();
  }

  public IExpression getWhereClause() {
    return m_restriction;
  }

  public List<ColumnSpecification> getSelectList() {
    // A read-only view, never null, because the constructor rejects a null projection list.
    return m_projectionList;
  }

  public List<? extends IExpression> getGroupBy() {
    // Null when no group by was given; otherwise a read-only view.
    return m_groupBy;
  }

  public List<OrderBySpecification> getOrderBy() {
    return m_orderBy;
  }

  public List<BoundParameter> getParameters() {
    return m_parameters;
  }

  public IExpression getLimit() {
    return m_limit;
  }

  public IExpression getOffset() {
    return m_offset;
  }

  /**
   * Gets a copy of this search.
   * @return a copy of this search
   */
  public MISqlSearch getCopy() {
    List<BoundParameter> newBoundParameters;
    // Both a null and an empty parameter list are copied as null; otherwise each parameter is
    // copied one by one.
    if (CollectionUtils.isEmpty(m_parameters)) {
      newBoundParameters = null;
    } else {
      newBoundParameters = new ArrayList<BoundParameter>(m_parameters.size());
      for (BoundParameter parameter : m_parameters) {
        newBoundParameters.add(parameter.getCopy());
      }
    }
    // OrderBySpecificationUtilities.getCopy also returns null for an empty order by list; the
    // group by list is cast to List<IExpression> to suit the copy helper.
    return search(
        ColumnSpecificationUtilities.getCopy(m_projectionList),
        ExpressionFactory.createCopy(m_restriction),
        OrderBySpecificationUtilities.getCopy(m_orderBy),
        ExpressionUtilities.getCopy((List<IExpression>) m_groupBy),
        newBoundParameters,
        ExpressionFactory.createCopy(m_limit),
        ExpressionFactory.createCopy(m_offset));
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final MISqlSearch that = (MISqlSearch) o;

    // An optional part matches when both sides are null or both are equal; the projection list is
    // compared directly because it is never null.
    if (m_groupBy != null ? !m_groupBy.equals(that.m_groupBy) : that.m_groupBy != null) {
      return false;
    }
    if (m_orderBy != null ? !m_orderBy.equals(that.m_orderBy) : that.m_orderBy != null) {
      return false;
    }
    if (!m_projectionList.equals(that.m_projectionList)) {
      return false;
    }
    if (m_restriction != null ? !m_restriction.equals(that.m_restriction) : that.m_restriction != null) {
      return false;
    }
    if (m_parameters != null ? !m_parameters.equals(that.m_parameters) : that.m_parameters != null) {
      return false;
    }
    if (m_limit != null ? !m_limit.equals(that.m_limit) : that.m_limit != null) {
      return false;
    }
    if (m_offset != null ? !m_offset.equals(that.m_offset) : that.m_offset != null) {
      return false;
    }

    return true;  
  }

  public int hashCode() {
    // Chains the same seven fields as equals by multiplying by 31, with null parts counting as 0,
    // so equal searches hash alike.
    int result = m_projectionList.hashCode();
    result = 31 * result + (m_restriction != null ? m_restriction.hashCode() : 0);
    result = 31 * result + (m_orderBy != null ? m_orderBy.hashCode() : 0);
    result = 31 * result + (m_groupBy != null ? m_groupBy.hashCode() : 0);
    result = 31 * result + (m_parameters != null ? m_parameters.hashCode() : 0);
    result = 31 * result + (m_limit != null ? m_limit.hashCode() : 0);
    result = 31 * result + (m_offset != null ? m_offset.hashCode() : 0);
    return result;
  }

  public String toString() {
    // For example, projections a and "b AS x" with where clause w give "MI SQL Search: { SELECT
    // a,b AS x WHERE w}"; OFFSET is written before LIMIT.
    StringBuilder sb = new StringBuilder("MI SQL Search: { SELECT ");
    sb.append(toString_ColumnSpecifications(m_projectionList));
    if (m_restriction != null) {
      sb.append(" WHERE ").append(m_restriction);
    }
    // Empty group by and order by lists are left out, just like null ones.
    if (!CollectionUtils.isEmpty(m_groupBy)) {
      sb.append(" GROUP BY ").append(ExpressionUtilities.toString_Expressions(m_groupBy));
    }
    if (!CollectionUtils.isEmpty(m_orderBy)) {
      sb.append(" ORDER BY ").append(toString_OrderBys(m_orderBy));
    }
    if (m_offset != null) {
      sb.append(" OFFSET ").append(m_offset);
    }
    if (m_limit != null) {
      sb.append(" LIMIT ").append(m_limit);
    }
    return sb.append('}').toString();
  }

  public static String toString_OrderBys(final List<OrderBySpecification> orderBys) {
    if (CollectionUtils.isEmpty(orderBys)) {
      return StringUtils.EMPTY;
    }
    
    StringBuilder sb = new StringBuilder();
    for (final OrderBySpecification orderBy : orderBys) {
      // Null entries are skipped; a null direction prints " ASC (implied) " in place of a
      // direction.
      if (orderBy != null) {
        sb.append(orderBy.getExpression());
        final OrderByDirection direction = orderBy.getDirection();
        if (direction == null) {
          sb.append(" ASC (implied) ");
        } else {
          sb.append(' ').append(direction);
        }
        sb.append(',');
      }
    }

    // Drops the final comma; if every entry was null nothing was appended, so the empty string is
    // returned.
    return sb.length() == 0 ? StringUtils.EMPTY : sb.substring(0, sb.length() - 1);
  }

  public static String toString_ColumnSpecifications(final List<ColumnSpecification> projections) {
    
    if (CollectionUtils.isEmpty(projections)) {
      return StringUtils.EMPTY;
    }
    
    StringBuilder sb = new StringBuilder();
    for (final ColumnSpecification projection : projections) {
      sb.append(projection.getExpression());
      // The alias is added only when it is neither null nor empty.
      if (!StringUtils.isEmpty(projection.getAlias())) {
        sb.append(" AS ").append(projection.getAlias());
      }
      sb.append(',');
    }
    
    // The list is non-empty here, so there is always a trailing comma to drop.
    return sb.substring(0, sb.length() - 1);
  }

  //--- Construction and Initialisation -------------------------------------

  /**
   * Protected constructor used by factory methods.
   *
   * @param projectionList        result set projection list
   * @param restriction           optional result set restriction
   * @param orderBy               optional result set order
   * @param groupBy               optional result set group by (aggregation grouping)
   * @param parameters            optional bind parameters
   */
  protected MISqlSearch(final List<ColumnSpecification> projectionList,
                        final IExpression restriction,
                        final List<OrderBySpecification> orderBy,
                        final List<? extends IExpression> groupBy,
                        final List<BoundParameter> parameters) {
    // Delegates with no limit and no offset.
    this(projectionList, restriction, orderBy, groupBy, parameters, null, null);
  }

  /**
   * Protected constructor used by factory methods.
   *
   * @param projectionList        result set projection list
   * @param restriction           optional result set restriction
   * @param orderBy               optional result set order
   * @param groupBy               optional result set group by (aggregation grouping)
   * @param parameters            optional bind parameters
   * @param limit                 optional result set limit
   * @param offset                optional result set offset
   */
  protected MISqlSearch(final List<ColumnSpecification> projectionList,
                        final IExpression restriction,
                        final List<OrderBySpecification> orderBy,
                        final List<? extends IExpression> groupBy,
                        final List<BoundParameter> parameters,
                        final IExpression limit,
                        final IExpression offset) {

    // projected columns are required.
    ArgumentValidator.assertNotNullReference("projectionList", projectionList);

    // make the search immutable.
    m_projectionList = Collections.unmodifiableList(projectionList);
    m_restriction = restriction;
    // The lists are wrapped, not copied: the views block changes made through the getters, but
    // changes the caller later makes to its own list still show.
    m_orderBy = orderBy == null ? null : Collections.unmodifiableList(orderBy);
    m_groupBy = groupBy == null ? null : Collections.unmodifiableList(groupBy);
    m_parameters = parameters == null ? null : Collections.unmodifiableList(parameters);
    m_limit = limit;
    m_offset = offset;

  }

  //--- Private Fields ------------------------------------------------------

  private final List<ColumnSpecification> m_projectionList;
  /**
   * Null when the search has no where clause.
   */
  private final IExpression m_restriction;
  private final List<OrderBySpecification> m_orderBy;
  private final List<? extends IExpression> m_groupBy;
  private final List<BoundParameter> m_parameters;
  private final IExpression m_limit;
  private final IExpression m_offset;

  //--- Public Static Methods -----------------------------------------------

  public static MISqlSearch search(final List<ColumnSpecification> selectList) {
    // Each overload passes null for the parts it omits; the four- and five-argument forms go
    // through the five-argument constructor and leave limit and offset null.
    return search(selectList, null, null);
  }

  public static MISqlSearch search(final List<ColumnSpecification> selectList, final IExpression whereClause) {
    return search(selectList, whereClause, null);
  }

  public static MISqlSearch search(final List<ColumnSpecification> selectList,
                                   final IExpression whereClause,
                                   final List<OrderBySpecification> orderBySpecifications) {
    return search(selectList, whereClause, orderBySpecifications, null);
  }

  public static MISqlSearch search(final List<ColumnSpecification> selectList,
                           final IExpression whereClause,
                           final List<OrderBySpecification> orderBySpecifications,
                           final List<? extends IExpression> groupBy) {
   return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, null);
  }

  public static MISqlSearch search(final List<ColumnSpecification> selectList,
                           final IExpression whereClause,
                           final List<OrderBySpecification> orderBySpecifications,
                           final List<? extends IExpression> groupBy,
                           final List<BoundParameter> parameters) {
   return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, parameters);
  }

  public static MISqlSearch search(final List<ColumnSpecification> selectList,
                           final IExpression whereClause,
                           final List<OrderBySpecification> orderBySpecifications,
                           final List<? extends IExpression> groupBy,
                           final List<BoundParameter> parameters,
                           final IExpression limit,
                           final IExpression offset) {
   // The only overload that sets limit and offset.
   return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, parameters, limit, offset);
  }
}
