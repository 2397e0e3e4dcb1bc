package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

import java.io.Serializable;

/**
 * A map projection between long/lat in degrees east of Greenwich and planar x/y in the linear
 * unit of its parameters. The origin longitude is counted from the datum's prime meridian.
 * <p>
 * Subclasses give the math in {@link #forward} and {@link #inverse}: radians and meters,
 * longitude relative to the origin longitude, before the false easting and northing. The shared
 * helpers below follow the usual notation (Snyder, Map Projections - A Working Manual, 1987).
 */
public abstract class Projection implements Serializable {
    protected static final double HALF_PI = Math.PI / 2.0;
    protected static final double EPS = 1e-12;

    private final CodeSet m_codes;
    private final ProjectionParams m_params;

    /** semi-major axis in meters, first eccentricity and its square */
    protected final double a;
    protected final double e;
    protected final double es;
    /** origin longitude and latitude in radians, scale factor */
    protected final double lam0;
    protected final double phi0;
    protected final double k0;
    private final double m_primeMeridian;
    private final double m_falseEasting;
    private final double m_falseNorthing;
    private final double m_metersPerUnit;

    protected Projection(final CodeSet codes, final ProjectionParams params) {
        m_codes = codes;
        m_params = params;
        Ellipsoid ellipsoid = params.getEllipsoid();
        a = ellipsoid.getSemiMajorAxis();
        es = ellipsoid.getEccentricitySquared();
        e = Math.sqrt(es);
        lam0 = radians(params.getOriginLongitude());
        phi0 = radians(params.getOriginLatitude());
        k0 = params.getScaleFactor();
        m_primeMeridian = params.getPrimeMeridian().getLongitudeInDegrees();
        m_falseEasting = meters(params.getFalseEasting());
        m_falseNorthing = meters(params.getFalseNorthing());
        m_metersPerUnit = LinearUnit.convert(1.0, params.getLinearUnit(), LinearUnit.METER);
    }

    protected static double radians(final Angle angle) {
        return angle == null ? 0.0 : angle.getValue(AngularUnit.RADIAN);
    }

    private static double meters(final Offset offset) {
        return offset == null ? 0.0 : offset.getValue(LinearUnit.METER);
    }

    public CodeSet getCodes() {
        return m_codes;
    }

    public ProjectionParams getProjectionParams() {
        return m_params;
    }

    /**
     * Projects source (longitude, latitude in degrees) into destination (x, y); the two may be
     * the same object.
     */
    public void fromLongLat(final DirectPosition source, final DirectPosition destination) {
        final double[] xy = new double[2];
        forward(adjlon(Math.toRadians(source.getX() - m_primeMeridian) - lam0), Math.toRadians(source.getY()), xy);
        destination.setXY((xy[0] + m_falseEasting) / m_metersPerUnit, (xy[1] + m_falseNorthing) / m_metersPerUnit);
    }

    /**
     * Unprojects source (x, y) into destination (longitude, latitude in degrees); the two may be
     * the same object.
     */
    public void toLongLat(final DirectPosition source, final DirectPosition destination) {
        final double[] lp = new double[2];
        inverse(source.getX() * m_metersPerUnit - m_falseEasting, source.getY() * m_metersPerUnit - m_falseNorthing, lp);
        destination.setXY(Math.toDegrees(adjlon(lp[0] + lam0)) + m_primeMeridian, Math.toDegrees(lp[1]));
    }

    /**
     * @param lam longitude from the origin longitude, radians
     * @param phi latitude, radians
     * @param xy receives x and y in meters from the false origin
     */
    protected abstract void forward(double lam, double phi, double[] xy);

    /**
     * @param x easting in meters from the false origin
     * @param y northing in meters from the false origin
     * @param lp receives the longitude from the origin longitude and the latitude, radians
     */
    protected abstract void inverse(double x, double y, double[] lp);

    /**
     * Same kind of projection (by code) with equivalent parameters.
     */
    public boolean equivalent(final Projection projection) {
        if (projection == null)
            return false;
        return m_codes.equals(projection.m_codes) && m_params.equivalent(projection.m_params);
    }

    /** Brings a longitude into -pi..pi. */
    protected static double adjlon(double lam) {
        if (Math.abs(lam) <= Math.PI)
            return lam;
        lam = Math.IEEEremainder(lam, 2.0 * Math.PI);
        return lam;
    }

    /** m = cos(phi) / sqrt(1 - e² sin²(phi)) */
    protected final double msfn(final double sinphi, final double cosphi) {
        return cosphi / Math.sqrt(1.0 - es * sinphi * sinphi);
    }

    /** t = tan(pi/4 - phi/2) / ((1 - e sin phi) / (1 + e sin phi))^(e/2) */
    protected final double tsfn(final double phi) {
        final double sinphi = Math.sin(phi);
        final double con = e * sinphi;
        return Math.tan(0.5 * (HALF_PI - phi)) / Math.pow((1.0 - con) / (1.0 + con), 0.5 * e);
    }

    /** The latitude whose t (see tsfn) is ts, by iteration. */
    protected final double phi2(final double ts) {
        double phi = HALF_PI - 2.0 * Math.atan(ts);
        for (int i = 0; i < 30; i++) {
            final double con = e * Math.sin(phi);
            final double dphi = HALF_PI - 2.0 * Math.atan(ts * Math.pow((1.0 - con) / (1.0 + con), 0.5 * e)) - phi;
            phi += dphi;
            if (Math.abs(dphi) < EPS)
                break;
        }
        return phi;
    }

    /** q of the authalic latitude: (1-e²)(sin/(1-e²sin²) - ln((1-e sin)/(1+e sin))/(2e)) */
    protected final double qsfn(final double sinphi) {
        if (e < 1e-10)
            return 2.0 * sinphi;
        final double con = e * sinphi;
        return (1.0 - es) * (sinphi / (1.0 - con * con) - (0.5 / e) * Math.log((1.0 - con) / (1.0 + con)));
    }

    /** The latitude whose q (see qsfn) is q, by iteration. */
    protected final double phiFromQ(final double q) {
        double phi = Math.asin(Math.max(-1.0, Math.min(1.0, 0.5 * q)));
        if (e < 1e-10)
            return phi;
        for (int i = 0; i < 30; i++) {
            final double sinphi = Math.sin(phi);
            final double cosphi = Math.cos(phi);
            final double con = e * sinphi;
            final double com = 1.0 - con * con;
            final double dphi = 0.5 * com * com / cosphi
                * (q / (1.0 - es) - sinphi / com + 0.5 / e * Math.log((1.0 - con) / (1.0 + con)));
            phi += dphi;
            if (Math.abs(dphi) < EPS)
                break;
        }
        return phi;
    }

    /** Meridian arc length from the equator to phi, in meters. */
    protected final double mlfn(final double phi) {
        final double e4 = es * es, e6 = e4 * es;
        return a * ((1.0 - es / 4.0 - 3.0 * e4 / 64.0 - 5.0 * e6 / 256.0) * phi
            - (3.0 * es / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0) * Math.sin(2.0 * phi)
            + (15.0 * e4 / 256.0 + 45.0 * e6 / 1024.0) * Math.sin(4.0 * phi)
            - (35.0 * e6 / 3072.0) * Math.sin(6.0 * phi));
    }

    /** The latitude whose meridian arc (see mlfn) is m, by Newton iteration. */
    protected final double invMlfn(final double m) {
        double phi = m / a;
        for (int i = 0; i < 30; i++) {
            final double s = Math.sin(phi);
            final double t = 1.0 - es * s * s;
            final double dphi = (m - mlfn(phi)) / (a * (1.0 - es) / (t * Math.sqrt(t)));
            phi += dphi;
            if (Math.abs(dphi) < EPS)
                break;
        }
        return phi;
    }
}
