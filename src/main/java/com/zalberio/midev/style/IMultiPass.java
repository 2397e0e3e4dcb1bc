package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * An ordered list of renditions drawn one after another (one pass each), as held by line
 * styles, interiors and point styles.
 *
 * @param <T> the type of one pass
 */
@PublicAPI
public interface IMultiPass<T> extends Iterable<T>
{
    public T get (int index);

    public T set (int index, T element);

    public boolean add (T element);

    public void add (int index, T element);

    public T remove (int index);

    public void clear ();

    public int size ();

    public boolean isEmpty ();
}
