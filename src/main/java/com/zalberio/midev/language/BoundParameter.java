package com.zalberio.midev.language;

import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;

/**
 * The value bound to a named parameter of a query ("@name" or ":name" in MI SQL).
 */
public final class BoundParameter {

    private final String m_name;
    private final IExpression m_value;

    /**
     * @param name the parameter name, with or without its symbol
     * @param value the value, a literal expression (see ExpressionFactory.createLiteralValueExpression)
     */
    public BoundParameter(final String name, final IExpression value) {
        m_name = name;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public IExpression getValue() {
        return m_value;
    }

    public BoundParameter getCopy() {
        return new BoundParameter(m_name, ExpressionFactory.createCopy(m_value));
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BoundParameter that = (BoundParameter) o;
        return m_name.equalsIgnoreCase(that.m_name)
            && (m_value == null ? that.m_value == null : m_value.equals(that.m_value));
    }

    public int hashCode() {
        return m_name.toLowerCase().hashCode();
    }

    public String toString() {
        return m_name + "=" + m_value;
    }
}
