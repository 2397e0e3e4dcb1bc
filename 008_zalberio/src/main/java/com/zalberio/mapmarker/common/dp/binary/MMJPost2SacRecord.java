package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of post2sac.mmj: a postal base and a street alternate code (sac) of a street in it.
 * Written as the sac (int) followed by the base.
 */
public abstract class MMJPost2SacRecord implements Comparable
{
    protected int sac;
    protected IPostalBase base;

    protected MMJPost2SacRecord()
    {
    }

    protected MMJPost2SacRecord(int sac, IPostalBase base)
    {
        this.sac = sac;
        this.base = base;
    }

    /**
     * Returns an empty record of the same kind, for reading.
     */
    public abstract MMJPost2SacRecord newInstance();

    public int getSac()
    {
        return sac;
    }

    public IPostalBase getBase()
    {
        return base;
    }

    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        sac = in.readInt();
        base.read(in);
    }

    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        out.writeInt(sac);
        base.write(out);
    }

    /**
     * Orders by base, then by sac.
     */
    public int compareTo(Object o)
    {
        MMJPost2SacRecord other = (MMJPost2SacRecord) o;
        int result = base.compareTo(other.base);
        return result != 0 ? result : (sac < other.sac ? -1 : (sac == other.sac ? 0 : 1));
    }
}
