package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;

/**
 * An expression that accumulates the values of a group of features (an aggregate function).
 * The cursor initializes the accumulators, accumulates each feature of the group, evaluates, and
 * destroys the accumulators at the end.
 */
public interface IAggregatingExpression extends IExpression
{
   void initializeAccumulators();

   void accumulate(AllType value);

   void destroyAccumulators();
}
