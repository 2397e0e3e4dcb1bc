/*
 * Runs a planned search against a table by building a chain of decorating cursors, then forwards
 * each cursor call to the outermost one. run must be called once before the delegating methods,
 * because only executeSearch sets the inner cursor; a second run throws. executeSearch starts from
 * the table's own search result and adds local filtering, grouping, sorting, offset and limit
 * according to the plan's strategy and the kind of local search. It then strips attribute
 * definitions the plan appended and adds scrolling or pagination where needed. When the inner
 * cursor cannot rewind, rewinding re-executes the whole chain.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.PageInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;
import com.zalberio.midev.util.LimitCursor;
import com.zalberio.midev.util.MappedCursor;
import com.zalberio.midev.util.OffsetCursor;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PaginationCursor;
import com.zalberio.midev.util.SortingCursor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Cursor implementation which wraps the selection of features from a table
 * to conform to a search.
 *
 */
public final class SearchCursor implements ICursor, Runnable
{
    private IDataSourceTable m_table;
    /**
     * Supplies everything executeSearch reads: the remote and local searches, the execution
     * strategy, the count of appended attribute definitions and both sets of cursor properties.
     */
    private SearchExecutionPlan m_executionPlan;
    /**
     * Outermost cursor of the decorator chain; executeSearch replaces it entirely each time it
     * runs.
     */
    private ICursor m_cursor;
    /**
     * Guards run so the search executes only once through it; any later re-execution happens only
     * through rewind.
     */
    private boolean m_bHasBeenRun = false;
    private final CursorSupport m_cursorSupport;


    public SearchCursor (IDataSourceTable table, SearchExecutionPlan executionPlan)
    {
        ArgumentValidator.assertNotNullReference ("table", table);
        ArgumentValidator.assertNotNullReference ("executionPlan", executionPlan);
        
        m_table = table;
        m_executionPlan = executionPlan;
        m_cursorSupport = new CursorSupport(this);
    }

    public void run()
    {
        if (m_bHasBeenRun)
        {
            throw new IllegalStateException();
        }

        executeSearch();
        m_bHasBeenRun = true;
    }
    
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.getAttributeDefinitions();
    }

    public boolean isScrollable ()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isScrollable();
    }

    public boolean hasPrevious ()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasPrevious();
    }

    public IFeature previous ()
    {
        m_cursorSupport.assertNotDisposed();
        // Throws NoSuchElementException when nothing lies behind the position, before the inner
        // cursor is asked for a feature.
        if (!hasPrevious())
        {
            throw new NoSuchElementException();
        }
        return m_cursor.previous();
    }

    public boolean isRewindable ()
    {
        m_cursorSupport.assertNotDisposed();
        // Always true because rewind falls back to disposing the chain and running the search
        // again when the inner cursor cannot rewind.
        return true;
    }
    
    public void rewind ()
    {
        m_cursorSupport.assertNotDisposed();
        if (m_cursor.isRewindable())
        {
            m_cursor.rewind();
        }
        else
        {
            // The current cursor needs to be closed before re-executing the search
            cleanup();
            // Re-running rebuilds the whole chain, so the features come from a fresh table search
            // rather than from the disposed cursor.
            executeSearch();
        }
    }

    public IFeature next ()
    {
        m_cursorSupport.assertHasNext();
        return m_cursor.next();
    }

    public void dispose ()
    {
        // Marked disposed before cleanup. cleanup skips an inner cursor that is null or already
        // disposed, so repeated calls do not dispose it twice.
        m_cursorSupport.setDisposed(true);
        cleanup();
    }

    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed();
    }

    public void remove ()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException ();
    }

    public boolean isTransient ()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isTransient();
    }

    public boolean hasNext ()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasNext();
    }

    
    
    private void executeSearch ()
    {
        // (Re-)initialise the cursor member in case
        // this is a rewind request
        m_cursor = null;
        
        final ISearch remoteSearch = m_executionPlan.getRemoteSearch ();
        final ISearch localSearch = m_executionPlan.getLocalSearch();
  
        // SPLIT sends the remote search to the table and then refines its result locally; DELEGATE
        // relies on the table's result alone. The local refinement is chosen by the concrete type
        // of the local search. The aggregating and MISQL paths cast the remote search to
        // FilterSearch.
        switch (m_executionPlan.getExecutionStrategy ())
        {
            case SPLIT:
                baseTableSearch (remoteSearch, m_executionPlan.getRemoteCursorProperties ());
                if (localSearch != null)
                {
                    if (localSearch instanceof AggregatingSearch)
                    {
                        final AggregatingSearch aggSearch = (AggregatingSearch) localSearch;
                        refineAggregatingFilterSearch (aggSearch, (FilterSearch) remoteSearch); 
                    }
                    else if (localSearch instanceof FilterSearch)
                    {
                        final FilterSearch filterSearch = (FilterSearch) localSearch;
                        refineFilterSearch (filterSearch);
                    }
                    else if (localSearch instanceof MISqlSearch)
                    {
                        final MISqlSearch misqlSearch = (MISqlSearch) localSearch;
                        refineMISQLSearch (misqlSearch, (FilterSearch) remoteSearch);
                    }
                }
                break;
            
            case DELEGATE:
                baseTableSearch (remoteSearch, m_executionPlan.getRemoteCursorProperties ());
                break;

            default:
                break;
        }
        
        /*
         * Search may have added additional attribute definitions to the end of the cursor
         * if for example sorting requires them. Remove these if necessary.
         */
        final int appended = m_executionPlan.getAppended ();
        // Example: with five definitions and appended set to 2, the names at positions 3 and 4 go
        // into the exclude set, and the cursor is wrapped with a filter that removes those names.
        if (appended > 0)
        {
            final AttributeDefinitionCollection attributeDefinitions = m_cursor.getAttributeDefinitions();
            final Set<String> excludeList = new HashSet<String> (attributeDefinitions.size () - appended);
            for (int i = attributeDefinitions.size () - appended; i < attributeDefinitions.size (); i++)
            {
                final IAttributeDefinition attributeDefinition = attributeDefinitions.get (i);
                excludeList.add (attributeDefinition.getName ());
            }
            final IAttributeDefinitionFilterDefinition def = new RemoveAttributeDefinitionFilterDefinition (excludeList);
            final IAttributeDefinitionFilter filter = def.createFilter (attributeDefinitions);
            m_cursor = new MappedCursor (m_cursor, filter);
        }
     
        /*
         * If necessary add additional effects for properties not supported remotely.
         */
        final Map<CursorProperties, Object> cp = m_executionPlan.getLocalCursorProperties ();
        if (cp != null)
        {
            // Scrolling is added only when the current cursor lacks it and SCROLLABLE maps to
            // TRUE; a missing entry counts as not requested.
            if (!m_cursor.isScrollable ())
            {
                final Boolean isScrollable = (Boolean) cp.get (CursorProperties.SCROLLABLE);
                if (isScrollable != null && isScrollable)
                {
                    m_cursor = new ScrollableCursor (m_cursor);
                }
            }
            // Pagination becomes the outermost wrapper, outside any scrolling wrapper, and uses
            // the PageInfo stored under PAGEABLE.
            if (cp.get (CursorProperties.PAGEABLE) != null)
            {
                m_cursor = new PaginationCursor (m_cursor, (PageInfo) cp.get (CursorProperties.PAGEABLE));
            }
        }
    }

    /**
     * Starts the chain: every local decorator added later wraps the cursor the table returns here.
     */
    private void baseTableSearch (ISearch baseTableSearch, Map<CursorProperties, Object> cursorProperties)
    {
        m_cursor = m_table.search (baseTableSearch, cursorProperties);
    }

    /**
     * Order matters: filter, then sort on the group-by attributes so equal keys are adjacent, then
     * aggregate, then sort on the order by, then offset, then limit. The limit counts rows
     * remaining after the offset is skipped.
     */
    private void refineAggregatingFilterSearch (AggregatingSearch search, FilterSearch remoteSearch)
    {
        final IFilter filter = search.getFilter();
        if (filter != null)
        {
            // Reuses the remote select list, so the local filter works over the same columns the
            // table returned.
            final FilterSearch filterSearch = new FilterSearch (remoteSearch.getSelectList (), filter, null);
            refineFilterSearch (filterSearch);
        }
        
        // Sort the cursor so that the group by works.
        final AggregatingSelectList asl = search.getSelectList();
        if (AggregationLanguage.hasGroupBy (asl))
        {
            final List<QueryAttribute> groupByAttributes = AggregationLanguage.groupByAttributes (asl);
            int numGroupByAttributes = groupByAttributes.size();
            
            // Sorting with only one isn't necessary if the search has an order by.
            if (numGroupByAttributes > 1 || remoteSearch.getOrderBy() == null)
            {
                final String[] groupByAttributeNames = new String[numGroupByAttributes];
                int idx = 0;
                for (QueryAttribute qa : groupByAttributes)
                {
                    groupByAttributeNames[idx++] = qa.getAttributeName();
                }
                m_cursor = new SortingCursor(m_cursor, groupByAttributeNames);
            }
        }
        
        // Aggregation runs over the filtered and grouped input. When an order by is set, the sort
        // added next replaces the order of its output.
        m_cursor = new AggregatingFilterSearchCursor (m_table, m_cursor, search);
        
        if (search.getOrderByAttributeName() != null)
        {
            final String[] orderBy = {search.getOrderByAttributeName ()};
            final OrderByDirection[] orderByDirections = {search.getOrderByDirection()};
            m_cursor = new SortingCursor (m_cursor, orderBy, orderByDirections);
        }

        if (search.getOffset() != null)
        {
            m_cursor = new OffsetCursor (m_cursor, search.getOffset());
        }
        
        if (search.getLimit() != null)
        {
            m_cursor = new LimitCursor (m_cursor, search.getLimit());
        }
    }

    /**
     * Applies a local FilterSearch as a fixed pipeline: filter, then a sort on one attribute, then
     * offset, then limit. For example, offset 10 with limit 5 yields the 11th to 15th rows of the
     * sorted, filtered output.
     */
    private void refineFilterSearch (FilterSearch search)
    {
        // Nearest filters get their own cursor, which is built from the table's metadata rather
        // than from the table.
        if (search.getFilter () instanceof NearestFilter)
        {
            m_cursor = new NearestFilterCursor (m_cursor, search, m_table.getMetadata ());
        }
        else
        {
            m_cursor = new FilterSearchCursor (m_table, m_cursor, search);
        }

        if (search.getOrderBy() != null)
        {
            final String[] orderBy = {search.getOrderBy ()};
            final OrderByDirection[] orderByDirections = {search.getOrderByDirection()};
            m_cursor = new SortingCursor (m_cursor, orderBy, orderByDirections);
        }

        if (search.getOffset() != null)
        {
            m_cursor = new OffsetCursor (m_cursor, search.getOffset());
        }

        if (search.getLimit() != null)
        {
            m_cursor = new LimitCursor (m_cursor, search.getLimit());
        }
    }

    /**
     * Grouped searches go through GroupByCursor, which is told whether its input is already
     * sorted; ungrouped ones go through MISQLCursor. Sorting is added afterwards only when the
     * base cursor is not fully sorted.
     */
    private void refineMISQLSearch (MISqlSearch search, FilterSearch remoteSearch)
    {
        final List<? extends IExpression> groupBy = search.getGroupBy();
        final boolean bUsingGroupBy = groupBy != null && !groupBy.isEmpty();
        final boolean bBaseCursorFullySorted = isBaseCursorFullySorted(search, remoteSearch);
        if (bUsingGroupBy)
        {
            m_cursor = new GroupByCursor (m_cursor, search, bBaseCursorFullySorted);
        }
        else
        {
            m_cursor = new MISQLCursor (m_cursor, search);
        }
        
        if (!bBaseCursorFullySorted)
        {
            applySorting (search.getOrderBy(), search.getSelectList());
        }

        if (search.getOffset() != null)
        {
            // Offset and limit must be constant expressions. A non-constant one throws
            // IllegalArgumentException, and a value whose int read fails becomes 0.
            int offset = SearchUtilities.resolveConstantExpressionToInt (search.getOffset());
            m_cursor = new OffsetCursor (m_cursor, offset);
        }

        if (search.getLimit() != null)
        {
            int limit = SearchUtilities.resolveConstantExpressionToInt (search.getLimit());
            m_cursor = new LimitCursor (m_cursor, limit);
        }
    }

    /**
     * True only when the remote search has an order by and the MISQL search has either exactly one
     * group-by expression or exactly one ascending order by. Example: two group-by expressions
     * with one DESCENDING order by give false.
     */
    private boolean isBaseCursorFullySorted (MISqlSearch search, FilterSearch remoteSearch)
    {
        boolean bBaseCursorFullySorted = false;
        if (remoteSearch.getOrderBy() != null)
        {
            final List<? extends IExpression> groupBy = search.getGroupBy();
            if (groupBy != null && groupBy.size() == 1)
            {
                bBaseCursorFullySorted = true;
            }
            else
            {
                final List<OrderBySpecification> orderBy = search.getOrderBy();
                if (orderBy != null && orderBy.size() == 1 && orderBy.get(0).getDirection() == OrderByDirection.ASCENDING)
                {
                    bBaseCursorFullySorted = true;
                }
            }
        }
        return bBaseCursorFullySorted;
    }
    
    private void applySorting (final List<OrderBySpecification> orderBy, final List<ColumnSpecification> selectList)
    {
        if (orderBy != null && !orderBy.isEmpty())
        {
            final String[] orderByAttributes = new String[orderBy.size()];
            final OrderByDirection[] direction = new OrderByDirection[orderBy.size()];
            
            int idx = 0;
            for (OrderBySpecification orderByComponent : orderBy)
            {
                final IExpression expr = orderByComponent.getExpression();
                // Each order-by term is matched to its position in the select list, and sorting
                // uses that position as a string. Terms not found in the select list (-1) are
                // dropped. Example: ordering by b DESC, x ASC over the select list a, b, with x
                // absent, sorts on "1" DESC only.
                final int projectionIdx = OrderBySpecificationUtilities.projectionIndex (expr, selectList);
                if (projectionIdx != -1)
                {
                    orderByAttributes[idx] = Integer.toString (projectionIdx);
                    direction[idx] = orderByComponent.getDirection();
                    idx++;
                }
            }
            // The arrays are trimmed to the number of matches; when nothing matched, no sort is
            // added.
            if (idx > 0)
            {
                m_cursor = new SortingCursor (m_cursor, Arrays.copyOf (orderByAttributes, idx), Arrays.copyOf (direction, idx));
            }
        }
    }

    private void cleanup ()
    {
        // The field is not cleared, so later calls find the cursor already disposed and skip it.
        if (m_cursor != null && !m_cursor.isDisposed ())
        {
            m_cursor.dispose ();
        }
    }
}
