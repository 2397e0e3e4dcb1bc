/*
 * Implements the MI_AggregateIntersection aggregate, which feeds each row's geometry or raster
 * into an IntersectionAccumulator and returns its result as a feature geometry. Unlike the other
 * geometry aggregates here, the accumulator is created directly in initializeAccumulators, and
 * neither accumulate nor evaluate checks for null. initializeAccumulators must therefore run
 * before each group. Calling either method after destroyAccumulators throws a
 * NullPointerException.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.IntersectionAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Accumulates values to an <code>IntersectionAccumulator</code>.
 */
public final class AggregateIntersectionFunctionExpression extends AbstractFunctionExpression
        implements IAggregatingExpression {

    /**
     * Two variants exist, which differ only in the name and type of their single argument. The
     * factory method ties each one to this expression class.
     */
    private static final class AggregateIntersectionFunctionSignature extends FunctionSignature
    implements MapInfoSQLFunctionSignature {
        AggregateIntersectionFunctionSignature(final String argName, final AttributeType argTyp) {
            super("MI_AggregateIntersection", AttributeType.FEATURE_GEOMETRY, new ArgumentSignature(argName, argTyp));
        }

        /**
         * @see MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateIntersectionFunctionExpression(this);
        }
    }

    /**
     * One signature for geometry input and one for raster input.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[] {
        new AggregateIntersectionFunctionSignature("geometry",AttributeType.FEATURE_GEOMETRY)    ,
        new AggregateIntersectionFunctionSignature("raster",AttributeType.RASTER)   ,
    };

    /**
     * Null until initializeAccumulators and again after destroyAccumulators.
     */
    private IntersectionAccumulator m_accumulator;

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
     * Constructs an <code>AggregateIntersectionFunctionExpression</code>.
     *
     * @param signature the <code>FunctionSignature</code>
     */
    private AggregateIntersectionFunctionExpression(final FunctionSignature signature) {
        super(signature);
    }

    /**
     * @see IAggregatingExpression#evaluate(AllType)
     */
    public void evaluate(final AllType result) throws LanguageRuntimeException {
        // There is no empty-group check here, so the result for a group with no rows is whatever a
        // fresh IntersectionAccumulator reports.
        m_accumulator.getResult(result);
    }

    /**
     * @see IExpression#getShallowCopy()
     */
    public IExpression getShallowCopy() {
        // Returns a new expression made by the signature's factory.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }

    /**
     * @see IAggregatingExpression#accumulate(AllType)
     */
    public void accumulate(final AllType value) {
        evaluateAndValidateArgument(0, value);
        // Each row's value is added to the intersection accumulator.
        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // A new accumulator for each group replaces the previous one.
        m_accumulator = new IntersectionAccumulator();
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }
}
