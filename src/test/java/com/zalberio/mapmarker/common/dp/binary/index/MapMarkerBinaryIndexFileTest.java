/*
 * Builds small index files in a temporary folder and searches them. The string index and the
 * soundex multi-value index go through create, addIndexEntry, write and close, then open, search
 * and close. The street browse sub-index is written into a RandomAccessFile and read back from the
 * position its write returns. A search gives the stored value object, or null when the key is
 * absent.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.common.MiSoundexKey;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapMarkerBinaryIndexFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps a soundex first letter and number in the index key type; a search with the same pair
     * finds the entry written under it.
     */
    private static MiSoundexIndexKey soundex(char first, int value) {
        MiSoundexKey key = new MiSoundexKey();
        key.setFirstChar(first);
        key.setNumericValue(value);
        return new MiSoundexIndexKey(key);
    }

    @Test
    public void stringKeysAreFoundInMemoryAndInTheFile() throws Exception {
        String path = new File(folder.getRoot(), "geoinfo.jdx").getPath();
        MiStringIndexFile writer = new MiStringIndexFile();
        writer.create(path, new MapMarkerIndexFileMetadata());
        // more keys than the in-memory part of the tree holds, so deep keys are read from the file
        for (int i = 0; i < 2000; i++) {
            // Each key PLACEi maps to offset i × 10; for example, PLACE7 maps to 70.
            writer.addIndexEntry(new MiStringIndexKey("PLACE" + i), new MapMarkerIndexSingleValue(i * 10L));
        }
        writer.write();
        writer.close();

        MiStringIndexFile reader = new MiStringIndexFile();
        reader.open(path);
        // Every seventh key is looked up, 286 keys from PLACE0 to PLACE1995.
        for (int i = 0; i < 2000; i += 7) {
            MapMarkerIndexSingleValue value = (MapMarkerIndexSingleValue) reader.search(new MiStringIndexKey("PLACE" + i));
            assertEquals(i * 10L, value.getOffset());
        }
        // An absent key gives null rather than an exception.
        assertNull(reader.search(new MiStringIndexKey("NOWHERE")));
        reader.close();
    }

    @Test
    public void soundexKeysKeepAllTheirOffsets() throws Exception {
        String path = new File(folder.getRoot(), "geoinfo.sdx").getPath();
        MiSoundexMultiValueIndexFile writer = new MiSoundexMultiValueIndexFile();
        writer.create(path, new MapMarkerIndexFileMetadata());
        // Offsets come back in the order they were added: index 0 is 100 and index 1 is 250.
        MapMarkerIndexMultiValue offsets = new MapMarkerIndexMultiValue();
        offsets.addOffset(100L);
        offsets.addOffset(250L);
        writer.addIndexEntry(soundex('B', 650), offsets);
        MapMarkerIndexMultiValue other = new MapMarkerIndexMultiValue();
        other.addOffset(7L);
        writer.addIndexEntry(soundex('Z', 120), other);
        writer.write();
        writer.close();

        MiSoundexMultiValueIndexFile reader = new MiSoundexMultiValueIndexFile();
        reader.open(path);
        MapMarkerIndexMultiValue found = (MapMarkerIndexMultiValue) reader.search(soundex('B', 650));
        assertEquals(2, found.getValueCount());
        assertEquals(100L, found.getOffsetAt((short) 0));
        assertEquals(250L, found.getOffsetAt((short) 1));
        assertEquals(7L, ((MapMarkerIndexMultiValue) reader.search(soundex('Z', 120))).getOffsetAt((short) 0));
        // B 651 differs from the stored B 650 only in its number, and it is not found.
        assertNull(reader.search(soundex('B', 651)));
        reader.close();
    }

    @Test
    public void loadedBrowseListFindsEntriesAfterASmallerKey() throws Exception {
        RandomAccessFile file = new RandomAccessFile(new File(folder.getRoot(), "browse.idx"), "rw");
        MapMarkerStreetBrowseCreateSubIndex writer = new MapMarkerStreetBrowseCreateSubIndex(file);
        // Keys are int sequences; {2, 1} and {2, 2} both start with 2, and key i gets offset i ×
        // 10.
        int[][] keys = {{1}, {2, 1}, {2, 2}, {3}};
        for (int i = 0; i < keys.length; i++) {
            MapMarkerIndexMultiValue offsets = new MapMarkerIndexMultiValue();
            offsets.addOffset(i * 10L);
            writer.insert(new MapMarkerBrowseSubIndexKey(keys[i]), offsets);
        }
        // write returns the position where the sub-index starts, and the reader needs that
        // position to find it in the shared file.
        long origin = writer.write();

        MapMarkerStreetBrowseSubIndex reader = new MapMarkerStreetBrowseSubIndex(origin, file, true);
        // Searching {2} yields the offsets of {2, 1} and {2, 2} (10 and 20), not 0 from {1} or 30
        // from {3}.
        MapMarkerIndexMultiValue found = (MapMarkerIndexMultiValue) reader.search(new MapMarkerBrowseSubIndexKey(new int[] {2}));
        assertEquals(2, found.getValueCount());
        assertEquals(10L, found.getOffsetAt((short) 0));
        assertEquals(20L, found.getOffsetAt((short) 1));
        file.close();
    }
}
