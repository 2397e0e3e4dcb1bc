package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

/**
 * A literal of type String. A null string is a null value that keeps the STRING type.
 */
public final class StringLiteralExpression extends AbstractLiteralExpression
{
    private final String m_value;

    public StringLiteralExpression(final String value)
    {
        super(value == null ? new AllType() : new AllType(value));
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }

    public AttributeType getValueType()
    {
        return AttributeType.STRING;
    }
}
