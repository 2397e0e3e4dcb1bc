/*
 * Declares the ProportionSum aggregate for MI SQL. A fixed set of four signatures spans each
 * combination of geometry or raster for the value's shape and for the reference, each returning
 * DOUBLE with a leading DOUBLE argument named proportion_accumulation. No accumulator is created
 * here: the class uses the inherited m_accumulator, and its evaluate simply copies the accumulated
 * sum into the result slot.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements the aggregate ProportionSum(value, value_geometry, reference_geometry): the sum of the values, each weighted by the share of its geometry that lies in the reference geometry.
 * Rows with a null argument or no overlap are skipped.
 */
public final class ProportionSumFunctionExpression extends AbstractAggregationFunctionExpression
{
   /**
    * Signature whose first argument is fixed, while the names and types of the other two come from
    * the constructor.
    */
   private final static class ProportionSumFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      ProportionSumFunctionSignature(String valueArgName, String referenceArgName, AttributeType valueType, AttributeType referenceType)
      {
         super("ProportionSum",
               AttributeType.DOUBLE,
               new ArgumentSignature("proportion_accumulation", AttributeType.DOUBLE),
               new ArgumentSignature(valueArgName, valueType),
               new ArgumentSignature(referenceArgName, referenceType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new ProportionSumFunctionExpression(this);
      }
   }

   /**
    * Four signatures for value and reference, ordered geometry/geometry, geometry/raster,
    * raster/geometry and raster/raster; they share name, return type and first argument.
    */
   private static final FunctionSignature[] SIGNATURES =
   {
      new ProportionSumFunctionSignature("value_geometry", "reference_geometry", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
      new ProportionSumFunctionSignature("value_geometry", "reference_raster", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
      new ProportionSumFunctionSignature("value_raster", "reference_geometry", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
      new ProportionSumFunctionSignature("value_raster", "reference_raster", AttributeType.RASTER, AttributeType.RASTER)
   };

   public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
   {
      return SIGNATURES;
   }

   ProportionSumFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * Evaluates no argument itself; the result is whatever sum the accumulator holds, so rows must
    * be accumulated before this is called.
    */
   public void evaluate(AllType result) throws LanguageRuntimeException
   {
      m_accumulator.getSum(result);
   }
}
