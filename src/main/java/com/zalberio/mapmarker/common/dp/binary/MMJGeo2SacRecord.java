package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of geo2sac.mmj: a geographic base and a sac of a street in it.
 */
public abstract class MMJGeo2SacRecord extends MMJSacRecord
{
    protected IGeoBase base;

    protected MMJGeo2SacRecord(int sac, IGeoBase base)
    {
        super(sac);
        this.base = base;
    }

    public abstract MMJGeo2SacRecord newInstance();

    public IGeoBase getBase()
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
