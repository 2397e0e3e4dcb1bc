/*
 * Read-only wrapper over another position list. Every query delegates to the wrapped list, so the
 * view always reflects its current contents. Each mutating method throws
 * UnsupportedOperationException without touching the wrapped list. MultiPoint.getPositions hands
 * out such views.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;

/**
 * A read-only view of another position list. Reads go to the wrapped list; every change throws
 * UnsupportedOperationException.
 */
public final class UnmodifiableDirectPositionArray implements IDirectPositionList
{
    /**
     * Wrapped by reference; changes made through the original list remain visible here.
     */
    private final IDirectPositionList m_dpl;

    public UnmodifiableDirectPositionArray(IDirectPositionList dpl)
    {
        m_dpl = dpl;
    }

    public IDirectPositionIterator getDirectPositionIterator()
    {
        // The wrapped list's own iterator is returned without a wrapper.
        return m_dpl.getDirectPositionIterator();
    }

    public DirectPosition getDirectPosition(int index, DirectPosition dp)
    {
        // Reads into the caller-supplied dp just as the wrapped list does; the view adds no copy
        // of its own.
        return m_dpl.getDirectPosition(index, dp);
    }

    public int size()
    {
        return m_dpl.size();
    }

    public int indexOf(DirectPosition dp)
    {
        return m_dpl.indexOf(dp);
    }

    public int lastIndexOf(DirectPosition dp)
    {
        return m_dpl.lastIndexOf(dp);
    }

    public boolean contains(DirectPosition dp)
    {
        return m_dpl.contains(dp);
    }

    public boolean isEmpty()
    {
        return m_dpl.isEmpty();
    }

    public boolean zSet()
    {
        return m_dpl.zSet();
    }

    public boolean zAllSet()
    {
        return m_dpl.zAllSet();
    }

    public boolean mSet()
    {
        return m_dpl.mSet();
    }

    public boolean mAllSet()
    {
        return m_dpl.mAllSet();
    }

    public boolean isReadOnly()
    {
        // Always true, even when the wrapped list is itself writable.
        return true;
    }

    public DirectPositionArray reverse()
    {
        // Reverses a fresh copy, so the caller gets a modifiable DirectPositionArray and the
        // wrapped list keeps its order.
        return new DirectPositionArray(m_dpl).reverse();
    }

    /**
     * This and every following mutator throws before touching the wrapped list, so no partial
     * change can happen.
     */
    public void remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    public void set(int index, DirectPosition dp)
    {
        throw new UnsupportedOperationException();
    }

    public void set(int index, double x, double y)
    {
        throw new UnsupportedOperationException();
    }

    public void set(int index, double x, double y, double z)
    {
        throw new UnsupportedOperationException();
    }

    public void set(int index, double x, double y, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    public void set(int index, double x, double y, double z, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    public void add(int index, DirectPosition dp)
    {
        throw new UnsupportedOperationException();
    }

    public void add(int index, double x, double y)
    {
        throw new UnsupportedOperationException();
    }

    public void add(int index, double x, double y, double z)
    {
        throw new UnsupportedOperationException();
    }

    public void add(int index, double x, double y, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    public void add(int index, double x, double y, double z, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    public void add(DirectPosition dp)
    {
        throw new UnsupportedOperationException();
    }

    public void add(double x, double y)
    {
        throw new UnsupportedOperationException();
    }

    public void add(double x, double y, double z)
    {
        throw new UnsupportedOperationException();
    }

    public void add(double x, double y, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    public void add(double x, double y, double z, MValue measure)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejects the whole call; nothing from dpl is appended.
     */
    public void addAll(IDirectPositionList dpl)
    {
        throw new UnsupportedOperationException();
    }

    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejected as well, since a mutator could rewrite positions in place.
     */
    public void applyMutator(IDirectPositionMutator dpm)
    {
        throw new UnsupportedOperationException();
    }
}
