package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Capability used to advertise that a provider supports filters containing sort instructions.
 * <p>
 * The following example defines an OrderByFilterCapability that supports both ascending and
 * descending order by directives:
 * </p>
 * <pre>
 * OrderByFilterCapability capability = new OrderByFilterCapability(OrderByDirection.ASCENDING, OrderByDirection.DESCENDING);
 * </pre>
 * <p>
 * However, to create an OrderByFilterCapability supporting the common case of only supporting
 * ascending order by directives, or only descending order by directives, those are available
 * statically here:
 * </p>
 * <pre>
 * OrderByFilterCapability capability = OrderByFilterCapability.ASCENDING;
 * OrderByFilterCapability capability = OrderByFilterCapability.DESCENDING;
 * </pre>
 */
@PublicAPI
public final class OrderByFilterCapability implements IFilterCapability<OrderByFilterCapability>
{
    /**
     * Order By capability that advertises support for ascending order by directives.
     */
    public static final OrderByFilterCapability ASCENDING = new OrderByFilterCapability(OrderByDirection.ASCENDING);
    /**
     * Order By capability that advertises support for descending order by directives.
     */
    public static final OrderByFilterCapability DESCENDING = new OrderByFilterCapability(OrderByDirection.DESCENDING);

    /**
     * Indicates the capabilities defined by this instance.
     */
    private final Set<OrderByDirection> m_capabilities;

    /**
     * Creates a new OrderByFilterCapability instance.
     * @param orderByDirection  Primary supported order by direction.
     * @param orderByDirections Additional supported order by directions.
     * @throws IllegalArgumentException If the supplied primary ordery by direction is a null reference.
     */
    public OrderByFilterCapability(OrderByDirection orderByDirection, OrderByDirection... orderByDirections)
    {
        // The primary direction must not be null. The validator reports it under the name
        // "capabilities".
        ArgumentValidator.assertNotNullReference("capabilities", orderByDirection);

        // An explicit null array for the extra directions is treated as none, because EnumSet.of
        // needs an array to read.
        if (orderByDirections == null)
        {
            orderByDirections = new OrderByDirection[0];
        }

        // Duplicates collapse, so passing ASCENDING twice yields a one-element set. The stored set
        // is unmodifiable.
        m_capabilities = Collections.unmodifiableSet(EnumSet.copyOf(EnumSet.of(orderByDirection, orderByDirections)));
    }

    /**
     * Gets the order by directives available with the datasource advertising this capability.
     * @return Collection enumerated values indicating supported order by directions.
     */
    public Set<OrderByDirection> getCapabilities()
    {
        return m_capabilities;
    }

    /*
     * Inherit from base.
     * doc inherited.
     */
    public boolean isSupported(IFilterCapability desiredCapability)
    {
        // Supported only when this instance offers every direction the desired one asks for. A
        // capability with both directions supports ASCENDING, but ASCENDING alone does not support
        // one with both.
        return desiredCapability instanceof OrderByFilterCapability && m_capabilities.containsAll(((OrderByFilterCapability)desiredCapability).m_capabilities);
    }

    /*
         * Inherit from base.
         * doc inherited.
         */
    @PrivateAPI
    public OrderByFilterCapability intersection(OrderByFilterCapability filterCapability)
    {
        // Works on a mutable copy, because the stored set is unmodifiable.
        Set<OrderByDirection> intersection = new HashSet<OrderByDirection>(m_capabilities);
        intersection.retainAll(filterCapability.m_capabilities);

        // Callers receive null, not an empty capability, when the two share no direction.
        if (intersection.isEmpty())
        {
            return null;
        }

        Iterator<OrderByDirection> iterator = intersection.iterator();

        // The set's iteration order decides which direction becomes the primary one. Equals and
        // hashCode compare the sets only, so that choice does not affect equality.
        return intersection.size() == 1 ? new OrderByFilterCapability(iterator.next()) : new OrderByFilterCapability(iterator.next(), iterator.next());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        OrderByFilterCapability that = (OrderByFilterCapability)o;

        // Equality and hash code depend only on the set of directions.
        if (!m_capabilities.equals(that.m_capabilities))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return m_capabilities.hashCode();
    }
}
