/*
 * Decides whether a two-table search can run as an equi-join and prepares what EquiJoinCursor
 * needs. isEquiJoin accepts only a WHERE clause that is a single '=' between two feature
 * attributes with different name prefixes and comparable types. updateJoinExecutionPlan then gives
 * each of the first two table searches an ascending ORDER BY on its join attribute, the order the
 * merge in EquiJoinCursor depends on. getJoinAttribute reports which of the two join names a
 * result cursor carries. Both of these cast the WHERE children to FeatureAttributeExpression
 * without checking, so they rely on isEquiJoin having returned true for the same search.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EquiJoinCursorProcessor
        implements IEquiJoinCursorProcessor {

    @Override
    public boolean isEquiJoin(MISqlSearch finalSearch, TableSpecificationList fromClause) {

        // Any other number of tables, including one, is not handled here.
        if (fromClause.size() != 2) {
            return false;
        }

        IExpression whereClause = finalSearch.getWhereClause();

        // check to make sure the join condition exists
        if (!(whereClause instanceof AbstractFunctionExpression)) {
            return false;
        }

        // the join condition must be an equality test of two operands
        AbstractFunctionExpression clause = (AbstractFunctionExpression)whereClause;
        // The WHERE clause as a whole must be the equality, so an '=' nested under AND or another
        // function is not recognised.
        if (!clause.getSignature().getName().equals("=")) {
            return false;
        }

        if (clause.getChildren().size() != 2) {
            return false;
        }

        IExpression child1 = clause.getChildren().get(0);
        if (!(child1 instanceof FeatureAttributeExpression)) {
            return false;
        }
        FeatureAttributeExpression child1FAE = (FeatureAttributeExpression)child1;

        IExpression child2 = clause.getChildren().get(1);
        if (!(child2 instanceof FeatureAttributeExpression)) {
            return false;
        }
        FeatureAttributeExpression child2FAE = (FeatureAttributeExpression)child2;

        // require different prefixes so that we know the attributes come from different tables
        if (getPrefix(child1FAE.getAttributeDefinition().getName()).equals(
                getPrefix(child2FAE.getAttributeDefinition().getName()))) {

            // Prefixes are compared so that 't1.id = t2.id' passes, while 't1.a = t1.b' is
            // refused, as are two names without a '.', which both get the same empty prefix.
            return false;
        }

        AttributeType dataType1 = child1FAE.getAttributeDefinition().getDataType();
        AttributeType dataType2 = child2FAE.getAttributeDefinition().getDataType();
        if (!Compare.isComparable(dataType1, dataType2)) {
            return false;
        }

        return true;
    }

    @Override
    public ICursor createEquiJoinCursor(
            ICursor cursor1, ICursor cursor2,
            String joinAttribute1, String joinAttribute2) {

        return new EquiJoinCursor(cursor1, cursor2, joinAttribute1, joinAttribute2);
    }

    @Override
    public JoinExecutionPlan updateJoinExecutionPlan(JoinExecutionPlan plan) {

        // Only the first two table searches are rewritten; the group by, order by and appended
        // value are passed to the new plan unchanged.
        TableSearch subSearch1 = updateSubSearch(plan.getFinalSearch(), plan.getSearches().get(0));
        TableSearch subSearch2 = updateSubSearch(plan.getFinalSearch(), plan.getSearches().get(1));

        return new JoinExecutionPlan(plan.getFinalSearch(), Arrays.asList(subSearch1, subSearch2),
                plan.getGroupBy(), plan.getOrderBy(), plan.getAppended());
    }

    private TableSearch updateSubSearch(MISqlSearch finalSearch, TableSearch subSearch) {

        // The new subsearch keeps the table name, select list and WHERE clause and gets a single
        // ascending ORDER BY on the join attribute; any ordering the subsearch had before is not
        // passed on.
        FeatureAttributeExpression orderByExpression = getJoinAttribute(finalSearch, subSearch);

        // add the order by clause to the subSearch...
        subSearch = new TableSearch(subSearch.getTableName(), MISqlSearch.search(
                subSearch.getSearch().getSelectList(),
                subSearch.getSearch().getWhereClause(),
                Collections.singletonList(
                        new OrderBySpecification(
                                orderByExpression,
                                OrderByDirection.ASCENDING))));
        return subSearch;
    }

    private FeatureAttributeExpression getJoinAttribute(MISqlSearch finalSearch, TableSearch subSearch) {

        // first, we determine which of the two aliases in the WHERE clause is
        // the one we want to use as the order by clause in the subsearch
        // (one of the two attributes in the where clause will already
        // be added to the subsearch select list so we want that one...)
        List<IExpression> joinChildren = finalSearch.getWhereClause().getChildren();
        String join1 = ((FeatureAttributeExpression)joinChildren.get(0)).getAttributeDefinition().getName();
        String join2 = ((FeatureAttributeExpression)joinChildren.get(1)).getAttributeDefinition().getName();

        List<ColumnSpecification> selectList = subSearch.getSearch().getSelectList();
        for (ColumnSpecification columnSpecification : selectList) {

            String alias = null;
            // Compares the column alias with both join names. If one column matched both, join2 is
            // kept because it is assigned last. The column's expression is cast to
            // FeatureAttributeExpression, and its definition is re-created under the alias.
            boolean join1Match = join1.equals(columnSpecification.getAlias());
            if (join1Match) alias = join1;

            boolean join2Match = join2.equals(columnSpecification.getAlias());
            if (join2Match) alias = join2;

            if (join1Match || join2Match) {
                return new FeatureAttributeExpression(AttributeDefinitionFactory.createAttributeDefinition(
                        ((FeatureAttributeExpression)columnSpecification.getExpression()).getAttributeDefinition(),
                        alias));
            }
        }

        // Reached when no select-list alias equals either join name, which leaves the subsearch
        // without a column to order by.
        throw new IllegalStateException("Unable to find join attribute in search.");
    }

    @Override
    public String getJoinAttribute(JoinExecutionPlan executionPlan, ICursor cursor) {


        List<IExpression> joinChildren = executionPlan.getFinalSearch().getWhereClause().getChildren();
        String join1 = ((FeatureAttributeExpression)joinChildren.get(0)).getAttributeDefinition().getName();
        String join2 = ((FeatureAttributeExpression)joinChildren.get(1)).getAttributeDefinition().getName();

        // join1 is checked first, so a cursor that carries both names gets join1.
        if (cursor.getAttributeDefinitions().contains(join1)) {
            return join1;
        } else if (cursor.getAttributeDefinitions().contains(join2)) {
            return join2;
        }

        throw new IllegalStateException("Unable to find join attribute in subquery.");
    }

    private static String getPrefix(String name) {
        // Example: 't1.id' gives 't1', 'a.b.c' gives 'a', and a name with no '.' gives an empty
        // prefix.
        int idx = name.indexOf('.');
        if (idx < 0) return "";
        return name.substring(0, idx);
    }
}
