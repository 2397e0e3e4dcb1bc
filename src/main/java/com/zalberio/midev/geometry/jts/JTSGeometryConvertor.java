package com.zalberio.midev.geometry.jts;

import com.zalberio.midev.geometry.AutodeskTextObject;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.util.ArgumentValidator;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFactory;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Utility class used to convert between IGeometry and JTS.
 */
public final class JTSGeometryConvertor {

    // coordinate sequences created by the factory below are DirectPositionSequences
    private static final DirectPositionSequenceFactory DIRECT_POSITION_SEQUENCE_FACTORY = new DirectPositionSequenceFactory();

    // use floating precision and not fixed
    public static final GeometryFactory GEOMETRY_FACTORY_FLOATING = new GeometryFactory(DIRECT_POSITION_SEQUENCE_FACTORY);

    // a very minimal sequence factory
    private static class DirectPositionSequenceFactory implements CoordinateSequenceFactory {

        /** Acquire a coordinate sequence from the coordinates.
         */
        public CoordinateSequence create(Coordinate[] coordinates) {
            IDirectPositionList result = new DirectPositionArray(coordinates.length);
            for (Coordinate coordinate : coordinates) {
                // A JTS coordinate without z carries NaN, and that NaN is stored as it is.
                result.add(coordinate.x, coordinate.y, coordinate.z);
            }
            return new DirectPositionSequence(result);
        }

        /** Copies the supplied sequence into a new DirectPositionSequence.
         */
        public CoordinateSequence create(CoordinateSequence coordinateSequence) {
            if (coordinateSequence instanceof DirectPositionSequence) {
                DirectPositionSequence dpSequence = (DirectPositionSequence)coordinateSequence;
                // The positions are copied into a new array so that the new sequence does not
                // share its list with the source.
                return new DirectPositionSequence(new DirectPositionArray(dpSequence.getDirectPositionList()));
            } else {
                IDirectPositionList result = new DirectPositionArray(coordinateSequence.size());
                // reuse a coordinate
                Coordinate tmp = new Coordinate();
                for (int n=0; n<coordinateSequence.size(); n++) {
                    // getCoordinate fills the reused tmp, so only one Coordinate is allocated for
                    // the whole loop.
                    coordinateSequence.getCoordinate(n, tmp);
                    result.add(tmp.x, tmp.y, tmp.z);
                }
                return new DirectPositionSequence(result);
            }
        }

        /** Acquire a coordinate sequence; dimension is ignored.
         */
        public CoordinateSequence create(int size, int dimension) {
            // The dimension argument has no effect; size goes to the same DirectPositionArray
            // constructor used in the other create methods.
            return new DirectPositionSequence(new DirectPositionArray(size));
        }
    }

    /** Convert an Envelope to a JTS polygon, applying the precision model of the supplied factory.
     */
    public static Polygon convert(Envelope envelope, GeometryFactory geometryFactory) {
        PrecisionModel precisionModel = geometryFactory.getPrecisionModel();
        // The corners are rounded to the factory's precision model before the ring is built, so
        // the polygon's ordinates fit that model.
        double envLLX = precisionModel.makePrecise(envelope.getLLX());
        double envURX = precisionModel.makePrecise(envelope.getURX());
        double envLLY = precisionModel.makePrecise(envelope.getLLY());
        double envURY = precisionModel.makePrecise(envelope.getURY());
        // closed ring through the four corners
        DirectPositionArray dpl = new DirectPositionArray(new double[]{envLLX, envLLX, envURX, envURX, envLLX},
                new double[]{envLLY, envURY, envURY, envLLY, envLLY}, 5);
        // The five positions start and end at the same corner, as createLinearRing requires. For
        // LL (0,0) and UR (2,1) the ring is (0,0),(0,1),(2,1),(2,0),(0,0). The null argument means
        // no holes.
        return geometryFactory.createPolygon(geometryFactory.createLinearRing(convert(dpl, geometryFactory)), null);
    }

    /** Convert an Envelope to a JTS polygon.  Uses a floating precision geometry factory.
     */
    public static Polygon convert(Envelope envelope) {
        return convert(envelope, GEOMETRY_FACTORY_FLOATING);
    }

    /** Convert an IGeometry to a JTS type.  Polygonal results with a zero width or height are
     * reduced to their boundary, and linear results with zero length are reduced to a point.
     */
    public static Geometry convert(IGeometry geometry, GeometryFactory geometryFactory) {
        Geometry result;
        switch (geometry.getType()) {
            case POINT:
                result = convert((IPoint)geometry, geometryFactory);
                break;
            case CURVE:
                result = convert((ICurve)geometry, geometryFactory);
                break;
            case POLYGON:
                result = convert((IPolygon)geometry, geometryFactory);
                break;
            case RING:
                result = convert((IRing)geometry, geometryFactory);
                break;
            case LINE_STRING:
                result = convert((ILineString)geometry, geometryFactory);
                break;
            case ELLIPSE:
                result = convert(((ILegacyEllipse)geometry).asMultiPolygon(), geometryFactory);
                break;
            case LEGACY_ARC:
                result = convert(((ILegacyArc)geometry).asLineString(), geometryFactory);
                break;
            case LEGACY_TEXT:
                // AutodeskTextObject must be tested before the general ILegacyText cast. It
                // becomes its anchor point, while other text becomes the polygon of its rectangle.
                if (geometry instanceof AutodeskTextObject) {
                    // return a point
                    AutodeskTextObject autodeskTextObject = (AutodeskTextObject)geometry;
                    result = convert(autodeskTextObject.getAnchor(), geometryFactory);
                } else {
                    result = convert(((ILegacyText)geometry).getRectangle().asMultiPolygon(), geometryFactory);
                }
                break;
            case ROUNDED_RECTANGLE:
                result = convert(((ILegacyRoundedRectangle)geometry).asRectangle().asMultiPolygon(), geometryFactory);
                break;
            case RECTANGLE:
                result = convert(((IRectangle)geometry).asMultiPolygon(), geometryFactory);
                break;
            case MULTI_CURVE:
                IMultiCurve mc = (IMultiCurve)geometry;
                // Empty multis return at once and skip the reductions below. A single member is
                // unwrapped, so one curve comes back as a LineString, not a MultiLineString.
                if (mc.getCurveCount() == 0) {
                    // result is an empty multilinestring
                    return geometryFactory.createMultiLineString(null);
                } else if (mc.getCurveCount() == 1) {
                    // result is a single linestring
                    result = convert(mc.iterator().next(), geometryFactory);
                } else {
                    result = convert(mc, geometryFactory);
                }
                break;
            case MULTI_POINT:
                IMultiPoint multiPoint = (IMultiPoint)geometry;
                if (multiPoint.getPointCount() == 0) {
                    // result is an empty multipoint
                    return geometryFactory.createMultiPoint((CoordinateSequence)null);
                } else if (multiPoint.getPointCount() == 1) {
                    // result is a point
                    result = convert(multiPoint.iterator().next(), geometryFactory);
                } else {
                    result = convert(multiPoint, geometryFactory);
                }
                break;
            case MULTI_POLYGON:
                IMultiPolygon multiPolygon = (IMultiPolygon)geometry;
                if (multiPolygon.getPolygonCount() == 0) {
                    // result is an empty multipolygon
                    return geometryFactory.createMultiPolygon(null);
                } else if (multiPolygon.getPolygonCount() == 1) {
                    // result is a polygon
                    result = convert(multiPolygon.iterator().next(), geometryFactory);
                } else {
                    result = convert(multiPolygon, geometryFactory);
                }
                break;
            case MULTI_FEATURE_GEOMETRY:
                // Members are flattened one level: each converted member's parts are added
                // separately, and each member has already passed through the degenerate-shape
                // reductions in its own convert call.
                IMultiFeatureGeometry multiFeatureGeometry = (IMultiFeatureGeometry)geometry;
                List<Geometry> geometryList = new ArrayList<Geometry>();
                // iterate through the internal geometries recursively
                for (IFeatureGeometry featureGeometry: multiFeatureGeometry) {
                    Geometry g = convert(featureGeometry, geometryFactory);
                    for (int n=0; n<g.getNumGeometries(); n++) {
                        // add each internal geometry
                        geometryList.add(g.getGeometryN(n));
                    }
                }
                // This returns early, so the collection as a whole skips the reductions below. An
                // empty multi feature geometry gives an empty collection.
                return prepareGeometryForOperations(geometryFactory.createGeometryCollection(
                        geometryList.toArray(new Geometry[geometryList.size()])));
            default:
                // not supported
                throw new UnsupportedOperationException("IGeometry not supported: " + geometry.getClass());
        }

        // This reduction runs before the length check below so that a polygon with both width and
        // height zero becomes a zero-length boundary and then a point. Corners all at (3,4) give
        // boundary length 0, so the result is POINT (3 4).
        if (result.getDimension() == 2) {
            // a polygonal geometry with no width or height is reduced to its boundary
            com.vividsolutions.jts.geom.Envelope e = result.getEnvelopeInternal();
            if (e.getWidth() == 0.0 ||
                    e.getHeight() == 0.0) {
                result = result.getBoundary();
            }
        }
        // Only an exact 0.0 length counts here; a line of length 1e-12 stays a line.
        if (result.getDimension() == 1 && result.getLength() == 0.0) {
            // is this a zero-length line ?
            result = geometryFactory.createPoint(result.getCoordinate());
        }
        return result;
    }

    /** Convert an IGeometry to a JTS type.  Polygonal results with a zero width or height are
     * reduced to their boundary, and linear results with zero length are reduced to a point.
     * Uses a floating precision geometry factory.
     */
    public static Geometry convert(IGeometry geometry) {
        return convert(geometry, GEOMETRY_FACTORY_FLOATING);
    }

    /* Convert a geometry to an equivalent IGeometry. */
    public static IFeatureGeometry convert(Geometry geometry, IGeometryFactory geometryFactory) {
        IFeatureGeometry result;
        // The checks run in this order because LinearRing extends LineString and the three multi
        // types extend GeometryCollection; testing the parent first would turn a ring into a curve
        // or a multipolygon into a plain collection.
        if (geometry instanceof Point) {
            result = convert((Point)geometry, geometryFactory);
        } else if (geometry instanceof LinearRing) {
            // return a multipolygon
            result = geometryFactory.newMultiPolygon(convert((LinearRing)geometry, geometryFactory));
        } else if (geometry instanceof LineString) {
            // A single line is wrapped in a multicurve and a single polygon in a multipolygon,
            // while a point stays a point.
            result = geometryFactory.newMultiCurve(convert((LineString)geometry, geometryFactory));
        } else if (geometry instanceof Polygon) {
            result = geometryFactory.newMultiPolygon(convert((Polygon)geometry, geometryFactory));
        } else if (geometry instanceof MultiPoint) {
            result = convert((MultiPoint)geometry, geometryFactory);
        } else if (geometry instanceof MultiLineString) {
            result = convert((MultiLineString)geometry, geometryFactory);
        } else if (geometry instanceof MultiPolygon) {
            result = convert((MultiPolygon)geometry, geometryFactory);
        } else if (geometry instanceof GeometryCollection) {
            result = convert((GeometryCollection)geometry, geometryFactory);
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public static IPoint convert(Point geometry, IGeometryFactory geometryFactory) {
        Coordinate coord = geometry.getCoordinate();
        return geometryFactory.newPoint(coord.x, coord.y, coord.z);
    }

    public static IRing convert(LinearRing geometry, IGeometryFactory geometryFactory) {
        // Unlike polygon rings, a standalone ring is not passed through assertClosed.
        return geometryFactory.newRing(convert(geometry.getCoordinateSequence()), GeometryType.LINE_STRING);
    }

    public static ICurve convert(LineString geometry, IGeometryFactory geometryFactory) {
        return geometryFactory.newCurve(convert(geometry.getCoordinateSequence()), GeometryType.LINE_STRING);
    }

    public static IPolygon convert(Polygon geometry, IGeometryFactory geometryFactory) {
        IRing exteriorRing = geometryFactory.newRing(convert(
                assertClosed(geometry.getExteriorRing().getCoordinateSequence())), GeometryType.LINE_STRING);
        IRing[] interiorRings = new IRing[geometry.getNumInteriorRing()];
        for (int n = 0; n < geometry.getNumInteriorRing(); n++) {
            // closure must be asserted for each ring
            interiorRings[n] = geometryFactory.newRing(convert(
                    assertClosed(geometry.getInteriorRingN(n).getCoordinateSequence())), GeometryType.LINE_STRING);
        }
        return geometryFactory.newPolygon(exteriorRing, Arrays.asList(interiorRings));

    }

    // make sure that the first and last z ordinates of the sequence are numerically identical
    private static CoordinateSequence assertClosed(CoordinateSequence cs) {
        // JTS tests ring closure on x and y only, so the first and last z can differ. This copies
        // the first z onto the last position, writing into the supplied sequence, which belongs to
        // the source polygon, or into a copy that is returned when that sequence is read-only.
        if (cs instanceof DirectPositionSequence) {
            DirectPositionSequence dps = (DirectPositionSequence)cs;
            // Nothing is done when z is not set.
            if (dps.zSet()) {
                int lastIndex = cs.size() - 1;
                IDirectPositionList dpa = dps.getDirectPositionList();
                if (dpa.isReadOnly()) {
                    // let's make a writable copy
                    dpa = new DirectPositionArray(dpa);
                    cs = new DirectPositionSequence(dpa);
                }
                DirectPosition firstPt = dpa.getDirectPosition(0, new DirectPosition());
                DirectPosition lastPt = dpa.getDirectPosition(lastIndex, new DirectPosition());
                if (firstPt.getZ() != lastPt.getZ()) {
                    dpa.set(lastIndex, firstPt);
                }
            }
        } else if (cs.size() > 0) {
            // get the first z ordinate, set the last z ordinate, if necessary
            double startZ = cs.getOrdinate(0, 2);
            int lastIndex = cs.size() - 1;
            // When both z values are NaN the comparison is true, so NaN is written again and
            // nothing changes.
            if (startZ != cs.getOrdinate(lastIndex, 2)) {
                cs.setOrdinate(lastIndex, 2, startZ);
            }
        }
        return cs;
    }

    public static IMultiPoint convert(MultiPoint geometry, IGeometryFactory geometryFactory) {
        DirectPositionArray result = new DirectPositionArray(geometry.getNumPoints());
        for (int n = 0; n < geometry.getNumGeometries(); n++) {
            Coordinate coord = geometry.getGeometryN(n).getCoordinate();
            result.add(coord.x, coord.y, coord.z);
        }
        return geometryFactory.newMultiPoint(result);
    }

    public static IMultiCurve convert(MultiLineString geometry, IGeometryFactory geometryFactory) {
        ICurve[] curveList = new ICurve[geometry.getNumGeometries()];
        for (int n = 0; n < geometry.getNumGeometries(); n++) {
            // These casts hold because every member of a MultiLineString is a LineString and every
            // member of a MultiPolygon is a Polygon.
            curveList[n] = convert((LineString)geometry.getGeometryN(n), geometryFactory);
        }
        return geometryFactory.newMultiCurve(Arrays.asList(curveList));
    }

    public static IMultiPolygon convert(MultiPolygon geometry, IGeometryFactory geometryFactory) {
        IPolygon[] curveList = new IPolygon[geometry.getNumGeometries()];
        for (int n = 0; n < geometry.getNumGeometries(); n++) {
            curveList[n] = convert((Polygon)geometry.getGeometryN(n), geometryFactory);
        }
        return geometryFactory.newMultiPolygon(Arrays.asList(curveList));
    }

    public static IMultiFeatureGeometry convert(GeometryCollection geometry, IGeometryFactory geometryFactory) {
        List<IFeatureGeometry> geometryList = new ArrayList<IFeatureGeometry>();
        for (int n = 0; n < geometry.getNumGeometries(); n++) {
            // Each member goes through the general dispatcher, so a nested collection becomes a
            // nested IMultiFeatureGeometry.
            geometryList.add(convert(geometry.getGeometryN(n), geometryFactory));
        }
        return geometryFactory.newMultiFeatureGeometry(geometryList);
    }

    public static IDirectPositionList convert(CoordinateSequence geometry) {
        if (geometry instanceof DirectPositionSequence) {
            // The backing list is returned itself, not a copy, so changes to the result also
            // change the JTS sequence.
            return ((DirectPositionSequence)geometry).getDirectPositionList();
        } else {
            DirectPositionArray result = new DirectPositionArray(geometry.size());
            for (int n = 0; n < geometry.size(); n++) {
                // Ordinate 2 may be NaN for a sequence without z.
                result.add(geometry.getOrdinate(n, 0), geometry.getOrdinate(n, 1), geometry.getOrdinate(n, 2));
            }
            return result;
        }
    }

    /** Convert a JTS Geometry to a PreparedGeometry
     * @param geometry input geometry
     * @return preparedgeometry (if applicable) or null
     */
    public static PreparedGeometry createPreparedGeometry(Geometry geometry) {
        // Only polygonal input is prepared; callers must handle the null returned for anything
        // else.
        if (geometry instanceof Polygonal) {
            return new PreparedPolygon((Polygonal)geometry);
        } else {
            return null;
        }
    }

    // converts to a JTS multilinestring
    private static MultiLineString convert(IMultiCurve geometry, GeometryFactory geometryFactory) {
        // The dispatcher sends only two or more curves here; the empty branch applies only to
        // other callers.
        if (geometry.getCurveCount() == 0) {
            return geometryFactory.createMultiLineString(null);
        } else {
            // The array is sized by getCurveCount, so the iteration must yield exactly that many
            // curves.
            LineString[] lineStrings = new LineString[geometry.getCurveCount()];
            int index = 0;
            for (ICurve curve: geometry) {
                lineStrings[index++] = convert(curve, geometryFactory);
            }
            return geometryFactory.createMultiLineString(lineStrings);
        }
    }

    // converts to a JTS multipolygon
    private static MultiPolygon convert(IMultiPolygon multiPolygon, GeometryFactory geometryFactory) {
        // The array is sized by getPolygonCount and filled in iteration order, so the two must
        // agree.
        Polygon[] polygons = new Polygon[multiPolygon.getPolygonCount()];
        int index = 0;
        for (IPolygon polygon: multiPolygon) {
            polygons[index++] = convert(polygon, geometryFactory);
        }
        return geometryFactory.createMultiPolygon(polygons);
    }

    // converts to a JTS multipoint
    private static MultiPoint convert(IMultiPoint geometry, GeometryFactory geometryFactory) {
        DirectPositionArray dpa = new DirectPositionArray();
        IDirectPositionIterator i = geometry.getDirectPositionIterator();
        DirectPosition tmp = new DirectPosition();
        while (i.hasNext()) {
            dpa.add(i.nextDirectPosition(tmp));
        }
        return geometryFactory.createMultiPoint(convert(dpa, geometryFactory));
    }

    // returns a JTS point, applying the factory's precision model
    private static Point convert(IPoint geometry, GeometryFactory geometryFactory) {
        PrecisionModel precisionModel = geometryFactory.getPrecisionModel();
        Coordinate coordinate;
        // NaN z is passed through without rounding because under a fixed model Math.round(NaN)
        // returns 0, so a missing z would turn into 0. Under a fixed model z is rounded with the
        // same scale as x and y.
        if (!Double.isNaN(geometry.getZ())) {
            coordinate = new Coordinate(precisionModel.makePrecise(geometry.getX()),
                    precisionModel.makePrecise(geometry.getY()),
                    precisionModel.makePrecise(geometry.getZ()));
        } else {
            coordinate = new Coordinate(precisionModel.makePrecise(geometry.getX()),
                    precisionModel.makePrecise(geometry.getY()), geometry.getZ());
        }
        return geometryFactory.createPoint(coordinate);
    }

    // returns a JTS polygon with the exterior and interior rings
    private static Polygon convert(IPolygon geometry, GeometryFactory geometryFactory) {
        // The array is sized by getInteriorRingCount, and the iterator must yield exactly that
        // many rings.
        LinearRing[] interiorRings = new LinearRing[geometry.getInteriorRingCount()];
        int index = 0;
        Iterator<IRing> i = geometry.getInteriorRingIterator();
        while (i.hasNext()) {
            interiorRings[index++] = convert(i.next(), geometryFactory);
        }
        return geometryFactory.createPolygon(convert(geometry.getExteriorRing(), geometryFactory), interiorRings);
    }

    // returns a JTS linearring based on the control points of this ring
    private static LinearRing convert(IRing geometry, GeometryFactory geometryFactory) {
        // createLinearRing rejects a sequence that is not closed or has fewer than four points, so
        // the control points must form such a ring.
        return geometryFactory.createLinearRing(convert(geometry.asLineString().getControlPoints(), geometryFactory));
    }

    // returns a JTS linestring based on this curve
    private static LineString convert(ICurve geometry, GeometryFactory geometryFactory) {
        return geometryFactory.createLineString(convert(geometry.asLineString().getControlPoints(),
                geometryFactory));
    }

    // converts the segment
    private static LineString convert(ICurveSegment geometry, GeometryFactory geometryFactory) {
        return geometryFactory.createLineString(convert(geometry.asLineString().getControlPoints(), geometryFactory));
    }

    // copies the positions into a new sequence, applying the factory's precision model
    private static CoordinateSequence convert(IDirectPositionList dpl, GeometryFactory geometryFactory) {
        IDirectPositionIterator directPositionIterator = dpl.getDirectPositionIterator();
        // Positions go into a new list, so the source list is never rounded in place.
        IDirectPositionList modifiedDirectPositionList = new DirectPositionArray();
        PrecisionModel precisionModel = geometryFactory.getPrecisionModel();
        // reference a tmp position for here
        DirectPosition directPosition = new DirectPosition();
        while (directPositionIterator.hasNext()) {
            // The returned position is used because the iterator may hand back a different object
            // than the one passed in.
            directPosition = directPositionIterator.nextDirectPosition(directPosition);
            // The same NaN rule as for points applies: a NaN z is kept rather than rounded to 0
            // under a fixed precision model.
            if (!Double.isNaN(directPosition.getZ())) {
                directPosition.setXYZ(precisionModel.makePrecise(directPosition.getX()),
                        precisionModel.makePrecise(directPosition.getY()),
                        precisionModel.makePrecise(directPosition.getZ()));
            } else {
                directPosition.setXYZ(precisionModel.makePrecise(directPosition.getX()),
                        precisionModel.makePrecise(directPosition.getY()), directPosition.getZ());
            }
            modifiedDirectPositionList.add(directPosition);
        }
        return new DirectPositionSequence(modifiedDirectPositionList);
    }

    /** Converts the provided WKT representation of a geometry to an IFeatureGeometry
     * using the supplied IGeometryFactory.
     * @param wktGeometry the geometry in WKT format
     * @param geometryFactory the geometry factory that will be used to create the geometry
     * @return the geometry described by the WKT
     */
    public static IFeatureGeometry fromWKT(String wktGeometry, IGeometryFactory geometryFactory) {
        // A null argument is rejected before parsing.
        ArgumentValidator.assertNotNullReference("wktGeometry", wktGeometry);
        Geometry geometry;
        try {
          // The reader uses its own default factory, not the DirectPositionSequence one, so
          // assertClosed and convert(CoordinateSequence) take their generic branches for parsed
          // input.
          geometry = new WKTReader().read(wktGeometry);
        } catch (ParseException e) {
            // The parse failure becomes an unchecked exception carrying the message key and the
            // rejected text.
            throw new GeometryRuntimeException("GeoEx_UnableToParseWKT", wktGeometry);
        }
        return convert(geometry, geometryFactory);
    }

    /** Returns a string containing the WKT representation of the supplied IFeatureGeometry.
     * Will set (x,y,z) or (x,y) , depending on whether z is set in the supplied geometry.
     * @param geometry the geometry to represent in WKT
     * @return a WKT version of this geometry
     */
    public static String toWKT(IFeatureGeometry geometry) {
        Geometry jtsGeom = convert(geometry);
        // The conversion goes through the reductions above, so a rectangle with zero width is
        // written as a line, not a polygon. The floating factory leaves the ordinates unrounded.
        return new WKTWriter( geometry.zSet() ? 3 : 2).write(jtsGeom);
    }

    /** Checks the supplied geometry and alters it if necessary for use in operations.
     * A plain GeometryCollection is replaced by an MIGeometryCollection holding the same geometries.
     * @param geometry the geometry to check
     * @return the same geometry, or a new one if an operation is required
     */
    public static Geometry prepareGeometryForOperations(Geometry geometry) {
        // The exact class name is compared so that MultiPoint, MultiPolygon and the other
        // subclasses, including MIGeometryCollection itself, are returned unchanged. Calling this
        // again on its own result returns the same object.
        if (geometry.getClass().getName().equals("com.vividsolutions.jts.geom.GeometryCollection")) {
            geometry = new MIGeometryCollection((GeometryCollection)geometry);
        }
        return geometry;
    }

    // a subclass of GeometryCollection holding the same component geometries
    private static class MIGeometryCollection extends GeometryCollection {

        private MIGeometryCollection(GeometryCollection geometryCollection) {
            // The array is new, but its members are the same component objects as in the source
            // collection.
            super(getGeometries(geometryCollection), geometryCollection.getFactory());
        }

        // copy the component geometries
        private static Geometry[] getGeometries(GeometryCollection geometryCollection) {
            Geometry[] result = new Geometry[geometryCollection.getNumGeometries()];
            for (int n = 0; n < geometryCollection.getNumGeometries(); n++) {
                result[n] = geometryCollection.getGeometryN(n);
            }
            return result;
        }
    }

    // no instantiation
    private JTSGeometryConvertor(){}

}
