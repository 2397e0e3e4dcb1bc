/*
 * Implements MI_Intersects, a boolean test of whether two operands intersect, each operand being a
 * feature geometry or a raster. Four signatures cover the geometry and raster pairings. The
 * signature an expression was built from decides how each argument is read, with a raster reduced
 * to its geographic bounds. A null operand, or any exception from the intersection test itself,
 * yields false, so a call that returns normally never leaves null in result.
 */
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
 * Returns true if and only if the two argument features intersect, else false.
 */
public final class IntersectsFunctionExpression extends AbstractFunctionExpression {
   private static final class IntersectsFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      IntersectsFunctionSignature(final String lhsArgName, final String rhsArgName, 
                                  final AttributeType lhsType, final AttributeType rhsType) {
         super("MI_Intersects", AttributeType.BOOLEAN,
               new ArgumentSignature(lhsArgName, lhsType),
               new ArgumentSignature(rhsArgName, rhsType)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new IntersectsFunctionExpression(this);
      }
   }

   /**
    * Each entry lists the lhs type, then the rhs type; the raster-first entries accept a raster as
    * the first operand.
    */
   private static final FunctionSignature[] SIGNATURES = {
         new IntersectsFunctionSignature("geometry", "geometry", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY), 
         new IntersectsFunctionSignature("geometry", "raster", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
         new IntersectsFunctionSignature("raster", "geometry", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
         new IntersectsFunctionSignature("raster", "raster", AttributeType.RASTER, AttributeType.RASTER)
   };

   public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
      return SIGNATURES;
   }

   /**
    * One GeometryOperations per expression instance, reused across that instance's evaluations.
    */
   private final GeometryOperations m_geometryOperations;

   IntersectsFunctionExpression(final FunctionSignature functionSignature) {
      super(functionSignature);

      m_geometryOperations = new GeometryOperations();
   }

   @Override
   public IExpression getShallowCopy() {
      return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
   }

   @Override
   public void evaluate(AllType result) {
      // first argument is the geometry or raster
      evaluateAndValidateArgument(0, result);
      // A null first operand is reported as not intersecting, and the second argument is then not
      // evaluated.
      if (result.isNull()) {
         result.setBoolean(false);
         return;
      }

      // get the geometry or raster 1
      IGeometry lhs = null;
      if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
         lhs = result.getFeatureGeometry();
      } else {
         lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }


      // second argument is the geometry or raster
      evaluateAndValidateArgument(1, result);
      if (result.isNull()) {
         result.setBoolean(false);
         return;
      }

      // get the geometry or raster 2
      IGeometry rhs = null;
      if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
         rhs = result.getFeatureGeometry();
      } else {
         rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }

      // Any exception from the test, of whatever type, is turned into false rather than
      // propagated.
      try {
         boolean intersects = m_geometryOperations.intersects(lhs, rhs);
         result.setBoolean(intersects);
      } catch (Exception e) {
         result.setBoolean(false);
      }
   }
}
