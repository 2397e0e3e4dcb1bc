/*
 * Represents a fixed, immutable piece of legacy text: a string, horizontal and vertical alignment,
 * an orientation angle and a size, all placed at an anchor point. Every spatial query (envelope,
 * containment, area, perimeter, spatial info, representative point) is delegated to that anchor,
 * so for geometry purposes the text behaves as a single point. Copies re-project only the anchor
 * into a target coordinate system and reuse the other field values. Several style properties are
 * constants: left justification, line spacing 1.0, no callout, and no Z or M values.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.style.Justification;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.HorizontalAlignment;
import com.zalberio.midev.util.VerticalAlignment;

public final class AutodeskTextObject implements ILegacyText {

    private final String m_text;
    private final HorizontalAlignment m_horizontalAlignment;
    private final VerticalAlignment m_verticalAlignment;
    private final Angle m_orientation;
    private final IPoint m_anchor;
    private final Length m_size;

    public AutodeskTextObject(String text, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment,
                              Angle orientation, IPoint anchor, Length size) {
        m_text = text;
        m_horizontalAlignment = horizontalAlignment;
        m_verticalAlignment = verticalAlignment;
        m_orientation = orientation;
        m_anchor = anchor;
        m_size = size;
    }

    /**
     * Copy constructor behind both getCopy overloads: only the anchor is rebuilt; the other fields
     * are the same references as in the source object.
     */
    private AutodeskTextObject(AutodeskTextObject toCopy, CoordSys toCsys) {
        // The anchor's position is transformed from the anchor's own coordinate system to toCsys,
        // and the result is written into a fresh DirectPosition passed as the destination.
        DirectPosition newAnchor = toCopy.m_anchor.getSpatialInfo().getCoordSys().createCoordTransform(
                toCsys).transform(toCopy.m_anchor.getDirectPosition(), new DirectPosition());
        m_text = toCopy.m_text;
        m_horizontalAlignment = toCopy.m_horizontalAlignment;
        m_verticalAlignment = toCopy.m_verticalAlignment;
        m_orientation = toCopy.m_orientation;
        m_anchor = new Point(new SpatialInfo(toCsys), newAnchor);
        m_size = toCopy.m_size;
    }

    /**
     * Degenerate rectangle with both corners on the anchor's representative point, so it has zero
     * width and height.
     */
    public IRectangle getRectangle() {
        DirectPosition representativePoint = getRepresentativePoint();
        return new Rectangle(getSpatialInfo(), representativePoint, representativePoint);
    }

    /**
     * Returns the text
     */
    public String getText() {
        return m_text;
    }

    public Angle getAngle() {
        return m_orientation;
    }

    public boolean hasCalloutTarget() {
        return false;
    }

    public DirectPosition getCalloutTarget() {
        return null;
    }

    public TextCalloutType getTextCalloutType() {
        return TextCalloutType.NONE;
    }

    /**
     * The representative point always comes from the anchor; the setter and initializer below
     * leave this object unchanged.
     */
    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException {
        return m_anchor.getRepresentativePoint();
    }

    public void setRepresentativePoint(final DirectPosition dp) throws GeometryRuntimeException {
    }

    public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException {
    }

    public boolean zSet() {
        return false;
    }

    public boolean zAllSet() {
        return false;
    }

    public boolean mSet() {
        return false;
    }

    public boolean mAllSet() {
        return false;
    }

    /**
     * Dimension 0 matches the point-like treatment of the text.
     */
    public int getDimension() {
        return 0;
    }

    public Envelope getEnvelope() {
        return m_anchor.getEnvelope();
    }

    /**
     * Never empty, whatever the text, so CentroidUtilities.calculateCentroid reaches its
     * LEGACY_TEXT branch and uses the envelope center.
     */
    public boolean isEmpty() {
        return false;
    }

    public SpatialInfo getSpatialInfo() {
        return m_anchor.getSpatialInfo();
    }

    public CoordSys getCoordSys() {
        return getSpatialInfo().getCoordSys();
    }

    public GeometryType getType() {
        return GeometryType.LEGACY_TEXT;
    }

    public boolean isTransient() {
        return false;
    }

    public boolean contains(DirectPosition dp) {
        return m_anchor.contains(dp);
    }

    public ILegacyText getCopy() {
        // Passing the current coordinate system still runs the transform path and builds a new
        // anchor Point.
        return new AutodeskTextObject(this, getCoordSys());
    }

    public ILegacyText getCopy(CoordSys csys) {
        return new AutodeskTextObject(this, csys);
    }

    public Area getArea(ComputationType ct) {
        return m_anchor.getArea(ct);
    }

    public Length getPerimeter(ComputationType ct) {
        return m_anchor.getPerimeter(ct);
    }

    public Double getHeight() {
        // Raw numeric value of the size, in whatever unit that Length carries; no conversion is
        // done.
        return m_size.getValue();
    }

    public double getLineSpacing() {
        return 1.0;
    }

    public Justification getJustification() {
        return Justification.LEFT;
    }

    public VerticalAlignment getVerticalAlignment() {
        return m_verticalAlignment;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return m_horizontalAlignment;
    }

    public Length getSize() {
        return m_size;
    }

    public IPoint getAnchor() {
        return m_anchor;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AutodeskTextObject that = (AutodeskTextObject) o;

        // Anchors are compared with GeometryOperations.equalsGeometry, alignments by identity
        // (==), and the remaining fields with null-safe equals.
        if (!(new GeometryOperations().equalsGeometry(m_anchor, that.m_anchor)))
            return false;
        if (m_horizontalAlignment != that.m_horizontalAlignment) return false;
        if (m_orientation != null ? !m_orientation.equals(that.m_orientation) : that.m_orientation != null) return false;
        if (m_size != null ? !m_size.equals(that.m_size) : that.m_size != null) return false;
        if (m_text != null ? !m_text.equals(that.m_text) : that.m_text != null) return false;
        if (m_verticalAlignment != that.m_verticalAlignment) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = m_text != null ? m_text.hashCode() : 0;
        result = 31 * result + (m_horizontalAlignment != null ? m_horizontalAlignment.hashCode() : 0);
        result = 31 * result + (m_verticalAlignment != null ? m_verticalAlignment.hashCode() : 0);
        result = 31 * result + (m_orientation != null ? m_orientation.hashCode() : 0);
        // The != +0.0 test is false for both +0.0 and -0.0, so both zeros hash as 0L even though
        // their bit patterns differ; e.g. X = 1.0 gives bits 0x3FF0000000000000, and folding the
        // high and low halves gives 0x3FF00000.
        temp = m_anchor.getX() != +0.0d ? Double.doubleToLongBits(m_anchor.getX()) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = m_anchor.getY() != +0.0d ? Double.doubleToLongBits(m_anchor.getY()) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Only X, Y and spatial info of the anchor enter the hash, not its Z or M values.
        result = 31 * result + m_anchor.getSpatialInfo().hashCode();
        result = 31 * result + (m_size != null ? m_size.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AutodeskTextObject[" +
                "text='" + m_text + "'" +
                ", horizontal alignment=" + m_horizontalAlignment +
                ", verticalAlignment=" + m_verticalAlignment +
                ", orientation=" + m_orientation +
                ", anchor=" + m_anchor +
                ", size=" + m_size +
                ']';
    }
}
