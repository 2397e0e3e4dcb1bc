package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * The MI_Within function expression object. Supports calculation for vector and
 * raster objects.
 */
public final class WithinFunctionExpression extends AbstractFunctionExpression {
    /**
     * Each expression owns its own instance. getShallowCopy builds a new expression through the
     * signature, so copies never share this object.
     */
    private final GeometryOperations m_geometryOperations = new GeometryOperations();

    /**
     * Each instance fixes the declared types of both arguments. evaluate reads those declared
     * types to decide how to extract each argument from the result.
     */
    private static final class WithinFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        WithinFunctionSignature(String lhsArgName, String rhsArgName, AttributeType lhsType, AttributeType rhsType) {
            super("MI_Within", // name of function
                  AttributeType.BOOLEAN, // return type
                  new ArgumentSignature(lhsArgName, lhsType),
                  new ArgumentSignature(rhsArgName, rhsType));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new WithinFunctionExpression(this);
        }
    }

    /**
     * The available MI_Within signatures. Eg.
     * <pre>
     *      MI_Within(Marker, Region) Returns:  boolean
     *      MI_Within(Marker, Raster) Returns:  boolean
     *      MI_Within(Raster, Region) Returns:  boolean
     *      MI_Within(Raster, Raster) Returns:  boolean
     * </pre>
     * A null argument yields false.
     */
    private static final FunctionSignature[] SIGNATURES = {
            new WithinFunctionSignature("geometryContained", "geometryContainer", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new WithinFunctionSignature("geometryContained", "rasterContainer", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new WithinFunctionSignature("rasterContained", "geometryContainer", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new WithinFunctionSignature("rasterContained", "rasterContainer", AttributeType.RASTER, AttributeType.RASTER)
    };

    /**
     * Returns the set of within signatures available.
     *
     * @return the set of within signatures available.
     */
    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        return SIGNATURES;
    }

    /**
     * Creates a new within function expression with the given argument signature.
     *
     * @param functionSignature the within function signature.
     */
    WithinFunctionExpression(FunctionSignature functionSignature) {
        super(functionSignature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        // The copy is built from this expression's own signature, so it keeps the same
        // geometry/raster argument types.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(AllType result) {
        // Evaluate the first argument...
        evaluateAndValidateArgument(0, result);
        // A null contained argument gives false, not null. The second argument is then never
        // evaluated.
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }
        // lhs must be taken out before the second argument is evaluated, because that evaluation
        // overwrites result.
        IGeometry lhs = null;
        // The declared argument type, not the runtime value, chooses the branch. A raster takes
        // part only through its geographic bounds.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
            lhs = result.getFeatureGeometry();
        } else { // raster
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        } // if
        // Evaluate the second argument...
        evaluateAndValidateArgument(1, result);
        // A null container also gives false rather than null.
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }
        IGeometry rhs = null;
        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
            rhs = result.getFeatureGeometry();
        } else { // raster
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        } // if
        // Argument order matters: the first argument is tested for being within the second.
        result.setBoolean(m_geometryOperations.within(lhs, rhs));
    }
}
