package com.zalberio.midev.language.misql;

/**
 * What the value of an expression depends on: nothing (a constant), the current feature, or the
 * features of a group (an aggregate). An unresolved identifier is UNKNOWN.
 */
public enum ExpressionType
{
   CONSTANT,
   FEATURE_VALUED,
   AGGREGATING,
   UNKNOWN
}
