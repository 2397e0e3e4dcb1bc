/*
 * Ordered list of data-description maps whose backing list is created on the first successful add.
 * Before that, size is 0, lookups and removals return null or false, and getIterator returns null.
 * Entries are addressed by index, and indexes shift down when an earlier entry is removed.
 */
package com.zalberio.mapmarker.adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MMDataInfo
{
    public static final String KEY_DATA_TYPE = "datatype"; //that value is a String
    public static final String KEY_DATA_GEOGRAPHY = "datageography"; //that value is a String
    public static final String KEY_DATA_VERSION = "dataversion"; //that value is a String

    private List dataInfos;

    public int addDataInfo(Map dataInfo)
    {
        if (dataInfo == null)
        {
            return -1;
        }

        if (dataInfos == null)
        {
            dataInfos = new ArrayList();
        }

        // ArrayList.add always succeeds, so this returns the new entry's index: 0 for the first
        // map, 2 for the third. Duplicate maps are kept as separate entries.
        return (dataInfos.add(dataInfo)) ? dataInfos.size() - 1 : -1;
    }

    public Map getDataInfo(int index)
    {
        return (index < 0 || dataInfos == null || index >= dataInfos.size())
                ? null : (Map)dataInfos.get(index);
    }

    public int size()
    {
        return dataInfos == null ? 0 : dataInfos.size();
    }

    public Iterator getIterator()
    {
        // After clear the list exists but is empty, so this returns an empty iterator rather than
        // null.
        return (dataInfos == null) ? null : dataInfos.iterator();
    }

    public Map remove(int index)
    {
        if (dataInfos == null || index < 0 || index >= dataInfos.size())
        {
            return null;
        }
        else
        {
            return (Map)dataInfos.remove(index);
        }
    }

    public boolean remove(Map dataInfo)
    {
        if (dataInfo == null || dataInfos == null)
        {
            return false;
        }

        return dataInfos.remove(dataInfo);
    }

    public void clear()
    {
        if (dataInfos != null)
        {
            dataInfos.clear();
        }
    }
}
