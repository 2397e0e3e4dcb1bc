package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports an offset into the results.
 */
public final class OffsetFilterCapability extends AbstractParameterlessFilterCapability<OffsetFilterCapability>
{
    private static final OffsetFilterCapability INSTANCE = new OffsetFilterCapability();

    public static OffsetFilterCapability getInstance()
    {
        return INSTANCE;
    }

    public OffsetFilterCapability()
    {
    }
}
