/*
 * Implements Intersects, which is true when the geometries of the two arguments intersect
 * according to GeometryOperations. Each argument is evaluated in order into the caller's holder
 * and converted by its declared type, with rasters represented by the geometry of their geographic
 * bounds. A null in either argument gives false. Signatures for the four FEATURE_GEOMETRY and
 * RASTER pairings also create new instances.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * Intersects(lhs, rhs). Uses geometry intersects logic.
 */
final class IntersectsOperatorExpression extends AbstractOperatorExpression {
	/**
	 * Names the operator Intersects with a BOOLEAN return; evaluate consults these argument types
	 * to choose the geometry conversion.
	 */
	private static final class IntersectsOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {
		IntersectsOperatorSignature(AttributeType lhsType, AttributeType rhsType) {
			super("Intersects", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
		}

		public AbstractOperatorExpression createOperatorExpression() {
			return new IntersectsOperatorExpression(this);
		}
	}

	private static final FunctionSignature[] SIGNATURES = new FunctionSignature[] { new IntersectsOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
			new IntersectsOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER), new IntersectsOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
			new IntersectsOperatorSignature(AttributeType.RASTER, AttributeType.RASTER) };

	/**
	 * Per-instance operations object, created with the expression and used for every evaluation.
	 */
	GeometryOperations m_operations = new GeometryOperations();

	public static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
		return SIGNATURES;
	}

	/**
	 * Default Constructor.
	 * 
	 * @param signature
	 *            - signature for this expression
	 */
	IntersectsOperatorExpression(IntersectsOperatorSignature signature) {
		super(signature);
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression getShallowCopy() {
		// Builds a new expression from the same signature, with its own GeometryOperations.
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}

	/**
	 * {@inheritDoc}
	 */
	public void evaluate(AllType result) {
		evaluateAndValidateArgument(0, result);

		// A null lhs ends the call with false and skips evaluating argument 1.
		if (result.isNull()) {
			result.setBoolean(false);
			return;
		}

		IGeometry lhs;
		if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
			lhs = result.getFeatureGeometry();
		} else {
			lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
		}

		// The holder is now overwritten with rhs; lhs was taken out above.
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

		result.setBoolean(m_operations.intersects(lhs, rhs));
	}
}
