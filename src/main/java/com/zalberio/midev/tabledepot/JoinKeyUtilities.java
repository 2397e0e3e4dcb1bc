package com.zalberio.midev.tabledepot;

import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Qualifies the feature keys of a depot query with the table they belong to.
 */
final class JoinKeyUtilities {

    private static final String ALIAS_SEPARATOR = ".";

    private JoinKeyUtilities() {
    }

    /**
     * Gives each key expression that names no table (for example mi_key) the name of the query's
     * table, as "T.mi_key". Only a query over a single table can own an unqualified key; with more
     * tables the search is returned unchanged.
     *
     * @param search the query; it is not changed.
     * @param projectionLists the query's tables, keyed by alias or table name.
     * @return the query with qualified keys.
     */
    static MISqlSearch fixKeyExpressions(final MISqlSearch search, final Map<String, List<ColumnSpecification>> projectionLists) {
        if (projectionLists.size() != 1) {
            return search;
        }
        final String table = projectionLists.keySet().iterator().next();
        final MISqlSearch copy = search.getCopy();

        final List<ColumnSpecification> selectList = new ArrayList<ColumnSpecification>(copy.getSelectList().size());
        for (final ColumnSpecification column : copy.getSelectList()) {
            selectList.add(new ColumnSpecification(fix(column.getExpression(), table), column.getAlias()));
        }
        List<IExpression> groupBy = null;
        if (copy.getGroupBy() != null) {
            groupBy = new ArrayList<IExpression>(copy.getGroupBy().size());
            for (final IExpression expression : copy.getGroupBy()) {
                groupBy.add(fix(expression, table));
            }
        }
        List<OrderBySpecification> orderBy = null;
        if (copy.getOrderBy() != null) {
            orderBy = new ArrayList<OrderBySpecification>(copy.getOrderBy().size());
            for (final OrderBySpecification specification : copy.getOrderBy()) {
                orderBy.add(new OrderBySpecification(fix(specification.getExpression(), table), specification.getDirection()));
            }
        }
        final IExpression where = copy.getWhereClause() == null ? null : fix(copy.getWhereClause(), table);
        return MISqlSearch.search(selectList, where, orderBy, groupBy, copy.getParameters(), copy.getLimit(), copy.getOffset());
    }

    /**
     * Replaces unqualified keys in the expression tree, in place, and returns its new root.
     */
    private static IExpression fix(final IExpression expression, final String table) {
        if (expression instanceof FeatureKeyExpression) {
            final FeatureKeyExpression key = (FeatureKeyExpression) expression;
            if (!key.getName().contains(ALIAS_SEPARATOR)) {
                return new FeatureKeyExpression(key.getValueType(), table + ALIAS_SEPARATOR + key.getName());
            }
            return expression;
        }
        final List<IExpression> children = expression.getChildren();
        for (int i = 0; i < children.size(); i++) {
            children.set(i, fix(children.get(i), table));
        }
        return expression;
    }
}
