package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of geo2sac.mmj or post2sac.mmj: a base and a street alternate code (sac) of a street
 * in it. Written as the sac (int) followed by the base. Records order by base, then by sac.
 */
public abstract class MMJSacRecord implements Comparable
{
    protected int sac;

    protected MMJSacRecord()
    {
    }

    protected MMJSacRecord(int sac)
    {
        this.sac = sac;
    }

    /**
     * Returns an empty record of the same kind, for reading.
     */
    public abstract MMJSacRecord newInstance();

    /** The base, which is Comparable and has its own read and write. */
    protected abstract Comparable getKey();

    protected abstract void readBase(DataInput in) throws IOException;

    protected abstract void writeBase(DataOutput out) throws IOException;

    public int getSac()
    {
        return sac;
    }

    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        sac = in.readInt();
        readBase(in);
    }

    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        out.writeInt(sac);
        writeBase(out);
    }

    public int compareTo(Object o)
    {
        MMJSacRecord other = (MMJSacRecord) o;
        int result = getKey().compareTo(other.getKey());
        return result != 0 ? result : (sac < other.sac ? -1 : (sac == other.sac ? 0 : 1));
    }
}
