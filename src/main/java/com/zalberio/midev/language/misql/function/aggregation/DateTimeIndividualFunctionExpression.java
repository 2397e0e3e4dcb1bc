/*
 * Sets up the individual-value aggregate for DATE_TIME arguments by pairing a DATE_TIME
 * IndividualFunctionSignature with this expression class.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

public final class DateTimeIndividualFunctionExpression extends AbstractIndividualFunctionExpression {

    /**
     * A single shared signature. Its anonymous subclass supplies the factory that getShallowCopy
     * in the parent class calls.
     */
    private static final FunctionSignature SIGNATURE =
        new IndividualFunctionSignature(AttributeType.DATE_TIME) {

        /**
         * @see com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            // Each call returns a new instance with no accumulator, so initializeAccumulators is
            // needed before use.
            return new DateTimeIndividualFunctionExpression();
        }
    };

    /**
     * Returns the shared signature that is used to register this function.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    /**
     * Constructs a <code>DateTimeIndividualFunctionExpression</code>.
     */
    DateTimeIndividualFunctionExpression() {
        super(SIGNATURE);
    }
}
