/*
 * Implements the MI_AggregateConvexHull aggregate, which feeds each row's geometry or raster into
 * a ConvexHullAccumulator and returns the hull as a feature geometry. The accumulator is created
 * on the first accumulate after initializeAccumulators. Because of this, a group with no rows
 * still has a null accumulator, and evaluate reports a null result. Both initializeAccumulators
 * and destroyAccumulators discard the accumulator, so the next group starts fresh.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.ConvexHullAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Accumulates values to a <code>ConvexHullAccumulator</code>.
 */
public final class AggregateConvexHullFunctionExpression extends AbstractFunctionExpression
        implements IAggregatingExpression {

    /**
     * Two variants exist, which differ only in the name and type of their single argument. The
     * factory method ties each one to this expression class.
     */
    private static final class AggregateConvexHullFunctionSignature extends FunctionSignature
    implements MapInfoSQLFunctionSignature {
        AggregateConvexHullFunctionSignature(final String argName, final AttributeType argType) {
            super("MI_AggregateConvexHull", AttributeType.FEATURE_GEOMETRY, new ArgumentSignature(argName, argType));
        }

        /**
         * @see MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateConvexHullFunctionExpression(this);
        }
    }

    /**
     * One signature for geometry input and one for raster input.
     */
    private static final FunctionSignature[] SIGNATURES = new AggregateConvexHullFunctionSignature[] {
        new AggregateConvexHullFunctionSignature("geometry",AttributeType.FEATURE_GEOMETRY)   ,
        new AggregateConvexHullFunctionSignature("raster",AttributeType.RASTER)   ,
    };

    /**
     * Null until the first accumulate, which lets evaluate tell an empty group apart.
     */
    private ConvexHullAccumulator m_accumulator;

    /**
     * Gets the <code>FunctionSignature</code>.
     *
     * @return  the <code>FunctionSignature</code>
     */
    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        // Returns the shared static array itself, not a copy.
        return SIGNATURES;
    }

    /**
     * Constructs an <code>AggregateConvexHullFunctionExpression</code>.
     *
     * @param signature  the <code>FunctionSignature</code>
     */
    private AggregateConvexHullFunctionExpression(final FunctionSignature signature) {
        super(signature);
    }

    /**
     * @see IAggregatingExpression#evaluate(AllType)
     */
    public void evaluate(final AllType result) throws LanguageRuntimeException {
        // A group with no rows leaves m_accumulator null and gives a null result.
        if (m_accumulator==null) {
            result.setNull();
        } else {
            // The accumulator writes the hull of every value added so far.
            m_accumulator.getResult(result);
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
        // The argument is evaluated before the accumulator is created. If the evaluation throws,
        // an empty group still yields null.
        evaluateAndValidateArgument(0, value);

        if (m_accumulator==null) {
            // Created lazily, once per group.
            m_accumulator = new ConvexHullAccumulator();
        }

        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // Clearing the accumulator makes the next accumulate build a new one for the new group.
        m_accumulator = null;
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }
}
