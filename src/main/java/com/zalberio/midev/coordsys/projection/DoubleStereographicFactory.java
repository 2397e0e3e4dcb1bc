/*
 * Builds a double stereographic for mapinfo projection 31 from five parameters. The constructor
 * computes four constants from phi0 and the scale k0. Forward maps a latitude to the Gauss-sphere
 * latitude chi through m_n and m_c, then projects it stereographically about m_chi0. Inverse
 * undoes the stereographic step in closed form, then iterates from chi back to an ellipsoidal
 * latitude.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Double (oblique) stereographic (projection 31).
 */
public class DoubleStereographicFactory extends AbstractProjectionFactory {

    public DoubleStereographicFactory() {
        super(new int[] {31},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.SCALE_FACTOR, ProjectionParamType.FALSE_EASTING,
                ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new DoubleStereographic(getSupportedCodes(), params);
    }

    /**
     * Oblique (double) stereographic: the ellipsoid is mapped conformally onto the Gauss sphere,
     * which is then projected stereographically (EPSG method 9809).
     */
    static class DoubleStereographic extends Projection {
        /**
         * Twice the geometric mean of rho0 and nu0, times k0; it scales both output axes.
         */
        private final double m_r2k;
        private final double m_n;
        private final double m_c;
        private final double m_chi0;

        DoubleStereographic(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double sin0 = Math.sin(phi0), cos0 = Math.cos(phi0);
            final double w0 = 1.0 - es * sin0 * sin0;
            final double rho0 = a * (1.0 - es) / (w0 * Math.sqrt(w0));
            final double nu0 = a / Math.sqrt(w0);
            // sqrt(rho0*nu0) is the radius of the Gauss sphere at phi0, and the factor 2 belongs
            // to the stereographic formula.
            m_r2k = 2.0 * Math.sqrt(rho0 * nu0) * k0;
            m_n = Math.sqrt(1.0 + es * Math.pow(cos0, 4) / (1.0 - es));
            final double s1 = (1.0 + sin0) / (1.0 - sin0);
            final double s2 = (1.0 - e * sin0) / (1.0 + e * sin0);
            final double w1 = Math.pow(s1 * Math.pow(s2, e), m_n);
            final double sinchi00 = (w1 - 1.0) / (w1 + 1.0);
            // m_c is chosen so that w at phi0 equals w2 below; this makes forward's chi at phi0
            // equal m_chi0.
            m_c = (m_n + sin0) * (1.0 - sinchi00) / ((m_n - sin0) * (1.0 + sinchi00));
            final double w2 = m_c * w1;
            // Tracing forward at phi0 with lam 0: w = m_c*w1 = w2, so chi = m_chi0 and bigLam = 0.
            // The y numerator then reads sin(m_chi0)cos(m_chi0) - cos(m_chi0)sin(m_chi0) = 0, and
            // x is 0, so the origin maps to (0, 0).
            m_chi0 = Math.asin((w2 - 1.0) / (w2 + 1.0));
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double sinphi = Math.sin(phi);
            final double bigLam = m_n * lam;
            final double sa = (1.0 + sinphi) / (1.0 - sinphi);
            final double sb = (1.0 - e * sinphi) / (1.0 + e * sinphi);
            // Same expression as w1 in the constructor, evaluated at phi and scaled by m_c.
            final double w = m_c * Math.pow(sa * Math.pow(sb, e), m_n);
            final double chi = Math.asin((w - 1.0) / (w + 1.0));
            // Stereographic denominator on the Gauss sphere; both coordinates below divide by it.
            final double b = 1.0 + Math.sin(chi) * Math.sin(m_chi0) + Math.cos(chi) * Math.cos(m_chi0) * Math.cos(bigLam);
            xy[0] = m_r2k * Math.cos(chi) * Math.sin(bigLam) / b;
            xy[1] = m_r2k * (Math.sin(chi) * Math.cos(m_chi0) - Math.cos(chi) * Math.sin(m_chi0) * Math.cos(bigLam)) / b;
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // g, h, i and j are the closed-form terms of the method's inverse. At (0, 0), i = 0
            // and j = 0, so chi = m_chi0 and the longitude is 0.
            final double g = m_r2k * Math.tan(Math.PI / 4.0 - m_chi0 / 2.0);
            final double h = 2.0 * m_r2k * Math.tan(m_chi0) + g;
            final double i = Math.atan(x / (h + y));
            final double j = Math.atan(x / (g - y)) - i;
            final double chi = m_chi0 + 2.0 * Math.atan((y - x * Math.tan(j / 2.0)) / m_r2k);
            // Dividing by m_n undoes forward's bigLam = m_n*lam.
            lp[0] = (j + 2.0 * i) / m_n;
            final double sinchi = Math.sin(chi);
            // psi is the isometric latitude that chi implies once m_c and m_n are removed.
            final double psi = 0.5 * Math.log((1.0 + sinchi) / (m_c * (1.0 - sinchi))) / m_n;
            // The spherical value for psi serves as the starting guess. The loop then steps phi by
            // Newton corrections on the ellipsoidal isometric latitude, for at most 30 rounds or
            // until a step falls below EPS.
            double phi = 2.0 * Math.atan(Math.exp(psi)) - HALF_PI;
            for (int k = 0; k < 30; k++) {
                final double sinphi = Math.sin(phi);
                final double psii = Math.log(Math.tan(phi / 2.0 + Math.PI / 4.0)
                    * Math.pow((1.0 - e * sinphi) / (1.0 + e * sinphi), e / 2.0));
                final double dphi = -(psii - psi) * Math.cos(phi) * (1.0 - es * sinphi * sinphi) / (1.0 - es);
                phi += dphi;
                if (Math.abs(dphi) < EPS)
                    break;
            }
            lp[1] = phi;
        }
    }
}
