package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * The class FeatureGeometry is a base class for the objects in this package. Its main purpose is
 * to make a common base class for the attributes and behaviour of geometries and text.
 *
 */
@PublicAPI
public interface IFeatureGeometry extends IGeometry {

    /**
     * Returns the representative point.
     *
     * @return the representative point
     * @throws GeometryEmptyRuntimeException if this geometry is empty and therefore a representative point is not possible.
     */
    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException;

    /**
     * Sets the representative point.
     *
     * @param representativePoint
     *            the representative point to set, the <code>DirectPosition</code> will be cloned
     *            and therefore no reference to <code>representativePoint</code> is kept
     * @throws GeometryRuntimeException
     *                   if <i>representativePoint</i> is <code>null</code> or contains NaN
     *                   infinity.
     * @throws GeometryEmptyRuntimeException if this geometry is empty and therefore a setting of a representative point is not possible.
     *
     */
    public void setRepresentativePoint(DirectPosition representativePoint) throws GeometryRuntimeException, GeometryEmptyRuntimeException;

    /**
     * Initialize the representative point.
     *
     * @throws GeometryEmptyRuntimeException if this geometry is empty and therefore a representative point is not possible.
     */
    public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException;

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IFeatureGeometry getCopy();

    /**
     * returns a copy of this object using a different coordinate systems.
     *
     * @return a copy of this object using a different coordinate systems.
     */
    public IFeatureGeometry getCopy(CoordSys coordSys);

}
