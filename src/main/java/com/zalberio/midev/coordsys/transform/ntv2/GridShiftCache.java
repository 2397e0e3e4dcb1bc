package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.geometry.DirectPosition;

import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * A cache for {@link GridShiftFile} record lookups.
 */
public final class GridShiftCache {
    /** Structure of trove maps mapping subgrid index onto record index onto {@link DirectPosition} shift. */
    private final TIntObjectMap<TIntObjectMap<DirectPosition>> m_cache = new TIntObjectHashMap<TIntObjectMap<DirectPosition>>();

    /**
     * Returns null when the subgrid or record isn't cached. This class does no locking of its own;
     * GridShiftFile synchronizes on the instance.
     */
    public DirectPosition get( int subGrid, int recordIndex) {
        TIntObjectMap<DirectPosition> gridMap = m_cache.get(subGrid);
        DirectPosition result = null;
        if (gridMap != null) {
            result = gridMap.get(recordIndex);
        }
        return result;
    }

    /**
     * Entries are never evicted, and adding the same subgrid and record again replaces the shift.
     */
    public void add( int subGrid, int recordIndex, DirectPosition shift) {
        TIntObjectMap<DirectPosition> gridMap = m_cache.get(subGrid);
        if (gridMap == null) {
            gridMap = new TIntObjectHashMap<DirectPosition>();
            m_cache.put(subGrid, gridMap);
        }
        gridMap.put(recordIndex,shift);
    }
}
