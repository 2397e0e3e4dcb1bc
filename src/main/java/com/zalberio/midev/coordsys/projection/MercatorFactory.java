/*
 * Builds the ellipsoidal normal Mercator for code 10 from the origin longitude; the constructor
 * folds the scale factor and the optional standard parallel into the single constant m_k used by
 * both directions.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Mercator (projection 10).
 */
public class MercatorFactory extends AbstractProjectionFactory {

    public MercatorFactory() {
        super(new int[] {10}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Mercator(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal normal Mercator (Snyder 7-7, 7-9). The scale is true on the equator, or on the
     * standard parallel where the projection has one.
     */
    static class Mercator extends Projection {
        private final double m_k;

        Mercator(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            // With no standard parallel radians returns 0, m is 1 and m_k is k0; a 60 degree
            // parallel on a sphere gives m = 0.5, halving the scale.
            m_k = k0 * msfn(Math.sin(phi1), Math.cos(phi1));
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * m_k * lam;
            xy[1] = -a * m_k * Math.log(tsfn(phi));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x / (a * m_k);
            // Inverts y = -a·k·ln t: t = exp(-y/(a·k)), and phi2 iterates t back to latitude.
            lp[1] = phi2(Math.exp(-y / (a * m_k)));
        }
    }
}
