/*
 * Holds an area's border line style and interior fill as two nullable parts that callers can
 * replace at any time. getCopy, equals and hashCode each go over the same two parts and treat null
 * as a value of its own.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * The plain {@link IAreaStyle}: a border and an interior, each may be <code>null</code>.
 */
@PublicAPI
public final class AreaStyle implements IAreaStyle
{
    public AreaStyle ()
    {
    }

    public AreaStyle (ILineStyle border, IInterior interior)
    {
        m_border = border;
        m_interior = interior;
    }

    /**
     * Copies each part through its own getCopy and keeps a null part null.
     */
    public IAreaStyle getCopy ()
    {
        return new AreaStyle (m_border == null ? null : m_border.getCopy (),
                              m_interior == null ? null : m_interior.getCopy ());
    }

    public ILineStyle getBorder ()
    {
        return m_border;
    }

    public void setBorder (ILineStyle border)
    {
        m_border = border;
    }

    public IInterior getInterior ()
    {
        return m_interior;
    }

    public void setInterior (IInterior interior)
    {
        m_interior = interior;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        AreaStyle that = (AreaStyle) o;
        return (m_border == null ? that.m_border == null : m_border.equals (that.m_border))
            && (m_interior == null ? that.m_interior == null : m_interior.equals (that.m_interior));
    }

    /**
     * The border hash times 29 plus the interior hash, with null counting as 0. For example, a
     * border hash of 2 and an interior hash of 5 give 63.
     */
    @Override
    public int hashCode ()
    {
        return 29 * (m_border == null ? 0 : m_border.hashCode ()) + (m_interior == null ? 0 : m_interior.hashCode ());
    }

    private ILineStyle m_border;
    private IInterior m_interior;
}
