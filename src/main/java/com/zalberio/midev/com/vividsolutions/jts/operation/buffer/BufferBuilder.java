package com.zalberio.midev.com.vividsolutions.jts.operation.buffer;

import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.util.AffineTransformation;
import com.vividsolutions.jts.geom.util.LinearComponentExtracter;
import com.vividsolutions.jts.operation.buffer.BufferOp;
import com.vividsolutions.jts.operation.buffer.BufferParameters;

/**
 * Buffers JTS geometries with the given buffer parameters, also with different distances along
 * X and Y. A buffer by (dx, dy) is the buffer by an ellipse with those half-axes; it equals the
 * round buffer by dx of the geometry squeezed along Y by dx/dy, stretched back by dy/dx
 * afterwards. The round buffer itself is done by the library's BufferOp.
 */
public class BufferBuilder
{
    private final BufferParameters m_bufParams;

    public BufferBuilder(BufferParameters bufParams)
    {
        m_bufParams = bufParams;
    }

    /**
     * @return the buffer of g by distance in every direction.
     */
    public Geometry buffer(Geometry g, double distance)
    {
        return BufferOp.bufferOp(g, distance, m_bufParams);
    }

    /**
     * @return the buffer of g by distanceX along X and distanceY along Y. Both distances are
     * expected to have the same sign; a negative pair shrinks the geometry.
     */
    public Geometry buffer(Geometry g, double distanceX, double distanceY)
    {
        // With both distances equal the ellipse is a circle; with one distance zero it is a
        // segment, and the geometry is swept along that segment instead.
        if (distanceX == distanceY || g.isEmpty() || (distanceX + distanceY < 0.0 && g.getDimension() < 2))
        {
            return buffer(g, Math.abs(distanceX) >= Math.abs(distanceY) ? distanceX : distanceY);
        }
        if (distanceX == 0.0 || distanceY == 0.0)
        {
            if (distanceX + distanceY > 0.0)
            {
                return sweep(g, distanceX, distanceY);
            }
            Geometry area = g.buffer(0.0);
            return area.difference(sweep(area.getBoundary(), distanceX, distanceY).buffer(0.0));
        }
        // Scaling around a point of the geometry keeps the coordinates small during the buffer.
        Coordinate origin = g.isEmpty() ? new Coordinate(0, 0) : g.getEnvelopeInternal().centre();
        double ratio = distanceY / distanceX;
        AffineTransformation squeeze = AffineTransformation.scaleInstance(1.0, 1.0 / ratio, origin.x, origin.y);
        AffineTransformation stretch = AffineTransformation.scaleInstance(1.0, ratio, origin.x, origin.y);
        Geometry round = buffer(squeeze.transform(g), distanceX);
        return stretch.transform(round);
    }

    /**
     * @return g swept along the segment from -(dx, dy) to (dx, dy).
     */
    private static Geometry sweep(Geometry g, double dx, double dy)
    {
        GeometryFactory f = g.getFactory();
        List<Geometry> parts = new ArrayList<Geometry>();
        parts.add(AffineTransformation.translationInstance(dx, dy).transform(g));
        parts.add(AffineTransformation.translationInstance(-dx, -dy).transform(g));
        for (Coordinate c : g.getCoordinates())
        {
            parts.add(f.createLineString(new Coordinate[] {
                new Coordinate(c.x - dx, c.y - dy), new Coordinate(c.x + dx, c.y + dy) }));
        }
        for (Object line : LinearComponentExtracter.getLines(g))
        {
            Coordinate[] pts = ((LineString) line).getCoordinates();
            for (int i = 1; i < pts.length; i++)
            {
                parts.add(f.createMultiPoint(new Coordinate[] {
                    new Coordinate(pts[i - 1].x - dx, pts[i - 1].y - dy), new Coordinate(pts[i - 1].x + dx, pts[i - 1].y + dy),
                    new Coordinate(pts[i].x - dx, pts[i].y - dy), new Coordinate(pts[i].x + dx, pts[i].y + dy) }).convexHull());
            }
        }
        return f.buildGeometry(parts).union();
    }
}
