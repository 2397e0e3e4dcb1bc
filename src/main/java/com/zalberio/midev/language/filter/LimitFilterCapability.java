package com.zalberio.midev.language.filter;

/**
 * Capability used to advertise that a provider supports a limit on the number of results.
 */
public final class LimitFilterCapability extends AbstractParameterlessFilterCapability<LimitFilterCapability>
{
    private static final LimitFilterCapability INSTANCE = new LimitFilterCapability();

    public static LimitFilterCapability getInstance()
    {
        return INSTANCE;
    }

    public LimitFilterCapability()
    {
    }
}
