/*
 * Holds the comparison operators a provider allows in attribute join filters. It is a class of its
 * own, so the base isSupported, which compares classes, never lets an AttributeFilterCapability
 * cover it, even with the same operators.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports attribute join filters with these comparisons.
 */
public final class AttributeJoinFilterCapability extends AbstractOperatorFilterCapability<ComparisonOperator, AttributeJoinFilterCapability>
{
    public AttributeJoinFilterCapability(ComparisonOperator... capabilities)
    {
        super(capabilities);
    }

    private AttributeJoinFilterCapability(Set<ComparisonOperator> capabilities)
    {
        super(capabilities);
    }

    public static AttributeJoinFilterCapability build(ComparisonOperator... capabilities)
    {
        return new AttributeJoinFilterCapability(capabilities);
    }

    /**
     * Only the base intersection calls this, and only after it has confirmed the shared set is not
     * empty.
     */
    AttributeJoinFilterCapability create(Set<ComparisonOperator> capabilities)
    {
        return new AttributeJoinFilterCapability(capabilities);
    }
}
