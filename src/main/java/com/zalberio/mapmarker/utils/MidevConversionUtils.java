package com.zalberio.mapmarker.utils;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.coordsys.util.MapBasicUtilities;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.unit.Distance;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;

/**
 * Converts between the older geometry classes the engine core holds (com.zalberio.coordsys,
 * com.zalberio.unit) and the com.zalberio.midev classes its callers use.
 */
public final class MidevConversionUtils {

    private MidevConversionUtils() {
    }

    /**
     * @param abbreviation a unit abbreviation such as "ft" or "m"
     * @return the unit, or null for a null or unknown abbreviation
     */
    public static LinearUnit getLinearUnit(String abbreviation) {
        if (abbreviation == null) {
            return null;
        }
        return LinearUnitUtil.getFromMapBasicAbbreviation(abbreviation);
    }

    public static Length convertToLength(Distance distance) {
        if (distance == null) {
            return null;
        }
        LinearUnit unit = LinearUnitUtil.getFromMapInfoProIndex(UnitUtil.getLinearUnitIndex(distance.getLinearUnit()));
        return new Length(distance.getScalarValue(), unit);
    }

    public static Distance convertToDistance(Length length) {
        if (length == null) {
            return null;
        }
        return new Distance(length.getValue(),
                            UnitFactory.createLinearUnit(LinearUnitUtil.getMapInfoProIndex(length.getUnit())));
    }

    /**
     * @return the SRS name of the coordinate system, such as "epsg:4326", or null for null
     */
    public static String getSRSname(CoordSys coordSys) {
        if (coordSys == null) {
            return null;
        }
        return CoordSysUtilities.getSRSName(coordSys);
    }

    public static com.zalberio.coordsys.CoordSys getLegacyCoordSys(CoordSys coordSys) {
        if (coordSys == null) {
            return null;
        }
        return com.zalberio.coordsys.CoordSys.createFromMapBasic(MapBasicUtilities.toMapBasic(coordSys));
    }

    public static CoordSys getMidevCoordSys(com.zalberio.coordsys.CoordSys coordSys) {
        if (coordSys == null) {
            return null;
        }
        return com.zalberio.midev.coordsys.factory.CoordSysFactory.getDefaultCoordSysFactory()
            .getCoordSys(coordSys.getSrsName());
    }
}
