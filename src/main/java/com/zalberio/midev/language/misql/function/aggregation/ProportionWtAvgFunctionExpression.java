/*
 * Aggregates a proportion-weighted average across rows, where each row counts only by the share of
 * its value area that overlaps a reference area. Each signature takes two DOUBLE arguments,
 * accumulation and weight, then a value and a reference that are each a feature geometry or a
 * raster. Rasters are reduced to their geographic bounds. Per row, accumulate intersects the two
 * areas, scales both DOUBLEs by the overlap fraction and passes a value and weight pair to a
 * weighted-average accumulator. A run calls initializeAccumulators, then accumulate per row, then
 * evaluate; destroyAccumulators discards the accumulator.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.WeightedAverageAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.unit.ComputationType;

/**
 * Returns the proportion-weight-average of a column of values.
 */
public final class ProportionWtAvgFunctionExpression extends AbstractFunctionExpression
                                                     implements IAggregatingExpression
{
   /**
    * ProportionWtAvg function signature, implements MapInfoSQLFunctionSignature.
    */
   private final static class ProportionWtAvgFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      /**
       * The return type is always DOUBLE. Only the names and types of the last two arguments
       * differ between signatures.
       */
      ProportionWtAvgFunctionSignature(String lhsArgName, String rhsArgName, AttributeType lhsType, AttributeType rhsType)
      {
         super("ProportionWtAvg",
               AttributeType.DOUBLE,
               new ArgumentSignature("proportion_accumulation", AttributeType.DOUBLE),
               new ArgumentSignature("proportion_weight", AttributeType.DOUBLE),
               new ArgumentSignature(lhsArgName, lhsType),
               new ArgumentSignature(rhsArgName, rhsType));
      }
      
      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         // Builds an expression bound to this signature with no accumulator yet; getShallowCopy
         // uses it too.
         return new ProportionWtAvgFunctionExpression(this);
      }
   }
   
   /**
    * All four entries share the name and the two leading DOUBLE arguments, so only the argument
    * types at positions 2 and 3 tell them apart during accumulation.
    */
   private static final FunctionSignature[] SIGNATURES =
   {
      // Feature-Feature
      new ProportionWtAvgFunctionSignature("value_geometry",
                                           "reference_geometry",
                                           AttributeType.FEATURE_GEOMETRY,
                                           AttributeType.FEATURE_GEOMETRY),
      // Feature-Raster
      new ProportionWtAvgFunctionSignature("value_geometry",
                                           "reference_raster",
                                           AttributeType.FEATURE_GEOMETRY,
                                           AttributeType.RASTER),
      // Raster-Feature
      new ProportionWtAvgFunctionSignature("value_raster",
                                           "reference_geometry",
                                           AttributeType.RASTER,
                                           AttributeType.FEATURE_GEOMETRY),
      // Raster-Raster
      new ProportionWtAvgFunctionSignature("value_raster",
                                           "reference_raster",
                                           AttributeType.RASTER,
                                           AttributeType.RASTER)
   };
   
   /**
    * Returns the function signatures.
    */
   public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
   {
      // Returns the static array itself, so every caller sees the same four signature objects.
      return SIGNATURES;
   }
   
   /**
    * Null until initializeAccumulators runs, which accumulate and evaluate both depend on.
    */
   private WeightedAverageAccumulator m_accumulator;
   /**
    * One instance per expression, reused for every row's intersection.
    */
   private final GeometryOperations m_geometryOperations = new GeometryOperations();
   
   /**
    * Creates a ProportionWtAvg function expression.
    * 
    */
   ProportionWtAvgFunctionExpression(FunctionSignature functionSignature)
   {
      super(functionSignature);
   }
   
   /**
    * @see com.zalberio.midev.language.misql.AbstractFunctionExpression#getShallowCopy()
    */
   public IExpression getShallowCopy()
   {
      // Makes a new expression from the same signature, so the copy starts without this one's
      // accumulated pairs.
      return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
   }
   
   /**
    * 
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#accumulate(com.zalberio.midev.feature.impl.AllType)
    */
   public void accumulate(AllType resultSlot)
   {      
      //get the arguments
      
      // Get proportion_accumulation.
      evaluateAndValidateArgument(0, resultSlot);
      // A null argument at any position ends this row with nothing accumulated.
      if (resultSlot.isNull()) return;
      // Read into a local before the next argument is evaluated, because each evaluation
      // overwrites the same resultSlot.
      double proportionAccumulation = resultSlot.getDouble();
      
      // Get proportion_weight.
      evaluateAndValidateArgument(1, resultSlot);
      if (resultSlot.isNull()) return;
      double proportionWeight = resultSlot.getDouble();
      
      // Get value_geometry or value_raster.
      evaluateAndValidateArgument(2, resultSlot);
      if (resultSlot.isNull()) return;
      IFeatureGeometry valueGeometry = null;
      // The signature, not the runtime value, decides how argument 2 is read: a FEATURE_GEOMETRY
      // is used as is, and a RASTER becomes its geographic bounds.
      if (getSignature().getArguments().get(2).getType() == AttributeType.FEATURE_GEOMETRY)
      {
         valueGeometry = resultSlot.getFeatureGeometry();
      }
      else
      {
         valueGeometry = RasterUtilities.calculateGeographicBounds(resultSlot.getRasterDataset());
      }
      
      // Get reference_geometry or reference_raster.
      evaluateAndValidateArgument(3, resultSlot);
      if (resultSlot.isNull()) return;
      IFeatureGeometry referenceGeometry = null;
      // The same rule applies to argument 3, so a raster reference also counts only by its bounds.
      if (getSignature().getArguments().get(3).getType() == AttributeType.FEATURE_GEOMETRY)
      {
         referenceGeometry = resultSlot.getFeatureGeometry();
      }
      else
      {
         referenceGeometry = RasterUtilities.calculateGeographicBounds(resultSlot.getRasterDataset());
      }
      
      // Rows whose value and reference areas do not meet add nothing at all, not even a zero
      // weight.
      IFeatureGeometry intersection = m_geometryOperations.intersection(valueGeometry, referenceGeometry);
      if (!intersection.isEmpty())
      {
         // copy "value" into "weight"
         AllType weight = resultSlot.getCopy();
         
         // calculate the area of the intersection
         double intersectionArea = intersection.getArea(ComputationType.SPHERICAL).getValue();
         // the fraction of the value area that lies within the reference area
         double valueArea = valueGeometry.getArea(ComputationType.SPHERICAL).getValue();
         // Gives the fraction of the value area that lies inside the reference. For example, value
         // area 4 and intersection area 1 give 0.25, so accumulation 8 and weight 2 become value 4
         // and weight 0.5. A value area of 0 or less yields 0 rather than a division.
         double proportion = valueArea > 0 ? intersectionArea / valueArea : 0;
         
         // With accumulation 10, weight 2 and overlapped fraction 0.5, the value is 10 and the
         // weight is 1, and 10 / 1 gives back 10. Area is computed spherically.
         resultSlot.setDouble(proportionAccumulation * proportionWeight * proportion);
         // The weight slot is a copy taken earlier from resultSlot, so setting it here leaves the
         // value just written into resultSlot unchanged.
         weight.setDouble(proportionWeight * proportion);
         
         // accumulate
         m_accumulator.accumulate(resultSlot, weight);
      }
   }
   
   /**
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#initializeAccumulators()
    */
   public void initializeAccumulators()
   {
      if (m_accumulator == null)
      {
         // Created only when absent and kept across runs.
         m_accumulator = new WeightedAverageAccumulator();
      }
      
      // Called before each run's rows, on both new and reused accumulators.
      m_accumulator.initialize();
   }
   
   /**
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#destroyAccumulators()
    */
   public void destroyAccumulators()
   {
      // The next initializeAccumulators then builds a new accumulator.
      m_accumulator = null;
   }
   
   /**
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#evaluate(com.zalberio.midev.feature.impl.AllType)
    */
   public void evaluate(AllType resultSlot)
   {
      // Writes the accumulator's weighted average, over every value and weight pair passed in
      // accumulate, into resultSlot.
      m_accumulator.getWtAvg(resultSlot);
   }
}
