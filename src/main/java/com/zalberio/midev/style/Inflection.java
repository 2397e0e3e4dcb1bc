package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.awt.Color;
import java.io.Serializable;

/**
 * Class representing an inflection in a CompositeColorFill.
 * An Inflection defines a color at a specific value along
 * the grid range.
 *
 */
public final class Inflection implements Serializable
{
    /**
     * Constructor.
     *
     * @param value value representing this Inflection.
     * @param color the color for this Inflection.
     */
    public Inflection (double value, Color color)
    {
        this (value, color, null);
    }

    /**
     * Constructor.
     *
     * @param value value representing this Inflection.
     * @param color the color for this Inflection.
     * @param name of this inflection
     */
    public Inflection (double value, Color color, String name)
    {
        // A null color is rejected here and in setColor, so getColor never returns null; the name
        // may be null. NaN is rejected because a value that is not a number cannot be placed along
        // the grid range.
        ArgumentValidator.assertNotNullReference ("color", color);
        if (Double.isNaN (value))
            throw new MapInfoRuntimeException ("ComEx_NotANumber", new Object[]{"position"});
        m_color = color;
        m_value = value;
        m_name = name;
    }

    /**
     * Copy the IInflection.
     * @return a copy of the IInflection.
     */
    public Inflection getCopy ()
    {
        // Color is immutable, so sharing it between the copy and the original is enough for an
        // independent copy.
        return new Inflection (m_value, m_color, m_name);
    }

    /**
     * Returns the color at this Inflection.
     *
     * @return the color of the Inflection
     */
    public Color getColor ()
    {
        return m_color;
    }

    /**
     * Sets the color for this Inflection.
     *
     * @param color new color.
     * @throws NullPointerException if <code>color</code> is null.
     */
    public void setColor (Color color)
    {
        ArgumentValidator.assertNotNullReference ("color", color);
        m_color = color;
    }

    /**
     * Returns the Inflection value.
     *
     * @return the location of the Inflection.
     */
    public double getValue ()
    {
        return m_value;
    }

    /**
     * Sets the Inflection value.
     *
     * @param value Inflection value.
     */
    public void setValue (double value)
    {
        m_value = value;
    }

    /**
     * Get the name associated with this Inflection.
     * @return the name.
     */
    public String getName ()
    {
        return m_name;
    }

    /**
     * Set the name associated with this Inflection.
     * @param name name.
     */
    public void setName (String name)
    {
        m_name = name;
    }

    // helpers

    @Override
    public String toString ()
    {
        return "[Inflection: value = " + m_value + ", color = " + m_color + ", name = " + m_name + "]";
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass () != o.getClass ()))
            return false;

        Inflection that = (Inflection) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Double.compare (that.m_value, m_value) != 0)
            return false;
        if (m_color != null ? !m_color.equals (that.m_color) : that.m_color != null)
            return false;
        if (m_name != null ? !m_name.equals (that.m_name) : that.m_name != null)
            return false;

        return true;
    }

    /**
     * All fields are mutable, so an Inflection used as a hash key must not be changed while it is
     * stored.
     */
    @Override
    public int hashCode ()
    {
        int result;
        result = m_color != null ? m_color.hashCode () : 0;
        // Both +0.0 and -0.0 hash to 0 here, because -0.0 != +0.0 is false. This still agrees with
        // equals, since unequal objects may share a hash.
        long temp = m_value != +0.0d ? Double.doubleToLongBits (m_value) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (m_name != null ? m_name.hashCode () : 0);
        return result;
    }

    // variables

    private Color m_color;     // color of the Inflection
    private double m_value;       // value of the Inflection
    private String m_name;
}
