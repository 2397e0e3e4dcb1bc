/*
 * Ties one MI_AggregateIndividual signature typed to DATE_TIME_ZONE to this expression class, and
 * every instance is built on that one shared signature.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Individual expression for DATE_TIME_ZONE arguments.
 */
public final class DateTimezoneIndividualFunctionExpression extends AbstractIndividualFunctionExpression
{
   /**
    * Built once when the class loads. Each call to the anonymous subclass's factory method returns
    * a new expression, while the signature object itself stays shared.
    */
   private static final FunctionSignature SIGNATURE = new IndividualFunctionSignature(AttributeType.DATE_TIME_ZONE)
   {
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new DateTimezoneIndividualFunctionExpression();
      }
   };
   
   /**
    * Returns the function signature.
    */
   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }
   
   /**
    * Constructor.
    */
   DateTimezoneIndividualFunctionExpression()
   {
      super(SIGNATURE);
   }
}
