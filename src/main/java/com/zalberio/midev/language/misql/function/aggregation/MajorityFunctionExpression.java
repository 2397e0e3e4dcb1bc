/*
 * Exposes the Majority aggregate to MI SQL by pairing its signatures with a MajorityAccumulator. A
 * signature is obtained per argument type and always returns that same type, and its
 * createFunctionExpression builds the expression. The expression adds no per-row logic of its own:
 * it only creates the accumulator and copies the majority out of it into the result slot.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.MajorityAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.HashMap;

/**
 * Implements the aggregate Majority(argument): the value held by more than half of the rows. Null values are skipped.
 */
public final class MajorityFunctionExpression extends AbstractSingleInputAggregationFunctionExpression<MajorityAccumulator>
{
   private final static class MajorityFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      MajorityFunctionSignature(AttributeType returnType, AttributeType argumentType)
      {
         super("Majority", returnType, new ArgumentSignature("argument", argumentType));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new MajorityFunctionExpression(this);
      }
   }

   /**
    * Majority signatures keyed by argument type, handed to getSignature together with the factory
    * that builds one for a given type.
    */
   private static final HashMap<AttributeType, FunctionSignature> SIGNATURE_MAP = new HashMap<AttributeType, FunctionSignature>();

   /**
    * Returns the signature for the given argument type; the result has the same type.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature(AttributeType type)
   {
      return getSignature(SIGNATURE_MAP, type, t -> new MajorityFunctionSignature(t, t));
   }

   MajorityFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   MajorityAccumulator createAccumulator()
   {
      return new MajorityAccumulator();
   }

   /**
    * Writes the majority into the caller's result slot instead of returning a value.
    */
   void getResult(MajorityAccumulator accumulator, AllType result)
   {
      accumulator.getMajority(result);
   }
}
