/*
 * Builds, once, a read-only index from well-known text to the coordinate systems of the default
 * factory, so that WKT equal to what toWKT writes for a registered system resolves back to that
 * system. toWKT writes a GEOGCS from the datum, ellipsoid, shifts, prime meridian and a degree
 * unit. It wraps that in a PROJCS when the system has a projection whose mapinfo code has an entry
 * in WKT_NAMES, with the parameters in the order the projection factory lists them. Systems toWKT
 * cannot write come back as null and are left out of the index.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.coordsys.projection.ProjectionParamType;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnitUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The coordinate systems of the default factory keyed by their well-known text, so that
 * WKT written for one of them resolves to the registered system with its codes. Geographic
 * systems with an identity affine transform are written; projected ones when their projection
 * has a WKT name (the names WKTCoordSysParser reads).
 */
public final class MapInfoCoordinateSystemSet {

    /**
     * Keyed by the mapinfo code of a projection. A projection whose code is absent here makes
     * toWKT return null, so systems using it get no WKT entry.
     */
    private static final Map<String, String> WKT_NAMES = new HashMap<String, String>();

    static {
        WKT_NAMES.put("projection2", "Cylindrical Equal Area");
        WKT_NAMES.put("projection3", "Lambert Conformal Conic");
        WKT_NAMES.put("projection28", "Azimuthal Equidistant");
        WKT_NAMES.put("projection6", "Equidistant Conic");
        WKT_NAMES.put("projection7", "Hotine Oblique Mercator");
        WKT_NAMES.put("projection8", "Transverse Mercator");
        WKT_NAMES.put("projection9", "Albers Conical Equal Area");
        WKT_NAMES.put("projection10", "Mercator");
        WKT_NAMES.put("projection11", "Miller Cylindrical");
        WKT_NAMES.put("projection12", "Robinson");
        WKT_NAMES.put("projection13", "Mollweide");
        WKT_NAMES.put("projection14", "Eckert IV");
        WKT_NAMES.put("projection15", "Eckert VI");
        WKT_NAMES.put("projection16", "Sinusoidal");
        WKT_NAMES.put("projection17", "Gall");
        WKT_NAMES.put("projection18", "New Zealand Map Grid");
        WKT_NAMES.put("projection19", "Lambert Conformal Conic (Belgium 1972)");
        WKT_NAMES.put("projection20", "Stereographic");
        WKT_NAMES.put("projection25", "Swiss Oblique Mercator");
        WKT_NAMES.put("projection27", "Polyconic");
        WKT_NAMES.put("projection29", "Lambert Azimuthal Equal Area");
        WKT_NAMES.put("projection30", "Cassini");
    }

    /**
     * Null until the first call of getWKT2CoordSysMap, which fills it under the class lock. Once
     * set it is never rebuilt.
     */
    private static Map<String, CoordSys> s_wkt2CoordSys;

    private MapInfoCoordinateSystemSet() {
    }

    /**
     * @return a read-only map from WKT to coordinate system, built on the first call
     */
    public static synchronized Map<String, CoordSys> getWKT2CoordSysMap() {
        if (s_wkt2CoordSys == null) {
            Map<String, CoordSys> result = new HashMap<String, CoordSys>();
            for (CoordSys csys : CoordSysFactory.getDefaultCoordSysFactory().getCoordSysSet()) {
                String wkt = toWKT(csys);
                // When two systems write the same WKT, the one the factory's set yields first
                // keeps the entry and the later one is dropped.
                if (wkt != null && !result.containsKey(wkt)) {
                    result.put(wkt, csys);
                }
            }
            // The same map is handed to every caller, so it is wrapped to keep callers from
            // changing the shared index.
            s_wkt2CoordSys = Collections.unmodifiableMap(result);
        }
        return s_wkt2CoordSys;
    }

    /**
     * @return the WKT of the system, or null if it cannot be written
     */
    static String toWKT(CoordSys csys) {
        // Only GeographicCoordSys instances with an identity affine transform are written, since
        // the WKT built here has no place for a transform. Any other system yields null.
        if (!(csys instanceof GeographicCoordSys) || !csys.getAffineTransform().isIdentity()) {
            return null;
        }
        GeographicCoordSys g = (GeographicCoordSys) csys;
        GeodeticDatumOperation op = g.getGeodeticDatumOperation();
        // Names pass through name(), so an embedded double quote, as in My "A", becomes My 'A' and
        // cannot end the WKT string early. TOWGS84 carries the three shifts, the three rotations
        // and the scale adjustment in that order. The unit factor is the number of radians per
        // degree, about 0.0174533.
        StringBuilder geogcs = new StringBuilder("GEOGCS[\"").append(name(csys.getDisplayName(null)))
            .append("\",DATUM[\"").append(name(op.getDisplayName(null)))
            .append("\",SPHEROID[\"").append(name(op.getGeodeticDatum().getEllipsoid().getDisplayName(null))).append("\",")
            .append(op.getGeodeticDatum().getEllipsoid().getSemiMajorAxis()).append(',')
            .append(op.getGeodeticDatum().getEllipsoid().getInverseFlattening()).append("],TOWGS84[")
            .append(op.getShiftX()).append(',').append(op.getShiftY()).append(',').append(op.getShiftZ()).append(',')
            .append(op.getRotateX()).append(',').append(op.getRotateY()).append(',').append(op.getRotateZ()).append(',')
            .append(op.getScaleAdjust()).append("]],PRIMEM[\"").append(name(op.getGeodeticDatum().getPrimeMeridian().getDisplayName(null)))
            .append("\",").append(op.getGeodeticDatum().getPrimeMeridian().getLongitudeInDegrees())
            .append("],UNIT[\"Degree\",").append(Math.PI / 180.0).append("]]");
        Projection projection = g.getProjection();
        // Without a projection the system is plain long/lat, and the GEOGCS alone is its WKT.
        if (projection == null) {
            return geogcs.toString();
        }
        String projectionName = WKT_NAMES.get(projection.getCodes().getFirstCode("mapinfo").getCode());
        // A projection without a WKT name cannot be written, so the whole system is left out
        // rather than written as a bare GEOGCS.
        if (projectionName == null) {
            return null;
        }
        ProjectionParams p = projection.getProjectionParams();
        StringBuilder result = new StringBuilder("PROJCS[\"").append(name(csys.getDisplayName(null))).append("\",")
            .append(geogcs).append(",PROJECTION[\"").append(projectionName).append("\"]");
        IProjectionFactory factory = CoordSysFactory.getDefaultCoordSysFactory().getProjectionFactory(
            projection.getCodes().getFirstCode("mapinfo"));
        // Parameters follow the order in which the factory lists them for this projection, with
        // angles converted to degrees and the scale factor written as it is.
        for (ProjectionParamType type : factory.getParamInfo()) {
            switch (type) {
                case ORIGIN_LONGITUDE:
                    parameter(result, "Central_Meridian", p.getOriginLongitude().getValue(AngularUnit.DEGREE));
                    break;
                case ORIGIN_LATITUDE:
                    parameter(result, "Latitude_Of_Origin", p.getOriginLatitude().getValue(AngularUnit.DEGREE));
                    break;
                case STANDARD_PARALLEL_1:
                    parameter(result, "Standard_Parallel_1", p.getStandardParallel1().getValue(AngularUnit.DEGREE));
                    break;
                case STANDARD_PARALLEL_2:
                    parameter(result, "Standard_Parallel_2", p.getStandardParallel2().getValue(AngularUnit.DEGREE));
                    break;
                case AZIMUTH:
                    parameter(result, "Azimuth", p.getAzimuth().getValue(AngularUnit.DEGREE));
                    break;
                case SCALE_FACTOR:
                    parameter(result, "Scale_Factor", p.getScaleFactor());
                    break;
                case FALSE_EASTING:
                    // Easting and northing are given in the projection's own linear unit, the same
                    // unit the closing UNIT element names.
                    parameter(result, "False_Easting", p.getFalseEasting().getValue(p.getLinearUnit()));
                    break;
                case FALSE_NORTHING:
                    parameter(result, "False_Northing", p.getFalseNorthing().getValue(p.getLinearUnit()));
                    break;
                // Any parameter type not handled above writes nothing.
                default:
                    // the range only bounds the display and has no WKT parameter
                    break;
            }
        }
        // The linear unit's WKT comes last, followed by the bracket that closes PROJCS.
        return result.append(',').append(LinearUnitUtil.getWellKnownText(p.getLinearUnit())).append(']').toString();
    }

    /**
     * Appends one PARAMETER element using Java's double text, so 500000 is written as 500000.0 and
     * 0.9996 as 0.9996.
     */
    private static void parameter(StringBuilder sb, String name, double value) {
        sb.append(",PARAMETER[\"").append(name).append("\",").append(value).append(']');
    }

    /**
     * A null name becomes an empty string, which keeps the quotes of the WKT balanced.
     */
    private static String name(String name) {
        return name == null ? "" : name.replace('"', '\'');
    }
}
