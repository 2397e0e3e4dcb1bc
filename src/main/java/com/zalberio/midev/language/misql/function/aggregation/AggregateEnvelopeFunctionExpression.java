/*
 * Implements the MI_AggregateEnvelope aggregate, which feeds each row's geometry or raster into an
 * EnvelopeAccumulator and returns the combined envelope as a feature geometry. The accumulator is
 * created on the first accumulate after initializeAccumulators and is cleared by
 * initializeAccumulators and destroyAccumulators. As a result, evaluate gives null for a group in
 * which accumulate never ran. Each signature accepts a single argument, either a geometry or a
 * raster.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Accumulates values to an <code>EnvelopeAccumulator</code>.
 */
public final class AggregateEnvelopeFunctionExpression extends AbstractFunctionExpression
        implements IAggregatingExpression {

    /**
     * Two variants exist, which differ only in the name and type of their single argument. The
     * factory method ties each one to this expression class.
     */
    private static final class AggregateEnvelopeFunctionSignature extends FunctionSignature
    implements MapInfoSQLFunctionSignature {
        AggregateEnvelopeFunctionSignature(final String argName, final AttributeType type) {
            super("MI_AggregateEnvelope", AttributeType.FEATURE_GEOMETRY, new ArgumentSignature(argName, type));
        }

        /**
         * @see MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateEnvelopeFunctionExpression(this);
        }
    }

    /**
     * One signature for geometry input and one for raster input.
     */
    private static final FunctionSignature[] SIGNATURES = {
            new AggregateEnvelopeFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
            new AggregateEnvelopeFunctionSignature("raster", AttributeType.RASTER),
    };

    /**
     * Null until the first accumulate of a group.
     */
    private EnvelopeAccumulator m_accumulator;

    /**
     * Gets the <code>FunctionSignature</code>.
     *
     * @return the <code>FunctionSignature</code>
     */
    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        // Returns the shared static array itself, not a copy.
        return SIGNATURES;
    }

    /**
     * Constructs an <code>AggregateEnvelopeFunctionExpression</code>.
     *
     * @param functionSignature the <code>FunctionSignature</code>
     */
    private AggregateEnvelopeFunctionExpression(final FunctionSignature functionSignature) {
        super(functionSignature);
    }

    /**
     * @see IAggregatingExpression#evaluate(AllType)
     */
    public void evaluate(final AllType result) throws LanguageRuntimeException {
        // Until the first accumulate since the last initializeAccumulators m_accumulator is null,
        // and an empty table or group gives a null result.
        if (m_accumulator==null) {
            result.setNull();
        } else {
            // The result is read through getEnvelope rather than getResult.
            m_accumulator.getEnvelope(result);
        }
    }

    /**
     * @see IExpression#getShallowCopy()
     */
    public IExpression getShallowCopy() {
        // Returns a new expression made by the signature's factory, starting with no accumulator.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }

    /**
     * @see IAggregatingExpression#accumulate(AllType)
     */
    public void accumulate(final AllType value) {
        if (m_accumulator==null) {
            // Created before the argument is evaluated. If the first evaluation throws, the
            // accumulator already exists, so evaluate reads it instead of returning null.
            m_accumulator = new EnvelopeAccumulator();
        }

        evaluateAndValidateArgument(0, value);
        // Each row's value is added to the envelope accumulator.
        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // Clearing the accumulator makes the next accumulate build a new one.
        m_accumulator = null;
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }
}
