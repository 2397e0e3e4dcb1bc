/*
 * Holds an IStyle constant for the expression tree: the superclass receives the style wrapped in a
 * new AllType, and getValue hands back the same IStyle reference given to the constructor.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.style.IStyle;

/**
 * A literal of type IStyle.
 */
public final class StyleLiteralExpression extends AbstractLiteralExpression
{
    private final IStyle m_value;

    public StyleLiteralExpression(final IStyle value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public IStyle getValue()
    {
        return m_value;
    }
}
