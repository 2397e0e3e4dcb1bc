/*
 * Composite key for the highway exits index, with two string levels: state, then exit name or
 * number. Comparison, equality and serialization all walk the levels in that order. This keeps
 * writes and reads aligned and sorts keys by state first.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class HwyExitsIndexKey implements MapMarkerMultiLevelIndexKey
{
    // Two levels, STATE+EXIT_NAME_NUMBER
    private int m_levels = 2;

    /**
     * Index 0 holds the state key and index 1 the exit name-number key. Calling getKeyAt with any
     * level outside 0 to 1 throws ArrayIndexOutOfBoundsException.
     */
    private MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[2];

    public HwyExitsIndexKey() {
        m_keys[0] = new MiStringIndexKey();
        m_keys[1] = new MiStringIndexKey();
    }

    public HwyExitsIndexKey(String state, String exitNameNumber) {
        m_keys[0] = new MiStringIndexKey(state);
        m_keys[1] = new MiStringIndexKey(exitNameNumber);
    }

    public MapMarkerIndexKey getKeyAt(int level) { return m_keys[level]; }
    public int getLevels() { return m_levels; }
    /**
     * Returns the compareTo result of the first level whose keys differ, so ("TX","5") against
     * ("TX","9") is decided at level 1. The cast throws ClassCastException for any other key type.
     */
    public int compareTo(Object rhs) {
        HwyExitsIndexKey rhsKey = (HwyExitsIndexKey)rhs;
        for (int level = 0; level < m_levels; level++) {
            if (!m_keys[level].equals(rhsKey.m_keys[level]))
                return m_keys[level].compareTo(rhsKey.m_keys[level]);
        }
        return 0;
    }
    public boolean equals(Object rhs) {
        return Arrays.equals(m_keys, ((HwyExitsIndexKey) rhs).m_keys);
    }
    public void write(DataOutput output) throws IOException {
        for (int level = 0; level < m_levels; level++) m_keys[level].write(output);
    }
    public void read(DataInput input) throws IOException {
        for (int level = 0; level < m_levels; level++) m_keys[level].read(input);
    }
}
