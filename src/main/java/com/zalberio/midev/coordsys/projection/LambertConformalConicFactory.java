/*
 * Builds the ellipsoidal Lambert conformal conic for code 3 with a zero theta offset. The
 * constructor derives the cone constant n, the factor aF and the origin radius rho0 from the
 * standard parallels, the origin latitude and the scale factor. Forward and inverse both rest on
 * these three values and on the private rho helper, and the Belgian factory reuses the class with
 * a nonzero offset.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Lambert conformal conic (projection 3).
 */
public class LambertConformalConicFactory extends AbstractProjectionFactory {

    public LambertConformalConicFactory() {
        super(new int[] {3},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.STANDARD_PARALLEL_1, ProjectionParamType.STANDARD_PARALLEL_2,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new LambertConformalConic(getSupportedCodes(), params, 0.0);
    }

    /**
     * Ellipsoidal Lambert conformal conic with one or two standard parallels (Snyder 15-1 to
     * 15-11).
     */
    static class LambertConformalConic extends Projection {
        private final double m_n;
        private final double m_aF;
        private final double m_rho0;
        /** angle subtracted from theta; 0 except for the Belgian 1972 grid */
        private final double m_thetaOffset;

        LambertConformalConic(final CodeSet codes, final ProjectionParams params, final double thetaOffset) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            final double phi2 = radians(params.getStandardParallel2());
            final double m1 = msfn(Math.sin(phi1), Math.cos(phi1));
            final double t1 = tsfn(phi1);
            // Distinct parallels give the secant cone; equal ones within EPS would make log(t1/t2)
            // zero, so the tangent-cone value sin(phi1) is used, e.g. 0.7071 for 45 degrees.
            if (Math.abs(phi1 - phi2) > EPS) {
                final double m2 = msfn(Math.sin(phi2), Math.cos(phi2));
                m_n = Math.log(m1 / m2) / Math.log(t1 / tsfn(phi2));
            } else {
                m_n = Math.sin(phi1);
            }
            // aF combines a, k0 and F so that rho(phi) = aF·t^n; because m1 enters here, the scale
            // is k0 on phi1.
            m_aF = a * k0 * m1 / (m_n * Math.pow(t1, m_n));
            m_rho0 = rho(phi0);
            m_thetaOffset = thetaOffset;
        }

        private double rho(final double phi) {
            // At a pole t is 0 or infinite; the pole toward which the cone opens (phi and n of the
            // same sign) is the apex at rho 0, and the other maps to infinity.
            if (Math.abs(Math.abs(phi) - HALF_PI) < EPS)
                return phi * m_n > 0 ? 0.0 : Double.POSITIVE_INFINITY;
            return m_aF * Math.pow(tsfn(phi), m_n);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double rho = rho(phi);
            final double theta = m_n * lam - m_thetaOffset;
            xy[0] = rho * Math.sin(theta);
            xy[1] = m_rho0 - rho * Math.cos(theta);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // For a cone with n < 0, rho and both atan2 arguments flip sign so theta and rho come
            // back as forward produced them.
            final double s = m_n < 0 ? -1.0 : 1.0;
            final double rho = s * Math.hypot(x, m_rho0 - y);
            final double theta = Math.atan2(s * x, s * (m_rho0 - y));
            lp[0] = (theta + m_thetaOffset) / m_n;
            // rho 0 is the apex pole; otherwise t = (rho/aF)^(1/n) and phi2 iterates it back to
            // latitude.
            lp[1] = rho == 0.0 ? s * HALF_PI : phi2(Math.pow(rho / m_aF, 1.0 / m_n));
        }
    }
}
