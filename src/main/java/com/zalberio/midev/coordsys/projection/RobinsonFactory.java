/*
 * Builds the Robinson projection for code 12 on a sphere of radius a. Both directions interpolate
 * linearly in the same two 19-entry tables, one row per 5 degrees from 0 to 90: forward indexes
 * them by latitude, and inverse searches the distance table.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Robinson (projection 12).
 */
public class RobinsonFactory extends AbstractProjectionFactory {

    public RobinsonFactory() {
        super(new int[] {12}, ProjectionParamType.ORIGIN_LONGITUDE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Robinson(getSupportedCodes(), params);
    }

    /**
     * Robinson on the sphere of the ellipsoid's semi-major axis: Robinson's table of parallel
     * lengths and distances every 5 degrees, interpolated linearly (Snyder, Table 32).
     */
    static class Robinson extends Projection {
        private static final double[] PLEN = {1.0000, 0.9986, 0.9954, 0.9900, 0.9822, 0.9730, 0.9600, 0.9427, 0.9216,
            0.8962, 0.8679, 0.8350, 0.7986, 0.7597, 0.7186, 0.6732, 0.6213, 0.5722, 0.5322};
        private static final double[] PDFE = {0.0000, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340, 0.4958,
            0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936, 0.9394, 0.9761, 1.0000};
        private static final double STEP = Math.toRadians(5.0);

        Robinson(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // Row position is clamped to 18 (90 degrees) and the lower row to 17 so i + 1 stays in
            // range; phi 12 degrees gives p 2.4, i 2, f 0.4, plen 0.99324 and pdfe 0.1488.
            final double p = Math.min(Math.abs(phi) / STEP, 18.0);
            final int i = Math.min((int) p, 17);
            final double f = p - i;
            final double plen = PLEN[i] + f * (PLEN[i + 1] - PLEN[i]);
            final double pdfe = PDFE[i] + f * (PDFE[i + 1] - PDFE[i]);
            xy[0] = 0.8487 * a * plen * lam;
            // The tables hold the northern half only; signum restores the hemisphere and gives y 0
            // on the equator.
            xy[1] = 1.3523 * a * pdfe * Math.signum(phi);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Clamped to 1, so points beyond the pole row map to 90 degrees.
            final double pdfe = Math.min(Math.abs(y) / (1.3523 * a), 1.0);
            int i = 0;
            // Finds the row pair enclosing pdfe; 0.1488 stops at i 2 because PDFE[3] is 0.186, so
            // f is 0.4 and the latitude 12 degrees, reversing the forward example.
            while (i < 17 && PDFE[i + 1] < pdfe)
                i++;
            final double f = (pdfe - PDFE[i]) / (PDFE[i + 1] - PDFE[i]);
            final double plen = PLEN[i] + f * (PLEN[i + 1] - PLEN[i]);
            lp[1] = Math.signum(y) * (i + f) * STEP;
            lp[0] = x / (0.8487 * a * plen);
        }
    }
}
