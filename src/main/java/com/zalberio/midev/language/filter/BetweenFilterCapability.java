package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports between filters.
 */
public final class BetweenFilterCapability extends AbstractParameterlessFilterCapability<BetweenFilterCapability>
{
    public BetweenFilterCapability()
    {
    }
}
