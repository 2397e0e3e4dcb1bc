/*
 * Wraps a float constant as a literal, keeping the primitive for getValue alongside the AllType
 * that evaluation copies out.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type float.
 */
public final class FloatLiteralExpression extends AbstractLiteralExpression
{
    private final float m_value;

    public FloatLiteralExpression(final float value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public float getValue()
    {
        return m_value;
    }
}
