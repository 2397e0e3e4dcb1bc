package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * This class binds a MapMarkerIndexKey with a PostInfoRecord
 */
public class MMJPostInfoRecord
{
    /**
     * The record and key are held by reference. Neither the constructor nor setKey checks for
     * null, so either may be null.
     */
    protected PostInfoRecord m_record;
    protected MapMarkerIndexKey m_key;

    /**
     * Initialize this MMJPostInfoRecord object
     * @param record The PostInfoRecord to be bound
     * @param key The MapMarkerIndexKey to be bound
     */
    public MMJPostInfoRecord(PostInfoRecord record, MapMarkerIndexKey key)
    {
        m_record = record;
        m_key = key;
    }

    /**
      * PostInfoRecord accessor method
      * @return The PostInfoRecord object bound to this MMJPostInfoRecord object
      */
    public PostInfoRecord getRecord()
    {
        return m_record;
    }

    /**
      * Setter for a MapMarkerIndexKey field.
      * @param key The MapMarkerIndexKey it is bound with.
      */
    public void setKey(MapMarkerIndexKey key)
    {
        // Replacing the key moves this object's place under MMJPostInfoRecordComparator, so set it
        // before sorting a collection, not while it is sorted.
        m_key = key;
    }

    /**
      * Accessor for the MapMarkerIndexKey field
      * @return The MapMarkerIndexKey field
      */
    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }
}
