package com.zalberio.midev.feature.util;

/**
 * Possible values from comparing two objects.
 */
public enum CompareResult 
{
    /**
     * NOT_EQUAL reports only a difference. GREATER_THAN and LESS_THAN also give a direction.
     */
    NOT_EQUAL,
    EQUAL,
    GREATER_THAN,
    LESS_THAN
}
