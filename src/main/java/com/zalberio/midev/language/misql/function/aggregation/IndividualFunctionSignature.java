/*
 * Base signature for the per-type individual aggregation expressions, all named
 * MI_AggregateIndividual. It is left abstract so each typed class supplies its own factory method.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Function signature for all Individual functions.
 */
/* package */ abstract class IndividualFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
{
   /**
    * Constructor.
    */
   /* package */ IndividualFunctionSignature(AttributeType attributeType)
   {
      // The return type equals the type of the single argument. For example, an INTEGER signature
      // takes an INTEGER and returns an INTEGER.
      super("MI_AggregateIndividual", attributeType, new ArgumentSignature("argument", attributeType));
   }
}
