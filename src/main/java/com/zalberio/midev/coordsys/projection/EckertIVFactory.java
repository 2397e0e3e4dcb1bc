/*
 * Builds a spherical Eckert IV for mapinfo projection 14, with only an origin longitude. Forward
 * solves the auxiliary angle theta by Newton iteration, then scales it with two fixed constants.
 * Inverse needs no iteration because theta follows from y directly.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Eckert IV (projection 14).
 */
public class EckertIVFactory extends AbstractProjectionFactory {

    public EckertIVFactory() {
        super(new int[] {14}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new EckertIV(getSupportedCodes(), params);
    }

    /**
     * Eckert IV on the sphere of the ellipsoid's semi-major axis (Snyder, p. 253-254).
     */
    static class EckertIV extends Projection {
        /**
         * About 0.42224 and 1.32650, from the two expressions.
         */
        private static final double CX = 2.0 / Math.sqrt(Math.PI * (4.0 + Math.PI));
        private static final double CY = 2.0 * Math.sqrt(Math.PI / (4.0 + Math.PI));

        EckertIV(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // k is the target of theta + sin(theta)cos(theta) + 2sin(theta) = k. At the pole, k =
            // 2 + pi/2 and theta = pi/2 solves it. At the equator, k = 0 and the first step leaves
            // theta at 0.
            final double k = (2.0 + HALF_PI) * Math.sin(phi);
            double theta = phi / 2.0;
            // Newton steps from phi/2, for at most 50 rounds, stopping once a step is below EPS.
            for (int i = 0; i < 50; i++) {
                final double s = Math.sin(theta), c = Math.cos(theta);
                final double d = -(theta + s * c + 2.0 * s - k) / (2.0 * c * (1.0 + c));
                theta += d;
                if (Math.abs(d) < EPS)
                    break;
            }
            // At theta 0, x = 2*CX*a*lam and y = 0.
            xy[0] = CX * a * lam * (1.0 + Math.cos(theta));
            xy[1] = CY * a * Math.sin(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // The clamps keep asin defined when rounding pushes its argument just past ±1.
            final double theta = Math.asin(Math.max(-1.0, Math.min(1.0, y / (CY * a))));
            final double s = Math.sin(theta), c = Math.cos(theta);
            lp[1] = Math.asin(Math.max(-1.0, Math.min(1.0, (theta + s * c + 2.0 * s) / (2.0 + HALF_PI))));
            lp[0] = x / (CX * a * (1.0 + c));
        }
    }
}
