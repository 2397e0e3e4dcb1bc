package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * An IMultiCurve object is a Collection of ICurve objects.
 *
 */
@PublicAPI
public interface IMultiCurve extends IFeatureGeometry, Iterable<ICurve> {

    /*----------------------------- properties ---------------------------------*/

    /**
     * returns the number of curves.
     *
     * @return the number of curves.
     */
    public int getCurveCount();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiCurve getCopy();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiCurve getCopy(CoordSys coordSys);

    /**
     * returns the length of this curve.
     *
     * @param computationType the computation type
     * @return the length of this curve
     */
    public Length getLength(ComputationType computationType);
}
