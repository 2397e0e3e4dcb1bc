package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * EnvelopesIntersect tests only the envelopes of the two operands. It caches constant envelopes
 * and, when both sides are constant, the result itself.
 */
final class EnvelopesIntersectOperatorExpression extends AbstractOperatorExpression {
    // state field for tracking if results can be fixed.
    private ExpressionType m_lhsExpressionType = ExpressionType.UNKNOWN;

    /**
     * Both types start UNKNOWN, so the first call always evaluates both arguments. A side is
     * skipped only after its child has reported CONSTANT.
     */
    private ExpressionType m_rhsExpressionType = ExpressionType.UNKNOWN;

    // cached boolean value of the result since lhs and rhs can't change.
    private Boolean m_result;

    // cached envelope if lhs is constant.
    private Envelope m_lhsEnvelope = null;

    // cached envelope if rhs is constant.
    private Envelope m_rhsEnvelope = null;

    private static final class EnvelopesIntersectOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        EnvelopesIntersectOperatorSignature(AttributeType lhsType, AttributeType rhsType) {
            super("EnvelopesIntersect", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
        }

        public AbstractOperatorExpression createOperatorExpression() {
            return new EnvelopesIntersectOperatorExpression(this);
        }

    }

    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[] { new EnvelopesIntersectOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new EnvelopesIntersectOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER), new EnvelopesIntersectOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new EnvelopesIntersectOperatorSignature(AttributeType.RASTER, AttributeType.RASTER) };

    public static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        return SIGNATURES;
    }

  /**
   * Default Constructor.
   * @param  signature signature for this expression
   */
  EnvelopesIntersectOperatorExpression(FunctionSignature signature)
  {
    super(signature);
  }

  /**
  * {@inheritDoc}
  */
 public IExpression getShallowCopy()
 {
   return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
 }

  /**
   * {@inheritDoc}
   */
  public void evaluate(AllType result) {
    // Once both sides are constant and a result exists, it is returned without evaluating
    // anything.
    if (m_result != null && m_lhsExpressionType == ExpressionType.CONSTANT && m_rhsExpressionType == ExpressionType.CONSTANT) {
      result.setBoolean(m_result.booleanValue());
      return;
    }

    IGeometry lhs = null;
    // Evaluate lhs only if it isn't constant so we avoid double constant
    // element resolution.
    if (m_lhsExpressionType != ExpressionType.CONSTANT) {
      evaluateAndValidateArgument(0, result);

      // A null argument gives false and records no expression type, so that side is evaluated
      // again on the next call.
      if (result.isNull()) {
        result.setBoolean(false);
        return;
      }

      if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
        lhs = result.getFeatureGeometry();
      } else {
        lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }

      // The type is recorded after a successful evaluation. From then on, a constant lhs stays
      // null and its cached envelope is used instead.
      m_lhsExpressionType = getChildren().get(0).getExpressionType();
    }

    IGeometry rhs = null;
    // Evaluate rhs only if it isn't constant so we avoid double constant
    // element resolution.
    if (m_rhsExpressionType != ExpressionType.CONSTANT) {
      evaluateAndValidateArgument(1, result);

      if (result.isNull()) {
        if (lhs != null) {
          m_lhsExpressionType = ExpressionType.UNKNOWN;
        }
        result.setBoolean(false);
        return;
      }

      if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
        rhs = result.getFeatureGeometry();
      } else {
        rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }

      m_rhsExpressionType = getChildren().get(1).getExpressionType();
    }

    // LHS is constant and RHS isn't.
    if (m_lhsExpressionType == ExpressionType.CONSTANT && m_rhsExpressionType == ExpressionType.FEATURE_VALUED) {
      if (m_lhsEnvelope == null) {
        // Filled on the first call, while lhs is still evaluated. It is converted once into the
        // spatial info of the rhs seen on that call.
        m_lhsEnvelope = lhs.getEnvelope().getCopy(rhs.getSpatialInfo());
      }

      result.setBoolean(m_lhsEnvelope.intersects(rhs.getEnvelope()));
    } else if (m_rhsExpressionType == ExpressionType.CONSTANT && m_lhsExpressionType == ExpressionType.FEATURE_VALUED) {
      // LHS is not constant and RHS is.
      if (m_rhsEnvelope == null) {
        // Same as the lhs case: converted once into the spatial info of the first lhs seen.
        m_rhsEnvelope = rhs.getEnvelope().getCopy(lhs.getSpatialInfo());
      }

      result.setBoolean(m_rhsEnvelope.intersects(lhs.getEnvelope()));
    } else {
      // LHS and RHS aren't constant( or both are ), intersect them as is.
      result.setBoolean(lhs.getEnvelope().intersects(rhs.getEnvelope()));
    }

    // The result is cached only when both sides are constant, since neither can change after that.
    if (m_lhsExpressionType == ExpressionType.CONSTANT && m_rhsExpressionType == ExpressionType.CONSTANT) {
      m_result = result.getBoolean();
    }
  }
}
