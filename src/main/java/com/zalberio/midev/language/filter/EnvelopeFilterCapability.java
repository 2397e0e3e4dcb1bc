package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports envelope filters.
 */
public final class EnvelopeFilterCapability extends AbstractParameterlessFilterCapability<EnvelopeFilterCapability>
{
    public EnvelopeFilterCapability()
    {
    }
}
