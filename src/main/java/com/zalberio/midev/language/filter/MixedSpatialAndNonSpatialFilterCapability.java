package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports logical filters that mix spatial and non-spatial operands.
 */
public final class MixedSpatialAndNonSpatialFilterCapability extends AbstractParameterlessFilterCapability<MixedSpatialAndNonSpatialFilterCapability>
{
    public MixedSpatialAndNonSpatialFilterCapability()
    {
    }
}
