/*
 * Wraps an MIDate constant as a literal. getValue returns the reference given to the constructor,
 * and evaluation uses the AllType built from it.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDate;

/**
 * A literal of type MIDate.
 */
public final class DateLiteralExpression extends AbstractLiteralExpression
{
    private final MIDate m_value;

    public DateLiteralExpression(final MIDate value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public MIDate getValue()
    {
        return m_value;
    }
}
