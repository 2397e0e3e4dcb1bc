/*
 * Stand-in for com.zalberio.coordsys.HorizontalDatum of the older geometry library (not
 * available). A user datum: an ellipsoid with shifts, rotations and a scale adjust to
 * WGS 84.
 */
package com.zalberio.coordsys;

public class HorizontalDatum {

    private final Ellipsoid m_ellipsoid;
    private final double m_shiftX;
    private final double m_shiftY;
    private final double m_shiftZ;
    private final double m_rotateX;
    private final double m_rotateY;
    private final double m_rotateZ;
    private final double m_scaleAdjust;

    public HorizontalDatum(Ellipsoid ellipsoid, double shiftX, double shiftY, double shiftZ) {
        this(ellipsoid, shiftX, shiftY, shiftZ, 0, 0, 0, 0);
    }

    public HorizontalDatum(Ellipsoid ellipsoid, double shiftX, double shiftY, double shiftZ,
                           double rotateX, double rotateY, double rotateZ, double scaleAdjust) {
        m_ellipsoid = ellipsoid;
        m_shiftX = shiftX;
        m_shiftY = shiftY;
        m_shiftZ = shiftZ;
        m_rotateX = rotateX;
        m_rotateY = rotateY;
        m_rotateZ = rotateZ;
        m_scaleAdjust = scaleAdjust;
    }

    public Ellipsoid getEllipsoid() {
        return m_ellipsoid;
    }

    public double getShiftX() {
        return m_shiftX;
    }

    public double getShiftY() {
        return m_shiftY;
    }

    public double getShiftZ() {
        return m_shiftZ;
    }

    public double getRotateX() {
        return m_rotateX;
    }

    public double getRotateY() {
        return m_rotateY;
    }

    public double getRotateZ() {
        return m_rotateZ;
    }

    public double getScaleAdjust() {
        return m_scaleAdjust;
    }
}
