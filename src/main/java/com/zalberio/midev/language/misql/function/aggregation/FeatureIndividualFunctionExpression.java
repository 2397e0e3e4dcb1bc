/*
 * Supplies the FEATURE-typed individual aggregation expression together with the one static
 * signature that describes it and builds its instances.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Individual expression for FEATURE arguments.
 */
public final class FeatureIndividualFunctionExpression extends AbstractIndividualFunctionExpression
{
   /**
    * Both the argument and the return type are FEATURE. Each factory call returns a new expression
    * that carries this same signature.
    */
   private static final FunctionSignature SIGNATURE = new IndividualFunctionSignature(AttributeType.FEATURE)
   {
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new FeatureIndividualFunctionExpression();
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
   FeatureIndividualFunctionExpression()
   {
      super(SIGNATURE);
   }
}
