/*
 * Index key whose serialised form, equality and ordering all come from its IPostalBase, so keys
 * sort and match exactly as their postal data does.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Index key that delegates reading, writing and comparison to an IPostalBase.
 */
public class PostInfoIndexKey implements MapMarkerIndexKey {
    protected IPostalBase postalBase;

    public PostInfoIndexKey(IPostalBase postalBase) {
        this.postalBase = postalBase;
    }

    /**
     * Reads into the existing postal base, so the key must be built with one before reading.
     */
    public void read(DataInput dataInput) throws IOException {
      postalBase.read(dataInput);

    }

    public void write(DataOutput dataOutput) throws IOException {
       postalBase.write(dataOutput);
    }

    /**
     * Returns 0 when the postal bases are equal, otherwise their own ordering; both this and
     * equals cast, so a different key type throws ClassCastException.
     */
    public int compareTo(Object o) {
        PostInfoIndexKey other = (PostInfoIndexKey) o;
        if (this.equals(other)) {
            return 0;
        } else {
            return this.postalBase.compareTo(other.postalBase);
        }
    }

    public boolean equals(Object o)
    {
        PostInfoIndexKey kf = (PostInfoIndexKey) o;
        return this.postalBase.equals(kf.postalBase);

    }
}
