/*
 * Composite three-level key for the city/state/zip indexes: an int key at level 0 and string keys
 * at levels 1 and 2. Keys compare level by level and serialize as the three keys in sequence.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class CityStateZipMultiLevelIndexKey implements MapMarkerMultiLevelIndexKey
{

    /**
     * Fixed at 3; getLevels, compareTo, write and read all run over this many slots.
     */
    private int m_levels;
    private MapMarkerIndexKey m_keys[];

    /**
     * Fills each slot with an empty key of the right type, so read has objects to fill in place.
     */
    public CityStateZipMultiLevelIndexKey()
    {
        m_levels = 3;
        m_keys = new MapMarkerIndexKey[m_levels];
        m_keys[0] = new MapMarkerIntSubIndexKey();
        m_keys[1] = new MiStringIndexKey();
        m_keys[2] = new MiStringIndexKey();
    }

    /**
     * Replaces the empty keys: zip at level 0, city at level 1, state at level 2.
     */
    public CityStateZipMultiLevelIndexKey(int zip, String city, String state)
    {
        this();
        m_keys[0] = new MapMarkerIntSubIndexKey(zip);
        m_keys[1] = new MiStringIndexKey(city);
        m_keys[2] = new MiStringIndexKey(state);
    }

    public MapMarkerIndexKey getKeyAt(int i)
    {
        return m_keys[i];
    }

    public int getLevels()
    {
        return m_levels;
    }

    public boolean equals(Object obj)
    {
        CityStateZipMultiLevelIndexKey other = (CityStateZipMultiLevelIndexKey)obj;
        return Arrays.equals(m_keys, other.m_keys);
    }

    /**
     * The first level whose keys are not equal decides, through that level's compareTo. Two keys
     * with the same zip but different cities return the city comparison without looking at state.
     * All three levels equal gives 0.
     */
    public int compareTo(Object obj)
    {
        CityStateZipMultiLevelIndexKey other = (CityStateZipMultiLevelIndexKey)obj;
        for(int i = 0; i < m_levels; i++)
            if(!m_keys[i].equals(other.m_keys[i]))
                return m_keys[i].compareTo(other.m_keys[i]);

        return 0;
    }

    public void write(DataOutput out)
        throws IOException
    {
        for(int i = 0; i < m_levels; i++)
            m_keys[i].write(out);

    }

    /**
     * Fills the existing slot objects in level order 0, 1, 2, the same order write uses, so the
     * slot types set by the constructor fix how the bytes are read.
     */
    public void read(DataInput in)
        throws IOException
    {
        for(int i = 0; i < m_levels; i++)
            m_keys[i].read(in);

    }
}
