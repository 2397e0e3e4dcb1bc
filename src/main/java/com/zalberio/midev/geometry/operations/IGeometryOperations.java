package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.Offset;

/**
 * This interface defines the minimal set of operations supported by any mapping
 * platform that supports geospatial vector modelling as laid out in the OGC
 * SFS (Simple Feature Specification) standard.
 *
 * All implementations of the {@code IGeometryOperations} interface must be
 * <b>STATELESS</b> implementations.
 *
 */
public interface IGeometryOperations {

    /**
     * Gets the area of an {@code IGeometry} and returns that as an {@code Area}
     * object.
     *
     * @param geometry geometry to compute area for. Must be non-null and
     * cannot be empty.
     * @param pcsType Computation type identifier. Must be non-null.
     * @return an Area object with the computed area.
     * @throws GeometryRuntimeException if geometry is This type of operation on
     * this geometry is not supported.
     */
    Area area(IGeometry geometry, ComputationType pcsType) throws GeometryRuntimeException;

    /**
     * Returns the center of gravity for the geometry.
     *
     * @param geometry geometry to compute center of gravity for. Must be non-null and
     * cannot be empty.
     * @param pcsType Computation type identifier. Must be non-null.
     * @return a DirectPosition object with the computed center of gravity.
     * @throws GeometryRuntimeException if geometry is This type of operation on
     * this geometry is not supported.
     *
     */
    DirectPosition centerOfGravity(IGeometry geometry, ComputationType pcsType);

    /**
     * Calculates a new geometry representing the buffer around the original
     * geometry, offset by the amount specified in {@code offset}, using 8
     * points to define the arc segments shape.
     *
     * @param geometry the original geometry
     * @param offset the offset
     * @return A new geometry representing the buffer around the original
     * geometry offset by the specified amount.
     */
    IFeatureGeometry buffer(IGeometry geometry, Offset offset);

    /**
     * Calculates a new geometry representing the buffer around the original
     * geometry, offset by the amount specified in {@code offset}, using
     * quadrantSegments to define the arc segments shape.
     *
     * @param geometry the original geometry
     * @param offset the offset
     * @param quadrantSegments the number of points to use to define an arc
     * segment. Must be greater than or equal to two.
     * @return A new geometry representing the buffer around the original
     * geometry offset by the specified amount.
     */
    IFeatureGeometry buffer(IGeometry geometry, Offset offset, int quadrantSegments);

    /**
     * Makes a convex hull of the geometry. This implementation will return a
     * Polygon or an Multipolygon.
     *
     * @param geometry the original geometry
     * @return the convex hull, or null if the convex hull could not be
     * calculated.
     */
    IFeatureGeometry convexHull(IGeometry geometry);

    /**
     * Computes the straight-line distance between a pair of geometries. This
     * function is popularly called "as the crow flies distance".
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @param pcsType Computation type identifier. Must be non-null.
     * @return the computed distance.
     * @throws GeometryRuntimeException if either of the geometries are empty.
     */
    Length distance(IGeometry geometry1, IGeometry geometry2, ComputationType pcsType) throws GeometryRuntimeException;

    /**
     * Computes the straight-line distance between a pair of geometries. This
     * function is popularly called "as the crow flies distance".
     *
     * <p>
     * This variant of the distance operation method leaves the computation type
     * greedy up to the implementation. In practice, this is almost always
     * cartesian computation although it may be an approximation.</p>
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return the computed distance.
     * @throws GeometryEmptyRuntimeException if either of the geometries is
     * empty.
     */
    Length distance(IGeometry geometry1, IGeometry geometry2) throws GeometryEmptyRuntimeException;

    /**
     * Returns the shortest-point-to geometry where geometry2 is closest to
     * geometry1.
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @param pcsType The computation type.
     * @return a point geometry that is the shortest distance without the
     * distance value returned as in {@code distance}.
     */
    IFeatureGeometry distanceGeometry(IGeometry geometry1, IGeometry geometry2, ComputationType pcsType) throws GeometryRuntimeException;

    /**
     * Implementations of this method must be able to handle geometries in
     * different SpatialRef's.
     * @param geometry1
     * @param geometry2
     * @return
     * @throws com.zalberio.midev.geometry.GeometryEmptyRuntimeException
     */
    IFeatureGeometry distanceGeometry(IGeometry geometry1, IGeometry geometry2) throws GeometryEmptyRuntimeException;

    /**
     * Implementations must create the geometry in the specified {@code
     * SpatialRef} of the {@code geometry1}.  Any geometries required in <em>this</em> operation will be copied to the 
     * {@code SpatialRef} of the first geometry.  Therefore implementations can assume a common {@code SpatialRef}
     * for all {@code IGeometry} parameters of all operation methods.
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return the intersection of the two geometries or null if the
     * intersection is empty.
     */
    IFeatureGeometry intersection(IGeometry geometry1, IGeometry geometry2);

    /**
     * Implementations must create the geometry in the {@code
     * SpatialRef} specified by the envelope's {@code getCoordSys()} method.
     * To avoid object churn the {@code rect} may be a reusable parameter.  If the implementation needs to cache the 
     * {@code rect} object a defensive copy should be made.
     *
     * @param geometry the geometry to be clipped
     * @param rect the clip envelope
     * @return the portion of {@code geometry} which lies inside {@code rect}
     */
    IFeatureGeometry clip(IGeometry geometry, Envelope rect);

    /**
     * Creates an <tt>MultiPolygon</tt> aggregate object from a collection of
     * <tt>Polygon</tt> objects. It is expected that the <tt>MultiPolygon</tt>
     * aggregate is missing gaps (interior rings) between the any of the
     * Polygons in the <tt>MultiPolygon</tt>. For this reason, no metadata for
     * the area defined by the gap can be associated with the polygon.
     *
     * The SFS specifies that a <tt>MultiPolygon</tt> should not have
     * overlapping <tt>Polygons</tt>. Calling this method will not do a post
     * processing check to guarantee "boundary-only" contact between each
     * <tt>Polygon</tt>.
     *
     * @param geometry a non-null collection of rings to aggregate into
     * a <tt>MultiPolygon</tt>.
     * @return a <tt>MultiPolygon</tt> with the polygons.
     */
    IMultiPolygon newMultiPolygon(Iterable<IRing> geometry);

    /**
     * Computes the geometry's length.
     *
     * @param geometry geometry to compute length for
     * @param pcsType Computation type identifier. Must be non-null.
     * @return the geometry length
     *
     * @throws GeometryRuntimeException Thrown if the length computation cannot
     * be performed for this geometry.
     * @throws IllegalArgumentException if geometry is null or pcsType is null.
     */
    Length length(IGeometry geometry, ComputationType pcsType) throws GeometryRuntimeException;

    /**
     * Computes the geometry's perimeter.
     *
     * @param geometry geometry to compute perimeter for
     * @param pcsType Computation type identifier. Must be non-null.
     * @return the geometry perimeter
     *
     * @throws GeometryRuntimeException Thrown if the perimeter computation
     * cannot be performed for this geometry.
     * @throws IllegalArgumentException if geometry is null or pcsType is null.
     */
    Length perimeter(IGeometry geometry, ComputationType pcsType) throws GeometryRuntimeException;

    /**
     * Implementations must create the geometry in the {@code
     * SpatialRef} specified by the geometry1's {@code getCoordSys()} method.
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return the union of the two geometries.
     */
    IFeatureGeometry union(IGeometry geometry1, IGeometry geometry2);

    /** Unions multiple geometries.  All the geometries must be in the same spatial reference and non-empty.
     * @param geometries List of geometries
     * @return resulting multi feature geometry
     */
    IFeatureGeometry union(Iterable<? extends IGeometry> geometries);

    /**
     * Implementations must create the geometry in the {@code
     * SpatialRef} specified by the geometry1's {@code getCoordSys()} method.
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return the difference of the first geometry minus the second geometry, or
     * null if the intersection is empty.
     */
    IFeatureGeometry difference(IGeometry geometry1, IGeometry geometry2);

    /**
     * Implementations must create the geometry in the {@code
     * SpatialRef} specified by the geometry1's {@code getCoordSys()} method.
     *
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return the symetric difference of the two geometries, or null if the
     * intersection is empty.
     */
    IFeatureGeometry symDifference(IGeometry geometry1, IGeometry geometry2);

    /**
     * Tests if two geometries intersect.
     * <p>
     * Implementations must support testing intersection of geometries in
     * different SpatialRef's.
     * </p>
     * @param geometry1 the first geometry
     * @param geometry2 the second geometry
     * @return true of the geometries intersect - otherwise false.
     */
    boolean intersects(IGeometry geometry1, IGeometry geometry2);

    /**
     * Tests if an envelope and a geometry intersect.
     */
    boolean intersects(Envelope geometry1, IGeometry geometry2);

    /**
     * tests if geometry's envelope intersects other geometry's envelope
     *
     *
     * @param geometry1
     * @param geometry2
     * @return true if envelopes intersect, false otherwise or if any of the geoms is null
     */
    boolean envelopesIntersect(IGeometry geometry1, IGeometry geometry2);

    /**
     * Returns true if this geometry is within geometry2.
     */
    boolean within(IGeometry geometry1, IGeometry geometry2);

    /**
     * Tests two positions for equivalency. This method should be used when testing 
     * to see if two geometries can be operated upon together.
     *
     * @param sp1 the first position.
     * @param sp2 the second position.
     * @return
     */
    boolean equivalentPositions(SpatialInfo sp1, SpatialInfo sp2);

    /**
     * Returns true if the geometry1 crosses geometry 2.  The Geometry1's
     * SpatialRef will be used when comparing the Z value of each geometry.
     * <p/>
     * Note: this operation will return false if the geometires are not in
     * the same Spatial Ref.
     * 
     * @param geometry1
     * @param geometry2
     * @return true if the geometry1 crosses geometry 2.
     */
    boolean crosses(IGeometry geometry1, IGeometry geometry2);

    /**
     * Returns true if this geometry is equal to geometry2.  Note that
     * two geometries are never equal if they do not have the same 
     * DirectPostionType.  Geometry1's SpatialRef will be used when
     * comparing the Z value of the geometries.
     *
     * @param geometry1 
     * @param geometry2
     * @return true if the two geometries are equal.
     */
    boolean equalsGeometry(IGeometry geometry1, IGeometry geometry2);

    /**
     * Returns true if this geometry is disjoint to geometry2.
     * <p/>
     * Note:this operation will return false if the geometires are not in
     * the same Spatial Ref.
     */
    boolean disjoint(IGeometry geometry1, IGeometry geometry2);

    /**
     * Returns true if this geometry overlaps geometry 2.
     * <p/>
     * Note: this operation will return false if the geometires are not in
     * the same Spatial Ref.
     */
    boolean overlaps(IGeometry geometry1, IGeometry geometry2);

    /**
     * Returns true if this geometry touches geometry2.
     * <p/>
     * Note: this operation will return false if the geometires are not in
     * the same Spatial Ref.
     */
    boolean touches(IGeometry geometry1, IGeometry geometry2);

    /**
     * Executes a {@code validate} operation. This operation does not follow 
     * the same naming convention as the other operations because of the 
     * void return type.
     * 
     * @param geometry the geometry to be validated against the rules defined in 
     * the Simple Features Specification for SQL v1.1.
     * @throws com.zalberio.midev.geometry.GeometryRuntimeException, if the geo
     * is not valid.
     */
    void assertValidGeometry(IGeometry geometry) throws GeometryRuntimeException;
}
