package com.zalberio.midev.com.vividsolutions.jts.operation.buffer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.util.AffineTransformation;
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
        // With one distance zero (or both equal) there is no ellipse to map to a circle.
        if (distanceX == distanceY || distanceX == 0.0 || distanceY == 0.0)
        {
            return buffer(g, Math.abs(distanceX) >= Math.abs(distanceY) ? distanceX : distanceY);
        }
        // Scaling around a point of the geometry keeps the coordinates small during the buffer.
        Coordinate origin = g.isEmpty() ? new Coordinate(0, 0) : g.getEnvelopeInternal().centre();
        double ratio = distanceY / distanceX;
        AffineTransformation squeeze = AffineTransformation.scaleInstance(1.0, 1.0 / ratio, origin.x, origin.y);
        AffineTransformation stretch = AffineTransformation.scaleInstance(1.0, ratio, origin.x, origin.y);
        Geometry round = buffer(squeeze.transform(g), distanceX);
        return stretch.transform(round);
    }
}
