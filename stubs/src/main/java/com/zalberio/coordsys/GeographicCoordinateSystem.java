/*
 * Stand-in for com.zalberio.coordsys.GeographicCoordinateSystem of the older geometry library (not
 * available). Longitude and latitude in degrees on a datum (coordinate-system type 1).
 */
package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;

public class GeographicCoordinateSystem extends SpatialReferenceSystem {

    /** Index of the WGS 84 ellipsoid. */
    private static final int WGS84_ELLIPSOID = 28;

    /**
     * The system of MAP files that record no datum: taken as WGS 84 with no shift.
     */
    public static final GeographicCoordinateSystem datumless =
        new GeographicCoordinateSystem(new HorizontalDatum(new Ellipsoid(WGS84_ELLIPSOID), 0, 0, 0), PrimeMeridian.greenwich);

    private final HorizontalDatum m_datum;

    private final PrimeMeridian m_primeMeridian;

    public GeographicCoordinateSystem(HorizontalDatum datum, PrimeMeridian primeMeridian) {
        m_datum = datum;
        m_primeMeridian = primeMeridian;
    }

    public HorizontalDatum getHorizontalDatum() {
        return m_datum;
    }

    public PrimeMeridian getPrimeMeridian() {
        return m_primeMeridian;
    }

    void fillParams(LegacyCoordSysParams params) {
        params.setProjectionType(1);
        fillDatum(params);
    }

    /**
     * Writes the datum as a user datum: 999 (ellipsoid and shifts) or, with rotations, a
     * scale adjust or another prime meridian, 9999.
     */
    void fillDatum(LegacyCoordSysParams params) {
        boolean full = m_datum.getRotateX() != 0 || m_datum.getRotateY() != 0 || m_datum.getRotateZ() != 0
            || m_datum.getScaleAdjust() != 0 || m_primeMeridian.getLongitude() != 0;
        params.setDatumIndex(full ? 9999 : 999);
        params.setEllipsoidIndex(m_datum.getEllipsoid().getIndex());
        params.setDatumShiftX(m_datum.getShiftX());
        params.setDatumShiftY(m_datum.getShiftY());
        params.setDatumShiftZ(m_datum.getShiftZ());
        params.setDatumRotateX(m_datum.getRotateX());
        params.setDatumRotateY(m_datum.getRotateY());
        params.setDatumRotateZ(m_datum.getRotateZ());
        params.setDatumScaleAdjust(m_datum.getScaleAdjust());
        params.setPrimeMeridian(new com.zalberio.midev.coordsys.PrimeMeridian(null, m_primeMeridian.getLongitude(),
            com.zalberio.midev.unit.AngularUnit.DEGREE));
    }
}
