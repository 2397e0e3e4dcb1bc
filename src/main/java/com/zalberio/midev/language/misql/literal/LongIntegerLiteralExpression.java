/*
 * Holds a long constant for the expression tree: the superclass receives the value wrapped in a
 * new AllType, and getValue returns the raw long kept here.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type long.
 */
public final class LongIntegerLiteralExpression extends AbstractLiteralExpression
{
    private final long m_value;

    public LongIntegerLiteralExpression(final long value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public long getValue()
    {
        return m_value;
    }
}
