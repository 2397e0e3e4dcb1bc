package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Transverse Mercator, extended form (MapInfo projection 34).
 */
public class TransverseMercatorExtendedFactory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection34"));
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
        return new TransverseMercatorExtended(CODES, params);
    }

    /**
     * Transverse Mercator for the extended zone form: the Krüger series of TransverseMercatorFactory holds over the
     * wide zones such grids use, so the same math serves with this system's own parameters.
     */
    static class TransverseMercatorExtended extends TransverseMercatorFactory.TransverseMercator {
        TransverseMercatorExtended(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }
    }
}
