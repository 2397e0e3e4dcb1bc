/*
 * Holds an int constant for the expression tree: the constructor gives the superclass the value
 * wrapped in a new AllType and keeps the raw int for getValue.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type int.
 */
public final class IntegerLiteralExpression extends AbstractLiteralExpression
{
    private final int m_value;

    public IntegerLiteralExpression(final int value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }
}
