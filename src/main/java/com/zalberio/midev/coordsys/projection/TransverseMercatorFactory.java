/*
 * Builds transverse Mercator projections for code 8, and through the protected constructor for
 * subclasses that pass another single code. The constructor derives the Krüger coefficients from
 * the ellipsoid's third flattening, then runs gauss on the origin latitude to cache its northing
 * m_m0. forward applies gauss, then the scale k0 and the m_m0 offset. inverse undoes those steps,
 * removes the series with m_beta and solves for latitude by Newton steps.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Transverse Mercator (projection 8).
 */
public class TransverseMercatorFactory extends AbstractProjectionFactory {

    public TransverseMercatorFactory() {
        this(8);
    }

    /**
     * For the national variants, which differ only in their mapinfo projection number.
     */
    protected TransverseMercatorFactory(final int projectionNumber) {
        super(new int[] {projectionNumber},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.SCALE_FACTOR, ProjectionParamType.FALSE_EASTING,
                ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new TransverseMercator(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal transverse Mercator by the Krüger series in the third flattening n, to n^6
     * (sub-millimeter within several thousand kilometers of the central meridian).
     */
    static class TransverseMercator extends Projection {
        private final double m_A;
        private final double[] m_alpha = new double[7];
        private final double[] m_beta = new double[7];
        private final double m_m0;

        TransverseMercator(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double f = params.getEllipsoid().getFlattening();
            // Third flattening: for f = 1/298.257223563, n ≈ 0.00167922, so the n^6 terms fall
            // below 1e-16.
            final double n = f / (2.0 - f);
            final double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
            // m_A is the rectifying radius. Every coefficient array is 1-based, with index 0 left
            // at 0.
            m_A = a / (1.0 + n) * (1.0 + n2 / 4.0 + n4 / 64.0 + n6 / 256.0);
            m_alpha[1] = n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800;
            m_alpha[2] = 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360;
            m_alpha[3] = 61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440;
            m_alpha[4] = 49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600;
            m_alpha[5] = 34729 * n5 / 80640 - 3418889 * n6 / 1995840;
            m_alpha[6] = 212378941 * n6 / 319334400;
            m_beta[1] = n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800;
            m_beta[2] = n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720;
            m_beta[3] = 17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720;
            m_beta[4] = 4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600;
            m_beta[5] = 4583 * n5 / 161280 - 108847 * n6 / 3991680;
            m_beta[6] = 20648693 * n6 / 638668800;
            // Runs last because gauss reads m_A and m_alpha. With lam = 0 the result's y is the
            // unscaled northing of phi0, so forward maps phi0 to y = 0.
            final double[] xy = new double[2];
            gauss(0.0, phi0, xy);
            m_m0 = xy[1];
        }

        /** x and y on the unscaled grid with the origin at the equator */
        private void gauss(final double lam, final double phi, final double[] xy) {
            final double sinphi = Math.sin(phi);
            // t is the tangent of the conformal latitude. xi1 and eta1 below are the spherical
            // transverse Mercator coordinates that the series then corrects.
            final double t = Math.sinh(atanh(sinphi) - e * atanh(e * sinphi));
            final double xi1 = Math.atan2(t, Math.cos(lam));
            final double eta1 = atanh(Math.sin(lam) / Math.sqrt(1.0 + t * t));
            double xi = xi1, eta = eta1;
            for (int j = 1; j <= 6; j++) {
                xi += m_alpha[j] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
                eta += m_alpha[j] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
            }
            xy[0] = m_A * eta;
            xy[1] = m_A * xi;
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            gauss(lam, phi, xy);
            xy[0] = k0 * xy[0];
            // Subtracting m_m0 before scaling by k0 makes the origin latitude the zero northing.
            xy[1] = k0 * (xy[1] - m_m0);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Undoes the scale and the m_m0 offset and divides by m_A, reversing forward and
            // gauss.
            final double xi = (y / k0 + m_m0) / m_A;
            final double eta = x / k0 / m_A;
            double xi1 = xi, eta1 = eta;
            for (int j = 1; j <= 6; j++) {
                xi1 -= m_beta[j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
                eta1 -= m_beta[j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
            }
            final double sinhEta = Math.sinh(eta1);
            final double cosXi = Math.cos(xi1);
            // tau1 is the tangent of the conformal latitude. The loop solves for the geodetic
            // tangent tau by Newton steps, up to 20, stopping when a step falls below EPS.
            final double tau1 = Math.sin(xi1) / Math.sqrt(sinhEta * sinhEta + cosXi * cosXi);
            double tau = tau1;
            for (int i = 0; i < 20; i++) {
                final double sigma = Math.sinh(e * atanh(e * tau / Math.sqrt(1.0 + tau * tau)));
                final double taui = tau * Math.sqrt(1.0 + sigma * sigma) - sigma * Math.sqrt(1.0 + tau * tau);
                final double dtau = (tau1 - taui) / Math.sqrt(1.0 + taui * taui)
                    * (1.0 + (1.0 - es) * tau * tau) / ((1.0 - es) * Math.sqrt(1.0 + tau * tau));
                tau += dtau;
                if (Math.abs(dtau) < EPS)
                    break;
            }
            lp[0] = Math.atan2(sinhEta, cosXi);
            lp[1] = Math.atan(tau);
        }

        private static double atanh(final double x) {
            // Uses the log formula. For |x| = 1, as at a pole where sin(phi) = 1, the result is
            // infinite.
            return 0.5 * Math.log((1.0 + x) / (1.0 - x));
        }
    }
}
