package com.zalberio.midev.geometry.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.io.WKBWriter;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.WKBUtility;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

import java.util.Arrays;

import org.junit.Test;

public class GeometryOperationsTest {

    /** Metres on the plane (web mercator), for cartesian measures. */
    private static final GeometryFactory PLANE = new GeometryFactory(new SpatialInfo(CoordSysConstants.projected3857));

    /** Degrees of longitude and latitude, for spherical measures. */
    private static final GeometryFactory EARTH = new GeometryFactory(new SpatialInfo(CoordSysConstants.longLatWGS84));

    private static final GeometryOperations OPS = new GeometryOperations();

    private static IPolygon square(GeometryFactory factory, double x, double y, double side) {
        return factory.newPolygon(new DirectPositionArray(new DirectPosition(x, y), new DirectPosition(x + side, y),
                new DirectPosition(x + side, y + side), new DirectPosition(x, y + side), new DirectPosition(x, y)),
                GeometryType.LINE_STRING);
    }

    @Test
    public void buildsAndMeasuresGeometries() {
        IPolygon square = square(PLANE, 0, 0, 1000);
        IGeometry line = PLANE.newLineString(new DirectPositionArray(new DirectPosition(0, 0),
                new DirectPosition(3000, 4000)));
        IMultiFeatureGeometry mixed = PLANE.newMultiFeatureGeometry(Arrays.asList(
                PLANE.newMultiPolygon(square), PLANE.newPoint(5000, 5000),
                PLANE.newMultiPoint(new DirectPositionArray(new DirectPosition(1, 1), new DirectPosition(2, 2)))));

        assertEquals(1.0e6, OPS.area(square, ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-6);
        assertEquals(4000.0, OPS.perimeter(square, ComputationType.CARTESIAN).getValue(LinearUnit.METER), 1e-6);
        assertEquals(5000.0, OPS.length(line, ComputationType.CARTESIAN).getValue(LinearUnit.METER), 1e-6);
        // Only the polygons of a mixed collection have an area; its envelope covers every member.
        assertEquals(3, mixed.getFeatureGeometryCount());
        assertEquals(1.0e6, OPS.area(mixed, ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-6);
        assertEquals(5000.0, mixed.getEnvelope().getURX(), 0.0);
        assertEquals(3, mixed.getAllPoints().getPointCount());

        // One degree along the equator on the sphere of radius 6370997 m.
        IGeometry equator = EARTH.newLineString(new DirectPositionArray(new DirectPosition(0, 0),
                new DirectPosition(1, 0)));
        assertEquals(111194.87, OPS.length(equator, ComputationType.SPHERICAL).getValue(LinearUnit.METER), 0.5);
        // A one-degree cell at the equator: R^2 * (1 degree in radians) * sin(1 degree).
        assertEquals(1.23637e10, OPS.area(square(EARTH, 0, 0, 1), ComputationType.SPHERICAL)
                .getValue(AreaUnit.SQUARE_METER), 2e6);
    }

    @Test
    public void measuresTheCartesianAreaOfARingOfTwoSegments() {
        // The square's outline is split into two open line strings that together close the ring.
        IPolygon square = PLANE.newPolygon(Arrays.<ICurveSegment>asList(
                PLANE.newLineString(new DirectPositionArray(new DirectPosition(0, 0), new DirectPosition(1000, 0),
                        new DirectPosition(1000, 1000))),
                PLANE.newLineString(new DirectPositionArray(new DirectPosition(1000, 1000), new DirectPosition(0, 1000),
                        new DirectPosition(0, 0)))));
        assertEquals(1.0e6, OPS.area(square, ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-6);
    }

    @Test
    public void findsThePointAtACartesianDistanceAlongALine() {
        // On the plane the point 1000 km along a line from the origin northwards is at y = 1000 km.
        ILineString line = PLANE.newLineString(new DirectPositionArray(new DirectPosition(0, 0),
                new DirectPosition(0, 4000000)));
        DirectPosition at = line.getPointForDistance(new Length(1000000, LinearUnit.METER, ComputationType.CARTESIAN));
        assertEquals(0.0, at.getX(), 1e-6);
        assertEquals(1000000.0, at.getY(), 1.0);
    }

    @Test
    public void measuresDistancesOnPlaneAndSphere() {
        assertEquals(5000.0, OPS.distance(PLANE.newPoint(0, 0), PLANE.newPoint(3000, 4000),
                ComputationType.CARTESIAN).getValue(LinearUnit.METER), 1e-6);
        // A point 500 m right of a square is 500 m from its nearest edge; one inside it is at 0.
        assertEquals(500.0, OPS.distance(square(PLANE, 0, 0, 1000), PLANE.newPoint(1500, 500),
                ComputationType.CARTESIAN).getValue(LinearUnit.METER), 1e-6);
        assertEquals(0.0, OPS.distance(square(PLANE, 0, 0, 1000), PLANE.newPoint(400, 600),
                ComputationType.CARTESIAN).getValue(LinearUnit.METER), 0.0);
        // From a point on the equator to a meridian segment one degree east: the nearest point is
        // on the segment's interior, one degree of great circle away.
        IGeometry meridian = EARTH.newLineString(new DirectPositionArray(new DirectPosition(1, -10),
                new DirectPosition(1, 10)));
        assertEquals(111194.87, OPS.distance(EARTH.newPoint(0, 0), meridian, ComputationType.SPHERICAL)
                .getValue(LinearUnit.METER), 1.0);
    }

    @Test
    public void runsPredicatesUnionAndHull() {
        IPolygon a = square(PLANE, 0, 0, 10);
        IPolygon b = square(PLANE, 5, 5, 10);
        IPolygon far = square(PLANE, 100, 100, 10);

        assertTrue(OPS.intersects(a, b));
        assertTrue(OPS.overlaps(a, b));
        assertTrue(OPS.disjoint(a, far));
        assertTrue(OPS.within(PLANE.newPoint(1, 1), a));
        assertFalse(OPS.within(PLANE.newPoint(11, 11), a));
        assertTrue(OPS.touches(a, square(PLANE, 10, 0, 10)));

        assertEquals(175.0, OPS.area(OPS.union(a, b), ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-9);
        assertEquals(25.0, OPS.area(OPS.intersection(a, b), ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-9);
        IFeatureGeometry hull = OPS.convexHull(PLANE.newMultiPoint(new DirectPositionArray(new DirectPosition(0, 0),
                new DirectPosition(4, 0), new DirectPosition(0, 4), new DirectPosition(1, 1))));
        assertEquals(8.0, OPS.area(hull, ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 1e-9);
    }

    @Test
    public void buffersWithOneOrTwoDistances() {
        // Near the origin of the plane the distance is the same along X and Y: a round buffer.
        IFeatureGeometry round = OPS.buffer(PLANE.newPoint(0, 0), new Offset(100, LinearUnit.METER), 48);
        Envelope env = round.getEnvelope();
        assertEquals(200.0, env.getExtentX(), 1.0);
        assertEquals(env.getExtentX(), env.getExtentY(), 1e-6);
        assertEquals(Math.PI * 100 * 100, OPS.area(round, ComputationType.CARTESIAN).getValue(AreaUnit.SQUARE_METER), 300);

        // In degrees at 60 degrees north, 10 km is twice as many degrees of longitude as of
        // latitude, so the buffer is an ellipse twice as wide as it is high.
        IFeatureGeometry ellipse = OPS.buffer(EARTH.newPoint(10, 60), new Offset(10, LinearUnit.KILOMETER), 48);
        Envelope ellipseEnv = ellipse.getEnvelope();
        assertEquals(2.0, ellipseEnv.getExtentX() / ellipseEnv.getExtentY(), 0.02);
        assertTrue(ellipse.contains(new DirectPosition(10.15, 60.0)));
        assertFalse(ellipse.contains(new DirectPosition(10.0, 60.15)));
    }

    @Test
    public void buffersWithTheGivenComputationType() {
        // At 60 degrees north 1 km on the sphere spans about 2 km of the plane; measured on the
        // plane it spans 1 km.
        Buffer buffer = new Buffer(PLANE, new Offset(1000, LinearUnit.METER), 48, ComputationType.CARTESIAN);
        buffer.add(PLANE.newPoint(0, 8399737.89));
        assertEquals(2000.0, buffer.result().getEnvelope().getExtentX(), 1.0);
    }

    @Test
    public void convertsToAndFromWktAndWkb() {
        IPolygon a = square(PLANE, 0, 0, 10);
        IFeatureGeometry fromWkt = JTSGeometryConvertor.fromWKT(JTSGeometryConvertor.toWKT(PLANE.newMultiPolygon(a)), PLANE);
        assertTrue(OPS.equalsGeometry(a, fromWkt));

        IGeometry outline = PLANE.newMultiCurve(new DirectPositionArray(new DirectPosition(0, 0),
                new DirectPosition(10, 0), new DirectPosition(10, 10), new DirectPosition(0, 10),
                new DirectPosition(0, 0)), GeometryType.LINE_STRING);
        byte[] wkb = new WKBWriter().write(JTSGeometryConvertor.convert(outline));
        IFeatureGeometry fromWkb = new WKBUtility(PLANE.getSpatialInfo()).fromWKB(wkb);
        assertEquals(GeometryType.MULTI_CURVE, fromWkb.getType());
        assertEquals(40.0, OPS.length(fromWkb, ComputationType.CARTESIAN).getValue(LinearUnit.METER), 1e-9);
    }
}
