package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints.DistanceUnits;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * Distance conversions and spherical distances on WGS84 longitude/latitude.
 */
public class GeomUtil {

    /** Mean earth radius in meters. */
    public static final double EARTH_RADIUS_METERS = 6371008.8;

    private static final double METERS_PER_DEGREE = Math.PI * EARTH_RADIUS_METERS / 180.0;

    public static double convertToMeters(double distance, DistanceUnits units) {
        return distance * metersPerUnit(units);
    }

    public static double convertFromMeters(double meters, DistanceUnits units) {
        return meters / metersPerUnit(units);
    }

    private static double metersPerUnit(DistanceUnits units) {
        if (units == null) {
            return 1.0;
        }
        switch (units) {
            case KILOMETERS:
                return 1000.0;
            case FEET:
                return 0.3048;
            case MILES:
                return 1609.344;
            default:
                return 1.0;
        }
    }

    /**
     * The longitude (x) and latitude (y) degrees that the distance spans at the origin's
     * latitude. Near the poles the longitude delta is capped at 180 degrees.
     */
    public static DirectPosition calcDeltaLongLatDegrees(double distance, DistanceUnits units, DirectPosition origin) {
        double meters = convertToMeters(distance, units);
        double dLat = meters / METERS_PER_DEGREE;
        double cos = Math.cos(Math.toRadians(origin.getY()));
        double dLon = cos > 1e-9 ? Math.min(180, dLat / cos) : 180;
        return new DirectPosition(dLon, dLat);
    }

    /**
     * Great-circle (haversine) distance in meters between two longitude/latitude points.
     */
    public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * The smallest rectangle holding both; a null argument gives the other one.
     */
    public static Rectangle getExpandedRectangle(Rectangle r1, Rectangle r2) {
        if (r1 == null) {
            return r2;
        }
        if (r2 == null) {
            return r1;
        }
        return new Rectangle(Math.min(r1.getMinX(), r2.getMinX()), Math.min(r1.getMinY(), r2.getMinY()),
                             Math.max(r1.getMaxX(), r2.getMaxX()), Math.max(r1.getMaxY(), r2.getMaxY()));
    }
}
