/*
 * Wraps a byte constant as a literal, keeping the primitive for getValue alongside the AllType
 * that evaluation copies out.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type byte.
 */
public final class ByteLiteralExpression extends AbstractLiteralExpression
{
    private final byte m_value;

    public ByteLiteralExpression(final byte value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public byte getValue()
    {
        return m_value;
    }
}
