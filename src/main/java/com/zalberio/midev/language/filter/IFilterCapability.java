package com.zalberio.midev.language.filter;

/**
 * A kind of filter that a data source supports, with the variants (operators, types) it supports.
 *
 * @param <T> the capability class itself
 */
public interface IFilterCapability<T extends IFilterCapability>
{
    /**
     * @return true if this capability covers everything the desired one asks for
     */
    boolean isSupported(IFilterCapability desiredCapability);

    /**
     * @return the capability that both this one and the other give, or null if they share nothing
     */
    T intersection(T filterCapability);
}
