/*
 * Projects the ellipsoid with the stereographic projection. It first maps geodetic latitude to
 * conformal latitude, then projects that sphere from the origin. The constructor decides once
 * whether the origin is a pole and caches the sign, the origin's conformal latitude and the scaled
 * radius m_akm1. forward and inverse branch on that choice and share those values.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Stereographic (projection 20).
 */
public class StereographicFactory extends AbstractProjectionFactory {

    public StereographicFactory() {
        super(new int[] {20},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.SCALE_FACTOR, ProjectionParamType.FALSE_EASTING,
                ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Stereographic(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal stereographic through the conformal latitude, oblique and polar aspects
     * (Snyder 21-1 to 21-41).
     */
    static class Stereographic extends Projection {
        private final boolean m_polar;
        private final double m_sign;
        private final double m_chi1;
        private final double m_akm1;

        Stereographic(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            // The polar aspect is chosen when |phi0| lies within 1e-10 of HALF_PI. m_sign is -1
            // for a southern origin, so the same formulas serve both poles.
            m_polar = Math.abs(Math.abs(phi0) - HALF_PI) < 1e-10;
            m_sign = phi0 < 0 ? -1.0 : 1.0;
            if (m_polar) {
                m_chi1 = 0.0;
                m_akm1 = 2.0 * a * k0 / Math.sqrt(Math.pow(1.0 + e, 1.0 + e) * Math.pow(1.0 - e, 1.0 - e));
            } else {
                m_chi1 = chi(phi0);
                m_akm1 = 2.0 * a * k0 * msfn(Math.sin(phi0), Math.cos(phi0)) / Math.cos(m_chi1);
            }
        }

        /** conformal latitude */
        private double chi(final double phi) {
            final double con = e * Math.sin(phi);
            // For phi = 0, the tan term is 1 and con is 0, so the result is 2 * atan(1) - HALF_PI
            // = 0.
            return 2.0 * Math.atan(Math.tan(Math.PI / 4.0 + phi / 2.0) * Math.pow((1.0 - con) / (1.0 + con), e / 2.0)) - HALF_PI;
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            if (m_polar) {
                final double rho = m_akm1 * tsfn(m_sign * phi);
                xy[0] = rho * Math.sin(lam);
                xy[1] = -m_sign * rho * Math.cos(lam);
                return;
            }
            final double chi = chi(phi);
            final double sinchi = Math.sin(chi), coschi = Math.cos(chi);
            final double sin1 = Math.sin(m_chi1), cos1 = Math.cos(m_chi1);
            // The denominator is 1 plus the cosine of the angular distance from the origin. It is
            // 2 at the origin and falls to 0 at the antipode.
            final double aa = m_akm1 / (1.0 + sin1 * sinchi + cos1 * coschi * Math.cos(lam));
            xy[0] = aa * coschi * Math.sin(lam);
            xy[1] = aa * (cos1 * sinchi - sin1 * coschi * Math.cos(lam));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            final double rho = Math.hypot(x, y);
            if (m_polar) {
                lp[0] = Math.atan2(x, -m_sign * y);
                lp[1] = m_sign * phi2(rho / m_akm1);
                return;
            }
            // At the centre rho is near zero and the division by rho below would fail, so the
            // origin is returned directly.
            if (rho < 1e-9) {
                lp[0] = 0.0;
                lp[1] = phi0;
                return;
            }
            final double sin1 = Math.sin(m_chi1), cos1 = Math.cos(m_chi1);
            // ce is the angular distance from the origin. It undoes the forward relation rho =
            // m_akm1 * tan(ce / 2).
            final double ce = 2.0 * Math.atan(rho / m_akm1);
            final double since = Math.sin(ce), cosce = Math.cos(ce);
            final double chi = Math.asin(cosce * sin1 + y * since * cos1 / rho);
            lp[0] = Math.atan2(x * since, rho * cos1 * cosce - y * sin1 * since);
            double phi = chi;
            // Fixed-point iteration from conformal latitude back to geodetic latitude, starting at
            // chi. It stops when a step changes phi by less than EPS, or after 30 steps with the
            // last value kept.
            for (int i = 0; i < 30; i++) {
                final double con = e * Math.sin(phi);
                final double next = 2.0 * Math.atan(Math.tan(Math.PI / 4.0 + chi / 2.0)
                    * Math.pow((1.0 + con) / (1.0 - con), e / 2.0)) - HALF_PI;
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
