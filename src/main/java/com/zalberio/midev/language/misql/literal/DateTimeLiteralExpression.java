/*
 * Wraps an MIDateTime constant as a literal. getValue returns the reference given to the
 * constructor, and evaluation uses the AllType built from it.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDateTime;

/**
 * A literal of type MIDateTime.
 */
public final class DateTimeLiteralExpression extends AbstractLiteralExpression
{
    private final MIDateTime m_value;

    public DateTimeLiteralExpression(final MIDateTime value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public MIDateTime getValue()
    {
        return m_value;
    }
}
