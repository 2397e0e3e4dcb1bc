/*
 * Gathers distinct sac numbers and distinct long locations in insertion order, exposing them as
 * plain arrays to package code; toString prints each list's count followed by its values.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.IntArray;
import com.zalberio.mapmarker.utils.LongArray;

public class SacData {
    
    private final IntArray sacs = new IntArray();
    private final LongArray locations = new LongArray();
    
    public SacData() {
    }
    
    /**
     * Each element is unboxed, so a null element throws NullPointerException; duplicates collapse
     * through addSac.
     */
    public SacData(java.util.Collection<Integer> sacValues) {
        for (Integer sac : sacValues) {
            addSac(sac.intValue());
        }
    }
    
    /**
     * Duplicates are dropped, so adding 5, 7, 5 leaves the sacs as 5, 7.
     */
    public void addSac(int sac) {
        if (!sacs.contains(sac)) {
            sacs.add(sac);
        }
    }
    
    /**
     * Package-private; like addSac, a repeated location is ignored.
     */
    void addLocation(long location) {
        if (!locations.contains(location)) {
            locations.add(location);
        }
    }
    
    int[] getSacs() {
        return sacs.asArray();
    }
    
    long[] getLocations() {
        return locations.asArray();
    }
    
    /**
     * Sacs 5 and 7 with one location 100 print as "sacs=2,5,7  locs=1,100", the count coming first
     * in each part.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(256);
        buf.append("sacs=");
        int sl = sacs.length();
        buf.append(sl);
        for (int i = 0; i < sl; i++) {
            buf.append(",").append(sacs.get(i));
        }
        buf.append("  locs=");
        int ll = locations.length();
        buf.append(ll);
        for (int i = 0; i < ll; i++) {
            buf.append(",").append(locations.get(i));
        }
        return buf.toString();
    }
}
