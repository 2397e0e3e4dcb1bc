/*
 * Exposes the Sum aggregate to MI SQL over a NumericAccumulator. There is one signature, taking
 * and returning DOUBLE, created when the class loads and handed out by
 * getMapInfoSQLFunctionSignature. Per-row work is left out of this class: it creates the
 * accumulator and, when asked for the result, copies the accumulated sum into the result slot.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;


/**
 * Implements the aggregate Sum(argument): the sum of the values. Null values are skipped.
 */
public final class SumFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<NumericAccumulator>
{
   private final static class SumFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      SumFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Sum", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new SumFunctionExpression(this);
      }
   }

   private static final FunctionSignature SIGNATURE = new SumFunctionSignature(AttributeType.DOUBLE, AttributeType.DOUBLE);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   SumFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * A new NumericAccumulator per call, so two calls never share a running total.
    */
   NumericAccumulator createAccumulator()
   {
      return new NumericAccumulator();
   }

   void getResult(NumericAccumulator accumulator, AllType result)
   {
      accumulator.getSum(result);
   }
}
