/*
 * Wraps an MIDateTimeZone constant as a literal. getValue returns the reference given to the
 * constructor, and evaluation uses the AllType built from that same reference.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDateTimeZone;

/**
 * A literal of type MIDateTimeZone.
 */
public final class DateTimeZoneLiteralExpression extends AbstractLiteralExpression
{
    private final MIDateTimeZone m_value;

    public DateTimeZoneLiteralExpression(final MIDateTimeZone value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public MIDateTimeZone getValue()
    {
        return m_value;
    }
}
