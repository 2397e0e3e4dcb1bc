/*
 * Builds an ellipsoidal Albers equal-area conic for mapinfo projection number 9. The factory
 * declares six parameters and hands the ProjectionParams to AlbersEqualAreaConic. Its constructor
 * derives the cone constants once, so forward and inverse only combine the three stored fields
 * with the point. Inverse solves forward's radius formula back for q.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Albers equal-area conic (projection 9).
 */
public class AlbersEqualAreaConicFactory extends AbstractProjectionFactory {

    public AlbersEqualAreaConicFactory() {
        super(new int[] {9},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.STANDARD_PARALLEL_2,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new AlbersEqualAreaConic(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal Albers equal-area conic (Snyder 14-1 to 14-21).
     */
    static class AlbersEqualAreaConic extends Projection {
        /**
         * Cone constant, shared by forward (theta = m_n*lam) and inverse (lam = theta/m_n).
         */
        private final double m_n;
        private final double m_c;
        private final double m_rho0;

        AlbersEqualAreaConic(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            final double phi2 = radians(params.getStandardParallel2());
            final double m1 = msfn(Math.sin(phi1), Math.cos(phi1));
            final double q1 = qsfn(Math.sin(phi1));
            // Two distinct parallels give the secant cone constant. When they coincide within EPS,
            // the q difference in the denominator would be zero, so the tangent value sin(phi1) is
            // used instead.
            if (Math.abs(phi1 - phi2) > EPS) {
                final double m2 = msfn(Math.sin(phi2), Math.cos(phi2));
                m_n = (m1 * m1 - m2 * m2) / (qsfn(Math.sin(phi2)) - q1);
            } else {
                m_n = Math.sin(phi1);
            }
            m_c = m1 * m1 + m_n * q1;
            // m_rho0 is the radius at phi0. So forward maps phi0 with lam 0 to x = 0 and y =
            // m_rho0 - m_rho0 = 0.
            m_rho0 = a * Math.sqrt(m_c - m_n * qsfn(Math.sin(phi0))) / m_n;
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // Math.max keeps the square root real when rounding leaves m_c - m_n*q slightly below
            // zero.
            final double rho = a * Math.sqrt(Math.max(0.0, m_c - m_n * qsfn(Math.sin(phi)))) / m_n;
            final double theta = m_n * lam;
            xy[0] = rho * Math.sin(theta);
            xy[1] = m_rho0 - rho * Math.cos(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // s carries the sign of m_n, so atan2 gets the right quadrant when the cone constant
            // is negative.
            final double s = m_n < 0 ? -1.0 : 1.0;
            final double rho = Math.hypot(x, m_rho0 - y);
            final double theta = Math.atan2(s * x, s * (m_rho0 - y));
            // Solves rho = a*sqrt(m_c - m_n*q)/m_n for q, which phiFromQ turns back into a
            // latitude.
            final double q = (m_c - rho * rho * m_n * m_n / (a * a)) / m_n;
            lp[0] = theta / m_n;
            lp[1] = phiFromQ(q);
        }
    }
}
