package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * The class IPolygon holds a area.
 *
 */
@PublicAPI
public interface IPolygon extends IGeometry {

    /*----------------------------- properties ---------------------------------*/

    /**
     * returns the exterior ring of the polygon or <code>null</code> if polygon is empty.
     *
     * @return exterior ring of the polygon or <code>null</code> if polygon is empty.
     */
    public IRing getExteriorRing();

    /**
     * Returns an iterator for the interior rings..
     *
     * @return an iterator for the interior rings
     * @see java.util.Iterator
     */
    public Iterator<IRing> getInteriorRingIterator();

    /**
     * Returns the number of interior rings.
     *
     * @return the number of interior rings
     */
    public int getInteriorRingCount();

    /* -------------------------------- other methods ------------------------------*/

    public IPolygon getCopy(CoordSys coordSys);

    /**
     * Returns a copy in the same coordinate system; the overload above copies into another
     * coordinate system.
     */
    public IPolygon getCopy();

}
