/*
 * Projects radian longitude and latitude to sinusoidal x and y on a sphere of radius a, and back.
 * The factory registers code 16 with only an origin longitude, and gives its codes and the params
 * to each new Sinusoidal.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Sinusoidal (projection 16).
 */
public class SinusoidalFactory extends AbstractProjectionFactory {

    public SinusoidalFactory() {
        super(new int[] {16}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Sinusoidal(getSupportedCodes(), params);
    }

    /**
     * Sinusoidal on the sphere of the ellipsoid's semi-major axis (Snyder 30-1, 30-2).
     */
    static class Sinusoidal extends Projection {
        Sinusoidal(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * lam * Math.cos(phi);
            xy[1] = a * phi;
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[1] = y / a;
            final double c = Math.cos(lp[1]);
            // Near a pole, cos(phi) falls below EPS and x / (a * c) would blow up, so the
            // longitude is set to 0 there.
            lp[0] = c < EPS ? 0.0 : x / (a * c);
        }
    }
}
