/*
 * Avg aggregate over doubles: one DOUBLE-to-DOUBLE signature. The base class feeds each evaluated
 * argument to a NumericAccumulator, and evaluation reads its average.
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
 * Implements the aggregate Avg(argument): the average of the values. Null values are skipped.
 */
public final class AvgFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<NumericAccumulator>
{
   private final static class AvgFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      AvgFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Avg", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         // The base class's getShallowCopy goes through here, so every copy shares this signature
         // instance.
         return new AvgFunctionExpression(this);
      }
   }

   /**
    * This single instance is returned to every caller, so all Avg expressions refer to the same
    * signature object.
    */
   private static final FunctionSignature SIGNATURE = new AvgFunctionSignature(AttributeType.DOUBLE, AttributeType.DOUBLE);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   AvgFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * The base class calls this only when it has no accumulator yet; later groups reuse the same
    * accumulator after initialize resets it.
    */
   NumericAccumulator createAccumulator()
   {
      return new NumericAccumulator();
   }

   void getResult(NumericAccumulator accumulator, AllType result)
   {
      accumulator.getAvg(result);
   }
}
