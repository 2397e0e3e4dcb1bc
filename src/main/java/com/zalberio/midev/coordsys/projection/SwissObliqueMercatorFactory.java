/*
 * Maps ellipsoidal positions to the Swiss oblique Mercator grid and back in three stages: a
 * conformal map onto a sphere, a rotation that puts the origin on that sphere's equator, and a
 * Mercator projection. The constructor derives the longitude ratio, the sphere latitude of the
 * origin, the latitude constant and the sphere radius once, from phi0 and the ellipsoid. forward
 * and inverse reuse these values in mirrored order.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Swiss oblique Mercator (projection 25).
 */
public class SwissObliqueMercatorFactory extends AbstractProjectionFactory {

    public SwissObliqueMercatorFactory() {
        super(new int[] {25},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new SwissObliqueMercator(getSupportedCodes(), params);
    }

    /**
     * Swiss oblique Mercator: the ellipsoid is mapped conformally onto a sphere, which is turned
     * so that the origin lies on its equator and then projected by Mercator; x is east, y north.
     */
    static class SwissObliqueMercator extends Projection {
        private final double m_alpha;
        private final double m_b0;
        private final double m_k;
        private final double m_r;

        SwissObliqueMercator(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double sin0 = Math.sin(phi0);
            m_alpha = Math.sqrt(1.0 + es / (1.0 - es) * Math.pow(Math.cos(phi0), 4));
            m_b0 = Math.asin(sin0 / m_alpha);
            // m_k makes phi0 land on m_b0. In forward at phi = phi0, s reduces to log(tan(PI/4 +
            // m_b0/2)), so b = m_b0; with lam = 0 this gives l1 = 0, b1 = 0 and the grid point (0,
            // 0). On a sphere (e = 0), m_alpha is 1, m_b0 is phi0 and m_k is 0.
            m_k = Math.log(Math.tan(Math.PI / 4.0 + m_b0 / 2.0)) - m_alpha * Math.log(Math.tan(Math.PI / 4.0 + phi0 / 2.0))
                + m_alpha * e / 2.0 * Math.log((1.0 + e * sin0) / (1.0 - e * sin0));
            m_r = a * Math.sqrt(1.0 - es) / (1.0 - es * sin0 * sin0);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double sinphi = Math.sin(phi);
            final double s = m_alpha * Math.log(Math.tan(Math.PI / 4.0 + phi / 2.0))
                - m_alpha * e / 2.0 * Math.log((1.0 + e * sinphi) / (1.0 - e * sinphi)) + m_k;
            final double b = 2.0 * (Math.atan(Math.exp(s)) - Math.PI / 4.0);
            final double l = m_alpha * lam;
            final double l1 = Math.atan2(Math.sin(l), Math.sin(m_b0) * Math.tan(b) + Math.cos(m_b0) * Math.cos(l));
            final double b1 = Math.asin(Math.cos(m_b0) * Math.sin(b) - Math.sin(m_b0) * Math.cos(b) * Math.cos(l));
            xy[0] = m_r * l1;
            xy[1] = m_r / 2.0 * Math.log((1.0 + Math.sin(b1)) / (1.0 - Math.sin(b1)));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            final double l1 = x / m_r;
            // Inverts the Mercator y of forward to the rotated latitude b1. The next lines rotate
            // back to the sphere latitude b and longitude l.
            final double b1 = 2.0 * (Math.atan(Math.exp(y / m_r)) - Math.PI / 4.0);
            final double b = Math.asin(Math.cos(m_b0) * Math.sin(b1) + Math.sin(m_b0) * Math.cos(b1) * Math.cos(l1));
            final double l = Math.atan2(Math.sin(l1), Math.cos(m_b0) * Math.cos(l1) - Math.sin(m_b0) * Math.tan(b1));
            lp[0] = l / m_alpha;
            final double c = (Math.log(Math.tan(Math.PI / 4.0 + b / 2.0)) - m_k) / m_alpha;
            double phi = b;
            // Fixed-point iteration for geodetic latitude from the isometric value c, starting at
            // the sphere latitude b. It runs up to 30 steps and stops once a step moves phi by
            // less than EPS.
            for (int i = 0; i < 30; i++) {
                final double sinphi = Math.sin(phi);
                final double next = 2.0 * Math.atan(Math.exp(c + e / 2.0 * Math.log((1.0 + e * sinphi) / (1.0 - e * sinphi)))) - HALF_PI;
                if (Math.abs(next - phi) < EPS) {
                    phi = next;
                    break;
                }
                phi = next;
            }
            lp[1] = phi;
        }
    }
}
