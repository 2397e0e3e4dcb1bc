package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Log;
import com.vividsolutions.jts.geom.TopologyException;

import java.util.Iterator;
import java.util.Random;

/**
 * Iterator implementation for creating random points within an {@link IMultiPolygon}. Each point is checked against a
 * {@link ContainsGeometryOperation} to confirm it is within the IMultiPolygon. It is possible to give this iterator a non-closed multipolygon, or
 * a multipolygon that has overlapping polygons. If either of these are true then it is possible that an infinite loop will occur. In this case the
 * {@link GeometryOperations#buffer(IGeometry, Offset)} method will be called to <i>try</i> and make a valid point in polygon.
 * 
 * 
 */
public final class PointInPolygonFactory implements Iterator<IPoint> {

    /**
     * The logger.
     */
    private static final Log LOG = Log.getInstance(PointInPolygonFactory.class);

    /**
     * Pair of values we use to buffer a set of overlapping polygons.
     */
    private static final Offset DEFAULT_BUFFER_DISTANCE = new Offset(0.0, LinearUnit.MILE);

    /**
     * Not final: next() replaces it with a buffered copy after a TopologyException, and that copy
     * is kept for every later point.
     */
    private IMultiPolygon m_multiPolygon;

    /**
     * The random number generator we use.
     */
    private final Random m_random;

    /**
     * The min long value for and random points.
     */
    private final double m_minLong;

    /**
     * The min lat value for any random point.
     */
    private final double m_minLat;

    /**
     * The diff long value used to calculate any random long value.
     */
    private final double m_diffLong;

    /**
     * The diff lat value used to calculate any random lat value.
     */
    private final double m_diffLat;

    /** The GeometryOperations factory. */
    private final GeometryOperations m_geometryOperations;

    /** The contains geometry operation. */
    private final ContainsGeometryOperation m_containsGeometryOperation;

    /** Error message for a call to remove a point. */
    static String PIPF_UNSUPPORTED_OP_MESSAGE = "PointInPolygonFactory has no underlying collection to remove from.";

    /**
     * @param multiPolygon The multipolygon to randomly generate points inside of.
     */
    public PointInPolygonFactory(final IMultiPolygon multiPolygon) {
        m_multiPolygon = multiPolygon;
        // Unseeded, so each factory yields a different sequence of points.
        m_random = new Random();

        // we'll use the multipolygon envelope in order to work out what the boundries for any random values should be.

        DirectPosition lowerLeft = m_multiPolygon.getEnvelope().getLowerLeft();
        // Bounds are fixed here; a later buffered replacement does not change the sampling range.
        DirectPosition upperRight = m_multiPolygon.getEnvelope().getUpperRight();

        // The Long fields hold the Y range and the Lat fields the X range; min and max accept the
        // corners in either order.
        m_minLong = Math.min(lowerLeft.getY(), upperRight.getY());
        double maxLong = Math.max(lowerLeft.getY(), upperRight.getY());

        m_minLat = Math.min(lowerLeft.getX(), upperRight.getX());
        double maxLat = Math.max(lowerLeft.getX(), upperRight.getX());

        // Example: X from 2 to 6 gives m_minLat 2 and m_diffLat 4, so samples fall in [2, 6).
        m_diffLong = maxLong - m_minLong;
        m_diffLat = maxLat - m_minLat;
        m_geometryOperations = new GeometryOperations();
        m_containsGeometryOperation = new ContainsGeometryOperation();
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // points are generated endlessly, so there is always a next one
        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    @Override
    public IPoint next() {
        IPoint point;
        boolean foundPoint = false;
        // No retry limit: if no sample is ever contained, this never returns.
        do {
            // We create points that keep hitting points that are not inside until the ContainsGeometryOperator returns true.
            double nextLong = m_minLong + m_diffLong * m_random.nextDouble();
            double nextLat = m_minLat + m_diffLat * m_random.nextDouble();

            // Lat goes in as X and Long as Y, matching the constructor.
            point = new Point(m_multiPolygon.getSpatialInfo(), new DirectPosition(nextLat, nextLong));

            try {
                // A TopologyException leaves foundPoint false, so the loop retries with a new
                // sample against the buffered polygon.
                foundPoint = m_containsGeometryOperation.contains(m_multiPolygon, point);
            } catch (TopologyException tex) {
                // Wrap shapes in try/catch to work around any invalid shapes that are overlapping.
                if(LOG.isDebugEnabled()) {
                    // Only debug logging carries the stack trace.
                    LOG.debug("MultiPolygon in envelope: " + m_multiPolygon.getEnvelope() + " may contain overlapping polygons. ", tex);
                } else {
                    LOG.warn("MultiPolygon in envelope: " + m_multiPolygon.getEnvelope() + " may contain overlapping polygons. ");
                }
                // if that failed then we try to buffer the geometry, maybe that will deal with any overlap problems.
                m_multiPolygon = (IMultiPolygon) m_geometryOperations.buffer(m_multiPolygon, DEFAULT_BUFFER_DISTANCE);
            }

        } while(foundPoint == false);

        return point;
    }

    /**
     * @throws UnsupportedOperationException always
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(PIPF_UNSUPPORTED_OP_MESSAGE);
    }

}
