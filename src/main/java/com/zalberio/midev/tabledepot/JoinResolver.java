/*
 * Resolves bare identifier expressions in a multi-table query to attribute or key expressions from
 * the joined tables' metadata. The public resolve(IExpression) splits an identifier at its last
 * dot. A qualified name is looked up in the one table its prefix names. An unqualified name is
 * tried against every table specification, and a match in more than one table is an error. Each
 * table is searched first for a real attribute, then for a pseudocolumn through a per-table
 * PseudocolumnResolver that is created on first use and cached in this instance.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.PseudocolumnResolver;
import com.zalberio.midev.language.misql.TableSpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Resolver handle identifiers referencing columns in JoinTable.
 */
public final class JoinResolver implements IResolver {

    /**
     * The separator used for qualifying a column.
     */
    private static final String ALIAS_SEPERATOR = ".";

    /**
     * Metadata keyed by table name; a table in the specifications with no entry here makes resolve
     * return null rather than fail.
     */
    private final Map<String, ITableMetadata>      m_tableMetadata;

    /**
     * The FROM tables with their optional aliases, used to map a qualifier to a table and, for
     * unqualified names, as the order in which tables are searched.
     */
    private final TableSpecificationList                    m_tableSpecifications;

    /**
     * Constructs an JoinResolver
     * @param tableMetadata the table metadata of the join
     * @param tableSpecifications the table specifications of the join
     */
    public JoinResolver(final Map<String, ITableMetadata> tableMetadata,
                        final TableSpecificationList tableSpecifications) {
        m_tableMetadata = tableMetadata;
        m_tableSpecifications = tableSpecifications;
        m_pseudoColumnResolverMap = new HashMap<ITableMetadata, PseudocolumnResolver>();
    }

    /**
     * Cache of pseudocolumn resolvers per table, filled lazily by resolvePseudoColumn and kept for
     * the life of this resolver.
     */
    private Map<ITableMetadata, PseudocolumnResolver> m_pseudoColumnResolverMap;

    /**
     *{@inheritDoc}
     */
    public IExpression resolve(final IExpression identifier) {
        // Only leaf identifiers are handled; any other expression yields null.
        if (identifier.getChildren().isEmpty() && identifier instanceof IdentifierExpression) {
            IdentifierExpression identifierExpression = (IdentifierExpression) identifier;
            String tableSpecifiedAttributeName = identifierExpression.getIdentifier();
            /*the return value*/
            IExpression resolvedExpression = null;
            // Splitting at the last dot keeps earlier dots inside the prefix: "a.b.c" gives prefix
            // "a.b" and attribute "c".
            int indexOf = tableSpecifiedAttributeName.lastIndexOf(ALIAS_SEPERATOR);
            if(indexOf != -1){ //qualified with table
                String alias = tableSpecifiedAttributeName.substring(0, indexOf);
                String tableName = getTableName(alias);
                // An unknown qualifier is an error naming the whole identifier, whereas a known
                // table without metadata below just yields null.
                if (tableName == null) { //invalid table name
                    throw new LanguageRuntimeException("LanguageEx_IdentifierResolveFailure", new Object[] {identifierExpression.getIdentifier()});
                }
                ITableMetadata tableMetadata = m_tableMetadata.get(tableName);
                if (tableMetadata == null) { //no metadata assigned to the table name
                    return null;
                }
                AttributeDefinitionCollection attributeDefinitionCollection = tableMetadata.getAttributeDefinitions();
                String attributeName = tableSpecifiedAttributeName.substring(indexOf + 1);
                // The full qualified text is passed so the result keeps the qualifier the query
                // used.
                resolvedExpression = resolve(attributeDefinitionCollection, tableSpecifiedAttributeName, attributeName);
                if (resolvedExpression == null) { //not found
                    // Real attributes take precedence over pseudocolumns of the same name.
                    resolvedExpression = resolvePseudoColumn(tableMetadata, tableSpecifiedAttributeName);
                }
            } else { //not qualified with table
                // Every table is checked even after a match, so a name found in two tables is
                // reported as ambiguous instead of taking the first. A table without metadata ends
                // the search with null, discarding any match found earlier.
                for (TableSpecification tableSpec : m_tableSpecifications) {
                    ITableMetadata tableMetadata = m_tableMetadata.get(tableSpec.getTable());
                    if (tableMetadata == null) { //no metadata assigned to the table name
                        return null;
                    }
                    // The qualifier added is the alias when one is set and non-empty, else the
                    // table name; e.g. table roads aliased r turns "width" into "r.width".
                    String tableName = StringUtils.isEmpty(tableSpec.getAlias()) ? tableSpec.getTable() : tableSpec.getAlias();
                    IExpression tResolvedExpression= resolve(tableMetadata.getAttributeDefinitions(),
                                                             tableName + "." + tableSpecifiedAttributeName,
                                                             tableSpecifiedAttributeName);
                    if (tResolvedExpression == null) {//not found
                        // The pseudocolumn lookup gets the bare name here, so its result carries
                        // no qualifier.
                        tResolvedExpression = resolvePseudoColumn(tableMetadata, tableSpecifiedAttributeName);
                    }
                    if (tResolvedExpression != null) {//found
                        if (resolvedExpression == null) {//first found
                            resolvedExpression = tResolvedExpression;
                        } else {//this is NOT the first found
                            throw new LanguageRuntimeException("LanguageEx_IdentifierResolveAmbiguity", new Object[] {identifierExpression.getIdentifier()});
                        }
                    }
                }
            }
            return resolvedExpression;
        }

        return null;
    }

    /**
     * Resolves an attribute name to an expression
     * @param tableAttributeDefinitions the table attribute definitions
     * @param tableSpecifiedAttributeName the attribute name qualified by the table specification
     *                                    which can be alias or table name
     * @param attributeName the simple attribute name
     * @return the resolved expression
     */
    public IExpression resolve(final AttributeDefinitionCollection tableAttributeDefinitions,
                                  final String tableSpecifiedAttributeName,final String attributeName) {

        // Lookup is by the simple name only; the qualifier plays no part in finding the
        // definition.
        IAttributeDefinition attributeDefinition = tableAttributeDefinitions.get(attributeName);
        if (attributeDefinition == null) {  //attribute not found
            return null;
        }
        int indexOf = tableSpecifiedAttributeName.lastIndexOf(ALIAS_SEPERATOR);
        String nameWithQualifier = tableSpecifiedAttributeName;
        if (indexOf != -1) {
            // The rebuilt name is the prefix through its last dot followed by the definition's own
            // name rather than the typed attribute text; a name without a dot is kept as given.
            nameWithQualifier = tableSpecifiedAttributeName.substring(0, indexOf + 1)
                                + attributeDefinition.getName();
        }
        // The definition is re-created under the qualified name before being wrapped.
        attributeDefinition = AttributeDefinitionFactory.createAttributeDefinition(attributeDefinition, nameWithQualifier);
        return new FeatureAttributeExpression(attributeDefinition);
    }

    /**
     * Resolves the given table and expression into a pseudocolumn.
     * @param tableMetadata the table
     * @param tableSpecifiedAttributeName the table specified column
     * @return the resolved expression or null if no matching column
     */
    private IExpression resolvePseudoColumn(final ITableMetadata tableMetadata,
                                            final String tableSpecifiedAttributeName) {
        IExpression attributeExpression = null;
        // Resolvers are keyed by the metadata object's equals and hashCode, so each table's
        // resolver is built once per JoinResolver.
        PseudocolumnResolver pseudocolumnResolver = m_pseudoColumnResolverMap.get(tableMetadata);
        if (pseudocolumnResolver == null) {
            pseudocolumnResolver = new PseudocolumnResolver(tableMetadata.getAttributeDefinitions(),
                                                            tableMetadata.getPrimaryKeyMetadata());
            m_pseudoColumnResolverMap.put(tableMetadata, pseudocolumnResolver);
        }
        int indexOf = tableSpecifiedAttributeName.lastIndexOf(ALIAS_SEPERATOR);
        String qualifier = null;
        String simpleName =  tableSpecifiedAttributeName;
        if (indexOf != -1) {
            // The qualifier keeps its trailing dot, so the later concatenation needs no separator.
            qualifier = tableSpecifiedAttributeName.substring(0, indexOf + 1);
            simpleName = tableSpecifiedAttributeName.substring(indexOf + 1, tableSpecifiedAttributeName.length());
        }
        // The pseudocolumn resolver sees only the simple name.
        attributeExpression = pseudocolumnResolver.resolve(new IdentifierExpression(simpleName));
        // Only attribute and key expressions get the qualifier prepended, e.g. "r." plus a key
        // named k gives "r.k"; results of other types, and null, are returned unchanged.
        if (qualifier != null) { //need to rename
            if (attributeExpression instanceof FeatureAttributeExpression) {
                IAttributeDefinition attributeDefinition = ((FeatureAttributeExpression) attributeExpression)
                                                           .getAttributeDefinition();
                attributeDefinition = AttributeDefinitionFactory.createAttributeDefinition(attributeDefinition,
                                                                                           qualifier + attributeExpression.toString());
                attributeExpression = new FeatureAttributeExpression(attributeDefinition);
            } else if (attributeExpression instanceof FeatureKeyExpression) {
                FeatureKeyExpression keyExpression = (FeatureKeyExpression)attributeExpression;
                attributeExpression = new FeatureKeyExpression(keyExpression.getValueType(), qualifier + keyExpression.getName());
            }
        }
        return attributeExpression;
    }

    /**
     * encapsulate table specification
     * @param columnPrefix alias or table name
     * @return the corresponding table name
     */
    private String getTableName(final String columnPrefix) {
        // The specification list is asked first to map the prefix to a table name.
        String tableName = m_tableSpecifications.getTableName(columnPrefix);
        if (tableName == null) {
            TableSpecification spec = m_tableSpecifications.get(columnPrefix);
            // Failing that, a prefix matching a specification is taken as the table name only when
            // that table has no alias, so an aliased table cannot be named by its bare table name
            // in this fallback.
            if (spec != null && spec.getAlias() == null) {
                tableName = columnPrefix;
            }
        }
        return tableName;
    }


}
