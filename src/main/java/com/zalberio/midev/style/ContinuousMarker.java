package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.VerticalAlignment;

import java.io.Serializable;

/**
 * <p>
 * Draws markers (points) on a linestring using a point style.
 * <p>
 * ContinuousMarker objects offer the following properties in addition to the point style:
 * <ul>
 * <li><em>Offset</em>: The offset of the marker from the linestring; defaults to 0 points.</li>
 * <li><em>VerticalAlignment</em>: The vertical alignment for the marker; defaults to MIDDLE.</li>
 * </ul>
 *
 * @see <a href="package-summary.html#NamingConventions">Package Summary</a>
 * for an explanation of overloaded method names in ContinuousMarker.
 */
public final class ContinuousMarker implements Serializable
{
    /**
     * A new marker sits on the line: its offset is 0 points and its alignment is MIDDLE.
     */
    public ContinuousMarker(IPointStyle pointStyle)
    {
        // A null point style is rejected here and in setPointStyle. That lets equals, hashCode and
        // getCopy dereference it without a check.
        ArgumentValidator.assertNotNullReference("pointStyle", pointStyle);
        m_pointStyle = pointStyle;
        m_offset = new PaperLength(0.0, PaperUnit.POINT);
        m_verticalAlignment = DEFAULT_VERTICAL_ALIGNMENT;
    }

    /**
     * Only copies are built this way. A copy gets a point style of its own, so replacing or
     * changing that style leaves this marker alone. If the style is IPointStyle.NONE, its getCopy
     * returns NONE itself and does not throw.
     */
    private ContinuousMarker(ContinuousMarker marker)
    {
        // The point style is copied; offset and alignment are shared
        m_pointStyle = marker.m_pointStyle.getCopy();
        m_offset = marker.m_offset;
        m_verticalAlignment = marker.m_verticalAlignment;
    }

    /*****************************************************************************************
     * Methods
     *****************************************************************************************/

    public IPointStyle getPointStyle()
    {
        return m_pointStyle;
    }

    public void setPointStyle(IPointStyle pointStyle)
    {
        ArgumentValidator.assertNotNullReference("pointStyle", pointStyle);
        m_pointStyle = pointStyle;
    }

    public PaperLength getOffset()
    {
        return m_offset;
    }

    public void setOffset(PaperLength offset)
    {
        ArgumentValidator.assertNotNullReference("offset", offset);
        m_offset = offset;
    }

    public VerticalAlignment getVerticalAlignment()
    {
        return m_verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment alignment)
    {
        ArgumentValidator.assertNotNullReference("alignment", alignment);
        m_verticalAlignment = alignment;
    }

    public ContinuousMarker getCopy()
    {
        // Returns a new marker. The copy can be changed without changing this one.
        return new ContinuousMarker(this);
    }

    @Override
	public boolean equals(Object o)
    {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        final ContinuousMarker that = (ContinuousMarker) o;

        // The constructors and every setter reject null, so all three fields can be read here
        // without a null test.
        return m_pointStyle.equals(that.m_pointStyle) &&
               m_offset.equals(that.m_offset) &&
               m_verticalAlignment == that.m_verticalAlignment;
    }

    @Override
	public int hashCode()
    {
        int result = 17;
        result = 29 * result + m_pointStyle.hashCode();
        result = 29 * result + m_verticalAlignment.hashCode();
        result = 29 * result + (m_offset == null ? 0 : m_offset.hashCode());
        return result;
    }

    /*****************************************************************************************
     * Fields
     *****************************************************************************************/

    private IPointStyle m_pointStyle;
    private PaperLength m_offset;
    private VerticalAlignment m_verticalAlignment;

    private static final VerticalAlignment DEFAULT_VERTICAL_ALIGNMENT = VerticalAlignment.MIDDLE;
}
