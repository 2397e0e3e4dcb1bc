/*
 * Holds an MITime constant for the expression tree: the superclass receives the time wrapped in a
 * new AllType, and getValue hands back the same MITime reference given to the constructor.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MITime;

/**
 * A literal of type MITime.
 */
public final class TimeLiteralExpression extends AbstractLiteralExpression
{
    private final MITime m_value;

    public TimeLiteralExpression(final MITime value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public MITime getValue()
    {
        return m_value;
    }
}
