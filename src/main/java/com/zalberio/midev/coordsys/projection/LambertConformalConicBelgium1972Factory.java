/*
 * Builds the Belgian 1972 variant of Lambert conformal conic for code 19 by reusing the LCC class
 * with a fixed theta offset, so only the rotation differs from code 3.
 */
package com.zalberio.midev.coordsys.projection;

/**
 * Lambert conformal conic, Belgium 1972 (projection 19): theta is reduced by 29.2985
 * arc seconds.
 */
public class LambertConformalConicBelgium1972Factory extends AbstractProjectionFactory {

    public LambertConformalConicBelgium1972Factory() {
        super(new int[] {19},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.STANDARD_PARALLEL_2,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        // 29.2985 arc seconds is 0.00813847 degrees, about 1.42043e-4 radians; forward subtracts
        // it from theta and inverse adds it back before dividing by n.
        return new LambertConformalConicFactory.LambertConformalConic(getSupportedCodes(), params,
                Math.toRadians(29.2985 / 3600.0));
    }
}
