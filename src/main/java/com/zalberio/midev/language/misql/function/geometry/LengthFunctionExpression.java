/*
 * Implements MI_Length, which measures the length of a geometry, or of a raster's geographic
 * bounds, and returns it as a double in a requested linear unit. Three arguments are evaluated in
 * order into the caller's result object: the operand, a unit code string and a calculation type
 * string. Each value is taken out before the next evaluation overwrites it. The unit code is
 * resolved through LinearUnitUtil and the calculation type through GeometryExpressionUtilities,
 * and GeometryOperations then computes a length that is converted to that unit.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Returns the total length of the lines, segments and curves in the geometry measured as designated by the computation type.
 */
public final class LengthFunctionExpression extends AbstractFunctionExpression {
   private static final class LengthFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      LengthFunctionSignature(final String argName, final AttributeType argType) {
         super("MI_Length", AttributeType.DOUBLE,
               new ArgumentSignature(argName, argType),
               new ArgumentSignature("unit", AttributeType.STRING),
               new ArgumentSignature("calculationType", AttributeType.STRING)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new LengthFunctionExpression(this);
      }
   }

   /**
    * The two signatures differ only in the first argument's type; both take the unit and
    * calculationType strings.
    */
   private static final FunctionSignature[] SIGNATURES = {
         new LengthFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
         new LengthFunctionSignature("raster", AttributeType.RASTER),
   };

   public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
      return SIGNATURES;
   }

   LengthFunctionExpression(FunctionSignature signature) {
      super(signature);
   }

   @Override
   public IExpression getShallowCopy() {
      return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
   }

   @Override
   public void evaluate(AllType result) {
      // first argument is the geometry or raster
      evaluateAndValidateArgument(0, result);
      // A null in any of the three arguments ends evaluation with that null left in result as the
      // function's value.
      if (result.isNull()) {
         return;
      }

      // get the geometry or raster if not null
      IGeometry geometry;
      // Chosen by the declared argument type; for a raster the measured geometry is its geographic
      // bounds.
      if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
         geometry = result.getFeatureGeometry();
      } else {
         IRasterDataset rasterDataSet = result.getRasterDataset();
         geometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
      }
      
      // Evaluate "unit" argument
      evaluateAndValidateArgument(1, result);
      if (result.isNull()) {
         return;
      }

      // get the unit
      String unitString = result.getString();
      LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
      // The unit looked up from the code goes through the validator under the name "unit" before
      // it is used to convert the length.
      ArgumentValidator.assertNotNullReference("unit", linearUnit);

      // Evaluate "calculationType" argument
      evaluateAndValidateArgument(2, result);
      if (result.isNull()) {
         return;
      }

      // Get the computation type
      String calculationTypeString = result.getString();
      ComputationType computationType = GeometryExpressionUtilities.parseComputationType(calculationTypeString);

      // Calculate the length
      IGeometryOperations geometryOperations = new GeometryOperations();
      // length gives a measure for the computation type, and getValue expresses it in linearUnit;
      // this overwrites the calculation type string held in result.
      result.setDouble(geometryOperations.length(geometry, computationType).getValue(linearUnit));
   }
}
