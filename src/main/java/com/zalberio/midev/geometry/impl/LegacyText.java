package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.style.Justification;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.VerticalAlignment;

/**
 * The implementation of the ILegacyText.
 * A <code>ILegacyText</code> specifies the location and content of
 * a Text object in a MapInfo Professional table.<br>
 */
public class LegacyText extends FeatureGeometry implements ILegacyText
{
    // --- fields ---
    private final IRectangle m_rect;
    private final String m_text;
    private final Angle m_textAngle;
    private final TextCalloutType m_type;
    private final DirectPosition m_target;

    private double  m_height;
    private double m_lineSpacing;
    private Justification m_justification;
    private VerticalAlignment m_verticalAlignment;

    private static final Angle ANGLE_ZERO = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The constructor.  This constructor creates a <code>ILegacyText</code>,
     * with the default TextCalloutType (<code>TextCalloutType.NONE</code>)
     * and 0 text angle.
     *
     * @param rect  the bounding <code>IRectangle</code>.
     * @param text  the text content.
     */
    public LegacyText(IRectangle rect, String text)
    {
        this(rect, text, ANGLE_ZERO, TextCalloutType.NONE, null);
    }

    /**
     * The constructor.  This constructor creates a <code>ILegacyText</code>,
     * with the default TextCalloutType (<code>TextCalloutType.NONE</code>).
     *
     * @param rect      the bounding <code>IRectangle</code>.
     * @param text      the text content.
     * @param textAngle the angle for the text.
     */
    public LegacyText(IRectangle rect, String text, Angle textAngle)
    {
        this(rect, text, textAngle, TextCalloutType.NONE, null);
    }

    /**
     * The constructor.
     *
     * @param rect      the bounding <code>IRectangle</code>.
     * @param text      the text content.
     * @param textAngle the angle for the text.
     * @param type      the text callout type.
     * @param target    the target location.
     */
    public LegacyText(IRectangle rect, String text, Angle textAngle, TextCalloutType type, DirectPosition target)
    {
        super(rect.getSpatialInfo());

        m_rect = rect;
        m_text = text;
        m_textAngle = textAngle;
        m_type = type;
        m_target = target;
    }

    // --- getter methods ---
    /**
     * {@inheritDoc}
     */
    public IRectangle getRectangle()
    {
        return m_rect.getCopy();
    }

    /**
     * {@inheritDoc}
     */
    public String getText()
    {
        return m_text;
    }

    /**
     * {@inheritDoc}
     */
    public Angle getAngle()
    {
        return m_textAngle;
    }

    /**
     * {@inheritDoc}
     */
    public TextCalloutType getTextCalloutType()
    {
        return m_type;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasCalloutTarget()
    {
        return (m_target != null);
    }

    /**
     * {@inheritDoc}
     */
    public DirectPosition getCalloutTarget()
    {
        return m_target;
    }

    // --- implementation of Geometry: ---
    /**
     * {@inheritDoc}
     */
    public boolean zSet()
    {
        return m_rect.zSet();
    }

    /**
     * {@inheritDoc}
     */
    public boolean zAllSet()
    {
        return m_rect.zAllSet();
    }

    /**
     * {@inheritDoc}
     */
    public boolean mSet()
    {
        return m_rect.mSet();
    }

    /**
     * {@inheritDoc}
     */
    public boolean mAllSet()
    {
        return m_rect.mAllSet();
    }

    /**
     * {@inheritDoc}
     */
    public int getDimension()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public Envelope getEnvelope()
    {
        Envelope env = m_rect.getEnvelope();
        if (m_target != null)
            env.extend(m_target);
        return env;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty()
    {
        return m_rect.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public GeometryType getType()
    {
        return GeometryType.LEGACY_TEXT;
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains(DirectPosition dp)
    {
        return getEnvelope().contains(dp);
    }

    /**
     * {@inheritDoc}
     */
    public LegacyText getCopy()
    {
        DirectPosition newTarget = m_target == null ? null : m_target.getCopy();
        return copySettings(new LegacyText(m_rect.getCopy(), m_text, m_textAngle, m_type, newTarget));
    }

    /**
     * {@inheritDoc}
     */
    public LegacyText getCopy(CoordSys csys)
    {
        DirectPosition newTarget = null;
        if (m_target != null)
        {
            CoordTransform dpXform = getCoordSys().createCoordTransform(csys);
            newTarget = dpXform.transform(m_target, new DirectPosition());
        }
        return copySettings(new LegacyText(m_rect.getCopy(csys), m_text, m_textAngle, m_type, newTarget));
    }

    private LegacyText copySettings(LegacyText copy)
    {
        copy.m_height = m_height;
        copy.m_lineSpacing = m_lineSpacing;
        copy.m_justification = m_justification;
        copy.m_verticalAlignment = m_verticalAlignment;
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    public DirectPosition getRepresentativePoint()
    {
        return m_rect.getRepresentativePoint();
    }

    /**
     * {@inheritDoc}
     */
    public void setRepresentativePoint(DirectPosition dp)
    {
        m_rect.setRepresentativePoint(dp);
    }

    /**
     * {@inheritDoc}
     */
    public void initializeRepresentativePoint()
    {
        m_rect.initializeRepresentativePoint();
    }

    /**
     * {@inheritDoc}
     */
    public Area getArea(ComputationType ct)
    {
        return new Area(0.0, AreaUnit.SQUARE_METER, ct);
    }

    /**
     * {@inheritDoc}
     */
    public Length getPerimeter(ComputationType ct)
    {
        return new Length(0.0, LinearUnit.METER);
    }

    public Double getHeight() {
        return m_height;
    }

    /**
     * Sets the text height.
     *
     * @param height The text height
     */
    public void setHeight(Double height) {
        this.m_height = height;
    }

    public double getLineSpacing() {
        return m_lineSpacing;
    }

    /**
     * Sets the line spacing multiple.
     *
     * @param lineSpacing The line spacing multiple
     */
    public void setLineSpacing(double lineSpacing) {
        this.m_lineSpacing = lineSpacing;
    }

    public Justification getJustification() {
        return m_justification;
    }

    /**
     * Sets the justification.
     *
     * @param justification The justification
     */
    public void setJustification(Justification justification) {
        this.m_justification = justification;
    }

    public VerticalAlignment getVerticalAlignment() {
        return m_verticalAlignment;
    }

    /**
     * Sets the vertical alignment.
     *
     * @param verticalAlignment The vertical alignment
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.m_verticalAlignment = verticalAlignment;
    }

}
