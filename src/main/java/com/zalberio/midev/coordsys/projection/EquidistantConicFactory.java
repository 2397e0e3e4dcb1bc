/*
 * Builds an ellipsoidal equidistant conic for mapinfo projection 6 from six parameters. The
 * constructor reduces the two standard parallels to the cone constant m_n and the constant m_g.
 * The radius then falls linearly with mlfn(phi) in forward, and inverse reads the latitude back
 * from the radius through invMlfn.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Equidistant conic (projection 6).
 */
public class EquidistantConicFactory extends AbstractProjectionFactory {

    public EquidistantConicFactory() {
        super(new int[] {6},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.STANDARD_PARALLEL_2,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new EquidistantConic(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal equidistant conic with two standard parallels (Snyder 16-1 to 16-15).
     */
    static class EquidistantConic extends Projection {
        private final double m_n;
        private final double m_g;
        private final double m_rho0;

        EquidistantConic(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            final double phi2 = radians(params.getStandardParallel2());
            final double m1 = msfn(Math.sin(phi1), Math.cos(phi1));
            // When the parallels coincide within EPS, the denominator mlfn(phi2) - mlfn(phi1)
            // would be zero, so the tangent value sin(phi1) is used instead.
            if (Math.abs(phi1 - phi2) > EPS) {
                final double m2 = msfn(Math.sin(phi2), Math.cos(phi2));
                m_n = a * (m1 - m2) / (mlfn(phi2) - mlfn(phi1));
            } else {
                m_n = Math.sin(phi1);
            }
            // m_g fixes the radius so that a*m_g - mlfn(phi1) equals a*m1/m_n at the first
            // standard parallel.
            m_g = m1 / m_n + mlfn(phi1) / a;
            // Radius at phi0. Forward at phi0 with lam 0 gives rho = m_rho0, theta 0, and so (0,
            // 0).
            m_rho0 = a * m_g - mlfn(phi0);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double rho = a * m_g - mlfn(phi);
            final double theta = m_n * lam;
            xy[0] = rho * Math.sin(theta);
            xy[1] = m_rho0 - rho * Math.cos(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // For a negative cone constant, s flips both the radius and the atan2 arguments,
            // keeping the quadrant and the radius sign consistent with forward.
            final double s = m_n < 0 ? -1.0 : 1.0;
            final double rho = s * Math.hypot(x, m_rho0 - y);
            final double theta = Math.atan2(s * x, s * (m_rho0 - y));
            lp[0] = theta / m_n;
            // Undoes forward's rho = a*m_g - mlfn(phi).
            lp[1] = invMlfn(a * m_g - rho);
        }
    }
}
