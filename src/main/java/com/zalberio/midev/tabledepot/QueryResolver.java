package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.engine.MISqlUtilities;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.misql.BoundParameterResolver;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ColumnSpecificationUtilities;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.ExpressionUtilities;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.TableSpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Resolves query before sending to the datasource engine.
 */
public final class QueryResolver {

    /**
     * Keyed by table name. Every table in a query must be present here.
     */
    private final Map<String, ITableMetadata> m_tableMetadatas;

    /**
     * Constructs the QueryResolver
     * @param tableMetadatas map of table metadata
     */
    public QueryResolver(final Map<String, ITableMetadata> tableMetadatas) {
        m_tableMetadatas = tableMetadatas;
    }

    /**
     * Resolves the search
     * @param search the query to resolve
     * @param tableSpecifications table specifications
     * @param parameters list of bound parameters
     * @return The resolved search
     */
    public MISqlSearch resolve(MISqlSearch search, final TableSpecificationList tableSpecifications, final List<BoundParameter> parameters) {

        // first, check that all the table names exist
        for (TableSpecification tableSpecification : tableSpecifications) {
            // All tables are checked before anything is resolved, so an unknown table fails before
            // any expression is changed.
            if (!m_tableMetadatas.containsKey(tableSpecification.getTable())) {
                throw new TableNotFoundException(tableSpecification.getTable());
            }
        }

        // Only an exact single table takes this path. An empty list goes to the multi-table path.
        if (tableSpecifications.size() == 1) {

            TableSpecification theTableSpec = tableSpecifications.get(0);

            // strip this prefix if any from the select, where, orderby and groupby
            String alias = theTableSpec.getAlias();
            // With an alias, only the alias is stripped. "Table.col" is then left qualified.
            if (alias == null) {
                alias = theTableSpec.getTable();
            }
            // Prefixes are stripped first so that wildcard expansion and resolveSearch see bare
            // column names.
            search = stripPrefixes(search, alias);

            ITableMetadata tableMetadata = m_tableMetadatas.get(theTableSpec.getTable());

            // Next expand any unqualified wildcards, use table metadata to expand
            if (MISqlUtilities.hasWildcards(search.getSelectList())) {
                List<ColumnSpecification> selectClause = search.getSelectList();
                selectClause = MISqlUtilities.expandWildcardAttribute(selectClause,
                                                                      tableMetadata.getAttributeDefinitions());

                // The search is rebuilt so that it carries the expanded select list.
                search = MISqlSearch.search(selectClause,
                                            search.getWhereClause(),
                                            search.getOrderBy(),
                                            search.getGroupBy(),
                                            search.getParameters(),
                                            search.getLimit(),
                                            search.getOffset());
            }

            // replace aliases in the orderby (now we know
            // these are not ambiguous)
            MISqlUtilities.replaceAliases(search);

            // Resolution here uses only this table's attributes and primary key, since no join is
            // involved.
            search = MISqlUtilities.resolveSearch(tableMetadata.getAttributeDefinitions(),
                                                  tableMetadata.getPrimaryKeyMetadata(),
                                                  search, parameters);

            List<ColumnSpecification> selectClause = search.getSelectList();
            // Names are fixed after resolution, then the search is rebuilt with the fixed list.
            ColumnSpecificationUtilities.fixNames(selectClause);

            search = MISqlSearch.search(selectClause,
                                        search.getWhereClause(),
                                        search.getOrderBy(),
                                        search.getGroupBy(),
                                        search.getParameters(),
                                        search.getLimit(),
                                        search.getOffset());

        } else {
            search = resolveQuery(search, tableSpecifications, parameters);
        }

        return search;
    }

    /**
     * Strip prefixes from the select, where, orderby and groupby clauses
     * @param search the query
     * @param prefix the prefix to strip
     * @return the resolved query
     */
    static MISqlSearch stripPrefixes(MISqlSearch search, final String prefix) {
        List<ColumnSpecification> selectClause = search.getSelectList();
        IExpression whereClause = search.getWhereClause();
        List<OrderBySpecification> orderByClause = search.getOrderBy();
        List<? extends IExpression> groupByClause = search.getGroupBy();

        // Select and order by specifications are changed in place, so the caller's objects are
        // altered. The where and group by clauses are replaced instead.
        for (ColumnSpecification cs : selectClause) {
            cs.setExpression(stripPrefixes(cs.getExpression(), prefix));
        }

        if (whereClause != null) {
            whereClause = stripPrefixes(whereClause, prefix);
        }

        if (orderByClause != null && !orderByClause.isEmpty()) {
            for (OrderBySpecification ob : orderByClause) {
                ob.setExpression(stripPrefixes(ob.getExpression(), prefix));
            }
        }

        if (groupByClause != null && !groupByClause.isEmpty()) {
            List<IExpression> newGroupByClause = new ArrayList<IExpression>(groupByClause.size());
            for (IExpression e : groupByClause) {
                newGroupByClause.add(stripPrefixes(e, prefix));
            }
            groupByClause = newGroupByClause;
        }

        return MISqlSearch.search(selectClause,
                                  whereClause,
                                  orderByClause,
                                  groupByClause,
                                  search.getParameters(),
                                  search.getLimit(),
                                  search.getOffset());
    }

    /**
     * Strip prefixes from the given expression
     * @param exp the expression to strip
     * @param prefix the prefix to strip
     * @return the modified expression
     */
    private static IExpression stripPrefixes( final IExpression exp, final String prefix) {
        return ExpressionUtilities.modify(exp, new ExpressionUtilities.IExpressionModifier() {

            public IExpression modify(final IExpression exp) {
                if (exp instanceof IdentifierExpression) {
                    IdentifierExpression ie = (IdentifierExpression)exp;
                    // Splits at the first dot and compares case-sensitively. With prefix "T",
                    // "T.col" becomes "col", "T.a.b" becomes "a.b", and "t.col" is unchanged.
                    int index = ie.getIdentifier().indexOf('.');
                    if (index != -1) {
                        if (ie.getIdentifier().substring(0, index).equals(prefix)) {
                            return new IdentifierExpression(ie.getIdentifier().substring(index + 1));
                        }
                    }
                }
                return exp;
            }});
    }

    /**
     * Resolves multiple tables queries
     * @param search the query
     * @param fromClause the table specifications
     * @param parameters the list of bound parameters
     * @return the resolved query
     */
    private MISqlSearch resolveQuery(MISqlSearch search, final TableSpecificationList fromClause,
            final List<BoundParameter> parameters) {

        JoinResolver joinResolver = new JoinResolver(m_tableMetadatas, fromClause);
        // The join resolver goes first. The bound parameter resolver is added only when there are
        // parameters.
        List<IResolver> resolvers = new ArrayList<IResolver>(3);
        resolvers.add(joinResolver);

        if (!CollectionUtils.isEmpty(parameters)) {
            resolvers.add(new BoundParameterResolver(parameters));
        }

        ExpressionResolver expressionResolver = new ExpressionResolver(resolvers);
        // The select list is resolved before the order by, because order by aliases are taken from
        // the resolved list.
        List<ColumnSpecification> selectList = resolveSelectClause(search.getSelectList(), fromClause, expressionResolver);

        ColumnSpecificationUtilities.fixNames(selectList);

        IExpression whereClause = search.getWhereClause();
        if (whereClause != null) {
            whereClause = expressionResolver.resolve(whereClause);
        }

        List<? extends IExpression>  groupBy = search.getGroupBy();
        if ((groupBy != null) && (! groupBy.isEmpty())) {
            groupBy = resolveGroupBy(expressionResolver, groupBy);
        }

        List<OrderBySpecification> orderBy = search.getOrderBy();
        if ((orderBy != null) && (! orderBy.isEmpty())) {
            // Order by uses its own resolver chain, and its bound parameters come from the search,
            // not from the parameters argument.
            orderBy = resolveOrderBy(joinResolver, selectList, orderBy, search.getParameters());
        }

        return  MISqlSearch.search(selectList,
                                   whereClause,
                                   orderBy,
                                   groupBy,
                                   search.getParameters(),
                                   search.getLimit(),
                                   search.getOffset());
    }

    /**
     * Resolver for the group by specification
     * @param expressionResolver a resolver to resolve expressions in the group by
     * @param groupBy the group by clause
     * @return the resolved group by expressions
     */
    private List<IExpression> resolveGroupBy(
        final ExpressionResolver expressionResolver, final List<? extends IExpression> groupBy) {

        List<IExpression> resolvedGroupBy = new ArrayList<IExpression>(groupBy.size());
        for (IExpression expression : groupBy) {
            IExpression resolvedExpression = expressionResolver.resolve(expression);
            resolvedGroupBy.add(resolvedExpression);
        }

        return resolvedGroupBy;
    }

    /**
     * Resolves the orderby clause
     * @param joinResolver the resolver for multi table queries
     * @param projectionList the select list to resolve alias
     * @param orderBy the orderby specification
     * @param parameters list of bound parameters
     * @return the resolved orderby specifications
     */
    private List<OrderBySpecification> resolveOrderBy(
        final JoinResolver joinResolver, final List<ColumnSpecification> projectionList,
        List<OrderBySpecification> orderBy, final List<BoundParameter> parameters) {

        // select list aliases first, then join columns
        List<IResolver> resolvers = new ArrayList<IResolver>(3);
        // The alias resolver goes ahead of the join resolver, so a select alias hides a join
        // column with the same name.
        resolvers.add(new OrderByResolver(projectionList));
        resolvers.add(joinResolver);

        if (parameters != null && !parameters.isEmpty()) {
            resolvers.add(new BoundParameterResolver(parameters));
        }

        ExpressionResolver expressionResolver = new ExpressionResolver(resolvers);
        List<OrderBySpecification> resolvedOrderBy = new ArrayList<OrderBySpecification>(orderBy.size());
        for (OrderBySpecification orderBySpecification : orderBy) {
            IExpression expression = orderBySpecification.getExpression();
            IExpression resolvedExpression = expressionResolver.resolve(expression);
            // Each specification is rebuilt with its original direction. The input specifications
            // are not modified.
            resolvedOrderBy.add(new OrderBySpecification(resolvedExpression, orderBySpecification.getDirection()));
        }

        return resolvedOrderBy;
    }

    /**
     * Resolves the select list
     * @param selectList the select list
     * @param tableSpecifications the table specifications
     * @param expressionResolver the resolver for expressions
     * @return the resolved select list
     */
    private List<ColumnSpecification> resolveSelectClause(final List<ColumnSpecification> selectList, final TableSpecificationList tableSpecifications,
            final ExpressionResolver expressionResolver) {

        List<ColumnSpecification> resolvedSelectList = new ArrayList<ColumnSpecification>(selectList.size());
        for (ColumnSpecification columnSpecification : selectList) {
            IExpression expression = columnSpecification.getExpression();
            // A bare "*" expands to every table's columns in from-clause order. Each column is
            // qualified with the table's alias, or its name when there is none.
            if (ExpressionUtilities.isWildcard(expression)) {
                for (TableSpecification tableSpecification : tableSpecifications) {
                    String tableName = tableSpecification.getTable();
                    ITableMetadata tableMetadata = m_tableMetadatas.get(tableName);
                    String alias = tableSpecification.getAlias();
                    resolvedSelectList.addAll(createColumnSpecifications(tableMetadata.getAttributeDefinitions(), alias == null ? tableName : alias, expressionResolver));
                }
            } else if (this.isTableQualifiedWildcard(expression)) {
                IdentifierExpression identifierExpression = (IdentifierExpression)expression;
                String identifier = identifierExpression.getIdentifier();
                // For "T.*" the prefix is "T". The last dot is used, so a dotted prefix stays
                // whole.
                int indexOf = identifier.lastIndexOf('.');
                String tableName = identifier.substring(0, indexOf);
                // The prefix is tried first as a table key, then as an alias mapped to its table
                // name.
                TableSpecification tableSpecification = tableSpecifications.get(tableName);
                if (tableSpecification == null) {
                    tableName = tableSpecifications.getTableName(tableName);
                    tableSpecification = tableSpecifications.get(tableName);
                }
                ITableMetadata tableMetadata = m_tableMetadatas.get(tableName);
                String alias = tableSpecification.getAlias();
                resolvedSelectList.addAll(createColumnSpecifications(tableMetadata.getAttributeDefinitions(), alias == null ? tableName : alias, expressionResolver));
            } else {
                IExpression resolvedExpression = expressionResolver.resolve(expression);
                ColumnSpecification resolvedColumnSpecification = new ColumnSpecification(resolvedExpression);
                // Plain expressions keep their alias. Columns expanded from wildcards get none.
                resolvedColumnSpecification.setAlias(columnSpecification.getAlias());
                resolvedSelectList.add(resolvedColumnSpecification);
            }
        }
        return resolvedSelectList;
    }

    /**
     * Checks whether and expression is table-qualified wildcard
     * i.e. <tableName/alias>.*
     * @param expression the expression to check
     * @return the result of the checking
     */
    private boolean isTableQualifiedWildcard(final IExpression expression) {
        // A leaf identifier ending in ".*" counts. A bare "*" is caught earlier by isWildcard.
        return expression instanceof IdentifierExpression
            && expression.getChildren().isEmpty()
            && ((IdentifierExpression)expression).getIdentifier().endsWith(".*");
    }

    /**
     * Creates list of columns for the given table with attributes in the attribute definition collection
     * @param attributeDefinitions the attributes to create columns from
     * @param tableName the tabel for the columns
     * @param expressionResolver the resolver for resolving the columns
     * @return the list of created columns
     */
    private List<ColumnSpecification> createColumnSpecifications(
          final AttributeDefinitionCollection attributeDefinitions,
          final String tableName,
          final ExpressionResolver expressionResolver) {
        List<ColumnSpecification> resolvedSelectList = new ArrayList<ColumnSpecification>(attributeDefinitions.size());
        for (IAttributeDefinition attributeDefinition : attributeDefinitions) {
            // Each column goes through the full resolver chain as "qualifier.name", so the join
            // resolver gives it a qualified attribute definition.
            IExpression resolvedExpression = expressionResolver.resolve(new IdentifierExpression(tableName + "." + attributeDefinition.getName()));
            ColumnSpecification columnSpecification = new ColumnSpecification(resolvedExpression);
            resolvedSelectList.add(columnSpecification);
        }
        return resolvedSelectList;
    }

}
