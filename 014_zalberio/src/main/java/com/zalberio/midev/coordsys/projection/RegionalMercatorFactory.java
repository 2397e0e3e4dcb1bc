package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Regional Mercator, true scale on a standard parallel (MapInfo projection 26).
 */
public class RegionalMercatorFactory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection26"));
    private static final ProjectionParamType[] PARAM_INFO = {ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.STANDARD_PARALLEL_1};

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
        return new RegionalMercator(CODES, params);
    }

    /**
     * Mercator with its scale true on the given standard parallel.
     */
    static class RegionalMercator extends MercatorFactory.Mercator {
        RegionalMercator(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }
    }
}
