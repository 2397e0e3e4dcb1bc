/*
 * Builds, on the first getInstance call, one shared map from WKT strings to CoordSys by copying
 * the FMEMappingFile and MapInfoCoordinateSystemSet maps into it; the live map itself is returned,
 * not a copy.
 */
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.parser.MapInfoCoordinateSystemSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WKTLookupTable {
    // maintain order of data readers: earlier readers override later readers
    private final static List<Iterable<Map.Entry<String, CoordSys>>> DEFAULT_READERS =
            Arrays.asList(FMEMappingFile.getWKT2CoordSysMap().entrySet(),
                    MapInfoCoordinateSystemSet.getWKT2CoordSysMap().entrySet());
    private static final Map<String, CoordSys> MAPPING = new ConcurrentHashMap<String, CoordSys>();


    // WKT --> CoordSys ///////////////////////////////////////////////////////////////////////////////

    public static synchronized Map<String, CoordSys> getInstance() {
        // The map is filled only while empty, so if both sources are empty the fill is retried on
        // every call.
        if (MAPPING.isEmpty()) {
            // Readers are walked from last to first so the earlier reader's put happens later and
            // wins: a WKT in both maps ends up with the FMEMappingFile CoordSys.
            ListIterator<Iterable<Map.Entry<String, CoordSys>>> readerIterator =
                    DEFAULT_READERS.listIterator(DEFAULT_READERS.size());
            // read through list in reverse order - so earlier readers in the list override later ones
            while (readerIterator.hasPrevious()) {
                Iterable<Map.Entry<String, CoordSys>> reader = readerIterator.previous();
                final Iterator<Map.Entry<String, CoordSys>> iterator = reader.iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<String, CoordSys> wktCoordSysTuple = iterator.next();
                    MAPPING.put(wktCoordSysTuple.getKey(), wktCoordSysTuple.getValue());
                }
            }
        }
        return MAPPING;
    }
}
