/*
 * Sets up the individual-value aggregate for BINARY arguments by pairing a BINARY
 * IndividualFunctionSignature with this expression class.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

public final class BinaryIndividualFunctionExpression extends AbstractIndividualFunctionExpression {

    /**
     * A single shared signature. Its anonymous subclass supplies the factory that getShallowCopy
     * in the parent class calls.
     */
    private static final FunctionSignature SIGNATURE =
        new IndividualFunctionSignature(AttributeType.BINARY) {

        /**
         * @see com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            // Each call returns a new instance with no accumulator, so initializeAccumulators is
            // needed before use.
            return new BinaryIndividualFunctionExpression();
        }
    };

    /**
     * Returns the shared signature that is used to register this function.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    /**
     * Constructs a <code>BinaryIndividualFunctionExpression</code>.
     */
    BinaryIndividualFunctionExpression() {
        super(SIGNATURE);
    }
}
