/*
 * Stand-in for com.zalberio.coordsys.CoordSys of the older geometry library (not available).
 * A coordinate system of the old API, held as the project's own
 * com.zalberio.midev.coordsys.CoordSys together with its legacy parameters, from which
 * the old accessors (type, units, datum, projection) are answered. Parsing, naming and
 * transforming are done by com.zalberio.midev.coordsys.
 */
package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;
import com.zalberio.midev.coordsys.parser.LegacyCoordSysParser;
import com.zalberio.midev.coordsys.parser.MapBasicCoordSysParser;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.coordsys.util.MapBasicUtilities;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.util.DoublePoint;

public class CoordSys {

    public static final CoordSys longLatWGS84 = new CoordSys(CoordSysConstants.longLatWGS84);

    private final com.zalberio.midev.coordsys.CoordSys m_coordSys;

    private final LegacyCoordSysParams m_params;

    /**
     * Wraps a coordinate system of the project's own library.
     */
    CoordSys(com.zalberio.midev.coordsys.CoordSys coordSys) {
        this(coordSys, MapBasicCoordSysParser.parse(MapBasicUtilities.toMapBasic(coordSys)));
    }

    private CoordSys(com.zalberio.midev.coordsys.CoordSys coordSys, LegacyCoordSysParams params) {
        m_coordSys = coordSys;
        m_params = params;
    }

    /**
     * A system of the given reference system whose user coordinates are the reference
     * system's coordinates mapped by affine. The quadrant and scale of a MAP file are already
     * folded into the affine by the caller, so they add nothing here.
     */
    public CoordSys(SpatialReferenceSystem referenceSystem, AffineTransform affine, int quadrant, double scale) {
        this(build(referenceSystem, affine));
    }

    /**
     * The system of other with another affine transform.
     */
    public CoordSys(CoordSys other, AffineTransform affine) {
        this(withAffine(other, affine));
    }

    private CoordSys(LegacyCoordSysParams params) {
        this(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(params), params);
    }

    private static LegacyCoordSysParams build(SpatialReferenceSystem referenceSystem, AffineTransform affine) {
        LegacyCoordSysParams params = new LegacyCoordSysParams();
        referenceSystem.fillParams(params);
        params.setAffineTransform(affine.getMidevTransform());
        return params;
    }

    private static LegacyCoordSysParams withAffine(CoordSys other, AffineTransform affine) {
        LegacyCoordSysParams params = MapBasicCoordSysParser.parse(other.toMapBasicString());
        params.setAffineTransform(affine.getMidevTransform());
        return params;
    }

    /**
     * @param mapBasic a CoordSys clause, "CoordSys Earth Projection ..." or "CoordSys NonEarth ..."
     */
    public static CoordSys createFromMapBasic(String mapBasic) {
        return new CoordSys(MapBasicCoordSysParser.parse(mapBasic));
    }

    /**
     * The reference system of a MAP file header: type 0 is non-earth, 1 longitude/latitude, and
     * any other type that projection with its parameters.
     */
    public static SpatialReferenceSystem createReferenceSystem(int type, LinearUnit unit, HorizontalDatum datum,
                                                              PrimeMeridian primeMeridian, double[] projectionParams) {
        if (type == 0) {
            return new NonEarthCoordinateSystem(unit);
        }
        GeographicCoordinateSystem geographic = new GeographicCoordinateSystem(datum, primeMeridian);
        if (type == 1) {
            return geographic;
        }
        return new ProjectedCoordinateSystem(geographic, new MIProProjection(type, projectionParams, unit), unit);
    }

    com.zalberio.midev.coordsys.CoordSys getMidevCoordSys() {
        return m_coordSys;
    }

    /**
     * @return the name of the system, e.g. "epsg:4326", or its coordsys code
     */
    public String getSrsName() {
        return CoordSysUtilities.getSRSName(m_coordSys);
    }

    public String toMapBasicString() {
        return MapBasicUtilities.toMapBasic(m_coordSys);
    }

    public boolean isNonEarth() {
        return m_params.getProjectionType() == 0;
    }

    public boolean isLongLat() {
        return m_params.getProjectionType() == 1;
    }

    public boolean isProjected() {
        return m_params.getProjectionType() > 1;
    }

    /**
     * @return the unit of a projected or non-earth system; null for longitude/latitude
     */
    public LinearUnit getLinearUnit() {
        if (isLongLat() || m_params.getLinearUnit() == null) {
            return null;
        }
        return UnitFactory.createLinearUnit(LinearUnitUtil.getMapInfoProIndex(m_params.getLinearUnit()));
    }

    /**
     * @return degrees for earth systems; null for non-earth
     */
    public AngularUnit getAngularUnit() {
        return isNonEarth() ? null : AngularUnit.degree;
    }

    /**
     * @return the projection of a projected system, else null
     */
    public Projection getProjection() {
        if (!isProjected()) {
            return null;
        }
        return new MIProProjection(m_params.getProjectionType(), m_params.getProjectionParams(), getLinearUnit());
    }

    /**
     * @return the datum and prime meridian of an earth system, else null
     */
    public GeographicCoordinateSystem getGeographicCoordinateSystem() {
        if (isNonEarth()) {
            return null;
        }
        HorizontalDatum datum;
        int datumIndex = m_params.getDatumIndex();
        if (datumIndex == 999 || datumIndex == 9999) {
            datum = new HorizontalDatum(new Ellipsoid(m_params.getEllipsoidIndex()),
                m_params.getDatumShiftX(), m_params.getDatumShiftY(), m_params.getDatumShiftZ(),
                m_params.getDatumRotateX(), m_params.getDatumRotateY(), m_params.getDatumRotateZ(),
                m_params.getDatumScaleAdjust());
        } else {
            GeodeticDatumOperation operation = LegacyCoordSysParser.buildDatumOperation(m_params);
            String ellipsoidCode = operation.getGeodeticDatum().getEllipsoid().getCodes().getFirstCode("mapinfo").getCode();
            datum = new HorizontalDatum(new Ellipsoid(Integer.parseInt(ellipsoidCode.substring("ellipsoid".length()))),
                operation.getShiftX(), operation.getShiftY(), operation.getShiftZ(),
                operation.getRotateX(), operation.getRotateY(), operation.getRotateZ(), operation.getScaleAdjust());
        }
        com.zalberio.midev.coordsys.PrimeMeridian meridian = m_params.getPrimeMeridian();
        return new GeographicCoordinateSystem(datum,
            meridian == null ? PrimeMeridian.greenwich : new PrimeMeridian(meridian.getLongitudeInDegrees()));
    }

    /**
     * The great-circle angle between two points of this system, in unit.
     */
    public double sphericalDistance(DoublePoint point1, DoublePoint point2, AngularUnit unit) {
        DoublePoint p1 = point1;
        DoublePoint p2 = point2;
        if (!isLongLat()) {
            CoordTransform toLongLat = new CoordTransform(this, longLatWGS84);
            p1 = new DoublePoint();
            p2 = new DoublePoint();
            toLongLat.forward(point1, p1);
            toLongLat.forward(point2, p2);
        }
        double lat1 = Math.toRadians(p1.y);
        double lat2 = Math.toRadians(p2.y);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(p2.x - p1.x) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        double degrees = Math.toDegrees(2 * Math.asin(Math.min(1.0, Math.sqrt(h))));
        return unit.convert(degrees, AngularUnit.degree);
    }

    public boolean equals(Object o) {
        return o instanceof CoordSys && (m_coordSys == ((CoordSys) o).m_coordSys
            || m_coordSys.equivalent(((CoordSys) o).m_coordSys));
    }

    public int hashCode() {
        return m_params.getProjectionType();
    }

    public String toString() {
        return toMapBasicString();
    }
}
