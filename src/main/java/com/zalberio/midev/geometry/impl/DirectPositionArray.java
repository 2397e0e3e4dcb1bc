package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A growable list of positions. Each position is kept as its own DirectPosition; the list hands
 * out copies (or fills the caller's position), so callers never share the stored objects.
 */
public class DirectPositionArray implements IDirectPositionList
{
    private final List<DirectPosition> m_positions;

    /**
     * Create an empty list.
     */
    public DirectPositionArray()
    {
        m_positions = new ArrayList<DirectPosition>();
    }

    /**
     * Create an empty list with room for the given number of positions.
     */
    public DirectPositionArray(int capacity)
    {
        m_positions = new ArrayList<DirectPosition>(Math.max(capacity, 0));
    }

    /**
     * Create a list holding copies of the given positions.
     */
    public DirectPositionArray(DirectPosition... dps)
    {
        this(dps.length);
        for (DirectPosition dp : dps)
            add(dp);
    }

    /**
     * Create a list holding copies of the positions of another list.
     */
    public DirectPositionArray(IDirectPositionList dpl)
    {
        this(dpl.size());
        addAll(dpl);
    }

    /**
     * Create a list of XY positions from the first count entries of the arrays.
     */
    public DirectPositionArray(double[] x, double[] y, int count)
    {
        this(count);
        for (int i = 0; i < count; i++)
            add(x[i], y[i]);
    }

    /**
     * Create a list of XYZ positions from the first count entries of the arrays.
     */
    public DirectPositionArray(double[] x, double[] y, double[] z, int count)
    {
        this(count);
        for (int i = 0; i < count; i++)
            add(x[i], y[i], z[i]);
    }

    /**
     * Create a list of XYM positions from the first count entries of the arrays.
     */
    public DirectPositionArray(double[] x, double[] y, MValue[] m, int count)
    {
        this(count);
        for (int i = 0; i < count; i++)
            add(x[i], y[i], m[i]);
    }

    /**
     * Create a list of XYZM positions from the first count entries of the arrays.
     */
    public DirectPositionArray(double[] x, double[] y, double[] z, MValue[] m, int count)
    {
        this(count);
        for (int i = 0; i < count; i++)
            add(x[i], y[i], z[i], m[i]);
    }

    /**
     * Hook for subclasses that keep less than a full position (e.g. XY only). The stored object is
     * always a new one owned by this list.
     */
    protected DirectPosition toStored(DirectPosition dp)
    {
        return new DirectPosition(dp);
    }

    /**
     * Apply the transform to every position of the list, in place.
     */
    public void change(IDirectPositionMutator transform)
    {
        applyMutator(transform);
    }

    /**
     * @return a new list with the positions in the opposite order.
     */
    public DirectPositionArray reverse()
    {
        DirectPositionArray result = new DirectPositionArray(this);
        Collections.reverse(result.m_positions);
        return result;
    }

    public IDirectPositionIterator getDirectPositionIterator()
    {
        return new _Iterator();
    }

    public DirectPosition getDirectPosition(int index, DirectPosition dp)
    {
        DirectPosition stored = m_positions.get(index);
        if (dp == null)
            return new DirectPosition(stored);
        dp.set(stored);
        return dp;
    }

    public int size()
    {
        return m_positions.size();
    }

    public void remove(int index)
    {
        m_positions.remove(index);
    }

    public void set(int index, DirectPosition dp)
    {
        m_positions.set(index, toStored(dp));
    }

    public void set(int index, double x, double y)
    {
        set(index, new DirectPosition(x, y));
    }

    public void set(int index, double x, double y, double z)
    {
        set(index, new DirectPosition(x, y, z));
    }

    public void set(int index, double x, double y, MValue measure)
    {
        set(index, new DirectPosition(x, y, measure));
    }

    public void set(int index, double x, double y, double z, MValue measure)
    {
        set(index, new DirectPosition(x, y, z, measure));
    }

    public void add(int index, DirectPosition dp)
    {
        m_positions.add(index, toStored(dp));
    }

    public void add(int index, double x, double y)
    {
        add(index, new DirectPosition(x, y));
    }

    public void add(int index, double x, double y, double z)
    {
        add(index, new DirectPosition(x, y, z));
    }

    public void add(int index, double x, double y, MValue measure)
    {
        add(index, new DirectPosition(x, y, measure));
    }

    public void add(int index, double x, double y, double z, MValue measure)
    {
        add(index, new DirectPosition(x, y, z, measure));
    }

    public int indexOf(DirectPosition dp)
    {
        return m_positions.indexOf(dp);
    }

    public int lastIndexOf(DirectPosition dp)
    {
        return m_positions.lastIndexOf(dp);
    }

    public void add(DirectPosition dp)
    {
        m_positions.add(toStored(dp));
    }

    public void add(double x, double y)
    {
        add(new DirectPosition(x, y));
    }

    public void add(double x, double y, double z)
    {
        add(new DirectPosition(x, y, z));
    }

    public void add(double x, double y, MValue measure)
    {
        add(new DirectPosition(x, y, measure));
    }

    public void add(double x, double y, double z, MValue measure)
    {
        add(new DirectPosition(x, y, z, measure));
    }

    public boolean contains(DirectPosition dp)
    {
        return m_positions.contains(dp);
    }

    public void addAll(IDirectPositionList dpl)
    {
        DirectPosition dp = new DirectPosition();
        int count = dpl.size();
        for (int i = 0; i < count; i++)
            add(dpl.getDirectPosition(i, dp));
    }

    public void clear()
    {
        m_positions.clear();
    }

    public boolean isEmpty()
    {
        return m_positions.isEmpty();
    }

    public void applyMutator(IDirectPositionMutator dpm)
    {
        for (DirectPosition dp : m_positions)
            dpm.transform(dp, dp);
    }

    public boolean zSet()
    {
        for (DirectPosition dp : m_positions)
            if (dp.zSet())
                return true;
        return false;
    }

    public boolean zAllSet()
    {
        for (DirectPosition dp : m_positions)
            if (!dp.zSet())
                return false;
        return !m_positions.isEmpty();
    }

    public boolean mSet()
    {
        for (DirectPosition dp : m_positions)
            if (dp.mSet())
                return true;
        return false;
    }

    public boolean mAllSet()
    {
        for (DirectPosition dp : m_positions)
            if (!dp.mSet())
                return false;
        return !m_positions.isEmpty();
    }

    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return m_positions.toString();
    }

    /** Iterates over copies of the stored positions, in order. */
    private final class _Iterator implements IDirectPositionIterator
    {
        private int m_next = 0;

        public boolean hasNext()
        {
            return m_next < m_positions.size();
        }

        public DirectPosition nextDirectPosition(DirectPosition dp)
        {
            if (!hasNext())
                throw new NoSuchElementException();
            return getDirectPosition(m_next++, dp);
        }
    }
}
