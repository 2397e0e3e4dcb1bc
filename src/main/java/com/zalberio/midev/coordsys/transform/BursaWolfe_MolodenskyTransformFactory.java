package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * The fallback datum transform, suitable for every pair: each datum operation holds the
 * parameters that take its datum to WGS 84, so a position goes from the source datum to WGS 84
 * and on to the destination datum. An operation with rotations or a scale is applied by the
 * seven-parameter Bursa-Wolf formula through geocentric coordinates (rotations in arc seconds,
 * coordinate frame convention, scale in parts per million); one with shifts only by the standard
 * Molodensky formulas.
 */
public class BursaWolfe_MolodenskyTransformFactory implements IGeographicTransformFactory {

	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1.0 / 298.257223563;
	private static final double SECONDS_TO_RADIANS = Math.PI / (180.0 * 3600.0);

	@Override
	public boolean isSuitable(GeodeticDatumOperation source, GeodeticDatumOperation destination) {
		return true;
	}

	@Override
	public IGeographicTransform newInstance(GeodeticDatumOperation source, GeodeticDatumOperation destination) {
		return new BursaWolfeMolodenskyTransform(source, destination);
	}

	@Override
	public void dispose() {
		// holds nothing
	}

	private static class BursaWolfeMolodenskyTransform implements IGeographicTransform {
		private final GeodeticDatumOperation m_source;
		private final GeodeticDatumOperation m_destination;

		BursaWolfeMolodenskyTransform(GeodeticDatumOperation source, GeodeticDatumOperation destination) {
			m_source = source;
			m_destination = destination;
		}

		@Override
		public GeodeticDatumOperation getSource() {
			return m_source;
		}

		@Override
		public GeodeticDatumOperation getDestination() {
			return m_destination;
		}

		@Override
		public boolean transform(DirectPosition source, DirectPosition destination) {
			// lon, lat in radians and height in meters
			double[] llh = {Math.toRadians(source.getX()), Math.toRadians(source.getY()), 0.0};
			toWGS84(m_source, llh, true);
			toWGS84(m_destination, llh, false);
			destination.setXY(Math.toDegrees(llh[0]), Math.toDegrees(llh[1]));
			return true;
		}
	}

	private static boolean isShiftOnly(GeodeticDatumOperation op) {
		return op.getRotateX() == 0.0 && op.getRotateY() == 0.0 && op.getRotateZ() == 0.0 && op.getScaleAdjust() == 0.0;
	}

	/**
	 * Moves llh from the operation's datum to WGS 84 (forward) or from WGS 84 to the operation's
	 * datum (not forward).
	 */
	static void toWGS84(GeodeticDatumOperation op, double[] llh, boolean forward) {
		Ellipsoid e = op.getGeodeticDatum().getEllipsoid();
		double a = e.getSemiMajorAxis();
		double f = e.getFlattening();
		if (isShiftOnly(op)) {
			if (op.getShiftX() == 0.0 && op.getShiftY() == 0.0 && op.getShiftZ() == 0.0
				&& Math.abs(a - WGS84_A) < 1e-4 && Math.abs(f - WGS84_F) < 1e-12) {
				return;
			}
			if (forward) {
				molodensky(llh, a, f, WGS84_A - a, WGS84_F - f, op.getShiftX(), op.getShiftY(), op.getShiftZ());
			} else {
				molodensky(llh, WGS84_A, WGS84_F, a - WGS84_A, f - WGS84_F, -op.getShiftX(), -op.getShiftY(), -op.getShiftZ());
			}
			return;
		}
		double tx = op.getShiftX(), ty = op.getShiftY(), tz = op.getShiftZ();
		double rx = op.getRotateX() * SECONDS_TO_RADIANS;
		double ry = op.getRotateY() * SECONDS_TO_RADIANS;
		double rz = op.getRotateZ() * SECONDS_TO_RADIANS;
		double m = 1.0 + op.getScaleAdjust() * 1e-6;
		// coordinate frame rotation matrix
		double[][] r = {{1.0, rz, -ry}, {-rz, 1.0, rx}, {ry, -rx, 1.0}};
		if (forward) {
			double[] xyz = toGeocentric(llh, a, f);
			double[] out = new double[3];
			for (int i = 0; i < 3; i++) {
				out[i] = m * (r[i][0] * xyz[0] + r[i][1] * xyz[1] + r[i][2] * xyz[2]);
			}
			out[0] += tx;
			out[1] += ty;
			out[2] += tz;
			fromGeocentric(out, WGS84_A, WGS84_F, llh);
		} else {
			double[] xyz = toGeocentric(llh, WGS84_A, WGS84_F);
			double[] b = {(xyz[0] - tx) / m, (xyz[1] - ty) / m, (xyz[2] - tz) / m};
			fromGeocentric(solve(r, b), a, f, llh);
		}
	}

	/**
	 * Standard Molodensky: shifts llh on the ellipsoid (a, f) by the geocentric translation and
	 * the ellipsoid changes da, df.
	 */
	private static void molodensky(double[] llh, double a, double f, double da, double df, double dx, double dy, double dz) {
		double lam = llh[0], phi = llh[1], h = llh[2];
		double es = 2.0 * f - f * f;
		double sinphi = Math.sin(phi), cosphi = Math.cos(phi);
		double sinlam = Math.sin(lam), coslam = Math.cos(lam);
		double w = 1.0 - es * sinphi * sinphi;
		double n = a / Math.sqrt(w);
		double mm = a * (1.0 - es) / (w * Math.sqrt(w));
		double b = a * (1.0 - f);
		double dphi = (-dx * sinphi * coslam - dy * sinphi * sinlam + dz * cosphi
			+ da * n * es * sinphi * cosphi / a
			+ df * (mm * a / b + n * b / a) * sinphi * cosphi) / (mm + h);
		double dlam = (-dx * sinlam + dy * coslam) / ((n + h) * cosphi);
		double dh = dx * cosphi * coslam + dy * cosphi * sinlam + dz * sinphi - da * a / n + df * b / a * n * sinphi * sinphi;
		llh[0] = lam + dlam;
		llh[1] = phi + dphi;
		llh[2] = h + dh;
	}

	static double[] toGeocentric(double[] llh, double a, double f) {
		double es = 2.0 * f - f * f;
		double sinphi = Math.sin(llh[1]), cosphi = Math.cos(llh[1]);
		double n = a / Math.sqrt(1.0 - es * sinphi * sinphi);
		return new double[] {
			(n + llh[2]) * cosphi * Math.cos(llh[0]),
			(n + llh[2]) * cosphi * Math.sin(llh[0]),
			(n * (1.0 - es) + llh[2]) * sinphi};
	}

	static void fromGeocentric(double[] xyz, double a, double f, double[] llh) {
		double es = 2.0 * f - f * f;
		double p = Math.hypot(xyz[0], xyz[1]);
		double phi = Math.atan2(xyz[2], p * (1.0 - es));
		double h = 0.0;
		for (int i = 0; i < 30; i++) {
			double sinphi = Math.sin(phi);
			double n = a / Math.sqrt(1.0 - es * sinphi * sinphi);
			h = p / Math.cos(phi) - n;
			double next = Math.atan2(xyz[2], p * (1.0 - es * n / (n + h)));
			if (Math.abs(next - phi) < 1e-14) {
				phi = next;
				break;
			}
			phi = next;
		}
		double sinphi = Math.sin(phi);
		double n = a / Math.sqrt(1.0 - es * sinphi * sinphi);
		llh[0] = Math.atan2(xyz[1], xyz[0]);
		llh[1] = phi;
		llh[2] = Math.abs(phi) < Math.PI / 4 ? p / Math.cos(phi) - n : xyz[2] / sinphi - n * (1.0 - es);
	}

	/** Solves the 3x3 system m x = b by Cramer's rule. */
	private static double[] solve(double[][] m, double[] b) {
		double det = det(m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]);
		return new double[] {
			det(b[0], m[0][1], m[0][2], b[1], m[1][1], m[1][2], b[2], m[2][1], m[2][2]) / det,
			det(m[0][0], b[0], m[0][2], m[1][0], b[1], m[1][2], m[2][0], b[2], m[2][2]) / det,
			det(m[0][0], m[0][1], b[0], m[1][0], m[1][1], b[1], m[2][0], m[2][1], b[2]) / det};
	}

	private static double det(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
		return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
	}
}
