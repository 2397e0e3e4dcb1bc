package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;

import java.util.ArrayList;

/**
 * The key of a data record of a build and the ids under which the intermediate data handler
 * stored the records with that key. Records sort and compare equal by their key.
 */
public class TempDataRecord implements Comparable
{
    private MapMarkerIndexKey m_recordKey;

    private ArrayList m_dataRecordIDs = new ArrayList();

    public TempDataRecord(MapMarkerIndexKey recordKey, IDataRecordID dataRecordID)
    {
        m_recordKey = recordKey;
        m_dataRecordIDs.add(dataRecordID);
    }

    public MapMarkerIndexKey getRecordKey()
    {
        return m_recordKey;
    }

    /**
     * @return the ids of the records with this key, in the order they were added
     */
    public ArrayList getDataRecordIDs()
    {
        return m_dataRecordIDs;
    }

    public void addDataRecordID(IDataRecordID dataRecordID)
    {
        m_dataRecordIDs.add(dataRecordID);
    }

    public int compareTo(Object other)
    {
        return m_recordKey.compareTo(((TempDataRecord) other).m_recordKey);
    }

    public boolean equals(Object other)
    {
        return other instanceof TempDataRecord && m_recordKey.equals(((TempDataRecord) other).m_recordKey);
    }

    public int hashCode()
    {
        return m_recordKey.hashCode();
    }
}
