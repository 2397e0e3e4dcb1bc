package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A utility class for GeometryExpressions to use
 */
class GeometryExpressionUtilities {

    private GeometryExpressionUtilities() {
        // prevent instantiation
    }

    /**
     * Parses a string into a computation type
     * @param calculationTypeString string with the mapinfo specifier
     * @return the corresponding computation type enum
     */
    static ComputationType parseComputationType(final String calculationTypeString){
        final ComputationType result;
        // The match ignores case, so "spherical" and "SPHERICAL" both work. A null string matches
        // neither and throws.
        if("Spherical".equalsIgnoreCase(calculationTypeString)){
            result = ComputationType.SPHERICAL;
        } else if("Cartesian".equalsIgnoreCase(calculationTypeString)){
            result = ComputationType.CARTESIAN;
        } else {
            // Any other string is rejected, carrying the offending text.
            throw new MapInfoRuntimeException("GeoEx_InvalidComputationType", new Object[]{calculationTypeString});
        }
        return result;
    }

}
