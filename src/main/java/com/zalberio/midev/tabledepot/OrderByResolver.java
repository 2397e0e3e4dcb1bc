/*
 * Resolves order-by identifiers that match a select-list column alias to that column's expression;
 * anything else yields null.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;

import java.util.List;

/**
 * Resolver resolves select list column aliases in the orderby clause
 */
public final class OrderByResolver implements IResolver {

    private final List<ColumnSpecification>         m_projectionList;

    /**
     * Constructs an OrderByResolver
     * @param projectionList the select list
     */
    public OrderByResolver(final List<ColumnSpecification> projectionList) {
        m_projectionList = projectionList;
    }

    /**
     *{@inheritDoc}
     */
    public IExpression resolve(final IExpression expression) {
        // Only leaf identifiers are considered, and only aliases are matched, not column names or
        // expressions.
        if (expression.getChildren().isEmpty() && expression instanceof IdentifierExpression) {
            IdentifierExpression identifierExpression = (IdentifierExpression) expression;
            String identifier = identifierExpression.getIdentifier();
            //resolve aliases only
            for (int i = 0, len = m_projectionList.size(); i < len; i++) {
                ColumnSpecification columnSpecification = m_projectionList.get(i);
                // Matching ignores case and the first alias in select-list order wins; columns
                // without an alias never match.
                if (identifier.equalsIgnoreCase(columnSpecification.getAlias())) {
                    // A shallow copy is returned so the order-by entry does not hold the same
                    // expression object as the select list.
                    return columnSpecification.getExpression().getShallowCopy();
                }
            }
        }

        return null;
    }

}
