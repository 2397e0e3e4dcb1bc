/*
 * Transforms points between WGS84 longitude/latitude and another coordinate system, for two point
 * types: DoublePoint with the com.zalberio.coordsys classes and DirectPosition with the midev
 * classes. Each public method fixes one side of the transform to WGS84 and delegates to the
 * private transformPoint for its point type. That method builds a new CoordTransform on every call
 * and puts the result in a new point object.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

public class CoordConvertor {

    public  CoordConvertor() {
    }

    /**
     * Transform point from WGS84 to the given coordinate system
     */
    public static DoublePoint transformPointFromWGS84(CoordSys coordSys, DoublePoint point) {
        return transformPoint(CoordSys.longLatWGS84, coordSys,  point);
    }

    /**
     * Transform point from the given coordinate system to WGS84
     */
    public static DoublePoint transformPointToWGS84(CoordSys coordSys, DoublePoint point) {
        return transformPoint(coordSys, CoordSys.longLatWGS84, point);
    }

    private static DoublePoint transformPoint(CoordSys srcCS,
            CoordSys resultCS, DoublePoint point) {
        if (resultCS == null || srcCS == null || point == null) {
            return null;
        }
        CoordTransform transformer = new CoordTransform(srcCS,resultCS);
        DoublePoint resultPoint = new DoublePoint();
        transformer.forward(point, resultPoint);
        return resultPoint;
    }

    public static DirectPosition transformPointFromWGS84(com.zalberio.midev.coordsys.CoordSys coordSys, DirectPosition point) {
        return transformPoint(CoordSysConstants.longLatWGS84, coordSys, point);
    }

    public static DirectPosition transformPointFromWGS84(CoordSys coordSys, DirectPosition point) {
        // An old-style CoordSys is first converted to its midev counterpart. If that conversion
        // yields null, the null check in transformPoint makes the result null.
        return transformPointFromWGS84(MidevConversionUtils.getMidevCoordSys(coordSys), point);
    }

    public static DirectPosition transformPointToWGS84(com.zalberio.midev.coordsys.CoordSys coordSys, DirectPosition point) {
        return transformPoint(coordSys, CoordSysConstants.longLatWGS84, point);
    }

    private static DirectPosition transformPoint(com.zalberio.midev.coordsys.CoordSys srcCS,
            com.zalberio.midev.coordsys.CoordSys resultCS, DirectPosition point) {
        // As for the older classes: any null argument yields null, and the input is not written to.
        if (resultCS == null || srcCS == null || point == null) {
            return null;
        }
        // Returns whatever the midev transform returns for the fresh target position, not a
        // separately held reference to that target.
        return new com.zalberio.midev.coordsys.transform.CoordTransform(srcCS, resultCS)
            .transform(point, new DirectPosition());
    }
}
