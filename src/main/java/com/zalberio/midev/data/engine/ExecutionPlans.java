/*
 * Plans how a search is divided between a remote table and local processing.
 * getSearchExecutionPlan dispatches on the search type (MISql, filter or aggregating), and each
 * planner decides which filter, ordering, limit, offset and aggregation the remote side can take
 * from its advertised capabilities. Filters are split twice by FilterSplitter, first against
 * remote capabilities and then against local ones, and requested cursor properties are divided
 * into LOCAL and REMOTE maps. An MISql search with no client-side predicate is first tried as a
 * filter or aggregating search and re-planned by those planners. Each result is a
 * SearchExecutionPlan holding local search, remote search, both cursor-property maps and sometimes
 * a count of columns appended for local sorting.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.NamingUtility;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LimitFilterCapability;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.OffsetFilterCapability;
import com.zalberio.midev.language.filter.OrderByFilterCapability;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlCapabilities;
import com.zalberio.midev.language.misql.MISqlLanguage;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public final class ExecutionPlans {
    private static final Log LOG = Log.getInstance(ExecutionPlans.class);

    /**
     * Index of the local-side map in the two-element arrays returned by delegateCursorProperties;
     * getSearchExecutionPlan also passes it as an appended-column count of 0.
     */
    private static final int LOCAL = 0;
    /**
     * Index of the remote-side map in those same arrays.
     */
    private static final int REMOTE = 1;

    private ExecutionPlans() {
    }

    /**
     * Produces three filters: the part the remote side can evaluate, the part local capabilities
     * can evaluate, and the remainder neither supports (clientSideFilter). With no remote
     * capabilities the whole request is a local candidate and the remote filter stays null.
     * Callers in this class read only the local and remote parts.
     */
    static FilterExecutionPlan getFilterExecutionPlan
        (final FilterCapabilities localFilterCapabilities,
         final FilterCapabilities remoteFilterCapabilities,
         final IFilter requestedFilter,
         final IFeatureMetadata featureMetadata) {

        IFilter localFilter;
        IFilter remoteFilter = null;
        IFilter clientSideFilter = null;

        if (remoteFilterCapabilities == null) {
            localFilter = requestedFilter;
        } else {
            final FilterSplitter remoteSplitter;
            remoteSplitter = new FilterSplitter(remoteFilterCapabilities, featureMetadata);
            remoteSplitter.splitFilter(requestedFilter);
            localFilter = remoteSplitter.getClientFilter();
            remoteFilter = remoteSplitter.getSupportedFilter();
        }

        // Only the leftover from the remote split is offered to the local splitter, so the local
        // split sees just what the server could not take.
        if (localFilter != null) {
            final FilterSplitter localSplitter = new FilterSplitter(localFilterCapabilities,
                                                                    featureMetadata);
            localSplitter.splitFilter(localFilter);
            clientSideFilter = localSplitter.getClientFilter();
            localFilter = localSplitter.getSupportedFilter();
        }

        // A nearest filter with a zero distance and no distance or point output columns is
        // rewritten as a plain geometry predicate when the remote side supports the matching
        // operator; nearest filters that name any of those columns are left as they are.
        GeometryFilter geometryFilter = null;
        if (remoteFilter instanceof NearestFilter) {
            final NearestFilter nearestFilter = (NearestFilter) remoteFilter;

            final Length distance = nearestFilter.getDistance();
            if (distance != null && distance.getValue() == 0 && nearestFilter.getDistanceColumnName() == null
                    && nearestFilter.getGeometryPointColumnName() == null && nearestFilter
                    .getTablePointColumnName() == null) {
                final String geomColumn = nearestFilter.getGeometryAttributeName();
                final DistanceFilterType filterType = nearestFilter.getDistanceFilterType();
                final IFeatureGeometry searchGeometry = nearestFilter.getSearchGeometry();
                geometryFilter = convertFilterToGeometryFilter(filterType, geomColumn,
                                                               searchGeometry,
                                                               remoteFilterCapabilities);
            }
        } else if (remoteFilter instanceof DistanceFilter) {
            // A zero-distance distance filter is rewritten the same way; here no output-column
            // checks apply.
            final DistanceFilter distanceFilter = (DistanceFilter) remoteFilter;

            final Length distance = distanceFilter.getDistance();
            if (distance.getValue() == 0) {
                final String geomColumn = distanceFilter.getGeometryAttributeName();
                final DistanceFilterType filterType = distanceFilter.getDistanceFilterType();
                final IFeatureGeometry searchGeometry = distanceFilter.getSearchGeometry();
                geometryFilter = convertFilterToGeometryFilter(filterType, geomColumn,
                                                               searchGeometry,
                                                               remoteFilterCapabilities);
            }
        }
        // A null result, from an unmapped distance type or an unsupported operator, leaves the
        // original remote filter in place.
        if (geometryFilter != null) {
            remoteFilter = geometryFilter;
        }

        return new FilterExecutionPlan(localFilter, remoteFilter, clientSideFilter);
    }

    /**
     * Entry point for planning. Throws UnsupportedOperationException for a search type it does not
     * handle. The FilterSearch branch returns straight from its planner, so it skips the null
     * check and trace output at the end.
     */
    public static SearchExecutionPlan getSearchExecutionPlan
            (final ITableMetadata remoteTableMetadata,
             final ISearch search,
             final Map<CursorProperties, Object> requestedCursorProperties) {

        if (LOG.isTraceEnabled()) {
            LOG.trace("Creating execution plan for search: " + search.toString());
        }

        SearchExecutionPlan sep = null;

        if (search instanceof MISqlSearch) {
            final ILanguageCapabilities languageCapabilities =
                    remoteTableMetadata.getSupportedLanguages().get(MISqlLanguage.getInstance());
            // A null entry means the remote table does not list MISql among its languages, so the
            // search is resolved and split here; otherwise the whole MISql search goes to the
            // server untouched.
            if (languageCapabilities == null) {
                final MISqlSearch miSqlSearch = prepareMISqlSearch((MISqlSearch) search,
                                                                   remoteTableMetadata);
                sep = getMISqlSearchExecutionPlan(remoteTableMetadata, miSqlSearch,
                                                  requestedCursorProperties);
            } else {
                final Map<CursorProperties, Object> cursorProperties[] =
                        delegateCursorProperties(requestedCursorProperties, remoteTableMetadata
                                .getSupportedCursorProperties());
                // Local search is null and the whole MISql search is remote; the last argument is
                // the appended-column count, 0 here.
                sep = new SearchExecutionPlan(null, search, cursorProperties[LOCAL],
                                              cursorProperties[REMOTE], LOCAL);
            }
        } else if (search instanceof FilterSearch) {
            // Attribute names are first normalized to the remote table's spelling before planning.
            final FilterSearch filterSearch = (FilterSearch) prepareFilterSearch((FilterSearch) search,
                                                                                 remoteTableMetadata);
            return getFilterSearchExecutionPlan(remoteTableMetadata, filterSearch,
                                                requestedCursorProperties);
        } else if (search instanceof AggregatingSearch) {
            sep = getAggregatingSearchExecutionPlan(remoteTableMetadata,
                                                    (AggregatingSearch) search,
                                                    requestedCursorProperties);
        }

        // Reached only by the MISql and aggregating branches; a search of any other type leaves
        // sep null and fails here.
        if (sep == null) {
            throw new UnsupportedOperationException("Unsupported ISearch: " + search);
        } else if (LOG.isTraceEnabled()) {
            final StringBuilder sb = new StringBuilder("Execution Plan: { Remote: ");
            sb.append(sep.getRemoteSearch()).append(", Local: ").append(sep.getLocalSearch());
            LOG.trace(sb.append('}').toString());
        }

        return sep;
    }

    /**
     * Rewrites select-list attribute names and the order-by name to the exact spelling of the
     * remote attribute definitions, matching case-insensitively: for example 'name' becomes 'NAME'
     * if the table defines NAME. Unmatched names and all aliases are kept unchanged, and filter,
     * direction, limit and offset are carried over.
     */
    private static ISearch prepareFilterSearch(final FilterSearch search,
                                               final ITableMetadata remoteTableMetadata) {

        final SelectList selectList = search.getSelectList();
        final SelectList newSelectList = new SelectList();
        for (final QueryAttribute qa : selectList) {
            boolean foundAttribute = false;
            // The first matching definition wins; the break keeps each requested attribute to one
            // entry.
            for (final IAttributeDefinition ad : remoteTableMetadata.getAttributeDefinitions()) {
                if (qa.getAttributeName().equalsIgnoreCase(ad.getName())) {
                    newSelectList.add(new QueryAttribute(ad.getName(), qa.getAlias()));
                    foundAttribute = true;
                    break;
                }
            }
            if (!foundAttribute) {
                newSelectList.add(qa);
            }
        }

        // A null order-by stays null; otherwise its spelling is matched the same way as the select
        // list.
        String orderBy = search.getOrderBy();
        if (orderBy != null) {
            for (final IAttributeDefinition ad : remoteTableMetadata.getAttributeDefinitions()) {
                if (orderBy.equalsIgnoreCase(ad.getName())) {
                    orderBy = ad.getName();
                    break;
                }
            }
        }
        return new FilterSearch(newSelectList,
                                search.getFilter(),
                                orderBy,
                                search.getOrderByDirection(),
                                search.getLimit(),
                                search.getOffset());
    }

    // Rejects queries that mix aggregated and non-aggregated columns
    private static void validateMISql(final MISqlSearch search) {
        // An absent GROUP BY is treated as an empty list so hasAggregates can call contains
        // without a null check.
        List<? extends IExpression> groupBy = Collections.emptyList();
        if (search.getGroupBy() != null) {
            groupBy = search.getGroupBy();
        }
        // The WHERE clause is checked against an empty group-by list, so only real aggregate
        // functions make it fail.
        if (search.getWhereClause() != null && hasAggregates(search.getWhereClause(), Collections.<IExpression>emptyList())) {
            throw new IllegalArgumentException("'Where' clause cannot contain aggregate expressions: " + search.getWhereClause().toString());
        }

        // Collects the columns read so far, for the error message only.
        final StringBuilder selectList = new StringBuilder("SELECT");
        boolean hasAggregatingExpression = false;
        boolean hasIndividualExpression = false;
        for (final ColumnSpecification colSpec : search.getSelectList()) {
            final IExpression expr = colSpec.getExpression();
            selectList.append(" ").append(expr.toString()).append(",");
            // Group-by columns count as aggregating, so SELECT state, COUNT(*) ... GROUP BY state
            // passes, while the same query without GROUP BY fails on its second column because
            // both flags become true.
            if (hasAggregates(expr, groupBy)) {
                hasAggregatingExpression = true;
            } else {
                hasIndividualExpression = true;
            }
            if (hasAggregatingExpression && hasIndividualExpression) {
                throw new IllegalArgumentException("Cannot mix aggregating and individual column specifications: " + selectList);
            }
        }
        if (search.getOrderBy() != null) {
            final StringBuilder orderBy = new StringBuilder("... ORDER BY");
            for (final OrderBySpecification obSpec : search.getOrderBy()) {
                final IExpression expr = obSpec.getExpression();
                orderBy.append(" ").append(expr.toString()).append(",");
                // allow orderBy with index.
                if (!expr.getValueType().isWholeNumber()) {
                    final boolean isAggregatingOrderby = hasAggregates(expr, groupBy);
                    if ((hasIndividualExpression && isAggregatingOrderby) || (hasAggregatingExpression && !isAggregatingOrderby)) {
                        throw new IllegalArgumentException("Cannot mix aggregating and individual column specifications: " + selectList + orderBy);
                    }
                }
            }
        }
    }

    /**
     * Depth-first search that returns true when the expression or any descendant is an AGGREGATING
     * expression or equals one of the group-by expressions; a leaf matching neither yields false.
     */
    private static boolean hasAggregates(final IExpression expression, final List<? extends IExpression> groupBy) {
        if (expression.getExpressionType().equals(ExpressionType.AGGREGATING) || groupBy.contains(expression)) {
            return true;
        } else {
            for (final IExpression child : expression.getChildren()) {
                if (hasAggregates(child, groupBy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expands wildcard columns against the remote attribute definitions, rebuilding the search
     * with every other clause unchanged, then applies alias replacement and resolves the search
     * against the remote attributes and primary key. getMISqlSearchExecutionPlan asserts the
     * search is resolved, so this step must run before it.
     */
    private static MISqlSearch prepareMISqlSearch(MISqlSearch search, final ITableMetadata remoteTableMetadata) {

        if (MISqlUtilities.hasWildcards(search.getSelectList())) {
            final List<ColumnSpecification> selectList = MISqlUtilities.expandWildcardAttribute(
                    search.getSelectList(),
                    remoteTableMetadata.getAttributeDefinitions());
            search = MISqlSearch.search(selectList, search.getWhereClause(),
                                        search.getOrderBy(), search.getGroupBy(), search.getParameters(),
                    search.getLimit(), search.getOffset());
        }

        // Runs before resolution so resolveSearch works on the search after alias replacement.
        MISqlUtilities.replaceAliases(search);

        return MISqlUtilities.resolveSearch(remoteTableMetadata.getAttributeDefinitions(),
                remoteTableMetadata.getPrimaryKeyMetadata(), search, Collections.emptyList());
    }

    /**
     * Plans a filter search. Filter, order by, limit and offset each go to the server only when
     * remote capabilities allow it and nothing that must run first stays local. If any piece stays
     * local, the server gets an unaliased select list widened with the columns the local steps
     * need, and a local FilterSearch finishes the work.
     */
    private static SearchExecutionPlan getFilterSearchExecutionPlan
            (final ITableMetadata remoteTableMetadata,
             FilterSearch search,
             final Map<CursorProperties, Object> requestedCursorProperties) {
        ISearch localSearch = null;
        ISearch remoteSearch = null;
        // Starts with every requested cursor property local; they are split toward the server only
        // when the whole search goes remote.
        Map<CursorProperties, Object>[] cursorProperties =
                delegateCursorProperties(requestedCursorProperties, null);
        // Becomes 1 when an order-by column is added to the projections only so the local side can
        // sort.
        int appended = 0;

        FilterLanguage.assertValid(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES, search);
        final FilterCapabilities localFilterCapabilities =
            (FilterCapabilities)
                SearchUtilities.SEARCH_SUPPORTED_LANGUAGES.get(FilterLanguage.getInstance());

        // With no remote table the search is answered entirely locally and remoteSearch stays
        // null.
        if (remoteTableMetadata == null) {
            localSearch = search;
        } else {
            // Expansion against the remote attribute definitions comes first, so all later name
            // handling works on the expanded search.
            search = FilterLanguage.expandFilterSearch(search, remoteTableMetadata
                            .getAttributeDefinitions()
            );
            IFilter localFilter = null;
            IFilter remoteFilter = null;
            final IFilter requestedFilter = search.getFilter();
            final String requestedOrderBy = search.getOrderBy();
            final Integer requestedLimit = search.getLimit();
            final Integer requestedOffset = search.getOffset();
            final OrderByDirection requestedOrderByDirection = search.getOrderByDirection();

            FilterCapabilities remoteFilterCapabilities = null;
            // Capabilities are fetched only when something could be pushed; when all four values
            // are null they stay null, and every later use sits behind a check that one of these
            // values is non-null.
            if (requestedFilter != null || requestedOrderBy != null || requestedLimit != null
                    || requestedOffset != null) {
                remoteFilterCapabilities =
                        FilterCapabilities.getCapabilities(remoteTableMetadata
                                .getSupportedLanguages());
            }
            if (requestedFilter != null) {
                final FilterExecutionPlan fep = getFilterExecutionPlan(localFilterCapabilities,
                                                                       remoteFilterCapabilities,
                                                                       requestedFilter,
                                                                       remoteTableMetadata);
                localFilter = fep.getLocalFilter();
                remoteFilter = fep.getRemoteFilter();
            }

            String localOrderBy = null;
            // When an order by is requested, exactly one of localOrderBy and remoteOrderBy ends up
            // set.
            String remoteOrderBy = null;
            // Order by may name an alias; the server needs the underlying attribute, so alias d
            // for attribute DIST gives DIST.
            final String unaliasedOrderBy = aliasAdjustedAttributeName(
                    requestedOrderBy, search.getSelectList());
            boolean appendOrderByAttribute = false;
            if (requestedOrderBy != null) {
                String distanceColumnName = null;
                if (requestedFilter instanceof NearestFilter) {
                    distanceColumnName = ((NearestFilter) requestedFilter).getDistanceColumnName();
                }

                // Ordering by the nearest filter's distance column stays local when the nearest
                // filter itself did not go to the server; appendOrderByAttribute stays false then,
                // so the column is not added to the remote projection.
                if (unaliasedOrderBy.equals(distanceColumnName)
                        && !(remoteFilter instanceof NearestFilter)) {
                    localOrderBy = requestedOrderBy;
                } else {
                    // The remote side must support ordering in the requested direction; otherwise
                    // ordering is done locally.
                    if (remoteFilterCapabilities
                            .supportsFilterCapability(OrderByFilterCapability.class)
                            && remoteFilterCapabilities
                            .isSupported(new OrderByFilterCapability(
                                                search.getOrderByDirection(),
                                                new OrderByDirection[0])
                            )
                            ) {
                        // A nearest filter evaluated locally forces local ordering even when the
                        // server could sort.
                        if (localFilter != null && localFilter instanceof NearestFilter) {
                            localOrderBy = requestedOrderBy;
                        } else {
                            remoteOrderBy = unaliasedOrderBy;
                        }
                    } else {
                        localOrderBy = requestedOrderBy;
                    }
                    appendOrderByAttribute = true;
                }
            }

            Integer remoteLimit = null;
            Integer localLimit = requestedLimit;
            // Applying a limit before a local sort would also keep the wrong rows, so a local
            // order by blocks pushing the limit as well.
            if (requestedLimit != null) {
                /* If there is a local filter, we cannot send the limit to the server.
                 * If there is an offset, we separate them as local */
                if (localFilter == null && localOrderBy == null && remoteFilterCapabilities
                        .supportsFilterCapability(LimitFilterCapability.class)) {
                    remoteLimit = requestedLimit;
                    localLimit = null;
                }
            }

            // Limit and offset are decided independently: a server that supports limit but not
            // offset gets the limit while the offset stays local, which the adjustment further
            // down accounts for.
            Integer remoteOffset = null;
            Integer localOffset = requestedOffset;
            if (requestedOffset != null) {
                /* If there is a local filter, we cannot send the offset to the server.
                 * Although the server will probably support both limit and offset capabilities,
                 * we will perform the paging locally if either does not exist */
                if (localFilter == null && localOrderBy == null && remoteFilterCapabilities
                        .supportsFilterCapability(OffsetFilterCapability.class)) {
                    remoteOffset = requestedOffset;
                    localOffset = null;
                }
            }

            // If there is not local filtering required we send all query commands to the server
            if (localFilter == null && localOrderBy == null && localLimit == null
                    && localOffset == null) {
                // The original search, aliases included, is sent as is, and only in this case are
                // cursor properties split between local and remote.
                remoteSearch = search;
                cursorProperties =
                        delegateCursorProperties(requestedCursorProperties, remoteTableMetadata
                        .getSupportedCursorProperties());
            } else {
                // The server sees attribute names only; the local search keeps the original
                // aliased select list.
                final SelectList remoteSelectList = unaliasedSelectList(search.getSelectList());
                /* if localFilter != null, then
                * retrieve the attributes necessary for applying the filter on the client */
                if (localFilter != null) {
                    // Required names from the local filter may be aliases, so they are mapped back
                    // to attributes before being added; insertDependentAttribute skips names
                    // already present.
                    final Set<String> aliasedRequiredAttributeNames =
                            FilterLanguage.getRequiredAttributes(localFilter);
                    final Set<String> unAliasedRequiredAttributeNames =
                            FilterLanguage.unaliasAttributeNames(search.getSelectList(),
                                                                 aliasedRequiredAttributeNames);
                    for (final String requiredLocalAttribute : unAliasedRequiredAttributeNames) {
                        insertDependentAttribute(remoteSelectList, requiredLocalAttribute);
                    }
                }

                /* if localOrderBy != null, then
                * ensure the order by attribute is in the select list */
                if (localOrderBy != null && appendOrderByAttribute &&
                        !remoteSelectList.contains(unaliasedOrderBy)) {
                    // Records that the projection was widened for sorting only, which the plan
                    // receives as its appended count.
                    remoteSelectList.add(unaliasedOrderBy);
                    appended = 1;
                }

                /* If localLimit == null && localOffset != null, then
                 * automatically convert a client side offset into a regular limit by
                 * bumping up the limit number to account for the offset */
                if (remoteLimit != null && localOffset != null) {
                    // Example: limit 10 pushed with offset 20 kept local gives a remote limit of
                    // 30; the local search skips 20 of those rows and keeps the remaining 10,
                    // since localLimit is null.
                    remoteLimit += localOffset;
                }

                // Built from the pushed parts only; each of filter, order, limit and offset that
                // stayed local is null here.
                remoteSearch = new FilterSearch(
                        remoteSelectList,
                        remoteFilter,
                        remoteOrderBy,
                        null,
                        remoteLimit,
                        remoteOffset
                );

                // prepare the local query by restricting the projection according to the select list
                final SelectList localList = search.getSelectList();

                if (appended == 1) {
                    // retrieve the last element of the select list
                    final QueryAttribute orderByAttribute =
                            remoteSelectList.get(remoteSelectList.size() - 1);

                    // If the given order by attribute does not match a previously expressed
                    // attribute in the local projection list, we must add it back in for sorting
                    // on the client
                    if (!localList.contains(orderByAttribute.getAttributeName())) {
                        localList.add(orderByAttribute);
                    }
                }

                // Carries whichever of filter, order, limit and offset were not pushed, together
                // with the originally requested direction.
                localSearch = new FilterSearch(
                        localList,
                        localFilter,
                        localOrderBy,
                        requestedOrderByDirection,
                        localLimit,
                        localOffset
                );
            }
        }
        // cursorProperties is still all-local unless the whole search was pushed to the server.
        return new SearchExecutionPlan(localSearch, remoteSearch, cursorProperties[LOCAL],
                                       cursorProperties[REMOTE], appended);
    }

    /**
     * Sends the whole aggregating search to the server when its filter, limit, offset and every
     * aggregating operation are supported there. Otherwise the server gets a FilterSearch for the
     * raw attributes and a local AggregatingSearch does the aggregation, local filtering, ordering
     * and paging. Unlike the filter planner, cursor properties are split toward the server in both
     * outcomes.
     */
    private static SearchExecutionPlan getAggregatingSearchExecutionPlan
            (final ITableMetadata remoteTable,
             final AggregatingSearch search,
             final Map<CursorProperties, Object> requestedCursorProperties) {
        final FilterCapabilities remoteFilterCapabilities =
                FilterLanguage.getFilterCapabilities(remoteTable.getSupportedLanguages());
        final AggregationCapabilities remoteAggregationCapabilities =
                AggregationLanguage.getCapabilities(remoteTable.getSupportedLanguages());

        final IFilter filter = search.getFilter();
        final Integer requestedLimit = search.getLimit();
        final Integer requestedOffset = search.getOffset();

        // Each condition holds when its clause is absent or the remote filter capabilities support
        // it.
        if ((filter == null || remoteFilterCapabilities
                .isSupported(FilterLanguage.toFilterCapability(filter))) &&
                (requestedLimit == null || remoteFilterCapabilities
                        .supportsFilterCapability(LimitFilterCapability.class)) &&
                (requestedOffset == null || remoteFilterCapabilities
                        .supportsFilterCapability(OffsetFilterCapability.class))) {

            // ensure that the server supports the aggregating operations
            boolean bAggregatesSupported = true;
            for (final AggregatingQueryAttribute aggregatingQueryAttribute : search
                    .getSelectList()) {
                final AggregatingOperation operation =
                        aggregatingQueryAttribute.getAggregatingOperation();
                // NONE entries are plain columns, as castMISqlSearch builds for grouped columns,
                // and need no aggregate capability.
                if (operation == AggregatingOperation.NONE) {
                    continue;
                }
                // The loop stops at the first unsupported operation; an empty select list leaves
                // the flag true.
                bAggregatesSupported = remoteAggregationCapabilities
                        .isSupported(AggregationLanguage.toCapability(operation));

                if (!bAggregatesSupported) {
                    break;
                }
            }

            if (bAggregatesSupported) {
                final Map<CursorProperties, Object>[] cursorProperties =
                        delegateCursorProperties(requestedCursorProperties,
                                                 remoteTable.getSupportedCursorProperties());
                return new SearchExecutionPlan(
                        null,
                        search,
                        cursorProperties[LOCAL],
                        cursorProperties[REMOTE]
                );
            }
        }

        /*
        Else, we need to break the query into multiple pieces:
        A MIFilterSearch containing the the filters that can be evaluated
        on the server side using the extracted aggregating operations
        and any columns that will not be aggregated.
        (All attributes in the SELECT LIST not operated on will be included
        in the group by clause if one has been set by the query)

        A possible MIAggregationSearch that has the select list with full aggregation...
        but the group_by column is kept as a regular attribute.
        This query will have supported filters and search capabilities
        (possible with the exception of aggregation operations)
         */

        final FilterCapabilities localFilterCapabilities = FilterLanguage.getFilterCapabilities
                (SearchUtilities.SEARCH_SUPPORTED_LANGUAGES);
        String remoteOrderBy = null;
        // When the server can sort in the requested direction, the remote rows are ordered by the
        // first group-by attribute, if there is one.
        if (remoteFilterCapabilities.isSupported(new OrderByFilterCapability(
                search.getOrderByDirection(),
                new OrderByDirection[0]))) {
            // FilterSearch supports order by process the orderby in the filter search
            final List<QueryAttribute> qa = AggregationLanguage.groupByAttributes(search.getSelectList());
            if ( !qa.isEmpty()) {
                remoteOrderBy = qa.get(0).getAttributeName();
            }
        }
        // The remote select list holds the plain attributes extracted from the aggregating list.
        final SelectList selectList = AggregationLanguage.extractSelectList(search.getSelectList());
        IFilter localFilter = null;
        IFilter remoteFilter = null;

        if (filter != null) {
            // Every attribute the filter reads is added before the split, including ones the
            // remote part evaluates, so the fetched rows carry whatever the local part needs.
            final Set<String> aliasedRequiredAttributeNames =
                    FilterLanguage.getRequiredAttributes(filter);
            final Set<String> unAliasedRequiredAttributeNames =
                    FilterLanguage.unaliasAttributeNames(selectList, aliasedRequiredAttributeNames);
            for (final String requiredLocalAttribute : unAliasedRequiredAttributeNames) {
                insertDependentAttribute(selectList, requiredLocalAttribute);
            }
            // The full filter is then split; only its local and remote parts are used.
            FilterExecutionPlan fep = getFilterExecutionPlan
                    (localFilterCapabilities, remoteFilterCapabilities, filter, remoteTable);
            localFilter = fep.getLocalFilter();
            remoteFilter = fep.getRemoteFilter();
        }

        // The remote search carries no limit or offset, because paging applies to aggregated rows
        // and aggregation is local here.
        FilterSearch remoteSearch = new FilterSearch(selectList, remoteFilter, remoteOrderBy);

        // Wildcards are expanded against the remote table's attribute definitions before the
        // search is sent.
        if (FilterLanguage.hasWildcards(selectList)) {
            remoteSearch = FilterLanguage.expandFilterSearch(
                    remoteSearch,
                    remoteTable.getAttributeDefinitions()
            );
        }

        // The local search keeps the original aggregating select list, aliases and ordering, and
        // applies the requested limit and offset.
        final AggregatingSearch localSearch = new AggregatingSearch(
                search.getSelectList(),
                localFilter,
                search.getOrderByAttributeName(),
                search.getOrderByDirection(),
                requestedLimit,
                requestedOffset
        );

        // Planning fails here when local capabilities cannot perform the aggregation; the local
        // filter is checked the same way below.
        AggregationLanguage.assertSupported(localSearch,
                                            AggregationLanguage
                                                    .getCapabilities(
                                                            SearchUtilities
                                                                    .SEARCH_SUPPORTED_LANGUAGES));

        if (localFilter != null) {
            FilterLanguage.assertFilter(localFilter, localFilterCapabilities);
        }

        final Map<CursorProperties, Object>[] cursorProperties =
                delegateCursorProperties(requestedCursorProperties,
                                         remoteTable.getSupportedCursorProperties());
        return new SearchExecutionPlan(localSearch,
                                       remoteSearch,
                                       cursorProperties[LOCAL],
                                       cursorProperties[REMOTE]);
    }

    /**
     * Plans a resolved MISql search for a remote side without MISql support. The WHERE clause is
     * split into a server filter and a client expression; if nothing remains for the client, the
     * search is recast as a filter or aggregating search. Otherwise the server receives a
     * FilterSearch of every attribute the local MISql search needs, and the local search evaluates
     * projection, residual filter, grouping, ordering and paging.
     */
    private static SearchExecutionPlan getMISqlSearchExecutionPlan
            (final ITableMetadata remoteTableMetadata,
             MISqlSearch search,
             final Map<CursorProperties, Object> requestedCursorProperties) {
        // The search must already be resolved, as prepareMISqlSearch leaves it.
        MISqlUtilities.assertResolved(search);

        ISearch remoteSearch = null;
        MISqlSearch localSearch;
        Map<CursorProperties, Object>[] cursorProperties =
                delegateCursorProperties(requestedCursorProperties, null);
        // Number of ORDER BY expressions appended to the local projection because the select list
        // lacks them.
        int appended = 0;

        final MISqlCapabilities miSqlCapabilities = MISqlLanguage
                .getCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES);

        // Local MISql capability is mandatory because the local search built below is an
        // MISqlSearch.
        if (miSqlCapabilities == null) {
            throw new DataAccessRuntimeException
                    ("DataEx_LanguageUnsupported", new Object[]{
                            MISqlLanguage.getInstance().getName()});
        }

        if (remoteTableMetadata == null) {
            localSearch = search;
        } else {
            final FilterCapabilities remoteFilterCapabilities =
                    FilterCapabilities.getCapabilities(remoteTableMetadata.getSupportedLanguages());

            final List<ColumnSpecification> projection = search.getSelectList();
            List<ColumnSpecification> newProjection = null;
            // Null when there is no WHERE clause; otherwise the splitter result replaces it.
            IExpression localFilter = search.getWhereClause();
            IFilter remoteFilter = null;
            String remoteOrderBy = null;

            OrderByDirection remoteOrderDirection = null;
            // Defaults to the full requested ORDER BY; cleared below when the server takes the
            // ordering.
            List<OrderBySpecification> localOrderBy = search.getOrderBy();

            // if there is a filter that can go to server, then we do a explicit filter search
            // with the filter plus the attributes needed on the client for a client filtering.
            final IExpression whereClause = search.getWhereClause();
            if (whereClause != null) {
                final FilterSplitter remoteSplitter =
                        new FilterSplitter(remoteFilterCapabilities, remoteTableMetadata);
                // ExpressionSplitter wraps the filter splitter, so the parts the remote
                // capabilities accept become an IFilter and the rest stays an MISql expression.
                final ExpressionSplitter splitter = new ExpressionSplitter(remoteSplitter);
                splitter.splitExpression(whereClause);
                localFilter = splitter.getClientExpression();
                remoteFilter = splitter.getServerFilter();
            }

            // With no client-side predicate the search may fit a filter or aggregating search;
            // castMISqlSearch returns null or throws when it does not, and both cases fall through
            // to the general split below, the exception only logged at debug level.
            if (localFilter == null) {
                try {
                    final ISearch castSearch =
                            castMISqlSearch(search, remoteTableMetadata, remoteFilter);
                    if (castSearch instanceof FilterSearch) {
                        return getFilterSearchExecutionPlan(remoteTableMetadata,
                                                            (FilterSearch) castSearch,
                                                            requestedCursorProperties);
                    } else if (castSearch instanceof AggregatingSearch) {
                        return getAggregatingSearchExecutionPlan
                                (remoteTableMetadata,
                                 (AggregatingSearch) castSearch,
                                 requestedCursorProperties);
                    }
                } catch (final Exception e) {
                    LOG.debug(e.getMessage(), e);
                }
            }

            // LinkedHashSet removes duplicates while keeping first-reference order, which fixes
            // the column order of the remote select list.
            final Set<String> referencedAttributes = new LinkedHashSet<String>();

            //add all the attributes referenced by the original select list
            for (final ColumnSpecification column : projection) {
                referencedAttributes.addAll
                        (MISqlLanguage.getDependentAttributes(column.getExpression()));
            }

            for (final ColumnSpecification c : projection) {
                final IExpression e = c.getExpression();
                // A feature key in the projection needs every primary-key attribute fetched from
                // the server.
                if (e instanceof FeatureKeyExpression) {
                    final PrimaryKeyMetadata primaryKeys = remoteTableMetadata.getPrimaryKeyMetadata();
                    final List<IAttributeDefinition> attributeNames = primaryKeys.getAttributes();
                    for (final IAttributeDefinition attDefinition : attributeNames) {
                        referencedAttributes.add(attDefinition.getName());
                    }
                }
            }

            //add attributes referenced by the filter to the client
            if (localFilter != null) {
                referencedAttributes.addAll(MISqlLanguage.getDependentAttributes(localFilter));
            }

            //add order by attribute if it does not exist in the projection list
            final List<OrderBySpecification> orderByClauses = search.getOrderBy();
            boolean hasGroupBy = false;
            final List<? extends IExpression> groupByClauses = search.getGroupBy();

            // Group-by attributes must be fetched because grouping happens in the local search.
            if (groupByClauses != null && !groupByClauses.isEmpty()) {
                hasGroupBy = true;

                // add all group by attributes to server list
                for (final IExpression groupBy : groupByClauses) {
                    referencedAttributes.addAll(MISqlLanguage.getDependentAttributes(groupBy));
                }

                // if grouping by an attribute then order by it.
                if (groupByClauses.size() == 1
                        && remoteFilterCapabilities
                        .supportsFilterCapability(OrderByFilterCapability.class) &&
                        (orderByClauses == null || orderByClauses.isEmpty())) {
                    // With one group-by attribute, no ORDER BY and remote sort support, the server
                    // orders by that attribute; remoteOrderDirection stays null in this case.
                    final IExpression groupBy = groupByClauses.get(0);
                    if (groupBy instanceof FeatureAttributeExpression) {
                        remoteOrderBy =
                                ((FeatureAttributeExpression) groupBy).getAttributeDefinition()
                                .getName();
                    }
                }
            }

            if (!CollectionUtils.isEmpty(orderByClauses)) {
                for (final OrderBySpecification orderBy : orderByClauses) {
                    // extract orderby attributes
                    final IExpression orderByExpr = orderBy.getExpression();
                    // The attributes of each order-by expression are fetched so the local sort can
                    // evaluate it.
                    final List<String> orderByAttList =
                            MISqlLanguage.getDependentAttributes(orderByExpr);
                    if (hasGroupBy) {
                        // check orderby expression is group by expression
                        validateOrderBy(orderByExpr, groupByClauses, orderByAttList);
                    }
                    // add all order by attributes to server list
                    referencedAttributes.addAll(orderByAttList);
                }

                // if ordering by an attribute then orderby it in remote query
                if (orderByClauses.size() == 1
                        && remoteFilterCapabilities
                        .supportsFilterCapability(OrderByFilterCapability.class) &&
                        remoteFilterCapabilities
                                .isSupported(new OrderByFilterCapability(
                                                    orderByClauses.get(0).getDirection(),
                                                    new OrderByDirection[0])
                                )
                        ) {
                    // A single pushable ORDER BY on a plain attribute, or on a column position
                    // whose column is a plain attribute, moves to the server and clears the local
                    // order; any other expression keeps ordering local.
                    final IExpression orderBy = orderByClauses.get(0).getExpression();
                    remoteOrderDirection = orderByClauses.get(0).getDirection();
                    if (orderBy instanceof FeatureAttributeExpression) {
                        remoteOrderBy =
                                ((FeatureAttributeExpression) orderBy).getAttributeDefinition()
                                        .getName();
                        localOrderBy = null;
                    } else if (orderBy.getExpressionType() == ExpressionType.CONSTANT) {
                        final int integerConstant = OrderBySpecificationUtilities
                                .getIndex((AbstractLiteralExpression) orderBy);
                        OrderBySpecificationUtilities
                                .assertOrderByInRange(projection, integerConstant);
                        // Positions are 1-based: ORDER BY 2 reads projection.get(1) after the
                        // range check.
                        final ColumnSpecification columnDef = projection.get(integerConstant - 1);
                        final IExpression expr = columnDef.getExpression();
                        if (expr instanceof FeatureAttributeExpression) {
                            remoteOrderBy =
                                ((FeatureAttributeExpression) expr).getAttributeDefinition()
                                                                   .getName();
                            localOrderBy = null;
                        }
                    }
                }

                // Literal positions refer to existing columns, so only non-literal expressions
                // missing from the projection are appended; SELECT a ORDER BY b appends b and sets
                // appended to 1.
                if (localOrderBy != null) {
                    final List<IExpression> unprojectedExpressions = new ArrayList<IExpression>();
                    for (final OrderBySpecification orderByComponent : localOrderBy) {
                        final IExpression expr = orderByComponent.getExpression();
                        if (!(expr instanceof AbstractLiteralExpression)
                                && OrderBySpecificationUtilities.projectionIndex(expr,
                                                                                 projection) < 0) {
                            unprojectedExpressions.add(expr);
                        }
                    }
                    appended = unprojectedExpressions.size();
                    if (appended > 0) {
                        newProjection = new ArrayList<ColumnSpecification>(projection);
                        for (final IExpression expr : unprojectedExpressions) {
                            newProjection.add(new ColumnSpecification(expr));
                        }
                    }
                }
                // Cursor properties reach the server only here, when an ORDER BY exists and no
                // local filter, grouping or ordering remains; otherwise they stay local as set at
                // the top.
                if (localFilter == null && !hasGroupBy && localOrderBy == null) {
                    cursorProperties = delegateCursorProperties
                        (requestedCursorProperties, remoteTableMetadata
                                .getSupportedCursorProperties());
                }
            }

            // Limit/offset go to the server only when there is no client side filter
            // and no aggregates in the projection.
            Integer remoteLimit = null;
            Integer remoteOffset = null;
            final IExpression limitExpr = search.getLimit();
            final IExpression offsetExpr = search.getOffset();
            IExpression localLimit = limitExpr;
            IExpression localOffset = offsetExpr;

            // A non-empty remote projection and no local order or grouping are also required; a
            // top-level aggregate in the projection blocks the push, since limiting raw rows would
            // not limit aggregated results.
            if (localFilter == null &&
                    !containsAggregatingExpression(projection)
                    && !referencedAttributes.isEmpty()
                    && CollectionUtils.isEmpty(localOrderBy) && !hasGroupBy) {
                if (limitExpr != null) {
                    if (remoteFilterCapabilities.supportsFilterCapability(LimitFilterCapability
                                                                                  .class)) {

                        remoteLimit = SearchUtilities.resolveConstantExpressionToInt(limitExpr);
                        localLimit = null;
                    }
                }
                if (offsetExpr != null) {
                    if (remoteFilterCapabilities.supportsFilterCapability(OffsetFilterCapability
                                                                                  .class)) {
                        remoteOffset = SearchUtilities.resolveConstantExpressionToInt(offsetExpr);
                        localOffset = null;
                    }
                }
            }

            // create local search which is only a get projection [and filter] by removing
            // non-projection attributes if necesary
            localSearch = MISqlSearch.search(
                    appended > 0 ? newProjection : projection,
                    localFilter,
                    localOrderBy,
                    groupByClauses,
                    null,
                    localLimit,
                    localOffset
            );

            // The remote projection is exactly the referenced attributes, in the order gathered
            // above.
            final SelectList remoteSelectList = new SelectList();
            for (final String referencedAttribute : referencedAttributes) {
                remoteSelectList.add(referencedAttribute);
            }

            // create remote get search
            remoteSearch = new FilterSearch(remoteSelectList,
                                            remoteFilter,
                                            remoteOrderBy,
                                            remoteOrderDirection,
                                            remoteLimit,
                                            remoteOffset
            );
        }
        // appended records how many trailing local projection columns exist only for sorting.
        return new SearchExecutionPlan(localSearch, remoteSearch, cursorProperties[LOCAL],
                                       cursorProperties[REMOTE], appended);
    }

    // Group by restrictions: the order by expression must refer to one of the group by
    // expressions.
    private static void validateOrderBy(final IExpression orderByExpr,
                                        final List<? extends IExpression> groupByClauses,
                                        final List<String> orderByAttList) {
        // An ORDER BY on the feature key passes only if some group-by expression is also a feature
        // key.
        if (orderByExpr instanceof FeatureKeyExpression) {
            boolean foundAttribute = false;
            for (final IExpression expression : groupByClauses) {
                if (expression instanceof FeatureKeyExpression) {
                    foundAttribute = true;
                    break;
                }
            }
            if ( !foundAttribute) {
                throw new DataAccessRuntimeException("DataEx_InvalidOrderByClause",
                                                     new Object[]{orderByAttList.get(0)});
            }
        } else {
            // check orderby attribute is a groupby attribute
            if ( !orderByAttList.isEmpty()) {
                // Only the first dependent attribute on each side is compared, case-insensitively;
                // an order-by expression with no attributes passes. GROUP BY Name with ORDER BY
                // NAME passes, while ORDER BY City throws.
                boolean foundAttribute = false;
                for (final IExpression expression : groupByClauses) {
                    final List<String> groupByAttList =
                            MISqlLanguage.getDependentAttributes(expression);
                    if ( !groupByAttList.isEmpty() &&
                            groupByAttList.get(0).equalsIgnoreCase(orderByAttList.get(0))) {
                        foundAttribute = true;
                        break;
                    }
                }
                if ( !foundAttribute) {
                    throw new DataAccessRuntimeException("DataEx_InvalidOrderByClause",
                                                         new Object[]{orderByAttList.get(0)});
                }
            }
        }
    }

    // Splits a search into an outer aggregating search and an inner search that
    // retrieves the attributes it depends on.
    static MISqlSearch[] splitMISQLSearch(final MISqlSearch requested) {
        // innerSelect becomes the projection of the inner search, and outer expressions refer to
        // its columns by position.
        final List<ColumnSpecification> innerSelect = new ArrayList<ColumnSpecification>();
        final List<ColumnSpecification> outerSelect = new ArrayList<ColumnSpecification>();

        // Equals innerSelect.size() throughout the select loop, since every append there and in
        // replaceFeatureAttributeExpression increments it; it is the position the next new inner
        // column receives.
        int dependentAttributeIndex = 0;
        for (final ColumnSpecification colSpec : requested.getSelectList()) {
            final IExpression expr = colSpec.getExpression();

            // aggregating functions are copied and their attribute references rewired
            // to feature index expressions into the inner select
            if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
                // The copy is what gets rewired; its attribute references become positions in
                // innerSelect.
                final IExpression outerFnc = ExpressionFactory.createCopy(expr);

                dependentAttributeIndex =
                        replaceFeatureAttributeExpression(
                            outerFnc, innerSelect, dependentAttributeIndex);

                outerSelect.add(new ColumnSpecification(outerFnc, colSpec.getAlias()));
            } else if (expr instanceof AbstractLiteralExpression) {
                // Literals need no inner column and are kept as they are.
                outerSelect.add(colSpec);
            } else {
                final IExpression colExpr = colSpec.getExpression();

                ColumnSpecification innerCol = new ColumnSpecification(null);
                // Reuses an existing inner column when the same expression is already projected:
                // SELECT a, SUM(b), a yields inner columns a and b, and outer entries at index 0,
                // SUM over index 1, and index 0 again.
                int offset = locateWithinProjection(innerSelect, colExpr, innerCol);
                ColumnSpecification outerCol;

                if (offset < 0) {
                    innerCol = new ColumnSpecification(colExpr);
                    innerSelect.add(innerCol);
                    outerCol = new ColumnSpecification(
                            new FeatureIndexExpression(dependentAttributeIndex++, colExpr),
                            colSpec.getAlias());

                } else {

                    outerCol = new ColumnSpecification(
                            new FeatureIndexExpression(offset, colExpr),
                            colSpec.getAlias());
                }
                outerSelect.add(outerCol);
            }
        }

        // add group by expressions to inner select
        final List<? extends IExpression> requestedGroupBy = requested.getGroupBy();
        // Each group-by expression is placed in innerSelect if missing and replaced by its
        // position; requested.getGroupBy() must not be null here.
        final List<IExpression> outerGroupBy = new ArrayList<IExpression>(requestedGroupBy.size());
        for (final IExpression groupBy : requestedGroupBy) {
            ColumnSpecification projectionElement =
                    new ColumnSpecification((IExpression) null);
            int offset = locateWithinProjection(innerSelect, groupBy, projectionElement);
            if (offset < 0) {
                final ColumnSpecification innerCol = new ColumnSpecification(groupBy);
                innerSelect.add(innerCol);
                offset = innerSelect.size() - 1;
            }
            outerGroupBy.add(new FeatureIndexExpression(offset, groupBy));
        }

        // Element 0 is the outer search, doing aggregation, grouping and ordering over positions
        // with no WHERE; element 1 is the inner search, with the columns and original WHERE but no
        // order or grouping.
        return new MISqlSearch[]{
                MISqlSearch.search(
                        outerSelect,
                        null,
                        requested.getOrderBy(),
                        outerGroupBy
                ),
                MISqlSearch.search(
                        innerSelect,
                        requested.getWhereClause(),
                        null,
                        null
                )
        };
    }

    /**
     * Returns the requested properties whose keys the available map lacks, or null when none are
     * missing; only keys are compared, not values. Requested {A, B} with available {A} gives {B};
     * empty requests or requests equal to available give null; with no available properties the
     * requested map itself is returned.
     */
    static Map<Object, Object> unsupportedCursorProperties(
            final Map<Object, Object> requested, final Map<Object, Object> available) {
        if (requested == null || requested.isEmpty() || requested.equals(available)) {
            return null;
        }
        if (available == null || available.isEmpty()) {
            return requested;
        }
        Map<Object, Object> unsupported = null;
        for (final Map.Entry<Object, Object> property : requested.entrySet()) {
            final Object propertyKey = property.getKey();
            if (!available.containsKey(propertyKey)) {
                if (unsupported == null) {
                    unsupported = new HashMap<Object, Object>();
                }
                unsupported.put(propertyKey, property.getValue());
            }
        }
        return unsupported;
    }

    /**
     * Returns a two-element array indexed by LOCAL and REMOTE. Every requested property starts
     * local and moves to REMOTE only when available maps its key to Boolean true. Requested {A:x,
     * B:y} with available {A:true, B:false} gives local {B:y} and remote {A:x}.
     */
    static Map<CursorProperties, Object>[] delegateCursorProperties(
            final Map<CursorProperties, Object> requested,
            final Map<CursorProperties, Object> available) {
        // Raw array creation, since generic arrays cannot be created directly in Java.
        final Map<CursorProperties, Object>[] delegated = new Map[2];
        delegated[LOCAL] = requested;
        delegated[REMOTE] = null;

        // Nothing to delegate: the requested map, possibly null, is returned as the local part and
        // REMOTE stays null.
        if (requested == null || requested.isEmpty() || available == null || available.isEmpty()) {
            return delegated;
        }

        // Identical maps send everything remote without inspecting the values.
        if (requested.equals(available)) {
            delegated[LOCAL] = null;
            delegated[REMOTE] = requested;
            return delegated;
        }

        for (final Map.Entry<CursorProperties, Object> property : requested.entrySet()) {
            final CursorProperties propertyKey = property.getKey();
            if (available.containsKey(propertyKey)) {
                // Values in available must be Booleans; a null value here fails on unboxing.
                final Boolean remote = (Boolean) available.get(propertyKey);
                if (remote) {
                    if (delegated[REMOTE] == null) {
                        delegated[REMOTE] = new HashMap<CursorProperties, Object>();
                    }
                    // The requested map is copied before the first removal, so the caller's map is
                    // never modified; if nothing moves, LOCAL is the caller's map itself.
                    if (delegated[LOCAL] == requested) {
                        delegated[LOCAL] = new HashMap<CursorProperties, Object>(requested);
                    }
                    delegated[REMOTE].put(propertyKey, property.getValue());
                    delegated[LOCAL].remove(propertyKey);
                }
            }
        }
        return delegated;
    }

    /**
     * If the given name matches an alias in the select list, returns the name of the
     * corresponding attribute; otherwise returns the given name unchanged.
     */
    public static String aliasAdjustedAttributeName(
            final String attributeName, final SelectList projection) {
        // The first alias match wins, compared case-insensitively; a null name matches no alias
        // and comes back as null.
        for (final QueryAttribute qa : projection) {
            final String alias = qa.getAlias();
            if (alias != null && alias.equalsIgnoreCase(attributeName)) {
                return qa.getAttributeName();
            }
        }
        return attributeName;
    }

    /**
     * Copies attribute names in select-list order and drops every alias, so the remote side is
     * asked only for attribute names.
     */
    private static SelectList unaliasedSelectList(final SelectList projection) {
        final SelectList unaliasedSelectList = new SelectList();
        for (final QueryAttribute qa : projection) {
            unaliasedSelectList.add(qa.getAttributeName());
        }
        return unaliasedSelectList;
    }

    //returns < 0 if there is no such element in the projection
    private static int locateWithinProjection(final List<ColumnSpecification> projection,
                                              final IExpression expression,
                                              final ColumnSpecification projectionElement) {
        // Linear scan using equals; on a match the entry's expression and alias are written into
        // projectionElement, which acts as an out-parameter, and the first matching index is
        // returned.
        final int len = projection.size();
        for (int i = 0; i < len; i++) {
            final ColumnSpecification projectionEntry = projection.get(i);
            final IExpression projectionEntryExpression = projectionEntry.getExpression();
            if (projectionEntryExpression.equals(expression)) {
                projectionElement.setExpression(projectionEntryExpression);
                projectionElement.setAlias(projectionEntry.getAlias());
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps each required attribute to a single entry in the select list.
     */
    private static void insertDependentAttribute(final SelectList selectList,
                                                 final String attributeName) {
        if ( !selectList.contains(attributeName)) {
            selectList.add(attributeName);
        }
    }

    /**
     * Breadth-first walk over the expression's descendants, with process as the queue: each
     * FeatureAttributeExpression child is replaced in its parent's child list by a
     * FeatureIndexExpression pointing at its inner column, adding the column when new. Attribute
     * nodes are not descended into and the root is never replaced. Returns the next free inner
     * index.
     */
    private static int replaceFeatureAttributeExpression(
            final IExpression expr,
            final List<ColumnSpecification> innerSelect,
            int dependentAttributeIndex) {
        final List<IExpression> process = new ArrayList<IExpression>();
        process.add(expr);

        while ( !process.isEmpty()) {
            final IExpression dependentExpr = process.remove(0);
            final List<IExpression> dependentChildren = dependentExpr.getChildren();

            final int numChildren = dependentChildren.size();
            for (int child = 0; child < numChildren; child++) {
                final IExpression childExpr = dependentChildren.get(child);
                if (childExpr instanceof FeatureAttributeExpression) {
                    ColumnSpecification innerCol = new ColumnSpecification(null);
                    final int offset = locateWithinProjection(innerSelect, childExpr, innerCol);
                    if (offset < 0) {
                        innerCol = new ColumnSpecification(childExpr);
                        innerSelect.add(innerCol);

                        // A new inner column takes the current index, which then advances so it
                        // stays equal to innerSelect.size().
                        dependentChildren.set(child,
                               new FeatureIndexExpression(dependentAttributeIndex++, childExpr));
                    } else {
                        dependentChildren.set(child, new FeatureIndexExpression(offset, childExpr));
                    }
                } else if ( !childExpr.getChildren().isEmpty()) {
                    process.add(childExpr);
                }
            }
        }
        return dependentAttributeIndex;
    }

    /**
     * Tries to express an MISql search as a FilterSearch or AggregatingSearch using the given
     * filter. Returns null when it cannot: no search or projection, more than one ORDER BY,
     * ordering by a feature key or computed expression, or an aggregate the remote table lacks.
     * Unsupported projection or group-by items throw, as does a plain column outside GROUP BY in
     * an aggregating search.
     */
    public static ISearch castMISqlSearch(final MISqlSearch misqlSearch,
                                          final ITableMetadata remoteTable,
                                          final IFilter filter) {

        // Nothing to convert yields null rather than an empty search.
        if (misqlSearch == null) {
            return null;
        }

        final List<ColumnSpecification> columnSpec = misqlSearch.getSelectList();
        if (columnSpec == null || columnSpec.isEmpty()) {
            return null;
        }

        final List<QueryAttribute> selectList = toQueryAttributeList(columnSpec);

        // The search counts as aggregating when the projection holds an aggregate or a GROUP BY is
        // present.
        boolean bAggregatingSearch = containsAggregatingQueryAttribute(selectList);

        AggregatingSelectList groupByAttributes = null;
        final List<? extends IExpression> groupBySpec = misqlSearch.getGroupBy();

        if (groupBySpec != null && !groupBySpec.isEmpty()) {
            bAggregatingSearch = true;
            groupByAttributes = convertGroupBy(groupBySpec);
        }

        String orderByAttributeName = null;
        OrderByDirection orderByDirection = null;

        final List<OrderBySpecification> orderBySpec = misqlSearch.getOrderBy();

        final boolean usingGroupByClause = groupByAttributes != null && !groupByAttributes.isEmpty();
        // Ordering is kept for plain searches and grouped ones; an aggregating search without
        // GROUP BY produces a single row, so its ORDER BY is dropped.
        final boolean doSorting = !bAggregatingSearch || usingGroupByClause;

        if (doSorting && orderBySpec != null && !orderBySpec.isEmpty()) {
            // FilterSearch and AggregatingSearch order by a single name, so several ORDER BY items
            // cannot be cast.
            if (orderBySpec.size() > 1) {
                return null;
            }
            final OrderBySpecification orderBy = orderBySpec.get(0);
            orderByDirection = orderBy.getDirection();
            final IExpression orderByExpr = orderBy.getExpression();
            // A constant is a 1-based column position; it resolves to that column's alias, or its
            // attribute name when unaliased, so SELECT NAME AS n ORDER BY 1 orders by n.
            if (orderByExpr.getExpressionType() == ExpressionType.CONSTANT) {
                final int offset = OrderBySpecificationUtilities
                        .getIndex((AbstractLiteralExpression) orderByExpr);
                OrderBySpecificationUtilities
                        .assertOrderByInRange(columnSpec, offset);
                orderByAttributeName = selectList.get(offset - 1).getAlias();
                if (orderByAttributeName == null) {
                    orderByAttributeName = selectList.get(offset - 1).getAttributeName();
                }
            } else if (orderByExpr instanceof FeatureAttributeExpression) {
                orderByAttributeName = ((FeatureAttributeExpression) orderByExpr)
                        .getAttributeDefinition().getName();
                // The first non-aggregated column with the same attribute name and an alias
                // supplies the alias used for ordering.
                for (final QueryAttribute queryAttribute : selectList) {
                    if (!(queryAttribute instanceof AggregatingQueryAttribute)) {
                        final String alias = queryAttribute.getAlias();
                        if (alias != null &&
                                queryAttribute.getAttributeName()
                                        .equalsIgnoreCase(orderByAttributeName)) {
                            orderByAttributeName = alias;
                            break;
                        }
                    }
                }
            } else if (orderByExpr instanceof FeatureKeyExpression) {
                return null;
            } else {
                // do sorting client side
                return null;
            }
        }
        if (bAggregatingSearch) {
            final AggregationCapabilities remoteAggregationCapabilities =
                    AggregationLanguage.getCapabilities(remoteTable.getSupportedLanguages());
            final AggregatingSelectList aggregatingSelectList = new AggregatingSelectList();
            for (QueryAttribute queryAttribute : selectList) {
                if (queryAttribute instanceof AggregatingQueryAttribute) {
                    aggregatingSelectList.add((AggregatingQueryAttribute) queryAttribute);
                } else {
                    // A plain column is allowed only if it is grouped; otherwise
                    // IllegalStateException, which getMISqlSearchExecutionPlan catches and logs. A
                    // grouped column is kept as a NONE entry under its alias.
                    final AggregatingQueryAttribute groupByAttribute =
                            new AggregatingQueryAttribute(
                                    queryAttribute.getAttributeName(),
                                    AggregatingOperation.GROUP_BY);
                    final boolean contains
                            = groupByAttributes != null &&
                            groupByAttributes.contains(groupByAttribute);
                    if (!contains) {
                        throw new java.lang.IllegalStateException();
                    }
                    queryAttribute = new AggregatingQueryAttribute(
                            queryAttribute.getAttributeName(),
                            queryAttribute.getAlias(),
                            AggregatingOperation.NONE);

                    aggregatingSelectList.add((AggregatingQueryAttribute) queryAttribute);
                }
                final AggregatingOperation aggregatingOperation =
                        ((AggregatingQueryAttribute) queryAttribute).getAggregatingOperation();

                // Any non-NONE operation the remote table cannot aggregate makes the cast return
                // null.
                if (aggregatingOperation != AggregatingOperation.NONE
                        && !remoteAggregationCapabilities
                        .isSupported(AggregationLanguage.toCapability(aggregatingOperation))) {
                    return null;
                }
            }
            // Group-by attributes are appended after the projected columns as GROUP_BY entries,
            // and the remote table must support GROUP_BY as well.
            if (usingGroupByClause) {
                for (final AggregatingQueryAttribute queryAttribute : groupByAttributes) {
                    final AggregatingOperation aggregatingOperation =
                            queryAttribute.getAggregatingOperation();
                    if (!remoteAggregationCapabilities
                            .isSupported(AggregationLanguage.toCapability(aggregatingOperation))) {
                        return null;
                    }
                    aggregatingSelectList.add(queryAttribute);
                }
            }
            // Limit and offset expressions are converted to integers through SearchUtilities, in
            // this branch and the plain one below alike.
            final IExpression limitExpr = misqlSearch.getLimit();
            Integer limit = null;
            if (limitExpr != null) {
                limit = SearchUtilities.resolveConstantExpressionToInt(limitExpr);
            }
            final IExpression offsetExpr = misqlSearch.getOffset();
            Integer offset = null;
            if (offsetExpr != null) {
                offset = SearchUtilities.resolveConstantExpressionToInt(offsetExpr);
            }
            return new AggregatingSearch(aggregatingSelectList, filter, orderByAttributeName,
                                         orderByDirection, limit, offset);
        }
        // Plain search: the converted attributes, aliases included, become the filter select list.
        final SelectList filterSelectList = new SelectList(selectList);

        final IExpression limitExpr = misqlSearch.getLimit();
        Integer limit = null;
        if (limitExpr != null) {
            limit = SearchUtilities.resolveConstantExpressionToInt(limitExpr);
        }
        final IExpression offsetExpr = misqlSearch.getOffset();
        Integer offset = null;
        if (offsetExpr != null) {
            offset = SearchUtilities.resolveConstantExpressionToInt(offsetExpr);
        }
        return new FilterSearch(filterSelectList, filter, orderByAttributeName, orderByDirection,
                                limit, offset);
    }

    private static boolean containsAggregatingQueryAttribute(
            final List<QueryAttribute> selectList) {
        for (final QueryAttribute queryAttribute : selectList) {
            if (queryAttribute instanceof AggregatingQueryAttribute) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the top-level expression of each column is tested.
     */
    private static boolean containsAggregatingExpression(
            final List<ColumnSpecification> selectList) {
        for (final ColumnSpecification columnSpecification : selectList) {
            final IExpression expr = columnSpecification.getExpression();
            if (expr instanceof IAggregatingExpression) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list yields an empty one; any unconvertible column throws from
     * convertProjectionElement.
     */
    private static List<QueryAttribute> toQueryAttributeList
            (final List<ColumnSpecification> columnSpecs) {
        final List<QueryAttribute> queryAttributes = new ArrayList<QueryAttribute>();
        if (columnSpecs != null) {
            for (final ColumnSpecification columnSpecification : columnSpecs) {
                queryAttributes.add(convertProjectionElement(columnSpecification));
            }
        }
        return queryAttributes;
    }

    /**
     * Only plain attribute expressions can be grouped; anything else throws
     * UnsupportedOperationException.
     */
    private static AggregatingSelectList convertGroupBy
            (final List<? extends IExpression> groupByClauses) {
        final AggregatingSelectList asl = new AggregatingSelectList();
        for (final IExpression expr : groupByClauses) {
            if (expr instanceof FeatureAttributeExpression) {
                asl.add(((FeatureAttributeExpression) expr).getAttributeDefinition().getName(),
                        AggregatingOperation.GROUP_BY);
            } else {
                throw new UnsupportedOperationException();
            }
        }
        return asl;
    }

    /**
     * A plain attribute keeps its name and alias, and an aggregate becomes an
     * AggregatingQueryAttribute over exactly one attribute argument; any other shape throws
     * UnsupportedOperationException.
     */
    private static QueryAttribute convertProjectionElement(final ColumnSpecification column) {
        final IExpression expr = column.getExpression();
        String alias = column.getAlias();

        if (expr instanceof FeatureAttributeExpression) {
            return new QueryAttribute(
                    ((FeatureAttributeExpression) expr).getAttributeDefinition().getName(), alias);
        } else if (expr instanceof IAggregatingExpression) {
            // the aggregating operation is derived from the function name
            final String functionName = ((AbstractFunctionExpression) expr).getSignature().getName()
                    .toUpperCase();
            AggregatingOperation op;
            // COUNT maps to COUNT_ALL and with no argument counts over '*'; other upper-cased
            // function names must equal an AggregatingOperation constant, or valueOf throws
            // IllegalArgumentException.
            if ("COUNT".equalsIgnoreCase(functionName)) {
                op = AggregatingOperation.COUNT_ALL;
                if (expr.getChildren().isEmpty()) {
                    return new AggregatingQueryAttribute("*", alias, op);
                }
            } else {
                op = AggregatingOperation.valueOf(functionName);
            }
            // Every aggregate other than an argument-less COUNT must have exactly one argument.
            if (expr.getChildren().size() != 1) {
                throw new UnsupportedOperationException(expr.toString());
            }
            final IExpression arg = expr.getChildren().get(0);
            if (arg instanceof FeatureAttributeExpression) {
                final IAttributeDefinition attributeDef = ((FeatureAttributeExpression) arg)
                        .getAttributeDefinition();

                final String attributeName = attributeDef.getName();
                // An unaliased aggregate gets an alias made by NamingUtility from the expression
                // text and the attribute's data type.
                if (alias == null) {
                    final NamingUtility nu = new NamingUtility();
                    alias = nu.MakeFieldnameOKToUse(expr.toString(), attributeDef.getDataType());
                }
                return new AggregatingQueryAttribute(attributeName, alias, op);
            }
            throw new UnsupportedOperationException(expr.toString());
        } else {
            throw new UnsupportedOperationException(expr.toString());
        }
    }

    /**
     * Maps a zero-distance type to a geometry operator: CENTROID_WITHIN, ENTIRELY_BEYOND to
     * DISJOINT, ENTIRELY_WITHIN to CONTAINS, ENVELOPES_INTERSECT and INTERSECTS. CENTROID_BEYOND
     * has no operator and yields null; any other type throws UnsupportedOperationException.
     */
    private static GeometryFilter convertFilterToGeometryFilter
            (final DistanceFilterType filterType, final String geomColumn,
             final IFeatureGeometry searchGeometry,
             final FilterCapabilities remoteFilterCapabilities) {

        GeometryOperator geometryOperator = null;
        switch (filterType) {
            case CENTROID_BEYOND:
                break;
            case CENTROID_WITHIN:
                geometryOperator = GeometryOperator.CENTROID_WITHIN;
                break;
            case ENTIRELY_BEYOND:
                geometryOperator = GeometryOperator.DISJOINT;
                break;
            case ENTIRELY_WITHIN:
                geometryOperator = GeometryOperator.CONTAINS;
                break;
            case ENVELOPES_INTERSECT:
                geometryOperator = GeometryOperator.ENVELOPES_INTERSECT;
                break;
            case INTERSECTS:
                geometryOperator = GeometryOperator.INTERSECTS;
                break;
            default:
                throw new UnsupportedOperationException("DistanceFilterType : " + filterType);
        }

        // Null is also returned when the remote side does not support the operator, so the caller
        // keeps its distance filter.
        if (geometryOperator != null
                && remoteFilterCapabilities.isSupported(GeometryFilterCapability
                    .build(new GeometryOperator[]{geometryOperator}))) {
            return new GeometryFilter(geomColumn, geometryOperator, searchGeometry);
        }
        return null;
    }
}
