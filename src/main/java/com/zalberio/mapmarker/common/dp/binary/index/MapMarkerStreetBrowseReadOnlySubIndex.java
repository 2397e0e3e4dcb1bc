/*
 * Scans a browse list stored at a file offset: a short entry count, then key/value pairs in
 * ascending key order. Every matching entry is merged into one multi-value.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class MapMarkerStreetBrowseReadOnlySubIndex
implements IReadOnlySubIndex {
    public Object search(MapMarkerIndexKey key, SeekableDataInput input, long offset)
    throws IOException {
        MapMarkerIndexMultiValue value = null;

        // position pointer to offset
        input.seek(offset);

        // The count is a signed short; a zero or negative count skips the loop and the search
        // returns null.
        short n = input.readShort();

        for (int i = 0; i < n; ++i) {
            WritableTreeKey entryKey = new MapMarkerBrowseSubIndexKey();
            entryKey.read(input);

            MapMarkerIndexMultiValue entryValue = new MapMarkerIndexMultiValue();
            entryValue.read(input);

            // Matching uses isMatch, not equality, so several entries can match one key. The first
            // match's value object is kept and later matches are combined into it.
            if (((MapMarkerBrowseSubIndexKey)key).isMatch((MapMarkerBrowseSubIndexKey)entryKey)) {
                // key matches current entry key
                if (value == null) {
                    value = entryValue;
                }
                else {
                    value.combine(entryValue);
                }
            }
            else
            if (key.compareTo(entryKey)<0) {
                // key is lexigraphically less than current entry -- do not continue search
                break;
            }
        }

        return value;
    }
}
