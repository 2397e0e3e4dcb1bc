package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Base of the capabilities that support a set of operators (or types) of their kind of filter.
 *
 * @param <E> the operators
 * @param <T> the capability class itself
 */
abstract class AbstractOperatorFilterCapability<E extends Enum<E>, T extends AbstractOperatorFilterCapability<E, T>>
    implements IFilterCapability<T>
{
    private final Set<E> m_capabilities;

    /**
     * @param capabilities the supported values, at least one
     */
    AbstractOperatorFilterCapability(E[] capabilities)
    {
        ArgumentValidator.assertNotNullReference("capabilities", capabilities);
        if (capabilities.length == 0)
        {
            throw new IllegalArgumentException("capabilities");
        }
        m_capabilities = Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(capabilities)));
    }

    AbstractOperatorFilterCapability(Set<E> capabilities)
    {
        m_capabilities = Collections.unmodifiableSet(EnumSet.copyOf(capabilities));
    }

    /**
     * Creates the capability of this class for the given values.
     */
    abstract T create(Set<E> capabilities);

    public Set<E> getCapabilities()
    {
        return m_capabilities;
    }

    public boolean isSupported(IFilterCapability desiredCapability)
    {
        return desiredCapability != null && desiredCapability.getClass() == getClass()
            && m_capabilities.containsAll(((AbstractOperatorFilterCapability<?, ?>) desiredCapability).m_capabilities);
    }

    public T intersection(T filterCapability)
    {
        Set<E> intersection = EnumSet.copyOf(m_capabilities);
        intersection.retainAll(filterCapability.getCapabilities());
        return intersection.isEmpty() ? null : create(intersection);
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass()
            && m_capabilities.equals(((AbstractOperatorFilterCapability<?, ?>) o).m_capabilities);
    }

    @Override
    public int hashCode()
    {
        return m_capabilities.hashCode();
    }
}
