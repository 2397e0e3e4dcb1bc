package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * An ordered list of positions. Positions are copied in and out, so a caller's position is never
 * stored by the list.
 */
@PublicAPI
public interface IDirectPositionList {

    public IDirectPositionIterator getDirectPositionIterator();

    /**
     * Copies the position at <code>index</code> into <code>dp</code>.
     *
     * @return <code>dp</code>
     */
    public DirectPosition getDirectPosition(int index, DirectPosition dp);

    public int size();

    public void remove(int index);

    public void set(int index, DirectPosition dp);

    public void set(int index, double x, double y);

    public void set(int index, double x, double y, double z);

    public void set(int index, double x, double y, MValue measure);

    public void set(int index, double x, double y, double z, MValue measure);

    public void add(int index, DirectPosition dp);

    public void add(int index, double x, double y);

    public void add(int index, double x, double y, double z);

    public void add(int index, double x, double y, MValue measure);

    public void add(int index, double x, double y, double z, MValue measure);

    public int indexOf(DirectPosition dp);

    public int lastIndexOf(DirectPosition dp);

    public void add(DirectPosition dp);

    public void add(double x, double y);

    public void add(double x, double y, double z);

    public void add(double x, double y, MValue measure);

    public void add(double x, double y, double z, MValue measure);

    public boolean contains(DirectPosition dp);

    public void addAll(IDirectPositionList dpl);

    public void clear();

    public boolean isEmpty();

    /**
     * Replaces every position by its image under the mutator.
     */
    public void applyMutator(IDirectPositionMutator dpm);

    /**
     * @return true if at least one position has a Z
     */
    public boolean zSet();

    /**
     * @return true if every position has a Z
     */
    public boolean zAllSet();

    /**
     * @return true if at least one position has a measure
     */
    public boolean mSet();

    /**
     * @return true if every position has a measure
     */
    public boolean mAllSet();

    public boolean isReadOnly();

    /**
     * @return a new list with the positions of this list in reverse order
     */
    public IDirectPositionList reverse();
}
