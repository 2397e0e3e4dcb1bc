/*
 * Supplies the IS NOT NULL check for STRING values. One anonymous signature built for
 * AttributeType.STRING creates instances of this class, and each instance passes that same shared
 * signature to the inherited IS NOT NULL logic.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.FunctionSignature;

final class IsNotNullStringOperatorExpression extends AbstractIsNotNullOperatorExpression
{

    /**
     * MapInfo SQL IS NOT NULL function signature for AttributeType STRING.
     */
    private static final FunctionSignature SIGNATURE = new AbstractIsNotNullComparisonOperatorSignature(AttributeType.STRING)
    {

        public AbstractOperatorExpression createOperatorExpression()
        {
            return new IsNotNullStringOperatorExpression();
        }
    };

    public static FunctionSignature getMapInfoSQLOperatorSignature()
    {
        return SIGNATURE;
    }

    /**
     * <p>Constructor.</p>
     */
    IsNotNullStringOperatorExpression()
    {
        super(SIGNATURE);
    }
}
