/*
 * Implements the MI_AggregateBuffer aggregate, which feeds every row's geometry or raster into one
 * BufferAccumulator and returns the result as a feature geometry. The distance, unit, calculation
 * type and resolution arguments are read only on the first accumulate after
 * initializeAccumulators, and they fix the accumulator for the whole group. Each later row only
 * adds argument 0. evaluate returns null when no row was accumulated.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.BufferAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.ValueValidator;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.unit.Offset;

/**
 * Accumulates to a <code>BufferAccumulator</code>.
 */
public final class AggregateBufferFunctionExpression extends AbstractFunctionExpression
        implements IAggregatingExpression {

    /**
     * Two variants exist, which differ only in the name and type of the first argument. The
     * factory method ties each one to this expression class.
     */
    private static final class AggregateBufferFunctionSignature extends FunctionSignature
    implements MapInfoSQLFunctionSignature {
        AggregateBufferFunctionSignature(final String argName, final AttributeType argType) {
            // Arguments in order: source (index 0), distance (1), unit (2), calculation type (3)
            // and resolution (4).
            super("MI_AggregateBuffer",
                    AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature(argName, argType),
                    new ArgumentSignature("distance", AttributeType.DOUBLE),
                    new ArgumentSignature("unit", AttributeType.STRING),
                    new ArgumentSignature("calculationType", AttributeType.STRING),
                    new ArgumentSignature("resolution", AttributeType.DOUBLE));
        }

        /**
         * @see MapInfoSQLFunctionSignature#createFunctionExpression()
         */
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateBufferFunctionExpression(this);
        }
    }

    /**
     * One signature for geometry input and one for raster input.
     */
    private static final FunctionSignature[] SIGNATURES = new AggregateBufferFunctionSignature[] {
        new AggregateBufferFunctionSignature("geometry",AttributeType.FEATURE_GEOMETRY)  ,
        new AggregateBufferFunctionSignature("raster",AttributeType.RASTER)  ,
    };

    /**
     * Null between initializeAccumulators and the first accumulate, which serves as the marker for
     * an empty group.
     */
    private BufferAccumulator m_accumulator;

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
     * Constructs an <code>AggregateBufferFunctionExpression</code>.
     *
     * @param signature  the <code>FunctionSignature</code>
     */
    private AggregateBufferFunctionExpression(final FunctionSignature signature) {
        super(signature);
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
            // The accumulator writes the buffered geometry into the result.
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
        // The settings are evaluated from the first row of each group only. Later rows that give
        // other settings are ignored.
        if (m_accumulator==null) {
            evaluateAndValidateArgument(1, value);
            // A null distance fails validation through ValueValidator.
            ValueValidator.assertNotNull(value, "distance");
            double distance = value.getDouble();

            evaluateAndValidateArgument(2, value);
            // A null unit, calculation type or resolution throws a RuntimeException with no
            // message.
            if (value.isNull()==true) {
                throw new RuntimeException();
            }
            String strDistanceUnit = value.getString();
            // The unit string is converted from a MapBasic abbreviation by LinearUnitUtil.
            LinearUnit distanceUnit = LinearUnitUtil.getFromMapBasicAbbreviation(strDistanceUnit);

            evaluateAndValidateArgument(3, value);
            if (value.isNull()==true) {
                throw new RuntimeException();
            }
            String strCalculationType = value.getString();
            ComputationType computationType;
            // The match is case-insensitive: "Spherical" and "CARTESIAN" are both accepted, and
            // any other text throws.
            if ("spherical".equalsIgnoreCase(strCalculationType)) {
                computationType = ComputationType.SPHERICAL;
            }
            // if cartesian spec'd...
            else if ("cartesian".equalsIgnoreCase(strCalculationType)) {
                computationType = ComputationType.CARTESIAN;
            }
            // otherwise throw a runtime exception
            else {
                throw new RuntimeException();
            }

            evaluateAndValidateArgument(4, value);
            if (value.isNull()==true) {
                throw new RuntimeException();
            }
            // The resolution argument is declared as DOUBLE but is read through getInt.
            int resolution = value.getInt();

            // The distance and its unit are combined into an Offset.
            m_accumulator = new BufferAccumulator(new Offset(distance, distanceUnit), resolution, computationType);
        }
        // The source is evaluated after the settings because all arguments share the same value
        // holder.
        evaluateAndValidateArgument(0, value);
        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // Clearing the accumulator makes the next accumulate rebuild it with that group's
        // settings.
        m_accumulator = null;
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }
}
