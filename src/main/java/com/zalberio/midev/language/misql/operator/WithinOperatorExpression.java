/*
 * Evaluates a Within test between two operands, each of which is a feature geometry or a raster. A
 * raster is replaced by the geometry of its geographic bounds, and GeometryOperations.within
 * decides the answer. There is one signature for each pair of operand types, and each expression
 * keeps the signature it was created from. Evaluation reads that signature's declared argument
 * types to decide how to extract each operand. A null operand gives false rather than null.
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

final class WithinOperatorExpression extends AbstractOperatorExpression {
	/**
	 * Passes itself to the new expression, so the expression later knows which argument is a
	 * raster.
	 */
	private static final class WithinOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {
		
		WithinOperatorSignature(final AttributeType lhsType, final AttributeType rhsType) {
			super("Within", AttributeType.BOOLEAN,
					new ArgumentSignature("lhs", lhsType),
					new ArgumentSignature("rhs", rhsType));
		}

		@Override
		public AbstractOperatorExpression createOperatorExpression() {
			return new WithinOperatorExpression(this);
		}
	}
	
	private final static FunctionSignature[] SIGNATURES;
	
	static {
		// Four signatures cover every geometry and raster pairing, for example
		// raster-within-geometry is the third.
		SIGNATURES = new FunctionSignature[] {
				new WithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
				new WithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
				new WithinOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
				new WithinOperatorSignature(AttributeType.RASTER, AttributeType.RASTER)
		};
	}
	
	public static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
		return SIGNATURES;
	}
	
	/**
	 * Each expression owns its own GeometryOperations, so copies do not share it.
	 */
	private GeometryOperations m_operations = new GeometryOperations();
	
	WithinOperatorExpression(final WithinOperatorSignature signature) {
		super(signature);
	}

	@Override
	public IExpression getShallowCopy() {
		// Uses this instance's own signature, so the copy keeps the same operand types.
		return ((MapInfoSQLOperatorSignature)getSignature()).createOperatorExpression();
	}

	@Override
	public void evaluate(final AllType result) {
		evaluateAndValidateArgument(0,result);
		// A null left operand makes Within false, not null.
		if(result.isNull()) {
			result.setBoolean(false);
			return;
		}
		// rasters are compared by their geographic bounds
		IGeometry lhs;
		// The branch follows the declared argument type, not the runtime value, so a mismatch
		// between them is not checked here.
		if(getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
			lhs = result.getFeatureGeometry();
		else
			lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
		
		// The left geometry is already extracted, so reusing the result object for the right
		// argument is safe.
		evaluateAndValidateArgument(1,result);
		if(result.isNull()) {
			result.setBoolean(false);
			return;
		}
		IGeometry rhs;
		if(getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY)
			rhs = result.getFeatureGeometry();
		else
			rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
		
		result.setBoolean(m_operations.within(lhs, rhs));
	}

}
