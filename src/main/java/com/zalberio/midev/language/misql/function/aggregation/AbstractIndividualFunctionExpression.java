/*
 * Collects the values of a single argument across rows and hands back what was gathered, for typed
 * aggregate functions. For each row, accumulate evaluates argument 0 into the caller's value
 * holder and passes it to an IndividualAccumulator. evaluate then writes the accumulator's value
 * into the result. The expected order is initializeAccumulators, then accumulate for each row,
 * then evaluate. After destroyAccumulators, both accumulate and evaluate need another
 * initializeAccumulators first.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.accumulate.IndividualAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Accumulates individual values to an <code>IndividualAccumulator</code>.
 */
abstract class AbstractIndividualFunctionExpression extends AbstractFunctionExpression
implements IAggregatingExpression  {
    /**
     * Null until initializeAccumulators. It is private, so subclasses only choose the signature.
     */
    private IndividualAccumulator m_accumulator = null;
    /**
     * Kept so getShallowCopy can reach the signature's factory method.
     */
    private FunctionSignature m_signature;

    AbstractIndividualFunctionExpression(final FunctionSignature signature) {
        super(signature);
        m_signature = signature;
    }

    /**
     * @see IExpression#getShallowCopy()
     */
    public IExpression getShallowCopy() {
        // Returns a new expression with no accumulator state, made by the signature's factory.
        return ((MapInfoSQLFunctionSignature) m_signature).createFunctionExpression();
    }

    /**
     * @see IAggregatingExpression#accumulate(AllType)
     */
    public void accumulate(final AllType value) {
        // The value is added as evaluated. Null handling, if any, is left to
        // IndividualAccumulator.
        evaluateAndValidateArgument(0, value);
        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // An existing accumulator is reused and reset instead of being replaced.
        if (m_accumulator==null) {
            m_accumulator = new IndividualAccumulator();
        }
        m_accumulator.initialize();
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }

    /**
     * @see IExpression#evaluate(AllType)
     */
    public void evaluate(final AllType result) {
        // Reports whatever IndividualAccumulator holds after the rows seen since the last
        // initialization.
        m_accumulator.getValue(result);
    }
}
