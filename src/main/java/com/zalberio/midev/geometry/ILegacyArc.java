package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Length;

/**
 * The ILegcyArc interface represents elliptical arcs. An arc may consist of a arc segment of 360 degrees which refers to an ellipse.
 * 
 */
public interface ILegacyArc extends IFeatureGeometry {

    /*----------------------------- properties ---------------------------------*/

    /**
     * Gets the rectangle in which the arc is inscribed - corresponds to the ellipse from which this arc is defined.
     * 
     * @return a rectangle defined by the upper right and lower right corner of the arc
     */
    public IRectangle getRectangle();

    /**
     * Gets the starting angle of this arc measured counterclockwise from 3 o'clock.
     * 
     * @return the angle where the arc begins
     */
    public Angle getBeginAngle();

    /**
     * Gets the ending angle of this arc measured counterclockwise from 3 o'clock.
     * 
     * @return the angle where the arc ends
     */
    public Angle getEndAngle();

    /**
     * Get the center of this arc
     * 
     * @return the center of this arc
     */
    public DirectPosition getCenter();

    /**
     * Get the begin position of this arc.
     * 
     * @return the position on the arc curve where the arc begins
     */
    public DirectPosition getBeginPosition();

    /**
     * Get the end position of this arc.
     * 
     * @return the position on the arc where the arc ends
     */
    public DirectPosition getEndPosition();

    /**
     * Get the x radius of this arc as Length. This is the half distance of rectangle in X dimension.
     * 
     * @return half distance of the rectangle in X dimension.
     */
    public Length getXRadius();

    /**
     * Gets the y radius of this arc as Length. This is the half distance of rectangle in Y dimension.
     * 
     * @return half distance of the rectangle in Y dimension.
     */
    public Length getYRadius();

    /**
     * Returns this curve as a <code>ILineString</code>.
     * 
     * @return this curve as a <code>ILineString</code>
     */
    public ILineString asLineString();

    /**
     * Returns this curve as a <code>ILineString</code> along with the precision that should be used to transform the arc into a linestring.
     * 
     * @param segmentCount used in the transformation from arc to linestring
     * @return this curve as a <code>ILineString</code>
     */
    public ILineString asLineString(int segmentCount);

    /**
     * Creates a MultiCurve consisting only of one CurveSegment which is a ellipse segment. A MultiCurve is used since much view code does not want to know about either the Legacy types or the "standard" curve segments (i.e. CircularArcSegment). Instead, the recommended "equivalent" of a legacy curve is constructed and passed along. In some cases the entire curve is needed - here is where this object
     * has an advantage over a LineString - the curve segment it holds is (most likely) of higher fidelity than a LineString. The "asMultiCurve" definition is up to the developer
     * 
     * @return this curve as a <code>IMultiCurve</code>
     */
    public IMultiCurve asMultiCurve();

    /**
     * Creates a MultiCurve consisting only of one CurveSegment which is a ellipse segment. A MultiCurve is used since much view code does not want to know about either the Legacy types or the "standard" curve segments (i.e. CircularArcSegment). Instead, the recommended "equivalent" of a legacy curve is constructed and passed along. In some cases the entire curve is needed - here is where this object
     * has an advantage over a LineString - the curve segment it holds is (most likely) of higher fidelity than a LineString. The "asMultiCurve" definition is up to the developer
     * 
     * @param segmentCount used in the transformation from arc to linestring
     * @return this curve as a <code>IMultiCurve</code>
     */
    public IMultiCurve asMultiCurve(int segmentCount);

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyArc getCopy();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyArc getCopy(CoordSys coordSys);

}
