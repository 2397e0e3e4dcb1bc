/*
 * Builds a spherical Eckert VI for mapinfo projection 15, with only an origin longitude. Forward
 * finds theta by Newton iteration, then scales lam and theta by the constant C. Inverse recovers
 * theta linearly from y and the latitude from theta.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Eckert VI (projection 15).
 */
public class EckertVIFactory extends AbstractProjectionFactory {

    public EckertVIFactory() {
        super(new int[] {15}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new EckertVI(getSupportedCodes(), params);
    }

    /**
     * Eckert VI on the sphere of the ellipsoid's semi-major axis (Snyder, p. 253-254).
     */
    static class EckertVI extends Projection {
        /**
         * sqrt(2 + pi), about 2.26751.
         */
        private static final double C = Math.sqrt(2.0 + Math.PI);

        EckertVI(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // Target of theta + sin(theta) = k. At the pole, k = 1 + pi/2 and theta = pi/2, which
            // gives y = a*pi/C.
            final double k = (1.0 + HALF_PI) * Math.sin(phi);
            double theta = phi;
            // Newton steps from theta = phi, for at most 50 rounds, stopping once a step is below
            // EPS.
            for (int i = 0; i < 50; i++) {
                final double d = -(theta + Math.sin(theta) - k) / (1.0 + Math.cos(theta));
                theta += d;
                if (Math.abs(d) < EPS)
                    break;
            }
            xy[0] = a * lam * (1.0 + Math.cos(theta)) / C;
            xy[1] = 2.0 * a * theta / C;
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Undoes y = 2*a*theta/C.
            final double theta = y * C / (2.0 * a);
            lp[1] = Math.asin(Math.max(-1.0, Math.min(1.0, (theta + Math.sin(theta)) / (1.0 + HALF_PI))));
            lp[0] = C * x / (a * (1.0 + Math.cos(theta)));
        }
    }
}
