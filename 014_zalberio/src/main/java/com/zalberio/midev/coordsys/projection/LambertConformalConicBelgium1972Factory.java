package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Lambert conformal conic, Belgium 1972 (MapInfo projection 19).
 */
public class LambertConformalConicBelgium1972Factory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection19"));
    private static final ProjectionParamType[] PARAM_INFO = {ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE, ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.STANDARD_PARALLEL_2, ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING};

    @Override
    public CodeSet getSupportedCodes() {
        return CODES;
    }

    @Override
    public ProjectionParamType[] getParamInfo() {
        return PARAM_INFO.clone();
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new LambertConformalConicBelgium1972(CODES, params);
    }

    /**
     * The Belgian 1972 variant: Lambert conformal conic with theta reduced by 29.2985 arc
     * seconds.
     */
    static class LambertConformalConicBelgium1972 extends LambertConformalConicFactory.LambertConformalConic {
        LambertConformalConicBelgium1972(final CodeSet codes, final ProjectionParams params) {
            super(codes, params, Math.toRadians(29.2985 / 3600.0));
        }
    }
}
