package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports is-null filters.
 */
public final class IsNullFilterCapability extends AbstractParameterlessFilterCapability<IsNullFilterCapability>
{
    public IsNullFilterCapability()
    {
    }
}
