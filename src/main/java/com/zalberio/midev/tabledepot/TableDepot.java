/*
 * Keeps a set of named tables and runs MISQL queries over them, either against one table directly
 * or as a join across several. A query string is parsed into a search plus a FROM list. A single
 * table receives the search as is. For several tables, the query is first offered to their shared
 * data source when every table sits on one searchable source. Otherwise the query is resolved
 * against all table metadata and split into one projection search per table. The per-table cursors
 * are then combined by a cross join or an equi join, and the full search is evaluated over the
 * joined rows. The result is wrapped in turn for sorting, offset, limit, removal of helper columns
 * and pagination. A separate entry point runs an outer search over an inner subselect by splitting
 * it into a remote part and an optional local part.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.collections.UniqueIDCollection;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceSearchable;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.PageInfo;
import com.zalberio.midev.data.TableMetadata;
import com.zalberio.midev.data.engine.ExecutionPlans;
import com.zalberio.midev.data.engine.ExpressionSplitter;
import com.zalberio.midev.data.engine.FilterSplitter;
import com.zalberio.midev.data.engine.GroupByCursor;
import com.zalberio.midev.data.engine.MISQLCursor;
import com.zalberio.midev.data.engine.MISqlUtilities;
import com.zalberio.midev.data.engine.SearchUtilities;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.TruncatingAttributeDefinitionCollectionFilter;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LimitFilterCapability;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.OffsetFilterCapability;
import com.zalberio.midev.language.filter.OrderByFilterCapability;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.ExpressionUtilities;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.language.misql.TableSpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.language.misql.literal.MapInfoSqlLiteralFactory;
import com.zalberio.midev.language.misql.parser.MISqlParser;
import com.zalberio.midev.table.Table;
import com.zalberio.midev.util.LimitCursor;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MappedCursor;
import com.zalberio.midev.util.OffsetCursor;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PaginationCursor;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.SortingCursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * <p>A collection of named, related tables.  The tables can
 * have relationships between themselves, and can be queried
 * using the MISQL query language.
 * </p>
 */
@PublicAPI
public final class TableDepot implements Iterable<ITable>, Serializable
{
	/**
	 * Used only for trace output of the parsed query, the join plan, per-table searches and
	 * subselect plans.
	 */
	private static final Log LOG = Log.getInstance(TableDepot.class);
	/**
	 * Key to determine whether JOINs should be delegated to DataSource.
	 * Default is <code>true</code>.
	 */
	@PrivateAPI
	public static final String DELEGATE_JOIN_PROPERTY = "com.zalberio.midev.dataaccess.delegate.join";

	/**
	 * Tables keyed by their depot name; the same table object is stored under one name only, as
	 * add shows.
	 */
	private final UniqueIDCollection<ITable> m_tables;
	/**
	 * Read once per instance at construction; Boolean.parseBoolean ignores case, so a missing
	 * property ("TRUE") enables delegation and any value other than some casing of "true" disables
	 * it.
	 */
	private final boolean DELEGATE_QUERY =
			Boolean.parseBoolean(System.getProperty(DELEGATE_JOIN_PROPERTY, "TRUE"));
	/**
	 * Decides whether a resolved join is an equi join and builds the joined cursor in that case;
	 * replaceable through the protected constructor.
	 */
	private final IEquiJoinCursorProcessor m_equiJoinCursorProcessor;

	/**
	 * Constructs a new, empty TableDepot.
	 */
	@PrivateAPI
	public TableDepot()
	{
		// The public constructor always uses the default equi-join processor.
		this(new EquiJoinCursorProcessor());
	}

	/**
	 * Constructs a new, empty TableDepot.
	 *
	 * @param equiJoinCursorProcessor  processor to evaluate an
	 *                                 equi join.
	 */
	@PrivateAPI
	protected TableDepot(IEquiJoinCursorProcessor equiJoinCursorProcessor)
	{
		m_tables = new UniqueIDCollection<ITable>();
		m_equiJoinCursorProcessor = equiJoinCursorProcessor;
	}

	/**
	 * Adds a named table to this TableDepot.
	 *
	 * @param name The name for the table in this TableDepot.
	 * @param table The table.
	 * @return <code>true</code>, if the specified <code>table</code> is already present
	 *         or is successfully added; otherwise, <code>false</code>.
	 */
	@PrivateAPI
	public boolean add(String name, ITable table)
	{
		// The contains check runs first, so re-adding a table already stored as "A" under the name
		// "B" returns true and the table keeps the name "A".
		return m_tables.contains(table) || m_tables.add(name, table);
	}

	/**
	 * Returns <code>true</code>, if this TableDepot contains the specified table.
	 *
	 * @param table The table whose presence in this TableDepot is to be tested.
	 * @return <code>true</code>, if this TableDepot contains the specified table;
	 * 		   otherwise, <code>false</code>.
	 */
	public boolean contains(ITable table)
	{
		return m_tables.contains(table);
	}

	/**
	 * Returns <code>true</code>, if this TableDepot contains a table for the
	 * specified table name.
	 *
	 * @param tableName the name of the table whose presence in this TableDepot is to be tested.
	 * @return <code>true</code>, if this TableDepot contains a table for the
	 *         specified table name; otherwise, <code>false</code>.
	 */
	public boolean contains(String tableName)
	{
		return m_tables.containsID(tableName);
	}

	/**
	 * Returns <code>true</code>, if this TableDepot contains no tables.
	 *
	 * @return <code>true</code>, if this TableDepot contains no tables.
	 */
	public boolean isEmpty()
	{
		return m_tables.isEmpty();
	}

	/**
	 * Removes all tables from this TableDepot.
	 */
	@PrivateAPI
	public void clear()
	{
		m_tables.clear();
	}

	/**
	 * Removes the specified table from this TableDepot.
	 *
	 * @param table The table to be removed from this TableDepot.
	 * @return <code>true</code>, if the specified <code>table</code> is successfully removed;
	 *         otherwise, <code>false</code>.
	 */
	@PrivateAPI
	public boolean remove(ITable table)
	{
		return m_tables.remove(table);
	}

	/**
	 * Removes the table associated with the specified table name from this TableDepot.
	 *
	 * @param tableName The name of the table to be removed from this TableDepot.
	 * @return <code>true</code>, if the table associated with the specified <code>tableName</code>
	 *         is successfully removed; otherwise, <code>false</code>.
	 */
	@PrivateAPI
	public boolean remove(String tableName)
	{
		return m_tables.removeID(tableName);
	}

	/**
	 * Returns the number of tables in this TableDepot.
	 *
	 * @return The number of tables in this TableDepot.
	 */
	public int size()
	{
		return m_tables.size();
	}

	/**
	 * Returns the table associated with the specified table name.
	 *
	 * @param tableName The name of the table to be returned.
	 * @return The table associated with the specified <code>tableName</code>.
	 */
	public ITable get(String tableName)
	{
		// Callers in this class treat a null result as an unknown name; the single-table search
		// path turns it into a TableNotFoundException.
		return m_tables.get(tableName);
	}

	/**
	 * Returns the name associated with the specified table.
	 *
	 * @param table  The table object.
	 * @return The name associated with the specified <code>table</code>.
	 */
	public String nameOf(ITable table)
	{
		return m_tables.idOf(table);
	}

	/**
	 * Returns an iterator over the <code>ITable</code>s in this TableDepot.
	 *
	 * @return an Iterator over the <code>ITable</code>s in this TableDepot.
	 */
	public Iterator<ITable> iterator()
	{
		return m_tables.iterator();
	}

	/**
	 * Returns the names of the tables in this TableDepot.
	 *
	 * @return the names of the tables in this TableDepot.
	 */
	public Set<String> getTableNames()
	{
		return m_tables.getIDs();
	}

	/**
	 * Returns a collection of all the tables in this TableDepot.
	 *
	 * @return a collection of all the tables in this TableDepot.
	 */
	public Collection<ITable> getTables()
	{
		return m_tables.getItems();
	}

	/**
	 * Executes a MISQL query over one or more of the tables in this TableDepot.
	 * The query should be a MISQL statement.
	 *
	 * @param misql the MISQL statement
	 * @return a cursor representing all the rows of data for the statement passed in.
	 */
	@PrivateAPI
	public ICursor search(String misql)
	{
		// Null parameters and null cursor properties are passed on; the single-table path hands
		// null properties straight to the table.
		return search(misql, null, null);
	}

	/**
	 * Executes a MISQL query over one or more of the tables in this TableDepot.
	 * The query should be a MISQL statement.
	 *
	 * @param misql the MISQL statement
	 * @param parameters  the values to use for any parameters in the statement
	 * @param cursorProperties  the cursor properties that the caller needs in the
	 *                          cursor that will be returned.
	 * @return a cursor representing all the rows of data for the statement passed in.
	 */
	@PrivateAPI
	public ICursor search(String misql, List<BoundParameter> parameters, Map<CursorProperties, Object> cursorProperties)
	{
		// The parser yields the separate clauses; the parser overload below assembles them into an
		// MISqlSearch and supplies the FROM list.
		MISqlParser parser = MISqlParser.parseQuery(misql);
		return search(parser, parameters, cursorProperties);
	}

	/**
	 * Core query path: one FROM entry goes straight to that table; several entries go through
	 * delegation, planning, per-table searches, a join and then the cursor wrappers in a fixed
	 * order.
	 */
	private ICursor search(MISqlSearch search, TableSpecificationList tableSpecifications,
			List<BoundParameter> boundParameters, Map<CursorProperties, Object> cursorProperties)
	{
		// A single table needs no join planning and no delegation check, and the caller's cursor
		// properties (possibly null) are passed on unchanged.
		if (tableSpecifications.size() == 1)
		{
			// The table itself does not know the alias, so "alias.column" references are cut back
			// to plain column names before the search is handed over; for example, "select s.Name
			// from States s" becomes a select of "Name".
			if (!StringUtils.isEmpty(tableSpecifications.get(0).getAlias()))
			{
				search = removeTableAliases(search);
			}

			// Lookup uses the real table name, not the alias.
			String tableName = tableSpecifications.get(0).getTable();
			ITable theTable = get(tableName);
			if (theTable == null)
				throw new TableNotFoundException(tableName);
			return theTable.search(search, cursorProperties);
		}

        // A copy is taken because SCROLLABLE is added and PAGEABLE is removed and restored below;
        // the caller's map is never modified.
        if(cursorProperties == null)
            cursorProperties = new HashMap<CursorProperties, Object>();
        else
            cursorProperties = new HashMap<CursorProperties, Object>(cursorProperties);
        // Delegation is tried before resolution and before SCROLLABLE is added, so a delegated
        // query sees only the caller's own properties; null means the join is done here.
        ICursor baseCursor = delegateToDataSource(tableSpecifications, search, cursorProperties);

		if (baseCursor != null)
		{
			return baseCursor;
		}
		// Every per-table search below gets this shared map, so each is asked for a scrollable
		// cursor.
		cursorProperties.put(CursorProperties.SCROLLABLE, true);
		// Identifiers are bound against the metadata of every table in the depot and against the
		// bound parameters.
		QueryResolver queryResolver = new QueryResolver(createTableMetadatas());
		search = queryResolver.resolve(search, tableSpecifications, boundParameters);

		// The plan holds one projection search per table, the final search over the joined rows,
		// the rewritten group-by and order-by lists, and the count of helper columns.
		JoinExecutionPlan executionPlan = createJoinExecutionPlan(search, tableSpecifications);
		if (LOG.isTraceEnabled())
		{
			LOG.trace("Join Execution Plan: " + executionPlan);
		}

		// Per-table searches must return all rows so that sorting sees everything; the page
		// request is taken out here and put back after the join so that only the final
		// PaginationCursor applies it.
		PageInfo pageInfo = (PageInfo) cursorProperties.get(CursorProperties.PAGEABLE);
		if (pageInfo != null)
		{
			// we will provide the client with pagination,
			// but we need all the records in order to do any sorting
			cursorProperties.remove(CursorProperties.PAGEABLE);
		}

		ICursor crossJoinCursor;
		// Anything the processor does not recognise as an equi join is evaluated as a full cross
		// join filtered later by the final search.
		if (! m_equiJoinCursorProcessor.isEquiJoin(executionPlan.getFinalSearch(), tableSpecifications))
		{
			// executeSearches skips tables whose projection list is empty, so there can be fewer
			// cursors than plan searches.
			List<ICursor> cursors = executeSearches(executionPlan.getSearches(), cursorProperties);

			// Tables that contribute no columns are left out of the cross join, but their rows
			// still multiply the row count; for example, if B has 4 rows and no columns are needed
			// from it, the multiplier becomes 4. An empty skipped table makes it 0.
			long multiplier = 1;

			for (TableSearch tableSearch : executionPlan.getSearches())
			{
				if (tableSearch.getSearch().getSelectList().isEmpty())
				{
					String tableName = tableSearch.getTableName();
					ITable table = get(tableName);
					// The count query quotes the table name; the first column of the first row
					// holds the count, and the cursor is disposed in finally even if reading it
					// fails.
					ICursor cursor = table.search(MISqlParser.getSearch("select count(*) from \"" + tableName + "\""));
					try
					{
						multiplier = multiplier * cursor.next().getLong(0);
					}
					finally
					{
						cursor.dispose();
					}
				}
			}

			crossJoinCursor = new CrossJoinCursor(cursors, null);

			// If any input cursor has no rows, the final search is rebuilt so that it refers only
			// to attributes the cross join cursor actually exposes.
			boolean validate = false;
			for (ICursor cursor : cursors)
			{
				if (! cursor.hasNext())
				{
					validate = true;
					break;
				}
			}

			if (validate)
			{
				executionPlan = validateCrossJoinExecutionPlan( crossJoinCursor, executionPlan );
			}

			// A multiplier of 1 means no table was skipped or every skipped table has exactly one
			// row, so no wrapping is needed.
			if (multiplier != 1)
			{
				crossJoinCursor = new MultiplierCursor(crossJoinCursor, multiplier);
			}
		}
		else
		{
			// The plan is adjusted for the equi join before the searches run; cursors 0 and 1 are
			// read below, so the adjusted plan must yield two non-empty projection searches.
			executionPlan = m_equiJoinCursorProcessor.updateJoinExecutionPlan(executionPlan);

			List<ICursor> cursors = executeSearches(executionPlan.getSearches(), cursorProperties);

			ICursor baseCursor1 = cursors.get(0);
			// Each side's join attribute is looked up against its own cursor, so the names can
			// differ between the two tables.
			String attribute1 = m_equiJoinCursorProcessor.getJoinAttribute( executionPlan, baseCursor1 );

			ICursor baseCursor2 = cursors.get(1);
			String attribute2 = m_equiJoinCursorProcessor.getJoinAttribute( executionPlan, baseCursor2 );

			crossJoinCursor = m_equiJoinCursorProcessor.createEquiJoinCursor( baseCursor1, baseCursor2, attribute1, attribute2 );
		}

		// The page request returns to the shared map only after every per-table search has run
		// without it.
		if (pageInfo != null)
		{
			cursorProperties.put(CursorProperties.PAGEABLE, pageInfo);
		}

		// Held as Object because it is replaced by several cursor wrapper types; each use casts
		// back to ICursor.
		Object resultCursor;
		List<FeatureAttributeExpression> groupBy = executionPlan.getGroupBy();
		// With grouping, GroupByCursor evaluates the final search per group; otherwise MISQLCursor
		// evaluates the select list and any remaining WHERE clause row by row over the joined
		// cursor.
		if (! groupBy.isEmpty())
		{
			resultCursor = new GroupByCursor(crossJoinCursor, executionPlan.getFinalSearch(), false);
		}
		else
		{
			resultCursor = new MISQLCursor(crossJoinCursor, executionPlan.getFinalSearch());
		}

		// setup requested sort order
		List<OrderBySpecification> orderBy = executionPlan.getOrderBy();
		// Plan order-by entries are either integer literals holding 1-based positions in the final
		// select list or feature attribute expressions; anything else throws below.
		if (! orderBy.isEmpty())
		{
			String[] attributeNames = new String[orderBy.size()];
			OrderByDirection[] orderByDirections = new OrderByDirection[orderBy.size()];
			int len = orderBy.size();
			for (int i = 0; i < len; i++)
			{
				OrderBySpecification orderBySpecification = orderBy.get(i);
				IExpression orderByExpression = orderBySpecification.getExpression();
				String attributeName;
				if (orderByExpression instanceof AbstractLiteralExpression
						&& orderByExpression.getValueType() == AttributeType.INTEGER)
				{
					// The literal is evaluated into an AllType holder to read its int; position 3
					// selects the attribute definition at index 2 of the result cursor.
					AllType tmp = new AllType();
					orderByExpression.evaluate(tmp);
					attributeName = ((ICursor) resultCursor).getAttributeDefinitions().get(tmp.getInt() - 1).getName();
				}
				else if (orderByExpression instanceof FeatureAttributeExpression)
				{
					FeatureAttributeExpression foae = (FeatureAttributeExpression)orderByExpression;
					attributeName = foae.getAttributeDefinition().getName();
				}
				else
				{
					throw new IllegalStateException("Unknown expression found in ORDER BY: " + orderByExpression.getClass());
				}

				attributeNames[i] = attributeName;
				// A missing direction defaults to ascending.
				orderByDirections[i] = (orderBySpecification.getDirection() == null)
						? OrderByDirection.ASCENDING
						: orderBySpecification.getDirection();
			}

			resultCursor = new SortingCursor((ICursor)resultCursor, attributeNames, orderByDirections);
		}

		// handle requested offset
		IExpression offsetExpr = search.getOffset();
		if (offsetExpr != null)
		{
			int offset = SearchUtilities.resolveConstantExpressionToInt(offsetExpr);
			resultCursor = new OffsetCursor((ICursor)resultCursor, offset);
		}

		// handle requested limit
		IExpression limitExpr = search.getLimit();
		if (limitExpr != null)
		{
			int limit = SearchUtilities.resolveConstantExpressionToInt(limitExpr);
			resultCursor = new LimitCursor((ICursor)resultCursor, limit);
		}

		// remove any attributes added by the execution plan
		int appended = executionPlan.getAppended();
		if (appended > 0)
		{
			IAttributeDefinitionFilter attributeDefinitionFilter = new TruncatingAttributeDefinitionCollectionFilter(
					((ICursor)resultCursor).getAttributeDefinitions(),
					((ICursor)resultCursor).getAttributeDefinitions().size() - appended);
			resultCursor = new MappedCursor((ICursor)resultCursor, attributeDefinitionFilter);
		}

		// handle requested pagination
		if (pageInfo != null)
		{
			resultCursor = new PaginationCursor((ICursor)resultCursor, pageInfo);
		}

		return (ICursor)resultCursor;
	}

	/**
	 * Rebuilds the search with every clause passed through the alias modifier; the parameters are
	 * carried over unchanged and missing clauses stay empty or null.
	 */
	private MISqlSearch removeTableAliases(MISqlSearch search)
	{
		TableAliasExpressionModifier tableAliasExpressionModifier = new TableAliasExpressionModifier();

		List<ColumnSpecification> projectionList = search.getSelectList();
		List<ColumnSpecification> newProjectionList = new ArrayList<ColumnSpecification>(projectionList.size());
		for (ColumnSpecification columnSpecification : projectionList)
		{
			IExpression expression = columnSpecification.getExpression();
			expression = ExpressionUtilities.modify(expression, tableAliasExpressionModifier);
			newProjectionList.add(new ColumnSpecification(expression, columnSpecification.getAlias()));
		}

		// WHERE, LIMIT and OFFSET may be null and are only modified when present.
		IExpression whereClause = search.getWhereClause();
		if (whereClause != null)
			whereClause = ExpressionUtilities.modify(whereClause, tableAliasExpressionModifier);

		List<? extends IExpression> groupBy = search.getGroupBy();
		List<IExpression> newGroupBy = new ArrayList<IExpression>();
		if (! CollectionUtils.isEmpty(groupBy))
		{
			for (IExpression expression : groupBy)
			{
				expression = ExpressionUtilities.modify(expression, tableAliasExpressionModifier);
				newGroupBy.add(expression);
			}
		}

		List<OrderBySpecification> orderBySpecifications = search.getOrderBy();
		List<OrderBySpecification> newOrderBySpecifications = new ArrayList<OrderBySpecification>();
		if (! CollectionUtils.isEmpty(orderBySpecifications))
		{
			for (OrderBySpecification orderBySpecification : orderBySpecifications)
			{
				IExpression expression = orderBySpecification.getExpression();
				expression = ExpressionUtilities.modify(expression, tableAliasExpressionModifier);
				newOrderBySpecifications.add(new OrderBySpecification(expression, orderBySpecification.getDirection()));
			}
		}

		IExpression limit = search.getLimit();
		IExpression newLimit = limit == null ? null : ExpressionUtilities.modify(limit, tableAliasExpressionModifier);

		IExpression offset = search.getOffset();
		IExpression newOffset = offset == null ? null : ExpressionUtilities.modify(offset, tableAliasExpressionModifier);

		return MISqlSearch.search(newProjectionList, whereClause, newOrderBySpecifications, newGroupBy, search.getParameters(), newLimit, newOffset);
	}

	/**
	 * Rewrites unresolved identifier expressions of the form "prefix.rest" into "rest"; resolved
	 * expressions and any other expression kind are returned untouched.
	 */
	private static final class TableAliasExpressionModifier
			implements ExpressionUtilities.IExpressionModifier
	{
		public IExpression modify(IExpression expression)
		{
			// A resolved expression already points at an attribute definition, so its text is not
			// rewritten.
			if (expression.isResolved())
			{
				return expression;
			}

			if (! (expression instanceof IdentifierExpression))
			{
				return expression;
			}

			IdentifierExpression identifierExpression = (IdentifierExpression) expression;

			String identifier = identifierExpression.getIdentifier();

			int indexOf = identifier.indexOf('.');
			if (indexOf == -1)
			{
				// not a "Table.Column" reference
				return expression;
			}

			// Only the text up to the first dot is removed, so "s.Name" becomes "Name" and "a.b.c"
			// becomes "b.c".
			identifier = identifier.substring(indexOf + 1);

			return new IdentifierExpression(identifier);
		}
	}

	/**
	 * Builds a case-insensitive map from each depot name to that table's metadata, as it stands at
	 * the time of the call; QueryResolver uses it to bind identifiers.
	 */
	@PrivateAPI
	public Map<String, ITableMetadata> createTableMetadatas()
	{
		Map<String, ITableMetadata> metadatas = new CaseInsensitiveMap(m_tables.size() + 1);
		for (Map.Entry<String, ITable> entry : m_tables.entrySet())
		{
			metadatas.put(entry.getKey(), entry.getValue().getMetadata());
		}
		return metadatas;
	}

	@PrivateAPI
	public ICursor search(MISqlParser parser, List<BoundParameter> parameters, Map<CursorProperties, Object> cursorProperties)
	{
		// The caller's bound parameters are stored in the search itself; the LIMIT and OFFSET
		// clauses come from the parser.
		MISqlSearch search = MISqlSearch.search(parser.getSelectClause(), parser.getWhereClause(), parser.getOrderByClause(),
				parser.getGroupByClause(), parameters, parser.getLimitClause(), parser.getOffsetClause());

		if (LOG.isTraceEnabled())
		{
			LOG.trace("executing query: " + search);
		}

		// The parser's FROM clause supplies the table list that chooses between the single-table
		// path and the join path.
		return search(search, parser.getFromClause(), parameters, cursorProperties);
	}

	/**
	 * Rebuilds the final search and its group-by and order-by lists, dropping every reference the
	 * cross join cursor lacks. The per-table searches and the appended count are kept. LIMIT and
	 * OFFSET are not carried into the rebuilt search; the core search reads them from the resolved
	 * query instead.
	 */
	private JoinExecutionPlan validateCrossJoinExecutionPlan(ICursor crossJoinCursor,
			JoinExecutionPlan executionPlan)
	{
		MISqlSearch sqlSearch = executionPlan.getFinalSearch();
		List<ColumnSpecification> newSelectList = validateSelectList(crossJoinCursor, sqlSearch.getSelectList());

		IExpression newWhereClause = validateExpression(crossJoinCursor, sqlSearch.getWhereClause());

		List<? extends IExpression> groupBy = sqlSearch.getGroupBy();
		// Left null when the final search has no grouping; likewise for newOrderBy below.
		List<FeatureAttributeExpression> newGroupBy = null;
		if (groupBy != null && !groupBy.isEmpty())
		{
			newGroupBy = new ArrayList<FeatureAttributeExpression>(groupBy.size());
			for (IExpression groupByExpression : groupBy)
			{
				IExpression expr = validateExpression(crossJoinCursor, groupByExpression);
				// Only plain attribute references survive in the grouping; compound expressions
				// are dropped even if they validate.
				if (expr != null && expr instanceof FeatureAttributeExpression)
				{
					newGroupBy.add((FeatureAttributeExpression) expr);
				}
			}
		}

		List<OrderBySpecification> orderBy = sqlSearch.getOrderBy();
		List<OrderBySpecification> newOrderBy = null;
		if (orderBy != null && ! orderBy.isEmpty())
		{
			newOrderBy = new ArrayList<OrderBySpecification>(orderBy.size());
			for (OrderBySpecification orderBySpecification : orderBy)
			{
				IExpression expr = validateExpression(crossJoinCursor, orderBySpecification.getExpression());
				if (expr != null && expr instanceof FeatureAttributeExpression)
				{
					newOrderBy.add(new OrderBySpecification(expr, orderBySpecification.getDirection()));
				}
			}
		}

		sqlSearch = MISqlSearch.search(newSelectList, newWhereClause, newOrderBy, newGroupBy, sqlSearch.getParameters());
		return new JoinExecutionPlan(sqlSearch, executionPlan.getSearches(), newGroupBy,
				newOrderBy, executionPlan.getAppended());
	}

	/**
	 * An entry is kept in its original form when its validated expression is non-null; the
	 * validated copy itself is not stored.
	 */
	private List<ColumnSpecification> validateSelectList(ICursor crossJoinCursor,
			List<ColumnSpecification> oldSelectList)
	{
		List<ColumnSpecification> newSelectList = new ArrayList<ColumnSpecification>(oldSelectList.size());
		for (ColumnSpecification projectionExpression : oldSelectList)
		{
			IExpression expression = validateExpression(
					crossJoinCursor,
					projectionExpression.getExpression());
			if (expression != null)
			{
				newSelectList.add(projectionExpression);
			}
		}
		return newSelectList;
	}

	/**
	 * A feature attribute reference validates to null when its name is absent from the cursor's
	 * attribute definitions. Any other expression is copied and its children are validated
	 * recursively, with null children removed. For example, a comparison whose child B.y is
	 * missing comes back as a copy without that child. Non-attribute expressions never become null
	 * themselves.
	 */
	private IExpression validateExpression(ICursor crossJoinCursor, IExpression expression)
	{
		IExpression validatedExpression = expression;

		if (expression instanceof FeatureAttributeExpression)
		{
			FeatureAttributeExpression fae = (FeatureAttributeExpression) expression;
			String attributeName = fae.getAttributeDefinition().getName();
			int index = crossJoinCursor.getAttributeDefinitions().indexOf(attributeName);
			if (index < 0)
			{
				validatedExpression = null;
			}
			return validatedExpression;
		}

		// The copy keeps the plan's own expression tree unchanged while children are replaced or
		// removed.
		IExpression expressionCopy = ExpressionFactory.createCopy(expression);
		List<IExpression> children = expressionCopy.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			IExpression childExpression = children.get(i);
			childExpression = validateExpression(crossJoinCursor, childExpression);
			if (childExpression != null)
			{
				children.set(i, childExpression);
			}
			else
			{
				// The index is stepped back so the loop revisits the slot the next child has
				// shifted into.
				children.remove(i--);
			}
		}
		validatedExpression = expressionCopy;
		return validatedExpression;
	}

	/**
	 * Runs each non-empty per-table search with the shared cursor properties and returns the
	 * cursors in plan order. On any failure, the cursors already opened are disposed and the cause
	 * is rethrown wrapped in a RuntimeException.
	 */
	private List<ICursor> executeSearches(Collection<TableSearch> searches,
			Map<CursorProperties, Object> cursorProperties)
	{
		List<ICursor> cursors = new ArrayList<ICursor>(searches.size());

		for (TableSearch search : searches)
		{
			if (search.getSearch().getSelectList().isEmpty())
			{
				continue;
			}

			String tableName = search.getTableName();
			ITable table = get(tableName);

			try
			{
				if (LOG.isTraceEnabled())
				{
					LOG.trace("Executing search: " + search.getSearch());
				}

				ICursor cursor = table.search(search.getSearch(), cursorProperties);

				if (LOG.isTraceEnabled())
				{
					// hasNext is called here only when tracing is enabled.
					LOG.trace("Cursor " + (cursor.hasNext() ? " contains " : " does not contain ") + " features.");
				}

				cursors.add(cursor);
			}
			catch (Exception e)
			{
				// Disposal errors are swallowed so that the original failure is what propagates.
				for (ICursor cursor : cursors)
				{
					if (cursor != null)
					{
						try
						{
							cursor.dispose();
						}
						catch (Exception ignore)
						{
						}
					}
				}
				throw new RuntimeException(e);
			}
		}

		return cursors;
	}

	/**
	 * Builds the join plan. Each FROM entry gets a projection list keyed by its alias, or by its
	 * name if it has no alias. Every attribute used by SELECT, WHERE, GROUP BY and ORDER BY is
	 * added to its table's list. The final select list is extended with hidden columns for
	 * grouping and sorting, and order-by entries are turned into select-list positions. WHERE
	 * predicates are then pushed into the per-table searches where they can be attributed to
	 * tables.
	 */
	private JoinExecutionPlan createJoinExecutionPlan(MISqlSearch search,
			TableSpecificationList tableSpecifications)
	{
		// Create the base select lists
		int appended = 0;
		Map<String, List<IExpression>> expMap = null;
		Map<String, List<ColumnSpecification>> projectionLists =
				new HashMap<String, List<ColumnSpecification>>(tableSpecifications.size());
		for (TableSpecification tableSpecification : tableSpecifications)
		{
			// The alias is the key here because fixed expressions name columns by alias;
			// getRealTableName maps it back later.
			String tableName = tableSpecification.getAlias();
			if (tableName == null)
			{
				tableName = tableSpecification.getTable();
			}

			projectionLists.put(tableName, new ArrayList<ColumnSpecification>());
		}

		// fix expressions, i.e. if the table names are not fully qualified
		// add the table name prefix.
		search = JoinKeyUtilities.fixKeyExpressions(search, projectionLists);

		// Starts as a copy of the user's select list; every column added after this point is
		// counted in appended so that it can be cut away again at the end.
		List<ColumnSpecification> finalSelectClause = new ArrayList<ColumnSpecification>(search.getSelectList());
		augmentProjectionLists(search.getSelectList(), projectionLists, tableSpecifications);

		IExpression whereClause = search.getWhereClause();
		if (whereClause != null)
		{
			List<FeatureAttributeExpression> attributeExpressions = getFeatureAttributeExpressions(whereClause);
			// Groups the WHERE predicates by table, computed over a shallow copy of the clause.
			expMap = getExpressions(whereClause.getShallowCopy(), tableSpecifications);

			// Every attribute in the WHERE clause must be projected by its table so that the final
			// search can still evaluate the predicate over joined rows.
			augmentProjectionLists(projectionLists, attributeExpressions, tableSpecifications);
		}


		List<FeatureAttributeExpression> groupBy = null;

		List<? extends IExpression> groupByExpressions = search.getGroupBy();
		if (groupByExpressions != null && ! groupByExpressions.isEmpty())
		{
			groupBy = new ArrayList<FeatureAttributeExpression>(groupByExpressions.size());
			for (IExpression groupByExpression : groupByExpressions)
			{
				// Each grouping attribute is projected by its table and added to the final select
				// list unless a select entry already names it (names compared ignoring case); each
				// addition increases appended.
				List<FeatureAttributeExpression> groupByFeatureAttributeExpressions = getFeatureAttributeExpressions(groupByExpression);

				groupBy.addAll(groupByFeatureAttributeExpressions);

				augmentProjectionLists(projectionLists, groupByFeatureAttributeExpressions, tableSpecifications);

				for (FeatureAttributeExpression groupByFeatureAttributeExpression : groupByFeatureAttributeExpressions)
				{
					String attributeName = groupByFeatureAttributeExpression.getAttributeDefinition().getName();

					int attributeIndex = -1;
					int len = finalSelectClause.size();
					for (int i = 0; i < len; i++)
					{
						ColumnSpecification columnSpecification = finalSelectClause.get(i);
						IExpression expression = columnSpecification.getExpression();
						if (expression instanceof FeatureAttributeExpression)
						{
							FeatureAttributeExpression projection = (FeatureAttributeExpression)expression;
							IAttributeDefinition attributeDefinition = projection.getAttributeDefinition();
							if (attributeName.equalsIgnoreCase(attributeDefinition.getName()))
							{
								attributeIndex = i;
								break;
							}
						}
					}

					if (attributeIndex == -1)
					{
						finalSelectClause.add(new ColumnSpecification(ExpressionFactory.createCopy(groupByFeatureAttributeExpression)));
						appended++;
					}
				}
			}
		}

		// Order-by entries are rewritten as 1-based positions in the final select list. For
		// example, with "select A.x, B.y order by B.z", B.z is appended as column 3 and the entry
		// becomes the literal 3; ordering by B.y instead gives the literal 2 and appends nothing.
		List<OrderBySpecification> orderBy = search.getOrderBy();
		if (orderBy != null && ! orderBy.isEmpty())
		{
			List<FeatureAttributeExpression> featureAttributeExpressions =
					new ArrayList<FeatureAttributeExpression>(orderBy.size());
			for (OrderBySpecification orderBySpecification : orderBy)
			{
				featureAttributeExpressions.addAll(getFeatureAttributeExpressions(orderBySpecification.getExpression()));
			}

			augmentProjectionLists(projectionLists, featureAttributeExpressions, tableSpecifications);

			List<OrderBySpecification> newOrderBy = new ArrayList<OrderBySpecification>(orderBy.size());
			for (OrderBySpecification orderBySpecification : orderBy)
			{
				IExpression orderByExpression = orderBySpecification.getExpression();

				if (orderByExpression instanceof FeatureAttributeExpression)
				{
					FeatureAttributeExpression featureAttributeExpression = (FeatureAttributeExpression)orderByExpression;
					String attributeName = featureAttributeExpression.getAttributeDefinition().getName();
					int attributeIndex = -1;
					int len = finalSelectClause.size();
					for (int i = 0; i < len; i++)
					{
						ColumnSpecification columnSpecification = finalSelectClause.get(i);
						IExpression expression = columnSpecification.getExpression();
						if (expression instanceof FeatureAttributeExpression)
						{
							FeatureAttributeExpression projection = (FeatureAttributeExpression)expression;
							IAttributeDefinition attributeDefinition = projection.getAttributeDefinition();
							if (attributeName.equalsIgnoreCase(attributeDefinition.getName()))
							{
								attributeIndex = i;
								break;
							}
						}
					}

					if (attributeIndex == -1)
					{
						finalSelectClause.add(new ColumnSpecification(featureAttributeExpression));
						appended++;
						newOrderBy.add(new OrderBySpecification(
								MapInfoSqlLiteralFactory.createLiteralValueExpression(finalSelectClause.size()),
								orderBySpecification.getDirection()));
					}
					else
					{
						newOrderBy.add(new OrderBySpecification(
								MapInfoSqlLiteralFactory.createLiteralValueExpression(attributeIndex + 1),
								orderBySpecification.getDirection()));
					}
				}
				else if (orderByExpression instanceof AbstractLiteralExpression
						&& orderByExpression.getValueType() == AttributeType.INTEGER)
				{
					// assume index into select list
					finalSelectClause.add(new ColumnSpecification(orderByExpression));
					appended++;
					newOrderBy.add(orderBySpecification);
				}
				else
				{
					// assume expression
					finalSelectClause.add(new ColumnSpecification(orderByExpression));
					appended++;
					newOrderBy.add(new OrderBySpecification(
							MapInfoSqlLiteralFactory.createLiteralValueExpression(finalSelectClause.size()),
							orderBySpecification.getDirection()));
				}
			}
			orderBy = newOrderBy;
		}

		List<TableSearch> searches = new ArrayList<TableSearch>(tableSpecifications.size());

		// When the WHERE predicates belong to exactly one table, the whole WHERE clause is pushed
		// into that table's search and the final search carries no WHERE clause. Otherwise each
		// table gets only its own predicates and the final search keeps the full clause.
		boolean belongsToSingleTbl = false;
		
		if(expMap != null && !expMap.isEmpty() && expMap.size() == 1)
			belongsToSingleTbl = true;
		
		for (Map.Entry<String, List<ColumnSpecification>> entry : projectionLists.entrySet())
		{
			String tableName = entry.getKey();

			// expand name to real table name
			tableName = getRealTableName(tableSpecifications, tableName);

			List<ColumnSpecification> projectionList = entry.getValue();
			MISqlSearch miSqlSearch;
			if (expMap!=null && !expMap.isEmpty() && expMap.containsKey(tableName))
			{
				// Removing the entry consumes it, so each table's predicates are used once.
				List<IExpression> whereCondsExps = expMap.remove(tableName);
								
				if(belongsToSingleTbl)
				{
					// The whole WHERE clause is rebound to this table's own attribute definitions
					// by resolveExpression.
					miSqlSearch = MISqlSearch.search(projectionList, resolveExpression(tableName, search.getWhereClause()));	
				}else
				{
					// The table's predicates are combined by buildExpression before being pushed
					// into its search.
					miSqlSearch = MISqlSearch.search(projectionList, buildExpression(whereCondsExps));				
				}
			}else
			{
				miSqlSearch = MISqlSearch.search(projectionList);
			}
			searches.add(new TableSearch(tableName, miSqlSearch));
		}
		
		MISqlSearch finalSearch;
		
		// The final search never carries ORDER BY; the rewritten order-by travels separately in
		// the plan and is applied by the SortingCursor.
		if(!belongsToSingleTbl)
			finalSearch = MISqlSearch.search(finalSelectClause, search.getWhereClause(), null, search.getGroupBy(), search.getParameters());
		else 
			finalSearch = MISqlSearch.search(finalSelectClause, null, null, search.getGroupBy(), search.getParameters());
			
		return new JoinExecutionPlan(finalSearch, searches, groupBy, orderBy, appended);
	}

	/**
	 * Folds a list of predicates into nodes created with the identifier text OR, each holding at
	 * most two children: [p1] gives OR(p1), [p1,p2] gives OR(p1,p2), and [p1,p2,p3] gives
	 * OR(OR(p1,p2),p3). An empty list returns null.
	 */
	private IExpression buildExpression(List<IExpression> exps)
	{
		IExpression ex = null;
		int count = 0;
		for(IExpression exp : exps)
		{
			if(count == 0)
			{
				ex = ExpressionFactory.createIdentifierExpression("OR");
			}
			else if(count == 2)
			{
				// Once a node holds two children, it becomes the first child of a new node, and
				// count is reset to 1 to account for it.
				IExpression exp1 = ex;
				ex = ExpressionFactory.createIdentifierExpression("OR");
				ex.getChildren().add(exp1);
				count = 1;
			}
			ex.getChildren().add(exp);
			count ++;
		}
		return ex;
	}

	/**
	 * Adds every attribute referenced anywhere in each select expression to its table's projection
	 * list.
	 */
	private void augmentProjectionLists(List<ColumnSpecification> projectionList,
			Map<String, List<ColumnSpecification>> projectionLists,
			TableSpecificationList tableSpecifications)
	{
		for (ColumnSpecification columnSpecification : projectionList)
		{
			List<FeatureAttributeExpression> attributeExpressions =
					getFeatureAttributeExpressions(columnSpecification.getExpression());
			augmentProjectionLists(projectionLists, attributeExpressions, tableSpecifications);
		}
	}

	/**
	 * Splits each name "table.column" at its last dot and adds the column to that table's
	 * projection list unless an entry with the full name as its alias already exists (compared
	 * ignoring case). Names must contain a dot, and their prefix must be a key of projectionLists.
	 * A new entry is built from the real table's metadata and aliased with the full name.
	 */
	private void augmentProjectionLists(Map<String, List<ColumnSpecification>> projectionLists,
			List<FeatureAttributeExpression> attributeExpressions,
			TableSpecificationList tableSpecifications)
	{
		for (FeatureAttributeExpression attributeExpression : attributeExpressions)
		{
			IAttributeDefinition attributeDefinition = attributeExpression.getAttributeDefinition();
			String tableSpecifiedAttributeName = attributeDefinition.getName();
			int index = tableSpecifiedAttributeName.lastIndexOf('.');
			String tableName = tableSpecifiedAttributeName.substring(0, index);
			String attributeName = tableSpecifiedAttributeName.substring(index + 1);

			ColumnSpecification foundColumnSpecification = null;
			List<ColumnSpecification> tableSpecifiedSelectList = projectionLists.get(tableName);
			for (ColumnSpecification columnSpecification : tableSpecifiedSelectList)
			{
				if (tableSpecifiedAttributeName.equalsIgnoreCase(columnSpecification.getAlias()))
				{
					foundColumnSpecification = columnSpecification;
					break;
				}
			}

			if (foundColumnSpecification == null)
			{
				tableName = getRealTableName(tableSpecifications, tableName);

				ITable table = get(tableName);
				if (table == null)
				{
					// An unknown real table name stops planning with a RuntimeException naming the
					// table.
					throw new RuntimeException("Unknown table: " + tableName);
				}

				ITableMetadata tableMetadata = table.getMetadata();
				AttributeDefinitionCollection attributeDefinitions = tableMetadata.getAttributeDefinitions();
				IAttributeDefinition columnMetadata = attributeDefinitions.get(attributeName);

				FeatureAttributeExpression newAttributeExpression = new FeatureAttributeExpression(columnMetadata);
				ColumnSpecification specification = new ColumnSpecification(newAttributeExpression, tableSpecifiedAttributeName);
				tableSpecifiedSelectList.add(specification);
			}
		}
	}

	/**
	 * Collects feature attribute references depth-first, left to right, keeping duplicates; "A.x +
	 * A.x * B.y" yields A.x, A.x, B.y. Leaves of any other kind contribute nothing.
	 */
	private List<FeatureAttributeExpression> getFeatureAttributeExpressions(IExpression expression)
	{
		if (expression instanceof FeatureAttributeExpression)
		{
			return Collections.singletonList((FeatureAttributeExpression) expression);
		}
		if (expression.getChildren() == null || expression.getChildren().isEmpty())
		{
			return Collections.emptyList();
		}

		List<FeatureAttributeExpression> expressions = new ArrayList<FeatureAttributeExpression>();
		for (IExpression childExpression : expression.getChildren())
		{
			List<FeatureAttributeExpression> featureAttributeExpressions = getFeatureAttributeExpressions(childExpression);
			if (featureAttributeExpressions != null)
			{
				expressions.addAll(featureAttributeExpressions);
			}
		}
		return expressions;
	}
	
	/**
	 * Maps each real table name to the predicates attributable to it, each rebound to that table's
	 * attributes by resolveExpression. For "A.x = 1 AND B.y = 2", the AND node has no attribute or
	 * literal child, so each comparison is keyed separately, giving {A:[x = 1], B:[y = 2]}. A node
	 * with an attribute or literal child is kept whole under one key.
	 */
	private Map<String, List<IExpression>> getExpressions(IExpression expression, TableSpecificationList tableSpecifications)
	{
		// A bare attribute, or a node with an attribute or literal among its direct children,
		// yields a single-entry map.
		if (expression instanceof FeatureAttributeExpression || hasLiteralChildExpression(expression.getChildren()))
		{
			Map<String, List<IExpression>> expMap = new HashMap<String, List<IExpression>>();
			String tableName = generateKey( expression, tableSpecifications );
			if(expMap.containsKey(tableName))
			{
                expMap.get(tableName).add(resolveExpression(tableName, expression));
			}else
			{
                List<IExpression> exps = new ArrayList<IExpression>();
                exps.add(resolveExpression(tableName, expression));
				expMap.put(tableName, exps);				
			}
			return expMap; 
		}
		
		if (expression.getChildren() == null || expression.getChildren().isEmpty())
		{
			return Collections.emptyMap();
		}
		
		Map<String, List<IExpression>> expMap = new HashMap<String, List<IExpression>>();
		for (IExpression childExpression : expression.getChildren())
		{
			if (childExpression.getChildren() != null && !childExpression.getChildren().isEmpty())
			{	
				// A child comparison such as "A.x = 1" is taken whole under its table key instead
				// of being descended into.
				if (hasLiteralChildExpression(childExpression.getChildren()))
				{
					String tableName = generateKey( childExpression, tableSpecifications );
					if(expMap.containsKey(tableName))
					{
		                expMap.get(tableName).add(resolveExpression(tableName ,childExpression));
					}else
					{
		                List<IExpression> exps = new ArrayList<IExpression>();
		                exps.add(resolveExpression(tableName, childExpression));
						expMap.put(tableName, exps);				
					}
					continue;
				}
				
				// Deeper nodes are handled recursively; putAll replaces any list already stored
				// under the same table key.
				Map<String, List<IExpression>> featureAttributeExpressions = getExpressions(childExpression,  tableSpecifications);
				if (featureAttributeExpressions != null)
				{
					expMap.putAll(featureAttributeExpressions);
				}
				continue;
			}

			// Leaf children are keyed by their own table.
			String tableName = generateKey( childExpression, tableSpecifications );
			if(expMap.containsKey(tableName))
			{
                expMap.get(tableName).add(resolveExpression(tableName, childExpression));
			}else
			{
                List<IExpression> exps = new ArrayList<IExpression>();
                exps.add(resolveExpression(tableName, childExpression));
				expMap.put(tableName, exps);				
			}
		}
		return expMap;
	}
	
	/**
	 * Concatenates, for each attribute reference, the text of its toString before the first dot,
	 * then maps the result from alias to real name; a single reference "A.x" gives the key "A".
	 */
	private String generateKey(IExpression expression, TableSpecificationList tableSpecifications)
	{
		List<FeatureAttributeExpression> attExp = getFeatureAttributeExpressions (expression);
		
		String key = "";
		for( FeatureAttributeExpression exp : attExp ) 
		{
			if( exp!= null ) {
				int index = exp.toString().indexOf(".");
				key += exp.toString().substring(0, index);
			}
		}
		return getRealTableName(tableSpecifications, key);
	}
	
	/**
	 * Looks only at direct children: true as soon as one is a literal or a feature attribute
	 * reference.
	 */
	private boolean hasLiteralChildExpression(List<IExpression> children)
	{
		for (IExpression exp : children)
		{
			if (exp instanceof AbstractLiteralExpression || exp instanceof FeatureAttributeExpression)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Replaces each attribute reference with one built from the named table's metadata, using the
	 * text after the first dot of its toString; "A.x" becomes attribute x of table A. Other nodes
	 * keep their identity, and their child lists are rewritten in place. The table must exist in
	 * the depot.
	 */
	private IExpression resolveExpression(String tableName, IExpression childExpression )
	{
		if( childExpression instanceof FeatureAttributeExpression ) {
			ITableMetadata tableMetadata = get(tableName).getMetadata();
			AttributeDefinitionCollection attributeDefinitions = tableMetadata.getAttributeDefinitions();
			
			String attributeName = childExpression.toString();
			int index = attributeName.indexOf(".");
			attributeName = attributeName.substring( index+1 );			
			return new FeatureAttributeExpression(attributeDefinitions.get(attributeName));
		}

		List<IExpression> children = childExpression.getChildren();
		if( children != null )
		{
			if( !children.isEmpty() )
			{
				List<IExpression> newChildren = new ArrayList<IExpression>(2);
				for( IExpression cExp : children ) {
					newChildren.add(resolveExpression(tableName, cExp));
				}
				childExpression.getChildren().clear();
				childExpression.getChildren().addAll(newChildren);
			}
		}
		return childExpression;
	}

	/**
	 * Maps an alias to its table name; a name that is not an alias comes back unchanged.
	 */
	private static String getRealTableName(TableSpecificationList tableSpecifications, String tableName)
	{
		String s = tableSpecifications.getTableName(tableName);
		return s == null ? tableName : s;
	}

	/**
	 * Appends _2, _3 and so on until the name is free: if "Temp" and "Temp_2" exist, "Temp_3" is
	 * returned. The name is returned as is when it is unused.
	 */
	@PrivateAPI
	public String generateName(String baseName)
	{
		String newName = baseName;
		int index = 2;
		while (contains(newName))
		{
			newName = baseName + "_" + (index++);
		}
		return newName;
	}

	/**
	 * Returns the mappings between table names and tables in this TableDepot.
	 *
	 * @return the mappings between table names and tables in this TableDepot.
	 */
	@PrivateAPI
	public Set<Map.Entry<String, ITable>> entrySet()
	{
		return m_tables.entrySet();
	}

	/**
	 * Returns a cursor produced by the data source when the whole join can run there, or null so
	 * that the join is done locally. This requires that delegation is enabled, that every FROM
	 * table sits on one data source, that the source is searchable, and that the query and cursor
	 * properties pass the capability checks.
	 */
	private ICursor delegateToDataSource(TableSpecificationList tableSpecifications,
										 MISqlSearch search, Map<CursorProperties, Object> cursorProperties)
	{
		//if both table are in the same datasource then delegate
		if (!DELEGATE_QUERY) {
			return null;
		}

		// Filled by isSameDataSource as a side effect, in FROM order.
		List<ITable> tableList = new ArrayList<ITable>();
		if (!isSameDataSource(tableSpecifications, tableList)) {
			return null;
		}

		// Every table shares this data source at this point, so the first one stands for all.
		IDataSource dataSource = tableList.get(0).getBaseTable().getDataSource();
		if (!isSearchable(dataSource)) {
			return null;
		}
		IDataSourceSearchable searchableDataSource = (IDataSourceSearchable)dataSource;

		// Find Data Source Tables
		Set<IDataSourceTable> dataSourceTables = new HashSet<IDataSourceTable>(tableList.size());
		for (ITable table : tableList) {
			IDataSourceTable baseTable = table.getBaseTable();
			dataSourceTables.add(baseTable);
		}

		// Create a map of table names / aliases to DataSourceTables
		Map<String, IDataSourceTable> tableMap = new HashMap<String, IDataSourceTable>(dataSourceTables.size());
		for (TableSpecification tableSpecification : tableSpecifications) {
			String tableName = tableSpecification.getTable();
			ITable table = get(tableName);
			IDataSourceTable dataSourceTable = table.getBaseTable();
			String alias = tableSpecification.getAlias();
			// Aliased entries are keyed by alias so the data source can resolve alias-qualified
			// columns.
			tableMap.put(alias == null ? tableName : alias, dataSourceTable);
		}

		ISearch delegatableSearch =
				isDelegatableSearch( search, cursorProperties, searchableDataSource, new ArrayList<IDataSourceTable>(dataSourceTables) );

		if(( delegatableSearch != null ) && ( searchableDataSource != null ) )
		{
			try
			{
				// An UnsupportedOperationException from the data source falls back to the local
				// join instead of failing the query.
				return searchableDataSource.search(delegatableSearch, tableSpecifications, search.getParameters(), cursorProperties, tableList, tableMap);
			}
			catch (UnsupportedOperationException exp)
			{
				return null;
			}
			
		}
		
		return null;
	}

	private boolean isSearchable(IDataSource dataSource)
	{
		return dataSource instanceof IDataSourceSearchable;
	}

	/**
	 * Data sources are compared by identity; the list holds only the tables visited up to the
	 * first mismatch.
	 */
	private boolean isSameDataSource(TableSpecificationList tableSpecifications, List<ITable> tabList)
	{
		IDataSource dataSource = null;
		for (TableSpecification tableSpec : tableSpecifications)
		{
			ITable tab = get(tableSpec.getTable());
			tabList.add(tab);
			if(dataSource == null)
			{
				dataSource = tab.getBaseTable().getDataSource();
			}else 
			{
				if(dataSource != tab.getBaseTable().getDataSource())
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns the search converted into the data source's own search form when it can run there
	 * entirely, else null. The metadata of the first table the source iterates is the reference
	 * for splitting the WHERE clause. Any part of the clause left for the client blocks
	 * delegation, and a conversion failure returns null.
	 */
	private ISearch isDelegatableSearch(MISqlSearch search, Map<CursorProperties, Object> cursorProperties,
			IDataSourceSearchable dataSource, List<IDataSourceTable> dataSourceTables )
	{
		Iterator<IDataSourceTable> dataSourceTableIterator = dataSource.iterator();
		if (!dataSourceTableIterator.hasNext())
		{
			return null;
		}
		IDataSourceTable dataSourceTable = dataSourceTableIterator.next();
		Table table = new Table(dataSourceTable);
		ITableMetadata remoteTableMetadata = dataSourceTable.getMetadata();

		FilterCapabilities remoteFilterCapabilities = createRemoteFilterCapabilities(dataSource, dataSourceTables);

		ITableMetadata tableMetadata = table.getMetadata();

		IExpression whereClause = search.getWhereClause();

        IExpression localFilter = null;

        IFilter remoteFilter = null;

        if (whereClause != null)
		{
            FilterSplitter remoteSplitter = new FilterSplitter(remoteFilterCapabilities, remoteTableMetadata);            
            ExpressionSplitter splitter = new ExpressionSplitter(remoteSplitter);
            splitter.splitExpression(whereClause);
            localFilter = splitter.getClientExpression();
            remoteFilter = splitter.getServerFilter();
		}
		
		// Delegation needs an empty client-side remainder; a query without a WHERE clause has
		// none.
		if (localFilter == null)
		{
			try
			{
				ISearch castSearch = ExecutionPlans.castMISqlSearch(search, dataSourceTable.getMetadata(), remoteFilter);
				if (castSearch == null)
					return null;
				
				if (isDelegatable(cursorProperties, remoteFilterCapabilities, tableMetadata,
						remoteTableMetadata, remoteFilter, castSearch))
				{
					return castSearch;
				}
			}
			catch (Exception exp)
			{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Intersects the filter capabilities of all the tables and then lets the data source adjust
	 * the result; if one table supports X and Y and another supports only Y, Y remains. The list
	 * must not be empty.
	 */
	private FilterCapabilities createRemoteFilterCapabilities(IDataSourceSearchable dataSource, List<IDataSourceTable> dataSourceTables)
	{
		FilterCapabilities filterCapabilities = (FilterCapabilities)dataSourceTables.get(0).getMetadata().getSupportedLanguages().get( FilterLanguage.getInstance() );
		int len = dataSourceTables.size();
		for( int i = 1; i < len; i++)
		{
			IDataSourceTable dataSourceTable = dataSourceTables.get(i);
			ITableMetadata metadata = dataSourceTable.getMetadata();
			Map<ILanguage,ILanguageCapabilities> supportedLanguages = metadata.getSupportedLanguages();
			FilterCapabilities filterCapabilities2 = (FilterCapabilities)supportedLanguages.get( FilterLanguage.getInstance() );
			filterCapabilities = filterCapabilities.intersection(filterCapabilities2);
		}
		filterCapabilities = (FilterCapabilities)dataSource.modifyFilterCapabilities(filterCapabilities);
		return filterCapabilities;
	}

	/**
	 * Filter searches must have their filter, ordering, limit, offset and cursor properties
	 * supported; aggregating searches must have their filter, aggregate operations and cursor
	 * properties supported. Any other search kind passes.
	 */
	private boolean isDelegatable(Map<CursorProperties, Object> cursorProperties,
			FilterCapabilities remoteFilterCapabilities, ITableMetadata tableMetadata,
			ITableMetadata remoteTableMetadata, IFilter remoteFilter, ISearch castSearch)
	{
		if (castSearch instanceof FilterSearch) {
			FilterSearch filterSearch = (FilterSearch) castSearch;
			if (remoteTableMetadata == null) {
				return false;
			}
			// The filter search is expanded against the attribute definitions of the table built
			// from the reference data source table before its filter and ordering are checked.
			filterSearch = FilterLanguage.expandFilterSearch(filterSearch, tableMetadata.getAttributeDefinitions());
			IFilter requestedFilter = filterSearch.getFilter();
			if (requestedFilter != null && !isDelegatable(remoteFilterCapabilities, requestedFilter, remoteTableMetadata)) {
				return false;
			}
			String requestedOrderBy = filterSearch.getOrderBy();
			if (!isDelegatable(remoteFilterCapabilities, remoteFilter, filterSearch, requestedOrderBy)) {
				return false;
			}
			if (filterSearch.getLimit() != null
					&& !remoteFilterCapabilities.supportsFilterCapability(LimitFilterCapability.class)) {
				return false;
			}
			if (filterSearch.getOffset() != null
					&& !remoteFilterCapabilities.supportsFilterCapability(OffsetFilterCapability.class)) {
				return false;
			}
			if (!isDelegateCursorProperties(cursorProperties, remoteTableMetadata.getSupportedCursorProperties())) {
				return false;
			}
		}
		if (castSearch instanceof AggregatingSearch) {
			if (!isDelegatable(cursorProperties, remoteFilterCapabilities, remoteTableMetadata, castSearch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when nothing is requested, when the source advertises no properties, when both
	 * maps are equal, or when every requested key is advertised with the value true. Advertised
	 * values must be Boolean. For example, requesting SCROLLABLE and PAGEABLE where only
	 * SCROLLABLE is advertised leaves PAGEABLE behind and returns false.
	 */
	private boolean isDelegateCursorProperties(Map<CursorProperties, Object> requested, Map<CursorProperties, Object> available)
	{
		// delegation is only possible if the remote data source supports every
		// requested cursor property

		@SuppressWarnings("unchecked")
		Map<CursorProperties, Object>[] delegated = new HashMap[2];
		// Slot 0 holds what would stay local and slot 1 what the source would handle; only the
		// emptiness of slot 0 decides the result.
		delegated[0] = requested;
		delegated[1] = null;

		// default if null is the same as delegate empty
		if (requested == null || requested.isEmpty() || available == null || available.isEmpty())
		{
			// nothing to decide, no need to list
		}
		else if (requested.equals(available))
		{
			// exact match, put all in the delegated side
			delegated[0] = null;
			delegated[1] = requested;
		}
		else
		{
			// check if delegated
			for (Map.Entry<CursorProperties, Object> property : requested.entrySet())
			{
				CursorProperties propertyKey = property.getKey();
				if (available.containsKey(propertyKey) && ((Boolean)available.get(propertyKey)))
				{
					if (delegated[1] == null)
					{
						delegated[1] = new HashMap<CursorProperties, Object>();
					}
					if (delegated[0] == requested)
					{
						// Copied before the first removal so that the caller's map is never
						// changed.
						delegated[0] = new HashMap<CursorProperties, Object>(requested);
					}
					delegated[1].put(propertyKey, property.getValue());
					delegated[0].remove(propertyKey);
				}
			}

			if (! delegated[0].isEmpty())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when the source's capabilities take the whole requested filter, leaving nothing to
	 * the client; missing capabilities mean false.
	 */
	private boolean isDelegatable(FilterCapabilities remoteFilterCapabilities, IFilter requestedFilter,
								  IFeatureMetadata featureMetadata)
	{
		IFilter localFilter = null;
		if (remoteFilterCapabilities == null) {
			return false;
		}

		FilterSplitter remoteSplitter = new FilterSplitter(remoteFilterCapabilities, featureMetadata);
		remoteSplitter.splitFilter(requestedFilter);
        localFilter = remoteSplitter.getClientFilter();
		return localFilter == null;
	}

	/**
	 * Ordering stays local when the source lacks general order-by support and also rejects an
	 * order-by capability for the requested direction; any local ordering blocks delegation.
	 */
	private boolean isDelegatable(FilterCapabilities remoteFilterCapabilities, IFilter remoteFilter, FilterSearch filterSearch,
			String requestedOrderBy)
	{
		String localOrderBy = null;
		String unaliasedOrderBy = ExecutionPlans.aliasAdjustedAttributeName(requestedOrderBy, filterSearch.getSelectList());

		if (requestedOrderBy != null)
		{
			String distanceColumnName = null;
			if (unaliasedOrderBy.equals(distanceColumnName)
					&& (!(remoteFilter instanceof NearestFilter)))
			{
				// set localOrderBy: to do an order by on a column with distances,
				// you have to have a distance to order by, and this is also
				// predicated on the select list having an alias for distance
				// that matches the order by.
				localOrderBy = requestedOrderBy;
			}
			else if (!remoteFilterCapabilities.supportsFilterCapability(OrderByFilterCapability.class))
			{
				OrderByFilterCapability orderByFC =
						new OrderByFilterCapability(filterSearch.getOrderByDirection(), new OrderByDirection[0]);
				if (!remoteFilterCapabilities.isSupported(orderByFC))
				{
					localOrderBy = requestedOrderBy;
				}
			}
		}
		return localOrderBy == null;
	}

	/**
	 * Reads the source's aggregation capabilities from its supported languages and checks the
	 * aggregating search against them.
	 */
	private boolean isDelegatable(Map<CursorProperties, Object> cursorProperties,
								  FilterCapabilities remoteFilterCapabilities, ITableMetadata remoteTableMetadata, ISearch castSearch)
	{
		AggregatingSearch aggregatingSearch = (AggregatingSearch) castSearch;

		AggregationCapabilities remoteAggregationCapabilities = AggregationLanguage.getCapabilities(remoteTableMetadata.getSupportedLanguages());

		IFilter filter = aggregatingSearch.getFilter();
		return isDelegatable(cursorProperties, remoteFilterCapabilities, remoteTableMetadata,
				aggregatingSearch, remoteAggregationCapabilities, filter);
	}

	/**
	 * Delegatable only when the filter is absent or supported, every aggregate operation other
	 * than NONE is supported, and the cursor properties pass; the loop stops at the first
	 * unsupported operation.
	 */
	private boolean isDelegatable(Map<CursorProperties, Object> cursorProperties,
								  FilterCapabilities remoteFilterCapabilities, ITableMetadata remoteTableMetadata,
								  AggregatingSearch aggregatingSearch, AggregationCapabilities remoteAggregationCapabilities, IFilter filter)
	{
		boolean isDelegatable = false;
		boolean bFilterSupported;
		if (filter == null)
		{
			bFilterSupported = true;
		}
		else
		{
			bFilterSupported = remoteFilterCapabilities.isSupported(FilterLanguage.toFilterCapability(filter));
		}

		if (bFilterSupported)
		{
			// see if aggregate operations are supported
			boolean bAggregatesSupported = true;
			for (AggregatingQueryAttribute aggregatingQueryAttribute : aggregatingSearch.getSelectList())
			{
				AggregatingOperation operation = aggregatingQueryAttribute.getAggregatingOperation();
				if (operation != AggregatingOperation.NONE)
				{
					bAggregatesSupported = remoteAggregationCapabilities.isSupported(AggregationLanguage.toCapability(operation));
					if (! bAggregatesSupported)
					{
						// short circuit
						break;
					}
				}
			}

			if (bAggregatesSupported)
			{
				isDelegatable = isDelegateCursorProperties(cursorProperties, remoteTableMetadata.getSupportedCursorProperties());
			}
		}
		return isDelegatable;
	}

	/**
	 * Runs an outer search over the rows of an inner subselect. The inner search is resolved
	 * against the depot without parameters. Its select list becomes the metadata of a pseudo-table
	 * named "inner", against which the outer search is resolved with the given parameters. The
	 * plan then splits the work into a remote part run through the core search and an optional
	 * local part evaluated here.
	 */
	@PrivateAPI
	public ICursor search(MISqlSearch outerSearch, MISqlSearch innerSearch,
				   TableSpecificationList innerTables,
				   List<BoundParameter> parameters, Map<CursorProperties, Object> cursorProperties)
	{
		if (LOG.isTraceEnabled())
		{
			LOG.trace("Outer query: " + outerSearch + ", Inner query: " + innerSearch);
		}

		// resolve inner query against inner table metadata
		QueryResolver queryResolver = new QueryResolver(createTableMetadatas());
		innerSearch = queryResolver.resolve(innerSearch, innerTables, Collections.<BoundParameter>emptyList());

		// we have to resolve the outer query against a formed cursor, represented by TableMetadata
		AttributeDefinitionCollection innerAttributeDefinitions =
				MISqlUtilities.toAttributeDefinitionCollection(innerSearch.getSelectList());

		TableMetadata innerTableMetadata = new TableMetadata.Builder(innerAttributeDefinitions).build();

		// Only the pseudo-table "inner" is visible while the outer search is resolved.
		Map<String, ITableMetadata> tableDepot = new CaseInsensitiveMap(m_tables.size() + 1);
		tableDepot.put("inner", innerTableMetadata);

		QueryResolver qr = new QueryResolver(tableDepot);
		TableSpecificationList outerTableSpecifications =
				new TableSpecificationList(Collections.singletonList(new TableSpecification("inner")));

		outerSearch = qr.resolve(outerSearch, outerTableSpecifications, parameters);

		SubselectExecutionPlan executionPlan =
				SubselectExecutionPlan.createSubselectExecutionPlan(
						outerSearch, innerSearch, innerTables, cursorProperties);

		if (LOG.isTraceEnabled())
		{
			LOG.trace(executionPlan);
		}


		SubselectExecutionPlan.Search remoteSearch = executionPlan.getRemoteSearch();

		// No bound parameters are passed to this call.
		ICursor cursor = search(remoteSearch.getSearch(), remoteSearch.getTableSpecifications(),
				null, remoteSearch.getCursorProperties());

		try
		{
			SubselectExecutionPlan.Search localSearch = executionPlan.getLocalSearch();
			if (localSearch != null)
			{
				// evaluate the local part of the query over the remote cursor
				cursor = new MISQLCursor(cursor, localSearch.getSearch());

				// wrap cursor with the local search order, offset, limit and pagination
				cursor = wrapCursor(cursor, localSearch.getSearch(), localSearch.getCursorProperties());
			}

			return cursor;

		}
		catch (Throwable e)
		{
			// The remote cursor is disposed on any failure while wrapping; unchecked exceptions
			// are rethrown as is and anything else is wrapped in a RuntimeException.
			Throwable failure = e;

			cursor.dispose();

			if (! (failure instanceof RuntimeException))
			{
				failure = new RuntimeException(failure);
			}
			throw (RuntimeException)failure;
		}
	}

	/**
	 * Applies sort, offset, limit and pagination in the same order as the core join path, each
	 * only when requested; offset and limit must reduce to constant ints.
	 */
	private ICursor wrapCursor(ICursor cursor, MISqlSearch search, Map<CursorProperties, Object> cursorProperties)
	{
		Object result = cursor;

		if (! CollectionUtils.isEmpty(search.getOrderBy()))
		{
			result = wrapForSort((ICursor)result, search.getOrderBy());
		}

		if (search.getOffset() != null)
		{
			int offset = SearchUtilities.resolveConstantExpressionToInt(search.getOffset());
			result = new OffsetCursor((ICursor)result, offset);
		}

		if (search.getLimit() != null)
		{
			int limit = SearchUtilities.resolveConstantExpressionToInt(search.getLimit());
			result = new LimitCursor((ICursor)result, limit);
		}

		// handle requested pagination
		if (! MapUtils.isEmpty(cursorProperties))
		{
			PageInfo pageInfo = (PageInfo) cursorProperties.get(CursorProperties.PAGEABLE);
			if (pageInfo != null)
			{
				result = new PaginationCursor((ICursor)result, pageInfo);
			}
		}

		return (ICursor)result;
	}

	/**
	 * Constant order-by expressions are read as 1-based positions in the cursor's attributes, so
	 * position 2 names the second attribute; attribute references sort by their own name, and
	 * anything else throws.
	 */
	private static ICursor wrapForSort(ICursor cursor, List<OrderBySpecification> orderBy)
	{
		Object result = cursor;
		if (! orderBy.isEmpty())
		{
			String[] attributeNames = new String[orderBy.size()];
			OrderByDirection[] orderByDirections = new OrderByDirection[orderBy.size()];
			int len = orderBy.size();
			for (int i = 0; i < len; i++)
			{
				OrderBySpecification orderBySpecification = orderBy.get(i);
				IExpression orderByExpression = orderBySpecification.getExpression();
				String attributeName;
				if (orderByExpression.getExpressionType() == ExpressionType.CONSTANT)
				{
					int index = OrderBySpecificationUtilities.getIndex((AbstractLiteralExpression) orderByExpression);
					attributeName = ((ICursor) result).getAttributeDefinitions().get(index - 1).getName();
				}
				else if (orderByExpression instanceof FeatureAttributeExpression)
				{
					FeatureAttributeExpression foae = (FeatureAttributeExpression)orderByExpression;
					attributeName = foae.getAttributeDefinition().getName();
				}
				else
				{
					throw new IllegalStateException("Unknown expression found in ORDER BY: " + orderByExpression.getClass());
				}

				attributeNames[i] = attributeName;
				orderByDirections[i] = (orderBySpecification.getDirection() == null)
						? OrderByDirection.ASCENDING
						: orderBySpecification.getDirection();
			}

			result = new SortingCursor((ICursor)result, attributeNames, orderByDirections);
		}
		return (ICursor)result;
	}

}
