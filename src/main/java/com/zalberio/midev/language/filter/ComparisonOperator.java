package com.zalberio.midev.language.filter;

/**
 * The comparison of an attribute filter.
 */
public enum ComparisonOperator
{
    EQUAL,
    NOT_EQUAL,
    LESS_THAN,
    LESS_THAN_EQUAL_TO,
    GREATER_THAN,
    GREATER_THAN_EQUAL_TO;

    /**
     * All the comparisons, for a capability that supports each of them.
     */
    public static final ComparisonOperator[] ALL = values();
}
