/*
 * Holds geometry operators for join filters, kept apart from GeometryFilterCapability by class.
 * Equality and coverage both require the exact same class, so the two never match each other.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports geometry join filters with these operators.
 */
public final class GeometryJoinFilterCapability extends AbstractOperatorFilterCapability<GeometryOperator, GeometryJoinFilterCapability>
{
    public GeometryJoinFilterCapability(GeometryOperator... capabilities)
    {
        super(capabilities);
    }

    private GeometryJoinFilterCapability(Set<GeometryOperator> capabilities)
    {
        super(capabilities);
    }

    public static GeometryJoinFilterCapability build(GeometryOperator... capabilities)
    {
        return new GeometryJoinFilterCapability(capabilities);
    }

    /**
     * The set given here is already a fresh EnumSet from the intersection, which the base
     * constructor copies again.
     */
    GeometryJoinFilterCapability create(Set<GeometryOperator> capabilities)
    {
        return new GeometryJoinFilterCapability(capabilities);
    }
}
