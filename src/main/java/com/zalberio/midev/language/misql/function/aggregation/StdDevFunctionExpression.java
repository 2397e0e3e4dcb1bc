/*
 * Exposes the StdDev aggregate to MI SQL over a StandardDeviationAccumulator. Unlike the per-type
 * aggregates, it has a single signature, DOUBLE in and DOUBLE out, built once and returned on
 * every lookup. The expression carries no per-row logic; it only creates the accumulator and reads
 * the standard deviation from it into the result slot.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.StandardDeviationAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;


/**
 * Implements the aggregate StdDev(argument): the standard deviation of the values. Null values are skipped.
 */
public final class StdDevFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<StandardDeviationAccumulator>
{
   private final static class StdDevFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      StdDevFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("StdDev", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new StdDevFunctionExpression(this);
      }
   }

   /**
    * The only signature; both argument and result are DOUBLE.
    */
   private static final FunctionSignature SIGNATURE = new StdDevFunctionSignature(AttributeType.DOUBLE, AttributeType.DOUBLE);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   StdDevFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   StandardDeviationAccumulator createAccumulator()
   {
      return new StandardDeviationAccumulator();
   }

   /**
    * Copies the accumulator's standard deviation into the caller's result slot.
    */
   void getResult(StandardDeviationAccumulator accumulator, AllType result)
   {
      accumulator.getStdDev(result);
   }
}
