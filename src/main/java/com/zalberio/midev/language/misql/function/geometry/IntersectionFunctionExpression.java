/*
 * Implements MI_Intersection, which computes the intersection of two operands, each either a
 * feature geometry or a raster, and returns it as a feature geometry. Four signatures cover the
 * geometry and raster pairings. Each created expression keeps the signature it came from, so
 * evaluate reads the declared argument types to decide how to turn each operand into an IGeometry.
 * A raster operand is replaced by its geographic bounds, and both arguments are evaluated in turn
 * into the same result object, which finally receives the intersection.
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
 * Returns an IFeatureGeometry as the result of the geometry-intersection of the two argument geometries.
 */
public final class IntersectionFunctionExpression extends AbstractFunctionExpression {
   private static final class IntersectionFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      IntersectionFunctionSignature(final String lhsArgName, final String rhsArgName, final AttributeType lhsType, final AttributeType rhsType) {
         super("MI_Intersection", AttributeType.FEATURE_GEOMETRY,
               new ArgumentSignature(lhsArgName, lhsType),
               new ArgumentSignature(rhsArgName, rhsType)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new IntersectionFunctionExpression(this);
      }
   }

   /**
    * Each entry lists the lhs type, then the rhs type; e.g. the third entry accepts
    * MI_Intersection(raster, geometry).
    */
   private static final FunctionSignature[] SIGNATURES = {
         new IntersectionFunctionSignature("geometry1", "geometry2", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
         new IntersectionFunctionSignature("geometry1", "raster1", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
         new IntersectionFunctionSignature("raster1", "geometry1", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
         new IntersectionFunctionSignature("raster1", "raster2", AttributeType.RASTER, AttributeType.RASTER)
   };

   public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
      return SIGNATURES;
   }

   IntersectionFunctionExpression(final FunctionSignature functionSignature) {
      super(functionSignature);
   }

   @Override
   public IExpression getShallowCopy() {
      // Builds a new expression from this expression's own signature, so the copy keeps the same
      // argument types.
      return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
   }

   @Override
   public void evaluate(AllType result) {
      evaluateAndValidateArgument(0, result);

      // if the argument is null then return null
      if (result.isNull()) {
         // A null first argument ends evaluation with the null left in result, and the second
         // argument is never evaluated.
         return;
      }

      // get the geometry or raster 1
      IGeometry lhs = null;
      // The branch follows the argument type declared by the signature, not the runtime value; for
      // a raster only its geographic bounds take part in the intersection.
      if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
         lhs = result.getFeatureGeometry();
      } else {
         lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }

      // Writes argument 1 into the same result, which is why lhs had to be read out first.
      evaluateAndValidateArgument(1, result);

      // if the argument is null then return null
      if (result.isNull()) {
         // A null second argument likewise leaves null as the function's value.
         return;
      }

      // get the geometry or raster 2
      IGeometry rhs = null;
      if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
         rhs = result.getFeatureGeometry();
      } else {
         rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
      }

      // A new GeometryOperations is created on each evaluation, and its intersection becomes the
      // function's value.
      result.setFeatureGeometry(new GeometryOperations().intersection(lhs, rhs));
   }
}
