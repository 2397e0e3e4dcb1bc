package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;

/**
 * Capability used to advertise that a provider supports key filters.
 */
public final class KeyFilterCapability implements IFilterCapability<KeyFilterCapability>
{
    /**
     * Creates a new KeyFilterCapability instance.
     */
    @PrivateAPI
    public KeyFilterCapability()
    {
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupported(IFilterCapability desiredCapability)
    {
        // This capability has no parameters, so any instance satisfies any other.
        return desiredCapability instanceof KeyFilterCapability;
    }
        
    /**
     * {@inheritDoc}
     */
    @PrivateAPI
    public KeyFilterCapability intersection(KeyFilterCapability filterCapability)
    {
        // All instances are equal, so the intersection is simply this instance.
        return this;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof KeyFilterCapability;
    }

    @Override
    public int hashCode()
    {
        // All instances are equal, so they share a single hash code.
        return KeyFilterCapability.class.hashCode();
    }
}
