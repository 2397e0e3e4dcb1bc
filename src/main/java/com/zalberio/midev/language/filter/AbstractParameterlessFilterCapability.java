package com.zalberio.midev.language.filter;

/**
 * Base of the capabilities that have no parameters, so that any instance of a class stands for
 * any other.
 *
 * @param <T> the capability class itself
 */
abstract class AbstractParameterlessFilterCapability<T extends AbstractParameterlessFilterCapability<T>>
    implements IFilterCapability<T>
{
    public boolean isSupported(IFilterCapability desiredCapability)
    {
        return desiredCapability != null && desiredCapability.getClass() == getClass();
    }

    public T intersection(T filterCapability)
    {
        return filterCapability;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode()
    {
        return getClass().hashCode();
    }
}
