/*
 * Builds the ellipsoidal American polyconic for code 27. The constructor stores the meridian arc
 * to the origin latitude, which forward subtracts and inverse adds back. Forward is closed-form;
 * inverse finds latitude by Newton iteration built on the shared mlfn arc helper.
 */
package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Polyconic (projection 27).
 */
public class PolyconicFactory extends AbstractProjectionFactory {

    public PolyconicFactory() {
        super(new int[] {27},
                ProjectionParamType.ORIGIN_LONGITUDE, ProjectionParamType.ORIGIN_LATITUDE,
                ProjectionParamType.FALSE_EASTING, ProjectionParamType.FALSE_NORTHING);
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Polyconic(getSupportedCodes(), params);
    }

    /**
     * Ellipsoidal American polyconic (Snyder 18-12 to 18-22; the inverse by Newton-Raphson).
     */
    static class Polyconic extends Projection {
        private final double m_m0;

        Polyconic(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
            m_m0 = mlfn(phi0);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            // On the equator cot(phi) is infinite, so the limit is used: the equator maps to a
            // straight line with x = a·lam at y = -M0.
            if (Math.abs(phi) < EPS) {
                xy[0] = a * lam;
                xy[1] = -m_m0;
                return;
            }
            final double sinphi = Math.sin(phi);
            final double n = a / Math.sqrt(1.0 - es * sinphi * sinphi);
            final double cot = 1.0 / Math.tan(phi);
            // E = lam·sin(phi) is the angle along each parallel, which is drawn as a circle of
            // radius N·cot(phi).
            final double ee = lam * sinphi;
            xy[0] = n * cot * Math.sin(ee);
            xy[1] = mlfn(phi) - m_m0 + n * cot * (1.0 - Math.cos(ee));
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            // A point on the mapped equator line, where the Newton iteration would otherwise start
            // from A = 0.
            if (Math.abs(y + m_m0) < 1e-9) {
                lp[0] = x / a;
                lp[1] = 0.0;
                return;
            }
            final double aa = (m_m0 + y) / a;
            final double b = x * x / (a * a) + aa * aa;
            // Newton starts from phi = A and takes at most 40 steps, stopping once the correction
            // falls below EPS.
            double phi = aa;
            for (int i = 0; i < 40; i++) {
                final double sinphi = Math.sin(phi);
                final double w = 1.0 - es * sinphi * sinphi;
                final double c = Math.sqrt(w) * Math.tan(phi);
                final double mn = mlfn(phi) / a;
                // mn1 is the derivative of mn with respect to phi, (1 - e²)/(1 - e²·sin²phi)^1.5.
                final double mn1 = (1.0 - es) / (w * Math.sqrt(w));
                final double sin2phi = Math.sin(2.0 * phi);
                final double dphi = (aa * (c * mn + 1.0) - mn - 0.5 * (mn * mn + b) * c)
                    / (es * sin2phi * (mn * mn + b - 2.0 * aa * mn) / (4.0 * c) + (aa - mn) * (c * mn1 - 2.0 / sin2phi) - mn1);
                phi -= dphi;
                if (Math.abs(dphi) < EPS)
                    break;
            }
            final double sinphi = Math.sin(phi);
            final double c = Math.sqrt(1.0 - es * sinphi * sinphi) * Math.tan(phi);
            // Longitude from sin(lam·sin phi) = x·C/a; the clamp keeps asin defined under
            // rounding.
            lp[0] = Math.asin(Math.max(-1.0, Math.min(1.0, x * c / a))) / sinphi;
            lp[1] = phi;
        }
    }
}
