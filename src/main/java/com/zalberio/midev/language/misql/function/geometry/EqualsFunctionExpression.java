/*
 * Evaluates an Equals call on two feature geometries and stores, as a boolean, whether the
 * geometry operations judge them equal. One static signature is shared by every instance, and each
 * shallow copy is a new expression built from it. Both arguments are read through the same
 * AllType, which then receives the answer. A null argument stops evaluation and leaves the result
 * null.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * An implementation of an expression that calls the geometry operations 
 * equalsGeometry method in order to compute equality.
 */
public final class EqualsFunctionExpression extends AbstractFunctionExpression {
    private static final class EqualsFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        EqualsFunctionSignature() {
            super(
                    "Equals",
                    AttributeType.BOOLEAN,
                    new ArgumentSignature("testGeometry", AttributeType.FEATURE_GEOMETRY),
                    new ArgumentSignature("containerGeometry", AttributeType.FEATURE_GEOMETRY)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new EqualsFunctionExpression();
        }
    }

    /**
     * This single shared signature is used by the constructor, returned by the static getter and
     * used by getShallowCopy.
     */
    private static final EqualsFunctionSignature SIGNATURE = new EqualsFunctionSignature();

    /**
     * Gets the single MapInfoSQL funciton signature that EqualsFunctionExpression supports.
     *
     * @return the single MapInfoSQL funciton signature that EqualsFunctionExpression supports.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    /**
     * Constructor.
     */
    EqualsFunctionExpression() {
        super(SIGNATURE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        return SIGNATURE.createFunctionExpression();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(final AllType result) {
        // Argument 0 must be captured into testGeometry before argument 1 is evaluated, because
        // that evaluation overwrites result.
        evaluateAndValidateArgument(0, result);
        // A null geometry gives a null result, not false.
        if (result.isNull()) {
            return;
        }
        IFeatureGeometry testGeometry = result.getFeatureGeometry();
        
        evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            return;
        }
        IFeatureGeometry containerGeometry = result.getFeatureGeometry();
        
        // A new GeometryOperations is made on each evaluation; the test and container geometries
        // are passed to equalsGeometry in that order.
        GeometryOperations operations = new GeometryOperations();
        result.setBoolean(operations.equalsGeometry(testGeometry, containerGeometry));
    }
}
