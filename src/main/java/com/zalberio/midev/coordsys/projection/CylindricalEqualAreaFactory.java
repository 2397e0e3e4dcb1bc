/*
 * Builds an ellipsoidal cylindrical equal-area for mapinfo projection 2 from an origin longitude
 * and one standard parallel. The constructor computes a single scale m_k from that parallel.
 * Forward stretches x by m_k and divides y by 2*m_k, and inverse divides both back out.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Cylindrical equal-area (projection 2).
 */
public class CylindricalEqualAreaFactory extends AbstractProjectionFactory {

    public CylindricalEqualAreaFactory() {
        super(new int[] {2},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.STANDARD_PARALLEL_1);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new CylindricalEqualArea(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal cylindrical equal-area, normal aspect, true scale on the standard parallel
     * (Snyder 10-13 to 10-20).
     */
    static class CylindricalEqualArea extends Projection {
        /**
         * msfn of the standard parallel, used by both forward and inverse.
         */
        private final double m_k;

        CylindricalEqualArea(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            m_k = msfn(Math.sin(phi1), Math.cos(phi1));
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * m_k * lam;
            xy[1] = a * qsfn(Math.sin(phi)) / (2.0 * m_k);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x / (a * m_k);
            // Multiplying by 2*m_k/a undoes forward's a/(2*m_k) and recovers the qsfn value that
            // phiFromQ needs.
            lp[1] = phiFromQ(2.0 * y * m_k / a);
        }
    }
}
