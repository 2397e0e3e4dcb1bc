/*
 * Header of a sac data file holding only the entry count, stored as one four-byte int; read must
 * start at the position where write began.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SacMetadata {
    private int numberOfEntries = 0;
    
    public void updatedNumOfEntries(int val)
    {
        this.numberOfEntries = val;
    }
    
    public int getNumberOfEntries()
    {
        return numberOfEntries;
    }

    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
       out.writeInt(numberOfEntries);
    }

    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        numberOfEntries = in.readInt();
    }

    /**
     * Ignores this object's count and returns a fresh metadata whose count is 0.
     */
    public SacMetadata newInstance() {
        return new SacMetadata();
    }
}
