package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

/**
 * This class encapsulates the parameters defined for all coordinate
 * projections.
 *
 * <p>Fields other than the linear unit, ellipsoid and prime meridian can have
 * a null value if they were not specified when the instance was created.
 */
public class ProjectionParams implements Serializable {

    /**
     * The default value of the origin longitude parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_ORIGIN_LONGITUDE = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The default value of the origin latitude parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_ORIGIN_LATITUDE = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The default value of the first standard parallel parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_STANDARD_PARALLEL_1 = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The default value of the second standard parallel parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_STANDARD_PARALLEL_2 = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The default value of the false easting parameter -- 0 meters.
     */
    public static final Offset DEFAULT_FALSE_EASTING = new Offset(0.0, LinearUnit.METER);

    /**
     * The default value of the false northing parameter -- 0 meters.
     */
    public static final Offset DEFAULT_FALSE_NORTHING = new Offset(0.0, LinearUnit.METER);

    /**
     * The default value of the scale factor parameter -- 1.0.
     */
    public static final double DEFAULT_SCALE_FACTOR = 1.0;

    /**
     * The default value of the conical range parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_RANGE = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * The default value of the azimuth parameter -- 0 degrees.
     */
    public static final Angle DEFAULT_AZIMUTH = new Angle(0.0, AngularUnit.DEGREE);

    /**
     * Always non-null: the constructor rejects a null linear unit, ellipsoid or prime meridian
     * before any field is assigned.
     */
    private final LinearUnit m_linearUnit;
    private final Ellipsoid m_ellipsoid;
    private final PrimeMeridian m_primeMeridian;

    /**
     * May be null, like every Angle and Offset below it. The DEFAULT_ constants are never
     * substituted here; a null argument is stored as null.
     */
    private final Angle m_originLongitude;
    private final Angle m_originLatitude;
    private final Angle m_standardParallel1;
    private final Angle m_standardParallel2;
    private final Offset m_falseEasting;
    private final Offset m_falseNorthing;
    /**
     * A primitive, so it cannot be missing. Whatever the caller passes is kept, with no fallback
     * to DEFAULT_SCALE_FACTOR, so 0.0 stays 0.0.
     */
    private final double m_scaleFactor;
    private final Angle m_range;
    private final Angle m_azimuth;

    /**
     * Create a new <code>ProjectionParams</code> object.
     *
     * @param linearUnit the unit of measurement for projection parameters
     *        expressed as lengths
     * @param ellipsoid the ellipsoid object for a projection coordinate system
     * @param primeMeridian the prime meridian object for a projection
     *        coordinate system
     * @param originLongitude the longitude of the origin of projection
     * @param originLatitude the latitude of the origin of the projection
     * @param standardParallel1 the first standard parallel
     * @param standardParallel2 the second standard parallel
     * @param azimuth the azimuth of the initial orientation of the projection
     * @param scaleFactor the reduction of all distances along the location
     *        coordinates axes
     * @param falseEasting the easting assigned to the origin of projection
     * @param falseNorthing the northing assigned to the origin of the
     *        projection
     * @param range the conical range
     */
    public ProjectionParams(LinearUnit linearUnit, Ellipsoid ellipsoid, PrimeMeridian primeMeridian, Angle originLongitude, Angle originLatitude,
            Angle standardParallel1, Angle standardParallel2, Angle azimuth, double scaleFactor, Offset falseEasting, Offset falseNorthing,
            Angle range) {
        // The checks run before any assignment, so a rejected argument never leaves a partly built
        // object. The first string names the argument in the failure.
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        ArgumentValidator.assertNotNullReference("ellipsoid", ellipsoid);
        ArgumentValidator.assertNotNullReference("primeMeridian", primeMeridian);
        m_linearUnit = linearUnit;
        m_ellipsoid = ellipsoid;
        m_primeMeridian = primeMeridian;
        // The references are stored as given, with no defaulting or range checks on angles or
        // offsets.
        m_originLongitude = originLongitude;
        m_originLatitude = originLatitude;
        m_standardParallel1 = standardParallel1;
        m_standardParallel2 = standardParallel2;
        m_falseEasting = falseEasting;
        m_falseNorthing = falseNorthing;
        m_scaleFactor = scaleFactor;
        m_range = range;
        m_azimuth = azimuth;
    }

    /**
     * Get the linear unit of measure for the projection parameters.
     *
     * @return the linear unit of measure
     */
    public LinearUnit getLinearUnit() {
        return m_linearUnit;
    }

    /**
     * Get the ellipsoid for this projection.
     *
     * @return ellipsoid for this projection.
     */
    public Ellipsoid getEllipsoid() {
        return m_ellipsoid;
    }

    /**
     * Get the prime meridian for this projection.
     *
     * @return prime meridian for this projection
     */
    public PrimeMeridian getPrimeMeridian() {
        return m_primeMeridian;
    }

    /**
     * Get the longitude of the origin of coordinate.
     *
     * @return origin longitude or <code>null</code>
     */
    public Angle getOriginLongitude() {
        // Returned exactly as stored. Callers that need a value must substitute
        // DEFAULT_ORIGIN_LONGITUDE themselves when this is null.
        return m_originLongitude;
    }

    /**
     * Get the latitude of the origin of coordinate
     *
     * @return origin latitude or <code>null</code>
     */
    public Angle getOriginLatitude() {
        return m_originLatitude;
    }

    /**
     * Get the standard parallel 1.
     *
     * @return standard parallel 1 or <code>null</code>
     */
    public Angle getStandardParallel1() {
        return m_standardParallel1;
    }

    /**
     * Get the standard parallel 2.
     *
     * @return standard parallel 2 or <code>null</code>
     */
    public Angle getStandardParallel2() {
        return m_standardParallel2;
    }

    /**
     * Get the false easting distance.
     *
     * <p>This is the value in easting units given to the origin of the
     * projection.
     *
     * @return false easting or <code>null</code>
     */
    public Offset getFalseEasting() {
        return m_falseEasting;
    }

    /**
     * Get the false northing distance.
     *
     * <p>This is the value in northing units given to the origin of the
     * projection.
     *
     * @return false northing or <code>null</code>
     */
    public Offset getFalseNorthing() {
        return m_falseNorthing;
    }

    /**
     * Get the scale factor for a projection's coordinate transform.
     *
     * @return scale factor
     */
    public double getScaleFactor() {
        // Never null. A caller cannot tell a scale factor that was left unset from one set to 0.0.
        return m_scaleFactor;
    }

    /**
     * Get the conical range parameter.
     *
     * @return conical range or <code>null</code>
     */
    public Angle getRange() {
        return m_range;
    }

    /**
     * Get the azimuth parameter.
     *
     * @return azimuth or <code>null</code>
     */
    public Angle getAzimuth() {
        return m_azimuth;
    }

    /**
     * Determines if the input argument has parameters equivalent to the callee.
     *
     * @param projectionParams input object to be compared
     *
     * @return <code>true</code> this <code>ProjectionParams</code> objects are
     *         equivalent; <code>false</code> otherwise
     */
    public boolean equivalent(ProjectionParams projectionParams) {
        // A null argument is simply not equivalent; no exception is thrown.
        if (projectionParams == null)
            return false;
        // The linear unit and prime meridian are compared with equals, the other members with
        // equivalent. Double.compare treats NaN as equal to NaN but 0.0 as different from -0.0, so
        // a scale factor of 0.0 against -0.0 gives false.
        return m_linearUnit.equals(projectionParams.m_linearUnit) && m_ellipsoid.equivalent(projectionParams.m_ellipsoid)
                && m_primeMeridian.equals(projectionParams.m_primeMeridian)
                && equivalentAngle(m_originLongitude, projectionParams.m_originLongitude) && equivalentAngle(m_originLatitude, projectionParams.m_originLatitude)
                && equivalentAngle(m_standardParallel1, projectionParams.m_standardParallel1)
                && equivalentAngle(m_standardParallel2, projectionParams.m_standardParallel2) && equivalentOffset(m_falseEasting, projectionParams.m_falseEasting)
                && equivalentOffset(m_falseNorthing, projectionParams.m_falseNorthing)
                && Double.compare(m_scaleFactor, projectionParams.m_scaleFactor) == 0 && equivalentAngle(m_range, projectionParams.m_range)
                && equivalentAngle(m_azimuth, projectionParams.m_azimuth);
    }

    private static boolean equivalentAngle(Angle a, Angle b) {
        return a == null ? b == null : b != null && a.equivalent(b);
    }

    private static boolean equivalentOffset(Offset a, Offset b) {
        return a == null ? b == null : b != null && a.equivalent(b);
    }
}
