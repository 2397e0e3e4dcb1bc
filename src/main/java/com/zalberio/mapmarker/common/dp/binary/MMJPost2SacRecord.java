/*
 * Hands its key, reading and writing to the postal base, so the order and serialized form of these
 * records follow IPostalBase's compareTo, read and write.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of post2sac.mmj: a postal base and a sac of a street in it.
 */
public abstract class MMJPost2SacRecord extends MMJSacRecord
{
    protected IPostalBase base;

    /**
     * Leaves base null; because readBase reads into the existing base object, a subclass must
     * assign base before read is called.
     */
    protected MMJPost2SacRecord()
    {
    }

    protected MMJPost2SacRecord(int sac, IPostalBase base)
    {
        super(sac);
        this.base = base;
    }

    public abstract MMJPost2SacRecord newInstance();

    public IPostalBase getBase()
    {
        return base;
    }

    protected Comparable getKey()
    {
        return base;
    }

    protected void readBase(DataInput in) throws IOException
    {
        base.read(in);
    }

    protected void writeBase(DataOutput out) throws IOException
    {
        base.write(out);
    }
}
