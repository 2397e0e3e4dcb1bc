/*
 * Part of the stand-in for the native US matching engine com.centrus.geostan (not available):
 * the base of the engine's iterators, walking the items it was given (none, when no data set is loaded).
 */
package com.centrus.geostan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class EngineIterator {

    private final Iterator<?> m_items;

    protected EngineIterator(List<?> items) {
        m_items = new ArrayList<Object>(items).iterator();
    }

    public boolean hasNext() {
        return m_items.hasNext();
    }

    public Object next() {
        return m_items.next();
    }
}
