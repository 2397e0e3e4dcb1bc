/*
 * Builds the Lambert azimuthal equal-area projection for codes 29 and 4 from origin longitude,
 * origin latitude and range. The constructor derives authalic constants once from the ellipsoid
 * and the origin latitude. Forward and inverse then take the polar formulas when the origin lies
 * at a pole and the oblique ones otherwise, with the shared q helpers carrying latitudes to and
 * from the authalic sphere.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Lambert azimuthal equal-area for any origin latitude (projection 29) and the polar aspect
 * (4); projections made here carry the general code 29.
 */
public class LambertAzimuthalEqualAreaFactory extends AbstractProjectionFactory {

    public LambertAzimuthalEqualAreaFactory() {
        super(new int[] {29, 4},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.RANGE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        // Both codes build the same class; the code set travels with the projection and is
        // compared by equivalent.
        return new LambertAzimuthalEqualArea(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal Lambert azimuthal equal-area through the authalic latitude, oblique and polar
     * aspects (Snyder 24-1 to 24-30). The range parameter bounds the display only.
     */
    static class LambertAzimuthalEqualArea extends Projection {
        private final boolean m_polar;
        private final double m_sign;
        private final double m_qp;
        private final double m_rq;
        private final double m_beta1;
        private final double m_d;

        LambertAzimuthalEqualArea(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            // Polar only when |phi0| is within 1e-10 of pi/2; any other origin, the equator
            // included, uses the oblique formulas.
            m_polar = Math.abs(Math.abs(phi0) - HALF_PI) < 1e-10;
            // An equatorial origin counts as north (+1); the sign only chooses which pole the
            // polar formulas center on.
            m_sign = phi0 < 0 ? -1.0 : 1.0;
            m_qp = qsfn(1.0);
            // Radius of the authalic sphere; on a sphere qsfn(1) is 2, so Rq equals a.
            m_rq = a * Math.sqrt(m_qp / 2.0);
            // The clamp keeps asin defined when rounding pushes q/qp just past ±1 near a pole.
            m_beta1 = Math.asin(Math.max(-1.0, Math.min(1.0, qsfn(Math.sin(phi0)) / m_qp)));
            // D rescales x and y so the scale is true along the origin parallel; on a sphere it is
            // cos(phi0)/cos(phi0) = 1, and the polar formulas never read it.
            m_d = m_polar ? 1.0 : a * msfn(Math.sin(phi0), Math.cos(phi0)) / (m_rq * Math.cos(m_beta1));
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double q = qsfn(Math.sin(phi));
            if (m_polar) {
                // rho² = a²(qp - sign·q): zero at the center pole and, on a sphere (qp = 2),
                // a·sqrt(2) at the equator; max(0) absorbs rounding below zero.
                final double rho = a * Math.sqrt(Math.max(0.0, m_qp - m_sign * q));
                xy[0] = rho * Math.sin(lam);
                xy[1] = -m_sign * rho * Math.cos(lam);
                return;
            }
            final double beta = Math.asin(Math.max(-1.0, Math.min(1.0, q / m_qp)));
            final double sb1 = Math.sin(m_beta1), cb1 = Math.cos(m_beta1);
            // Radial factor B; its denominator reaches zero only at the point opposite the origin.
            final double b = m_rq * Math.sqrt(2.0 / (1.0 + sb1 * Math.sin(beta) + cb1 * Math.cos(beta) * Math.cos(lam)));
            xy[0] = b * m_d * Math.cos(beta) * Math.sin(lam);
            xy[1] = (b / m_d) * (cb1 * Math.sin(beta) - sb1 * Math.cos(beta) * Math.cos(lam));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            if (m_polar) {
                final double rho = Math.hypot(x, y);
                lp[0] = Math.atan2(x, -m_sign * y);
                // Reverses the polar rho, q = sign·(qp - rho²/a²), and phiFromQ turns q back into
                // geodetic latitude.
                lp[1] = phiFromQ(m_sign * (m_qp - rho * rho / (a * a)));
                return;
            }
            final double rho = Math.hypot(x / m_d, m_d * y);
            // At the center the angular distance and the longitude are undefined, so the origin
            // itself is returned.
            if (rho < 1e-9) {
                lp[0] = 0.0;
                lp[1] = phi0;
                return;
            }
            // Angular distance from the center; the min clamp keeps asin defined for points beyond
            // the bounding circle of radius 2·Rq.
            final double ce = 2.0 * Math.asin(Math.min(1.0, rho / (2.0 * m_rq)));
            final double sb1 = Math.sin(m_beta1), cb1 = Math.cos(m_beta1);
            final double q = m_qp * (Math.cos(ce) * sb1 + m_d * y * Math.sin(ce) * cb1 / rho);
            lp[0] = Math.atan2(x * Math.sin(ce), m_d * rho * cb1 * Math.cos(ce) - m_d * m_d * y * sb1 * Math.sin(ce));
            lp[1] = phiFromQ(q);
        }
    }
}
