/*
 * Builds an ellipsoidal equidistant cylindrical for mapinfo projection 33 from four parameters.
 * The constructor computes one x scale m_k from the standard parallel. Forward maps lam linearly
 * to x and phi to mlfn(phi), and inverse divides x back and passes y to invMlfn.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Equidistant cylindrical (projection 33).
 */
public class EquidistantCylindricalFactory extends AbstractProjectionFactory {

    public EquidistantCylindricalFactory() {
        super(new int[] {33},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.STANDARD_PARALLEL_1,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new EquidistantCylindrical(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal equidistant cylindrical: x along the standard parallel's radius, y the meridian
     * arc.
     */
    static class EquidistantCylindrical extends Projection {
        /**
         * msfn of the standard parallel. Along that parallel, x = a*m_k*lam.
         */
        private final double m_k;

        EquidistantCylindrical(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            final double phi1 = radians(params.getStandardParallel1());
            m_k = msfn(Math.sin(phi1), Math.cos(phi1));
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * m_k * lam;
            // y has no origin offset; it is mlfn(phi) itself.
            xy[1] = mlfn(phi);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x / (a * m_k);
            // Passes y unchanged because forward added no offset.
            lp[1] = invMlfn(y);
        }
    }
}
