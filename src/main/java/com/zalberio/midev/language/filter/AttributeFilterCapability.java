/*
 * Holds a non-empty set of comparison operators for attribute filters. The varargs constructor and
 * build go through the base checks for null and empty input, while the private set constructor
 * serves create.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports attribute filters with these comparisons.
 */
public final class AttributeFilterCapability extends AbstractOperatorFilterCapability<ComparisonOperator, AttributeFilterCapability>
{
    public AttributeFilterCapability(ComparisonOperator... capabilities)
    {
        super(capabilities);
    }

    private AttributeFilterCapability(Set<ComparisonOperator> capabilities)
    {
        super(capabilities);
    }

    public static AttributeFilterCapability build(ComparisonOperator... capabilities)
    {
        return new AttributeFilterCapability(capabilities);
    }

    /**
     * The base intersection calls this with a non-empty subset, e.g. {EQUAL, LESS_THAN} ∩ {EQUAL,
     * GREATER_THAN} gives {EQUAL}.
     */
    AttributeFilterCapability create(Set<ComparisonOperator> capabilities)
    {
        return new AttributeFilterCapability(capabilities);
    }
}
