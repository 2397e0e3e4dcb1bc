/*
 * Implements the Contains operator, which is true when the geometry of the first argument contains
 * that of the second, as decided by ContainsGeometryOperation. Evaluation runs the two arguments
 * one after the other through the same result holder and converts each to a geometry by its
 * declared type. The boolean answer is written back into that holder. A null in either argument
 * gives false.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * Contains(lhs, rhs). Uses geometry contains logic.
 */
final class ContainsOperatorExpression extends AbstractOperatorExpression {
    /**
     * Pairs the name Contains with a BOOLEAN return and the two argument types, and creates
     * expressions bound to itself.
     */
    private static final class ContainsOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        ContainsOperatorSignature(AttributeType lhsType, AttributeType rhsType) {
            super("Contains", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
        }

        public AbstractOperatorExpression createOperatorExpression() {
            return new ContainsOperatorExpression(this);
        }

    }

    /**
     * Covers all four pairings of FEATURE_GEOMETRY and RASTER, so any mix of vector and raster
     * arguments has a matching signature.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[] { new ContainsOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new ContainsOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER), new ContainsOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new ContainsOperatorSignature(AttributeType.RASTER, AttributeType.RASTER) };

    private final ContainsGeometryOperation m_containsOperation;

    public static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        return SIGNATURES;
    }

    /**
     * Default Constructor.
     * 
     * @param signature - signature for this expression
     */
    ContainsOperatorExpression(ContainsOperatorSignature signature) {
        super(signature);
        m_containsOperation = new ContainsGeometryOperation();
    }

    /**
     * {@inheritDoc}
     */
    public IExpression getShallowCopy() {
        // Returns a new instance built from the same signature instead of sharing this instance's
        // operation object.
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    /**
     * {@inheritDoc}
     */
    public void evaluate(AllType result) {
        evaluateAndValidateArgument(0, result);

        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }

        IGeometry lhs;
        // A RASTER argument is compared through the geometry of its geographic bounds, chosen by
        // the declared type of argument 0.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
            lhs = result.getFeatureGeometry();
        } else {
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // Evaluating the rhs reuses the holder, so lhs must have been taken from it first.
        evaluateAndValidateArgument(1, result);

        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }

        IGeometry rhs;
        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
            rhs = result.getFeatureGeometry();
        } else {
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // Argument order matters: lhs is the container and rhs the contained geometry.
        result.setBoolean(m_containsOperation.contains(lhs, rhs));
    }
}
