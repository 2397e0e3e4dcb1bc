/*
 * Exposes the Mode aggregate to MI SQL by pairing its signatures with a ModeAccumulator.
 * Signatures are requested per argument type, and each one returns the same type it takes, since
 * the mode is one of the input values. The expression carries no per-row logic: createAccumulator
 * supplies the accumulator and getResult reads the mode back into the result slot.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.ModeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.HashMap;

/**
 * Implements the aggregate Mode(argument): the most frequent value. Null values are skipped.
 */
public final class ModeFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<ModeAccumulator>
{
   private final static class ModeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      ModeFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Mode", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new ModeFunctionExpression(this);
      }
   }

   /**
    * Mode signatures keyed by argument type; getSignature receives the map with the factory that
    * builds a signature for a given type.
    */
   private static final HashMap<AttributeType, FunctionSignature> SIGNATURE_MAP = new HashMap<AttributeType, FunctionSignature>();

   /**
    * Returns the signature for the given argument type; the result has the same type.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature(AttributeType type)
   {
      return getSignature(SIGNATURE_MAP, type, t -> new ModeFunctionSignature(t, t));
   }

   ModeFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   /**
    * Each call returns a new accumulator, so counts gathered in one accumulator never appear in
    * another.
    */
   ModeAccumulator createAccumulator()
   {
      return new ModeAccumulator();
   }

   void getResult(ModeAccumulator accumulator, AllType result)
   {
      accumulator.getMode(result);
   }
}
