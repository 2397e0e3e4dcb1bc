/*
 * Holds an MITimespan constant for the expression tree: the superclass receives the timespan
 * wrapped in a new AllType, and getValue hands back the same MITimespan reference given to the
 * constructor.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MITimespan;

/**
 * A literal of type MITimespan.
 */
public final class TimespanLiteralExpression extends AbstractLiteralExpression
{
    private final MITimespan m_value;

    public TimespanLiteralExpression(final MITimespan value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public MITimespan getValue()
    {
        return m_value;
    }
}
