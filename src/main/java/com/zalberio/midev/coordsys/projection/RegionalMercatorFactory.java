package com.zalberio.midev.coordsys.projection;

/**
 * Regional Mercator, the Mercator of MercatorFactory with its scale true on a standard parallel
 * (projection 26).
 */
public class RegionalMercatorFactory extends AbstractProjectionFactory {

    public RegionalMercatorFactory() {
        super(new int[] {26},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.STANDARD_PARALLEL_1);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new MercatorFactory.Mercator(getSupportedCodes(), params);
    }
}
