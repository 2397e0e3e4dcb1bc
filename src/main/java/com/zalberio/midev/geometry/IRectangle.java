package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * The class Rectangle is a polygon with four straight corners.
 *
 */
@PublicAPI
public interface IRectangle extends IFeatureGeometry {

    /**
     * Get a typed object to represent the lower left corner of this rectangle
     * 
     * @return the lower left corner of this rectangle
     */
    public DirectPosition getLowerLeft();

    /**
     * Get a typed object to represent the upper right corner of this rectangle
     * 
     * @return the upper right corner of this rectangle
     */
    public DirectPosition getUpperRight();

    /**
     * Widht of this rectangle in <code>ComputationType</code>.
     * 
     * @return width of this rectangle
     */
    public Length getWidth(ComputationType computationType);

    /**
     * Height of this rectangle in <code>ComputationType</code>.
     * 
     * @return height of this rectangle
     */
    public Length getHeight(ComputationType computationType);

    /**
     * returns an <code>IMultiPolygon</code> repsentation for this IRectangle.
     * 
     * @return an <code>IMultiPolygon</code> representation for this rectangle
     */
    public IMultiPolygon asMultiPolygon();

    /*=======================
    OTHER METHODS
  ========================*/
    public IRectangle getCopy();

    /**
     * Returns a copy in coordSys. Both getCopy methods narrow the IFeatureGeometry return type to
     * IRectangle, so callers need no cast.
     */
    public IRectangle getCopy(CoordSys coordSys);

}
