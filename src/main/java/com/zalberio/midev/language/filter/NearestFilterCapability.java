package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports nearest filters.
 */
public final class NearestFilterCapability extends AbstractParameterlessFilterCapability<NearestFilterCapability>
{
    public NearestFilterCapability()
    {
    }
}
