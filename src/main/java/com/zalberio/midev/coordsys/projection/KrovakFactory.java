/*
 * Builds a Krovak projection for mapinfo projection 32 from six parameters. The constructor
 * derives the method's constants from phi0, the pseudo standard parallel and k0. Forward passes
 * through Gauss-sphere coordinates U and V, rotates them about the cone axis ALPHA_C, and maps
 * them onto the cone. Inverse reverses each step and finds the latitude by fixed-point iteration.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Krovak oblique conformal conic (projection 32).
 */
public class KrovakFactory extends AbstractProjectionFactory {

    public KrovakFactory() {
        super(new int[] {32},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.SCALE_FACTOR,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Krovak(getSupportedCodes(), params);
    }

    /**
     * Krovak oblique conformal conic (EPSG method 9819) with the cone axis at the usual
     * co-latitude of 30°17'17.30311". The pseudo standard parallel is the first standard
     * parallel. Results are east and north, the negated westing and southing of the method.
     */
    static class Krovak extends Projection {
        /**
         * 30 + 17/60 + 17.30311/3600, about 30.28814 degrees, in radians.
         */
        private static final double ALPHA_C = Math.toRadians(30.0 + 17.0 / 60.0 + 17.30311 / 3600.0);
        private final double m_b;
        private final double m_t0;
        private final double m_n;
        private final double m_r0;
        private final double m_phiP;

        Krovak(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            m_phiP = radians(params.getStandardParallel1());
            final double sinc = Math.sin(phi0);
            // A of the method: a*sqrt(1 - es)/(1 - es*sin²(phi0)). It scales m_r0.
            final double aa = a * Math.sqrt(1.0 - es) / (1.0 - es * sinc * sinc);
            m_b = Math.sqrt(1.0 + es * Math.pow(Math.cos(phi0), 4) / (1.0 - es));
            final double gamma0 = Math.asin(sinc / m_b);
            // t0 ties phi0 to its Gauss-sphere latitude gamma0 = asin(sin(phi0)/m_b). It is reused
            // by both directions.
            m_t0 = Math.tan(Math.PI / 4.0 + gamma0 / 2.0) * Math.pow((1.0 + e * sinc) / (1.0 - e * sinc), e * m_b / 2.0)
                / Math.pow(Math.tan(Math.PI / 4.0 + phi0 / 2.0), m_b);
            // The cone constant is the sine of the pseudo standard parallel.
            m_n = Math.sin(m_phiP);
            // m_r0 is the radius at the pseudo standard parallel. In forward's r, the tan terms
            // cancel there, leaving r = m_r0.
            m_r0 = k0 * aa / Math.tan(m_phiP);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double sinphi = Math.sin(phi);
            final double u = 2.0 * (Math.atan(m_t0 * Math.pow(Math.tan(phi / 2.0 + Math.PI / 4.0), m_b)
                / Math.pow((1.0 + e * sinphi) / (1.0 - e * sinphi), e * m_b / 2.0)) - Math.PI / 4.0);
            // The method's V = B(lambdaO - lambda) becomes -m_b*lam with lam already relative to
            // the origin longitude.
            final double v = -m_b * lam;
            // T and D are latitude and longitude on the sphere rotated by ALPHA_C about the cone
            // axis.
            final double t = Math.asin(Math.cos(ALPHA_C) * Math.sin(u) + Math.sin(ALPHA_C) * Math.cos(u) * Math.cos(v));
            final double d = Math.asin(Math.cos(u) * Math.sin(v) / Math.cos(t));
            final double theta = m_n * d;
            final double r = m_r0 * Math.pow(Math.tan(Math.PI / 4.0 + m_phiP / 2.0), m_n) / Math.pow(Math.tan(t / 2.0 + Math.PI / 4.0), m_n);
            // The method gives southing r*cos(theta) and westing r*sin(theta). Negating them
            // yields east in xy[0] and north in xy[1].
            xy[0] = -r * Math.sin(theta);
            xy[1] = -r * Math.cos(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Reverses forward's negation: xp is the southing and yp the westing.
            final double xp = -y, yp = -x;
            final double r = Math.hypot(xp, yp);
            final double theta = Math.atan2(yp, xp);
            final double d = theta / m_n;
            // Solves forward's r formula for T using the root 1/m_n.
            final double t = 2.0 * (Math.atan(Math.pow(m_r0 / r, 1.0 / m_n) * Math.tan(Math.PI / 4.0 + m_phiP / 2.0)) - Math.PI / 4.0);
            final double u = Math.asin(Math.cos(ALPHA_C) * Math.sin(t) - Math.sin(ALPHA_C) * Math.cos(t) * Math.cos(d));
            final double v = Math.asin(Math.cos(t) * Math.sin(d) / Math.cos(u));
            // Undoes v = -m_b*lam.
            lp[0] = -v / m_b;
            double phi = u;
            // Fixed-point iteration for latitude, starting from U. It runs at most 30 rounds and
            // stops once successive values differ by less than EPS.
            for (int i = 0; i < 30; i++) {
                final double sinphi = Math.sin(phi);
                final double next = 2.0 * (Math.atan(Math.pow(m_t0, -1.0 / m_b) * Math.pow(Math.tan(u / 2.0 + Math.PI / 4.0), 1.0 / m_b)
                    * Math.pow((1.0 + e * sinphi) / (1.0 - e * sinphi), e / 2.0)) - Math.PI / 4.0);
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
