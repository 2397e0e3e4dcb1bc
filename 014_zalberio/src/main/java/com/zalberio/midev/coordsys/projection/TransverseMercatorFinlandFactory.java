package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Transverse Mercator, Finnish KKJ (MapInfo projection 24).
 */
public class TransverseMercatorFinlandFactory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection24"));
    private static final ProjectionParamType[] PARAM_INFO = {ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE, ProjectionParamType.SCALE_FACTOR, ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING};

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
        return new TransverseMercatorFinland(CODES, params);
    }

    /**
     * Transverse Mercator for the Finnish KKJ grid: the Krüger series of TransverseMercatorFactory holds over the
     * wide zones such grids use, so the same math serves with this system's own parameters.
     */
    static class TransverseMercatorFinland extends TransverseMercatorFactory.TransverseMercator {
        TransverseMercatorFinland(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }
    }
}
