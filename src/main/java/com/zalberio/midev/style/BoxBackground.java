/*
 * Wraps one required area style as the box drawn behind a text or point symbol. Copying, equals
 * and hashCode all go through that style.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A box drawn behind a text or a point symbol, in the given area style.
 */
@PublicAPI
public final class BoxBackground implements Serializable
{
    /**
     * equals, hashCode and getCopy dereference m_areaStyle with no null test, so they rely on this
     * check.
     */
    public BoxBackground (IAreaStyle areaStyle)
    {
        ArgumentValidator.assertNotNullReference ("areaStyle", areaStyle);
        m_areaStyle = areaStyle;
    }

    public IAreaStyle getAreaStyle ()
    {
        return m_areaStyle;
    }

    public BoxBackground getCopy ()
    {
        return new BoxBackground (m_areaStyle.getCopy ());
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        return m_areaStyle.equals (((BoxBackground) o).m_areaStyle);
    }

    @Override
    public int hashCode ()
    {
        return m_areaStyle.hashCode ();
    }

    private final IAreaStyle m_areaStyle;
}
