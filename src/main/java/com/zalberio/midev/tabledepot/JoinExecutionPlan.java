/*
 * Holds a final search, the per-table searches, optional group-by and order-by lists and an int
 * appended value, and hands them back through getters. The shorter constructors pass null
 * group-by, null order-by and 0. Null lists are replaced by empty lists so callers can iterate
 * them without null checks, while the searches list is stored as given, without a copy.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Encapsulates the components necessary to execute a multi-table join.  This includes
 * the searches to execute, the group by and order by specifications and the final search.
 */
public final class JoinExecutionPlan {

    private final MISqlSearch m_finalSearch;
    private final List<TableSearch> m_searches;
    private final List<FeatureAttributeExpression> m_groupBy;
    private final List<OrderBySpecification> m_orderBy;
    private final int m_appended;

    public JoinExecutionPlan(MISqlSearch finalSearch, List<TableSearch> searches) {

        this(finalSearch, searches, null);
    }

    public JoinExecutionPlan(MISqlSearch finalSearch, List<TableSearch> searches, List<FeatureAttributeExpression>  groupBy) {
        this(finalSearch, searches, groupBy, null, 0);
    }

    public JoinExecutionPlan(MISqlSearch finalSearch, List<TableSearch> searches, List<FeatureAttributeExpression>  groupBy, List<OrderBySpecification> orderBySpecificationList, int appended) {

        m_finalSearch = finalSearch;
        m_searches = searches;
        // A null list becomes an empty list, which also makes toString skip that section.
        m_groupBy = (groupBy == null) ? Collections.<FeatureAttributeExpression>emptyList() : groupBy;
        m_orderBy = (orderBySpecificationList == null) ? Collections.<OrderBySpecification>emptyList() : orderBySpecificationList;
        m_appended = appended;
    }

    public MISqlSearch getFinalSearch() {
        return m_finalSearch;
    }

    public List<TableSearch> getSearches() {
        return m_searches;
    }

    public List<FeatureAttributeExpression> getGroupBy() {
        return m_groupBy;
    }

    public List<OrderBySpecification> getOrderBy() {
        return m_orderBy;
    }

    public int getAppended() {
        return m_appended;
    }

    @Override
    public String toString() {

        // Sections follow one another without separators, for example 'Join Execution Plan {Table
        // Searches {A,B}Final Search: S}'.
        StringBuilder sb = new StringBuilder("Join Execution Plan {");

        // add the table searches "Table Searches {X,Y,Z}" for example
        sb.append("Table Searches {");
        for (TableSearch search : m_searches) {
            sb.append(search).append(',');
        }
        // Overwrites the trailing ',' with '}'. With an empty searches list it overwrites the '{'
        // instead, giving 'Table Searches }'.
        sb.setCharAt(sb.length() - 1, '}');

        // group by...
        if (!CollectionUtils.isEmpty(m_groupBy)) {
            sb.append("Group By {");
            for (FeatureAttributeExpression expression : m_groupBy) {
                sb.append(expression).append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
        }

        // order by...
        if (!CollectionUtils.isEmpty(m_orderBy)) {
            sb.append("Order By {");
            for (OrderBySpecification orderBySpecification : m_orderBy) {
                sb.append(orderBySpecification.getExpression());
                // An order-by entry with no direction is printed as its expression alone.
                if (orderBySpecification.getDirection() != null) {
                    sb.append(' ').append(orderBySpecification.getDirection());
                }
                sb.append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
        }

        // the final search...  Final Search: X
        sb.append("Final Search: ").append(m_finalSearch);
        return sb.append('}').toString();
    }
}
