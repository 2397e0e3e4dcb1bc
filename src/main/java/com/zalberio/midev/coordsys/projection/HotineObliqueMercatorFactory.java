/*
 * Builds a Hotine oblique Mercator for mapinfo projection 7 from six parameters. The constructor
 * derives the method's constants from phi0, the azimuth and k0. Forward computes skew coordinates
 * (vv, uu) on the oblique cylinder, shifts uu so the center is zero, and rotates by m_gammaC.
 * Inverse rotates back, restores the shift, and solves the same relations in reverse. Latitude
 * comes through phi2.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Hotine oblique Mercator (projection 7).
 */
public class HotineObliqueMercatorFactory extends AbstractProjectionFactory {

    public HotineObliqueMercatorFactory() {
        super(new int[] {7},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.AZIMUTH, ProjectionParamType.SCALE_FACTOR,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new HotineObliqueMercator(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal Hotine oblique Mercator with the origin at the projection center and the grid
     * rectified by the azimuth of the central line (EPSG method 9815).
     */
    static class HotineObliqueMercator extends Projection {
        /**
         * Fields follow the method's constants: A, B, H, gamma0, the longitude offset of the
         * natural origin, the u offset of the center, and the rectification angle.
         */
        private final double m_aa;
        private final double m_b;
        private final double m_h;
        private final double m_gamma0;
        private final double m_lamOffset;
        private final double m_uc;
        private final double m_gammaC;

        HotineObliqueMercator(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double alphaC = radians(params.getAzimuth());
            final double sinc = Math.sin(phi0), cosc = Math.cos(phi0);
            final double w = 1.0 - es * sinc * sinc;
            m_b = Math.sqrt(1.0 + es * Math.pow(cosc, 4) / (1.0 - es));
            m_aa = a * m_b * k0 * Math.sqrt(1.0 - es) / w;
            final double t0 = tsfn(phi0);
            final double d = m_b * Math.sqrt(1.0 - es) / (cosc * Math.sqrt(w));
            // The clamp keeps sqrt(d2 - 1) real when rounding puts d just below 1.
            final double d2 = Math.max(d * d, 1.0);
            final double sign = phi0 < 0 ? -1.0 : 1.0;
            // The sign of phi0 picks the root of F; phi0 = 0 counts as positive.
            final double f = d + Math.sqrt(d2 - 1.0) * sign;
            m_h = f * Math.pow(t0, m_b);
            final double g = (f - 1.0 / f) / 2.0;
            m_gamma0 = Math.asin(Math.sin(alphaC) / d);
            // Longitude of the natural origin, relative to lam = 0.
            m_lamOffset = -Math.asin(g * Math.tan(m_gamma0)) / m_b;
            // At an azimuth of ±90 degrees cos(alphaC) is zero and the atan formula would divide
            // by it, so the center offset comes from m_lamOffset instead.
            if (Math.abs(Math.abs(alphaC) - HALF_PI) < 1e-10) {
                m_uc = -m_aa * m_lamOffset;
            } else {
                m_uc = (m_aa / m_b) * Math.atan(Math.sqrt(d2 - 1.0) / Math.cos(alphaC)) * sign;
            }
            // The grid is rectified by the same angle as the azimuth.
            m_gammaC = alphaC;
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // Q, S, T, V and U follow the method, with lam measured from m_lamOffset.
            final double q = m_h / Math.pow(tsfn(phi), m_b);
            final double s = (q - 1.0 / q) / 2.0;
            final double t = (q + 1.0 / q) / 2.0;
            final double bl = m_b * (lam - m_lamOffset);
            final double v = Math.sin(bl);
            final double u = (-v * Math.cos(m_gamma0) + s * Math.sin(m_gamma0)) / t;
            final double vv = m_aa * Math.log((1.0 - u) / (1.0 + u)) / (2.0 * m_b);
            // Subtracting the center offset makes uu zero at the projection center. The phi0 ==
            // 0.0 test is needed because signum(0) is 0, which would drop the offset at an
            // equatorial center.
            final double uu = m_aa * Math.atan2(s * Math.cos(m_gamma0) + v * Math.sin(m_gamma0), Math.cos(bl)) / m_b
                - Math.abs(m_uc) * Math.signum(phi0 == 0.0 ? 1.0 : phi0);
            // Rotates (vv, uu) by m_gammaC into easting and northing.
            xy[0] = vv * Math.cos(m_gammaC) + uu * Math.sin(m_gammaC);
            xy[1] = uu * Math.cos(m_gammaC) - vv * Math.sin(m_gammaC);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Rotates back by m_gammaC and adds the center offset that forward subtracted.
            final double vv = x * Math.cos(m_gammaC) - y * Math.sin(m_gammaC);
            final double uu = y * Math.cos(m_gammaC) + x * Math.sin(m_gammaC) + Math.abs(m_uc) * Math.signum(phi0 == 0.0 ? 1.0 : phi0);
            // Solves forward's vv = A*ln((1 - u)/(1 + u))/(2B) back through Q = exp(-B*vv/A).
            final double q = Math.exp(-m_b * vv / m_aa);
            final double s = (q - 1.0 / q) / 2.0;
            final double t = (q + 1.0 / q) / 2.0;
            final double v = Math.sin(m_b * uu / m_aa);
            final double u = (v * Math.cos(m_gamma0) + s * Math.sin(m_gamma0)) / t;
            final double ts = Math.pow(m_h / Math.sqrt((1.0 + u) / (1.0 - u)), 1.0 / m_b);
            // ts is the value forward raised to m_b, recovered from m_h and u; phi2 converts it to
            // the latitude.
            lp[1] = phi2(ts);
            lp[0] = m_lamOffset - Math.atan2(s * Math.cos(m_gamma0) - v * Math.sin(m_gamma0), Math.cos(m_b * uu / m_aa)) / m_b;
        }
    }
}
