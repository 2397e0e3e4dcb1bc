/*
 * Adapts a CAN_GeoSoundexKey to IGeoBase by delegating serialization, equality, ordering and
 * hashing to the wrapped key. Two instances are equal and sort together exactly as their keys do,
 * so the hash stays consistent with equals.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * IGeoBase interface implementation for Canada, backed by a CAN_GeoSoundexKey.
 */
public class CAN_GeoBase implements IGeoBase
{
    private CAN_GeoSoundexKey m_base;

    public CAN_GeoBase(CAN_GeoSoundexKey base)
    {
        m_base = base;
    }

    CAN_GeoBase()
    {
        // The package-private constructor creates an empty key, which read then fills.
        m_base = new CAN_GeoSoundexKey();
    }

    public void write(DataOutput out) throws IOException
    {
        m_base.write(out);
    }

    public void read(DataInput in) throws IOException
    {
        m_base.read(in);
    }

    public IGeoBase newInstance()
    {
        // Returns an empty instance with its own key, ready for read, without sharing this
        // object's key.
        return new CAN_GeoBase();
    }

    @Override
    public boolean equals(Object that)
    {
        // The argument is cast without a type check, so equals and compareTo require a
        // CAN_GeoBase.
        CAN_GeoBase thatBase = (CAN_GeoBase) that;
        return m_base.equals(thatBase.m_base);

    }

    public int compareTo(Object o2)
    {
        CAN_GeoBase base2 = (CAN_GeoBase) o2;
        return m_base.compareTo(base2.m_base);
    }

    @Override
    public int hashCode()
    {
        return m_base.hashCode();
    }
}
