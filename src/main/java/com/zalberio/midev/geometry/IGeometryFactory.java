package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The IGeometryFactory class should be used to create geometries. Do not construct geometries directly using 'new' Xxxx. The
 * IGeometryFactory will
 * <ul>
 * <li>construct the geometry with the default coordinate system and precision model or the default coordinate system and precision model of the provided geometry</li>
 * <li>the IGeometryFactory will perform the necessary validity check when creating the geometry.</li>
 * <li>the IGeometryFactory offers additional methods to construct geometries with properties such as only valid geometry e.g. curve segments that run into each other, or cast the underlying geometry type.</li>
 * </ul>
 * 
 */
public interface IGeometryFactory extends Serializable {

    /**
     * Returns the underlying coordinate system.
     * 
     * @return the underlying coordinate system
     */
    public CoordSys getCoordSys();

    /**
     * Returns the default Spatial Info of the geometries created.
     * 
     * @return the default Spatial Info of the geometries created.
     */
    public SpatialInfo getSpatialInfo();

    /**
     * Returns <code>true</code> if the geometries created by this IGeometryFactory are transient,
     * i.e. not to be persisted in a data source.
     * 
     * @return <code>true</code> if the geometries created by this IGeometryFactory are transient,
     *         i.e. not to be persisted in a data source, <code>false</code> otherwise.
     */
    public boolean isTransient();

    /*----------------------------------------- public methods -----------------------------------------*/

    /*------------------------------------- geometry creation methods -------------------------------------*/

    /**
     * Creates a new ICurve equal in value to <code>initialValue</code>.
     * 
     * @return a new curve object.
     */
    public ICurve newCurve(ICurve initialValue) throws GeometryNotContiguousRuntimeException, GeometryEmptyRuntimeException;

    /**
     * Creates a new ICurve from one curve segment.
     * 
     * @return a new curve object.
     */
    public ICurve newCurve(ICurveSegment initialValue);

    /**
     * Creates a new ICurve from a list of curve segments.
     * 
     * @return a new curve object.
     */
    public ICurve newCurve(List<ICurveSegment> initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new ellipse based on lower left and upper right with a default coordinate system and
     * precision.
     * 
     * @return a new ellipse object.
     */
    public ILegacyEllipse newEllipse(DirectPosition lowerLeft, DirectPosition upperRight);

    /**
     * Creates a new ellipse equal value to the provided initial value.
     * 
     * @param initialValue the initialized value of the new instance
     * @return a new ellipse object.
     */
    public ILegacyEllipse newEllipse(ILegacyEllipse initialValue);

    /**
     * Creates a new IFeatureGeometry that is equal in value to
     * <code>initialValue</code>. The new instance will have the same position, angle and mirroring
     * attributes of <code>initialValue</code>. This is identical to cloning.
     * 
     * @param initialValue contains the values the new instance should have.
     * @return a new object with the values of <code>initialValue</code> equal value but a different identity.
     */
    public IFeatureGeometry newFeatureGeometry(IFeatureGeometry initialValue);

    /**
     * Creates a new IGeometry that is equal in value to <code>initialValue</code>. The new instance
     * will have the same point or points, angle and mirroring attributes of <code>initialValue</code>. This is
     * identical to cloning.
     * 
     * @param initialValue contains the values the new instance should have.
     * @return a new object with the values of <code>initialValue</code> equal value but a different identity.
     * @throws GeometryIllegalArgumentRuntimeException if <code>initialValue</code> is <code>null</code>
     */
    public IGeometry newGeometry(IGeometry initialValue);

    /**
     * Creates a new arc from its center, a radius point and the begin and end angles.
     * 
     * @return a new legacy arc object.
     */
    public ILegacyArc newLegacyArc(DirectPosition center, DirectPosition radiusPoint, Angle beginAngle, Angle endAngle);

    /**
     * Creates a new arc based on the provided spatial info of the initial value.
     * 
     * @param initialValue the initialized value of the new instance.
     * @return a new legacy arc object.
     */
    public ILegacyArc newLegacyArc(ILegacyArc initialValue);

    /**
     * Creates a new LegacyText from a position, a callout target and the text.
     * 
     * @return a new legacy text object.
     */
    public ILegacyText newLegacyText(DirectPosition position, DirectPosition calloutTarget, String text);

    /**
     * Creates a new IGeometry object of type LegacyText based on value of <code>initalValue</code>.
     * 
     * @param initialValue
     * @return a new legacy text object.
     */
    public ILegacyText newLegacyText(ILegacyText initialValue);

    /**
     * Creates a new line string from the given positions with a default coordinate system and precision.
     * 
     * @return a new line string object.
     */
    public ILineString newLineString(IDirectPositionList initialValue);

    /**
     * Creates a new empty IMultiCurve with a default coordinate system and precision.
     * 
     * @return a new multi curve object.
     */
    public IMultiCurve newMultiCurve();

    /**
     * Creates a new IMultiCurve from a curve.
     * 
     * @return a new multi curve object.
     */
    public IMultiCurve newMultiCurve(ICurve initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new IMultiCurve from a curve segment.
     * 
     * @return a new multi curve object.
     */
    public IMultiCurve newMultiCurve(ICurveSegment initialValue);

    /**
     * Creates a new IMultiCurve equal in value to <code>initialValue</code>.
     * 
     * @return a new multi curve object.
     */
    public IMultiCurve newMultiCurve(IMultiCurve initialValue);

    /**
     * Creates a new IMultiCurve from a collection of curves.
     * 
     * @return a new multi curve object.
     */
    public IMultiCurve newMultiCurve(Collection<? extends ICurve> initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new empty IMultiFeatureGeometry with a default coordinate system and precision.
     * 
     * @return a new multi feature geometry
     */
    public IMultiFeatureGeometry newMultiFeatureGeometry();

    /**
     * Creates a new multi feature geometry based on initial value. It is guaranteed that the content
     * of the initial value is copied over to this MultiFeatureGeometry. I.e. further changes to the
     * initial value will have no effect to the newly created multi feature geometry.
     * 
     * @param initialValue the initial value
     * @return a new multi feature geometry
     */
    public IMultiFeatureGeometry newMultiFeatureGeometry(IGeometry initialValue) throws GeometryRuntimeException;

    /**
     * Creates a new multi feature geometry based on initial value. It is guaranteed that the content
     * of the initial value is copied over to this MultiFeatureGeometry. I.e. further changes to the
     * initial value will have no effect to the newly created multi feature geometry.
     * 
     * @param initialValue the initial value
     * @return a new multi feature geometry
     */
    public IMultiFeatureGeometry newMultiFeatureGeometry(IFeatureGeometry initialValue) throws GeometryRuntimeException;

    /**
     * Creates a multi feature geometry based on a collection. It is guaranteed that the content of
     * the collection is copied over to this MultiFeatureGeometry. I.e. further changes to the
     * collection will have no effect to the newly created multi feature geometry.
     * 
     * @param initialValue a collection of feature geometries
     * @return a new multi feature geometry
     */
    public IMultiFeatureGeometry newMultiFeatureGeometry(Collection<? extends IFeatureGeometry> initialValue);

    /**
     * Provides an empty MultiPoint object.
     * 
     * @return An empty MultiPoint.
     */
    public IMultiPoint newMultiPoint();

    /**
     * Provides a MultiPoint object with one point at <code>directPosition</code>
     * 
     * @param directPosition A direct position
     * @return A MultiPoint
     */
    public IMultiPoint newMultiPoint(DirectPosition directPosition);

    /**
     * Provides a MultiPoint object that is a copy of <code>initialValue</code>
     * 
     * @param initialValue A MultiPoint
     * @return A MultiPoint
     */
    public IMultiPoint newMultiPoint(IMultiPoint initialValue);

    /**
     * Provides a MultiPoint object containing <code>initialValue</code>
     * 
     * @param initialValue A Point
     * @return A MultiPoint
     */
    public IMultiPoint newMultiPoint(IPoint initialValue);

    /**
     * Provides a MultiPoint object that is a copy of the collection <code>collection</code>
     * 
     * @param collection A collection of points
     * @return A MultiPoint
     */
    public IMultiPoint newMultiPoint(Collection<? extends IPoint> collection);

    /**
     * Creates a new empty IMultiPolygon with a default coordinate system and precision.
     * 
     * @return a new multi polygon object.
     */
    public IMultiPolygon newMultiPolygon();

    /**
     * Creates a new IMultiPolygon from a polygon.
     * 
     * @return a new multi polygon object.
     */
    public IMultiPolygon newMultiPolygon(IPolygon initialValue);

    /**
     * Creates a new IMultiPolygon equal in value to <code>initialValue</code>.
     * 
     * @return a new multi polygon object.
     */
    public IMultiPolygon newMultiPolygon(IMultiPolygon initialValue);

    /**
     * Creates a new IMultiPolygon from a collection of polygons.
     * 
     * @return a new multi polygon object.
     */
    public IMultiPolygon newMultiPolygon(Collection<? extends IPolygon> initialValue);

    /**
     * Provides a Point object at the position <code>initialValue</code>.
     * 
     * @param initialValue The DirectPosition
     * @return A Point.
     */
    public IPoint newPoint(DirectPosition initialValue);

    /**
     * Provides a Polygon object with the same value as <code>initialValue</code>.
     * 
     * @param initialValue A polygon.
     * @return A Polygon.
     */
    public IPolygon newPolygon(IPolygon initialValue);

    /**
     * Creates a new polygon based on <code>initialValue</code> with a default coordinate system and precision.
     * 
     * @return the newly created polygon object.
     */
    public IPolygon newPolygon(IRing initialValue);

    /**
     * Creates a new polygon based on the ring <code>exteriorRing</code> with a default coordinate system and precision.
     * 
     * @return the newly created polygon object.
     */
    public IPolygon newPolygon(IRing exteriorRing, Collection<? extends IRing> interiorRings);

    /**
     * Creates a new rectangle based on <code>lowerLeft</code> and <code>upperRight</code> with a default coordinate system and precision.
     * 
     * @return the newly created rectangle object.
     */
    public IRectangle newRectangle(DirectPosition lowerLeft, DirectPosition upperRight);

    /**
     * Creates a new IRectangle equal in value to the provided initial value.
     * 
     * @param initialValue the initialized value of the new instance
     * @return the newly created Rectangle object.
     */
    public IRectangle newRectangle(IRectangle initialValue);

    /**
     * Creates an ring based on the initial value of the curve. If necessary the curve is closed by adding a linear segment between the start point and the end point.
     * 
     * @return a new valid ring object
     */
    public IRing newRing(ICurve initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new RoundedRectangle based on <code>lowerLeft</code> and <code>upperRight</code> with a default coordinate system and precision.
     * 
     * @return the newly created rounded rectangle object.
     */
    public ILegacyRoundedRectangle newRoundedRectangle(DirectPosition lowerLeft, DirectPosition upperRight, PaperLength cornerRadiusX, PaperLength cornerRadiusY);

    /**
     * Creates a new RoundedRectangle equal in value to the provided initial value.
     * 
     * @param initialValue the initialized value of the new instance
     * @return the newly created RoundedRectangle object.
     */
    public ILegacyRoundedRectangle newRoundedRectangle(ILegacyRoundedRectangle initialValue);

    /* ------------------------ additional casting methods ------------------------- */

    /**
     * Creates a Point based on x and y.
     * 
     * @param x
     * @param y
     * @return a Point
     */
    public IPoint newPoint(double x, double y);

    /**
     * Creates a Point based on x, y and z.
     * 
     * @param x
     * @param y
     * @param z
     * @return a Point
     */
    public IPoint newPoint(double x, double y, double z);

    /**
     * Creates a Point based on x, y and m.
     * 
     * @param x
     * @param y
     * @param m
     * @return a Point
     */
    public IPoint newPoint(double x, double y, MValue m);

    /**
     * Creates a Point based on x, y, z and m.
     * 
     * @param x
     * @param y
     * @param z
     * @param m
     * @return a Point
     */
    public IPoint newPoint(double x, double y, double z, MValue m);

    /**
     * Creates a Point equal in value to <code>initialValue</code>.
     * 
     * @param initialValue
     * @return a Point with same value, but a different identity.
     */
    public IPoint newPoint(IPoint initialValue);

    /**
     * Creates a LineString equal in value to <code>initialValue</code>.
     * 
     * @param initialValue
     * @return a LineString with same value, but a different identity.
     */
    public ILineString newLineString(ILineString initialValue);

    /**
     * Creates a new curve based on direct position list using the provided interpolation type.
     * 
     * @param directPositionList the direct positions
     * @param interpolationType the interpolation type
     * @return a new curve based on direct position list using the provided interpolation type.
     */
    public ICurve newCurve(IDirectPositionList directPositionList, GeometryType interpolationType);

    /**
     * Creates a new Multicurve based on direct position list using the provided interpolation type.
     * 
     * @param directPositionList the direct positions
     * @param interpolationType the interpolation type
     * @return a new MultiCurve based on direct position list using the provided interpolation type.
     */
    public IMultiCurve newMultiCurve(IDirectPositionList directPositionList, GeometryType interpolationType);

    /**
     * Creates a new MultiCurve from curve segments.
     * 
     * @param curveSegmentCollection the curve segments
     * @return a new MultiCurve from curve segments.
     */
    public IMultiCurve newMultiCurveFromCurveSegments(Collection<? extends ICurveSegment> curveSegmentCollection);

    /**
     * Creates a new FeatureGeometry from a generic geometry.
     * 
     * @param initialValue the geometry
     * @return a new FeatureGeometry from a generic geometry.
     */
    public IFeatureGeometry newFeatureGeometry(IGeometry initialValue);

    /**
     * Creates a new MultiFeatureGeometry from generic geometry.
     * 
     * @param geometryCollection geometries to add
     * @return a new MultiFeatureGeometry from generic geometry.
     */
    public IMultiFeatureGeometry newMultiFeatureGeometryFromGeometry(Collection<? extends IGeometry> geometryCollection);

    /**
     * Creates a new MultiFeatureGeometry based on another MultiFeatureGeometry.
     * 
     * @param initialValue the initial value
     * @return a new MultiFeatureGeometry based on another MultiFeatureGeometry.
     */
    public IMultiFeatureGeometry newMultiFeatureGeometry(IMultiFeatureGeometry initialValue);

    /**
     * Creates a new MultiPoint based on direct positions.
     * 
     * @param directPositionList the direct positions
     * @return a new MultiPoint based on direct positions.
     */
    public IMultiPoint newMultiPoint(IDirectPositionList directPositionList);

    /**
     * Creates a new MultiPolygon from a direct position list using the provided interpolation type.
     * 
     * @param directPositionList the direct positions
     * @param interpolationType the interpolation type
     * @return a new MultiPolygon from a direct position list using the provided interpolation type.
     */
    public IMultiPolygon newMultiPolygon(IDirectPositionList directPositionList, GeometryType interpolationType) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new MultiPolygon from one curve segment.
     * 
     * @param initialValue the curve sgement
     * @return a new MultiPolygon from one curve segment.
     */
    public IMultiPolygon newMultiPolygon(ICurveSegment initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new MultiPolygon from a set of curve segments.
     * 
     * @param curveSegmentList the curve segments
     * @return a new MultiPolygon from a set of curve segments.
     */
    public IMultiPolygon newMultiPolygonFromCurveSegments(List<ICurveSegment> curveSegmentList);

    /**
     * Creates a new MultiPolygon from a curve.
     * 
     * @param initialValue the curve value
     * @return a new MultiPolygon from a curve.
     */
    public IMultiPolygon newMultiPolygon(ICurve initialValue);

    /**
     * Creates a new MultiPolygon from a ring.
     * 
     * @param initialValue the ring
     * @return a new MultiPolygon from a ring.
     */
    public IMultiPolygon newMultiPolygon(IRing initialValue);

    /**
     * Creates a new Polygon from a direct position list using the provided interpolation method.
     * 
     * @param directPositionList the direct positions
     * @param interpolationType the interpolation type
     * @return a new Polygon from a direct position list using the provided interpolation method.
     */
    public IPolygon newPolygon(IDirectPositionList directPositionList, GeometryType interpolationType) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new Polygon from a curve segment.
     * 
     * @param initialValue the curve segment to build the polygon from
     * @return a new Polygon from a curve segment.
     */
    public IPolygon newPolygon(ICurveSegment initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new Polygon from a set of curve segments.
     * 
     * @param initialValue the curve segments to build the polygon from
     * @return a new Polygon from a set of curve segments.
     */
    public IPolygon newPolygon(List<ICurveSegment> initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new Ring from a direct position list using the provided interpolation method.
     * 
     * @param directPositionList the direct positions
     * @param interpolationType the interpolation type
     * @return a new Ring from a direct position list using the provided interpolation method.
     */
    public IRing newRing(IDirectPositionList directPositionList, GeometryType interpolationType) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new Ring from a curve segment.
     * 
     * @param initialValue the curve segment to build the ring from
     * @return a new ring from a curve segment
     */
    public IRing newRing(ICurveSegment initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new Ring from a set of curve segments.
     * 
     * @param initialValue the curve segments to build the ring from
     * @return a new ring from a set of curve segments.
     */
    public IRing newRing(List<ICurveSegment> initialValue) throws GeometryNotContiguousRuntimeException;

    /**
     * Creates a new ring equal in value to the provided initial value.
     * 
     * @param initialValue the initialized value of the new instance
     * @return the newly created ring object.
     */
    public IRing newRing(IRing initialValue);

}
