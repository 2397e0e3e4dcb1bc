/*
 * Computes the smallest value of one argument across rows, for DOUBLE and date or time types. A
 * signature is built on first request for each attribute type and kept in a static map, and the
 * argument type doubles as the return type. Callers run initializeAccumulators, accumulate for
 * each row, then evaluate to write the minimum into a slot. destroyAccumulators clears the
 * accumulator so a later run starts from a new one.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.CountAccumulator;
import com.zalberio.midev.feature.accumulate.DateTimeAccumulator;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.HashMap;

/**
 * Returns the minimum value of a column of values.
 */
public final class MinFunctionExpression extends AbstractFunctionExpression
                                         implements IAggregatingExpression
{
   /**
    * Min function signature, implements MapInfoSQLFunctionSignature.
    */
   private final static class MinFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      /**
       * The return type and the single argument type are both the given attribute type, and the
       * return type is what initializeAccumulators switches on.
       */
      MinFunctionSignature(AttributeType attributeType)
      {
         super("Min", attributeType, new ArgumentSignature("argument", attributeType));
      }
      
      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         // Each expression made here has an unset accumulator and is bound to this signature;
         // getShallowCopy goes through this path too.
         return new MinFunctionExpression(this);
      }
   }

   /* 
    * NOTE: signatures are singletons, but we need one for each attribute type in this function
    * class description.  Therefore, a signatureMap of typed signatures is maintained. 
    */
   private static HashMap<AttributeType, FunctionSignature> signatureMap = new HashMap<AttributeType, FunctionSignature>();
   
   /**
    * Returns the function signature.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature(AttributeType type)
   {
      FunctionSignature returnSignature;
      
      // Caches by type: for example, asking for TIME twice builds one signature on the first call
      // and returns that same object on the second.
      if (signatureMap.containsKey(type))
      {
         returnSignature = signatureMap.get(type);
      }
      else
      {
         returnSignature = new MinFunctionSignature(type);
         signatureMap.put(type,returnSignature);
      }
      
      return returnSignature;
   }

   /**
    * Holds either a numeric or a date-time accumulator under the CountAccumulator type. It is null
    * until initializeAccumulators, which must precede accumulate and evaluate.
    */
   private CountAccumulator m_accumulator = null;
   
   /**
    * Creates a Min function expression.
    * 
    */
   MinFunctionExpression(FunctionSignature functionSignature)
   {
      super(functionSignature);
   }
   
   /**
    * @see com.zalberio.midev.language.misql.AbstractFunctionExpression#getShallowCopy()
    */
   public IExpression getShallowCopy()
   {
      // Returns a new expression from the same signature rather than copying this one, so the copy
      // has no accumulated rows.
      return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
   }

   /**
    * 
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#accumulate(com.zalberio.midev.feature.impl.AllType)
    */
   public void accumulate(AllType resultSlot)
   {
      // get the argument and call accumulate
      evaluateAndValidateArgument(0, resultSlot);
      
      // The evaluated argument now sits in resultSlot, which is reused as scratch, and that same
      // slot goes to the accumulator.
      m_accumulator.accumulate(resultSlot);
   }
   
   /**
    * 
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#initializeAccumulators()
    */
   public void initializeAccumulators()
   {
      // Keeps an accumulator built by an earlier run. It is created only when absent, at first use
      // or after destroyAccumulators.
      if (m_accumulator == null)
      {
         switch (getSignature().getReturnType())
         {
            // A DOUBLE return type selects the numeric accumulator.
            case DOUBLE:
               m_accumulator = new NumericAccumulator();
               break;
               
            // DATE, DATE_TIME, DATE_TIME_ZONE, TIME and TIMESPAN all use the date-time
            // accumulator.
            case DATE :
            case DATE_TIME :
            case DATE_TIME_ZONE :
            case TIME :
            case TIMESPAN :
               m_accumulator = new DateTimeAccumulator();
               break;
            default :
               break;
         }
      }
      
      // Called whether the accumulator was just made or reused, so every run passes through it
      // before rows arrive.
      m_accumulator.initialize();
   }
   
   /**
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#destroyAccumulators()
    */
   public void destroyAccumulators()
   {
      // Forgets the running state, so the next initializeAccumulators builds a fresh accumulator
      // for the return type.
      m_accumulator = null;
   }
   
   /**
    * @see com.zalberio.midev.language.misql.IAggregatingExpression#evaluate(com.zalberio.midev.feature.impl.AllType)
    */
   public void evaluate(AllType resultSlot)
   {
      // The accumulator's runtime class picks the getMin call. A date-time accumulator answers
      // directly, and any other accumulator is cast to numeric.
      if (m_accumulator instanceof DateTimeAccumulator)
      {
         ((DateTimeAccumulator)m_accumulator).getMin(resultSlot);
      }
      else
      {
         ((NumericAccumulator)m_accumulator).getMin(resultSlot);
      }
   }
}
