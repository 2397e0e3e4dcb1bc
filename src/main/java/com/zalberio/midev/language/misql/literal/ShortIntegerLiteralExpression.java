/*
 * Holds a short constant for the expression tree: the superclass receives the value wrapped in a
 * new AllType, while getValue returns the raw short kept alongside it.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type short.
 */
public final class ShortIntegerLiteralExpression extends AbstractLiteralExpression
{
    private final short m_value;

    public ShortIntegerLiteralExpression(final short value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public short getValue()
    {
        return m_value;
    }
}
