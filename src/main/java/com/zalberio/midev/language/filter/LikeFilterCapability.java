package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports like filters.
 */
public final class LikeFilterCapability extends AbstractParameterlessFilterCapability<LikeFilterCapability>
{
    public LikeFilterCapability()
    {
    }
}
