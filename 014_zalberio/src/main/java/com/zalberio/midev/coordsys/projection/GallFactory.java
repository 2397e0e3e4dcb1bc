package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Gall (MapInfo projection 17).
 */
public class GallFactory implements IProjectionFactory {
    private static final CodeSet CODES = new CodeSet(new Code("mapinfo", "projection17"));
    private static final ProjectionParamType[] PARAM_INFO = {ProjectionParamType.ORIGIN_LONGITUDE};

    @Override
    public CodeSet getSupportedCodes() {
        return CODES;
    }

    @Override
    public ProjectionParamType[] getParamInfo() {
        return PARAM_INFO.clone();
    }

    @Override
    public Projection createProjection(final ProjectionParams params) {
        return new Gall(CODES, params);
    }

    /**
     * Gall stereographic cylindrical on the sphere of the ellipsoid's semi-major axis, secant at
     * 45 degrees.
     */
    static class Gall extends Projection {
        private static final double YF = 1.0 + Math.sqrt(2.0) / 2.0;

        Gall(final CodeSet codes, final ProjectionParams params) {
            super(codes, params);
        }

        @Override
        protected void forward(final double lam, final double phi, final double[] xy) {
            xy[0] = a * lam / Math.sqrt(2.0);
            xy[1] = a * YF * Math.tan(phi / 2.0);
        }

        @Override
        protected void inverse(final double x, final double y, final double[] lp) {
            lp[0] = x * Math.sqrt(2.0) / a;
            lp[1] = 2.0 * Math.atan(y / (a * YF));
        }
    }
}
