/*
 * Holds the boolean constants as exactly two shared literal instances. The private constructor
 * means valueOf is the only way to obtain them.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;

/**
 * The literals true and false, one shared instance each.
 */
public final class BooleanLiteralExpression extends AbstractLiteralExpression
{
    /**
     * Built once when the class loads; since a literal's shallow copy is itself, these instances
     * can be shared across expression trees.
     */
    private static final BooleanLiteralExpression TRUE = new BooleanLiteralExpression(true);
    private static final BooleanLiteralExpression FALSE = new BooleanLiteralExpression(false);

    /**
     * A primitive copy kept beside the AllType held by the base class, so getValue needs no
     * unwrapping.
     */
    private final boolean m_value;

    private BooleanLiteralExpression(final boolean value)
    {
        super(new AllType(value));
        m_value = value;
    }

    /**
     * Always returns one of the two shared instances, so equal booleans give the identical object.
     */
    public static BooleanLiteralExpression valueOf(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public boolean getValue()
    {
        return m_value;
    }
}
