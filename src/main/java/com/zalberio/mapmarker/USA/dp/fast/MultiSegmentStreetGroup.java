/*
 * Collects multi-segment streets for one sac and index key in three parallel lists, so the nth
 * street, its browse key list and its alternate data list share one position. Each getNext method
 * walks its own list with its own lazily created iterator and returns null once that list is
 * exhausted; the iterators are never reset, so each list can be read only once, and calling all
 * three getters once per street keeps them in step. All adds must come before the first getNext
 * call, since a LinkedList iterator's next throws ConcurrentModificationException after the list
 * changes.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups multi-segment streets of one sac and key, together with their
 * street browse keys and alternate data items, and hands them out in order.
 */
public class MultiSegmentStreetGroup
{
    private int m_sac;
    private MapMarkerIndexKey m_key;
    private LinkedList m_streets;
    /**
     * Each iterator stays null until the first call of its getter, which then creates it over the
     * list as it stands.
     */
    private Iterator m_iterator;
    private LinkedList m_streetBrowseKeys;
    private Iterator m_streetBrowseIterator;
    private LinkedList m_alternateDataItems;
    private Iterator m_alternateDataIterator;

    public MultiSegmentStreetGroup(int sac, MapMarkerIndexKey key)
    {
        m_sac = sac;
        m_key = key;
        m_streets = new LinkedList();
        m_iterator = null;
        m_streetBrowseKeys = new LinkedList();
        m_streetBrowseIterator = null;
        m_alternateDataItems = new LinkedList();
        m_alternateDataIterator = null;
    }

    public void addStreet(USA_MultiSegmentStreet street, List streetBrowseKeys)
    {
        // An empty list rather than null is stored, so getNextAlternateDataItems returns null only
        // when the sequence is exhausted.
        addStreet(street, streetBrowseKeys, new LinkedList());
    }

    public void addStreet(USA_MultiSegmentStreet street, List streetBrowseKeys, List alternateDataItems)
    {
        m_streets.add(street);
        m_streetBrowseKeys.add(streetBrowseKeys);
        m_alternateDataItems.add(alternateDataItems);   //This should not be null!!
    }

    public USA_MultiSegmentStreet getNextStreet()
    {
        if (m_iterator == null) {
            m_iterator = m_streets.iterator();
        }
        if (m_iterator.hasNext()) {
            return ((USA_MultiSegmentStreet) m_iterator.next());
        }
        return null;
    }

    public List getNextStreetBrowseKeys()
    {
        if (m_streetBrowseIterator == null) {
            m_streetBrowseIterator = m_streetBrowseKeys.iterator();
        }
        if (m_streetBrowseIterator.hasNext()) {
            return ((List) m_streetBrowseIterator.next());
        }
        return null;
    }

    public List getNextAlternateDataItems()
    {
        if (m_alternateDataIterator == null) {
            m_alternateDataIterator = m_alternateDataItems.iterator();
        }
        if (m_alternateDataIterator.hasNext()) {
            return ((List) m_alternateDataIterator.next());
        }
        return null;
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

    public int getSac()
    {
        return m_sac;
    }

    public int getNumberOfStreet()
    {
        // m_streets is set in the constructor and never reassigned, so this returns the list size,
        // or 0 when no street was added.
        if (m_streets != null && !m_streets.isEmpty())
        {
            return m_streets.size();
        }
        else
        {
            return 0;
        }

    }
}
