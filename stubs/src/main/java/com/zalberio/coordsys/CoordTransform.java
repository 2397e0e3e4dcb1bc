/*
 * Stand-in for com.zalberio.coordsys.CoordTransform of the older geometry library (not
 * available). Transforms are done by the project's own
 * com.zalberio.midev.coordsys.transform.CoordTransform.
 */
package com.zalberio.coordsys;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

public class CoordTransform {

    private final com.zalberio.midev.coordsys.transform.CoordTransform m_transform;

    public CoordTransform(CoordSys source, CoordSys destination) {
        m_transform = new com.zalberio.midev.coordsys.transform.CoordTransform(source.getMidevCoordSys(),
            destination.getMidevCoordSys());
    }

    /**
     * Writes src, transformed, into dest.
     */
    public void forward(DoublePoint src, DoublePoint dest) {
        DirectPosition position = new DirectPosition(src.x, src.y);
        m_transform.transform(position, position);
        dest.x = position.getX();
        dest.y = position.getY();
    }

    /**
     * Replaces rect by the bounds of its transformed extent.
     */
    public void forward(DoubleRect rect) {
        com.zalberio.midev.util.DoubleRect result = m_transform.transform(rect);
        rect.set(result.xmin, result.ymin, result.xmax, result.ymax);
    }
}
