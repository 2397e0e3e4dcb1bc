/*
 * Same aggregate: one signature per argument type, each returning that same type, created on first
 * request and cached. The base class evaluates each row's argument into a SameAccumulator, and
 * evaluation reads back the common value from it.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.SameAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.HashMap;

/**
 * Implements the aggregate Same(argument): the value if all rows hold the same one. Null values are skipped.
 */
public final class MISameFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<SameAccumulator>
{
   private final static class MISameFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      MISameFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Same", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new MISameFunctionExpression(this);
      }
   }

   /**
    * The map is not synchronized itself; it is only reached through the base class's static
    * synchronized getSignature, which serializes access.
    */
   private static final HashMap<AttributeType, FunctionSignature> SIGNATURE_MAP = new HashMap<AttributeType, FunctionSignature>();

   /**
    * Returns the signature for the given argument type; the result has the same type.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature(AttributeType type)
   {
      // For example, two requests for INTEGER both return the one MISameFunctionSignature(INTEGER,
      // INTEGER) built on the first request.
      return getSignature(SIGNATURE_MAP, type, t -> new MISameFunctionSignature(t, t));
   }

   MISameFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * Called by the base class only when it has no accumulator; initialize then resets it for each
    * group.
    */
   SameAccumulator createAccumulator()
   {
      return new SameAccumulator();
   }

   void getResult(SameAccumulator accumulator, AllType result)
   {
      accumulator.getSame(result);
   }
}
