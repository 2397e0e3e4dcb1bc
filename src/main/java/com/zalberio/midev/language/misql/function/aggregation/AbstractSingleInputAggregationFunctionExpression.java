package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.ISingleInputAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.Map;

/**
 * Base of the aggregates that feed their one argument to an accumulator and read the result from
 * it (Sum, Avg, StdDev, Median, Mode, Majority, Same).
 *
 * @param <A> the accumulator
 */
abstract class AbstractSingleInputAggregationFunctionExpression<A extends ISingleInputAccumulator>
        extends AbstractFunctionExpression implements IAggregatingExpression
{
   /**
    * Null until initializeAccumulators runs, and null again after destroyAccumulators.
    */
   private A m_accumulator = null;

   AbstractSingleInputAggregationFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * Gets the signature of the given type from the map, creating it on the first request, so that
    * each type has one signature instance.
    */
   static synchronized FunctionSignature getSignature(Map<AttributeType, FunctionSignature> signatures,
         AttributeType type, java.util.function.Function<AttributeType, FunctionSignature> create)
   {
      return signatures.computeIfAbsent(type, create);
   }

   abstract A createAccumulator();

   abstract void getResult(A accumulator, AllType result);

   public IExpression getShallowCopy()
   {
      return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
   }

   public void accumulate(AllType resultSlot)
   {
      evaluateAndValidateArgument(0, resultSlot);
      m_accumulator.accumulate(resultSlot);
   }

   public void initializeAccumulators()
   {
      if (m_accumulator == null)
      {
         m_accumulator = createAccumulator();
      }
      m_accumulator.initialize();
   }

   public void destroyAccumulators()
   {
      m_accumulator = null;
   }

   public void evaluate(AllType resultSlot)
   {
      getResult(m_accumulator, resultSlot);
   }
}
