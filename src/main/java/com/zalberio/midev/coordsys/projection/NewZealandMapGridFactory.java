/*
 * Builds the New Zealand Map Grid for code 18. Forward turns the latitude difference into a real
 * series in A, forms the complex number psi + i·lam and maps it through the complex series in B.
 * Inverse takes a first guess from the series in C, refines it by Newton steps against the same B
 * series, then turns its real part back into a latitude difference with D. The four tables and
 * SCALE are the only state shared by the two directions.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * New Zealand Map Grid (projection 18).
 */
public class NewZealandMapGridFactory extends AbstractProjectionFactory {

    public NewZealandMapGridFactory() {
        super(new int[] {18},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new NewZealandMapGrid(getSupportedCodes(), params);
    }

    /**
     * New Zealand Map Grid: a complex polynomial of the isometric latitude and longitude
     * differences from the origin (EPSG method 9811). The coefficients belong to this grid and
     * its International 1924 ellipsoid.
     */
    static class NewZealandMapGrid extends Projection {
        private static final double[] A = {0.6399175073, -0.1358797613, 0.063294409, -0.02526853, 0.0117879,
            -0.0055161, 0.0026906, -0.001333, 0.00067, -0.00034};
        private static final double[][] B = {{0.7557853228, 0.0}, {0.249204646, 0.003371507}, {-0.001541739, 0.041058560},
            {-0.10162907, 0.01727609}, {-0.26623489, -0.36249218}, {-0.6870983, -1.1651967}};
        private static final double[][] C = {{1.3231270439, 0.0}, {-0.577245789, -0.007809598}, {0.508307513, -0.112208952},
            {-0.15094762, 0.18200602}, {1.01418179, 1.64497696}, {1.9660549, 2.5127645}};
        private static final double[] D = {1.5627014243, 0.5185406398, -0.03333098, -0.1052906, -0.0368594,
            0.007317, 0.01220, 0.00394, -0.0013};
        /** latitude differences are taken in units of 1e5 arc seconds */
        private static final double SCALE = Math.toRadians(1e5 / 3600.0);

        NewZealandMapGrid(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // dphi is in units of 1e5 arc seconds; the A series starts at the first power, so dphi
            // 0 gives psi 0.
            final double dphi = (phi - phi0) / SCALE;
            double psi = 0.0, p = 1.0;
            for (double an : A) {
                p *= dphi;
                psi += an * p;
            }
            // z = sum B_n zeta^n with zeta = psi + i lam
            double zr = 0.0, zi = 0.0, pr = 1.0, pi = 0.0;
            // Each pass first multiplies the running power by zeta, so the sum runs from zeta^1 to
            // zeta^6 with no constant term; pr and pi hold that power before the complex product
            // with B_n is added.
            for (double[] bn : B) {
                final double nr = pr * psi - pi * lam;
                pi = pr * lam + pi * psi;
                pr = nr;
                zr += bn[0] * pr - bn[1] * pi;
                zi += bn[0] * pi + bn[1] * pr;
            }
            // The real part is the northing and the imaginary part the easting; a is the only
            // length, the series being unitless.
            xy[0] = a * zi;
            xy[1] = a * zr;
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Undoes the scaling of forward, with the northing as the real part and the easting as
            // the imaginary part.
            final double zr = y / a, zi = x / a;
            // first guess zeta = sum C_n z^n
            double tr = 0.0, ti = 0.0, pr = 1.0, pi = 0.0;
            for (double[] cn : C) {
                final double nr = pr * zr - pi * zi;
                pi = pr * zi + pi * zr;
                pr = nr;
                tr += cn[0] * pr - cn[1] * pi;
                ti += cn[0] * pi + cn[1] * pr;
            }
            // Newton: zeta = (z + sum (n-1) B_n zeta^n) / (sum n B_n zeta^(n-1))
            for (int it = 0; it < 4; it++) {
                // Four steps are always taken, with no convergence test. num starts at z and den
                // at 0; each term adds n·B_n·zeta^(n-1) to den before q is raised to zeta^n and
                // (n-1)·B_n·zeta^n is added to num.
                double numr = zr, numi = zi, denr = 0.0, deni = 0.0;
                double qr = 1.0, qi = 0.0;
                for (int n = 1; n <= B.length; n++) {
                    final double[] bn = B[n - 1];
                    denr += n * (bn[0] * qr - bn[1] * qi);
                    deni += n * (bn[0] * qi + bn[1] * qr);
                    final double nr = qr * tr - qi * ti;
                    qi = qr * ti + qi * tr;
                    qr = nr;
                    numr += (n - 1) * (bn[0] * qr - bn[1] * qi);
                    numi += (n - 1) * (bn[0] * qi + bn[1] * qr);
                }
                // Complex division num/den: multiply by the conjugate of den and divide by its
                // squared modulus.
                final double den = denr * denr + deni * deni;
                tr = (numr * denr + numi * deni) / den;
                ti = (numi * denr - numr * deni) / den;
            }
            double dphi = 0.0, p = 1.0;
            // Series in powers of the real part of zeta, from the first power, giving the latitude
            // difference in 1e5 arc second units, which SCALE converts to radians.
            for (double dn : D) {
                p *= tr;
                dphi += dn * p;
            }
            lp[1] = phi0 + dphi * SCALE;
            // The imaginary part of zeta is the longitude difference in radians, unscaled as in
            // forward.
            lp[0] = ti;
        }
    }
}
