/*
 * Six-level composite key for a geographic-info index: a feature-type byte, a name string, then
 * the first character and numeric value of each of two soundex keys. Comparison is lexicographic
 * across the levels, and equality is defined through that comparison. Serialization writes and
 * reads the levels in index order. For that reason the no-argument constructor must build the same
 * key type at each level, so that read can fill them.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class USA_GeoInfoIndexKey implements MapMarkerMultiLevelIndexKey
{
    /**
     * Byte values for the level 0 feature type; the constructor takes any byte and does not check
     * it against these four.
     */
    public static final byte STATE = 0;
    public static final byte COUNTY = 1;
    public static final byte CITY = 2;
    public static final byte CITY_ONLY = 3;

    private static final int LEVELS = 6;
    private MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[LEVELS];

    public USA_GeoInfoIndexKey() {
        m_keys[0] = new ByteSubIndexKey();
        m_keys[1] = new MiStringIndexKey();
        m_keys[2] = new MapMarkerCharSubIndexKey();
        m_keys[3] = new MapMarkerIntSubIndexKey();
        m_keys[4] = new MapMarkerCharSubIndexKey();
        m_keys[5] = new MapMarkerIntSubIndexKey();
    }

    /**
     * Replaces each null argument with a placeholder so every level holds a key. A null name
     * becomes an empty string key, and a null soundex becomes char 0 at its char level and -1 at
     * its int level.
     */
    public USA_GeoInfoIndexKey(byte featureType, String name, MiSoundexKey name_soundex, MiSoundexKey cname_soundex) {

        m_keys[0] = new ByteSubIndexKey(featureType);
        m_keys[1] = (name == null) ? new MiStringIndexKey("") : new MiStringIndexKey(name);
        m_keys[2] = (name_soundex == null) ? new MapMarkerCharSubIndexKey((char)0) : new MapMarkerCharSubIndexKey(name_soundex.getFirstChar());
        m_keys[3] = (name_soundex == null) ? new MapMarkerIntSubIndexKey(-1) : new MapMarkerIntSubIndexKey(name_soundex.getNumericValue());
        m_keys[4] = (cname_soundex == null) ? new MapMarkerCharSubIndexKey((char)0) : new MapMarkerCharSubIndexKey(cname_soundex.getFirstChar());
        m_keys[5] = (cname_soundex == null) ? new MapMarkerIntSubIndexKey(-1) : new MapMarkerIntSubIndexKey(cname_soundex.getNumericValue());
    }

    public int getLevels() { return LEVELS; }
    public MapMarkerIndexKey getKeyAt(int level) { return m_keys[level]; }

    /**
     * Returns the first nonzero per-level result. For two keys that share feature type and name
     * but differ in name soundex, level 2 or 3 decides, and levels 4 and 5 are never consulted.
     * The cast throws ClassCastException for other key types.
     */
    public int compareTo(Object rhs) {
        USA_GeoInfoIndexKey rhsKey = (USA_GeoInfoIndexKey)rhs;
        for (int level = 0; level < LEVELS; level++) {
            int result = m_keys[level].compareTo(rhsKey.m_keys[level]);
            if (result != 0) return result;
        }
        return 0;
    }

    public boolean equals(Object rhs) {
        return compareTo(rhs) == 0;
    }

    public void write(DataOutput output) throws IOException {
        for (int level = 0; level < LEVELS; level++) {
            m_keys[level].write(output);
        }
    }

    public void read(DataInput input) throws IOException {
        for (int level = 0; level < LEVELS; level++) {
            m_keys[level].read(input);
        }
    }
}
