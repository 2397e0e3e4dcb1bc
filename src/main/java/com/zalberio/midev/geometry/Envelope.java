package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A rectangular region with an associated SpatialInfo object.
 *
 * <h3>Specifying points to construct Envelopes and other geometry objects</h3>
 * In the Unity SDK you generally supply points as DirectPosition objects.
 *
 * <h3>Empty Envelopes</h3>
 * An Envelope is empty when its lower left corner lies beyond its upper right corner
 * in X or Y. The Unity SDK allows you create and operate
 * on empty Envelopes, for instance you could create an Envelope and then expand it to
 * include a sequence of geometries.
 * <p>
 * To determine if an Envelope is empty you can call {@code Envelope.isEmpty()}.
 *
 * <h3>Coordinate tolerance</h3>
 * The intersection test takes account of spatial tolerance when
 * considering coordinates.
 */
@PublicAPI
public final class Envelope implements Serializable
{
    /* Lower left corner and upper right corner. */
    private DirectPosition  m_ll;
    /**
     * Corners are kept ordered by extend: when not empty, each ll component is at most the
     * matching ur component. An empty Envelope holds +infinity in ll and -infinity in ur.
     */
    private DirectPosition  m_ur;
    /**
     * Applies to both corners, and is shared rather than copied by the copy constructor.
     */
    private SpatialInfo      m_spatialInfo;

    /**
     * Constructor. Creates an empty rectangle
     * @param  spatialInfo the SpatialInfo for the rectangle.
     */
    public Envelope(final SpatialInfo spatialInfo)
    {
        ArgumentValidator.assertNotNullReference("spatialInfo", spatialInfo);

        m_spatialInfo = spatialInfo;
        setEmpty();
    }

    /**
     * Construct from another Envelope. The Envelope is constructed with the same SpatialInfo as
     * the source rectangle.
     */
    public Envelope(final Envelope e)
    {
        ArgumentValidator.assertNotNullReference("e", e);

        // Only the corners are copied, so offsetting or extending either Envelope leaves the other
        // unchanged.
        m_spatialInfo = e.m_spatialInfo;
        m_ll = e.m_ll.getCopy();
        m_ur = e.m_ur.getCopy();
    }

    /**
     * Construct an Envelope from two points.
     */
    public Envelope(final DirectPosition dp1, final DirectPosition dp2, final SpatialInfo spatialInfo)
    {
        this(spatialInfo);
        extend(dp1);
        extend(dp2);
    }

    /**
     * Construct an XY Envelope from two coordinates.
     */
    public Envelope(final double x1, final double y1, final double x2, final double y2, final SpatialInfo spatialInfo)
    {
        // Coordinates may be given in any order. For (5, 1) and (2, 3) the result is ll (2, 1), ur
        // (5, 3).
        this(spatialInfo);
        extend(x1, y1);
        extend(x2, y2);
    }

    /**
     * Constructor from two coordinates.
     */
    @PrivateAPI
    public Envelope(final double x1, final double y1, final double z1,
             final double x2, final double y2, final double z2,
             final SpatialInfo spatialInfo)
    {
        this(spatialInfo);
        extend(x1, y1, z1);
        extend(x2, y2, z2);
    }

    /**
     * Set the Envelope corners.
     */
    public void set(final DirectPosition dp1, final DirectPosition dp2)
    {
        // Resetting first discards the old bounds. Without it, the new corners would only grow the
        // old region.
        setEmpty();
        extend(dp1);
        extend(dp2);
    }

    /**
     * Set the Envelope corners.
     */
    public void set(final double x1, final double y1, final double x2, final double y2)
    {
        setEmpty();
        extend(x1, y1);
        extend(x2, y2);
    }

    /**
     * Set the Envelope corners.
     */
    @PrivateAPI
    public void set(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2)
    {
        setEmpty();
        extend(x1, y1, z1);
        extend(x2, y2, z2);
    }

    /**
     * Move the upper right and lower left corners of the Envelope.
     */
    public void offset(final double deltaX, final double deltaY)
    {
        // An empty Envelope stays empty, since adding a finite delta to an infinity leaves it
        // infinite.
        m_ll.offsetXY(deltaX, deltaY);
        m_ur.offsetXY(deltaX, deltaY);
    }

    /**
     * Expand the rectangular region by the given distances. This will
     * expand the 'XY' extents by deltaX and deltaY for the same
     * position of the rectangular region. Note that this does not use any coord
     * transforms to compute the new region, the expansion distances are directly added to the
     * single point values of the region.
     * A negative expansion parameter must not exceed half the corresponding
     * extent in magnitude.
     *
     * @throws GeometryRuntimeException if either deltaX or deltaY is less than zero and
     *                                  its magnitude is greater than half the corresponding extent
     */
    public void expand(final double deltaX, final double deltaY)
    {
        // A shrink larger than half the extent would move ll past ur. For an extent of 10, deltaX
        // -5 collapses it to a line and -6 throws. Only a negative delta reads the extent, so a
        // positive delta on an empty Envelope does not throw and leaves it empty, while a negative
        // one throws GeometryEmptyRuntimeException from getExtentX.
        if (deltaX < 0 && (getExtentX()/2.0 < Math.abs(deltaX)))
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_INVALID_DELTA,
                                               "deltaX", Double.valueOf(deltaX));
        }
        if (deltaY < 0 && (getExtentY()/2.0 < Math.abs(deltaY)))
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_INVALID_DELTA,
                                               "deltaY", Double.valueOf(deltaY));
        }
        // ll moves down-left and ur up-right, so each extent grows by twice the delta.
        m_ll.offsetXY(-1*deltaX, -1*deltaY);
        m_ur.offsetXY(deltaX, deltaY);
    }

    /**
     * Expand the rectangular region by the given distances. This will
     *  expand the 'XY' extents by deltaX and deltaY for the same
     *  position of the rectangular region. The Z extent will be expanded
     *  by deltaZ. Note that this does not use any coord
     *  transforms to compute the new region, the expansion distances are directly added to the
     *  single point values of the region.
     * A negative delta must not exceed half the corresponding extent in magnitude.<br>
     * The Z extent must not be empty.
     *
     * @throws GeometryRuntimeException if any delta is less than zero and its magnitude
     *                                  is greater than half the corresponding extent or the Z
     *                                  extent is empty.
     */
    @PrivateAPI
    public void expand(final double deltaX, final double deltaY, final double deltaZ)
    {
        // All Z checks run before expand(deltaX, deltaY), which itself checks before moving
        // anything. Any exception therefore leaves the Envelope unchanged.
        if (isExtentZEmpty())
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_NO_Z_EXTENT);
        }
        if (deltaZ < 0 && (getExtentZ()/2.0 < Math.abs(deltaZ)))
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_INVALID_DELTA,
                                               "deltaZ", Double.valueOf(deltaZ));
        }
        expand( deltaX, deltaY );
        m_ll.setZ(m_ll.getZ() - deltaZ);
        m_ur.setZ(m_ur.getZ() + deltaZ);
    }

    /**
     * Scale (resize) the rectangular region by the given factors. This will
     *  scale the extents by scaleX and scaleY values for the same
     *  position of the rectangular region. Note that this does not use any coord
     *  transforms to compute the new region.
     * The two factor parameters must be -1 or greater.
     * The new extent of each dimension is a product of the current extent and
     *  the ( 1 + scale factor).
     *  @param scaleX the scale factor in the X dimension.
     *  @param scaleY the scale factor in the Y dimension.
     */
    public void scale(final double scaleX, final double scaleY)
    {
        // -1 is the lowest factor. It maps to a delta of minus half the extent, the most that
        // expand accepts.
        if (scaleX < -1)
        {
            throw new GeometryRuntimeException("ComEx_Value_GreaterOrEqual", "scaleX",
                                         Double.valueOf(scaleX), Double.valueOf(-1));
        }
        if (scaleY < -1)
        {
            throw new GeometryRuntimeException("ComEx_Value_GreaterOrEqual", "scaleY",
                                           Double.valueOf(scaleY), Double.valueOf(-1));
        }

        // Half of the added extent goes on each side. Extent 10 with scaleX 0.5 gives deltaX 2.5
        // and a new extent of 15, and scaleX -1 gives extent 0. An empty Envelope throws here from
        // getExtentX.
        final double deltaX = ((getExtentX() * scaleX) / 2.0) ;
        final double deltaY = ((getExtentY() * scaleY) / 2.0) ;
        expand(deltaX, deltaY);
    }

    /**
     * Equals. Tests the SpatialInfo of the rectangles and the values of all the Envelope corners.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Envelope))
        {
            return false;
        }

        final Envelope e = (Envelope)obj;
        boolean bEqual = false;
        // An empty Envelope never equals anything but itself, including another empty Envelope.
        if (!isEmpty() && !e.isEmpty())
        {
            // Z is compared only when both have a Z extent. One with Z and one without are never
            // equal.
            if (isExtentZEmpty() == e.isExtentZEmpty())
            {
                if (isExtentZEmpty())
                {
                    bEqual = m_spatialInfo.equals(e.m_spatialInfo) &&
                             m_ll.equalsXY(e.m_ll) &&
                             m_ur.equalsXY(e.m_ur);
                }
                else
                {
                    bEqual = m_spatialInfo.equals(e.m_spatialInfo) &&
                             m_ll.equalsXYZ(e.m_ll) &&
                             m_ur.equalsXYZ(e.m_ur);
                }
            }
        }
        return bEqual;
    }

    @Override
    public int hashCode()
    {
        int result = m_ll.hashCode();
        result = 31 * result + m_ur.hashCode();
        result = 31 * result + m_spatialInfo.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("Rectangle {");
        sb.append(m_ll).append(',');
        sb.append(m_ur).append(',');
        final CoordSys coordSys = getSpatialInfo().getCoordSys();
        final CodeSet codes = coordSys.getCodes();
        // The EPSG code is preferred, with the MapInfo code as the fallback. If neither exists,
        // StringBuilder appends the text null.
        Code code = codes.getFirstCode("epsg");
        if ( code == null )
        {
            code = codes.getFirstCode("mapinfo");
        }
        sb.append(code);
        return sb.append('}').toString();
    }

    /**
     * Test whether some Envelope has equal X and Y components
     * but has different Z components
     * @param e an Envelope
     * @return true if the x and y values are the same
     */
    @PrivateAPI
    public boolean equalsXY(final Envelope e)
    {
        // Test if this or e are empty or contain different coord systems
        boolean bEqual = ( !isEmpty() && !e.isEmpty() &&
                           m_spatialInfo.equals(e.m_spatialInfo) &&
                           m_ll.equalsXY(e.m_ll) && m_ur.equalsXY(e.m_ur) );
        // Z is never read here, so Envelopes that differ only in Z, or in whether they have Z at
        // all, compare equal.
        return bEqual;
    }

    /**
     * Copy. The resulting Envelope is exactly the same as this
     * Envelope but it has its own copy of all members.
     */
    public Envelope getCopy()
    {
        return new Envelope(this);
    }

    /**
     * Copy. Returns an Envelope in the spatial info supplied.
     * The returned Envelope is constructed with the
     * bounds of this Envelope transformed to the coordinate system of the
     * argument.
     * Note - calling this method can have a significant performance overhead
     * @param spatialInfo the spatial info of the returned Envelope
     * @return an Envelope in spatialInfo
     */
    public Envelope getCopy(final SpatialInfo spatialInfo)
    {
        // An empty Envelope is returned empty in the new SpatialInfo without creating a transform.
        if (isEmpty())
        {
            return new Envelope(spatialInfo);
        }

        Envelope env = null;

        // If the SpatialInfo's are different we must transform.
        if (!m_spatialInfo.equals(spatialInfo))
        {
            final CoordTransform ct = m_spatialInfo.getCoordSys().createCoordTransform(spatialInfo.getCoordSys());
            // Only X and Y go through the transform. Z is carried over unchanged below, including
            // the infinities of an Envelope without Z.
            final DoubleRect rect =
                    new DoubleRect(m_ll.getX(), m_ll.getY(), m_ur.getX(), m_ur.getY());
            final DoubleRect trect = ct.transform(rect);
            // The transformed rectangle's min and max become the corners, replacing the empty
            // corners this constructor set.
            env = new Envelope(spatialInfo);

            // Set the correct Z bounds
            env.m_ll = new DirectPosition(trect.getMinX(), trect.getMinY(), getLLZ());
            env.m_ur = new DirectPosition(trect.getMaxX(), trect.getMaxY(), getURZ());
        }
        else
        {
            // With the same SpatialInfo this is a plain copy with no transform.
            env = new Envelope(this);
        }
        return env;
    }

    /**
     * Add another Envelope to this one, in the same manner as union.
     */
    public void extend(final Envelope e)
    {
        // An empty argument must be skipped: its +infinity lower corner passed to extend would
        // push ur to +infinity.
        if (e.isEmpty())
        {
            return;
        }

        Envelope transE=e;
        if (!m_spatialInfo.equals(e.getSpatialInfo()))
        {
            // The Envelopes have different SpatialInfo's, so get a copy
            // in this Envelopes's SpatialInfo.
            transE=e.getCopy(m_spatialInfo);
        }
        // Extend with the appropriate number of coords
        if (transE.isExtentZEmpty())
        {
            // Without Z the 2D form is used. Passing the infinite Z corners of a Z-less Envelope
            // to the 3D form would give this Envelope a Z range from -infinity to +infinity.
            extend(transE.m_ll.getX(), transE.m_ll.getY());
            extend(transE.m_ur.getX(), transE.m_ur.getY());
        }
        else
        {
            extend(transE.m_ll.getX(), transE.m_ll.getY(), transE.m_ll.getZ());
            extend(transE.m_ur.getX(), transE.m_ur.getY(), transE.m_ur.getZ());
        }
    }

    /**
     * Add a DirectPosition to the Envelope. The new Envelope
     * contains the DirectPosition.
     * @param dp the DirectPosition, which is assumed to be in the Envelope's
     *           coordinate system
     */
    public void extend(final DirectPosition dp)
    {
        // Goes through the 3D form, so a NaN Z is ignored and only a real Z widens the Z range.
        extend(dp.getX(), dp.getY(), dp.getZ());
    }

    /**
     * Add a 2D position to the Envelope. The new Envelope will contain the point.
     * @param x x coordinate of the point
     * @param y y coordinate of the point
     */
    public void extend(final double x, final double y)
    {
        // Min and max sort the corners, so point order does not matter. Starting from empty,
        // extend(3, 4) gives ll and ur both (3, 4), which is not empty.
        m_ll.setX(Math.min(x, m_ll.getX()));
        m_ll.setY(Math.min(y, m_ll.getY()));
        m_ur.setX(Math.max(x, m_ur.getX()));
        m_ur.setY(Math.max(y, m_ur.getY()));
    }

    /**
     * Add a 3D position to the Envelope. The new Envelope will contain the point.
     * @param x x coordinate of the point
     * @param y y coordinate of the point
     * @param z z coordinate of the point
     */
    @PrivateAPI
    public void extend(final double x, final double y, final double z)
    {
        extend(x, y);

        // A NaN Z is skipped because Math.min and Math.max would return NaN. With NaN in a corner,
        // isExtentZEmpty would return false from then on.
        if (!Double.isNaN(z))
        {
            m_ll.setZ(Math.min(z, m_ll.getZ()));
            m_ur.setZ(Math.max(z, m_ur.getZ()));
        }
    }

    /**
     * Add a IDirectPositionList to the Envelope. The new Envelope will contain
     * all the DirectPositions in the IDirectPositionList
     * @param dpl a IDirectPositionList
     */
    public void extend(final IDirectPositionList dpl)
    {
        final IDirectPositionIterator dpIter = dpl.getDirectPositionIterator();
        // One scratch position is passed to every nextDirectPosition call. extend only reads the
        // returned coordinates, so reuse needs no copies.
        final DirectPosition dp = new DirectPosition();

        while (dpIter.hasNext())
        {
            extend(dpIter.nextDirectPosition(dp));
        }
    }

    /**
     * Tests whether this Envelope's XY bounds intersects another.
     * Any intersection, even an edge or a point is enough to return true.
     */
    public boolean intersects(Envelope e)
    {
        // Empty Envelopes never intersect anything, even each other.
        if (isEmpty() || e.isEmpty())
        {
            return false;
        }

        // Make sure the Envelope has the correct CS.
        if (!m_spatialInfo.equals(e.getSpatialInfo()))
        {
            e = e.getCopy(m_spatialInfo);
        }

        // Substitute the upper right and lower left coordinates into the intersection equation.
        // Use tolerance to determine if there is an overlap.
        // We check to see if tolerance is greater than the distance to handle inexact tolerances.
        final double tolerance = e.getSpatialInfo().getTolerance();

        // Whether each distance is within tolerance.
        final boolean bRatioXUR = Math.abs(e.m_ur.getX() - m_ll.getX()) <= tolerance;
        final boolean bRatioYUR = Math.abs(e.m_ur.getY() - m_ll.getY()) <= tolerance;
        final boolean bRatioXLL = Math.abs(e.m_ll.getX() - m_ur.getX()) <= tolerance;
        final boolean bRatioYLL = Math.abs(e.m_ll.getY() - m_ur.getY()) <= tolerance;

        // Each side passes if the Envelopes overlap or touch, or if the gap is within tolerance.
        // With tolerance 0.001, this ll.x at 10 and e ur.x at 9.9995 still count as intersecting.
        final boolean bOverlap = (e.m_ur.getX() >= m_ll.getX() || bRatioXUR) &&
                                 (e.m_ur.getY() >= m_ll.getY() || bRatioYUR) &&
                                 (e.m_ll.getX() <= m_ur.getX() || bRatioXLL) &&
                                 (e.m_ll.getY() <= m_ur.getY() || bRatioYLL);
        return bOverlap;
    }

    /**
     * Compute the intersection of this envelope with another
     * @param e an envelope
     * @return The intersection of this envelope with the supplied
     *         argument
     */
    public Envelope getIntersection(Envelope e)
    {
        // The result always takes this Envelope's SpatialInfo.
        final Envelope env = new Envelope(m_spatialInfo);

        if (isEmpty() || e.isEmpty())
        {
            // Return an empty Envelope
            return env;
        }

        // Make sure the Envelope has the correct CS.
        if (!m_spatialInfo.equals(e.getSpatialInfo()))
        {
            e = e.getCopy(m_spatialInfo);
        }
        DirectPosition ll = null;
        DirectPosition ur = null;

        // If either side lacks Z, the result's Z gets the values setEmpty uses, so the result has
        // no Z extent.
        if (isExtentZEmpty() || e.isExtentZEmpty())
        {
            // Calculate the new envelope for XY only.
            ll = new DirectPosition(Math.max(e.m_ll.getX(), m_ll.getX()),
                                    Math.max(e.m_ll.getY(), m_ll.getY()),
                                    Double.POSITIVE_INFINITY);
            // There is no explicit disjoint check. For X ranges [0, 5] and [7, 9], ll.x is 7 and
            // ur.x is 5, so the result is empty. No tolerance is applied, unlike intersects.
            ur = new DirectPosition(Math.min(e.m_ur.getX(), m_ur.getX()),
                                    Math.min(e.m_ur.getY(), m_ur.getY()),
                                    Double.NEGATIVE_INFINITY);

        }
        else
        {
            // Calculate the new envelope for XYZ.
            ll = new DirectPosition(Math.max(e.m_ll.getX(), m_ll.getX()),
                                    Math.max(e.m_ll.getY(), m_ll.getY()),
                                    Math.max(e.m_ll.getZ(), m_ll.getZ()));
            ur = new DirectPosition(Math.min(e.m_ur.getX(), m_ur.getX()),
                                    Math.min(e.m_ur.getY(), m_ur.getY()),
                                    Math.min(e.m_ur.getZ(), m_ur.getZ()));

        }

        env.m_ll = ll;
        env.m_ur = ur;
        return env;
    }

    /**
     * Tests whether the envelope's XY bounds contain a position.
     * A 2D position on the edge of the Envelope is contained.
     */
    public boolean contains(final DirectPosition dp)
    {
        if (isEmpty())
        {
            return false;
        }
        // Z and tolerance are ignored, and edges count as inside. The position is taken to be in
        // this Envelope's SpatialInfo.
        return (dp.getX() >= m_ll.getX() && dp.getX() <= m_ur.getX() &&
                dp.getY() >= m_ll.getY() && dp.getY() <= m_ur.getY());
    }

    /**
     * Tests if this Envelope's XY bounds contains another Envelope's XY bounds.
     * All or part of an edge of this Envelope is still contained.
     */
    public boolean contains(Envelope env)
    {
        if (isEmpty() || env.isEmpty())
        {
            return false;
        }

        // Make sure the Envelope has the correct CS.
        if (!m_spatialInfo.equals(env.getSpatialInfo()))
        {
            env = env.getCopy(m_spatialInfo);
        }
        // Because both are axis-aligned rectangles, having both corners inside means the whole of
        // env is inside.
        return (contains(env.m_ll) && contains(env.m_ur));
    }

    /**
     * Tests whether the Z dimensions for this Envelopes are empty.
     * If the Z points of the Envelope have not been initialised, the envelope
     * extent the Z dimensions is empty.
     */
    @PrivateAPI
    public boolean isExtentZEmpty()
    {
        // The 2D extend never touches the Z corners, so an Envelope built only from 2D points
        // reports an empty Z extent. A single Z value gives extent 0, which is not empty.
        return (m_ur.getZ() < m_ll.getZ());
    }

    /**
     * Get the center of the Envelope.
     * The center is the average of the XY coordinates of the corner points of the Envelope.
     * <p>
     * The Z coordinate of the center is undefined.
     * <p>
     * See the class documentation for details about empty Envelopes
     * @see Envelope for more details about empty Envelopes.
     * @throws GeometryEmptyRuntimeException if the Envelope is empty
     */
    public DirectPosition getCenter() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException(GeometryMessageKey.ENVELOPE_EMPTY_CENTER);
        }

        // The 2D constructor is used, so Z is whatever DirectPosition gives for XY-only positions.
        final DirectPosition dp = new DirectPosition((m_ll.getX() + m_ur.getX()) / 2.0,
                                               (m_ll.getY() + m_ur.getY()) / 2.0);
        return dp;
    }

    /**
     * Returns a copy of the upper right corner of the Envelope.
     */
    public DirectPosition getUpperRight()
    {
        // A copy, so callers cannot change this Envelope through the returned corner.
        return m_ur.getCopy();
    }

    /**
     * Returns a copy of the lower left corner of the Envelope.
     */
    public DirectPosition getLowerLeft()
    {
        return m_ll.getCopy();
    }

    /**
     * Get the X extent of the Envelope.
     * @see Envelope for more details about empty Envelopes.
     * @throws GeometryEmptyRuntimeException if the Envelope is empty
     */
    public double getExtentX() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException(GeometryMessageKey.ENVELOPE_EMPTY_EXTENT,
                                                    "x");
        }

        return m_ur.getX() - m_ll.getX();
    }

    /**
     * Get the Y extent of the Envelope.
     * @see Envelope for more details about empty Envelopes
     * @throws GeometryEmptyRuntimeException if the Envelope is empty
     */
    public double getExtentY() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException(GeometryMessageKey.ENVELOPE_EMPTY_EXTENT,
                                                    "y");
        }
        return m_ur.getY() - m_ll.getY();
    }

    /**
     * Get the Z extent of the Envelope.
     * @see Envelope for more details about empty Envelopes
     * @throws GeometryEmptyRuntimeException if the Envelope is empty
     * @throws GeometryRuntimeException      if the Z extent of the Envelope is empty
     */
    @PrivateAPI
    public double getExtentZ() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException(GeometryMessageKey.ENVELOPE_EMPTY_EXTENT,
                                                    "z");
        }

        if (isExtentZEmpty())
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_NO_Z_EXTENT);
        }

        return m_ur.getZ() - m_ll.getZ();
    }

    /**
     * Test if the Envelope's lower left corner lies beyond its upper right corner
     * in either the X or Y direction
     * @see Envelope for more details about empty Envelopes
     * @return true if the Envelope is empty. False otherwise.
     */
    public boolean isEmpty()
    {
        // Only X and Y decide emptiness, so an Envelope without Z is not empty. A single point,
        // with ll equal to ur, is not empty either.
        return (m_ll.getX() > m_ur.getX() || m_ll.getY() > m_ur.getY());
    }

    /**
     * Set the Envelope to an empty Envelope
     * @see Envelope for more details about empty envelopes.
     */
    public void setEmpty()
    {
        // +infinity below and -infinity above make isEmpty true and let min and max in extend take
        // the first point's values exactly. Z uses the same values, so the Z extent is empty too.
        m_ll = new DirectPosition(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        m_ur = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /**
     * Set the Envelope to an empty Envelope with a new SpatialInfo.
     * @param spatialInfo the spatial reference for this envelope
     * @see Envelope for more details about empty Envelopes.
     */
    public void setEmpty(final SpatialInfo spatialInfo)
    {
        setEmpty();
        // The old corners are discarded, so no transform into the new SpatialInfo is needed.
        m_spatialInfo = spatialInfo;
    }

    /**
     * Get the SpatialInfo that applies to all positions in the Envelope.
     */
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    /**
     * Return the X coordinate of the bottom left of this Envelope.
     */
    public double getLLX()
    {
        return m_ll.getX();
    }

    /**
     * Return the Y coordinate of the bottom left of this Envelope.
     */
    public double getLLY()
    {
        return m_ll.getY();
    }

    /**
     * Return the Z coordinate of the bottom left of this Envelope.
     */
    @PrivateAPI
    public double getLLZ()
    {
        return m_ll.getZ();
    }

    /**
     * Return the X coordinate of the top right of this Envelope.
     */
    public double getURX()
    {
        return m_ur.getX();
    }

    /**
     * Return the Y coordinate of the top right of this Envelope.
     */
    public double getURY()
    {
        return m_ur.getY();
    }

    /**
     * Return the Z coordinate of the top right of this Envelope.
     */
    @PrivateAPI
    public double getURZ()
    {
        return m_ur.getZ();
    }
}
