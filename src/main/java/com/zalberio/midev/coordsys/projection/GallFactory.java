/*
 * Builds a spherical Gall stereographic for mapinfo projection 17, with only an origin longitude.
 * Forward and inverse are closed-form, with a linear x and a half-angle tangent y.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Gall (projection 17).
 */
public class GallFactory extends AbstractProjectionFactory {

    public GallFactory() {
        super(new int[] {17}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Gall(getSupportedCodes(), params);
    }

    /**
     * Gall stereographic cylindrical on the sphere of the ellipsoid's semi-major axis, secant at
     * 45 degrees.
     */
    static class Gall extends Projection {
        /**
         * 1 + sqrt(2)/2, about 1.7071. At phi = pi/2, tan(pi/4) = 1, so y = 1.7071*a.
         */
        private static final double YF = 1.0 + Math.sqrt(2.0) / 2.0;

        Gall(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * lam / Math.sqrt(2.0);
            xy[1] = a * YF * Math.tan(phi / 2.0);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x * Math.sqrt(2.0) / a;
            // Inverts y = a*YF*tan(phi/2).
            lp[1] = 2.0 * Math.atan(y / (a * YF));
        }
    }
}
