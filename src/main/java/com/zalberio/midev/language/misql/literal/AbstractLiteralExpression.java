package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractExpression;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

/**
 * A constant value of an expression tree. The value is held in an AllType and copied into the
 * result at each evaluation. Literals are immutable, so a shallow copy is the literal itself.
 */
public abstract class AbstractLiteralExpression extends AbstractExpression
{
    private final AllType m_value;

    protected AbstractLiteralExpression(final AllType value)
    {
        m_value = value;
    }

    public AttributeType getValueType()
    {
        return m_value.getDataType();
    }

    /**
     * Strings report their length; other values have no width (-1).
     */
    public int getValueWidth()
    {
        if (m_value.getDataType() == AttributeType.STRING && !m_value.isNull())
        {
            return m_value.getString().length();
        }
        return -1;
    }

    public CoordSys getValueCSys()
    {
        return null;
    }

    public ExpressionType getExpressionType()
    {
        return ExpressionType.CONSTANT;
    }

    public boolean isDeterministic()
    {
        return true;
    }

    public boolean isResolved()
    {
        return true;
    }

    public void verifySemantics()
    {
        assertNoChildren();
    }

    public void evaluate(final AllType result)
    {
        result.setValue(m_value);
    }

    public IExpression getShallowCopy()
    {
        return this;
    }

    public boolean equals(final Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return m_value.equals(((AbstractLiteralExpression) o).m_value);
    }

    public int hashCode()
    {
        return m_value.hashCode();
    }

    public String toString()
    {
        if (m_value.isNull())
            return "null";
        String text = m_value.getString();
        return m_value.getDataType() == AttributeType.STRING ? "'" + text.replace("'", "''") + "'" : text;
    }
}
