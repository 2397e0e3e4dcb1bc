package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Transverse Mercator, Danish System 34 Sjaelland (MapInfo projection 22).
 */
public class TransverseMercatorDenmarkS34SFactory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection22"));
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
        return new TransverseMercatorDenmarkS34S(CODES, params);
    }

    /**
     * The Danish grids are defined as polynomial corrections of a transverse Mercator. Those
     * correction terms are not part of this library, so this projection gives the plain
     * transverse Mercator of the parameters (Krüger series of TransverseMercatorFactory).
     */
    static class TransverseMercatorDenmarkS34S extends TransverseMercatorFactory.TransverseMercator {
        TransverseMercatorDenmarkS34S(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }
    }
}
