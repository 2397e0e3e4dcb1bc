/*
 * Builds an ellipsoidal Cassini-Soldner for mapinfo projection 30 from four parameters. The
 * constructor stores mlfn(phi0) once. Forward expands x and y as power series in lam*cos(phi) and
 * measures y from that stored value. Inverse starts from the latitude invMlfn(m_m0 + y) and
 * corrects it with series in x.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Cassini-Soldner (projection 30).
 */
public class CassiniSoldnerFactory extends AbstractProjectionFactory {

    public CassiniSoldnerFactory() {
        super(new int[] {30},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new CassiniSoldner(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal Cassini-Soldner (Snyder 13-5 to 13-14).
     */
    static class CassiniSoldner extends Projection {
        /**
         * Subtracted in forward and added back in inverse, so y is 0 at phi0 with lam 0.
         */
        private final double m_m0;

        CassiniSoldner(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            m_m0 = mlfn(phi0);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double sinphi = Math.sin(phi), cosphi = Math.cos(phi), tanphi = Math.tan(phi);
            final double n = a / Math.sqrt(1.0 - es * sinphi * sinphi);
            final double t = tanphi * tanphi;
            // Series variable. With lam 0 it is 0, which leaves x = 0 and y = mlfn(phi) - m_m0.
            final double aa = lam * cosphi;
            final double c = es * cosphi * cosphi / (1.0 - es);
            final double a2 = aa * aa;
            xy[0] = n * (aa - t * a2 * aa / 6.0 - (8.0 - t + 8.0 * c) * t * a2 * a2 * aa / 120.0);
            xy[1] = mlfn(phi) - m_m0 + n * tanphi * (a2 / 2.0 + (5.0 - t + 6.0 * c) * a2 * a2 / 24.0);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // Adding m_m0 undoes forward's subtraction. With x = 0, d is 0 and both corrections
            // vanish, so the result is phi1 with longitude 0.
            final double phi1 = invMlfn(m_m0 + y);
            final double sinphi = Math.sin(phi1), tanphi = Math.tan(phi1);
            final double t1 = tanphi * tanphi;
            final double w = 1.0 - es * sinphi * sinphi;
            final double n1 = a / Math.sqrt(w);
            final double r1 = a * (1.0 - es) / (w * Math.sqrt(w));
            // The longitude and latitude series below run in powers of d = x/n1.
            final double d = x / n1;
            final double d2 = d * d;
            lp[1] = phi1 - (n1 * tanphi / r1) * (d2 / 2.0 - (1.0 + 3.0 * t1) * d2 * d2 / 24.0);
            lp[0] = (d - t1 * d2 * d / 3.0 + (1.0 + 3.0 * t1) * t1 * d2 * d2 * d / 15.0) / Math.cos(phi1);
        }
    }
}
