/*
 * Holds the geometry operators a provider evaluates in geometry filters. The public paths build
 * from varargs, and create rebuilds from a set for intersections.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports geometry filters with these operators.
 */
public final class GeometryFilterCapability extends AbstractOperatorFilterCapability<GeometryOperator, GeometryFilterCapability>
{
    public GeometryFilterCapability(GeometryOperator... capabilities)
    {
        super(capabilities);
    }

    private GeometryFilterCapability(Set<GeometryOperator> capabilities)
    {
        super(capabilities);
    }

    /**
     * Same as the constructor. GeometryOperator.ALL advertises all twelve operators.
     */
    public static GeometryFilterCapability build(GeometryOperator... capabilities)
    {
        return new GeometryFilterCapability(capabilities);
    }

    /**
     * If two capabilities share no operator, the base returns null instead of calling this.
     */
    GeometryFilterCapability create(Set<GeometryOperator> capabilities)
    {
        return new GeometryFilterCapability(capabilities);
    }
}
