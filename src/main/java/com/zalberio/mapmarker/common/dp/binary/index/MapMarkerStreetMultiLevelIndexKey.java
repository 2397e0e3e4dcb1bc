/*
 * Composite key with one sub-key per index level: an int from the sac, the first character of a
 * MiSoundex key, and that key's numeric value. It writes and reads the levels in order, compares
 * them level by level, and lets replaceSac swap level 0.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class MapMarkerStreetMultiLevelIndexKey
implements MapMarkerMultiLevelIndexKey {
    private int levelCount = 3;
    /**
     * Depends on levelCount being set first. Field initializers run in textual order, so swapping
     * these two lines would give a zero-length array.
     */
    private MapMarkerIndexKey[] keys = new MapMarkerIndexKey[this.levelCount];

    MapMarkerStreetMultiLevelIndexKey() {
        this(null);
    }

    MapMarkerStreetMultiLevelIndexKey(MiSoundexStreetDataIndexKey indexKey) {
        // A null source fills each level with a default-constructed key, ready to be filled by
        // read.
        if (indexKey == null) {
            // null key
            this.keys[0] = new MapMarkerIntSubIndexKey();
            this.keys[1] = new MapMarkerCharSubIndexKey();
            this.keys[2] = new MapMarkerIntSubIndexKey();
        }
        else {
            this.keys[0] = new MapMarkerIntSubIndexKey(indexKey.getSac());
            MiSoundexKey miSoundexKey = (MiSoundexKey)indexKey.getSoundex();
            this.keys[1] = new MapMarkerCharSubIndexKey(miSoundexKey.getFirstChar());
            this.keys[2] = new MapMarkerIntSubIndexKey(miSoundexKey.getNumericValue());
        }
    }

    public MapMarkerStreetMultiLevelIndexKey(int sac, MiSoundexKey miSoundexKey) {
        this(new MiSoundexStreetDataIndexKey(sac, miSoundexKey));
    }

    public void replaceSac(int sac) {
        this.keys[0] = new MapMarkerIntSubIndexKey(sac);
    }

    public int getLevels() {
        return this.levelCount;
    }

    public MapMarkerIndexKey getKeyAt(int level) {
        return this.keys[level];
    }

    public void write(DataOutput output) throws IOException {
        for (int i=0;i<this.levelCount;i++) {
            this.keys[i].write(output);
        }
    }

    public void read(DataInput input) throws IOException {
        for (int i=0;i<this.levelCount;i++) {
            this.keys[i].read(input);
        }
    }

    public boolean equals(Object o) {
        MapMarkerStreetMultiLevelIndexKey key = (MapMarkerStreetMultiLevelIndexKey)o;

        return Arrays.equals(this.keys, key.keys);
    }

    /**
     * Equal keys give 0; otherwise the first differing level decides. For example, (5, 'A', 100)
     * against (5, 'B', 7) first differs at level 1, so the char keys decide and level 2 is never
     * compared.
     */
    public int compareTo(Object o) {
        MapMarkerStreetMultiLevelIndexKey key = (MapMarkerStreetMultiLevelIndexKey)o;

        if (this.equals(key)) {
            return 0;
        }

        // return the comparison of the first unequal pair of keys
        for (int i = 0; i < this.levelCount; i++) {
            if (!this.keys[i].equals(key.keys[i])) {
                return this.keys[i].compareTo(key.keys[i]);
            }
        }

        return 0;
    }

    /**
     * Joins the level keys with " : ", giving for example "5 : A : 100" when the sub-keys print
     * their values.
     */
    public String toString() {
        String s = null;
        for (int i = 0; i < this.levelCount; i++) {
            if (s == null) {
                s = this.keys[i].toString();
            }
            else {
                s += (" : " + this.keys[i].toString());
            }
        }
        return s;
    }
}
