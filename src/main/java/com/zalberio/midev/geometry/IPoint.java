package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * A point is the representation of a particular point in a given coordinate reference system
 *
 */
@PublicAPI
public interface IPoint extends IFeatureGeometry {

    /**
     * returns the x coordinate of this position. The returned value is identical to <code>getCoordinate(0)</code>.
     * 
     * @return x coordinate of this position
     */
    public double getX();

    /**
     * returns the y coordinate of this position. The returned value is identical to <code>getCoordinate(1)</code>.
     * 
     * @return y coordinate of this position
     */
    public double getY();

    /**
     * returns NaN if there is no z coordinate. The returned value is identical to <code>getCoordinate(2)</code>.
     * 
     * @return z coordinate of this position
     */
    public double getZ();

    /**
     * returns <code>MValue.NaN</code> if there is no m value. The returned value is identical to <code>getCoordinate(3)</code>.
     * 
     * @return m value of this position
     */
    public MValue getM();

    /**
     * returns a direct position build using the coordinates of this point.
     * 
     * @return a direct position build using the coordinates of this point.
     */
    public DirectPosition getDirectPosition();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public IPoint getCopy();

    /**
     * returns a copy of this object using a different coordinate systems.
     * 
     * @return a copy of this object using a different coordinate systems.
     */
    public IPoint getCopy(CoordSys coordSys);

}
