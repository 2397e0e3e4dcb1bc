package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.PaperLength;

/**
 * The IRoundedRectangle interface represents rectangles which always have rounded corners.
 * 
 */
public interface ILegacyRoundedRectangle extends IFeatureGeometry {

    /* ------------------------------- properties ------------------------------*/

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

    /* ------------------------------- approximations ------------------------------*/

    /**
     * returns an <code>IMultiPolygon</code> repsentation for this IRoundedRectangle.
     * 
     * @return an <code>IMultiPolygon</code> representation for this rounded rectangle
     */
    public IMultiPolygon asMultiPolygon();

    /**
     * Returns this Roudned Rectangle as a IRectangle
     * 
     * @return the Roudned Rectangle as a IRectangle
     */
    public IRectangle asRectangle();

    /* ------------------------------- other methods ------------------------------*/

    /**
     * Get the horizontal radius of rounded corners in this RoundedRectangle.
     * 
     * @return the horizontal radius of rounded corners in this RoundedRectangle.
     */
    public PaperLength getCornerRadiusX();

    /**
     * Get the vertical radius of rounded corners in this RoundedRectangle.
     * 
     * @return the vertical radius of rounded corners in this RoundedRectangle.
     */
    public PaperLength getCornerRadiusY();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyRoundedRectangle getCopy();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyRoundedRectangle getCopy(CoordSys coordSys);
}
