/*
 * Makes spherical azimuthal equidistant projections. The code list {28, 5} lets a lookup under
 * either number find this factory, and every projection built gets the same CodeSet from
 * getSupportedCodes. Forward measures the angular distance c from the center and scales it into a
 * radius. Inverse reads c back from that radius.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Azimuthal equidistant for any origin latitude (projection 28) and the polar aspect (5);
 * projections made here carry the general code 28.
 */
public class AzimuthalEquidistantFactory extends AbstractProjectionFactory {

    public AzimuthalEquidistantFactory() {
        super(new int[] {28, 5},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.RANGE);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new AzimuthalEquidistant(getSupportedCodes(), params);
    }

    /**
     * Azimuthal equidistant on the sphere of the ellipsoid's semi-major axis, any aspect (Snyder
     * 25-2 to 25-5). The range parameter bounds the display only.
     */
    static class AzimuthalEquidistant extends Projection {
        AzimuthalEquidistant(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            final double sin0 = Math.sin(phi0), cos0 = Math.cos(phi0);
            final double cosc = sin0 * Math.sin(phi) + cos0 * Math.cos(phi) * Math.cos(lam);
            // cosc is clamped to [-1, 1] because rounding can push it just outside the range of
            // acos, which would give NaN.
            final double c = Math.acos(Math.max(-1.0, Math.min(1.0, cosc)));
            // c/sin(c) tends to 1 as c tends to 0, so near the center the limit 1 replaces a 0/0
            // quotient.
            final double k = c < 1e-12 ? 1.0 : c / Math.sin(c);
            xy[0] = a * k * Math.cos(phi) * Math.sin(lam);
            xy[1] = a * k * (cos0 * Math.sin(phi) - sin0 * Math.cos(phi) * Math.cos(lam));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            final double rho = Math.hypot(x, y);
            // At the center rho is zero and the formulas below divide by it, so that point returns
            // longitude 0 and latitude phi0 directly.
            if (rho < 1e-9) {
                lp[0] = 0.0;
                lp[1] = phi0;
                return;
            }
            final double sin0 = Math.sin(phi0), cos0 = Math.cos(phi0);
            // Forward made the radius a*c, so rho/a recovers the angular distance.
            final double c = rho / a;
            lp[1] = Math.asin(Math.max(-1.0, Math.min(1.0, Math.cos(c) * sin0 + y * Math.sin(c) * cos0 / rho)));
            lp[0] = Math.atan2(x * Math.sin(c), rho * cos0 * Math.cos(c) - y * sin0 * Math.sin(c));
        }
    }
}
