/*
 * Builds the Miller cylindrical projection for code 11; both directions are closed-form on a
 * sphere of radius a and ignore the eccentricity.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Miller cylindrical (projection 11).
 */
public class MillerFactory extends AbstractProjectionFactory {

    public MillerFactory() {
        super(new int[] {11}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Miller(getSupportedCodes(), params);
    }

    /**
     * Miller cylindrical on the sphere of the ellipsoid's semi-major axis (Snyder 11-1, 11-2).
     */
    static class Miller extends Projection {
        Miller(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * lam;
            // Mercator's spherical formula with latitude scaled by 0.8 and the result by 1.25; phi
            // 0 gives tan(pi/4) = 1 and y = 0.
            xy[1] = a * 1.25 * Math.log(Math.tan(Math.PI / 4.0 + 0.4 * phi));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x / a;
            // Solves the forward for phi: pi/4 + 0.4·phi = atan(exp(0.8·y/a)), so phi =
            // 2.5·atan(...) - 2.5·pi/4, which is the 0.625·pi term.
            lp[1] = 2.5 * Math.atan(Math.exp(0.8 * y / a)) - 0.625 * Math.PI;
        }
    }
}
