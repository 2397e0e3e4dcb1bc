/*
 * Builds the Mollweide projection for code 13 on a sphere of radius a. Forward finds the auxiliary
 * angle by Newton iteration and then applies closed-form x and y; inverse is closed-form.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Mollweide (projection 13).
 */
public class MollweideFactory extends AbstractProjectionFactory {

    public MollweideFactory() {
        super(new int[] {13}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Mollweide(getSupportedCodes(), params);
    }

    /**
     * Mollweide on the sphere of the ellipsoid's semi-major axis (Snyder 31-1 to 31-6).
     */
    static class Mollweide extends Projection {
        private static final double SQRT2 = Math.sqrt(2.0);

        Mollweide(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            double theta = phi;
            // At the poles the Newton step would divide by 1 + cos(pi) = 0, so theta stays ±pi/2,
            // giving x 0 and y ±sqrt(2)·a.
            if (Math.abs(Math.abs(phi) - HALF_PI) > EPS) {
                final double k = Math.PI * Math.sin(phi);
                // Newton on t + sin t = pi·sin(phi), where t is twice the auxiliary angle,
                // starting from t = phi with at most 50 steps; phi 0 gives k 0 and a first step of
                // 0.
                for (int i = 0; i < 50; i++) {
                    final double d = -(theta + Math.sin(theta) - k) / (1.0 + Math.cos(theta));
                    theta += d;
                    if (Math.abs(d) < EPS)
                        break;
                }
                theta /= 2.0;
            }
            xy[0] = 2.0 * SQRT2 / Math.PI * a * lam * Math.cos(theta);
            xy[1] = SQRT2 * a * Math.sin(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            final double theta = Math.asin(Math.max(-1.0, Math.min(1.0, y / (SQRT2 * a))));
            lp[1] = Math.asin(Math.max(-1.0, Math.min(1.0, (2.0 * theta + Math.sin(2.0 * theta)) / Math.PI)));
            final double c = Math.cos(theta);
            // At the poles cos(theta) is 0 and any longitude fits, so 0 is returned rather than
            // dividing by zero.
            lp[0] = c < EPS ? 0.0 : Math.PI * x / (2.0 * SQRT2 * a * c);
        }
    }
}
