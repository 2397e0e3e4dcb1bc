package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports in-list filters.
 */
public final class InListFilterCapability extends AbstractParameterlessFilterCapability<InListFilterCapability>
{
    public InListFilterCapability()
    {
    }
}
