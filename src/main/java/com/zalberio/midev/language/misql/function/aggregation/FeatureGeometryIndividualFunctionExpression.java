/*
 * Binds a single MI_AggregateIndividual signature for FEATURE_GEOMETRY arguments to this
 * expression class, and each instance is built with that shared signature.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Individual expression for FEATURE_GEOMETRY arguments.
 */
public final class FeatureGeometryIndividualFunctionExpression extends AbstractIndividualFunctionExpression
{
   /**
    * Created once per class load. The anonymous subclass supplies the factory method, so callers
    * can obtain new geometry expressions from the signature alone.
    */
   private static final FunctionSignature SIGNATURE = new IndividualFunctionSignature(AttributeType.FEATURE_GEOMETRY)
   {
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new FeatureGeometryIndividualFunctionExpression();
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
   FeatureGeometryIndividualFunctionExpression()
   {
      super(SIGNATURE);
   }
}
