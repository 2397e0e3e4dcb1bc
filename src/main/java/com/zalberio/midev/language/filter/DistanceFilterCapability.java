/*
 * Holds the distance filter types a provider handles. Coverage is subset-based: {ENTIRELY_WITHIN,
 * INTERSECTS} supports a desired {INTERSECTS} but not {CENTROID_WITHIN}.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports distance filters of these types.
 */
public final class DistanceFilterCapability extends AbstractOperatorFilterCapability<DistanceFilterType, DistanceFilterCapability>
{
    /**
     * An empty array is rejected by the base with IllegalArgumentException; DistanceFilterType.ALL
     * passes every type.
     */
    public DistanceFilterCapability(DistanceFilterType... capabilities)
    {
        super(capabilities);
    }

    private DistanceFilterCapability(Set<DistanceFilterType> capabilities)
    {
        super(capabilities);
    }

    public static DistanceFilterCapability build(DistanceFilterType... capabilities)
    {
        return new DistanceFilterCapability(capabilities);
    }

    DistanceFilterCapability create(Set<DistanceFilterType> capabilities)
    {
        return new DistanceFilterCapability(capabilities);
    }
}
