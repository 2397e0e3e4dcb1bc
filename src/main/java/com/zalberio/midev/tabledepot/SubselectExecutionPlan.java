/*
 * Builds an execution plan for a search whose source is a subselect, turning an outer search and
 * its inner search into either one merged remote search or a remote inner search paired with a
 * local outer search. createSubselectExecutionPlan picks the shape: an inner search with a limit,
 * an offset, a GROUP BY or an aggregating column is kept apart, and every other case is flattened.
 * Flattening rewrites the outer select list, WHERE, ORDER BY and GROUP BY with
 * ExpressionReprojector or the same rule, so each outer attribute reference becomes a copy of the
 * matching inner column expression. Callers read getRemoteSearch and getLocalSearch, and a null
 * local search means the plan has only the merged remote search.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.engine.MISqlUtilities;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ColumnSpecificationUtilities;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.ExpressionUtilities;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.language.misql.operator.MapInfoSqlOperatorResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Helper class to build an execution plan from a search with a subselect.
 * Non-aggregate subselects without a limit or offset are flattened into a
 * single remote search.
 */
public final class SubselectExecutionPlan
{
    /**
     * Search run against the tables. In the merged case it is the only search, and in the split
     * case it is the inner search.
     */
    private final Search m_remoteSearch;

    /**
     * Search run locally over the remote results. It is null when the inner and outer searches
     * were merged.
     */
    private Search m_localSearch;

    /**
     * Search in an execution plan.
     */
    public static final class Search
    {
        /**
         * The MISQL search itself. Every Search built in this class holds a copy or a newly built
         * search, never the caller's inner or outer search object.
         */
        private final MISqlSearch m_search;

        /**
         * Tables the search reads. It is null for the local outer search of a split plan, since
         * that search reads the remote results.
         */
        private final TableSpecificationList m_tableSpecifications;

        /**
         * Cursor properties for the search whose rows reach the caller. The factory method sets
         * them on the outer or merged search and passes null for a split inner search.
         */
        private final Map<CursorProperties, Object> m_cursorProperties;

        /**
         * Stores the three parts as given, with no copying or null checks. Any of them may be
         * null, depending on which plan shape created this search.
         */
        public Search(final MISqlSearch search,
                final TableSpecificationList tableSpecifications,
                final Map<CursorProperties, Object> cursorProperties)
        {
            m_search = search;
            m_tableSpecifications = tableSpecifications;
            m_cursorProperties = cursorProperties;
        }

        public MISqlSearch getSearch()
        {
            return this.m_search;
        }

        public TableSpecificationList getTableSpecifications()
        {
            return this.m_tableSpecifications;
        }

        public Map<CursorProperties, Object> getCursorProperties()
        {
            return this.m_cursorProperties;
        }
    }

    /**
     * Create an execution plan to perform a subselect.  If the inner search is
     * an aggregate or has a limit or offset, the plan consists of a remote
     * inner search and a local outer search; otherwise both searches are
     * merged into a single remote search.
     *
     * @param outerSearch the outer search that contains the subselect.
     * @param innerSearch the inner (subselect) search.
     * @param innerTables the tables referenced by the inner search.
     * @param cursorProperties the properties used to create the cursor.
     *
     * @return the created subselect execution plan.
     */
    public static SubselectExecutionPlan createSubselectExecutionPlan(final MISqlSearch outerSearch,
                                                                      final MISqlSearch innerSearch,
                                                                      final TableSpecificationList innerTables,
                                                                      final Map<CursorProperties, Object> cursorProperties)
    {
        // All three tests are computed before any branch. The limit and offset tests are checked
        // first, so a limited aggregate takes the first branch.
        final boolean isInnerAnAggregate = isAggregate(innerSearch);

        final boolean innerContainsLimit = containsLimit(innerSearch);
        final boolean innerContainsOffset = containsOffset(innerSearch);

        // If the inner query contains an offset or limit, just straight-up execute
        // the sql and the search with local filters.
        if (innerContainsLimit || innerContainsOffset)
        {
            // Split plan. The inner copy runs remotely against the inner tables, and the outer
            // copy runs locally with the caller's cursor properties. Merging here would apply the
            // outer filter before the inner limit or offset, which would change which rows are
            // kept.
            final Search newInnerSearch = new Search(innerSearch.getCopy(),
                    innerTables, null);
            // Copies are used so that neither returned search shares its tree with the caller's
            // searches.
            final Search newOuterSearch = new Search(outerSearch.getCopy(), null,
                    cursorProperties);
            return new SubselectExecutionPlan(newInnerSearch, newOuterSearch);
        }

        // If the inner query is an aggregates, just execute both local and remote
        // and the results of the locals search is the set of features to be rendered.
        if (isInnerAnAggregate)
        {
            // Same split shape as the limit case. The outer search must see the aggregated rows,
            // so it cannot be folded into the grouped inner search.
            final Search newInnerSearch = new Search(innerSearch.getCopy(),
                    innerTables, null);
            final Search newOuterSearch = new Search(outerSearch.getCopy(), null,
                    cursorProperties);
            return new SubselectExecutionPlan(newInnerSearch, newOuterSearch);
        }

        // Attribute definitions for both select lists, used to map names used by the outer search
        // onto inner columns. buildProjectionList reads the outer collection by position, so it
        // has to line up with the outer select list.
        final AttributeDefinitionCollection innerAttributeDefinitions = MISqlUtilities.toAttributeDefinitionCollection(
                innerSearch.getSelectList());
        final AttributeDefinitionCollection outerAttributeDefinitions = MISqlUtilities.toAttributeDefinitionCollection(
                outerSearch.getSelectList());

        final IExpression outerFilter = outerSearch.getWhereClause();

        // Returns null when the outer search has no WHERE clause. Otherwise it rewrites each outer
        // attribute reference into a copy of the inner column expression it names.
        final IExpression newOuterFilter = createNewOuterFilter(outerFilter,
                innerSearch.getSelectList(), innerAttributeDefinitions);

        // Combines the filters. With no inner filter the reprojected outer one, possibly null, is
        // used; with no outer filter a copy of the inner one is used; otherwise they are joined
        // with AND.
        IExpression newFilter;
        final IExpression innerFilter = innerSearch.getWhereClause();
        if (innerFilter == null)
        {
            newFilter = newOuterFilter;
        }
        else if (newOuterFilter == null)
        {
            // Copies the inner filter so the merged search does not share nodes with the caller's
            // inner search.
            newFilter = ExpressionFactory.createCopy(innerFilter);
        }
        else
        {
            // The operator resolver works on an expression tree, so an unresolved "and" identifier
            // is given two literal true children to make it resolvable as a binary AND.
            final IExpression unresolvedAndExpression = ExpressionFactory.createIdentifierExpression(
                    "and");
            unresolvedAndExpression.getChildren().add(
                    ExpressionFactory.createLiteralValueExpression(true));
            unresolvedAndExpression.getChildren().add(
                    ExpressionFactory.createLiteralValueExpression(true));
            newFilter = MapInfoSqlOperatorResolver.instance().resolve(
                    unresolvedAndExpression);
            // The inner filter and the reprojected outer filter are inserted at child positions 0
            // and 1 of the resolved AND, ahead of the placeholder literals added before
            // resolution.
            newFilter.getChildren().add(0, innerFilter);
            newFilter.getChildren().add(1, newOuterFilter);
        }

        // No bound parameters are carried over to the merged search.
        final List<BoundParameter> boundParameters = null;

        // Some of the projections in the outer search will have to be reprojected to
        // the inner search list.
        final List<ColumnSpecification> projectionList = buildProjectionList(
                innerSearch.getSelectList(), innerAttributeDefinitions,
                outerSearch.getSelectList(), outerAttributeDefinitions);

        // Move any order by specifications to the inner expression.
        final List<OrderBySpecification> orderBy = buildOrderBy(
                innerSearch, outerSearch, projectionList, innerAttributeDefinitions,
                innerSearch.getSelectList());

        // Reproject any outer group by specifications onto the inner projection list.
        final List<IExpression> groupBy = buildGroupBy(
                innerSearch, outerSearch, innerAttributeDefinitions);

        // Limit and offset come only from the outer search, because the inner search reaching this
        // point has neither.
        final IExpression limit = outerSearch.getLimit();
        final IExpression offset = outerSearch.getOffset();

        // Any of the filter, ORDER BY, GROUP BY, limit and offset passed here may be null when the
        // source searches lack them.
        final MISqlSearch search = MISqlSearch.search(
                projectionList, newFilter, orderBy, groupBy, boundParameters,
                limit, offset);

        // The merged search reads the inner tables and carries the caller's cursor properties,
        // because it produces the final rows.
        final Search newSearch = new Search(search, innerTables, cursorProperties);

        // The single-argument constructor leaves the local search null, which marks the plan as
        // merged.
        return new SubselectExecutionPlan(newSearch);
    }

    /**
     * A non-null offset expression counts, whatever its value, so OFFSET 0 still forces a split
     * plan.
     */
    private static boolean containsOffset(final MISqlSearch search)
    {
        return search.getOffset() != null;
    }

    private static boolean containsLimit(final MISqlSearch search)
    {
        return search.getLimit() != null;
    }

    /**
     * Treats a search as aggregate if it has a non-empty GROUP BY, or if any top-level select-list
     * expression has type AGGREGATING. An empty select list with no GROUP BY gives false.
     */
    private static boolean isAggregate(final MISqlSearch search)
    {
        if (!CollectionUtils.isEmpty(search.getGroupBy()))
        {
            return true;
        }
        else
        {
            final List<ColumnSpecification> projectionList = search.getSelectList();
            // Only each column's top-level expression type is checked, and the loop returns on the
            // first aggregating column it finds.
            for (ColumnSpecification columnSpecification : projectionList)
            {
                final IExpression expression = columnSpecification.getExpression();
                final ExpressionType expressionType = expression.getExpressionType();
                if (expressionType == ExpressionType.AGGREGATING)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the merged ORDER BY. Outer ordering, when present, replaces inner ordering
     * completely, and inner ordering is used only when the outer search has none. Returns null
     * when neither search orders its rows.
     */
    private static List<OrderBySpecification> buildOrderBy(final MISqlSearch innerSearch,
                                  final MISqlSearch outerSearch,
                                  final List<ColumnSpecification> projectionList,
                                  final AttributeDefinitionCollection innerAttributeDefinitions,
                                  final List<ColumnSpecification> innerColumnSpecifications)
    {
        final List<OrderBySpecification> innerOrderBySpecifications = innerSearch.getOrderBy();
        final List<OrderBySpecification> outerOrderBySpecifications = outerSearch.getOrderBy();

        // The outer ordering defines the final row order, so the inner ORDER BY is consulted only
        // when the outer list is null or empty.
        if (CollectionUtils.isEmpty(outerOrderBySpecifications))
        {
            if (CollectionUtils.isEmpty(innerOrderBySpecifications))
            {
                // Neither inner nor outer orderBy's.
                return null;
            }
            else
            {
                // Only inner order by's.  If the referenced entity is pulled down
                // in this query, the order by item has to be reprojected.  If it is
                // not pulled down, the order by item can be pulled down.
                final List<OrderBySpecification> newOrderBySpecifications =
                        new ArrayList<OrderBySpecification>(
                                innerOrderBySpecifications.size());
                for (OrderBySpecification innerOrderBySpecification : innerOrderBySpecifications)
                {
                    final IExpression innerOrderBySpecificationExpression =
                            innerOrderBySpecification.getExpression();
                    // An inner ordering on an attribute is kept by name or turned into a
                    // positional reference, depending on whether the merged projection list
                    // carries that attribute.
                    if (innerOrderBySpecificationExpression instanceof FeatureAttributeExpression)
                    {
                        // The result is used as a 1-based position, with -1 meaning the attribute
                        // is not projected. For example, a match on the second merged column
                        // yields ORDER BY 2.
                        final int index = OrderBySpecificationUtilities.projectionIndex(
                                innerOrderBySpecificationExpression, projectionList);
                        // The attribute is ordered on by name; it is a column of the inner tables
                        // and stays valid even though it is not selected.
                        if (index == -1) // Inner has feature attr expression not present in projection list.
                        {
                            newOrderBySpecifications.add(
                                    new OrderBySpecification(
                                            innerOrderBySpecificationExpression.getShallowCopy(),
                                            innerOrderBySpecification.getDirection()));
                        }
                        else // Inner has feature attr expression present in projection list, reference it by it's index.
                        {
                            // Refers to the merged column by its position, since that is where the
                            // attribute now appears.
                            newOrderBySpecifications.add(
                                    new OrderBySpecification(
                                            ExpressionFactory.createLiteralValueExpression(
                                                    index),
                                            innerOrderBySpecification.getDirection()));
                        }
                    }
                    else if (innerOrderBySpecificationExpression.getExpressionType() ==
                             ExpressionType.CONSTANT)
                    {
                        // A constant inner ORDER BY is a column position in the inner select list.
                        // It is resolved to that column before it is checked against the merged
                        // projection.
                        final int indexIntoInnerProjectionList = OrderBySpecificationUtilities.projectionIndex(
                                innerOrderBySpecificationExpression, innerColumnSpecifications);
                        if (indexIntoInnerProjectionList == -1)
                        {
                            throw new IllegalArgumentException(
                                    "Specified ORDER BY index is not in the projection list.");
                        }

                        // Converts the 1-based position to a list index. For example, ORDER BY 3
                        // reads innerColumnSpecifications.get(2).
                        final ColumnSpecification innerColumnSpecification =
                                innerColumnSpecifications.get(
                                        indexIntoInnerProjectionList - 1);
                        final IExpression innerColumnSpecificationExpression =
                                innerColumnSpecification.getExpression();
                        // If the inner column is a plain attribute, it is handled like the
                        // attribute case above: by name if not merged, or by its merged position.
                        if (innerColumnSpecificationExpression instanceof FeatureAttributeExpression)
                        {
                            final int indexInProjectionList = OrderBySpecificationUtilities.projectionIndex(
                                    innerColumnSpecificationExpression, projectionList);
                            if (indexInProjectionList == -1) // No, the feature attribute is not present in the projection list.
                            {
                                newOrderBySpecifications.add(
                                        new OrderBySpecification(
                                                innerColumnSpecificationExpression.getShallowCopy(),
                                                innerOrderBySpecification.getDirection()));
                            }
                            else // Yes, the feature attribute is present in the projection list.
                            {
                                newOrderBySpecifications.add(
                                        new OrderBySpecification(
                                                ExpressionFactory.createLiteralValueExpression(
                                                        indexInProjectionList),
                                                innerOrderBySpecification.getDirection()));
                            }
                        }
                        else
                        {
                            // A computed inner column is ordered on by a copy of its full
                            // expression, because its inner position has no meaning in the merged
                            // select list.
                            newOrderBySpecifications.add(
                                    new OrderBySpecification(
                                            ExpressionFactory.createCopy(
                                                    innerColumnSpecificationExpression),
                                            innerOrderBySpecification.getDirection()));
                        }
                    }
                    else
                    {
                        // Any other inner ordering expression is already written against the inner
                        // tables and is copied unchanged.
                        final IExpression newOrderBySpecificationExpression =
                                ExpressionFactory.createCopy(
                                        innerOrderBySpecificationExpression);
                        newOrderBySpecifications.add(
                                new OrderBySpecification(newOrderBySpecificationExpression,
                                        innerOrderBySpecification.getDirection()));
                    }
                }

                return newOrderBySpecifications;
            }
        }

        // Outer ordering. Each item must be an attribute reference or a constant position, and any
        // other kind throws.
        final List<OrderBySpecification> newOrderBySpecifications = new ArrayList<OrderBySpecification>(
                outerOrderBySpecifications.size());

        for (final OrderBySpecification outerOrderBySpecification : outerOrderBySpecifications)
        {
            final IExpression outerOrderBySpecificationExpression = outerOrderBySpecification.getExpression();

            // An outer attribute is first looked up by name among the outer columns. If the outer
            // search does not select it, the inner column with that name is used instead.
            if (outerOrderBySpecificationExpression instanceof FeatureAttributeExpression)
            {
                final FeatureAttributeExpression outerFeatureAttributeExpression =
                        (FeatureAttributeExpression) outerOrderBySpecificationExpression;

                // Find the attribute name referenced.
                final String orderByAttributeName = outerFeatureAttributeExpression.getAttributeDefinition().getName();

                // Find the attribute in the outer projection list.
                final List<ColumnSpecification> outerProjectionList = outerSearch.getSelectList();
                // The lookup is by attribute name. A null result means the outer search orders on
                // an inner column it does not select.
                final ColumnSpecification outerColumnSpecification =
                        ColumnSpecificationUtilities.getColumnSpecification(
                                outerProjectionList, orderByAttributeName);

                // The attribute comes straight from the inner select list, so a copy of that inner
                // column's expression orders the merged search.
                if (outerColumnSpecification == null)
                {
                    // Not in the outer projection list; look it up in the inner one.
                    final ColumnSpecification innerColumnSpecification = ColumnSpecificationUtilities.getColumnSpecification(
                            innerColumnSpecifications, orderByAttributeName);
                    if (innerColumnSpecification == null)
                    {
                        throw new IllegalStateException(
                                "Unable to find attribute to ORDER BY: " +
                                orderByAttributeName);
                    }

                    // The copy keeps the merged ORDER BY separate from the inner select list's
                    // expression tree.
                    IExpression innerColumnSpecificationExpression = innerColumnSpecification.getExpression();
                    innerColumnSpecificationExpression = ExpressionFactory.createCopy(
                            innerColumnSpecificationExpression);
                    newOrderBySpecifications.add(
                            new OrderBySpecification(
                                    innerColumnSpecificationExpression,
                                    outerOrderBySpecification.getDirection()));
                    // Skips the merged projection lookup below, which serves only attributes the
                    // outer search selects.
                    continue;
                }

                // Find it in the new projection list to use for the ORDER BY expression.
                final ColumnSpecification columnSpecification = ColumnSpecificationUtilities.getColumnSpecification(
                        projectionList, orderByAttributeName);

                // The matching merged column expression is already stated against the inner
                // tables, so a copy of it is used.
                final IExpression newExpression = ExpressionFactory.createCopy(
                        columnSpecification.getExpression());

                // The copied merged column expression keeps the outer item's direction.
                newOrderBySpecifications.add(
                        new OrderBySpecification(newExpression,
                                outerOrderBySpecification.getDirection()));
            }
            else if (outerOrderBySpecificationExpression.getExpressionType() ==
                     ExpressionType.CONSTANT)
            {
                // A constant outer ORDER BY is a 1-based position in the outer select list. It is
                // range-checked before use, then turned into the outer column it names.
                final int indexIntoOuterProjectionList = OrderBySpecificationUtilities.getIndex(
                        (AbstractLiteralExpression) outerOrderBySpecificationExpression);
                OrderBySpecificationUtilities.assertOrderByInRange(outerSearch.getSelectList(),
                                                                   indexIntoOuterProjectionList);
                // For example, outer ORDER BY 2 reads outer select list index 1, and that column's
                // expression is the one reprojected.
                final ColumnSpecification outerColumnSpecificationToOrderBy =
                                                                               outerSearch.getSelectList().get(
                                                                                       indexIntoOuterProjectionList -
                                                                                       1);
                final IExpression outerExpressionToOrderBy = outerColumnSpecificationToOrderBy.getExpression();

                // Reprojects the chosen outer column expression onto the inner columns, so the
                // item orders by a merged expression rather than by a position.
                final IExpression orderByExpression = ExpressionUtilities.modify(
                        outerExpressionToOrderBy,
                        new ExpressionReprojector(innerAttributeDefinitions,
                                                  innerSearch.getSelectList()));

                newOrderBySpecifications.add(
                        new OrderBySpecification(orderByExpression,
                                                 outerOrderBySpecification.getDirection()));
            }
            else
            {
                // Only attribute references and constant positions are supported in the outer
                // ORDER BY.
                throw new IllegalArgumentException(
                        "Unexpected expression encountered: " +
                        outerOrderBySpecificationExpression);
            }
        }
        return newOrderBySpecifications;
    }

    /**
     * Returns null when the outer search has no GROUP BY. Otherwise it returns each outer grouping
     * expression reprojected onto the inner columns, in the same order; any inner GROUP BY would
     * already have sent the search to a split plan.
     */
    private static List<IExpression> buildGroupBy(final MISqlSearch innerSearch,
                                     final MISqlSearch outerSearch,
                                     final AttributeDefinitionCollection innerAttributeDefinitions)
    {
        final List<? extends IExpression> outerGroupBy = outerSearch.getGroupBy();
        if (CollectionUtils.isEmpty(outerGroupBy))
        {
            return null;
        }

        final List<IExpression> newGroupBy = new ArrayList<IExpression>(outerGroupBy.size());
        for (IExpression outerGroupByExpression : outerGroupBy)
        {
            // A new reprojector is built for each expression, and each one replaces attribute
            // references with copies of inner column expressions.
            final IExpression newOuterGroupByExpression = new ExpressionReprojector(
                    innerAttributeDefinitions, innerSearch.getSelectList()).modify(
                    outerGroupByExpression);
            newGroupBy.add(newOuterGroupByExpression);
        }
        return newGroupBy;
    }

    /**
     * Builds the merged select list, one entry per outer column and in the same order. Each outer
     * attribute reference is replaced by a copy of the inner expression it names. For example,
     * with the inner column x*2 AS a, the outer column a+1 becomes x*2+1.
     */
    private static List<ColumnSpecification> buildProjectionList(final List<ColumnSpecification> innerProjectionList,
                                                   final AttributeDefinitionCollection innerAttributeDefinitions,
                                                   final List<ColumnSpecification> outerProjectionList,
                                                   final AttributeDefinitionCollection outerAttributeDefinitions)
    {
        final List<ColumnSpecification> newProjectionList = new ArrayList<ColumnSpecification>(
                outerProjectionList.size());

        // Outer columns and outer attribute definitions are read by the same index, so the two
        // lists are expected to have equal length and order.
        final int len = outerProjectionList.size();
        for (int i = 0; i < len; i++)
        {
            final ColumnSpecification outerColumnSpecification = outerProjectionList.get(i);
            // Gives the column name the merged search must expose at this position, which is used
            // below when choosing an alias.
            final IAttributeDefinition outerAttributeDefinition = outerAttributeDefinitions.get(i);

            final IExpression outerExpression = outerColumnSpecification.getExpression();

            // Same mapping as ExpressionReprojector, written inline.
            final IExpression modifiedExpression = ExpressionUtilities.modify(outerExpression,
                    new ExpressionUtilities.IExpressionModifier()
            {
                public IExpression modify(final IExpression expression)
                {
                    // Only attribute references are replaced. Every other node is shallow-copied
                    // so that ExpressionUtilities.modify can rebuild the tree without reusing the
                    // caller's nodes.
                    if (expression instanceof FeatureAttributeExpression)
                    {
                        final FeatureAttributeExpression outerFeatureAttributeExpression =
                                (FeatureAttributeExpression)expression;
                        final IAttributeDefinition outerAttributeDefinition =
                                outerFeatureAttributeExpression.getAttributeDefinition();

                        final String nameOfInnerAttributeDefinitionToFind = outerAttributeDefinition.getName();
                        final IAttributeDefinition innerAttributeDefinition =
                                innerAttributeDefinitions.get(
                                        nameOfInnerAttributeDefinitionToFind);

                        // An outer name with no inner attribute definition throws, since a merged
                        // search cannot refer to a column the subselect does not produce.
                        if (innerAttributeDefinition == null)
                        {
                            throw new IllegalStateException(
                                    "Unable to find attribute in inner projection list " +
                                    "referenced from outer projection list: " +
                                    nameOfInnerAttributeDefinitionToFind);
                        }

                        // Found the attribute in the inner projection list.  Get it's column specification.
                        final ColumnSpecification innerColumnSpecification =
                                ColumnSpecificationUtilities.getColumnSpecification(
                                innerProjectionList, innerAttributeDefinition.getName());
                        // The inner attribute definition exists, but no inner select-list column
                        // could be found under its name.
                        if (innerColumnSpecification == null)
                        {
                            throw new IllegalStateException(
                                    "Unable to find column specification for specified " +
                                    "attribute in the inner projection list: " +
                                    innerAttributeDefinition.getName());
                        }

                        // Create a copy of the inner column specification.  This is what
                        // will be used to replace the feature attribute expression in
                        // the outer query's projection list expressions.
                        IExpression innerExpression = innerColumnSpecification.getExpression();
                        // Each replacement is a fresh copy, so the same inner column can be
                        // substituted in several places without shared nodes.
                        innerExpression = ExpressionFactory.createCopy(
                                innerExpression);

                        return innerExpression;
                    }

                    // Shallow copy for nodes that are not attribute references.
                    return expression.getShallowCopy();
                }
            });

            // An explicit outer alias is always kept. Without one, an alias is added only when the
            // merged column would otherwise be named differently from the outer column.
            String alias = outerColumnSpecification.getAlias();

            // If a name for the projection wasn't provided, just use the name of the attribute from the metadata.
            if (StringUtils.isEmpty(alias))
            {
                // A bare attribute keeps its own name, so it needs an alias only if that name
                // differs from the outer name. For example, inner "x AS a" selected as "a" in the
                // outer search becomes "x" aliased "a".
                if (modifiedExpression instanceof FeatureAttributeExpression)
                {
                    final String attributeName = ((FeatureAttributeExpression)
                            modifiedExpression).getAttributeDefinition().getName();
                    // If the name of the attribute from metadata doesn't match what is expected for
                    // the outer projection list, provide an explicit alias name.
                    if (!attributeName.equalsIgnoreCase(outerAttributeDefinition.getName()))
                    {
                        // The comparison ignores case, so inner NAME against outer name gets no
                        // alias.
                        alias = outerAttributeDefinition.getName();
                    }
                }
                else
                {
                    // A computed merged expression has no name of its own, so the outer attribute
                    // name is always used as its alias.
                    alias = outerAttributeDefinition.getName();
                }
            }

            // Stores the rewritten expression with either the alias chosen above or the outer
            // alias, which may be empty.
            final ColumnSpecification newColumnSpecification = new ColumnSpecification(
                    modifiedExpression, alias);
            newProjectionList.add(newColumnSpecification);
        }

        return newProjectionList;
    }

    /**
     * Merged plan: the single remote search carries everything, and the local search is null.
     */
    private SubselectExecutionPlan(final Search remoteSearch)
    {
        this(remoteSearch, null);
    }

    /**
     * Split plan: the remote inner search runs against the tables, and the local outer search is
     * applied to its results.
     */
    private SubselectExecutionPlan(final Search remoteSearch,
                                   final Search localSearch)
    {
        this.m_remoteSearch = remoteSearch;
        this.m_localSearch = localSearch;
    }

    /**
     * Never null for plans from the factory method. It is either the merged search or the inner
     * search of a split plan.
     */
    public Search getRemoteSearch()
    {
        return this.m_remoteSearch;
    }

    /**
     * Null for a merged plan; callers must test it before use.
     */
    public Search getLocalSearch()
    {
        return this.m_localSearch;
    }

    @Override
    public String toString()
    {
        // Uses each Search's toString for both parts and prints null for the missing local search
        // of a merged plan.
        return "[Subselect Execution Plan: remote: " + this.m_remoteSearch +
               ", local: " + this.m_localSearch + "]";
    }

    /**
     * Rewrites the outer WHERE clause so it refers to inner column expressions instead of
     * subselect column names. A null filter passes through as null.
     */
    private static IExpression createNewOuterFilter(final IExpression outerFilter,
                                     final List<ColumnSpecification> innerProjectionList,
                                     final AttributeDefinitionCollection innerAttributeDefinitions)
    {
        if (outerFilter == null)
        {
            return null;
        }

        return ExpressionUtilities.modify(outerFilter,
                new ExpressionReprojector(innerAttributeDefinitions,
                innerProjectionList));
    }

    /**
     * Maps expressions written against the subselect's output columns onto the inner search's
     * tables, and is shared by the filter, ORDER BY and GROUP BY rewrites. It holds only the two
     * lookups given to its constructor.
     */
    private static final class ExpressionReprojector implements ExpressionUtilities.IExpressionModifier
    {
        /**
         * Inner attribute definitions looked up by name, used to confirm that an outer reference
         * names an inner column.
         */
        private final AttributeDefinitionCollection m_innerAttributeDefinitions;

        /**
         * Inner select list that supplies the expression each outer reference is replaced with.
         */
        private final List<ColumnSpecification> m_innerProjectionList;

        private ExpressionReprojector(final AttributeDefinitionCollection innerAttributeDefinitions,
                final List<ColumnSpecification> innerProjectionList)
        {
            this.m_innerAttributeDefinitions = innerAttributeDefinitions;
            this.m_innerProjectionList = innerProjectionList;
        }

        /**
         * Called by ExpressionUtilities.modify for each node. It returns a copy of the named inner
         * column expression for an attribute reference, and throws if the name is not an inner
         * attribute or has no inner column.
         */
        public IExpression modify(final IExpression expression)
        {
            if (expression instanceof FeatureAttributeExpression)
            {
                final FeatureAttributeExpression fav = (FeatureAttributeExpression)
                                                       expression;
                final IAttributeDefinition outerAttributeDefinition = fav.getAttributeDefinition();

                final String nameOfInnerAttributeDefinitionToFind = outerAttributeDefinition.getName();

                // Find the inner attribute definition.
                final IAttributeDefinition innerAttributeDefinition = this.m_innerAttributeDefinitions.get(
                        nameOfInnerAttributeDefinitionToFind);

                // A missing name means the outer expression refers to a column the subselect does
                // not select, and rewriting cannot continue.
                if (innerAttributeDefinition == null)
                {
                    throw new IllegalStateException(
                            "Unable to find attribute in inner projection list " +
                            "referenced from outer projection list: " +
                            nameOfInnerAttributeDefinitionToFind);
                }

                // Found the attribute in the inner projection list.  Get it's column specification.
                final ColumnSpecification innerColumnSpecification =
                        ColumnSpecificationUtilities.getColumnSpecification(
                        this.m_innerProjectionList, innerAttributeDefinition.getName());
                // The definition was found, but no select-list column carries that name.
                if (innerColumnSpecification == null)
                {
                    throw new IllegalStateException(
                            "Unable to find column specification for " +
                            "specified attribute in the inner projection list: " +
                            innerAttributeDefinition.getName());
                }

                // Create a copy of the inner column specification.  This is what
                // will be used to replace the feature attribute expression in
                // the outer query's projection list expressions.
                IExpression innerExpression = innerColumnSpecification.getExpression();
                innerExpression = ExpressionFactory.createCopy(innerExpression);
                return innerExpression;
            }

            // Nodes that are not attribute references are shallow-copied, so the returned tree
            // shares no top-level nodes with the input.
            return expression.getShallowCopy();
        }
    }
}
