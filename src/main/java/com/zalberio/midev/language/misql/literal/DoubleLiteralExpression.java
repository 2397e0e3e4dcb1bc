/*
 * Wraps a double constant as a literal, keeping the primitive for getValue alongside the AllType
 * that evaluation copies out.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type double.
 */
public final class DoubleLiteralExpression extends AbstractLiteralExpression
{
    private final double m_value;

    public DoubleLiteralExpression(final double value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public double getValue()
    {
        return m_value;
    }
}
