/*
 * Wraps a char constant as a literal, keeping the primitive for getValue alongside the AllType
 * that evaluation copies out.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type char.
 */
public final class CharLiteralExpression extends AbstractLiteralExpression
{
    private final char m_value;

    public CharLiteralExpression(final char value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public char getValue()
    {
        return m_value;
    }
}
