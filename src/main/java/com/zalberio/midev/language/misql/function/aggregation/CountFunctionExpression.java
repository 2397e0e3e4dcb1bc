/*
 * Count aggregate with one signature whose single argument is optional, so both Count(*) and
 * Count(x) use it. The cursor calls initializeAccumulators, which creates the CountAccumulator
 * once and resets it for each group. Each accumulate then adds either a shared row marker or the
 * evaluated argument, and evaluate reads the count.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.CountAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements the aggregate Count(*), the number of rows, and Count(argument), the number of rows
 * where the argument is not null. Its argument may be of any type.
 */
public final class CountFunctionExpression extends AbstractFunctionExpression
                                           implements IAggregatingExpression
{
   private final static class CountFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      CountFunctionSignature()
      {
         // The true flag marks the argument optional, so a call with no children still fits. When
         // this is the only signature under the name, getBestMatch returns it for any arguments,
         // so the STRING type does not limit what can be counted.
         super("Count", AttributeType.INTEGER, new ArgumentSignature("argument", AttributeType.STRING, true));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new CountFunctionExpression();
      }
   }

   private static final FunctionSignature SIGNATURE = new CountFunctionSignature();

   /**
    * Stands for each row of Count(*).
    */
   private static final AllType ROW = new AllType(true);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   private CountAccumulator m_accumulator;

   CountFunctionExpression()
   {
      super(SIGNATURE);
   }

   public IExpression getShallowCopy()
   {
      // The constructor always uses SIGNATURE, so the copy is built from it directly.
      return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
   }

   public void accumulate(AllType resultSlot)
   {
      // No children means Count(*): each row adds the same shared ROW value, with no argument
      // evaluated.
      if (getChildren().isEmpty())
      {
         m_accumulator.accumulate(ROW);
         return;
      }
      // resultSlot serves as scratch space: the argument's value is written into it and then
      // handed to the accumulator.
      evaluateAndValidateArgument(0, resultSlot);
      m_accumulator.accumulate(resultSlot);
   }

   public void initializeAccumulators()
   {
      // The accumulator is kept between groups and only reset; after destroyAccumulators sets it
      // to null, the next call creates a new one.
      if (m_accumulator == null)
      {
         m_accumulator = new CountAccumulator();
      }
      m_accumulator.initialize();
   }

   public void destroyAccumulators()
   {
      m_accumulator = null;
   }

   public void evaluate(AllType resultSlot)
   {
      m_accumulator.getCount(resultSlot);
   }

   public String toString()
   {
      // Without an argument, this prints "Count(*)" instead of an empty argument list.
      return getChildren().isEmpty() ? "Count(*)" : super.toString();
   }
}
