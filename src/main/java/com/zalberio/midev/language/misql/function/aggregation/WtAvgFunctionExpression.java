/*
 * Implements the WtAvg aggregate directly on AbstractFunctionExpression and manages its own
 * WeightedAverageAccumulator instead of using the single-input base. The expected order is
 * initializeAccumulators, then accumulate once per row, then evaluate to read the weighted
 * average, with destroyAccumulators dropping the accumulator. Each row hands the accumulator the
 * product of value and weight together with the weight.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.WeightedAverageAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements the aggregate WtAvg(value, weight): the average of the values weighted by the
 * weights. Rows with a null value or weight are skipped.
 */
public final class WtAvgFunctionExpression extends AbstractFunctionExpression
                                           implements IAggregatingExpression
{
   private final static class WtAvgFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      WtAvgFunctionSignature()
      {
         super("WtAvg", AttributeType.DOUBLE,
               new ArgumentSignature("value", AttributeType.DOUBLE),
               new ArgumentSignature("weight", AttributeType.DOUBLE));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new WtAvgFunctionExpression();
      }
   }

   private static final FunctionSignature SIGNATURE = new WtAvgFunctionSignature();

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   /**
    * Null until initializeAccumulators runs and again after destroyAccumulators; accumulate and
    * evaluate both need it set.
    */
   private WeightedAverageAccumulator m_accumulator;

   WtAvgFunctionExpression()
   {
      super(SIGNATURE);
   }

   /**
    * Builds a fresh expression from the shared signature; the copy starts with no accumulator.
    */
   public IExpression getShallowCopy()
   {
      return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
   }

   public void accumulate(AllType resultSlot)
   {
      evaluateAndValidateArgument(0, resultSlot);
      if (resultSlot.isNull()) return;
      // The value must be copied because the same slot is reused next to evaluate the weight.
      AllType value = resultSlot.getCopy();
      evaluateAndValidateArgument(1, resultSlot);
      if (resultSlot.isNull()) return;
      // For example, value 4 and weight 2 pass 8 as the value and 2 as the weight to the
      // accumulator.
      value.setDouble(value.getDouble() * resultSlot.getDouble());
      m_accumulator.accumulate(value, resultSlot);
   }

   public void initializeAccumulators()
   {
      // An existing accumulator is kept and only reset, so repeated runs allocate it once.
      if (m_accumulator == null)
      {
         m_accumulator = new WeightedAverageAccumulator();
      }
      m_accumulator.initialize();
   }

   public void destroyAccumulators()
   {
      m_accumulator = null;
   }

   public void evaluate(AllType resultSlot)
   {
      m_accumulator.getWtAvg(resultSlot);
   }
}
