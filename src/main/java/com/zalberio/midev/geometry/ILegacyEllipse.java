package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Length;

/**
 * The IEllipse interface represents elliptical shapes.
 * 
 */
public interface ILegacyEllipse extends IFeatureGeometry {

    /*----------------------------- properties ---------------------------------*/

    /**
     * returns the center of this ellipse
     * 
     * @return the center of this ellipse
     */
    public DirectPosition getCenter();

    /**
     * returns the lower left corner of this ellipse
     * 
     * @return the lower left corner of this ellipse
     */
    public DirectPosition getLowerLeft();

    /**
     * returns the upper right corner of this ellipse
     * 
     * @return the upper right corner of this ellipse
     */
    public DirectPosition getUpperRight();

    /**
     * returns the x radius of this ellipse as Length. This is half the width of the ellipse.
     * 
     * @return half the width of this ellipse
     */
    public Length getXRadius();

    /**
     * returns the y radius of this ellipse as Length. This is half the height of the ellipse.
     * 
     * @return half the height of this ellipse
     */
    public Length getYRadius();

    /**
     * Returns this ellipse as a <code>ILineString</code>.
     * 
     * @return this ellipse as a <code>ILineString</code>
     */

    public ILineString asLineString();

    /**
     * Returns this ellipse as a <code>ILineString</code>.
     * 
     * @param segmentCount the number of equivalent segments in this cirlce
     * @return this ellipse as a <code>ILineString</code>
     */
    public ILineString asLineString(int segmentCount);

    /**
     * Returns an <code>IMultiPolygon</code> representation for the ellipse, based on
     * the default segment numbers. This will fore the ellipses to be built using the default number
     * of segments
     * 
     * @return an <code>IMultiPolygon</code> representation for the ellipse
     * @see #asMultiPolygon(int)
     */
    public IMultiPolygon asMultiPolygon();

    /**
     * Returns an <code>IMultiPolygon</code> representation for the ellipse. This will
     * fore the ellipses to be built using the supplied number of segments
     * 
     * @param segmentCount the number of segments to use in the multipolygon representation
     * @return an <code>IMultiPolygon</code> representation for the ellipse
     * @see #asMultiPolygon()
     */
    public IMultiPolygon asMultiPolygon(int segmentCount);

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyEllipse getCopy();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyEllipse getCopy(CoordSys coordSys);

}
