/*
 * Holds the engine's fixed table of supported search languages with their capabilities, and the
 * entry point that turns a search into a running cursor. search asks ExecutionPlans for a plan
 * built from the table's metadata, the search and the requested cursor properties. It then creates
 * a SearchCursor and runs it before returning. The capability constants are built first; the
 * static initialiser then places them in a map keyed by language and wraps that map as
 * unmodifiable. A helper reduces constant expressions to ints for MISQL offset and limit.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.aggregation.AvgAggregationCapability;
import com.zalberio.midev.language.aggregation.CountAllAggregationCapability;
import com.zalberio.midev.language.aggregation.CountDistinctAggregationCapability;
import com.zalberio.midev.language.aggregation.GroupByAggregationCapability;
import com.zalberio.midev.language.aggregation.MajorityAggregationCapability;
import com.zalberio.midev.language.aggregation.MaxAggregationCapability;
import com.zalberio.midev.language.aggregation.MbrAggregationCapability;
import com.zalberio.midev.language.aggregation.MedianAggregationCapability;
import com.zalberio.midev.language.aggregation.MinAggregationCapability;
import com.zalberio.midev.language.aggregation.ModeAggregationCapability;
import com.zalberio.midev.language.aggregation.OrderByAggregationCapability;
import com.zalberio.midev.language.aggregation.SameAggregationCapability;
import com.zalberio.midev.language.aggregation.StdDevAggregationCapability;
import com.zalberio.midev.language.aggregation.SumAggregationCapability;
import com.zalberio.midev.language.aggregation.UnionAggregationCapability;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.AttributeJoinFilterCapability;
import com.zalberio.midev.language.filter.BetweenFilterCapability;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilterCapability;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryJoinFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.language.filter.IsNullFilterCapability;
import com.zalberio.midev.language.filter.KeyFilterCapability;
import com.zalberio.midev.language.filter.LikeFilterCapability;
import com.zalberio.midev.language.filter.LimitFilterCapability;
import com.zalberio.midev.language.filter.LogicalFilterCapability;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.language.filter.MixedSpatialAndNonSpatialFilterCapability;
import com.zalberio.midev.language.filter.NearestFilterCapability;
import com.zalberio.midev.language.filter.OffsetFilterCapability;
import com.zalberio.midev.language.filter.OrderByFilterCapability;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlCapabilities;
import com.zalberio.midev.language.misql.MISqlLanguage;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods for working with ISearches.
 *
 */
public final class SearchUtilities
{
    private static final Log LOG = Log.getInstance (SearchUtilities.class);    
    /**
     * Keys are the instances returned by getInstance for the filter, MISQL and aggregation
     * languages. The map is read-only once the class is initialised.
     */
    public static final Map<ILanguage, ILanguageCapabilities> SEARCH_SUPPORTED_LANGUAGES;

    /**
     * Declares the filter language as supporting all comparison, distance-type, geometry and
     * logical operators and both ordering directions. It also supports nearest, limit, offset,
     * mixed spatial and non-spatial filters and the other listed filter kinds. All of this is
     * built once and shared.
     */
    private static final FilterCapabilities FILTER_LANGUAGE_CAPABILITIES = new FilterCapabilities.Builder()
        .setAttributeFilterCapability (new AttributeFilterCapability (ComparisonOperator.ALL))
        .setAttributeJoinFilterCapability (new AttributeJoinFilterCapability (ComparisonOperator.ALL))
        .setBetweenFilterCapability (new BetweenFilterCapability())
        .setDistanceFilterCapability (new DistanceFilterCapability (DistanceFilterType.ALL))
        .setEnvelopeFilterCapability (new EnvelopeFilterCapability())
        .setGeometryFilterCapability (new GeometryFilterCapability (GeometryOperator.ALL))
        .setGeometryJoinFilterCapability (new GeometryJoinFilterCapability (GeometryOperator.ALL))
        .setInListFilterCapability (new InListFilterCapability())
        .setIsNullFilterCapability (new IsNullFilterCapability())
        .setKeyFilterCapability (new KeyFilterCapability())
        .setLikeFilterCapability (new LikeFilterCapability())
        .setLogicalFilterCapability (new LogicalFilterCapability (LogicalOperator.ALL))
        .setNearestFilterCapability (new NearestFilterCapability())
        .setOrderByFilterCapability (new OrderByFilterCapability (OrderByDirection.ASCENDING, OrderByDirection.DESCENDING)) 
        .setMixedSpatialAndNonSpatialFilterCapability (new MixedSpatialAndNonSpatialFilterCapability())
        .setLimitFilterCapability (LimitFilterCapability.getInstance())
        .setOffsetFilterCapability (OffsetFilterCapability.getInstance())
        .build();
    
    /**
     * Fifteen aggregation capabilities, each taken from its getInstance method, covering averages,
     * counts, grouping, ordering, statistics and the Mbr and Union aggregates.
     */
    private static final AggregationCapabilities AGGREGATION_CAPABILITIES = new AggregationCapabilities
    ( 
        AvgAggregationCapability.getInstance(),
        CountAllAggregationCapability.getInstance(),
        CountDistinctAggregationCapability.getInstance(),
        GroupByAggregationCapability.getInstance(),
        MaxAggregationCapability.getInstance(),
        MbrAggregationCapability.getInstance(),
        MinAggregationCapability.getInstance(),
        StdDevAggregationCapability.getInstance(),
        SumAggregationCapability.getInstance(),
        UnionAggregationCapability.getInstance(),
        OrderByAggregationCapability.getInstance(),
        MedianAggregationCapability.getInstance(),
        ModeAggregationCapability.getInstance(),
        MajorityAggregationCapability.getInstance(),
        SameAggregationCapability.getInstance()
    );

    /**
     * Static fields initialise in textual order, so both capability constants already exist when
     * this block puts them into the map.
     */
    static
    {
        final Map<ILanguage, ILanguageCapabilities> supportedLanguages = new HashMap<ILanguage, ILanguageCapabilities>();
    
        ((Map) supportedLanguages).put (FilterLanguage.getInstance(), FILTER_LANGUAGE_CAPABILITIES);    
        supportedLanguages.put (MISqlLanguage.getInstance(), new MISqlCapabilities());
        ((Map) supportedLanguages).put (AggregationLanguage.getInstance(), AGGREGATION_CAPABILITIES);    
        // Wrapping makes the public map reject changes made through it.
        SEARCH_SUPPORTED_LANGUAGES = Collections.unmodifiableMap(supportedLanguages);
    }

    /**
     * A private constructor prevents instantiation; every member is static.
     */
    private SearchUtilities()
    {
    }

    /**
     * Executes a query on a table returning a cursor of the resulting features.
     * <p>
     * The capabilities of the table
     * are considered when deciding how best to execute the query by deferring some or
     * all of the query to the data source and performing some or all of it in this
     * layer.
     * <p>
     * The caller will specify the desired behavior of the returned
     * cursor using a set of CursorProperties. If the table cannot carry out the query
     * directly, the CursorProperties will be used to apply the necessary behavior locally.
     *
     * @param table a data source table to query. This may be a local table or a mapping to
     *  a remote source.
     * @param search a search to execute.
     * @param requestedCursorProperties the required cursor properties applied to the
     * returned cursor. May be null.
     * @return an ICursor. Must be disposed by the caller.
     *
     * @throws NullPointerException if the table is null.
     */
    public static ICursor search (final IDataSourceTable table, final ISearch search,
            final Map<CursorProperties, Object> requestedCursorProperties)
    {
        // The guard avoids building the search's string form when trace logging is off.
        if (LOG.isTraceEnabled())
        {
            LOG.trace("Executing search " + search.toString());
        }

        // The plan decides how the search is split between the table and local cursors;
        // SearchCursor carries that plan out.
        SearchExecutionPlan sep = ExecutionPlans.getSearchExecutionPlan (
                table.getMetadata (), search, requestedCursorProperties);

        final SearchCursor searchCursor = new SearchCursor (table, sep);

        // run executes the search immediately, so the returned cursor already holds its decorator
        // chain and is ready for hasNext and next.
        searchCursor.run ();
        
        return searchCursor;
    }

    /**
     * Accepts only CONSTANT expressions; null or any other type throws IllegalArgumentException.
     * The expression is evaluated into an AllType, which is then read as an int.
     */
    public static int resolveConstantExpressionToInt(IExpression expression)
    {
        if ((expression == null) || (expression.getExpressionType() != ExpressionType.CONSTANT))
        {
            throw new IllegalArgumentException("Expression is not constant");
        }
        AllType result = new AllType();
        expression.evaluate(result);
        try
        {
            // Any exception thrown while reading the int is caught, and 0 is returned instead.
            return result.getInt();
        }
        catch (Exception ex)
        {
            return 0;
        }
    }
}
