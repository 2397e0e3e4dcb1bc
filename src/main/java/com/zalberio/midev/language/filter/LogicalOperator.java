package com.zalberio.midev.language.filter;

/**
 * The operator of a logical filter.
 */
public enum LogicalOperator
{
    AND,
    OR,
    NOT;

    /**
     * All the operators, for a capability that supports each of them.
     */
    public static final LogicalOperator[] ALL = values();
}
