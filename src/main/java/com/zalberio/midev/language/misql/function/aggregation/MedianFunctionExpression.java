/*
 * Exposes the Median aggregate to MI SQL by pairing its signatures with a MedianAccumulator. Each
 * argument type yields its own signature whose return type equals that argument type, so a
 * column's median keeps the column's type, and createFunctionExpression on that signature builds
 * the expression. The class holds no per-row logic; it only creates the accumulator and reads the
 * median from it.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.MedianAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.HashMap;

/**
 * Implements the aggregate Median(argument): the median of the values. Null values are skipped.
 */
public final class MedianFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<MedianAccumulator>
{
   private final static class MedianFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      MedianFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Median", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new MedianFunctionExpression(this);
      }
   }

   /**
    * Median signatures keyed by argument type, passed to getSignature along with the factory that
    * builds one for a type.
    */
   private static final HashMap<AttributeType, FunctionSignature> SIGNATURE_MAP = new HashMap<AttributeType, FunctionSignature>();

   /**
    * Returns the signature for the given argument type; the result has the same type.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature(AttributeType type)
   {
      return getSignature(SIGNATURE_MAP, type, t -> new MedianFunctionSignature(t, t));
   }

   MedianFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   MedianAccumulator createAccumulator()
   {
      return new MedianAccumulator();
   }

   /**
    * Fills result with the median held by the accumulator.
    */
   void getResult(MedianAccumulator accumulator, AllType result)
   {
      accumulator.getMedian(result);
   }
}
