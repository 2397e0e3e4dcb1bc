package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * A LineString is the representation of a piece of line.
 *
 */
@PublicAPI
public interface ILineString extends ICurveSegment {

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public ILineString getCopy();

    /**
     * returns a copy of this object in a different coordinate system.
     *
     * @return a copy of this object in a different coordinate system.
     */
    public ILineString getCopy(CoordSys coordSys);

    /**
     * returns the reverse of this line string.
     * 
     * @return reverse of this line string.
     */
    public ILineString reverse();

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * Returns this curve segment as a <code>ILineString</code>.
     *
     * @return this curve segment as a <code>ILineString</code>
     */
    @Override
    public ILineString asLineString();

    /**
     * returns the curve as line string where each segment is linear interpolated so that the distance
     * between the original segement position and the linear interpolated position does not exceed
     * <code>maxGapX</code> or <code>maxGapY</code>.
     *
     * @param maxGapX the maximum gap in X
     * @param maxGapY the maximum gap in Y
     * @return the curve as line string.
     */
    @Override
    public ILineString asLineString(Length maxGapX, Length maxGapY);

}
