package com.zalberio.midev.geometry.jts;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;

/**
 * A JTS coordinate sequence backed by a position list, so that geometries move between the two
 * models without copying. A position without z reads as NaN, as JTS expects.
 */
public final class DirectPositionSequence implements CoordinateSequence
{
    private final IDirectPositionList m_dpl;

    public DirectPositionSequence(IDirectPositionList dpl)
    {
        m_dpl = dpl;
    }

    /**
     * @return the backing list itself, not a copy.
     */
    public IDirectPositionList getDirectPositionList()
    {
        return m_dpl;
    }

    /**
     * @return true if any position of the sequence has a z value.
     */
    public boolean zSet()
    {
        return m_dpl.zSet();
    }

    private DirectPosition position(int index)
    {
        return m_dpl.getDirectPosition(index, new DirectPosition());
    }

    public int getDimension()
    {
        return 3;
    }

    public Coordinate getCoordinate(int index)
    {
        return getCoordinateCopy(index);
    }

    public Coordinate getCoordinateCopy(int index)
    {
        Coordinate c = new Coordinate();
        getCoordinate(index, c);
        return c;
    }

    public void getCoordinate(int index, Coordinate coord)
    {
        DirectPosition dp = position(index);
        coord.x = dp.getX();
        coord.y = dp.getY();
        coord.z = dp.zSet() ? dp.getZ() : Double.NaN;
    }

    public double getX(int index)
    {
        return position(index).getX();
    }

    public double getY(int index)
    {
        return position(index).getY();
    }

    public double getOrdinate(int index, int ordinateIndex)
    {
        DirectPosition dp = position(index);
        switch (ordinateIndex)
        {
        case CoordinateSequence.X:
            return dp.getX();
        case CoordinateSequence.Y:
            return dp.getY();
        case CoordinateSequence.Z:
            return dp.zSet() ? dp.getZ() : Double.NaN;
        default:
            return Double.NaN;
        }
    }

    public int size()
    {
        return m_dpl.size();
    }

    public void setOrdinate(int index, int ordinateIndex, double value)
    {
        // A sequence made for a given size starts out empty; writing to a position past its end
        // adds the positions up to it.
        while (m_dpl.size() <= index)
            m_dpl.add(0.0, 0.0);
        DirectPosition dp = position(index);
        switch (ordinateIndex)
        {
        case CoordinateSequence.X:
            dp.setX(value);
            break;
        case CoordinateSequence.Y:
            dp.setY(value);
            break;
        case CoordinateSequence.Z:
            dp.setZ(value);
            break;
        default:
            return;
        }
        m_dpl.set(index, dp);
    }

    public Coordinate[] toCoordinateArray()
    {
        Coordinate[] coords = new Coordinate[size()];
        for (int i = 0; i < coords.length; i++)
            coords[i] = getCoordinateCopy(i);
        return coords;
    }

    public Envelope expandEnvelope(Envelope env)
    {
        for (int i = 0; i < size(); i++)
        {
            DirectPosition dp = position(i);
            env.expandToInclude(dp.getX(), dp.getY());
        }
        return env;
    }

    @Override
    public Object clone()
    {
        return new DirectPositionSequence(new DirectPositionArray(m_dpl));
    }

    @Override
    public String toString()
    {
        return String.valueOf(m_dpl);
    }
}
