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
 * MI_EnvelopesIntersect function operation.
 */
public final class EnvelopesIntersectFunctionExpression extends AbstractFunctionExpression {
    /**
     * Argument names follow the types, for example "raster", "geometry". Returns BOOLEAN.
     */
    private static final class EnvelopesIntersectFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        EnvelopesIntersectFunctionSignature(final String lhsArgName, final String rhsArgName, //NO_UCD
                                            final AttributeType lhsType, final AttributeType rhsType) {
            super(
                    "MI_EnvelopesIntersect",
                    AttributeType.BOOLEAN,
                    new ArgumentSignature(lhsArgName, lhsType),
                    new ArgumentSignature(rhsArgName, rhsType)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new EnvelopesIntersectFunctionExpression(this);
        }
    }

    //we have the geometry operations for calculation the intersections
    private GeometryOperations m_operations = new GeometryOperations();

    //define the list of possible signatures
    private static final FunctionSignature SIGNATURES[] = new FunctionSignature[] { //NO_UCD
            new EnvelopesIntersectFunctionSignature("geometry", "geometry", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new EnvelopesIntersectFunctionSignature("geometry", "raster", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new EnvelopesIntersectFunctionSignature("raster", "geometry", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new EnvelopesIntersectFunctionSignature("raster", "raster", AttributeType.RASTER, AttributeType.RASTER)
    };

    /**
     * Returns the MapInfoSQl function signatures tht this class supports.
     *
     * @return the MapInfoSQl function signatures tht this class supports.
     */
    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        return SIGNATURES;
    }

    /**
     * Contructor.
     *
     * @param signature the signature
     */
    EnvelopesIntersectFunctionExpression(final FunctionSignature signature) { //NO_UCD
        super(signature);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(final AllType result) {
        IGeometry lhs = null;
        IGeometry rhs = null;
        //Since this function checks for the intersection of the envelopes,
        //null could be considered to be valid.
        //put false in the result and check the boolean at every step if validation failed.
        evaluateAndValidateArgument(0, result);
        // Unlike most functions here, a null argument yields false rather than null. A missing
        // value never counts as intersecting.
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }
        // A raster is replaced by its geographic bounds, so only its extent takes part in the
        // test.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
            lhs = result.getFeatureGeometry();
        } else {
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // lhs was already taken out of result, so reusing result for the second argument is fine.
        evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }

        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
            rhs = result.getFeatureGeometry();
        } else {
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // The boolean overwrites the second argument's value held in result.
        result.setBoolean(m_operations.envelopesIntersect(lhs, rhs));
    }
}
